/*
 * Builds a modal, immovable confirmation window for an unlocked game, with a title band tinted in
 * the game's HUD colours, a wrapped message and cancel and OK buttons. The constructor lays
 * everything out once, and init must then be called to put the message text in place before the
 * window is shown. On each button, the caller-supplied ClickListener is registered before the
 * matching GameUnlockedPopupListener callback, so scene2d notifies it first.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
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

public class GameUnlockedPopup extends Window {

	/**
	 * Kept as a field only so init can replace its text after construction.
	 */
	Label messageLabel;
	public GameUnlockedPopup (Skin skin, PopupStyle popupStyle, TextManager textManager, GameParams.Games gameName, ClickListener buttonListener, ClickListener backButtonListener, final GameUnlockedPopupListener listener) {
		// Any style other than light falls back to the dark window style.
		super("", skin, popupStyle == PopupStyle.light ? "popup_light" : "popup_dark");

		setModal(true);
		setMovable(false);
		setClip(false);
		setKeepWithinStage(false);
		String messageStyleString = null;
		String buttonOkStyleString = null;
		String buttonCancelStyleString = null;
		// Picks skin style names for each theme; both themes reuse the happy-hour message label
		// style for the body text.
		switch (popupStyle){
			case light:
				messageStyleString = "label_happy_hour_message_light";
				buttonOkStyleString = "button_popup_ok_light";
				buttonCancelStyleString = "button_popup_cancel_light";
				break;
			case dark:
				messageStyleString = "label_happy_hour_message_dark";
				buttonOkStyleString = "button_popup_ok_dark";
				buttonCancelStyleString = "button_popup_cancel_dark";
				break;
		}
		
		Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
		// gameName.name() must be a key of GameParams.hud_colors_map; the title band is the skin's
		// sale_title_label drawable tinted with that game's second HUD button colour, and its text
		// takes the matching icon colour.
		titleLabelStyle.background = getSkin().newDrawable(getSkin().getDrawable("sale_title_label"), GameParams.hud_colors_map.get(gameName.name()).hud_btn_color_2);
		titleLabelStyle.font = getSkin().getFont("font_large");
		titleLabelStyle.fontColor = GameParams.hud_colors_map.get(gameName.name()).hud_btn_2_icon_color;

		Label titleLabel = new Label(textManager.getText("gameunlockedpopup.title"), titleLabelStyle);
		titleLabel.setHeight(90);
		titleLabel.setAlignment(Align.center);
		// The text set here is replaced by init; the wrapped label breaks lines against the cell
		// width fixed at the end of the constructor.
		messageLabel = new Label("?????", getSkin(), messageStyleString);
		messageLabel.setWrap(true);
		messageLabel.setWidth(500);
		messageLabel.setAlignment(Align.center);

		TextButton cancelButton = new TextButton(textManager.getText("gameunlockedpopup.cancel"), getSkin(), buttonCancelStyleString);
		cancelButton.setSize(240, 85);
		TextButton okButton = new TextButton(textManager.getText("gameunlockedpopup.ok"), getSkin(), buttonOkStyleString);
		okButton.setSize(240, 85);

		// Listeners run in the order they are added, so backButtonListener and buttonListener see
		// a click before the popup callbacks registered below.
		cancelButton.addListener(backButtonListener);

		okButton.addListener(buttonListener);
		cancelButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float xPos, float yPos) {
				listener.cancelButtonPressed();
			}
		});
		okButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float xPos, float yPos) {
				listener.okButtonPressed();
			}
		});

		Table buttonsTable = new Table();
		buttonsTable.add(cancelButton).size(cancelButton.getWidth(), cancelButton.getHeight()).padRight(20);
		buttonsTable.add(okButton).size(okButton.getWidth(), okButton.getHeight()).padLeft(20);

		// The title cell is sized from the label's current text width; it is widened only after
		// the window height has been measured.
		add(titleLabel).height(titleLabel.getHeight()).width(titleLabel.getWidth()).padTop(20).padBottom(10);
		row().pad(20);
		add(messageLabel);
		row().pad(20);
		add(buttonsTable);

		// Width is fixed at 600 while height comes from the content: the 90-high title with its 20
		// top and 10 bottom padding, plus the padded message and button rows.
		setSize(600, getPrefHeight());

		// The title band becomes 90 wider than the window (690 for 600), and with clipping off it
		// can draw past the window edges.
		titleLabel.setWidth(getWidth() + 90);
		getCell(titleLabel).width(titleLabel.getWidth());
		getCell(messageLabel).width(getWidth());
		getCell(buttonsTable).width(getWidth());
	}

	/**
	 * Sets the message body; wrapping uses the 600-wide cell set in the constructor.
	 */
	public void init(String gameNameString){
		messageLabel.setText(gameNameString);
	}

	public interface GameUnlockedPopupListener {
		public void cancelButtonPressed ();
		
		public void okButtonPressed ();
	}
}
