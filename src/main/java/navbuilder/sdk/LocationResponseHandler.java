/*
 * Handles the reply to a network location request and turns it into callback calls. addParams
 * writes the network information from requestInfo into the outgoing XML. When the reply arrives,
 * onResponse asks the callback whether the request is enabled and then reports any position, any
 * error code and any location tiles. Replies, failures, completion and finish each end in clear,
 * which clears the response sink and drops it and the callback, so one handler serves one request.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;
import java.util.Vector;

final class LocationResponseHandler extends BaseNetworkRequest
{
    private RequestRunner responseSink;
    private EventList3 requestInfo;
    private ResponseCallback callback;
    
    LocationResponseHandler(EventList3 requestInfo, 
                            ResponseCallback callback,
                            RequestRunner responseSink)
    {
        this.requestInfo = requestInfo;
        this.responseSink = responseSink;
        this.callback = callback;
    }
    
    /**
     * After this the sink and callback are null, so only one terminal event can reach the
     * callback.
     */
    private void clear()
    {
       responseSink.clear();
       responseSink = null;
       callback = null;
    }
    
    @Override
    public final void onChildProgress(ServerRequest child,
                                   int progress)
    {
        super.onChildProgress(child, progress);
      
        // Progress does not end the request, so clear is not called here.
        callback.onRequestProgress(progress, responseSink);
    }
    
    @Override
    public final void onChildFailure(ServerRequest child,
                                  NBException ex)
    {
        // In smsDebug mode the exception's error code is logged before the error is dispatched.
        if(Config.smsDebug){
            int errorCode = ex.getErrorCode();
            NbiEventLog.logCellIdReplyDefault(errorCode);
        }
        super.onChildFailure(child, ex);
        callback.onRequestError(ex, responseSink);
        clear();
    }
    
    @Override
    public final void onResponse(ServerRequest child, Node reply)
    {
        // Tells onLocationsBatch whether this reply also carried a position.
        boolean fix = false;
        
        // The presence of a use-location-setting child picks the flag passed to
        // callback.isEnabled; a false answer ends the request with no other callback.
        if (XmlUtil.hasChild(reply, "use-location-setting"))
        {
            if(!callback.isEnabled(true)){
               clear();
               return;   
            }
                 
        }else{
            if(!callback.isEnabled(false)){
                clear();
                return;
            }           
        }
        
        if(XmlUtil.hasChild(reply, "networklocation-position"))
        {
            Node pos = XmlUtil.findChild(reply, "networklocation-position");
            
            GpsPoint point = new GpsPoint(ConnectionFactory.readDouble(pos, "lat"),
                                       ConnectionFactory.readDouble(pos, "lon"));

            // lat and lon are read as doubles, while accuracy is read as a long and truncated to
            // an int.
            FilterXml fr = new FilterXml(point, 
                                     (int)ResourceLoader.UploadPart.readLong(pos, "accuracy"), 
                                     XmlUtil2.getText(pos, "sourcetype"));
            if(Config.smsDebug){
                NbiEventLog.logLocationFix(fr);
            }
            callback.onLocationUpdate(fr);
            fix = true;
        }
        
        // An error node may come with a position; both are then reported, position first.
        if(XmlUtil.hasChild(reply, "networklocation-error"))
        { 
            int error = (int)ResourceLoader.UploadPart.readLong(XmlUtil.findChild(reply, "networklocation-error"), "code");
            if (Config.smsDebug) {
                NbiEventLog.logCellIdReplyDefault(error);
            }
            callback.onLocationError((int) ResourceLoader.UploadPart.readLong(
                    XmlUtil.findChild(reply, "networklocation-error"), "code"));
            
            
        }
        
        
        
        // Each location-tile child becomes a BinaryTileParser from its tile-x, tile-y and raw
        // db-fragment bytes, kept in reply order.
        Enumeration nodes = reply.getChildrenNamed("location-tile");
        Vector tiles = new Vector();
        
        while(nodes.hasMoreElements())
        {
            Node next = (Node)nodes.nextElement();
            
            BinaryTileParser tile = new BinaryTileParser((int)ResourceLoader.UploadPart.readLong(next, "tile-x"),
                                   (int)ResourceLoader.UploadPart.readLong(next, "tile-y"),
                                              next.getAttributeBytes("db-fragment"));
            tiles.addElement(tile);
        }
        
        // onLocationsBatch is called only when at least one tile arrived.
        if(tiles.size() > 0)
        {
            callback.onLocationsBatch(tiles, fix);
        }
        
        // Runs after every callback, so the sink stays valid while they execute.
        clear();
    }
    
    @Override
    public final void addParams(XmlElement elem)
    {
       
        NetworkInfoWriter.writeNetworkInfo(elem, requestInfo);
        
    }
    
    @Override
    public final void onChildComplete(ServerRequest child)
    {
        if(Config.smsDebug){
            NbiEventLog.logCellIdReplyDefault(25);
        }
        super.onChildComplete(child);
        // Completion is reported to the callback as a cancellation and ends the request.
        callback.onRequestCancelled(responseSink);
        clear();
    }
    
    @Override
    public final void onChildFinished(ServerRequest child)
    {
        if(Config.smsDebug){
            NbiEventLog.logCellIdReplyDefault(4101);
        }
        super.onChildFinished(child);
        // Finish is reported to the callback as a timeout and ends the request.
        callback.onRequestTimedOut(responseSink);
        clear();
    }
    
    @Override
    protected final String getType()
    {
        return "location";
    }    
}
