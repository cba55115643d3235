/*
 * Describes one map tile layer: type, URL, layer id, generation, projection, cacheability, zoom
 * range, padding, dpi, locale and tile size. The two constructors chain. The private one stores
 * the identifying fields and normalizes the type, and the public one then sets the numeric and
 * display settings. Everything is read back through getters, and nothing changes after
 * construction.
 */
package navbuilder.sdk;

public final class MapStyle {
    /**
     * Initial values only; the public constructor, the only way to create a MapStyle from outside,
     * replaces each of them.
     */
    private String dpi = "160";
    private String generation;
    private String layerId;
    private String locale = "en-US";
    private int maxZoom = 19;
    private int minZoom = 0;
    private int padding = 0;
    private String projection = "mercator";
    private int tileSize = 256;
    private String type;
    private String url;

    private boolean cacheable = false;

    private MapStyle(String styleType, String styleUrl, String styleIdentifier, String version, String projectioned, boolean cacheable) {
        this.url = styleUrl;
        this.generation = version;
        this.projection = projectioned;
        this.cacheable = cacheable;
        this.layerId = styleIdentifier;
        // Map and road styles, in any letter case, are both reported as "base_map"; any other
        // type, including null, is kept unchanged.
        if ("map".equalsIgnoreCase(styleType) || "road".equalsIgnoreCase(styleType)) {
            this.type = "base_map";
        } else {
            this.type = styleType;
        }
    }

    /**
     * Values are stored exactly as passed, so callers must supply a coherent zoom range, dpi and
     * locale themselves.
     */
    public MapStyle(String styleType, String styleUrl, String styleIdentifier, String version, String projectioned, boolean cacheable, int minimumZoom, int maximumZoom, int borderWidth, String dpiString, String localeString, int size) {
        this(styleType, styleUrl, styleIdentifier, version, projectioned, cacheable);
        this.minZoom = minimumZoom;
        this.maxZoom = maximumZoom;
        this.padding = borderWidth;
        this.dpi = dpiString;
        this.locale = localeString;
        this.tileSize = size;
    }

    public final int getTileSize() {
        return this.tileSize;
    }

    public final String getProjection() {
        return this.projection;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getMinZoom() {
        return this.minZoom;
    }

    public final int getMaxZoom() {
        return this.maxZoom;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final String getDpi() {
        return this.dpi;
    }

    public final String getLocale() {
        return this.locale;
    }

    public final boolean isCacheable() {
        return this.cacheable;
    }

    public final String getGeneration() {
        return this.generation;
    }

    public final String getLayerId() {
        return this.layerId;
    }

    /**
     * Lists only type, url and generation, each on its own line; the other settings are left out.
     */
    @Override
    public final String toString() {
        StringBuffer value = new StringBuffer();
        value.append("type: ").append(this.type).append("\n");
        value.append("url: ").append(this.url).append("\n");
        value.append("generation: ").append(this.generation).append("\n");
        return value.toString();
    }
}
