package navbuilder.sdk;

/**
 * The route segment of a speed camera; the parser keeps none of its values.
 */
final class CameraSegment {
}
