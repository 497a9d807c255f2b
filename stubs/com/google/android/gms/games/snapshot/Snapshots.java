package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Google Play games' Snapshots API (play-services-games, which no registry serves
 * here): the saved-game calls the game services make; Games.Snapshots answers them.
 */
public interface Snapshots {
	PendingResult<LoadSnapshotsResult> load (GoogleApiClient client, boolean forceReload);

	PendingResult<OpenSnapshotResult> open (GoogleApiClient client, SnapshotMetadata metadata);

	PendingResult<OpenSnapshotResult> open (GoogleApiClient client, String fileName, boolean createIfNotFound);

	PendingResult<OpenSnapshotResult> resolveConflict (GoogleApiClient client, String conflictId, Snapshot snapshot);

	PendingResult<CommitSnapshotResult> commitAndClose (GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange);

	interface LoadSnapshotsResult extends Result {
		SnapshotMetadataBuffer getSnapshots ();
	}

	interface OpenSnapshotResult extends Result {
		Snapshot getSnapshot ();

		Snapshot getConflictingSnapshot ();

		String getConflictId ();
	}

	interface CommitSnapshotResult extends Result {
	}
}
