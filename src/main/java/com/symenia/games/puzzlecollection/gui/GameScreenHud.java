/*
 * Builds a game screen's top bar as a table with one row of five cells: menu, undo, rank ribbon,
 * repeat and hint. Each skin style name ends in the game id, and the bar and ribbon are tinted
 * with that game's HudColors. Each control passes a first-pointer click to the
 * GameScreenHudListener given to the constructor. The HUD itself keeps only the level number it
 * shows. The owning screen calls levelUp to advance that number and the disable and enable methods
 * to lock or unlock the buttons.
 */
package com.symenia.games.puzzlecollection.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.scene2d.ui.ImageButton3d;

public class GameScreenHud extends Table{
	private static final String bg_drawable = "hudBackgroundRepeatX";
	private static final String ribbon_drawable = "hudRibbon";

	/**
	 * Text key, resolved through game.textManager, for the title shown above the level number.
	 */
	private static final String hudribbon_rank = "hudribbon.rank";

	public interface GameScreenHudListener{
		void menuButtonClicked();
		void repeatButtonClicked();
		void hintButtonClicked();
		void undoButtonClicked();
		void ribbonTableClicked();
	}
	
	/**
	 * Set once in the constructor and called by all five click handlers.
	 */
	GameScreenHudListener listener;

	ImageButton3d menuButton;
	ImageButton3d undoButton;
	ImageButton3d repeatButton;
	ImageButton3d hintButton;
	/**
	 * Multiplier applied to every size in the layout; the constructor fixes it at 1.
	 */
	float scale;
	Label rankLabel;
	/**
	 * Number shown on the ribbon; it starts at initialLevel and only levelUp changes it.
	 */
	int level;

	public GameScreenHud (final PuzzleCollectionGame game, final GameScreenHudListener hudListener, final String gameId, int initialLevel) {
		this.listener = hudListener;
		float hud_height = Screen.default_height;
		
		scale = 1f;
		// At scale 1 the bar is 720 by 160, and it is placed flush with the top edge at y =
		// Screen.default_height - 160.
		setSize(720*scale, 160*scale);
		setPosition(0, hud_height-getHeight());
		setBackground(game.assetManager.guiSkin.getDrawable(bg_drawable));
		setColor(GameParams.hud_colors_map.get(gameId).hud_bg_color);

		level = initialLevel;

		// Each style name is the action name plus the game id; all four buttons share the 100 by
		// 102 outer size, and only the icon cell size differs.
		menuButton = new ImageButton3d(game.assetManager.guiSkin, "button_menu_"+gameId);
		menuButton.setSize(100f * scale, 102f * scale);
		menuButton.getImageCell().size(52*scale, 40*scale);

		undoButton = new ImageButton3d(game.assetManager.guiSkin, "button_undo_"+gameId);
		undoButton.setSize(100f * scale, 102f * scale);
		undoButton.getImageCell().size(74*scale, 80*scale);

		repeatButton = new ImageButton3d(game.assetManager.guiSkin, "button_refresh_"+gameId);
		repeatButton.setSize(100f * scale, 102f * scale);
		repeatButton.getImageCell().size(72*scale, 72*scale);

		hintButton = new ImageButton3d(game.assetManager.guiSkin, "button_hint_"+gameId);
		hintButton.setSize(100f * scale, 102f * scale);
		hintButton.getImageCell().size(56*scale, 56*scale);
		
		// The ribbon stacks the localized title, the level number and an empty row 30 units high
		// below them, on a 146 by 204 background.
		Table ribbonTable = new Table();
		ribbonTable.setBackground(game.assetManager.guiSkin.getDrawable(ribbon_drawable));
		ribbonTable.setColor(GameParams.hud_colors_map.get(gameId).hud_ribbon_color);
		ribbonTable.setSize(146*scale, 204*scale);
		Label rankTitleLabel = new Label(game.textManager.getText(hudribbon_rank), game.assetManager.guiSkin, 
				"label_ribbon_title_"+gameId);
		rankLabel = new Label(""+level, game.assetManager.guiSkin, "label_ribbon_text_"+gameId);
		ribbonTable.add(rankTitleLabel);
		ribbonTable.row();
		ribbonTable.add(rankLabel);
		ribbonTable.row();
		ribbonTable.add().height(30*scale);
		// A scene2d Table by default passes touches only to its children; enabling it lets the
		// ribbon background itself receive the click listener added below.
		ribbonTable.setTouchable(Touchable.enabled);

		menuButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Only pointer 0, the first touch, triggers an action, so a second finger on the
				// same control is ignored.
				if(event.getPointer() == 0)
					listener.menuButtonClicked();
			}
		});
		// Menu and hint also get the game's shared click listener, while undo and repeat play
		// their own sounds before notifying the listener.
		menuButton.addListener(game.buttonClickListener);

		undoButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if(event.getPointer() == 0){
					game.soundManager.playSound(game.assetManager.undoSound);
					listener.undoButtonClicked();
				}
			}
		});

		ribbonTable.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if(event.getPointer() == 0)
					listener.ribbonTableClicked();
			}
		});

		repeatButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if(event.getPointer() == 0){	
					game.soundManager.playSound(game.assetManager.refreshSound);
					listener.repeatButtonClicked();
				}
			}
		});

		hintButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if(event.getPointer() == 0){
					listener.hintButtonClicked();
				}
			}
		});
		hintButton.addListener(game.buttonClickListener);

		// Expand with uniform gives the five cells equal shares of the row, and size pins each
		// cell to the actor size set above.
		add(menuButton).size(menuButton.getWidth(), menuButton.getHeight()).expand().uniform();
		add(undoButton).size(undoButton.getWidth(), undoButton.getHeight()).expand().uniform();
		add(ribbonTable).size(ribbonTable.getWidth(), ribbonTable.getHeight()).expand().uniform();
		add(repeatButton).size(repeatButton.getWidth(), repeatButton.getHeight()).expand().uniform();
		add(hintButton).size(hintButton.getWidth(), hintButton.getHeight()).expand().uniform();
	}

	/**
	 * Adds one to the ribbon number and converts it to text for the label.
	 */
	public void levelUp () {
		level++;
		rankLabel.setText(""+level);
	}

	/**
	 * Locks undo, repeat and hint, but leaves the menu button usable.
	 */
	public void disableButtons () {
		undoButton.setTouchable(Touchable.disabled);
		repeatButton.setTouchable(Touchable.disabled);
		hintButton.setTouchable(Touchable.disabled);
	}

	/**
	 * Does what disableButtons does and also locks the menu button; enableButtons does not unlock
	 * the menu, so it stays locked after this call.
	 */
	public void disableButtonsComplete () {
		undoButton.setTouchable(Touchable.disabled);
		repeatButton.setTouchable(Touchable.disabled);
		hintButton.setTouchable(Touchable.disabled);
		menuButton.setTouchable(Touchable.disabled);
	}

	/**
	 * Unlocks only the three buttons that disableButtons locks.
	 */
	public void enableButtons () {
		undoButton.setTouchable(Touchable.enabled);
		repeatButton.setTouchable(Touchable.enabled);
		hintButton.setTouchable(Touchable.enabled);
	}
}
