package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics, which no registry
 * serves here): one instance per process, which makes trackers.
 */
public class GoogleAnalytics {
	static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance (Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker (String trackingId) {
		return new Tracker(trackingId);
	}
}
