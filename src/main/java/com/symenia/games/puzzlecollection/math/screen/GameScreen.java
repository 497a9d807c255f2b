/*
 * Shows one level of a number-and-operator tile puzzle and draws it every frame from the state
 * held in a PuzzleBoard. setGameLogic reads the level's JSON file and builds the board. buildStage
 * then looks up the atlas images and builds the HUD; it reads gameLogic, so the board must exist
 * first. The four fade methods slide every board element sideways with tweens. render draws the
 * board in stacked sprite-batch passes, and show attaches the input processor that updates the
 * board. The clue, reset and undo overrides only forward to the board.
 */
package com.symenia.games.puzzlecollection.math.screen;

import com.symenia.games.puzzlecollection.math.inputprocessor.GameScreenInputProcessor;

import com.symenia.games.puzzlecollection.gameparams.GameParams;

import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.math.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import com.symenia.games.puzzlecollection.PuzzleCollectionGame;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import puzzle.PuzzleBoard;

import aurelienribon.tweenengine.TweenEquations;

import aurelienribon.tweenengine.Tween;

import com.symenia.games.puzzlecollection.enums.PopupStyle;

/**
 * Game screen for the math puzzle; the shared fading, HUD, popup and input plumbing come from
 * GenericGameScreen, and this class adds level loading, board animation and drawing.
 */
public class GameScreen extends GenericGameScreen {
	/**
	 * Atlas regions used by render: tile backgrounds, overlays for solved, error and hinted tiles,
	 * one image per value from 1 to 30, five operator images, and a fallback image. All are null
	 * until buildStage runs.
	 */
	private TextureRegion fija, mover, empy, falsecolor, truecolor, ayuda,number,one, two, tre, four, five, 
	six,seven,eigh,nine,ten,el,tw,treteen,foutenn,fiftenn,sixteen,sevteen,egteen,ninteen,twenty, twentyone, 
	twentytwo, twentytre, twentyfour, twentyfive, twentysix, twentyseve, twentyeig, twentynine, twentyten, por,
	div,mas,menos,eq;
	/**
	 * Board state shared with the input processor: tile and slot positions, tile values, movable,
	 * hinted and selected indexes, solved and error cells, and hint positions and counts.
	 */
	PuzzleBoard gameLogic;
	LevelFileGo levelFile;
	/**
	 * Opaque grey applied as the batch tint while value glyphs are drawn, so white glyph images
	 * come out grey.
	 */
	private Color numbercolor = new Color(0.4f, 0.4f, 0.4f, 1f);
	
