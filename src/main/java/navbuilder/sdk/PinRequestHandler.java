/*
 * Forwards search results: onResult hands the store list, the query info and this handler to the
 * shared ResultDispatcher with code 90.
 */
package navbuilder.sdk;

public final class PinRequestHandler extends ForwardingListener implements SearchListener {

    public PinRequestHandler(ResponseListener2 destination) {
        super(destination);
    }

    @Override
    public final void onResult(StoreList storeList, RouteListener3 queryInfo) {
        ResultDispatcher.getInstance().dispatch(queryInfo, this, 90, storeList);
    }
}
