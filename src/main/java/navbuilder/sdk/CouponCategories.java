/*
 * Splits a node's coupon categories into three vectors when it is built, and serves them through
 * the route-data-source accessors: getRouteNodes gives the broad categories, getRouteLinks the
 * middle level and getRouteSteps the sub-categories.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class CouponCategories implements RouteDataSource
{

    private Vector broadCategories;
    private Vector categories;
    private Vector subCategories;

    public CouponCategories(Node node)
    {
        broadCategories = new Vector();
        categories = new Vector();
        subCategories = new Vector();
        PersistentTileCache.collectChildren(node, broadCategories, "coupon-broad-category", "coupon-broad-category-text");
        PersistentTileCache.collectChildren(node, categories, "coupon-category", "coupon-category-text");
        PersistentTileCache.collectChildren(node, subCategories, "coupon-sub-category", "coupon-sub-category-text");
    }

    /**
     * Each accessor returns the stored Vector itself, so changes a caller makes to it show up in
     * this object.
     */
    @Override
    public final Vector getRouteLinks()
    {
        return categories;
    }

    @Override
    public final Vector getRouteNodes()
    {
        return broadCategories;
    }

    @Override
    public final Vector getRouteSteps()
    {
        return subCategories;
    }
}
