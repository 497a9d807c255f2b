/*
 * Builds a level-up popup with a ribbon caption, a wrapped quote with its author below it, and a
 * continue button that reports to LevelUpPopupListener alongside the shared click listener. The
 * constructor only lays out empty labels. init fills them for a given level and resizes the window
 * to fit, so it must be called before the popup shows any text.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.games.puzzlecollection.textmanager.go.QuoteGO;

public class LevelUpPopup extends Window {

    Label ribbonLabel;
    Label quoteLabel;
    Label authorLabel;
    /**
     * Kept for init, which looks up the quote and the ribbon text for each level.
     */
    TextManager textManager;

    public LevelUpPopup(Skin skin, PopupStyle style, TextManager textManager, ClickListener buttonListener, LevelUpPopupListener listener) {
        super("", skin, style == PopupStyle.light ? "popup_light" : "popup_dark");
        setSize(600, 400);
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setClip(false);
        this.textManager = textManager;

        String ribbonLabelStyle = null;
        String quoteLabelStyle = null;
        String authorLabelStyle = null;
        String textButtonStyle = null;
        switch (style) {
        case light:
            ribbonLabelStyle = "label_levelup_ribbon_light";
            quoteLabelStyle = "label_levelup_quote_light";
            authorLabelStyle = "label_levelup_author_light";
            textButtonStyle = "button_popup_ok_light";
            break;
        case dark:
            ribbonLabelStyle = "label_levelup_ribbon_dark";
            quoteLabelStyle = "label_levelup_quote_dark";
            authorLabelStyle = "label_levelup_author_dark";
            textButtonStyle = "button_popup_ok_dark";
            break;
        default:
            break;
        }

        ribbonLabel = new Label("", skin, ribbonLabelStyle);
        // At 715 wide the ribbon is wider than the 600-unit window; setClip(false) lets it extend
        // past the sides.
        ribbonLabel.setSize(715, 108);
        ribbonLabel.setAlignment(Align.center);
        quoteLabel = new Label("", skin, quoteLabelStyle);
        authorLabel = new Label("", skin, authorLabelStyle);

        // Wrapping needs the 500 width that is given to the cell below, so long quotes break into
        // several lines.
        quoteLabel.setWrap(true);
        quoteLabel.setWidth(500);
        quoteLabel.setAlignment(Align.left);

        authorLabel.setWidth(500);
        authorLabel.setAlignment(Align.right);

        TextButton continueButton = new TextButton(textManager.getText("resetpopup.yes"), skin, textButtonStyle);
        continueButton.setSize(225, 80);
        // Enabling transform with a centered origin makes any scaling or rotation applied to the
        // button pivot around its middle.
        continueButton.setOrigin(continueButton.getWidth() * 0.5f, continueButton.getHeight() * 0.5f);
        continueButton.setTransform(true);
        continueButton.addListener(buttonListener);
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.continueButtonPressed();
            }
        });

        add(ribbonLabel).size(ribbonLabel.getWidth(), ribbonLabel.getHeight());
        row().pad(25);
        add(quoteLabel).width(quoteLabel.getWidth());
        row();
        add(authorLabel).width(authorLabel.getWidth());
        row().pad(25);
        // The negative bottom padding is 15% of the 80-unit height, 12 units, so the button
        // extends further down than its cell would normally allow.
        add(continueButton).size(continueButton.getWidth(), continueButton.getHeight()).padBottom(-continueButton.getHeight() * 0.15f);

    }

    public void init(int level) {
        QuoteGO quote = textManager.getQuote(level);
        // With no quote for the level, the quote and author labels keep their previous text, which
        // is empty on first use.
        if (quote != null) {
            quoteLabel.setText("“" + quote.getQuote() + "”");
            authorLabel.setText(quote.getAuthor());
        }
        ribbonLabel.setText(textManager.getText("leveluppopup.ribbon", level));
        // The length of the wrapped quote changes the height needed, so the height is recomputed
        // after the text is set; the width stays at 600.
        setHeight(getPrefHeight());
    }

    public interface LevelUpPopupListener {
        public void continueButtonPressed();
    }
}
