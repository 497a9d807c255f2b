package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Result (play-services-base, which no registry serves here):
 * the outcome of a call, with its status.
 */
public interface Result {
	Status getStatus ();
}
