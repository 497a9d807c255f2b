package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (play-services-base, which no registry serves
 * here): told the result of a pending call, on the main thread.
 */
public interface ResultCallback<R extends Result> {
	void onResult (R result);
}
