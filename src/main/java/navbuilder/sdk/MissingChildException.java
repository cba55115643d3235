/*
 * Unchecked exception naming a required child that was not found.
 */
package navbuilder.sdk;

public final class MissingChildException extends RuntimeException
{
	
	public MissingChildException(String childName)
	{
		super("required child not found: " + childName);
	}
}
