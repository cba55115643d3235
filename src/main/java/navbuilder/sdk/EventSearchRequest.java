/*
 * Runs one event search at a time and turns its XML response into an ElementList for a
 * ResponseListener. process wraps the command in a RequestWrapper and starts it; the wrapper then
 * calls back here with progress, failure, cancellation, timeout or the parsed root node.
 * onResponse walks the root's children: proxmatch nodes become places, proxmatch-summary nodes
 * become CacheEntryInfo summaries, and proxmatch-content nodes become media items. The list goes
 * to listener.onResult and then onRequestComplete. The inProgress flag rejects a second process
 * call while a search runs.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;

/**
 * Handler for an event search request
 */
public final class EventSearchRequest extends AbstractRequestHandler implements RequestListener3 {
    /**
     * Wrapper for the running search, set by process and dropped by cancelRequest;
     * Poi.createPosition also reads it to build each place's search position.
     */
    private RequestWrapper searchTask;
    private ResponseListener listener;

    public EventSearchRequest(ResponseListener callback) {
        listener = callback;
    }

    /**
     * Called by RequestWrapper whenever there is progress made
     * to retrieve the response.
     * @param cmd   search command
     * @param total total acquired data so far
     */
    @Override
    public final void onChildProgress(ServerRequest cmd, int total) {
        listener.onRequestProgress(total, this);
    }

    /**
     * Called by RequestWrapper to report the error.
     *
     * @param request ServerRequest
     * @param e       NBException
     */
    @Override
    public final void onChildFailure(ServerRequest request, NBException e) {
        // The flag is cleared before the listener is told, so a listener that starts a new search
        // from inside onRequestError is not rejected by process.
        inProgress = false;
        listener.onRequestError(e, this);
    }

    /**
     * Parses the event search response and reports the result
     * to the listener.
     *
     * @param request Command
     * @param root    Node
     */
    @Override
    public final void onResponse(ServerRequest request, Node root) {
        try {
            // Cleared before parsing, so a parse failure caught below still leaves the handler
            // ready for another process call.
            inProgress = false;
            NodeTile tile;

            ElementList listings = new ElementList();
            // idx counts only proxmatch nodes, so positions follow places, not all children:
            // summary, proxmatch, proxmatch gives positions 0 and 1.
            int idx = 0;

            // do we have any matches
            Enumeration items = root.getChildren();
            while (items.hasMoreElements()) {
                Node matchNode = (Node) items.nextElement();
                String itemName = matchNode.getName();

                // look for a match
                if (itemName.equalsIgnoreCase("proxmatch")) {
                    tile = Poi.parseEventPlace(matchNode);

                    GridPoint info = Poi.createPosition(searchTask, idx);
                    tile.setSearchInfo(info);

                    listings.addPoi(tile);
                    idx++;
                }
                // look for the match summary
                else if (itemName.equalsIgnoreCase("proxmatch-summary")) {
                    // The count is read as a long and narrowed to int.
                    int count = (int) ResourceLoader.UploadPart.readLong(matchNode, "count");
                    byte[] timeBytes = matchNode.getAttributeBytes("time");
                    // The time attribute is a big-endian unsigned number of at most 8 bytes; bytes
                    // {0x01, 0x02} give 0x0102 = 258.
                    long reqTimestampUtcMs = 0L;
                    // unpack the big-endian timestamp
                    if (timeBytes.length > 8) {
                        throw new IllegalArgumentException("beunpack input too long");
                    }
                    for (int pos = timeBytes.length - 1, shift = 0; pos >= 0; pos--, shift += 8) {
                        reqTimestampUtcMs |= (long) (timeBytes[pos] & 0xff) << shift;
                    }
                    // Only an 8-byte value with its top bit set can come out negative here, and it
                    // is rejected.
                    if (reqTimestampUtcMs < 0L) {
                        throw new IllegalArgumentException("beunpack result is negative");
                    }
                    // A utc-offset text that is not a number makes parseLong throw, which the
                    // catch below reports as error 66.
                    long utcOffsetMs = Long.parseLong(XmlUtil2.getText(matchNode, "utc-offset"));
                    CacheEntryInfo summary = new CacheEntryInfo(count, reqTimestampUtcMs, utcOffsetMs);
                    Node categoryNode = XmlUtil.findChild(matchNode, "category");
                    Category category = Span.parseCategory(categoryNode);
                    summary.setOwner(category);
                    Node filterNode = XmlUtil.findChild(matchNode, "search-filter");
                    NameValueList filter = new NameValueList(filterNode);
                    summary.setFilter(filter);
                    Enumeration iter = matchNode.getChildrenNamed("event-content");
                    // A null enumeration is treated as a summary with no event content.
                    if (iter != null) {
                        while (iter.hasMoreElements()) {
                            Node content = (Node) iter.nextElement();
                            MediaItem item = ResultParser.parseContentItem(content);
                            summary.addListener(item);
                        }
                    }
                    listings.addItem(summary);
                } else if (itemName.equalsIgnoreCase("proxmatch-content")) {
                    Node contentNode = XmlUtil.findChild(matchNode, "event-content");
                    MediaItem item = ResultParser.parseContentItem(contentNode);
                    Node filterNode = XmlUtil.findChild(matchNode, "search-filter");
                    NameValueList filter = new NameValueList(filterNode);
                    item.addFilters(filter);
                    listings.addEvent(item);
                }

            }

            // The iteration state and the exhausted flag are read from the root, not from any
            // child, and stored with the parsed items.
            listings.setPayload(RequestBase.getIterResultState(root));
            listings.setFlag(RequestBase.isIterExhausted(root));

            // publish the result

            listener.onResult(listings, this);
            listener.onRequestComplete(this);
        } catch (Exception e) {
            DebugLog.logString("Internal Exception on Event Search Handling", 32L, (byte) 2);
            DebugLog.logThrowable(e, 32L, (byte) 2);

            // Any exception from parsing or from listener.onResult lands here. In that case
            // onRequestComplete is skipped and the listener gets error code 66 instead.
            listener.onRequestError(new NBException(66, e), this);
        }
    }

    /**
     * kicks off the search task
     */
    @Override
    public final void process(EventSearchCommand request) {
        // Only one search may run at a time; a call while one is running throws
        // IllegalStateException.
        if (!inProgress) {
            inProgress = true;
            searchTask = new RequestWrapper(request, this);
            listener.onRequestStart(this);
            // The wrapper starts only after the listener has seen onRequestStart, so start always
            // comes before progress or result.
            searchTask.start();
        } else
            throw new IllegalStateException("Another request is in progress");
    }

    /**
     * ServerRequest has been cancelled prematurely
     *
     * @param t SearchRequest
     */
    @Override
    public final void onChildComplete(ServerRequest t) {
        listener.onRequestCancelled(this);
    }

    /**
     * ServerRequest has timed out.
     *
     * @param t SearchRequest
     */
    @Override
    public final void onChildFinished(ServerRequest t) {
        inProgress = false;
        listener.onRequestTimedOut(this);
    }

    @Override
    public final void cancelRequest() {
        // The running task is cancelled only if one exists, but inProgress is cleared in every
        // case.
        if (inProgress && searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }
        inProgress = false;
    }

    @Override
    public final boolean isRequestInProgress() {
        return inProgress;
    }

}
