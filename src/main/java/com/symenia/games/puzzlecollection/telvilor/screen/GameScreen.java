package com.symenia.games.puzzlecollection.telvilor.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.screen.LevelScreen;
import com.symenia.games.puzzlecollection.telvilor.go.levelfile.LevelFileGO;

import app.game.HueGame;
import app.board2.TileModel;
import app.telvilor.board.LevelBoard;

import colors.PuzzleRegistry;
import colors.PuzzleRegistry.Difficulty;

import geom.Rect2;

import files.Files;

import actions.Actions;

import theme.Theme;

import widgets.Label;

import input4.InputHandler;

import render.NinePatch;
import render.TextureRegion;

import shapes.ShapeDrawer.ShapeType;

import tween.Interpolation;
import tween.Tween;

public class GameScreen extends LevelScreen {
    LevelBoard gameLogic;
    Array<TextureRegion> numberRegions;
    TextureRegion transparentSquareRegion;
    TextureRegion hintRegion;
    TextureRegion validShapeRegion;
    NinePatch boardBorderPatch;
    Color boardLineColor;
    Color boardBorderColor;
    
    public GameScreen(final HueGame game, String category, String screenName, final int level, boolean returnFromMenu, boolean isFirstGame) {
        super(game, category, category, screenName, level, Theme.dark, returnFromMenu, isFirstGame);
    }

