/*
 * Feeds point-of-interest pin data from fetched tiles into a PinLayer rather than painting bitmaps
 * itself. loadTiles asks the viewport which tiles it needs, drops those outside the controller's
 * bounding box, tags each request with locale, pin filter, refresh interval and user parameters,
 * and queues the fetched results in pendingTiles. draw and drawIfVisible then hand each queued
 * result to drawTileBitmap and empty the queue. Loading and refresh are both gated by the pin
 * filter's zoom range, and setPOILayer must run first because poiController is read throughout.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.jalnetec.nb.NBException;
import com.alvatec.common.NBIContext;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

import java.util.List;
import java.util.Vector;

public final class POITileLayer extends TileLayer {

	private POILayer                  poiLayer;

	private PinLayer                 poiController;

	public final void setPOILayer(final POILayer poiLayer) {
		this.poiLayer = poiLayer;
		// Looks up the pin controller for this layer in the engine's layer registry; needsRefresh,
		// loadTiles and drawTileBitmap depend on it.
		poiController = getEngine().getLayers().getLayerFor(poiLayer);
	}

	public POITileLayer(final NBIContext context, final String name, final TileLayer containingLayer,
			RouteOptions2 refreshOptions) {
		super(context, name, containingLayer, refreshOptions);
	}

	private void drawCachedTiles(Canvas canvas, Rectangle canvasBoundingBox) {
		// draw pending tiles
		for ( int i = 0; i < pendingTiles.size(); i++ ) {
			// Results without bytes are only logged; afterwards the whole queue is cleared, so
			// each fetched result is handled once per load.
			DataPacket trb = pendingTiles.elementAt(i);
			byte[] bytes = trb.getBytes();
			if (null != bytes && bytes.length > 0) {
				drawTileBitmap(canvas, trb);
			} else {
				TileRequest tileRequest = (trb).getSource();
				DebugLog.logString(
						"at TileLayer.draw, Drawing from cached tiles, TILE IS NULL; " + "map type:" +
						getMapType() + ", x:" + tileRequest.getX() + ", y:" + tileRequest.getY() +
						", z:" + tileRequest.getZoom() + ", pri:" + tileRequest.getScale(),
						0x10000000L, (byte) 8);
			}
		}

		pendingTiles.removeAllElements();
	}

	@Override
	public final void draw(final Canvas canvas, final Rectangle canvasBoundingBox, final boolean normalMap) {
		// Hidden, animating or disabled layers return early and leave pendingTiles queued for a
		// later call.
		if (isVisible() == false              ||
		    getEngine().isAnimating() ||
		    !isTileEnabled()) return;

		drawCachedTiles(canvas, canvasBoundingBox);
	}

	@Override
	public final synchronized void drawTileBitmap(Canvas canvas, final DataPacket trb) {
		if (!isVisible()) {
			return;
		}

		TileRequest tile = trb.getSource();
		if (null != tile) {
			// Items are looked up by a key built from the tile's x, y, zoom and size.
			List<Poi> items = getTileIndex().getTilesByKey(Poi.buildKey(tile.getX(), tile.getY(), tile.getZoom(), tile
					.getSize()));
			if (null != items) {
				for (Poi item: items) {
					// Only tiles of type "auto_pin" whose URL source is this layer's current pin
					// filter feed pins; the type is compared by content, the URL source by reference.
					if (null != item && "auto_pin".equals(tile.getType()) &&
					    tile.getUrlSource() == poiController.getPinFilter()) {
						byte[] bytes = trb.getBytes();
						if (null != bytes) {
							new StringBuilder().append("POITileLayer")
									.append(trb != null ? ".hasBitmap" : ".notHasBitMap").toString();
							// The item records this result under this layer before the controller
							// loads pins from the bytes.
							item.put(this, trb);
							poiController.loadTilePins(item, bytes);
						}
					}

				}

			}
		}
	}

	@Override
	public final void drawIfVisible(Canvas canvas, Rectangle r) {
		if (isVisible() == true &&
		    isTileEnabled()) {
			drawCachedTiles(canvas, r);
		}
	}

	@Override
	public final TileManager getTileIndex() {
		MapEngine engine = getEngine();
		return engine != null ? engine.getTileManager() : null;
	}

	@Override
	public final boolean needsRefresh() {
		// Refresh waits for the interval to pass: with refreshInterval 60000 and lastFetchTime
		// 1000 this becomes true once the clock passes 61000. A zero interval, a hidden layer or a
		// zoom outside the filter's range always gives false.
		if (refreshInterval == 0 || !isVisible() || (poiController.getPinFilter() != null &&
		    (getZoomLevel() < poiController.getPinFilter().getMinZoom() ||
		     getZoomLevel() > poiController.getPinFilter().getMaxZoom()))) {
			return false;
		} else {
			return lastFetchTime + refreshInterval < System.currentTimeMillis();
		}
	}

	@Override
	public final boolean scheduleRefresh() {
		// Cached pins are flushed after the superclass schedules a refresh, so refetched tiles
		// load their pins again.
		super.scheduleRefresh();
		poiController.flushPinCache();
		return true;
	}

	@Override
	public final MapViewport getTileRequester() {
		MapEngine engine = getEngine();
		return engine != null ? engine.getTileSurface() : null;
	}

	@Override
	protected final void loadTiles(final boolean immediate) throws NBException {
		// Zoom limits are inclusive; outside them the method returns before clearing the queues,
		// so earlier pending results stay queued.
		if (this.poiController.getPinFilter() != null &&
		    !(getZoomLevel() >= this.poiController.getPinFilter().getMinZoom() &&
		      getZoomLevel() <= this.poiController.getPinFilter().getMaxZoom())) {
			return;
		}
		Vector queries = getTileRequester().queryItems(this);

		// Both queues are emptied before new results are fetched.
		imageTiles.removeAllElements();
		pendingTiles.removeAllElements();

		PinLayer pc = this.poiController;
		Vector<Poi> tiles = getTileIndex().tiles;
		// Pins belonging to tiles no longer in the index are unloaded.
		pc.getPinCache().unloadAbsentTiles(tiles);

		// Queries run in pairs, each pair with a fresh fetcher: five queries give batches 0-1, 2-3
		// and 4.
		final int batchSize = 2;
		for ( int i = 0; i < queries.size(); i += batchSize ) {
			QueryTask fetcher = getTileFetcher();
			for ( int j = i; j < i + batchSize && j < queries.size(); j++ ) {
				EventList2 requests = new EventList2();

				Poi item = (Poi) queries.elementAt(j);

				// With no bounding box every query passes without a geometric test.
				BoundingBox b = this.poiController.getBoundingBox();
				if (null != b) {
					boolean tileValid = false;
					double[] lats = {
					        0, 0, 0, 0
					};
					double[] lons = {
					        0, 0, 0, 0
					};
					// The test below treats lats[0] and lats[2] as the tile's northern and
					// southern bounds, and lons[0] and lons[2] as its western and eastern bounds.
					GeoMath.tileCornersToLatLon(item.getTileX(), item.getTileY(), item.getTileZ(), lats, lons);
					for ( int k = 0; k < 4; k++ ) {
						if (b.containsPoint(new Coordinates(lats[k], lons[k]))) {
							tileValid = true;
							break;
						}
					}

					// Catches boxes that overlap the tile with none of the tile's corners inside
					// the box: some box corner's latitude and some box corner's longitude must
					// fall strictly inside the tile's span.
					if (tileValid == false &&
					    ((b.getPoint1().getLatitude() < lats[0] && b.getPoint1().getLatitude() > lats[2]) ||
					     (b.getPoint2().getLatitude() < lats[0] && b.getPoint2().getLatitude() > lats[2])) &&
					    ((b.getPoint1().getLongitude() > lons[0] && b.getPoint1().getLongitude() < lons[2]) ||
					     (b.getPoint2().getLongitude() > lons[0] && b.getPoint2().getLongitude() < lons[2]))) {
						tileValid = true;
					}
					if (tileValid == false) {
						continue;
					}
				}
				// Queries that cannot be turned into a tile request are skipped.
				TileRequest tile = toTileRequest(item);

				if (tile != null) {
					tile.setLanguage(((NavigationSdk) getNbiContext().getInternalObject()).getLocale());
					tile.setUrlSource(this.poiController.getPinFilter());
					tile.setSequence(refreshInterval);
					// The dispatcher builds the extra parameters from the listener, the POI layer,
					// the tile's coordinates, quad key and size, and the controller's user data.
					tile.setExtra(getEventDispatcher()
							.getUserParameter(this.poiController.getUserParameterListener(), this.poiLayer,
							   tile.getX(), tile.getY(), tile.getZoom(), tile.getQuadKey(),
							   tile.getSize(), this.poiController.getUserData()));

					requests.add(tile);

					// Each request's result is added to pendingTiles.
					pendingTiles.addAll(fetcher.execute(requests));
				}

			}

		}

	}

	@Override
	protected final void onLoad(final boolean immediate) {
		// An NBException is logged and not rethrown; a hidden layer loads nothing.
		try {
			if (isVisible()) {
				loadTiles(immediate);
			}
		} catch (NBException e) {
			DebugLog.logError(e);
		}
	}

}
