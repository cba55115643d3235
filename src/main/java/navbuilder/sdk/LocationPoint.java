package navbuilder.sdk;

/**
 * Marker interface; adds nothing to Position.
 */
public interface LocationPoint extends Position {
}
