/*
 * Declares the analytics calls the app makes: setup, event hits and screen views.
 */
package com.symenia.tracker;

public interface TrackerInterface {
	void initTracker();
	void sendEvent(String category, String action, String label, Long value);
	void sendScreenView(String screenName);
}
