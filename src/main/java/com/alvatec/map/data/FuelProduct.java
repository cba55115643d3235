package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.FuelInfo;

/**
 * This class represents the fuel product which has information on vehicle type, price and unit
 */
public class FuelProduct implements NBIObject {

  private FuelInfo product;

  /**
   * Constructs a FuelProduct object from the internal fuel product
   * @param internalProduct internal fuel product
   */
  public FuelProduct(Object internalProduct) {
    // Throws ClassCastException if the argument is not a FuelInfo.
    this.product = (FuelInfo) internalProduct;
  }

  /**
   * Gets the fuel price of this fuel product
   * @return fuel price
   */
  public Price getFuelPrice() {
    // The price is built from the native getStation value, and the fuel type from getRoute.
    return new Price(product.getStation());
  }

  /**
   * Gets the unit of fuel price
   * @return unit of fuel price
   */
  public short getFuelUnit() {
    return product.getFuelUnit();
  }

  /**
   * Gets the vehicle type of this fuel product
   * @return vehicle type
   */
  public FuelType getFuelType() {
    return new FuelType(product.getRoute());
  }

  @Override
  public Object getInternalObject() {
    return product;
  }

  /**
   * Checks if this fuel product has the average price
   * @return true if this fuel product is average
   *         otherwise false
   */
  public boolean isAverage() {
    return product.isAverage();
  }

  /**
   * Checks if this fuel product has the low price
   * @return true if this fuel product is low price product
   *         otherwise false;
   */
  public boolean isLow() {
    return product.isLow();
  }

}
