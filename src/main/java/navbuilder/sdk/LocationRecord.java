/*
 * Holds one event record tagged by an integer type code and moves it to and from data streams with
 * a fixed field layout. The constructor is private, so instances are created only by read, and
 * write and read must list the fields in the same order. equals and hashCode compare only type,
 * timestamp and label. getCategory and getProperties both interpret the type code and return null
 * for codes they do not list.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class LocationRecord 
{
  private LocationRecord ()
  {
  }

  /**
   * Field order here must match read exactly: int, long, then six UTF strings. Null strings are
   * written through EventRecord.orEmpty.
   */
  final static void write (DataOutputStream out, LocationRecord record) throws IOException
  {
    out.writeInt(record.type);
    out.writeLong(record.timestamp);
    out.writeUTF(EventRecord.orEmpty(record.label));
    out.writeUTF(EventRecord.orEmpty(record.detail));
    out.writeUTF(EventRecord.orEmpty(record.mode));
    out.writeUTF(EventRecord.orEmpty(record.fixType));
    out.writeUTF(EventRecord.orEmpty(record.host));
    out.writeUTF(EventRecord.orEmpty(record.ipAddress));
  }

  /**
   * If the stream ends before all eight fields are read, DataInputStream throws EOFException and
   * no partial record is returned. readUTF never returns null, so every string field is non-null
   * after read.
   */
  final static LocationRecord read (DataInputStream in) throws IOException
  {
    LocationRecord record = new LocationRecord();

    record.type = in.readInt();
    record.timestamp = in.readLong();
    record.label =  in.readUTF();
    record.detail = in.readUTF();
    record.mode = in.readUTF();
    record.fixType = in.readUTF();
    record.host = in.readUTF();
    record.ipAddress = in.readUTF();

    return record;
  }

  @Override
  public final boolean equals (Object rhs)
  {
    boolean result = false;

    // Records are equal when type, timestamp and label match. hashCode uses the same fields.
    if (rhs instanceof LocationRecord)
    {
      LocationRecord r = (LocationRecord)rhs;
      result = type == r.type && timestamp == r.timestamp
          && (label == null ? r.label == null : label.equals(r.label));
    }

    return result;
  }

  @Override
  public final int hashCode ()
  {
    int h = type;
    // Folds the 64-bit timestamp into an int by XOR of its upper and lower halves; for example
    // 0x100000002 gives 1 ^ 2 = 3.
    h = 31 * h + (int)(timestamp ^ (timestamp >>> 32));
    h = 31 * h + (label == null ? 0 : label.hashCode());
    return h;
  }

  public final String getCategory ()
  {
    String category = null;
    switch (type)
    {
      case 0: category = "other"; break;
      case 1: category = "gps-data"; break;
      case 2: category = "gps-privacy"; break;
      case 3: category = "gps-device"; break;
      case 4: category = "network"; break;
      case 5: category = "client"; break;
    }

    return category;
  }

  public final long getTimestamp ()
  {
    return timestamp;
  }

  public final String getLabel ()
  {
    return label;
  }

  public final String getDetail ()
  {
    return detail;
  }

  public final Vector getProperties ()
  {
    Vector properties = null;
    // Types 1 to 3 share the mode and fix-type keys, and type 4 uses host and ip-address. Empty
    // values are skipped, so for these types the Vector can be empty but is never null.
    switch (type)
    {
      case 1:
      case 2:
      case 3:
        properties = new Vector();
        if (!TextUtil.isEmptyText(mode)) properties.addElement(new KeyValuePair("mode", mode));
        if (!TextUtil.isEmptyText(fixType)) properties.addElement(new KeyValuePair("fix-type", fixType));
        break;

      case 4:
        properties = new Vector();
        if (!TextUtil.isEmptyText(host)) properties.addElement(new KeyValuePair("host", host));
        if (!TextUtil.isEmptyText(ipAddress)) properties.addElement(new KeyValuePair("ip-address", ipAddress));
        break;
    }

    return properties;
  }

  private int type;
  private long timestamp;
  private String label;
  private String detail;
  private String mode;
  private String fixType;
  private String host;
  private String ipAddress;
  /**
   * Neither write nor read includes this field, so every record from read has it at 0.
   */
  private int flags = 0;
}
