/*
 * Gathers the parts of one navigation session: settings, a route-response data source, route
 * maneuvers, segment processing, overlays, route progress, a tile cache, and flags for enabled and
 * started. The constructor hands the session itself to the parts that take it, so they can reach
 * one another through the getters. The destination and listener come from the request and go to
 * the route maneuvers.
 */
package navbuilder.sdk;

public final class NavSession implements ResultSource {

   private PositionSource dataSource;

   private RouteProgress mapView;

   private NavConfig settings;

   private Utilities tileFetcher;

   private RouteSegmentProcessor listener;

   private RouteManeuvers routeManager;

   private NullHolder overlays;

   private boolean active;

   private TileCache3 tileCache;

   private boolean started;

   private RouteOptions3 eventManager;

   protected NavSession(LocationRequest3 request, NavConfig units, ResourceTable resources) {
      this.settings = units;
      this.dataSource = new RouteResponse(this, resources);

      this.routeManager = new RouteManeuvers(this);
      this.listener = new RouteSegmentProcessor(this);
      this.overlays = new NullHolder(this);
      this.mapView = new RouteProgress(this);
      this.tileFetcher = new Utilities();
      this.eventManager = new RouteOptions3();
      new EmptyHolder2();
      this.routeManager = new RouteManeuvers(this);
      this.routeManager.setDestination(request.getSecondary());
      this.routeManager.setListener(request.getListener());
   }

   /**
    * No cache is set until this is called, so getTileCache returns null before then.
    */
   public final void setTileCache(TileCache3 cache) {
      this.tileCache = cache;
   }

   /**
    * Replaces the RouteProgress built in the constructor, and getMapView then returns this one.
    */
   public final void setMapView(RouteProgress progress) {
      this.mapView = progress;
   }

   /**
    * The enabled flag starts false and is changed only here.
    */
   public final void setEnabled(boolean enabled) {
      this.active = enabled;
   }

   public final void markStarted(boolean flag) {
      this.started = true;
   }

   @Override
   public final RouteProgress getMapView() {
      return this.mapView;
   }

   public final NavConfig getSettings() {
      return this.settings;
   }

   public final RouteManeuvers getRouteManager() {
      return this.routeManager;
   }

   public final NullHolder getOverlays() {
      return this.overlays;
   }

   public final RouteSegmentProcessor getListener() {
      return this.listener;
   }

   public final TileCache3 getTileCache() {
      return this.tileCache;
   }

   public final RouteOptions3 getEventManager() {
      return this.eventManager;
   }

   public final boolean isEnabled() {
      return this.active;
   }

   @Override
   public final PositionSource getDataSource() {
      return this.dataSource;
   }

   public final boolean isStarted() {
      return this.started;
   }
}
