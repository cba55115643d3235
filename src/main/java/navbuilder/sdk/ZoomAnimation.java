/*
 * Android Animation whose mode selects what applyTransformation does. In modes 4 and 5 it moves
 * currentWeight linearly from startWeight to endWeight and exposes it through getWeight; mode 2
 * only logs, and modes 1 and 3 do nothing. The linear interpolator set in initialize records each
 * interpolated fraction in interpolation, which applyTransformation reads instead of its own
 * interpolatedTime argument. setDefaults restores weights of 1, mode 1, a 200 ms duration and a
 * repeat count of 1. The constructor calls it after sizing four rectangles to the context bounds.
 */
package navbuilder.sdk;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.alvatec.map.data.Rectangle;

public final class ZoomAnimation extends Animation  {
    float currentWeight;
    private float weight;
    float interpolation;
    int  mode;
    private float[]   matrixValues;
    private Rectangle initialBounds;
    private Rectangle scaledBounds;
    private Rectangle finalBounds;
    private Rectangle fadeBounds;
    private long duration;
     float startWeight;
     float endWeight;
     long holdDuration;
    
    public ZoomAnimation(DrawContext ctx) {
        matrixValues = new float[9];
        
        Rectangle rect = ctx.getBounds();
        int width;
        int height;
        width = rect.getWidth();
        height = rect.getHeight();
        
        this.initialBounds = new Rectangle();;
        initialBounds.set(0, 0, width, height);
        this.fadeBounds = new Rectangle();
        fadeBounds.set(0, 0, width, height);
        this.scaledBounds = new Rectangle();
        scaledBounds.set(0, 0, width, height);
        this.finalBounds = new Rectangle();
        finalBounds.set(0, 0, width, height);
        this.setDefaults();
    }

    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        if (mode == 1) {
           
        } else if (mode == 3) {
            
        } else if (mode == 4 || mode == 5) {
            // For example, startWeight 1, endWeight 2 and interpolation 0.25 give 1.25.
            currentWeight = (endWeight - startWeight) * interpolation + startWeight;
            weight = currentWeight;
            matrix.getValues(matrixValues);
            
            android.util.Log.d("ZoomAnimation", "Zoom(iterpolatedTime: " + Float.toString(interpolatedTime) 
                    + ", mCurrentWeight: " + Float.toString(currentWeight) + ")");
        } else if (mode == 2) {
            android.util.Log.d("ZoomAnimation", "Fade(iterpolatedTime: " + Float.toString(interpolatedTime));
        }
    }

    /**
     * Resets only when the animation has not ended, so a finished animation keeps its ended state.
     */
    public final void resetIfRunning() {
        if (!this.hasEnded()) {
            super.reset();
        }
    }

    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        
        super.initialize(width, height, parentWidth, parentHeight);
        // Zeroed so that a fraction left from an earlier run is not read before the new
        // interpolator reports one.
        interpolation = 0.0F;
        super.setInterpolator(new LinearInterpolator() {
            public float getInterpolation(float value) {
                float returnValue = super.getInterpolation(value);
                ZoomAnimation.this.interpolation = returnValue;
                android.util.Log.d("ZoomAnimation", "getInterpolation() - value: " + returnValue);
                return returnValue;
            }
        });
    }

    public final float getWeight() {
        return weight;
    }

    public final void setDefaults() {
        super.reset();
        startWeight = 1.0f;
        currentWeight = 1f;
        endWeight = 1.0f;
        duration = 200L;
        holdDuration = 500L;
        mode = 1;
        interpolation = 0.0F;
        this.setDuration(duration);
        this.setRepeatCount(1);
    }
    
    /**
     * Overridden to keep the duration field in step with the value given to the base Animation.
     */
    public final void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = duration;
    }
}
