/*
 * init must run before inflate, which reaches the Inflater through state.handler; each call offers
 * the pending input, inflates into the output window and advances both cursors.
 */
package navbuilder.sdk;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The inflate step of InflaterInputStream, done by java.util.zip.Inflater on a zlib stream. It
 * takes state.status bytes of state.payload from offset state.flags and writes at most state.code
 * bytes into state.extra from offset state.length, moving those four fields on. inflate returns 0
 * after progress, 1 at the end of the stream, -5 when no progress is possible and -3 on bad data.
 */
final class InflateEngine {
    private Inflater inflater;

    final int init(PacketBuffer state, int windowBits) {
        inflater = new Inflater();
        return 0;
    }

    static int inflate(PacketBuffer state, int flush) {
        Inflater inflater = state.handler.inflater;
        // setInput replaces any earlier input, which works because flags and status already mark
        // only the bytes not yet consumed; with none left, the Inflater keeps what it holds.
        if (state.status > 0) {
            inflater.setInput(state.payload, state.flags, state.status);
        }
        int written;
        try {
            written = inflater.inflate(state.extra, state.length, state.code);
        } catch (DataFormatException e) {
            state.label = e.getMessage();
            return -3;
        }
        // e.g. 100 bytes offered with 40 left gives used 60, so flags moves 60 on and status drops
        // to 40.
        int used = state.status - inflater.getRemaining();
        state.flags += used;
        state.status -= used;
        state.length += written;
        state.code -= written;
        if (inflater.finished()) {
            return 1;
        }
        return written == 0 && used == 0 ? -5 : 0;
    }
}
