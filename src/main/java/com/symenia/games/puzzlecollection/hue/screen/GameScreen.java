/*
 * Runs a Hue level screen. setGameLogic parses levels/hue/<category>/<level>.json into a
 * LevelFileGo and wraps it in a HueLevelBoard. Each frame, render reads the board's positions,
 * targets, hintPositions, colors and drag state to draw tinted blocks, target points and hint
 * points under the camera, then draws the HUD stage. The fade overrides slide every board vector
 * by one screen width with 0.5 s tweens on the shared tweenManager. Input goes to a
 * GameScreenInputProcessor added in show, and reset, undo and clue requests are forwarded to the
 * board.
 */
package com.symenia.games.puzzlecollection.hue.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.hue.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.hue.inputprocessor.GameScreenInputProcessor;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import hue.board.HueLevelBoard;

public class GameScreen extends GenericGameScreen {

	HueLevelBoard gameLogic;
	private TextureRegion Colorblock;
	private TextureRegion Point;
	private TextureRegion Pointhelp;
	private Animation<TextureRegion> animate;
	LevelFileGo levelFile;
	float showTime;
	
	public GameScreen (PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
		super(game, gameType, gameType, category, level, PopupStyle.dark, comesFromAnotherScreen, isMission);
	}
	
	/**
	 * glass holds block indices into both getC() and positions, and timeGlass holds each entry's
	 * start delay, so timeGlass needs at least glass.size entries.
	 */
	public void animate(Array<Integer> glass, Array<Float> timeGlass) {
    	for(int i = 0; i < glass.size; i++){
    	        int index = glass.get(i);
    	        // 1000 marks an entry that is not animated
    	        if (index != 1000) {
    	        float time = timeGlass.get(i);
    			// The return target in the second parallel group reads the position while the
    			// timeline is built, before any tween has moved it. A block at (2, 3) therefore
    			// goes to (2.25, 3.25) and back to (2, 3), finishing 0.8 s after its delay.
    			Timeline tw = Timeline.createSequence().beginSequence()
    					.delay(time)

    					.beginParallel()
    						.push(Tween.to(gameLogic.level.getC().get(index), 0, 0.4f)
    								.target(0.5f))
    						.push(Tween.to(gameLogic.positions.get(index), 0, 0.4f)
    								.target(gameLogic.positions.get(index).x+.25f,gameLogic.positions.get(index).y+.25f))
    					.end()

    					.beginParallel()
    						.push(Tween.to(gameLogic.level.getC().get(index), 0,  0.4f)
    								.target(1f))
    	                     .push(Tween.to(gameLogic.positions.get(index), 0, 0.4f)
    	                    		 .target(gameLogic.positions.get(index).x,gameLogic.positions.get(index).y))
    		                 .end()
    					.end().start(game.tweenManager);
    	        
    	        
    	        }
    	          
    	        }
    	
	}
	

