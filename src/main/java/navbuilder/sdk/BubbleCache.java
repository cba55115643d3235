/*
 * Keys bubbles by pin id and tip position; lookupBubble always returns null and drawBubble draws
 * nothing, so a caller finds no cached bounds and gets no drawing from it.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.alvatec.map.data.Rectangle;

/**
 * Cache of drawn pin bubbles, by pin id and tip position. The stand-in keeps no bubbles: every
 * lookup misses, so each bubble is measured and drawn afresh.
 */
public final class BubbleCache {
    /**
     * The bounds of the cached bubble of the pin drawn with its tip at x, y, or null.
     */
    public Rectangle lookupBubble(int pinId, int x, int y) {
        return null;
    }

    /**
     * Draws the cached bubble of the pin with its tip at x, y; a bubble not in the cache is not
     * drawn.
     */
    public void drawBubble(Canvas canvas, int pinId, int x, int y) {
    }
}
