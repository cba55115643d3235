package navbuilder.sdk;

import com.jalnetec.nb.NBHandler;

public interface RouteListener3 extends NBHandler {
	
	/**
	 * Gets one ExtendedResult event.
	 */
	void onEvent(ExtendedResult event);
}
