package navbuilder.sdk;

/**
 * Defines image source properties/attributes
 * 
 */
public interface ImageSource
{
	/**
	 * Gets Image URL
	 */
    public String getImageUrl();
    
    /**
     * Gets Image binary
     */
    public byte[] getImageBinary();
}
