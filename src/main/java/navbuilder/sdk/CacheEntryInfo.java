/*
 * Carries a count, a time and a UTC offset set at construction, plus an optional owner, filter set
 * and listener list; filter lookups delegate to the FilterSet. buildDirectionTiles is a separate
 * static helper that loads a fixed group of asset files through a ResourceLoader bound to the
 * engine.
 */
package navbuilder.sdk;

import com.alvatec.common.NBIContext;

import java.util.Vector;

public class CacheEntryInfo {
    private int count;
    private FilterSet filter;
    private Vector listeners;
    private Category owner;
    private long time;
    private long utcOffset;

    /**
     * Leaves listeners null; addListener needs an instance from the public constructor, the only
     * one that creates the vector.
     */
    private CacheEntryInfo() {
    }

    public CacheEntryInfo(int count2, long time2, long utcOffset2) {
        this.listeners = new Vector(1);
        this.count = count2;
        this.time = time2;
        this.utcOffset = utcOffset2;
    }

    /**
     * Builds three parts from data.tpl: the first is named from the direction ("north" gives
     * "directions-north.tps") and the other two are both named images.tps. It loads them in one
     * call, then resets every input once loading returns.
     */
    public static ObjectSource[] buildDirectionTiles(NBIContext context, String direction) {
        String[] names = {"directions-" + direction + ".tps", "images.tps", "images.tps"};
        AssetRouteSource[] inputs = new AssetRouteSource[names.length];
        ResourceLoader.UploadPart[] parts = new ResourceLoader.UploadPart[names.length];
        for (int i = 0; i < names.length; i++) {
            inputs[i] = new AssetRouteSource(context, "data.tpl", names[i]);
            parts[i] = new ResourceLoader.UploadPart(inputs[i], inputs[i].getAlternateInputStream(), inputs[i].getName());
        }
        context.getInternalObject();
        com.jalnetec.nb.NavSession internalNb = NavigationSdk.getEngine();
        ResourceLoader loader = new ResourceLoader(internalNb);
        ObjectSource[] results = loader.loadParts(parts);
        for (int i2 = 0; i2 < inputs.length; i2++) {
            inputs[i2].reset();
        }
        return results;
    }

    public void addListener(MediaItem listener) {
        this.listeners.addElement(listener);
    }

    /**
     * Unlike getFilter(String), this method and getFilterCount assume setFilter was given a
     * non-null set.
     */
    public KeyValuePair getFilterAt(int face) throws IndexOutOfBoundsException {
        return this.filter.getFilter(face);
    }

    public void setFilter(FilterSet filter2) {
        this.filter = filter2;
    }

    public void setOwner(Category owner2) {
        this.owner = owner2;
    }

    public Category getOwner() {
        return this.owner;
    }

    public int getCount() {
        return this.count;
    }

    public String getFilter(String name) {
        if (this.filter != null) {
            return this.filter.getValue(name);
        }
        return null;
    }

    public int getFilterCount() {
        return this.filter.getFilterCount();
    }

    public long getTime() {
        return this.time;
    }

    public long getUtcOffset() {
        return this.utcOffset;
    }
}
