package navbuilder.sdk;

/**
 * Result source that also carries details as an image source.
 */
public interface DetailsHolder extends BinaryResultSource {
    /**
     * Provides access to the details.
     *
     * @return the details.
     */
    public ImageSource getDetails();
}
