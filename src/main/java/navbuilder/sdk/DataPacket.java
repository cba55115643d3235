package navbuilder.sdk;

import java.util.Vector;

/**
 * Pairs the TileRequest that produced the data with the bytes it returned.
 */
public class DataPacket
{
    /**
     * The original request that spawned this task.
     */
    private TileRequest source;

    /**
     * Data that has been retrieved from the source supplied.
     */
    private byte[] bytes;

    /**
     * Constructs a new Data Packet with the initial data specified.
     *
     * @param source The source object that creates this data request.
     * @param bytes The initial data supplied.
     */
    public DataPacket(TileRequest source, byte[] bytes)
    {
        this.source = source;
        this.bytes = bytes;
    }

    public DataPacket() {}

    public static void submit(Vector submits)
    {
        // Sorts the given vector in place with StringComparator. Nothing is submitted elsewhere.
        StringComparator comparator = new StringComparator();
        InsertionSorter.sort(new ObjectList(submits), comparator);
    }

    /**
     * Retrieves the data this object contains.
     *
     * @return The data this data packet is supplying.
     */
    public final byte[] getBytes()
    {
        return bytes;
    }

    /**
     * Retrieves the source object that spawned this request.
     *
     * @return The source object that spawned the original request.
     */
    public final TileRequest getSource()
    {
        return source;
    }
}
