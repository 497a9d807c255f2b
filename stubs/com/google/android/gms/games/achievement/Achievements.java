package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Google Play games' Achievements API (play-services-games, which no registry serves
 * here): the calls the game services make; Games.Achievements answers them.
 */
public interface Achievements {
	PendingResult<LoadAchievementsResult> load (GoogleApiClient client, boolean forceReload);

	Intent getAchievementsIntent (GoogleApiClient client);

	void unlock (GoogleApiClient client, String id);

	void increment (GoogleApiClient client, String id, int numSteps);

	void setSteps (GoogleApiClient client, String id, int numSteps);

	interface LoadAchievementsResult extends Result {
		Iterable<Achievement> getAchievements ();

		void release ();
	}
}
