// Stand-in for the ad SDK, which no registry here serves. Nothing goes to any network: every load
// is answered on the main thread with this ad, and showing it writes one log line.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		// The activity is ignored, unlike the SDK, which shows over it.
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Answered later, so that a listener set right after loadAd still hears it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
		Log.i("InterstitialAd", "Interstitial shown for ad unit " + adUnitId);
	}
}
