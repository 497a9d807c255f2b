package com.symenia.games.puzzlecollection.screen;

import app.game.HueGame;
import app.ui3d.ToggleButton3d;
import colors.PuzzleRegistry;
import com.badlogic.gdx.graphics.Color;
import d3.Interpolation;
import g2.Gdx;
import g3.Actor;
import g3.InputEvent;
import g3.Touchable;
import h3.Actions;
import i3.ButtonGroup;
import i3.Cell;
import i3.Image;
import i3.Label;
import i3.ScrollPane;
import i3.Table;
import i3.TextButton;
import j3.ClickListener;
import p2.Batch;
import s1.Timeline;
import s1.Tween;

/**
 * Difficulty picker for one puzzle type. If the type maps in hexaVariants to a type that is also
 * in puzzleTypes, it shows two pages, classic and paired, switched by a pair of toggle buttons.
 * Clicks only act when phase is 2.
 */
public class DifficultySelectScreen extends BaseScreen {

	Color backgroundColor;
	Table topPanel;
	Label titleLabel;
	ToggleButton3d backButton;

	Table buttonTable;
	ScrollPane buttonScrollPane;

	Table pairedTable;
	ScrollPane pairedScrollPane;

	boolean hasPairedLevel;
	PuzzleRegistry.PuzzleType level, pairedLevel;
	String levelVariant;
	boolean animateIn;
	/**
	 * 0 while animating in, 1 while exiting, 2 once the intro has finished and input is enabled
	 * again.
	 */
	int phase;
	boolean loadingAssets;
	boolean classicSelected;

	TextButton classicButton, pairedButton;
	ButtonGroup<TextButton> buttonGroup;
	
	public DifficultySelectScreen (final HueGame game, PuzzleRegistry.PuzzleType level, boolean animateIn) {
		super(game);
		this.level = level;
		this.animateIn = animateIn;

		// The variant is the text after the first underscore only, so "A_B_C" gives "B". A name
		// with no underscore gives "Classic".
		String[] partes = level.name().split("_");
		if (partes.length > 1)
			levelVariant = partes[1];
		else
			levelVariant = "Classic";

		// The saved choice, keyed by level name, decides which page is shown first.
		classicSelected = game.appSettings.l(this.level.name());

		buildStage();
	}

