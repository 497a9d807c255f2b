package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib (the AppsFlyer SDK, served only as an AAR): it takes the
 * key and listener and tracks nothing, so it reports no attribution.
 */
public class AppsFlyerLib {
	static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance () {
		return instance;
	}

	public AppsFlyerLib init (String devKey, AppsFlyerConversionListener conversionListener, Context context) {
		return this;
	}

	public void startTracking (Context context) {
	}
}
