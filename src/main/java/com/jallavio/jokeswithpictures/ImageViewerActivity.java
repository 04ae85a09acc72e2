/*
 * Shows a fixed, ordered list of drawable images one at a time in a zoomable view. Its buttons
 * step backward and forward with wrap-around, save the current image as a JPEG under the public
 * Pictures folder, set it as wallpaper, or write it to external storage and pass it to a send
 * chooser addressed to a configured email. currentPositon is the shared state: the navigation
 * buttons change it, and the title label, save and email actions read it. Interstitial ads are
 * requested on some navigation steps and on Back, and the activity, as its own listener, shows an
 * ad once it has loaded.
 */
package com.jallavio.jokeswithpictures;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageViewerActivity extends Activity implements AdListener {

	/**
	 * Zero-based index into mThumbIds of the image on screen; the buttons keep it within 0 to
	 * mThumbIds.length - 1, and user-facing numbers and file names add one.
	 */
	int currentPositon = 0;
	TouchImageView img;
	private InterstitialAd interstitial;

	/**
	 * Display order of the images, holding 58 entries; the number shown to the user is the
	 * position plus one, not the digits in the resource name, so img14 at index 11 is shown as 12.
	 */
	private Integer[] mThumbIds = { R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6,
			R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11, R.drawable.img14, R.drawable.img13, R.drawable.img15, R.drawable.img18, R.drawable.img16,
			R.drawable.img17, R.drawable.img19, R.drawable.img20, R.drawable.img21, R.drawable.img22, R.drawable.img23, R.drawable.img24,
			R.drawable.img25, R.drawable.img27, R.drawable.img28, R.drawable.img29, R.drawable.img30, R.drawable.img31, R.drawable.img33,
			R.drawable.img34, R.drawable.img35, R.drawable.img36, R.drawable.img37, R.drawable.img38, R.drawable.img39, R.drawable.img41, R.drawable.img42,R.drawable.img40,
			R.drawable.img43,R.drawable.img44,R.drawable.img45,R.drawable.img46,R.drawable.img47,R.drawable.img48,
			R.drawable.img49,R.drawable.img50,R.drawable.img51,R.drawable.img52,R.drawable.img53,R.drawable.img54,
			R.drawable.img55,R.drawable.img56,R.drawable.img57,R.drawable.img58,R.drawable.img59,R.drawable.img60,
			R.drawable.img61
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);

		img = (TouchImageView) findViewById(R.id.snoop);
		// Starts on the same image as mThumbIds[0], matching the initial currentPositon of 0.
		img.setImageResource(R.drawable.img1);
		img.setMaxZoom(2f);
		img.maintainZoomAfterSetImage(false);

		TextView tv = (TextView) findViewById(R.id.textview1);
		// The label is the title string followed by the one-based position, so index 0 ends in
		// "1".
		tv.setText(getString(R.string.title_activity_image_viewer) + Integer.toString(currentPositon + 1));

		ImageButton pimageButton = (ImageButton) findViewById(R.id.previousBtn);
		pimageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Going back from the first image wraps to the last, so index 0 becomes 57.
				if (currentPositon > 0) {
					currentPositon--;
					img.setImageResource(mThumbIds[currentPositon]);
				} else {
					currentPositon = mThumbIds.length - 1;
					img.setImageResource(mThumbIds[currentPositon]);
				}

				TextView tv = (TextView) findViewById(R.id.textview1);
				tv.setText(getString(R.string.title_activity_image_viewer) + Integer.toString(currentPositon + 1));

				// Requests an ad when the new one-based number is a multiple of five, for example
				// stepping back from index 5 to index 4, which shows 5.
				if ((currentPositon + 1) % 5 == 0) {
					getInterstitialAd();
				}
			}
		});

		ImageButton nimageButton = (ImageButton) findViewById(R.id.nextButton);
		nimageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Going forward from the last index wraps to the first, so index 57 becomes 0.
				if (currentPositon < mThumbIds.length - 1) {
					currentPositon++;
					img.setImageResource(mThumbIds[currentPositon]);
				} else {
					currentPositon = 0;
					img.setImageResource(mThumbIds[currentPositon]);

				}
				TextView tv = (TextView) findViewById(R.id.textview1);
				tv.setText(getString(R.string.title_activity_image_viewer) + Integer.toString(currentPositon + 1));

				// Show an ad every five images and on the last one
				if (((currentPositon + 1) % 5 == 0) || (currentPositon == mThumbIds.length -1)) {
					// For example, index 54 shows 55 and qualifies by the modulo, while index 57
					// qualifies only because it is the last entry.
					getInterstitialAd();
				}
			}
		});

		// Get a reference to the button
		ImageButton simageButton = (ImageButton) findViewById(R.id.saveBtn);
		// Set its click listener
		simageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ImageViewerActivity.this);
				alertDialog.setTitle("Save Image");
				alertDialog.setMessage("Would you like to save this image?");
				alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Write the image to the external file system
						ImageView mImageView1 = (ImageView) findViewById(R.id.snoop);
						// The cast requires the view to hold a BitmapDrawable; any other drawable
						// type throws ClassCastException here, outside the try below.
						BitmapDrawable drawable = (BitmapDrawable) mImageView1.getDrawable();
						Bitmap bitmap = drawable.getBitmap();

						boolean success = false;
						File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						File imagesFolder = new File(pictureFolder, getString(R.string.app_name));
						// The result of mkdir is ignored, and it is also false when the folder
						// already exists; if the folder is missing, opening the file below throws
						// FileNotFoundException, which leaves success false.
						imagesFolder.mkdir();
						// The file is named after the one-based position, so index 4 saves as
						// "5.jpg", and saving the same position again overwrites it.
						File image = new File(imagesFolder, Integer.toString(currentPositon + 1) + ".jpg");
						// Encode the file as a JPEG image.
						FileOutputStream outStream;
						try {
							outStream = new FileOutputStream(image);
							boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
							outStream.flush();
							outStream.close();
							// This is reached only after compress, flush and close have all
							// returned without an exception. compress returns false when it could
							// not write the whole image, for example when storage is full.
							success = compressed;

						} catch (FileNotFoundException e) {
							// On either exception success stays false, so the error toast below is
							// shown.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (success) {
							Toast.makeText(getApplicationContext(), "Image saved with success", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(), "Error during image saving", Toast.LENGTH_LONG).show();
						}
					}
				});
				alertDialog.setNegativeButton("No", null);
				alertDialog.show();
			}
		});

		// Get a reference to the button
		ImageButton wimageButton = (ImageButton) findViewById(R.id.wallpaperBtn);
		// Set its click listener
		wimageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ImageViewerActivity.this);
				alertDialog.setTitle("Set Wallpaper");
				alertDialog.setMessage("Would you like to set this image as you Wallpaper?");
				alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This local shadows the img field but finds the same view by id.
						ImageView img = (ImageView) findViewById(R.id.snoop);
						Bitmap bmpImg = ((BitmapDrawable) img.getDrawable()).getBitmap();
						WallpaperManager wallManager = WallpaperManager.getInstance(getApplicationContext());

						// Any exception from setBitmap is reduced to a failure toast.
						try {
							wallManager.setBitmap(bmpImg);
							Toast.makeText(ImageViewerActivity.this, "Wallpaper Set Successfully!!", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(ImageViewerActivity.this, "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();
						}

					}
				});
				alertDialog.setNegativeButton("No", null);
				alertDialog.show();
			}

		});
		// get button event of email
		// Get a reference to the button
		ImageButton eimageButton = (ImageButton) findViewById(R.id.emailBtn);
		// Set its click listener
		eimageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Decodes the original resource at currentPositon instead of reading the view's
				// drawable, and writes it to the root of external storage rather than the app's
				// Pictures folder used by save.
				Bitmap bm = BitmapFactory.decodeResource(getResources(), mThumbIds[currentPositon]);
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
				File file = new File(extStorageDirectory, Integer.toString(currentPositon + 1) + ".jpg");
				boolean success = false;
				FileOutputStream outStream;
				try {
					outStream = new FileOutputStream(file);
					boolean compressed = bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
					outStream.close();
					success = compressed;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Without the whole picture written there is nothing to attach.
				if (!success) {
					Toast.makeText(ImageViewerActivity.this, "Error during image saving", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				// A generic binary type, so the chooser lists any app that accepts ACTION_SEND
				// with this type, not only email clients.
				i.setType("application/octet-stream");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.devemailadd) });
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.emailtext));
				i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
				try {
					// The chooser lets the user pick the sending app; ActivityNotFoundException is
					// reported as a missing email client.
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(ImageViewerActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}

			}

		});

	}
	
	
	/**
	 * Runs only for the configuration changes this activity is declared to handle itself; for any
	 * other change Android recreates the activity, and currentPositon restarts at 0.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // recenter the image after an orientation/keyboard change
		
		 if (newConfig != null)
		        super.onConfigurationChanged(newConfig);
		
		// Guards against a change that arrives before onCreate has assigned img.
		if (img != null)	
			img.setImageCalledRecenterImage = true;
	}
	
	
	/**
	 * Each call creates a new InterstitialAd and overwrites the field, so an ad still loading from
	 * an earlier call no longer matches the check in onReceiveAd and is not shown.
	 */
	public void getInterstitialAd() {

		// Create the interstitial.
		interstitial = new InterstitialAd(this, getString(R.string.admobid));

		// Create ad request.
		AdRequest adRequest = new AdRequest();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// Set the AdListener.
		interstitial.setAdListener(this);
	}

	/**
	 * No action on dismissal; a failed load in onFailedToReceiveAd likewise shows nothing to the
	 * user.
	 */
	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad ad) {
		// The identity check limits display to the most recently requested interstitial.
		if (ad == interstitial) {
			interstitial.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Navigates to the parent activity, requests an ad, and returns true so that the default
		// Back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NavUtils.navigateUpFromSameTask(this);
			getInterstitialAd();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
