/*
 * Decodes a binary tile of cell-tower and Wi-Fi positions into a Vector of geo records, which the
 * constructor builds once and getPoints returns. The parse reads an 11-byte header, then jumps by
 * offset to the cell block and later to the Wi-Fi block. It builds CDMA or GSM records, chosen by
 * the header's record type, and then Wi-Fi access points. A read failure stops the parse and keeps
 * the records built so far.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class BinaryTileParser {

   private String tileKey;
   private Vector points;


   /**
    * The tile's x and y form the key, as "3,7" for x 3 and y 7, and that key becomes the name of
    * each cell record.
    */
   public BinaryTileParser(int x, int y, byte[] data) {
      this.points = new Vector();
      this.tileKey = (new StringBuffer()).append(x).append(",").append(y).toString();
      this.points = this.parse(data);
   }

   private Vector parse(byte[] data) {
      Vector result = new Vector();

      try {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream input = new DataInputStream(byteStream);
         // header: record type, cell offset and count, Wi-Fi offset and count
         int recordType = input.readUnsignedByte();
         int cellOffset = input.readUnsignedShort();
         int cellCount = input.readUnsignedShort();
         int wifiOffset = input.readUnsignedShort();
         int wifiCount = input.readUnsignedShort();
         input.readUnsignedShort();
         // reset returns to the start of the data, since no mark was set. The header takes 11
         // bytes, so an offset of 1 lands right after it and an offset of 50 skips 60 bytes.
         input.reset();
         input.skipBytes(cellOffset + 11 - 1);

         int i;
         for(i = 0; i < cellCount; ++i) {
            AbstractGeoRecord beacon;
            int first;
            int second;
            int third;
            int fourth;
            int baseStationId;
            // Type 0 reads a CDMA identity of two unsigned shorts and an int, and any other type
            // reads four unsigned GSM fields. Both take 8 bytes, so each cell record is 38 bytes
            // with the 30 shared bytes that follow.
            if(recordType == 0) {
               beacon = new CdmaCellInfo();
               first = input.readUnsignedShort();
               second = input.readUnsignedShort();
               baseStationId = input.readInt();
               third = 0;
               fourth = 0;
            } else {
               beacon = new GsmCellId();
               first = input.readUnsignedShort();
               second = input.readUnsignedShort();
               third = input.readUnsignedShort();
               fourth = input.readUnsignedShort();
               baseStationId = 0;
            }

            double latitude = input.readDouble();
            double longitude = input.readDouble();
            int accuracy = input.readUnsignedShort();
            int azimuth = input.readInt();
            int beamWidth = input.readInt();
            int radius = input.readInt();
            if(recordType == 0) {
               ((CdmaCellInfo)beacon).setSystemId(first);
               ((CdmaCellInfo)beacon).setNetworkId(second);
               ((CdmaCellInfo)beacon).setBaseStationId(baseStationId);
            } else {
               ((GsmCellId)beacon).setMcc(first);
               ((GsmCellId)beacon).setMnc(second);
               ((GsmCellId)beacon).setLac(third);
               ((GsmCellId)beacon).setCid(fourth);
            }

            double[] position = new double[2];
            double distance = radius;
            int adjustedAccuracy;
            // A 60-degree beam with radius 1000 gives offset 1000 / cos 30° × 0.5 = 577, which is
            // added to the accuracy. A 120-degree beam gives offset 1000 × cos 60° = 500 and
            // raises the accuracy by 1000 × sin 60° = 866. The bearing passed is the negated
            // azimuth.
            if(beamWidth != 0 && beamWidth < 180) {
               double halfAngle = Math.toRadians(beamWidth * 0.5D);
               long offset;
               if(beamWidth <= 90) {
                  offset = (int)(distance / Math.cos(halfAngle) * 0.5D);
                  adjustedAccuracy = (int)(accuracy + offset);
               } else {
                  offset = (int)(Math.cos(halfAngle) * distance);
                  adjustedAccuracy = (int)(distance * Math.sin(halfAngle) + accuracy);
               }

               // shifts the position into the sector, writing the result into position
               GeoMath.destinationPoint(latitude, longitude, offset, -azimuth, position);
            } else {
               // A zero beam or one of 180 degrees or more keeps the tower position and widens the
               // accuracy by the full radius.
               adjustedAccuracy = (int)(accuracy + distance);
               position[0] = latitude;
               position[1] = longitude;
            }

            beacon.setName(this.tileKey);
            beacon.setAccuracy(adjustedAccuracy);
            beacon.setLatitude(position[0]);
            beacon.setLongitude(position[1]);
            result.addElement(beacon);
         }

         input.reset();
         input.skipBytes(wifiOffset + 11 - 1);

         // Each Wi-Fi record takes 24 bytes: a 6-byte MAC stored as hex text, two doubles and an
         // unsigned short accuracy.
         for(i = 0; i < wifiCount; ++i) {
            byte[] mac = new byte[6];
            input.read(mac);
            double latitude = input.readDouble();
            double longitude = input.readDouble();
            int accuracy = input.readUnsignedShort();
            WifiAccessPoint2 accessPoint = new WifiAccessPoint2();
            accessPoint.setMacAddress(new String(CryptoUtil.toHex(mac)));
            accessPoint.setLatitude(latitude);
            accessPoint.setLongitude(longitude);
            accessPoint.setAccuracy(accuracy);
            result.addElement(accessPoint);
         }
      } catch (IOException e) {
         // On a truncated tile the EOFException lands here, and the parse returns the records
         // completed before it; the trace prints only in debug builds.
         if(Config.DEBUG) {
            e.printStackTrace();
         }
      }

      return result;
   }

   public final Vector getPoints() {
      return this.points;
   }
}
