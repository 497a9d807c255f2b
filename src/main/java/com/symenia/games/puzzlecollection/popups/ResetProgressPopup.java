/*
 * Builds a modal dialog asking the user to confirm, with a title, a message and side-by-side ok
 * and cancel buttons, at a fixed 600 by 505 size. The PopupStyle sets the window background in the
 * super call and the button styles in the switch. The title and message use the same styles in
 * both cases. Each button notifies the caller's ClickListener and also forwards to the matching
 * ResetProgressPopupListener method.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

/***
 * Reset Progress popup
 *
 */
public class ResetProgressPopup extends Window{
    //popup that asks the user to confirm resetting the progress.


    public interface ResetProgressPopupListener {
        /**
         * Raised by the yes button; cancelButtonPressed is raised by the no button.
         */
        public void okButtonPressed();
        public void cancelButtonPressed();
    }

    public ResetProgressPopup(final Skin skin, PopupStyle style, final TextManager textManager, final ClickListener buttonClickListener,
                              final ClickListener backButtonListener, final ResetProgressPopupListener listener) {
        super("", skin, (style == PopupStyle.light)?"popup_light":"popup_dark");

        // Scale multiplies every size and gap below.
        float scale = 1;
        setSize(600*scale, 505*scale);
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setClip(false);

        String titleStyleString = null;
        String messageStyleString = null;
        String buttonOkStyleString = null;
        String buttonCancelStyleString = null;

        // Only the button style names change with the style. A null style throws
        // NullPointerException here.
        switch (style) {
            case light:
                titleStyleString = "label_resetprogresspopup_title";
                messageStyleString = "label_resetprogresspopup_message";
                buttonOkStyleString = "button_popup_ok_light";
                buttonCancelStyleString = "button_popup_cancel_light";
                break;
            case dark:
                titleStyleString = "label_resetprogresspopup_title";
                messageStyleString = "label_resetprogresspopup_message";
                buttonOkStyleString = "button_popup_ok_dark";
                buttonCancelStyleString = "button_popup_cancel_dark";
                break;
        }

        Label titleLabel = new Label(textManager.getText("resetpopup.title"), skin, titleStyleString);
        Label messageLabel = new Label(textManager.getText("resetpopup.message"), skin, messageStyleString);
        TextButton okButton = new TextButton(textManager.getText("resetpopup.yes"), skin, buttonOkStyleString);
        TextButton backButton = new TextButton(textManager.getText("resetpopup.no"), skin, buttonCancelStyleString);
        okButton.setSize(225*scale,80*scale);
        backButton.setSize(225*scale,80*scale);

        // The forwarding listener is added first, then the caller's; both are notified on each
        // click.
        okButton.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                listener.okButtonPressed();
            }
        });
        okButton.addListener(buttonClickListener);

        backButton.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                listener.cancelButtonPressed();
            }
        });
        backButton.addListener(backButtonListener);

        // The buttons share one nested table so they stay a single cell of the one-column window
        // layout. The inner pads leave an 18 gap between the two 225-wide buttons.
        Table buttonsTable = new Table();
        buttonsTable.add(okButton).size(okButton.getWidth(), okButton.getHeight()).padRight(9*scale);
        buttonsTable.add(backButton).size(backButton.getWidth(), backButton.getHeight()).padLeft(9*scale);


        add(titleLabel);
        row();
        add().height(42*scale);
        row();
        add(messageLabel);
        row();
        // The 38 and 52 spacer rows sit back to back, so the message and the buttons are 90 apart.
        add().height(38*scale);
        row();
        add().height(52*scale);
        row();
        // Unlike the rate popup, the height stays at the fixed 505 and does not follow the
        // content.
        add(buttonsTable);
    }
}
