/*
 * Delivers a category-list result to its listener: when a route result arrives, the data source is
 * wrapped in a CategoryListAdapter and passed, with the original request, to onGetCategoryList.
 */
package navbuilder.sdk;

import com.alvatec.map.search.coupons.category.GetCategoryListListener;
import com.alvatec.map.search.coupons.category.GetCategoryListRequest;

public final class CategoryListCall extends RequestListenerAdapter
    implements NavCallback
{

    public CategoryListCall(GetCategoryListRequest request, GetCategoryListListener getcategorylistlistener)
    {
        super(request, getcategorylistlistener);
    }

    @Override
    public final void onRouteResult(RouteDataSource routedatasource, ResultListener3 resultlistener3)
    {
        ((GetCategoryListListener)mListener).onGetCategoryList(new CategoryListAdapter(routedatasource), (GetCategoryListRequest)mRequest);
    }
}
