/*
 * Builds a modal prompt with a title row, two wrapped paragraphs and OK and Cancel buttons side by
 * side. Each button gets its own caller-supplied ClickListener, then one that forwards to the
 * matching CloudConnectPopupListener method. The PopupStyle picks light or dark styles for the
 * window, labels and buttons. The outer table has two columns: the buttons fill them, and every
 * earlier row spans both.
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
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class CloudConnectPopup extends Window {

	public interface CloudConnectPopupListener {
		public void okButtonPressed();
		public void cancelButtonPressed();
	}
	
	public CloudConnectPopup(Skin skin, PopupStyle style, TextManager textManager, ClickListener buttonListener, ClickListener backButtonListener,
								final CloudConnectPopupListener listener) {
		super("", skin, (style == PopupStyle.light)?"popup_light":"popup_dark");
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		// Children drawn past the window bounds are not clipped.
		setClip(false);
		
		String titleLabelStyleString = null;
		String messageLabelStyleString = null;
		String buttonOkStyleString = null;
		String buttonCancelStyleString = null;
		
		// Both labels and both buttons switch style together, so the two paragraphs always share
		// one message style.
		switch (style) {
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
		
		Label titleLabel = new Label(textManager.getText("cloudconnectpopup.title"), skin, titleLabelStyleString);
		Label text1Label = new Label(textManager.getText("cloudconnectpopup.text1"), skin, messageLabelStyleString);
		Label text2Label = new Label(textManager.getText("cloudconnectpopup.text2"), skin, messageLabelStyleString);
		// A fixed 550 width is needed before wrapping, because the cells below copy it as the
		// column width.
		text1Label.setWidth(550);
		text1Label.setWrap(true);
		text2Label.setWidth(550);
		text2Label.setWrap(true);
		TextButton okButton = new TextButton(textManager.getText("cloudconnectpopup.ok"), skin, buttonOkStyleString);
		TextButton cancelButton = new TextButton(textManager.getText("cloudconnectpopup.cancel"), skin, buttonCancelStyleString);
		// The OK button takes buttonListener and Cancel takes backButtonListener; each also gets a
		// listener added after that, which calls the popup's own callback.
		okButton.addListener(buttonListener);
		cancelButton.addListener(backButtonListener);
		okButton.setSize(225, 80);
		cancelButton.setSize(225, 80);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.okButtonPressed();
			}
		});
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.cancelButtonPressed();
			}
		});
		
		// The cloud icon is tinted with the title font colour so it matches the title in either
		// style.
		Image cloudImage = new Image(getSkin().getDrawable("settingsCloud"));
		cloudImage.setSize(71.25f, 50);
		cloudImage.setColor(titleLabel.getStyle().fontColor);
		Table titleTable = new Table();
		titleTable.add(cloudImage).size(cloudImage.getWidth(), cloudImage.getHeight()).center();
		titleTable.add(titleLabel).expand();
		// An empty cell the same size as the icon balances the row, so the expanding title sits
		// centred between equal margins.
		titleTable.add().size(cloudImage.getWidth(), cloudImage.getHeight());
		
		// colspan(2) lets the title span both button columns.
		add(titleTable).colspan(2).width(getPrefWidth());
		row();
		add(text1Label).width(text1Label.getWidth()).colspan(2).pad(10);
		row();
		add(text2Label).width(text2Label.getWidth()).colspan(2).pad(10);
		// The padding of 20 applies to this row's cells, the two buttons.
		row().pad(20);
		add(okButton).size(okButton.getWidth(), okButton.getHeight());
		add(cancelButton).size(cancelButton.getWidth(), cancelButton.getHeight());
		
		// The height is fixed from the content before the width is forced to 600.
		setHeight(getPrefHeight());
		setWidth(600);
		// The title table is then resized to the window's preferred width, now computed over all
		// rows.
		titleTable.setWidth(getPrefWidth());
	}
}
