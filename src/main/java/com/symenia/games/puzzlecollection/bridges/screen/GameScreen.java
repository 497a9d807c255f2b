package com.symenia.games.puzzlecollection.bridges.screen;

import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import app.game.HueGame;

import app.geometry.Segment;

import app.input2.StageInputHandler;

import bridge.BridgeBoard;

import colors.PuzzleRegistry;

import theme.Theme;

import i3.h_2;

import p2.f_2;
import p2.r_2;

import s1.d_2;

public class GameScreen extends LevelScreen {
    public static final float TOUCH_LINE_RADIUS = 0.22f;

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

    float bridgeWidth;
    float hintWidth;
    float bridgeSeparation;
    float coinBottomOffsetY;

    r_2 coinTopRegion;
    r_2 coinBottomRegion;

    r_2 numberOneRegion;
    r_2 numberTwoRegion;
    r_2 numberThreeRegion;
    r_2 numberFourRegion;
    r_2 numberFiveRegion;
    r_2 numberSixRegion;
    r_2 numberSevenRegion;
    r_2 numberEightRegion;

    f_2 touchLinePatch;

    BridgeBoard gameLogic;
    float boardWidth;

    /**
     * category is passed to the parent constructor for two of its parameters.
     */
    public GameScreen(HueGame game, String category, String levelSet, int level, boolean validateCompletion, boolean compareBest) {
        super(game, category, category, levelSet, level, Theme.light, validateCompletion, compareBest);
    }

