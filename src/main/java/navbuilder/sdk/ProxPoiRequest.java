/*
 * Builds the XML body of a proximity POI search of type "proxpoi" from a SearchRequest2 and relays
 * the server's replies to a RequestListener3. addParams turns the search parameters into child
 * elements and attributes of the root node: position, box, iteration command, filters, scheme, a
 * route corridor or route reference, language, premium placement and several flag elements.
 * onResponse runs before the listener sees a reply. It stores any returned search cookie in a
 * static field shared by every instance, may record an analytics event, and turns a proxpoi-error
 * child into a failure. Each child callback runs the superclass handling first, then forwards to
 * the listener.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Vector;

public class ProxPoiRequest extends BaseNetworkRequest {

	protected ProxPoiRequest (SearchRequest2 searchParams, RequestListener3 listener) {
		this.listener = listener;
		this.searchParams = searchParams;
	}

	/**
	 * Shared by all instances: the latest search-cookie from any reply, written into later
	 * requests unless isSortAscending() is set.
	 */
	private static ResourceEntry searchCookie = null;
	protected SearchRequest2 searchParams;

	private RequestListener3 listener;
	/**
	 * Set from AnalyticsEvents.recordEvent in onResponse; stays 0 when no event was recorded.
	 */
	private int eventIndex; 

	@Override
	public final void addParams (XmlElement rootNode) {
		GeoLocation position = searchParams.getPosition();
		rootNode.addChild(LocationRequest3.toXml(position));
		// A directed element is added only when getAccuracy2() is 2 and the route type is not 2,
		// the corridor case handled further down.
		if (position.getAccuracy2() == 2) {
			if(searchParams.getRouteType() != 2) {
				rootNode.addChild(new XmlElement("directed"));
			}
		}

		// The box needs both corners; if either is missing, no box is sent.
		if (searchParams.getStartPosition() != null && searchParams.getEndPosition() != null) {
			XmlElement elem = new XmlElement("box");
			rootNode.addChild(elem);
			elem.addChild(GeoPoint.toElement(searchParams.getStartPosition()));
			elem.addChild(GeoPoint.toElement(searchParams.getEndPosition()));
		}
		
		XmlElement iterElem = new XmlElement("iter-command");
		rootNode.addChild(iterElem);
		iterElem.setAttributeBytes("state", (byte[]) searchParams.getState());
		// Search style 2 asks for the next page and 3 for the previous one; any other value sends
		// start, paired with the state bytes set just above.
		String command = "start";
		if (searchParams.getSearchStyle() == 2) {
			command = "next";
		} else if (searchParams.getSearchStyle() == 3) {
			command = "prev";
		}
		XmlUtil2.putEncoded(iterElem, "command", command);
		LocationResult.writeInt(iterElem, "number", searchParams.getMaxResults());
		
		// add constraints
		if (searchParams.getParams() != null) {			
			rootNode.addChild(FilterXml.buildSearchFilterXml(searchParams.getParams()));
			
		}

		XmlUtil2.putEncoded(rootNode, "scheme", searchParams.getScheme());

		// A route id picks one of two forms. Route type 2 sends a route-corridor child with
		// distance and optional width. Any other type sets route-id on the root and names a
		// maneuver when the page index is not -1.
		byte[] routeId = searchParams.getRouteID();
		if (routeId != null) {
			if(searchParams.getRouteType() == 2) {
				XmlElement corridorNode = new XmlElement("route-corridor", rootNode);
				corridorNode.setAttributeBytes("route-id", routeId);
				ResourceLoader.UploadPart.writeLong(corridorNode, "distance", searchParams.getRadius());
				// A width of 0 is not written to the corridor.
				if (searchParams.getWidth() != 0) {
					ResourceLoader.UploadPart.writeLong(corridorNode, "width", searchParams.getWidth());
				}
                
                if(Config.smsDebug){
                    Vector categories = new Vector();
                    // No filter parameters means no categories to log.
                    int filtercount = searchParams.getParams() != null ? searchParams.getParams().getFilterCount() : 0;
                    // Only filters whose key is "category" are collected for the debug log.
                    for (int i = 0; i < filtercount; i++) {
                        KeyValuePair pair = searchParams.getParams().getFilter(i);
                        if (pair.getKey().equals("category"))
                            categories.addElement(pair.getValue());
                    }
                    
                    NbiEventLog.logPOISearchAlongRoute( searchParams.getPosition().getLatitude(),
                            searchParams.getPosition().getLongitude(),
                            searchParams.getRadius(),
                            searchParams.getWidth(),
                            "",
                            searchParams.getScheme(),
                            searchParams.getMaxResults(),
                            categories);
                }
			} else {
				rootNode.setAttributeBytes("route-id", routeId);
				if (searchParams.getPageIndex() != -1) {
					LocationResult.writeInt(rootNode, "maneuver", searchParams.getPageIndex());
				}
			}
		}

		if (searchParams.getLanguage() != null) {
			XmlUtil2.putEncoded(rootNode, "language", searchParams.getLanguage());			
		}
		
		// isDirty() adds a want-premium-placement element holding the filters as key/value pairs.
		// It adds an image size only when a format is set and both offset (written as width) and
		// limit (written as height) are positive.
		if(searchParams.isDirty()) {
			XmlElement plac = new XmlElement( "want-premium-placement", rootNode);
			if(searchParams.getFilters() != null && searchParams.getFilters().size() > 0) {
				Vector pairs = searchParams.getFilters();
				for (int i = 0; i < pairs.size(); i++) {
					KeyValuePair pair = (KeyValuePair)pairs.elementAt(i);					
					plac.addChild(FilterXml.buildPairXml(pair));
				}
			}
			if (searchParams.getFormat() != null && searchParams.getOffset() > 0 && searchParams.getLimit() > 0) {
				XmlElement elem = new XmlElement("image", plac);
				XmlUtil2.putEncoded(elem, "format", searchParams.getFormat());
				LocationResult.writeInt(elem, "width", searchParams.getOffset());
				LocationResult.writeInt(elem, "height", searchParams.getLimit());
			}
		}
		
		// Each flag below adds one empty element to the root.
		if (searchParams.isAvoidTolls()) {
			rootNode.addChild(new XmlElement("want-enhanced-pois"));
		}
		if(searchParams.enabled){
			rootNode.addChild(new XmlElement("want-non-proximity-pois"));
		}
		if (searchParams.isAvoidHighways()) {
			rootNode.addChild(new XmlElement("want-formatted"));
		}
		if (searchParams.isCompact()) {
			rootNode.addChild(new XmlElement("want-spelling-suggestions"));
		}
		if (searchParams.isReverse()) {
			rootNode.addChild(new XmlElement("want-extended-details"));
		}
		
		if (searchCookie != null && !searchParams.isSortAscending()) {
			Poi.writeProvider(rootNode, searchCookie, "search-cookie");
		}		
	}
	
    @Override
    public final void onChildComplete (ServerRequest childRequest) {
		// The superclass handling runs before the listener is told; the other child callbacks keep
		// the same order.
		super.onChildComplete(childRequest);
		listener.onChildComplete(childRequest);
	}

    @Override
    public final void onChildFinished (ServerRequest childRequest) {
        super.onChildFinished(childRequest);
		listener.onChildFinished(childRequest);
    }

    @Override
    public final void onChildProgress (ServerRequest childRequest, int progress) {
		super.onChildProgress(childRequest, progress);
		listener.onChildProgress(childRequest, progress);
	}

	@Override
	public final void onChildFailure (ServerRequest childRequest, NBException cause) {
		super.onChildFailure (childRequest, cause);
		listener.onChildFailure(childRequest, cause);
	}

	@Override
	public final void onResponse(ServerRequest childRequest, Node childReply) {
		// A reply with a search cookie replaces the stored one; a reply without one keeps the
		// previous cookie.
		ResourceEntry cookie = Poi.parseProvider(childReply, "search-cookie");
		if(cookie != null){
			searchCookie = cookie;
		}
        // With setting 14 enabled and route type 0, the reply's search-event-cookie is stored
        // through setBounds before recordEvent is called with the same parameters.
        if(NbContext.getInstance().getSettings().isEnabled(14) && 
                searchParams.getRouteType() == 0) {
            searchParams.setBounds(Poi.parseProvider(childReply, "search-event-cookie"));
            eventIndex =  AnalyticsEvents.recordEvent(searchParams);
        }
		// An error child reaches the listener through onChildFailure, with the code read from the
		// error node, instead of through onResponse.
		Node error = XmlUtil.findChild(childReply, "proxpoi-error");
		if (error != null) {
			onChildFailure(childRequest, new NBException((int)ResourceLoader.UploadPart.readLong(error, "code")));
		} else {
			listener.onResponse(childRequest, childReply);
		}
	}

	@Override
	protected final String getType () {
		return "proxpoi";
	}

	public final int getEventIndex(){
        return eventIndex;
    }

}
