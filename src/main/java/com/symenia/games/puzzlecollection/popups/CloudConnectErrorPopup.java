/*
 * Builds a modal error popup with a centred, wrapped message above a single OK button. The
 * PopupStyle picks both the window background and the label and button styles, light or dark. The
 * popup is not kept within the stage, so it can sit off-screen while it slides in or out.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class CloudConnectErrorPopup extends Window {

	public interface CloudConnectErrorPopupListener {
		public void okButtonPressed();
	}
	
	public CloudConnectErrorPopup(Skin skin, PopupStyle style, TextManager textManager,
									ClickListener buttonListener, final CloudConnectErrorPopupListener listener) {
		// The title is empty; the message label carries the text.
		super("", skin, (style == PopupStyle.light)?"popup_light":"popup_dark");
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		
		String labelStyleString = null;
		String buttonOkStyleString = null;
		
		switch (style) {
		case light:
			labelStyleString = "label_cloudconnectpopup_message_light";
			buttonOkStyleString = "button_popup_ok_light";
			break;
		case dark:
			labelStyleString = "label_cloudconnectpopup_message_dark";
			buttonOkStyleString = "button_popup_ok_dark";
			break;
		}
		
		Label titleLabel = new Label(textManager.getText("cloudconnecterrorpopup.message"), skin, labelStyleString);
		TextButton okButton = new TextButton(textManager.getText("cloudconnecterrorpopup.ok"), skin, buttonOkStyleString);
		// The width is set before the label is added, because the cell reads it to fix the wrap
		// width at 450.
		titleLabel.setWidth(450);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(Align.center);
		
		// Two listeners fire on a click: the shared buttonListener first, then the one that
		// forwards to okButtonPressed.
		okButton.addListener(buttonListener);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.okButtonPressed();
			}
		});
		okButton.setSize(225, 80);
		
		add(titleLabel).pad(10).width(titleLabel.getWidth());
		row();
		add(okButton).pad(10).size(okButton.getWidth(), okButton.getHeight());
		
		setWidth(600);
		// The height is taken after both rows are added, so it fits the wrapped message.
		setHeight(getPrefHeight());
	}
}