    @Override
    protected void buildStage() {
        game.viewport.S();

        coinBottomRegion = game.resources.atlas.i("bridgesPieceBelow");
        coinTopRegion = game.resources.atlas.i("bridgesPieceTop");

        numberOneRegion = game.resources.atlas.i("number_1");
        numberTwoRegion = game.resources.atlas.i("number_2");
        numberThreeRegion = game.resources.atlas.i("number_3");
        numberFourRegion = game.resources.atlas.i("number_4");
        numberFiveRegion = game.resources.atlas.i("number_5");
        numberSixRegion = game.resources.atlas.i("number_6");
        numberSevenRegion = game.resources.atlas.i("number_7");
        numberEightRegion = game.resources.atlas.i("number_8");

        //The patch border size depends on the asset size suffix
        int patchWidth;
        if (game.resources.getSuffix().equals("_md")) {
            patchWidth = 18;
        } else {
            patchWidth = 28;
        }

        touchLinePatch = new f_2(game.resources.atlas.i("touchLine"), patchWidth, patchWidth, patchWidth, patchWidth);
        touchLinePatch.t(TOUCH_LINE_RADIUS);
        touchLinePatch.v(TOUCH_LINE_RADIUS);
        touchLinePatch.w(TOUCH_LINE_RADIUS);
        touchLinePatch.r(TOUCH_LINE_RADIUS);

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
        validCircleTopColor = PuzzleRegistry.VALID_CIRCLE_TOP;
        validCircleBottomColor = PuzzleRegistry.VALID_CIRCLE_BOTTOM;
        invalidCircleTopColor = PuzzleRegistry.INVALID_CIRCLE_TOP;
        invalidCircleBottomColor = PuzzleRegistry.INVALID_CIRCLE_BOTTOM;
        activeCircleTopColor = PuzzleRegistry.ACTIVE_CIRCLE_TOP;
        activeCircleBottomColor = PuzzleRegistry.ACTIVE_CIRCLE_BOTTOM;
        activeCircleFontColor = PuzzleRegistry.ACTIVE_CIRCLE_FONT;
        selectedCircleTopColor = PuzzleRegistry.SELECTED_CIRCLE_TOP;
        selectedCircleBottomColor = PuzzleRegistry.SELECTED_CIRCLE_BOTTOM;
        selectedCircleFontColor = PuzzleRegistry.SELECTED_CIRCLE_FONT;
        bridgeColor = PuzzleRegistry.BRIDGE_COLOR;
        touchColor = PuzzleRegistry.TOUCH_COLOR;
        hintColor = PuzzleRegistry.HINT_COLOR;

        // gameLogic must already be set when the stage is built, because the title and layout read
        // its category, level and board rect.
        titleLabel = new h_2(game.localizer.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level,
                game.resources.font, "label_bridges");
        titleLabel.l0(25.0f, hud.M() - titleLabel.y() - 11.0f);
        vec3.l(0, gameLogic.boardRect.c + gameLogic.boardRect.f, 0);
        gameToHudCoords(vec3);
        // The table keeps a 25 margin on each side, hence hudWidth - 50, and its height runs from
        // the converted board point up to the title.
        messageTable.f0(25.0f, vec3.c, hudWidth - 50.0f, titleLabel.M() - vec3.c);

        game.viewport.L(titleLabel);
        game.viewport.L(messageTable);
        game.viewport.L(menuTable);
        game.viewport.L(hud);

        // These sizes scale with screen width. A width of 800 gives a board width of 4, a bridge
        // width of 6 and a hint width of 9.
        boardWidth = screenWidth * 0.005f;
        bridgeWidth = screenWidth * 0.0075f;
        hintWidth = bridgeWidth * 1.5f;
        bridgeSeparation = gameLogic.cellSize * 0.15f;
        coinBottomOffsetY = -screenWidth * 0.01f;

        touchLinePatch.s(touchColor);

        // On easy level 1 the intro hint runs from a Runnable built with a 0.5 argument rather
        // than at once. Easy level 3 starts its first hint immediately.
        if (category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
            game.viewport.K(h3.a_2.r(h3.a_2.d(0.5f), h3.a_2.n(new Runnable() {
                @Override
                public void run() {
                    gameLogic.introPending = true;
                    gameLogic.playIntroHint();
                }
            })));
        } else if (category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 3) {
            gameLogic.hintPending = true;
            gameLogic.playFirstHint();
        }
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();

        // Each island starts one screen width to the right and is animated back to its own x over
        // 0.5.
        for (Segment s : gameLogic.islands) {
            float endX = s.getEnd().x;
            s.getEnd().set(endX + screenWidth, s.getEnd().y);
            d_2.M(s.getEnd(), 0, 0.5f).J(endX, s.getEnd().y).B(s1.h_2.u).u(game.scheduler);
        }
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();

        for (Segment s : gameLogic.islands) {
            float endX = s.getEnd().x;
            s.getEnd().set(endX + screenWidth, s.getEnd().y);
            d_2.M(s.getEnd(), 0, 0.5f).J(endX, s.getEnd().y).B(s1.h_2.u).u(game.scheduler);
        }
    }

    @Override
    public void fadeOutToAnotherScreen(Runnable action, Color origin, Color target) {
        super.fadeOutToAnotherScreen(action, origin, target);

        if (handImage.B() != null) {
            handImage.B().L0(handImage);
        }

        // Leaving for another screen sends the islands one screen width to the right.
        for (Segment s : gameLogic.islands) {
            float endX = s.getEnd().x;
            s.getEnd().set(endX, s.getEnd().y);
            d_2.M(s.getEnd(), 0, 0.5f).J(endX + screenWidth, s.getEnd().y).B(s1.h_2.t).u(game.scheduler);
        }
    }

