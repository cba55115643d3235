package navbuilder.sdk;

import java.util.Vector;

/**
 * A container for results to an Event Information query
 */
public final class EventList extends Place2 {
    private Vector items = new Vector(1);

    /**
     * Get a movie information at the given index
     *
     * @param index index to specify the movie info
     * @return the movie info object
     * @throws IndexOutOfBoundsException
     */
    public final MovieInfo getItem(int index) throws IndexOutOfBoundsException {
        // Indexes run from 0 to getItemCount() - 1. Items keep the order in which addItem was
        // called.
        return ((MovieInfo) items.elementAt(index));
    }

    /**
     * Get the count of movie events found for a POI
     *
     * @return count of movie event found for the poi
     */
    public final int getItemCount() {
        return items.size();
    }

    public final void addItem(MovieInfo item) {
        items.addElement(item);
    }
}
