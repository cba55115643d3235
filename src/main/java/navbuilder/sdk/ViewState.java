/*
 * Sizes a grid from the engine's view bounds and tile size, keeps an RGB_565 bitmap and canvas of
 * that size, and passes tile layout and per-layer queries to the engine's TileManager. The size is
 * recomputed from the engine on every call, so getBitmap makes a new bitmap whenever the view size
 * changes. getCanvas calls getBitmap first so the canvas always matches the bitmap. The center and
 * tile offset are stored here and handed to the tile manager when setOffset lays the tiles out.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

/**
 * The map bitmap behind a {@link MapViewport}: a grid of tiles one tile wider and higher on each
 * side than the view, the tile offset of its top-left corner and the position of the view center
 * in it. The tiles of the grid are kept by the engine's tile manager.
 */
final class ViewState {
    /**
     * Registered by the viewport owner; the grid keeps it.
     */
    interface Listener {
    }

    private final MapEngine engine;
    /**
     * Null before the first getBitmap, after a failed allocation and after destroy; isActive
     * reports which.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private int centerX;
    private int centerY;
    private int offsetX;
    private int offsetY;
    private int scaleMode;
    private int snapEdge;
    private boolean snapHorizontal;
    private boolean snapVertical;
    private Listener listener;

    ViewState(NBIContext context, MapEngine engine) {
        this.engine = engine;
    }

    /**
     * The size of the grid in pixels; its top-left corner is (0, 0).
     */
    Rectangle getBounds() {
        Rectangle view = engine.getBounds();
        int tile = engine.getTileSize();
        // Integer division: a 480-pixel view with 256-pixel tiles gives (1 + 2) * 256 = 768
        // pixels.
        int width = (view.getWidth() / tile + 2) * tile;
        int height = (view.getHeight() / tile + 2) * tile;
        return new Rectangle(0, 0, width, height);
    }

    int getWidth() {
        return getBounds().getWidth();
    }

    int getHeight() {
        return getBounds().getHeight();
    }

    /**
     * The grid bitmap, made again when the grid size changed; null when there is no room for it.
     */
    Bitmap getBitmap() {
        Rectangle bounds = getBounds();
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            // Returns null but leaves any existing bitmap in place.
            return null;
        }
        if (bitmap == null || bitmap.getWidth() != bounds.getWidth()
                || bitmap.getHeight() != bounds.getHeight()) {
            try {
                bitmap = Bitmap.createBitmap(bounds.getWidth(), bounds.getHeight(), Bitmap.Config.RGB_565);
                canvas = new Canvas(bitmap);
            } catch (OutOfMemoryError e) {
                bitmap = null;
                canvas = null;
            }
        }
        return bitmap;
    }

    Canvas getCanvas() {
        // Called for its side effect of matching the canvas to the current size; the canvas may
        // still be null.
        getBitmap();
        return canvas;
    }

    int getCenterX() {
        return centerX;
    }

    int getCenterY() {
        return centerY;
    }

    void setPosition(int x, int y) {
        centerX = x;
        centerY = y;
    }

    /**
     * Moves the grid to start at the given tile and lays out its tiles again.
     */
    void setOffset(int tileX, int tileY) {
        offsetX = tileX;
        offsetY = tileY;
        // Uses the center last set by setPosition, so when both change, setPosition must come
        // first.
        engine.getTileManager().updateTileList(engine, getBounds(), offsetX, offsetY, centerX, centerY);
    }

    TileManager getRenderer() {
        return engine.getTileManager();
    }

    /**
     * The tiles of the grid that have no data yet for the layer.
     */
    Vector<Poi> queryItems(TileLayer layer) {
        Vector<Poi> result = new Vector<Poi>();
        // Reads the tile manager's tile list directly; an empty list gives an empty result.
        Vector<Poi> tiles = engine.getTileManager().tiles;
        for (int i = 0; i < tiles.size(); i++) {
            Poi tile = tiles.elementAt(i);
            if (tile.isPending(layer)) {
                result.addElement(tile);
            }
        }
        return result;
    }

    /**
     * Drops the data of the layer from every tile, so the next query asks for all of them again.
     */
    void removeItems(TileLayer layer) {
        Vector<Poi> tiles = engine.getTileManager().tiles;
        for (int i = 0; i < tiles.size(); i++) {
            tiles.elementAt(i).remove(layer);
        }
    }

    boolean hasPendingLoad() {
        Vector<Poi> tiles = engine.getTileManager().tiles;
        for (int i = 0; i < tiles.size(); i++) {
            // Any tile not yet loaded makes this true; an empty list gives false.
            if (!tiles.elementAt(i).isLoaded()) {
                return true;
            }
        }
        return false;
    }

    boolean isWithin(Rectangle area) {
        // The grid starts at (0, 0), so area must be given in grid pixels.
        return getBounds().contains(area.getLeft(), area.getTop(), area.getWidth(), area.getHeight());
    }

    /**
     * Clears the bitmap, so tiles are drawn into it again.
     */
    void invalidate() {
        if (canvas != null) {
            // Fills the whole canvas with one fixed color; before the first bitmap there is no
            // canvas and nothing happens.
            canvas.drawColor(0xFFDED6D5);
        }
    }

    boolean isActive() {
        return bitmap != null;
    }

    /**
     * Ends a scaled draw into the bitmap.
     */
    void release() {
        if (canvas != null) {
            // A null matrix resets the canvas to identity, undoing any scale set for the draw.
            canvas.setMatrix(null);
        }
    }

    void setScaleMode(int mode) {
        scaleMode = mode;
    }

    void setSnapEdges(boolean horizontal, boolean vertical, int edge) {
        snapHorizontal = horizontal;
        snapVertical = vertical;
        snapEdge = edge;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void destroy() {
        if (bitmap != null) {
            // recycle frees the pixel memory; the fields are then cleared so a later getBitmap
            // makes a new bitmap.
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
        listener = null;
    }
}
