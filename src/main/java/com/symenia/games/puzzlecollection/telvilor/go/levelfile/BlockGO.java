/*
 * Plain data holder with a Vector2 field p, which starts as a new zero vector, and a boolean field
 * t, each with a getter and a setter.
 */
package com.symenia.games.puzzlecollection.telvilor.go.levelfile;

import com.badlogic.gdx.math.Vector2;

public class BlockGO {
    private Vector2 p = new Vector2();
    private boolean t;

    public Vector2 getP() {
        return p;
    }

    public boolean isT() {
        return t;
    }

    public void setP(Vector2 p) {
        this.p = p;
    }

    public void setT(boolean t) {
        this.t = t;
    }
}
