/*
 * Fills a 720-wide, screen-height panel with one mission's objectives: a title, a message, a list
 * of objective rows, a start or continue button, a close button and a bottom reserve for the
 * banner. The constructor only creates the widgets, drawables and listeners. init must be called
 * to clear the panel and lay it out for a given MissionGO, and it can be called again to rebuild
 * the panel for another mission. Button clicks go both to the shared buttonClickListener and to
 * MissionsPopupListener.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.scene2d.ui.ImageButton3d;
import com.symenia.scene2d.ui.TextButton3d;

public class MissionsPopup extends Table{

	private ClickListener buttonClickListener;
	Label titleLabel;
	Label messageLabel;
	Label ribbonLabel;
	ImageButton3d closeButton;
	float space;
	float space2;
	TextManager textManager;
	MissionsPopupListener listener;
	private TextButton3d startMissionButton;
	private float bannerHeight;
	private Drawable objectiveBgDrawable;
	private Drawable objectiveStatusBgDrawable;
	/**
	 * The font scale of the label_mission_objective style, read at construction. It is the
	 * baseline for shrinking objective labels that are too long.
	 */
	private float initFontScale;
	Table missionsTable;
	ScrollPane scrollPane;
	
	public MissionsPopup(Skin skin, TextManager textManager, ClickListener buttonClickListener, float bannerHeight, final MissionsPopupListener listener){
		setSkin(skin);
		setBackground(skin.getDrawable("expbar"));
		setColor(GameParams.popup_mission_bg);
		space = 50;
		space2 = 10;
		
		setTouchable(Touchable.enabled);
		this.textManager = textManager;
		this.listener = listener;
		this.buttonClickListener = buttonClickListener;
		this.bannerHeight = bannerHeight;
		
		setSize(720, Screen.default_height);
		initFontScale = getSkin().get("label_mission_objective", Label.LabelStyle.class).font.getScaleX();
		// The same mission_objective image is tinted twice: once for the objective row and once
		// for the status box inside it.
		objectiveBgDrawable = getSkin().newDrawable(
				getSkin().getDrawable("mission_objective"),
				GameParams.popup_mission_objective_bg);
		objectiveStatusBgDrawable = getSkin().newDrawable(
				getSkin().getDrawable("mission_objective"),
				GameParams.popup_mission_objective_status_bg);
		
		titleLabel = new Label(textManager.getText("missionpopup.title"), skin, "label_mission_title");
		messageLabel = new Label(textManager.getText("missionpopup.message"), skin, "label_mission_message");
		ribbonLabel = new Label("Mission 1", skin, "label_mission_ribbon");
		
		
		titleLabel.setWidth(getWidth());
		messageLabel.setWidth(getWidth());
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		// With wrap on, the preferred height follows the 720 width set just above, so the label
		// takes the height of the wrapped text.
		messageLabel.setHeight(messageLabel.getPrefHeight());
		ribbonLabel.setSize(635, 80);
		ribbonLabel.setAlignment(Align.center);
		
		closeButton = new ImageButton3d(skin, "button_close");
		closeButton.setSize(112, 117);
		// The popup callback is added before the shared listener, so closeButtonPressed runs
		// first. The start button adds them in the reverse order.
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.closeButtonPressed();
			}
		});
		closeButton.addListener(buttonClickListener);
		
		
		missionsTable = new Table();
		scrollPane = new ScrollPane(missionsTable);
		startMissionButton = new TextButton3d(textManager.getText("missionpopup.startmission"), getSkin(), "button_start_mission");
		startMissionButton.setHeight(92);
		startMissionButton.addListener(buttonClickListener);
		startMissionButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.startMissionPressed();
			}
		});
	}
	
	public void init(MissionGO missionData, int currMission){
		// Removes every cell of the panel, including the buttons, so each call rebuilds the layout
		// rather than appending rows a second time.
		clear();
		ribbonLabel.setText(textManager.getText("missionpopup.mission", currMission));
		titleLabel.setText(textManager.getText("missionpopup.mission", currMission));
		missionsTable.clear();
		
		boolean missionStarted = false;
		
		for(MissionLevelObjectiveGO objective : missionData.getLevelObjectives()){
			// Any objective with at least one completed level marks the mission as started, which
			// later switches the button text to continue.
			if(objective.getCompletedLevels()>0){
				missionStarted = true;
			}
			GameParams.Games gameType = objective.getGameType();
			GameParams.Categories category = objective.getCategory();
			boolean objectiveComplete = objective.isObjectiveComplete();
			int totalLevels = objective.getLevelsToComplete();
			int completedLevels = objective.getCompletedLevels();
			
			Table objectiveTable = new Table();
			objectiveTable.setBackground(objectiveBgDrawable);
			objectiveTable.setSize(650, 80);
			
			Table statusTable = new Table();
			statusTable.setBackground(objectiveStatusBgDrawable);
			statusTable.setSize(135, 80);
			
			float rightPad = objectiveBgDrawable.getRightWidth();
			// This is the space left for the label: the row width minus the status box and the
			// background's left edge. For example, 650 - 135 - 15 = 500 with a 15-pixel edge.
			float maxLabelWidth = objectiveTable.getWidth()-statusTable.getWidth()-objectiveBgDrawable.getLeftWidth();
			
			String gameString = textManager.getText("game."+gameType.name());
			String categoryString = textManager.getText("difficulty."+category.name());
			Label objectiveLabel = new Label(textManager.getText("missionpopup.levelobjective", gameString, categoryString), getSkin(), "label_mission_objective");
			objectiveLabel.setAlignment(Align.center);
			
			// A new Label is sized to its unscaled text. A 600-wide label with maxLabelWidth 500
			// and initFontScale 1 gets 500/600*1 - 0.01, about 0.823, and the subtraction keeps it
			// just under the limit.
			if(objectiveLabel.getWidth()>maxLabelWidth){
				objectiveLabel.setFontScale(maxLabelWidth/objectiveLabel.getWidth()*initFontScale-0.01f);
				objectiveTable.setTransform(true);
			}
			
			objectiveTable.add(objectiveLabel).expand();
			// The negative right pad cancels the background's right padding, so the status box
			// sits against the row's right edge.
			objectiveTable.add(statusTable)
						.size(statusTable.getWidth(), statusTable.getHeight())
						.padRight(-rightPad)
						.padBottom(1);
			
			// A finished objective shows a check tinted in the row colour. Any other objective
			// shows its progress as completed/total, for example 2/5.
			if(objectiveComplete){
				Image checkImage = new Image(getSkin().getDrawable("missionCheck"));
				checkImage.setColor(GameParams.popup_mission_objective_bg);
				checkImage.setSize(43, 44);
				statusTable.add(checkImage).size(checkImage.getWidth(), checkImage.getHeight());
			} else{
				Label statusLabel = new Label(completedLevels+"/"+totalLevels, getSkin(), "label_mission_objective_status");
				statusTable.add(statusLabel);
			}
			
			missionsTable.add(objectiveTable).size(objectiveTable.getWidth(), objectiveTable.getHeight()).pad(5);
			missionsTable.row();
		}
		
		if(missionStarted){
			startMissionButton.setText(textManager.getText("missionpopup.continuemission"));
		} else{
			startMissionButton.setText(textManager.getText("missionpopup.startmission"));
		}
		
		// The width is reset to the preferred width after the text changes, because the continue
		// and start texts can differ in length.
		startMissionButton.setWidth(startMissionButton.getPrefWidth());

		// The empty expanding cells between the content rows share the leftover vertical space and
		// spread the content down the panel. The last row reserves bannerHeight at the bottom.
		add().expand();
		row();
		add(titleLabel);
		row();
		add().expand();
		row();
		add(messageLabel).size(messageLabel.getWidth(), messageLabel.getHeight());
		row();
		add().expand();
		row();
		add(scrollPane);
		row();
		add().expand();
		row();
		add(startMissionButton).size(startMissionButton.getWidth(), startMissionButton.getHeight());
		row();
		add().expand();
		row();
		add(closeButton).size(closeButton.getWidth(), closeButton.getHeight());
		row();
		add().expand();
		row();
		add().height(bannerHeight);
	}
	
	public interface MissionsPopupListener{
		public void closeButtonPressed();
		public void startMissionPressed();
	}
}
