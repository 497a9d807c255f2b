/*
 * An empty holder: final, with a private constructor and no members.
 */
package com.symenia.games.puzzlecollection;

public final class R$interpolator {
	private R$interpolator() {}
}
