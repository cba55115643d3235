package navbuilder.sdk;

/**
 * Holds a result code with a data payload object.
 */
public final class CodedResult extends IntBox {
    private Object payload;
    private int code;

    public CodedResult(int code, Object payload) {
        // The value 4 is passed to IntBox unchanged, and the code here is a separate field.
        super(4);
        this.code = code;
        this.payload = payload;
    }

    public final int getCode() { return code; }
    public final Object getPayload() { return payload; }
}
