/*
 * Block store that also reads and writes tile bytes by string key and accepts a capacity limit.
 */
package navbuilder.sdk;

public interface TileCache2 extends BlockStore {

	public abstract byte[] getTileData(String s);

	public abstract void setCapacity(int capacity);

	public abstract void put(String tileId, byte[] tileData) throws WrappedRuntimeException;


}
