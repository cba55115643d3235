/*
 * Holds a route step and a position source, both fixed at construction.
 */
package navbuilder.sdk;

public final class RouteBundle {

   private PositionSource request;

   private RouteStep route;


   public RouteBundle(RouteStep step, PositionSource source) {
      this.route = step;
      this.request = source;
   }

   public final RouteStep getRoute() {
      return this.route;
   }

   public final PositionSource getRequest() {
      return this.request;
   }
}
