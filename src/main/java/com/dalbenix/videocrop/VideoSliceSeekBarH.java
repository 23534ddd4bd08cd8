/*
 * Draws a grey track, a colored band between the left and right thumbs, the thumbs themselves
 * (orange while dragged) and an optional red play marker, all placed by toX from values in
 * 0..maxValue. Touches are mapped back through the inverse of toX, so drawing and touching use one
 * scale. Every thumb change, from a setter or a drag, goes through notifyChange to the listener
 * and a redraw. While sliceBlocked is set, as videoPlayingProgress does, touches are swallowed
 * until setSliceBlocked(false).
 */
package com.dalbenix.videocrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop screen's trim bar: a span from 0 to the max value with two thumbs the user drags, and
 * a play marker that blocks the thumbs while the preview plays.
 */
public class VideoSliceSeekBarH extends View {
	public interface SeekBarChangeListener {
		// Called on every change of either thumb, by drag or by setter.
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private SeekBarChangeListener listener;
	/**
	 * All progress values share maxValue's units; the setters store what they are given, and only
	 * onTouchEvent clamps to 0..maxValue and keeps the minimum gap.
	 */
	private int maxValue = 100, progressMinDiff, leftProgress, rightProgress = 100;
	// 1 while the left thumb is dragged, 2 while the right one is, else 0.
	private int selectedThumb;
	// The play marker's position in ms, or -1 when none is shown.
	private int videoProgress = -1;
	private boolean sliceBlocked;
	/**
	 * The thumb centers travel over getWidth() minus one thumb width, so a thumb at 0 or at max
	 * still lies fully inside the view.
	 */
	private final float thumbWidth = 16 * getResources().getDisplayMetrics().density;
	private final Paint paint = new Paint();

	public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Changing max leaves the thumb values as they are, so they are redrawn at new positions on
	 * the same numbers.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public void setLeftProgress(int leftProgress) {
		this.leftProgress = leftProgress;
		notifyChange();
	}

	public void setRightProgress(int rightProgress) {
		this.rightProgress = rightProgress;
		notifyChange();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	public int getSelectedThumb() {
		return selectedThumb;
	}

	// Shows the play marker at ms and blocks the thumbs until setSliceBlocked(false).
	public void videoPlayingProgress(int ms) {
		videoProgress = ms;
		sliceBlocked = true;
		invalidate();
	}

	/**
	 * Clears only the block, and the marker stays; removeVideoStatusThumb hides the marker without
	 * lifting the block.
	 */
	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void removeVideoStatusThumb() {
		videoProgress = -1;
		invalidate();
	}

	private void notifyChange() {
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
		invalidate();
	}

	private float toX(int progress) {
		// Example: a 360 px view at density 1 has thumbWidth 16, so with max 4000, progress 0 maps
		// to x 8, 4000 to 352, and 2000 to 8 + 344 * 2000 / 4000 = 180.
		return thumbWidth / 2 + (getWidth() - thumbWidth) * progress / maxValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		paint.setColor(Color.GRAY);
		// The track and the selected band fill the middle third of the height, and the thumbs
		// below fill the full height.
		canvas.drawRect(0, h / 3, getWidth(), h * 2 / 3, paint);
		paint.setColor(Color.rgb(0, 150, 136));
		canvas.drawRect(toX(leftProgress), h / 3, toX(rightProgress), h * 2 / 3, paint);
		int[] thumbs = { leftProgress, rightProgress };
		for (int i = 0; i < 2; i++) {
			paint.setColor(selectedThumb == i + 1 ? Color.rgb(255, 152, 0) : Color.WHITE);
			canvas.drawRect(toX(thumbs[i]) - thumbWidth / 2, 0, toX(thumbs[i]) + thumbWidth / 2, h, paint);
		}
		if (videoProgress >= 0) {
			paint.setColor(Color.RED);
			canvas.drawRect(toX(videoProgress) - 2, 0, toX(videoProgress) + 2, h, paint);
		}
	}

	// A touch takes the nearer thumb (the left one when they meet and it is touched on its left);
	// each move keeps it inside 0..max and progressMinDiff away from the other thumb.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sliceBlocked) {
			return true;
		}
		// Inverse of toX, truncated toward zero by the cast; with the numbers above, x 94 gives
		// (94 - 8) * 4000 / 344 = 1000. Touches past either end are clamped on the next line.
		int progress = (int) ((event.getX() - thumbWidth / 2) * maxValue / (getWidth() - thumbWidth));
		progress = Math.max(0, Math.min(maxValue, progress));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int toLeft = Math.abs(progress - leftProgress), toRight = Math.abs(progress - rightProgress);
			// When both thumbs sit at 1000, a touch at 900 picks the left thumb and a touch at
			// 1100 picks the right one, so a closed span can be pulled open in either direction.
			selectedThumb = toLeft < toRight || (toLeft == toRight && progress <= leftProgress) ? 1 : 2;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// UP, CANCEL and any other action release the thumb and redraw without changing a value,
		// which ends the orange highlight.
		default:
			selectedThumb = 0;
			invalidate();
			return true;
		}
		if (selectedThumb == 1) {
			// Reached on DOWN as well as on MOVE, so a tap alone moves the chosen thumb. The left
			// thumb stops at rightProgress - progressMinDiff: with a gap of 500 and the right
			// thumb at 3000, a drag to 2800 leaves it at 2500.
			leftProgress = Math.min(progress, rightProgress - progressMinDiff);
		} else {
			rightProgress = Math.max(progress, leftProgress + progressMinDiff);
		}
		notifyChange();
		return true;
	}
}
