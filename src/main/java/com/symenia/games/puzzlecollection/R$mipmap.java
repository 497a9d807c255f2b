/*
 * Final, non-instantiable and empty; no constants are declared here.
 */
package com.symenia.games.puzzlecollection;

public final class R$mipmap {
	private R$mipmap() {}

}
