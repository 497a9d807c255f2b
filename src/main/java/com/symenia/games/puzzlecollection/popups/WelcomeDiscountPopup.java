/*
 * A modal, timed welcome-offer window. It shows a title banner colored from the current game's HUD
 * colors, a message, a no-ads icon plus 50 hints, a countdown clock framed by two lines, and
 * cancel and purchase buttons. The owner calls init to set the price and reset the closing flag,
 * and setTime to set the remaining seconds. Every frame, act lowers the counter and redraws the
 * clock. When the counter drops below zero, act calls cancelButtonPressed exactly once, guarded by
 * closing. The buttons also carry caller-supplied listeners ahead of the forwarding ones.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.graphics.g2d.Batch;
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
import com.symenia.games.puzzlecollection.timehelper.TimeHelper;

public class WelcomeDiscountPopup extends Window {

    /**
     * Stored as a field because both act and the button listeners call it.
     */
    WelcomeDiscountPopupListener listener;
    /**
     * Kept as a field so that init can put the price on it.
     */
    TextButton purchaseButton;

    TimeHelper timeHelper;
    Label clockLabel;

    /**
     * Remaining time in seconds. act lowers it by each frame's delta.
     */
    float counterTime;

    /**
     * Ensures the timeout fires only once until init resets it.
     */
    boolean closing;

    public WelcomeDiscountPopup(Skin skin, PopupStyle popupStyle, TextManager textManager, GameParams.Games currentGame, ClickListener buttonListener, ClickListener backButtonListener, final WelcomeDiscountPopupListener welcomeDiscountPopupListener) {
        super("", skin, popupStyle == PopupStyle.light ? "popup_light" : "popup_dark");

        setModal(true);
        setMovable(false);
        setClip(false);
        setKeepWithinStage(false);

        listener = welcomeDiscountPopupListener;

        timeHelper = new TimeHelper();

        String messageStyleString = null;
        String numberStyleString = null;
        String buttonOkStyleString = null;
        String buttonCancelStyleString = null;
        String noAdsDrawableString = null;

        switch (popupStyle) {
            case light:
                messageStyleString = "label_welcome_discount_message_light";
                numberStyleString = "label_welcome_discount_number_light";
                buttonOkStyleString = "button_popup_ok_light";
                buttonCancelStyleString = "button_popup_cancel_light";
                noAdsDrawableString = "no_ads_light";
                break;
            case dark:
                messageStyleString = "label_welcome_discount_message_dark";
                numberStyleString = "label_welcome_discount_number_dark";
                buttonOkStyleString = "button_popup_ok_dark";
                buttonCancelStyleString = "button_popup_cancel_dark";
                noAdsDrawableString = "no_ads_dark";
                break;
        }

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        // The banner background is a copy of the sale_title_label drawable, tinted with the game's
        // hud_btn_color_2 and looked up by enum name. This requires an entry for
        // currentGame.name() in hud_colors_map.
        titleLabelStyle.background = getSkin().newDrawable(getSkin().getDrawable("sale_title_label"), GameParams.hud_colors_map.get(currentGame.name()).hud_btn_color_2);
        titleLabelStyle.font = getSkin().getFont("font_large");
        titleLabelStyle.fontColor = GameParams.hud_colors_map.get(currentGame.name()).hud_btn_2_icon_color;


        Label titleLabel = new Label(textManager.getText("welcomediscountpopup.title"), titleLabelStyle);
        titleLabel.setHeight(90f);
        titleLabel.setAlignment(Align.center);

        Label messageLabel = new Label(textManager.getText("welcomediscountpopup.message"), getSkin(), messageStyleString);

        Label plusLabel = new Label("+", getSkin(), numberStyleString);
        Label numberLabel = new Label("x50", getSkin(), numberStyleString);

        // The label starts with the text for 600000 ms. Its width is then fixed to that text's
        // preferred width, and the clock cell below takes this width.
        clockLabel = new Label(timeHelper.getTimeDurationAsString(600000L), getSkin(), messageStyleString);
        clockLabel.setWidth(clockLabel.getPrefWidth());
        clockLabel.setAlignment(Align.center);

        Image noAdsImage = new Image(getSkin().getDrawable(noAdsDrawableString));
        noAdsImage.setSize(75.f, 75f);

        Image lensImage = new Image(getSkin().getDrawable("hudIconHint"));
        lensImage.setSize(58, 56);
        // The lens and clock icons take the number font's color so they match the labels.
        lensImage.setColor(plusLabel.getStyle().fontColor);

        Image clockImage = new Image(getSkin().getDrawable("icon_clock"));
        clockImage.setSize(40, 40);
        clockImage.setColor(plusLabel.getStyle().fontColor);

        TextButton cancelButton = new TextButton(textManager.getText("welcomediscountpopup.nobutton"), getSkin(), buttonCancelStyleString);
        cancelButton.setSize(240f, 85f);
        // This initial text is replaced by init.
        purchaseButton = new TextButton("CLP660", getSkin(), buttonOkStyleString);
        purchaseButton.setSize(240f, 85f);

        cancelButton.addListener(backButtonListener);
        purchaseButton.addListener(buttonListener);

        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.cancelButtonPressed();
            }
        });

        purchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.purchaseButtonPressed();
            }
        });


        /// building


        Table numberTable = new Table();
        numberTable.add(noAdsImage).size(noAdsImage.getWidth(), noAdsImage.getHeight()).padRight(5f);
        numberTable.add(plusLabel).padLeft(5f).padRight(5f);
        numberTable.add(lensImage).size(lensImage.getWidth(), lensImage.getHeight()).padLeft(5f).padRight(5f);
        numberTable.add(numberLabel).padLeft(5f);


        Image line1Image = new Image(getSkin().getDrawable("timer_line"));
        Image line2Image = new Image(getSkin().getDrawable("timer_line"));
        line1Image.setSize(150, 2);
        line2Image.setSize(150, 2);
        // The frame lines take the clock's font color.
        line1Image.setColor(clockLabel.getStyle().fontColor);
        line2Image.setColor(clockLabel.getStyle().fontColor);

        Table messageTable = new Table();
        messageTable.add(line1Image).size(line1Image.getWidth(), line1Image.getHeight());
        messageTable.add(clockLabel).width(clockLabel.getWidth()).padLeft(10f).padRight(10f).center();
        messageTable.add(line2Image).size(line2Image.getWidth(), line2Image.getHeight());


        // The colspan of 2 lets the title span both button columns. The label's width here is its
        // preferred width, and it is widened further down.
        add(titleLabel).colspan(2).height(titleLabel.getHeight()).width(titleLabel.getWidth()).padTop(20f).padBottom(10f);
        // row().pad(20f) sets the default pad for the cells of the new row.
        row().pad(20f);
        add(messageLabel).colspan(2);
        row().pad(20f);
        add(numberTable).colspan(2);
        row().pad(20f);
        add(messageTable).colspan(2);
        row().pad(20f);
        // Each negative pad makes its cell claim 45 px less width than the 240 px button, which
        // pulls the two buttons closer together.
        add(cancelButton).size(cancelButton.getWidth(), cancelButton.getHeight()).padRight(-45f);
        add(purchaseButton).size(purchaseButton.getWidth(), purchaseButton.getHeight()).padLeft(-45f);

        // The height comes from the preferred height of all rows, so this call must follow the
        // last add.
        setSize(600f, getPrefHeight());

        // The banner is widened to 600 + 90 = 690 px and its cell width is updated to match. This
        // makes the banner extend past the window sides, which setClip(false) allows. It reads
        // getWidth, so it must follow setSize.
        titleLabel.setWidth(getWidth() + 90f);
        getCell(titleLabel).width(titleLabel.getWidth());
    }

    /**
     * Call before each showing. Resetting closing re-arms the timeout.
     */
    public void init(String priceString) {
        purchaseButton.setText(priceString);
        closing = false;
    }

    /**
     * Sets the seconds remaining. It does not reset closing; init does that.
     */
    public void setTime(float time) {
        counterTime = time;

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        counterTime -= delta;

        // The callback runs before closing is set. The counter is clamped to zero only on this one
        // pass.
        if (counterTime < 0 && !closing) {
            counterTime = 0f;
            listener.cancelButtonPressed();
            closing = true;
        }

        // The clock shows the counter plus one second. For example, 4.3 s becomes 4300 + 1000 =
        // 5300 ms before formatting.
        clockLabel.setText(timeHelper.getTimeDurationAsString((long) ((counterTime * 1000f) + 1000f)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only delegates to Window.draw.
        super.draw(batch, parentAlpha);
    }

    /**
     * Implemented by the owner. cancelButtonPressed is called both on a cancel click and when the
     * countdown runs out.
     */
    public interface WelcomeDiscountPopupListener {
        void purchaseButtonPressed();

        void cancelButtonPressed();
    }

}
