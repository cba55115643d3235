/*
 * Request progress record with public fields for result, source, data, code, progress and error,
 * plus a package-private cached flag.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class ProgressTask extends RetryPolicy {
    public ResponseListener2 result;
    public com.jalnetec.nb.NBRequest source;
    public Object data;
    public int code;
    public int progress;
    public NBException error;
    boolean cached;

    public ProgressTask() {
        super(3);
    }

    public ProgressTask(boolean cached) {
        this();
        this.cached = cached;
    }

    @Override
    public final Object clone() {
        // Copies every public field, but the copy always has cached set to false.
        ProgressTask copy = new ProgressTask(false);
        copy.result = this.result;
        copy.source = this.source;
        copy.data = this.data;
        copy.code = this.code;
        copy.progress = this.progress;
        copy.error = this.error;
        return copy;
    }

    /**
     * Clears the public fields for reuse; cached is kept.
     */
    public final void reset() {
        this.result = null;
        this.source = null;
        this.data = null;
        this.code = 0;
        this.progress = 0;
        this.error = null;
    }
}
