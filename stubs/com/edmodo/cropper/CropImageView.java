/*
 * ACTION_DOWN picks the edges within touchRadius of the touch, or the inside for a move;
 * ACTION_MOVE shifts them by the finger's step, clamped to the view and held at the ratio, and
 * drops any step that would leave the window under two touch radii across.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the cropper library's CropImageView (the published one has no static edges): an
 * ImageView with a crop window that the user drags by an edge, a corner or the whole window,
 * always inside the view. The static fields hold the window's edges in view pixels.
 */
public class CropImageView extends ImageView {
	public static float left, top, right, bottom;

	private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1, aspectRatioY = 1;
	// The parts the current touch drags, LEFT..BOTTOM or MOVE.
	private int dragged;
	private float lastX, lastY;
	private final float touchRadius = 24 * getResources().getDisplayMetrics().density;
	private final Paint paint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3);
	}

	// true keeps the window at the aspect ratio, as its largest centred window; false frees it.
	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		if (fixedAspectRatio) {
			resetWindow();
		}
	}

	/**
	 * Zero or negative values are taken without a check here, where the library throws
	 * IllegalArgumentException.
	 */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		if (fixedAspectRatio) {
			resetWindow();
		}
	}

	// The whole view, or with a fixed ratio the largest centred window of it.
	private void resetWindow() {
		float w = getWidth(), h = getHeight();
		if (fixedAspectRatio) {
			w = Math.min(w, h * aspectRatioX / aspectRatioY);
			h = w * aspectRatioY / aspectRatioX;
		}
		left = (getWidth() - w) / 2;
		top = (getHeight() - h) / 2;
		right = left + w;
		bottom = top + h;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragged = (Math.abs(x - left) < touchRadius ? LEFT : 0) | (Math.abs(x - right) < touchRadius ? RIGHT : 0)
					| (Math.abs(y - top) < touchRadius ? TOP : 0) | (Math.abs(y - bottom) < touchRadius ? BOTTOM : 0);
			if (dragged == 0 && x > left && x < right && y > top && y < bottom) {
				dragged = MOVE;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			drag(x - lastX, y - lastY);
		}
		lastX = x;
		lastY = y;
		return true;
	}

	private void drag(float dx, float dy) {
		if (dragged == MOVE) {
			dx = Math.max(-left, Math.min(getWidth() - right, dx));
			dy = Math.max(-top, Math.min(getHeight() - bottom, dy));
			left += dx;
			right += dx;
			top += dy;
			bottom += dy;
			invalidate();
			return;
		}
		float l = Math.max(0, left + ((dragged & LEFT) != 0 ? dx : 0));
		float t = Math.max(0, top + ((dragged & TOP) != 0 ? dy : 0));
		float r = Math.min(getWidth(), right + ((dragged & RIGHT) != 0 ? dx : 0));
		float b = Math.min(getHeight(), bottom + ((dragged & BOTTOM) != 0 ? dy : 0));
		if (fixedAspectRatio) {
			// The dragged width sets the height, or a dragged top or bottom sets the width; the
			// opposite edge stays.
			if ((dragged & (LEFT | RIGHT)) != 0) {
				float h = (r - l) * aspectRatioY / aspectRatioX;
				if ((dragged & TOP) != 0) {
					t = b - h;
				} else {
					b = t + h;
				}
			} else {
				r = l + (b - t) * aspectRatioX / aspectRatioY;
			}
		}
		if (r - l >= 2 * touchRadius && b - t >= 2 * touchRadius && t >= 0 && b <= getHeight() && r <= getWidth()) {
			left = l;
			top = t;
			right = r;
			bottom = b;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(128, 0, 0, 0));
		canvas.drawRect(0, 0, getWidth(), top, paint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, getWidth(), bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
