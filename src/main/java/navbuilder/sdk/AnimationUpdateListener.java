/*
 * Animation listener that also receives progress updates as a double.
 */
package navbuilder.sdk;

import android.view.animation.Animation;

public interface AnimationUpdateListener extends Animation.AnimationListener {
    void onProgress(double progress);
}
