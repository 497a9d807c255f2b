/*
 * Runs one Bridges puzzle level on screen. setGameLogic loads the level JSON into a GameLogic, and
 * buildStage reads that GameLogic's category, level, board rectangle and cell width, so gameLogic
 * has to exist before buildStage runs. buildStage also loads the atlas regions, colours and sizes
 * and lays out the HUD. Each frame, render reads the GameLogic's coins, bridges, selection and
 * touch-line state and draws bridges, then the touch line and islands, then the HUD. The fade
 * methods slide every coin sideways with tweens, and show adds a StageInputHandler built from
 * gameLogic and the camera.
 */
package com.symenia.games.puzzlecollection.bridges.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.bridges.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.bridges.go.gamescreen.CoinGO;
import com.symenia.games.puzzlecollection.bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import app.input2.StageInputHandler;

public class GameScreen extends GenericGameScreen {
    /**
     * Used as all four drawn border sizes of the touch-line nine-patch, so its rounded ends keep
     * the same size however far the patch is stretched.
     */
    public static final float TOUCH_LINE_RADIUS = 0.22f;

    /**
     * Tints filled from GameParams in buildStage; in render each top/bottom pair tints the two
     * coin layers and the font colours tint the number regions.
     */
    Color validCircleTopColor;
    Color validCircleBottomColor;
    Color invalidCircleTopColor;
    Color invalidCircleBottomColor;
    Color activeCircleTopColor;
    Color activeCircleBottomColor;
    Color activeCircleFontColor;
    Color selectedCircleTopColor;
    Color selectedCircleBottomColor;
    Color selectedCircleFontColor;
    Color bridgeColor;
    Color touchColor;
    Color hintColor;

    /**
     * Derived in buildStage from screenWidth or gameLogic.cellWidth and read by render.
     */
    float bridgeWidth;
    float hintWidth;
    float bridgeSeparation;
    float coinBottomOffsetY;

    TextureRegion coinTopRegion;
    TextureRegion coinBottomRegion;

    /**
     * Picked in render by an island's value, from 1 up to 8.
     */
    TextureRegion numberOneRegion;
    TextureRegion numberTwoRegion;
    TextureRegion numberThreeRegion;
    TextureRegion numberFourRegion;
    TextureRegion numberFiveRegion;
    TextureRegion numberSixRegion;
    TextureRegion numberSevenRegion;
    TextureRegion numberEightRegion;

    NinePatch touchLinePatch;

    /**
     * Holds the coins, bridges, selected island and touch-line state that render reads every
     * frame.
     */
    GameLogic gameLogic;
    float boardWidth;

