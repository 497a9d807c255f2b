/*
 * Screen for the telvilor puzzle. setGameLogic builds a GameLogic from a level JSON file, and
 * buildStage reads that gameLogic, so setGameLogic has to run first. buildStage lays out the HUD
 * and loads the atlas regions, and render draws the board straight from the rectangles and blocks
 * that gameLogic holds. Each frame is drawn in three layers: filled shapes for grid lines, block
 * fills and white sub-cells, then textures for the border, numbers, transparent sub-cells, hints
 * and valid marks, then the HUD stage on top. The fade methods tween the x of those same
 * rectangles by one screen width, so the board slides without any separate animation state.
 */
package com.symenia.games.puzzlecollection.telvilor.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import com.symenia.games.puzzlecollection.telvilor.go.levelfile.LevelFileGO;

import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.telvilor.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.telvilor.gamelogic.GameLogic;

import com.symenia.games.puzzlecollection.gameparams.GameParams;

import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.symenia.games.puzzlecollection.enums.PopupStyle;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import input4.InputHandler;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.Tween;

public class GameScreen extends GenericGameScreen {
    GameLogic gameLogic;
    /**
     * Holds twelve digit regions, where index i is number_(i+1); render picks index value-1.
     */
    Array<TextureRegion> numberRegions;
    TextureRegion transparentSquareRegion;
    TextureRegion hintRegion;
    TextureRegion validShapeRegion;
    /**
     * Border drawn around visibleBoardRect; buildStage sets its edge sizes from the screen width,
     * not from the atlas split.
     */
    NinePatch boardBorderPatch;
    Color boardLineColor;
    Color boardBorderColor;
    
