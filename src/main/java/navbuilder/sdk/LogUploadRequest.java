/*
 * Uploads one chunk of a log as a "qalog-upload" network request. It writes the log-id, the
 * current and total byte counts and the chunk bytes as request attributes. Progress and failure
 * events from the child request go to the UploadListener together with the log holder. A server
 * response hands its log-id to the holder's onChunkComplete.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class LogUploadRequest extends BaseNetworkRequest {

    private String logId;
    private int currentBytes;
    private int totalBytes;
    private byte[] payload;
    private QaLogUploadRequest logHolder;
    private UploadListener listener;

    LogUploadRequest(NetworkSession context, String logId,
        int currentBytes, int totalBytes, byte[] payload,
        int currentSize, int maxSize, QaLogUploadRequest logInfo, UploadListener uploadListener) {
        super(context);
        this.logId = logId;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.payload = payload;
        logHolder = logInfo;
        listener = uploadListener;
    }

    @Override
    public final void onChildProgress(ServerRequest request, int percent) {
        super.onChildProgress(request, percent);
        // The base percent is the share already sent: currentBytes 500 of totalBytes 2000 gives
        // 25. totalBytes must be nonzero, or this divides by zero.
        int estimatedPercent = (currentBytes * 100) / totalBytes;
        estimatedPercent += (100 / totalBytes) * (percent / 100);
        // The cap keeps the listener from ever seeing more than 100.
        if (estimatedPercent > 100) {
            estimatedPercent = 100;
        }
        listener.onRequestProgress(estimatedPercent, logHolder);
    }

    @Override
    public final void onChildFailure(ServerRequest request, NBException ex) {
        super.onChildFailure(request, ex);
        listener.onRequestError(ex, logHolder);
    }

    @Override
    public final void onResponse(ServerRequest request, Node responseNode) {
        // Releases the chunk bytes once the server has answered.
        payload = null;
        // This local log-id comes from the response, not from the field sent in addParams; a
        // missing attribute yields an empty string.
        String logId = XmlUtil2.getTextOrEmpty(responseNode, "log-id");
        logHolder.onChunkComplete(logId);
    }

    @Override
    public final void addParams(XmlElement requestNode) {
        XmlUtil2.putEncoded(requestNode, "log-id", logId);
        LocationResult.writeInt(requestNode, "current", currentBytes);
        LocationResult.writeInt(requestNode, "total", totalBytes);
        requestNode.setAttributeBytes("data", payload);
    }

    @Override
    public final void onChildComplete(ServerRequest request) {
        super.onChildComplete(request);
        // Completion of the child request is reported to the listener through onRequestCancelled.
        listener.onRequestCancelled(logHolder);
    }

    @Override
    public final void onChildFinished(ServerRequest request) {
        super.onChildFinished(request);
        // The child's finish event is reported to the listener through onRequestTimedOut.
        listener.onRequestTimedOut(logHolder);
    }

    @Override
    public final void cancel() {
        super.cancel();
    }

    @Override
    protected final String getType() {
        return "qalog-upload";
    }

}
