// Stand-in for the ad SDK, which no registry here serves: a request for an ad, with no options.
package com.google.ads;

public class AdRequest {

	/** Why an ad failed. The stand-in never fails, so it names no cause. */
	public enum ErrorCode {
	}
}
