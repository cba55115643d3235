/*
 * Android Animation that transforms nothing itself. It forwards each frame's interpolated time to
 * an AnimationUpdateListener, which is also registered for the start, end and repeat events.
 */
package navbuilder.sdk;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public final class ProgressAnimation extends Animation {

    private AnimationUpdateListener listener;

    public final void setListener(AnimationUpdateListener listener) {
        this.listener = listener;
        super.setAnimationListener(listener);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        if (this.listener != null) {
            this.listener.onProgress(interpolatedTime);
        }
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Set when the animation is initialized, so any duration, fill or interpolator set before
        // then is replaced: 400 ms, decelerating, keeping the final state.
        setDuration(400);
        setFillAfter(true);
        setInterpolator(new DecelerateInterpolator());
    }
}
