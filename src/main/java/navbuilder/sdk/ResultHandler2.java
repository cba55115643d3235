/*
 * Callback that receives a DataPacket result, or the TileRequest together with the exception that
 * failed it.
 */
package navbuilder.sdk;

public interface ResultHandler2 {
	void onResult(DataPacket dp);

	void onError(TileRequest tileRequest, Exception ex);
}
