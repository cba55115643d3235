package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.VehicleTypeInfo;

/**
 * This class represents the fuel type
 */
public class FuelType implements NBIObject {

  private VehicleTypeInfo fuelType;

  public FuelType(Object internalFuelType) {
    // Throws ClassCastException if the argument is not a VehicleTypeInfo.
    fuelType = (VehicleTypeInfo) internalFuelType;
  }

  /**
   * Gets the brand name of this fuel type
   * @return brand name
   */
  public String getBrandName() {
    return fuelType.getBrandName();
  }

  @Override
  public Object getInternalObject() {
    return fuelType;
  }

  /**
   * Gets the category code of this fuel type
   * @return category code
   */
  public String getTypeCode() {
    return fuelType.getTypeCode();
  }

  /**
   * Gets the category name of this fuel type
   * @return category name
   */
  public String getTypeName() {
    return fuelType.getTypeName();
  }

}
