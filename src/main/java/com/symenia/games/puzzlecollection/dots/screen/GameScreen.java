/*
 * Runs one level of the dots puzzle: it reads the level's JSON into a GameLogic, builds the HUD
 * and the pulsing animations, and each frame draws the board from that logic's state. setGameLogic
 * must run before buildStage, because buildStage reads gameLogic's category, level, board
 * rectangle and start dots. The GameLogic owns the Vector2 positions of lines, blocks, selected
 * dots and dot objects. The fade methods tween those same vectors in place on game.tweenManager,
 * and render reads them every frame, so the slides move the board itself. Drawing goes in layers:
 * path lines with the ShapeRenderer, then sprites with the batcher, then the HUD stage on top.
 */
package com.symenia.games.puzzlecollection.dots.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.dots.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.DotLineGO;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.DotObjectGO;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.StartLineGO;
import com.symenia.games.puzzlecollection.dots.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import input2.TouchInputHandler;

public class GameScreen extends GenericGameScreen {
    /**
     * Side length in world units of every block and dot sprite; each draw subtracts OBJ_SIZE / 2 =
     * 0.3 from the position so the sprite is centred on it.
     */
    private final static float OBJ_SIZE = 0.6f;
    /**
     * Added only to x, for path lines and selected-dot sprites, shifting them 0.04 units left; y
     * is never offset.
     */
    private final static float SHADOW_OFFSET = -0.04f;

    /**
     * Created in setGameLogic; almost every other method dereferences it, so they depend on that
     * call having happened first.
     */
    private GameLogic gameLogic;
    /**
     * Holds four entries per start dot, filled in buildStage; render draws them only while
     * drawStartLines is true.
     */
    private Array<StartLineGO> startLineArray;
    /**
     * False by default and at the start of either fade-out, true 0.5 s after a fade-in. The slide
     * tweens never move the start-line rectangles, so hiding them keeps them from standing still
     * while the dots slide.
     */
    private boolean drawStartLines;
    /**
     * Width and height of the selected-dot sprite, tweened in a loop between 0.9 and 0.6 and read
     * by render every frame.
     */
    private Vector2 selectedDotSize;
    /**
     * All looked up by name in buildStage from the dots atlas; libGDX's findRegion returns null
     * for a name it lacks, and render draws these without a null check.
     */
    private TextureRegion blockRegion, blockShadowRegion, dotDoubleEmptyRegion, dotDoubleEmptyShadowRegion, dotDoubleFilledRegion, dotDoubleFilledShadowRegion, dotDoubleHalfRegion, dotDoubleHalfShadowRegion, dotNormalRegion, dotNormalShadowRegion, startLineRegion, startRegion, startShadowRegion, wormholeRegion, wormholeShadowRegion, selectedDotRegion, dotDoubleHalfOverlayRegion, dotDoubleFilledOverlayRegion;

