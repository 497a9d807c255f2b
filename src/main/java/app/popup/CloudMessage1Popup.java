/*
 * Builds a modal, fixed-position dialog with a tinted cloud icon beside a title and the first
 * cloud message below, spanning both columns. It has no button, so closing it is left to the
 * caller.
 */
package app.popup;

import colors.PuzzleRegistry;
import i18n.I18NBundle;
import ui.Dialog;
import ui.Image;
import ui.Label;
import ui.Skin;

public class CloudMessage1Popup extends Dialog {

    public CloudMessage1Popup(Skin skin, I18NBundle bundle) {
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
        Label message1Label = new Label(bundle.get("cloudpopup.message1"), getSkin(), "label_cloud_message");
        message1Label.setWrap(true);
        message1Label.setWidth(500);

        // Add the content
        add(cloud).size(cloud.getPrefWidth(), cloud.getPrefHeight());
        add(titleLabel).pad(20);
        row();
        add(message1Label).width(message1Label.getPrefWidth()).colspan(2);
        // Fixes the width at 600 while keeping the height the layout already gave it.
        setSize(600, getHeight());
    }
}
