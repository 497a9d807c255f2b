/*
 * Plain mutable holder for a marker's start and end positions, index, colour, count and enabled
 * flag. Setters store the given Vector2 and Color references rather than copies, so changing a
 * vector afterwards moves the marker too; until set, the vectors are null, count and index are
 * zero and the marker is disabled.
 */
package game.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class ColoredMarker {

    private Vector2 start;
    private Vector2 end;
    private int index;
    private Color color;
    private int count;
    private boolean enabled;


    public Vector2 getStart() {
        return start;
    }

    public int getIndex() {
        return index;
    }

    public Vector2 getEnd() {
        return end;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setStart(Vector2 start) {
        this.start = start;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnd(Vector2 end) {
        this.end = end;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
