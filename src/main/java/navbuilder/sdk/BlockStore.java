package navbuilder.sdk;

/**
 * Index-addressed store of byte blocks; append returns the new index.
 */
public interface BlockStore {
	int count();

	SizedSource lookup(ValueComparator key) throws CacheException;

	int append(byte[] value) throws CacheException;

	void writeAt(int index, byte[] source, int length, int offset)
			throws CacheException;

	void clear();

	void close() throws CacheException;

	byte[] read(int index) throws CacheException;

	void remove(int index) throws CacheException;
}
