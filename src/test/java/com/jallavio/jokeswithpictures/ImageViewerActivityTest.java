/*
 * Robolectric tests for ImageViewerActivity. They drive it only through its buttons and dialogs,
 * then read back the caption, the drawable's resource name, the toasts, the files written, the
 * wallpaper and the started intents. Ads are counted by their log lines, since show() in
 * InterstitialAd writes one line per ad. Native graphics mode gives the bitmaps real pixels, so
 * saved bytes and the wallpaper comparison mean something.
 */
package com.jallavio.jokeswithpictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

	private ImageViewerActivity activity;

	@Before
	public void setUp() {
		// setup() takes a fresh activity through create, start and resume, so each test starts on
		// the first picture.
		activity = Robolectric.buildActivity(ImageViewerActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs what the click posted, such as ad load answers, before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String shown() {
		ImageView img = activity.findViewById(R.id.snoop);
		String label = ((TextView) activity.findViewById(R.id.textview1)).getText().toString();
		// Gives caption and picture together, e.g. "Joke 12 img14"; it needs a drawable created
		// from a resource id.
		return label + " " + activity.getResources().getResourceEntryName(shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	/**
	 * One line per show(), and the log persists for the test, so the value only grows.
	 */
	private int adsShown() {
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	/**
	 * which is a DialogInterface button constant; the looper is idled so the chosen action has run
	 * before the caller checks it.
	 */
	private void answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensOnTheFirstPicture() {
		assertEquals("Joke 1 img1", shown());
	}

	@Test
	public void nextFollowsTheArrayOrderAndWrapsToTheFirst() {
		for (int i = 0; i < 11; i++) {
			click(R.id.nextButton);
		}
		// Eleven steps from index 0 land on the twelfth entry, whose image is img14: joke numbers
		// and image names are expected to drift apart.
		assertEquals("Joke 12 img14", shown());
		for (int i = 12; i < 58; i++) {
			click(R.id.nextButton);
		}
		assertEquals("Joke 58 img61", shown());
		click(R.id.nextButton);
		// The 58th next from the start wraps back to index 0.
		assertEquals("Joke 1 img1", shown());
	}

	@Test
	public void previousWrapsToTheLastAndStepsBack() {
		click(R.id.previousBtn);
		// One step back from the first entry wraps to the last.
		assertEquals("Joke 58 img61", shown());
		click(R.id.previousBtn);
		assertEquals("Joke 57 img60", shown());
	}

	@Test
	public void adsFollowTheirRulesAndOnlyTheLatestIsShown() {
		click(R.id.nextButton);
		// Expected counts: none after one next, one after four nexts, and previous also counts
		// toward the next ad.
		assertEquals(0, adsShown());
		for (int i = 2; i < 5; i++) {
			click(R.id.nextButton);
		}
		assertEquals(1, adsShown());
		click(R.id.nextButton);
		click(R.id.previousBtn);
		assertEquals(2, adsShown());
		for (int i = 5; i > 0; i--) {
			click(R.id.previousBtn);
		}
		// Joke 5, then five steps back, passing through Joke 1 and wrapping to Joke 58, show no
		// ad.
		assertEquals("Joke 58 img61", shown());
		assertEquals(2, adsShown());
		click(R.id.previousBtn);
		click(R.id.nextButton);
		assertEquals(3, adsShown());

		activity.getInterstitialAd();
		activity.getInterstitialAd();
		shadowOf(Looper.getMainLooper()).idle();
		// Two loads before the looper runs yield one more show, not two: only the ad from the
		// latest call is expected to be shown.
		assertEquals(4, adsShown());
	}

	@Test
	public void saveWritesTheShownPictureOrToastsTheError() throws Exception {
		click(R.id.nextButton);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				activity.getString(R.string.app_name));
		click(R.id.saveBtn);
		// Declining must write nothing, not even the folder.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(folder.exists());

		click(R.id.saveBtn);
		answer(DialogInterface.BUTTON_POSITIVE);
		byte[] saved = Files.readAllBytes(new File(folder, "2.jpg").toPath());
		// JPEG data starts with the bytes FF D8, so the second byte shows a JPEG was written; the
		// name 2.jpg follows the second picture.
		assertEquals((byte) 0xD8, saved[1]);
		assertEquals("Image saved with success", ShadowToast.getTextOfLatestToast());

		// Storage full: the picture can't be written whole.
		new File(folder, "2.jpg").delete();
		// Writes to /dev/full fail with no space left, so the save must report the error.
		Files.createSymbolicLink(new File(folder, "2.jpg").toPath(), new File("/dev/full").toPath());
		click(R.id.saveBtn);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Error during image saving", ShadowToast.getTextOfLatestToast());

		new File(folder, "2.jpg").delete();
		folder.delete();
		// A file where the folder should be: the folder can't be made.
		folder.createNewFile();
		click(R.id.saveBtn);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Error during image saving", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperIsTheShownPicture() {
		click(R.id.wallpaperBtn);
		answer(DialogInterface.BUTTON_POSITIVE);
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.snoop)).getDrawable()).getBitmap();
		// sameAs compares size, config and pixels, so the wallpaper must be the exact bitmap on
		// screen.
		assertTrue(shown.sameAs(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
		assertEquals("Wallpaper Set Successfully!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mailSendsThePictureOrToastsTheError() throws Exception {
		click(R.id.emailBtn);
		File file = new File(Environment.getExternalStorageDirectory(), "1.jpg");
		// Mailing first writes the shown picture, 1.jpg, to the storage root and attaches it by
		// its file Uri.
		assertTrue(file.length() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { activity.getString(R.string.devemailadd) }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.emailtext), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Storage full: no mail with an empty attachment.
		file.delete();
		Files.createSymbolicLink(file.toPath(), new File("/dev/full").toPath());
		click(R.id.emailBtn);
		// A failed write must start no mail at all.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Error during image saving", ShadowToast.getTextOfLatestToast());

		file.delete();
		// Once checkActivities is on, starting an intent no activity resolves throws
		// ActivityNotFoundException, which the activity is expected to turn into this toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.emailBtn);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
