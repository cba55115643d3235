/*
 * Listener that receives a StoreCouponCollection result together with a RouteListener2 reference.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

public interface ResponseListener3 extends NBListener {
	void onResult(StoreCouponCollection storecouponcollection, RouteListener2 routelistener2);
}
