/*
 * A modal scene2d window that offers a VIP purchase. A crown sits above the window's top edge,
 * followed by a title, a no-ads icon plus five hints, and buy and cancel buttons. The price string
 * passed to the constructor goes into the buy button's text. Both buttons share one
 * caller-supplied listener and also forward to VIPopupListener. The window height is computed from
 * the content once all rows are added.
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

public class VIPPopup extends Window {

    public VIPPopup(Skin skin, PopupStyle popupStyle, TextManager textManager, String priceString, ClickListener buttonListener, final VIPopupListener listener) {
        // Any style other than light selects the dark window background.
        super("", skin, popupStyle == PopupStyle.light ? "popup_light" : "popup_dark");

        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setClip(false);

        // These stay null unless popupStyle is light or dark.
        String titleStyleString = null;
        String messageStyleString = null;
        Color lenColor = null;
        String noAdImageString = null;
        String buttonOkStyleString = null;
        String buttonCancelStyleString = null;

        switch (popupStyle) {
            case light:
                titleStyleString = "label_vip_title_light";
                messageStyleString = "label_vip_message_light";
                // The hint lens is tinted with the message color for the chosen style, so it
                // matches the "x5" text.
                lenColor = GameParams.popup_vip_message_light;
                noAdImageString = "no_ads_light";
                buttonOkStyleString = "button_popup_ok_light";
                buttonCancelStyleString = "button_popup_cancel_light";
                break;
            case dark:
                titleStyleString = "label_vip_title_dark";
                messageStyleString = "label_vip_message_dark";
                lenColor = GameParams.popup_vip_message_dark;
                noAdImageString = "no_ads_dark";
                buttonOkStyleString = "button_popup_ok_dark";
                buttonCancelStyleString = "button_popup_cancel_dark";
                break;
        }

        // getSkin() returns the skin passed to the superclass constructor.
        Image crownImage = new Image(getSkin().getDrawable("crown"));
        crownImage.setSize(197, 153);

        Label titleLabel = new Label(textManager.getText("vippopup.title"), getSkin(), titleStyleString);

        Image noAdImage = new Image(getSkin().getDrawable(noAdImageString));
        noAdImage.setSize(75, 75);

        Label plusLabel = new Label("+", getSkin(), messageStyleString);

        Image lenImage = new Image(getSkin().getDrawable("hudIconHint"));
        lenImage.setColor(lenColor);
        lenImage.setSize(58, 56);

        // The hint amount is fixed text.
        Label fiveLabel = new Label("x5", getSkin(), messageStyleString);

        // The price is passed as an argument to the text lookup.
        TextButton okButton = new TextButton(textManager.getText("vipopup.yes", priceString), getSkin(), buttonOkStyleString);
        TextButton cancelButton = new TextButton(textManager.getText("vippopup.no"), getSkin(), buttonCancelStyleString);

        okButton.setSize(225f, 80f);
        cancelButton.setSize(225f, 80f);

        // Shrinks the text on both buttons to 66% of the font size.
        okButton.getLabel().setFontScale(0.66f);
        cancelButton.getLabel().setFontScale(0.66f);

        // The shared caller listener is added first, and each button then gets its own forwarding
        // listener.
        okButton.addListener(buttonListener);
        cancelButton.addListener(buttonListener);

        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.okButtonPressed();
            }
        });

        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.cancelButtonPressed();
            }
        });

        /// building
        add(crownImage).size(crownImage.getWidth(), crownImage.getHeight()).padTop(-crownImage.getHeight() + 10f);

        row();
        add(titleLabel).pad(10f);

        Table messageTable = new Table();
        messageTable.add(noAdImage).size(noAdImage.getWidth(), noAdImage.getHeight());
        messageTable.add(plusLabel).padLeft(15f).padRight(15f);
        messageTable.add(lenImage).size(lenImage.getWidth(), lenImage.getHeight());
        messageTable.add(fiveLabel);

        row();
        // The row is added with 20 px of padding around it.
        add(messageTable).pad(20f);

        Table buttonsTable = new Table();
        buttonsTable.add(okButton).size(okButton.getWidth(), okButton.getHeight()).pad(5f);
        buttonsTable.add(cancelButton).size(cancelButton.getWidth(), cancelButton.getHeight()).pad(5f);

        row();
        add(buttonsTable);

        // The width is fixed at 600, and the height comes from the preferred height of all rows.
        // For that reason this call must come after the last row is added.
        setSize(600f, getPrefHeight());
    }

    public interface VIPopupListener {
        void okButtonPressed();

        void cancelButtonPressed();
    }

}
