/*
 * Hands a finished request's result to the shared ResultDispatcher with code 15, with this handler
 * (wrapping the ResponseListener2 target) as the receiver.
 */
package navbuilder.sdk;

public final class ActionHandler extends ForwardingListener implements RequestCallback {
    public ActionHandler(ResponseListener2 target) {
        super(target);
    }

    @Override
    public final void onResponse(Locatable result, AbstractRequest2 source) {
        ResultDispatcher.getInstance().dispatch(source, this, 15, result);
    }
}
