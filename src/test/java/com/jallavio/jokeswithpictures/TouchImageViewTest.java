/*
 * Robolectric test of TouchImageView inside ImageViewerActivity. It builds raw touch events to
 * pinch, then drag, reading the image matrix after each. It then checks that a new picture and a
 * switch to landscape both fit the picture again. All pointers share one height, so only x scale
 * and translation are checked.
 */
package com.jallavio.jokeswithpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

	private TouchImageView img;

	/** Sends an event with one pointer per x, all at the same height. */
	private void touch(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 150;
		}
		long now = SystemClock.uptimeMillis();
		// Zero for the meta, button, device, edge, source and flags fields; 1 for both precisions.
		// Pointer ids follow the x order.
		img.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private float[] matrix() {
		float[] values = new float[9];
		img.getImageMatrix().getValues(values);
		return values;
	}

	/** Checks that the picture is fitted into the view and centred. */
	private void assertFitted() {
		// Fitting to 120 by 90, the pictures' size: a 600 by 300 view gives min(5, 3.33) = 3.33,
		// with the picture centred in x.
		float scale = Math.min(img.getWidth() / 120f, img.getHeight() / 90f);
		float[] m = matrix();
		assertEquals(scale, m[Matrix.MSCALE_X], 0.001f);
		assertEquals((img.getWidth() - 120 * scale) / 2, m[Matrix.MTRANS_X], 0.01f);
		assertEquals((img.getHeight() - 90 * scale) / 2, m[Matrix.MTRANS_Y], 0.01f);
	}

	@Test
	public void pinchZoomsToTwiceOneFingerMovesAndNewPicturesAndRotationsFitAgain() {
		ActivityController<ImageViewerActivity> controller = Robolectric.buildActivity(ImageViewerActivity.class).setup();
		ImageViewerActivity activity = controller.get();
		img = activity.findViewById(R.id.snoop);
		assertFitted();
		float fitted = matrix()[Matrix.MSCALE_X];

		touch(MotionEvent.ACTION_DOWN, 60);
		// Two fingers 200 apart; each move spreads them 60 more, to a span of 800, asking four
		// times the zoom.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260);
		for (int step = 1; step <= 10; step++) {
			touch(MotionEvent.ACTION_MOVE, 60 - 30 * step, 260 + 30 * step);
		}
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -240, 560);
		// The onScale clamp at maxZoom is expected to stop the pinch at twice the fitted scale.
		assertEquals(2 * fitted, matrix()[Matrix.MSCALE_X], 0.001f);

		float left = matrix()[Matrix.MTRANS_X];
		// The lifted finger was index 1, so index 0 stays at -240; moving to -200 pans by 40
		// without reaching an edge.
		touch(MotionEvent.ACTION_MOVE, -200);
		assertEquals(left + 40, matrix()[Matrix.MTRANS_X], 0.01f);
		touch(MotionEvent.ACTION_MOVE, 800);
		// Panning by 1000 would leave a gap at the left, so keepInside pulls the left edge back to
		// 0.
		assertEquals(0, matrix()[Matrix.MTRANS_X], 0.01f);
		touch(MotionEvent.ACTION_UP, 800);

		activity.findViewById(R.id.nextButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFitted();

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		shadowOf(Looper.getMainLooper()).idle();
		// The same instance means the activity handled the change without being recreated, so it
		// stays on Joke 2 and the view refits to its wider size.
		assertEquals(activity, controller.get());
		assertEquals("Joke 2", ((TextView) activity.findViewById(R.id.textview1)).getText().toString());
		assertTrue(img.getWidth() > img.getHeight());
		assertFitted();
	}
}
