/*
 * Receives the SDK's reverse geocode response, wraps the Locatable in a ReverseGeocodeResult, and
 * hands it with the originating request to the ReverseGeocodeListener.
 */
package com.alvatec.map.geocode;

import navbuilder.sdk.RequestCallback;
import navbuilder.sdk.Locatable;
import navbuilder.sdk.AbstractRequest2;
import navbuilder.sdk.RequestListenerAdapter;

/**
 * this class is used by ReverseGeocodeRequest to get the result.
 *
 */
final class ReverseGeocodeCallback extends RequestListenerAdapter implements RequestCallback {

	ReverseGeocodeCallback ( ReverseGeocodeRequest request, ReverseGeocodeListener listener ) {
		// onResponse casts the adapter's mListener and mRequest to ReverseGeocodeListener and
		// ReverseGeocodeRequest, the types this constructor takes.
		super( request, listener );
	}

	/**
	 * overrides RequestCallback::onResponse.
	 */
	@Override
	public final void onResponse ( Locatable location, AbstractRequest2 requester ) {
		((ReverseGeocodeListener) mListener).onReverseGeocode( new ReverseGeocodeResult( location ),
						(ReverseGeocodeRequest) mRequest );
	}
}
