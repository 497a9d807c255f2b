package com.google.android.gms.games;

/**
 * Stand-in for Google Play games' GamesStatusCodes (play-services-games, which no registry serves
 * here): the codes the stand-in services answer with.
 */
public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;

	private GamesStatusCodes () {
	}
}
