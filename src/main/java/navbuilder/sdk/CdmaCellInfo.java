/*
 * Stores a CDMA cell identity (system, network and base station ids) plus the position and
 * accuracy from AbstractGeoRecord, and converts it to and from a fixed binary record. getData
 * writes three ints, two doubles and one int with DataOutputStream, 32 bytes in big-endian order.
 * setData reads the same fields back in the same order, so the two methods must always change
 * together. getKey builds a lookup string from the ids alone.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class CdmaCellInfo extends AbstractGeoRecord {
    private int systemId = 0;
    private int networkId = 0;
    private int baseStationId = 0;

    public final void setSystemId(int id) {
        this.systemId = id;
    }

    public final void setNetworkId(int id) {
        this.networkId = id;
    }

    public final void setBaseStationId(int id) {
        this.baseStationId = id;
    }

    @Override
    public final byte[] getData() {
        // Stays null, and is returned as null, if writing fails.
        byte[] result = null;

        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);
            out.writeInt(this.systemId);
            out.writeInt(this.networkId);
            out.writeInt(this.baseStationId);
            out.writeDouble(this.getLatitude());
            out.writeDouble(this.getLongitude());
            out.writeInt(this.getAccuracy());
            out.flush();
            result = bout.toByteArray();
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public final String getKey() {
        new String();
        StringBuffer buf = new StringBuffer();
        buf.append("CDMA:");
        // The ids are appended with no separator, so ids 1, 23 and 4 give "CDMA:1234".
        buf.append(Integer.toString(this.systemId));
        buf.append(Integer.toString(this.networkId));
        buf.append(Integer.toString(this.baseStationId));
        return buf.toString();
    }

    @Override
    public final void setData(byte[] data) {
        // A null array leaves every field as it was. A short array stops at the first failed read,
        // and fields read before that keep their new values.
        if (data != null) {
            try {
                ByteArrayInputStream bin = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(bin);
                this.systemId = in.readInt();
                this.networkId = in.readInt();
                this.baseStationId = in.readInt();
                this.latitude = in.readDouble();
                this.longitude = in.readDouble();
                this.accuracy = in.readInt();
                in.close();
            } catch (Exception e) {
            }
        }

    }
}
