/*
 * A final holder class with a private constructor and nothing else.
 */
package com.symenia.games.puzzlecollection;

public final class R$menu {
	private R$menu() {}

}
