package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** Tile cache backed by a persistent store, with helpers for request XML and streams. */
public class PersistentTileCache implements TileCache {
    private Logger log;

    private NetworkInfo2 store;

    public PersistentTileCache() {
        
    }

    /**
     * @param card
     *            the backing store
     * @param prio
     *            value passed to the store after opening it
     */
    public PersistentTileCache(NetworkInfo2 card, int prio) {
        log = DebugLog.newTrace(67108864L);
        store = card; 
        // The store is opened here, and the priority is set only after it is open.
        card.open();
        card.setCacheSize(prio);
    }

    public static void writeNullableUtf(DataOutputStream out, String value)
            throws IOException {
        // Null is written as an empty string, so it reads back as "" and not as null.
        if (value == null) {
            out.writeUTF("");
        } else {
            out.writeUTF(value);
        }
    }

    /**
     * Writes a presence flag, then the size and the strings of the vector.
     * 
     * @param out
     *            the stream to write to
     * @param v
     *            the strings, may be null
     * @throws IOException
     *             exception
     */
    public static void writeStringVector(DataOutputStream out, Vector v)
            throws IOException {
        // A boolean goes first, so a null vector reads back as null and an empty one as an empty
        // vector. For example, ["a"] is written as true, 1, then the string.
        boolean has_strings = (v != null);
        out.writeBoolean(has_strings);
        if (has_strings) {
            int n = v.size();
            out.writeInt(n);
            for (int i = 0; i < n; i++) {
                String s = (String) v.elementAt(i);
                ConnectionFactory2.writeOptionalString(out, s);
            }
        }
    }

    /**
     * Adds the text of the given attribute of each child with the given tag.
     * 
     * @param node
     *            the parent node
     * @param target
     *            the vector to fill
     * @param tag
     *            the tag of the children
     * @param attr
     *            the attribute to read
     */
    public static void collectChildren(Node node, Vector target, String tag,
            String attr) {
        Enumeration child_seq = node.getChildrenNamed(tag);
        while (child_seq.hasMoreElements()) {
            Node child = (Node) child_seq.nextElement();
            // A child without the attribute adds an empty string, so the vector keeps one entry
            // for each matching child.
            String value = XmlUtil2.getTextOrEmpty(child, attr);
            target.addElement(value);
        }
    }

    /**
     * Adds a value to the container; null is written as an empty string.
     * 
     * @param container
     *            the element to add to
     * @param tag
     *            the name of the value
     * @param v
     *            the value
     */
    public static void addParam(XmlElement container, String tag, String v) {
        v = (v == null ? "" : v);
        XmlUtil2.putEncoded(container, tag, v);
    }

    /**
     * Adds one child element for each non-null value of the vector.
     * 
     * @param container
     *            the element to add to
     * @param container_tag
     *            the tag of each child element
     * @param value_tag
     *            the name of the value in each child element
     * @param v
     *            the values, may be null
     */
    public static void addParams(XmlElement container, String container_tag,
            String value_tag, Vector v) {
        if (v != null) {
            // Null values are skipped, so the number of children can be smaller than the vector
            // size.
            for (int i = 0, n = v.size(); i < n; i++) {
                String value = (String) v.elementAt(i);
                if (value != null) {
                    XmlElement c = new XmlElement(container_tag);
                    XmlUtil2.putEncoded(c, value_tag, value);
                    container.addChild(c);
                }
            }
        }
    }

    /**
     * Appends the search filter built from the given parameters to the
     * container element.
     * 
     * @param container
     *            - Xml container
     * @param params
     *            - Search parameters
     */
    public static void addLocation(XmlElement container, FilterSet params) {
        container.addChild(FilterXml.buildSearchFilterXml(params));
    }

    /**
     * Append xml data representing given payload settings to container element.
     * 
     * @param container
     *            - Xml container
     * @param payload
     *            - Payload settings
     */
    public static void addIterator(XmlElement container,
            PayloadSettings payload) {

        if (payload != null) {
            // Type 2 maps to "next", type 3 to "prev", and any other type to "start".
            String ic = "start";

            if (payload.getType() == 2) {
                ic = "next";
            } else if (payload.getType() == 3) {
                ic = "prev";
            }

            // Encode state settings xml element
            XmlElement statechild = new XmlElement("iter-command");
            XmlUtil2.putEncoded(statechild, "command", ic);
            ResourceLoader.UploadPart.writeLong(statechild, "number", payload.getTimeout());
            statechild.setAttributeBytes("state", payload.getData());

            container.addChild(statechild);
        }
    }
    
    public static void addOptions(XmlElement container, GeoLocation location) {
       
        if(location != null){
            container.addChild(LocationRequest3.toXml(location));
        } 
    }

    /**
     * Append iterator slice size enforcement setting.
     * 
     * @param container
     *            Container xml element.
     * @param payload
     *            Payload settings.
     */
    public static void addSliceEnforcement(XmlElement container,
            PayloadSettings payload) {

        if (payload != null && payload.isEnabled()) {
            container.addChild(new XmlElement("enforce-slice-size"));
        }
    }

    /**
     * Reads a vector written by {@link #writeStringVector}.
     * 
     * @param in
     *            the stream to read from
     * @return the strings, or null if none were written
     * @throws IOException
     *             exception
     */
    public static Vector readStringVector(DataInputStream in)
            throws IOException {
        Vector result = null;
        // Reads the layout written by writeStringVector: flag, count, then each string.
        if (in.readBoolean()) {
            result = new Vector(1);
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String s = ConnectionFactory2.readOptionalString(in);
                result.addElement(s);
            }
        }
        return result;
    }

    /**
     * Parses the "iter-result" child of the reply.
     * 
     * @param reply
     *            the reply node
     * @return CursorState the parsed iterator state
     */
    public static CursorState parseIterResult(Node reply) {
        Node container = XmlUtil.findChild(reply, "iter-result");
        return CursorState.parse(container);
    }

    /**
     * Reads a tile from the store.
     * 
     * @param key
     *            the key of the tile
     * @return the entry, or null if the store has none
     */
    @Override
    public final TimedEntry get(String key) {
    	TimedEntry e = null;
        // A store error is logged and treated as a miss, so callers see null.
        try {
            byte[] x = store.getTile(key);
            if (x != null) {
               log.info("PersistentTileCache.get hit");
                e = new TimedEntry(key, x);
            }
        } catch (WrappedRuntimeException exc) {
            log.warn(exc);
        }
        return e;
    }

    /**
     * Writes a tile to the store.
     * 
     * @param entry
     *            the entry to store
     */
    @Override
    public final void put(TimedEntry entry) {
        try {
            log.info("PersistentTileCache.put ");
            // The value is cast to byte[], so only byte-array entries can be stored; a store error
            // is logged and dropped.
            store.putTile(entry.key, (byte[]) entry.value);
        } catch (WrappedRuntimeException exc) {
            log.warn(exc);
        }
    }

    @Override
    public final void clear() {
        store.reset();
    }

    @Override
    public final void flush() {
    }

}
