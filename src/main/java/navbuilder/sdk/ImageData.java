/*
 * Holds an image as a URL and as raw bytes for the ImageSource interface; the package fills the
 * two fields directly, and either may be null.
 */
package navbuilder.sdk;

public final class ImageData implements ImageSource {
    String imageUrl;
    byte[] imageBinary;

    @Override
    public final byte[] getImageBinary() {
        return imageBinary;
    }

    @Override
    public final String getImageUrl() {
        return imageUrl;
    }
}
