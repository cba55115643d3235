package navbuilder.sdk;

import com.jalnetec.nb.NBRequest;

public interface RouteListener3 extends NBRequest {
	
	/**
	 * Gets one ExtendedResult event.
	 */
	void onEvent(ExtendedResult event);
}
