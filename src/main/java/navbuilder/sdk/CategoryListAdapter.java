package navbuilder.sdk;

import com.alvatec.map.search.coupons.category.GetCategoryListInformation;

import java.util.Vector;

/**
 * Exposes the category lists of a RouteDataSource through GetCategoryListInformation.
 */
public final class CategoryListAdapter implements GetCategoryListInformation {
  private RouteDataSource target;

  public CategoryListAdapter(RouteDataSource target) throws IllegalArgumentException {
    // Rejects null up front so the list getters can dereference target without checking.
    if (target == null) {
      throw new IllegalArgumentException("Passed reference cannot be null");

    }
    this.target = target;
  }

  @Override
  public final String[] getBroadCategoryList() {
    // Each getter copies into a new array, so changing the result does not touch the Vector inside
    // RouteDataSource. copyInto throws ArrayStoreException if an element is not a String.
    Vector p = target.getRouteNodes();
    String[] result = new String[p.size()];
    p.copyInto(result);
    return result;
  }

  @Override
  public final String[] getCategoryList() {
    Vector p = target.getRouteLinks();
    String[] result = new String[p.size()];
    p.copyInto(result);
    return result;
  }

  @Override
  public final String[] getSubCategoryList() {
    Vector p = target.getRouteSteps();
    String[] result = new String[p.size()];
    p.copyInto(result);
    return result;
  }
}
