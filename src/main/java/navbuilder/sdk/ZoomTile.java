/*
 * A map viewport that can own a child viewport and an alternate one, each created on a MapEngine
 * with this viewport's scale level at that moment. Screen projection fills a second point from the
 * child when a child and a map view source exist, and from this viewport otherwise. fillZoomLevels
 * reports the child's level first. updateScale remembers the last zoom and zoom level, so the
 * pixel scale is recomputed only when one of them changes.
 */
package navbuilder.sdk;

public final class ZoomTile extends MapViewport2 {
    private ZoomTile alternate = null;
    private ZoomTile child = null;
    /**
     * Starts at -1, so the first positive zoom always counts as a change.
     */
    private float lastScale = -1.0F;
    private int scaleLevel = 0;
    private int lastZoomLevel = 0;

    public ZoomTile(MapEngine mapEngine) {
        super(mapEngine);
    }

    /**
     * point always comes from this viewport; childPoint comes from the child only when the child,
     * the map view and its source are all present.
     */
    public final void latLonToScreen(double minLon, double maxLon, int[] childPoint, int[] point) {
        super.latLonToScreen(minLon, maxLon, point);
        if (this.mapView != null && this.child != null && this.mapView.getSource() != null) {
            this.child.latLonToScreen(minLon, maxLon, childPoint);
        } else {
            super.latLonToScreen(minLon, maxLon, childPoint);
        }
    }

    public final void updateScale(double worldSize, float zoom) {
        // && binds before ||, so the scale is recomputed when zoom is positive and new, or
        // whenever the zoom level changed. For example, zoom 0 with a new level still recomputes
        // and stores 0 as the last scale.
        if (zoom > 0.0F && zoom != this.lastScale || this.lastZoomLevel != this.zoomLevel) {
            this.lastZoomLevel = this.zoomLevel;
            this.lastScale = zoom;
            this.scaleLevel = this.metersToPixels(zoom, worldSize);
        }

    }

    /**
     * The array needs at least two slots: slot 0 gets the child's level when a child exists, and
     * slot 1 always gets this level. A null array is ignored.
     */
    public final void fillZoomLevels(int[] levels) {
        if (levels != null) {
            levels[0] = this.zoomLevel;
            levels[1] = this.zoomLevel;

            if (this.child != null) {
                levels[0] = this.child.getZoomLevel();
            }
        }

    }

    public final void createChild(MapEngine mapEngine) {
        this.child = new ZoomTile(mapEngine);
        if (this.child != null) {
            this.child.setMapView(mapEngine);
            // The scale level is copied once; later updateScale calls on this viewport do not
            // reach the child.
            this.child.scaleLevel = this.scaleLevel;
        }

    }

    public final void createAlternate(MapEngine mapEngine) {
        this.alternate = new ZoomTile(mapEngine);
        if (this.alternate != null) {
            this.alternate.setMapView(mapEngine);
            this.alternate.scaleLevel = this.scaleLevel;
        }

    }

    public final ZoomTile getChild() {
        return this.child;
    }

    public final void clearChildren() {
        // Drops both references; getChild returns null until createChild is called again.
        this.alternate = null;
        this.child = null;
    }

    public final int getScaleLevel() {
        return this.scaleLevel;
    }

    /**
     * The world pixel at the center of the view; it changes when the map moves or zooms.
     */
    public final void getOrigin(int[] origin) {
        // The array needs at least two slots: x goes to slot 0 and y to slot 1.
        origin[0] = getPixelX();
        origin[1] = getPixelY();
    }
}
