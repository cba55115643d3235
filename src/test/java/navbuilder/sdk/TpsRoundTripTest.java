/*
 * Round-trip tests for the SDK's binary message format. An in-memory template library is built
 * from TEMPLATES, documents are encoded with MessageEncoder, and the bytes are either checked
 * field by field or decoded back with TpsUnpacker. The decoded tree is then compared with
 * assertSameTree. The mux tests wrap an encoded reply in a named packet with MuxWriter and read it
 * back through MessageReader, using a minimal Session. A template's id is its index in TEMPLATES:
 * query 0, geocode-query 1, address 2, sliceres 3, reply 4, note 5.
 */
package navbuilder.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnetec.nb.NBException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The request path's wire rules, through the SDK's own classes: a query document is encoded with
 * MessageEncoder against a template library read by TemplateLibrary, framed by MuxWriter, and read
 * back by MessageReader, TpsResponse and TpsUnpacker, the way the client reads a server packet.
 */
@RunWith(RobolectricTestRunner.class)
public class TpsRoundTripTest {

    /** Templates, by index: the element name, then exactly its attribute names. */
    private static final String[][] TEMPLATES = {
        {"query"},
        {"geocode-query"},
        {"address", "type", "sa", "city", "state", "postal", "country"},
        {"sliceres", "start", "end", "total"},
        {"reply"},
        {"note", "text"},
    };

