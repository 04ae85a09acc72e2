package com.jallavio.jokeswithpictures;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and centred, zooms it with two fingers up to the max
 * zoom and moves a zoomed picture with one finger, keeping its edges from leaving the view.
 */
public class TouchImageView extends ImageView {

	/**
	 * When true, the picture is fitted and centred again at the next layout, for the size the view
	 * has then, and the flag is cleared. Setting a picture sets it.
	 */
	public boolean setImageCalledRecenterImage;
	/**
	 * When true, a new picture keeps the current zoom; see maintainZoomAfterSetImage.
	 */
	private boolean maintainZoom = true;
	private float maxZoom = 3f;
	/** Zoom relative to the fitted size: 1 is fitted, maxZoom the largest. */
	private float zoom = 1f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new zoom is held within 1 to maxZoom, and the factor is taken relative to
				// the current zoom. With zoom 2.5, maxZoom 3 and a pinch of 1.5: min(3, 3.75) = 3,
				// so the factor is 3 / 2.5 = 1.2.
				float factor = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor())) / zoom;
				zoom *= factor;
				// Scales about the point between the fingers, so that point stays under them.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	/** Whether the zoom stays when a new picture is set; otherwise each new picture starts fitted. */
	public void maintainZoomAfterSetImage(boolean maintainZoom) {
		this.maintainZoom = maintainZoom;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setImageCalledRecenterImage = true;
		// Asks for a layout pass so that onLayout runs and fits the new picture.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (setImageCalledRecenterImage) {
			setImageCalledRecenterImage = false;
			int width = getDrawable().getIntrinsicWidth();
			int height = getDrawable().getIntrinsicHeight();
			// Fits the whole picture. A 120 by 90 picture in a 300 by 300 view gives min(2.5,
			// 3.33) = 2.5, so it shows at 300 by 225 and is shifted down (300 - 225) / 2 = 37.5.
			float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - scale * width) / 2, (getHeight() - scale * height) / 2);
			if (maintainZoom) {
				// A kept zoom is applied about the view's centre, so the picture stays centred.
				matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
			} else {
				zoom = 1f;
			}
			setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger and no pinch running, so a pinch does not also drag the
			// picture.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInside();
			}
			// Falls through to remember where the finger is.
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on moving the picture from where it is.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		}
		// Claims every event, so the view gets the whole gesture.
		return true;
	}

	/** Centres the picture where it is smaller than the view, else keeps its edges at the view's. */
	private void keepInside() {
		RectF shown = new RectF(getDrawable().getBounds());
		matrix.mapRect(shown);
		matrix.postTranslate(shift(shown.left, shown.right, getWidth()), shift(shown.top, shown.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// Puts the midpoint at size / 2. With start 10, end 110 and size 300, the shift is
			// (300 - 120) / 2 = 90, which gives 100 to 200.
			return (size - start - end) / 2;
		}
		// Closes a gap at the start edge; the next line does the same for the end edge.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
