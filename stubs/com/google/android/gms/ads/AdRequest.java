package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads, which no registry serves here):
 * the members the ad providers call.
 */
public class AdRequest {
	AdRequest () {
	}

	public static class Builder {
		public Builder addTestDevice (String deviceId) {
			return this;
		}

		public AdRequest build () {
			return new AdRequest();
		}
	}
}
