package navbuilder.sdk;

import com.alvatec.map.search.coupons.category.GetCategoryListInformation;

import java.util.Vector;

/**
 * Exposes the category lists of a CategoryData through GetCategoryListInformation.
 */
public final class CategoryListAdapter implements GetCategoryListInformation {
  private CategoryData target;

  public CategoryListAdapter(CategoryData target) throws IllegalArgumentException {
    // Rejects null up front so the list getters can dereference target without checking.
    if (target == null) {
      throw new IllegalArgumentException("Passed reference cannot be null");

    }
    this.target = target;
  }

  @Override
  public final String[] getBroadCategoryList() {
    // Each getter copies into a new array, so changing the result does not touch the Vector inside
    // CategoryData. copyInto throws ArrayStoreException if an element is not a String.
    Vector p = target.getBroadCategories();
    String[] result = new String[p.size()];
    p.copyInto(result);
    return result;
  }

  @Override
  public final String[] getCategoryList() {
    Vector p = target.getCategories();
    String[] result = new String[p.size()];
    p.copyInto(result);
    return result;
  }

  @Override
  public final String[] getSubCategoryList() {
    Vector p = target.getSubCategories();
    String[] result = new String[p.size()];
    p.copyInto(result);
    return result;
  }
}
