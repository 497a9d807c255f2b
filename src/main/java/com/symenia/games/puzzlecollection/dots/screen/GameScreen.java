package com.symenia.games.puzzlecollection.dots.screen;

import actions.Actions;
import app.game.HueGame;
import colors.PuzzleRegistry;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.dots.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;
import files.Files;
import graphics.TextureRegion;
import input2.TouchInputHandler;
import de.LevelBoard;
import game.model.ColoredMarker;
import game.model.LevelPoints;
import game.model.Slot;
import shapes.ShapeRenderer;
import themes.Theme;
import tween.ActionGroup;
import tween.Interpolation;
import tween.Tween;
import ui.Label;

/**
 * Level screen for the dots puzzle. The slide transitions tween the same position vectors that
 * gameLogic holds and render reads, so a running tween changes what the next frame draws.
 */
public class GameScreen extends LevelScreen {
    /**
     * Side length in world units of every dot, block and wormhole sprite. Sprites are drawn
     * centred, so a dot at x 2.0 spans 1.7 to 2.3.
     */
    private final static float OBJ_SIZE = 0.6f;
    /**
     * Added to x only, for path lines and the selection pulse. A line starting at x 1.0 is drawn
     * from 0.96.
     */
    private final static float SHADOW_OFFSET = -0.04f;

    private LevelBoard gameLogic;
    private Array<Slot> startLineArray;
    private boolean drawStartLines;
    private Vector2 selectedDotSize;
    private TextureRegion blockRegion, blockShadowRegion, dotDoubleEmptyRegion, dotDoubleEmptyShadowRegion, dotDoubleFilledRegion, dotDoubleFilledShadowRegion, dotDoubleHalfRegion, dotDoubleHalfShadowRegion, dotNormalRegion, dotNormalShadowRegion, startLineRegion, startRegion, startShadowRegion, wormholeRegion, wormholeShadowRegion, selectedDotRegion, dotDoubleHalfOverlayRegion, dotDoubleFilledOverlayRegion;

    public GameScreen(HueGame game, String category, String collectionName, int level, boolean clueEnabled, boolean showTutorialFirst) {
        super(game, category, category, collectionName, level, Theme.light, clueEnabled, showTutorialFirst);
    }

