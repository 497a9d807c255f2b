/*
 * Builds a modal dialog asking whether to spend a hint. It shows a title, a hint icon with a count
 * label, and a row of yes, more-hints and no buttons. The hideMoreHint constructor flag both drops
 * the more-hints button from the row and makes setHintCount blank the count. Each button reports
 * to its own UseHintListener method. The yes and more-hints buttons also carry the caller's
 * yesListener, while no carries noListener. The theme selects the title, count and button styles
 * and the hint icon color.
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

public class UseHintPopup extends Dialog {
    Label hintLabel;
    /**
     * Copy of the constructor flag, read later by setHintCount.
     */
    private boolean hideMoreHints;

    public UseHintPopup(Skin skin, Theme theme, I18NBundle bundle, ClickListener yesListener, ClickListener noListener, UseHintListener listener, boolean hideMoreHint) {
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");

        String titleLabelStyleName = "";
        String hintLabelStyleName = "";
        String okButtonStyleName = "";
        String cancelButtonStyleName = "";
        Color hintIconColor = null;

        setSize(600, 432);
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setResizable(false);

        hideMoreHints = hideMoreHint;

        switch (theme) {
            case light:
                hintIconColor = PuzzleRegistry.hintLightColor;
                titleLabelStyleName = "label_usehint_popup_title_light";
                hintLabelStyleName = "label_usehint_popup_hints_light";
                okButtonStyleName = "button_popup_ok_light";
                cancelButtonStyleName = "button_popup_cancel_light";
                break;
            case dark:
                hintIconColor = PuzzleRegistry.hintDarkColor;
                titleLabelStyleName = "label_usehint_popup_title_dark";
                hintLabelStyleName = "label_usehint_popup_hints_dark";
                okButtonStyleName = "button_popup_ok_dark";
                cancelButtonStyleName = "button_popup_cancel_dark";
                break;
        }

        Label title = new Label(bundle.get("usehintpopup.title"), skin, titleLabelStyleName);

        Image hintIcon = new Image(skin.getDrawable("hudIconHint"));
        hintIcon.setColor(hintIconColor);
        hintIcon.setSize(65, 70);

        // Shows x0 until setHintCount is called.
        hintLabel = new Label("x0", skin, hintLabelStyleName);

        TextButton yesButton = new TextButton(bundle.get("usehintpopup.yes"), skin, okButtonStyleName);
        TextButton useMoreHintsButton = new TextButton(bundle.get("usehintpopup.morehints"), skin, cancelButtonStyleName);
        TextButton noButton = new TextButton(bundle.get("usehintpopup.no"), skin, cancelButtonStyleName);
        yesButton.addListener(yesListener);
        // The more-hints button shares yesListener with the yes button, so that listener cannot
        // tell the two apart. Only the UseHintListener callbacks differ.
        useMoreHintsButton.addListener(yesListener);
        noButton.addListener(noListener);

        yesButton.setSize(150, 78);
        useMoreHintsButton.setSize(150, 78);
        noButton.setSize(150, 78);

        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onYes();
            }
        });

        useMoreHintsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onMoreHints();
            }
        });

        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onNo();
            }
        });

        Table hintGroup = new Table();
        hintGroup.add(hintIcon).size(hintIcon.getPrefWidth(), hintIcon.getPrefHeight());
        hintGroup.add(hintLabel);

        Table buttonGroup = new Table();
        buttonGroup.add(yesButton).size(yesButton.getPrefWidth(), yesButton.getPrefHeight()).padRight(5);
        // When hidden, the button is still built and wired but never added, so the row holds only
        // yes and no.
        if (!hideMoreHint)
            buttonGroup.add(useMoreHintsButton).size(useMoreHintsButton.getPrefWidth(), useMoreHintsButton.getPrefHeight());
        buttonGroup.add(noButton).size(noButton.getPrefWidth(), noButton.getPrefHeight()).padLeft(5);

        add(title);
        // Empty cells of height 60 and 80 act as vertical spacers between the title, hint and
        // button rows.
        row(); add().height(60);
        row(); add(hintGroup);
        row(); add().height(80);
        row(); add(buttonGroup);
    }

    /**
     * Example: a count of 3 gives x3. When more hints are hidden, the label is emptied whatever
     * the count.
     */
    public void setHintCount(int count) {
        if (hideMoreHints)
            hintLabel.setText("");
        else
            hintLabel.setText("x" + count);
    }

    /**
     * Each method matches one button, and each is called without a null check.
     */
    public interface UseHintListener {
        void onNo();

        void onMoreHints();

        void onYes();
    }
}
