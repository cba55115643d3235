/*
 * Empty holder; the FilterSet constructor argument is not stored.
 */
package navbuilder.sdk;

public class ConfigHolder
{
	public ConfigHolder()
	{
	}

	public ConfigHolder(FilterSet filter)
	{
	}
}
