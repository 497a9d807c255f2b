/*
 * Base state for a board piece: a 1 by 1 rectangle, the position given at construction, a texture
 * index and behaviour flags, plus changeable hint and ray-contact markers. The behaviour flags are
 * protected and have no setters, so each subclass fixes them in its constructor and other code
 * reads them through the is-getters. The base class leaves them false and textureIndex at 0. The
 * rect, initPosition, hint, touchesRay and hintPosition fields can all change through setters.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class PieceGO {
    private Rectangle rect;
    private Vector2 initPosition;
    protected int textureIndex;
    protected boolean reflectsRay;
    protected boolean movable;
    protected boolean rayCrossesRect;
    protected boolean rayCrossesInAngle;
    protected boolean teleports;
    protected boolean activateAdjacentGoals;
    private boolean hint;
    private boolean touchesRay;
    private Vector2 hintPosition;

    public PieceGO(float posX, float posY){
        // The rectangle starts at the origin whatever posX and posY are, and those two values are
        // kept only in initPosition; hintPosition stays null until setHintPosition is called.
        rect = new Rectangle(0,0,1,1);
        initPosition = new Vector2(posX,posY);
    }

    public Rectangle getRect() {
        return rect;
    }

    public int getTextureIndex() {
        return textureIndex;
    }

    public boolean isReflectsRay() {
        return reflectsRay;
    }

    public boolean isMovable() {
        return movable;
    }

    public boolean isRayCrossesRect() {
        return rayCrossesRect;
    }

    public boolean isRayCrossesInAngle() {
        return rayCrossesInAngle;
    }

    public boolean isTeleports() {
        return teleports;
    }

    public boolean isActivateAdjacentGoals() {
        return activateAdjacentGoals;
    }

    public void setRect(Rectangle rect) {
        this.rect = rect;
    }

    public Vector2 getInitPosition() {
        return initPosition;
    }

    public void setInitPosition(Vector2 initPosition) {
        this.initPosition = initPosition;
    }

    public boolean isHint() {
        return hint;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
    }

    public boolean isTouchesRay() {
        return touchesRay;
    }

    public void setTouchesRay(boolean touchesRay) {
        this.touchesRay = touchesRay;
    }

    public Vector2 getHintPosition() {
        return hintPosition;
    }

    public void setHintPosition(Vector2 hintPosition) {
        this.hintPosition = hintPosition;
    }
}
