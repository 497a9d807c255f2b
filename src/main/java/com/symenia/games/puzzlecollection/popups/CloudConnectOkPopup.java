/*
 * Builds a modal confirmation popup with a centred, wrapped message above one OK button. The
 * PopupStyle chooses the light or dark window, label and button styles. Because the popup may sit
 * outside the stage, it can start off-screen and slide into view.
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

public class CloudConnectOkPopup extends Window {

	public interface CloudConnectOkPopupListener {
		public void okButtonPressed();
	}
	
	public CloudConnectOkPopup(Skin skin, PopupStyle style, TextManager textManager,
									ClickListener buttonListener, final CloudConnectOkPopupListener listener) {
		// The title is left empty; the message is shown in its own label.
		super("", skin, (style == PopupStyle.light)?"popup_light":"popup_dark");
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		
		String labelStyleString = null;
		String buttonOkStyleString = null;
		
		switch (style) {
		case light:
			labelStyleString = "label_cloudconnectpopup_subtitle_light";
			buttonOkStyleString = "button_popup_ok_light";
			break;
		case dark:
			labelStyleString = "label_cloudconnectpopup_subtitle_dark";
			buttonOkStyleString = "button_popup_ok_dark";
			break;
		}
		
		Label titleLabel = new Label(textManager.getText("cloudconnectokpopup.message"), skin, labelStyleString);
		TextButton okButton = new TextButton(textManager.getText("cloudconnectokpopup.ok"), skin, buttonOkStyleString);
		// The label width is set first so that the cell below can copy it as a fixed 450 wrap
		// width.
		titleLabel.setWidth(450);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(Align.center);
		
		// The caller's shared listener is added before the one that calls okButtonPressed, so it
		// runs first on a click.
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
		// The preferred height is read after layout rows exist, so the window grows with the
		// wrapped text.
		setHeight(getPrefHeight());
	}
}
