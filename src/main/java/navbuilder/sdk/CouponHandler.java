/*
 * Base request of type "coupon" that turns an error element in the reply into a failure and
 * otherwise passes the reply on. Each child lifecycle event goes to the superclass first and then
 * to the listener.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public abstract class CouponHandler extends BaseNetworkRequest {

	public CouponHandler() {
		super();
		delegate = null;
	}

	public CouponHandler(BaseMessage parameter1, RequestListener3 roadSignProcessor) {
		super();
		delegate = null;
		delegate = roadSignProcessor;
	}

	@Override
	public final void onResponse(ServerRequest serverRequest, Node node) {
		// "coupon-error" is checked first, and "load-image-error" only when it is absent.
		Node xmlelement = XmlUtil.findChild(node, "coupon-error");
		if (xmlelement == null) {
			xmlelement = XmlUtil.findChild(node, "load-image-error");
		}
		if (xmlelement != null) {
			// The error's "code" attribute is read as a long and narrowed to int for the
			// exception.
			onChildFailure(serverRequest, new NBException((int)ResourceLoader.UploadPart.readLong(xmlelement, "code")));
		} else {
			// On success, only the first child of the reply reaches the listener.
			delegate.onResponse(serverRequest, node.getChild(0));
		}
	}

	@Override
	protected final String getType() {
		return "coupon";
	}

	@Override
	public final void onChildComplete(ServerRequest serverRequest) {
		// Every forwarding callback runs the superclass handling before the listener, so the
		// listener sees state that has already been updated.
		super.onChildComplete(serverRequest);
		delegate.onChildComplete(serverRequest);
	}

	@Override
	public final void onChildFinished(ServerRequest serverRequest) {
		super.onChildFinished(serverRequest);
		delegate.onChildFinished(serverRequest);
	}

	@Override
	public final void onChildProgress(ServerRequest serverRequest, int i) {
		super.onChildProgress(serverRequest, i);
		delegate.onChildProgress(serverRequest, i);
	}

	@Override
	public final void onChildFailure(ServerRequest serverRequest, NBException nbexception) {
		super.onChildFailure(serverRequest, nbexception);
		delegate.onChildFailure(serverRequest, nbexception);
	}

	private RequestListener3 delegate;
}
