/*
 * Runs one color fill level on screen: it loads the level from JSON into a GameLogic, draws the
 * board, the bottom tray, the pieces and any tutorial highlights each frame, and slides them in or
 * out on screen changes. setGameLogic builds the gameLogic field, which buildStage, render, every
 * fade method and the input processor added in show all read, so it has to be set before any of
 * them run. The fade methods move the board sideways by screenWidth and the tray and its pieces
 * vertically by the tray's height plus its y. Each of those moves is a 0.5 second tween started on
 * the shared game.tweenManager.
 */
package com.symenia.games.puzzlecollection.colorfill.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.colorfill.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.colorfill.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.colorfill.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.colorfill.inputprocessor.GameScreenInputProcessor;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

public class GameScreen extends GenericGameScreen {

    /**
     * Holds the level state and geometry; every drawing and animation step below reads its board
     * polygon, tray rectangle, pieces and selection.
     */
    GameLogic gameLogic;
    TextureRegion boardRegion, bottomRegion, pieceShadowRegion;
    /**
     * Built from boardRegion in buildStage and stretched over the board's bounding rectangle in
     * render.
     */
    NinePatch boardNinePatch;

    public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
        super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);
    }

    /**
     * Clue pieces are drawn with their hint sprites instead of their normal sprites; callers must
     * already have begun game.polyBatch.
     */
    private void drawPiece(PieceGO piece) {
        if (piece.isClue()) {
            for (PolygonSprite t : piece.getHintPolySprites()) {
                t.draw(game.polyBatch);
            }
        } else {
            for (PolygonSprite t : piece.getPolySprites()) {
                t.draw(game.polyBatch);
            }
        }
    }

    @Override
    protected void buildStage() {
        // Removes the actors left on the HUD stage before the four below are added, so a rebuild
        // does not stack duplicates.
        game.hudStage.clear();
        boardRegion = game.assetManager.colorFillTextureAtlas.findRegion("board");
        bottomRegion = game.assetManager.colorFillTextureAtlas.findRegion("barBottomRepeat");
        pieceShadowRegion = game.assetManager.colorFillTextureAtlas.findRegion("pieceShadow");

        // The corner size of the board texture, in texels, is 33 when the resolution suffix is
        // "_md" and 50 otherwise.
        int corners = game.assetManager.getResolution() == "_md" ? 33 : 50;
        boardNinePatch = new NinePatch(boardRegion, corners, corners, corners, corners);
        // The drawn corner sizes are then set to 0.64 in the camera units used by render, so the
        // corners keep the same small size whatever the texture resolution.
        boardNinePatch.setLeftWidth(0.64f);
        boardNinePatch.setRightWidth(0.64f);
        boardNinePatch.setTopHeight(0.64f);
        boardNinePatch.setBottomHeight(0.64f);

        titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_colorfill");
        // The label's top edge sits 11 units below the HUD's y, 25 units from the left.
        titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);

        // Takes the top edge of the board's bounding rectangle in game coordinates;
        // gameToHudCoords converts vec3 in place so it can be compared with HUD positions.
        vec3.set(0, gameLogic.boardPolygon.getBoundingRectangle().y + gameLogic.boardPolygon.getBoundingRectangle().height, 0);
        gameToHudCoords(vec3);
        // The message table fills the vertical gap between the board's top and the title label's
        // bottom, with a 25 unit margin on each side.
        messageTable.setBounds(25, vec3.y, hudWidth - 50, titleLabel.getY() - vec3.y);

        // Actors are drawn in the order they are added, so the HUD ends up above the title,
        // messages and menu.
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(messageTable);
        game.hudStage.addActor(menuTable);
        game.hudStage.addActor(hud);
        // the first easy level starts with a hint after a short delay
        if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
            // The stage action only advances when hudStage.act runs, which render does every
            // frame, so the tutorial begins half a second after the screen starts rendering.
            game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameLogic.isTutorial = true;
                    gameLogic.setTutorialState(0);
                }
            })));
        }
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        // The board starts screenWidth to the right and eases back to its place. The tray starts
        // just below the screen (y = -height) and rises to its y. Every piece is pushed down by
        // the same amount and rises with the tray.
        super.fadeInFromAnotherScreen();

        float previousX = gameLogic.boardPolygon.getX();
        float newX = gameLogic.boardPolygon.getX() + screenWidth;
        gameLogic.boardPolygon.setPosition(newX, gameLogic.boardPolygon.getY());
        Tween.to(gameLogic.boardPolygon,0, 0.5f).target(previousX, gameLogic.boardPolygon.getY()).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        float previousY = -gameLogic.stillPiecesRectangle.getHeight();
        float newBottomY = gameLogic.stillPiecesRectangle.getY();
        // The distance the tray travels: for a tray at y = 0 with height 200, previousY is -200
        // and deltaY is 200.
        float deltaY = newBottomY - previousY;
        gameLogic.stillPiecesRectangle.setY(previousY);
        Tween.to(gameLogic.stillPiecesRectangle, 0, 0.5f).target(gameLogic.stillPiecesRectangle.x, newBottomY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        // Each piece sprite and still outline is shifted down by deltaY first, then tweened back
        // to the y it had before the shift.
        for (PieceGO p : gameLogic.pieces) {
            for (PolygonSprite t : p.getPolySprites()) {
                float newY = t.getY();
                t.setPosition(t.getX(), t.getY() - deltaY);
                Tween.to(t, 0, 0.5f).target(t.getX(), newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
            }
            // The still vertices are flat (x, y) pairs, so the odd indices are the y values; only
            // those are shifted, through their MutableFloat holders.
            for (int i = 1; i < p.getStillVertices().length; i += 2) {
                float newV = p.getStillVertices()[i].floatValue();
                p.getStillVertices()[i].setValue(newV - deltaY);
                Tween.to(p.getStillVertices()[i], 0, 0.5f).target(newV).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
            }
        }
    }

    @Override
    protected void fadeInFromSameScreen() {
        // Works like fadeInFromAnotherScreen, except that the tray rectangle is left where it is;
        // only the board and the pieces move in.
        super.fadeInFromSameScreen();

        float previousX = gameLogic.boardPolygon.getX();
        float newX = gameLogic.boardPolygon.getX() + screenWidth;
        gameLogic.boardPolygon.setPosition(newX, gameLogic.boardPolygon.getY());
        Tween.to(gameLogic.boardPolygon,0, 0.5f).target(previousX, gameLogic.boardPolygon.getY()).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        float previousY = -gameLogic.stillPiecesRectangle.getHeight();
        float newBottomY = gameLogic.stillPiecesRectangle.getY();
        float deltaY = newBottomY - previousY;
        for (PieceGO p : gameLogic.pieces) {
            for (PolygonSprite t : p.getPolySprites()) {
                float newY = t.getY();
                t.setPosition(t.getX(), t.getY() - deltaY);
                Tween.to(t, 0, 0.5f).target(t.getX(), newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
            }
            for (int i = 1; i < p.getStillVertices().length; i += 2) {
                float newV = p.getStillVertices()[i].floatValue();
                p.getStillVertices()[i].setValue(newV - deltaY);
                Tween.to(p.getStillVertices()[i], 0, 0.5f).target(newV).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
            }
        }
    }

    @Override
    protected void fadeOutToAnotherScreen(final Runnable actionAfter, Color previousBackgroundColor, Color newBackgroundColor) {
        // Removes the tutorial hand and highlight shapes before the exit tweens start, so they are
        // not left standing while everything else moves away.
        super.fadeOutToAnotherScreen(actionAfter, previousBackgroundColor, newBackgroundColor);

        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        gameLogic.tutorialPolygonSprites.clear();

        float previousX = gameLogic.boardPolygon.getX();
        float newX = gameLogic.boardPolygon.getX() + screenWidth;
        // The board leaves to the right by screenWidth, and the tray drops to y = -height.
        Tween.to(gameLogic.boardPolygon,0, 0.5f).target(newX, gameLogic.boardPolygon.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        float previousY = -gameLogic.stillPiecesRectangle.getHeight();
        float newBottomY = gameLogic.stillPiecesRectangle.getY();
        float deltaY = newBottomY - previousY;
        Tween.to(gameLogic.stillPiecesRectangle,0, 0.5f).target(gameLogic.stillPiecesRectangle.x, previousY).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        // A piece on the board slides right with the board, and a piece in the tray drops by
        // deltaY along with its still outline. For a clue piece the hint sprites are moved,
        // because those are what drawPiece draws.
        for (PieceGO p : gameLogic.pieces) {
            if (!p.isClue()) {
                for (PolygonSprite t : p.getPolySprites()) {
                    float newX2 = t.getX() + screenWidth;
                    float newY2 = t.getY() - deltaY;
                    if (p.isOnBoard()) {
                        Tween.to(t, 0, 0.5f).target(newX2, t.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                    } else {
                        Tween.to(t, 0, 0.5f).target(t.getX(), newY2).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                        for (int i = 1; i < p.getStillVertices().length; i += 2) {
                            float newV = p.getStillVertices()[i].floatValue() - deltaY;
                            Tween.to(p.getStillVertices()[i], 0, 0.5f).target(newV).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                        }
                    }
                }
            } else {
                for (PolygonSprite t : p.getHintPolySprites()) {
                    float newX2 = t.getX() + screenWidth;
                    float newY2 = t.getY() - deltaY;
                    if (p.isOnBoard()) {
                        Tween.to(t, 0, 0.5f).target(newX2, t.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                    } else {
                        Tween.to(t, 0, 0.5f).target(t.getX(), newY2).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                        for (int i = 1; i < p.getStillVertices().length; i += 2) {
                            float newV = p.getStillVertices()[i].floatValue() - deltaY;
                            Tween.to(p.getStillVertices()[i], 0, 0.5f).target(newV).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void fadeOutToSameScreen(final Runnable actionAfter) {
        // Here the board and the on-board pieces leave to the left, the opposite side from where
        // fadeInFromSameScreen brings them in.
        super.fadeOutToSameScreen(actionAfter);

        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        gameLogic.tutorialPolygonSprites.clear();

        float previousX = gameLogic.boardPolygon.getX();
        float newX = gameLogic.boardPolygon.getX() - screenWidth;
        Tween.to(gameLogic.boardPolygon,0, 0.5f).target(newX, gameLogic.boardPolygon.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        float previousY = -gameLogic.stillPiecesRectangle.getHeight();
        float newBottomY = gameLogic.stillPiecesRectangle.getY();
        float deltaY = newBottomY - previousY;
        // Tray pieces drop by deltaY, but the tray rectangle and the still outline vertices get no
        // tween here.
        for (PieceGO p : gameLogic.pieces) {
            if (!p.isClue()) {
                for (PolygonSprite t : p.getPolySprites()) {
                    float newX2 = t.getX() - screenWidth;
                    float newY2 = t.getY() - deltaY;
                    if (p.isOnBoard()) {
                        Tween.to(t, 0, 0.5f).target(newX2, t.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                    } else {
                        Tween.to(t, 0, 0.5f).target(t.getX(), newY2).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                    }
                }
            } else {
                for (PolygonSprite t : p.getHintPolySprites()) {
                    float newX2 = t.getX() - screenWidth;
                    float newY2 = t.getY() - deltaY;
                    if (p.isOnBoard()) {
                        Tween.to(t, 0, 0.5f).target(newX2, t.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                    } else {
                        Tween.to(t, 0, 0.5f).target(t.getX(), newY2).ease(TweenEquations.easeInExpo).start(game.tweenManager);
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
        // Draw order sets the layering: board and tray first, then on-board pieces, then tray
        // pieces, then tutorial highlights, tray outlines, the HUD, and last the selected piece,
        // which is drawn above the HUD.
        super.render(delta);

        game.hudStage.act(delta);

        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.setColor(Color.WHITE);
        game.batcher.begin();
        Rectangle shape = gameLogic.boardPolygon.getBoundingRectangle();
        boardNinePatch.draw(game.batcher, shape.x, shape.y, shape.width, shape.height);

        shape = gameLogic.stillPiecesRectangle;
        // The tray texture is drawn 10% taller than its rectangle, so a 200 high tray draws 220
        // high and reaches above its top edge.
        game.batcher.draw(bottomRegion, shape.x, shape.y, shape.width, shape.height * 1.1f);
        game.batcher.end();
        game.polyBatch.setProjectionMatrix(camera.combined);
        game.polyBatch.begin();

        for (PieceGO piece : gameLogic.pieces) {
            if (piece.isOnBoard()) {
                drawPiece(piece);
            }
        }

        // Tray pieces are drawn after the on-board ones, so they overlap pieces on the board.
        for (PieceGO piece : gameLogic.pieces) {
            if (!piece.isOnBoard()) {
                drawPiece(piece);
            }
        }

        Array<PolygonSprite> shapes = gameLogic.tutorialPolygonSprites;
        if (shapes.size > 0) {
            for (PolygonSprite t : shapes) {
                // The highlight colour is reapplied every frame, so a change to tutorialPieceColor
                // shows at once.
                t.setColor(gameLogic.tutorialPieceColor);
                t.draw(game.polyBatch);
            }
        }
        game.polyBatch.end();

        game.shapeRenderer.setProjectionMatrix(camera.combined);
        game.shapeRenderer.setColor(GameParams.color_fill_piece_border_color);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        for (PieceGO piece : gameLogic.pieces) {
            // Outlines are drawn only for tray pieces, and the selected piece gets none.
            if (!piece.isOnBoard() && piece != gameLogic.selectedPiece) {
                MutableFloat[] vertices = piece.getStillVertices();
                // line segments between consecutive (x, y) points
                for (int i = 0; i < vertices.length - 2; i += 2) {
                    game.shapeRenderer.rectLine(vertices[i].floatValue(), vertices[i + 1].floatValue(), vertices[i + 2].floatValue(), vertices[i + 3].floatValue(), gameLogic.lineWidth);
                }
            }
        }
        game.shapeRenderer.end();

        game.hudStage.draw();
        // When the selected piece is on the board, a shadow tinted with the piece's colour is
        // drawn under it first.
        if (gameLogic.selectedPiece != null) {
            if (gameLogic.selectedPieceOnBoard) {
                game.batcher.setProjectionMatrix(camera.combined);
                game.batcher.setColor(gameLogic.selectedPiece.getColor());
                game.batcher.begin();
                game.batcher.draw(pieceShadowRegion, gameLogic.selectedPieceShadowRect.x, gameLogic.selectedPieceShadowRect.y, gameLogic.selectedPieceShadowRect.width, gameLogic.selectedPieceShadowRect.height);
                game.batcher.end();
                // Puts the shared batcher's tint back to white so the piece colour does not carry
                // over into later draws.
                game.batcher.setColor(Color.WHITE);
            }
            // Reuses the projection set on polyBatch earlier in this frame.
            game.polyBatch.begin();
            drawPiece(gameLogic.selectedPiece);
            game.polyBatch.end();
        }
    }

    @Override
    public void reset() {
        // Any visible message is hidden before the level state is reset.
        hideMessage();
        gameLogic.reset();
    }

    @Override
    protected void setGameLogic() {
        Json json = game.json;
        // For category "easy" and level 3 this reads levels/colorfill/easy/3.json; the JSON keys b
        // and p fill the fields of LevelFileGO.
        LevelFileGO levelFileJson = json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/colorfill/" + category + "/" + level + ".json"));
        gameLogic = new GameLogic(this, levelFileJson, category, level, game.saveDataManager);
        game.bannerManager.setBannerVisible(true);
    }

    @Override
    public void show() {
        super.show();
        // The input processor receives the same gameLogic and camera that render uses, so touches
        // are read in the same coordinates the pieces are drawn in.
        multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
    }

    @Override
    public void undoLastMove() {
        hideMessage();
        // Hides any message before the last move is undone.
        gameLogic.undoLastMove();
    }

    @Override
    public void useClue() {
        gameLogic.useClue();
    }
}
