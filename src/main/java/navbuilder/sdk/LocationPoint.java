package navbuilder.sdk;

/**
 * Marker interface; adds nothing to GeoLocation.
 */
public interface LocationPoint extends GeoLocation {
}
