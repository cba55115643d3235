package com.alvatec.map.geocode;

import navbuilder.sdk.RequestBase2;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.GeocodeListener2;
import navbuilder.sdk.ResultSet;

/**
 * this class is used to get handle the asynchronous geocoding events such as
 * finish request with a geocode result.
 */
final class GeocodeCallback extends RequestListenerAdapter implements GeocodeListener2 {

	/**
	 * constructor of this object.
	 */
	public GeocodeCallback ( GeocodeRequest request, GeocodeListener listener ) {
		super( request, listener );
	}

	/**
	 * Attaches the originating request's query to the result before handing it on, so the listener
	 * can build a continuation GeocodeRequest from it. mRequest and mListener are cast back to the
	 * types given to the constructor.
	 */
	@Override
	public final void onResult ( ResultSet result, RequestBase2 theRequest ) {
		GeocodeRequest a_GeocodeRequest = (GeocodeRequest) mRequest;

		GeocodeResult a_GeocodeResult = new GeocodeResult( result );
		a_GeocodeResult.setQuery( a_GeocodeRequest.getQuery() );

		((GeocodeListener) mListener).onGeocode( a_GeocodeResult, a_GeocodeRequest );
	}

	/**
	 * finalize this object.
	 */
	@Override
	public final void finalize () throws Throwable {
	}
}
