/*
 * Holds the base map, route, traffic, satellite and hybrid MapStyle sources in static fields
 * shared by all instances, and provides big-endian and 7-bit varint integer encoders. The listener
 * constructor registers with storage and starts a MapTileSourceHandler unless the base, route and
 * traffic sources are all known, and onResume starts another fetch. storeSource files each reply
 * by type and notifies the SegmentListener. The request callbacks clear pendingRequest, and the
 * failure and timeout paths keep an NBException for getLastError.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.ByteArrayOutputStream;

public class TileSourceManager implements MapEventListener, RequestListener3 {
    private static MapStyle baseMapSource;
    private static MapStyle hybridSource;
    private static MapStyle routeSource;
    private static MapStyle satelliteSource;
    private static MapStyle trafficSource;
    private MapTileSourceHandler pendingRequest;
    private NBException lastError;
    private SegmentListener sourceListener;

    public TileSourceManager() {
    }

    public TileSourceManager(SegmentListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        this.sourceListener = listener;
        NbContext.getInstance().getStorage().addListener(this);
        // Satellite and hybrid are not checked, so a missing one alone does not start a fetch.
        if (!(baseMapSource != null && routeSource != null && trafficSource != null)) {
            startFetch();
        }
    }

    /** Packs {@code x} into 4 big-endian bytes; {@code nbytes} is not used. */
    public static byte[] packBigEndian(long x, int nbytes) {
        if (x < 0) {
            throw new IllegalArgumentException("bepack with negative x");
        }
        // Example: 258 packs to {0, 0, 1, 2}, while 4294967296 still leaves 1 after four shifts
        // and fails with the overflow error.
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[(4 - i) - 1] = (byte) ((int) (255 & x));
            x >>= 8;
        }
        if (x == 0) {
            return b;
        }
        throw new IllegalArgumentException("bepack overflow");
    }

    /** Reads 7-bit groups, lowest first; a set high bit marks the last byte. */
    public static long readVarint(AbstractByteReader bufReader) throws SerializationException {
        // Example: bytes 0x05 then 0x81 give 5 + (1 << 7) = 133.
        long l = 0;
        int i = 0;
        boolean z = false;
        while (!z) {
            int b = bufReader.readByte();
            l |= ((long) (b & 127)) << (i * 7);
            if ((b & 128) != 0) {
                z = true;
            }
            i++;
        }
        return l;
    }

    /**
     * Emits the low 7-bit groups first and sets the high bit only on the last one, matching
     * readVarint: 133 becomes 0x05, 0x81, and 0 becomes the single byte 0x80.
     */
    public static byte[] writeVarint(long x) {
        if (x < 0) {
            throw new IllegalArgumentException("uintpack arg is negative");
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        boolean carry = true;
        while (carry) {
            int frag = (int) (127 & x);
            x >>= 7;
            if (x > 0) {
                output.write(frag);
            } else {
                output.write(frag | 128);
                carry = false;
            }
        }
        return output.toByteArray();
    }

    static MapStyle getBaseMapSource() {
        return baseMapSource;
    }

    static MapStyle getSatelliteSource() {
        return satelliteSource;
    }

    static MapStyle getHybridSource() {
        return hybridSource;
    }

    static MapStyle getRouteSource() {
        return routeSource;
    }

    static MapStyle getTrafficSource() {
        return trafficSource;
    }

    private void startFetch() {
        // Cancels an unfinished handler before starting a new one, so pendingRequest tracks at
        // most one handler.
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
        }
        this.pendingRequest = new MapTileSourceHandler(this);
        this.pendingRequest.start();
    }

    /**
     * Treats b[0] as the most significant byte: {1, 2} gives 258 and an empty array gives 0. An
     * 8-byte input whose first byte has its top bit set fails as negative.
     */
    public static long unpackBigEndian(byte[] b) {
        if (b.length > 8) {
            throw new IllegalArgumentException("beunpack input too long");
        }
        long x = 0;
        int offset = 0;
        for (int i = b.length - 1; i >= 0; i--) {
            x |= ((long) (b[i] & 255)) << offset;
            offset += 8;
        }
        if (x >= 0) {
            return x;
        }
        throw new IllegalArgumentException("beunpack result is negative");
    }

    @Override
    public final void onChildProgress(ServerRequest req, int progress) {
    }

    @Override
    public final void onChildFailure(ServerRequest req, NBException ex) {
        // Clears the pending handler so the next startFetch has nothing to cancel, and keeps the
        // exception for getLastError.
        this.pendingRequest = null;
        this.lastError = ex;
        DebugLog.logThrowable(ex, 268435456L, (byte) 2);
    }

    @Override
    public final void onResponse(ServerRequest req, Node response) {
        this.pendingRequest = null;
    }

    @Override
    public final void onChildComplete(ServerRequest req) {
        this.pendingRequest = null;
    }

    @Override
    public final void onChildFinished(ServerRequest req) {
        this.pendingRequest = null;
        // A timeout is stored as NBException 4101 and not thrown.
        this.lastError = new NBException(4101, "Map tile source url timeout");
        DebugLog.logString("Timeout when requesting tile map url", 268435456L, (byte) 2);
    }

    final void storeSource(MapStyle source) {
        // Type strings must match exactly. base_map, satellite and hybrid notify onSegmentEnter,
        // route notifies onSegmentExit and traffic notifies onSegmentChange, and any other type is
        // ignored. With Config.smsDebug set, the base map, route and traffic URLs are also logged.
        if (source.getType().equals("base_map")) {
            baseMapSource = source;
            this.sourceListener.onSegmentEnter(source);
            if (Config.smsDebug) {
                NbiEventLog.logDTSReplyEvent((byte) 0, baseMapSource.getUrl());
            }
        } else if (source.getType().equals("route")) {
            routeSource = source;
            this.sourceListener.onSegmentExit(source);
            if (Config.smsDebug) {
                NbiEventLog.logDTSReplyEvent((byte) 2, routeSource.getUrl());
            }
        } else if (source.getType().equals("traffic")) {
            trafficSource = source;
            this.sourceListener.onSegmentChange(source);
            if (Config.smsDebug) {
                NbiEventLog.logDTSReplyEvent((byte) 1, trafficSource.getUrl());
            }
        } else if (source.getType().equals("satellite")) {
            satelliteSource = source;
            this.sourceListener.onSegmentEnter(source);
        } else if (source.getType().equals("hybrid")) {
            hybridSource = source;
            this.sourceListener.onSegmentEnter(source);
        }
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
        startFetch();
    }

    final NBException getLastError() {
        return this.lastError;
    }
}
