/*
 * Builds a modal, fixed dialog that tells the player a mission is unlocked, with a ribbon title, a
 * wrapped message and an OK and a cancel button side by side. PopupStyle selects the window style
 * and the label and button styles. Each button passes its click first to a caller-supplied
 * ClickListener and then to the matching MissionUnlockedPopupListener method. All layout and
 * sizing happen in the constructor, and nothing is rebuilt afterwards.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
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

public class MissionUnlockedPopup extends Window {
	
	public MissionUnlockedPopup(Skin skin, PopupStyle style, TextManager textManager, ClickListener buttonClickListener, ClickListener cancelButtonClickListener,
			final MissionUnlockedPopupListener listener) {
		// The window style comes from the same PopupStyle as the widgets below, and any value
		// other than light gives popup_dark.
		super("", skin, style==PopupStyle.light?"popup_light":"popup_dark");
		
		// Modal mode blocks input to actors behind the popup. Clipping is off so the title ribbon,
		// which ends up wider than the window, can draw past its edges.
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		setClip(false);
		
		String labelMessageStyleString = "";
		String buttonStyleString = "";
		String cancelButtonStyleString = "";
		// Each style maps to a message label style and an OK and cancel button style. A value
		// matching neither case leaves the names empty.
		switch(style){
		case light:
			labelMessageStyleString = "label_missionunlocked_popup_message_light";
			buttonStyleString = "button_popup_ok_light";
			cancelButtonStyleString = "button_popup_cancel_light";
			break;
		case dark:
			labelMessageStyleString = "label_missionunlocked_popup_message_dark";
			buttonStyleString = "button_popup_ok_dark";
			cancelButtonStyleString = "button_popup_cancel_light";
			break;
		}
		Label titleLabel = new Label(textManager.getText("missionunlockedpopup.title"), skin, "label_missioncomplete_popup_title");
		titleLabel.setHeight(80);
		titleLabel.setAlignment(Align.center);
		Table titleTable = new Table();
		titleTable.setBackground(getSkin().newDrawable(getSkin().getDrawable("ribbon"), GameParams.popup_mission_accomplished_title_bg));
		titleTable.add(titleLabel).height(titleLabel.getHeight()).padLeft(10);
		titleTable.setHeight(90);
		Label messageLabel = new Label(textManager.getText("missionunlockedpopup.message"), skin, labelMessageStyleString);
		messageLabel.setWrap(true);
		// The width is 550 minus the background's left and right padding, so with 25-pixel edges
		// the wrapped text gets 500 pixels.
		messageLabel.setWidth(550-getBackground().getLeftWidth()-getBackground().getRightWidth());
		messageLabel.setAlignment(Align.left);
		TextButton missionButton = new TextButton(textManager.getText("missionunlockedpopup.ok"), skin, buttonStyleString);
		missionButton.setSize(225, 80);
		TextButton laterButton = new TextButton(textManager.getText("missionunlockedpopup.cancel"), skin, cancelButtonStyleString);
		laterButton.setSize(225, 80);
		
		// Listeners run in the order they were added, so the shared buttonClickListener fires
		// before okButtonPressed. The cancel button follows the same order.
		missionButton.addListener(buttonClickListener);
		missionButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.okButtonPressed();
			}
		});
		
		laterButton.addListener(cancelButtonClickListener);
		laterButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.cancelButtonPressed();
			}
		});

		// The title spans both button columns. The width used here is only provisional and is
		// replaced at the end, once the window size is known.
		add(titleTable).size(titleTable.getWidth(), titleTable.getHeight()).padBottom(30).colspan(2);
		row();
		add(messageLabel).width(messageLabel.getWidth()).padBottom(30).colspan(2);
		row();
		add(missionButton).size(missionButton.getWidth(), missionButton.getHeight()).padLeft(90);
		add(laterButton).size(laterButton.getWidth(), laterButton.getHeight()).padRight(90);
		
		// The height comes from the rows just added. The ribbon is then made 90 wider than the
		// window, 690 for a 600 window, and its cell is resized to match.
		setSize(600, getPrefHeight());
		titleTable.setWidth(getWidth()+90);
		getCell(titleTable).width(titleTable.getWidth());
	}

	public interface MissionUnlockedPopupListener{
		public void okButtonPressed();
		public void cancelButtonPressed();
	}
}
