package com.callevex.viewconvert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max with a left and a right thumb that mark a slice at least progressMinDiff
 * long. A touch drags the nearer thumb, unless the slice is blocked while the video plays; the
 * playing position is drawn as a mark. The listener is told of every change of either thumb.
 */
public class VideoSliceSeekBar extends View {
	/**
	 * Inset in px at both ends of the track; toX and onTouchEvent must use the same value, or
	 * touches and drawing drift apart.
	 */
	private static final int THUMB_RADIUS = 24;
	private int maxValue = 100;
	private int progressMinDiff;
	private int leftProgress, rightProgress;
	private int videoProgress;
	private boolean videoPlaying, sliceBlocked, draggingLeft;
	private SeekBarChangeListener scl;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener scl) {
		this.scl = scl;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	/** Keeps the left thumb at or above 0 and at least progressMinDiff before the right one. */
	public void setLeftProgress(int progress) {
		// Example: max 10000, right 10000 and a gap of 1000 turn 9500 into 9000 and -500 into 0.
		leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
		notifyChanged();
	}

	/** Keeps the right thumb at or below max and at least progressMinDiff after the left one. */
	public void setRightProgress(int progress) {
		// Example: max 10000, left 9000 and a gap of 1000 turn 3000 into 10000 and 20000 into
		// 10000.
		rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
		notifyChanged();
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void videoPlayingProgress(int progress) {
		videoPlaying = true;
		videoProgress = progress;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		videoPlaying = false;
		invalidate();
	}

	/**
	 * Runs on every set, even when the value is unchanged, so the listener can see the same pair
	 * twice.
	 */
	private void notifyChanged() {
		if (scl != null)
			scl.SeekBarValueChanged(leftProgress, rightProgress);
		invalidate();
	}

	private float toX(int value) {
		// Max(1, maxValue) keeps a max of 0 from dividing by zero.
		return THUMB_RADIUS + (getWidth() - 2f * THUMB_RADIUS) * value / Math.max(1, maxValue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A blocked bar does not take the touch, so neither thumb moves.
		if (sliceBlocked)
			return false;
		// The inverse of toX. On a bar 10048 px wide with max 10000, x = 24 + 9500 gives 9500; the
		// setters do the clamping.
		int value = Math.round((event.getX() - THUMB_RADIUS) * maxValue / (getWidth() - 2f * THUMB_RADIUS));
		// Only a press picks the thumb: the nearer one, with a tie going left. Later moves keep
		// that thumb even when they pass the other one.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			draggingLeft = Math.abs(value - leftProgress) <= Math.abs(value - rightProgress);
		if (draggingLeft)
			setLeftProgress(value);
		else
			setRightProgress(value);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(8);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(toX(0), y, toX(maxValue), y, paint);
		paint.setColor(Color.rgb(21, 101, 192));
		canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
		canvas.drawCircle(toX(leftProgress), y, THUMB_RADIUS / 2f, paint);
		canvas.drawCircle(toX(rightProgress), y, THUMB_RADIUS / 2f, paint);
		if (videoPlaying) {
			paint.setColor(Color.RED);
			canvas.drawLine(toX(videoProgress), 0, toX(videoProgress), getHeight(), paint);
		}
	}
}
