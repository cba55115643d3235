/*
 * An Android Animation that reports progress as a distance instead of transforming the view: each
 * frame passes distance times the interpolated time to the listener.
 */
package navbuilder.sdk;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public final class ZoomAnimation2 extends Animation {
    private float distance = 200.0f;
    private AnimationUpdateListener listener;

    /**
     * distance stays 200 until setDistance is called.
     */
    public ZoomAnimation2(float distance2) {
    }

    public final void setListener(AnimationUpdateListener l) {
        this.listener = l;
        super.setAnimationListener(l);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        if (this.listener != null) {
            // Example: distance 200 at interpolated time 0.5 reports 100.
            this.listener.onProgress(this.distance * interpolatedTime);
        }
    }

    public final void setDistance(float distance2) {
        this.distance = distance2;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Runs on initialize, so the 200 ms duration, fill-after and decelerating curve replace
        // values set before the animation starts.
        setDuration(200);
        setFillAfter(true);
        setInterpolator(new DecelerateInterpolator());
    }
}
