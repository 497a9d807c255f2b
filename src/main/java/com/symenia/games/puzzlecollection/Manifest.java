/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.symenia.games.puzzlecollection;

public final class Manifest {
		public static final class permission {
			public static final String C2D_MESSAGE = "com.symenia.games.puzzlecollection.permission.C2D_MESSAGE";
		}
	}
