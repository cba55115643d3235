/*
 * Collects three kinds of elements in separate Vectors. Each Vector is filled by its own add
 * method and read back through the overridden AbstractPoiEventSet getters and counts. A flag and a
 * payload are written into inherited fields.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * Keeps three separate lists; the getter names do not match the lists they read, for example
 * getPoiAt reads the items.
 */
public final class ElementList extends AbstractPoiEventSet {
    /**
     * Initial capacity of one; each Vector grows as elements are added.
     */
    private Vector eventList = new Vector(1);
    private Vector itemList = new Vector(1);
    private Vector poiList = new Vector(1);

    final void setFlag(boolean flag) {
        // Writes the inherited exhausted field.
        this.exhausted = flag;
    }

    public final void addItem(CacheEntryInfo item) {
        itemList.addElement(item);
    }

    public final void addEvent(MediaItem event) {
        eventList.addElement(event);
    }

    final void addPoi(NodeTile poi) {
        poiList.addElement(poi);
    }

    @Override
    public final CacheEntryInfo getPoiAt(int index) throws IndexOutOfBoundsException {
        return (CacheEntryInfo)itemList.elementAt(index);
    }

    @Override
    public final MediaItem getSegmentAt(int index) throws IndexOutOfBoundsException {
        return (MediaItem)eventList.elementAt(index);
    }

    @Override
    public final NodeTile getEventAt(int index) throws IndexOutOfBoundsException {
        // Bounded by getPOICount(), which counts the same list.
        return (NodeTile)poiList.elementAt(index);
    }

    final void setPayload(Object payload) {
        // Stored in the inherited currentResult field.
        this.currentResult = payload;
    }

    @Override
    public final int getRouteCount() {
        return itemList.size();
    }

    @Override
    public final int getEventCount() {
        return eventList.size();
    }

    @Override
    public final int getPOICount() {
        return poiList.size();
    }
}
