/*
 * Holds one level's data as plain mutable fields: a Vector2, an Array of String and six Arrays of
 * ObjectGO, each read and written through its own getter and setter. No field has an initializer
 * and no setter checks its argument, so every field is null until its setter runs.
 */
package com.symenia.games.puzzlecollection.dots.go.levelfile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LevelFileGO {
    private Vector2 c;
    private Array<ObjectGO> d;
    private Array<ObjectGO> d2;
    private Array<ObjectGO> d3;
    private Array<String> s;
    private Array<ObjectGO> s1;
    private Array<ObjectGO> s2;
    private Array<ObjectGO> w;

    public Vector2 getC() {
        return c;
    }

    public Array<ObjectGO> getD() {
        return d;
    }

    public Array<ObjectGO> getD2() {
        return d2;
    }

    public Array<ObjectGO> getD3() {
        return d3;
    }

    public Array<String> getS() {
        return s;
    }

    public Array<ObjectGO> getS1() {
        return s1;
    }

    public Array<ObjectGO> getS2() {
        return s2;
    }

    public Array<ObjectGO> getW() {
        return w;
    }

    /**
     * Each setter stores the reference it is given, so later changes to that object are seen
     * through the matching getter.
     */
    public void setC(Vector2 c) {
        this.c = c;
    }

    public void setD(Array<ObjectGO> d) {
        this.d = d;
    }

    public void setD2(Array<ObjectGO> d2) {
        this.d2 = d2;
    }

    public void setD3(Array<ObjectGO> d3) {
        this.d3 = d3;
    }

    public void setS(Array<String> s) {
        this.s = s;
    }

    public void setS1(Array<ObjectGO> s1) {
        this.s1 = s1;
    }

    public void setS2(Array<ObjectGO> s2) {
        this.s2 = s2;
    }

    public void setW(Array<ObjectGO> w) {
        this.w = w;
    }
}
