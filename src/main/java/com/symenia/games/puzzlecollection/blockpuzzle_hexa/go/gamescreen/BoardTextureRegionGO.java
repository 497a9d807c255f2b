package com.symenia.games.puzzlecollection.blockpuzzle_hexa.go.gamescreen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * One border sprite of a hex board side. The rectangle is sized here and only positioned by the
 * caller: its bottom edge is the hex side (0.5785 of the 1.157 wide cell) plus the room the sprite
 * needs to close the corners, 0.2 deep, and it is drawn rotated by angle about its bottom centre.
 */
public class BoardTextureRegionGO{
    Rectangle rect;
    TextureRegion region;
    float angle;

    public BoardTextureRegionGO(){
        super();
        rect = new Rectangle(0, 0, 0.81f, 0.2f);
    }

    /**
     * Returns the live rectangle, which GameScreen tweens in place.
     */
    public Rectangle getRect() {
        return rect;
    }

    public TextureRegion getRegion() {
        return region;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
