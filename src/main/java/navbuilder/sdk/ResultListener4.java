/*
 * Receives a DataPacket with its QueryTask, or a MapStyle error.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

public interface ResultListener4
    extends NBListener
{
    
    void onResult(DataPacket result, QueryTask task);
    
    void onError(MapStyle error);
    
}
