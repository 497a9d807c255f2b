/*
 * Declares no constants; final, with only a private constructor.
 */
package com.symenia.games.puzzlecollection;

public final class R$raw {
	private R$raw() {}

}
