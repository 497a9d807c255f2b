/*
 * Holds one box's state for the boxes game screen: its id and type, two bounding rectangles, two
 * hint integer lists, and its falling, destroyed and speed values. The class computes nothing, so
 * all movement and hint logic is left to its callers.
 */
package com.symenia.games.puzzlecollection.boxes.go.gamescreen;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

/**
 * Mutable per-box record with plain getters and setters. The bounds and index arrays have no
 * setters; their getters return the held objects, so callers change them in place rather than
 * replacing them.
 */
public class BoxGO {

    private int id;
    private int type;
    /**
     * Both rectangles start as a unit square at 0,0, so their getters never return null.
     */
    private Rectangle rect = new Rectangle(0, 0, 1, 1);
    private Rectangle initRect = new Rectangle(0, 0, 1, 1);
    /**
     * Both hint lists start empty, and nothing here keeps their lengths equal.
     */
    private Array<Integer> hintIndexes = new Array<Integer>();
    private Array<Integer> hintDirections = new Array<Integer>();
    /**
     * falling and destroyed start false.
     */
    private boolean falling;
    private boolean destroyed;
    /**
     * Starts at 0 and is only stored; the class never applies it to rect.
     */
    private float fallingSpeed;

    public float getFallingSpeed() {
        return fallingSpeed;
    }

    public Array<Integer> getHintDirections() {
        return hintDirections;
    }

    public Array<Integer> getHintIndexes() {
        return hintIndexes;
    }

    public int getId() {
        return id;
    }

    public Rectangle getInitRect() {
        return initRect;
    }

    public Rectangle getRect() {
        return rect;
    }

    public int getType() {
        return type;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isFalling() {
        return falling;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public void setFalling(boolean falling) {
        this.falling = falling;
    }

    public void setFallingSpeed(float fallingSpeed) {
        this.fallingSpeed = fallingSpeed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
