/*
 * A mutable holder for four private fields, each read and written only through a matching getter
 * and setter with no checks or defaults beyond Java's own. setP stores the Vector2 reference it is
 * given, so later changes to that vector also show through getP.
 */
package com.symenia.games.puzzlecollection.boxes.go.levelfile;

import com.badlogic.gdx.math.Vector2;

public class BoxGO {
    private String d;
    private String h;
    private Vector2 p;
    private int t;

    public String getD() {
        return d;
    }

    public String getH() { return h; }

    public Vector2 getP() {
        return p;
    }

    public int getT() {
        return t;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setH(String h) { this.h = h; }

    public void setP(Vector2 p) {
        this.p = p;
    }

    public void setT(int t) {
        this.t = t;
    }
}