    /**
     * A template library file as TemplateLibrary.read expects it: a 20-byte header, a u32 count of
     * properties, each as key\0 value\0, then per template a u32 segment length and name\0 attr\0 ...;
     * the whole file bit-inverted.
     */
    private static byte[] library(String... properties) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header bytes are 1 to 20, distinct values, so theLibraryKeepsItsHeaderAndProperties can
        // tell exactly which bytes the project kept.
        byte[] header = new byte[20];
        for (int i = 0; i < header.length; i++) {
            header[i] = (byte) (i + 1);
        }
        out.write(header, 0, header.length);
        // Properties are passed as alternating keys and values, so the count is pairs:
        // ("obsecurity", "1") writes 1.
        writeU32(out, properties.length / 2);
        for (String text : properties) {
            writeString(out, text);
        }
        for (String[] template : TEMPLATES) {
            // Each template becomes its own segment so its byte length can be written first;
            // "note" gives "note\0text\0", 10 bytes.
            ByteArrayOutputStream segment = new ByteArrayOutputStream();
            for (String name : template) {
                writeString(segment, name);
            }
            writeU32(out, segment.size());
            out.write(segment.toByteArray(), 0, segment.size());
        }
        byte[] file = out.toByteArray();
        // Every byte is inverted, header included, as the reader expects.
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) ~file[i];
        }
        return file;
    }

    private static void writeU32(ByteArrayOutputStream out, int value) {
        // Big-endian, and write(int) keeps only the low 8 bits, so the shifts alone suffice: 10 is
        // written 00 00 00 0A.
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static void writeString(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    /** Attribute values as ASCII bytes; the codec carries bytes, whatever their charset. */
    private static void text(XmlElement element, String name, String value) {
        element.setAttributeBytes(name, value.getBytes(StandardCharsets.US_ASCII));
    }

    private static Project project(String... properties) {
        return TemplateLibrary.read(new ByteArrayInputStream(library(properties)));
    }

    /** query { geocode-query { address, sliceres } }, the address with a 300-byte value. */
    private static XmlElement query() {
        // A 300-byte value is longer than one length byte can carry, which forces the two-byte
        // length checked below.
        char[] longStreet = new char[300];
        Arrays.fill(longStreet, 'x');
        XmlElement query = new XmlElement("query");
        XmlElement geocode = new XmlElement("geocode-query", query);
        XmlElement address = new XmlElement("address", geocode);
        text(address, "type", "address");
        text(address, "sa", "1 Main St");
        text(address, "city", "Springfield");
        text(address, "state", "IL");
        text(address, "postal", "62701");
        text(address, "country", new String(longStreet));
        XmlElement slice = new XmlElement("sliceres", geocode);
        // Single-byte start and end values, plus an empty total, cover one-byte and zero-length
        // values.
        slice.setAttributeBytes("start", new byte[] {0});
        slice.setAttributeBytes("end", new byte[] {10});
        slice.setAttributeBytes("total", new byte[0]);
        return query;
    }

    private static byte[] encode(Project project, Node document) {
        MessageEncoder encoder = new MessageEncoder(project);
        encoder.encode(document);
        // The buffer is sized from encodedSize, so writeTo fills it exactly.
        byte[] body = new byte[encoder.encodedSize()];
        encoder.writeTo(body, 0);
        encoder.close();
        return body;
    }

    private static List<String> attributeNames(Node node) {
        List<String> names = new ArrayList<String>();
        for (Enumeration e = node.getAttributeNames(); e.hasMoreElements();) {
            names.add((String) e.nextElement());
        }
        // Sorting makes the comparison independent of the order the node enumerates its
        // attributes.
        Collections.sort(names);
        return names;
    }

    private static List<Node> children(Node node) {
        List<Node> list = new ArrayList<Node>();
        for (Enumeration e = node.getChildren(); e.hasMoreElements();) {
            list.add((Node) e.nextElement());
        }
        return list;
    }

    /** Same names, attribute names and values, and children in the same order, at every level. */
    private static void assertSameTree(Node expected, Node actual) {
        assertEquals(expected.getName(), actual.getName());
        List<String> names = attributeNames(expected);
        assertEquals(expected.getName(), names, attributeNames(actual));
        for (String name : names) {
            assertArrayEquals(expected.getName() + "@" + name, expected.getAttributeBytes(name),
                    actual.getAttributeBytes(name));
        }
        List<Node> expectedChildren = children(expected);
        List<Node> actualChildren = children(actual);
        assertEquals(expected.getName(), expectedChildren.size(), actualChildren.size());
        // getChildCount must agree with the enumerated children.
        assertEquals(expectedChildren.size(), actual.getChildCount());
        for (int i = 0; i < expectedChildren.size(); i++) {
            assertSameTree(expectedChildren.get(i), actualChildren.get(i));
        }
    }

    @Test
    public void theEncoderWritesCountFlagsTemplateIdsThenValues() {
        // project() has no properties, so obsecurity is off and values are written as plain bytes.
        byte[] body = encode(project(), query());
        // 4 nodes as a varint (the 0x80 bit ends it), then two bits per node, MSB first:
        // query last/has children = 10, geocode-query 10, address not last/no children = 01,
        // sliceres last/no children = 11; then the template ids 0, 1, 2, 3 as varints.
        assertEquals(0x84, body[0] & 0xFF);
        // Packing the four flag pairs gives 10 10 01 11, which is 0xA7.
        assertEquals(0xA7, body[1] & 0xFF);
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0x81, (byte) 0x82, (byte) 0x83},
                Arrays.copyOfRange(body, 2, 6));
        // The address values follow in sorted attribute order: city first ("Springfield", 11
        // bytes), then country, whose 300 bytes need a two-byte length (300 = 2C 82).
        assertEquals(0x8B, body[6] & 0xFF);
        assertEquals("Springfield", new String(body, 7, 11, StandardCharsets.US_ASCII));
        // The varint writes the low seven bits first: 300 = 2·128 + 44, so 0x2C (44, no end bit),
        // then 0x82 (2 with the 0x80 end bit).
        assertEquals(0x2C, body[18] & 0xFF);
        assertEquals(0x82, body[19] & 0xFF);
    }

    @Test
    public void aLibraryReadInSmallPiecesEncodesTheSame() {
        // A stream may hand over fewer bytes than asked for, as a network or asset stream does.
        InputStream pieces = new ByteArrayInputStream(library()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each read returns at most 3 bytes, so TemplateLibrary.read must keep reading
                // until every field is full.
                return super.read(b, off, Math.min(len, 3));
            }
        };
        // Both libraries must produce byte-identical encodings of the same query.
        assertArrayEquals(encode(project(), query()), encode(TemplateLibrary.read(pieces), query()));
    }

    @Test
    public void theDecoderRebuildsTheQueryTree() throws Exception {
        Project project = project();
        XmlElement query = query();
        Node decoded = TpsUnpacker.unpack(project, new DataStream(encode(project, query)));
        assertSameTree(query, decoded);
        // The decoded root has no parent, and the children below keep their order.
        assertNull(decoded.getParent());
        Node geocode = decoded.getChild(0);
        assertEquals("sliceres", geocode.getChild(1).getName());
        assertEquals(0, geocode.getChild(0).getChildCount());
    }

    @Test
    public void siblingsAfterANestedChildKeepTheirOrderAndParent() throws Exception {
        // reply { query { geocode-query { address, sliceres } }, note }: the note follows a
        // subtree, so the decoder must return to the reply after the last nested child.
        XmlElement reply = new XmlElement("reply");
        XmlElement query = query();
        // The query subtree is attached with addChild, while the note is created with the reply as
        // its parent, so it comes after the subtree.
        reply.addChild(query);
        XmlElement note = new XmlElement("note", reply);
        text(note, "text", "after the query");
        Project project = project();
        Node decoded = TpsUnpacker.unpack(project, new DataStream(encode(project, reply)));
        assertSameTree(reply, decoded);
        // After decoding, the note's parent must be the reply, not a node inside the query
        // subtree.
        assertEquals("reply", decoded.getChild(1).getParent().getName());
    }

    @Test
    public void obscuredValuesRoundTrip() throws Exception {
        // A non-zero "obsecurity" property turns on value obscuring for both encoding and
        // decoding.
        Project project = project("obsecurity", "1");
        XmlElement query = query();
        byte[] body = encode(project, query);
        // Values are XORed with 0xFF, their lengths are not.
        assertEquals(0x8B, body[6] & 0xFF);
        // 'S' is the first byte of "Springfield", and inverting it is the same as XOR with 0xFF.
        assertEquals((byte) ~'S', body[7]);
        assertSameTree(query, TpsUnpacker.unpack(project, new DataStream(body)));
    }

    @Test
    public void aMuxPacketCarriesTheReplyToTheClientReader() throws Exception {
        Project project = project();
        XmlElement reply = new XmlElement("reply");
        XmlElement query = query();
        reply.addChild(query);
        byte[] body = encode(project, reply);
        // The packet data is two prefix bytes, flags and request id, followed by the encoded body.
        byte[] data = new byte[body.length + 2];
        data[0] = 0;   // flags: no varint, no compression
        data[1] = 7;   // request id
        System.arraycopy(body, 0, data, 2, body.length);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        MuxWriter writer = new MuxWriter(wire);
        // The return value counts the name and data bytes, not the header byte or the size bytes.
        assertEquals("geocode".length() + data.length, writer.writeNamedMuxPacket("geocode", data));
        byte[] packet = wire.toByteArray();
        // Header byte: name length - 1 in the low six bits, size length - 1 in the top two; the
        // size is big-endian without leading zero bytes.
        int sizeLength = data.length > 0xFF ? 2 : 1;
        // For "geocode" with a one-byte size this is 6 | 0, so the header byte is 6.
        assertEquals(("geocode".length() - 1) | ((sizeLength - 1) << 6), packet[0] & 0xFF);
        assertEquals("geocode", new String(packet, 1, 7, StandardCharsets.US_ASCII));
        assertEquals(data.length, sizeLength == 2
                ? ((packet[8] & 0xFF) << 8) | (packet[9] & 0xFF) : packet[8] & 0xFF);
        // Total length is one header byte, seven name bytes, the size bytes, then the data.
        assertEquals(1 + 7 + sizeLength + data.length, packet.length);

        // The reader parses one packet: getBytes gives the packet name, and getStatus gives the
        // request id from data[1].
        AsyncTask2 read = new MessageReader(new Session(project), new DataStream(packet)).readElement();
        assertEquals("geocode", new String(read.getBytes(), StandardCharsets.US_ASCII));
        assertEquals(7, read.getStatus());
        assertFalse(read.isCancelled());
        assertFalse(read.isPending());
        assertFalse(read.isSuccess());
        // The reader unwraps the reply to its first child, the query.
        assertSameTree(query, read.getResponse());
    }

    @Test
    public void twoPacketsInARowAreReadOneAfterTheOther() throws Exception {
        Project project = project();
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        MuxWriter writer = new MuxWriter(wire);
        String[] names = {"reverse-geocode", "geocode"};
        for (int id = 0; id < names.length; id++) {
            XmlElement reply = new XmlElement("reply");
            XmlElement note = new XmlElement("note", reply);
            text(note, "text", names[id]);
            byte[] body = encode(project, reply);
            byte[] data = new byte[body.length + 2];
            // data[0] stays 0, so there is no varint and no compression; the loop index goes in as
            // the request id.
            data[1] = (byte) id;
            System.arraycopy(body, 0, data, 2, body.length);
            writer.writeNamedMuxPacket(names[id], data);
        }
        // One reader over both packets back to back must return them in order, each with its own
        // name, id and note.
        MessageReader reader = new MessageReader(new Session(project), new DataStream(wire.toByteArray()));
        for (int id = 0; id < names.length; id++) {
            AsyncTask2 read = reader.readElement();
            assertEquals(names[id], new String(read.getBytes(), StandardCharsets.US_ASCII));
            assertEquals(id, read.getStatus());
            // The reply is unwrapped to its first child, so the note itself is returned.
            Node note = read.getResponse();
            assertEquals("note", note.getName());
            assertEquals(0, note.getChildCount());
            assertArrayEquals(names[id].getBytes(StandardCharsets.US_ASCII), note.getAttributeBytes("text"));
        }
    }

    @Test
    public void theLibraryKeepsItsHeaderAndProperties() {
        Project project = project("obsecurity", "0", "name", "test");
        // getData holds the header bytes as they lay in the file, still inverted, so inverting
        // them again gives back 1 to 20.
        assertArrayEquals(Arrays.copyOfRange(library(), 0, 20), invert(project.getData()));
        // "0" parses as zero, so obsecurity reads as off, while "1" reads as on.
        assertFalse(project.hasNonZeroLong("obsecurity"));
        assertTrue(project("obsecurity", "1").hasNonZeroLong("obsecurity"));
    }

    private static byte[] invert(byte[] bytes) {
        byte[] copy = bytes.clone();
        for (int i = 0; i < copy.length; i++) {
            copy[i] = (byte) ~copy[i];
        }
        return copy;
    }

    /** The parts of a network session a reply reader uses: the template library and buffer size. */
    private static final class Session implements NetworkSession {
        /**
         * Template library handed back by getRequestInfo, the one session part the reader needs
         * besides the buffer size.
         */
        private final Project project;

        Session(Project project) {
            this.project = project;
        }

        public Project getRequestInfo() {
            return project;
        }

        public int getIntProperty(String name) {
            // Returns 5 KiB for any property name.
            return 5 * 1024;
        }

        public ConnectionFactory3 getConnection() {
            // The throwing methods make the test fail at once if the reader ever reaches for a
            // connection, config, server info or body.
            throw new UnsupportedOperationException();
        }

        public RequestConfig getProperties() {
            throw new UnsupportedOperationException();
        }

        public void addListener(AsyncTask2 task) {
        }

        public void removeListener(AsyncTask2 task) {
        }

        public void markActivity() {
        }

        public void flushWaiting() {
        }

        public void setError(NBException ex) {
        }

        public HostConfig2 getServerInfo() {
            throw new UnsupportedOperationException();
        }

        public void shutdown() {
        }

        public byte[] getBody() {
            throw new UnsupportedOperationException();
        }

        public InputStream getInputStream() {
            throw new UnsupportedOperationException();
        }

        public void removeListener(ServerRequest request) {
        }

        public void addListener(ServerRequest request) {
        }

        public int getState() {
            return 0;
        }

        public int getStatus() {
            return 0;
        }
    }
}
