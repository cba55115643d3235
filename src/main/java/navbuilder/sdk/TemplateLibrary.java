package navbuilder.sdk;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Library of named template entries linked into a tree by structure flags.
 */
public class TemplateLibrary
{
    int dataSize;
    byte[][] data;
    ArchiveNode[] entries;

    public TemplateLibrary() {
    }


    /**
     * Constructs an instance of a library and links its entries into a tree.
     *
     * @param flags the structure flags of each entry
     * @param names the entries of the library, in order
     *
     * @see #read
     */
    TemplateLibrary(int[] flags, NamedEntryList[] names) throws SerializationException, UnknownStateException {
        // The stack holds nodes that are not at root and may later donate their parent to a
        // following sibling.
        Stack stack = new Stack();
        this.entries = new ArchiveNode[flags.length];

        boolean loanedParent = false;

        for (int xx = 0; xx < entries.length; ++xx) {
            // get common data
            boolean hasSibling = ((flags[xx] & 0x00000002) != 0);
            boolean atRoot = ((flags[xx] & 0x00000001) != 0);
            NamedEntryList entry = names[xx];
            ArchiveNode node = this.entries[xx] = new ArchiveNode(this, entry, xx);
            // configure the node's parent and peer dependencies
            if (loanedParent) {
                if (stack.empty()) {
                    throw new EmptyResponse();
                }
                ArchiveNode parent = (ArchiveNode) stack.pop();
                parent.nextSibling = xx;
                node.parentIndex = parent.parentIndex;
                loanedParent = false;
            } else {
                // Without a pending sibling, the previous entry is the parent; the first entry
                // gets -1.
                node.parentIndex = xx - 1;
            }
            if (hasSibling) {
                loanedParent = true;
            }
            if (atRoot) {
                node.nextSibling = -1;
            } else {
                stack.push(node);
            }
            // Each node's data starts where the previous node's names end; name counts of 3 then 2
            // give bases 0 and 3.
            node.dataBase = this.dataSize;
            this.dataSize += node.getNameCount();
        }
        // Leftover entries mean the flags do not describe a complete tree.
        if (!stack.empty()) {
            throw new EmptyResponse();
        }
    }

    private static Vector readTemplates(AbstractByteReader reader) throws SerializationException {
        Vector templateList = new Vector();
        // first, read all of the segments until the request fails
        long seed = 0;
        boolean done = false;
        // Each segment starts with a 4-byte length; the seed numbers templates 0, 1, 2 and so on.
        while (!done) {
            try {
                long limit = reader.readUInt32(4);
                NamedEntryList entry = readTemplate(seed++, reader, limit);
                templateList.addElement(entry);
            } catch (EndOfFileException e) {
                done = true;
                // thrown at the end of the data as a normal flow mechanism.
            }
         }

        // then, repackage this stuff
        templateList.trimToSize();
        return templateList;
    }

	@SuppressWarnings("unchecked")
	public static Project read(InputStream stream) {
        DataStream base = new DataStream(stream);
        AbstractByteReader reader = new DecodingStream(base);
        try {
            // first, read the header
            byte[] headerBytes = reader.readBytes(20);
			Hashtable table = new Hashtable();
            long fields = reader.readUInt32(4);
            // The header is followed by a count of key and value string pairs.
            for (long i = 0; i < fields; ) {
                String key = reader.readString();
                String value = reader.readString();
                table.put(key, value);
                i += 1;
            }

            Vector templates = readTemplates(reader);

            return new Project(headerBytes, table, templates);
        } catch (SerializationException e) {
			// Serialization failures reach callers as IllegalArgumentException; the reader is
			// closed either way.
			throw new IllegalArgumentException(new StringBuffer().append("malformed template library: ").append(e).toString());
        } finally {
            reader.close();
        }
    }

    private static NamedEntryList readTemplate(long seed, AbstractByteReader body, long length) throws SerializationException {
        // Limits reads to this segment so that reaching its end ends the name loop without
        // consuming the next segment.
        AbstractByteReader part = new LengthLimitedStream(body, (int) length);

        String type = part.readString();
        Vector entries = new Vector();

        // read all of the names for this template
        boolean done = false;
        while (!done) {
            try {
                String name = part.readString();
                entries.addElement(name);
            } catch (EndOfFileException e) {
                done = true;
            }
        }
        entries.trimToSize();
        return new NamedEntryList(seed, type, entries);
    }

}
