package com.alvatec.common;

/**
 * {@link NBIObject} is implemented by the API classes that wrap an internal SDK object.
 * 
 */
public interface NBIObject {

  /**
   * Returns the internal object behind this API object.
   */
  public Object getInternalObject();

}
