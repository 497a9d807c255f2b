/*
 * Builds a modal, fixed-position confirmation window with a title row (cloud icon plus title), two
 * wrapped message paragraphs and two buttons side by side. The PopupStyle argument selects the
 * window skin style and, through the switch, the style names for the labels and buttons. Each
 * button gets two listeners: the shared buttonListener passed by the caller, and one that forwards
 * the click to its own ConfirmCloudConnectPopupListener callback. The layout is built first, then
 * the width is fixed at 600 and the height is taken from the preferred height.
 */
package com.symenia.games.puzzlecollection.popups;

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
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class ConfirmCloudConnectPopup extends Window{

	public ConfirmCloudConnectPopup(Skin skin, PopupStyle style, TextManager textManager, ClickListener buttonListener, final ConfirmCloudConnectPopupListener listener) {
		// Only PopupStyle.light selects "popup_light"; every other value falls back to
		// "popup_dark".
		super("", skin, style == PopupStyle.light ? "popup_light" : "popup_dark");
		this.setModal(true);
		this.setMovable(false);
		this.setKeepWithinStage(false);
		
		// These stay null unless one of the two switch cases below assigns them, so the skin must
		// define all eight names for both styles.
		String titleLabelStyleString=null;
		String messageLabelStyleString=null;
		String buttonOkStyleString=null;
		String buttonCancelStyleString=null;
		
		switch(style){
			case light:
				titleLabelStyleString = "label_cloudconnectpopup_title_light";
				messageLabelStyleString = "label_cloudconnectpopup_message_light";
				buttonOkStyleString = "button_popup_ok_light";
				buttonCancelStyleString = "button_popup_cancel_light";
				break;
			case dark:
				titleLabelStyleString = "label_cloudconnectpopup_title_dark";
				messageLabelStyleString = "label_cloudconnectpopup_message_dark";
				buttonOkStyleString = "button_popup_ok_dark";
				buttonCancelStyleString = "button_popup_cancel_dark";
				break;
		}
		
		Label titleLabel = new Label(textManager.getText("confirmcloudconnectionpopup.title"), getSkin(), titleLabelStyleString);
		Label message1Label = new Label(textManager.getText("confirmcloudconnectionpopup.message1"), getSkin(), messageLabelStyleString);
		Label message2Label = new Label(textManager.getText("confirmcloudconnectionpopup.message2"), getSkin(), messageLabelStyleString);
		// The "got it" button uses the OK button style, and the connect button uses the cancel
		// button style.
		TextButton gotItButton = new TextButton(textManager.getText("confirmcloudconnectionpopup.gotit"), getSkin(), buttonOkStyleString);
		TextButton connectButton = new TextButton(textManager.getText("confirmcloudconnectionpopup.connect"), getSkin(), buttonCancelStyleString);
		
		// A fixed width is given before wrapping is enabled, so the width read back in add() below
		// is 550 and gives the wrapped text its line length.
		message1Label.setWidth(550f);
		message2Label.setWidth(550f);
		message1Label.setWrap(true);
		message2Label.setWrap(true);
		titleLabel.setAlignment(Align.center);
		
		gotItButton.setSize(225f, 80f);
		connectButton.setSize(225f, 80f);
		
		Image cloudImage = new Image(this.getSkin().getDrawable("settingsCloud"));
		cloudImage.setSize(71.25f, 50f);
		// Tints the icon with the title font colour, so the icon follows the light or dark label
		// style.
		cloudImage.setColor(titleLabel.getStyle().fontColor);
		Table titleTable = new Table();
		titleTable.add(cloudImage).size(cloudImage.getWidth(), cloudImage.getHeight());
		titleTable.add(titleLabel).expand();
		// An empty cell the same size as the icon balances the icon cell, so the expanding title
		// stays centred between two equal side cells.
		titleTable.add().size(cloudImage.getWidth(), cloudImage.getHeight());
		
		// Spans both button columns so the title row sits above the two buttons.
		add(titleTable).colspan(2).width(this.getPrefWidth());
		this.row();
		// colspan(2) makes each message row span the two button columns of the last row.
		add(message1Label).width(message1Label.getWidth()).pad(10).colspan(2);
		this.row();
		add(message2Label).width(message2Label.getWidth()).pad(10).colspan(2);
		this.row();
		add(gotItButton).size(gotItButton.getWidth(), gotItButton.getHeight()).pad(10);
		add(connectButton).size(connectButton.getWidth(), connectButton.getHeight()).pad(10);
		
		// The shared listener is added before the callback listeners, so scene2d notifies it first
		// on each click.
		gotItButton.addListener(buttonListener);
		connectButton.addListener(buttonListener);
		
		gotItButton.addListener(new ClickListener(){
    		@Override
    		public void clicked(InputEvent event, float x, float y){
    			listener.gotItButtonPressed();
    		}
        });
		
		connectButton.addListener(new ClickListener(){
    		@Override
    		public void clicked(InputEvent event, float x, float y){
    			listener.connectButtonPressed();
    		}
        });
		this.setWidth(600f);
		// Height is computed after the width is fixed and all rows are added, so the window fits
		// its content.
		this.setHeight(this.getPrefHeight());
	}

	/**
	 * Callback target supplied by the caller; exactly one method is invoked per click of the
	 * matching button.
	 */
	public interface ConfirmCloudConnectPopupListener {
		void gotItButtonPressed();
		
		void connectButtonPressed();
	}

}
