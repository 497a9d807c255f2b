package app.ui3d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Scaling;

import i3.Button;
import i3.Cell;
import i3.Image;
import i3.Skin;

import j3.Drawable;

import p2.Batch;

/** A button with a child {@link Image} to display an image. The button's image changes depending on whether the button is
 * checked, unchecked, over, pressed or disabled.
 * <p>
 * The {@link ImageButtonStyle} provides the images used for the button contents. The style can be specified at construction or using
 * {@link #setStyle(Button.ButtonStyle)}. */
public class ImageButton3d extends Button {
    private ImageButtonStyle style;
    private final Image image;

	/** Creates a button with the contents of the skin's specified style. */
	public ImageButton3d (Skin skin, String styleName) {
		this(skin.t(styleName, ImageButtonStyle.class));
	}

	/** Creates a button with the specified style. */
	public ImageButton3d (ImageButtonStyle style) {
		super(style);
		// The image is created and added before setStyle so that updateImage has it. p0 runs last,
		// once style is set.
		this.image = new Image();
		image.E0(Scaling.fit);
		X0(image);
		setStyle(style);
		p0(getPrefWidth(), getPrefHeight());
	}

    private void updateImage () {
        // Precedence is disabled, down, checked (checkedOver when hovered), over, then up. A null
        // drawable falls through to the next state.
        Drawable drawable = null;
        if (A1() && style.disabled != null)
        	drawable = style.disabled;
        else if (C1() && style.down != null)
        	drawable = style.down;
        else if (z1() && style.checked != null) {
            if (style.checkedOver != null && B1())
            	drawable = style.checkedOver;
            else
            	drawable = style.checked;
        } else if (B1() && style.over != null)
        	drawable = style.over;
        else
        	drawable = style.up;
        image.D0(drawable);
    }

    @Override
    public void setStyle (Button.ButtonStyle style) {
        // A null style also fails instanceof, so it gets this IllegalArgumentException.
        if (!(style instanceof ImageButtonStyle)) throw new IllegalArgumentException("style must be an ImageButton3dStyle.");
        super.setStyle(style);
        this.style = (ImageButtonStyle)style;
        // image is null until the constructor assigns it, and this check skips the update in that
        // case.
        if (image != null) updateImage();
    }

    /** Returns the button's image cell, or null if it does not have one. */
    public Cell getImageCell () {
        return k1(image);
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // This refreshes every frame so state changes show.
        updateImage();
        if (style.background != null) {
            batch.u(Color.WHITE);
            style.background.d(batch, K(), M(), J(), y());
        }
        super.draw(batch, parentAlpha);
    }

    /** The style for an image button, see {@link ImageButton3d}.
     * 
     * @see ImageButton3d
     * @see Skin#t(String, Class) */
    static public class ImageButtonStyle extends ButtonStyle {
        /** Optional. */
        public Drawable checked, checkedOver, over, disabled, background, down, up;
    }
}
