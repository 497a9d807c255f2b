package app.ui3d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import g2.Gdx;
import g3.Actor;
import g3.InputEvent;
import g3.Stage;
import g3.Touchable;

import i3.Skin;
import i3.Table;

import j3.ChangeListener.ChangeEvent;
import j3.ClickListener;
import j3.Drawable;

import p2.Batch;

/** A button that switches between checked and unchecked when it is clicked. A {@link ChangeEvent} is fired when a click
 * changes the checked state; if the event is cancelled, the change is reverted. The background is chosen from the
 * {@link ToggleButtonStyle} by the disabled, pressed, checked and hover states.
 * <p>
 * The children may be offset in the different states, making it appear like the states are different sizes. */
public class ToggleButton3d extends Table {
    /** The style for a {@link ToggleButton3d}.
     * 
     * @see ToggleButton3d
     * @see Skin#t(String, Class) */
    public static class ToggleButtonStyle {
        public Drawable unchecked;
        /** Optional. */
        public Drawable checked, touched;
        /** Optional. */
        public Drawable uncheckedOver;
        /** Optional. */
        public Drawable checkedOver;
        /** Optional. */
        public Drawable disabled;
        /** Optional. */
        public Drawable background;
        public float checkedOffsetX;
        public float checkedOffsetY;
		public float touchedOffsetX;
		public float touchedOffsetY;
		public float untouchedOffsetX;
		public float untouchedOffsetY;
    }

    private ToggleButtonStyle style;
    private boolean initialized = true;
    private ClickListener inputListener;
    boolean checked;
	boolean disabled;

    /**
     * Listeners must be added before applyStyle, which reads inputListener through
     * isVisuallyPressed. The style must be set before p0, because the preferred size reads style.
     */
    public ToggleButton3d (Skin skin, String styleName) {
        super(skin);
        addListeners();
        applyStyle(skin.t(styleName, ToggleButtonStyle.class));
        p0(getPrefWidth(), getPrefHeight());
    }

    private void addListeners() {
        r0(Touchable.enabled);
        l(inputListener = new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Clicks while disabled leave checked unchanged.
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
        // Setting the same value returns early, so no event is fired for a no-op.
        if (this.checked == checked) return;
        this.checked = checked;
        if (fireEvent) {
            ChangeEvent changeEvent = Pools.obtain(ChangeEvent.class);
            // When u returns true, checked is set back to its value before the call, so the net
            // state is unchanged. The pooled event is freed right after and must not be kept.
            if (u(changeEvent)) this.checked = !checked;
            Pools.free(changeEvent);
        }
    }

    /** Sets the style and picks the background for the current state.
     * @param style The style to get the drawables from. */
    public void applyStyle(ToggleButtonStyle style){
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        Drawable drawable = null;
        // Disabled wins over pressed. A missing touched drawable falls back to unchecked. Each
        // other state drawable that is null falls through to the next check, ending at unchecked.
        if (isVisuallyPressed() && !isDisabled()) {
            drawable = style.touched;
            if (drawable == null) drawable = style.unchecked;
        } else if (isDisabled() && style.disabled != null) {
            drawable = style.disabled;
        } else if (checked && style.checked != null) {
            if (isHovered() && style.checkedOver != null) drawable = style.checkedOver;
            else drawable = style.checked;
        } else if (isHovered() && style.uncheckedOver != null) {
        	drawable = style.uncheckedOver;
        } else {
        	drawable = style.unchecked;
        }
        v1(drawable);
        
    }

    /**
     * The minimum equals the preferred size, so a layout cannot shrink the button below its
     * largest drawable.
     */
    @Override
    public float getMinWidth () {
        return getPrefWidth();
    }

    @Override
    public float getMinHeight () {
        return getPrefHeight();
    }

    @Override
    public float getPrefWidth () {
        float width = super.getPrefWidth();
        // The width is the largest of the content and the unchecked, touched and checked
        // drawables. Hover and disabled drawables are not counted. For example, content 40,
        // unchecked 60 and checked 80 give 80.
        if (style.unchecked != null) width = Math.max(width, style.unchecked.a());
        if (style.touched != null) width = Math.max(width, style.touched.a());
        if (style.checked != null) width = Math.max(width, style.checked.a());
        return width;
    }

    @Override
    public float getPrefHeight () {
        float height = super.getPrefHeight();
        if (style.unchecked != null) height = Math.max(height, style.unchecked.b());
        if (style.touched != null) height = Math.max(height, style.touched.b());
        if (style.checked != null) height = Math.max(height, style.checked.b());
        return height;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        validate();

        boolean isVisuallyPressed = isVisuallyPressed();
        boolean disabled = isDisabled();

        if (style.background != null) {
            batch.u(Color.WHITE);
            style.background.d(batch, K(), M(), J(),y());
        }

        Drawable shapeDrawable = null;
        // The choice is repeated every frame, so hover and press changes show without another
        // applyStyle call.
        if (disabled && style.disabled != null) {
        	shapeDrawable = style.disabled;
        } else if (isVisuallyPressed && style.touched != null) {
        	shapeDrawable = style.touched;
        } else if (checked && style.checked != null) {
            if (isHovered() && style.checkedOver != null) shapeDrawable = style.checkedOver;
            else shapeDrawable = style.checked;
        } else if (isHovered() && style.uncheckedOver != null) {
            shapeDrawable = style.uncheckedOver;
        } else {
        	shapeDrawable = style.unchecked;
        }
        v1(shapeDrawable);
        
        float offsetX, offsetY;
        // Disabled always uses the untouched offsets. Pressed wins over checked.
        if (isVisuallyPressed && !disabled) {
            offsetX = style.touchedOffsetX;
            offsetY = style.touchedOffsetY;
        } else if (checked && !disabled) {
            offsetX = style.checkedOffsetX;
            offsetY = style.checkedOffsetY;
        } else {
            offsetX = style.untouchedOffsetX;
            offsetY = style.untouchedOffsetY;
        }

        Array<Actor> children = J0();
        for (int i = 0; i < children.size; i++){
			Actor a = children.get(i);
			// Children are shifted only for this draw call and shifted back by the same amounts
			// afterwards, so their stored positions stay unchanged between frames. For example, an
			// offset of (2, -2) moves a child by (2, -2) and then by (-2, 2).
			a.Y(offsetX, offsetY);
		}
        super.draw(batch, parentAlpha);
        for (int i = 0; i < children.size; i++){
			Actor a = children.get(i);
			a.Y(-offsetX, -offsetY);
		}

        Stage stage = G();
        if (stage != null && stage.X() && isVisuallyPressed != this.inputListener.isPressed())
            Gdx.b.i();
    }

    public boolean isDisabled () {
        return disabled;
    }

}
