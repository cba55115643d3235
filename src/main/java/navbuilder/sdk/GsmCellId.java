/*
 * Geo record for one GSM cell, keyed by the four ids mcc, mnc, lac and cid. It serializes those
 * ids with its position and accuracy into a fixed binary layout and reads them back. getData and
 * setData must keep the same field order, and getKey turns the ids into a text lookup key.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GsmCellId
		extends AbstractGeoRecord
{
	private int cid = 0;
	private int mcc = 0;
	private int mnc = 0;
	private int lac = 0;

	@Override
	public final byte[] getData()
	{
		byte[] data = null;
		// Any write failure is swallowed and the method returns null.
		try {
			// create a byte array to cache data
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// create a DataOutputStream to write data
			DataOutputStream dos = new DataOutputStream(baos);
			// The layout is four ints, two doubles and one int, 4*4 + 2*8 + 4 = 36 bytes, written
			// big-endian by DataOutputStream.
			dos.writeInt(mcc);
			dos.writeInt(mnc);
			dos.writeInt(lac);
			dos.writeInt(cid);
			dos.writeDouble(getLatitude());
			dos.writeDouble(getLongitude());
			dos.writeInt(getAccuracy());
			dos.flush();
			data = baos.toByteArray();
		}
		catch (Exception e) {
		}
		return data;
	}

	@Override
	public final String getKey()
	{
		StringBuffer cidParam = new StringBuffer();
		// The order is mnc, mcc, cid, lac with no separators, so mnc 10, mcc 310, cid 5 and lac 7
		// give GSM:1031057.
		cidParam.append(Integer.toString(mnc)).append(Integer.toString(mcc)).append(Integer.toString(cid)).append(Integer.toString(lac));
		cidParam.insert(0, "GSM:");
		return cidParam.toString();
	}

	public final void setCid(int cid)
	{
		this.cid = cid;
	}

	public final void setMcc(int mcc)
	{
		this.mcc = mcc;
	}

	public final void setMnc(int mnc)
	{
		this.mnc = mnc;
	}

	@Override
	public final void setData(byte data[])
	{
		// A null array leaves the record unchanged.
		if (data != null) {
			try {
				// wrap the cached bytes in a stream
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				// create a DataInputStream to read data
				DataInputStream dis = new DataInputStream(bais);
				// Fields are read in the order getData writes them. If the array is short, the
				// fields read before the failure stay updated and the rest keep their old values.
				mcc = dis.readInt();
				mnc = dis.readInt();
				lac = dis.readInt();
				cid = dis.readInt();
				latitude = dis.readDouble();
				longitude = dis.readDouble();
				accuracy = dis.readInt();
				dis.close();
			}
			catch (Exception e) {
			}
		}
	}

	public final void setLac(int lac)
	{
		this.lac = lac;
	}
}
