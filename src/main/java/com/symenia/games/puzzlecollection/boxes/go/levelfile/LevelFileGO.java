package com.symenia.games.puzzlecollection.boxes.go.levelfile;

import com.badlogic.gdx.utils.Array;

/**
 * One level file, filled by the json reader by field name: b holds the boxes, each with its cell,
 * its type and the hint moves it takes part in.
 */
public class LevelFileGO {
    // field names are the keys of the level json files
    private Array<BoxGO> b;

    public Array<BoxGO> getB() {
        return b;
    }
}
