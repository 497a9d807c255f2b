/*
 * Holds an index and a bounds object made once per slot; getBounds hands out that same object, not
 * a copy.
 */
package game.model;

import d3.m_2;

public class Slot {
    private m_2 bounds;
    private int index;

    public Slot() {
        bounds = new m_2(0, 0, 0.12F, 0.07F);
    }

    public m_2 getBounds() {
        return bounds;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
