package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stand-in for Google Play services' ConnectionResult (play-services-base, which no registry
 * serves here): why a connection failed, and the screen that may resolve it.
 */
public class ConnectionResult {
	final int statusCode;
	final PendingIntent resolution;

	public ConnectionResult (int statusCode, PendingIntent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public boolean hasResolution () {
		return resolution != null;
	}

	public PendingIntent getResolution () {
		return resolution;
	}
}
