/*
 * Keeps a ViewState centred at a map position and draws it into a screen-sized off-screen buffer.
 * Each call to centerOn, moveBy or snapToTile ends with updateClipRects, which fills three
 * rectangles: visibleRect is the part of the map bitmap to copy, sourceRect is where it lands on
 * screen, and dirtyRect is the exposed screen strip next to a map edge. renderBuffer copies
 * between the first two, and drawScaled later draws that buffer back into the view canvas with a
 * zoom. No method may be called after destroy, because it nulls the fields the others use.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

public final class MapViewport {
    private ViewState viewport;

    /**
     * Subtracted from the host zoom level in snapToTile when counting tiles across the map.
     */
    private int zoomBase = 0;
    /**
     * Multiplies the host tile size in snapToTile; setScaleMode sets it to 2, giving tiles twice
     * as wide.
     */
    private int scaleStep = 1;

    private Paint paint = new Paint();
    private MapEngine host;
    private Bitmap buffer;
    private Rect visibleRect;
    private Rect sourceRect;
    private Rect dirtyRect;

    // Edge flags: 1 right, 2 left, 4 top, 8 bottom.
    private byte clipFlags;

    public MapViewport(NBIContext context, MapEngine host) {
        this.host = host;
        this.viewport = new ViewState(context, this.host);

        this.visibleRect = new Rect();
        this.sourceRect = new Rect();
        this.dirtyRect = new Rect();
    }

    /**
     * Works in map-bitmap pixels: clipFlags first records which screen edges fall outside the map,
     * then the screen box is clipped against the map bounds.
     */
    private void updateClipRects() {
        clipFlags = 0;
        Rectangle mapBounds = viewport.getBounds();
        int centerX = viewport.getCenterX();

        // Half the screen width, so the centre minus this is the screen's left edge in map pixels.
        int viewWidth = host.getBounds().getWidth() / 2;
        int mapWidth = mapBounds.getWidth();
        if (centerX - viewWidth < 0) {
            clipFlags |= 2;
        } else if (centerX + viewWidth > mapWidth) {
            clipFlags |= 1;
        }

        int centerY = viewport.getCenterY();
        int mapHeight = mapBounds.getHeight();
        // When the scroll wraps, only a centre above or below the map counts as an exposed edge.
        if (host.getScrollInfo().isWrapped()) {
            if (centerY < 0) {
                clipFlags |= 4;
            } else if (centerY > mapHeight) {
                clipFlags |= 8;
            }
        } else {
            int viewHeight = host.getBounds().getHeight() / 2;
            int scrollMax = host.getMapHeight();
            int scrollPos = host.getScrollInfo().getScrollPosition();
            // Without wrapping, the top is exposed when the upper half passes the map top and the
            // scroll position is still below the centre, or when the scroll position is negative.
            if ((centerY - viewHeight < 0 && getTopOverflow() > 0)
                    || scrollPos < 0) {
                clipFlags |= 4;
            } else if ((centerY + viewHeight > mapHeight && getBottomOverflow() > 0)
                    || scrollPos > scrollMax) {
                clipFlags |= 8;
            }
        }

        Rectangle origMapBounds = viewport.getBounds();
        Rectangle viewport = host.getBounds();

        int viewHeight2 = viewport.getHeight();
        int viewWidth2 = viewport.getWidth();
        int x = computeLeft();
        int y = computeTop();
        // With wrapping the copied height starts at the map height rather than the screen height.
        int h = host.getScrollInfo().isWrapped() ? origMapBounds.getHeight()
                : viewHeight2;
        int w = viewWidth2;
        int ow = origMapBounds.getWidth();
        int oh = origMapBounds.getHeight();
        // Example: screen 480 wide, centre x 100, so x is -140; the copy shrinks to 340 wide and
        // starts at map column 0.
        if (x < 0) {
            w += x;
            x = 0;
        } else if (x + w > ow) {
            w = ow - x;
        }
        if (y < 0) {
            if (!host.getScrollInfo().isWrapped()) {
                h += y;
            } else {
                // Example: map height 1000, screen 800, y -100; h - y is 1100, above 800, so h
                // becomes 700.
                if (h - y > viewHeight2) {
                    h = viewHeight2 + y;
                }
            }
            y = 0;
        } else if (y + h > oh) {
            h = oh - y;
        }
        visibleRect.set(x, y, x + w, y + h);
        // The destination starts as far in from the screen edge as the view passed the map edge;
        // in the example above sourceX is 140 and sourceRect spans 140 to 480.
        x = computeLeft();
        int sourceX = 0;
        if (x < 0) {
            sourceX = -x;
        }
        y = computeTop();
        int sourceY = 0;
        if (y < 0) {
            sourceY = -y;
        }
        sourceRect.set(sourceX, sourceY, sourceX + visibleRect.width(),
                sourceY + visibleRect.height());

        // No exposed edge means nothing outside the copied image needs repainting.
        if (clipFlags == 0) {
            dirtyRect.setEmpty();
        } else {
            Rectangle screen = host.getBounds();
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            // Top strip spans the full width from sourceRect.top minus the top overflow (not below
            // 0); if a side is also exposed it reaches the screen bottom.
            if ((clipFlags & 4) != 0) {
                // near top
                left = 0;
                right = screen.getWidth();
                top = sourceRect.top - getTopOverflow();
                if (top < 0) {
                    top = 0;
                }
                if ((clipFlags & (1 | 2)) != 0) {
                    bottom = screen.getHeight();
                } else {
                    bottom = sourceRect.top;
                }
            } else if ((clipFlags & 8) != 0) {
                // near bottom
                left = 0;
                right = screen.getWidth();
                // Bottom strip mirrors the top case, capped at the screen height.
                bottom = sourceRect.bottom + getBottomOverflow();
                if (bottom > screen.getHeight()) {
                    bottom = screen.getHeight();
                }
                if ((clipFlags & (1 | 2)) != 0) {
                    top = 0;
                } else {
                    top = sourceRect.bottom;
                }
            } else {
                // Only a side is exposed: the strip lies beside the image with the same vertical
                // span as sourceRect.
                if ((clipFlags & 2) != 0) {
                    // near left
                    left = 0;
                    right = sourceRect.left;
                } else if ((clipFlags & 1) != 0) {
                    // near right
                    left = sourceRect.right;
                    right = screen.getWidth();
                }
                top = sourceRect.top;
                bottom = sourceRect.top + sourceRect.height();
            }
            dirtyRect.set(left, top, right, bottom);
        }
    }

    /**
     * The mode argument is not read; zoomBase 1 and scaleStep 2 are set and the ViewState gets
     * mode 1.
     */
    public void setScaleMode(int mode) {
        zoomBase = 1;
        scaleStep = 2;
        viewport.setScaleMode(1);
    }

    public Bitmap getBitmap() {
        return viewport.getBitmap();
    }

    public void destroy() {
        if (viewport != null) {
            viewport.destroy();
            viewport = null;
        }

        host = null;
        visibleRect = null;
        sourceRect = null;
        dirtyRect = null;
        buffer = null;
    }

    /**
     * Recreates the buffer when the host size changes; an OutOfMemoryError is printed and drawing
     * is skipped while the buffer is null.
     */
    public void renderBuffer(boolean drawItems) {
        Rectangle displaySize = host.getBounds();

        try {
            if (buffer == null) {
                buffer = Bitmap.createBitmap(displaySize.getWidth(),
                        displaySize.getHeight(), Bitmap.Config.RGB_565);
            } else if (buffer.getHeight() != displaySize.getHeight()
                    || buffer.getWidth() != displaySize.getWidth()) {
                buffer.recycle();
                buffer = Bitmap.createBitmap(displaySize.getWidth(),
                        displaySize.getHeight(), Bitmap.Config.RGB_565);
            }
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }

        Bitmap fromMap = viewport.getBitmap();
        if (fromMap != null && buffer != null) {
            Canvas dest = new Canvas(buffer);

            // The whole buffer is filled first, so screen areas outside sourceRect show this
            // background colour.
            paint.setColor(-2173227);
            Rect rect = new Rect(0, 0, buffer.getWidth(), buffer.getHeight());
            dest.drawRect(rect, paint);

            dest.drawBitmap(fromMap, visibleRect, sourceRect, paint);
            if (drawItems) {
                // Overlays are drawn over the map copy, so they stay on top.
                host.drawOverlays(dest, displaySize, false, false);
            }
        }
    }

    /**
     * Moves the centre to absolute map pixels, then rebuilds the clip rectangles.
     */
    public void centerOn(int x, int y) {
        viewport.setPosition(x, y);
        updateClipRects();
    }

    /**
     * Screen top in map pixels; negative when the screen starts above the map.
     */
    private int computeTop() {
        return viewport.getCenterY() - host.getBounds().getHeight() / 2;
    }

    private int computeLeft() {
        return viewport.getCenterX() - host.getBounds().getWidth() / 2;
    }

    /**
     * Map height minus scroll position minus the distance from the centre to the bitmap bottom;
     * positive means more map lies below the bitmap.
     */
    private int getBottomOverflow() {
        return host.getMapHeight() - host.getScrollInfo().getScrollPosition()
                - (viewport.getBounds().getHeight() - viewport.getCenterY());
    }

    /**
     * Scroll position minus centre y; positive means the scroll has map left above the centre.
     */
    private int getTopOverflow() {
        return host.getScrollInfo().getScrollPosition()
                - viewport.getCenterY();
    }

    public Rectangle getMapBounds() {
        return viewport.getBounds();
    }

    public TileManager getRenderer() {
        return viewport.getRenderer();
    }

    /**
     * Relative move; the clip rectangles follow.
     */
    public void moveBy(int dx, int dy) {
        viewport
                .setPosition(viewport.getCenterX() + dx, viewport.getCenterY() + dy);
        updateClipRects();
    }

    public Canvas getCanvas() {
        return viewport.getCanvas();
    }

    public void invalidate() {
        viewport.invalidate();
    }

    public byte getClipFlags() {
        return clipFlags;
    }

    /**
     * The third argument uses the clipFlags side bits: 2 when the screen's left edge is left of
     * the map, 1 when its right edge passes the map's right.
     */
    public void setSnapEdges(boolean snapHorizontal,
            boolean snapVertical) {
        int clipped = 0;
        int x = computeLeft();
        if (x < 0) {
            clipped = 2;
        } else if (x > viewport.getBounds().getWidth()
                - host.getBounds().getWidth()) {
            clipped = 1;
        }
        viewport.setSnapEdges(snapHorizontal, snapVertical, clipped);
    }

    // Aligns the tile offset and the position within the tiles to the given pixel position.
    public void snapToTile(int[] centerChange) {
        int[] relPixelsInTile = new int[2];
        int tileSize = host.getTileSize() * scaleStep;
        // Example: tile size 256 and centreChange (1000, 600) give tile (3, 2) and in-tile offset
        // (232, 88).
        int targetTileX = centerChange[0] / tileSize;
        int targetTileY = centerChange[1] / tileSize;
        relPixelsInTile[0] = targetTileX * tileSize;
        relPixelsInTile[1] = targetTileY * tileSize;
        relPixelsInTile[0] = centerChange[0] - relPixelsInTile[0];
        relPixelsInTile[1] = centerChange[1] - relPixelsInTile[1];
        // Number of tiles across the map at the current zoom.
        int tilesAtSupportedZoomLevel = 1 << (host.getZoomLevel() - zoomBase);
        Rectangle rect = viewport.getBounds();

        int width = rect.getWidth();
        int height = rect.getHeight();

        // Width 768 covers 3 tiles, half rounded up is 2; height 512 covers 2, half is 1.
        int tilesCovered = width / tileSize;
        int halfTilesAcross = (tilesCovered % 2 == 0) ? tilesCovered / 2
                : tilesCovered / 2 + 1;
        tilesCovered = height / tileSize;
        int halfTilesHigh = (tilesCovered % 2 == 0) ? tilesCovered / 2
                : (tilesCovered / 2) + 1;
        // Horizontal tile offset wraps around the map: with 8 tiles, -1 becomes 7.
        int offsetX = (targetTileX - halfTilesAcross + 1);
        if (offsetX < 0) {
            offsetX += tilesAtSupportedZoomLevel;
        } else if (offsetX >= tilesAtSupportedZoomLevel) {
            offsetX -= tilesAtSupportedZoomLevel;
        }
        int offsetY = (targetTileY - halfTilesHigh + 1);
        // Vertical offset is clamped to 0..maxTileOffset; what is left over stays in offsetY and
        // goes into the pixel position. Here tilesCovered is the vertical count.
        int maxTileOffset = tilesAtSupportedZoomLevel - tilesCovered;
        if (offsetY < 0) {
            maxTileOffset = 0;
        } else if (offsetY > maxTileOffset) {
            offsetY -= maxTileOffset;
        } else {
            maxTileOffset = offsetY;
            offsetY = 0;
        }

        // Example: 8 tiles, offsetY 2 not above 6, so the tile offset is (2, 2) and the position
        // becomes (232+256, 88) = (488, 88).
        viewport.setOffset(offsetX, maxTileOffset);
        viewport.setPosition(relPixelsInTile[0] + (halfTilesAcross - 1)
                * tileSize, relPixelsInTile[1] + (offsetY + halfTilesHigh - 1)
                * tileSize);
        updateClipRects();
    }

    public Vector<Poi> queryItems(TileLayer layer) {
        return viewport.queryItems(layer);
    }

    public int getCenterX() {
        return viewport.getCenterX();
    }

    public int getCenterY() {
        return viewport.getCenterY();
    }

    public boolean hasClipping() {
        return clipFlags != 0;
    }

    public boolean hasPendingLoad() {
        return viewport.hasPendingLoad();
    }

    /**
     * These getters return the live rectangles, which change on every move.
     */
    public Rect getVisibleRect() {
        return visibleRect;
    }

    public Rect getSourceRect() {
        return sourceRect;
    }

    public Rect getDirtyRect() {
        return dirtyRect;
    }

    /**
     * Draws the last rendered buffer into the view canvas, scaled by factor about the touch point;
     * the (1 - factor) term keeps that point fixed, e.g. factor 2, touch x 100 gives dx -100 plus
     * the left edge.
     */
    public void drawScaled(float factor, int[] touchGesture) {
        if (viewport.getBitmap() == null || buffer == null) {
            return;
        }

        Canvas canvas = viewport.getCanvas();
        host.prepare();
        canvas.save();
        Matrix matrix = canvas.getMatrix();
        matrix.reset();
        matrix.postScale(factor, factor);
        int dx = (int) ((1 - factor) * touchGesture[0]) + computeLeft();
        int dy = (int) ((1 - factor) * touchGesture[1]) + computeTop();
        matrix.postTranslate(dx, dy);
        canvas.setMatrix(matrix);

        canvas.drawBitmap(buffer, 0, 0, new Paint());
        canvas.restore();
        // The view canvas is released after drawing, as release does.
        viewport.release();
    }

    public void release() {
        viewport.release();
    }

    public boolean isActive() {
        return viewport.isActive();
    }

    public void setListener(ViewState.Listener listener) {
        viewport.setListener(listener);
    }

    public void removeItems(TileLayer layer) {
        viewport.removeItems(layer);
    }

    public boolean isWithin(Rectangle bounds) {
        return viewport.isWithin(bounds);
    }

    public Bitmap getBuffer() {
        return buffer;
    }
}
