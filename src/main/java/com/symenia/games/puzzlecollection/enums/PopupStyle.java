/*
 * Two popup appearances, whose ordinals 0 and 1 follow declaration order.
 */
package com.symenia.games.puzzlecollection.enums;

public enum PopupStyle {
	light, dark
}
