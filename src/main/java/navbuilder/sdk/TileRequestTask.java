/*
 * Runs one batch of tile requests. execute marks each tile as owned by this task, records it as
 * pending and splits the batch between the two download queues. Workers later call deliverData or
 * fail, each of which drops the tile from pending and reports to the ResultListener4.
 * isRequestInProgress is true while any tile is pending, and clear takes this task's waiting tiles
 * off both queues.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Vector;

/**
 * Fetches map tiles over HTTP: execute queues the tiles on the download queue (TileDownloadQueue), whose
 * MapTileLoader threads open them with the connector and hand back each tile's data or error.
 * Tiles from the tile sources that the server names wait on the primary queue until the sources
 * are known; tiles with their own URL source go to the secondary queue.
 */
public final class TileRequestTask extends QueryTask implements SegmentListener {
    private final ResultListener4 listener;
    private final ConnectionFactory3 connector;
    private final TileSourceManager sourceManager;
    /**
     * Shared by execute and the worker callbacks, which run on other threads.
     */
    private final Vector pending = new Vector();
    /**
     * Kept so that clear can remove this task's tiles; null until execute sends a tile to that
     * queue.
     */
    private TileDownloadQueue primary;
    private TileDownloadQueue secondary;

    public TileRequestTask(ResultListener4 listener, ConnectionFactory3 connector, com.jalnetec.nb.NavSession engine) {
        this.listener = listener;
        this.connector = connector;
        // Each task has its own TileSourceManager, which takeTask reads through getSourceManager
        // while priming.
        this.sourceManager = new TileSourceManager(this);
    }

    @Override
    public final Vector execute(EventList2 query) {
        Vector sourceTiles = new Vector();
        Vector urlTiles = new Vector();
        Vector items = query.getItems();
        // The owner is set before queuing because the queues report back through getOwner.
        for (int i = 0; i < items.size(); i++) {
            TileRequest tile = (TileRequest) items.elementAt(i);
            tile.setOwner(this);
            pending.addElement(tile);
            if (tile.getUrlSource() != null) {
                urlTiles.addElement(tile);
            } else {
                sourceTiles.addElement(tile);
            }
        }
        if (sourceTiles.size() > 0) {
            primary = TileDownloadQueue.getInstance();
            primary.enqueue(sourceTiles);
        }
        if (urlTiles.size() > 0) {
            secondary = TileDownloadQueue.getSecondaryInstance();
            secondary.enqueue(urlTiles);
        }
        // The tiles arrive later, through the listener.
        return new Vector();
    }

    final TileSourceManager getSourceManager() {
        return sourceManager;
    }

    final ConnectionFactory3 getConnector() {
        return connector;
    }

    final void deliverData(DataPacket data) {
        // Removes, by equals, the tile the packet came from.
        pending.removeElement(data.getSource());
        listener.onResult(data, this);
    }

    /**
     * The error carries the tile as its custom data and the cause's message.
     */
    final void fail(TileRequest tile, Exception cause) {
        pending.removeElement(tile);
        // A null message becomes the text "null" through String.valueOf.
        listener.onRequestError(new NBException(NBException.NE_REQUEST_FAILED, String.valueOf(cause.getMessage()), tile), this);
    }

    @Override
    public final void clear(boolean cancelRequest) {
        // Tiles already taken by a worker are in neither queue, so they may still come back
        // through deliverData or fail after clear, even though pending is emptied.
        if (primary != null) {
            primary.removeTask(this);
        }
        if (secondary != null) {
            secondary.removeTask(this);
        }
        pending.removeAllElements();
    }

    @Override
    public final void cancelRequest() {
        clear(true);
    }

    @Override
    public final boolean isRequestInProgress() {
        // Becomes false after clear, even while workers are still loading this task's tiles.
        return pending.size() > 0;
    }

    /**
     * All three segment events forward the source to the listener's onError.
     */
    public final void onSegmentEnter(MapStyle source) {
        listener.onError(source);
    }

    public final void onSegmentExit(MapStyle source) {
        listener.onError(source);
    }

    public final void onSegmentChange(MapStyle source) {
        listener.onError(source);
    }
}
