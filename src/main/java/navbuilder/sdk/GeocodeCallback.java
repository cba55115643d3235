package navbuilder.sdk;

import navbuilder.sdk.RequestListener;

/**
 * Listener that receives details together with the ResultListener5 which can start a follow-up
 * request.
 */
public interface GeocodeCallback extends RequestListener {
	void onResult(DetailsHolder detailsholder, ResultListener5 resultlistener5);
}
