package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (play-services-analytics, which no registry serves here).
 * It keeps the hits it is given in {@link #sent}, with the tracker's screen name, instead of
 * sending them.
 */
public class Tracker {
	public final String trackingId;
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	String screenName;

	Tracker (String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void setScreenName (String screenName) {
		this.screenName = screenName;
	}

	public synchronized void send (Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (screenName != null) hit.put("&cd", screenName);
		sent.add(hit);
	}
}
