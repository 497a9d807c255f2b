package com.symenia.games.puzzlecollection.colorfill.screen;

import glutils.Position3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.puzzlecollection.colorfill.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import app.game.HueGame;

import colors.PuzzleRegistry;

import geometry.Rect2;

import ui.Label;

import g2d.NinePatch;
import g2d.OffsetTarget;
import g2d.TextureRegion;

import tween.Easings;
import tween.Tween;

import actions.Actions;

import board.BoardPiece;

import input.GameInputProcessor;

import puzzle.board.PuzzleBoard;

import platform.Files;

import primitives.PieceVertex;

import theme.Theme;

/**
 * Screen for one colorfill level. It loads the level file, draws the board and pieces, and slides
 * them in or out on screen changes.
 */
public class GameScreen extends LevelScreen {

    PuzzleBoard gameLogic;
    TextureRegion boardRegion, bottomRegion, pieceShadowRegion;
    NinePatch boardNinePatch;

    public GameScreen(HueGame game, String category, String description, int level, boolean showHd, boolean showMenu) {
        super(game, category, category, description, level, Theme.light, showHd, showMenu);
    }

    /**
     * A piece draws either its alternate sprites or its normal sprites, never both.
     */
    private void drawPiece(BoardPiece piece) {
        if (piece.usesAlternateSprites()) {
            for (OffsetTarget t : piece.getAlternateSprites()) {
                t.draw(game.camera);
            }
        } else {
            for (OffsetTarget t : piece.getSprites()) {
                t.draw(game.camera);
            }
        }
    }

    @Override
    protected void buildStage() {
        // Clearing first keeps a rebuild from adding the title, tables and hud a second time.
        game.viewport.clear();
        boardRegion = game.audio.atlas.findRegion("board");
        bottomRegion = game.audio.atlas.findRegion("barBottomRepeat");
        pieceShadowRegion = game.audio.atlas.findRegion("pieceShadow");

        // Corner insets follow the atlas resolution suffix, and the same value is used on all four
        // sides.
        int corners = game.audio.getResolutionSuffix() == "_md" ? 33 : 50;
        boardNinePatch = new NinePatch(boardRegion, corners, corners, corners, corners);
        boardNinePatch.t(0.64f);
        boardNinePatch.v(0.64f);
        boardNinePatch.w(0.64f);
        boardNinePatch.r(0.64f);

        titleLabel = new Label(game.localizer.get("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.audio.skin, "label_colorfill");
        titleLabel.l0(25, hud.M() - titleLabel.y() - 11);

        // Top edge of the board in game coordinates, converted to HUD coordinates, so the message
        // table fills the gap between the board and the title.
        vec3.set(0, gameLogic.boardShape.getBounds().y + gameLogic.boardShape.getBounds().height, 0);
        gameToHudCoords(vec3);
        messageTable.setBounds(25, vec3.y, hudWidth - 50, titleLabel.M() - vec3.y);

        game.viewport.addActor(titleLabel);
        game.viewport.addActor(messageTable);
        game.viewport.addActor(menuTable);
        game.viewport.addActor(hud);
        // the first easy level starts with a hint after a short delay
        if (category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
            game.viewport.addAction(Actions.r(Actions.d(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameLogic.autoSnap = true;
                    gameLogic.showHint(0);
                }
            })));
        }
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();

        // The board starts one screen width to the right and tweens back to its original x over
        // 0.5 s.
        float previousX = gameLogic.boardShape.getX();
        float newX = gameLogic.boardShape.getX() + screenWidth;
        gameLogic.boardShape.setPosition(newX, gameLogic.boardShape.getY());
        Tween.M(gameLogic.boardShape,0, 0.5f).J(previousX, gameLogic.boardShape.getY()).ease(Easings.smooth).start(game.scheduler);
        // The bar starts just below the screen at y = -height. deltaY is the distance it rises: a
        // bar at y 0 with height 100 gives deltaY 100.
        float previousY = -gameLogic.bottomBar.getHeight();
        float newBottomY = gameLogic.bottomBar.getY();
        float deltaY = newBottomY - previousY;
        gameLogic.bottomBar.setY(previousY);
        Tween.M(gameLogic.bottomBar, 0, 0.5f).J(gameLogic.bottomBar.x, newBottomY).ease(Easings.smooth).start(game.scheduler);
        // Pieces start deltaY lower so they rise together with the bottom bar.
        for (BoardPiece p : gameLogic.pieces) {
            for (OffsetTarget t : p.getSprites()) {
                float newY = t.getY();
                t.setPosition(t.getX(), t.getY() - deltaY);
                Tween.M(t, 0, 0.5f).J(t.getX(), newY).ease(Easings.smooth).start(game.scheduler);
            }
            // Vertices are flat (x, y) pairs, so odd indexes are the y values. The outline must
            // move with the sprites.
            for (int i = 1; i < p.getVertices().length; i += 2) {
                float newV = p.getVertices()[i].floatValue();
                p.getVertices()[i].setValue(newV - deltaY);
                Tween.M(p.getVertices()[i], 0, 0.5f).I(newV).ease(Easings.smooth).start(game.scheduler);
            }
        }
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();

        float previousX = gameLogic.boardShape.getX();
        float newX = gameLogic.boardShape.getX() + screenWidth;
        gameLogic.boardShape.setPosition(newX, gameLogic.boardShape.getY());
        Tween.M(gameLogic.boardShape,0, 0.5f).J(previousX, gameLogic.boardShape.getY()).ease(Easings.smooth).start(game.scheduler);
        // Unlike fadeInFromAnotherScreen, the bar itself is not moved here. deltaY is still taken
        // from it, so pieces rise by the same distance.
        float previousY = -gameLogic.bottomBar.getHeight();
        float newBottomY = gameLogic.bottomBar.getY();
        float deltaY = newBottomY - previousY;
        for (BoardPiece p : gameLogic.pieces) {
            for (OffsetTarget t : p.getSprites()) {
                float newY = t.getY();
                t.setPosition(t.getX(), t.getY() - deltaY);
                Tween.M(t, 0, 0.5f).J(t.getX(), newY).ease(Easings.smooth).start(game.scheduler);
            }
            for (int i = 1; i < p.getVertices().length; i += 2) {
                float newV = p.getVertices()[i].floatValue();
                p.getVertices()[i].setValue(newV - deltaY);
                Tween.M(p.getVertices()[i], 0, 0.5f).I(newV).ease(Easings.smooth).start(game.scheduler);
            }
        }
    }

