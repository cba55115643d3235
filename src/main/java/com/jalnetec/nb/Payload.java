/*
 * Carries either a key/value string pair or raw bytes; hasKey tells which, since the byte
 * constructor leaves key null.
 */
package com.jalnetec.nb;

public final class Payload {
	private String key;
	private String value;
	private byte[] data;
	
	public Payload(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public Payload(byte[] data) {
		this.data = data;
	}
	
	public final boolean hasKey() {
		return key != null;
	}
	
	public final byte[] getData() {
		return data;
	}
	
	public final String getKey() {
		return key;
	}
	
	public final String getValue() {
		return value;
	}
}
