/*
 * Mutable holder for a level's origin, point list, bounds list, width and height. Setters keep the
 * caller's Array and Vector2 objects themselves, so later edits to them show through the getters;
 * every field is null or zero until its setter runs.
 */
package game.model;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LevelPoints {

    private Vector2 origin;
    private Array<Vector2> points;
    private Array<Vector2> bounds;

    private int width;
    private int height;

    public Array<Vector2> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public Array<Vector2> getBounds() {
        return bounds;
    }

    public int getHeight() {
        return height;
    }

    public Vector2 getOrigin() {
        return origin;
    }

    public void setPoints(Array<Vector2> points) {
        this.points = points;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBounds(Array<Vector2> bounds) {
        this.bounds = bounds;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrigin(Vector2 origin) {
        this.origin = origin;
    }
}
