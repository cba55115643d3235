package navbuilder.sdk;

public final class ByteLoader
{
	private static byte[] emptyBytes = new byte[0];
	
	/**
	 * Returns the named attribute's bytes, or a shared empty array when the attribute is absent.
	 */
	public static byte[] loadBytes(Node node, String name)
	{
	  byte[] bytes = emptyBytes;
	
	  try
	  {
	    bytes = node.getAttributeBytes(name);
	  }
	  catch (AttributeNotFoundException e)
	  {
	    // missing attribute: the empty array is returned
	  }
	
	  return bytes;
	}
}
