/*
 * Stands the platform SeekBar upright by swapping width and height when it is measured and sized,
 * and by rotating the canvas before drawing. Touches are handled here instead of by SeekBar: the
 * vertical position becomes the progress. The start and stop callbacks of this class's own
 * listener are sent from onTouchEvent, while the progress callback is forwarded from the wrapped
 * SeekBar listener.
 */
package com.welrono.dialer.inbound;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar that stands upright: its top end is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
		// The wrapper forwards only progress changes; its start and stop methods stay empty
		// because onTouchEvent sends those itself.
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mListener.onProgressChanged(VerticalSeekBar.this, progress, fromUser);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are passed swapped so SeekBar lays out its track along the view's
		// height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured with the specs swapped and the result swapped back, so a bar that SeekBar sees
		// as wide is tall on screen.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 degrees sends the drawing up out of view; translating by -height in the
		// rotated frame brings it back, with the bar's start at the bottom edge.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar returns false, so it does not receive the rest of the gesture.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setProgressFromTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setProgressFromTouch(event);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		// Returning true claims the whole gesture, so move and up events keep arriving here.
		return true;
	}

	private void setProgressFromTouch(MotionEvent event) {
		// The top edge (y 0) gives max and the bottom edge gives 0. With max 100 and height 200, a
		// touch at y 50 gives 100 - 25 = 75.
		setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
		// moves the thumb to the new progress
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