	@Override
	protected void buildStage() {
		// Cleared first so every rebuild adds its actors to an empty HUD stage.
		game.hudStage.clear();
		
		Colorblock = game.assetManager.hueTextureAtlas.findRegion("prueba2");
		Point = game.assetManager.hueTextureAtlas.findRegion("point");
		Pointhelp = game.assetManager.hueTextureAtlas.findRegion("pointh");
		
		titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.levelName) + " - " + gameLogic.levelId, game.assetManager.guiSkin, "label_matches");
		// Places the title 25 units from the left, with its top 11 units below the hud's y.
		titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);
		game.hudStage.addActor(titleLabel);
		
		// Actors added later draw over earlier ones, so the hud is drawn on top of the title,
		// message and menu tables.
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);

		// On the first easy level only, the hint is shown half a second after the stage is built,
		// with finished set to true first.
		if (category.equals(GameParams.Categories.easy.name()) && (level == 1)) {
			game.hudStage.addAction(Actions.sequence(Actions.delay(.5f), Actions.run(new Runnable() {
				
				@Override
				public void run() {
					gameLogic.finished = true;
					gameLogic.showHint();
				}
			})));
		}
	}
	
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		// Each vector is read as its resting spot before set moves it one screen width right, and
		// then tweened back. With x = 2 and screenWidth = 10, it jumps to 12 and eases out to 2.
		for (int k = 0;k < gameLogic.positions.size; k++){
			float sx = gameLogic.positions.get(k).x + screenWidth;
			float sy = gameLogic.positions.get(k).y;
			float tx = gameLogic.positions.get(k).x;
			float ty = gameLogic.positions.get(k).y;
			gameLogic.positions.get(k).set(sx, sy);
			Tween.to(gameLogic.positions.get(k), 0, 0.5f).target(tx, ty).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		// Targets and hint points use the same offset and timing as blocks, so all three groups
		// arrive together.
		for (int l = 0;l < gameLogic.targets.size; l++){
			float sxx = gameLogic.targets.get(l).x + screenWidth;
			float syy = gameLogic.targets.get(l).y;
			float txx = gameLogic.targets.get(l).x;
			float tyy = gameLogic.targets.get(l).y;
			gameLogic.targets.get(l).set(sxx, syy);
			Tween.to(gameLogic.targets.get(l), 0, 0.5f).target(txx, tyy).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (int h = 0;h < gameLogic.hintPositions.size; h++){
			float shx = gameLogic.hintPositions.get(h).x + screenWidth;
			float shy = gameLogic.hintPositions.get(h).y;
			float thx = gameLogic.hintPositions.get(h).x;
			float thy = gameLogic.hintPositions.get(h).y;
			gameLogic.hintPositions.get(h).set(shx, shy);
			Tween.to(gameLogic.hintPositions.get(h), 0, 0.5f).target(thx, thy).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}

	}
	
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		// Enters from the right just like fadeInFromAnotherScreen. Paired with
		// fadeOutToSameScreen, which exits left, the next board appears to push the old one off
		// leftward.
		for (int k = 0;k < gameLogic.positions.size; k++){
			float sx = gameLogic.positions.get(k).x + screenWidth;
			float sy = gameLogic.positions.get(k).y;
			float tx = gameLogic.positions.get(k).x;
			float ty = gameLogic.positions.get(k).y;
			gameLogic.positions.get(k).set(sx, sy);
			Tween.to(gameLogic.positions.get(k), 0, 0.5f).target(tx, ty).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (int l = 0;l < gameLogic.targets.size; l++){
			float sxx = gameLogic.targets.get(l).x + screenWidth;
			float syy = gameLogic.targets.get(l).y;
			float txx = gameLogic.targets.get(l).x;
			float tyy = gameLogic.targets.get(l).y;
			gameLogic.targets.get(l).set(sxx, syy);
			Tween.to(gameLogic.targets.get(l), 0, 0.5f).target(txx, tyy).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
		for (int h = 0;h < gameLogic.hintPositions.size; h++){
			float shx = gameLogic.hintPositions.get(h).x + screenWidth;
			float shy = gameLogic.hintPositions.get(h).y;
			float thx = gameLogic.hintPositions.get(h).x;
			float thy = gameLogic.hintPositions.get(h).y;
			gameLogic.hintPositions.get(h).set(shx, shy);
			Tween.to(gameLogic.hintPositions.get(h), 0, 0.5f).target(thx, thy).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}
			
		
	}
	
	@Override
	protected void fadeOutToAnotherScreen (final Runnable toExecute, Color fadeOutColor, Color fadeInColor) {
		super.fadeOutToAnotherScreen(toExecute, fadeOutColor, fadeInColor);
		// The hand image is detached before the slide so it does not stay on screen while the
		// board leaves.
		if (handImage.getParent() != null)
			handImage.getParent().removeActor(handImage);
		// Exits to the right (x + screenWidth) with easeInExpo, the reverse of the fade-in motion.
		for (int k = 0;k < gameLogic.positions.size; k++){
			float sx = gameLogic.positions.get(k).x + screenWidth;
			float sy = gameLogic.positions.get(k).y;
			Tween.to(gameLogic.positions.get(k), 0, 0.5f).target(sx, sy).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (int l = 0;l < gameLogic.targets.size; l++){
			float sxx = gameLogic.targets.get(l).x + screenWidth;
			float syy = gameLogic.targets.get(l).y;
			Tween.to(gameLogic.targets.get(l), 0, 0.5f).target(sxx, syy).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (int h = 0;h < gameLogic.hintPositions.size; h++){
			float shx = gameLogic.hintPositions.get(h).x + screenWidth;
			float shy = gameLogic.hintPositions.get(h).y;
			Tween.to(gameLogic.hintPositions.get(h), 0, 0.5f).target(shx, shy).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}
	
	@Override
	protected void fadeOutToSameScreen (final Runnable toExecute) {
		super.fadeOutToSameScreen(toExecute);
		
		// Subtracts screenWidth, so on a same-screen change the board leaves to the left.
		for (int k = 0;k < gameLogic.positions.size; k++){
			float sx = gameLogic.positions.get(k).x - screenWidth;
			float sy = gameLogic.positions.get(k).y;
			Tween.to(gameLogic.positions.get(k), 0, 0.5f).target(sx, sy).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (int l = 0;l < gameLogic.targets.size; l++){
			float sxx = gameLogic.targets.get(l).x - screenWidth;
			float syy = gameLogic.targets.get(l).y;
			Tween.to(gameLogic.targets.get(l), 0, 0.5f).target(sxx, syy).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
		for (int h = 0;h < gameLogic.hintPositions.size; h++){
			float shx = gameLogic.hintPositions.get(h).x - screenWidth;
			float shy = gameLogic.hintPositions.get(h).y;
			Tween.to(gameLogic.hintPositions.get(h), 0, 0.5f).target(shx, shy).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}
	}
	
	@Override
	public void render (float delta) {
		super.render(delta);
		game.hudStage.act(delta);
		game.batcher.setProjectionMatrix(camera.combined);
		


		//DIBUJA LOS CUADRADOS DE COLOR
		
		game.batcher.begin();
		// Draws every block except lastIndex, tinted with colors.get(x) as a square whose side is
		// that entry's w. The block at lastIndex is drawn only by the dragging pass below.
		for(int x = 0; x < gameLogic.positions.size ;x++){
			
			
			float width = gameLogic.level.getC().get(x).getW();
			float height = width;
			float newX = gameLogic.positions.get(x).x * 1.0f;
			float newY = gameLogic.positions.get(x).y * 1.0f;
			if(x != gameLogic.lastIndex){
				
				game.batcher.setColor(gameLogic.colors.get(x));
				game.batcher.draw(Colorblock, newX, newY, width, height);
			}
				
		}
		game.batcher.end();
		
		//DIBUJA LOS PUNTOS QUE SE VEN MIENTRAS SE PLAY
		
		if(gameLogic.playable){
			game.batcher.begin();
				for(int x = 0; x < gameLogic.targets.size;x++){
				float newX = gameLogic.targets.get(x).x * 1.0f;
				float newY = gameLogic.targets.get(x).y * 1.0f;
				// Resets the tint left over from the block pass so the points draw untinted.
				game.batcher.setColor(Color.WHITE);
				// A 0.1-unit square offset by 0.45 is centered at +0.5, the middle of a one-unit
				// cell starting at the target.
				game.batcher.draw(Point, newX + 0.45f, newY + 0.45f, .1f, .1f);
				}
			game.batcher.end();
			
			game.batcher.begin();
			
			//DIBUJA PANT LOS AYUDANTES EN PANTALLA
			
			
			if(gameLogic.hintPositions.size > 0){
				
				for(int h = 0; h < gameLogic.hintPositions.size;h++){
				float newX = gameLogic.hintPositions.get(h).x * 1.0f;
				float newY = gameLogic.hintPositions.get(h).y * 1.0f;
				game.batcher.setColor(Color.WHITE);
				// Hint points use the same 0.45 offset and 0.1 size, so a hint sits exactly where
				// a target point at the same coordinates would.
				game.batcher.draw(Pointhelp, newX + 0.45f , newY + 0.45f, .1f , .1f);
			}		
			}
				
		game.batcher.end();
		}
		
		
		game.batcher.begin();
		
		// The dragged block is drawn last, so it sits above the other blocks and points. It uses a
		// fixed 1 by 1 size at dragPosition rather than its entry's w.
		if(gameLogic.dragging){
			int x = gameLogic.lastIndex;
			float newX = gameLogic.dragPosition.x;
			float newY = gameLogic.dragPosition.y;
			game.batcher.setColor(gameLogic.colors.get(x));
			game.batcher.draw(Colorblock, newX, newY, 1, 1);
		}
		
		game.batcher.end();
		
	
		
		// The HUD stage is drawn after the board, so the title, messages, menu and hud come after
		// the blocks.
		game.hudStage.draw();
	}

	@Override
	public void reset () {
		// The message is hidden before the board resets, so no result text stays over the restored
		// board; undoLastMove does the same before undoSwap.
		hideMessage();
		gameLogic.reset();
	}

	@Override
	protected void setGameLogic () {
		// The level is chosen purely by category folder and level number. For example, category
		// easy and level 3 read levels/hue/easy/3.json.
		LevelFileGo go = game.json.fromJson(LevelFileGo.class, Gdx.files.internal("levels/hue/" + category + "/" + level + ".json"));
		gameLogic = new HueLevelBoard(this, go, category, level, game.saveDataManager);
		
	}

	@Override
	public void show () {
		super.show();
		// The processor gets the same board and camera that render uses, so touches map into the
		// same coordinates the blocks are drawn in.
		multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
	}

	@Override
	public void undoLastMove () {
		hideMessage();
		gameLogic.undoSwap();
	}

	@Override
	public void useClue () {
		// Clue requests only add hints to the board; render shows them through hintPositions while
		// the board is playable.
		gameLogic.addHints();
	}

}
