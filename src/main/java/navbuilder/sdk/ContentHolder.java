/*
 * Hands out the ImageSource held in content as its details.
 */
package navbuilder.sdk;

final public class ContentHolder extends ByteResult implements DetailsHolder
{
	ImageSource content;

	@Override
	public final ImageSource getDetails() {

		return content;
	}
}
