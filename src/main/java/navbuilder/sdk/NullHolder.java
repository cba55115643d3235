/*
 * Takes a ResultSource but stores nothing, so instances carry no state.
 */
package navbuilder.sdk;

public final class NullHolder
{
	public NullHolder(ResultSource source)
	{
	}

}
