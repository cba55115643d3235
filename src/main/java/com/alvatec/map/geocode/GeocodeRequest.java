package com.alvatec.map.geocode;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.Address;
import com.alvatec.map.data.MapLocation;

import navbuilder.sdk.GeocodeRequest2;
import navbuilder.sdk.LinkRequest;
import navbuilder.sdk.Location2;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.GeocodeResponseHandler;
import navbuilder.sdk.RequestBase2;
import navbuilder.sdk.ResultSet;
import navbuilder.sdk.Span;

/**
 * GeocodeRequest provide geocoding services to find a GPS positiong like
 * latitude and longitude by providing an address or GPS positiong like latitude
 * and longitude.
 *
 * GeocodeRequest provides various constructor to provide a geocoding request
 * using specific information like address, intersection, airport code and
 * freeform address.
 *
 * GeocodeRequest has a length parameter and a callback. The length specifies
 * how many results that the server should return. The callback is used to
 * receive the asynchronous result.
 *
 */
public class GeocodeRequest implements NBIObject, NBIRequest {

	/**
	 * Built once in initRequest and used by every startRequest, cancelRequest and
	 * isRequestInProgress call.
	 */
	private RequestBase2 internalRequest;

	/**
	 * The query span sent on each startRequest. Its owner Location2 is what getQuery returns.
	 */
	private Span requestParams;

	private NBIContext context;

	private GeocodeListener listener;

	/**
	 * Leaves every field null. Having no access modifier, it can only be called from this package.
	 */
	GeocodeRequest() {
		// hidden constructor
	}

	/**
	 * constructs an address geocode request.
	 *
	 * @param context
	 *            provides the session context to perform the request
	 * @param address
	 *            the address information to geocode
	 * @param sliceSize
	 *            length of the results to request
	 * @param listener
	 *            the callback to receive the result
	 */
	public GeocodeRequest ( NBIContext context, Address address, int sliceSize,
					GeocodeListener listener ) {
		// For an int, sliceSize <= -2 is the same test as sliceSize < -1, so -1, 0 and positive
		// sizes pass. A failed check throws IllegalArgumentException for the first bad argument in
		// parameter order.
		if ( context == null || address == null || sliceSize <= -2 || listener == null ) {
			if ( context == null ) {
				throw new IllegalArgumentException( "context is null" );
			}
			if ( address == null ) {
				throw new IllegalArgumentException( "address is null" );
			}
			if ( sliceSize < -1 ) {
				throw new IllegalArgumentException( "sliceSize is incorrect" );
			}
			if ( listener == null ) {
				throw new IllegalArgumentException( "listener is null" );
			}
			return;
		}
		Location2 a_TheLocation = new Location2();
		a_TheLocation.setAddress( "", address.getNumber(), address.getStreet(), address.getCity(),
						address.getCounty(), address.getState(),
						address.getPostal(), address.getCountry() );
		initRequest( context, firstSlice( a_TheLocation, sliceSize ), listener );
	}

	/**
	 * constructs an intersection geocode request.
	 *
	 * @param context
	 *            provides the session context to perform the request
	 * @param address
	 *            the address information to geocode
	 * @param crossStreet
	 *            a street to cross with the address
	 * @param sliceSize
	 *            length of the results to request
	 * @param listener
	 *            the callback to receive the result
	 */
	public GeocodeRequest ( NBIContext context, Address address, String crossStreet, int sliceSize,
					GeocodeListener listener ) {
		if ( context == null || address == null || crossStreet == null || sliceSize <= -2
						|| listener == null ) {
			if ( context == null ) {
				throw new IllegalArgumentException( "context is null" );
			}
			if ( address == null ) {
				throw new IllegalArgumentException( "address is null" );
			}
			if ( crossStreet == null ) {
				throw new IllegalArgumentException( "crossStreet is null" );
			}
			if ( sliceSize < -1 ) {
				throw new IllegalArgumentException( "sliceSize is incorrect" );
			}
			if ( listener == null ) {
				throw new IllegalArgumentException( "listener is null" );
			}
			return;
		}

		Location2 a_TheLocation = new Location2();
		// The cross street goes first, then the street of the address. The house number is not
		// part of an intersection query.
		a_TheLocation.setIntersection( crossStreet, address.getStreet(), address.getCity(),
						address.getCounty(), address.getState(), address.getPostal(),
						address.getCountry() );
		initRequest( context, firstSlice( a_TheLocation, sliceSize ), listener );
	}

	/**
	 * constructs a geocode request using NBI's map location.
	 *
	 * @param context
	 *            provides the session context to perform the request
	 * @param geocodedInfo
	 *            the location information to geocode
	 * @param sliceSize
	 *            length of the results to request
	 * @param listener
	 *            the callback to receive the result
	 */
	public GeocodeRequest ( NBIContext context, MapLocation geocodedInfo, int sliceSize,
					GeocodeListener listener ) {
		if ( context == null || geocodedInfo == null || sliceSize <= -2 || listener == null ) {
			if ( context == null ) {
				throw new IllegalArgumentException( "context is null" );
			}
			if ( geocodedInfo == null ) {
				throw new IllegalArgumentException( "location is null" );
			}
			if ( sliceSize < -1 ) {
				throw new IllegalArgumentException( "sliceSize is incorrect" );
			}
			if ( listener == null ) {
				throw new IllegalArgumentException( "listener is null" );
			}
			return;
		}

		// The MapLocation's internal object must be a Location2, or the cast throws
		// ClassCastException.
		initRequest( context, firstSlice( (Location2) geocodedInfo.getInternalObject(), sliceSize ),
						listener );
	}