	/**
	 * The game type is passed to the base constructor twice, and the popup style is fixed to dark
	 * for this screen.
	 */
	public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
		super(game, gameType, gameType, category, level, PopupStyle.dark, comesFromAnotherScreen, isMission);
	}

	/**
	 * Builds the HUD for the current level; it needs gameLogic, because the title text comes from
	 * the board's level name and index.
	 */
	@Override
	protected void buildStage() {
		// Clears the shared HUD stage so that actors left by an earlier screen or level are not
		// drawn on top of this one.
		game.hudStage.clear();
		// Each lookup is done by its region name in the math atlas; a name that is missing leaves
		// its field null, and the first draw call that uses it will fail.
		empy = game.assetManager.mathTextureAtlas.findRegion("prueba2");
		fija = game.assetManager.mathTextureAtlas.findRegion("piezaf");
		mover = game.assetManager.mathTextureAtlas.findRegion("piezam");
		truecolor = game.assetManager.mathTextureAtlas.findRegion("correcto");
		falsecolor = game.assetManager.mathTextureAtlas.findRegion("falso");
		ayuda = game.assetManager.mathTextureAtlas.findRegion("piezap");
		one = game.assetManager.mathTextureAtlas.findRegion("1");
		two = game.assetManager.mathTextureAtlas.findRegion("2");
		tre = game.assetManager.mathTextureAtlas.findRegion("3");
		four = game.assetManager.mathTextureAtlas.findRegion("4");
		five = game.assetManager.mathTextureAtlas.findRegion("5");
		six = game.assetManager.mathTextureAtlas.findRegion("6");
		seven = game.assetManager.mathTextureAtlas.findRegion("7");
		eigh = game.assetManager.mathTextureAtlas.findRegion("8");
		nine = game.assetManager.mathTextureAtlas.findRegion("9");
		ten = game.assetManager.mathTextureAtlas.findRegion("10");
		el = game.assetManager.mathTextureAtlas.findRegion("11");
		tw = game.assetManager.mathTextureAtlas.findRegion("12");
		treteen = game.assetManager.mathTextureAtlas.findRegion("13");
		foutenn = game.assetManager.mathTextureAtlas.findRegion("14");
		fiftenn = game.assetManager.mathTextureAtlas.findRegion("15");
		sixteen = game.assetManager.mathTextureAtlas.findRegion("16");
		sevteen = game.assetManager.mathTextureAtlas.findRegion("17");
		egteen = game.assetManager.mathTextureAtlas.findRegion("18");
		ninteen = game.assetManager.mathTextureAtlas.findRegion("19");
		twenty = game.assetManager.mathTextureAtlas.findRegion("20");
		twentyone = game.assetManager.mathTextureAtlas.findRegion("21");
		twentytwo = game.assetManager.mathTextureAtlas.findRegion("22");
		twentytre = game.assetManager.mathTextureAtlas.findRegion("23");
		twentyfour = game.assetManager.mathTextureAtlas.findRegion("24");
		twentyfive = game.assetManager.mathTextureAtlas.findRegion("25");
		twentysix = game.assetManager.mathTextureAtlas.findRegion("26");
		twentyseve = game.assetManager.mathTextureAtlas.findRegion("27");
		twentyeig = game.assetManager.mathTextureAtlas.findRegion("28");
		twentynine = game.assetManager.mathTextureAtlas.findRegion("29");
		twentyten = game.assetManager.mathTextureAtlas.findRegion("30");
		por = game.assetManager.mathTextureAtlas.findRegion("x");
		div = game.assetManager.mathTextureAtlas.findRegion("div");
		mas = game.assetManager.mathTextureAtlas.findRegion("+");
		menos = game.assetManager.mathTextureAtlas.findRegion("-");
		eq = game.assetManager.mathTextureAtlas.findRegion("=");
		
		// Fallback image drawn over the whole tile when a tile value matches none of the known
		// numbers or operators.
		number = game.assetManager.mathTextureAtlas.findRegion("g6102");
		
		// The title joins a localised difficulty text, looked up with the key "difficulty." plus
		// the board's level name, with the level index, for example "<easy text> - 4".
		titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.levelName) + " - " + gameLogic.levelIndex, game.assetManager.guiSkin, "label_matches");
		// Puts the title 25 units from the left edge and 11 units below the bottom of the hud
		// actor, measured from the label's own height so it never overlaps the hud.
		titleLabel.setPosition(25, hud.getY()-titleLabel.getHeight()-11);
		game.hudStage.addActor(titleLabel);
		
		// Actors added later are drawn on top, so the hud covers the menu, the menu covers the
		// message, and all of them cover the title.
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);
		
		
		// The first easy level gets an automatic demonstration: half a second after the stage is
		// built, the board is turned active and plays its hand hint.
		if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
			// Running this as a stage action means it only fires while hudStage.act is called,
			// which render does every frame.
			game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					gameLogic.active = true;
					gameLogic.playHandHint();
				}
			})));
		}
		
	}
	
	/**
	 * Loads the level definition and creates the board; this must run before buildStage and the
	 * fade and render methods, all of which read gameLogic.
	 */
	@Override
	protected void setGameLogic() {
		// The path comes from the category and the level number, so category "easy" with level 3
		// reads levels/math/easy/3.json. A missing or malformed file makes the JSON read throw.
		LevelFileGo levelFile = game.json.fromJson(LevelFileGo.class, Gdx.files.internal("levels/math/" + category + "/" + level + ".json"));			
		// The board gets this screen, the parsed level, its category and number, and the save data
		// manager.
		gameLogic = new PuzzleBoard(this, levelFile, category, level, game.saveDataManager);
	}
	
	/**
	 * Slides the whole board in from the right after the base class starts its own fade-in.
	 */
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		
		// Each tile is first moved one screen width to the right of where it rests, then tweened
		// back to its resting spot. For x = 3 and screenWidth = 20 it starts at 23 and settles at
		// 3.
		for (int i = 0; i < gameLogic.tiles.size; i++){
			float targetX = gameLogic.tiles.get(i).x;
			float targetY = gameLogic.tiles.get(i).y;
			
			// The resting position must be read before set() moves the element, otherwise the
			// tween target would be the off-screen point.
			float originX = gameLogic.tiles.get(i).x + screenWidth;
			float originY = gameLogic.tiles.get(i).y;
			gameLogic.tiles.get(i).set(originX, originY);
			
			// All the board lists use the same half-second duration and easeOutExpo, so they move
			// as one block and slow down sharply as they arrive.
			float duration = 1/2f;
			// The tween moves both x and y; y only keeps the element's own height, so the motion
			// is purely horizontal.
			Tween.to(gameLogic.tiles.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		// Empty slots get the same slide as the tiles, so the slot grid arrives lined up under the
		// tiles.
		for (int i = 0; i < gameLogic.emptySlots.size; i++){
			float targetX = gameLogic.emptySlots.get(i).x;
			float targetY = gameLogic.emptySlots.get(i).y;
			
			float originX = gameLogic.emptySlots.get(i).x + screenWidth;
			float originY = gameLogic.emptySlots.get(i).y;
			gameLogic.emptySlots.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.emptySlots.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		// Solved and error overlays, like the hint positions that follow, slide with the tiles;
		// render matches overlays to tiles by exact coordinates, so moving them together keeps
		// them lined up.
		for (int i = 0; i < gameLogic.solvedCells.size; i++){
			float targetX = gameLogic.solvedCells.get(i).x;
			float targetY = gameLogic.solvedCells.get(i).y;
			
			float originX = gameLogic.solvedCells.get(i).x + screenWidth;
			float originY = gameLogic.solvedCells.get(i).y;
			gameLogic.solvedCells.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.solvedCells.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.errorCells.size; i++){
			float targetX = gameLogic.errorCells.get(i).x;
			float targetY = gameLogic.errorCells.get(i).y;
			
			float originX = gameLogic.errorCells.get(i).x + screenWidth;
			float originY = gameLogic.errorCells.get(i).y;
			gameLogic.errorCells.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.errorCells.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		// Hint positions also slide, so the small hint-count digits drawn in render travel with
		// the board.
		for (int i = 0; i < gameLogic.hintPositions.size; i++){
			float targetX = gameLogic.hintPositions.get(i).x;
			float targetY = gameLogic.hintPositions.get(i).y;
			
			float originX = gameLogic.hintPositions.get(i).x + screenWidth;
			float originY = gameLogic.hintPositions.get(i).y;
			gameLogic.hintPositions.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.hintPositions.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
	}

	/**
	 * Entry animation used when the next level opens on this same screen; it is the same
	 * right-to-left slide as fadeInFromAnotherScreen.
	 */
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		
		// From x, each element moves right by screenWidth and tweens back over half a second; this
		// pairs with fadeOutToSameScreen, which moves the old board out to the left.
		for (int i = 0; i < gameLogic.tiles.size; i++){
			float targetX = gameLogic.tiles.get(i).x;
			float targetY = gameLogic.tiles.get(i).y;
			
			float originX = gameLogic.tiles.get(i).x + screenWidth;
			float originY = gameLogic.tiles.get(i).y;
			gameLogic.tiles.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.tiles.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (int i = 0; i < gameLogic.emptySlots.size; i++){
			float targetX = gameLogic.emptySlots.get(i).x;
			float targetY = gameLogic.emptySlots.get(i).y;
			
			float originX = gameLogic.emptySlots.get(i).x + screenWidth;
			float originY = gameLogic.emptySlots.get(i).y;
			gameLogic.emptySlots.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.emptySlots.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (int i = 0; i < gameLogic.solvedCells.size; i++){
			float targetX = gameLogic.solvedCells.get(i).x;
			float targetY = gameLogic.solvedCells.get(i).y;
			
			float originX = gameLogic.solvedCells.get(i).x + screenWidth;
			float originY = gameLogic.solvedCells.get(i).y;
			gameLogic.solvedCells.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.solvedCells.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (int i = 0; i < gameLogic.errorCells.size; i++){
			float targetX = gameLogic.errorCells.get(i).x;
			float targetY = gameLogic.errorCells.get(i).y;
			
			float originX = gameLogic.errorCells.get(i).x + screenWidth;
			float originY = gameLogic.errorCells.get(i).y;
			gameLogic.errorCells.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.errorCells.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
		
		for (int i = 0; i < gameLogic.hintPositions.size; i++){
			float targetX = gameLogic.hintPositions.get(i).x;
			float targetY = gameLogic.hintPositions.get(i).y;
			
			float originX = gameLogic.hintPositions.get(i).x + screenWidth;
			float originY = gameLogic.hintPositions.get(i).y;
			gameLogic.hintPositions.get(i).set(originX, originY);
			
			float duration = 1/2f;
			Tween.to(gameLogic.hintPositions.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeOutExpo)
				.start(game.tweenManager);
		}
	}
	
	/**
	 * Sends the board off to the right while the base class fades the screen toward another
	 * screen.
	 */
	@Override
	protected void fadeOutToAnotherScreen(Runnable afterFadeFinishes, Color fromColor, Color toColor) {
		super.fadeOutToAnotherScreen(afterFadeFinishes, fromColor, toColor);
		// The hand hint image is taken off its parent first so it does not stay on screen while
		// the board slides away.
		if (handImage.getParent() != null) {
			handImage.getParent().removeActor(handImage);
		}
		// No starting point is set here: each element tweens from where it is now to one screen
		// width further right, with easeInExpo, so it begins slowly and speeds up as it leaves.
		for (int i = 0; i < gameLogic.tiles.size; i++){
			float targetX = gameLogic.tiles.get(i).x + screenWidth;
			float targetY = gameLogic.tiles.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.tiles.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.emptySlots.size; i++){
			float targetX = gameLogic.emptySlots.get(i).x + screenWidth;
			float targetY = gameLogic.emptySlots.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.emptySlots.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.errorCells.size; i++){
			float targetX = gameLogic.errorCells.get(i).x + screenWidth;
			float targetY = gameLogic.errorCells.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.errorCells.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.solvedCells.size; i++){
			float targetX = gameLogic.solvedCells.get(i).x + screenWidth;
			float targetY = gameLogic.solvedCells.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.solvedCells.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.hintPositions.size; i++){
			float targetX = gameLogic.hintPositions.get(i).x + screenWidth;
			float targetY = gameLogic.hintPositions.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.hintPositions.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		
	}
	
	/**
	 * Used before a level change on this screen: the board leaves to the left, and the next
	 * fade-in brings a board in from the right, which reads as one continuous leftward motion.
	 */
	@Override
	protected void fadeOutToSameScreen(Runnable runnable) {
		super.fadeOutToSameScreen(runnable);
		for (int i = 0; i < gameLogic.tiles.size; i++){
			// The target is the current x minus screenWidth, for example 3 becomes -17 when
			// screenWidth is 20, so the element ends just off the left edge.
			float targetX = gameLogic.tiles.get(i).x - screenWidth;
			float targetY = gameLogic.tiles.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.tiles.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.emptySlots.size; i++){
			float targetX = gameLogic.emptySlots.get(i).x - screenWidth;
			float targetY = gameLogic.emptySlots.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.emptySlots.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.errorCells.size; i++){
			float targetX = gameLogic.errorCells.get(i).x - screenWidth;
			float targetY = gameLogic.errorCells.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.errorCells.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.solvedCells.size; i++){
			float targetX = gameLogic.solvedCells.get(i).x - screenWidth;
			float targetY = gameLogic.solvedCells.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.solvedCells.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		for (int i = 0; i < gameLogic.hintPositions.size; i++){
			float targetX = gameLogic.hintPositions.get(i).x - screenWidth;
			float targetY = gameLogic.hintPositions.get(i).y;
			
			float duration = 1/2f;
			Tween.to(gameLogic.hintPositions.get(i), 0, duration)
				.target(targetX, targetY)
				.ease(TweenEquations.easeInExpo)
				.start(game.tweenManager);
		}
		
	}
	
	/**
	 * Draws one frame: base screen first, then board layers in several begin/end passes, each pass
	 * painting over the last, and the HUD last so it stays on top of the board.
	 */
	@Override
	public void render(float delta) {
		super.render(delta);
		// Advancing the HUD stage here is what runs its queued actions, including the delayed hand
		// hint set up in buildStage.
		game.hudStage.act(delta);
		// The board is drawn in the camera's world units, in which every tile and slot is 2.8
		// units square.
		game.batcher.setProjectionMatrix(camera.combined);
		game.batcher.begin();
		// Layer one: the empty slot background under every slot position.
		for (int i =0; i < gameLogic.emptySlots.size; i++){
			game.batcher.setColor(Color.WHITE);	
			float x = gameLogic.emptySlots.get(i).x;
			float y = gameLogic.emptySlots.get(i).y;
			game.batcher.draw(empy, x, y, 2.8f, 2.8f);
		}
		game.batcher.end();

		// Layer two: a background for each tile, chosen by whether the tile's index is listed in
		// movableIndexes.
		game.batcher.begin();
		//una pieza fija o una movil
		for (int i =0; i < gameLogic.tiles.size; i++){
			float x = gameLogic.tiles.get(i).x;
			float y = gameLogic.tiles.get(i).y;
			game.batcher.setColor(Color.WHITE);
			boolean itIsMovable = false;
			// The scan over movableIndexes compares the int tile index with each stored entry; one
			// match is enough to mark the tile movable.
			for (int j =0; j < gameLogic.movableIndexes.size; j++){
				if (gameLogic.movableIndexes.get(j) == i) {
					itIsMovable = true;
				}
			}
			if (itIsMovable) {
				game.batcher.draw(mover, x, y, 2.8f, 2.8f);
			} else {
				game.batcher.draw(fija, x, y, 2.8f, 2.8f);
			}
		}
		game.batcher.end();
		// Layer three: the solved overlay at every solved cell, drawn over the tile backgrounds.
		game.batcher.begin();
		if (gameLogic.solvedCells.size > 0) {
			for (int i =0; i <gameLogic.solvedCells.size; i++){
				game.batcher.setColor(Color.WHITE);
				float x = gameLogic.solvedCells.get(i).x;
				float y = gameLogic.solvedCells.get(i).y;
				game.batcher.draw(truecolor, x, y, 2.8f, 2.8f);
			}
		}
		game.batcher.end();
		// Layer four: the error overlay at every error cell, drawn over solved ones, so a cell
		// found in both lists shows as an error.
		game.batcher.begin();
		if (gameLogic.errorCells.size > 0) {
			for (int i =0; i <gameLogic.errorCells.size; i++){
				game.batcher.setColor(Color.WHITE);
				float x = gameLogic.errorCells.get(i).x;
				float y = gameLogic.errorCells.get(i).y;
				game.batcher.draw(falsecolor, x, y, 2.8f, 2.8f);
			}
		}
		
		game.batcher.end();
		// Layer five works tile by tile, so each tile's backgrounds, overlays and value glyph
		// stack up before the next tile is drawn over them.
		game.batcher.begin();
		for (int i =0; i < gameLogic.tiles.size; i++){
			// tileValues is read at the same index as tiles, so both lists must have the same
			// length and order.
			String mattext = gameLogic.tileValues.get(i);
			game.batcher.setColor(Color.WHITE);
			float x = gameLogic.tiles.get(i).x;
			float y = gameLogic.tiles.get(i).y;
			// Movable tiles get their movable background again here, because drawing one tile's
			// glyph can spill over a neighbour drawn before it.
			boolean itIsMovable = false;
			for (int j =0; j < gameLogic.movableIndexes.size; j++){
				if (gameLogic.movableIndexes.get(j) == i) {
					itIsMovable = true;
				}
			}
			if (itIsMovable) {
				game.batcher.draw(mover, x, y, 2.8f, 2.8f);
			}

			// A tile counts as solved only when some solved cell has exactly the same float x and
			// y, so a tile still in mid-tween does not match a cell that is at rest.
			boolean itIssolved = false;
			for (int j =0; j <gameLogic.solvedCells.size; j++){
				game.batcher.setColor(Color.WHITE);
				float xs = gameLogic.solvedCells.get(j).x;
				float ys = gameLogic.solvedCells.get(j).y;
				if (xs == x && ys == y) {
					itIssolved = true;
				}
				
			}
			if (itIssolved) {
				game.batcher.draw(truecolor, x, y, 2.8f, 2.8f);
			}
			
			boolean itIserror = false;
			for (int j =0; j <gameLogic.errorCells.size; j++){
				game.batcher.setColor(Color.WHITE);
				float xe = gameLogic.errorCells.get(j).x;
				float ye = gameLogic.errorCells.get(j).y;
				if (xe == x && ye == y) {
					itIserror = true;
				}
				
			}
			if (itIserror) {
				game.batcher.draw(falsecolor, x, y, 2.8f, 2.8f);
			}
			
			// A tile gets the hint overlay when its index appears in hintedIndexes; the overlay is
			// drawn a little taller than the 2.8 tile.
			boolean hinted =false;
			for (int j =0; j <gameLogic.hintedIndexes.size; j++){
				if (gameLogic.hintedIndexes.get(j) == i) {
					hinted = true;
				}
			}
			if (hinted) {
				game.batcher.draw(ayuda, x, y, 2.8f, 2.8999999f);
			}
			
			// Grey tint for the value glyph; each background above was drawn with the tint reset
			// to white.
			game.batcher.setColor(numbercolor);
			
			// Glyph sizes and offsets are tuned per value. Single digits start about 1.1 units
			// into the tile and two-digit numbers about 0.7, so they stay roughly centred; "4" is
			// drawn at x + 1.0 with width 0.9. Matching is on the exact text, so " 4" or "04"
			// falls to the fallback image.
			if (mattext.equalsIgnoreCase("1")) {
				game.batcher.draw(one, x+1.1f, y+0.8f, 0.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("2")) {
				game.batcher.draw(two, x+1.1f, y+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("3")) {
				game.batcher.draw(tre, x+1.1f, y+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("4")) {
				game.batcher.draw(four, x+1.0f, y+0.8f, 0.9f, 1.2f);
			} else if (mattext.equalsIgnoreCase("5")) {
				game.batcher.draw(five, x+1.1f, y+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("6")) {
				game.batcher.draw(six, x+1.1f, y+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("7")) {
				game.batcher.draw(seven, x+1.1f, y+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("8")) {
				game.batcher.draw(eigh, x+1.1f, y+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("9")) {
				game.batcher.draw(nine, x+1.1f, y+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("10")) {
				// From here on, two-digit images are wider, between 1.0 and 1.7 units, and the
				// left offset shrinks so the number still fits inside the tile.
				game.batcher.draw(ten, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("11")) {
				game.batcher.draw(el, x+0.8f, y+0.8f, 1f, 1.2f);
			} else if (mattext.equalsIgnoreCase("12")) {
				game.batcher.draw(tw, x+0.7f, y+0.8f, 1.2f, 1.2f);
			} else if (mattext.equalsIgnoreCase("13")) {
				game.batcher.draw(treteen, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("14")) {
				game.batcher.draw(foutenn, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("15")) {
				game.batcher.draw(fiftenn, x+0.7f, y+0.8f, 1.3f, 1.2f);
			} else if (mattext.equalsIgnoreCase("16")) {
				game.batcher.draw(sixteen, x+0.7f, y+0.8f, 1.3f, 1.2f);
			} else if (mattext.equalsIgnoreCase("17")) {
				game.batcher.draw(sevteen, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("18")) {
				game.batcher.draw(egteen, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("19")) {
				game.batcher.draw(ninteen, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("20")) {
				game.batcher.draw(twenty, x+0.7f, y+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("21")) {
				game.batcher.draw(twentyone, x+0.7f, y+0.8f, 1.2f, 1.2f);
			} else if (mattext.equalsIgnoreCase("22")) {
				game.batcher.draw(twentytwo, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("23")) {
				game.batcher.draw(twentytre, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("24")) {
				game.batcher.draw(twentyfour, x+0.7f, y+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("25")) {
				game.batcher.draw(twentyfive, x+0.7f, y+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("26")) {
				game.batcher.draw(twentysix, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("27")) {
				game.batcher.draw(twentyseve, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("28")) {
				game.batcher.draw(twentyeig, x+0.7f, y+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("29")) {
				game.batcher.draw(twentynine, x+0.7f, y+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("30")) {
				game.batcher.draw(twentyten, x+0.7f, y+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("*")) {
				game.batcher.draw(por, x+1f, y+1f, 0.8f, 0.8f);
			} else if (mattext.equalsIgnoreCase("/")) {
				game.batcher.draw(div, x+1.2f, y+0.9f, 0.5f, 1.2f);
			} else if (mattext.equalsIgnoreCase("+")) {
				game.batcher.draw(mas, x+1.1f, y+0.9f, .8f, .9f);
			} else if (mattext.equalsIgnoreCase("-")) {
				game.batcher.draw(menos, x+1f, y+1.3f, 0.7f, 0.05f);
			} else if (mattext.equalsIgnoreCase("=")) {
				game.batcher.draw(eq, x+1f, y+1.2f, 0.8f, 0.4f);
			} else {
				// Any other value, including an empty string, draws the fallback image over the
				// whole tile instead of a glyph.
				game.batcher.draw(number, x, y, 2.8f, 2.8f);
			}
			
		}
		game.batcher.end();
		
		// Layer six: a small black count next to each hint position, using the same digit images
		// shrunk to 0.3 by 0.6.
		game.batcher.begin();
		for (int i = 0; i < gameLogic.hintPositions.size; i++) {
			// movableIndexes is read at the same index as hintPositions, so it must have at least
			// as many entries as there are hint positions.
			int hintedIndex = gameLogic.movableIndexes.get(i);
			// Counts are placed from a point 1 unit in from the hint position and then a further
			// 1.2 across and 0.9 up; for a hint at (4, 6) the digit lands at (6.2, 7.9).
			float hx = gameLogic.hintPositions.get(i).x + 1f;
			float hy = gameLogic.hintPositions.get(i).y + 1f;
			// hintCounts is read at index i too, so it has to be as long as hintPositions; only
			// the values 2 to 10 draw anything.
			float hestado = gameLogic.hintCounts.get(i); 
			
			game.batcher.setColor(Color.BLACK);
			if (hestado == 2) {
				game.batcher.draw(two, hx+1.2f, hy+0.9f, 0.3f, 0.6f);
			} else if (hestado == 3) {
				game.batcher.draw(tre, hx+1.2f, hy+0.9f, 0.3f, 0.6f);
			} else if (hestado == 4) {
				game.batcher.draw(four, hx+1.2f, hy+0.9f, 0.3f, 0.6f);
			} else if (hestado == 5) {
				game.batcher.draw(five, hx+1.2f, hy+0.9f, 0.3f, 0.6f);
			} else if (hestado == 6) {
				game.batcher.draw(six, hx+1.2f, hy+0.9f, 0.3f, 0.6f);
			} else if (hestado == 7) {
				game.batcher.draw(seven, hx+1.2f, hy+0.9f, 0.3f, 0.6f);
			} else if (hestado == 8) {
				game.batcher.draw(eigh, hx+1.2f, hy+0.9f, 0.3f, 0.6f);
			} else if (hestado == 9) {
				game.batcher.draw(nine, hx+1.2f, hy+0.9f, 0.3f, 0.6f);
			} else if (hestado == 10) {
				// "10" is wider, so it starts 0.3 units further left than the single digits.
				game.batcher.draw(ten, hx+.9f, hy+0.9f, 0.3f, 0.6f);
			}
			
		}
		game.batcher.end();
		
		// Layer seven: the selected tile is drawn again, above everything else on the board, so a
		// tile being handled is never covered by its neighbours.
		game.batcher.begin();
		int selectedIndex = gameLogic.selectedIndex;
		// A negative selectedIndex means no tile is selected, and this pass draws nothing.
		if (selectedIndex >= 0) {
			// selectedIndex is used directly as an index into tiles and tileValues, so when it is
			// not negative it must be a valid tile index.
			float sx = gameLogic.tiles.get(selectedIndex).x;
			float sy = gameLogic.tiles.get(selectedIndex).y;
			String mattext = gameLogic.tileValues.get(selectedIndex);
			
			
			game.batcher.setColor(Color.WHITE);
			// The selected tile always gets the movable background, whatever its overlays in the
			// earlier passes were.
			game.batcher.draw(mover, sx, sy, 2.8f, 2.8f);
			
			// The value glyph uses the same table of offsets and sizes as layer five, so the tile
			// looks the same while selected.
			game.batcher.setColor(numbercolor);
			
			if (mattext.equalsIgnoreCase("1")) {
				game.batcher.draw(one, sx+1.1f, sy+0.8f, 0.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("2")) {
				game.batcher.draw(two, sx+1.1f, sy+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("3")) {
				game.batcher.draw(tre, sx+1.1f, sy+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("4")) {
				game.batcher.draw(four, sx+1.0f, sy+0.8f, 0.9f, 1.2f);
			} else if (mattext.equalsIgnoreCase("5")) {
				game.batcher.draw(five, sx+1.1f, sy+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("6")) {
				game.batcher.draw(six, sx+1.1f, sy+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("7")) {
				game.batcher.draw(seven, sx+1.1f, sy+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("8")) {
				game.batcher.draw(eigh, sx+1.1f, sy+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("9")) {
				game.batcher.draw(nine, sx+1.1f, sy+0.8f, 0.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("10")) {
				game.batcher.draw(ten, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("11")) {
				game.batcher.draw(el, sx+0.8f, sy+0.8f, 1f, 1.2f);
			} else if (mattext.equalsIgnoreCase("12")) {
				game.batcher.draw(tw, sx+0.7f, sy+0.8f, 1.2f, 1.2f);
			} else if (mattext.equalsIgnoreCase("13")) {
				game.batcher.draw(treteen, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("14")) {
				game.batcher.draw(foutenn, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("15")) {
				game.batcher.draw(fiftenn, sx+0.7f, sy+0.8f, 1.3f, 1.2f);
			} else if (mattext.equalsIgnoreCase("16")) {
				game.batcher.draw(sixteen, sx+0.7f, sy+0.8f, 1.3f, 1.2f);
			} else if (mattext.equalsIgnoreCase("17")) {
				game.batcher.draw(sevteen, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("18")) {
				game.batcher.draw(egteen, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("19")) {
				game.batcher.draw(ninteen, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("20")) {
				game.batcher.draw(twenty, sx+0.7f, sy+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("21")) {
				game.batcher.draw(twentyone, sx+0.7f, sy+0.8f, 1.2f, 1.2f);
			} else if (mattext.equalsIgnoreCase("22")) {
				game.batcher.draw(twentytwo, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("23")) {
				game.batcher.draw(twentytre, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("24")) {
				game.batcher.draw(twentyfour, sx+0.7f, sy+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("25")) {
				game.batcher.draw(twentyfive, sx+0.7f, sy+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("26")) {
				game.batcher.draw(twentysix, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("27")) {
				game.batcher.draw(twentyseve, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("28")) {
				game.batcher.draw(twentyeig, sx+0.7f, sy+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("29")) {
				game.batcher.draw(twentynine, sx+0.7f, sy+0.8f, 1.4f, 1.2f);
			} else if (mattext.equalsIgnoreCase("30")) {
				game.batcher.draw(twentyten, sx+0.7f, sy+0.8f, 1.7f, 1.2f);
			} else if (mattext.equalsIgnoreCase("*")) {
				game.batcher.draw(por, sx+1f, sy+1f, 0.8f, 0.8f);
			} else if (mattext.equalsIgnoreCase("/")) {
				game.batcher.draw(div, sx+1.2f, sy+0.9f, 0.5f, 1.2f);
			} else if (mattext.equalsIgnoreCase("+")) {
				game.batcher.draw(mas, sx+1.1f, sy+0.9f, .8f, .9f);
			} else if (mattext.equalsIgnoreCase("-")) {
				game.batcher.draw(menos, sx+1f, sy+1.3f, 0.7f, 0.05f);
			} else if (mattext.equalsIgnoreCase("=")) {
				game.batcher.draw(eq, sx+1f, sy+1.2f, 0.8f, 0.4f);
			} else {
				game.batcher.draw(number, sx, sy, 2.8f, 2.8f);
			}
			
		}
		game.batcher.end();
		// The HUD stage is drawn after the batch has ended, so its own drawing does not mix with
		// the board passes.
		game.hudStage.draw();
	}
	
	/**
	 * Clue button action: asks the board to show one hint.
	 */
	@Override
	public void useClue() {
		gameLogic.useHint();
	}

	/**
	 * Restarts the level: the message is hidden first so it does not stay over the refreshed
	 * board.
	 */
	@Override
	public void reset() {
		hideMessage();
		gameLogic.refresh();
	}

	/**
	 * Takes back the last move through the board, after hiding any message on screen.
	 */
	@Override
	public void undoLastMove() {
		hideMessage();
		gameLogic.undoMove();
	}

	/**
	 * Attaches board input after the base show: the input processor is given the board and the
	 * camera.
	 */
	@Override
	public void show() {
		super.show();
		// Every call to show adds a new processor to the multiplexer.
		multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
	}
}
