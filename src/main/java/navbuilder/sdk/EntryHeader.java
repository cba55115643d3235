/*
 * Reads one entry header from a stream in a fixed order: name (modified UTF-8), then offset,
 * version and length.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.IOException;

final class EntryHeader {

	public String name;

	public int offset;

	public int length;

	public int version;

	EntryHeader(DataInputStream ds) throws IOException {
		this.name = ds.readUTF();
		this.offset = ds.readInt();
		this.version = ds.readInt();
		this.length = ds.readInt();;
	}

}
