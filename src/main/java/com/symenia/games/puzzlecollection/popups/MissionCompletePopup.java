/*
 * Shows a mission-complete popup: a tinted ribbon title with the mission number, a message, a row
 * showing the hint icon with +1 between two lines, and a button that calls
 * nextMissionButtonPressed. Layout is done in two passes. First the cells are added at their
 * natural sizes. Then the window is fixed at 600 wide and its preferred height, and the title,
 * message and hint cells are widened to match.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class MissionCompletePopup extends Window {

    /**
     * Stored so that the anonymous click listener can reach it through the outer instance.
     */
    MissionCompletePopupListener listener;

    public MissionCompletePopup(Skin skin, PopupStyle style, TextManager textManager, int missionNumber, ClickListener buttonListener,
            MissionCompletePopupListener listener) {
        super("", skin, style == PopupStyle.light ? "popup_light" : "popup_dark");

        setModal(true);
        setMovable(false);
        setClip(false);
        setKeepWithinStage(false);

        this.listener = listener;

        String messageMediumStyleString = null;
        String messageLargeStyleString = null;
        String buttonStyleString = null;

        switch (style) {
        case light:
            messageMediumStyleString = "label_missioncomplete_popup_message_medium_light";
            messageLargeStyleString = "label_missioncomplete_popup_message_large_light";
            buttonStyleString = "button_popup_ok_light";
            break;
        case dark:
            messageMediumStyleString = "label_missioncomplete_popup_message_medium_dark";
            messageLargeStyleString = "label_missioncomplete_popup_message_large_dark";
            buttonStyleString = "button_popup_ok_dark";
            break;
        default:
            break;
        }

        // The title has the mission number filled in; its style name has no theme suffix, so it
        // looks the same in light and dark.
        Label titleLabel = new Label(textManager.getText("missionaccomplishedpopup.title", missionNumber), getSkin(), "label_missioncomplete_popup_title");
        titleLabel.setHeight(80);
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(0.9f);
        Table titleTable = new Table();
        // newDrawable makes a tinted copy of the ribbon using the GameParams color, so the skin's
        // own ribbon drawable keeps its color.
        titleTable.setBackground(getSkin().newDrawable(getSkin().getDrawable("ribbon"), GameParams.popup_mission_accomplished_title_bg));
        titleTable.add(titleLabel).height(titleLabel.getHeight()).padLeft(10);
        titleTable.setHeight(90);
        Label messageLabel = new Label(textManager.getText("missionaccomplishedpopup.message"), getSkin(), messageMediumStyleString);
        messageLabel.setAlignment(Align.center);

        // A fixed value of 1, shown after the plus sign next to the hint icon.
        Label hintLabel = new Label("1", getSkin(), messageLargeStyleString);
        hintLabel.setAlignment(Align.center);
        Label plusLabel = new Label("+", getSkin(), messageLargeStyleString);
        plusLabel.setAlignment(Align.center);
        Image lenImage = new Image(getSkin().getDrawable("hudIconHint"));
        lenImage.setSize(58, 56);
        // The icon takes the large label's font color and both lines take the icon's color, so the
        // whole hint row matches the chosen theme.
        lenImage.setColor(hintLabel.getStyle().fontColor);

        TextButton okButton = new TextButton(textManager.getText("missionaccomplishedpopup.button"), getSkin(), buttonStyleString);
        okButton.setHeight(85);
        okButton.getLabelCell().padLeft(10).padRight(10);
        okButton.addListener(buttonListener);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MissionCompletePopup.this.listener.nextMissionButtonPressed();
            }
        });
        // Set after the label padding, so the preferred width includes 10 units on each side of
        // the text.
        okButton.setWidth(okButton.getPrefWidth());

        Image line1Image = new Image(getSkin().getDrawable("timer_line"));
        Image line2Image = new Image(getSkin().getDrawable("timer_line"));
        line1Image.setSize(128, 2);
        line2Image.setSize(128, 2);
        line1Image.setColor(lenImage.getColor());
        line2Image.setColor(lenImage.getColor());

        Table hintsTable = new Table();
        hintsTable.add(line1Image).size(line1Image.getWidth(), line1Image.getHeight()).pad(10);
        hintsTable.add(lenImage).size(lenImage.getWidth(), lenImage.getHeight()).pad(10);
        hintsTable.add(plusLabel).pad(5);
        hintsTable.add(hintLabel).pad(10);
        hintsTable.add(line2Image).size(line1Image.getWidth(), line1Image.getHeight()).pad(10);

        // titleTable has no width yet at this point, so this cell width is 0 until it is corrected
        // after the window is sized.
        add(titleTable).height(titleTable.getHeight()).width(titleTable.getWidth());
        row();
        // A Label starts at its preferred size, so this cell fits the text until its width is
        // widened below.
        add(messageLabel).size(messageLabel.getWidth(), messageLabel.getHeight()).pad(10);
        row();
        add(hintsTable).pad(10);
        row();
        add(okButton).size(okButton.getWidth(), okButton.getHeight()).padTop(10);

        // The height comes from the rows just added; the width is fixed at 600.
        setSize(600, getPrefHeight());
        // The ribbon is made 90 wider than the window, 690 units, so it reaches past the window's
        // sides; setClip(false) keeps that visible.
        titleTable.setWidth(getWidth() + 90);
        getCell(titleTable).width(titleTable.getWidth());
        // Full-width cells let the centered message and the hint row center across the whole
        // window.
        getCell(messageLabel).width(getWidth());
        getCell(hintsTable).width(getWidth());
    }

    public interface MissionCompletePopupListener {
        public void nextMissionButtonPressed();
    }

}
