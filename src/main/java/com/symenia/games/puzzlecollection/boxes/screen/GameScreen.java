/*
 * Runs one level of the boxes puzzle on screen. setGameLogic reads
 * levels/boxes/<category>/<level>.json into a LevelFileGO and builds a GameLogic. buildStage and
 * show both dereference gameLogic, so setGameLogic has to run before them. buildStage loads the
 * regions, lays out the HUD, starts the logic and creates the effect list. Each frame, render
 * advances the logic and the pooled particle effects, draws the board, boxes, hint and effects in
 * world coordinates, then the HUD stage and snowflakes. The four fade methods slide boxes, board
 * and turns label sideways with 0.5 s tweens.
 */
package com.symenia.games.puzzlecollection.boxes.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.boxes.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.boxes.go.gamescreen.BoxGO;
import com.symenia.games.puzzlecollection.boxes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.input.TouchForwarder;

import com.badlogic.gdx.math.Rectangle;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GameScreen extends GenericGameScreen {

    /**
     * Margin in world units added around boardRect when the board nine-patch is drawn in render.
     */
    private final static float board_offset = .1f;

    private NinePatch boardPatch;
    private Array<TextureRegion> boxRegions;
    private GameLogic gameLogic;
    /**
     * Live destroy effects; each is returned to its pool when it completes in render, or in hide.
     * Created at the end of buildStage, so addParticleEffect and render need buildStage to have
     * run.
     */
    private Array<PooledEffect> destroyEffects;
    private Label.LabelStyle whiteLabelStyle;
    /**
     * Applied by updateTurnLabel once the current turn has reached the turn limit.
     */
    private Label.LabelStyle redLabelStyle;
    private TextureRegion hintRegion;
    private Label turnsLabel;

    public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
        super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);
    }

    /**
     * Types 0 to 5 pick pools boxes1 to boxes6, and any other type falls back to boxes1.
     * The effect is centred on the box's rect; x 2 and width 1 give 2.5.
     */
    public void addParticleEffect(BoxGO boxState){
        PooledEffect destroyEffect;
        switch (boxState.getType()){
            case 0:
                destroyEffect = (PooledEffect) game.assetManager.boxes1ParticleEffectPool.obtain();
                break;
            case 1:
                destroyEffect = (PooledEffect) game.assetManager.boxes2ParticleEffectPool.obtain();
                break;
            case 2:
                destroyEffect = (PooledEffect) game.assetManager.boxes3ParticleEffectPool.obtain();
                break;
            case 3:
                destroyEffect = (PooledEffect) game.assetManager.boxes4ParticleEffectPool.obtain();
                break;
            case 4:
                destroyEffect = (PooledEffect) game.assetManager.boxes5ParticleEffectPool.obtain();
                break;
            case 5:
                destroyEffect = (PooledEffect) game.assetManager.boxes6ParticleEffectPool.obtain();
                break;
            default:
                destroyEffect = (PooledEffect) game.assetManager.boxes1ParticleEffectPool.obtain();
                break;
        }
        destroyEffect.setPosition(boxState.getRect().x + boxState.getRect().width * .5f,
                boxState.getRect().y + boxState.getRect().height * .5f);

        // Only effects whose first emitter's first sprite is 32 px high are scaled, by screenWidth
        // / 720; for example 1080 gives 1.5. Blend cleanup is switched off, so emitters do not
        // reset the batch blend function after drawing.
        if (((ParticleEmitter) destroyEffect.getEmitters().first()).getSprites().first().getHeight() == 32) {
            destroyEffect.scaleEffect(screenWidth / 720f);
            destroyEffect.setEmittersCleanUpBlendFunction(false);
        }

        destroyEffects.add(destroyEffect);
    }

    @Override
    protected void buildStage() {
        // Clears actors from any earlier build, so the addActor calls below do not stack
        // duplicates when the stage is rebuilt.
        game.hudStage.clear();

        // BUILD SNOWFLAKES
        if (!game.snowflakeManager.initialized) {
            // The snowflake manager is set up once per game, then only reset when entering from a
            // different screen.
            game.snowflakeManager.init(game.assetManager.boxesTextureAtlas);
        }
        if (comesFromAnotherScreen)
            game.snowflakeManager.resetSnowflakes();

        // DEFINE DIMENSIONS FOR RESOLUTIONS
        float patchScale;
        int cutLength;
        // The two pairs keep the corners about the same size in world units: 9 × 0.015 = 0.135 and
        // 14 × 0.01 = 0.14.
        if(game.assetManager.getResolution().equals("_md")) {
            patchScale = .015f;
            cutLength = 9;
        }
        else {
            patchScale = .01f;
            cutLength = 14;
        }

        // LOAD REGIONS
        final TextureAtlas atlas = game.assetManager.boxesTextureAtlas;
        boardPatch = new NinePatch(atlas.findRegion("board_background"), cutLength, cutLength, cutLength, cutLength);
        boardPatch.scale(patchScale, patchScale);
        // Order matters: index i holds box(i+1), and render picks it by getType.
        boxRegions  = new Array<TextureRegion>(){{
            add(atlas.findRegion("box1"));
            add(atlas.findRegion("box2"));
            add(atlas.findRegion("box3"));
            add(atlas.findRegion("box4"));
            add(atlas.findRegion("box5"));
            add(atlas.findRegion("box6"));
        }};
        hintRegion = atlas.findRegion("hint");

        // BUILD LABELS
        whiteLabelStyle = game.assetManager.guiSkin.get("label_boxes", Label.LabelStyle.class);
        redLabelStyle = game.assetManager.guiSkin.get("label_boxes_red", Label.LabelStyle.class);
        // Reads category and level from gameLogic, so setGameLogic must already have run.
        titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level,
                whiteLabelStyle);
        titleLabel.setPosition(25f, hud.getY() - titleLabel.getHeight() - 11f);

        // setText in updateTurnLabel replaces this text; here the label's height is used to place
        // it.
        turnsLabel = new Label("Turn 0/1", whiteLabelStyle);
        turnsLabel.setWidth(gameLogic.boardRect.width);
        // 8 is libGDX Align.left, so the text starts at the board's left edge.
        turnsLabel.setAlignment(8);
        // The board's top-left corner is converted from world to HUD coordinates. The label is
        // then hung below that point so its top lines up with the board's top edge.
        vec3.set(gameLogic.boardRect.x, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
        gameToHudCoords(vec3);
        // messageTable, set just below, fills the vertical gap between the board's top and the
        // title's bottom, inset 25 on each side.
        turnsLabel.setPosition(vec3.x, vec3.y - turnsLabel.getHeight());

        // BUILD MESSAGE TABLE
        messageTable.setBounds(25f, vec3.y, hudWidth - 50f, titleLabel.getY() - vec3.y);

        // ADD ACTORS TO VIEWPORT
        game.hudStage.addActor(turnsLabel);
        // Actors draw in the order added, so hud, added last, is on top.
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(messageTable);
        game.hudStage.addActor(menuTable);
        game.hudStage.addActor(hud);


        // START GAME LOGIC
        gameLogic.init();
        // Easy levels 1 to 5 open with the first hint shown. This must come after init.
        if(category.equals(GameParams.Categories.easy.name()) && (level == 1 || level == 2 || level == 3 || level == 4 || level == 5))
            gameLogic.setTutorialState(0);
        // Created only after init and the tutorial setup, so render must not run before buildStage
        // finishes.
        destroyEffects = new Array<>();
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        // Each box is shifted one screenWidth right, then tweened back to its saved x, which is
        // held in the local y, while keeping its y. For example, x 3 with screenWidth 9 starts at
        // 12 and eases out to 3. The turns label uses hudWidth because it lives in HUD
        // coordinates.
        super.fadeInFromAnotherScreen();
        for(BoxGO box: gameLogic.boxes) {
            float x = box.getRect().x + screenWidth;
            float y = box.getRect().x;
            box.getRect().x = x;
            Tween.to(box.getRect(), 0, .5f).target(y, box.getRect().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        float x = gameLogic.boardRect.x + screenWidth;
        float y = gameLogic.boardRect.x;
        gameLogic.boardRect.x = x;
        Tween.to(gameLogic.boardRect, 0, .5f).target(y, gameLogic.boardRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

        x = turnsLabel.getX() + hudWidth;
        y = turnsLabel.getX();
        turnsLabel.setX(x);
        Tween.to(turnsLabel, 0, .5f).target(y, turnsLabel.getY()).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
    }

    @Override
    protected void fadeInFromSameScreen() {
        // Same slide-in from the right as fadeInFromAnotherScreen.
        super.fadeInFromSameScreen();
        for(BoxGO box: gameLogic.boxes) {
            float x = box.getRect().x + screenWidth;
            float y = box.getRect().x;
            box.getRect().x = x;
            Tween.to(box.getRect(), 0, .5f).target(y, box.getRect().y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        float x = gameLogic.boardRect.x + screenWidth;
        float y = gameLogic.boardRect.x;
        gameLogic.boardRect.x = x;
        Tween.to(gameLogic.boardRect, 0, .5f).target(y, gameLogic.boardRect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

        x = turnsLabel.getX() + hudWidth;
        y = turnsLabel.getX();
        turnsLabel.setX(x);
        Tween.to(turnsLabel, 0, .5f).target(y, turnsLabel.getY()).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
    }

    @Override
    protected void fadeOutToAnotherScreen(Runnable runnable, Color toColor, Color fromColor) {
        // Slides everything one screen width to the right with easeInExpo. Positions are not
        // restored here; the fade-in methods shift from wherever the rects then are.
        super.fadeOutToAnotherScreen(runnable, toColor, fromColor);
        for(BoxGO box: gameLogic.boxes) {
            float x = box.getRect().x + screenWidth;
            Tween.to(box.getRect(), 0, .5f).target(x, box.getRect().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        float x = gameLogic.boardRect.x + screenWidth;
        Tween.to(gameLogic.boardRect, 0, .5f).target(x, gameLogic.boardRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        x = turnsLabel.getX() + hudWidth;
        Tween.to(turnsLabel, 0, .5f).target(x, turnsLabel.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
    }

    @Override
    protected void fadeOutToSameScreen(Runnable runnable) {
        // Slides left rather than right. Paired with fadeInFromSameScreen entering from the right,
        // moving to another level reads as a right-to-left scroll.
        super.fadeOutToSameScreen(runnable);
        for(BoxGO box: gameLogic.boxes) {
            float x = box.getRect().x - screenWidth;
            Tween.to(box.getRect(), 0, .5f).target(x, box.getRect().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        float x = gameLogic.boardRect.x - screenWidth;
        Tween.to(gameLogic.boardRect, 0, .5f).target(x, gameLogic.boardRect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        x = turnsLabel.getX() - hudWidth;
        Tween.to(turnsLabel, 0, .5f).target(x, turnsLabel.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
    }

    @Override
    public void hide() {
        super.hide();

        // The null check covers hide being called before buildStage has created the list. Freeing
        // returns each effect to the pool it was obtained from.
        if(destroyEffects != null){
            for (PooledEffect destroyEffect : destroyEffects){
                destroyEffect.free();
            }
            destroyEffects.clear();
        }
    }

    @Override
    public void render(float deltaTime) {
        // Game logic pauses while the menu is open, but particle effects keep advancing.
        if (!menuVisible)
            gameLogic.update(deltaTime);

        // Iterates backwards so removeIndex does not shift an unvisited effect into the current
        // slot and skip it.
        for(int i = destroyEffects.size - 1; i >= 0; i--){
            PooledEffect destroyEffect = destroyEffects.get(i);
            destroyEffect.update(deltaTime);
            if (destroyEffect.isComplete()) {
                destroyEffect.free();
                destroyEffects.removeIndex(i);
            }
        }

        super.render(deltaTime);

        // The board, boxes, hint and effects are drawn with the game camera, in the same world
        // units as boardRect.
        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.begin();

        Rectangle bounds = gameLogic.boardRect;
        // With offset 0.1, the patch extends 0.1 past the board on the left and right (width +
        // 0.2), and 0.025 below and above (height + 0.05).
        boardPatch.draw(game.batcher,
                bounds.x - board_offset,
                bounds.y - board_offset * .25f,
                bounds.width + 2 * board_offset,
                bounds.height + board_offset * .5f);


        BoxGO box;
        for (int i = 0; i < gameLogic.boxes.size; i++) {
            box = gameLogic.boxes.get(i);
            bounds = box.getRect();
            // getType must be 0 to 5 here, because only six regions exist. Unlike
            // addParticleEffect, there is no fallback. Destroyed boxes are not drawn.
            if (!box.isDestroyed())
                game.batcher.draw(boxRegions.get(box.getType()), bounds.x, bounds.y, bounds.width, bounds.height);
        }

        if (gameLogic.hintVisible) {
            // The origin (0.85, 0.7) is subtracted from hintPos, so hintPos lands on that point of
            // the 2.7 × 1.4 image, and hintRotation turns the image around it. 0.7 is the vertical
            // centre.
            game.batcher.draw(hintRegion, gameLogic.hintPos.x - .85f, gameLogic.hintPos.y - .7f,
                    .85f, .7f, 2.7f, 1.4f, 1, 1, gameLogic.hintRotation);
        }

        // Effects draw after the boxes, so a bursting box's particles appear above neighbouring
        // boxes.
        for(int i = destroyEffects.size - 1; i >= 0; i--){
            PooledEffect destroyEffect = destroyEffects.get(i);
            destroyEffect.draw(game.batcher);
        }

        // The batch ends before the stage and the snowflakes draw, so the HUD sits above the board.
        game.batcher.end();

        game.hudStage.act();
        game.hudStage.draw();
        game.snowflakeManager.update(deltaTime);
        // Snowflakes use hudCamera and draw after the stage, so they fall in front of the HUD.
        game.snowflakeManager.render(game.batcher, hudCamera);
    }

    @Override
    public void reset() {
        gameLogic.reset();
    }

    @Override
    protected void setGameLogic() {
        // The category and level form the path, for example easy and 3 give
        // levels/boxes/easy/3.json.
        LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("" +
                "levels/boxes/" + category + "/" + level + ".json"));
        gameLogic = new GameLogic(this, levelFile, category, level);
        game.bannerManager.setBannerVisible(true);
    }

    @Override
    public void show() {
        super.show();
        // Touches are forwarded to gameLogic together with the world camera, added after the base
        // class has set up the multiplexer.
        multiplexer.addProcessor(new TouchForwarder(gameLogic, camera));
    }

    @Override
    public void undoLastMove() { gameLogic.undoLastMove(); }

    /**
     * The text comes from the screen.game.boxes.turns key with both numbers. The style turns red
     * once the limit is reached: turn 5 of 5 is red, while 4 of 5 stays white.
     */
    public void updateTurnLabel(int currentTurn, int turns){
        turnsLabel.setText(game.textManager.getText("screen.game.boxes.turns", currentTurn, turns));
        if (currentTurn >= turns)
            turnsLabel.setStyle(redLabelStyle);
        else
            turnsLabel.setStyle(whiteLabelStyle);
    }

    @Override
    public void useClue() {
        gameLogic.useClue();
    }
}
