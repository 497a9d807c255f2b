package com.symenia.games.puzzlecollection.telvilor.go.levelfile;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/**
 * One shape of a level file: t its type (0 a 3x3 pattern clue, 1 a number clue), n the number,
 * s the 3x3 pattern (row-major from the bottom row, 2 marking the clue cell), c the colour index
 * into GameParams.telvilor_challenging_piece_colors, and b its cells in grid units.
 */
public class ShapeGO {
    // field names are the keys of the level json files
    private int t;
    private int n;
    private IntArray s;
    private int c;
    private Array<BlockGO> b;

    public int getT() {
        return t;
    }

    public int getN() {
        return n;
    }

    public IntArray getS() {
        return s;
    }

    public int getC() {
        return c;
    }

    public Array<BlockGO> getB() {
        return b;
    }
}
