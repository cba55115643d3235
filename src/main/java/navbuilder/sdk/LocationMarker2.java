/*
 * Search result that wraps a weather forecast result, which setTarget both stores and passes to
 * setLocation so the two stay in step.
 */
package navbuilder.sdk;

public final class LocationMarker2 extends RouteSearchResult {
  private WeatherForecastResult target;

  public LocationMarker2(WeatherForecastResult org, double version) {
    super(org, version);
    setTarget(org);
  }

  public final void setTarget(WeatherForecastResult target) {
    this.target = target;
    setLocation(target);
  }

  @Override
  public final Place2 getLocation() {
    return super.getLocation();
  }

  public final WeatherForecastResult getTarget() {
    return target;
  }
}
