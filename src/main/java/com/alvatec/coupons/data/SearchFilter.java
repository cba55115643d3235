package com.alvatec.coupons.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import navbuilder.sdk.KeyValuePair;
import navbuilder.sdk.NameValueList;

/**
 * Class {@link com.alvatec.coupons.data.SearchFilter} represents the structure of
 * the search result filter, made of key-value pairs.
 * 
 */
public final class SearchFilter implements SerializeToBytes {

  /**
   * Every key and value in this list is non-null, which toByteArray() relies on because writeUTF
   * does not accept null.
   */
  private NameValueList filters;

  public SearchFilter() {
    filters = new NameValueList("all");
  }
  
  // Construct a SearchFilter object from a byte array.
  public SearchFilter(byte[] data) throws IOException {
    filters = new NameValueList("all");

    if (data == null) {
      throw new IOException("data is null");
    }

    final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
    final DataInputStream dataStream = new DataInputStream(byteArrayInputStream);
    try {
      // The format is a pair count followed by key and value strings; a zero or negative count
      // yields an empty filter.
      final int size = dataStream.readInt();

      for (int i = 0; i < size; ++i) {

        final String key = dataStream.readUTF();
        final String val = dataStream.readUTF();
        // Decoded pairs pass through the same null checks as caller-added pairs.
        addKeyValuePair(key, val);
      }
    } finally {

      try {
        dataStream.close();
      } catch (IOException e) {
      }
      try {
        byteArrayInputStream.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * Adds a filtering key-value pair to a SearchFilter object.
   * 
   * @param key
   *          The key part of a filtering key-value pair.
   * @param value
   *          The value part of a filtering key-value pair.
   */
  public final void addKeyValuePair(String key, String value) {
    // Null is rejected here because toByteArray() writes keys and values without presence flags.
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }
    if (value == null) {
      throw new IllegalArgumentException("value is null");
    }
    filters.addFilter(new KeyValuePair(key, value));
  }

  /**
   * Returns an object that contains a {@link navbuilder.sdk.NameValueList}
   * instance, corresponding to a SearchFilter object.
   * 
   * @return An object corresponding to a SearchFilter object.
   */
  public final Object getInternalObject() {
    return filters;
  }

  /**
   * (non-Javadoc)
   * 
   * @see com.alvatec.coupons.data.SerializeToBytes#toByteArray()
   */
  @Override
  public final byte[] toByteArray() {

    byte[] data = null;
    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    final DataOutputStream dataStream = new DataOutputStream(byteArrayOutputStream);
    try {

      // Pairs are written in list order, and the constructor reads them back in that same order.
      final int size = filters.getFilterCount();
      dataStream.writeInt(size);
      for (int i = 0; i < size; ++i) {

        final KeyValuePair pair = filters.getFilter(i);
        dataStream.writeUTF(pair.getKey());
        dataStream.writeUTF(pair.getValue());
      }

      // Stays null if writing fails, because the error is swallowed.
      data = byteArrayOutputStream.toByteArray();

    } catch (IOException e) {

    } finally {

      try {
        dataStream.close();
      } catch (IOException e) {
      }
      try {
        byteArrayOutputStream.close();
      } catch (IOException e) {
      }

    }
    return data;
  }

}
