/*
 * Filter set labelled "all" that registers the single source user value 0 when it is constructed.
 */
package navbuilder.sdk;

public final class AllTypeFilter extends FilterSet
{
	public AllTypeFilter()
	{
		this.label = "all";
		super.addSourceUser((byte) 0);
	}
}
