package navbuilder.sdk;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

/**
 * Handles pinch zoom of the map. The disabled flag can be used to
 * suspend the pinch zoom.
 */
public final class PinchZoomHandler {
    private MapEngine listener;

    /** set to true to ignore further scaling */


    boolean disabled = false;

    /**
     * The scale transform applied so far. It is rebuilt from startMatrix on each applyScale call.
     */
    Matrix mMatrix = new Matrix();

    /** fixed anchor point for the scale operation */

    PointF midPoint = new PointF();
    /** matrix at the start of the pinch */
    private Matrix startMatrix;
    /** finger distance at the start of the pinch */
    private float startDistance;

    /** used to suppress spurious start states */
    private boolean started;

    /**
     * @param listenerObject the map engine being zoomed
     */
    public PinchZoomHandler(MapEngine listenerObject) {
        startMatrix = new Matrix ();
        listener = listenerObject;
    }

    /**
     * Determine the space between the first two fingers
     */
    private static float spacing(MotionEvent event) {
        // The event must carry at least two pointers, or these calls fail.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Start a pinch at the position of the first two fingers
     *
     * @param event the touch event
     */
    public final void beginZoom(MotionEvent event) {
        midPoint.set(
                (event.getX(0) + event.getX(1)) / 2,
                (event.getY(0) + event.getY(1)) / 2
        );
        startDistance = spacing(event);
        startMatrix.set(mMatrix);

        // disable normal actions in the listener
        if (!started) {
            // Interaction is turned off once per pinch; reset() re-arms it for the next one.
            listener.setPanning(false);
            started = true;
        }
    }

    /**
     * Apply the scale factor to the matrix
     *
     * @param scale scaling factor
     */
    public final boolean applyScale(float scale) {
        if (disabled) {
            return false;
        }

        // correct the zoom to fit the zoom levels
        float maxZoomScale = (float) (1 << (listener.getMaxZoom() -
                listener.getZoomLevel()));
        float minZoomScale = 1 / (float) (1 << (listener.getZoomLevel() -
                listener.getMinZoom()));
        if (scale > maxZoomScale) {
            scale = maxZoomScale;
        } else if (scale < minZoomScale) {
            scale = minZoomScale;
        }

        // reset our matrix to reflect the last pinch zoom start state
        mMatrix.set(startMatrix);

        // apply the scaling
        mMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        return true;
    }

    /**
     * Reset the PinchZoomHandler for a new pinch operation
     */
    public final void reset() {
        mMatrix.reset();
        startMatrix.reset();
        started = false;
        disabled = false;
    }

    /**
     * Scale the matrix by the change of the finger distance
     *
     * @param event the touch event
     */
    public final boolean continueZoom(MotionEvent event) {
        if (disabled) {
            return false;
        }
        
        float distance = spacing(event);
        boolean moved = false;
        // Finger distances of 10 or less are ignored. This avoids huge ratios from near-touching
        // fingers.
        if (distance > 10.0f) {
            moved = applyScale(distance/startDistance);
        }
        return moved;
    }

    /**
     * Retrieve the scale of the current matrix
     *
     * @return current image scale
     */
    public final float getScale() {
        float scale = 1;
        if (mMatrix != null) {
            float[] matrixValues = new float[9];
            mMatrix.getValues(matrixValues);
            // Only the x scale is read. The scaling here is always uniform.
            scale = matrixValues[Matrix.MSCALE_X];
        }
        return scale;
    }

}
