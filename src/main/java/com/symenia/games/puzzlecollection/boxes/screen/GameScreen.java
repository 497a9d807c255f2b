package com.symenia.games.puzzlecollection.boxes.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.boxes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import config.Registry;

import app.game.HueGame;

import graphics.EffectPool.DestroyEffect;
import graphics.Emitter;
import graphics.NinePatch;
import graphics.TextureAtlas;
import graphics.TextureRegion;

import app.input.TouchForwarder;

import boxes.logic.BoxBoard;

import math.Rect2;

import platform.Files;

import app.state.LevelState;

import theme.Theme;

import tween.Interpolation;
import tween.Tween;

import ui.Label;

public class GameScreen extends LevelScreen {

    private final static float board_offset = .1f;

    private NinePatch boardPatch;
    private Array<TextureRegion> boxRegions;
    private BoxBoard gameLogic;
    private Array<DestroyEffect> destroyEffects;
    private Label.LabelStyle whiteLabelStyle;
    private Label.LabelStyle redLabelStyle;
    private TextureRegion hintRegion;
    private Label turnsLabel;

    public GameScreen(HueGame game, String puzzleName, String levelName, int audioLevel, boolean initialLoading, boolean hasMenu) {
        super(game, puzzleName, puzzleName, levelName, audioLevel, Theme.light, initialLoading, hasMenu);
    }

    /**
     * Hints used 0 to 5 pick pools effect0 to effect5, and any other count falls back to effect0.
     * The effect is centred on the box's hit bounds; x 2 and width 1 give 2.5.
     */
    public void addParticleEffect(LevelState boxState){
        DestroyEffect destroyEffect;
        switch (boxState.getHintsUsed()){
            case 0:
                destroyEffect = (DestroyEffect) game.audio.effect0.obtain();
                break;
            case 1:
                destroyEffect = (DestroyEffect) game.audio.effect1.obtain();
                break;
            case 2:
                destroyEffect = (DestroyEffect) game.audio.effect2.obtain();
                break;
            case 3:
                destroyEffect = (DestroyEffect) game.audio.effect3.obtain();
                break;
            case 4:
                destroyEffect = (DestroyEffect) game.audio.effect4.obtain();
                break;
            case 5:
                destroyEffect = (DestroyEffect) game.audio.effect5.obtain();
                break;
            default:
                destroyEffect = (DestroyEffect) game.audio.effect0.obtain();
                break;
        }
        destroyEffect.setPosition(boxState.getHitBounds().x + boxState.getHitBounds().width * .5f,
                boxState.getHitBounds().y + boxState.getHitBounds().height * .5f);

        // Only effects whose first emitter sprite is 32 high are rescaled, by screenWidth/720. A
        // 1440-wide screen doubles them.
        if (((Emitter) destroyEffect.getEmitters().first()).getSprite().getHeight() == 32) {
            destroyEffect.scaleEffect(screenWidth / 720f);
            destroyEffect.setCleanUpBlending(false);
        }

        // Added effects go back to their pool in render once complete, or in hide.
        destroyEffects.add(destroyEffect);
    }

