/*
 * Builds a modal, fixed-position dialog with a tinted cloud icon and title on the first row, the
 * second cloud message below, and an OK button on the last row. The OK button carries both the
 * caller's ClickListener and a listener that calls CloudMessage2Listener.onOk, so a single click
 * reaches both.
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

public class CloudMessage2Popup extends Dialog {

    public CloudMessage2Popup(Skin skin, I18NBundle bundle,
                              ClickListener okListener, CloudMessage2Listener listener) {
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
        Label message2Label = new Label(bundle.get("cloudpopup.message2"), getSkin(), "label_cloud_message");
        message2Label.setWrap(true);
        message2Label.setWidth(500);

        // Create the button
        TextButton okButton = new TextButton(bundle.get("cloudpopup.button"), getSkin(), "button_popup_ok_light");
        okButton.setSize(215, 77);
        // The caller's listener is attached directly, and the anonymous listener below reports the
        // same click through the popup's own callback.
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
        add(message2Label).width(message2Label.getPrefWidth()).colspan(2).pad(20);
        row();
        add(okButton).size(okButton.getPrefWidth(), okButton.getPrefHeight()).colspan(2).pad(20);
        setSize(600, getHeight());
    }

    /**
     * Callback fired by the OK button. It must not be null, because the click handler calls it
     * without a check.
     */
    public interface CloudMessage2Listener {
        void onOk();
    }
}
