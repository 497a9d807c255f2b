/*
 * Mutable record of one bridge connection between an orig and a dest end, with its bridge count
 * and clue count; the setters store any int unchecked.
 */
package com.symenia.games.puzzlecollection.bridges.go.gamescreen;

public class BridgeGO {
    private int dest;
    /**
     * Stays 0 until setNumBridges is called.
     */
    private int numBridges;
    private int numClues;
    private int orig;

    public int getDest() {
        return dest;
    }

    public int getNumBridges() {
        return numBridges;
    }

    public int getNumClues() {
        return numClues;
    }

    public int getOrig() {
        return orig;
    }

    public void setDest(int dest) {
        this.dest = dest;
    }

    public void setNumBridges(int numBridges) {
        this.numBridges = numBridges;
    }

    public void setNumClues(int numClues) {
        this.numClues = numClues;
    }

    public void setOrig(int orig) {
        this.orig = orig;
    }
}
