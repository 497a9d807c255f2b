/*
 * Builds a modal, fixed dialog telling the player there are no hints left. It shows the hint icon
 * with a count of x0 and offers a back button and a get-more button. PopupStyle selects the
 * window, the label and button styles, and the icon tint. Each button calls its
 * NoMoreHintsPopupListener method first and then the caller-supplied ClickListener. The whole
 * layout is built once in the constructor.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class NoMoreHintsPopup extends Window{

	public NoMoreHintsPopup(Skin skin, PopupStyle style, TextManager textManager, ClickListener buttonClickListener, ClickListener backButtonListener, final NoMoreHintsPopupListener listener) {
		super("", skin, style==PopupStyle.light?"popup_light":"popup_dark");
		
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		setClip(false);

		// Every size and gap below is multiplied by scale, so at 1 the numbers are used as
		// written.
		float scale = 1f;
		
		String labelTitleStyleString = "";
		Color lenColor = null;
		String buttonOkStyleString = "";
		String buttonCancelStyleString = "";
		// The title label style, the icon tint and both button styles all come from the one
		// PopupStyle value.
		switch(style){
		case light:
			labelTitleStyleString = "label_nomorehints_popup_light";
			lenColor = GameParams.nomorehintspopup_lens_light;
			buttonOkStyleString = "button_popup_ok_light";
			buttonCancelStyleString = "button_popup_cancel_light";
			break;
		case dark:
			labelTitleStyleString = "label_nomorehints_popup_dark";
			lenColor = GameParams.nomorehintspopup_lens_dark;
			buttonOkStyleString = "button_popup_ok_dark";
			buttonCancelStyleString = "button_popup_cancel_dark";
			break;
		}
		
		Label titleLabel = new Label(textManager.getText("nomorehintspopup.title"), skin, labelTitleStyleString);
		Image lenImage = new Image(skin.getDrawable("hudIconHint"));
		lenImage.setColor(lenColor);
		lenImage.setSize(58*scale, 56*scale);
		// The count is fixed text and reuses the title style, so it matches the heading.
		Label hintAmountLabel = new Label("x0", skin, labelTitleStyleString);
		TextButton backButton = new TextButton(textManager.getText("nomorehintspopup.back"), skin, buttonCancelStyleString);
		TextButton getMoreButton = new TextButton(textManager.getText("nomorehintspopup.getmore"), skin, buttonOkStyleString);
		
		// Listeners run in the order they were added, so backButtonPressed runs before
		// backButtonListener. The get-more button likewise calls getMoreButtonPressed before
		// buttonClickListener.
		backButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.backButtonPressed();
			}
		});
		backButton.addListener(backButtonListener);
		
		getMoreButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.getMoreButtonPressed();
			}
		});
		getMoreButton.addListener(buttonClickListener);
		
		backButton.setSize(225*scale, 80*scale);
		getMoreButton.setSize(225*scale, 80*scale);

		Table middleTable = new Table();
		middleTable.add(lenImage).size(lenImage.getWidth(), lenImage.getHeight());
		middleTable.add(hintAmountLabel);
		
		Table buttonsTable = new Table();
		// The 9-pixel pads on the facing sides leave an 18-pixel gap between the two buttons.
		buttonsTable.add(backButton).size(backButton.getWidth(), backButton.getHeight()).padRight(9*scale);
		buttonsTable.add(getMoreButton).size(getMoreButton.getWidth(), getMoreButton.getHeight()).padLeft(9*scale);
		
		add(titleLabel);
		row();
		add().height(30*scale);
		row();
		add(middleTable);
		row();
		add().height(30*scale);
		row();
		add(buttonsTable);
		// The width is fixed at 600, while the height is whatever the five rows need, including
		// the two 30-pixel spacers.
		setSize(600, getPrefHeight());
	}

	public interface NoMoreHintsPopupListener{
		public void backButtonPressed();
		public void getMoreButtonPressed();
	}
}
