/*
 * Base for a named resource that holds a byte payload filled in by subclasses.
 */
package navbuilder.sdk;

public abstract class ResourceEntry
{
	protected String name;
	protected byte[] payload;

	protected ResourceEntry()
	{
	}

	public final String getName()
	{
		return name;
	}

	public final byte[] getPayload()
	{
		return payload;
	}
}
