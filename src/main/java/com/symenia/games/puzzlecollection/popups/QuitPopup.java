/*
 * Builds a modal confirmation dialog with a title and two buttons, styled light or dark by the
 * given PopupStyle. The style picks the window background in the super call and, through a switch,
 * the skin names for the label and both buttons. Each button click reaches two listeners: the
 * caller's ClickListener passed for that button, and an anonymous one that forwards to the
 * matching QuitPopupListener method.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

/***
 * Quit popup
 *
 */
public class QuitPopup extends Window {


    /**
     * Callbacks the popup raises on clicks: exitButtonPressed comes from the yes button and
     * backButtonPressed from the no button.
     */
    public interface QuitPopupListener {
        public void exitButtonPressed();
        public void backButtonPressed();
    }

    public QuitPopup(final Skin skin, PopupStyle style, final TextManager textManager,
                     final ClickListener buttonListener, final ClickListener backButtonListener, final QuitPopupListener listener, ShaderProgram fontShader) {
        // The title is empty, and the window style name depends only on whether style is light, so
        // any other value gets the dark background.
        super("", skin, (style == PopupStyle.light)?"popup_light":"popup_dark");

        // Every size below is multiplied by scale; at 1 the window is 600 by 340.
        float scale = 1;
        setSize(600*scale, 340*scale);
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setClip(false);

        String labelStyleString = null;
        String buttonOkStyleString = null;
        String buttonCancelStyleString = null;

        // A null style throws NullPointerException here, even though the ternary in the super call
        // accepted it.
        switch (style) {
            case light:
                labelStyleString = "label_exit_popup_light";
                buttonOkStyleString = "button_popup_ok_light";
                buttonCancelStyleString = "button_popup_cancel_light";
                break;
            case dark:
                labelStyleString = "label_exit_popup_dark";
                buttonOkStyleString = "button_popup_ok_dark";
                buttonCancelStyleString = "button_popup_cancel_dark";
                break;
        }

        Label titleLabel = new Label(textManager.getText("quitpopup.title"),skin,labelStyleString);
        TextButton exitButton = new TextButton(textManager.getText("quitpopup.yes"), skin, buttonOkStyleString);
        TextButton backButton = new TextButton(textManager.getText("quitpopup.no"), skin, buttonCancelStyleString);


        // The shared click listeners are added before the forwarding ones below, and both kinds
        // are notified on each click.
        exitButton.addListener(buttonListener);
        backButton.addListener(backButtonListener);

        exitButton.setSize(225*scale,80*scale);
        backButton.setSize(225*scale,80*scale);

        exitButton.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                listener.exitButtonPressed();
            }
        });

        backButton.addListener(new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                listener.backButtonPressed();
            }
        });

        // Layout: the title spans both columns, then a 120-high empty spacer row, then the two
        // buttons side by side.
        add(titleLabel).colspan(2);
        row();
        add().colspan(2).height(120*scale);
        row();
        // Each cell size is read back from the sizes just set, so each cell is 225 by 80. The 9
        // padding on each inner side leaves an 18 gap between the buttons.
        add(exitButton).size(exitButton.getWidth(), exitButton.getHeight()).padRight(9*scale);
        add(backButton).size(backButton.getWidth(), backButton.getHeight()).padLeft(9*scale);
    }
}
