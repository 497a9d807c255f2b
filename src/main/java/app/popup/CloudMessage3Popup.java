/*
 * Builds a modal, fixed-position dialog with a tinted cloud icon and title on the first row, the
 * third cloud message below, and an OK button on the last row. The OK button carries the caller's
 * ClickListener and also a listener that calls CloudMessage3Listener.onOk, so one click notifies
 * both.
 */
package app.popup;

import colors.PuzzleRegistry;
import i18n.I18NBundle;
import scene.InputEvent;
import ui.Dialog;
import ui.Image;
import ui.Label;
import ui.Skin;
import ui.TextButton;
import utils.ClickListener;

public class CloudMessage3Popup extends Dialog {

    public CloudMessage3Popup(Skin skin, I18NBundle bundle,
                              ClickListener okListener, CloudMessage3Listener listener) {
        super("", skin, "popup_light");

        setModal(true);
        setMovable(false);
        setResizable(false);

        // Create the icon
        Image cloud = new Image(getSkin().getDrawable("iconCloud"));
        cloud.setColor(PuzzleRegistry.cloudIconColor);
        cloud.setSize(100, 70);

        // Create the labels
        Label titleLabel = new Label(bundle.get("cloudpopup.title"), getSkin(), "label_cloud_title");
        Label message3Label = new Label(bundle.get("cloudpopup.message3"), getSkin(), "label_cloud_message");
        message3Label.setWrap(true);
        message3Label.setWidth(500);

        // Create the button
        TextButton okButton = new TextButton(bundle.get("cloudpopup.button"), getSkin(), "button_popup_ok_light");
        okButton.setSize(215, 77);
        // The caller's listener goes straight onto the button, and the anonymous listener below
        // forwards the same click to the popup callback.
        okButton.addListener(okListener);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onOk();
            }
        });

        // Add the content
        add(cloud).size(cloud.getPrefWidth(), cloud.getPrefHeight());
        add(titleLabel).pad(20);
        row();
        add(message3Label).width(message3Label.getPrefWidth()).colspan(2).pad(20);
        row();
        add(okButton).size(okButton.getPrefWidth(), okButton.getPrefHeight()).colspan(2).pad(20);
        setSize(600, getHeight());
    }

    /**
     * Callback fired by the OK button. The click handler calls it without a null check, so it must
     * be supplied.
     */
    public interface CloudMessage3Listener {
        void onOk();
    }
}
