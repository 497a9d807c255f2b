/*
 * Shape that Json fills from the master file: per-app banner and interstitial configs, each
 * listing providers with priority and probability.
 */
package com.symenia.ad;

import com.badlogic.gdx.utils.Array;

public class MasterFileGO {
	public Array<AppConfigGO> banner;
	public Array<AppConfigGO> interstitial;

	public static class AdProviderGO {
		public String provider;
		public int priority;
		public float probability;
	}
	
	public static class AppConfigGO {
		public String app;
		public Array<AdProviderGO> providers;
		public int interstitialInterval;
	}
}
