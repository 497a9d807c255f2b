package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Analytics' CampaignTrackingReceiver (play-services-analytics, which no
 * registry serves here): it takes the install referrer of an INSTALL_REFERRER broadcast as the
 * campaign of later hits, kept in {@link #campaign}.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {
	public static volatile String campaign;

	@Override
	public void onReceive (Context context, Intent intent) {
		campaign = intent.getStringExtra("referrer");
	}
}
