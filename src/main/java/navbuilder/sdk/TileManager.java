/*
 * Lays out a grid of Poi tiles covering a view rectangle for a MapEngine. Each updateTileList call
 * reuses or rebuilds the tile vector and gives every tile wrapped tile coordinates, pixel offsets
 * and a distance-based priority. It then rebuilds the key index, turns the priorities into ranks
 * and renumbers the tile positions. getTile and getTilesByKey read this shared state between
 * passes. setZoomOffset changes both the zoom subtracted from the engine's level and the tile size
 * multiplier.
 */
package navbuilder.sdk;

import com.alvatec.map.data.Rectangle;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public final class TileManager {
    private int zoomOffset;
    /**
     * After setZoomOffset this always equals 2 to the power zoomOffset.
     */
    private int tileScale;
    Vector<Poi> tiles;
    /**
     * Maps a tile key to every tile that has it, because wrapped coordinates can repeat within one
     * grid.
     */
    Hashtable<String, List<Poi>> tileIndex;
    /**
     * Accumulates across passes: each pass adds the tile count plus one.
     */
    private int priorityBase;

    public TileManager() {
        this.zoomOffset = 0;
        this.tileScale = 1;
        this.tiles = new Vector<>();
        this.tileIndex = new Hashtable<String, List<Poi>>();
        this.priorityBase = 0;
    }

    private void updatePriorities(int maxPriority) {
        // Priorities become rank-like values, where tiles nearer the view centre get higher
        // numbers. An empty list leaves nothing to update, and if maxPriority is smaller than the
        // tile count, divider is 0 and the division throws.
        if (this.tiles.isEmpty()) {
            return;
        }
        // Example: 4 tiles and maxPriority 800 give divider 200, and the base goes from 0 to 5. A
        // tile at squared distance 800 gets 5 - 4 = 1, and one at 200 gets 5 - 1 = 4, so the
        // nearer tile ends up higher.
        int divider = maxPriority / this.tiles.size();
        this.priorityBase += this.tiles.size() + 1;

        for (int i = 0; i < this.tiles.size(); ++i) {
            Poi tile = this.tiles.elementAt(i);
            tile.setPriority(this.priorityBase - tile.getPriority() / divider);
        }

    }

    /**
     * Writes each tile's position into the tile so it matches the getTile order after tiles were
     * reused or appended.
     */
    private void reindex() {
        for (int idx = 0; idx < this.tiles.size(); ++idx) {
            this.tiles.elementAt(idx).setIndex(idx);
        }

    }

    public final void updateTileList(MapEngine mapEngine, Rectangle rect, int tileOffsetX, int tileOffsetY, int viewOffsetX, int viewOffsetY) {
        int adjustedZoom = mapEngine.getZoomLevel() - this.zoomOffset;
        int tileSize = mapEngine.getTileSize() * this.tileScale;
        // Only whole tiles count: a 700-pixel width with 256-pixel tiles gives 2 columns, and the
        // leftover pixels are not covered.
        int outboundX = rect.getWidth() / tileSize;
        int outboundY = rect.getHeight() / tileSize;
        int rangeX = tileOffsetX + outboundX;
        int rangeY = tileOffsetY + outboundY;
        // Tiles per axis at the adjusted zoom, used to wrap grid coordinates into range.
        int zoomScale = 1 << adjustedZoom;
        this.tileIndex.clear();

        // Tiles are kept and reset only when the grid size is unchanged; otherwise the vector is
        // cleared and refilled below.
        if (this.tiles.size() != outboundX * outboundY) {
            this.tiles.removeAllElements();
        } else {
            for (int i = 0; i < this.tiles.size(); ++i) {
                this.tiles.elementAt(i).reset();
            }
        }

        int maxPriority = 0;
        int tileIdx = 0;

        for (int x = tileOffsetX; x < rangeX; ++x) {
            for (int y = tileOffsetY; y < rangeY; ++y) {
                Poi tile;
                // Existing tiles are reused by position, and new ones are appended once the vector
                // runs out.
                if (this.tiles.size() > tileIdx) {
                    tile = this.tiles.elementAt(tileIdx);
                } else {
                    tile = new Poi(mapEngine);
                    this.tiles.addElement(tile);
                }

                tile.setTz(adjustedZoom);
                tile.setSize(tileSize);
                // Java's % keeps the sign of x, so a negative remainder is shifted up: x = -1 with
                // zoomScale 4 gives -1, then 3.
                int tileX = x % zoomScale;
                if (tileX < 0) {
                    tileX += zoomScale;
                }

                tile.setTx(tileX);
                tile.setLimitX((x - tileOffsetX) * tileSize);
                int tileY = y % zoomScale;
                if (tileY < 0) {
                    tileY += zoomScale;
                }

                tile.setTy(tileY);
                tile.setLimitY((y - tileOffsetY) * tileSize);
                int centerX = tile.getLimitX() + tileSize / 2;
                int centerY = tile.getLimitY() + tileSize / 2;
                // Squared pixel distance from the view offset to the tile centre. For example,
                // view (128,128) and a 256-pixel tile centred at (384,128) give 256 squared, which
                // is 65536.
                tile.setPriority((viewOffsetX - centerX) * (viewOffsetX - centerX) + (viewOffsetY - centerY) * (viewOffsetY - centerY));
                maxPriority = Math.max(tile.getPriority(), maxPriority);
                ++tileIdx;
                // The key is read after this pass has set the tile's coordinates and zoom.
                List<Poi> list = this.tileIndex.get(tile.getKey());
                if (list == null) {
                    list = new ArrayList<Poi>();
                }

                list.add(tile);
                this.tileIndex.put(tile.getKey(), list);
            }
        }

        android.util.Log.d("updateTileList", "");
        // Priorities are converted first and positions renumbered last, so both reflect the
        // finished grid.
        this.updatePriorities(maxPriority);
        this.reindex();
    }

    public final List<Poi> getTilesByKey(String key) {
        return this.tileIndex.get(key);
    }

    public final Poi getTile(int idx) {
        return this.tiles.elementAt(idx);
    }

    /**
     * After this, any method that touches tiles or tileIndex throws NullPointerException, so the
     * manager must not be used again.
     */
    public final void destroy() {
        this.tileIndex = null;
        this.tiles = null;
    }

    public final void setZoomOffset(int zoomOffset) {
        this.zoomOffset = zoomOffset;
        // For example, offset 1 makes the next layout use one zoom level lower and tiles twice the
        // engine's size.
        this.tileScale = 1 << zoomOffset;
    }
}
