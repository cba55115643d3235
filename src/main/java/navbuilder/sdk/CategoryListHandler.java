/*
 * Adapts a ResponseListener2 to NavCallback: the ForwardingListener base holds the listener, and
 * each route result goes to the ResultDispatcher instance with this handler as its source.
 */
package navbuilder.sdk;

public final class CategoryListHandler extends ForwardingListener implements NavCallback {
    public CategoryListHandler(ResponseListener2 listener) {
        super(listener);
    }

    /**
     * Sends the data as request 98 through the shared dispatcher.
     */
    @Override
    public final void onRouteResult(RouteDataSource data, ResultListener3 listener) {
        ResultDispatcher.getInstance().dispatch(listener, this, 98, data);
    }
}