    @Override
    protected void fadeOutToSameScreen(Runnable action) {
        super.fadeOutToSameScreen(action);

        if (handImage.B() != null) {
            handImage.B().L0(handImage);
        }

        // Restarting the same screen sends the islands one screen width to the left, the opposite
        // of leaving for another screen.
        for (Segment s : gameLogic.islands) {
            float endX = s.getEnd().x;
            s.getEnd().set(endX, s.getEnd().y);
            d_2.M(s.getEnd(), 0, 0.5f).J(endX - screenWidth, s.getEnd().y).B(s1.h_2.t).u(game.scheduler);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // gameLogic may still be null here. When it is set, islands, bridges and undo history are
        // all cleared.
        if (gameLogic != null) {
            gameLogic.removeAllIslands();
            gameLogic.removeAllBridges();
            gameLogic.clearUndoStack();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        game.viewport.J(delta);

        //Draw bridges
        game.shapeRenderer.u(Color.WHITE);
        game.shapeRenderer.d(b3.n_2.a_2.Filled);
        game.shapeRenderer.u(bridgeColor);
        for (int i = 0; i < gameLogic.bridges.size; i++) {
            // getFirst and getSecond must be valid indexes into gameLogic.islands, and the bridge
            // is drawn between those islands' end points.
            float x0 = gameLogic.islands.get(gameLogic.bridges.get(i).getFirst()).getEnd().x;
            float y0 = gameLogic.islands.get(gameLogic.bridges.get(i).getFirst()).getEnd().y;
            float x1 = gameLogic.islands.get(gameLogic.bridges.get(i).getSecond()).getEnd().x;
            float y1 = gameLogic.islands.get(gameLogic.bridges.get(i).getSecond()).getEnd().y;

            // A single bridge takes the hint colour and width only when its hint count is exactly
            // 1.
            if (gameLogic.bridges.get(i).getQuantity() == 1) {
                if (gameLogic.bridges.get(i).getHintCount() == 1) {
                    game.shapeRenderer.u(hintColor);
                    game.shapeRenderer.C(x0, y0, x1, y1, hintWidth);
                } else {
                    game.shapeRenderer.u(bridgeColor);
                    game.shapeRenderer.C(x0, y0, x1, y1, bridgeWidth);
                }
            } else if (Math.abs(x0 - x1) <= 1) {
                //Vertical double bridge, lines are offset horizontally
                if (gameLogic.bridges.get(i).getHintCount() > 0) {
                    game.shapeRenderer.u(hintColor);
                    game.shapeRenderer.C(x0 - bridgeSeparation, y0, x1 - bridgeSeparation, y1, hintWidth);
                } else {
                    game.shapeRenderer.u(bridgeColor);
                    game.shapeRenderer.C(x0 - bridgeSeparation, y0, x1 - bridgeSeparation, y1, bridgeWidth);
                }
                if (gameLogic.bridges.get(i).getHintCount() == 2) {
                    game.shapeRenderer.u(hintColor);
                    game.shapeRenderer.C(x0 + bridgeSeparation, y0, x1 + bridgeSeparation, y1, hintWidth);
                } else {
                    game.shapeRenderer.u(bridgeColor);
                    game.shapeRenderer.C(x0 + bridgeSeparation, y0, x1 + bridgeSeparation, y1, bridgeWidth);
                }
            } else {
                //Horizontal double bridge, lines are offset vertically
                if (gameLogic.bridges.get(i).getHintCount() > 0) {
                    game.shapeRenderer.u(hintColor);
                    game.shapeRenderer.C(x0, y0 - bridgeSeparation, x1, y1 - bridgeSeparation, hintWidth);
                } else {
                    game.shapeRenderer.u(bridgeColor);
                    game.shapeRenderer.C(x0, y0 - bridgeSeparation, x1, y1 - bridgeSeparation, bridgeWidth);
                }
                if (gameLogic.bridges.get(i).getHintCount() == 2) {
                    game.shapeRenderer.u(hintColor);
                    game.shapeRenderer.C(x0, y0 + bridgeSeparation, x1, y1 + bridgeSeparation, hintWidth);
                } else {
                    game.shapeRenderer.u(bridgeColor);
                    game.shapeRenderer.C(x0, y0 + bridgeSeparation, x1, y1 + bridgeSeparation, bridgeWidth);
                }
            }
        }
        game.shapeRenderer.end();

        //Draw premade assets
        game.batch.H(camera.f);
        game.batch.u(Color.WHITE);
        game.batch.c();

        //Draw selection area
        if (gameLogic.isDragging) {
            touchLinePatch.b(game.batch, gameLogic.selectionRect.b, gameLogic.selectionRect.c, gameLogic.selectionRect.d, gameLogic.selectionRect.f);
        }

        //Draw islands
        for (int i = 0; i < gameLogic.islands.size; i++) {
            Segment s = gameLogic.islands.get(i);
            // The island end is the coin centre, so this is the lower-left corner of a 2 *
            // pegRadius square. A centre of (3, 4) with pegRadius 0.5 covers (2.5, 3.5) to (3.5,
            // 4.5).
            float x = s.getEnd().x - gameLogic.pegRadius;
            float y = s.getEnd().y - gameLogic.pegRadius;

            //Color set depends on selection and on the remaining quantity
            if (gameLogic.selectedIndex == i) {
                //Selected island
                game.batch.u(selectedCircleBottomColor);
                // The bottom piece is drawn first and shifted by coinBottomOffsetY so the top
                // piece covers it. For example, a screenWidth of 720 gives a shift of -7.2.
                game.batch.o(coinBottomRegion, x, y + coinBottomOffsetY, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
                game.batch.u(selectedCircleTopColor);
                game.batch.o(coinTopRegion, x, y, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
            } else if (s.getIndex() == 0) {
                //Those with all their connections
                game.batch.u(validCircleBottomColor);
                game.batch.o(coinBottomRegion, x, y + coinBottomOffsetY, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
                game.batch.u(validCircleTopColor);
                game.batch.o(coinTopRegion, x, y, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
            } else if (s.getIndex() < 0) {
                //Those with wrong quantity
                game.batch.u(invalidCircleBottomColor);
                game.batch.o(coinBottomRegion, x, y + coinBottomOffsetY, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
                game.batch.u(invalidCircleTopColor);
                game.batch.o(coinTopRegion, x, y, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
            } else {
                //Unsatisfied
                game.batch.u(activeCircleBottomColor);
                game.batch.o(coinBottomRegion, x, y + coinBottomOffsetY, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
                game.batch.u(activeCircleTopColor);
                game.batch.o(coinTopRegion, x, y, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
            }

            //Draw quantity number
            if (s.getIndex() > 0) {
                r_2 numberTexture;
                switch (s.getIndex()) {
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

                if (gameLogic.selectedIndex == i) {
                    game.batch.u(selectedCircleFontColor);
                } else {
                    game.batch.u(activeCircleFontColor);
                }

                game.batch.o(numberTexture, x, y, gameLogic.pegRadius * 2, gameLogic.pegRadius * 2);
            }
        }
        game.batch.end();
        // The batch tint is left white for whatever draws next.
        game.batch.u(Color.WHITE);

        game.viewport.U();
    }

    @Override
    public void reset() {
        // Any shown message is hidden before the bridges are rebuilt.
        hideMessage();
        gameLogic.rebuildBridges();
    }

    @Override
    protected void setGameLogic() {
        // The level file path is built from category and level, so easy level 3 reads
        // "levels/bridges/easy/3.json".
        gameLogic = new BridgeBoard(this, game.json.fromJson(LevelFileGO.class, g2.h_2.e.a("levels/bridges/" + category + "/" + level + ".json")), category, level, game.appSettings);
        game.fadeTransition.setEnabled(true);
    }

    @Override
    public void show() {
        super.show();
        // A new input handler bound to the current gameLogic is added every time the screen is
        // shown.
        multiplexer.a(new StageInputHandler(gameLogic, camera));
    }

    @Override
    public void undoLastMove() {
        // Any shown message is hidden before the last move is undone.
        hideMessage();
        gameLogic.undo();
    }

    @Override
    public void useClue() {
        gameLogic.fillRandomBridges();
    }
}
