/*
 * Declares a final, non-instantiable holder class that has no constants at all.
 */
package com.symenia.games.puzzlecollection;

public final class R$integer {
	private R$integer() {}
}
