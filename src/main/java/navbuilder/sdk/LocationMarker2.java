package navbuilder.sdk;

public final class LocationMarker2 extends RouteSearchResult {
  private PoiSearchResult target;

  public LocationMarker2(PoiSearchResult org, double version) {
    super(org, version);
    setTarget(org);
  }

  public final void setTarget(PoiSearchResult target) {
    this.target = target;
    // The location always follows target; passing null here goes straight to setLocation.
    setLocation(target);
  }

  @Override
  public final Place2 getLocation() {
    return super.getLocation();
  }

  public final PoiSearchResult getTarget() {
    return target;
  }
}
