/*
 * Draws one bitmap through a single Matrix that starts as a centred fit and is then changed in
 * place by gestures. Each touch event goes first to a ScaleGestureDetector, whose onScale scales
 * around the pinch focus. One-finger moves translate by the distance from the last position.
 * Setting a bitmap or resizing refits, which drops any zoom or drag.
 */
package com.cyterix.threed.photo.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows one bitmap, fitted in the view; one finger drags it and two fingers pinch-zoom it.
 */
public class MultiTouchView extends View {

	Bitmap bitmap;
	Matrix matrix = new Matrix();
	float lastX, lastY;
	ScaleGestureDetector scaleDetector;

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						invalidate();
						return true;
					}
				});
	}

	public void setPinchWidget(Bitmap bitmap) {
		this.bitmap = bitmap;
		fit();
		invalidate();
	}

	private void fit() {
		if (bitmap != null) {
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
	}

	/**
	 * Before layout the view is 0 by 0, so a fit made in setPinchWidget then has zero scale;
	 * refitting here uses the real size.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		fit();
	}

	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			invalidate();
		}
		// When a finger of two lifts, the drag goes on from the finger that stays.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// Stored on every event, ACTION_DOWN included, so each move translates only by its own
		// delta.
		lastX = event.getX(index);
		lastY = event.getY(index);
		return true;
	}
}
