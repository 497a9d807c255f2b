/*
 * Builds a modal tutorial dialog for one puzzle type, made of a title row, one bullet row per
 * tutorial text, and a single button that closes it. The theme picks the popup background, the
 * label and button styles and the bullet dot color. PuzzleRegistry.tutorialIds maps the type to an
 * array of bundle keys, and each key is looked up in the I18NBundle. The button notifies both the
 * caller's ClickListener and TutorialListener.onCancel.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;

import colors.PuzzleRegistry;
import i18n.I18NBundle;
import scene.InputEvent;
import theme.Theme;
import ui.Dialog;
import ui.Image;
import ui.Label;
import ui.Skin;
import ui.Table;
import ui.TextButton;
import utils.ClickListener;

public class TutorialPopup extends Dialog {
    public TutorialPopup(Skin skin, Theme theme, I18NBundle bundle, PuzzleRegistry.PuzzleType type, ClickListener noListener, TutorialPopup.TutorialListener listener) {
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");

        setWidth(600);
        setModal(true);
        setMovable(false);
        setResizable(false);
        // Lets the dialog be positioned partly outside the stage rather than being pushed back
        // inside.
        setKeepWithinStage(false);

        String titleStyleName = null;
        String bulletStyleName = null;
        String buttonStyleName = null;
        Color dotColor = null;

        switch (theme) {
            case light:
                titleStyleName = "label_tutorial_title_light";
                bulletStyleName = "label_tutorial_message_light";
                buttonStyleName = "button_popup_cancel_light";
                dotColor = PuzzleRegistry.tutorialLightColor;
                break;
            case dark:
                titleStyleName = "label_tutorial_title_dark";
                bulletStyleName = "label_tutorial_message_dark";
                buttonStyleName = "button_popup_cancel_dark";
                dotColor = PuzzleRegistry.tutorialDarkColor;
                break;
        }

        // Title
        Label title = new Label(bundle.get("tutorialpopup.title"), skin, titleStyleName);

        Table titleGroup = new Table();
        titleGroup.setSize(600, 80);
        titleGroup.add(title);

        // No button
        TextButton noButton = new TextButton(bundle.get("quitpopup.no"), skin, buttonStyleName);
        noButton.setSize(225, 80);

        Table buttonGroup = new Table();
        buttonGroup.add(noButton).size(noButton.getPrefWidth(), noButton.getPrefHeight());
        buttonGroup.setSize(600, 120);

        noButton.addListener(noListener);
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onCancel();
            }
        });

        // Bullets
        Table bulletGroup = new Table();
        bulletGroup.setWidth(600);

        // A type with no entry yields null, and the bullet group then stays empty, leaving only
        // the title and button rows.
        String[] lines = PuzzleRegistry.tutorialIds.get(type);
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                String text = bundle.get(lines[i]);
                Image dot = new Image(skin.getDrawable("vignette"));
                dot.setSize(16, 16);
                dot.setColor(dotColor);

                Label bulletLabel = new Label(text, skin, bulletStyleName);
                bulletLabel.setWidth(500);
                bulletLabel.setWrap(true);
                // left-aligned
                bulletLabel.setAlignment(8);

                // Each bullet is its own one-row table: a 16 by 16 dot padded by 10, followed by
                // the wrapped label at its preferred width.
                Table tempGroup = new Table();
                tempGroup.setWidth(600);
                tempGroup.add(dot).size(dot.getPrefWidth(), dot.getPrefHeight()).pad(10);
                tempGroup.add(bulletLabel).width(bulletLabel.getPrefWidth());

                bulletGroup.add(tempGroup).pad(10);
                bulletGroup.row();
            }
        }
        bulletGroup.setHeight(bulletGroup.getHeight());

        // Add everything to dialog
        add(titleGroup).size(titleGroup.getPrefWidth(), titleGroup.getPrefHeight());
        row();
        add(bulletGroup).size(bulletGroup.getPrefWidth(), bulletGroup.getPrefHeight());
        row();
        add(buttonGroup).size(buttonGroup.getPrefWidth(), buttonGroup.getPrefHeight());
        setHeight(getHeight());
    }

    /**
     * Callback for the single button. The click handler calls onCancel without a null check.
     */
    public interface TutorialListener {
        void onCancel();
    }
}
