/*
 * Fills the XML element of a route request from a LocationRequest3 and a NavConfig. doDispatch
 * first stores the request, the config and the request's SettingsStore in fields, then writes
 * either a recreate-route element or origin and destination places, then cache contents, known map
 * tiles, the listener node and a long run of want-* flags chosen by SettingsStore keys and config
 * modes. It ends with the command-set version, language, an optional recalc element and an
 * analytics transition on retries, and then calls clearRetry(false).
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class RouteRequestBuilder extends Dispatcher
{
	/**
	 * Builds an element with the caller's name; "sa" and "str" children appear only for a non-null
	 * address and street, while the "point" child with lat and lon is always present.
	 */
	private static XmlElement createPlaceElement(String name, Location2 place)
	{
		XmlElement elem0 = new XmlElement(name);
		String text = place.getAddress();
		
		if (text != null)
			XmlUtil2.putEncoded(elem0, "sa", text);

		text = place.getStreet();
		
		if (text != null)
			XmlUtil2.putEncoded(elem0, "str", text);
		
		XmlElement elem1 = new XmlElement("point");
		ConnectionFactory.writeDouble(elem1, "lat", place.getLatitude());
		ConnectionFactory.writeDouble(elem1, "lon", place.getLongitude());
		elem0.addChild(elem1);
		
		return elem0;
	}
	
	private static void addAvoidances(XmlElement element, LocationRequest3 request)
	{
		Object object = null;
		if(object != null)
		{
			Vector points = ((DefaultLocation)object).getPoints();
			
			if(points == null || points.size() <= 0)
				return;
			
			int size = points.size();
			for(int i = 0; i < size; i++)
			{
				UrlStreamConnection connection = (UrlStreamConnection)points.elementAt(i);
				if(connection.getDistance() < 0 && connection.getLength() < 0)
					continue;
				
				XmlElement elem = new XmlElement("detour-avoid");
				if(connection.getDistance() >= 0)
					ConnectionFactory.writeDouble(elem,"start", connection.getDistance());
				if(connection.getLength() >= 0)
					ConnectionFactory.writeDouble(elem,"length", connection.getLength());
				
				if(connection.getRoadName() != null && connection.getRoadName().length() > 0)
					elem.setAttribute("label", connection.getRoadName());
				
				if(connection.isDirty())
					elem.addChild(new XmlElement("want-historical-traffic"));
				if(connection.isValid())
					elem.addChild(new XmlElement("want-realtime-traffic"));
				
				elem.setAttributeBytes("route-id", connection.getRouteID());
				element.addChild(elem);
			}
		}
	}

	private void addTrafficRequests(XmlElement element)
	{
		LocationRequest3 request = this.route;
		if(element == null)
			return;
		
		Object object = null;
		if(object == null)
			return;
		
		Vector points = ((DefaultLocation)object).getPoints();
		if(points == null)
			return;
		
		int size = points.size();
		for(int i = 0; i < size; i++)
		{
			UrlStreamConnection connection = (UrlStreamConnection)points.elementAt(i);
			if(connection.isDirty())
				element.addChild(new XmlElement("want-historical-traffic"));
			if(connection.isValid())
				element.addChild(new XmlElement("want-realtime-traffic"));
		}
	}

	/**
	 * These fields hold the current call's inputs; they are overwritten at the start of every
	 * doDispatch and read by its later steps and by addTrafficRequests.
	 */
	private NavConfig options;
	private LocationRequest3 route;
	private SettingsStore features;
	
	@Override
	protected final void doDispatch(LocationRequest3 request, XmlElement element, NavConfig options)
	{
		this.route = request;
		this.options = options;
		features = this.route.getOptions();
		
		// Recreating a stored route needs state 0, stored route data and KEY_18, and that path
		// writes only the route id, with no origin or destination. Because the recalc block below
		// needs missing data or a nonzero state, a request that takes this path never also gets a
		// recalc element.
		if (this.route.getState() == 0 && this.route.getData() != null && this.route.getOptions().isSet(SettingsStore.KEY_18))
		{
			XmlElement elem3 = new XmlElement("recreate-route", element);
			elem3.setAttributeBytes("route-id", this.route.getData());
			
		} else
		{
			request = this.route;
			
			if(null != null && ((UrlStreamConnection)null).getSegments().size() > 0)
			{
				if(Config.smsDebug)
				{
					if(((UrlStreamConnection)null).getStartPoint() != null)
						TrafficLogger.logGpsFix(((UrlStreamConnection)null).getStartPoint());
					
					if(((UrlStreamConnection)null).getEndPoint() != null)
						TrafficLogger.logGpsFix(((UrlStreamConnection)null).getEndPoint());
				}
				
				Vector vector = ((UrlStreamConnection)null).getSegments();
				XmlElement elem1 = new XmlElement("origin", element);
				for(Enumeration enumeration = vector.elements(); enumeration.hasMoreElements(); elem1.addChild(RequestListenerAdapter.buildGpsRecord((Location3)enumeration.nextElement())));
				
			} else
			if(this.route.getPrimary() != null)
			{
				// Origin is written only when the request has a primary place.
				element.addChild(createPlaceElement("origin", this.route.getPrimary().getLocation()));
			}
			
			// Destination is always written, so getSecondary() must not return null here.
			element.addChild(createPlaceElement("destination", this.route.getSecondary().getLocation()));
		}
		
		// cache-contents is always added, even when empty; KEY_1 adds eight fixed items named NIM0
		// to NIM7.
		XmlElement elem2 = new XmlElement("cache-contents", element);
		if (features.isSet(SettingsStore.KEY_1))
		{
			for (int ii = 0; ii < 8; ii++)
				new XmlElement("cache-item", elem2).setAttribute("name", (new StringBuffer()).append("NIM").append(ii).toString());
		}
		
		// A request with a source route also lists every name returned by
		// RouteResponse.getFileNames.
		if (this.route.getSource() != null)
		{
			Enumeration enumeration1 = RouteResponse.getFileNames();
			
			while(enumeration1.hasMoreElements())
				(new XmlElement("cache-item", elem2)).setAttribute("name", (String)enumeration1.nextElement());
		}
		
		// Tile descriptors need a TileCache3 from the context and KEY_2; map-cache-contents is
		// created only once a key exists, so no empty element is sent. Every tile shares tz from
		// the config's queue limit and the fixed priority and scale constants, and only tx and ty
		// vary.
		TileCache3 memCache = ((TileCache3)((NbContext.getInstance()).getNullValue()));
		if (memCache != null && features.isSet(SettingsStore.KEY_2))
		{
			Enumeration enumer = memCache.getTiles().keys();
			
			if (enumer.hasMoreElements())
			{
				XmlElement elem4 = new XmlElement("map-cache-contents", element);
				while (enumer.hasMoreElements())
				{
					MapPoint3D mapPoint = (MapPoint3D)memCache.getTiles().get(enumer.nextElement());
					int ix = mapPoint.coordX;
					int iy = mapPoint.coordY;
					int iMinPriority = PriorityConstants.MIN_PRIORITY;
					int iMaxPriority = PriorityConstants.MAX_PRIORITY;
					double angleScale = PriorityConstants.angleScale;
					XmlElement xmlTile = new XmlElement("vector-tile-descriptor");
					LocationResult.writeInt(xmlTile, "tx", ix);
					LocationResult.writeInt(xmlTile, "ty", iy);
					LocationResult.writeInt(xmlTile, "tz", this.options.getQueueLimit());
					LocationResult.writeInt(xmlTile, "min-priority", iMinPriority);
					LocationResult.writeInt(xmlTile, "max-priority", iMaxPriority);
					Logger.putFloat(xmlTile, "min-scale", (float)angleScale);
					elem4.addChild(xmlTile);
				}
			}
		}
		
		// Always added; getListener() must not return null.
		element.addChild(this.route.getListener().toXmlNode());
		
		// Speed cameras are asked for only in legacy mode, when the config is not configured and
		// the listener's extra flags equal exactly 1.
		if (!this.options.isConfigured() && this.options.isLegacyMode() && 
			this.route.getListener().getExtraFlags() == 1)
		{
				element.addChild(new XmlElement("want-speed-cameras"));
		}
		
		if (this.options.isKilometers())
		{
			
			// Pronunciation style comes from the listener label and is written whenever
			// isKilometers is true.
			XmlUtil2.putEncoded(element,"pronun-style", this.route.getListener().getLabel());
			// max-pronun-files is 3 for an enabled route and 0 otherwise, and is written only when
			// not configured, the route is incomplete, the context is not in fallback and KEY_18
			// is set.
			if (!this.options.isConfigured() && !this.route.isComplete() && 
					!(NbContext.getInstance()).isFallback() && 
					this.route.getOptions().isSet(SettingsStore.KEY_18))
			{
				if (this.route.isEnabled())
					ResourceLoader.UploadPart.writeLong(element, "max-pronun-files", 3L);
				else
					ResourceLoader.UploadPart.writeLong(element, "max-pronun-files", 0L);
			}
		}
		
		LocationRequest3 request3 = this.route;
		
		if (features.isSet(SettingsStore.KEY_4))
			element.addChild(new XmlElement("want-origin-location"));
		
		if (features.isSet(SettingsStore.KEY_5))
			element.addChild(new XmlElement("want-destination-location"));
		
		if (features.isSet(SettingsStore.KEY_17))
			element.addChild(new XmlElement("disable-navigation"));
		
		addAvoidances(element, request3);
		if (features.isSet(SettingsStore.KEY_7))
			element.addChild(new XmlElement("want-route-polyline"));
		
		// Cross streets and the route map are requested only when the config is not configured;
		// the route map also needs offline-only mode and KEY_2, and its angle is truncated to an
		// int.
		if (!options.isConfigured())
		{
			if (features.isSet(SettingsStore.KEY_3))
				element.addChild(new XmlElement("want-cross-streets"));
			
			if (options.isOfflineOnly() && features.isSet(SettingsStore.KEY_2))
			{
				XmlElement elem5 = new XmlElement("want-route-map");
				ResourceLoader.UploadPart.writeLong(elem5, "distance-of-view", options.getBufferSize());
				ResourceLoader.UploadPart.writeLong(elem5, "angle-of-view", (int)options.getAngle());
				ResourceLoader.UploadPart.writeLong(elem5, "min-time", options.getDefaultOffset());
				ResourceLoader.UploadPart.writeLong(elem5, "passes", options.getThreadCount());
				ResourceLoader.UploadPart.writeLong(elem5, "tz", options.getQueueLimit());
				ResourceLoader.UploadPart.writeLong(elem5, "max-tiles", options.getCacheSize());
				element.addChild(elem5);
			}
		}
		
		if (!options.isConfigured() && features.isSet(SettingsStore.KEY_8))
		{
			short unitCode = options.getUnitCode();
			
			// Unit code 1 falls through into case 0, so it yields realtime and historical traffic
			// plus both speed elements, while code 0 yields only the speed elements; other codes
			// add none of these. The notification is added for 0 and 1 unless KEY_17 disables
			// navigation.
			switch(unitCode)
			{
			case 1:
				element.addChild(new XmlElement("want-realtime-traffic"));				
				element.addChild(new XmlElement("want-historical-traffic"));
				
			case 0:
				element.addChild(new XmlElement("want-realtime-speed"));
				element.addChild(new XmlElement("want-historical-speed"));
				
				if (!features.isSet(SettingsStore.KEY_17))
					element.addChild(new XmlElement("want-traffic-notification"));
				break;
			}
			
			// Called for every unit code except 1, including codes with no case above.
			if (unitCode != 1)
				addTrafficRequests(element);
		}
		
		if (features.isSet(SettingsStore.KEY_1))
			element.addChild(new XmlElement("want-toward-roadinfo"));
		
		// Ferry maneuvers are forced on whenever the config is configured, regardless of KEY_9.
		if (features.isSet(SettingsStore.KEY_9) || options.isConfigured())
			element.addChild(new XmlElement("want-ferry-maneuvers"));
		
		if (features.isSet(SettingsStore.KEY_10))
			element.addChild(new XmlElement("want-tunnel-maneuvers"));
		
		if (features.isSet(SettingsStore.KEY_11))
			element.addChild(new XmlElement("want-bridge-maneuvers"));
		
		if (features.isSet(SettingsStore.KEY_12))
			element.addChild(new XmlElement("want-unpaved-info"));
		
		if (features.isSet(SettingsStore.KEY_13))
			element.addChild(new XmlElement("want-country-info"));
		
		if (features.isSet(SettingsStore.KEY_14))
			element.addChild(new XmlElement("want-enter-country-maneuvers"));
		
		if (features.isSet(SettingsStore.KEY_15))
			element.addChild(new XmlElement("want-enter-roundabout-maneuvers"));
		
		if (features.isSet(SettingsStore.KEY_16))
			element.addChild(new XmlElement("want-route-extents"));
		
		if (features.isSet(SettingsStore.KEY_22))
			element.addChild(new XmlElement("want-realistic-road-signs"));
		
		if (features.isSet(SettingsStore.KEY_20))
			element.addChild(new XmlElement("want-city-models"));
		
		if (features.isSet(SettingsStore.KEY_21))
			element.addChild(new XmlElement("want-junction-models"));
		
		LocationRequest3 request4 = this.route;
		// Maneuvers, as slice 0 to 2, are requested only outside fallback, for an enabled route
		// with KEY_18 and a state other than 8.
		if (!(NbContext.getInstance()).isFallback() && request4.isEnabled() && 
			request4.getOptions().isSet(SettingsStore.KEY_18) &&
				request4.getState() != 8)
		{
			XmlElement xmlElement = new XmlElement("want-maneuvers", element);
			XmlElement xmlElement1 = new XmlElement("sliceres", xmlElement);
			LocationResult.writeInt(xmlElement1, "start", 0);
			LocationResult.writeInt(xmlElement1, "end", 2);
		}
		// Written on every path, from the request options' min level.
		ResourceLoader.UploadPart.writeLong(element, "command-set-version", this.route.getOptions().getMinLevel());
		
		String lang = this.route.getLanguage();
		if (lang != null && !lang.equals(""))
			XmlUtil2.putEncoded(element, "language", lang);

		// Entered only when a source is present, and then when there is no route data or the
		// state is nonzero.
		if (this.route.getSource() != null && (this.route.getData() == null || this.route.getState() != 0))
		{
			byte[] data;
			int state;

			state = this.route.getState();
			// The route id comes from the source route, not from the request's own data.
			data = this.route.getSource().getRouteID();

			/* states 1 and 2 send no recalc */
			if (null != data && state != 1 && state != 2)
			{
				XmlElement elem = new XmlElement("recalc", element);
				elem.setAttributeBytes("route-id", data);
				elem.setAttribute("why", MemCache.describeReason(state));
			}
		}

		// Analytics are recorded only when setting 14 is enabled and the request is marked as a
		// retry.
		if (NbContext.getInstance().getSettings().isEnabled(14) 
				&& route.isRetry())
		{
			PoiRecord oldPOI = new PoiRecord();
			Object searchResult = null;
			if (searchResult != null)
			{
				PointOfInterest poi;
				GridPoint searchInfo;
				oldPOI.setVisible(true);
				searchInfo = (GridPoint)((RouteSearchResult)searchResult).getSearchInfo();
				if (searchInfo != null)
				{
					oldPOI.setKind(searchInfo.getX());
					oldPOI.setId(String.valueOf(searchInfo.getY()));
					oldPOI.setIndex(searchInfo.getY());
				}

				poi = ((RouteSearchResult)searchResult).getMatch();

				if (poi != null)
				{
					oldPOI.setEnhancedPOI(poi.isEnhancedPOI());
					oldPOI.setPrimaryBlock(poi.getBusinessInfo());
					oldPOI.setFlagged(poi.isOpen());
					oldPOI.setId(poi.getID());
					oldPOI.setSecondaryBlock(poi.getDetails());
				}
				
				oldPOI.setLabel(null);
			}

			// The reason is "init" when there is no source route, otherwise the described state.
			String reason = route.getSource() == null ? "init" :
				MemCache.describeReason(route.getState());
			AnalyticsEvents.recordTransition(new PoiRecord(), oldPOI, reason);
		}
		
		// Runs on every path, so the next dispatch of this request records no transition unless
		// the retry flag is set again.
		route.clearRetry(false); /* Weed out the retry-flag */
	}
}
