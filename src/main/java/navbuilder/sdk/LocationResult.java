/*
 * Holds a Location2 place and offers static helpers that store an int as a four-byte big-endian
 * XML attribute and read it back.
 */
package navbuilder.sdk;

public class LocationResult implements Locatable {
    private Location2 place;

    public LocationResult() {
    }

    LocationResult(Location2 place) {
        this.place = place;
    }

    public static void writeInt(XmlElement element, String name, int value) {
        byte[] bytes = new byte[4];

        // Fills from the last byte backward and shifts value right by 8 after each byte, so
        // 0x01020304 becomes {1, 2, 3, 4}.
        for (int index = bytes.length - 1; index >= 0; value >>>= 8) {
            bytes[index] = (byte) value;
            --index;
        }

        element.setAttributeBytes(name, bytes);
    }

    public static int readInt(Node node, String name) {
        byte[] bytes = node.getAttributeBytes(name);
        if (bytes.length != 4) {
            throw new NavStateException(new StringBuffer().append("int attribute has incorrect length, ").append(bytes.length).toString());
        } else {
            return bytesToInt(bytes);
        }
    }

    private static int bytesToInt(byte[] bytes) {
        int result = 0;

        for (int index = 0; index < bytes.length; ++index) {
            result <<= 8;
            // Masking with 255 stops sign extension: {0, 0, 1, -1} yields 511, not -1.
            result |= bytes[index] & 255;
        }

        return result;
    }

    @Override
    public final Location2 getPlace() {
        return this.place;
    }
}
