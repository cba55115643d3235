package navbuilder.sdk;

import com.jalnetec.nb.NBRequest;

public interface ResultListener5 extends NBRequest {
	
	/**
	 * Gets the ImageRef result.
	 */
	public void onResult(ImageRef ref);
}
