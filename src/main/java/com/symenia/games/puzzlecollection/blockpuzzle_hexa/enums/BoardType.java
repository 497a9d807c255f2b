/*
 * Picks which board columns, odd or even, sit half a cell higher.
 */
package com.symenia.games.puzzlecollection.blockpuzzle_hexa.enums;

public enum BoardType {
    //2 4 6 8
   // 1 3 5 7 9
    type_1, type_2;
}
