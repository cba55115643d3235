/*
 * Tile layer that draws a route. setRoutes stores the route id, colour and bounding boxes and
 * clears the tile lists. updateBounds turns the primary route's latitude and longitude box into a
 * pixel rectangle at the current zoom. loadTiles gets the tile list from the requester, gives each
 * tile outside that rectangle an empty packet and queues fetches for the others. Every request
 * carries the route id and colour, and draw does nothing while the layer is hidden.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.jalnetec.nb.NBException;
import com.alvatec.common.NBIContext;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

public final class RouteOverlay extends TileLayer {
	/**
	 * Id of the primary route, sent with every tile request; null when there is no primary route.
	 */
	private byte[] routeId;
	/**
	 * Colour string with the suffix "19" appended; passed to each request as its route cache id.
	 */
	private String routeColor;
	private BoundingBox routeBounds;
	private BoundingBox altRouteBounds;
	/**
	 * Zoom level at which boundsRect was last computed; reset to 0 so the next updateBounds
	 * recomputes, unless the zoom itself is 0.
	 */
	private int lastZoomLevel;
	/**
	 * Pixel rectangle of the primary route that tiles are tested against.
	 */
	private final Rectangle boundsRect;

	protected RouteOverlay(NBIContext nbiContext, String mapType,
			TileLayer parent, RouteOptions2 options) {
		super(nbiContext, mapType, parent, options);
		this.boundsRect = new Rectangle();
		this.lastZoomLevel = 0;
	}

	@Override
	public final void draw(Canvas canvas, Rectangle rect, boolean antiAliasing) {
		if (isVisible()) {
			super.draw(canvas, rect, antiAliasing);
		}
	}

	public final void setRoutes(ManeuverList primaryRoute,
			ManeuverList secondaryRoute, String clrPrimary, String clrSecondary) {
		// Everything is cleared first, so null routes leave the overlay with no route and empty
		// bounds.
		this.routeId = null;
		this.routeColor = "";
		this.routeBounds = null;
		this.altRouteBounds = null;

		imageTiles.removeAllElements();
		pendingTiles.removeAllElements();

		this.boundsRect.set(0, 0, 0, 0);
		lastZoomLevel = 0;

		if (primaryRoute != null) {
			this.routeId = primaryRoute.getRouteID();
			this.routeBounds = primaryRoute.routeBoundingBox();
			new String(this.routeId);
			// A null colour gives "80008019"; otherwise "19" is appended, so "FF0000" becomes
			// "FF000019".
			this.routeColor = (clrPrimary == null ? "80008019" : clrPrimary
					+ "19");
		}

		// A secondary route's colour replaces the primary's, because both share routeColor.
		if (secondaryRoute != null) {
			secondaryRoute.getRouteID();
			this.altRouteBounds = secondaryRoute.routeBoundingBox();
			this.routeColor = (clrSecondary == null ? "0000FF19"
					: clrSecondary + "19");
		}

		// lastZoomLevel was just reset, so bounds are recomputed now unless the zoom is 0 or there
		// is no viewport.
		updateBounds();
	}

	private void updateBounds() {
		// don't update bounds when zoom level is not changed
		if (lastZoomLevel == getZoomLevel()) {
			return;
		}

		MapViewport2 vp = getViewport();
		// Returns before lastZoomLevel is updated, so a later call retries once a viewport exists.
		if (null == vp) {
			return;
		}
		// update the zoom
		lastZoomLevel = getZoomLevel();

		boundsRect.set(0, 0, 0, 0);

		// calculate route bounding box 1
		Rectangle boundsRect1 = new Rectangle();
		Rectangle boundsRect2 = new Rectangle();
		int[] pP1 = new int[2], pP2 = new int[2];

		if (routeBounds != null) {
			double dLat1 = 0, dLon1 = 0, dLat2 = 0, dLon2 = 0;
			// Sorts the corners so (dLat1, dLon1) is the minimum and (dLat2, dLon2) the maximum.
			if (routeBounds.getPoint1().getLatitude() < routeBounds.getPoint2()
					.getLatitude()) {
				dLat1 = routeBounds.getPoint1().getLatitude();
				dLat2 = routeBounds.getPoint2().getLatitude();
			} else {
				dLat1 = routeBounds.getPoint2().getLatitude();
				dLat2 = routeBounds.getPoint1().getLatitude();
			}
			if (routeBounds.getPoint1().getLongitude() < routeBounds.getPoint2()
					.getLongitude()) {
				dLon1 = routeBounds.getPoint1().getLongitude();
				dLon2 = routeBounds.getPoint2().getLongitude();
			} else {
				dLon1 = routeBounds.getPoint2().getLongitude();
				dLon2 = routeBounds.getPoint1().getLongitude();
			}

			vp.latLonToPixel(dLat2, dLon2, pP2);
			vp.latLonToPixel(dLat1, dLon1, pP1);

			int nX = 0, nY = 0, nW = 0, nH = 0;
			// Pixel order is sorted again after conversion; example: x values 14 and 10 give nX 10
			// and nW 5, counting both end pixels.
			if (pP1[0] < pP2[0]) {
				nX = pP1[0];
				nW = pP2[0] - pP1[0];
				nW++;
			} else {
				nX = pP2[0];
				nW = pP1[0] - pP2[0];
				nW++;
			}
			if (pP1[1] < pP2[1]) {
				nY = pP1[1];
				nH = pP2[1] - pP1[1];
				nH++;
			} else {
				nY = pP2[1];
				nH = pP1[1] - pP2[1];
				nH++;
			}

			boundsRect1.setLeft(nX);
			boundsRect1.setTop(nY);
			boundsRect1.setWidth(nW);
			boundsRect1.setHeight(nH);
		}

		// calculate route bounding box 2
		if (altRouteBounds != null) {
			// Same corner sorting and pixel conversion as for the primary route, written into
			// boundsRect2.
			double dLat1 = 0, dLon1 = 0, dLat2 = 0, dLon2 = 0;
			if (altRouteBounds.getPoint1().getLatitude() < altRouteBounds
					.getPoint2().getLatitude()) {
				dLat1 = altRouteBounds.getPoint1().getLatitude();
				dLat2 = altRouteBounds.getPoint2().getLatitude();
			} else {
				dLat1 = altRouteBounds.getPoint2().getLatitude();
				dLat2 = altRouteBounds.getPoint1().getLatitude();
			}
			if (altRouteBounds.getPoint1().getLongitude() < altRouteBounds
					.getPoint2().getLongitude()) {
				dLon1 = altRouteBounds.getPoint1().getLongitude();
				dLon2 = altRouteBounds.getPoint2().getLongitude();
			} else {
				dLon1 = altRouteBounds.getPoint2().getLongitude();
				dLon2 = altRouteBounds.getPoint1().getLongitude();
			}

			vp.latLonToPixel(dLat2, dLon2, pP2);
			vp.latLonToPixel(dLat1, dLon1, pP1);

			int nX = 0, nY = 0, nW = 0, nH = 0;
			if (pP1[0] < pP2[0]) {
				nX = pP1[0];
				nW = pP2[0] - pP1[0];
				nW++;
			} else {
				nX = pP2[0];
				nW = pP1[0] - pP2[0];
				nW++;
			}
			if (pP1[1] < pP2[1]) {
				nY = pP1[1];
				nH = pP2[1] - pP1[1];
				nH++;
			} else {
				nY = pP2[1];
				nH = pP1[1] - pP2[1];
				nH++;
			}

			boundsRect2.setLeft(nX);
			boundsRect2.setTop(nY);
			boundsRect2.setWidth(nW);
			boundsRect2.setHeight(nH);
		}

		// only the primary route's rectangle is kept
		this.boundsRect.set(boundsRect1);
	}

	@Override
	protected final TileRequest toTileRequest(Poi poi) {
		// Built from the poi's tile coordinates, priority and size plus the layer's map type,
		// region, language and the route id.
		TileRequest contentQuery = new TileRequest(poi.getTileX(), poi.getTileY(),
				poi.getTileZ(), getMapType(), poi.getPriority(), poi.getSize(),
				getRegion(), getLanguage(), this.routeId, false);
		contentQuery.setRouteCacheId(routeColor);
		return contentQuery;
	}

	@Override
	protected final void loadTiles(boolean fetchContent) throws NBException {
		// (re)load the map tiles for this overlay
		Vector<Poi> loadTiles = getTileRequester().queryItems(this);
		imageTiles.removeAllElements();
		pendingTiles.removeAllElements();

		for (Poi poi : loadTiles) {
			QueryTask fetchTask = getTileFetcher();

			EventList2 tileQueries = new EventList2();

			// before processing this poi recalculate the bounding boxes
			updateBounds();

			TileRequest contentQuery = toTileRequest(poi);

			// tiles outside the route bounds get an empty packet
			if (!boundsRect.intersects((poi.getTileX() * poi.getSize()),
					(poi.getTileY() * poi.getSize()), poi.getSize(),
					poi.getSize())) {
				// Stores an empty packet for this layer in the poi, and no fetch is made.
				poi.put(this, new DataPacket(contentQuery, new byte[0]));
				continue;
			}
			// Set after the bounds test, so only fetched tiles get the locale, which replaces the
			// language given at construction.
			contentQuery.setLanguage(((NavigationSdk) getNbiContext()
					.getInternalObject()).getLocale());
			// When fetchContent is false, tiles inside the bounds get neither a packet nor a
			// fetch.
			if (fetchContent) {
				tileQueries.add(contentQuery);

				// Each tile is executed as its own query, and its result is added to pendingTiles.
				pendingTiles.addAll(fetchTask.execute(tileQueries));
			}
		}
	}
}
