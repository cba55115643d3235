package navbuilder.sdk;

public final class RouteDispatcher extends ForwardingListener implements NavCallback {
    public RouteDispatcher(ResponseListener2 listener) {
        super(listener);
    }

    /**
     * Sends the data as request 98 through the shared dispatcher.
     */
    @Override
    public final void dispatch(RouteDataSource data, ResultListener3 listener) {
        ResultDispatcher.getInstance().dispatch(listener, this, 98, data);
    }
}
