/*
 * Routes response bundle 15 to the RequestCallback as a reverse-geocode result, passing the data
 * as a Locatable and the request as an AbstractRequest2. Every other bundle goes to the
 * superclass.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

/**
 * Handles server responses to reverse geo-code requests.
 */
public final class ReverseGeocodeHandler2 extends RequestListenerAdapter3 {
	/**
	 * Create handler with callback.
	 * 
	 * @param listener
	 */
	public ReverseGeocodeHandler2(RequestCallback listener) {
		super(listener);
	}

	@Override
	public final void onResponse(com.jalnetec.nb.NBRequest request, int bundleId, NBException error, int progress, Object data) {
		if (bundleId == 15) {
			Locatable loc = (Locatable) data;

			AbstractRequest2 nbRequest = (AbstractRequest2) request;

			String why = "onReverseGeocode: " + loc.getPlace().toString();

			// With no listener the result is dropped.
			if (listener != null) {
				((RequestCallback) listener).onResponse(loc, nbRequest);
			}
		} else {
			super.onResponse(request, bundleId, error, progress, data);
		}
	}
}
