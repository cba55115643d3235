/*
 * A key and value string plus a type, an extra string and a flag, written to and read from data
 * streams in version-1 format. The format is an int version, then key, value, extra and type as
 * optional strings, then the flag as a boolean. read and write must keep that same field order, or
 * existing data will be misread.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class KeyValuePair
{
	private boolean flagged;
	private String key;
	private String value;
	private String type;
	private String extra;

	public KeyValuePair(String key, String value)
	{
		// New pairs default to type "T"; extra stays null and flagged false.
		this.type = "T";
		this.key = key;
		this.value = value;
	}

	public static KeyValuePair read(DataInputStream in) throws IOException
	{
		int version;
		// Any version other than 1 is rejected before a field is read.
		if ((version = in.readInt()) != 1)
			throw new IOException(
					"Unsupported data format version.  Pair only supports version 1.");

		// Every field, including type, is then overwritten from the stream.
		KeyValuePair pair = new KeyValuePair(null, null);
		pair.key = ConnectionFactory2.readOptionalString(in);
		pair.value = ConnectionFactory2.readOptionalString(in);
		pair.extra = ConnectionFactory2.readOptionalString(in);
		pair.type = ConnectionFactory2.readOptionalString(in);
		pair.flagged = in.readBoolean();

		return pair;
	}

	public final void write(DataOutputStream out) throws IOException
	{
		// Written first so read can reject other formats.
		out.writeInt(1);

		ConnectionFactory2.writeOptionalString(out, this.key);
		ConnectionFactory2.writeOptionalString(out, this.value);
		ConnectionFactory2.writeOptionalString(out, this.extra);
		ConnectionFactory2.writeOptionalString(out, this.type);
		out.writeBoolean(this.flagged);
	}

	public final void setFlagged(boolean flgd)
	{
		this.flagged = flgd;
	}

	public final void setExtra(String ext)
	{
		this.extra = ext;
	}

	public final void setType(String typ)
	{
		this.type = typ;
	}

	public final String getKey()
	{
		return key;
	}

	public final String getType()
	{
		return type;
	}

	public final String getValue()
	{
		return value;
	}

	public final String getExtra()
	{
		return extra;
	}

	public final boolean isFlagged()
	{
		return flagged;
	}
}
