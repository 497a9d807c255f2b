package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play games' SnapshotMetadataChange (play-services-games, which no registry
 * serves here): the metadata a commit sets (unset values stay as they were).
 */
public class SnapshotMetadataChange {
	final String description;
	final Long playedTimeMillis, progressValue;

	SnapshotMetadataChange (Builder builder) {
		description = builder.description;
		playedTimeMillis = builder.playedTimeMillis;
		progressValue = builder.progressValue;
	}

	public static final class Builder {
		String description;
		Long playedTimeMillis, progressValue;

		public Builder setDescription (String description) {
			this.description = description;
			return this;
		}

		public Builder setPlayedTimeMillis (long playedTimeMillis) {
			this.playedTimeMillis = playedTimeMillis;
			return this;
		}

		public Builder setProgressValue (long progressValue) {
			this.progressValue = progressValue;
			return this;
		}

		public SnapshotMetadataChange build () {
			return new SnapshotMetadataChange(this);
		}
	}
}
