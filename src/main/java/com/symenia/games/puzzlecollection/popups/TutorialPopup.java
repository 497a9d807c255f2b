/*
 * Builds a modal, fixed-position tutorial window 600 wide, in a light or dark look. It holds a
 * title, one bulleted, wrapped message for each text key listed for the given game, and a single
 * back button. Message keys come from GameParams.tutorialStringMaps and are turned into text
 * through the TextManager. The window's height is computed from its content after all rows are
 * added. Pressing back runs the shared button listener first and then notifies the
 * TutorialPopupListener.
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
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Games;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class TutorialPopup extends Window {
	
	public TutorialPopup(Skin skin, PopupStyle idiom, final TextManager textManager, final Games gameType, ClickListener buttonListener, final TutorialPopupListener listener) {
		// The idiom chooses the window style here; the switch below chooses the matching label,
		// bullet and button styles.
		super("", skin, idiom == PopupStyle.light ? "popup_light" : "popup_dark");
		
		this.setWidth(600);
		this.setModal(true);
		this.setMovable(false);
		// The window is neither kept inside the stage nor clipped, so its position is up to the
		// caller and content may draw past its edges.
		this.setKeepWithinStage(false);
		this.setClip(false);
		
		String titleStyleString = null;
		String messageStyleString = null;
		Color vignetteColor = null;
		String buttonStyleString = null;
		
		switch(idiom){
			case light:
				titleStyleString = "label_tutorial_title_light";
				messageStyleString = "label_tutorial_message_light";
				vignetteColor = GameParams.tutorialpopup_message_light;
				buttonStyleString = "button_popup_cancel_light";
				break;
			case dark:
				titleStyleString = "label_tutorial_title_dark";
				messageStyleString = "label_tutorial_message_dark";
				vignetteColor = GameParams.tutorialpopup_message_dark;
				buttonStyleString = "button_popup_cancel_dark";
				break;
		}
		
		Label titleLabel = new Label(textManager.getText("tutorialpopup.title"), skin, titleStyleString);
		Table titleTable = new Table();
		titleTable.setSize(600, 80);
		titleTable.add(titleLabel);
		
		TextButton backButton = new TextButton(textManager.getText("quitpopup.no"), skin, buttonStyleString);
		backButton.setSize(225f, 80f);
		Table buttonTable = new Table();
		buttonTable.add(backButton).size(backButton.getWidth(), backButton.getHeight());
		buttonTable.setSize(600f, 120f);
		
		backButton.addListener(buttonListener);
		backButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.backButtonPressed();
			}
		});
		
		Table mainTable = new Table();
		mainTable.setWidth(600);
		
		// A game with no entry gets no message rows, leaving only the title and the button.
		String[] texts = GameParams.tutorialStringMaps.get(gameType);
		if(texts != null){
			for (int i = 0; i < texts.length; i++) {
				String message = textManager.getText(texts[i]);
				Image vignetteImage = new Image(skin.getDrawable("vignette"));
				vignetteImage.setSize(16, 16);
				vignetteImage.setColor(vignetteColor);
				Label messageLabel = new Label(message, skin, messageStyleString);
				// The label wraps at a fixed 500 width, and its cell is given the same width, so
				// long text breaks into several lines.
				messageLabel.setWidth(500f);
				messageLabel.setWrap(true);
				messageLabel.setAlignment(Align.left);
				
				Table messageTable = new Table();
				messageTable.setWidth(600);
				messageTable.add(vignetteImage).size(vignetteImage.getWidth(), vignetteImage.getHeight()).pad(10f);
				messageTable.add(messageLabel).width(messageLabel.getWidth());
				
				mainTable.add(messageTable).pad(10f);
				mainTable.row();
			}
		}
		
		// The height is fixed to the rows' preferred height so the window cell below can size to
		// it. Each row adds its content height plus 20 of padding.
		mainTable.setHeight(mainTable.getPrefHeight());
		
		this.add(titleTable).size(titleTable.getWidth(), titleTable.getHeight());
		this.row();
		this.add(mainTable).size(mainTable.getWidth(), mainTable.getHeight());
		this.row();
		this.add(buttonTable).size(buttonTable.getWidth(), buttonTable.getHeight());
		
		// Applied after all three rows are in, so the popup grows with the number of messages.
		this.setHeight(this.getPrefHeight());
	}
	
	public interface TutorialPopupListener {
		public void backButtonPressed();
	}
}
