package app.ui3d;

import com.badlogic.gdx.graphics.Color;

import i3.Button;
import i3.Label;
import i3.Skin;

import j3.Drawable;

import p2.Batch;
import p2.BitmapFont;

/** A button with a child {@link Label} to display text. The label's font and font colors are taken from the
 * {@link TextButtonStyle}. */
public class TextButton3d extends Button {
    private TextButtonStyle style;
    private final Label label;

    /** Creates a button with the contents of the skin's specified style. */
    public TextButton3d (String text, Skin skin, String styleName) {
    	this(text, skin.t(styleName, TextButtonStyle.class));
        x1(skin);
    }

    public TextButton3d (String text, TextButtonStyle style) {
        // label is still null here, so setStyle skips the label update. The label is then built
        // from the same style.
        setStyle(style);
        this.style =  style;
        label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
        label.G0(1);
        X0(label).f().h();
        p0(getPrefWidth(), getPrefHeight());
    }

    @Override
    public void setStyle (ButtonStyle style) {
        // A null style is checked first, so it gets a NullPointerException rather than the
        // IllegalArgumentException below.
        if (style == null) throw new NullPointerException("style cannot be null");
        if (!(style instanceof TextButtonStyle)) throw new IllegalArgumentException("style must be a TextButton3dStyle.");
        super.setStyle(style);
        this.style = (TextButtonStyle)style;
        if (label != null) {
            TextButtonStyle textButtonStyle = (TextButtonStyle)style;
            // The label's current style object is edited in place and passed back to L0.
            Label.LabelStyle labelStyle = label.D0();
            labelStyle.font = textButtonStyle.font;
            labelStyle.fontColor = textButtonStyle.fontColor;
            label.L0(labelStyle);
        }
    }

    public Label getLabel () {
        return label;
    }

    public TextButtonStyle getStyle () {
        return style;
    }

    public CharSequence getText () {
        return label.E0();
    }

    public void setText (String text) {
        label.M0(text);
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if (style.background != null) {
            batch.u(Color.WHITE);
            if (K0()) {
                C0(batch, F0());
                style.background.d(batch, 0, 0, J(), y());
                O0(batch);
            } else
                style.background.d(batch, K(), M(), J(), y());
        }

        Color fontColor = null;
        // Precedence is disabled, down, checked (checkedOverFontColor when hovered), over, then
        // fontColor. A null color falls through.
        if (A1() && style.disabledFontColor != null)
            fontColor = style.disabledFontColor;
        else if (C1() && style.downFontColor != null)
            fontColor = style.downFontColor;
        else if (z1() && style.checkedFontColor != null)
            fontColor = B1() && style.checkedOverFontColor != null ? style.checkedOverFontColor : style.checkedFontColor;
        else if (B1() && style.overFontColor != null)
            fontColor = style.overFontColor;
        else
            fontColor = style.fontColor;
        // This writes into the label's shared style object. When the chosen color is null, the
        // color from an earlier frame stays.
        if (fontColor != null) label.D0().fontColor = fontColor;

        super.draw(batch, parentAlpha);
    }

    /** The style for a text button, see {@link TextButton3d}.
     * 
     * @see TextButton3d
     * @see Skin#t(String, Class) */
    static public class TextButtonStyle extends ButtonStyle {
        /** The font of the label. */
        public BitmapFont font;
        /** An optional font color to be assigned on the font */
        public Color fontColor, disabledFontColor, downFontColor, checkedFontColor, checkedOverFontColor, overFontColor;
        /** Optional. */
        public Drawable background;

    }
}
