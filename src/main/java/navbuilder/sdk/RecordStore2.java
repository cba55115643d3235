/*
 * Declares a record store in which single records are checked by long id and groups are stored,
 * retrieved and removed as Vectors; only clear declares no WrappedRuntimeException.
 */
package navbuilder.sdk;

import java.util.Vector;

public interface RecordStore2 {
    public void close() throws WrappedRuntimeException;
    public boolean exists(long id) throws WrappedRuntimeException;
    public void clear();
    public void store(Vector wrappers) throws WrappedRuntimeException;
    public Vector retrieve(Vector ids) throws WrappedRuntimeException;
    public void remove(Vector ids) throws WrappedRuntimeException;
}
