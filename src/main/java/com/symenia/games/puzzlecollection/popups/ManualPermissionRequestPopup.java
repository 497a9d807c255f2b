/*
 * Shows a popup asking the user to grant a permission by hand, with three stacked buttons: open
 * app settings, retry and cancel. The settings and retry buttons get the shared button listener,
 * while cancel gets the back-button listener. Each button also forwards its click to the matching
 * ManualPermissionRequestPopupListener method. No fixed size is set, so the window takes its
 * preferred size once all rows are added.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class ManualPermissionRequestPopup extends Window {

    public ManualPermissionRequestPopup(Skin skin, PopupStyle style, TextManager textManager, ClickListener buttonListener, ClickListener backButtonListener,
            ManualPermissionRequestPopupListener listener) {
        // Any style other than light selects the dark window style.
        super("", skin, style == PopupStyle.light ? "popup_light" : "popup_dark");
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setClip(false);

        String titleLabelStyleString = null;
        String messageLabelStyleString = null;
        String buttonOkStyleString = null;
        String buttonCancelStyleString = null;
        // Picks label and button styles of the same theme; the title and message reuse the
        // cloud-connect popup's label styles.
        switch (style) {
        case light:
            titleLabelStyleString = "label_cloudconnectpopup_title_light";
            messageLabelStyleString = "label_cloudconnectpopup_message_light";
            buttonOkStyleString = "button_popup_ok_light";
            buttonCancelStyleString = "button_popup_cancel_light";
            break;
        case dark:
            titleLabelStyleString = "label_cloudconnectpopup_title_dark";
            messageLabelStyleString = "label_cloudconnectpopup_message_dark";
            buttonOkStyleString = "button_popup_ok_dark";
            buttonCancelStyleString = "button_popup_cancel_dark";
            break;
        default:
            break;
        }

        Label titleLabel = new Label(textManager.getText("manualpermisionrequest.title"), skin, titleLabelStyleString);
        Label textLabel = new Label(textManager.getText("manualpermissionrequest.message"), skin, messageLabelStyleString);

        TextButton appSettingsButton = new TextButton(textManager.getText("manualpermissionrequest.appsettingsbutton"), skin, buttonOkStyleString);
        TextButton retryButton = new TextButton(textManager.getText("manualpermissionrequest.retrybutton"), skin, buttonOkStyleString);
        TextButton cancelButton = new TextButton(textManager.getText("manualpermissionrequest.cancelbutton"), skin, buttonCancelStyleString);

        // Wrapping needs a width, and the cell below is given this 550, so the message breaks into
        // lines instead of widening the window.
        textLabel.setWidth(550);
        textLabel.setWrap(true);

        // All three buttons share one 450 by 80 size, so the column stays even.
        appSettingsButton.setSize(450, 80);
        retryButton.setSize(450, 80);
        cancelButton.setSize(450, 80);

        appSettingsButton.addListener(buttonListener);
        retryButton.addListener(buttonListener);
        // Cancel gets backButtonListener rather than buttonListener, so each of the two shared
        // listeners sees a different set of buttons.
        cancelButton.addListener(backButtonListener);

        appSettingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.appSettingsButtonPressed();
            }
        });
        retryButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.retryConnectButtonPressed();
            }
        });
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.cancelConnectButtonPressed();
            }
        });

        add(titleLabel).pad(10);
        row();
        add(textLabel).width(textLabel.getWidth()).pad(10);
        row();
        add(appSettingsButton).size(appSettingsButton.getWidth(), appSettingsButton.getHeight()).pad(10);
        row();
        add(retryButton).size(retryButton.getWidth(), retryButton.getHeight()).pad(10);
        row();
        add(cancelButton).size(cancelButton.getWidth(), cancelButton.getHeight()).pad(10);

        // Height and width come from the preferred size of the five padded rows, so the window
        // grows or shrinks with the lengths of the texts.
        setHeight(getPrefHeight());
        setWidth(getPrefWidth());
    }

    public interface ManualPermissionRequestPopupListener {
        public void cancelConnectButtonPressed();

        public void retryConnectButtonPressed();

        public void appSettingsButtonPressed();
    }
}
