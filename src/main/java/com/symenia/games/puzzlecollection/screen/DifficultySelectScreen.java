/*
 * Builds and runs the difficulty picker for one puzzle type. buildStage lays out a top panel, a
 * back button and a scrolling column of difficulty buttons; a type with a paired variant also gets
 * a second column and two toggle buttons. It then starts one of two entry animations. The int
 * phase gates input: the entry animations set 0 and switch to 2 after 0.75 s, the exit methods set
 * 1, and the difficulty and back handlers act only at 2. Difficulty buttons hand off to
 * ClassicDifficultyListener or PairedDifficultyListener, which call exitToLeft with a runnable
 * that opens LevelSelectScreen, while show starts loading the type's assets and render advances
 * that load each frame.
 */
package com.symenia.games.puzzlecollection.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.scene2d.ui.Button3d;

/**
 * Difficulty picker for one puzzle type. If the type maps in subGamesMap to a type that is also
 * in active_games, it shows two pages, classic and paired, switched by a pair of toggle buttons.
 * Clicks only act when phase is 2.
 */
public class DifficultySelectScreen extends Screen {

	/**
	 * Clear colour used by render, taken from GameParams.diffselect_bg in buildStage.
	 */
	Color backgroundColor;
	Table topPanel;
	Label titleLabel;
	Button3d backButton;

	Table buttonTable;
	ScrollPane buttonScrollPane;

	Table pairedTable;
	ScrollPane pairedScrollPane;

	/**
	 * True only when level maps in subGamesMap to a game that is also in active_games;
	 * pairedLevel, pairedTable, pairedScrollPane, the two toggles and buttonGroup stay null
	 * otherwise.
	 */
	boolean hasPairedLevel;
	GameParams.Games level, pairedLevel;
	/**
	 * Suffix taken from level's name in the constructor and passed to the tracker in show.
	 */
	String levelVariant;
	boolean animateIn;
	/**
	 * 0 while entering, 1 while exiting, 2 once input is allowed.
	 */
	int phase;
	/**
	 * Set in show when the level's assets are not loaded yet, cleared in render once loading
	 * reaches 1.
	 */
	boolean loadingAssets;
	/**
	 * Tells which page is shown or was chosen; every animation uses it to pick which table's cells
	 * to move, and the difficulty listeners overwrite it just before exiting.
	 */
	boolean classicSelected;

	ImageTextButton classicButton, pairedButton;
	ButtonGroup<ImageTextButton> buttonGroup;
	
	public DifficultySelectScreen (final PuzzleCollectionGame game, GameParams.Games level, boolean animateIn) {
		super(game);
		this.level = level;
		this.animateIn = animateIn;

		// For a name like A_B the variant is B, for A_B_C it is still B, and a name with no
		// underscore gives Classic.
		String[] partes = level.name().split("_");
		if (partes.length > 1)
			levelVariant = partes[1];
		else
			levelVariant = "Classic";

		// Read before buildStage, because buildStage sets the toggle states and picks the animated
		// page from this flag.
		classicSelected = game.saveDataManager.getClassicGame(this.level.name());

		buildStage();
	}

