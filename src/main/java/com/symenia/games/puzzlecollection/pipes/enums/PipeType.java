/*
 * Lists the three pipe kinds that PipeGO stores as its type.
 */
package com.symenia.games.puzzlecollection.pipes.enums;

public enum PipeType {
	t, l, r
}
