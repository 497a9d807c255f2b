/*
 * An empty final holder that only blocks instantiation via its private constructor.
 */
package com.symenia.games.puzzlecollection;

public final class R$plurals {
	private R$plurals() {}
}
