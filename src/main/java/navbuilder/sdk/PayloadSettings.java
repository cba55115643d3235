/*
 * Holds a message payload with defaults of type 1, an empty byte array, a timeout of 10 and
 * enabled set to true. Nothing in this class assigns enabled after initialization, so isEnabled
 * returns true.
 */
package navbuilder.sdk;

/**
 * Holds a payload with its type, timeout and enabled flag.
 */
public class PayloadSettings extends BaseMessage
{
    /**
     * All instances share this one empty array until setData replaces it, so data is non-null by
     * default; setData stores whatever reference it is given, including null.
     */
    private static final byte[] EMPTY_BYTES = {};

    private byte type = 1;
    private byte[] data = EMPTY_BYTES;
    private int timeout = 10;
    private boolean enabled = true;

    public PayloadSettings()
    {
    }


    public final void setTimeout(int value) {
        this.timeout = value;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final byte getType() {
        return type;
    }

    public final void setType(byte value) {
        this.type = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setData(byte array[])
    {
    	data = array;
    }

}
