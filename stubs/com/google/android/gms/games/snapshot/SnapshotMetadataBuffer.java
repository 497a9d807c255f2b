package com.google.android.gms.games.snapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play games' SnapshotMetadataBuffer (play-services-games, which no registry
 * serves here): the saved games a load lists.
 */
public class SnapshotMetadataBuffer {
	final List<SnapshotMetadata> items;

	public SnapshotMetadataBuffer (List<SnapshotMetadata> items) {
		this.items = new ArrayList<SnapshotMetadata>(items);
	}

	public int getCount () {
		return items.size();
	}

	public SnapshotMetadata get (int position) {
		return items.get(position);
	}
}
