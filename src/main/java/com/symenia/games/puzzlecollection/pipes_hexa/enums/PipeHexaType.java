/*
 * Six type constants, a to f, carried by each hexa-board PipeGO.
 */
package com.symenia.games.puzzlecollection.pipes_hexa.enums;

public enum PipeHexaType {
	a, b, c, d, e, f
}
