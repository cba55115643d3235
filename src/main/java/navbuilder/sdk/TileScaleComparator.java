/*
 * Orders tile requests by ascending scale, returning -1 when the left scale is smaller and 1
 * otherwise.
 */
package navbuilder.sdk;

final class TileScaleComparator implements ValueComparator
{
	TileScaleComparator(TileDownloadQueue owner)
	{
	}
	
	@Override
	public final int compare(Object o1, Object o2)
	{
		TileRequest left = (TileRequest) o1;
		TileRequest right = (TileRequest) o2;
		return left.getScale() < right.getScale() ? -1 : 1;
	}
	
}
