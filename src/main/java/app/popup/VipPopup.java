/*
 * Builds a modal dialog offering a purchase. A crown image sits above the title, followed by a row
 * with a no-ads icon plus a hint icon and a fixed x5 count, then yes and no buttons. The yes text
 * is built by formatting the given amountString into a bundle message. Both buttons carry the same
 * caller ClickListener and then call VipListener.onYes or onNo. The theme chooses the label and
 * button styles, the no-ads drawable and the hint icon color.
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

public class VipPopup extends Dialog {
    public VipPopup(Skin skin, Theme theme, I18NBundle bundle, String amountString,
                    ClickListener buttonListener, VipListener listener) {
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");

        setModal(true);
        setMovable(false);
        setResizable(false);
        // Lets the dialog sit partly outside the stage instead of being moved back inside.
        setKeepWithinStage(false);

        Color hintIconColor = null;
        String titleLabelStyleName = null;
        String priceLabelStyleName = null;
        String noAdsIconStyleName = null;
        String okButtonStyleName = null;
        String cancelButtonStyleName = null;

        switch (theme) {
            case light:
                hintIconColor = PuzzleRegistry.vipLightColor;
                titleLabelStyleName = "label_vip_title_light";
                priceLabelStyleName = "label_vip_message_light";
                noAdsIconStyleName = "no_ads_light";
                okButtonStyleName = "button_popup_ok_light";
                cancelButtonStyleName = "button_popup_cancel_light";
                break;
            case dark:
                hintIconColor = PuzzleRegistry.vipDarkColor;
                titleLabelStyleName = "label_vip_title_dark";
                priceLabelStyleName = "label_vip_message_dark";
                noAdsIconStyleName = "no_ads_dark";
                okButtonStyleName = "button_popup_ok_dark";
                cancelButtonStyleName = "button_popup_cancel_dark";
                break;
        }

        // Create the icon
        Image imageCrown = new Image(getSkin().getDrawable("crown"));
        imageCrown.setSize(197, 153);

        // Create labels
        Label vipTitle = new Label(bundle.get("vippopup.title"), getSkin(), titleLabelStyleName);

        Image imageNoAds = new Image(getSkin().getDrawable(noAdsIconStyleName));
        imageNoAds.setSize(75, 75);

        // The plus sign and the x5 count share the price label style.
        Label plusLabel = new Label("+", getSkin(), priceLabelStyleName);

        Image hintIcon = new Image(getSkin().getDrawable("hudIconHint"));
        hintIcon.setColor(hintIconColor);
        hintIcon.setSize(65, 70);
        Label hintLabel = new Label("x5", getSkin(), priceLabelStyleName);

        TextButton yesButton = new TextButton(bundle.format("vipopup.yes", amountString), getSkin(), okButtonStyleName);
        TextButton noButton = new TextButton(bundle.get("vippopup.no"), getSkin(), cancelButtonStyleName);

        yesButton.setSize(225, 80);
        noButton.setSize(225, 80);

        // Scales both button labels to 0.66 of their font size.
        yesButton.getLabel().setFontScale(.66f);
        noButton.getLabel().setFontScale(.66f);

        // One listener is attached to both buttons, so the caller sees a click but not which
        // button was pressed. The VipListener callbacks below make that distinction.
        yesButton.addListener(buttonListener);
        noButton.addListener(buttonListener);

        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onYes();
            }
        });

        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.onNo();
            }
        });

        // Add the content
        add(imageCrown).size(imageCrown.getPrefWidth(), imageCrown.getPrefHeight()).padTop(-imageCrown.getPrefHeight() + 10);
        row(); add(vipTitle).pad(10);
        // The price row reads: no-ads icon, plus sign padded 15 on each side, hint icon, then the
        // count.
        Table priceGroup = new Table();
        priceGroup.add(imageNoAds).size(imageNoAds.getPrefWidth(), imageNoAds.getPrefHeight());
        priceGroup.add(plusLabel).padLeft(15).padRight(15);
        priceGroup.add(hintIcon).size(hintIcon.getPrefWidth(), hintIcon.getPrefHeight());
        priceGroup.add(hintLabel);
        row(); add(priceGroup).pad(20);

        Table buttons = new Table();
        buttons.add(yesButton).size(yesButton.getPrefWidth(), yesButton.getPrefHeight()).pad(5);
        buttons.add(noButton).size(noButton.getPrefWidth(), noButton.getPrefHeight()).pad(5);

        row();
        add(buttons);

        // Fixes the width at 600 and keeps the height from layout.
        setSize(600, getHeight());
    }

    /**
     * onYes and onNo are called from the matching button without a null check.
     */
    public interface VipListener {
        void onYes();
        void onNo();
    }
}