    @Override
    protected void buildStage() {
        game.viewport.clear();
        blockRegion = game.audio.atlas.findRegion("block");
        blockShadowRegion = game.audio.atlas.findRegion("block_shadow");
        dotDoubleEmptyRegion = game.audio.atlas.findRegion("dot_double_empty");
        dotDoubleEmptyShadowRegion = game.audio.atlas.findRegion("dot_double_empty_shadow");
        dotDoubleFilledRegion = game.audio.atlas.findRegion("dot_double_filled");
        dotDoubleFilledShadowRegion = game.audio.atlas.findRegion("dot_double_filled_shadow");
        dotDoubleHalfRegion = game.audio.atlas.findRegion("dot_double_half");
        dotDoubleHalfShadowRegion = game.audio.atlas.findRegion("dot_double_half_shadow");
        dotNormalRegion = game.audio.atlas.findRegion("dot_normal");
        dotNormalShadowRegion = game.audio.atlas.findRegion("dot_normal_shadow");
        startLineRegion = game.audio.atlas.findRegion("start_line");
        startRegion = game.audio.atlas.findRegion("start");
        startShadowRegion = game.audio.atlas.findRegion("start_shadow");
        wormholeRegion = game.audio.atlas.findRegion("wormhole");
        wormholeShadowRegion = game.audio.atlas.findRegion("wormhole_shadow");
        selectedDotRegion = game.audio.atlas.findRegion("selected_dot");
        dotDoubleHalfOverlayRegion = game.audio.atlas.findRegion("dot_double_half_overlay");
        dotDoubleFilledOverlayRegion = game.audio.atlas.findRegion("dot_double_filled_overlay");

        // Reads gameLogic, so setGameLogic must already have assigned it. The title joins the
        // localized "difficulty." key for the level name with the level id.
        titleLabel = new Label(game.localizer.get("difficulty." + gameLogic.levelName) + " - " + gameLogic.levelId, game.audio.skin, "label_dots");
        titleLabel.setPosition(25.0f, hud.getHeight() - titleLabel.getY() - 11.0f);
        // Top edge of the board in game coordinates, converted to HUD coordinates so the message
        // table starts at the board's top.
        vec3.set(0, gameLogic.boardBounds.y + gameLogic.boardBounds.height, 0);
        gameToHudCoords(vec3);
        messageTable.setBounds(25.0f, vec3.y, hudWidth - 50.0f, titleLabel.getHeight() - vec3.y);

        // Actors added later draw on top. genericActor is added last and carries the delayed
        // start-line action.
        game.viewport.addActor(titleLabel);
        game.viewport.addActor(messageTable);
        game.viewport.addActor(menuTable);
        game.viewport.addActor(hud);
        game.viewport.addActor(genericActor);

        // four pulsing start lines around each plain dot
        startLineArray = new Array<Slot>();
        // Four slots are appended per dot in right, up, left, down order, so slots 4*i to 4*i+3
        // belong to plainDots entry i.
        for (int i = 0; i < gameLogic.plainDots.size; i++) {
            Vector2 dotVector = gameLogic.plainDots.get(i).getEnd();

            Slot slotRight = new Slot();
            Slot slotUp = new Slot();
            Slot slotLeft = new Slot();
            Slot slotDown = new Slot();

            // Each slot is centred 0.45 units from the dot centre, which is half the 0.9 peak size
            // of the selection pulse.
            slotRight.getBounds().setPosition(dotVector.x + 0.45000002f - slotRight.getBounds().width * 0.5f, dotVector.y - slotRight.getBounds().height * 0.5f);
            slotUp.getBounds().setPosition(dotVector.x - slotUp.getBounds().width * 0.5f, dotVector.y + 0.45000002f - slotUp.getBounds().height * 0.5f);
            slotLeft.getBounds().setPosition(dotVector.x - 0.45000002f - slotLeft.getBounds().width * 0.5f, dotVector.y - slotLeft.getBounds().height * 0.5f);
            slotDown.getBounds().setPosition(dotVector.x - slotDown.getBounds().width * 0.5f, dotVector.y - 0.45000002f - slotDown.getBounds().height * 0.5f);

            // Each direction gets its own index: 180 right, -90 up, 0 left, 90 down.
            slotRight.setIndex(180);
            slotUp.setIndex(-90);
            slotLeft.setIndex(0);
            slotDown.setIndex(90);

            // Moves 0.1 units away from the dot over one second, then back over one second,
            // repeated with count -1 and no delay. Both targets are captured here, so the pulse
            // always returns to this build-time position.
            ActionGroup animationSlotRight = ActionGroup.sequence().push(Tween.to(slotRight.getBounds(), 0, 1).target(slotRight.getBounds().x + 0.1f, slotRight.getBounds().y)).push(Tween.to(slotRight.getBounds(), 0, 1).target(slotRight.getBounds().x, slotRight.getBounds().y)).repeat(-1, 0);
            animationSlotRight.start(game.scheduler);
            ActionGroup animationSlotUp = ActionGroup.sequence().push(Tween.to(slotUp.getBounds(), 0, 1).target(slotUp.getBounds().x, slotUp.getBounds().y + 0.1f)).push(Tween.to(slotUp.getBounds(), 0, 1).target(slotUp.getBounds().x, slotUp.getBounds().y)).repeat(-1, 0);
            animationSlotUp.start(game.scheduler);
            ActionGroup animationSlotLeft = ActionGroup.sequence().push(Tween.to(slotLeft.getBounds(), 0, 1).target(slotLeft.getBounds().x - 0.1f, slotLeft.getBounds().y)).push(Tween.to(slotLeft.getBounds(), 0, 1).target(slotLeft.getBounds().x, slotLeft.getBounds().y)).repeat(-1, 0);
            animationSlotLeft.start(game.scheduler);
            ActionGroup animationSlotDown = ActionGroup.sequence().push(Tween.to(slotDown.getBounds(), 0, 1).target(slotDown.getBounds().x, slotDown.getBounds().y - 0.1f)).push(Tween.to(slotDown.getBounds(), 0, 1).target(slotDown.getBounds().x, slotDown.getBounds().y)).repeat(-1, 0);
            animationSlotDown.start(game.scheduler);

            startLineArray.add(slotRight);
            startLineArray.add(slotUp);
            startLineArray.add(slotLeft);
            startLineArray.add(slotDown);
        }
        // Pulses from 0.9 down to 0.6 and back, one second each way. render draws the selection
        // sprite at this size, centred on each overlay point.
        selectedDotSize = new Vector2(0.90000004f, 0.90000004f);
        ActionGroup animationSelectedDot = ActionGroup.sequence().push(Tween.to(selectedDotSize, 0, 1).target(0.6f, 0.6f)).push(Tween.to(selectedDotSize, 0, 1).target(0.90000004f, 0.90000004f)).repeat(-1, 0);
        animationSelectedDot.start(game.scheduler);

        // Only the first easy level shows the hand hint, half a second after the stage is built.
        if (category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
            game.viewport.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameLogic.showHandHint();
                }
            })));
        }
    }

    @Override
    public void show() {
        super.show();
        // A new handler, bound to the current gameLogic and camera, is added on every show.
        multiplexer.addProcessor(new TouchInputHandler(gameLogic, camera));
    }

    @Override
    public void hide() {
        super.hide();
        gameLogic.releaseResources();
    }

    @Override
    public void reset() {
        // The message is cleared before the board changes, so it does not stay over a reset or
        // undone board.
        hideMessage();
        gameLogic.resetIfIdle();
    }

    @Override
    public void undoLastMove() {
        hideMessage();
        gameLogic.undo();
    }

    @Override
    public void useClue() {
        gameLogic.useHint();
    }

    @Override
    protected void setGameLogic() {
        // The path comes from category and level. Category "easy" and level 3 give
        // levels/dots/easy/3.json. Category is both the folder and the value passed to LevelBoard.
        LevelFileGO levelFileGO = game.json.d(LevelFileGO.class, Files.resolver.resolve("levels/dots/" + category + "/" + level + ".json"));
        gameLogic = new LevelBoard(this, levelFileGO, category, level, game.appSettings);
        game.fadeTransition.setActive(true);
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();

        // Every position is first pushed one screen width to the right, then tweened back to its
        // stored x over 0.5 s with ease-out, so the board slides in from the right. With
        // screenWidth 10, a dot at x 2 starts at 12.
        for (LevelPoints path : gameLogic.paths) {
            for (Vector2 vector2 : path.getPoints()) {
                float finishX = vector2.x;
                vector2.x += screenWidth;
                Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
            }
        }
        for (Vector2 vector2 : gameLogic.emptyCells) {
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (Vector2 vector2 : gameLogic.overlayPoints) {
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.plainDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.doorDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.sideDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.colorDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }

        // Start lines switch on after the same 0.5 s that the slide takes.
        genericActor.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                drawStartLines = true;
            }
        })));
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();

        // Same slide-in from the right as fadeInFromSameScreen.
        for (LevelPoints path : gameLogic.paths) {
            for (Vector2 vector2 : path.getPoints()) {
                float finishX = vector2.x;
                vector2.x += screenWidth;
                Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
            }
        }
        for (Vector2 vector2 : gameLogic.emptyCells) {
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (Vector2 vector2 : gameLogic.overlayPoints) {
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.plainDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.doorDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.sideDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.colorDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeOut).start(game.scheduler);
        }

        genericActor.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                drawStartLines = true;
            }
        })));
    }

    @Override
    public void fadeOutToSameScreen(Runnable callback) {
        // The hand hint and start lines go before the slide starts, so they do not stay fixed
        // while the board moves away.
        game.viewport.getActors().removeValue(handImage, true);
        drawStartLines = false;
        super.fadeOutToSameScreen(callback);

        // slide everything off to the left
        for (LevelPoints path : gameLogic.paths) {
            // Targets lie one screen width left of the current positions, eased in over 0.5 s.
            // Path origins move along with their points.
            float finishX = path.getOrigin().x - screenWidth;
            Tween.to(path.getOrigin(), 0, 0.5f).target(finishX, path.getOrigin().y).ease(Interpolation.easeIn).start(game.scheduler);

            for (Vector2 vector2 : path.getPoints()) {
                float finishX2 = vector2.x - screenWidth;
                Tween.to(vector2, 0, 0.5f).target(finishX2, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
            }
        }
        for (Vector2 vector2 : gameLogic.emptyCells) {
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (Vector2 vector2 : gameLogic.overlayPoints) {
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.plainDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.doorDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.sideDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.colorDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
    }

    @Override
    public void fadeOutToAnotherScreen(Runnable callback, Color colorTop, Color colorBottom) {
        drawStartLines = false;
        game.viewport.getActors().removeValue(handImage, true);
        super.fadeOutToAnotherScreen(callback, colorTop, colorBottom);

        // slide everything off to the right
        for (LevelPoints path : gameLogic.paths) {
            // Mirror of fadeOutToSameScreen, but the board leaves toward the right.
            float finishX = path.getOrigin().x + screenWidth;
            Tween.to(path.getOrigin(), 0, 0.5f).target(finishX, path.getOrigin().y).ease(Interpolation.easeIn).start(game.scheduler);

            for (Vector2 vector2 : path.getPoints()) {
                float finishX2 = screenWidth + vector2.x;
                Tween.to(vector2, 0, 0.5f).target(finishX2, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
            }
        }
        for (Vector2 vector2 : gameLogic.emptyCells) {
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (Vector2 vector2 : gameLogic.overlayPoints) {
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.plainDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.doorDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.sideDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        for (ColoredMarker coloredMarker : gameLogic.colorDots) {
            Vector2 vector2 = coloredMarker.getEnd();
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(Interpolation.easeIn).start(game.scheduler);
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Path coordinates are offset by the board origin here, while the sprite positions below
        // are used as stored.
        float gx = gameLogic.boardBounds.x;
        float gy = gameLogic.boardBounds.y;

        // Path lines are drawn first as filled shapes, so every sprite drawn afterwards covers
        // them.
        game.spriteBatch.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = 0; i < gameLogic.paths.size; i++) {
            LevelPoints path = gameLogic.paths.get(i);
            // A path with no points draws nothing, not even the origin segment, because that
            // segment ends at point 0.
            if (path.getPoints().size > 0) {
                // getHeight decides how much of the path is lit. The origin-to-first-point segment
                // is lit when height is at least 0, and segment j when height exceeds j. With four
                // points and height 1, origin to p0 and p0 to p1 are lit, while p1 to p2 and p2 to
                // p3 are not. Height -1 leaves the whole path unlit.
                if (path.getHeight() >= 0) {
                    game.spriteBatch.setColor(PuzzleRegistry.colorActive);
                } else {
                    game.spriteBatch.setColor(PuzzleRegistry.colorInactive);
                }
                game.spriteBatch.rectLine(path.getOrigin().x + gx + SHADOW_OFFSET, gy + path.getOrigin().y, path.getPoints().get(0).x + gx + SHADOW_OFFSET, gy + path.getPoints().get(0).y, 0.1f);
                for (int j = 0; j < path.getPoints().size - 1; j++) {
                    if (path.getHeight() > j) {
                        game.spriteBatch.setColor(PuzzleRegistry.colorActive);
                    } else {
                        game.spriteBatch.setColor(PuzzleRegistry.colorInactive);
                    }
                    game.spriteBatch.rectLine(path.getPoints().get(j).x + gx + SHADOW_OFFSET, gy + path.getPoints().get(j).y, path.getPoints().get(j + 1).x + gx + SHADOW_OFFSET, gy + path.getPoints().get(j + 1).y, 0.1f);
                }
            }
        }
        game.spriteBatch.end();

        game.assets.setProjectionMatrix(camera.combined);
        game.assets.setColor(Color.WHITE);
        game.assets.begin();
        for (int i = 0; i < gameLogic.emptyCells.size; i++) {
            Vector2 cell = gameLogic.emptyCells.get(i);
            game.assets.setColor(Color.WHITE);
            // The shadow is drawn untinted first and the tinted body over it. Every dot kind below
            // follows the same order.
            game.assets.draw(blockShadowRegion, cell.x - OBJ_SIZE / 2, cell.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            game.assets.setColor(PuzzleRegistry.colorBlock);
            game.assets.draw(blockRegion, cell.x - OBJ_SIZE / 2, cell.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
        }
        for (int i = 0; i < gameLogic.overlayPoints.size; i++) {
            Vector2 point = gameLogic.overlayPoints.get(i);
            game.assets.setColor(PuzzleRegistry.colorFilled);
            // The selection sprite is centred on the point at the current pulse size and shifted
            // by SHADOW_OFFSET like the path lines.
            game.assets.draw(selectedDotRegion, point.x - selectedDotSize.x * 0.5f + SHADOW_OFFSET, point.y - 0.5f * selectedDotSize.y, selectedDotSize.x, selectedDotSize.y);
        }
        for (int i = 0; i < gameLogic.plainDots.size; i++) {
            ColoredMarker coloredMarker = gameLogic.plainDots.get(i);
            Vector2 target = coloredMarker.getEnd();
            game.assets.setColor(Color.WHITE);
            game.assets.draw(dotNormalShadowRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            // An enabled dot is always drawn in the active colour, which overrides its state
            // colour. The door, side and color dots below follow the same rule.
            if (coloredMarker.isEnabled()) {
                game.assets.setColor(PuzzleRegistry.colorActive);
            } else {
                game.assets.setColor(PuzzleRegistry.colorFilled);
            }
            game.assets.draw(dotNormalRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
        }
        for (int i = 0; i < gameLogic.doorDots.size; i++) {
            ColoredMarker coloredMarker = gameLogic.doorDots.get(i);
            Vector2 target = coloredMarker.getEnd();
            TextureRegion targetRegion = dotNormalRegion;
            TextureRegion targetRegionShadow = dotNormalShadowRegion;
            // Door dots with index 0 use the empty colour; any other index uses the filled colour.
            Color targetColor = gameLogic.doorDots.get(i).getIndex() == 0 ? PuzzleRegistry.colorEmpty : PuzzleRegistry.colorFilled;

            game.assets.setColor(Color.WHITE);
            game.assets.draw(targetRegionShadow, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            if (coloredMarker.isEnabled()) {
                game.assets.setColor(PuzzleRegistry.colorActive);
            } else {
                game.assets.setColor(targetColor);
            }
            game.assets.draw(targetRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
        }
        for (int i = 0; i < gameLogic.sideDots.size; i++) {
            ColoredMarker coloredMarker = gameLogic.sideDots.get(i);
            Vector2 target = coloredMarker.getEnd();
            TextureRegion targetRegion = null, targetRegionOverlay = null, targetRegionShadow = null;
            Color targetColor = null;
            // Index 0 draws the empty double dot. Index 1 draws the normal dot with the half
            // overlay, and any other value draws it with the filled overlay.
            if (gameLogic.sideDots.get(i).getIndex() == 0) {
                targetColor = PuzzleRegistry.colorEmpty;
                targetRegion = dotDoubleEmptyRegion;
                targetRegionShadow = dotDoubleEmptyShadowRegion;
            } else if (gameLogic.sideDots.get(i).getIndex() == 1) {
                targetColor = PuzzleRegistry.colorFilled;
                targetRegion = dotNormalRegion;
                targetRegionOverlay = dotDoubleHalfOverlayRegion;
                targetRegionShadow = dotNormalShadowRegion;
            } else {
                targetColor = PuzzleRegistry.colorFilled;
                targetRegion = dotNormalRegion;
                targetRegionOverlay = dotDoubleFilledOverlayRegion;
                targetRegionShadow = dotNormalShadowRegion;
            }

            game.assets.setColor(Color.WHITE);
            game.assets.draw(targetRegionShadow, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            if (coloredMarker.isEnabled()) {
                game.assets.setColor(PuzzleRegistry.colorActive);
            } else {
                game.assets.setColor(targetColor);
            }
            game.assets.draw(targetRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);

            // The overlay is drawn after the body, tinted with the top background colour, so it
            // covers part of the dot in background colour.
            if (targetRegionOverlay != null) {
                game.assets.setColor(bgColorTop);
                game.assets.draw(targetRegionOverlay, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            }
        }
        for (int i = 0; i < gameLogic.colorDots.size; i++) {
            ColoredMarker coloredMarker = gameLogic.colorDots.get(i);
            Vector2 target = coloredMarker.getEnd();
            TextureRegion targetRegion = null, targetRegionShadow = null;
            // The colour depends on getCount and the sprite on getIndex. Index 0 draws the
            // wormhole sprite; any other index draws the normal dot.
            Color targetColor = gameLogic.colorDots.get(i).getCount() == 0 ? PuzzleRegistry.colorWormhole : PuzzleRegistry.colorWormholeAlt;
            if (gameLogic.colorDots.get(i).getIndex() == 0) {
                targetRegion = wormholeRegion;
                targetRegionShadow = wormholeShadowRegion;
            } else {
                targetRegion = dotNormalRegion;
                targetRegionShadow = dotNormalShadowRegion;
            }

            game.assets.setColor(Color.WHITE);
            game.assets.draw(targetRegionShadow, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            if (coloredMarker.isEnabled()) {
                game.assets.setColor(PuzzleRegistry.colorActive);
            } else {
                game.assets.setColor(targetColor);
            }
            game.assets.draw(targetRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
        }
        // The tint is reset to white before end, so later draws through this batch start untinted.
        game.assets.setColor(Color.WHITE);
        game.assets.end();

        // The stage is drawn last, so the title, HUD and hand hint appear over the board.
        game.viewport.act(delta);
        game.viewport.draw();
    }
}
