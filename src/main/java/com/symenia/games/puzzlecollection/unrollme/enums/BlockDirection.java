/*
 * Four compass headings that unrollme blocks use for start and end directions.
 */
package com.symenia.games.puzzlecollection.unrollme.enums;

public enum BlockDirection {
	N,
	S,
	W,
	E
}
