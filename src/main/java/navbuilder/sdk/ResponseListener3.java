package navbuilder.sdk;

import navbuilder.sdk.RequestListener;

/**
 * Listener receiving store coupons together with a route listener.
 */
public interface ResponseListener3 extends RequestListener {
	void onResult(StoreCouponCollection storecouponcollection, RouteListener2 routelistener2);
}
