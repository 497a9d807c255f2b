package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status (play-services-base, which no registry serves here):
 * a status code, where zero and below mean success.
 */
public final class Status implements Result {
	final int statusCode;

	public Status (int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode () {
		return statusCode;
	}

	public boolean isSuccess () {
		return statusCode <= 0;
	}

	@Override
	public Status getStatus () {
		return this;
	}
}