	/**
	 * construct a geocode request that continues from a previous geocode
	 * result.
	 *
	 * @param context
	 *            provides the session context to perform the request
	 * @param startingPoit
	 *            the previous geocode result to continue from
	 * @param sliceSize
	 *            length of the results to request
	 * @param listener
	 *            the callback to receive the result
	 */
	public GeocodeRequest ( NBIContext context, GeocodeInformation startingPoit, int sliceSize,
					GeocodeListener listener ) {
		if ( context == null || startingPoit == null || listener == null ) {
			if ( context == null ) {
				throw new IllegalArgumentException( "context is null" );
			}
			if ( startingPoit == null ) {
				throw new IllegalArgumentException( "information is null" );
			}
			if ( listener == null ) {
				throw new IllegalArgumentException( "listener is null" );
			}
			return;
		}

		// startingPoit must be a GeocodeResult, such as the one handed to
		// GeocodeListener.onGeocode. Any other GeocodeInformation fails this cast. The new span is
		// built from its stored query and ResultSet, so it continues the same query.
		GeocodeResult a_GeocodeResult = (GeocodeResult) startingPoit;
		// sliceSize is narrowed to a byte, so only values from -128 to 127 arrive unchanged. For
		// example, 200 becomes -56.
		initRequest( context,
						new Span( a_GeocodeResult.getQuery(),
										(ResultSet) startingPoit.getInternalObject(),
										(byte) sliceSize ), listener );
	}

	/**
	 * construct a geocode request using an airport code.
	 *
	 * @param context
	 *            provides the session context to perform the request
	 * @param airportCode
	 *            the airport code to geocode with
	 * @param sliceSize
	 *            length of the results to request
	 * @param listener
	 *            the callback to receive the result
	 */
	public GeocodeRequest ( NBIContext context, String airportCode, int sliceSize,
					GeocodeListener listener ) {
		if ( context == null || airportCode == null || sliceSize <= -2 || listener == null ) {
			if ( context == null ) {
				throw new IllegalArgumentException( "context is null" );
			}
			if ( airportCode == null ) {
				throw new IllegalArgumentException( "airport is null" );
			}
			if ( sliceSize < -1 ) {
				throw new IllegalArgumentException( "sliceSize is incorrect" );
			}
			if ( listener == null ) {
				throw new IllegalArgumentException( "listener is null" );
			}
			return;
		}

		Location2 a_TheLocation = new Location2();
		a_TheLocation.setAirport( airportCode );
		initRequest( context, firstSlice( a_TheLocation, sliceSize ), listener );
	}

	/**
	 * construct a geocode request using a freeform address string.
	 *
	 * @param context
	 *            provides the session context to perform the request
	 * @param freeform
	 *            the freeform address string to geocode with
	 * @param country
	 *            the country used with the freefom string to geocode with
	 * @param sliceSize
	 *            length of the results to request
	 * @param listener
	 *            the callback to receive the result
	 */
	public GeocodeRequest ( NBIContext context, String freeform, String country, int sliceSize,
					GeocodeListener listener ) {
		if ( context == null || freeform == null || country == null || sliceSize <= -2
						|| listener == null ) {
			if ( context == null ) {
				throw new IllegalArgumentException( "context is null" );
			}
			if ( freeform == null ) {
				throw new IllegalArgumentException( "freeform is null" );
			}
			if ( country == null ) {
				throw new IllegalArgumentException( "country is null" );
			}
			if ( sliceSize < -1 ) {
				throw new IllegalArgumentException( "sliceSize is incorrect" );
			}
			if ( listener == null ) {
				throw new IllegalArgumentException( "listener is null" );
			}
			return;
		}

		Location2 a_TheLocation = new Location2();
		a_TheLocation.setFreeform( freeform );
		a_TheLocation.setCountry( country );
		initRequest( context, firstSlice( a_TheLocation, sliceSize ), listener );
	}

	/**
	 * A span of the first sliceSize results. Span's three-argument constructor takes a paging
	 * direction, not a size, so the size is set on the range; -1 and 0 keep the default of ten.
	 */
	private static Span firstSlice ( Location2 location, int sliceSize ) {
		Span span = new Span( location );
		if ( sliceSize > 0 ) {
			span.getRange().setEnd( sliceSize );
		}
		return span;
	}

	/**
	 * Shared by all public constructors. It wraps GeocodeCallback in GeocodeResponseHandler, then
	 * in LinkRequest, then in GeocodeRequest2 on the engine session. The internal request
	 * therefore exists before startRequest is called.
	 */
	private void initRequest ( NBIContext context, Span query, GeocodeListener listener ) {
		requestParams = query;
		this.context = context;
		this.listener = listener;

		// The callback keeps this request so that each result can be paired with getQuery().
		GeocodeCallback a_Caller = new GeocodeCallback( this, this.listener );
		// result is not used
		this.context.getInternalObject();
		GeocodeResponseHandler a_ResultHandler = new GeocodeResponseHandler( a_Caller );
		NavSession a_Session = NavigationSdk.getEngine();
		internalRequest = new GeocodeRequest2( new LinkRequest( a_ResultHandler ), a_Session );
	}

	/**
	 * GeocodeCallback reads this to attach the query to each GeocodeResult, which a continuation
	 * request then reuses.
	 */
	final Location2 getQuery () {
		return requestParams.getOwner();
	}

	/**
	 * cancel the current geocode request.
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
	 * returns whether a geocode request is in progress.
	 */
	@Override
	public boolean isRequestInProgress () {
		return internalRequest.isRequestInProgress();
	}

	/**
	 * start a geocode request.
	 */
	@Override
	public void startRequest () {
		// Every call sends the span fixed at construction.
		internalRequest.startRequest( requestParams );
	}
}
