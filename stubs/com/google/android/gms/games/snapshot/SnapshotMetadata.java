package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play games' SnapshotMetadata (play-services-games, which no registry serves
 * here): the name and counters of a saved game.
 */
public class SnapshotMetadata {
	final String uniqueName;
	long lastModifiedTimestamp, progressValue, playedTime;
	String description;

	public SnapshotMetadata (String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getUniqueName () {
		return uniqueName;
	}

	public long getLastModifiedTimestamp () {
		return lastModifiedTimestamp;
	}

	public long getProgressValue () {
		return progressValue;
	}

	public long getPlayedTime () {
		return playedTime;
	}

	/** A copy with the changes of a commit, stamped with the commit time. */
	public SnapshotMetadata changed (SnapshotMetadataChange change) {
		SnapshotMetadata copy = new SnapshotMetadata(uniqueName);
		copy.lastModifiedTimestamp = System.currentTimeMillis();
		copy.progressValue = change.progressValue != null ? change.progressValue : progressValue;
		copy.playedTime = change.playedTimeMillis != null ? change.playedTimeMillis : playedTime;
		copy.description = change.description != null ? change.description : description;
		return copy;
	}
}
