/*
 * Map layer that picks the tiles it needs, fetches their image data, and paints the decoded
 * bitmaps onto a canvas. onLoad calls loadTiles, which filters tiles by zoom range and bounding
 * box, builds a TileRequest for each tile and, on the async path, fetches the results into
 * pendingTiles. draw then decodes and paints pendingTiles and empties it. The tile index, fetcher
 * and bitmap options come from the owner chain. Several layer settings are stored in RouteOptions2
 * fields, for example tile enabling in the avoid-tolls flag and the map type in the label.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.jalnetec.nb.NBException;
import com.alvatec.common.NBIContext;
import com.alvatec.map.android.MapLayer;
import com.alvatec.map.android.MapView;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TileLayer extends DrawContext
{
	/**
	 * Cleared together with pendingTiles at the start of each loadTiles run that passes the zoom
	 * check.
	 */
	protected Vector<DataPacket> imageTiles = new Vector();

	protected Vector<DataPacket> pendingTiles = new Vector();
	/**
	 * Compared with millisecond timestamps in needsRefresh, where zero turns refreshing off. It is
	 * also sent as the request sequence.
	 */
	protected int refreshInterval;

	/**
	 * Time of the last scheduled refresh, starting at construction.
	 */
	protected long lastFetchTime = System.currentTimeMillis();
	private MapView.UserParameterCallbackListener userCallbackListener;
	private BoundingBox boundingBox;
	private MapLayer mapLayer;
	private MapStyle zoomRange;
	private Object userData;
	private TileDrawListener drawListener;

	public TileLayer(NBIContext nbi, String key, TileLayer parent, RouteOptions2 options)
	{
		super(nbi, key, parent, options);
	}

	/**
	 * Wraps the tile in a one-request query and runs it on the owner's fetcher; an NBException is
	 * logged rather than rethrown.
	 */
	private DataPacket fetchSingleTile(Poi tile, boolean async)
	{
		new StringBuilder().append("TileLayer.fetchSingleTile.").append("async").toString();

		EventList2 tmpQuery = new EventList2();
		tmpQuery.add(toTileRequest(tile));

		DataPacket bitmap = null;
		try {
			QueryTask task = getTileFetcher();
			task.execute(tmpQuery);
		}
		catch (NBException nbe) {
			DebugLog.logError(nbe);
		}
		return bitmap;
	}

	private void drawCachedTiles(Canvas canvas, Rectangle box)
	{
		// Packets with no bytes are only logged with their map type and tile coordinates, and the
		// others are drawn. The list is then emptied, so each fetched packet is drawn from it once
		// at most.
		for (int i = 0; i < pendingTiles.size(); i++) {

			DataPacket data = pendingTiles.elementAt(i);
			byte[] buffer = data.getBytes();

			if ((buffer == null) || (buffer.length <= 0)) {
				TileRequest tileRequest = data.getSource();

				DebugLog.logString("at TileLayer.draw, Drawing from cached tiles, TILE IS NULL; map type:" + getMapType() + ", x:" + tileRequest.getX() + ", y:" + tileRequest.getY() + ", z:" + tileRequest.getZoom() + ", pri:" + tileRequest.getScale(), 268435456L, (byte) 8);
			}
			else {
				drawTileBitmap(canvas, data);
			}
		}
		pendingTiles.removeAllElements();
	}

	private void drawTile(Poi tile, DataPacket bitmap)
	{
		new StringBuilder().append("TileLayer").append(bitmap != null ? ".hasBitmap" : ".notHasBitMap").toString();

		// Stores the packet in the tile under this layer as key; drawTileBitmap reads it back with
		// tile.get for requests of another map type.
		tile.put(this, bitmap);
	}

	public final void setApiKey(String apiKey)
	{
		((RouteOptions2)getOptions()).setDescription(apiKey);
	}

	public final void setBaseUrl(String baseUrl)
	{
		((RouteOptions2)getOptions()).setTag(baseUrl);
	}

	protected TileRequest toTileRequest(Poi tile)
	{
		return new TileRequest(tile.getTileX(), tile.getTileY(), tile
				.getTileZ(), getMapType(), tile.getPriority(), tile.getSize(), getRegion(), getLanguage(), false);
	}

	@Override
	public void draw(Canvas graphics, Rectangle box, boolean override)
	{
		// Nothing is drawn while the layer is hidden, while the engine animates, or while tiles
		// are disabled. pendingTiles then stays filled for a later draw.
		if ((!isVisible()) || (getEngine().isAnimating())) {
			return;
		}
		if (!isTileEnabled()) {
			return;
		}
		drawCachedTiles(graphics, box);
	}

	public void drawTileBitmap(Canvas canvas, DataPacket data)
	{
		if (!isVisible()) {
			return;
		}

		TileRequest tileRequest = data.getSource();
		if (tileRequest == null) {
			return;
		}
		TileLayer nparent = this;
		TileManager index = nparent.getTileIndex();
		// Every tile that shares the request's x, y, zoom and size key is served from this one
		// packet.
		String k = Poi.buildKey(tileRequest.getX(), tileRequest
				.getY(), tileRequest.getZoom(), tileRequest
				.getSize());

		List list = index.getTilesByKey(k);
		if (list == null) {
			return;
		}

		byte[] buffer = null;
		Bitmap bitmap = null;

		for (Iterator it = list.iterator(); it.hasNext(); ) {

			Poi tile = (Poi)it.next();
			if (tile == null) {
			}
			else {
				QueryTask task = nparent.getTileFetcher();
				// For a packet of this layer's map type, its own bytes are used. A null payload,
				// or an empty one on the layer named as the map layer, triggers a single-tile
				// fetch instead of a draw. For another type, the bytes stored earlier in the tile
				// for this layer are used.
				if (tileRequest.getType().equalsIgnoreCase(nparent.getMapType())) {
					buffer = data.getBytes();

					if ((buffer == null) || ((buffer.length == 0) && (getName().equals("NBI_MAP_LAYER")))) {
						fetchSingleTile(tile, true);
						continue;
					}

					// Non-empty payloads are always stored in the tile. Empty ones are stored only
					// for the traffic and route layers.
					if ((buffer.length != 0) || ((buffer.length == 0) && ((isTrafficLayer()) || (getName().equals("NBI_ROUTE_LAYER"))))) {
						drawTile(tile, data);
					}

				}
				else
				{
					DataPacket d = tile.get(nparent);
					buffer = null;
					if (d != null) {
						buffer = d.getBytes();
					}
				}
				if ((buffer != null) && (buffer.length != 0)) {
					try {
						BitmapFactory.Options options = nparent
								.getBitmapOptions();

						// Decoding uses the owner's bitmap options. On OutOfMemoryError the
						// fetcher's clear(false) is called, a garbage collection is requested, and
						// the tile's stored packet for this layer is set to null.
						bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
					}
					catch (OutOfMemoryError e) {
						task.clear(false);
						System.gc();
						drawTile(tile, null);
					}
					if (bitmap == null) {
					}
					else {
						// The bitmap is placed at the tile's limit x and y, and the draw listener,
						// if set, is told which tile was painted.
						canvas.drawBitmap(bitmap, tile.getLimitX(), tile.getLimitY(), null);
						if (this.drawListener != null) {
							this.drawListener.onTileDrawn(tile);
						}
					}
				}
			}

		}
	}

	@Override
	public boolean onInputEvent(InputEvent input)
	{
		return false;
	}

	public final void setMapLayer(MapLayer layer)
	{
		mapLayer = layer;
	}

	public final void setUserCallbackListener(MapView.UserParameterCallbackListener listener)
	{
		userCallbackListener = listener;
	}

	public final void setBoundingBox(BoundingBox box)
	{
		boundingBox = box;
	}

	public void setDrawListener(TileDrawListener listener)
	{
		drawListener = listener;
	}

	protected void notifyTileLoaded(TileLayer layer, DataPacket tile)
	{
		// Passes the notification up the owner chain; a layer with no owner ends it here unless a
		// subclass overrides this.
		TileLayer parent = (TileLayer)getOwner();
		if (parent != null)
			parent.notifyTileLoaded(layer, tile);
	}

	public final void setZoomRange(MapStyle zoomRange)
	{
		this.zoomRange = zoomRange;
	}

	/**
	 * Same as draw, except it does not skip while the engine animates.
	 */
	public void drawIfVisible(Canvas graphics, Rectangle device)
	{
		if (!isVisible())
			return;
		if (!isTileEnabled()) {
			return;
		}

		drawCachedTiles(graphics, device);
	}

	public void onZoomRangeChanged(MapStyle error)
	{
	}

	public final MapLayer getMapLayer()
	{
		return mapLayer;
	}

	public final MapStyle getZoomRangeValue()
	{
		return zoomRange;
	}

	public final String getMapType()
	{
		// The map type lives in the options label, which setCredentials also writes, so both share
		// one field.
		return ((RouteOptions2)getOptions()).getLabel();
	}

	public final boolean isTrafficLayer()
	{
		return getName().equals("NBI_TRAFFIC_LAYER");
	}

	public final String getLanguage()
	{
		return ((RouteOptions2)getOptions()).getDescription();
	}

	public final String getRegion()
	{
		return ((RouteOptions2)getOptions()).getTag();
	}

	/**
	 * Stored in the options avoid-tolls flag and set through setRefreshEnabled.
	 */
	public final boolean isTileEnabled()
	{
		return ((RouteOptions2)getOptions()).isAvoidTolls();
	}

	/**
	 * Stored in the options avoid-highways flag and set through setCacheable.
	 */
	public final boolean isCacheEnabled()
	{
		return ((RouteOptions2)getOptions()).isAvoidHighways();
	}

	/**
	 * This lookup, like getTileFetcher and getBitmapOptions, walks the owner chain and yields null
	 * at a layer with no owner; only an override higher up supplies a value.
	 */
	public TileManager getTileIndex()
	{
		TileLayer parent = (TileLayer)getOwner();
		return parent != null ? parent.getTileIndex() : null;
	}

	public QueryTask getTileFetcher()
	{
		TileLayer parent = (TileLayer)getOwner();
		return parent != null ? parent.getTileFetcher() : null;
	}

	protected BitmapFactory.Options getBitmapOptions()
	{
		TileLayer parent = (TileLayer)getOwner();
		return parent != null ? parent.getBitmapOptions() : null;
	}

	@Override
	protected void reset()
	{
	}

	@Override
	public boolean needsRefresh()
	{
		// A refresh is due only for a visible layer with a non-zero interval. Traffic layers also
		// need tiles enabled, and other layers need a zoom range that holds the current tile zoom.
		if (refreshInterval == 0) {
			return false;
		}

		if (!isVisible()) {
			return false;
		}

		if ((isTrafficLayer()) && (!isTileEnabled())) {
			return false;
		}

		if (!isTrafficLayer()) {
			if (zoomRange == null)
				return false;
			int zoom = getEngine().toTileZoom(getZoomLevel());
			if ((zoom < zoomRange.getMinZoom()) || (zoom > zoomRange.getMaxZoom()))
				return false;
		}
		// Becomes due 10000 ms before the interval ends: with an interval of 60000 and the last
		// fetch at t, it returns true once the current time passes t + 50000.
		return lastFetchTime + refreshInterval - 10000L < System.currentTimeMillis();
	}

	@Override
	public boolean scheduleRefresh()
	{
		// Restarts the refresh timer and removes this layer's items from the tile requester; it
		// always returns true.
		lastFetchTime = System.currentTimeMillis();
		getTileRequester().removeItems(this);
		return true;
	}

	public final void setRefreshEnabled(boolean enabled)
	{
		((RouteOptions2)getOptions()).setAvoidTolls(enabled);
	}

	public final void setCacheable(boolean offline)
	{
		((RouteOptions2)getOptions()).setAvoidHighways(offline);
	}

	protected void loadTiles(boolean async)
			throws NBException
	{
		// Outside the zoom range nothing is loaded, and the earlier pending tiles are kept.
		if (zoomRange != null) {
			int zoom = getEngine().toTileZoom(getZoomLevel());
			if ((zoom < zoomRange.getMinZoom()) || (zoom > zoomRange.getMaxZoom())) {
				return;
			}
		}
		Vector v = getTileRequester().queryItems(this);
		imageTiles.removeAllElements();
		pendingTiles.removeAllElements();

		// The fetcher is looked up once per group of two tiles; with 5 tiles the groups are 0-1,
		// 2-3 and 4.
		int maxConnections = 2;
		for (int i = 0; i < v.size(); i += maxConnections) {

			QueryTask task = getTileFetcher();

			for (int j = i; (j < i + maxConnections) && (j < v.size()); j++) {

				EventList2 tmpQuery = new EventList2();

				Poi t = (Poi)v.elementAt(j);
				if (boundingBox != null) {

					double[] a = {
							0.0D, 0.0D, 0.0D, 0.0D
					};
					double[] o = {
							0.0D, 0.0D, 0.0D, 0.0D
					};
					// Fills a and o with the latitudes and longitudes of the tile's four corners.
					GeoMath.tileCornersToLatLon(t.getTileX(), t.getTileY(), t.getTileZ(), a, o);

					// skip tiles that neither hold a corner of nor overlap the bounding box
					boolean draw = false;
					for (int k = 0; k < 4; k++) {
						if (boundingBox.containsPoint(new Coordinates(a[k], o[k]))) {
							draw = true;
							break;
						}
					}
					// A tile with no corner inside the box is still kept when point1's or point2's
					// latitude lies strictly between a[2] and a[0], and point1's or point2's
					// longitude lies strictly between o[0] and o[2].
					if ((!draw) && (((boundingBox.getPoint1().getLatitude() < a[0]) && (boundingBox.getPoint1().getLatitude() > a[2])) || ((boundingBox.getPoint2().getLatitude() < a[0]) && (boundingBox.getPoint2().getLatitude() > a[2]))) && (((boundingBox.getPoint1().getLongitude() > o[0]) && (boundingBox.getPoint1().getLongitude() < o[2])) || ((boundingBox.getPoint2().getLongitude() > o[0]) && (boundingBox.getPoint2().getLongitude() < o[2]))))
					{
						draw = true;
					}
					if (!draw) {
						continue;
					}
				}

				TileRequest tileRequest = toTileRequest(t);

				if (tileRequest != null) {
					// The SDK locale replaces the language that toTileRequest took from the layer
					// options.
					tileRequest.setLanguage(((NavigationSdk)getNbiContext().getInternalObject()).getLocale());
					// With a map layer set, the request also carries the zoom range, the refresh
					// interval, and a user parameter built from the tile's coordinates, quad key
					// and size and the layer's user data.
					if (mapLayer != null) {
						tileRequest.setUrlSource(zoomRange);
						tileRequest.setSequence(refreshInterval);
						tileRequest.setExtra(
								getEventDispatcher().getUserParameter(
								userCallbackListener, mapLayer, tileRequest
										.getX(), tileRequest
										.getY(), tileRequest
										.getZoom(), tileRequest
										.getQuadKey(), tileRequest
										.getSize(), userData));
					}

					if (getEngine().shouldOverrideTileSize()) {
						tileRequest.overrideSize();
					}
					// Only the async path fetches; each fetch adds its result to pendingTiles.
					if (async) {
						tmpQuery.add(tileRequest);
						// An NBException from execute ends the whole load and is logged by onLoad.
						pendingTiles.addAll(task.execute(tmpQuery));
					}
				}
			}
		}
	}

	@Override
	protected void onLoad(boolean async)
	{
		try {
			// Hidden layers skip loading, and load errors are logged here rather than passed on.
			if (!isVisible())
				return;
			loadTiles(async);
		}
		catch (NBException e) {
			DebugLog.logError(e);
		}
	}

	public final void setUserData(Object data)
	{
		userData = data;
	}

	public final void setRefreshInterval(int seconds)
	{
		refreshInterval = seconds;
	}

	public final void setCredentials(String credentials)
	{
		((RouteOptions2)getOptions()).setLabel(credentials);
	}

	/**
	 * Called after each tile bitmap has been painted.
	 */
	public static abstract interface TileDrawListener
	{
		public abstract void onTileDrawn(Poi tile);
	}
}
