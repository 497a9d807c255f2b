/*
 * Forwards every broadcast it receives to a new CampaignTrackingReceiver from the Google Play
 * services analytics library, which handles the campaign data.
 */
package com.symenia.games.puzzlecollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class GoogleAnalyticsCampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new CampaignTrackingReceiver().onReceive(context, intent);
	}
}