    public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
        super(game, gameType, gameType, category, level, PopupStyle.dark, comesFromAnotherScreen, isMission);
    }

    @Override
    protected void buildStage() {
        // Stage.clear removes every actor and action, so the HUD holds only the five actors added
        // back below.
        game.hudStage.clear();
        
        if (gameLogic.category.equals(GameParams.Categories.easy.name())) {
            boardBorderColor = GameParams.telvilor_easy_board_border_color;
            boardLineColor = GameParams.telvilor_easy_board_line_color;
        } else if (gameLogic.category.equals(GameParams.Categories.medium.name())) {
            boardBorderColor = GameParams.telvilor_medium_board_border_color;
            boardLineColor = GameParams.telvilor_medium_board_line_color;
        } else if (gameLogic.category.equals(GameParams.Categories.advanced.name())) {
            boardBorderColor = GameParams.telvilor_hard_board_border_color;
            boardLineColor = GameParams.telvilor_hard_board_line_color;
        } else if (gameLogic.category.equals(GameParams.Categories.hard.name())) {
            boardBorderColor = GameParams.telvilor_challenging_board_border_color;
            boardLineColor = GameParams.telvilor_challenging_board_line_color;
        } else if (gameLogic.category.equals(GameParams.Categories.expert.name())) {
            boardBorderColor = GameParams.telvilor_expert_board_border_color;
            boardLineColor = GameParams.telvilor_expert_board_line_color;
        }
        boardBorderColor = GameParams.telvilor_challenging_board_border_color;
        boardLineColor = GameParams.telvilor_challenging_board_line_color;
        
        // Title is the localized difficulty text plus the level number; for example key
        // difficulty.easy with level 3 gives that text followed by " - 3".
        titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_telvilor_challenging");
        // Puts the label 11 units below the top of the hud actor, with the same 25 unit left
        // margin that messageTable uses.
        titleLabel.setPosition(25, hud.getY()-titleLabel.getHeight()-11);
        
        // The board's top edge is in game coordinates; it is converted to HUD coordinates so the
        // message table can fill the gap between the board and the title.
        vec3.set(0, gameLogic.boardRect.y+gameLogic.boardRect.height, 0);
        gameToHudCoords(vec3);
        // For example, a board top at HUD y 900 and a title at y 1100 give a table 200 high, inset
        // 25 on each side.
        messageTable.setBounds(25, vec3.y, hudWidth-50, titleLabel.getY()-vec3.y);
        
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(messageTable);
        game.hudStage.addActor(menuTable);
        game.hudStage.addActor(hud);
        game.hudStage.addActor(genericActor);

        // Added in order, so index i is number_(i+1); render depends on this order.
        numberRegions = new Array<TextureRegion>();
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_1"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_2"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_3"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_4"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_5"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_6"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_7"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_8"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_9"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_10"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_11"));
        numberRegions.add(game.assetManager.telvilorTextureAtlas.findRegion("number_12"));

        transparentSquareRegion = game.assetManager.telvilorTextureAtlas.findRegion("square_transparent");
        hintRegion = game.assetManager.telvilorTextureAtlas.findRegion("hint");
        validShapeRegion = game.assetManager.telvilorTextureAtlas.findRegion("valid_shape");

        // Split size is the nine-patch inset in atlas pixels for the loaded resolution: 6 for _hd,
        // 4 for _md and 0 for any other.
        int splitSize;
        if (game.assetManager.getResolution().equals("_hd")) {
            splitSize = 6;
        } else if (game.assetManager.getResolution().equals("_md")) {
            splitSize = 4;
        } else {
            splitSize = 0;
        }
        boardBorderPatch = new NinePatch(game.assetManager.telvilorTextureAtlas.findRegion("board_border"), splitSize, splitSize, splitSize, splitSize);
        // Drawn border thickness scales with screen width rather than atlas size; a 720 wide
        // screen gives 720*0.00555 ≈ 4.0 on each side.
        float patchSize = screenWidth*0.00555f;
        boardBorderPatch.setLeftWidth(patchSize);
        boardBorderPatch.setRightWidth(patchSize);
        boardBorderPatch.setTopHeight(patchSize);
        boardBorderPatch.setBottomHeight(patchSize);
        boardBorderPatch.setColor(boardBorderColor);
        
        // Only easy level 1 starts the tutorial, 0.5s later through a stage action; the action
        // runs only when hudStage.act is called in render.
        if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
            game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameLogic.setTutorialState();
                }
            })));
        }
    }
    
    @Override
    public void render(float delta) {
        super.render(delta);
        
        // First layer: filled shapes, which the textures below are drawn over.
        game.shapeRenderer.begin(ShapeType.Filled);
        game.shapeRenderer.setColor(Color.WHITE);
        game.shapeRenderer.setProjectionMatrix(camera.combined);
        
        game.shapeRenderer.setColor(boardLineColor);
        for (Rectangle rect : gameLogic.boardLines) {
            game.shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
        }
        
        for (int i = 0; i < gameLogic.blocks.size; i++) {
            game.shapeRenderer.setColor(gameLogic.blocks.get(i).getColor());
            Rectangle rect = gameLogic.blocks.get(i).getRect();
            int mode = gameLogic.blocks.get(i).getType();

            // A block whose colour is pure black (alpha is not checked) gets no fill; any other
            // colour is filled over its whole rect.
            if (game.shapeRenderer.getColor().r != 0 || game.shapeRenderer.getColor().g != 0 || game.shapeRenderer.getColor().b != 0) {
                game.shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
            }
            // Type 2 blocks also carry sub-cells that match getShape by index; cells marked 1 are
            // filled white here, and cells marked 2 get a texture in the second layer.
            if (mode == 2) {
                for (int j = 0; j < gameLogic.blocks.get(i).getShapeRects().size; j++) {
                    int mark = gameLogic.blocks.get(i).getShape().get(j);
                    Rectangle cell = gameLogic.blocks.get(i).getShapeRects().get(j);
                    if (mark == 1) {
                        game.shapeRenderer.setColor(Color.WHITE);
                        game.shapeRenderer.rect(cell.x, cell.y, cell.width, cell.height);
                    }
                }
            }
        }
        
        game.shapeRenderer.end();
        
        game.batcher.setColor(Color.WHITE);
        // Second layer: sprites over the shape fills, so numbers, hints and valid marks sit above
        // the block colours.
        game.batcher.begin();
        game.batcher.setProjectionMatrix(camera.combined);

        boardBorderPatch.draw(game.batcher, gameLogic.visibleBoardRect.x, gameLogic.visibleBoardRect.y, gameLogic.visibleBoardRect.width, gameLogic.visibleBoardRect.height);
        game.batcher.setColor(Color.WHITE);
        
        // Type 1 shows its number, type 2 its transparent sub-cells, and type 0 a hint only when
        // flagged; types 1 and 2 also get the valid mark over their whole rect when isValid is
        // true.
        for (BlockGO cell : gameLogic.blocks) {
            if (cell.getType() == 1) {
                Rectangle cellRect = cell.getRect();
                int value = cell.getValue();
                // A value of 1 selects index 0 (number_1), so a drawable value lies between 1 and
                // 12.
                game.batcher.draw(numberRegions.get(value-1), cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            } else if (cell.getType() == 2) {
                for (int i = 0; i < cell.getShapeRects().size; i++) {
                    int part = cell.getShape().get(i);
                    Rectangle cellRect = cell.getShapeRects().get(i);
                    if (part == 2) {
                        game.batcher.draw(transparentSquareRegion, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                    }
                }
            } else if (cell.getType() == 0 && cell.isHint()) {
                Rectangle cellRect = cell.getRect();
                game.batcher.draw(hintRegion, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            }
            if ((cell.getType() == 1 || cell.getType() == 2) && cell.isValid()) {
                Rectangle cellRect = cell.getRect();
                game.batcher.draw(validShapeRegion, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            }
        }
        game.batcher.end();
        
        game.batcher.setProjectionMatrix(hudCamera.combined);
        // The HUD is acted on and drawn last so it sits above the board; acting here is also what
        // runs the delayed tutorial action.
        game.hudStage.act(delta);
        game.hudStage.draw();
    }
    
    @Override
    public void show() {
        super.show();
        // Board input goes to an InputHandler that is given both gameLogic and the board camera,
        // alongside the processors already in the multiplexer.
        multiplexer.addProcessor(new InputHandler(gameLogic, camera));
    }

    @Override
    public void reset() {
        // Any message on show is hidden before the board returns to its starting state.
        hideMessage();
        
        gameLogic.reset();
    }

    @Override
    public void undoLastMove() {
        // Hides the message first, as reset does, so a message from the undone move doesn't stay
        // on screen.
        hideMessage();
        gameLogic.undoLastMove();
    }

    @Override
    protected void setGameLogic() {
        // The level file is "levels/telvilor/<category>/<level>.json", e.g. easy level 3 reads
        // levels/telvilor/easy/3.json.
        gameLogic = new GameLogic(this, game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/telvilor/" + category + "/" + level + ".json")), category, level, game.saveDataManager);
        
        // The banner is made visible each time a level is loaded.
        game.bannerManager.setBannerVisible(true);
    }

    @Override
    public void useClue() {
        // The clue is handled entirely by gameLogic; this screen only forwards the call.
        gameLogic.useClue();
    }

    /**
     * Every rectangle is pushed one screen width to the right and slides back to its own x over
     * 0.5s. For example, x 100 with width 720 starts at 820. Grid lines, cell bounds, sub-cells
     * and visibleBoardRect are separate rectangles, so each needs its own tween.
     */
    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();
        
        // The target x is read before the shift; reading it afterwards would end the tween a
        // screen width off to the right.
        for (Rectangle rect : gameLogic.boardLines) {
            float toX = rect.x;
            rect.setX(rect.x+screenWidth);
            Tween.to(rect, 0, 0.5f).target(toX, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

        for (BlockGO cell : gameLogic.blocks) {
            // Here the shifted x is computed first and the target kept in toX2; the outcome
            // matches the line loop above.
            float toX = cell.getRect().x+screenWidth;
            float toX2 = cell.getRect().x;
            cell.getRect().setX(toX);
            Tween.to(cell.getRect(), 0, 0.5f).target(toX2, cell.getRect().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

            // A block may return null or an empty array from getShapeRects, and both are skipped.
            if (cell.getShapeRects() != null && cell.getShapeRects().size > 0) {
                for (Rectangle subCell : cell.getShapeRects()) {
                    float toX3 = subCell.x;
                    subCell.setX(subCell.x+screenWidth);
                    Tween.to(subCell, 0, 0.5f).target(toX3, subCell.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
                }
            }
        }

        // The border rect moves with the cells so the nine-patch stays around them during the
        // slide.
        float toX = gameLogic.visibleBoardRect.x;
        gameLogic.visibleBoardRect.setX(gameLogic.visibleBoardRect.x+screenWidth);
        Tween.to(gameLogic.visibleBoardRect, 0, 0.5f).target(toX, gameLogic.visibleBoardRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();
        
        // Enters from the right like fadeInFromAnotherScreen; paired with fadeOutToSameScreen,
        // which leaves to the left, the old board exits left while the new one comes in from the
        // right.
        for (Rectangle rect : gameLogic.boardLines) {
            float toX = rect.x;
            rect.setX(rect.x+screenWidth);
            Tween.to(rect, 0, 0.5f).target(toX, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

        for (BlockGO cell : gameLogic.blocks) {
            float toX = cell.getRect().x+screenWidth;
            float toX2 = cell.getRect().x;
            cell.getRect().setX(toX);
            Tween.to(cell.getRect(), 0, 0.5f).target(toX2, cell.getRect().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
            
            if (cell.getShapeRects() != null && cell.getShapeRects().size > 0) {
                for (Rectangle subCell : cell.getShapeRects()) {
                    float toX3 = subCell.x;
                    subCell.setX(subCell.x+screenWidth);
                    Tween.to(subCell, 0, 0.5f).target(toX3, subCell.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
                }
            }
        }

        float toX = gameLogic.visibleBoardRect.x;
        gameLogic.visibleBoardRect.setX(gameLogic.visibleBoardRect.x+screenWidth);
        Tween.to(gameLogic.visibleBoardRect, 0, 0.5f).target(toX, gameLogic.visibleBoardRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
    }
    
    @Override
    public void fadeOutToAnotherScreen(Runnable targetScreen, Color fromColor, Color targetColor) {
        super.fadeOutToAnotherScreen(targetScreen, fromColor, targetColor);
        
        // Detaches the hand image from its parent, if it has one, so it is not drawn over the
        // board as the board slides away.
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        // Leaving for another screen moves everything one screen width to the right with
        // easeInExpo, which speeds up on the way out, the reverse of the easeOutExpo used on
        // entry.
        for (Rectangle rect : gameLogic.boardLines) {
            float toX = rect.x+screenWidth;
            rect.setX(rect.x);
            Tween.to(rect, 0, 0.5f).target(toX, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }

        for (BlockGO cell : gameLogic.blocks) {
            // toX is the off-screen end point and toX2 the current x; for example x 100 on a 720
            // wide screen tweens to 820.
            float toX = cell.getRect().x+screenWidth;
            float toX2 = cell.getRect().x;
            cell.getRect().setX(toX2);
            Tween.to(cell.getRect(), 0, 0.5f).target(toX, cell.getRect().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
            
            // Sub-cells are separate rectangles and would be left behind if they were not tweened
            // with their block.
            if (cell.getShapeRects() != null && cell.getShapeRects().size > 0) {
                for (Rectangle subCell : cell.getShapeRects()) {
                    float toX3 = subCell.x+screenWidth;
                    subCell.setX(subCell.x);
                    Tween.to(subCell, 0, 0.5f).target(toX3, subCell.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                }
            }
        }
        
        // The border rect leaves with the cells so the nine-patch doesn't stay behind on an empty
        // board.
        float toX = gameLogic.visibleBoardRect.x+screenWidth;
        gameLogic.visibleBoardRect.setX(gameLogic.visibleBoardRect.x);
        Tween.to(gameLogic.visibleBoardRect, 0, 0.5f).target(toX, gameLogic.visibleBoardRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
    }

    @Override
    public void fadeOutToSameScreen(Runnable nextRunnable) {
        super.fadeOutToSameScreen(nextRunnable);
        
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        
        // Leaving for the same screen slides left instead; for example x 100 on a 720 wide screen
        // ends at -620.
        for (Rectangle rect : gameLogic.boardLines) {
            float toX = rect.x-screenWidth;
            rect.setX(rect.x);
            Tween.to(rect, 0, 0.5f).target(toX, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }

        for (BlockGO cell : gameLogic.blocks) {
            // Block rects move left by the same screen width as the grid lines, so the board keeps
            // its shape while it leaves.
            float toX = cell.getRect().x-screenWidth;
            float toX2 = cell.getRect().x;
            cell.getRect().setX(toX2);
            Tween.to(cell.getRect(), 0, 0.5f).target(toX, cell.getRect().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
            
            if (cell.getShapeRects() != null && cell.getShapeRects().size > 0) {
                for (Rectangle subCell : cell.getShapeRects()) {
                    float toX3 = subCell.x-screenWidth;
                    subCell.setX(subCell.x);
                    Tween.to(subCell, 0, 0.5f).target(toX3, subCell.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                }
            }
        }
        
        // The border rect slides left together with the cells.
        float toX = gameLogic.visibleBoardRect.x-screenWidth;
        gameLogic.visibleBoardRect.setX(gameLogic.visibleBoardRect.x);
        Tween.to(gameLogic.visibleBoardRect, 0, 0.5f).target(toX, gameLogic.visibleBoardRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
    }
    
    @Override
    public void hide() {
        super.hide();
        
        // gameLogic is only assigned in setGameLogic, so it is checked for null before its undo
        // history is cleared.
        if (gameLogic != null) {
            gameLogic.clearUndoBlocks();
        }
    }
}
