/*
 * Forwards each coupon result list to the ResultDispatcher singleton under type 16, passing the
 * request and this listener.
 */
package navbuilder.sdk;

public final class ZoneRequest extends ForwardingListener implements CouponListener {
    public ZoneRequest(ResponseListener2 listener) {
        super(listener);
    }

    @Override
    public final void onCouponResult(ResultList3 results, MessageReceiver request) {
        ResultDispatcher.getInstance().dispatch(request, this, 16, results);
    }
}
