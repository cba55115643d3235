package com.alvatec.map.data;

import navbuilder.sdk.SearchRequest4;

/**
 * This class represents a POI containing fuel place with fuel product
 */
public class FuelPOI extends POI {

  private SearchRequest4 fuelPoi;

  /**
   * Constructs a FuelPOI object from the internal Object
   * @param fuelPlace Object containing fuel place
   */
  public FuelPOI(Object fuelPlace) {
    // The argument must be a SearchRequest4 and also acceptable to the POI constructor.
    super(fuelPlace);
    this.fuelPoi = (SearchRequest4) fuelPlace;
  }

  /**
   * Gets the fuel place of this POI
   * @return fuel place of this POI
   */
  public FuelPlace getFuelPlace() {
    return new FuelPlace(fuelPoi.getRequest());
  }

  @Override
  public Object getInternalObject() {
    return fuelPoi;
  }

}
