package navbuilder.sdk;

/**
 * A RuntimeException which can be thrown in the SDK.
 */
public class NavException3 extends RuntimeException
{
	public NavException3(String message)
	{
		super(message);
	}
}
