/*
 * A segment between two points with an integer index; the getters return the live vectors, so
 * callers edit them in place.
 */
package app.geometry;

import com.badlogic.gdx.math.Vector2;

public class Segment {

    private Vector2 start = new Vector2();
    private Vector2 end = new Vector2();

    private int index;

    public Vector2 getStart() {
        return start;
    }

    public Vector2 getEnd() {
        return end;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