    /**
     * Builds the HUD actors and loads the regions that render needs. It dereferences gameLogic, so
     * setGameLogic must have run first.
     */
    @Override
    protected void buildStage() {
        game.viewport.clear();
        
        if (gameLogic.name.equals(Difficulty.easy.name())) {
            boardBorderColor = PuzzleRegistry.easyBorderColor;
            boardLineColor = PuzzleRegistry.easyLineColor;
        } else if (gameLogic.name.equals(Difficulty.medium.name())) {
            boardBorderColor = PuzzleRegistry.mediumBorderColor;
            boardLineColor = PuzzleRegistry.mediumLineColor;
        } else if (gameLogic.name.equals(Difficulty.advanced.name())) {
            boardBorderColor = PuzzleRegistry.advancedBorderColor;
            boardLineColor = PuzzleRegistry.advancedLineColor;
        } else if (gameLogic.name.equals(Difficulty.hard.name())) {
            boardBorderColor = PuzzleRegistry.hardBorderColor;
            boardLineColor = PuzzleRegistry.hardLineColor;
        } else if (gameLogic.name.equals(Difficulty.expert.name())) {
            boardBorderColor = PuzzleRegistry.expertBorderColor;
            boardLineColor = PuzzleRegistry.expertLineColor;
        }
        boardBorderColor = PuzzleRegistry.hardBorderColor;
        boardLineColor = PuzzleRegistry.hardLineColor;
        
        // The title is the localized "difficulty.<name>" text plus the level index, e.g.
        // "difficulty.easy" and 3 give "<text> - 3".
        titleLabel = new Label(game.localizer.get("difficulty." + gameLogic.name) + " - " + gameLogic.levelIndex, game.audio.skin, "label_telvilor_challenging");
        titleLabel.setPosition(25, hud.getHeight()-titleLabel.getY()-11);
        
        // Converts the board's top edge into HUD coordinates. The message table fills the space
        // from there up to the title's height, inset 25 on each side.
        vec3.set(0, gameLogic.boardRect.y+gameLogic.boardRect.height, 0);
        gameToHudCoords(vec3);
        messageTable.setBounds(25, vec3.y, hudWidth-50, titleLabel.getHeight()-vec3.y);
        
        game.viewport.addActor(titleLabel);
        game.viewport.addActor(messageTable);
        game.viewport.addActor(menuTable);
        game.viewport.addActor(hud);
        game.viewport.addActor(genericActor);

        numberRegions = new Array<TextureRegion>();
        numberRegions.add(game.audio.atlas.findRegion("number_1"));
        numberRegions.add(game.audio.atlas.findRegion("number_2"));
        numberRegions.add(game.audio.atlas.findRegion("number_3"));
        numberRegions.add(game.audio.atlas.findRegion("number_4"));
        numberRegions.add(game.audio.atlas.findRegion("number_5"));
        numberRegions.add(game.audio.atlas.findRegion("number_6"));
        numberRegions.add(game.audio.atlas.findRegion("number_7"));
        numberRegions.add(game.audio.atlas.findRegion("number_8"));
        numberRegions.add(game.audio.atlas.findRegion("number_9"));
        numberRegions.add(game.audio.atlas.findRegion("number_10"));
        numberRegions.add(game.audio.atlas.findRegion("number_11"));
        numberRegions.add(game.audio.atlas.findRegion("number_12"));

        transparentSquareRegion = game.audio.atlas.findRegion("square_transparent");
        hintRegion = game.audio.atlas.findRegion("hint");
        validShapeRegion = game.audio.atlas.findRegion("valid_shape");

        int splitSize;
        // The nine-patch split depends on the asset set. It is 6 for "_hd", 4 for "_md" and 0 for
        // any other suffix.
        if (game.audio.getSuffix().equals("_hd")) {
            splitSize = 6;
        } else if (game.audio.getSuffix().equals("_md")) {
            splitSize = 4;
        } else {
            splitSize = 0;
        }
        boardBorderPatch = new NinePatch(game.audio.atlas.findRegion("board_border"), splitSize, splitSize, splitSize, splitSize);
        // Border thickness scales with screen width. For example, 720 wide gives 720 * 0.00555 =
        // 3.996 on every side.
        float patchSize = screenWidth*0.00555f;
        boardBorderPatch.setLeftWidth(patchSize);
        boardBorderPatch.setRightWidth(patchSize);
        boardBorderPatch.setTopWidth(patchSize);
        boardBorderPatch.setBottomWidth(patchSize);
        boardBorderPatch.setColor(boardBorderColor);
        
        // Only the first easy level schedules a hint, half a second after the stage is built.
        if (category.equals(Difficulty.easy.name()) && level == 1) {
            game.viewport.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameLogic.showHint();
                }
            })));
        }
    }
    
    /**
     * Filled shapes go first, then textures, then the stage. That way number sprites and the
     * border sit over the cell fills, and HUD actors sit over everything.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        
        game.spriteBatch.begin(ShapeType.Filled);
        game.spriteBatch.setColor(Color.WHITE);
        game.spriteBatch.setProjectionMatrix(camera.combined);
        
        game.spriteBatch.setColor(boardLineColor);
        for (Rect2 rect : gameLogic.gridLines) {
            game.spriteBatch.rect(rect.x, rect.y, rect.width, rect.height);
        }
        
        for (int i = 0; i < gameLogic.cells.size; i++) {
            game.spriteBatch.setColor(gameLogic.cells.get(i).getColor());
            Rect2 rect = gameLogic.cells.get(i).getBounds();
            int mode = gameLogic.cells.get(i).getMode();

            // A fill whose red, green and blue are all zero is skipped whatever its alpha, so pure
            // black cells show the background instead.
            if (game.spriteBatch.getColor().r != 0 || game.spriteBatch.getColor().g != 0 || game.spriteBatch.getColor().b != 0) {
                game.spriteBatch.rect(rect.x, rect.y, rect.width, rect.height);
            }
            // In mode 2, sub-cells marked 1 get a white fill here. Sub-cells marked 2 get the
            // transparent square texture in the sprite pass below.
            if (mode == 2) {
                for (int j = 0; j < gameLogic.cells.get(i).getCells().size; j++) {
                    int mark = gameLogic.cells.get(i).getIndices().get(j);
                    Rect2 cell = gameLogic.cells.get(i).getCells().get(j);
                    if (mark == 1) {
                        game.spriteBatch.setColor(Color.WHITE);
                        game.spriteBatch.rect(cell.x, cell.y, cell.width, cell.height);
                    }
                }
            }
        }
        
        game.spriteBatch.end();
        
        game.assets.setColor(Color.WHITE);
        game.assets.begin();
        game.assets.setProjectionMatrix(camera.combined);

        boardBorderPatch.draw(game.assets, gameLogic.hitBounds.x, gameLogic.hitBounds.y, gameLogic.hitBounds.width, gameLogic.hitBounds.height);
        game.assets.setColor(Color.WHITE);
        
        for (TileModel cell : gameLogic.cells) {
            if (cell.getMode() == 1) {
                Rect2 cellRect = cell.getBounds();
                int value = cell.getSlot();
                // Clue values map to numberRegions by value - 1, so only 1 to 12 are drawable. A
                // slot of 0 or above 12 throws from Array.get.
                game.assets.draw(numberRegions.get(value-1), cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            } else if (cell.getMode() == 2) {
                for (int i = 0; i < cell.getCells().size; i++) {
                    int part = cell.getIndices().get(i);
                    Rect2 cellRect = cell.getCells().get(i);
                    if (part == 2) {
                        game.assets.draw(transparentSquareRegion, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                    }
                }
            } else if (cell.getMode() == 0 && cell.isSelected()) {
                Rect2 cellRect = cell.getBounds();
                game.assets.draw(hintRegion, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            }
            // This overlay is drawn after the cell's own texture, so it sits on top of the number
            // or sub-cells.
            if ((cell.getMode() == 1 || cell.getMode() == 2) && cell.isHovered()) {
                Rect2 cellRect = cell.getBounds();
                game.assets.draw(validShapeRegion, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
            }
        }
        game.assets.end();
        
        // Switches the projection to the HUD camera before the stage acts and draws.
        game.assets.setProjectionMatrix(hudCamera.combined);
        game.viewport.act(delta);
        game.viewport.draw();
    }
    
    @Override
    public void show() {
        super.show();
        // Board input shares the multiplexer with whatever super.show registered, and touch points
        // are mapped through the game camera.
        multiplexer.addProcessor(new InputHandler(gameLogic, camera));
    }

    @Override
    public void reset() {
        // The message is hidden before the board is undone so it does not stay over a changed
        // board.
        hideMessage();
        
        gameLogic.undoAndRefresh();
    }

    @Override
    public void undoLastMove() {
        hideMessage();
        gameLogic.undoLastMove();
    }

    @Override
    protected void setGameLogic() {
        // The level file is "levels/telvilor/<category>/<level>.json", e.g. easy level 3 reads
        // levels/telvilor/easy/3.json.
        gameLogic = new LevelBoard(this, game.json.fromJson(LevelFileGO.class, Files.resolver.resolve("levels/telvilor/" + category + "/" + level + ".json")), category, level, game.appSettings);
        
        game.fadeTransition.setEnabled(true);
    }

    @Override
    public void useClue() {
        gameLogic.revealRandomCell();
    }

    /**
     * Every rectangle is pushed one screen width to the right and slides back to its own x over
     * 0.5s. For example, x 100 with width 720 starts at 820. Grid lines, cell bounds, sub-cells
     * and hitBounds are separate rectangles, so each needs its own tween.
     */
    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();
        
        for (Rect2 rect : gameLogic.gridLines) {
            float toX = rect.x;
            rect.setX(rect.x+screenWidth);
            Tween.to(rect, 0, 0.5f).target(toX, rect.y).ease(Interpolation.slideIn).start(game.scheduler);
        }

        for (TileModel cell : gameLogic.cells) {
            float toX = cell.getBounds().x+screenWidth;
            float toX2 = cell.getBounds().x;
            cell.getBounds().setX(toX);
            Tween.to(cell.getBounds(), 0, 0.5f).target(toX2, cell.getBounds().y).ease(Interpolation.slideIn).start(game.scheduler);

            // Sub-cells can be null or empty, and then only the cell bounds move.
            if (cell.getCells() != null && cell.getCells().size > 0) {
                for (Rect2 subCell : cell.getCells()) {
                    float toX3 = subCell.x;
                    subCell.setX(subCell.x+screenWidth);
                    Tween.to(subCell, 0, 0.5f).target(toX3, subCell.y).ease(Interpolation.slideIn).start(game.scheduler);
                }
            }
        }

        float toX = gameLogic.hitBounds.x;
        gameLogic.hitBounds.setX(gameLogic.hitBounds.x+screenWidth);
        Tween.to(gameLogic.hitBounds, 0, 0.5f).target(toX, gameLogic.hitBounds.y).ease(Interpolation.slideIn).start(game.scheduler);
    }

    /**
     * Same entrance as from another screen. The board enters from the right in both cases.
     */
    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();
        
        for (Rect2 rect : gameLogic.gridLines) {
            float toX = rect.x;
            rect.setX(rect.x+screenWidth);
            Tween.to(rect, 0, 0.5f).target(toX, rect.y).ease(Interpolation.slideIn).start(game.scheduler);
        }

        for (TileModel cell : gameLogic.cells) {
            float toX = cell.getBounds().x+screenWidth;
            float toX2 = cell.getBounds().x;
            cell.getBounds().setX(toX);
            Tween.to(cell.getBounds(), 0, 0.5f).target(toX2, cell.getBounds().y).ease(Interpolation.slideIn).start(game.scheduler);
            
            if (cell.getCells() != null && cell.getCells().size > 0) {
                for (Rect2 subCell : cell.getCells()) {
                    float toX3 = subCell.x;
                    subCell.setX(subCell.x+screenWidth);
                    Tween.to(subCell, 0, 0.5f).target(toX3, subCell.y).ease(Interpolation.slideIn).start(game.scheduler);
                }
            }
        }

        float toX = gameLogic.hitBounds.x;
        gameLogic.hitBounds.setX(gameLogic.hitBounds.x+screenWidth);
        Tween.to(gameLogic.hitBounds, 0, 0.5f).target(toX, gameLogic.hitBounds.y).ease(Interpolation.slideIn).start(game.scheduler);
    }
    
    /**
     * Every rectangle slides one screen width to the right over 0.5s, starting from where it is
     * now.
     */
    @Override
    public void fadeOutToAnotherScreen(Runnable targetScreen, Color fromColor, Color targetColor) {
        super.fadeOutToAnotherScreen(targetScreen, fromColor, targetColor);
        
        // The hand image is detached first so it does not stay on screen while the board slides
        // away.
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        for (Rect2 rect : gameLogic.gridLines) {
            float toX = rect.x+screenWidth;
            rect.setX(rect.x);
            Tween.to(rect, 0, 0.5f).target(toX, rect.y).ease(Interpolation.slideOut).start(game.scheduler);
        }

        for (TileModel cell : gameLogic.cells) {
            float toX = cell.getBounds().x+screenWidth;
            float toX2 = cell.getBounds().x;
            cell.getBounds().setX(toX2);
            Tween.to(cell.getBounds(), 0, 0.5f).target(toX, cell.getBounds().y).ease(Interpolation.slideOut).start(game.scheduler);
            
            if (cell.getCells() != null && cell.getCells().size > 0) {
                for (Rect2 subCell : cell.getCells()) {
                    float toX3 = subCell.x+screenWidth;
                    subCell.setX(subCell.x);
                    Tween.to(subCell, 0, 0.5f).target(toX3, subCell.y).ease(Interpolation.slideOut).start(game.scheduler);
                }
            }
        }
        
        float toX = gameLogic.hitBounds.x+screenWidth;
        gameLogic.hitBounds.setX(gameLogic.hitBounds.x);
        Tween.to(gameLogic.hitBounds, 0, 0.5f).target(toX, gameLogic.hitBounds.y).ease(Interpolation.slideOut).start(game.scheduler);
    }

    /**
     * Slides the board left by one screen width, the opposite side from where the next board
     * enters.
     */
    @Override
    public void fadeOutToSameScreen(Runnable nextRunnable) {
        super.fadeOutToSameScreen(nextRunnable);
        
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        
        for (Rect2 rect : gameLogic.gridLines) {
            float toX = rect.x-screenWidth;
            rect.setX(rect.x);
            Tween.to(rect, 0, 0.5f).target(toX, rect.y).ease(Interpolation.slideOut).start(game.scheduler);
        }

        for (TileModel cell : gameLogic.cells) {
            float toX = cell.getBounds().x-screenWidth;
            float toX2 = cell.getBounds().x;
            cell.getBounds().setX(toX2);
            Tween.to(cell.getBounds(), 0, 0.5f).target(toX, cell.getBounds().y).ease(Interpolation.slideOut).start(game.scheduler);
            
            if (cell.getCells() != null && cell.getCells().size > 0) {
                for (Rect2 subCell : cell.getCells()) {
                    float toX3 = subCell.x-screenWidth;
                    subCell.setX(subCell.x);
                    Tween.to(subCell, 0, 0.5f).target(toX3, subCell.y).ease(Interpolation.slideOut).start(game.scheduler);
                }
            }
        }
        
        float toX = gameLogic.hitBounds.x-screenWidth;
        gameLogic.hitBounds.setX(gameLogic.hitBounds.x);
        Tween.to(gameLogic.hitBounds, 0, 0.5f).target(toX, gameLogic.hitBounds.y).ease(Interpolation.slideOut).start(game.scheduler);
    }
    
    @Override
    public void hide() {
        super.hide();
        
        // The guard skips clearing moves when gameLogic has not been set.
        if (gameLogic != null) {
            gameLogic.clearMoves();
        }
    }
}
