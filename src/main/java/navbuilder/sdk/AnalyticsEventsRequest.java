/*
 * Serializes the events held by an EventRecorder into an analytics-events request, and turns the
 * server's analytics-config reply into an Analytics object. The constructor copies the recorder's
 * events into a private Vector and may sort it. addParams then writes one of two outputs:
 * event-detail elements in mode 1, or full analytics-event elements plus an optional
 * want-analytics-config block in any other mode. onResponse builds a new Analytics that shares
 * that same Vector as its entries, fills it from the reply and then passes the reply on to the
 * delegate.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class AnalyticsEventsRequest extends DelegatingListener {
    /**
     * Holds this request's own list of the recorder's event references, which addEvents, addParams
     * and onResponse all read. Elements are cast to EventRecord in addEvents and in the debug loop
     * of onResponse, but to UrlStreamConnection in the mode 1 branch of addParams.
     */
    private Vector   events;
    /**
     * Replaced with a fresh object on every reply that onResponse handles.
     */
    private Analytics eventConfig;
    /**
     * addParams reads this recorder's mode and log flags each time it builds parameters.
     */
    private EventRecorder   request;

    public AnalyticsEventsRequest(EventRecorder request, RequestListener3 listener) {
        super(listener);
        this.request = request;
        // The references are copied one by one into a new Vector, so the sort below reorders only
        // this request's list and not the recorder's.
        Vector events_in = request.getEvents();
        this.events = new Vector();
        final int size = events_in.size();
        for (int i = 0; i < size; i++) {
            events.addElement(events_in.elementAt(i));
        }
        // Events are sorted only when the recorder has a listener; otherwise they go out in the
        // recorder's order. The comparator is given both this request and the recorder.
        if (request.getListener() != null) {
            GeoMath.heapSort(this.events, new ScoreComparator(this, request));
        }
    }

    /**
     * Writes at most one element named localName under parent. Packed GPS bytes take precedence:
     * when packedLocation is present, addr is ignored. When both are null, nothing is written, so
     * callers may pass optional values.
     */
    private void addLocation(XmlElement parent, String localName, byte[] packedLocation, Location2 addr) {
        if (packedLocation != null) {
            XmlElement location = new XmlElement(localName, parent);
            XmlElement gps = new XmlElement("gps", location);
            gps.setAttributeBytes("packed", packedLocation);
        }
        else if (addr != null) {
            // This element is built detached and is attached to parent only after its optional sa
            // and str values and its point child are in place.
            XmlElement loc = new XmlElement(localName);
            String address = addr.getAddress();
            String street = addr.getStreet();
            XmlElement point = null;
            if (address != null) {
                XmlUtil2.putEncoded(loc, "sa", address);
            }
            if (street != null) {
                XmlUtil2.putEncoded(loc, "str", street);
            }
            // The address branch always writes the point with lat and lon, even when both address
            // and street are null.
            point = new XmlElement("point");
            ConnectionFactory.writeDouble(point, "lat", addr.getLatitude());
            ConnectionFactory.writeDouble(point, "lon", addr.getLongitude());
            loc.addChild(point);
            parent.addChild(loc);
        }
    }

    /**
     * Writes one analytics-event-place element under xml. Boolean flags on the record become empty
     * marker children that appear only when the flag is true.
     */
    private static void addPlaceEvent(XmlElement xml, PoiRecord pe) {
        // A missing place record aborts the whole request build, because neither addEvents nor
        // addParams catches this exception.
        if (pe == null) {
            throw new IllegalArgumentException("analytic-event-place cannot be empty");
        }
        XmlElement elem = new XmlElement("analytics-event-place", xml);
        elem.setAttribute("id", pe.getId());
        LocationResult.writeInt(elem, "search-query-event-id", pe.getKind());
        if (pe.isVisible()) {
            elem.addChild(new XmlElement("gps-based"));
        }
        if (pe.getPrimaryBlock() != null) {
            Poi.writeProvider(elem, pe.getPrimaryBlock(), "golden-cookie");
        }
        if (pe.isFlagged()) {
            elem.addChild(new XmlElement("premium-placement"));
        }
        if (pe.isEnhancedPOI()) {
            elem.addChild(new XmlElement("enhanced-poi"));
        }
        // The secondary cookie, index and origin label are written only when the shared context
        // reports a retry count above 5. The search-query branch of addEvents and the gold
        // category in addParams test the same condition.
        if (NbContext.getInstance().getRetryCount() > 5) {
            if (pe.getSecondaryBlock() != null) {
                Poi.writeProvider(elem, pe.getSecondaryBlock(), "place-event-cookie");
            }
            ResourceLoader.UploadPart.writeLong(elem, "index", pe.getIndex());
            if (pe.getLabel() != null) {
                XmlUtil2.putEncoded(elem, "origin", pe.getLabel());
            }
        }
    }

    /**
     * Appends one analytics-event element per stored event, in the list's current order. Each
     * element carries id, ts and session-id attributes plus one child chosen by the event's kind
     * byte. A kind not matched below leaves the analytics-event with only those three attributes.
     */
    private void addEvents(XmlElement parent) {
        int j;
        EventRecord e;
        XmlElement child;
        Vector events = this.events;
        final int size = events.size();
        for (int i = 0; i < size; i++) {
            e = (EventRecord) events.elementAt(i);
            // Debug logging marks each event with 2 as it is serialized; onResponse logs the same
            // events with 3 when the reply arrives. The timestamp and session id are cast to int
            // for this log call only.
            if (Config.smsDebug) {
                TrafficLogger.logEvent(e.getId(), (int) e.getTimestamp(), (int) e.getSessionId(), e.getKind(), (byte) 2);
            }
            XmlElement analytics = new XmlElement("analytics-event", parent);
            MatrixData.putLongAttribute(analytics, "id", e.getId());
            MatrixData.putLongAttribute(analytics, "ts", e.getTimestamp());
            MatrixData.putLongAttribute(analytics, "session-id", e.getSessionId());
            XmlElement event = null;
            byte kind = e.getKind();
            switch (kind) {
                // Search query: filters are optional. The location, icon cookie and input-method
                // are written only above the retry-count threshold of 5. The scheme is always
                // written.
                case (byte) 1:
                    XmlElement element = new XmlElement("search-query-event", analytics);
                    if (e.getFilters() != null) {
                        element.addChild(FilterXml.buildSearchFilterXml(e.getFilters()));
                    }
                    if (NbContext.getInstance().getRetryCount() > 5) {
                        if (e.getLocation() != null) {
                            element.addChild(e.getLocation().toXml());
                        }
                        ResourceEntry sett = e.getIcon();
                        if (sett != null) {
                            Poi.writeProvider(element, sett, "search-event-cookie");
                        }
                        XmlUtil2.putEncoded(element, "input-method", e.getNote());
                    }
                    XmlUtil2.putEncoded(element, "scheme", e.getScheme());
                    break;
                // These kinds share one layout. The element name is looked up in
                // AnalyticsEvents.eventNames by the kind value, so that array must hold a name at
                // indices 2 to 6, 11 and 12. getPrimary must be non-null, or addPlaceEvent throws.
                case (byte) 2:
                case (byte) 3:
                case (byte) 4:
                case (byte) 5:
                case (byte) 6:
                case (byte) 11:
                case (byte) 12:
                    event = new XmlElement(AnalyticsEvents.eventNames[kind], analytics);
                    addPlaceEvent(event, e.getPrimary());
                    break;
                // Route request: both the start and end place records are required, each wrapped
                // in its own origin or destination element. getStartTime is written as
                // nav-session-id.
                case (byte) 7:
                    event = new XmlElement("route-request-event", analytics);
                    XmlElement xml = new XmlElement("analytics-event-origin", event);
                    PoiRecord pe = e.getStart();
                    addPlaceEvent(xml, pe);
                    XmlElement element2 = new XmlElement("analytics-event-destination", event);
                    pe = e.getEnd();
                    addPlaceEvent(element2, pe);
                    ResourceLoader.UploadPart.writeLong(event, "nav-session-id", e.getStartTime());
                    XmlUtil2.putEncoded(event, "reason", e.getReason());
                    break;
                // Route reply: writes nav-session-id, the request id, the duration and a float
                // distance; this kind has no optional parts.
                case (byte) 8:
                    event = new XmlElement("route-reply-event", analytics);
                    ResourceLoader.UploadPart.writeLong(event, "nav-session-id", e.getStartTime());
                    LocationResult.writeInt(event, "route-request-event-id", e.getZoom());
                    LocationResult.writeInt(event, "duration", e.getDuration());
                    Logger.putFloat(event, "distance", e.getSpeed());
                    break;
                case (byte) 9:
                    event = new XmlElement("route-state-event", analytics);
                    ResourceLoader.UploadPart.writeLong(event, "nav-session-id", e.getStartTime());
                    LocationResult.writeInt(event, "route-request-event-id", e.getZoom());
                    LocationResult.writeInt(event, "route-reply-event-id", e.getCount());
                    XmlUtil2.putEncoded(event, "state", e.getState());
                    Logger.putFloat(event, "distance", e.getSpeed());
                    LocationResult.writeInt(event, "duration", e.getDuration());
                    // Each key/value pair in the attribute list becomes its own content-displayed
                    // child with type and country values. A null or empty list adds none.
                    Vector vector = e.getAttributes();
                    if ((vector != null) && (vector.size() > 0)) {
                        for (j = 0; j < vector.size(); j++) {
                            KeyValuePair val = (KeyValuePair) vector.elementAt(j);
                            child = new XmlElement("content-displayed", event);
                            XmlUtil2.putEncoded(child, "type", val.getKey());
                            XmlUtil2.putEncoded(child, "country", val.getValue());
                        }
                    }
                    break;
                case (byte) 10:
                    // The payload is dereferenced without a check, so kind 10 events must carry
                    // one. Its items Vector must also be non-null and hold byte arrays. Each array
                    // is written as a packed gps-offset element after the main packed gps element.
                    ReplyData payload = e.getPayload();
                    event = new XmlElement("gps-probes-event", analytics);
                    ResourceLoader.UploadPart.writeLong(event, "nav-session-id", payload.getRequestId());
                    XmlUtil2.putEncoded(event, "packing-version", payload.getVersion());
                    XmlElement gps = new XmlElement("gps", event);
                    gps.setAttributeBytes("packed", payload.getPayload());
                    Vector items = payload.getItems();
                    int size2 = items.size();
                    for (j = 0; j < size2; j++) {
                        byte[] array = (byte[]) items.elementAt(j);
                        XmlElement gpsOffset = new XmlElement("gps-offset", event);
                        gpsOffset.setAttributeBytes("packed", array);
                    }
                    break;
                case (byte) 13:
                    event = new XmlElement("wifi-probes-event", analytics);
                    XmlElement gps2 = new XmlElement("gps", event);
                    gps2.setAttributeBytes("packed", e.getData());
                    // The cell array must be non-null. Each cell becomes one wifi-probe element
                    // with its attributes and, when scan results exist, a wifi-capabilities list.
                    WifiAccessPoint[] cells = e.getCells();
                    for (j = 0; j < cells.length; j++) {
                        child = new XmlElement("wifi-probe", event);
                        ResourceLoader.UploadPart.writeLong(child, "frequency", cells[j].getSignalLevel());
                        child.setAttribute("mac-address", cells[j].getBssid());
                        ResourceLoader.UploadPart.writeLong(child, "signal-strength", cells[j].getFrequency());
                        child.setAttribute("ssid", cells[j].getSSID());
                        MatrixData.putLongAttribute(child, "time-delta", cells[j].getTimestamp());
                        Vector results = cells[j].getScanResults();
                        if (results != null) {
                            XmlElement capabilities = new XmlElement("wifi-capabilities", child);
                            for (int k = 0; k < results.size(); k++) {
                                // The pair element is created before the null check, so a null
                                // entry in the scan results still produces an empty pair.
                                XmlElement pair = new XmlElement("pair", capabilities);
                                KeyValuePair keyValuePair = (KeyValuePair) results.elementAt(k);
                                if (keyValuePair != null) {
                                    XmlUtil2.putEncoded(pair, "key", keyValuePair.getKey());
                                    XmlUtil2.putEncoded(pair, "value", keyValuePair.getValue());
                                }
                            }
                        }
                    }
                    break;
                case (byte) 14:
                    event = new XmlElement("feedback-event", analytics);
                    // The extra record must be non-null. Origin and destination go through
                    // addLocation, so each is omitted when both its packed bytes and its address
                    // are null. The place, text and issue-type entries are also optional.
                    SearchEntry immutableDsResource = e.getExtra();
                    Place2 place = immutableDsResource.getPlace();
                    if (place != null) {
                        event.addChild(ResPakLoader.buildPlaceXml(place));
                    }
                    addLocation(event, "origin", immutableDsResource.getImageData(), immutableDsResource.getAddress());
                    addLocation(event, "destination", immutableDsResource.getThumbnail(), immutableDsResource.getIconAddress());
                    if (immutableDsResource.getText() != null) {
                        XmlUtil2.putEncoded(new XmlElement("text", event), "data", immutableDsResource.getText());
                    }
                    XmlUtil2.putEncoded(event, "screen-id", immutableDsResource.getLabel());
                    ResourceLoader.UploadPart.writeLong(event, "nav-session-id", immutableDsResource.getTimestamp());
                    LocationResult.writeInt(event, "route-request-event-id", immutableDsResource.getCount());
                    LocationResult.writeInt(event, "search-query-event-id", immutableDsResource.getFlags());
                    XmlUtil2.putEncoded(event, "provider-id", immutableDsResource.getLink());
                    XmlUtil2.putEncoded(event, "poi-id", immutableDsResource.getDetail());
                    Vector tags = immutableDsResource.getTags();
                    if (tags != null) {
                        // Each tag string becomes its own issue-type element carrying that string
                        // as type.
                        for (j = 0; j < tags.size(); j++) {
                            XmlUtil2.putEncoded(new XmlElement("issue-type", event), "type", (String) tags.elementAt(j));
                        }
                    }
                    break;
                case (byte) 15:
                    event = new XmlElement("app-error-event", analytics);
                    // The key record must be non-null. Unlike the wifi scan results, null property
                    // entries here are skipped without creating a pair element.
                    LocationRecord clickType = e.getKey();
                    Vector properties = clickType.getProperties();
                    if (properties != null) {
                        for (j = 0; j < properties.size(); j++) {
                            KeyValuePair keyValuePair2 = (KeyValuePair) properties.elementAt(j);
                            if (keyValuePair2 != null) {
                                XmlElement pair2 = new XmlElement("pair", event);
                                XmlUtil2.putEncoded(pair2, "key", keyValuePair2.getKey());
                                XmlUtil2.putEncoded(pair2, "value", keyValuePair2.getValue());
                            }
                        }
                    }
                    XmlUtil2.putEncoded(new XmlElement("error-category", event), "type", clickType.getCategory());
                    ResourceLoader.UploadPart.writeLong(event, "error-code", clickType.getTimestamp());
                    XmlUtil2.putEncoded(event, "detailed-code", clickType.getLabel());
                    XmlUtil2.putEncoded(event, "detailed-description", clickType.getDetail());
                    break;
                case (byte) 16:
                    NavInvocationEvent takeout = e.getSummary();
                    XmlElement invocationEvent = new XmlElement("nav-invocation-event", analytics);
                    XmlElement discovery = null;
                    // Only type 2 produces use-navigator, with the destination place and route
                    // options, which must then be non-null. Any other type produces app-discovery,
                    // with an app-present marker when the sticky flag is set.
                    if (takeout.getType() == 2) {
                        discovery = new XmlElement("use-navigator", invocationEvent);
                        discovery.addChild(ResPakLoader.buildPlaceXml(takeout.getDestination()));
                        discovery.addChild(takeout.getRouteOptions().toXmlNode());
                    }
                    else {
                        discovery = new XmlElement("app-discovery", invocationEvent);
                        if (takeout.isSticky()) {
                            new XmlElement("app-present", discovery);
                        }
                    }
                    // Platform, carrier and SDK version are written into whichever of the two
                    // elements was chosen above, not into nav-invocation-event itself.
                    XmlUtil2.putEncoded(discovery, "platform", takeout.getName());
                    XmlUtil2.putEncoded(discovery, "carrier", takeout.getCarrier());
                    XmlUtil2.putEncoded(discovery, "sdk-version", takeout.getLabel());
                    break;
                case (byte) 17:
                    CouponActionEvent con = e.getInfo();
                    event = new XmlElement("coupon-analytics-action-event", analytics);
                    // Coupon data, offer and loyalty card are each optional and are appended in
                    // that order; only the action is always written.
                    if (con.getCouponData() != null) {
                        DealInfo ko = con.getCouponData();
                        XmlElement steps = new XmlElement("coupon-data");
                        XmlUtil2.putEncoded(steps, "title", ko.getTitle());
                        XmlUtil2.putEncoded(steps, "description", ko.getDescription());
                        XmlUtil2.putEncoded(steps, "conditions", ko.getConditions());
                        XmlUtil2.putEncoded(steps, "id", ko.getId());
                        ResourceLoader.UploadPart.writeLong(steps, "expiration-date", ko.getEndDate());
                        ResourceLoader.UploadPart.writeLong(steps, "start-date", ko.getStartDate());
                        XmlUtil2.putEncoded(steps, "currency", ko.getCurrency());
                        ResourceLoader.UploadPart.writeLong(steps, "discount-type", ko.getDiscountType());
                        ConnectionFactory.writeDouble(steps, "buy-value", ko.getBuyValue());
                        ConnectionFactory.writeDouble(steps, "discount-value", ko.getDiscountValue());
                        ConnectionFactory.writeDouble(steps, "list-value", ko.getListValue());
                        XmlUtil2.putEncoded(steps, "coupon-code", ko.getCode());
                        XmlUtil2.putEncoded(steps, "deal-url", ko.getDealUrl());
                        event.addChild(steps);
                    }
                    if (con.getOffer() != null) {
                        event.addChild(RetailerStore.toXml(con.getOffer()));
                    }
                    if (con.getExtras() != null) {
                        PhoneContact clo = con.getExtras();
                        XmlElement program = new XmlElement("loyalty-program-card");
                        XmlUtil2.putEncoded(program, "loyalty-program-name", clo.getName());
                        XmlUtil2.putEncoded(program, "loyalty-program-number", clo.getNumber());
                        event.addChild(program);
                    }
                    XmlUtil2.putEncoded(event, "action", con.getAction());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new Analytics on every reply, with the events Vector as its entries, then copies
     * each optional section of analytics-config into it. A missing section leaves its setters
     * uncalled, so those values stay at whatever the new Analytics starts with.
     */
    @Override
    public final void onResponse(ServerRequest request, Node node) {
        this.eventConfig = new Analytics();
        this.eventConfig.setEntries(this.events);
        if (node.hasAttribute("result")) {
            ResourceLoader.UploadPart.readLong(node, "result");
        }
        // Without analytics-config, the new Analytics holds only the entries, and the delegate is
        // still notified.
        Node analyticsConf = XmlUtil.findChild(node, "analytics-config");
        if (analyticsConf != null) {
            this.eventConfig.setVersion((int) ResourceLoader.UploadPart.readLong(analyticsConf, "max-hold-time"));
            this.eventConfig.setFlags((int) ResourceLoader.UploadPart.readLong(analyticsConf, "max-data-age"));
            this.eventConfig.setMode((int) ResourceLoader.UploadPart.readLong(analyticsConf, "max-request-size"));
            Node goldConf = XmlUtil.findChild(analyticsConf, "gold-events-config");
            if (goldConf != null) {
                this.eventConfig.setPrimaryFlaggedCount((int) ResourceLoader.UploadPart.readLong(goldConf, "priority"));
                // The gold extra count is set only when its attribute is present; the other values
                // in this method are read without such a check.
                if (goldConf.hasAttribute("max-hold-time")) {
                    this.eventConfig.setExtraCount((int) ResourceLoader.UploadPart.readLong(goldConf, "max-hold-time"));
                }
                Enumeration eventTypes = goldConf.getChildrenNamed("event-type");
                // The enabled event set is reset and refilled from the event-type names only when
                // gold-events-config exists; without that section, this method does not touch it.
                AnalyticsEvents.resetEnabledEvents();
                while (eventTypes.hasMoreElements()) {
                    AnalyticsEvents.enableEvent(XmlUtil2.getTextOrEmpty((Node) eventTypes.nextElement(), "name"));
                }
            }
            Node poiConf = XmlUtil.findChild(analyticsConf, "poi-events-config");
            if (poiConf != null) {
                this.eventConfig.setPrimaryCount((int) ResourceLoader.UploadPart.readLong(poiConf, "priority"));
            }
            Node routeConf = XmlUtil.findChild(analyticsConf, "route-tracking-config");
            if (routeConf != null) {
                this.eventConfig.setSecondaryCount((int) ResourceLoader.UploadPart.readLong(routeConf, "priority"));
            }
            Node gpsConf = XmlUtil.findChild(analyticsConf, "gps-probes-config");
            if (gpsConf != null) {
                this.eventConfig.setTertiaryCount((int) ResourceLoader.UploadPart.readLong(gpsConf, "priority"));
                this.eventConfig.setGpsCount((int) ResourceLoader.UploadPart.readLong(gpsConf, "sample-rate"));
            }
            Node wifiConf = XmlUtil.findChild(analyticsConf, "wifi-probes-config");
            if (wifiConf != null) {
                this.eventConfig.setIncidentCount((int) ResourceLoader.UploadPart.readLong(wifiConf, "priority"));
                this.eventConfig.setPendingCount((int) ResourceLoader.UploadPart.readLong(wifiConf, "max-speed"));
                this.eventConfig.setErrorCount((int) ResourceLoader.UploadPart.readLong(wifiConf, "collection-interval"));
                this.eventConfig.setTrafficCount((int) ResourceLoader.UploadPart.readLong(wifiConf, "minimum-distance-delta"));
                this.eventConfig.setDropCount((int) ResourceLoader.UploadPart.readLong(wifiConf, "max-horizontal-uncertainty"));
            }
            Node feedConf = XmlUtil.findChild(analyticsConf, "feedback-config");
            if (feedConf != null) {
                this.eventConfig.setRouteCount((int) ResourceLoader.UploadPart.readLong(feedConf, "priority"));
            }
            Node appConf = XmlUtil.findChild(analyticsConf, "app-errors-config");
            if (appConf != null) {
                Node node2;
                this.eventConfig.setSearchCount((int) ResourceLoader.UploadPart.readLong(appConf, "priority"));
                // Each error-category child adds one tag built from its type text.
                Enumeration errorTypes = appConf.getChildrenNamed("error-category");
                while (errorTypes.hasMoreElements()) {
                    node2 = (Node) errorTypes.nextElement();
                    this.eventConfig.addTag(XmlUtil2.getTextOrEmpty(node2, "type"));
                }
            }
            Node navInvConf = XmlUtil.findChild(analyticsConf, "nav-invocation-config");
            if (navInvConf != null) {
                this.eventConfig.setEventCount((int) ResourceLoader.UploadPart.readLong(navInvConf, "priority"));
            }
            Node couponConf = XmlUtil.findChild(analyticsConf, "coupon-events-config");
            if (couponConf != null) {
                ResourceLoader.UploadPart.readLong(couponConf, "priority");
            }
            if (Config.smsDebug) {
                NbiEventLog.logGpsFixInternal(this.eventConfig);
            }
        }
        // In debug builds, every sent event is logged again with marker 3 once the reply has been
        // parsed.
        if (Config.smsDebug) {
            Vector events = this.events;
            int size = events.size();
            for (int i = 0; i < size; i++) {
                EventRecord e = (EventRecord) events.elementAt(i);
                TrafficLogger.logEvent(e.getId(), (int) e.getTimestamp(), (int) e.getSessionId(), e.getKind(), (byte) 3);
            }
        }
        // The delegate is called last, so eventConfig is already set when it runs.
        this.delegate.onResponse(request, node);
    }

    /**
     * Mode 1 writes only event-detail elements and returns. Every other mode writes the full
     * analytics events and, when any log flag is set, a request for analytics configuration.
     */
    @Override
    public final void addParams(XmlElement parent) {
        if (this.request.getMode() == 1) {
            Vector events = this.events;
            int size = events.size();
            // An empty event list is rejected only in mode 1; the other path simply writes no
            // events and may still add the config request.
            if (size == 0) {
                throw new IllegalArgumentException("Invalid input parameter, size=0");
            }
            for (int i = 0; i < size; i++) {
                // In this mode every stored event must be a UrlStreamConnection, or the cast fails.
                UrlStreamConnection e = (UrlStreamConnection) events.elementAt(i);
                // Each event-detail carries id and type. The phone child with its five parts
                // appears only when coordinates are present.
                XmlElement ed = new XmlElement("event-detail", parent);
                ed.setAttribute("id", e.getId());
                ed.setAttribute("type", e.getType());
                if (e.getCoordinates() != null) {
                    XmlElement pel = new XmlElement("phone", ed);
                    pel.setAttribute("kind", e.getCoordinates().getTypeName());
                    pel.setAttribute("country", e.getCoordinates().getCountryCode());
                    pel.setAttribute("area", e.getCoordinates().getAreaCode());
                    pel.setAttribute("number", e.getCoordinates().getNumber());
                    pel.setAttribute("ext", e.getCoordinates().getExtension());
                }
            }
            return;
        }
        addEvents(parent);
        // The want-analytics-config block is added only when at least one of the six request flags
        // is set. Inside it, each flag adds one category: position gives gold, speed gives poi,
        // heading gives route-tracking, signal gives gps-probes, wifi gives feedback and
        // satellites gives app-errors.
        if ((this.request.isLogPosition() || this.request.isLogSignal() || this.request.isLogHeading() || this.request.isLogSpeed() || this.request.isLogWifi() || this.request.isLogSatellites())) {
            XmlElement wcf = new XmlElement("want-analytics-config", parent);
            XmlElement wdcc = new XmlElement("event-categories", wcf);
            if (this.request.isLogPosition()) {
                XmlElement goldEvents = new XmlElement("gold-category");
                wdcc.addChild(goldEvents);
                if (NbContext.getInstance().getRetryCount() > 5) {
                    goldEvents.addChild(new XmlElement("want-max-hold-time"));
                }
            }
            if (this.request.isLogSpeed()) {
                wdcc.addChild(new XmlElement("poi-category"));
            }
            if (this.request.isLogHeading()) {
                wdcc.addChild(new XmlElement("route-tracking-category"));
            }
            if (this.request.isLogSignal()) {
                wdcc.addChild(new XmlElement("gps-probes-category"));
            }
            // The wifi-probes category depends on context feature 25 rather than on a request
            // flag, but it is still added only inside the block above.
            if (NbContext.getInstance().isEnabled(25)) {
                wdcc.addChild(new XmlElement("wifi-probes-category"));
            }
            if (this.request.isLogWifi()) {
                wdcc.addChild(new XmlElement("feedback-category"));
            }
            if (this.request.isLogSatellites()) {
                wdcc.addChild(new XmlElement("app-errors-category"));
            }
            // The nav-invocation and coupons categories follow static EventRecorder switches
            // rather than the request's own flags.
            if (EventRecorder.isFeature36Enabled()) {
                wdcc.addChild(new XmlElement("nav-invocation-category"));
            }
            if (EventRecorder.isFeature37Enabled()) {
                wdcc.addChild(new XmlElement("coupons-category"));
            }
        }
    }

    /**
     * Returns null until the first reply has been parsed.
     */
    protected final Analytics getConfig() {
        return this.eventConfig;
    }

    /**
     * Every mode of this request uses the same type name.
     */
    @Override
    protected final String getType() {
        return "analytics-events";
    }
}
