package com.symenia.games.puzzlecollection.telvilor.go.levelfile;

import com.badlogic.gdx.utils.Array;

/**
 * Filled by the json reader by field name: w columns, h rows and s the shapes of the level.
 */
public class LevelFileGO {
    // field names are the keys of the level json files
    private int w;
    private int h;
    private Array<ShapeGO> s;

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public Array<ShapeGO> getS() {
        return s;
    }
}
