/*
 * Request of type "maptile-source". addParams optionally adds screen size, language and a
 * maps-mode element to the request, then hands every source already in MapSourceStore to the
 * TileSourceManager. onResponse builds one MapStyle from each url-args-template of each
 * maptile-source in the reply and passes it to that same manager. The manager is both the listener
 * for lifecycle events and the sink for sources.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;

public final class MapTileSourceHandler extends BaseNetworkRequest {

	public MapTileSourceHandler(TileSourceManager parameter1) {
		super();
		delegate = null;
		sourceSink = null;
		// The same object fills both roles, as listener and as the sink that receives sources.
		delegate = parameter1;
		sourceSink = parameter1;
	}

	@Override
	protected final String getType() {
		return "maptile-source";
	}

	@Override
	public final void addParams(XmlElement requestElement) {
		if (Config.smsDebug)
			NbiEventLog.logDtsRequestEvent();
		// Screen size, resolution, language and the maps-mode element are added only when feature
		// 23 is on.
		if (NbContext.getInstance().isEnabled(23) == true) {
			ResourceLoader.UploadPart.writeLong(requestElement, "screen-width", NbContext.getInstance().readIntSetting(28));
			ResourceLoader.UploadPart.writeLong(requestElement, "screen-height", NbContext.getInstance().readIntSetting(29));
			ResourceLoader.UploadPart.writeLong(requestElement, "screen-resolution", NbContext.getInstance().readIntSetting(30));
			AppContext nbContextSettings = NbContext.getInstance().getSettings();
			// Falls back to "en-US" when the context has no settings object.
			String language = nbContextSettings != null ? nbContextSettings.getOption(31) : "en-US";
			requestElement.setAttribute("language", language);
			String serviceString;
			// Feature 38 chooses "want-shared-maps" over "want-extended-maps"; the same flag makes
			// onResponse require a tile-store-template.
			if (NbContext.getInstance().isEnabled(38)) {
				serviceString = "want-shared-maps";
				requestElement.addChild(new XmlElement(serviceString));
			} else {
				serviceString = "want-extended-maps";
				requestElement.addChild(new XmlElement(serviceString));
			}
		}
		MapStyle base_source = MapSourceStore.getInstance().getSource("base_map");
		MapStyle traffic_source = MapSourceStore.getInstance().getSource("traffic");
		MapStyle route_source = MapSourceStore.getInstance().getSource("route");
		MapStyle satellite_source = MapSourceStore.getInstance().getSource("satellite");
		MapStyle hybrid_source = MapSourceStore.getInstance().getSource("hybrid");
		// Stores sources in the order base, traffic, route, satellite, hybrid, skipping any type
		// that was never loaded or set.
		addTileSource(base_source);
		addTileSource(traffic_source);
		addTileSource(route_source);
		addTileSource(satellite_source);
		addTileSource(hybrid_source);
	}

	@Override
	public final void onChildComplete(ServerRequest serverRequest) {
		super.onChildComplete(serverRequest);
		delegate.onChildComplete(serverRequest);
	}

	@Override
	public final void onChildFinished(ServerRequest serverRequest) {
		super.onChildFinished(serverRequest);
		delegate.onChildFinished(serverRequest);
	}

	@Override
	public final void onResponse(ServerRequest serverRequest, Node node) {
		int cache_id = 0;
		Enumeration maptile_source_enum;
		// Each maptile-source may carry several url-args-template children, and each one yields
		// its own MapStyle whose URL is the source url followed by the template.
		for (maptile_source_enum = node.getChildrenNamed("maptile-source"); maptile_source_enum.hasMoreElements();) {
			Node maptile_source_node = (Node)maptile_source_enum.nextElement();
			Node internal_node = XmlUtil.findChild(maptile_source_node, "internal-source");
			boolean isInternalSource = (internal_node != null ? true : false);
			Node url_node = XmlUtil.findChild(maptile_source_node, "url");
			// Without a url element the base is "", so each full URL is just its template.
			String b2 = "";
			if (url_node != null) {
				b2 = XmlUtil2.getTextOrEmpty(url_node, "value");
			}
			// "gen" and "projection" come from the source element and are shared by all of its
			// templates.
			String type = XmlUtil2.getTextOrEmpty(maptile_source_node, "gen");
			String provider = XmlUtil2.getTextOrEmpty(maptile_source_node, "projection");
			// The host part of the url is computed but not used.
			String url = b2;
			int startIndex = url.indexOf("//");
			if (startIndex != -1) {
				int offsets = "//".length();
				startIndex += offsets;
				url = url.substring(startIndex);
			}
			int separatorIndex = url.indexOf(':');
			if (separatorIndex != -1) {
				url.substring(0, separatorIndex);
			}
			Enumeration urlNodeEnum;
			for (urlNodeEnum = maptile_source_node.getChildrenNamed("url-args-template"); urlNodeEnum.hasMoreElements();) {
				Node tile_url_node = (Node)urlNodeEnum.nextElement();
				String tile_url = XmlUtil2.getText(tile_url_node, "template");
				// For example, a base "A/" and a template "x" give the full URL "A/x".
				String full_tile_url = (new StringBuffer()).append(b2).append(tile_url).toString();
				// Each attribute that is missing stays at 0, and cache_id is reset for every
				// template.
				int minZoom = 0;
				int maxZoom = 0;
				cache_id = 0;
				int tile_size = 0;
				if (tile_url_node.hasAttribute("min-zoom")) {
					minZoom = (int)ResourceLoader.UploadPart.readLong(tile_url_node, "min-zoom");
				}
				if (tile_url_node.hasAttribute("max-zoom")) {
					maxZoom = (int)ResourceLoader.UploadPart.readLong(tile_url_node, "max-zoom");
				}
				if (tile_url_node.hasAttribute("cache-id")) {
					cache_id = (int)ResourceLoader.UploadPart.readLong(tile_url_node, "cache-id");
				}
				if (tile_url_node.hasAttribute("tile-size")) {
					tile_size = (int)ResourceLoader.UploadPart.readLong(tile_url_node, "tile-size");
				}
				String tile_store_url = "";
				if (NbContext.getInstance().isEnabled(38)) {
					if (tile_url_node.hasAttribute("tile-store-template")) {
						tile_store_url = XmlUtil2.getText(tile_url_node, "tile-store-template");
					} else {
						// A missing tile-store-template ends processing of the whole reply, but
						// sources stored from earlier templates stay stored.
						onChildFailure(serverRequest, new NBException(4003, "Server reply doesn't contain /'tile-store-template/' element."));
						return;
					}
				}
				String type0 = XmlUtil2.getText(tile_url_node, "type");
				String gen2 = "";
				MapStyle tileSource2;
				// The tenth and eleventh constructor arguments are always empty strings here.
				tileSource2 = new MapStyle(type0, full_tile_url, tile_store_url, type, provider, isInternalSource, minZoom, maxZoom, cache_id, gen2, "", tile_size);
				// The listener receives the whole reply node once per template, before that
				// template's source is stored.
				delegate.onResponse(this, node);
				sourceSink.storeSource(tileSource2);
			}
		}
	}

	@Override
	public final void onChildProgress(ServerRequest serverRequest, int i) {
		super.onChildProgress(serverRequest, i);
		delegate.onChildProgress(serverRequest, i);
	}

	@Override
	public final void onChildFailure(ServerRequest serverRequest, NBException nbexception) {
		super.onChildFailure(serverRequest, nbexception);
		delegate.onChildFailure(serverRequest, nbexception);
	}

	/**
	 * Null sources are ignored.
	 */
	private void addTileSource(MapStyle tileSource) {
		if (tileSource != null) {
			sourceSink.storeSource(tileSource);
		}
	}

	private RequestListener3 delegate;
	private TileSourceManager sourceSink;
}
