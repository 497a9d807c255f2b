package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope (play-services-base, which no registry serves here): an
 * OAuth scope a GoogleApiClient asks for.
 */
public final class Scope {
	public final String uri;

	public Scope (String uri) {
		this.uri = uri;
	}
}
