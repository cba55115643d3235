/*
 * Encodes optional values on data streams and opens stream connections for a host configuration.
 * Every optional value is written as a boolean presence flag followed by the value only when the
 * flag is true, and the matching reader reads the flag first and returns null when it is false, so
 * writer and reader must be paired in the same order. The list readers expect the flag, then an
 * int count, then that many elements. openConnection picks a secure or a plain connection from the
 * host's TLSMODE property and hands both the stored Android context.
 */
package navbuilder.sdk;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Opens connections for a host configuration and reads/writes optional values.
 */
public class ConnectionFactory2 implements ConnectionFactory3 {
    /**
     * Stays null when the no-argument constructor is used, and that null is then passed to every
     * connection this instance opens.
     */
    private Context context;

    public ConnectionFactory2()
    {
    }


    public ConnectionFactory2(Context context)
    {
        this.context = context;
    }


    /**
     * Writes an optional waypoint, preceded by a presence flag.
     */
    public static void writeOptionalWaypoint(DataOutputStream outputstream, Place2 place)
        throws IOException
    {
        // The flag is written even for null, so the reader always finds a boolean at this position
        // and stays aligned with the stream.
        outputstream.writeBoolean(place != null);
        if(place != null)
            place.writeTo(outputstream);
    }

    public static void writeOptionalString(DataOutputStream outputstream, String value)
            throws IOException
    {
        // writeUTF uses Java's modified UTF-8 with a two-byte length prefix, so a string longer
        // than 65535 encoded bytes fails with an IOException.
        outputstream.writeBoolean(value != null);
        if(value != null)
            outputstream.writeUTF(value);
    }


    /**
     * Reads an optional string, preceded by a presence flag.
     */
    public static String readOptionalString(DataInputStream inputstream)
            throws IOException
    {
        // A false flag consumes exactly one byte and yields null; a true flag is followed by the
        // UTF string.
        return inputstream.readBoolean() ? inputstream.readUTF() : null;
    }

    /**
     * Reads an optional list of key/value pairs.
     */
    public static Vector readOptionalKeyValueList(DataInputStream inputstream)
            throws IOException
    {
        // A false flag returns null, while a true flag with a count of 0 returns an empty Vector,
        // so callers can tell "absent" from "empty".
        Vector list = null;
        if(inputstream.readBoolean())
        {
            list = new Vector(1);
            // A negative count skips the loop and yields an empty Vector; a count of 3 reads three
            // KeyValuePair records one after another.
            int keyValueCount = inputstream.readInt();
            for(int i = 0; i < keyValueCount; i++)
                list.addElement(KeyValuePair.read(inputstream));
        }
        return list;
    }


    /**
     * Reads an optional waypoint, preceded by a presence flag.
     */
    public static Place2 readOptionalWaypoint(DataInputStream inputstream)
        throws IOException
    {
        // Place2.readFrom must consume exactly what Place2.writeTo produced, or every field read
        // after the waypoint is misaligned.
        return inputstream.readBoolean() ? Place2.readFrom(inputstream) : null;
    }


    /**
     * Reads an optional list of phone numbers.
     */
    public static Vector readOptionalPhoneNumberList(DataInputStream inputstream)
            throws IOException
    {
        Vector list = null;
        if(inputstream.readBoolean())
        {
            list = new Vector(1);
            // Same layout as the key/value list: flag, int count, then count PhoneNumber records.
            int phoneCount = inputstream.readInt();
            for(int i = 0; i < phoneCount; i++)
                list.addElement(PhoneNumber.readFrom(inputstream));
        }
        return list;
    }

    /**
     * Reads an optional list of categories.
     */
    public static Vector readOptionalCategoryList(DataInputStream inputstream)
            throws IOException
    {
        Vector list = null;
        if(inputstream.readBoolean())
        {
            list = new Vector(1);
            // Same layout again, with Category records as elements.
            int categoryCount = inputstream.readInt();
            for(int i = 0; i < categoryCount; i++)
                list.addElement(Category.read(inputstream));
        }
        return list;
    }


    @Override
    public final HttpConnection openChannel(HostConfig2 hostconfig)
            throws IOException, SecurityException
    {
        return null;
    }


    @Override
    public final StreamConnection openConnection(HostConfig2 hostconfig)
            throws SecurityException, IOException
    {
        // Any non-empty TLSMODE value selects the secure connection; a missing property or ""
        // falls through to the plain one.
        String hostType = hostconfig.getProperty("TLSMODE");
        if(hostType != null && !"".equals(hostType))
        {
            return new SecureConnection(hostconfig, context);
        } else
        {
            return new PlainConnection(hostconfig, context);
        }
    }
}
