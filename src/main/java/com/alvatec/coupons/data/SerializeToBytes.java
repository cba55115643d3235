/*
 * A single-method contract that returns the object's state encoded as bytes.
 */
package com.alvatec.coupons.data;

/**
 * Data that can be written to a byte array and read back by the class's byte[] constructor.
 */
public interface SerializeToBytes
{

	public byte[] toByteArray();

}
