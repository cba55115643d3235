/*
 * Abstract result cursor that exposes three indexed collections (events, POIs and segments)
 * alongside three counts; subclasses supply the storage and throw IndexOutOfBoundsException for
 * bad indices.
 */
package navbuilder.sdk;

public abstract class AbstractPoiEventSet extends SearchResultCursor
{
	protected AbstractPoiEventSet()
	{
	}

	public abstract NodeTile getEventAt(int index)
			throws IndexOutOfBoundsException;

	public abstract CacheEntryInfo getPoiAt(int index)
			throws IndexOutOfBoundsException;

	public abstract MediaItem getSegmentAt(int index)
			throws IndexOutOfBoundsException;

	public abstract int getEventCount();

	public abstract int getPOICount();

	public abstract int getRouteCount();
}
