/*
 * Message holding one image URL; the no-argument constructor leaves it null.
 */
package navbuilder.sdk;

final public class ImageRef extends BaseMessage
{
	private String imageUrl;
	
	public final String getImageUrl()
	{
		return imageUrl;
		
	}
	
	public ImageRef()
	{
		super();
	}
	
	public ImageRef(String data)
	{
		super();
		imageUrl = data;
	}
	
}
