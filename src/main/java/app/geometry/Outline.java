/*
 * Holds a list of segments and a list of insets, returned directly for callers to fill.
 */
package app.geometry;

import com.badlogic.gdx.utils.Array;

public class Outline {
    private Array<Segment> segments = new Array<>();
    private Array<Insets> insets = new Array<>();

    public Array<Insets> getInsets() {
        return insets;
    }

    public Array<Segment> getSegments() {
        return segments;
    }
}
