/*
 * Holds four int style constants, consecutive from 2132018405 to 2132018408, in a non-instantiable
 * final class.
 */
package com.symenia.games.puzzlecollection;

public final class R$style {
	private R$style() {}

	public static final int mbridge_common_activity_style = 2132018405;
	public static final int mbridge_reward_theme = 2132018406;
	public static final int mbridge_transparent_common_activity_style = 2132018407;
	public static final int mbridge_transparent_theme = 2132018408;
}
