package com.symenia.games.puzzlecollection.colorfill.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Filled from a level JSON file by GameScreen.setGameLogic; an absent key leaves its array null.
 */
public class LevelFileGO {
    // field names match the keys of the level JSON files
    private Array<Vector2> b;
    private Array<PieceGO> p;

    public Array<Vector2> getB() {
        return b;
    }

    public Array<PieceGO> getP() {
        return p;
    }

    public void setB(Array<Vector2> b) {
        this.b = b;
    }

    public void setP(Array<PieceGO> p) {
        this.p = p;
    }
}
