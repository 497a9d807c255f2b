package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play games' Leaderboards API (play-services-games, which no registry serves
 * here): the calls the game services make; Games.Leaderboards answers them.
 */
public interface Leaderboards {
	Intent getLeaderboardIntent (GoogleApiClient client, String leaderboardId);

	void submitScore (GoogleApiClient client, String leaderboardId, long score);
}
