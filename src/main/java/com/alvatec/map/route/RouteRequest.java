package com.alvatec.map.route;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.RouteOptions;

import navbuilder.sdk.CacheEntryInfo;
import navbuilder.sdk.NavConfig;
import navbuilder.sdk.ForwardingLxListener;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.ObjectSource;
import navbuilder.sdk.Place2;
import navbuilder.sdk.PoiResponseHandler;
import navbuilder.sdk.ResultHandler;
import navbuilder.sdk.RouteReplyAdapter;
import navbuilder.sdk.RouteRequest3;
import navbuilder.sdk.SettingsStore;
import navbuilder.sdk.LocationRequest3;

/**
 * RouteRequest represents a single routing request to the server. A single
 * request can only have one destination point and only request one route. All
 * routing parameters should be specified when constructing a request.
 *
 */
public class RouteRequest implements NBIRequest {

	/**
	 * Assigned only in startRequest. cancelRequest, isRequestInProgress and getInternalObject act
	 * on the request created by the latest start.
	 */
	private ResultHandler internalRequest;

	/**
	 * Built once in the constructor and sent unchanged on every startRequest.
	 */
	private LocationRequest3 routeParams;

	private NBIContext context;

	private RouteListener listener;

	/**
	 * hidden constructor.
	 */
	protected RouteRequest () {
	}

	/**
	 * prefs and context must be non-null, and context's internal object must be a NavigationSdk.
	 * Otherwise construction throws.
	 */
	public RouteRequest ( NBIContext context, Place origin, Place destination, RouteOptions prefs,
					RouteListener listener ) {
		Place a_Origin = new Place();
		a_Origin.copy( origin );

		Place a_Destination = new Place();
		a_Destination.copy( destination );

		this.context = context;
		this.listener = listener;

		// These flags are the same for every route request and travel with the parameters into
		// LocationRequest3.
		SettingsStore a_Settings = new SettingsStore();
		a_Settings.setFlag( SettingsStore.KEY_4, true );
		a_Settings.setFlag( SettingsStore.KEY_5, true );
		a_Settings.setFlag( SettingsStore.KEY_17, true );
		a_Settings.setFlag( SettingsStore.KEY_16, true );
		a_Settings.setFlag( SettingsStore.KEY_8, true );
		a_Settings.setFlag( SettingsStore.KEY_13, true );
		a_Settings.setFlag( SettingsStore.KEY_10, true );
		a_Settings.setFlag( SettingsStore.KEY_9, true );
		a_Settings.setFlag( SettingsStore.KEY_14, true );
		a_Settings.setFlag( SettingsStore.KEY_15, true );
		a_Settings.setFlag( SettingsStore.KEY_19, true );
		// Sets the unit code on the object returned by NavConfig.getInstance(). startRequest
		// fetches that object again and passes it to RouteRequest3.
		NavConfig.getInstance().setUnitCode( (short) 1 );
		routeParams = new LocationRequest3( (Place2) a_Origin.getInternalObject(),
						(Place2) a_Destination.getInternalObject(),
						(navbuilder.sdk.RouteOptions) prefs.getInternalObject(), a_Settings );
		// The route language is taken from the NavigationSdk locale at construction time.
		routeParams.setLanguage( ((NavigationSdk) context.getInternalObject()).getLocale() );
		routeParams.markFinished( true );
	}

	/**
	 * cancels an existing routing request.
	 */
	@Override
	public void cancelRequest () {
		if ( internalRequest != null ) {
			internalRequest.cancelRequest();
		}
	}

	/**
	 * gets the internal request object.
	 */
	public Object getInternalObject () {
		return internalRequest;
	}

	/**
	 * gets NBIContext.
	 */

	public NBIContext getNBIContext () {
		return context;
	}

	/**
	 * has a routing request in progress.
	 */
	@Override
	public boolean isRequestInProgress () {
		return internalRequest != null && internalRequest.isRequestInProgress();
	}

	/**
	 * starts a routing request.
	 */
	@Override
	public void startRequest () {
		// Each call builds a fresh RouteRequest3 with its own handler chain and with direction
		// tiles for the current locale. It then starts that request with the stored parameters.
		RouteReplyAdapter a_Caller = new RouteReplyAdapter( this, listener );
		NavigationSdk a_NavigationSdk = (NavigationSdk) context.getInternalObject();
		NavSession a_NavSession = NavigationSdk.getEngine();
		PoiResponseHandler a_PoiResponseHandler = new PoiResponseHandler( a_Caller );
		NavConfig a_DistanceUnits = NavConfig.getInstance();
		ObjectSource[] a_BuildDirectionTiles = CacheEntryInfo.buildDirectionTiles( context,
						a_NavigationSdk.getLocale() );
		internalRequest = new RouteRequest3( new ForwardingLxListener( a_PoiResponseHandler ),
						a_NavSession, a_DistanceUnits, a_BuildDirectionTiles );
		internalRequest.sendRequest( routeParams );
	}
}
