package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: an API a GoogleApiClient is built with. It is part of
 * play-services-base's connection and sign-in client, which Maven Central serves but which signs
 * in through the Play services app that the host lacks; a sign-in service gets a plain stand-in.
 */
public final class Api {
	public final String name;

	public Api (String name) {
		this.name = name;
	}
}
