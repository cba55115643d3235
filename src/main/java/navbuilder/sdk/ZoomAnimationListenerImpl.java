/*
 * Drives an AnimationController from Android animation events. When an animation ends, it
 * completes the controller and tells the map view whether a move was requested. This happens only
 * while the controller still reports that it is animating, so an end that arrives after that does
 * nothing. Each repeat updates the state and restarts the delay, and a start is only logged.
 */
package navbuilder.sdk;

import android.view.animation.Animation;

final class ZoomAnimationListenerImpl implements Animation.AnimationListener {
    private AnimationController owner;

    ZoomAnimationListenerImpl(AnimationController animationController) {
        this.owner = animationController;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (owner.isAnimating()) {
            android.util.Log.d("ZoomAnimationListener.InternalZoomAnimationListenerImpl", "onAnimationEnd");
            owner.onAnimationComplete();
            owner.mapView.onAnimationFinished(owner.moveRequested);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        android.util.Log.d("ZoomAnimationListener", "onAnimationRepeat");
        // The scale bit, 8, is set before the delay is restarted, on every repeat.
        owner.animationState |= 8;
        owner.startDelay();
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        android.util.Log.d("ZoomAnimationListener", "onAnimationStart");
    }
}
