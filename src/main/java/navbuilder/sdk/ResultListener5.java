package navbuilder.sdk;

import com.jalnetec.nb.NBHandler;

public interface ResultListener5 extends NBHandler {
	
	/**
	 * Gets the ImageRef result.
	 */
	public void onResult(ImageRef ref);
}
