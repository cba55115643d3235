/*
 * Saves map tile source settings in the "nbisdk" SharedPreferences file, as five entries whose
 * keys are the caller's key plus a fixed suffix. saveSource writes all five in one commit.
 * loadSource rebuilds a MapStyle from them and returns null when the Url entry is missing.
 */
package navbuilder.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class TileSourceStore {
    private NavigationSdk appContext;

    public TileSourceStore(NavigationSdk ctx) {
        this.appContext = ctx;
    }

    private SharedPreferences getSharedPreferences() {
        Context ctx = this.appContext.getContext();
        // Mode 0 is Context.MODE_PRIVATE.
        return ctx.getSharedPreferences("nbisdk", 0);
    }

    public final void saveSource(String key, MapStyle style) {
        SharedPreferences prefs = this.getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key + "MaxZoom", style.getMaxZoom());
        editor.putInt(key + "MinZoom", style.getMinZoom());
        // Saved tile size is never below 128; a style with size 64 is stored as 128.
        editor.putInt(key + "TileSize", Math.max(style.getTileSize(), 128));
        editor.putString(key + "TileType", style.getType());
        editor.putString(key + "Url", style.getUrl());
        editor.commit();
    }

    public final MapStyle loadSource(String key) {
        MapStyle result = null;
        SharedPreferences prefs = this.getSharedPreferences();
        String url = prefs.getString(key + "Url", null);
        // The Url entry decides whether a source exists, so the other four entries are ignored
        // without it.
        if (url != null) {
            // Missing entries fall back to zoom 1 to 19, tile size 256 and the key itself as tile
            // type. The remaining MapStyle arguments are fixed empty strings, true and 0.
            int maxZoom = prefs.getInt(key + "MaxZoom", 19);
            int minZoom = prefs.getInt(key + "MinZoom", 1);
            int tileSize = prefs.getInt(key + "TileSize", 256);
            String type = prefs.getString(key + "TileType", key);
            result = new MapStyle(type, url, "", "", "", true, minZoom, maxZoom, 0, "", "", tileSize);
        }

        return result;
    }
}
