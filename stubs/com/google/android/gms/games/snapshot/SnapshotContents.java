package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * Stand-in for Google Play games' SnapshotContents (play-services-games, which no registry serves
 * here): the bytes of an open saved game.
 */
public class SnapshotContents {
	byte[] bytes;

	public SnapshotContents (byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public byte[] readFully () throws IOException {
		return bytes.clone();
	}

	public boolean writeBytes (byte[] content) {
		bytes = content.clone();
		return true;
	}
}
