/*
 * Builds a modal rating prompt showing a title, a message, a row of five tinted star icons and a
 * pair of rate and back buttons. The PopupStyle chooses the window background in the super call.
 * Through a switch, it also chooses the label styles, the star tint and the button styles. Each
 * button reaches both the caller's ClickListener and a listener that forwards to the matching
 * RateUsPopupListener method. Only the width is fixed; the height is taken from the laid-out
 * content at the end of the constructor.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class RateUsPopup extends Window {

    /**
     * rateButtonPressed comes from the yes button, and backButtonPressed from the no button.
     */
    public interface RateUsPopupListener {
        public void rateButtonPressed();
        public void backButtonPressed();
    }

    public RateUsPopup(final Skin skin, PopupStyle style, final TextManager textManager, final ClickListener buttonClickListener,
                       final ClickListener backButtonListener, final RateUsPopupListener listener) {
        super("", skin, (style == PopupStyle.light)?"popup_light":"popup_dark");

        // Scale multiplies every size and gap; at 1 the width is 600.
        float scale = 1;
        setWidth(600*scale);
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setClip(false);

        Label rateUsLabel;
        Label messageLabel;


        String titleStyleString = null;
        String messageStyleString = null;
        String buttonOkStyleString = null;
        String buttonCancelStyleString = null;
        Color starColor = null;

        // Light and dark differ in every label, tint and button style here. A null style throws
        // NullPointerException at this switch.
        switch (style) {
            case light:
                titleStyleString = "label_rateus_popup_title_light";
                messageStyleString = "label_rateus_popup_message_light";
                starColor = GameParams.rateuspopup_star_light;
                buttonOkStyleString = "button_popup_ok_light";
                buttonCancelStyleString = "button_popup_cancel_light";
                break;
            case dark:
                titleStyleString = "label_rateus_popup_title_dark";
                messageStyleString = "label_rateus_popup_message_dark";
                starColor = GameParams.rateuspopup_star_dark;
                buttonOkStyleString = "button_popup_ok_dark";
                buttonCancelStyleString = "button_popup_cancel_dark";
                break;
        }

        rateUsLabel = new Label(textManager.getText("rateuspopup.title"), skin, titleStyleString);
        messageLabel = new Label(textManager.getText("rateuspopup.message"), skin, messageStyleString);

        // Five separate Image actors are needed because an actor can have only one parent and so
        // can fill only one table cell. They share one drawable and one tint.
        Image star1Image = new Image(skin.getDrawable("iconRateUs"));
        Image star2Image = new Image(skin.getDrawable("iconRateUs"));
        Image star3Image = new Image(skin.getDrawable("iconRateUs"));
        Image star4Image = new Image(skin.getDrawable("iconRateUs"));
        Image star5Image = new Image(skin.getDrawable("iconRateUs"));
        star1Image.setColor(starColor);
        star2Image.setColor(starColor);
        star3Image.setColor(starColor);
        star4Image.setColor(starColor);
        star5Image.setColor(starColor);
        // Each star is 68 by 68. With pad 3 on every side, each star cell is 74 wide, so the star
        // row is 5 times 74, or 370, wide inside the 600 window.
        star1Image.setSize(68*scale,68*scale);
        star2Image.setSize(68*scale,68*scale);
        star3Image.setSize(68*scale,68*scale);
        star4Image.setSize(68*scale,68*scale);
        star5Image.setSize(68*scale,68*scale);
        TextButton rateButton = new TextButton(textManager.getText("rateuspopup.yes"), skin, buttonOkStyleString);
        TextButton backButton = new TextButton(textManager.getText("rateuspopup.no"), skin, buttonCancelStyleString);
        rateButton.setSize(225*scale,80*scale);
        backButton.setSize(225*scale, 80*scale);

        // Here the forwarding listener is added before the caller's listener; both are notified on
        // each click.
        rateButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                listener.rateButtonPressed();
            }
        });
        rateButton.addListener(buttonClickListener);

        backButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                listener.backButtonPressed();
            }
        });
        backButton.addListener(backButtonListener);

        // The stars and the buttons go in nested tables, so each group stays a single cell in the
        // window's one-column layout.
        Table starTable = new Table();
        starTable.add(star1Image).size(star1Image.getWidth(), star1Image.getHeight()).pad(3*scale);
        starTable.add(star2Image).size(star2Image.getWidth(), star2Image.getHeight()).pad(3*scale);
        starTable.add(star3Image).size(star3Image.getWidth(), star3Image.getHeight()).pad(3*scale);
        starTable.add(star4Image).size(star4Image.getWidth(), star4Image.getHeight()).pad(3*scale);
        starTable.add(star5Image).size(star5Image.getWidth(), star5Image.getHeight()).pad(3*scale);

        Table buttonsTable = new Table();
        // The cells keep the 225 by 80 button sizes, and the inner pads give an 18 gap, so the
        // button row is 468 wide.
        buttonsTable.add(rateButton).size(rateButton.getWidth(), rateButton.getHeight()).padRight(9*scale);
        buttonsTable.add(backButton).size(backButton.getWidth(), backButton.getHeight()).padLeft(9*scale);

        // Vertical order: title, 42 spacer, message, 38 spacer, stars, 52 spacer, buttons.
        add(rateUsLabel);
        row();
        add().height(42*scale);
        row();
        add(messageLabel);
        row();
        add().height(38*scale);
        row();
        add(starTable);
        row();
        add().height(52*scale);
        row();
        add(buttonsTable);

        // This must come after every row is added so that the preferred height covers all of them.
        // Calling it earlier would measure only part of the content.
        setHeight(getPrefHeight());
    }

}
