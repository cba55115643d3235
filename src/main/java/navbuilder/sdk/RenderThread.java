/*
 * Forwards map drawing requests to a MapEngine: applyScale draws the engine's tile surface scaled,
 * redraw asks the engine to redraw, and refresh refreshes the engine and then reports to the
 * registered callback. Only refresh reports completion; applyScale and redraw never call the
 * callback.
 */
package navbuilder.sdk;

/**
 * Redraws the map of an engine. The stand-in draws on the caller's thread: it asks the engine's
 * view to redraw and then reports completion to the callback.
 */
public final class RenderThread {
    /**
     * Told when a requested redraw was done.
     */
    public interface RenderCallback {
        void onComplete();
    }

    private final MapEngine engine;
    /**
     * Null until setRenderCallback is called, and refresh then skips the report.
     */
    private RenderCallback callback;

    RenderThread(MapEngine engine) {
        this.engine = engine;
    }

    public void setRenderCallback(RenderCallback callback) {
        this.callback = callback;
    }

    /**
     * Draws the map buffer scaled by the factor about the given screen point.
     */
    public void applyScale(float scale, int[] center) {
        engine.getTileSurface().drawScaled(scale, center);
    }

    public void redraw() {
        engine.requestRedraw(engine, null);
    }

    public void refresh(boolean event, boolean dataChanged) {
        engine.refresh(event, dataChanged);
        // Read once into a local, so the null check and the call see the same callback even if
        // setRenderCallback replaces it in between.
        RenderCallback current = callback;
        if (current != null) {
            current.onComplete();
        }
    }
}
