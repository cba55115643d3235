package navbuilder.sdk;

/**
 * Helpers for reading and writing node attributes.
 */
public final class XmlUtil2 {
    
    /**
     * empty bytes array with zero length
     */
    private static byte[] emptyBytes = new byte[0];
    
    /**
     * get string value, falling back to the default charset if the
     * encoding fails
     * 
     * @param node
     * @param attr
     * @param encode
     * @return
     */
    private static String readString(final Node node, final String attr, final String encode) {
        String value;
        if (encode == null) {
            // Uses the platform default charset when no encoding is configured.
            value = new String(node.getAttributeBytes(attr));
        } else {
            try {
                value = new String(node.getAttributeBytes(attr), encode);
            } catch (Exception ex) {
                value = new String(node.getAttributeBytes(attr));
            }
        }
        return value;
    }

    /**
     * put encoded attribute value into element's attribute
     * 
     * @param elem element 
     * @param attr attribute
     * @param value string value
     */
    public static void putEncoded(final XmlElement elem, final String attr, final String value) {
        // A null value is written as an empty string.
        elem.setAttributeBytes(attr, TextUtil.getBytes(TextUtil.nonNull(value)));
    }

    /**
     * get string value
     * 
     * param node
     * param attr attribute name
     * return string value
     */
    public static String getText(final Node node, final String attr) {
        // Throws AttributeNotFoundException when the attribute is missing.
        return readString(node, attr, NbContext.getInstance().getEncoding());
    }

    /**
     * get string value
     * 
     * @param node
     * @param attr attribute name
     * @return string value, empty string if not found
     */
    public static String getTextOrEmpty(final Node node, final String attr) {
        String value = null;
        try {
            value = getText(node, attr);
        } catch (AttributeNotFoundException e) {
            // ignore
        }
        // Covers both a missing attribute and a null read, so callers never get null.
        if (value == null) {
            value = "";
        }
        return value;
    }
    
    /**
     * get byte array
     * 
     * param node
     * param attr attribute name
     * return byte array or empty byte array if not found
     */
    public static byte[] getBytes(final Node node, final String attr) {
        // The shared empty array is returned on a miss, so callers must not write into it.
        byte[] data = emptyBytes;
        try {
            data = node.getAttributeBytes(attr);
        } catch (AttributeNotFoundException ex) {
            // return empty array
        }
        return data;
    }
}