    public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
        // Passes gameType for both of the first two string parameters and fixes the popup style to
        // light; the other arguments are forwarded unchanged.
        super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);
    }

    @Override
    protected void buildStage() {
        // Clears the HUD stage first so actors from an earlier build are not stacked under the new
        // ones.
        game.hudStage.clear();
        blockRegion = game.assetManager.dotsTextureAtlas.findRegion("block");
        blockShadowRegion = game.assetManager.dotsTextureAtlas.findRegion("block_shadow");
        dotDoubleEmptyRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_double_empty");
        dotDoubleEmptyShadowRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_double_empty_shadow");
        dotDoubleFilledRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_double_filled");
        dotDoubleFilledShadowRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_double_filled_shadow");
        dotDoubleHalfRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_double_half");
        dotDoubleHalfShadowRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_double_half_shadow");
        dotNormalRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_normal");
        dotNormalShadowRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_normal_shadow");
        startLineRegion = game.assetManager.dotsTextureAtlas.findRegion("start_line");
        startRegion = game.assetManager.dotsTextureAtlas.findRegion("start");
        startShadowRegion = game.assetManager.dotsTextureAtlas.findRegion("start_shadow");
        wormholeRegion = game.assetManager.dotsTextureAtlas.findRegion("wormhole");
        wormholeShadowRegion = game.assetManager.dotsTextureAtlas.findRegion("wormhole_shadow");
        selectedDotRegion = game.assetManager.dotsTextureAtlas.findRegion("selected_dot");
        dotDoubleHalfOverlayRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_double_half_overlay");
        dotDoubleFilledOverlayRegion = game.assetManager.dotsTextureAtlas.findRegion("dot_double_filled_overlay");

        // The title is the localised text for the key "difficulty." plus category, then " - " and
        // the level; category "easy" and level 3 look up "difficulty.easy" and append " - 3".
        titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_dots");
        titleLabel.setPosition(25.0f, hud.getY() - titleLabel.getHeight() - 11.0f);
        // Takes the top edge of the board (y + height) in game coordinates and converts it to HUD
        // coordinates, so the message table can start exactly where the board ends.
        vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
        gameToHudCoords(vec3);
        // The message table fills the gap from the board's top edge up to the title's bottom edge,
        // with a 25-unit margin on both sides (hence hudWidth - 50).
        messageTable.setBounds(25.0f, vec3.y, hudWidth - 50.0f, titleLabel.getY() - vec3.y);

        // Actors draw in the order they are added, so hud and genericActor end up above the title,
        // message and menu; genericActor also carries the delayed actions of the fade-ins.
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(messageTable);
        game.hudStage.addActor(menuTable);
        game.hudStage.addActor(hud);
        game.hudStage.addActor(genericActor);

        // four pulsing start lines around each plain dot
        startLineArray = new Array<StartLineGO>();
        // Four slots are appended per dot in right, up, left, down order, so slots 4*i to 4*i+3
        // belong to startObjs entry i.
        for (int i = 0; i < gameLogic.startObjs.size; i++) {
            // The returned vector is read once here, so the slot positions are fixed from the
            // dot's position when the stage is built.
            Vector2 dotVector = gameLogic.startObjs.get(i).getScreenPos();

            StartLineGO slotRight = new StartLineGO();
            StartLineGO slotUp = new StartLineGO();
            StartLineGO slotLeft = new StartLineGO();
            StartLineGO slotDown = new StartLineGO();

            // Each slot is centred on a point 0.45 units from the dot centre along its direction.
            // A dot at (2, 3) with a slot rectangle of width w and height h puts the right slot at
            // x = 2.45 - w/2, y = 3 - h/2.
            slotRight.getRect().setPosition(dotVector.x + 0.45000002f - slotRight.getRect().width * 0.5f, dotVector.y - slotRight.getRect().height * 0.5f);
            slotUp.getRect().setPosition(dotVector.x - slotUp.getRect().width * 0.5f, dotVector.y + 0.45000002f - slotUp.getRect().height * 0.5f);
            slotLeft.getRect().setPosition(dotVector.x - 0.45000002f - slotLeft.getRect().width * 0.5f, dotVector.y - slotLeft.getRect().height * 0.5f);
            slotDown.getRect().setPosition(dotVector.x - slotDown.getRect().width * 0.5f, dotVector.y - 0.45000002f - slotDown.getRect().height * 0.5f);

            // Rotation in degrees, passed as the rotation argument of the batcher draw in render;
            // the four values differ by 90 so each slot faces its own direction.
            slotRight.setAngle(180);
            slotUp.setAngle(-90);
            slotLeft.setAngle(0);
            slotDown.setAngle(90);

            // Moves the slot 0.1 units outward over 1 s, then back over 1 s. repeat(-1, 0) loops
            // forever with no delay. Both targets are absolute values taken from the rectangle
            // now, so the pulse is always measured from the build-time position.
            Timeline animationSlotRight = Timeline.createSequence().push(Tween.to(slotRight.getRect(), 0, 1).target(slotRight.getRect().x + 0.1f, slotRight.getRect().y)).push(Tween.to(slotRight.getRect(), 0, 1).target(slotRight.getRect().x, slotRight.getRect().y)).repeat(-1, 0);
            animationSlotRight.start(game.tweenManager);
            Timeline animationSlotUp = Timeline.createSequence().push(Tween.to(slotUp.getRect(), 0, 1).target(slotUp.getRect().x, slotUp.getRect().y + 0.1f)).push(Tween.to(slotUp.getRect(), 0, 1).target(slotUp.getRect().x, slotUp.getRect().y)).repeat(-1, 0);
            animationSlotUp.start(game.tweenManager);
            Timeline animationSlotLeft = Timeline.createSequence().push(Tween.to(slotLeft.getRect(), 0, 1).target(slotLeft.getRect().x - 0.1f, slotLeft.getRect().y)).push(Tween.to(slotLeft.getRect(), 0, 1).target(slotLeft.getRect().x, slotLeft.getRect().y)).repeat(-1, 0);
            animationSlotLeft.start(game.tweenManager);
            Timeline animationSlotDown = Timeline.createSequence().push(Tween.to(slotDown.getRect(), 0, 1).target(slotDown.getRect().x, slotDown.getRect().y - 0.1f)).push(Tween.to(slotDown.getRect(), 0, 1).target(slotDown.getRect().x, slotDown.getRect().y)).repeat(-1, 0);
            animationSlotDown.start(game.tweenManager);

            startLineArray.add(slotRight);
            startLineArray.add(slotUp);
            startLineArray.add(slotLeft);
            startLineArray.add(slotDown);
        }
        // Starts at 0.9 and shrinks to 0.6 over 1 s, then grows back over 1 s, a 2 s loop shared
        // by every selected dot because they all read this one vector.
        selectedDotSize = new Vector2(0.90000004f, 0.90000004f);
        Timeline animationSelectedDot = Timeline.createSequence().push(Tween.to(selectedDotSize, 0, 1).target(0.6f, 0.6f)).push(Tween.to(selectedDotSize, 0, 1).target(0.90000004f, 0.90000004f)).repeat(-1, 0);
        animationSelectedDot.start(game.tweenManager);

        // The tutorial starts only for the easy category at level 1. The 0.5 s delay is an action
        // on hudStage, so it counts down only while render calls hudStage.act.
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
    public void show() {
        super.show();
        // Registers a touch handler after the superclass has set up the multiplexer; input reaches
        // the GameLogic through it, together with the camera.
        multiplexer.addProcessor(new TouchInputHandler(gameLogic, camera));
    }

    @Override
    public void hide() {
        super.hide();
        // Runs after the superclass hide, handing the logic's pooled objects back through
        // clearPool.
        gameLogic.clearPool();
    }

    @Override
    public void reset() {
        // The message is hidden before the logic resets, so a message shown for the old board
        // state does not stay on screen.
        hideMessage();
        gameLogic.reset();
    }

    @Override
    public void undoLastMove() {
        hideMessage();
        // Hides the message first, as reset does; useClue below leaves any message in place.
        gameLogic.undoLastMove();
    }

    @Override
    public void useClue() {
        gameLogic.useClue();
    }

    @Override
    protected void setGameLogic() {
        // The path comes from category and level. Category "easy" and level 3 give
        // levels/dots/easy/3.json. Category is both the folder and the value passed to GameLogic.
        LevelFileGO levelFileGO = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/dots/" + category + "/" + level + ".json"));
        gameLogic = new GameLogic(this, levelFileGO, category, level, game.saveDataManager);
        // The banner is turned on whenever a level's logic is created.
        game.bannerManager.setBannerVisible(true);
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();

        // Each vector is first pushed right by screenWidth, then tweened back to its saved x over
        // 0.5 s with easeOutExpo, so the board slides in from the right; y is never changed.
        for (DotLineGO path : gameLogic.dotLines) {
            for (Vector2 vector2 : path.getPoints()) {
                float finishX = vector2.x;
                vector2.x += screenWidth;
                Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
            }
        }
        for (Vector2 vector2 : gameLogic.emptyPointsArray) {
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (Vector2 vector2 : gameLogic.selectedDotsArray) {
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        // Dot objects are slid through the vector returned by getScreenPos, which render also
        // uses, so the tween is seen on screen.
        for (DotObjectGO coloredMarker : gameLogic.startObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.regularObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.twoPassObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.wormholeObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

        // The 0.5 s delay matches the slide tweens, so the start lines appear only once the dots
        // have come to rest; genericActor sits on hudStage, so render's act call drives this
        // action.
        genericActor.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                drawStartLines = true;
            }
        })));
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        // Apart from this superclass call, the slide-in below is the same as in
        // fadeInFromSameScreen, so a change to one usually belongs in both.
        super.fadeInFromAnotherScreen();

        for (DotLineGO path : gameLogic.dotLines) {
            for (Vector2 vector2 : path.getPoints()) {
                float finishX = vector2.x;
                vector2.x += screenWidth;
                Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
            }
        }
        for (Vector2 vector2 : gameLogic.emptyPointsArray) {
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (Vector2 vector2 : gameLogic.selectedDotsArray) {
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.startObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.regularObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.twoPassObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.wormholeObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x;
            vector2.x += screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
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
        // Removes handImage from the HUD by identity (removeValue with true compares with ==),
        // then hides the start lines before the board starts moving.
        game.hudStage.getActors().removeValue(handImage, true);
        drawStartLines = false;
        super.fadeOutToSameScreen(callback);

        // slide everything off to the left
        for (DotLineGO path : gameLogic.dotLines) {
            // Unlike the fade-ins, the fade-outs also tween each line's starting point, which
            // render uses as the first end of the origin segment.
            float finishX = path.getStartingPoint().x - screenWidth;
            Tween.to(path.getStartingPoint(), 0, 0.5f).target(finishX, path.getStartingPoint().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

            for (Vector2 vector2 : path.getPoints()) {
                // The target is the current x minus screenWidth, so each point ends one screen
                // width to the left of where it was, and the logic's stored positions stay shifted
                // after the slide.
                float finishX2 = vector2.x - screenWidth;
                Tween.to(vector2, 0, 0.5f).target(finishX2, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
            }
        }
        // Blocks, selected dots and every dot list slide the same way, with easeInExpo, so they
        // leave together over the same 0.5 s.
        for (Vector2 vector2 : gameLogic.emptyPointsArray) {
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (Vector2 vector2 : gameLogic.selectedDotsArray) {
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.startObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.regularObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.twoPassObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.wormholeObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = vector2.x - screenWidth;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
    }

    @Override
    public void fadeOutToAnotherScreen(Runnable callback, Color colorTop, Color colorBottom) {
        // Same steps as fadeOutToSameScreen, but every target is x plus screenWidth, so the board
        // leaves to the right; the two removals before the super call run in the other order,
        // which has no effect on the result.
        drawStartLines = false;
        game.hudStage.getActors().removeValue(handImage, true);
        super.fadeOutToAnotherScreen(callback, colorTop, colorBottom);

        // slide everything off to the right
        for (DotLineGO path : gameLogic.dotLines) {
            // The starting point gets the same +screenWidth shift as the points, so the origin
            // segment keeps its shape while it slides.
            float finishX = path.getStartingPoint().x + screenWidth;
            Tween.to(path.getStartingPoint(), 0, 0.5f).target(finishX, path.getStartingPoint().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

            for (Vector2 vector2 : path.getPoints()) {
                float finishX2 = screenWidth + vector2.x;
                Tween.to(vector2, 0, 0.5f).target(finishX2, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
            }
        }
        for (Vector2 vector2 : gameLogic.emptyPointsArray) {
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (Vector2 vector2 : gameLogic.selectedDotsArray) {
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.startObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.regularObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.twoPassObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for (DotObjectGO coloredMarker : gameLogic.wormholeObjs) {
            Vector2 vector2 = coloredMarker.getScreenPos();
            float finishX = screenWidth + vector2.x;
            Tween.to(vector2, 0, 0.5f).target(finishX, vector2.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
    }

    @Override
    public void render(float delta) {
        // The board is drawn after the superclass render, so it lands on top of whatever that
        // draws.
        super.render(delta);

        // Path points are offset by the board origin, but sprite positions are drawn as stored, so
        // line points are board-relative while the other positions already include the board
        // offset.
        float gx = gameLogic.boardRect.x;
        float gy = gameLogic.boardRect.y;

        // Every segment is a filled rectLine of width 0.1 inside one begin/end pair, which must
        // close before the batcher begins.
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = 0; i < gameLogic.dotLines.size; i++) {
            DotLineGO path = gameLogic.dotLines.get(i);
            // A path with no points is skipped entirely; without this, get(0) on the next lines
            // would fail for an empty path.
            if (path.getPoints().size > 0) {
                // getSolutionPos decides how much of the path is lit. The origin-to-first-point segment
                // is lit when height is at least 0, and segment j when height exceeds j. With four
                // points and height 1, origin to p0 and p0 to p1 are lit, while p1 to p2 and p2 to
                // p3 are not. Height -1 leaves the whole path unlit.
                if (path.getSolutionPos() >= 0) {
                    game.shapeRenderer.setColor(GameParams.dots_line_hint_color);
                } else {
                    game.shapeRenderer.setColor(GameParams.dots_line_color);
                }
                // The first segment joins the starting point to point 0, with the same x offset
                // and board origin as the segments after it.
                game.shapeRenderer.rectLine(path.getStartingPoint().x + gx + SHADOW_OFFSET, gy + path.getStartingPoint().y, path.getPoints().get(0).x + gx + SHADOW_OFFSET, gy + path.getPoints().get(0).y, 0.1f);
                // The loop runs to size - 1 so that j + 1 is always a valid index; a path with one
                // point draws only the origin segment.
                for (int j = 0; j < path.getPoints().size - 1; j++) {
                    if (path.getSolutionPos() > j) {
                        game.shapeRenderer.setColor(GameParams.dots_line_hint_color);
                    } else {
                        game.shapeRenderer.setColor(GameParams.dots_line_color);
                    }
                    game.shapeRenderer.rectLine(path.getPoints().get(j).x + gx + SHADOW_OFFSET, gy + path.getPoints().get(j).y, path.getPoints().get(j + 1).x + gx + SHADOW_OFFSET, gy + path.getPoints().get(j + 1).y, 0.1f);
                }
            }
        }
        game.shapeRenderer.end();

        // The projection is set every frame so the sprites use the current camera, the same one
        // the touch handler receives.
        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.setColor(Color.WHITE);
        game.batcher.begin();
        // Blocks are drawn first and so sit beneath everything else; the shadow is drawn untinted,
        // then the block with dot_block_color on the same rectangle.
        for (int i = 0; i < gameLogic.emptyPointsArray.size; i++) {
            Vector2 cell = gameLogic.emptyPointsArray.get(i);
            game.batcher.setColor(Color.WHITE);
            game.batcher.draw(blockShadowRegion, cell.x - OBJ_SIZE / 2, cell.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            game.batcher.setColor(GameParams.dot_block_color);
            game.batcher.draw(blockRegion, cell.x - OBJ_SIZE / 2, cell.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
        }
        for (int i = 0; i < gameLogic.selectedDotsArray.size; i++) {
            Vector2 point = gameLogic.selectedDotsArray.get(i);
            game.batcher.setColor(GameParams.dot_filled_color);
            // Uses the pulsing selectedDotSize and centres on the point; with size 0.9 and a point
            // at x = 2 the sprite starts at 2 - 0.45 - 0.04 = 1.51.
            game.batcher.draw(selectedDotRegion, point.x - selectedDotSize.x * 0.5f + SHADOW_OFFSET, point.y - 0.5f * selectedDotSize.y, selectedDotSize.x, selectedDotSize.y);
        }
        // Start lines are drawn after blocks and selected dots but before the dots, so each dot
        // covers the inner end of its lines.
        if (drawStartLines) {
            game.batcher.setColor(GameParams.dot_filled_color);
            for (int i = 0; i < startLineArray.size; i++) {
                // Rotated about its centre by the slot's angle, so each line points away from its dot.
                StartLineGO startLine = startLineArray.get(i);
                game.batcher.draw(startLineRegion, startLine.getRect().x, startLine.getRect().y, startLine.getRect().width * 0.5f, startLine.getRect().height * 0.5f, startLine.getRect().width, startLine.getRect().height, 1, 1, startLine.getAngle());
            }
        }
        // Start dots always use the filled colour unless marked as a hint; their shadow is always
        // drawn in white.
        for (int i = 0; i < gameLogic.startObjs.size; i++) {
            DotObjectGO coloredMarker = gameLogic.startObjs.get(i);
            Vector2 target = coloredMarker.getScreenPos();
            game.batcher.setColor(Color.WHITE);
            game.batcher.draw(dotNormalShadowRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            if (coloredMarker.isHint()) {
                game.batcher.setColor(GameParams.dots_line_hint_color);
            } else {
                game.batcher.setColor(GameParams.dot_filled_color);
            }
            game.batcher.draw(dotNormalRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
        }
        for (int i = 0; i < gameLogic.regularObjs.size; i++) {
            DotObjectGO coloredMarker = gameLogic.regularObjs.get(i);
            Vector2 target = coloredMarker.getScreenPos();
            TextureRegion targetRegion = dotNormalRegion;
            TextureRegion targetRegionShadow = dotNormalShadowRegion;
            // A pass index of 0 gives the empty colour and any other value the filled colour; the
            // hint colour, checked below, overrides both.
            Color targetColor = gameLogic.regularObjs.get(i).getPassIndex() == 0 ? GameParams.dot_empty_color : GameParams.dot_filled_color;

            game.batcher.setColor(Color.WHITE);
            game.batcher.draw(targetRegionShadow, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            if (coloredMarker.isHint()) {
                game.batcher.setColor(GameParams.dots_line_hint_color);
            } else {
                game.batcher.setColor(targetColor);
            }
            game.batcher.draw(targetRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
        }
        for (int i = 0; i < gameLogic.twoPassObjs.size; i++) {
            DotObjectGO coloredMarker = gameLogic.twoPassObjs.get(i);
            Vector2 target = coloredMarker.getScreenPos();
            TextureRegion targetRegion = null, targetRegionOverlay = null, targetRegionShadow = null;
            Color targetColor = null;
            // Index 0 draws the empty double sprite, 1 the normal dot with the half overlay, and
            // any other value, including negatives, the normal dot with the filled overlay.
            if (gameLogic.twoPassObjs.get(i).getPassIndex() == 0) {
                targetColor = GameParams.dot_empty_color;
                targetRegion = dotDoubleEmptyRegion;
                targetRegionShadow = dotDoubleEmptyShadowRegion;
            } else if (gameLogic.twoPassObjs.get(i).getPassIndex() == 1) {
                targetColor = GameParams.dot_filled_color;
                targetRegion = dotNormalRegion;
                targetRegionOverlay = dotDoubleHalfOverlayRegion;
                targetRegionShadow = dotNormalShadowRegion;
            } else {
                targetColor = GameParams.dot_filled_color;
                targetRegion = dotNormalRegion;
                targetRegionOverlay = dotDoubleFilledOverlayRegion;
                targetRegionShadow = dotNormalShadowRegion;
            }

            game.batcher.setColor(Color.WHITE);
            game.batcher.draw(targetRegionShadow, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            // The hint colour tints only the base sprite; the overlay below is always tinted with
            // bgColorTop.
            if (coloredMarker.isHint()) {
                game.batcher.setColor(GameParams.dots_line_hint_color);
            } else {
                game.batcher.setColor(targetColor);
            }
            game.batcher.draw(targetRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);

            // Only indexes other than 0 set an overlay, so the empty double dot gets no overlay
            // draw.
            if (targetRegionOverlay != null) {
                game.batcher.setColor(bgColorTop);
                game.batcher.draw(targetRegionOverlay, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            }
        }
        for (int i = 0; i < gameLogic.wormholeObjs.size; i++) {
            // Id 0 takes dot_wormhole_1_color and every other id takes dot_wormhole_2_color, so
            // ids above 1 share the second colour.
            DotObjectGO coloredMarker = gameLogic.wormholeObjs.get(i);
            Vector2 target = coloredMarker.getScreenPos();
            TextureRegion targetRegion = null, targetRegionShadow = null;
            // The colour depends on getWormholeId and the sprite on getPassIndex. Index 0 draws the
            // wormhole sprite; any other index draws the normal dot.
            Color targetColor = gameLogic.wormholeObjs.get(i).getWormholeId() == 0 ? GameParams.dot_wormhole_1_color : GameParams.dot_wormhole_2_color;
            if (gameLogic.wormholeObjs.get(i).getPassIndex() == 0) {
                targetRegion = wormholeRegion;
                targetRegionShadow = wormholeShadowRegion;
            } else {
                targetRegion = dotNormalRegion;
                targetRegionShadow = dotNormalShadowRegion;
            }

            game.batcher.setColor(Color.WHITE);
            game.batcher.draw(targetRegionShadow, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
            if (coloredMarker.isHint()) {
                game.batcher.setColor(GameParams.dots_line_hint_color);
            } else {
                game.batcher.setColor(targetColor);
            }
            game.batcher.draw(targetRegion, target.x - OBJ_SIZE / 2, target.y - OBJ_SIZE / 2, OBJ_SIZE, OBJ_SIZE);
        }
        // The tint goes back to white before end because the batcher belongs to game and later
        // users would otherwise inherit the last dot colour.
        game.batcher.setColor(Color.WHITE);
        game.batcher.end();

        // Acting the HUD stage here advances its actions, including the tutorial delay and
        // genericActor's start-line flag, and drawing it last keeps the HUD above the board.
        game.hudStage.act(delta);
        game.hudStage.draw();
    }
}
