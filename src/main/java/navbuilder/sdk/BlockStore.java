/*
 * Indexed store of byte-array records, where append gives back an index that read, writeAt and
 * remove then use, and most operations may throw WrappedRuntimeException.
 */
package navbuilder.sdk;

public interface BlockStore {
	int count();

	SizedSource lookup(ValueComparator key) throws WrappedRuntimeException;

	int append(byte[] value) throws WrappedRuntimeException;

	void writeAt(int index, byte[] source, int length, int offset)
			throws WrappedRuntimeException;

	void clear();

	void close() throws WrappedRuntimeException;

	byte[] read(int index) throws WrappedRuntimeException;

	void remove(int index) throws WrappedRuntimeException;
}
