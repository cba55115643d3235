/*
 * A category code and name with no setters and a versioned binary form: an int version, always 1,
 * followed by the code and then the name, each written and read through ConnectionFactory2's
 * optional-string helpers. The public constructor rejects a null code or name, while read fills
 * both fields directly through the private constructor.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Category {

    private String code;

    private String name;

    private Category() {
    }

    public Category(String categoryCode, String categoryName) {
        if (categoryCode == null) {
            throw new IllegalArgumentException("code is null");
        }
        if (categoryName == null) {
            throw new IllegalArgumentException("name is null");
        }
        this.code = categoryCode;
        this.name = categoryName;
    }

    /**
     * Rejects any stream whose leading int is not 1, so write and read must change together if the
     * layout ever changes.
     */
    public static Category read(DataInputStream in) throws IOException {
        Category cat = new Category();
        int version = in.readInt();
        if (version != 1) {
            throw new IOException("Unsupported data format version.  Category only supports version 1.");
        }
        cat.code = ConnectionFactory2.readOptionalString(in);
        cat.name = ConnectionFactory2.readOptionalString(in);
        return cat;
    }

    public final void write(DataOutputStream out) throws IOException {
        out.writeInt(1);
        ConnectionFactory2.writeOptionalString(out, this.code);
        ConnectionFactory2.writeOptionalString(out, this.name);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null && obj.getClass().equals(getClass()) && ((Category) obj).code.equals(this.code) && ((Category) obj).name.equals(this.name);
    }

    public final String getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Combines both field hashes, consistent with equals; e.g. code "A" (hash 65) gives (65 + 296)
     * * 37 = 13357, plus the name's hash.
     */
    @Override
    public final int hashCode() {
        return (this.code.hashCode() + 296) * 37 + this.name.hashCode();
    }
}
