package navbuilder.sdk;

import java.io.InputStream;

/**
 * Host-supplied services: options, a name/value store, a resource stream, formatting and storage.
 */
public interface AppContext
{
	public String getOption(int mode);
	/** Create a name/value mapping. */
	public void put(String name, Object value);
	
	/** Gets an object of interest. */
	public Object get(String name);
	
	/** Gets a resource. */
	public InputStream openResource();
	
	/**
	 * The mode values accepted here and by getOption are defined by the implementation.
	 */
	public boolean isEnabled(int mode);
	public String formatName(Object require2);
	public String formatKey(Object require1);
	public String formatValue(Object require3);
	
	public RequestConfig getStorage();
}