	private void buildStage () {
		game.viewport.S();

		backgroundColor = PuzzleRegistry.P2;

		backButton = new ToggleButton3d(game.audio.h, "button_diffselect_back");
		backButton.p0(99, 105);

		topPanel = new Table();
		// mirar si el level tiene hermano
		if (PuzzleRegistry.hexaVariants.containsKey(level) && PuzzleRegistry.puzzleTypes.contains(PuzzleRegistry.hexaVariants.get(level), true)) {
			hasPairedLevel = true;
			pairedLevel = PuzzleRegistry.hexaVariants.get(level);
			// 215 instead of 115 leaves a 100-unit strip for the toggle row, which is 85 high and
			// sits 11 above topPanel.M().
			topPanel.f0(0, hudHeight - 215f - topSafeSpace, hudWidth, 215f + topSafeSpace);
			topPanel.v1(game.audio.h.z("hudBackgroundRepeatX"));
			topPanel.g0(PuzzleRegistry.Q2);

			titleLabel = new Label(game.localizer.b("screen.diffselect.title"), game.audio.h, "label_diffselect_title");
			titleLabel.f0(topPanel.K(), topPanel.M() + 100 - topSafeSpace * 0.5f, topPanel.J(), topPanel.y() - 100);
			// centre alignment
			titleLabel.G0(1);

			// Centres the back button in the panel part above the 100-unit strip, shifted by half
			// the top safe space like the title.
			backButton.l0(10, topPanel.M() + 100 + (topPanel.y() - 100) * 0.5f - backButton.y() * 0.5f - topSafeSpace * 0.5f);

			classicButton = new TextButton(game.localizer.b("buttongroup.classic"), game.audio.h, "button_diffselect_" + level.name() + "_classic");
			pairedButton = new TextButton(game.localizer.b("buttongroup." + pairedLevel.name()), game.audio.h, "button_diffselect_" + pairedLevel.name());

			classicButton.f0(0, topPanel.M() + 11, hudWidth * 0.5f, 85);
			pairedButton.f0(hudWidth * 0.5f, topPanel.M() + 11, hudWidth * 0.5f, 85);
			classicButton.H1().u(20);
			pairedButton.H1().u(20);

			// Grouping lets only one of the two toggles be checked at a time.
			buttonGroup = new ButtonGroup<>();
			buttonGroup.a(classicButton);
			buttonGroup.a(pairedButton);
			// Both toggles share one handler. snapPage reads which toggle is checked now to pick
			// the slide direction.
			classicButton.l(new ClickListener() {

				@Override
				public void clicked (InputEvent event, float x, float y) {
					snapPage(false);
				}

			});
			pairedButton.l(new ClickListener() {

				@Override
				public void clicked (InputEvent event, float x, float y) {
					snapPage(false);
				}

			});
			classicButton.l(game.fadeIn);
			pairedButton.l(game.fadeIn);
		} else {
			hasPairedLevel = false;
			topPanel.f0(0, hudHeight - 115f - topSafeSpace, hudWidth, 115f + topSafeSpace);
			topPanel.v1(game.audio.h.z("hudBackgroundRepeatX"));
			topPanel.g0(PuzzleRegistry.Q2);

			titleLabel = new Label(game.localizer.b("screen.diffselect.title"), game.audio.h, "label_diffselect_title");
			titleLabel.f0(topPanel.K(), topPanel.M() + 5 - topSafeSpace * 0.5f, topPanel.J(), topPanel.y());
			// centre alignment
			titleLabel.G0(1);

			backButton.l0(10, topPanel.M() + topPanel.y() * 0.5f - backButton.y() * 0.5f - topSafeSpace * 0.5f);
		}

		buttonTable = new Table();
		buttonTable.f0(0, game.rotation + bottomSafeSpace, hudWidth, topPanel.M() - game.rotation - bottomSafeSpace);

		ToggleButton3d diffButton;
		for (PuzzleRegistry.Difficulty dif : PuzzleRegistry.Difficulty.values()) {
			diffButton = new ToggleButton3d(game.audio.h, "button_diffselect_" + dif.name());
			diffButton.p0(433, 157);

			int puzzlesAmount = 0;
			int puzzlesCompleted = 0;
			// One char per puzzle, with '1' for completed. "1101" shows "- 3/4-". An empty string
			// gives 0/0, which also counts as complete below.
			char[] couleCompleted = game.appSettings.m(level.name(), dif.name()).toCharArray();
			for (int i = 0; i < couleCompleted.length; i++) {
				puzzlesAmount++;
				if (couleCompleted[i] == '1') puzzlesCompleted++;
			}

			Label diffLabel = new Label(game.localizer.b("difficulty." + dif.name()), game.audio.h, "label_diffselect_btn");
			Label puzzlesCompletedLabel = new Label("- " + puzzlesCompleted + "/" + puzzlesAmount + "-", game.audio.h, "label_diffselect_btn");

			Table spriteImage = new Table();
			spriteImage.p0(80, 157);
			Actor medalImage;
			j3.g_2 medalRegion;

			// Uses >= so a difficulty with no puzzles gets the full medal.
			if (puzzlesCompleted >= puzzlesAmount) {
				medalRegion = game.audio.h.z("medalDifficulty");
				j3.g_2 medalSymbolRegion = game.audio.h.z("medal_symbol_" + dif.name());
				medalRegion.a();
				medalSymbolRegion.a();
				medalRegion.a();
				medalSymbolRegion.b();
				medalImage = new Image(medalRegion) {

					@Override
					public void r (Batch batch, float p) {
						super.r(batch, p);
					}
				};
				medalImage.p0(46, 82);
			} else {
				medalRegion = game.audio.h.z("medalSlot_" + dif.name());
				medalImage = new Image(medalRegion);
				medalImage.p0(46, 79);
			}
			spriteImage.X0(medalImage).C(medalImage.J(), medalImage.y());

			// Empty table matching spriteImage. It goes after the labels so the label column has
			// equal sides.
			Table spriteE = new Table();
			spriteE.p0(80, 157);

			Table labelColumn = new Table();
			labelColumn.X0(diffLabel);
			labelColumn.u1();
			labelColumn.X0(puzzlesCompletedLabel);

			diffButton.X0(spriteImage).C(spriteImage.J(), spriteImage.y());
			diffButton.X0(labelColumn).f();
			diffButton.X0(spriteE).C(spriteE.J(), spriteE.y());
			// The listener keeps this screen and the difficulty so it can start the classic level
			// select later.
			diffButton.l(new ClassicDifficultyListener(this, dif));

			buttonTable.X0(diffButton).C(diffButton.J(), diffButton.y()).r(10);
			buttonTable.u1();
		}

		if (hasPairedLevel) {
			pairedTable = new Table();
			pairedTable.f0(0, game.rotation, hudWidth, topPanel.M() - game.rotation);

			pairedScrollPane = new ScrollPane(pairedTable);
			pairedScrollPane.f0(pairedTable.K(), pairedTable.M(), pairedTable.J(), pairedTable.y());

			// This local shadows the pairedButton field. Inside the loop the name means the
			// difficulty button, and the toggle field is used again after the loop.
			ToggleButton3d pairedButton;
			for (PuzzleRegistry.HighDifficulty dif : PuzzleRegistry.HighDifficulty.values()) {
				pairedButton = new ToggleButton3d(game.audio.h, "button_diffselect_" + dif.name());
				pairedButton.p0(433, 157);

				int puzzlesAmount = 0;
				int puzzlesCompleted = 0;
				char[] couleCompleted = game.appSettings.m(pairedLevel.name(), dif.name()).toCharArray();
				for (int i = 0; i < couleCompleted.length; i++) {
					puzzlesAmount++;
					if (couleCompleted[i] == '1') puzzlesCompleted++;
				}

				Label diffLabel = new Label(game.localizer.b("difficulty." + dif.name()), game.audio.h, "label_diffselect_btn");
				Label puzzlesCompletedLabel = new Label("- " + puzzlesCompleted + "/" + puzzlesAmount + "-", game.audio.h, "label_diffselect_btn");

				Table spriteImage = new Table();
				spriteImage.p0(80, 157);

				Actor medalImage;
				j3.g_2 medalRegion;
				if (puzzlesCompleted >= puzzlesAmount) {
					medalRegion = game.audio.h.z("medalDifficulty");
					j3.g_2 medalSymbolRegion = game.audio.h.z("medal_symbol_" + dif.name());
					medalRegion.a();
					medalSymbolRegion.a();
					medalRegion.a();
					medalSymbolRegion.b();
					medalImage = new Image(medalRegion) {
						@Override
						public void r (Batch batch, float p) {
							super.r(batch, p);
						}
					};
					medalImage.p0(46, 82);
				} else {
					medalRegion = game.audio.h.z("medalSlot_" + dif.name());
					medalImage = new Image(medalRegion);
					medalImage.p0(46, 79);
				}
				spriteImage.X0(medalImage).C(medalImage.J(), medalImage.y());

				Table spriteE = new Table();
				spriteE.p0(80, 157);

				Table labelColumn = new Table();
				labelColumn.X0(diffLabel);
				labelColumn.u1();
				labelColumn.X0(puzzlesCompletedLabel);

				pairedButton.X0(spriteImage).C(spriteImage.J(), spriteImage.y());
				pairedButton.X0(labelColumn).f();
				pairedButton.X0(spriteE).C(spriteE.J(), spriteE.y());
				pairedButton.l(new PairedDifficultyListener(this, dif));

				pairedTable.X0(pairedButton).C(pairedButton.J(), pairedButton.y()).r(10);
				pairedTable.u1();
			}
			game.viewport.L(pairedScrollPane);
		}

		backButton.l(new ClickListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Presses during an animation, when phase is 0 or 1, are ignored.
				if (phase == 2) exitToRight(new Runnable() {
					@Override
					public void run () {
						game.b(new TitleScreen(game));
					}

				});
			}
		});
		backButton.l(game.fadeOut);

		buttonScrollPane = new ScrollPane(buttonTable);
		buttonScrollPane.f0(buttonTable.K(), buttonTable.M(), buttonTable.J(), buttonTable.y());
		buttonScrollPane.w1(true, false);

		game.viewport.L(topPanel);
		game.viewport.L(titleLabel);
		game.viewport.L(backButton);
		game.viewport.L(buttonScrollPane);
		if (hasPairedLevel) {
			game.viewport.L(classicButton);
			game.viewport.L(pairedButton);

			// The toggles are set from the saved choice before snapPage(true) places the pages
			// without animating.
			if (classicSelected) {
				classicButton.D1(true);
				pairedButton.D1(false);
			} else {
				classicButton.D1(false);
				pairedButton.D1(true);
			}
			snapPage(true);
		}

		// ANIMATION IN
		if (animateIn)
			animateInFromTop();
		else {
			animateInFromLeft();
		}
	}

	/**
	 * Slides the title and toggles in from the left, and the visible page's cells in from the
	 * left. Input stays off until the moves end.
	 */
	private void animateInFromLeft () {
		phase = 0;
		for (Actor ha : game.viewport.Y())
			ha.r0(Touchable.disabled);

		//static
		float titleNextY = titleLabel.M();

		// actuales
		titleLabel.v0(hudHeight);

		if (hasPairedLevel) {
			// With a toggle row, the title starts 100 higher so it clears the row.
			titleLabel.v0(titleLabel.M() + 100);

			float cButtonNextX = classicButton.K();
			float pButtonNextX = pairedButton.K();
			classicButton.Y(-hudWidth, 0);
			pairedButton.Y(-hudWidth, 0);
			classicButton.j(Actions.k(cButtonNextX, classicButton.M(), 0.375f, Interpolation.A));
			pairedButton.j(Actions.k(pButtonNextX, pairedButton.M(), 0.375f, Interpolation.A));

		}

		titleLabel.j(Actions.r(Actions.d(0.375f), Actions.k(titleLabel.K(), titleNextY, 0.375f, Interpolation.A)));

		float delayOffset = 0;
		// Only the page on show is animated; the other page stays where snapPage put it.
		if (classicSelected || !hasPairedLevel)
			for (Cell ast : buttonTable.l1()) {
				float nextX = ast.k();
				// Each cell starts 2 hudWidth to the left and tweens back to its layout value. The
				// delays spread the starts over 0.375 s: with 4 cells they are 0, 0.09375, 0.1875
				// and 0.28125.
				ast.u(nextX - hudWidth * 2);
				Timeline.D().c(delayOffset).G(Tween.M(ast, 0, 0.375f).I(nextX).B(s1.h_2.u)).u(game.scheduler);
				delayOffset += 0.375f / buttonTable.l1().size;
			}
		else
			for (Cell ast : pairedTable.l1()) {
				float nextX = ast.k();
				ast.u(nextX - hudWidth * 2);
				Timeline.D().c(delayOffset).G(Tween.M(ast, 0, 0.375f).I(nextX).B(s1.h_2.u)).u(game.scheduler);
				delayOffset += 0.375f / buttonTable.l1().size;
			}

		//FINISH
		game.viewport.K(Actions.r(Actions.d(0.375f * 2), Actions.n(new Runnable() {

			@Override
			public void run () {
				phase = 2;
				for (Actor ha : game.viewport.Y())
					ha.r0(Touchable.enabled);
			}
		})));
	}

	/**
	 * Entry from the title screen. The panel, title and back button drop in from above, and the
	 * cells come in from the right.
	 */
	private void animateInFromTop () {
		phase = 0;
		for (Actor ha : game.viewport.Y())
			ha.r0(Touchable.disabled);

		//static
		float topNextY = topPanel.M();
		float titleNextY = titleLabel.M();
		float backNextY = backButton.M();

		// actuales
		topPanel.v0(hudHeight);
		titleLabel.v0(hudHeight);
		// The back button starts one title height higher, matching how exitToRight moves it out.
		backButton.v0(backButton.M() + titleLabel.y());

		if (hasPairedLevel) {
			titleLabel.v0(titleLabel.M() + 100);
			backButton.v0(backButton.M() + 100);
		}

		topPanel.j(Actions.r(Actions.d(0.375f), Actions.k(topPanel.K(), topNextY, 0.375f, Interpolation.A)));
		titleLabel.j(Actions.r(Actions.d(0.375f), Actions.k(titleLabel.K(), titleNextY, 0.375f, Interpolation.A)));
		backButton.j(Actions.r(Actions.d(0.375f), Actions.k(backButton.K(), backNextY, 0.375f, Interpolation.A)));

		if (hasPairedLevel) {
			float cButtonNextY = classicButton.M();
			float pButtonNextY = pairedButton.M();
			classicButton.v0(topPanel.M() + 11);
			pairedButton.v0(topPanel.M() + 11);
			classicButton.j(Actions.r(Actions.d(0.375f), Actions.k(classicButton.K(), cButtonNextY, 0.375f, Interpolation.A)));
			pairedButton.j(Actions.r(Actions.d(0.375f), Actions.k(pairedButton.K(), pButtonNextY, 0.375f, Interpolation.A)));
		}

		float delayOffset = 0;
		if (classicSelected || !hasPairedLevel)
			for (Cell ast : buttonTable.l1()) {
				float nextX = ast.k();
				ast.u(nextX + hudWidth * 2);
				Timeline.D().c(delayOffset).G(Tween.M(ast, 0, 0.375f).I(nextX).B(s1.h_2.u)).u(game.scheduler);
				delayOffset += 0.375f / buttonTable.l1().size;
			}
		else
			for (Cell ast : pairedTable.l1()) {
				float nextX = ast.k();
				ast.u(nextX + hudWidth * 2);
				Timeline.D().c(delayOffset).G(Tween.M(ast, 0, 0.375f).I(nextX).B(s1.h_2.u)).u(game.scheduler);
				delayOffset += 0.375f / pairedTable.l1().size;
			}

		//FINISH
		game.viewport.K(Actions.r(Actions.d(0.375f * 2), Actions.n(new Runnable() {

			@Override
			public void run () {
				phase = 2;
				for (Actor ha : game.viewport.Y())
					ha.r0(Touchable.enabled);
			}
		})));
	}

	/**
	 * Not private because the difficulty listeners call it. Phase 1 and disabled input stop a
	 * second click from starting another exit. endAction runs after 0.5625 s.
	 */
	final void exitToLeft (Runnable endAction) {
		phase = 1;
		for (Actor ha : game.viewport.Y())
			ha.r0(Touchable.disabled);

		titleLabel.j(Actions.r(Actions.d(0.375f), Actions.k(titleLabel.K(), hudHeight, 0.375f, Interpolation.A)));

		if (hasPairedLevel) {
			classicButton.j(Actions.i(-hudWidth, 0, 0.375f, Interpolation.A));
			pairedButton.j(Actions.i(-hudWidth, 0, 0.375f, Interpolation.A));
		}

		float delayOffset = 0;
		if (classicSelected || !hasPairedLevel)
			for (Cell ast : buttonTable.l1()) {
				float nextX = ast.k() - hudWidth * 2;
				Timeline.D().c(delayOffset).G(Tween.M(ast, 0, 0.375f).I(nextX).B(s1.h_2.u)).u(game.scheduler);
				delayOffset += 0.375f / buttonTable.l1().size;
			}
		else
			for (Cell ast : pairedTable.l1()) {
				float nextX = ast.k() - hudWidth * 2;
				Timeline.D().c(delayOffset).G(Tween.M(ast, 0, 0.375f).I(nextX).B(s1.h_2.u)).u(game.scheduler);
				delayOffset += 0.375f / pairedTable.l1().size;
			}

		game.viewport.K(Actions.r(Actions.d(0.375f * 1.5f), Actions.n(endAction)));
	}

	/**
	 * Mirror of the left exit. The top elements rise off the top while the cells leave to the
	 * right. It is used by both back paths.
	 */
	private void exitToRight (Runnable endAction) {
		phase = 1;
		for (Actor ha : game.viewport.Y())
			ha.r0(Touchable.disabled);

		//exit
		topPanel.j(Actions.r(Actions.d(0.375f), Actions.k(topPanel.K(), hudHeight, 0.375f, Interpolation.A)));
		titleLabel.j(Actions.r(Actions.d(0.375f), Actions.k(titleLabel.K(), hudHeight, 0.375f, Interpolation.A)));
		backButton.j(Actions.r(Actions.d(0.375f), Actions.k(backButton.K(), backButton.M() + titleLabel.y(), 0.375f, Interpolation.A)));

		if (hasPairedLevel) {
			classicButton.j(Actions.r(Actions.d(0.375f), Actions.k(classicButton.K(), hudHeight + 11, 0.375f, Interpolation.A)));
			pairedButton.j(Actions.r(Actions.d(0.375f), Actions.k(pairedButton.K(), hudHeight + 11, 0.375f, Interpolation.A)));
		}

		float delayOffset = 0;
		if (classicSelected || !hasPairedLevel)
			for (Cell ast : buttonTable.l1()) {
				float nextX = ast.k() + hudWidth * 2;
				Timeline.D().c(delayOffset).G(Tween.M(ast, 0, 0.375f).I(nextX).B(s1.h_2.u)).u(game.scheduler);
				delayOffset += 0.375f / buttonTable.l1().size;
			}
		else
			for (Cell ast : pairedTable.l1()) {
				float nextX = ast.k() + hudWidth * 2;
				Timeline.D().c(delayOffset).G(Tween.M(ast, 0, 0.375f).I(nextX).B(s1.h_2.u)).u(game.scheduler);
				delayOffset += 0.375f / pairedTable.l1().size;
			}

		//FINISH
		game.viewport.K(Actions.r(Actions.d(0.375f * 1.5f), Actions.n(endAction)));
	}

	/**
	 * With setup true, the panes are placed at once: the selected page at 0 and the other at
	 * ±hudWidth, and only the selected pane gets s0(true). It sets classicSelected either way.
	 */
	private void snapPage (boolean setup) {
		if (setup) {
			buttonScrollPane.s0(false);
			pairedScrollPane.s0(false);
			if (classicButton.z1()) {
				buttonScrollPane.s0(true);
				buttonScrollPane.u0(0);
				pairedScrollPane.u0(hudWidth);
				classicSelected = true;
			} else if (pairedButton.z1()) {
				pairedScrollPane.s0(true);
				buttonScrollPane.u0(-hudWidth);
				pairedScrollPane.u0(0);
				classicSelected = false;
			}
		} else if (buttonScrollPane.v().size == 0 && pairedScrollPane.v().size == 0) {
			if (classicButton.z1() && buttonScrollPane.K() < -10) {
				buttonScrollPane.s0(true);
				pairedScrollPane.s0(true);
				// Both panes first jump to the slide's start, then both move by hudWidth over 0.5
				// s. That leaves classic at 0 and paired at hudWidth.
				buttonScrollPane.u0(-hudWidth);
				pairedScrollPane.u0(0);
				buttonScrollPane.j(Actions.i(hudWidth, 0, 0.5f, Interpolation.C));
				pairedScrollPane.j(Actions.i(hudWidth, 0, 0.5f, Interpolation.C));
				classicSelected = true;
			} else if (pairedButton.z1() && pairedScrollPane.K() > 10) {
				buttonScrollPane.s0(true);
				pairedScrollPane.s0(true);
				buttonScrollPane.u0(0);
				pairedScrollPane.u0(hudWidth);
				buttonScrollPane.j(Actions.i(-hudWidth, 0, 0.5f, Interpolation.C));
				pairedScrollPane.j(Actions.i(-hudWidth, 0, 0.5f, Interpolation.C));
				classicSelected = false;
			}
		}
	}

	@Override
	public void backButtonPressed () {
		// Same phase guard as the on-screen back button.
		if (phase == 2) {
			game.progress.a(game.audio.C);
			exitToRight(new Runnable() {
				@Override
				public void run () {
					game.b(new TitleScreen(game));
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
			game.audio.j();
			// Loading continues each frame. When e() reaches 1, the flag is cleared so c(level)
			// runs only once.
			if (game.audio.e() == 1) {
				loadingAssets = false;
				game.audio.c(level);
			}
		}

		// relayout the tables while tweens are running
		if (game.scheduler.c() > 0) {
			// The tweens change Cell values, which only show up after the next layout. pairedTable
			// is null for levels without a paired page.
			buttonTable.S0();
			buttonScrollPane.S0();
			if (pairedTable != null) {
				pairedTable.S0();
				pairedScrollPane.S0();
			}
		}

		Gdx.b.c().glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1.0f);
		// colour and depth buffers
		Gdx.b.c().glClear(16640);

		game.viewport.J(delta);

		game.viewport.U();
	}

	@Override
	public void show () {
		super.show();
		game.levelData.a(level, levelVariant);

		// A missing F1 entry counts as false. h(level) is called only when G1 is also missing or
		// false.
		if (game.audio.F1.get(level) == null || !game.audio.F1.get(level).booleanValue()) {
			loadingAssets = true;
			if (game.audio.G1.get(level) == null || !game.audio.G1.get(level).booleanValue()) game.audio.h(level);
		}

		game.fadeTransition.c(true);
		game.boardAnimator.b(false);
	}

}
