/*
 * Keeps one player's achievements, best scores and saved games in static maps shared by every
 * client, and answers each request at once instead of through a server.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play games' Games entry point (play-services-games, the connection-based
 * API, which no registry serves here). It plays the games server of one player, in memory: it
 * keeps achievements, leaderboard scores and saved games (snapshots) and answers them back. Saved
 * games never conflict here (one device).
 */
public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
	/** Best score per leaderboard. */
	public static final Map<String, Long> scores = new HashMap<String, Long>();
	static final Map<String, Snapshot> snapshots = new LinkedHashMap<String, Snapshot>();

	private Games () {
	}

	/**
	 * Ignores the client, which stays signed in, and always reports success.
	 */
	public static PendingResult<Status> signOut (GoogleApiClient client) {
		return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
	}

	static Achievement achievement (String id, int type) {
		Achievement achievement = achievements.get(id);
		if (achievement == null) achievements.put(id, achievement = new Achievement(id, type));
		return achievement;
	}

	public static final Achievements Achievements = new Achievements() {
		@Override
		public PendingResult<LoadAchievementsResult> load (GoogleApiClient client, boolean forceReload) {
			final List<Achievement> list;
			synchronized (achievements) {
				list = new ArrayList<Achievement>(achievements.values());
			}
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
				@Override
				public Iterable<Achievement> getAchievements () {
					return list;
				}

				@Override
				public Status getStatus () {
					return new Status(GamesStatusCodes.STATUS_OK);
				}

				@Override
				public void release () {
				}
			});
		}

		@Override
		public Intent getAchievementsIntent (GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		@Override
		public void unlock (GoogleApiClient client, String id) {
			synchronized (achievements) {
				achievement(id, Achievement.TYPE_STANDARD).state = Achievement.STATE_UNLOCKED;
			}
		}

		@Override
		public void increment (GoogleApiClient client, String id, int numSteps) {
			synchronized (achievements) {
				// With no step total, an incremental achievement is never unlocked here, unlike
				// the real service, which unlocks it on reaching its total.
				achievement(id, Achievement.TYPE_INCREMENTAL).currentSteps += numSteps;
			}
		}

		@Override
		public void setSteps (GoogleApiClient client, String id, int numSteps) {
			synchronized (achievements) {
				Achievement achievement = achievement(id, Achievement.TYPE_INCREMENTAL);
				achievement.currentSteps = Math.max(achievement.currentSteps, numSteps);
			}
		}
	};

	public static final Leaderboards Leaderboards = new Leaderboards() {
		@Override
		public Intent getLeaderboardIntent (GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboard_id", leaderboardId);
		}

		@Override
		public void submitScore (GoogleApiClient client, String leaderboardId, long score) {
			synchronized (scores) {
				Long best = scores.get(leaderboardId);
				// A higher score always wins and one best per leaderboard is kept, while real
				// leaderboards may rank lower scores first and keep a best per time span.
				if (best == null || score > best) scores.put(leaderboardId, score);
			}
		}
	};

	static byte[] bytes (Snapshot snapshot) {
		try {
			return snapshot.getSnapshotContents().readFully();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static PendingResult<Snapshots.OpenSnapshotResult> opened (final int status, final Snapshot snapshot) {
		return new PendingResult<Snapshots.OpenSnapshotResult>(new Snapshots.OpenSnapshotResult() {
			@Override
			public Snapshot getSnapshot () {
				return snapshot;
			}

			@Override
			public Snapshot getConflictingSnapshot () {
				return null;
			}

			@Override
			public String getConflictId () {
				return null;
			}

			@Override
			public Status getStatus () {
				return new Status(status);
			}
		});
	}

	public static final Snapshots Snapshots = new Snapshots() {
		@Override
		public PendingResult<LoadSnapshotsResult> load (GoogleApiClient client, boolean forceReload) {
			final List<SnapshotMetadata> list = new ArrayList<SnapshotMetadata>();
			synchronized (snapshots) {
				for (Snapshot snapshot : snapshots.values())
					list.add(snapshot.getMetadata());
			}
			return new PendingResult<LoadSnapshotsResult>(new LoadSnapshotsResult() {
				@Override
				public SnapshotMetadataBuffer getSnapshots () {
					return new SnapshotMetadataBuffer(list);
				}

				@Override
				public Status getStatus () {
					return new Status(GamesStatusCodes.STATUS_OK);
				}
			});
		}

		@Override
		public PendingResult<OpenSnapshotResult> open (GoogleApiClient client, SnapshotMetadata metadata) {
			return open(client, metadata.getUniqueName(), false);
		}

		@Override
		public PendingResult<OpenSnapshotResult> open (GoogleApiClient client, String fileName, boolean createIfNotFound) {
			synchronized (snapshots) {
				Snapshot saved = snapshots.get(fileName);
				if (saved != null)
					return opened(GamesStatusCodes.STATUS_OK, new Snapshot(saved.getMetadata(), new SnapshotContents(bytes(saved))));
				if (!createIfNotFound) return opened(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null);
				return opened(GamesStatusCodes.STATUS_OK, new Snapshot(new SnapshotMetadata(fileName), new SnapshotContents(new byte[0])));
			}
		}

		@Override
		public PendingResult<OpenSnapshotResult> resolveConflict (GoogleApiClient client, String conflictId, Snapshot snapshot) {
			commitAndClose(client, snapshot, new SnapshotMetadataChange.Builder().build());
			return open(client, snapshot.getMetadata().getUniqueName(), false);
		}

		@Override
		public PendingResult<CommitSnapshotResult> commitAndClose (GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange) {
			SnapshotMetadata metadata = snapshot.getMetadata().changed(metadataChange);
			synchronized (snapshots) {
				snapshots.put(metadata.getUniqueName(), new Snapshot(metadata, new SnapshotContents(bytes(snapshot))));
			}
			return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
				@Override
				public Status getStatus () {
					return new Status(GamesStatusCodes.STATUS_OK);
				}
			});
		}
	};
}
