/*
 * Empty final holder class; its private constructor prevents any instance.
 */
package com.symenia.games.puzzlecollection;

public final class R$xml {
	private R$xml() {}

}
