/*
 * A modal scene2d window that asks the player whether to spend a hint. It shows a tinted lens icon
 * with the current hint count and three buttons: use, get more, and back. The constructor builds
 * the whole layout once, in the light or dark variant. Call init before each showing to refresh
 * the count. Each button gets a listener supplied by the caller, with use and more sharing one,
 * followed by a second listener that forwards the click to the matching UseHintPopupListener
 * method.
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

public class UseHintPopup extends Window {

    /**
     * Kept as a field so that init can rewrite the count after construction.
     */
    Label hintsAmountLabel;

    public UseHintPopup(Skin skin, PopupStyle popupStyle, TextManager textManager, ClickListener buttonClickListener, ClickListener backButtonListener, final UseHintPopupListener useHintPopupListener) {
        // Any style other than light selects the dark window background.
        super("", skin, popupStyle == PopupStyle.light ? "popup_light" : "popup_dark");

        // size of this panel
        float popupScale = 1f;
        // Every size in the layout is multiplied by popupScale. With the current value of 1 the
        // window is 600 x 432, and changing the value scales the whole popup evenly.
        setSize(600 * popupScale, 432 * popupScale);

        // behaviors of this panel
        setModal(true);
        setMovable(false);
        setClip(false);
        setKeepWithinStage(false);

        // The style names start empty and the lens color starts null. Only the two switch cases
        // below fill them in.
        String labelTitleStyleString = "";
        String labelHintsStyleString = "";
        Color lenColor = null;
        String button1StyleString = "";
        String button2StyleString = "";

        switch (popupStyle) {
            case light:
                labelTitleStyleString = "label_usehint_popup_title_light";
                labelHintsStyleString = "label_usehint_popup_hints_light";
                lenColor = GameParams.usehintpopup_lens_light;
                button1StyleString = "button_popup_ok_light";
                button2StyleString = "button_popup_cancel_light";
                break;
            case dark:
                labelTitleStyleString = "label_usehint_popup_title_dark";
                labelHintsStyleString = "label_usehint_popup_hints_dark";
                lenColor = GameParams.usehintpopup_lens_dark;
                button1StyleString = "button_popup_ok_dark";
                button2StyleString = "button_popup_cancel_dark";
                break;
        }

        // creating actors & components
        Label titleLabel = new Label(textManager.getText("usehintpopup.title"), skin, labelTitleStyleString);
        Image lenImage = new Image(skin.getDrawable("hudIconHint"));
        lenImage.setColor(lenColor);
        lenImage.setSize(58 * popupScale, 56 * popupScale);
        // Placeholder text that stays until init supplies the real count.
        hintsAmountLabel = new Label("x0", skin, labelHintsStyleString);

        TextButton yesButton = new TextButton(textManager.getText("usehintpopup.yes"), skin, button1StyleString);
        TextButton moreButton = new TextButton(textManager.getText("usehintpopup.morehints"), skin, button2StyleString);
        TextButton backButton = new TextButton(textManager.getText("usehintpopup.no"), skin, button2StyleString);

        // The caller's listeners are added before the forwarding listeners below. The back button
        // takes a separate caller listener from the one that use and more share.
        yesButton.addListener(buttonClickListener);
        moreButton.addListener(buttonClickListener);
        backButton.addListener(backButtonListener);

        yesButton.setSize(150 * popupScale, 78 * popupScale);
        moreButton.setSize(150 * popupScale, 78 * popupScale);
        backButton.setSize(150 * popupScale, 78 * popupScale);

        // adding actions to buttons
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                useHintPopupListener.yesButtonPressed();
            }
        });

        moreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                useHintPopupListener.moreButtonPressed();
            }
        });

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                useHintPopupListener.backButtonPressed();
            }
        });


        // building
        Table middleTable = new Table();
        // The cell is sized explicitly from the size set just above. Without this, the Table would
        // size the cell from the actor's preferred size.
        middleTable.add(lenImage).size(lenImage.getWidth(), lenImage.getHeight());
        middleTable.add(hintsAmountLabel);

        Table buttonsTable = new Table();
        buttonsTable.add(yesButton).size(yesButton.getWidth(), yesButton.getHeight());
        // The pads leave a 5 px gap on each side of the middle button.
        buttonsTable.add(moreButton).size(moreButton.getWidth(), moreButton.getHeight()).padLeft(5 * popupScale).padRight(5 * popupScale);
        buttonsTable.add(backButton).size(backButton.getWidth(), backButton.getHeight());

        add(titleLabel);
        row();
        // Empty cells with a fixed height act as vertical spacers: 60 px under the title, and 80
        // px before the buttons.
        add().height(60f * popupScale);
        row();
        add(middleTable);
        row();
        add().height(80 * popupScale);
        row();
        add(buttonsTable);
    }

    /**
     * Shows the count with an "x" prefix, so a value of 3 displays as "x3".
     */
    public void init(int hint) {
        hintsAmountLabel.setText("x" + hint);
    }

    /**
     * Implemented by the popup's owner, which receives one call per button click.
     */
    public interface UseHintPopupListener {
        void yesButtonPressed();

        void moreButtonPressed();

        void backButtonPressed();
    }

}
