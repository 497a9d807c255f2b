/*
 * Builds a timed offer dialog with a colored sale banner, a message, a bundle row of a no-ads icon
 * plus x50 hints, a countdown framed by two lines, and decline and claim buttons. The caller sets
 * the countdown with setRemainingTime and the claim text with setClaimText. act then counts down
 * by each frame's delta and refreshes the timer label. When time runs out, act calls
 * WelcomeListener.onDecline once, the same callback the decline button uses. The theme picks the
 * styles, and the puzzle type picks the banner colors.
 */
package app.popup;

import colors.PuzzleRegistry;
import g2d.Batch;
import i18n.I18NBundle;
import scene.InputEvent;
import theme.Theme;
import time.TimeFormatter;
import ui.Dialog;
import ui.Image;
import ui.Label;
import ui.Skin;
import ui.Table;
import ui.TextButton;
import utils.ClickListener;

public class WelcomeDiscountPopup extends Dialog {
    WelcomeListener listener;
    /**
     * Seconds left. It starts at 0, so without setRemainingTime the first act call already expires
     * the offer.
     */
    float remainingSeconds;
    /**
     * Makes sure expiry calls onDecline only once; setClaimText clears it.
     */
    boolean expired;
    TimeFormatter timeFormatter;
    Label timerLabel;
    TextButton claimButton;

