package com.alvatec.map.geocode;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.common.NBIRequest;

import navbuilder.sdk.ActionHandler;
import navbuilder.sdk.AbstractRequest2;
import navbuilder.sdk.GeocodeRequest3;
import navbuilder.sdk.MapPosition;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.ReverseGeocodeHandler2;

/**
 * ReverseGeocodeRequest provides information about a place with the Latitude
 * and Longitude as input. It is also known as coordinate to address matching.
 *
 * Upon retrieval of information from the server, the call back
 * ReverseGeocodeListener will receive a ReverseGeocodeResult.
 *
 */
public class ReverseGeocodeRequest implements NBIObject, NBIRequest {

	private AbstractRequest2 internalRequest;

	private MapPosition coordinate;

	private NBIContext context;

	private ReverseGeocodeListener listener;

	/**
	 * creates a reverse geocode request.
	 *
	 * @param context
	 *            provides the session context to perform the request
	 * @param latitude
	 *            Latitude of the geocode point
	 * @param longitude
	 *            Longitude of the geocode point
	 * @param gpsFlag
	 *            Indicate the latitude, longitude is a GPS point (true/false)
	 * @param listener
	 *            the callback to receive the result
	 */
	public ReverseGeocodeRequest ( NBIContext context, double latitude, double longitude,
					boolean gpsFlag, ReverseGeocodeListener listener ) {
		// Only context and listener are checked, and any latitude and longitude are accepted. A
		// failed check throws IllegalArgumentException for the first null argument.
		if ( context == null || listener == null ) {
			if ( context == null ) {
				throw new IllegalArgumentException( "context is null" );
			}
			if ( listener == null ) {
				throw new IllegalArgumentException( "listener is null" );
			}
			return;
		}
		this.context = context;
		this.listener = listener;
		// The coordinate is stored now and only sent when startRequest calls execute.
		coordinate = new MapPosition( latitude, longitude );
		ReverseGeocodeCallback a_ReverseGeocodeCallback = new ReverseGeocodeCallback( this,
						this.listener );
		// result is not used
		this.context.getInternalObject();
		// Wrapping order, outermost first: ActionHandler, ReverseGeocodeHandler2,
		// ReverseGeocodeCallback, which finally calls listener.onReverseGeocode.
		ReverseGeocodeHandler2 a_ReverseGeocodeHandler2 = new ReverseGeocodeHandler2(
						a_ReverseGeocodeCallback );
		NavSession a_Session = NavigationSdk.getEngine();
		internalRequest = new GeocodeRequest3( new ActionHandler( a_ReverseGeocodeHandler2 ),
						a_Session );

	}

	/**
	 * cancel the current reverse geocode request.
	 */
	@Override
	public void cancelRequest () {
		internalRequest.cancelRequest();
	}

	/**
	 * gets underline object.
	 */
	@Override
	public Object getInternalObject () {
		return internalRequest;
	}

	/**
	 * returns whether a reverse geocode request is in progress.
	 */
	@Override
	public boolean isRequestInProgress () {
		return internalRequest.isRequestInProgress();
	}

	/**
	 * start a reverse geocode request.
	 */
	@Override
	public void startRequest () {
		// Every call sends the coordinate fixed at construction.
		internalRequest.execute( coordinate );
	}
}
