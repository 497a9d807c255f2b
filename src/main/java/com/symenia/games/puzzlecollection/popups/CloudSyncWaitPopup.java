/*
 * Builds a modal, light styled popup with a tinted cloud icon, a title and a wrapped message. It
 * has no button or listener, so closing it is up to the code that shows it.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class CloudSyncWaitPopup extends Window {

	public CloudSyncWaitPopup(Skin skin, TextManager textManager) {
		super("", skin, "popup_light");
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		
		Image cloudImage = new Image(getSkin().getDrawable("iconCloud"));
		cloudImage.setColor(GameParams.popup_cloud_title);
		cloudImage.setSize(100, 70);
		Label titleLabel = new Label(textManager.getText("cloudpopup.title"), getSkin(), "label_cloud_title");
		Label messageLabel = new Label(textManager.getText("cloudpopup.message1"), getSkin(), "label_cloud_message");
		messageLabel.setWrap(true);
		// The message cell copies this width, giving a 500 wrap width across both columns.
		messageLabel.setWidth(500);
		add(cloudImage).size(cloudImage.getWidth(), cloudImage.getHeight());
		add(titleLabel).pad(20);
		row();
		add(messageLabel).width(messageLabel.getWidth()).colspan(2);
		
		// The height is taken from the laid-out rows, and the width is fixed at 600.
		setSize(600, getPrefHeight());
	}
}