    @Override
    protected void fadeOutToAnotherScreen(final Runnable actionAfter, Color previousBackgroundColor, Color newBackgroundColor) {
        super.fadeOutToAnotherScreen(actionAfter, previousBackgroundColor, newBackgroundColor);

        // The hint hand and highlights are dropped so they don't stay drawn while everything
        // slides away.
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        gameLogic.highlights.clear();

        // The board leaves to the right. Pieces on the board follow it, while loose pieces sink by
        // deltaY with the bottom bar.
        float previousX = gameLogic.boardShape.getX();
        float newX = gameLogic.boardShape.getX() + screenWidth;
        Tween.M(gameLogic.boardShape,0, 0.5f).J(newX, gameLogic.boardShape.getY()).ease(Easings.sharp).start(game.scheduler);
        float previousY = -gameLogic.bottomBar.getHeight();
        float newBottomY = gameLogic.bottomBar.getY();
        float deltaY = newBottomY - previousY;
        Tween.M(gameLogic.bottomBar,0, 0.5f).J(gameLogic.bottomBar.x, previousY).ease(Easings.sharp).start(game.scheduler);
        for (BoardPiece p : gameLogic.pieces) {
            if (!p.usesAlternateSprites()) {
                for (OffsetTarget t : p.getSprites()) {
                    float newX2 = t.getX() + screenWidth;
                    float newY2 = t.getY() - deltaY;
                    if (p.isOnBoard()) {
                        Tween.M(t, 0, 0.5f).J(newX2, t.getY()).ease(Easings.sharp).start(game.scheduler);
                    } else {
                        Tween.M(t, 0, 0.5f).J(t.getX(), newY2).ease(Easings.sharp).start(game.scheduler);
                        for (int i = 1; i < p.getVertices().length; i += 2) {
                            float newV = p.getVertices()[i].floatValue() - deltaY;
                            Tween.M(p.getVertices()[i], 0, 0.5f).I(newV).ease(Easings.sharp).start(game.scheduler);
                        }
                    }
                }
            } else {
                for (OffsetTarget t : p.getAlternateSprites()) {
                    float newX2 = t.getX() + screenWidth;
                    float newY2 = t.getY() - deltaY;
                    if (p.isOnBoard()) {
                        Tween.M(t, 0, 0.5f).J(newX2, t.getY()).ease(Easings.sharp).start(game.scheduler);
                    } else {
                        Tween.M(t, 0, 0.5f).J(t.getX(), newY2).ease(Easings.sharp).start(game.scheduler);
                        for (int i = 1; i < p.getVertices().length; i += 2) {
                            float newV = p.getVertices()[i].floatValue() - deltaY;
                            Tween.M(p.getVertices()[i], 0, 0.5f).I(newV).ease(Easings.sharp).start(game.scheduler);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void fadeOutToSameScreen(final Runnable actionAfter) {
        super.fadeOutToSameScreen(actionAfter);

        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        gameLogic.highlights.clear();

        float previousX = gameLogic.boardShape.getX();
        // The board leaves to the left here, opposite to fadeOutToAnotherScreen. Loose pieces
        // still sink by deltaY.
        float newX = gameLogic.boardShape.getX() - screenWidth;
        Tween.M(gameLogic.boardShape,0, 0.5f).J(newX, gameLogic.boardShape.getY()).ease(Easings.sharp).start(game.scheduler);
        float previousY = -gameLogic.bottomBar.getHeight();
        float newBottomY = gameLogic.bottomBar.getY();
        float deltaY = newBottomY - previousY;
        for (BoardPiece p : gameLogic.pieces) {
            if (!p.usesAlternateSprites()) {
                for (OffsetTarget t : p.getSprites()) {
                    float newX2 = t.getX() - screenWidth;
                    float newY2 = t.getY() - deltaY;
                    if (p.isOnBoard()) {
                        Tween.M(t, 0, 0.5f).J(newX2, t.getY()).ease(Easings.sharp).start(game.scheduler);
                    } else {
                        Tween.M(t, 0, 0.5f).J(t.getX(), newY2).ease(Easings.sharp).start(game.scheduler);
                    }
                }
            } else {
                for (OffsetTarget t : p.getAlternateSprites()) {
                    float newX2 = t.getX() - screenWidth;
                    float newY2 = t.getY() - deltaY;
                    if (p.isOnBoard()) {
                        Tween.M(t, 0, 0.5f).J(newX2, t.getY()).ease(Easings.sharp).start(game.scheduler);
                    } else {
                        Tween.M(t, 0, 0.5f).J(t.getX(), newY2).ease(Easings.sharp).start(game.scheduler);
                    }
                }
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        game.viewport.act(delta);

        game.assets.setProjectionMatrix(camera.combined);
        game.assets.setColor(Color.WHITE);
        game.assets.begin();
        // Draw order sets stacking: board and bar first, then pieces on the board, then loose
        // pieces above them, then highlights.
        Rect2 shape = gameLogic.boardShape.getBounds();
        boardNinePatch.draw(game.assets, shape.x, shape.y, shape.width, shape.height);

        shape = gameLogic.bottomBar;
        // The bar region is drawn 10% taller than its bounds.
        game.assets.draw(bottomRegion, shape.x, shape.y, shape.width, shape.height * 1.1f);
        game.assets.end();
        game.camera.setProjectionMatrix(camera.combined);
        game.camera.begin();

        for (BoardPiece piece : gameLogic.pieces) {
            if (piece.isOnBoard()) {
                drawPiece(piece);
            }
        }

        for (BoardPiece piece : gameLogic.pieces) {
            if (!piece.isOnBoard()) {
                drawPiece(piece);
            }
        }

        Array<OffsetTarget> shapes = gameLogic.highlights;
        if (shapes.size > 0) {
            for (OffsetTarget t : shapes) {
                // The highlight colour is reapplied every frame, so a change to highlightColor
                // shows at once.
                t.setColor(gameLogic.highlightColor);
                t.draw(game.camera);
            }
        }
        game.camera.end();

        game.spriteBatch.setProjectionMatrix(camera.combined);
        game.spriteBatch.setColor(PuzzleRegistry.fillColor);
        game.spriteBatch.begin(Position3.ShapeType.Filled);
        // Outlines are drawn only for loose pieces. The selected piece is skipped because it is
        // drawn later on top.
        for (BoardPiece piece : gameLogic.pieces) {
            if (!piece.isOnBoard() && piece != gameLogic.selectedPiece) {
                PieceVertex[] vertices = piece.getVertices();
                // line segments between consecutive (x, y) points
                for (int i = 0; i < vertices.length - 2; i += 2) {
                    game.spriteBatch.rectLine(vertices[i].floatValue(), vertices[i + 1].floatValue(), vertices[i + 2].floatValue(), vertices[i + 3].floatValue(), gameLogic.lineWidth);
                }
            }
        }
        game.spriteBatch.end();

        // The selected piece and its shadow are drawn after the stage, so they appear above the
        // hud while dragged. The shadow goes first so it lies under the piece.
        game.viewport.draw();
        if (gameLogic.selectedPiece != null) {
            if (gameLogic.showShadow) {
                game.assets.setProjectionMatrix(camera.combined);
                game.assets.setColor(gameLogic.selectedPiece.getColor());
                game.assets.begin();
                game.assets.draw(pieceShadowRegion, gameLogic.shadowBounds.x, gameLogic.shadowBounds.y, gameLogic.shadowBounds.width, gameLogic.shadowBounds.height);
                game.assets.end();
                // Restored so later draws with this batch are not tinted by the piece colour.
                game.assets.setColor(Color.WHITE);
            }
            game.camera.begin();
            drawPiece(gameLogic.selectedPiece);
            game.camera.end();
        }
    }

    @Override
    public void reset() {
        hideMessage();
        gameLogic.reset();
    }

    @Override
    protected void setGameLogic() {
        Json json = game.json;
        // The path comes from category and level. For example, category "easy" and level 1 give
        // levels/colorfill/easy/1.json.
        LevelFileGO levelFileJson = json.fromJson(LevelFileGO.class, Files.instance.internal("levels/colorfill/" + category + "/" + level + ".json"));
        gameLogic = new PuzzleBoard(this, levelFileJson, category, level, game.appSettings);
        game.fadeTransition.setEnabled(true);
    }

    @Override
    public void show() {
        super.show();
        // The processor keeps the gameLogic instance current at this moment. A later setGameLogic
        // would leave it bound to the old board.
        multiplexer.addProcessor(new GameInputProcessor(gameLogic, camera));
    }

    @Override
    public void undoLastMove() {
        hideMessage();
        gameLogic.undoLastMove();
    }

    @Override
    public void useClue() {
        gameLogic.useClue();
    }
}
