/*
 * Robolectric tests for moving between the two screens. One starts the app the way a launcher
 * does, from the manifest's launch intent, and follows the button to the viewer. The other presses
 * back in the viewer and checks the intent back to MainActivity and the ad that follows.
 */
package com.jallavio.jokeswithpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theLauncherOpensMainActivityWhoseButtonOpensTheViewer() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jallavio.jokeswithpictures");
		// The class comes from the manifest's launcher entry, so the test also checks which
		// activity the manifest names.
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		assertEquals(MainActivity.class, main.getClass());
		main.findViewById(R.id.app_btn).performClick();
		assertEquals(ImageViewerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backInTheViewerGoesUpToMainActivityAndRequestsAnAd() {
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class).setup().get();
		// true means the viewer consumed the back key itself instead of letting the default finish
		// run.
		assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent up = shadowOf(viewer).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// CLEAR_TOP returns to the MainActivity already in the task instead of stacking a new one.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(viewer.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// The ad answers through a posted callback, so only after idling is it shown once.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
