package app.state;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

/**
 * Mutable per-level record with plain getters and setters. The bounds and index arrays have no
 * setters; their getters return the held objects, so callers change them in place rather than
 * replacing them.
 */
public class LevelState {

    private int moves;
    private int hintsUsed;
    /**
     * Both rectangles start at x 0, y 0, width 1, height 1.
     */
    private Rectangle hitBounds = new Rectangle(0, 0, 1, 1);
    private Rectangle dropBounds = new Rectangle(0, 0, 1, 1);
    private Array<Integer> cellIndices = new Array<Integer>();
    private Array<Integer> solvedIndices = new Array<Integer>();
    private boolean completed;
    private boolean locked;
    private float progress;

    public float getProgress() {
        return progress;
    }

    public Array<Integer> getSolvedIndices() {
        return solvedIndices;
    }

    public Array<Integer> getCellIndices() {
        return cellIndices;
    }

    public int getMoves() {
        return moves;
    }

    public Rectangle getDropBounds() {
        return dropBounds;
    }

    public Rectangle getHitBounds() {
        return hitBounds;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }
}
