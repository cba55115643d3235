/*
 * Runs one route request at a time and turns the reply into a navigation session. sendRequest
 * records the request and its mode flags, tells the state listener and starts a NavCallbackAdapter
 * worker, whose callbacks clear the in-progress flag and report progress, completion,
 * cancellation, timeout or error. processRouteResponse builds the session from the reply XML; with
 * keepPrevious set it pairs successive replies and stores route IDs in the request, which the
 * retry paths resend up to three times.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NavSession;

import java.util.Enumeration;
import java.util.Vector;

public final class RouteRequest3 extends ResultHandler implements RequestListener3
{
	/**
	 * Element and attribute names that processRouteResponse reads to find the traffic record
	 * identifier in a reply.
	 */
	private static final String	KEY_TRAFFIC_RECORD_IDENTIFIER	= "traffic-record-identifier";
	private static final String	KEY_TRAFFIC_RECORD_IDENTIFIER_VAL	= "value";
    private LocationRequest3 request;
    /**
     * Blocks overlapping sends; each worker callback and cancelRequest reset it, and
     * processRouteResponse also resets it when it hands a route ID back to the request.
     */
    private boolean          requestInProgress;
    private NavStateListener listener;
    private NavConfig    units;
    private RouteResponse    route;
    private NavSession       handler;
    private boolean          routeReady;
    private ResourceTable    resources;
    /**
     * Taken from request.isComplete() in sendRequest; when set, processRouteResponse reports the
     * session through onStopped instead of onStarted.
     */
    private boolean          offlineMode;
    /**
     * Taken from option KEY_18 of the request in sendRequest; it turns on reply pairing through
     * previousRoute and the retry paths.
     */
    private boolean          keepPrevious;
    private navbuilder.sdk.NavSession previousRoute;
    private NavCallbackAdapter worker;
    /**
     * Counts retries in a row; only processRouteResponse resets it to 0, so each processed reply
     * gives later failures three fresh retries.
     */
    private int              retryCount;

    public RouteRequest3(NavStateListener statelistener, NavSession navhandler, NavConfig distanceunits, ObjectSource adataholder[])
    {
        this(statelistener, navhandler, distanceunits, adataholder, null);
    }

    private RouteRequest3(NavStateListener statelistener, NavSession navhandler, NavConfig distanceunits, ObjectSource adataholder[], ResourceTable resourcetable)
    {
        routeReady = false;
        offlineMode = false;
        keepPrevious = false;
        retryCount = 0;
        listener = statelistener;
        units = distanceunits;
        handler = navhandler;
        if(adataholder != null)
        {
            resources = new ResourceTable(adataholder);
        } else
        {
            resources = null;
        }
    }

    /**
     * Resends the request with the last processed route as its source, only when the request
     * carries non-empty data, which processRouteResponse sets to a route ID. The callers clear
     * requestInProgress first, so sendRequest does not throw.
     */
    private void retryRoute()
    {
        if(request != null && request.getData() != null && request.getData().length > 0)
        {
            request.setSource(route);
            sendRequest(request);
        }
    }

    @Override
    public final void onChildProgress(ServerRequest serverrequest, int i)
    {
        if(listener != null)
        {
            listener.onRequestProgress(i, this);
        }
    }

    @Override
    public final void onChildFailure(ServerRequest serverrequest, NBException nbexception)
    {
        requestInProgress = false;
        // With a listener, the error is reported directly unless the request is online, uses
        // option KEY_18 and is disabled; then it is retried while the incremented retryCount stays
        // below 4, so at most three times, and the fourth failure in a row is reported with custom
        // data 3001.
        if(listener != null && (request.isComplete() || !request.getOptions().isSet(SettingsStore.KEY_18) || request.isEnabled()))
        {
            listener.onRequestError(nbexception, this);
        } else
        if(!request.isEnabled() && ++retryCount < 4)
        {
            retryRoute();
        } else
        if(listener != null)
        {
            nbexception.setCustomData(new Integer(3001));
            listener.onRequestError(nbexception, this);
            return;
        }
    }

    @Override
    public final void onResponse(ServerRequest serverrequest, Node node)
    {
        // An exception thrown by the listener's completion handler is logged and reported back to
        // the same listener as an NBException with code 0x42.
        try
        {
            requestInProgress = false;
            if(listener != null)
            {
                listener.onRequestComplete(this);
            }
        }
        catch(Exception exception)
        {
            DebugLog.logString("Internal Exception on route handling", 1024L, (byte)2);
            DebugLog.logThrowable(exception, 1024L, (byte)2);
            if(listener != null)
            {
                listener.onRequestError(new NBException(0x42, exception), this);
                return;
            }
        }
    }

    @Override
    public final void sendRequest(LocationRequest3 locationrequest)
    {
        if(requestInProgress)
        {
            throw new IllegalStateException("Another request is in progress!");
        }
        NavSession navhandler = handler;
        int i = 0;
        request = locationrequest;
        offlineMode = request.isComplete();
        keepPrevious = locationrequest.getOptions().isSet(SettingsStore.KEY_18);
        // The listener is called here without a null check, so one must be set before sending.
        listener.onRequestStart(this);
        // A new worker is made for each send, and cancelRequest cancels the latest one.
        worker = new NavCallbackAdapter(request, this, units);
        requestInProgress = true;
        if(Config.smsDebug)
        {
            NbiEventLog.logRouteQuery(locationrequest.getType(), locationrequest.getLocation().getLatitude(), locationrequest.getLocation().getLongitude(), locationrequest.getSecondary().getLocation().getLatitude(), locationrequest.getSecondary().getLocation().getLongitude(), locationrequest.getListener());
            if(locationrequest.getState() != 0)
            {
                NbiEventLog.logNavSessionRecalc(i, (byte)locationrequest.getState());
            }
        }
        worker.start();
    }

    @Override
    public final void onChildComplete(ServerRequest serverrequest)
    {
        requestInProgress = false;
        if(listener != null)
        {
            listener.onRequestCancelled(this);
        }
    }

    @Override
    public final void onChildFinished(ServerRequest serverrequest)
    {
        requestInProgress = false;
        // Follows onChildFailure but without the offline check: a timeout goes to the listener
        // unless the request uses KEY_18 and is disabled, in which case it is retried up to three
        // times before an error with code and custom data 3001.
        if(listener != null && (!request.getOptions().isSet(SettingsStore.KEY_18) || request.isEnabled()))
        {
            listener.onRequestTimedOut(this);
        } else
        if(!request.isEnabled() && ++retryCount < 4)
        {
            retryRoute();
        } else
        if(listener != null)
        {
            NBException nbexception = new NBException(3001);
            nbexception.setCustomData(new Integer(3001));
            listener.onRequestError(nbexception, this);
            return;
        }
    }

    @Override
    public final void cancelRequest()
    {
        // The worker is cancelled only while a request runs; the flag is cleared either way, and
        // no listener callback is made here.
        if(requestInProgress)
        {
            worker.cancel();
        }
        requestInProgress = false;
    }

    public final void processRouteResponse(Node node)
    {
        retryCount = 0;
        navbuilder.sdk.NavSession navsession = new navbuilder.sdk.NavSession(request, units, resources);
        if(request.isFinished())
        {
            navsession.markStarted(true);
        }
        navsession.setTileCache((TileCache3)NbContext.getInstance().getNullValue());
        route = (RouteResponse)navsession.getDataSource();
        route.loadFromXml(node, navsession, request);
        // Only route error 3000 takes this branch of traffic logging, camera parsing,
        // previous-route pairing, extent setup and totals; any other code goes straight to
        // notifying the listener.
        if(route.getRouteError() == 3000)
        {
        	// log the traffic record of a valid route
        	String tmc_identifier = null;
        	
        	Node record_identifier = XmlUtil.findChild(node,KEY_TRAFFIC_RECORD_IDENTIFIER);
        	// The traffic session is logged only when the child exists and carries the value
        	// attribute.
        	if(record_identifier != null && record_identifier.hasAttribute(KEY_TRAFFIC_RECORD_IDENTIFIER_VAL))
        	{
        		tmc_identifier = XmlUtil2.getText(record_identifier, KEY_TRAFFIC_RECORD_IDENTIFIER_VAL);
                TrafficStatus traffic_status = new TrafficStatus(node,navsession,tmc_identifier);
                TrafficLogger.logTrafficSession(traffic_status.getValue());
        	}
            
            if(this.request.getListener().getExtraFlags() == 1)
            {
            	Vector cameras = new Vector();
            	Node speed_cameras = XmlUtil.findChild(node,"speed-cameras");
            	
                if(speed_cameras != null)
                {
                	Enumeration places = speed_cameras.getChildrenNamed("place");
                	if(places != null)
                	{
	                	while(places.hasMoreElements())
	                	{
	                		cameras.addElement(ResPakLoader.parseSpeedCamera((Node)places.nextElement()));
	                	}
                	}
                }
                navsession.getOverlays();
                if(cameras != null && cameras.size() > 0)
                {
                	new EmptyHolder();
                	cameras.elementAt(0);
                }
            }
        	
            // Replies alternate under keepPrevious: the first is stored in previousRoute; the
            // second reuses its map view, copies its event manager and route data, and clears it;
            // a third starts a new pair.
            if(keepPrevious)
            {
                if(previousRoute != null)
                {
                    navbuilder.sdk.NavSession navsession1 = previousRoute;
                    navsession.setMapView(navsession1.getMapView());
                    navsession.getMapView().setRoute(navsession);
                    navsession.getEventManager().copyFrom(navsession1.getEventManager());
                    ((RouteResponse)navsession.getDataSource()).copyFrom((RouteResponse)navsession1.getDataSource());
                    previousRoute = null;
                } else
                {
                    previousRoute = navsession;
                }
            }
            // Runs when keepPrevious is off, or on with the request enabled.
            if(keepPrevious && request.isEnabled() || !keepPrevious)
            {
                navsession.getEventManager().setAvoidFerries(true);
                RouteResponse routeresponse = (RouteResponse)navsession.getDataSource();
                double d = 0.0D;
                double d1 = 0.0D;
                double d2 = 0.0D;
                double d3 = 0.0D;
                double d4 = -1D;
                LocationRequest3 locationrequest = request;
                if(request.getPrimary() != null)
                {
                    d = request.getPrimary().getLocation().getLatitude();
                    d1 = request.getPrimary().getLocation().getLongitude();
                }
                if(routeresponse != null && routeresponse.getManeuverCount() > 0)
                {
                    RouteGeometry routegeometry = routeresponse.getManeuver(0).getPolyline();
                    if(routegeometry != null && routegeometry.size() > 0)
                    {
                        d2 = routegeometry.getLat(0);
                        d3 = routegeometry.getLon(0);
                    }
                }
                // The extent is computed only when the primary location and the first polyline
                // point are all non-zero, as 1.5 times their distance but at least
                // units.getMaxResults(). Example: a distance of 400 gives 600, while 200 against a
                // limit of 500 gives 500; otherwise it stays -1.
                if(d != 0.0D && d1 != 0.0D && d2 != 0.0D && d3 != 0.0D)
                {
                    double d5 = GeoMath.distanceAndBearing(d, d1, d2, d3, null);
                    d4 = Math.max(1.5D * d5, units.getMaxResults());
                    if(Config.smsDebug)
                    {
                        NbiEventLog.logNavStartUpRegion(d2, d3, d4, d5);
                    }
                }
                routeresponse.setExtentWest(d4);
                routeresponse.setExtentNorth(d2);
                routeresponse.setExtentSouth(d3);
            }
            route.computeTotals();
            route.mergeHiddenManeuvers();
            if(Config.smsDebug)
            {
                double d6;
                double d7;
                TrafficLogger.logBuffer(route.getRouteID());
                NbiEventLog.logPlace("start", route.getOrigin());
                NbiEventLog.logPlace("dest", route.getDestination());
                // The logged start falls back to the request location when the route has no
                // origin.
                Place2 place2 = route.getOrigin();
                if(place2 == null)
                {
                    d6 = request.getLocation().getLatitude();
                    d7 = request.getLocation().getLongitude();
                } else
                {
                    d6 = place2.getLocation().getLatitude();
                    d7 = place2.getLocation().getLongitude();
                }
                NbiEventLog.logRouteReply(d6, d7, route.getDestination().getLocation().getLatitude(), route.getDestination().getLocation().getLongitude(), new String(CryptoUtil.toHex(route.getRouteID())), (byte)(route.endsAtDestination() ? 1 : 0));
            }
        }
        if(!offlineMode)
        {
            // With keepPrevious the session is enabled only when the route does not end at the
            // destination; without it the session is disabled before onStarted.
            if(keepPrevious)
            {
                navsession.setEnabled(!route.endsAtDestination());
            } else
            {
                navsession.setEnabled(false);
            }
            listener.onStarted(navsession);
            if(keepPrevious)
            {
                // When both request and session are enabled, the route ID goes into the request
                // and the request is disabled, the state retryRoute and the retry branches look
                // for; otherwise any stored ID is dropped and the request enabled again.
                if(request.isEnabled() && navsession.isEnabled())
                {
                    request.setData(route.getRouteID());
                    request.setEnabled(false);
                    requestInProgress = false;
                } else
                {
                    if(request.getData() != null)
                    {
                        request.setData((byte[])null);
                        request.setEnabled(true);
                    }
                }
            }
        } else
        {
            listener.onStopped(navsession);
        }
        routeReady = false;
        request.updateType(0);
        // Analytics are recorded only for error 3000 with setting 14 enabled: total time from
        // index 0 and total distance, plus a new-route event when the session has a map view.
        if(route.getRouteError() == 3000 && NbContext.getInstance().getSettings().isEnabled(14))
        {
            AnalyticsEvents.recordFloat((int)route.getTotalTimeFrom(0), (float)route.getTotalDistance());
            if(navsession != null && navsession.getMapView() != null)
            {
                navsession.getMapView();
                navsession.getMapView();
                AnalyticsEvents.recordEventValue("new-route", 0, 0.0F);
            }
        }
    }

    @Override
    public final boolean isRequestInProgress()
    {
        return requestInProgress;
    }
}
