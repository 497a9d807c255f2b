/*
 * Holds one item's placement: a Rectangle plus rotation, origin X, scale, alpha, layer and an X/Y
 * offset, read and written through plain getters and setters. Scale has a setter here but no
 * getter.
 */
package app.state;

import com.badlogic.gdx.math.Rectangle;

public class TransformState {

    /**
     * getTransform returns this same Rectangle, so changes a caller makes to it change this state
     * directly.
     */
    private Rectangle transform = new Rectangle();
    private float rotation;
    private float originX;
    private float scale;
    /**
     * Like the other number fields it starts at 0 until set, so a fresh state has alpha 0 and
     * scale 0.
     */
    private float alpha;
    private int layer;
    private float offsetX;
    private float offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public Rectangle getTransform() {
        return transform;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public int getLayer() {
        return layer;
    }

    public float getOriginX() {
        return originX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }
}
