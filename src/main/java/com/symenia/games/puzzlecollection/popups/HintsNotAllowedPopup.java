/*
 * Shows a fixed-size modal message window with a title, a message and a single back button, whose
 * texts come from the hintsnotallowedpopup keys. A click on the button first calls the listener's
 * backButtonPressed and then the shared back-button ClickListener.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class HintsNotAllowedPopup extends Window {

	public HintsNotAllowedPopup (Skin skin, PopupStyle popupStyle, TextManager textManager, ClickListener backButtonListener, final HintsNotAllowedPopupListener listener) {
		super("", skin, popupStyle == PopupStyle.light ? "popup_light" : "popup_dark");

		// All sizes go through scale; at 1 the window is 600 by 432 and the button 225 by 80.
		float scale = 1.f;

		setSize(600 * scale, 432 * scale);

		setModal(true);
		setMovable(false);
		setClip(false);
		setKeepWithinStage(false);

		// Style names start as empty strings and are set for each theme below.
		String labelTitleStyleString = "";
		String labelMessageStyleString = "";
		String buttonCancelStyleString = "";
		switch (popupStyle){
			case light:
				labelTitleStyleString = "label_nohintsallowed_popup_title_light";
				labelMessageStyleString = "label_nohintsallowed_popup_message_light";
				buttonCancelStyleString = "button_popup_cancel_light";
				break;
			case dark:
				labelTitleStyleString = "label_nohintsallowed_popup_title_dark";
				labelMessageStyleString = "label_nohintsallowed_popup_message_dark";
				buttonCancelStyleString = "button_popup_cancel_dark";
				break;
		}

		Label titleLabel = new Label(textManager.getText("hintsnotallowedpopup.title"), skin, labelTitleStyleString);
		Label messageLabel = new Label(textManager.getText("hintsnotallowedpopup.message"), skin, labelMessageStyleString);
		TextButton backButton = new TextButton(textManager.getText("hintsnotallowedpopup.no"), skin, buttonCancelStyleString);
		backButton.setSize(225 * scale, 80 * scale);

		// Added before backButtonListener, so the popup callback runs first; the other popups
		// register in the opposite order.
		backButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float xPos, float yPos) {
				listener.backButtonPressed();
			}
		});
		backButton.addListener(backButtonListener);
		
		add(titleLabel);
		row();
		// 60-high spacers separate the title, the message and the button.
		add().height(60 * scale);
		row();
		add(messageLabel);
		row();
		add().height(60 * scale);
		row();
		add(backButton).size(backButton.getWidth(), backButton.getHeight());
	}
	
	/**
	 * Single callback, sent when the back button is clicked.
	 */
	public interface HintsNotAllowedPopupListener {
		public void backButtonPressed ();
	}

}
