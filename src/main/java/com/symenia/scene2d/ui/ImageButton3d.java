/*
 * A scene2d button that holds a single Image child. Before each draw it picks that image's
 * drawable from the style according to the button's state, and it can paint a "bottom" drawable
 * across the whole button behind the normal rendering. Every constructor passes into the style
 * constructor. That constructor creates and adds the image before calling setStyle, so updateImage
 * has an image to work on. setStyle throws for any style that is not an ImageButton3dStyle,
 * including null.
 */
package com.symenia.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class ImageButton3d extends Button {
    private ImageButton3dStyle style;
    private final Image image;

    public ImageButton3d (Skin skin) {
        this(skin.get(ImageButton3dStyle.class));
    }

    public ImageButton3d (Skin skin, String styleName) {
        this(skin.get(styleName, ImageButton3dStyle.class));
    }

    /**
     * The Button constructor calls setStyle while image is still null, so the null check there
     * skips updateImage; the setStyle call below runs it again once the image exists.
     */
    public ImageButton3d (ImageButton3dStyle style) {
        super(style);
        image = new Image();
        // Scaling.fit keeps the drawable's aspect ratio while fitting it inside the image's cell.
        image.setScaling(Scaling.fit);
        add(image);
        setStyle(style);
        // The image has already been added and given its first drawable, so the preferred size
        // includes it.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public ImageButton3d (Drawable imageUp) {
        // Only the up image is set; the button backgrounds, the other images and bottom are all
        // null.
        this(new ImageButton3dStyle(null, null, null, imageUp, null, null, null));
    }

    public ImageButton3d (Drawable imageUp, Drawable imageDown) {
        this(new ImageButton3dStyle(null, null, null, imageUp, imageDown, null, null));
    }

    public ImageButton3d (Drawable imageUp, Drawable imageDown, Drawable imageChecked) {
        this(new ImageButton3dStyle(null, null, null, imageUp, imageDown, imageChecked, null));
    }

    public void setStyle (ButtonStyle style) {
        // A null style fails this instanceof test too, so it ends in the same
        // IllegalArgumentException.
        if (!(style instanceof ImageButton3dStyle)) throw new IllegalArgumentException("style must be an ImageButton3dStyle.");
        super.setStyle(style);
        this.style = (ImageButton3dStyle)style;
        if (image != null) updateImage();
    }

    /** Returns the button's style. Modifying the returned style may not have an effect until
     * {@link #setStyle(ButtonStyle)} is called. */
    public ImageButton3dStyle getStyle () {
        return style;
    }

    /**
     * The first matching state wins, in this order: disabled, pressed, checked, over, up. Example:
     * a checked, hovered button with imageCheckedOver null gets imageChecked, because the checked
     * branch is taken before over. A state whose drawable is null falls through to the next one.
     */
    private void updateImage () {
        Drawable drawable = null;
        if (isDisabled() && style.imageDisabled != null)
            drawable = style.imageDisabled;
        else if (isPressed() && style.imageDown != null)
            drawable = style.imageDown;
        else if (isChecked() && style.imageChecked != null) {
            if(style.imageCheckedOver!=null && isOver())
                drawable = style.imageCheckedOver;
            else
                drawable = style.imageChecked;
        }
        else if (isOver() && style.imageOver != null)
            drawable = style.imageOver;
        else if (style.imageUp != null)
            drawable = style.imageUp;
        
        // If no state matched, the drawable is null and the image shows nothing.
        image.setDrawable(drawable);
    }

    public void draw (Batch batch, float parentAlpha) {
        // The drawable is picked again every frame, so changes in pressed, hover or disabled state
        // show up without listeners.
        updateImage();
        if(style.bottom!=null){
        	// White removes any tint left on the batch. Drawing before super.draw puts bottom
        	// underneath the background and the image.
        	batch.setColor(Color.WHITE);
        	style.bottom.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        super.draw(batch, parentAlpha);
    }

    public Image getImage () {
        return image;
    }

    public Cell getImageCell () {
        return getCell(image);
    }

    /** The style for a 3d image button, see {@link ImageButton3d}.
     * @see Button */
    static public class ImageButton3dStyle extends ButtonStyle {
        /**
         * Drawables for the image in each state, plus bottom, which fills the button's bounds
         * behind everything else.
         */
        public Drawable imageUp, imageDown, imageChecked, bottom, imageOver, imageCheckedOver, imageDisabled;

        public ImageButton3dStyle () {
        }

        /**
         * This constructor leaves imageOver, imageCheckedOver and imageDisabled null.
         */
        public ImageButton3dStyle (Drawable up, Drawable down, Drawable checked, Drawable imageUp, Drawable imageDown, Drawable imageChecked, Drawable bottom) {
            super(up, down, checked);
            this.imageUp = imageUp;
            this.imageDown = imageDown;
            this.imageChecked = imageChecked;
            this.bottom = bottom;
        }

        /**
         * Copies the drawable references, so both styles share the same Drawable objects.
         */
        public ImageButton3dStyle (ImageButton3dStyle style) {
            super(style);
            this.imageUp = style.imageUp;
            this.imageDown = style.imageDown;
            this.imageOver = style.imageOver;
            this.imageChecked = style.imageChecked;
            this.imageCheckedOver = style.imageCheckedOver;
            this.imageDisabled = style.imageDisabled;
            this.bottom = style.bottom;
        }

        public ImageButton3dStyle (ButtonStyle style) {
            // Only the ButtonStyle fields are copied; every image drawable and bottom stay null.
            super(style);
        }
    }
}