	private void buildStage () {
		// The stage is held by game rather than by this screen, so the previous screen's actors
		// are removed first.
		game.hudStage.clear();

		backgroundColor = GameParams.diffselect_bg;

		backButton = new Button3d(game.assetManager.guiSkin, "button_diffselect_back");
		backButton.setSize(99, 105);

		topPanel = new Table();
		// mirar si el level tiene hermano
		if (GameParams.subGamesMap.containsKey(level) && GameParams.active_games.contains(GameParams.subGamesMap.get(level), true)) {
			// Needs both a mapping and an active mapped game; a mapped but inactive game gets the
			// single-page layout.
			hasPairedLevel = true;
			pairedLevel = GameParams.subGamesMap.get(level);
			// 215 instead of 115 leaves a 100-unit strip for the toggle row, which is 85 high and
			// sits 11 above topPanel.getY().
			topPanel.setBounds(0, hudHeight - 215f - topSafeSpace, hudWidth, 215f + topSafeSpace);
			topPanel.setBackground(game.assetManager.guiSkin.getDrawable("hudBackgroundRepeatX"));
			topPanel.setColor(GameParams.diffselect_title_bg);

			titleLabel = new Label(game.textManager.getText("screen.diffselect.title"), game.assetManager.guiSkin, "label_diffselect_title");
			titleLabel.setBounds(topPanel.getX(), topPanel.getY() + 100 - topSafeSpace * 0.5f, topPanel.getWidth(), topPanel.getHeight() - 100);
			// centre alignment
			titleLabel.setAlignment(1);

			// Centres the button in the part of the panel above the toggle strip: with
			// topSafeSpace 0 the panel is 215 high, the part above is 115 high and centred at
			// panelY + 157.5, so the 105-high button sits at panelY + 105.
			backButton.setPosition(10, topPanel.getY() + 100 + (topPanel.getHeight() - 100) * 0.5f - backButton.getHeight() * 0.5f - topSafeSpace * 0.5f);

			classicButton = new ImageTextButton(game.textManager.getText("buttongroup.classic"), game.assetManager.guiSkin, "button_diffselect_" + level.name() + "_classic");
			pairedButton = new ImageTextButton(game.textManager.getText("buttongroup." + pairedLevel.name()), game.assetManager.guiSkin, "button_diffselect_" + pairedLevel.name());

			classicButton.setBounds(0, topPanel.getY() + 11, hudWidth * 0.5f, 85);
			pairedButton.setBounds(hudWidth * 0.5f, topPanel.getY() + 11, hudWidth * 0.5f, 85);
			classicButton.getLabelCell().padLeft(20);
			pairedButton.getLabelCell().padLeft(20);

			// A libGDX ButtonGroup keeps exactly one button checked by default, so the two toggles
			// act as radio buttons.
			buttonGroup = new ButtonGroup<>();
			buttonGroup.add(classicButton);
			buttonGroup.add(pairedButton);
			// Runs after the button's own click handling has updated its checked state, so
			// snapPage sees the new choice; both toggles make the same call because snapPage reads
			// which one is checked.
			classicButton.addListener(new ClickListener() {

				@Override
				public void clicked (InputEvent event, float x, float y) {
					snapPage(false);
				}

			});
			pairedButton.addListener(new ClickListener() {

				@Override
				public void clicked (InputEvent event, float x, float y) {
					snapPage(false);
				}

			});
			classicButton.addListener(game.buttonClickListener);
			pairedButton.addListener(game.buttonClickListener);
		} else {
			hasPairedLevel = false;
			// Single-page layout: a 115-high panel with no toggle strip, so the title and back
			// button use the whole panel.
			topPanel.setBounds(0, hudHeight - 115f - topSafeSpace, hudWidth, 115f + topSafeSpace);
			topPanel.setBackground(game.assetManager.guiSkin.getDrawable("hudBackgroundRepeatX"));
			topPanel.setColor(GameParams.diffselect_title_bg);

			titleLabel = new Label(game.textManager.getText("screen.diffselect.title"), game.assetManager.guiSkin, "label_diffselect_title");
			titleLabel.setBounds(topPanel.getX(), topPanel.getY() + 5 - topSafeSpace * 0.5f, topPanel.getWidth(), topPanel.getHeight());
			// centre alignment
			titleLabel.setAlignment(1);

			// Centred on the whole panel and lowered by half the top safe space, like the title.
			backButton.setPosition(10, topPanel.getY() + topPanel.getHeight() * 0.5f - backButton.getHeight() * 0.5f - topSafeSpace * 0.5f);
		}

		buttonTable = new Table();
		// Fills the height between the banner plus the bottom safe space and the bottom edge of
		// topPanel.
		buttonTable.setBounds(0, game.bannerHeight + bottomSafeSpace, hudWidth, topPanel.getY() - game.bannerHeight - bottomSafeSpace);

		Button3d diffButton;
		for (GameParams.Categories dif : GameParams.Categories.values()) {
			diffButton = new Button3d(game.assetManager.guiSkin, "button_diffselect_" + dif.name());
			diffButton.setSize(433, 157);

			int puzzlesAmount = 0;
			int puzzlesCompleted = 0;
			// One character per puzzle, with '1' meaning completed: "1101" gives 3 of 4, and an
			// empty string gives 0 of 0.
			char[] couleCompleted = game.saveDataManager.getCompletedLevels(level.name(), dif.name()).toCharArray();
			for (int i = 0; i < couleCompleted.length; i++) {
				puzzlesAmount++;
				if (couleCompleted[i] == '1') puzzlesCompleted++;
			}

			Label diffLabel = new Label(game.textManager.getText("difficulty." + dif.name()), game.assetManager.guiSkin, "label_diffselect_btn");
			// Rendered as text such as - 3/4-.
			Label puzzlesCompletedLabel = new Label("- " + puzzlesCompleted + "/" + puzzlesAmount + "-", game.assetManager.guiSkin, "label_diffselect_btn");

			Table spriteImage = new Table();
			spriteImage.setSize(80, 157);
			Actor medalImage;
			Drawable medalRegion;

			// The full medal is shown when every puzzle is completed, and that includes the 0 of 0
			// case.
			if (puzzlesCompleted >= puzzlesAmount) {
				medalRegion = game.assetManager.guiSkin.getDrawable("medalDifficulty");
				Drawable medalSymbolRegion = game.assetManager.guiSkin.getDrawable("medal_symbol_" + dif.name());
				medalRegion.getMinWidth();
				medalSymbolRegion.getMinWidth();
				medalRegion.getMinWidth();
				medalSymbolRegion.getMinHeight();
				medalImage = new Image(medalRegion) {

					@Override
					public void draw (Batch batch, float p) {
						super.draw(batch, p);
					}
				};
				medalImage.setSize(46, 82);
			} else {
				medalRegion = game.assetManager.guiSkin.getDrawable("medalSlot_" + dif.name());
				medalImage = new Image(medalRegion);
				medalImage.setSize(46, 79);
			}
			spriteImage.add(medalImage).size(medalImage.getWidth(), medalImage.getHeight());

			// Empty column as wide as the medal column, so the expanding label column sits between
			// two equal 80-wide sides.
			Table spriteE = new Table();
			spriteE.setSize(80, 157);

			Table labelColumn = new Table();
			labelColumn.add(diffLabel);
			labelColumn.row();
			labelColumn.add(puzzlesCompletedLabel);

			diffButton.add(spriteImage).size(spriteImage.getWidth(), spriteImage.getHeight());
			diffButton.add(labelColumn).expand();
			diffButton.add(spriteE).size(spriteE.getWidth(), spriteE.getHeight());
			diffButton.addListener(new ClassicDifficultyListener(this, dif));

			// The cell takes the button's fixed 433 by 157 size plus a 10 pad; the entry and exit
			// tweens animate this cell.
			buttonTable.add(diffButton).size(diffButton.getWidth(), diffButton.getHeight()).pad(10);
			buttonTable.row();
		}

		if (hasPairedLevel) {
			pairedTable = new Table();
			// Same bounds as buttonTable, so the two pages overlap and snapPage tells them apart
			// only by x position and visibility.
			pairedTable.setBounds(0, game.bannerHeight + bottomSafeSpace, hudWidth, topPanel.getY() - game.bannerHeight - bottomSafeSpace);

			pairedScrollPane = new ScrollPane(pairedTable);
			pairedScrollPane.setBounds(pairedTable.getX(), pairedTable.getY(), pairedTable.getWidth(), pairedTable.getHeight());

			// This local shadows the pairedButton toggle field inside this block; the later code
			// that adds and checks the toggle runs outside it and uses the field.
			Button3d pairedButton;
			// Same loop as the classic page, but over SubCategories, with progress read under
			// pairedLevel and a PairedDifficultyListener on each button.
			for (GameParams.SubCategories dif : GameParams.SubCategories.values()) {
				pairedButton = new Button3d(game.assetManager.guiSkin, "button_diffselect_" + dif.name());
				pairedButton.setSize(433, 157);

				int puzzlesAmount = 0;
				int puzzlesCompleted = 0;
				char[] couleCompleted = game.saveDataManager.getCompletedLevels(pairedLevel.name(), dif.name()).toCharArray();
				for (int i = 0; i < couleCompleted.length; i++) {
					puzzlesAmount++;
					if (couleCompleted[i] == '1') puzzlesCompleted++;
				}

				Label diffLabel = new Label(game.textManager.getText("difficulty." + dif.name()), game.assetManager.guiSkin, "label_diffselect_btn");
				Label puzzlesCompletedLabel = new Label("- " + puzzlesCompleted + "/" + puzzlesAmount + "-", game.assetManager.guiSkin, "label_diffselect_btn");

				Table spriteImage = new Table();
				spriteImage.setSize(80, 157);

				Actor medalImage;
				Drawable medalRegion;
				if (puzzlesCompleted >= puzzlesAmount) {
					medalRegion = game.assetManager.guiSkin.getDrawable("medalDifficulty");
					Drawable medalSymbolRegion = game.assetManager.guiSkin.getDrawable("medal_symbol_" + dif.name());
					medalRegion.getMinWidth();
					medalSymbolRegion.getMinWidth();
					medalRegion.getMinWidth();
					medalSymbolRegion.getMinHeight();
					medalImage = new Image(medalRegion) {
						@Override
						public void draw (Batch batch, float p) {
							super.draw(batch, p);
						}
					};
					medalImage.setSize(46, 82);
				} else {
					medalRegion = game.assetManager.guiSkin.getDrawable("medalSlot_" + dif.name());
					medalImage = new Image(medalRegion);
					medalImage.setSize(46, 79);
				}
				spriteImage.add(medalImage).size(medalImage.getWidth(), medalImage.getHeight());

				Table spriteE = new Table();
				spriteE.setSize(80, 157);

				Table labelColumn = new Table();
				labelColumn.add(diffLabel);
				labelColumn.row();
				labelColumn.add(puzzlesCompletedLabel);

				pairedButton.add(spriteImage).size(spriteImage.getWidth(), spriteImage.getHeight());
				pairedButton.add(labelColumn).expand();
				pairedButton.add(spriteE).size(spriteE.getWidth(), spriteE.getHeight());
				pairedButton.addListener(new PairedDifficultyListener(this, dif));

				pairedTable.add(pairedButton).size(pairedButton.getWidth(), pairedButton.getHeight()).pad(10);
				pairedTable.row();
			}
			// Added before topPanel and the other actors, so the stage draws it beneath them.
			game.hudStage.addActor(pairedScrollPane);
		}

		backButton.addListener(new ClickListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Acts only at phase 2; the title screen opens as the end action of the right
				// exit.
				if (phase == 2) exitToRight(new Runnable() {
					@Override
					public void run () {
						game.setScreen(new TitleScreen(game));
					}

				});
			}
		});
		backButton.addListener(game.backButtonClickListener);

		buttonScrollPane = new ScrollPane(buttonTable);
		buttonScrollPane.setBounds(buttonTable.getX(), buttonTable.getY(), buttonTable.getWidth(), buttonTable.getHeight());
		// The classic column scrolls only vertically.
		buttonScrollPane.setScrollingDisabled(true, false);

		game.hudStage.addActor(topPanel);
		game.hudStage.addActor(titleLabel);
		game.hudStage.addActor(backButton);
		game.hudStage.addActor(buttonScrollPane);
		if (hasPairedLevel) {
			game.hudStage.addActor(classicButton);
			game.hudStage.addActor(pairedButton);

			// Restores the saved page; snapPage(true) then places the panes and shows only the
			// matching one.
			if (classicSelected) {
				classicButton.setChecked(true);
				pairedButton.setChecked(false);
			} else {
				classicButton.setChecked(false);
				pairedButton.setChecked(true);
			}
			snapPage(true);
		}

		// ANIMATION IN
		if (animateIn)
			animateInFromTop();
		else {
			// Without animateIn, topPanel and backButton stay where they are and only the title,
			// the toggles and the cells move in.
			animateInFromLeft();
		}
	}

	/**
	 * Title drops from above after 0.375 s, the toggles slide in from the left at once, and the
	 * shown page's cells slide in from the left, staggered.
	 */
	private void animateInFromLeft () {
		// Touch stays disabled on every stage actor until the finish action re-enables it, so
		// nothing can be pressed mid-animation.
		phase = 0;
		for (Actor ha : game.hudStage.getActors())
			ha.setTouchable(Touchable.disabled);

		//static
		float titleNextY = titleLabel.getY();

		// actuales
		titleLabel.setY(hudHeight);

		if (hasPairedLevel) {
			titleLabel.setY(titleLabel.getY() + 100);

			float cButtonNextX = classicButton.getX();
			float pButtonNextX = pairedButton.getX();
			// Each toggle starts one full width left of its resting x and returns over 0.375 s
			// with no delay.
			classicButton.moveBy(-hudWidth, 0);
			pairedButton.moveBy(-hudWidth, 0);
			classicButton.addAction(Actions.moveTo(cButtonNextX, classicButton.getY(), 0.375f, Interpolation.exp10Out));
			pairedButton.addAction(Actions.moveTo(pButtonNextX, pairedButton.getY(), 0.375f, Interpolation.exp10Out));

		}

		titleLabel.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(titleLabel.getX(), titleNextY, 0.375f, Interpolation.exp10Out)));

		float delayOffset = 0;
		// Only the page currently shown is animated; the hidden page's cells keep their pads.
		if (classicSelected || !hasPairedLevel)
			for (Cell ast : buttonTable.getCells()) {
				float nextX = ast.getPadLeft();
				// The cell starts twice the width further left: with pad 10 and hudWidth 720 it
				// starts at -1430, and the tween targets 10 again.
				ast.padLeft(nextX - hudWidth * 2);
				Timeline.createSequence().delay(delayOffset).push(Tween.to(ast, 0, 0.375f).target(nextX).ease(TweenEquations.easeOutExpo)).start(game.tweenManager);
				// Each cell starts 0.375 / n s after the previous one, so with 4 cells the delays
				// are 0, 0.09375, 0.1875 and 0.28125; for any n the last tween ends before the
				// 0.75 s finish.
				delayOffset += 0.375f / buttonTable.getCells().size;
			}
		else
			for (Cell ast : pairedTable.getCells()) {
				float nextX = ast.getPadLeft();
				ast.padLeft(nextX - hudWidth * 2);
				Timeline.createSequence().delay(delayOffset).push(Tween.to(ast, 0, 0.375f).target(nextX).ease(TweenEquations.easeOutExpo)).start(game.tweenManager);
				delayOffset += 0.375f / pairedTable.getCells().size;
			}

		//FINISH
		game.hudStage.addAction(Actions.sequence(Actions.delay(0.375f * 2), Actions.run(new Runnable() {

			@Override
			public void run () {
				// At 0.75 s the entry is done, so input is opened on every actor on the stage.
				phase = 2;
				for (Actor ha : game.hudStage.getActors())
					ha.setTouchable(Touchable.enabled);
			}
		})));
	}

	/**
	 * The panel, title, back button and toggles drop from above after 0.375 s, while the shown
	 * page's cells slide in from the right, staggered as in animateInFromLeft.
	 */
	private void animateInFromTop () {
		phase = 0;
		for (Actor ha : game.hudStage.getActors())
			ha.setTouchable(Touchable.disabled);

		//static
		float topNextY = topPanel.getY();
		// Resting positions are read before the setY calls below move the actors off-screen.
		float titleNextY = titleLabel.getY();
		float backNextY = backButton.getY();

		// actuales
		topPanel.setY(hudHeight);
		titleLabel.setY(hudHeight);
		// Raised by the title's height; exitToRight moves it up by the same amount.
		backButton.setY(backButton.getY() + titleLabel.getHeight());

		if (hasPairedLevel) {
			titleLabel.setY(titleLabel.getY() + 100);
			backButton.setY(backButton.getY() + 100);
		}

		topPanel.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(topPanel.getX(), topNextY, 0.375f, Interpolation.exp10Out)));
		titleLabel.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(titleLabel.getX(), titleNextY, 0.375f, Interpolation.exp10Out)));
		backButton.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(backButton.getX(), backNextY, 0.375f, Interpolation.exp10Out)));

		if (hasPairedLevel) {
			float cButtonNextY = classicButton.getY();
			float pButtonNextY = pairedButton.getY();
			// topPanel is already at hudHeight here, so the toggles start at hudHeight + 11, the
			// same offset from the panel as at rest, and fall with it.
			classicButton.setY(topPanel.getY() + 11);
			pairedButton.setY(topPanel.getY() + 11);
			classicButton.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(classicButton.getX(), cButtonNextY, 0.375f, Interpolation.exp10Out)));
			pairedButton.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(pairedButton.getX(), pButtonNextY, 0.375f, Interpolation.exp10Out)));
		}

		float delayOffset = 0;
		if (classicSelected || !hasPairedLevel)
			for (Cell ast : buttonTable.getCells()) {
				float nextX = ast.getPadLeft();
				// Plus twice the width, so in this entry the cells come in from the right.
				ast.padLeft(nextX + hudWidth * 2);
				Timeline.createSequence().delay(delayOffset).push(Tween.to(ast, 0, 0.375f).target(nextX).ease(TweenEquations.easeOutExpo)).start(game.tweenManager);
				delayOffset += 0.375f / buttonTable.getCells().size;
			}
		else
			for (Cell ast : pairedTable.getCells()) {
				float nextX = ast.getPadLeft();
				ast.padLeft(nextX + hudWidth * 2);
				Timeline.createSequence().delay(delayOffset).push(Tween.to(ast, 0, 0.375f).target(nextX).ease(TweenEquations.easeOutExpo)).start(game.tweenManager);
				delayOffset += 0.375f / pairedTable.getCells().size;
			}

		//FINISH
		game.hudStage.addAction(Actions.sequence(Actions.delay(0.375f * 2), Actions.run(new Runnable() {

			@Override
			public void run () {
				phase = 2;
				for (Actor ha : game.hudStage.getActors())
					ha.setTouchable(Touchable.enabled);
			}
		})));
	}

	/**
	 * topPanel and backButton are not moved; the title rises after 0.375 s, the toggles leave to
	 * the left at once, and endAction runs at 0.5625 s (0.375 × 1.5).
	 */
	final void exitToLeft (Runnable endAction) {
		phase = 1;
		for (Actor ha : game.hudStage.getActors())
			ha.setTouchable(Touchable.disabled);

		titleLabel.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(titleLabel.getX(), hudHeight, 0.375f, Interpolation.exp10Out)));

		if (hasPairedLevel) {
			classicButton.addAction(Actions.moveBy(-hudWidth, 0, 0.375f, Interpolation.exp10Out));
			pairedButton.addAction(Actions.moveBy(-hudWidth, 0, 0.375f, Interpolation.exp10Out));
		}

		float delayOffset = 0;
		// The calling listener has just set classicSelected, so this picks the page whose button
		// was pressed.
		if (classicSelected || !hasPairedLevel)
			for (Cell ast : buttonTable.getCells()) {
				// Target is twice the width left of the current pad, the reverse of
				// animateInFromLeft.
				float nextX = ast.getPadLeft() - hudWidth * 2;
				Timeline.createSequence().delay(delayOffset).push(Tween.to(ast, 0, 0.375f).target(nextX).ease(TweenEquations.easeOutExpo)).start(game.tweenManager);
				delayOffset += 0.375f / buttonTable.getCells().size;
			}
		else
			for (Cell ast : pairedTable.getCells()) {
				float nextX = ast.getPadLeft() - hudWidth * 2;
				Timeline.createSequence().delay(delayOffset).push(Tween.to(ast, 0, 0.375f).target(nextX).ease(TweenEquations.easeOutExpo)).start(game.tweenManager);
				delayOffset += 0.375f / pairedTable.getCells().size;
			}

		// The end action runs as a stage action, so it fires during a later hudStage.act in
		// render.
		game.hudStage.addAction(Actions.sequence(Actions.delay(0.375f * 1.5f), Actions.run(endAction)));
	}

	/**
	 * Reverse of animateInFromTop: everything in the top area rises after 0.375 s and the shown
	 * page's cells slide out to the right; both back paths use it.
	 */
	private void exitToRight (Runnable endAction) {
		phase = 1;
		for (Actor ha : game.hudStage.getActors())
			ha.setTouchable(Touchable.disabled);

		//exit
		topPanel.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(topPanel.getX(), hudHeight, 0.375f, Interpolation.exp10Out)));
		titleLabel.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(titleLabel.getX(), hudHeight, 0.375f, Interpolation.exp10Out)));
		backButton.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(backButton.getX(), backButton.getY() + titleLabel.getHeight(), 0.375f, Interpolation.exp10Out)));

		if (hasPairedLevel) {
			// hudHeight + 11 is where animateInFromTop starts the toggles.
			classicButton.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(classicButton.getX(), hudHeight + 11, 0.375f, Interpolation.exp10Out)));
			pairedButton.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(pairedButton.getX(), hudHeight + 11, 0.375f, Interpolation.exp10Out)));
		}

		float delayOffset = 0;
		if (classicSelected || !hasPairedLevel)
			for (Cell ast : buttonTable.getCells()) {
				float nextX = ast.getPadLeft() + hudWidth * 2;
				Timeline.createSequence().delay(delayOffset).push(Tween.to(ast, 0, 0.375f).target(nextX).ease(TweenEquations.easeOutExpo)).start(game.tweenManager);
				delayOffset += 0.375f / buttonTable.getCells().size;
			}
		else
			for (Cell ast : pairedTable.getCells()) {
				float nextX = ast.getPadLeft() + hudWidth * 2;
				Timeline.createSequence().delay(delayOffset).push(Tween.to(ast, 0, 0.375f).target(nextX).ease(TweenEquations.easeOutExpo)).start(game.tweenManager);
				delayOffset += 0.375f / pairedTable.getCells().size;
			}

		//FINISH
		game.hudStage.addAction(Actions.sequence(Actions.delay(0.375f * 1.5f), Actions.run(endAction)));
	}

	/**
	 * With setup true, the panes are placed at once: the selected page at 0 and the other at
	 * ±hudWidth, and only the selected pane gets setVisible(true). It sets classicSelected either
	 * way.
	 */
	private void snapPage (boolean setup) {
		if (setup) {
			buttonScrollPane.setVisible(false);
			pairedScrollPane.setVisible(false);
			if (classicButton.isChecked()) {
				buttonScrollPane.setVisible(true);
				buttonScrollPane.setX(0);
				pairedScrollPane.setX(hudWidth);
				classicSelected = true;
			} else if (pairedButton.isChecked()) {
				pairedScrollPane.setVisible(true);
				buttonScrollPane.setX(-hudWidth);
				pairedScrollPane.setX(0);
				classicSelected = false;
			}
		} else if (buttonScrollPane.getActions().size == 0 && pairedScrollPane.getActions().size == 0) {
			// A switch starts only when neither pane is still sliding. If classic is checked and
			// the classic pane is left of -10, the paired page is showing: both panes are reset to
			// exact positions, made visible and slid right by hudWidth over 0.5 s.
			if (classicButton.isChecked() && buttonScrollPane.getX() < -10) {
				buttonScrollPane.setVisible(true);
				pairedScrollPane.setVisible(true);
				buttonScrollPane.setX(-hudWidth);
				pairedScrollPane.setX(0);
				buttonScrollPane.addAction(Actions.moveBy(hudWidth, 0, 0.5f, Interpolation.exp5In));
				pairedScrollPane.addAction(Actions.moveBy(hudWidth, 0, 0.5f, Interpolation.exp5In));
				classicSelected = true;
			} else if (pairedButton.isChecked() && pairedScrollPane.getX() > 10) {
				// If paired is checked and the paired pane is right of 10, the classic page is
				// showing and both panes slide left. When the checked toggle's page is already
				// shown, neither branch runs.
				buttonScrollPane.setVisible(true);
				pairedScrollPane.setVisible(true);
				buttonScrollPane.setX(0);
				pairedScrollPane.setX(hudWidth);
				buttonScrollPane.addAction(Actions.moveBy(-hudWidth, 0, 0.5f, Interpolation.exp5In));
				pairedScrollPane.addAction(Actions.moveBy(-hudWidth, 0, 0.5f, Interpolation.exp5In));
				classicSelected = false;
			}
		}
	}

	@Override
	public void backButtonPressed () {
		// Handles the platform back action with the same phase check and exit as the on-screen
		// back button, and plays the back sound here.
		if (phase == 2) {
			game.soundManager.playSound(game.assetManager.backButtonSound);
			exitToRight(new Runnable() {
				@Override
				public void run () {
					game.setScreen(new TitleScreen(game));
				}

			});
		}
	}

	@Override
	public void hide () {
		super.hide();
	}

	@Override
	public void render (float delta) {

		if (loadingAssets) {
			// keep loading until the assets are complete
			game.assetManager.updateProgress();
			// Loading continues each frame. When getLoadProgress() reaches 1, the flag is cleared so
			// finishLoadingGameAssets(level) runs only once.
			if (game.assetManager.getLoadProgress() == 1) {
				loadingAssets = false;
				game.assetManager.finishLoadingGameAssets(level);
			}
		}

		// relayout the tables while tweens are running
		if (game.tweenManager.getRunningTweensCount() > 0) {
			// Changing a Cell's values does not relayout its Table by itself, so while any tween
			// on the shared manager runs, the tables and panes are invalidated each frame.
			// pairedTable is null without a paired page.
			buttonTable.invalidate();
			buttonScrollPane.invalidate();
			if (pairedTable != null) {
				pairedTable.invalidate();
				pairedScrollPane.invalidate();
			}
		}

		// Only the RGB of backgroundColor is used; alpha is fixed at 1.
		Gdx.graphics.getGL20().glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1.0f);
		// colour and depth buffers
		Gdx.graphics.getGL20().glClear(16640);

		// act runs the scene2d actions, including the slides and the runnables that set phase 2 or
		// switch screens.
		game.hudStage.act(delta);

		game.hudStage.draw();
	}

	@Override
	public void show () {
		super.show();
		game.trackerManager.enterDifficultySelectScreen(level, levelVariant);

		// A missing loadedAssetsMap entry counts as false. loadGameAssets(level) is called only when
		// loadingAssetsMap is also missing or false.
		if (game.assetManager.loadedAssetsMap.get(level) == null || !game.assetManager.loadedAssetsMap.get(level).booleanValue()) {
			// render then advances the load each frame; if a load for this level is already in
			// progress, it is waited on rather than started again.
			loadingAssets = true;
			if (game.assetManager.loadingAssetsMap.get(level) == null || !game.assetManager.loadingAssetsMap.get(level).booleanValue()) game.assetManager.loadGameAssets(level);
		}

		game.bannerManager.setBannerVisible(true);
		game.bannerManager.hideHouseAd();
	}

}
