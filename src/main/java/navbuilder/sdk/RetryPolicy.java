/*
 * Holds a retry count that the constructor sets to 3.
 */
package navbuilder.sdk;

public class RetryPolicy
{
	int retryCount;

	public RetryPolicy(int i)
	{
		retryCount = 3;
	}
}
