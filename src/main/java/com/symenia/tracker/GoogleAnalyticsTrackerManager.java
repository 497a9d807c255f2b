/*
 * Sends analytics events and screen views through a Google Analytics tracker created for an
 * Android activity. initTracker must run before either send method, since tracker is only assigned
 * there. Each send starts a new thread, so calls return at once and hits may go out in any order.
 */
package com.symenia.tracker;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.symenia.games.puzzlecollection.R;

public class GoogleAnalyticsTrackerManager implements TrackerInterface {
	GoogleAnalytics analytics;
	Tracker tracker;
	Activity activity;
	
	public GoogleAnalyticsTrackerManager(Activity newActivity){
		activity = newActivity;
	}
	
	@Override
	public void initTracker() {
        analytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
		// The tracker id is read from a string resource.
		tracker = analytics.newTracker(activity.getString(R.string.google_analytics_tracker_id));
	}

	@Override
	public void sendEvent(final String newCategory, final String newAction, final String newLabel, final Long newValue) {
        new Thread(new Runnable() {
			@Override
			public void run() {
				tracker.send(new HitBuilders.EventBuilder()
		                .setCategory(newCategory)
		                .setAction(newAction)
		                .setLabel(newLabel)
		                .setValue(newValue)
		                .build());
			}
		}).start();
	}
	
	@Override
	public void sendScreenView(final String newScreenName) {
        new Thread(new Runnable() {
			@Override
			public void run() {
				// Setting the screen name and sending are two steps on the shared tracker, so the
				// lock keeps another screen view from changing the name between them.
				synchronized (tracker) {
					tracker.setScreenName(newScreenName);
					tracker.send(new HitBuilders.AppViewBuilder().build());
				}
			}
		}).start();
	}

}
