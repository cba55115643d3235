/*
 * Abstract result list adding indexed item access and first and last FuelInfo entries to
 * ResultList3.
 */
package navbuilder.sdk;

public abstract class ResultList extends ResultList3
{
	protected ResultList()
	{
	}

	public abstract SearchRequest4 getItem(int index)
		throws IndexOutOfBoundsException;

	public abstract FuelInfo getFirstEntry();

	public abstract FuelInfo getLastEntry();

	@Override
	public abstract int getResultCount();
}
