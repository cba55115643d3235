package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

/**
 * This class represents a Place category which is identified by category code
 */
public class Category implements NBIObject {

  private navbuilder.sdk.Category category;

  /**
   * Constructs a Category from the specified internal native Category object
   * @param category native Category object
   */
  public Category(Object category) {
    // Throws ClassCastException if the argument is not a navbuilder.sdk.Category.
    this.category = (navbuilder.sdk.Category)category;
  }

  public Category(String code, String name) {
    this.category = new navbuilder.sdk.Category(code, name);
  }

  /**
   * Gets the code of this Category
   * @return category code
   */
  public String getCode() {
    return category.getCode();
    
  }

  @Override
  public Object getInternalObject() {
    return category;
  }

  /**
   * Gets the prompt name of this Category
   * @return prompt name
   */
  public String getName() {
    return category.getName();
  }

  @Override
  public String toString() {
    return category.toString();
  }

}