    @Override
    protected void buildStage() {
        game.viewport.clear();

        // BUILD TIMER
        if (!game.timer.active) {
            game.timer.loadSprites(game.audio.textureAtlas);
        }
        if (comesFromAnotherScreen)
            game.timer.resetAll();

        // DEFINE DIMENSIONS FOR RESOLUTIONS
        float patchScale;
        // Border cut and scale are paired per resolution so the drawn border stays about the same
        // size: 9 × .015 = .135 and 14 × .01 = .14.
        int cutLength;
        if(game.audio.getResolutionSuffix().equals("_md")) {
            patchScale = .015f;
            cutLength = 9;
        }
        else {
            patchScale = .01f;
            cutLength = 14;
        }

        // LOAD REGIONS
        final TextureAtlas atlas = game.audio.textureAtlas;
        boardPatch = new NinePatch(atlas.findRegion("board_background"), cutLength, cutLength, cutLength, cutLength);
        boardPatch.scale(patchScale, patchScale);
        // Order matters: index i holds box(i+1), and render picks it by getHintsUsed.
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
        whiteLabelStyle = game.audio.skin.get("label_boxes", Label.LabelStyle.class);
        redLabelStyle = game.audio.skin.get("label_boxes_red", Label.LabelStyle.class);
        // gameLogic must already exist here, so setGameLogic has to run before buildStage.
        titleLabel = new Label(game.localizer.get("difficulty." + gameLogic.levelName) + " - " + gameLogic.levelNumber,
                whiteLabelStyle);
        titleLabel.setPosition(25f, hud.getY() - titleLabel.getHeight() - 11f);

        turnsLabel = new Label("Turn 0/1", whiteLabelStyle);
        turnsLabel.setWidth(gameLogic.boardBounds.width);
        turnsLabel.setAlignment(8);
        // The board's top-left is converted to hud coordinates. The label hangs just below that
        // point, and the message table fills from there up to the title.
        vec3.set(gameLogic.boardBounds.x, gameLogic.boardBounds.y + gameLogic.boardBounds.height, 0);
        gameToHudCoords(vec3);
        turnsLabel.setPosition(vec3.x, vec3.y - turnsLabel.getHeight());

        // BUILD MESSAGE TABLE
        messageTable.setBounds(25f, vec3.y, hudWidth - 50f, titleLabel.getY() - vec3.y);

        // ADD ACTORS TO VIEWPORT
        game.viewport.addActor(turnsLabel);
        game.viewport.addActor(titleLabel);
        game.viewport.addActor(messageTable);
        game.viewport.addActor(menuTable);
        game.viewport.addActor(hud);


        // START GAME LOGIC
        gameLogic.reset();
        // Easy levels 1 to 5 open with the first hint shown. This must come after reset.
        if(category.equals(Registry.Difficulty.easy.name()) && (level == 1 || level == 2 || level == 3 || level == 4 || level == 5))
            gameLogic.startHint(0);
        // Created last. render reads this list, so rendering before buildStage would fail, while
        // hide tolerates null.
        destroyEffects = new Array<>();
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();
        // Everything starts one screen width to the right and slides back, and y holds the
        // original x, the tween target. The label moves by hudWidth because it lives in hud
        // coordinates.
        for(LevelState box: gameLogic.boxes) {
            float x = box.getHitBounds().x + screenWidth;
            float y = box.getHitBounds().x;
            box.getHitBounds().x = x;
            Tween.to(box.getHitBounds(), 0, .5f).target(y, box.getHitBounds().y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        float x = gameLogic.boardBounds.x + screenWidth;
        float y = gameLogic.boardBounds.x;
        gameLogic.boardBounds.x = x;
        Tween.to(gameLogic.boardBounds, 0, .5f).target(y, gameLogic.boardBounds.y).ease(Interpolation.easeOut).start(game.scheduler);

        x = turnsLabel.getX() + hudWidth;
        y = turnsLabel.getX();
        turnsLabel.setX(x);
        Tween.to(turnsLabel, 0, .5f).target(y, turnsLabel.getY()).ease(Interpolation.easeOut).start(game.scheduler);
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();
        for(LevelState box: gameLogic.boxes) {
            float x = box.getHitBounds().x + screenWidth;
            float y = box.getHitBounds().x;
            box.getHitBounds().x = x;
            Tween.to(box.getHitBounds(), 0, .5f).target(y, box.getHitBounds().y).ease(Interpolation.easeOut).start(game.scheduler);
        }
        float x = gameLogic.boardBounds.x + screenWidth;
        float y = gameLogic.boardBounds.x;
        gameLogic.boardBounds.x = x;
        Tween.to(gameLogic.boardBounds, 0, .5f).target(y, gameLogic.boardBounds.y).ease(Interpolation.easeOut).start(game.scheduler);

        x = turnsLabel.getX() + hudWidth;
        y = turnsLabel.getX();
        turnsLabel.setX(x);
        Tween.to(turnsLabel, 0, .5f).target(y, turnsLabel.getY()).ease(Interpolation.easeOut).start(game.scheduler);
    }

    @Override
    protected void fadeOutToAnotherScreen(Runnable runnable, Color toColor, Color fromColor) {
        super.fadeOutToAnotherScreen(runnable, toColor, fromColor);
        // Leaving for another screen slides right and fadeOutToSameScreen slides left, yet both
        // fade-ins enter from the right.
        for(LevelState box: gameLogic.boxes) {
            float x = box.getHitBounds().x + screenWidth;
            Tween.to(box.getHitBounds(), 0, .5f).target(x, box.getHitBounds().y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        float x = gameLogic.boardBounds.x + screenWidth;
        Tween.to(gameLogic.boardBounds, 0, .5f).target(x, gameLogic.boardBounds.y).ease(Interpolation.easeIn).start(game.scheduler);

        x = turnsLabel.getX() + hudWidth;
        Tween.to(turnsLabel, 0, .5f).target(x, turnsLabel.getY()).ease(Interpolation.easeIn).start(game.scheduler);
    }

    @Override
    protected void fadeOutToSameScreen(Runnable runnable) {
        super.fadeOutToSameScreen(runnable);
        for(LevelState box: gameLogic.boxes) {
            float x = box.getHitBounds().x - screenWidth;
            Tween.to(box.getHitBounds(), 0, .5f).target(x, box.getHitBounds().y).ease(Interpolation.easeIn).start(game.scheduler);
        }
        float x = gameLogic.boardBounds.x - screenWidth;
        Tween.to(gameLogic.boardBounds, 0, .5f).target(x, gameLogic.boardBounds.y).ease(Interpolation.easeIn).start(game.scheduler);

        x = turnsLabel.getX() - hudWidth;
        Tween.to(turnsLabel, 0, .5f).target(x, turnsLabel.getY()).ease(Interpolation.easeIn).start(game.scheduler);
    }

    @Override
    public void hide() {
        super.hide();

        // Frees pooled effects and clears the list so render cannot free them a second time.
        if(destroyEffects != null){
            for (DestroyEffect destroyEffect : destroyEffects){
                destroyEffect.free();
            }
            destroyEffects.clear();
        }
    }

    @Override
    public void render(float deltaTime) {
        // Game logic pauses while the menu is shown, but effects and drawing still run.
        if (!menuVisible)
            gameLogic.update(deltaTime);

        // Walks backward so removeIndex does not skip the next effect.
        for(int i = destroyEffects.size - 1; i >= 0; i--){
            DestroyEffect destroyEffect = destroyEffects.get(i);
            destroyEffect.update(deltaTime);
            if (destroyEffect.isComplete()) {
                destroyEffect.free();
                destroyEffects.removeIndex(i);
            }
        }

        super.render(deltaTime);

        game.assets.setProjectionMatrix(camera.combined);
        game.assets.begin();

        Rect2 bounds = gameLogic.boardBounds;
        // The patch extends board_offset on each side and a quarter of it top and bottom. A width
        // of 5 draws as 5.2, and a height of 4 as 4.05.
        boardPatch.draw(game.assets,
                bounds.x - board_offset,
                bounds.y - board_offset * .25f,
                bounds.width + 2 * board_offset,
                bounds.height + board_offset * .5f);


        LevelState box;
        for (int i = 0; i < gameLogic.boxes.size; i++) {
            box = gameLogic.boxes.get(i);
            bounds = box.getHitBounds();
            // getHintsUsed must be 0 to 5 here, because only six regions exist. Unlike
            // addParticleEffect, there is no fallback. Locked boxes are not drawn.
            if (!box.isLocked())
                game.assets.draw(boxRegions.get(box.getHintsUsed()), bounds.x, bounds.y, bounds.width, bounds.height);
        }

        if (gameLogic.showHand) {
            game.assets.drawRotated(hintRegion, gameLogic.handPosition.x - .85f, gameLogic.handPosition.y - .7f,
                    .85f, .7f, 2.7f, 1.4f, 1, 1, gameLogic.handRotation);
        }

        // Drawn after boxes and the hint hand so effects appear on top.
        for(int i = destroyEffects.size - 1; i >= 0; i--){
            DestroyEffect destroyEffect = destroyEffects.get(i);
            destroyEffect.draw(game.assets);
        }

        // The batch ends before the stage and the timer draw, so the HUD sits above the board.
        game.assets.end();

        game.viewport.act();
        game.viewport.draw();
        game.timer.update(deltaTime);
        game.timer.draw(game.assets, hudCamera);
    }

    @Override
    public void reset() {
        gameLogic.resetIfStart();
    }

    @Override
    protected void setGameLogic() {
        // Category easy with level 4 reads levels/boxes/easy/4.json.
        LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Files.resolver.internal("" +
                "levels/boxes/" + category + "/" + level + ".json"));
        gameLogic = new BoxBoard(this, levelFile, category, level);
        game.fadeTransition.setEnabled(true);
    }

    @Override
    public void show() {
        super.show();
        // Touches are passed to gameLogic with the game camera, not hudCamera.
        multiplexer.addProcessor(new TouchForwarder(gameLogic, camera));
    }

    @Override
    public void undoLastMove() { gameLogic.undo(); }

    public void updateTurnLabel(int currentTurn, int turns){
        turnsLabel.setText(game.localizer.format("screen.game.boxes.turns", currentTurn, turns));
        // Reaching the limit turns the label red, as at turn 3 of 3. Below it, the label goes back
        // to white.
        if (currentTurn >= turns)
            turnsLabel.setStyle(redLabelStyle);
        else
            turnsLabel.setStyle(whiteLabelStyle);
    }

    @Override
    public void useClue() {
        gameLogic.useHint();
    }
}
