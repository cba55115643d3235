/*
 * Holds a text string with flags and code ints, which are assigned only in the constructor and
 * read through getters.
 */
package navbuilder.sdk;

public final class TextCode {
    private String text;
    private int flags;
    private int code;

    public TextCode(String text, int flags, int code) {
        this.text = text;
        this.flags = 0;
        this.code = code;
    }

    public final String getText() {
        return this.text;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final int getCode() {
        return this.code;
    }
}
