/*
 * Builds a modal popup, always light styled, with a tinted cloud icon and title, a wrapped message
 * and a single OK button. The button runs the caller's buttonClickListener first, then the
 * listener's okButtonPressed. It uses the same layout as the sync error popup but shows a
 * different message key.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class CloudSyncOkPopup extends Window {
	
	public interface CloudSyncOkPopupListener {
		public void okButtonPressed();
	}
	
	public CloudSyncOkPopup(Skin skin, TextManager textManager, ClickListener buttonClickListener, final CloudSyncOkPopupListener listener) {
		super("", skin, "popup_light");
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		
		Image cloudImage = new Image(getSkin().getDrawable("iconCloud"));
		// The icon is coloured from GameParams so that it matches the cloud title style.
		cloudImage.setColor(GameParams.popup_cloud_title);
		cloudImage.setSize(100, 70);
		Label titleLabel = new Label(textManager.getText("cloudpopup.title"), getSkin(), "label_cloud_title");
		Label message1Label = new Label(textManager.getText("cloudpopup.message2"), getSkin(), "label_cloud_message");
		message1Label.setWrap(true);
		// The cell copies this 500 width, so the message wraps at that width.
		message1Label.setWidth(500);
		TextButton button = new TextButton(textManager.getText("cloudpopup.button"), getSkin(), "button_popup_ok_light");
		button.setSize(215, 77);
		button.addListener(buttonClickListener);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.okButtonPressed();
			}
		});
		
		add(cloudImage).size(cloudImage.getWidth(), cloudImage.getHeight());
		add(titleLabel).pad(20);
		row();
		// The second and third rows span the icon and title columns above them.
		add(message1Label).width(message1Label.getWidth()).colspan(2).pad(20);
		row();
		add(button).size(button.getWidth(), button.getHeight()).colspan(2).pad(20);
		
		// The width is fixed at 600 and the height fits the laid-out content.
		setSize(600, getPrefHeight());
	}
}