    /**
     * gameType is passed to the parent constructor for two of its parameters.
     */
    public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
        super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);
    }

    @Override
    protected void buildStage() {
        // Clearing first keeps a rebuild from adding the title, message table, menu and HUD to the
        // stage a second time.
        game.hudStage.clear();

        coinBottomRegion = game.assetManager.bridgesTextureAtlas.findRegion("bridgesPieceBelow");
        coinTopRegion = game.assetManager.bridgesTextureAtlas.findRegion("bridgesPieceTop");

        numberOneRegion = game.assetManager.bridgesTextureAtlas.findRegion("number_1");
        numberTwoRegion = game.assetManager.bridgesTextureAtlas.findRegion("number_2");
        numberThreeRegion = game.assetManager.bridgesTextureAtlas.findRegion("number_3");
        numberFourRegion = game.assetManager.bridgesTextureAtlas.findRegion("number_4");
        numberFiveRegion = game.assetManager.bridgesTextureAtlas.findRegion("number_5");
        numberSixRegion = game.assetManager.bridgesTextureAtlas.findRegion("number_6");
        numberSevenRegion = game.assetManager.bridgesTextureAtlas.findRegion("number_7");
        numberEightRegion = game.assetManager.bridgesTextureAtlas.findRegion("number_8");

        //The patch border size depends on the asset size suffix
        int patchWidth;
        if (game.assetManager.getResolution().equals("_md")) {
            patchWidth = 18;
        } else {
            patchWidth = 28;
        }

        touchLinePatch = new NinePatch(game.assetManager.bridgesTextureAtlas.findRegion("touchLine"), patchWidth, patchWidth, patchWidth, patchWidth);
        // The pixel insets above only split the atlas region; these calls replace the drawn border
        // sizes with TOUCH_LINE_RADIUS, so the result is the same at either asset resolution.
        touchLinePatch.setLeftWidth(TOUCH_LINE_RADIUS);
        touchLinePatch.setRightWidth(TOUCH_LINE_RADIUS);
        touchLinePatch.setTopHeight(TOUCH_LINE_RADIUS);
        touchLinePatch.setBottomHeight(TOUCH_LINE_RADIUS);

        validCircleTopColor = null;
        validCircleBottomColor = null;
        invalidCircleTopColor = null;
        invalidCircleBottomColor = null;
        activeCircleTopColor = null;
        activeCircleBottomColor = null;
        activeCircleFontColor = null;
        selectedCircleBottomColor = null;
        selectedCircleTopColor = null;
        selectedCircleFontColor = null;
        bridgeColor = null;
        touchColor = null;
        // These are references to the GameParams Color objects, not copies, so changing one of
        // these fields' components also changes the shared GameParams value.
        validCircleTopColor = GameParams.bridges_valid_circle_top;
        validCircleBottomColor = GameParams.bridges_valid_circle_bottom;
        invalidCircleTopColor = GameParams.bridges_invalid_circle_top;
        invalidCircleBottomColor = GameParams.bridges_invalid_circle_bottom;
        activeCircleTopColor = GameParams.bridges_active_circle_top;
        activeCircleBottomColor = GameParams.bridges_active_circle_bottom;
        activeCircleFontColor = GameParams.bridges_active_circle_font_color;
        selectedCircleTopColor = GameParams.bridges_selected_circle_top;
        selectedCircleBottomColor = GameParams.bridges_selected_circle_bottom;
        selectedCircleFontColor = GameParams.bridges_selected_circle_font_color;
        bridgeColor = GameParams.bridges_bridge_color;
        touchColor = GameParams.bridges_touch_color;
        hintColor = GameParams.bridges_hint_color;

        // The title is the localized "difficulty." + category text plus the level, for example the
        // text for "difficulty.easy" followed by " - 3".
        titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level,
                game.assetManager.guiSkin, "label_bridges");
        titleLabel.setPosition(25.0f, hud.getY() - titleLabel.getHeight() - 11.0f);
        // The top edge of the board is converted from game to HUD coordinates so the message table
        // can fill the gap between the board and the title. If the board top maps to y 900 and the
        // title sits at y 1000, the table is 100 high.
        vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
        gameToHudCoords(vec3);
        messageTable.setBounds(25.0f, vec3.y, hudWidth - 50.0f, titleLabel.getY() - vec3.y);

        // Actors draw in the order they are added, so the hud is drawn over the title, the message
        // table and the menu.
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(messageTable);
        game.hudStage.addActor(menuTable);
        game.hudStage.addActor(hud);

        // Line sizes scale with screen width. With screenWidth 10, bridgeWidth is 0.075, hintWidth
        // 0.1125 and coinBottomOffsetY -0.1; with cellWidth 1, bridgeSeparation is 0.15.
        boardWidth = screenWidth * 0.005f;
        bridgeWidth = screenWidth * 0.0075f;
        hintWidth = bridgeWidth * 1.5f;
        bridgeSeparation = gameLogic.cellWidth * 0.15f;
        coinBottomOffsetY = -screenWidth * 0.01f;

        touchLinePatch.setColor(touchColor);

        // Level 1 of easy starts tutorial 1 through a 0.5 s hudStage action, so it only fires once
        // render has called hudStage.act for that long; level 3 of easy starts tutorial 2 at once.
        if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
            game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameLogic.isTutorial1 = true;
                    gameLogic.setTutorial1State();
                }
            })));
        } else if (category.equals(GameParams.Categories.easy.name()) && level == 3) {
            gameLogic.isTutorial2 = true;
            gameLogic.setTutorial2State();
        }
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();

        // Each coin is moved one screen width to the right and tweened back to where it was over
        // 0.5 s with easeOutExpo. A coin at x 3 with screenWidth 10 starts at 13 and ends at 3.
        for (CoinGO s : gameLogic.coins) {
            float endX = s.getScreenPos().x;
            s.getScreenPos().set(endX + screenWidth, s.getScreenPos().y);
            Tween.to(s.getScreenPos(), 0, 0.5f).target(endX, s.getScreenPos().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();

        // Same entry as fadeInFromAnotherScreen: the coins come in from the right.
        for (CoinGO s : gameLogic.coins) {
            float endX = s.getScreenPos().x;
            s.getScreenPos().set(endX + screenWidth, s.getScreenPos().y);
            Tween.to(s.getScreenPos(), 0, 0.5f).target(endX, s.getScreenPos().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
    }

    @Override
    public void fadeOutToAnotherScreen(Runnable action, Color origin, Color target) {
        super.fadeOutToAnotherScreen(action, origin, target);

        // The hand image is detached only when it has a parent.
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }

        // Coins leave to the right by one screen width over 0.5 s, easing in, so they speed up as
        // they go.
        for (CoinGO s : gameLogic.coins) {
            float endX = s.getScreenPos().x;
            s.getScreenPos().set(endX, s.getScreenPos().y);
            Tween.to(s.getScreenPos(), 0, 0.5f).target(endX + screenWidth, s.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
    }

    @Override
    protected void fadeOutToSameScreen(Runnable action) {
        super.fadeOutToSameScreen(action);

        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }

        // Coins leave to the left here, while fadeInFromSameScreen brings coins in from the right,
        // so the old board exits left as the new board enters from the right.
        for (CoinGO s : gameLogic.coins) {
            float endX = s.getScreenPos().x;
            s.getScreenPos().set(endX, s.getScreenPos().y);
            Tween.to(s.getScreenPos(), 0, 0.5f).target(endX - screenWidth, s.getScreenPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // The check guards the case where gameLogic was never set; otherwise coins, bridges and
        // stored game states are emptied.
        if (gameLogic != null) {
            gameLogic.clearCoins();
            gameLogic.clearBridges();
            gameLogic.clearGameStates();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The HUD is acted here but drawn at the end of render, so it sits over the board.
        game.hudStage.act(delta);

        //Draw bridges
        game.shapeRenderer.setColor(Color.WHITE);
        // Bridges are drawn before the islands, and because each line runs from centre to centre,
        // the coins drawn later cover the line ends.
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(bridgeColor);
        for (int i = 0; i < gameLogic.bridges.size; i++) {
            // getOrig and getDest must be valid indexes into gameLogic.coins, and the bridge
            // is drawn between those islands' end points.
            float x0 = gameLogic.coins.get(gameLogic.bridges.get(i).getOrig()).getScreenPos().x;
            float y0 = gameLogic.coins.get(gameLogic.bridges.get(i).getOrig()).getScreenPos().y;
            float x1 = gameLogic.coins.get(gameLogic.bridges.get(i).getDest()).getScreenPos().x;
            float y1 = gameLogic.coins.get(gameLogic.bridges.get(i).getDest()).getScreenPos().y;

            // A single bridge is drawn in the hint colour and at hintWidth only when numClues is
            // 1; any other count of bridges falls through to the two double-bridge branches.
            if (gameLogic.bridges.get(i).getNumBridges() == 1) {
                if (gameLogic.bridges.get(i).getNumClues() == 1) {
                    game.shapeRenderer.setColor(hintColor);
                    game.shapeRenderer.rectLine(x0, y0, x1, y1, hintWidth);
                } else {
                    game.shapeRenderer.setColor(bridgeColor);
                    game.shapeRenderer.rectLine(x0, y0, x1, y1, bridgeWidth);
                }
            } else if (Math.abs(x0 - x1) <= 1) {
                //Vertical double bridge, lines are offset horizontally
                if (gameLogic.bridges.get(i).getNumClues() > 0) {
                    game.shapeRenderer.setColor(hintColor);
                    game.shapeRenderer.rectLine(x0 - bridgeSeparation, y0, x1 - bridgeSeparation, y1, hintWidth);
                } else {
                    game.shapeRenderer.setColor(bridgeColor);
                    game.shapeRenderer.rectLine(x0 - bridgeSeparation, y0, x1 - bridgeSeparation, y1, bridgeWidth);
                }
                if (gameLogic.bridges.get(i).getNumClues() == 2) {
                    game.shapeRenderer.setColor(hintColor);
                    game.shapeRenderer.rectLine(x0 + bridgeSeparation, y0, x1 + bridgeSeparation, y1, hintWidth);
                } else {
                    game.shapeRenderer.setColor(bridgeColor);
                    game.shapeRenderer.rectLine(x0 + bridgeSeparation, y0, x1 + bridgeSeparation, y1, bridgeWidth);
                }
            } else {
                //Horizontal double bridge, lines are offset vertically
                if (gameLogic.bridges.get(i).getNumClues() > 0) {
                    game.shapeRenderer.setColor(hintColor);
                    game.shapeRenderer.rectLine(x0, y0 - bridgeSeparation, x1, y1 - bridgeSeparation, hintWidth);
                } else {
                    game.shapeRenderer.setColor(bridgeColor);
                    game.shapeRenderer.rectLine(x0, y0 - bridgeSeparation, x1, y1 - bridgeSeparation, bridgeWidth);
                }
                if (gameLogic.bridges.get(i).getNumClues() == 2) {
                    game.shapeRenderer.setColor(hintColor);
                    game.shapeRenderer.rectLine(x0, y0 + bridgeSeparation, x1, y1 + bridgeSeparation, hintWidth);
                } else {
                    game.shapeRenderer.setColor(bridgeColor);
                    game.shapeRenderer.rectLine(x0, y0 + bridgeSeparation, x1, y1 + bridgeSeparation, bridgeWidth);
                }
            }
        }
        game.shapeRenderer.end();

        //Draw premade assets
        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.setColor(Color.WHITE);
        game.batcher.begin();

        //Draw selection area
        if (gameLogic.showTouchLine) {
            touchLinePatch.draw(game.batcher, gameLogic.touchLineRect.x, gameLogic.touchLineRect.y, gameLogic.touchLineRect.width, gameLogic.touchLineRect.height);
        }

        //Draw islands
        for (int i = 0; i < gameLogic.coins.size; i++) {
            CoinGO s = gameLogic.coins.get(i);
            // The island end is the coin centre, so this is the lower-left corner of a 2 *
            // coinRadius square. A centre of (3, 4) with coinRadius 0.5 covers (2.5, 3.5) to (3.5,
            // 4.5).
            float x = s.getScreenPos().x - gameLogic.coinRadius;
            float y = s.getScreenPos().y - gameLogic.coinRadius;

            //Color set depends on selection and on the remaining quantity
            if (gameLogic.selectedOrigCoin == i) {
                //Selected island
                game.batcher.setColor(selectedCircleBottomColor);
                // The bottom layer is drawn lower by coinBottomOffsetY and then the top layer is
                // drawn over it at the same size, so the coin shows an edge below its face.
                game.batcher.draw(coinBottomRegion, x, y + coinBottomOffsetY, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
                game.batcher.setColor(selectedCircleTopColor);
                game.batcher.draw(coinTopRegion, x, y, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
            } else if (s.getValue() == 0) {
                //Those with all their connections
                game.batcher.setColor(validCircleBottomColor);
                game.batcher.draw(coinBottomRegion, x, y + coinBottomOffsetY, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
                game.batcher.setColor(validCircleTopColor);
                game.batcher.draw(coinTopRegion, x, y, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
            } else if (s.getValue() < 0) {
                //Those with wrong quantity
                game.batcher.setColor(invalidCircleBottomColor);
                game.batcher.draw(coinBottomRegion, x, y + coinBottomOffsetY, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
                game.batcher.setColor(invalidCircleTopColor);
                game.batcher.draw(coinTopRegion, x, y, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
            } else {
                //Unsatisfied
                game.batcher.setColor(activeCircleBottomColor);
                game.batcher.draw(coinBottomRegion, x, y + coinBottomOffsetY, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
                game.batcher.setColor(activeCircleTopColor);
                game.batcher.draw(coinTopRegion, x, y, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
            }

            //Draw quantity number
            if (s.getValue() > 0) {
                TextureRegion numberTexture;
                switch (s.getValue()) {
                    case 1:
                        numberTexture = numberOneRegion;
                        break;
                    case 2:
                        numberTexture = numberTwoRegion;
                        break;
                    case 3:
                        numberTexture = numberThreeRegion;
                        break;
                    case 4:
                        numberTexture = numberFourRegion;
                        break;
                    case 5:
                        numberTexture = numberFiveRegion;
                        break;
                    case 6:
                        numberTexture = numberSixRegion;
                        break;
                    case 7:
                        numberTexture = numberSevenRegion;
                        break;
                    case 8:
                        numberTexture = numberEightRegion;
                        break;
                    default:
                        numberTexture = null;
                }

                // The number uses the selected font colour on the selected island and the active
                // font colour on every other island.
                if (gameLogic.selectedOrigCoin == i) {
                    game.batcher.setColor(selectedCircleFontColor);
                } else {
                    game.batcher.setColor(activeCircleFontColor);
                }

                // The number region is drawn at the same position and size as the coin top, so it
                // sits centred on the island face.
                game.batcher.draw(numberTexture, x, y, gameLogic.coinRadius * 2, gameLogic.coinRadius * 2);
            }
        }
        game.batcher.end();
        // The batch colour is set back to white so later drawing with the shared batcher is not
        // left with the last island's tint.
        game.batcher.setColor(Color.WHITE);

        game.hudStage.draw();
    }

    @Override
    public void reset() {
        // The message is hidden before the logic is reset.
        hideMessage();
        gameLogic.reset();
    }

    @Override
    protected void setGameLogic() {
        // The level is read from internal files at levels/bridges/<category>/<level>.json, for
        // example levels/bridges/easy/3.json, and parsed by game.json into a LevelFileGO.
        gameLogic = new GameLogic(this, game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/bridges/" + category + "/" + level + ".json")), category, level, game.saveDataManager);
        game.bannerManager.setBannerVisible(true);
    }

    @Override
    public void show() {
        super.show();
        // Each call to show adds a new StageInputHandler, built from gameLogic and the camera, to
        // the multiplexer after the parent's show has run.
        multiplexer.addProcessor(new StageInputHandler(gameLogic, camera));
    }

    @Override
    public void undoLastMove() {
        // As with reset, the message is hidden before the move is undone.
        hideMessage();
        gameLogic.undoLastMove();
    }

    @Override
    public void useClue() {
        // Using a clue is passed straight to gameLogic; render then shows the result through each
        // bridge's clue count.
        gameLogic.useClue();
    }
}
