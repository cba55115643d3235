package com.alvatec.common;

import com.jalnetec.nb.NBException;

/**
 * {@link NBIException} represents an exception information class.
 * 
 */
public class NBIException extends Exception implements NBIObject {

  /**
   * Internal error; the internal exception is available through
   * {@link com.alvatec.common.NBIException#getInternalObject()}.
   */
  public static final int INTERNAL_ERROR = 9000;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 1xxx}
   * types.
   * <p>
   * Reason - cloud credentials are missing or invalid.
   * 
   * @see com.alvatec.common.NBIContext
   */
  public static final int CREDENTIAL_ERROR = 1000;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 2000}
   * type.
   */
  public static final int NBI_NETWORK_ERROR2000 = 2000;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 2001}
   * type.
   */
  public static final int NBI_NETWORK_ERROR2001 = 2001;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 2002}
   * type.
   */
  public static final int NBI_NETWORK_ERROR2002 = 2002;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 2003}
   * type.
   */
  public static final int NBI_NETWORK_ERROR2003 = 2003;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 2004}
   * type.
   */
  public static final int NBI_NETWORK_ERROR2004 = 2004;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 2005}
   * type.
   * <p>
   * Reason - could not successfully write data to the connection.
   */
  public static final int NBI_NETWORK_WRITE_ERROR = 2005;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 2006}
   * type.
   * <p>
   * Reason - could not successfully read data from the connection.
   */
  public static final int NBI_NETWORK_READ_ERROR = 2006;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 2009}
   * type.
   * <p>
   * Reason - the location provided is not supported.
   */
  public static final int NBI_UNSUPPORTED_LOCATION = 2009;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4000}
   * type.
   */
  public static final int NBI_SERVER_ERROR4000 = 4000;
  
  
  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4001}
   * type.
   */
  public static final int NBI_SERVER_ERROR4001 = 4001;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4002}
   * type.
   */
  public static final int NBI_SERVER_ERROR4002 = 4002;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4003}
   * type.
   */
  public static final int NBI_SERVER_ERROR4003 = 4003;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4010}
   * type.
   */
  public static final int NBI_SERVER_ERROR4010 = 4010;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4014}
   * type.
   */
  public static final int NBI_SERVER_ERROR4014 = 4014;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4015}
   * type.
   */
  public static final int NBI_SERVER_ERROR4015 = 4015;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4016}
   * type.
   */
  public static final int NBI_SERVER_ERROR4016 = 4016;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4017}
   * type.
   */
  public static final int NBI_SERVER_ERROR4017 = 4017;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4020}
   * type.
   */
  public static final int NBI_SERVER_ERROR4020 = 4020;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4021}
   * type.
   */
  public static final int NBI_SERVER_ERROR4021 = 4021;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4022}
   * type.
   */
  public static final int NBI_SERVER_ERROR4022 = 4022;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4030}
   * type.
   */
  public static final int NBI_SERVER_ERROR4030 = 4030;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4031}
   * type.
   */
  public static final int NBI_SERVER_ERROR4031 = 4031;


  /**
    * A Navigation Builder Cloud response indicating an error of the {@code 4040}
    * type.
    * <p>
    * Reason - invalid API key.
    * 
   * @see com.alvatec.common.NBIContext#getAPIKey()
  */
  public static final int NBI_SERVER_ERROR_INVALID_API_KEY = 4040;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4026}
   * type.
   * <p>
   * Reason - The user has exceeded the query limit.
   */
  public static final int NBI_SERVER_ERROR_QUERY_LIMIT_REACHED = 4026;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4046}
   * type.
   * <p>
   * Reason - maximum MDN limit has been reached.
   */
  public static final int NBI_SERVER_ERROR_MDN_LIMIT_REACHED = 4046;

  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4277}
   * type.
   * <p>
   * Reason - the requested features are not available.
   */
  public static final int NBI_SERVER_FEATURE_NOT_AVAILABLE = 4277;
  
  /**
   * A Navigation Builder Cloud response indicating an error of the {@code 4299}
   * 
   * Reason - the requested features are not supported.
   */
  public static final int NBI_SERVER_FEATURE_NOT_SUPPORTED = 4299;
  
  /**
   * Null when built with the no-argument constructor.
   */
  private NBException nbException;

  /**
   * Leaves the wrapped exception null, so getErrorCode() and toString() throw NullPointerException
   * on such an instance.
   */
  public NBIException() {
  }

  /**
   * The argument must be an NBException or null; any other type throws ClassCastException here.
   */
  public NBIException(Object exception) {
    nbException = (NBException) exception;
  }

  /**
   * Returns the native internal error code of a Navigation Builder Exception.
   * 
   * @return A native internal error code from a Navigation Builder Exception.
   */
  public int getErrorCode() {
    // Returns the wrapped exception's code, which may be any of the constants above or another
    // native code.
    return nbException.getErrorCode();
  }

  /**
   * Returns the object representing an internal Navigation Builder Exception.
   */
  @Override
  public Object getInternalObject() {
    return nbException;
  }

  /**
   * Returns a description of a Navigation Builder Exception.
   */
  @Override
  public String toString() {
    // Delegates to the wrapped exception and so throws if none was supplied.
    return nbException.toString();
  }

}
