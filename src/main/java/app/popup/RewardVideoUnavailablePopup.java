/*
 * Builds a modal libGDX Window that shows the "rewardvideounavailable" title and message with a
 * single OK button. Label and button styles come from PopupStyle, and the table is filled top to
 * bottom: the title, a 30-high gap, the message, another gap, then the button. The window is
 * finally 600 wide and as tall as the laid-out rows. Each OK click goes to the caller's
 * ClickListener and then to OkListener.onOk.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.enums.PopupStyle;

public class RewardVideoUnavailablePopup extends Window {

    public RewardVideoUnavailablePopup(final Skin skin, PopupStyle theme, TextManager strings,
                                       ClickListener confirmListener, final OkListener okListener) {
        super("", skin, theme == PopupStyle.light ? "popup_light" : "popup_dark");



        // The window blocks input to actors behind it, cannot be dragged, does not clip its
        // children, and may sit partly outside the stage.
        setModal(true);
        setMovable(false);
        setClip(false);
        setKeepWithinStage(false);

        String strTitleText = null;
        String strQuestionText = null;
        String btnOkText = null;

        // Each theme uses the matching consent label styles and OK button style. A null PopupStyle
        // makes this switch throw NullPointerException.
        switch (theme) {
            case light:
                strTitleText = "label_consent_title_light";
                strQuestionText = "label_consent_message_light";

                btnOkText = "button_popup_ok_light";

                break;
            case dark:
                strTitleText = "label_consent_title_dark";
                strQuestionText = "label_consent_message_dark";

                btnOkText = "button_popup_ok_dark";
                break;
        }

        Label strTitle = new Label(strings.getText("rewardvideounavailable.title"), skin, strTitleText);
        Label strQuestion = new Label(strings.getText("rewardvideounavailable.message"), skin, strQuestionText);

        // Both labels wrap at the fixed cell width below; the title alone is centered, 1 being
        // Align.center.
        strTitle.setWrap(true);
        strQuestion.setWrap(true);

        strTitle.setAlignment(1);


        // The button text comes from the "rewardvideoactive.ok" key, drawn with the window's own
        // skin.
        final Actor btnOk = new TextButton(strings.getText("rewardvideoactive.ok"), getSkin(), btnOkText);

        // Must be set before the cell below, which copies it, so the button cell stays 240 by 85
        // regardless of its text.
        btnOk.setSize(240f, 85f);

        // Added before the inline listener, so confirmListener handles the click first; passing
        // null makes libGDX throw IllegalArgumentException.
        btnOk.addListener(confirmListener);

        btnOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                okListener.onOk();
            }
        });


        // Labels get 600 less the background's left and right widths; for example, 16 and 16 leave
        // 568.
        add(strTitle).width(600f - getBackground().getLeftWidth() - getBackground().getRightWidth());
        row();
        add().height(30);
        row();
        add(strQuestion).width(600f - getBackground().getLeftWidth() - getBackground().getRightWidth());
        row();
        add().height(30);
        row();
        add(btnOk).size(btnOk.getWidth(), btnOk.getHeight());


        // validate assigns the wrapped labels their widths first, so getPrefHeight includes every
        // wrapped line when the window is sized to 600 by that height.
        validate();
        setSize(600f, getPrefHeight());

    }

    /**
     * Implemented by the caller; onOk runs after confirmListener on each OK click.
     */
    public interface OkListener {
        void onOk();
    }
}
