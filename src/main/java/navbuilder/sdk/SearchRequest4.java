package navbuilder.sdk;

public final class SearchRequest4 extends RouteSearchResult {
    private PzList request;

    public SearchRequest4(PzList request, double maxDistance) {
        super(request, maxDistance);
        this.request = request;
        attachRequest(request);
    }

    @Override
    public final Place2 getLocation() {
        return super.getLocation();
    }

    public final PzList getRequest() {
        return request;
    }
}
