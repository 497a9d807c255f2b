package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (play-services-analytics, which no registry serves here).
 * It keeps the hits it is given in {@link #sent}, with the tracker's screen name, instead of
 * sending them. The campaign that CampaignTrackingReceiver took from an install referrer goes with
 * the next hit, its utm_ parameters as the hit's campaign fields.
 */
public class Tracker {
	public final String trackingId;
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	String screenName;
	static final Map<String, String> CAMPAIGN_FIELDS = Map.of("utm_source", "&cs", "utm_medium", "&cm",
			"utm_campaign", "&cn", "utm_term", "&ck", "utm_content", "&cc");

	Tracker (String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void setScreenName (String screenName) {
		this.screenName = screenName;
	}

	public synchronized void send (Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (screenName != null) hit.put("&cd", screenName);
		String campaign = CampaignTrackingReceiver.campaign;
		if (campaign != null) {
			CampaignTrackingReceiver.campaign = null;
			for (String pair : campaign.split("&")) {
				String[] keyValue = pair.split("=", 2);
				String field = CAMPAIGN_FIELDS.get(keyValue[0]);
				if (field != null && keyValue.length == 2) hit.put(field, Uri.decode(keyValue[1]));
			}
		}
		sent.add(hit);
	}
}
