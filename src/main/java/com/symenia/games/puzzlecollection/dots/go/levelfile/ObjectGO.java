package com.symenia.games.puzzlecollection.dots.go.levelfile;

/**
 * One object of a level file, filled by the json reader by field name: x and y its grid cell, and
 * r, g, b (0-255) the colour that pairs wormholes; the other objects leave the colour at 0.
 */
public class ObjectGO {
    private int x;
    private int y;
    private int r;
    private int g;
    private int b;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }
}
