/*
 * Chains two steps. onResult starts a CategoryListRequest for the route with this object as its
 * listener, and onResponse parses the reply into CouponCategories for the parent.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class RouteRequest2 extends AsyncRequest implements ResultListener3 {
    private CategoryListRequest categoryRequest;
    private NavCallback parent;

    public RouteRequest2(NavCallback master, com.jalnetec.nb.NavSession listener) {
        super(master, listener);
        this.parent = master;
    }

    @Override
    public final void onResult(RouteInfo routeInfo) {
        this.categoryRequest = new CategoryListRequest(routeInfo, this);
        super.start(this.categoryRequest);
    }

    @Override
    public final void onResponse(ServerRequest request, Node response) {
        // Any exception, including one from the parent's callback, becomes NBException code 66;
        // notifyComplete runs in every case and gets null after success.
        NBException ex = null;
        try {
            super.clearInProgress();
            CouponCategories categories = new CouponCategories(response);
            this.parent.onRouteResult(categories, this);
        } catch (Exception ex2) {
            ex = new NBException(66, ex2);
        } finally {
            super.notifyComplete(ex);
        }
    }
}
