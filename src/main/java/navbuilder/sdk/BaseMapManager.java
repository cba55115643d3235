/*
 * Holds the one shared base-map tile style and answers zoom-range and tile-size questions from it,
 * with fixed fallbacks when no style is loaded. init ties the manager to a NavigationSdk host,
 * builds the TileSourceStore and reads the style saved under "base_map". A lifecycle listener
 * calls reset when the context is destroyed, which clears the style, store and host so that a
 * later init takes effect again. The density value picks how far scaleDown and scaleUp shift a
 * zoom level.
 */
package navbuilder.sdk;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class BaseMapManager {

	private NavigationSdk mapHost;
	private static BaseMapManager instance = null;

	private TileSourceStore styleStore;
	
	private MapStyle baseMap;

	/**
	 * Checks whether two tile styles have the same zoom range, tile size
	 * and type (type compared ignoring case).
	 */
	public static boolean sameStyle(MapStyle a, MapStyle b) {
		return (a.getMinZoom() == b.getMinZoom()) && (a.getMaxZoom() == b.getMaxZoom())
				&& (a.getTileSize() == b.getTileSize())
				&& (a.getType().equalsIgnoreCase(b.getType()));
	}

	private MapStyle loadStyle(String key) {
		return styleStore.loadSource(key);
	}

	public static BaseMapManager getInstance() {
		if (instance == null) {
			synchronized (BaseMapManager.class) {
				if (instance == null) {
					instance = new BaseMapManager();
				}
			}
		}
		return instance;
	}

	public BaseMapManager() {

	}

	/**
	 * Only the first call after construction or reset does anything; later calls keep the existing
	 * host, store and style.
	 */
	public final void init(NavigationSdk host) {
		if (mapHost == null) {
			mapHost = host;
			styleStore = new TileSourceStore(host);
			baseMap = loadStyle("base_map");

			final BaseMapManager manager = this;

			mapHost.addListener(new MemoryLifecycleListener() {
				@Override
				public void onCancelLingerTimer() {
				}

				@Override
				public void onClearCache() {
				}

				@Override
				public void onContextDestroy() {
					manager.reset();
				}

				@Override
				public void onLowMemory() {
				}

				@Override
				public void onStartLingerTimer() {
					// Saves the tile request cache whenever the linger timer starts; the other
					// callbacks here do nothing.
					TileRequest.saveCache();
				}
			});
		}
	}

	public final int getBaseMapMinZoom() {
		return (baseMap != null) ? baseMap.getMinZoom(): 1;
	}

	public final int getBaseMapMaxZoom() {
		return (baseMap != null) ? baseMap.getMaxZoom(): 19;
	}

	/**
	 * Uses the loaded style's tile size, or else 256, lowered to 128 when the longer screen side
	 * is under 640 pixels; for example, 480 by 320 gives 128, and with no host the result stays
	 * 256.
	 */
	public final int getDensityDpi() {
		int res = 256;

		if (baseMap != null) {
			res = baseMap.getTileSize();
		} else {
            if(mapHost != null)
            {
            	Display d = ((WindowManager) mapHost.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int max = Math.max(d.getWidth(), d.getHeight());
				if (max < 640)
				{
					res = 128;
				}
            }
		}
		return res;
	}

	/**
	 * Needs init since the last reset, because styleStore is used directly; with no current style
	 * it always saves, otherwise only when sameStyle reports a difference.
	 */
	public final void setBaseMap(MapStyle newBaseMap) {

		boolean baseMapChanged = true;

		if (baseMap != null) {
			baseMapChanged = !sameStyle(newBaseMap, baseMap);
		}

		if (baseMapChanged) {
			// save and reload
			styleStore.saveSource("base_map", newBaseMap);
			// Reads the style back from the store rather than assigning newBaseMap.
			baseMap = loadStyle("base_map");
		}
	}

	public final void reset() {
		baseMap = null;
		styleStore = null;
		mapHost = null;
	}

	public final MapStyle getBaseMap() {
		return baseMap;
	}

    public final int getScaledMinZoom()
    {
        return scaleDown(getBaseMapMinZoom());
    }

    public final int getScaledMaxZoom()
    {
        return scaleDown(getBaseMapMaxZoom());
    }

    /**
     * Density 64 lowers the level by 2 and 128 by 1, and any other value leaves it as is; with no
     * style on a small screen, max zoom 19 becomes 18.
     */
    public final int scaleDown(int size)
    {
        int dpi = getDensityDpi();
        if(dpi == 64)
            size -= 2;
        else
        if(dpi == 128)
            size--;
        return size;
    }

    public final int scaleUp(int size)
    {
        int dpi = getDensityDpi();
        if(dpi == 64)
            size += 2;
        else
        if(dpi == 128)
            size++;
        return size;
    }
}
