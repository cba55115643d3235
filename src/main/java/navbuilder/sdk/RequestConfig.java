/*
 * Holds connection and request settings: host, port, keys, device, locale, carrier, payload and
 * extra parameters. The constructor seeds four retry and timeout properties as strings, and
 * boolean properties share the same table as Boolean instances. isValid checks that the required
 * fields are present.
 */
package navbuilder.sdk;

import java.util.Hashtable;

public final class RequestConfig {

	 private String authToken;

	 private String serviceKey;

	 private String hostName;

	 private int port;

	 private String device;

	 private String locale;

	 private Hashtable extraParams;

	 /**
	  * Mixes String values from setProperty with Boolean values from setBooleanProperty under one
	  * key space.
	  */
	 private Hashtable properties = new Hashtable();

	 private byte[] payload;

	 /**
	  * Default buffer size is 0x1fc0, that is 8128.
	  */
	 private int bufferSize = 0x1fc0;

	 /**
	  * Only these two instances are stored, so getBooleanProperty can compare by identity.
	  */
	 private static final java.lang.Boolean TRUE = new Boolean(true);

	 private static final java.lang.Boolean FALSE = new Boolean(false);

	 private String carrier;

	 private boolean keepAlive = true;

	public RequestConfig() {
	  // Stored as strings and read back through getProperty.
	  properties.put("retry_times", String.valueOf(3));
	  properties.put("retry_interval", String.valueOf(10000));
	  properties.put("conn_idle_timeout", String.valueOf(60));
	  properties.put("req_timeout", String.valueOf(30));
	 }

	 public final void setHostName(String hostName) {
	  this.hostName = hostName;
	 }

	 public final void setPort(int port) {
	  this.port = port;
	 }

	 public final void setServiceKey(String serviceKey) {
	  this.serviceKey = serviceKey;
	 }

	 /**
	  * Only valid for keys written by setBooleanProperty; a String stored by setProperty makes the
	  * cast throw ClassCastException.
	  */
	 public final boolean getBooleanProperty(String key) {
	  java.lang.Boolean value = (java.lang.Boolean) properties.get(key);
	  // A missing key reads as false.
	  return value != null ? value == TRUE : false;
	 }

	 public final void setBufferSize(int bufferSize) {
	  this.bufferSize = bufferSize;
	 }

	 public final void setBooleanProperty(String key, boolean value) {
	  properties.put(key, value ? TRUE : FALSE);
	 }

	 public final void setExtraParams(Hashtable extraParams) {
	  this.extraParams = extraParams;
	 }

	 public final String getAuthToken() {
	  return authToken;
	 }

	 public final String getDevice() {
	  return device;
	 }

	 public final String getLocale() {
	  return locale;
	 }

	 public final byte[] getPayload() {
	  return payload;
	 }

	 public final int getBufferSize() {
	  return bufferSize;
	 }

	 public final String getServiceKey() {
	  return serviceKey;
	 }

	 public final Hashtable getExtraParams() {
	  return extraParams;
	 }

	 public final String getCarrier() {
	  return carrier;
	 }

	 public final String getHostName() {
	  return hostName;
	 }

	 public final int getPort() {
	  return port;
	 }

	 public final String getProperty(String key) {
	  return (String)properties.get(key);
	 }

	 public final boolean isKeepAlive() {
	  return keepAlive;
	 }

	 public final void setPayload(byte[] payload) {
	  this.payload = payload;
	 }

	 public final void setAuthToken(String authToken) {
	  // Rejects null here and in setCarrier and setLocale, so a non-null value can only come from
	  // a successful call.
	  if (authToken == null) throw new IllegalArgumentException("authenticationToken is null");
	  this.authToken = authToken;
	 }

	 public final void setCarrier(String carrier) {
	  if (carrier == null) throw new IllegalArgumentException("carrier is null");
	  this.carrier = carrier;
	 }

	 public final void setProperty(String key, String value) {
	  properties.put(key, value);
	 }

	 public final void setDevice(String device) {
	  if (device == null) throw new IllegalArgumentException("device is null");
	  // Device alone also rejects the empty string.
	  if (device.length() == 0) throw new IllegalArgumentException("device is an empty string");
	  this.device = device;
	 }

	 public final void setLocale(String locale) {
	  if (locale == null) throw new IllegalArgumentException("locale is null");
	  this.locale = locale;
	 }

	 /**
	  * serviceKey may be null only when keyOptional is true; port and authToken are not checked.
	  * With keyOptional true and all other fields set, a null serviceKey still gives true.
	  */
	 public final boolean isValid(boolean keyOptional) {
	  return (serviceKey != null || keyOptional) && hostName != null && device != null && locale != null && carrier != null && extraParams != null;
	 }

}
