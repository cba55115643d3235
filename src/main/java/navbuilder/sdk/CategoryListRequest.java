/*
 * Adds a category-list-request element to the parent and fills it with options taken from the
 * route info's icon, plus its title and label as the broad and specific category names.
 */
package navbuilder.sdk;

public final class CategoryListRequest extends CouponHandler {
    private RouteInfo routeInfo;

    public CategoryListRequest(RouteInfo info, RequestListener3 listener) {
        super(info, listener);
        this.routeInfo = info;
    }

    @Override
    public final void addParams(XmlElement parent) {
        XmlElement request = new XmlElement("category-list-request");
        parent.addChild(request);
        PersistentTileCache.addOptions(request, this.routeInfo.getIcon());
        PersistentTileCache.addParam(request, "broad-category-name", this.routeInfo.getTitle());
        PersistentTileCache.addParam(request, "category-name", this.routeInfo.getLabel());
    }
}