    public WelcomeDiscountPopup(Skin skin, Theme theme, I18NBundle bundle, PuzzleRegistry.PuzzleType puzzleType,
                                ClickListener yesListener, ClickListener noListener, WelcomeListener welcomeListener) {
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");

        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setResizable(false);
        listener = welcomeListener;
        timeFormatter = new TimeFormatter();

        String priceLabelStyleName = null;
        String priceNumberStyleName = null;
        String okButtonStyleName = null;
        String cancelButtonStyleName = null;
        String creditsStyleName = null;

        switch (theme) {
            case light:
                priceLabelStyleName = "label_welcome_discount_message_light";
                priceNumberStyleName = "label_welcome_discount_number_light";
                okButtonStyleName = "button_popup_ok_light";
                cancelButtonStyleName = "button_popup_cancel_light";
                creditsStyleName = "no_ads_light";
                break;
            case dark:
                priceLabelStyleName = "label_welcome_discount_message_dark";
                priceNumberStyleName = "label_welcome_discount_number_dark";
                okButtonStyleName = "button_popup_ok_dark";
                cancelButtonStyleName = "button_popup_cancel_dark";
                creditsStyleName = "no_ads_dark";
                break;
        }


        // Create labels
        Label.LabelStyle saleLabelStyle = new Label.LabelStyle();
        // The banner style is built in code from the sale_title_label drawable, tinted with the
        // theme background color looked up by the puzzle type's name, together with that theme's
        // font color.
        saleLabelStyle.background = getSkin().newDrawable(getSkin().getDrawable("sale_title_label"), PuzzleRegistry.themeSets.get(puzzleType.name()).backgroundColor);
        saleLabelStyle.font = getSkin().getFont("font_large");
        saleLabelStyle.fontColor = PuzzleRegistry.themeSets.get(puzzleType.name()).fontColor;
        Label saleLabel = new Label(bundle.get("welcomediscountpopup.title"), saleLabelStyle);
        saleLabel.setHeight(90);
        // centered
        saleLabel.setAlignment(1);
        Label priceLabel = new Label(bundle.get("welcomediscountpopup.message"), getSkin(), priceLabelStyleName);
        Label plusLabel = new Label("+", getSkin(), priceNumberStyleName);
        Label creditsAmountLabel = new Label("x50", getSkin(), priceNumberStyleName);
        // Shows ten minutes (600,000 ms) until the first act call replaces the text.
        Label timerLabel = new Label(timeFormatter.format(10 * 60 * 1000), getSkin(), priceLabelStyleName);
        this.timerLabel = timerLabel;
        this.timerLabel.setWidth(this.timerLabel.getWidth());
        this.timerLabel.setAlignment(1);

        // Create images
        Image noAdsIcon = new Image(getSkin().getDrawable(creditsStyleName));
        noAdsIcon.setSize(75, 75);
        Image hintIcon = new Image(getSkin().getDrawable("hudIconHint"));
        hintIcon.setSize(65, 70);
        // The hint and clock icons take the number style's font color so they match the theme
        // text.
        hintIcon.setColor(plusLabel.getStyle().fontColor);
        Image clockIcon = new Image(getSkin().getDrawable("icon_clock"));
        clockIcon.setSize(40, 40);
        clockIcon.setColor(plusLabel.getStyle().fontColor);

        TextButton noButton = new TextButton(bundle.get("welcomediscountpopup.nobutton"), getSkin(), cancelButtonStyleName);
        noButton.setSize(240, 85);

        claimButton = new TextButton("CLP660", getSkin(), okButtonStyleName);
        claimButton.setSize(240, 85);

        noButton.addListener(noListener);
        // The caller's listeners are attached first. The anonymous listeners below forward the
        // same clicks to WelcomeListener.
        claimButton.addListener(yesListener);

        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onDecline();
            }
        });

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onClaim();
            }
        });

        // Add the content
        Table bundleGroup = new Table();
        bundleGroup.add(noAdsIcon).size(noAdsIcon.getPrefWidth(), noAdsIcon.getPrefHeight()).padRight(5);
        bundleGroup.add(plusLabel).padLeft(5).padRight(5);
        bundleGroup.add(hintIcon).size(hintIcon.getPrefWidth(), hintIcon.getPrefHeight()).padLeft(5).padRight(5);
        bundleGroup.add(creditsAmountLabel).padLeft(5);

        Image timerLine1 = new Image(getSkin().getDrawable("timer_line"));
        Image timerLine2 = new Image(getSkin().getDrawable("timer_line"));
        timerLine1.setSize(150, 2);
        timerLine2.setSize(150, 2);
        timerLine1.setColor(timerLabel.getStyle().fontColor);
        timerLine2.setColor(timerLabel.getStyle().fontColor);
        Table timerGroup = new Table();
        timerGroup.add(timerLine1).size(timerLine1.getPrefWidth(), timerLine1.getPrefHeight());
        // The label cell expands to take any spare width between the two fixed 150 by 2 lines.
        timerGroup.add(timerLabel).width(timerLabel.getPrefWidth()).padLeft(10).padRight(10).expand();
        timerGroup.add(timerLine2).size(timerLine2.getPrefWidth(), timerLine2.getPrefHeight());

        add(saleLabel).colspan(2).height(saleLabel.getPrefHeight()).width(saleLabel.getPrefWidth()).padTop(20).padBottom(10);
        row().pad(20); add(priceLabel).colspan(2);
        row().pad(20); add(bundleGroup).colspan(2);
        row().pad(20); add(timerGroup).colspan(2);
        // Negative pads of 45 pull the decline and claim buttons toward each other in the shared
        // last row.
        row().pad(20); add(noButton).size(noButton.getPrefWidth(), noButton.getPrefHeight()).padRight(-45);
        add(claimButton).size(claimButton.getPrefWidth(), claimButton.getPrefHeight()).padLeft(-45);

        setSize(600, getHeight());
        // Once the dialog width is fixed, the banner is widened to the dialog's preferred width
        // plus 90, and its cell is updated to match.
        saleLabel.setWidth(getPrefWidth() + 90);
        getCell(saleLabel).width(saleLabel.getPrefWidth());
    }

    /**
     * Replacing the claim text also resets expiry, so a later countdown can call onDecline again.
     */
    public void setClaimText(String text) {
        claimButton.setText(text);
        expired = false;
    }

    /**
     * The value is in seconds, the same unit as the delta that act subtracts.
     */
    public void setRemainingTime(float value) {
        this.remainingSeconds = value;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        remainingSeconds -= delta;
        // Example: with 0.01 s left and a delta of 0.016, the time becomes -0.006. It is clamped
        // to 0, onDecline fires, and expired blocks any repeat.
        if (remainingSeconds < 0 && !expired) {
            remainingSeconds = 0;
            listener.onDecline();
            expired = true;
        }
        // One second is added before formatting: 59.4 s left passes 60,400 ms, and a clamped 0
        // passes 1000 ms.
        timerLabel.setText(timeFormatter.format((long)((remainingSeconds) * 1000 + 1000)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * onDecline is reached both from the decline button and from expiry in act.
     */
    public interface WelcomeListener {
        void onDecline();

        void onClaim();
    }
}
