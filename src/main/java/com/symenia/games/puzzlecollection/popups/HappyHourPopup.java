/*
 * Shows a modal happy-hour offer window with a title band tinted by game, a message, a countdown
 * clock framed by two lines, and cancel and purchase buttons. setTime loads the remaining seconds.
 * Each act call then subtracts the frame delta and redraws the clock, and it asks the listener to
 * end the happy hour the first time the count drops below zero. Button clicks go first to the
 * ClickListeners passed in and then to the HappyHourPopupListener callbacks.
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

public class HappyHourPopup extends Window {

	Label clockLabel;
	/**
	 * Remaining time in seconds, loaded by setTime and decreased in act.
	 */
	float counterTime;
	TimeHelper timeHelper;
	HappyHourPopupListener listener;
	/**
	 * Set once endHappyHour has been sent; nothing in this class clears it, so an instance ends
	 * the happy hour at most once.
	 */
	boolean closing;
	TextButton purchaseButton;
	public HappyHourPopup (Skin skin, PopupStyle popupStyle, TextManager textManager, GameParams.Games gameName, ClickListener buttonListener, ClickListener backButtonListener, final HappyHourPopupListener listener) {
		super("", skin, popupStyle == PopupStyle.light ? "popup_light" : "popup_dark");

		setModal(true);
		setMovable(false);
		setClip(false);
		setKeepWithinStage(false);
		
		// Stored because act calls endHappyHour long after construction.
		this.listener = listener;
		timeHelper = new TimeHelper();

		String messageStyleString = null;
		String buttonOkStyleString = null;
		String buttonCancelStyleString = null;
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
		// gameName.name() must be a key of GameParams.hud_colors_map; the band and its text take
		// that game's HUD colours.
		titleLabelStyle.background = getSkin().newDrawable(getSkin().getDrawable("sale_title_label"), GameParams.hud_colors_map.get(gameName.name()).hud_btn_color_2);
		titleLabelStyle.font = getSkin().getFont("font_large");
		titleLabelStyle.fontColor = GameParams.hud_colors_map.get(gameName.name()).hud_btn_2_icon_color;

		Label titleLabel = new Label(textManager.getText("happyhourpopup.title"), titleLabelStyle);
		titleLabel.setHeight(90);
		titleLabel.setAlignment(Align.center);
		Label messageLabel = new Label(textManager.getText("happyhourpopup.message"), getSkin(), messageStyleString);
		messageLabel.setWrap(true);
		messageLabel.setWidth(500);
		messageLabel.setAlignment(Align.center);
		// The duration passed here only gives the label its first text and so the preferred width
		// that fixes the clock column; act overwrites the text every frame.
		clockLabel = new Label(timeHelper.getTimeDurationAsString(10800000), getSkin(), messageStyleString);
		clockLabel.setWidth(clockLabel.getPrefWidth());
		clockLabel.setAlignment(Align.center);

		Image clockImage = new Image(getSkin().getDrawable("icon_clock"));
		clockImage.setSize(40, 40);
		clockImage.setColor(messageLabel.getStyle().fontColor);
		
		TextButton cancelButton = new TextButton(textManager.getText("happyhourpopup.cancelbutton"), getSkin(), buttonCancelStyleString);
		cancelButton.setSize(240, 85);
		purchaseButton= new TextButton(textManager.getText("happyhourpopup.okbutton"), getSkin(), buttonOkStyleString);
		purchaseButton.setSize(240, 85);

		cancelButton.addListener(backButtonListener);

		purchaseButton.addListener(buttonListener);
		cancelButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float xPos, float yPos) {
				listener.cancelButtonPressed();
			}
		});
		purchaseButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float xPos, float yPos) {
				listener.purchaseButtonPressed();
			}
		});

		Image line1Image = new Image(getSkin().getDrawable("timer_line"));
		Image line2Image = new Image(getSkin().getDrawable("timer_line"));
		line1Image.setSize(100, 2);
		line2Image.setSize(100, 2);
		// The framing lines take the clock's font colour, so they follow the theme chosen above.
		line1Image.setColor(clockLabel.getStyle().fontColor);
		line2Image.setColor(clockLabel.getStyle().fontColor);
		
		Table messageTable = new Table();
		messageTable.add(line1Image).size(line1Image.getWidth(), line1Image.getHeight());
		// The clock cell keeps the width measured from the initial text, with 10 padding on each
		// side between the two 100-wide lines.
		messageTable.add(clockLabel).width(clockLabel.getWidth()).padLeft(10).padRight(10).center();
		messageTable.add(line2Image).size(line2Image.getWidth(), line2Image.getHeight());
		
		Table buttonsTable = new Table();
		buttonsTable.add(cancelButton).size(cancelButton.getWidth(), cancelButton.getHeight()).padRight(20);
		buttonsTable.add(purchaseButton).size(purchaseButton.getWidth(), purchaseButton.getHeight()).padLeft(20);

		add(titleLabel).height(titleLabel.getHeight()).width(titleLabel.getWidth()).padTop(20).padBottom(10);
		row().pad(20);
		add(messageLabel);
		row().pad(20);
		add(messageTable);
		row().pad(20);
		add(buttonsTable);

		// Width is fixed at 600; height is the sum of the padded title, message, clock and button
		// rows.
		setSize(600, getPrefHeight());

		// The title is made 690 wide for a 600 window and overhangs it, which the disabled
		// clipping allows.
		titleLabel.setWidth(getWidth() + 90);
		getCell(titleLabel).width(titleLabel.getWidth());
		getCell(messageLabel).width(getWidth());
		getCell(messageTable).width(getWidth());
		getCell(buttonsTable).width(getWidth());
	}

	/**
	 * Must be called before the popup acts: with the count left at zero, the first act with a
	 * positive delta pushes it negative and ends the happy hour at once.
	 */
	public void setTime(float time){
		counterTime = time;
	}
	
	@Override
	public void act (float delta) {
		super.act(delta);

		// Delta is in seconds, so counterTime counts down in seconds.
		counterTime -= delta;

		// Fires only on the first frame the count goes negative; closing stays true afterwards, so
		// later frames skip both the reset to zero and the callback.
		if (counterTime < 0 && !closing){
			counterTime = 0;
			listener.endHappyHour();
			closing = true;
		}

		// Seconds become milliseconds plus one second, so 2.4 s left passes 3400 and a count of
		// exactly 0 passes 1000.
		clockLabel.setText(timeHelper.getTimeDurationAsString((long)(counterTime * 1000.f + 1000)));
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	/**
	 * Callbacks from the popup: the two button presses and the end of the countdown.
	 */
	public interface HappyHourPopupListener {
		public void cancelButtonPressed ();
		public void purchaseButtonPressed ();
		public void endHappyHour();
	}
}
