/*
 * A ClickListener added at construction flips checked through applyChecked, which fires a pooled
 * ChangeEvent and undoes the flip if the event is cancelled. setStyle picks a background from the
 * style, and draw picks one again on every frame, so the look follows hover, press and checked
 * state without further calls. draw also moves the children by a per-state offset only while the
 * Table draws them, then moves them back. getPrefWidth and getPrefHeight read style, so sizing
 * needs a style already set.
 */
package com.symenia.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** A button that switches between checked and unchecked when it is clicked. A {@link ChangeEvent} is fired when a click
 * changes the checked state; if the event is cancelled, the change is reverted. The background is chosen from the
 * {@link Button3dStyle} by the disabled, pressed, checked and hover states.
 * <p>
 * The children may be offset in the different states, making it appear like the states are different sizes. */
public class Button3d extends Table {
    /** The style for a {@link Button3d}.
     * 
     * @see Button3d
     * @see Skin#get(String, Class) */
    public static class Button3dStyle {
        /**
         * up is the fallback background in both setStyle and draw, and up, down and checked set
         * the size floor in getPrefWidth and getPrefHeight.
         */
        public Drawable up;
        /** Optional. */
        public Drawable checked, down;
        /** Optional. */
        public Drawable over;
        /** Optional. */
        public Drawable checkedOver;
        /** Optional. */
        public Drawable disabled;
        /** Optional. */
        public Drawable bottom;
        /**
         * These offsets are added to every child for the draw call only. Pressed wins over
         * checked, and when disabled the unpressed pair is used in both cases.
         */
        public float checkedOffsetX;
        public float checkedOffsetY;
		public float pressedOffsetX;
		public float pressedOffsetY;
		public float unpressedOffsetX;
		public float unpressedOffsetY;
    }

    private Button3dStyle style;
    private boolean initialized = true;
    private ClickListener inputListener;
    boolean checked;
	boolean disabled;

    /**
     * Listeners must be added before setStyle, which reads inputListener through
     * isVisuallyPressed. The style must be set before p0, because the preferred size reads style.
     */
    public Button3d (Skin skin, String styleName) {
        super(skin);
        addListeners();
        setStyle(skin.get(styleName, Button3dStyle.class));
        setSize(getPrefWidth(), getPrefHeight());
    }

    private void addListeners() {
        setTouchable(Touchable.enabled);
        addListener(inputListener = new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // A click while disabled leaves checked unchanged and fires no event.
                if (isDisabled()) return;
                applyChecked(!checked, true);
            }
        });
    }

    public boolean isHovered () {
        return inputListener.isOver();
    }

    public boolean isVisuallyPressed () {
        return inputListener.isVisualPressed();
    }

    void applyChecked (boolean checked, boolean fireEvent) {
        // Setting the value it already has returns early, so no ChangeEvent is fired when nothing
        // changes.
        if (this.checked == checked) return;
        this.checked = checked;
        if (fireEvent) {
            ChangeEvent changeEvent = Pools.obtain(ChangeEvent.class);
            // fire returns true when a listener cancelled the event, and checked is then flipped
            // back, so the click has no lasting effect. The event goes back to the pool in both
            // cases.
            if (fire(changeEvent)) this.checked = !checked;
            Pools.free(changeEvent);
        }
    }

    /** Sets the style and picks the background for the current state.
     * @param style The style to get the drawables from. */
    public void setStyle(Button3dStyle style){
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        Drawable drawable = null;
        // Unlike draw, the pressed state is tested before disabled here, and a missing down falls
        // back to up instead of to the later cases.
        if (isVisuallyPressed() && !isDisabled()) {
            drawable = style.down;
            if (drawable == null) drawable = style.up;
        } else if (isDisabled() && style.disabled != null) {
            drawable = style.disabled;
        } else if (checked && style.checked != null) {
            if (isHovered() && style.checkedOver != null) drawable = style.checkedOver;
            else drawable = style.checked;
        } else if (isHovered() && style.over != null) {
        	drawable = style.over;
        } else {
        	drawable = style.up;
        }
        setBackground(drawable);
        
    }

    @Override
    public float getMinWidth () {
        // Minimum equals preferred, so a parent layout cannot give this button less than its
        // content or its largest drawable needs.
        return getPrefWidth();
    }

    @Override
    public float getMinHeight () {
        return getPrefHeight();
    }

    @Override
    public float getPrefWidth () {
        // Takes the larger of the Table's own preferred width and the minimum widths of up, down
        // and checked. For example, content 80 with up 120 gives 120. over, checkedOver and
        // disabled are not counted.
        float width = super.getPrefWidth();
        if (style.up != null) width = Math.max(width, style.up.getMinWidth());
        if (style.down != null) width = Math.max(width, style.down.getMinWidth());
        if (style.checked != null) width = Math.max(width, style.checked.getMinWidth());
        return width;
    }

    @Override
    public float getPrefHeight () {
        float height = super.getPrefHeight();
        if (style.up != null) height = Math.max(height, style.up.getMinHeight());
        if (style.down != null) height = Math.max(height, style.down.getMinHeight());
        if (style.checked != null) height = Math.max(height, style.checked.getMinHeight());
        return height;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // Lays out the children first, so the offsets below shift positions that are already final
        // for this frame.
        validate();

        boolean isVisuallyPressed = isVisuallyPressed();
        boolean disabled = isDisabled();

        if (style.bottom != null) {
            batch.setColor(Color.WHITE);
            style.bottom.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        Drawable shapeDrawable = null;
        // Disabled is tested first here. A state whose drawable is null falls through to the next
        // case, ending at up.
        if (disabled && style.disabled != null) {
        	shapeDrawable = style.disabled;
        } else if (isVisuallyPressed && style.down != null) {
        	shapeDrawable = style.down;
        } else if (checked && style.checked != null) {
            if (isHovered() && style.checkedOver != null) shapeDrawable = style.checkedOver;
            else shapeDrawable = style.checked;
        } else if (isHovered() && style.over != null) {
            shapeDrawable = style.over;
        } else {
        	shapeDrawable = style.up;
        }
        setBackground(shapeDrawable);
        
        float offsetX, offsetY;
        if (isVisuallyPressed && !disabled) {
            offsetX = style.pressedOffsetX;
            offsetY = style.pressedOffsetY;
        } else if (checked && !disabled) {
            offsetX = style.checkedOffsetX;
            offsetY = style.checkedOffsetY;
        } else {
            offsetX = style.unpressedOffsetX;
            offsetY = style.unpressedOffsetY;
        }

        Array<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++){
			Actor a = children.get(i);
			// Children are moved before super.draw and moved back right after it, so their stored
			// positions stay the same between frames and offsets never add up.
			a.moveBy(offsetX, offsetY);
		}
        super.draw(batch, parentAlpha);
        for (int i = 0; i < children.size; i++){
			Actor a = children.get(i);
			a.moveBy(-offsetX, -offsetY);
		}

        Stage stage = getStage();
        // When the stage renders only on request and the visual press differs from the listener's
        // actual press, one more frame is requested so the background can catch up once they
        // match.
        if (stage != null && stage.getActionsRequestRendering() && isVisuallyPressed != this.inputListener.isPressed())
            Gdx.graphics.requestRendering();
    }

    public boolean isDisabled () {
        return disabled;
    }

}
