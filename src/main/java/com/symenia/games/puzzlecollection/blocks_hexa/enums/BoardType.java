/*
 * Selects whether odd or even hex columns sit half a cell higher.
 */
package com.symenia.games.puzzlecollection.blocks_hexa.enums;

public enum BoardType {
	type_1, 
	type_2
}
