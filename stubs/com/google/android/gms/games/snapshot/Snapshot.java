package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play games' Snapshot (play-services-games, which no registry serves here):
 * an open saved game, its metadata and contents.
 */
public class Snapshot {
	final SnapshotMetadata metadata;
	final SnapshotContents contents;

	public Snapshot (SnapshotMetadata metadata, SnapshotContents contents) {
		this.metadata = metadata;
		this.contents = contents;
	}

	public SnapshotMetadata getMetadata () {
		return metadata;
	}

	public SnapshotContents getSnapshotContents () {
		return contents;
	}
}
