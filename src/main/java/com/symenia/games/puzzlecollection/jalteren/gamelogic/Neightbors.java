/*
 * Holds the four pieces next to one piece, one per side; reset sets every side to null so one
 * instance can be filled again.
 */
package com.symenia.games.puzzlecollection.jalteren.gamelogic;

import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.PieceGO;

class Neightbors {
    public PieceGO leftNeightbor;
    public PieceGO rightNeightbor;
    public PieceGO topNeightbor;
    public PieceGO bottomNeightbor;

    public void reset() {
        leftNeightbor = null;
        rightNeightbor = null;
        topNeightbor = null;
        bottomNeightbor = null;
    }
}
