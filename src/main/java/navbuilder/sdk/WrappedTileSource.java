/*
 * Wraps a byte reader in a DataStream. An InflaterInputStream layer is added only when the
 * response queue reports keep-alive.
 */
package navbuilder.sdk;

public final class WrappedTileSource extends DelegatingInput {
    public WrappedTileSource(AbstractByteReader inner) {
        super(NbContext.getInstance().getResponseQueue().isKeepAlive() ? new DataStream(new InflaterInputStream(new UtilityInputStream(inner))) : new DataStream(new UtilityInputStream(inner)));
    }
}
