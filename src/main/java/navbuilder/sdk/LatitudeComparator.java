/*
 * Orders LocationMarker objects by latitude, northernmost first.
 */
package navbuilder.sdk;

final class LatitudeComparator implements ValueComparator {
    LatitudeComparator(PlaceList placeList) {
    }

    @Override
    public final int compare(Object x, Object y) {
        LocationMarker xPos = (LocationMarker) x;
        LocationMarker yPos = (LocationMarker) y;
        // A higher latitude compares as smaller, so it sorts first; equal latitudes return 1,
        // never 0.
        return xPos.getLatitude() > yPos.getLatitude() ? -1 : 1;
    }
}
