package com.alvatec.map.data;

import navbuilder.sdk.FuelInfoList;

/**
 * This class represents a group of fuel places under a specific category
 */
public class FuelPlace extends Place {

  private FuelInfoList fuelPlace;

  /**
   * Constructs a FuelPlace object from the internal FuelPlace
   * @param internalPlace internal FuelPlace object
   */
  public FuelPlace(Object internalPlace) {
    super(internalPlace);
    // The argument must be a FuelInfoList, and the superclass receives the same object.
    this.fuelPlace = (FuelInfoList) internalPlace;
  }

  /**
   * Gets fuel product at the specified position
   * @param index position of the fuel product
   * @return the fuel product at the specified position
   * @throws IndexOutOfBoundsException index out of length
   */
  public FuelProduct getFuelProduct(int index) throws IndexOutOfBoundsException {
    // Valid indices run from 0 to getFuelProductCount() minus 1.
    FuelProduct product = new FuelProduct(fuelPlace.getItem(index));
    return product;
  }

  /**
   * Gets fuel product size
   * @return fuel product size in the current FuelPlace
   */
  public int getFuelProductCount() {
    return fuelPlace.size();
  }


  @Override
  public Object getInternalObject() {
    return fuelPlace;
  }
}
