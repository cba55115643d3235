/*
 * Android animation that applies no view transform; each frame it reports the interpolated
 * fraction multiplied by scale to the listener. initialize fixes a 400 ms duration, keeps the end
 * state, and uses a linear interpolator that logs each value. Scale and listener need to be set
 * before the animation starts.
 */
package navbuilder.sdk;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class ZoomAnimation3 extends Animation
{
	private double scale;
	private AnimationUpdateListener listener;

	public final void setScale(double scale)
	{
		this.scale = scale;
	}

	public final void setListener(AnimationUpdateListener listener)
	{
		this.listener = listener;
		// Also registered as the Android animation listener, so start, end and repeat callbacks
		// reach the same object.
		super.setAnimationListener(listener);
	}

	@Override
	protected final void applyTransformation(float partial, Transformation tx)
	{
		// Example: scale 2.0 at fraction 0.25 reports 0.5; tx is left untouched.
		double tickScale = partial * this.scale;

		if (null != listener)
		{
			listener.onProgress(tickScale);
		}
	}

	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// Set here, so any duration or interpolator set before initialize is replaced.
		setDuration(400);
		setFillAfter(true);
		setInterpolator(new LinearInterpolator()
		{
			@Override
			public final float getInterpolation(float input)
			{
				float output = super.getInterpolation(input);
				android.util.Log.d("ZoomAnimation",
						"getInterpolation() - value: " + output);
				return output;
			}
		});
	}
}
