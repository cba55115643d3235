/*
 * Composite DrawContext that forwards drawing and lifecycle calls to the DrawContext entries held
 * in its layers registry. Drawing, reset, destroy and low-memory handling go to every entry in
 * sorted order. Refresh scheduling and onLoad go only to the visible entries. Changes to
 * visibility and refreshes are pushed through the engine that getEngine returns.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

public class LayerManager extends DrawContext {
    protected EntryRegistry layers;
    private String tag = "LayerManager";

    protected LayerManager(NBIContext context, String cacheSource,
                           TileLayer tileLayer, RouteOptions2 dataOrigin) {
        super(context, cacheSource, tileLayer, dataOrigin);
    }

    public final void setLayersVisible(boolean visible) {
        getEngine().setAllVisible(visible);
    }

    /**
     * Draws every layer on the canvas.
     *
     * @param canvas            the canvas
     * @param visibleCoordinate the visible area
     * @param forcedRefresh     passed on to each layer
     */
    @Override
    public final void draw(Canvas canvas, Rectangle visibleCoordinate, boolean forcedRefresh) {
        // Layers are drawn in the registry's sorted order, so an entry later in that list paints
        // over earlier ones on the same canvas.
        Vector entries = layers.getSortedEntries();

        for (int i = 0; i < entries.size(); ++i) {
            DrawContext drawContext = (DrawContext) entries.elementAt(i);
            drawContext.draw(canvas, visibleCoordinate, forcedRefresh);
        }

    }

    /**
     * Sets the flag on the layer first, then fixes up pin layers, then tells the engine and
     * refreshes, so the engine sees the final state.
     */
    public final void setLayerVisible(DrawContext context, boolean visible) {
        context.setVisible(visible);

        if (context instanceof PinLayer) {
            PinLayer pinLayer = (PinLayer) context;
            // When a pin layer is hidden, its selection is cleared, and its POI tile source is
            // shown or hidden along with it.
            if (!visible) {
                pinLayer.clearSelection();
            }

            POITileLayer poiLayer = pinLayer.getDataSource();
            if (poiLayer != null) {
                poiLayer.setVisible(visible);
            }
        }

        // The layer is updated in the engine before the refresh, so the refresh, with event and
        // dataChanged both false, draws the new visibility.
        getEngine().updateLayer(context);
        refresh(false, false);
    }

    @Override
    protected final void reset() {
        // Resets every entry, hidden ones included, since it uses the sorted list, not the visible
        // one.
        Vector entries = this.layers.getSortedEntries();

        for (int i = 0; i < entries.size(); ++i) {
            ((DrawContext) entries.elementAt(i)).reset();
        }
    }

    @Override
    public final boolean scheduleRefresh() {
        // Set to true when any visible entry reports a scheduled refresh; for example, results
        // false, true, false give true.
        boolean anyScheduled = false;
        Vector entries = this.layers.getVisibleEntries();

        for (int i = 0; i < entries.size(); ++i) {
            // The call comes before the check, so every visible entry gets scheduleRefresh even
            // after an earlier one returned true.
            boolean scheduled = ((DrawContext) entries.elementAt(i)).scheduleRefresh();
            if (anyScheduled || scheduled) {
                anyScheduled = true;
            }
        }

        return anyScheduled;
    }

    @Override
    public final void destroy() {

        // All child layers are destroyed before the manager's own super.destroy runs.
        Vector entries = layers.getSortedEntries();
        for (int i = 0; i < entries.size(); ++i) {
            ((DrawContext) entries.elementAt(i)).destroy();
        }

        super.destroy();
    }

    @Override
    public final void refresh(boolean event, boolean dataChanged) {
        getEngine().refresh(event, dataChanged);
    }

    @Override
    protected final void onLoad(boolean load) {
        // Only visible entries receive onLoad; hidden layers are skipped.
        Vector entries = layers.getVisibleEntries();

        for (int i = 0; i < entries.size(); ++i) {
            ((DrawContext) entries.elementAt(i)).onLoad(load);
        }

    }

    @Override
    public final void onLowMemory() {
        android.util.Log.d(tag, "");

        Vector entries = layers.getSortedEntries();
        for (int i = 0; i < entries.size(); ++i) {
            ((DrawContext) entries.elementAt(i)).onLowMemory();
        }
    }
}
