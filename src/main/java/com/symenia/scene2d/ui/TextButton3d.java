/*
 * A libGDX Button holding one centered Label. Its style supplies the button look, the label's font
 * and a set of state font colors. draw paints the optional bottom drawable first, then writes the
 * color for the current state into the label's style before Button draws its children, so text
 * color follows state on every frame. Later setStyle calls copy font and fontColor into the
 * label's existing style.
 */
package com.symenia.scene2d.ui;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/** A button with a child {@link Label} to display text. The label's font and font colors are taken from the
 * {@link TextButton3dStyle}. */
public class TextButton3d extends Button {
    private TextButton3dStyle style;
    private final Label label;

    /** Creates a button with the contents of the skin's specified style. */
    public TextButton3d (String text, Skin skin, String styleName) {
    	this(text, skin.get(styleName, TextButton3dStyle.class));
        setSkin(skin);
    }

    public TextButton3d (String text, TextButton3dStyle style) {
        // label is still null here, so the label branch of setStyle is skipped. The label gets its
        // own LabelStyle, built from the same font and color, two lines below.
        setStyle(style);
        this.style =  style;
        label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
        label.setAlignment(Align.center);
        add(label).expand().fill();
        setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public void setStyle (ButtonStyle style) {
        if (style == null) throw new NullPointerException("style cannot be null");
        if (!(style instanceof TextButton3dStyle)) throw new IllegalArgumentException("style must be a TextButton3dStyle.");
        super.setStyle(style);
        this.style = (TextButton3dStyle)style;
        // label is null during the constructor's setStyle call. Later calls change the label's
        // current LabelStyle in place and apply it again.
        if (label != null) {
            TextButton3dStyle textButtonStyle = (TextButton3dStyle)style;
            Label.LabelStyle labelStyle = label.getStyle();
            labelStyle.font = textButtonStyle.font;
            labelStyle.fontColor = textButtonStyle.fontColor;
            label.setStyle(labelStyle);
        }
    }

    public Label getLabel () {
        return label;
    }

    public TextButton3dStyle getStyle () {
        return style;
    }

    public CharSequence getText () {
        return label.getText();
    }

    public void setText (String text) {
        label.setText(text);
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if (style.bottom != null) {
            batch.setColor(Color.WHITE);
            // With transform on, the bottom is drawn at 0,0 in local coordinates under the actor's
            // transform. Otherwise it is drawn at the actor's position in its parent's
            // coordinates.
            if (isTransform()) {
                applyTransform(batch, computeTransform());
                style.bottom.draw(batch, 0, 0, getWidth(), getHeight());
                resetTransform(batch);
            } else
                style.bottom.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        Color fontColor = null;
        // Order sets priority: disabled, then pressed, then checked (checkedOver when hovered),
        // then over, then fontColor. A state whose color is null falls through to the next.
        if (isDisabled() && style.disabledFontColor != null)
            fontColor = style.disabledFontColor;
        else if (isPressed() && style.downFontColor != null)
            fontColor = style.downFontColor;
        else if (isChecked() && style.checkedFontColor != null)
            fontColor = isOver() && style.checkedOverFontColor != null ? style.checkedOverFontColor : style.checkedFontColor;
        else if (isOver() && style.overFontColor != null)
            fontColor = style.overFontColor;
        else
            fontColor = style.fontColor;
        // If fontColor is null as well, the label keeps whatever color it last had.
        if (fontColor != null) label.getStyle().fontColor = fontColor;

        super.draw(batch, parentAlpha);
    }

    /** The style for a text button, see {@link TextButton3d}.
     * 
     * @see TextButton3d
     * @see Skin#get(String, Class) */
    static public class TextButton3dStyle extends ButtonStyle {
        /** The font of the label. */
        public BitmapFont font;
        /** An optional font color to be assigned on the font */
        public Color fontColor, disabledFontColor, downFontColor, checkedFontColor, checkedOverFontColor, overFontColor;
        /** Optional. */
        public Drawable bottom;

    }
}
