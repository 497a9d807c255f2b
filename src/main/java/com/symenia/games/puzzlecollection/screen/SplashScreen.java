/*
 * Shows three logo images over a fixed background while startup work completes, then opens
 * TitleScreen. The constructor loads common sounds, creates the AdWrapper, InterstitialAd,
 * BannerAd and RewardedAdHandler objects with their flags taken from the ad-free setting, chains
 * queueFinish onto game.dataStore, and loads and places the textures. render draws the images each
 * frame and keeps calling game.audio.finishLoading until loading reports 1 and fadeDelay has run
 * out; on the first frame after that it creates the two shared sound-playing click listeners, sets
 * up game.inputHandler and switches screens. hide disposes the three textures.
 */
package com.symenia.games.puzzlecollection.screen;

import ads.AdWrapper;
import ads.BannerAd;
import ads.InterstitialAd;
import ads.RewardedAdHandler;
import app.game.HueGame;
import colors.PuzzleRegistry;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SplashScreen extends BaseScreen
{
    Color background = PuzzleRegistry.splashBackground;

    Texture puzzleramaTexture;
    Texture logoTexture;
    Texture mapleTexture;

    Rectangle logoSprite;
    Rectangle mapleSprite;
    Rectangle puzzleramaSprite;

    /**
     * Guards the one-time switch to TitleScreen in render.
     */
    boolean started;

    /**
     * Minimum display time in seconds, reduced by each frame's delta.
     */
    float fadeDelay;

    public SplashScreen(HueGame game)
    {
        super(game);
        game.audio.loadCommonSounds();
        game.levelRenderer.init();
        game.fadeTransition = new AdWrapper(game.puzzleStore, game);
        game.boardView = new InterstitialAd(game.configStore, game);
        game.boardAnimator = new BannerAd(game.bannerUnit, game);
        game.fadeTransition.disabled = game.appSettings.isAdFree();
        game.boardInput = new RewardedAdHandler(game.tracker, game);
        game.boardView.shown = game.appSettings.isAdFree();
        game.boardAnimator.disabled = game.appSettings.isAdFree();
        // A two-step chain: once the data store has loaded, queueFinish waits for
        // levelSession.onReady before finishLoading runs.
        game.dataStore.whenLoaded(this::queueFinish);
        // Runs after the ad-free assignment, so on desktop this flag is true whatever the setting
        // says.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            game.fadeTransition.disabled = true;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            fadeDelay = 3.0f;
        } else {
            fadeDelay = 3.0f;
        }
        // Each file name is a base name followed by game.audio.getTextureSuffix(), so every suffix
        // in use needs a matching image in internal files.
        puzzleramaTexture = new Texture(Gdx.files.internal("puzzlerama" + game.audio.getTextureSuffix() + ".png"));
        puzzleramaTexture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        logoTexture = new Texture(Gdx.files.internal("logo" + game.audio.getTextureSuffix() + ".png"));
        logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        mapleTexture = new Texture(Gdx.files.internal("maple" + game.audio.getTextureSuffix() + ".png"));
        mapleTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // Positions are relative to the camera centre and the world size; with a 720x1280 world
        // and a logo 400 high, this image's bottom is at 640 + 140 + 72 = 852 and the logo's is at
        // 640 - 108 = 532.
        puzzleramaSprite =
                new Rectangle(camera.position.x - puzzleramaTexture.getWidth() * 0.45f,screenHeight*0.5f + logoTexture.getHeight()*0.35f + screenWidth * 0.1f,
                        puzzleramaTexture.getWidth() * 0.9f,
                        puzzleramaTexture.getHeight() * 0.9f);
        logoSprite = new Rectangle(camera.position.x - logoTexture.getWidth()*0.35f, screenHeight*0.5f - screenWidth*0.3f*0.5f, logoTexture.getWidth()*0.7f, logoTexture.getHeight()*0.7f);
        // The maple image's bottom sits at a fifth of the world width, 144 units for a width of
        // 720.
        mapleSprite = new Rectangle(camera.position.x - mapleTexture.getWidth()*0.35f, screenWidth * 0.2f, mapleTexture.getWidth()*0.7f, mapleTexture.getHeight()*0.7f);
    }

    /**
     * Loads level data; the objects are loaded and shown only when the game is not ad-free, and
     * boardAnimator is disabled right after being shown.
     */
    private void finishLoading()
    {
        game.levelData.load();
        if (!game.appSettings.isAdFree()) {
            game.fadeTransition.load();
            game.boardAnimator.load();
            game.boardInput.load();
            game.fadeTransition.show();
            game.boardAnimator.show();
            game.boardAnimator.setEnabled(false);
        }
        if (game.appSettings.hasRemovedAds() || game.appSettings.hasUnlockedAll()) {
            game.inputRouter.dismiss();
            game.appSettings.setPurchaseChecked(false);
        }
    }

    private void queueFinish()
    {
        game.levelSession.onReady(this::finishLoading);
    }

    /**
     * The textures are created only in the constructor, so after hide this instance cannot draw
     * its images again.
     */
    @Override
    public void hide()
    {
        super.hide();
        logoTexture.dispose();
        mapleTexture.dispose();
        puzzleramaTexture.dispose();
    }

    @Override
    public void render(float delta)
    {
        Gdx.graphics.getGL20().glClearColor(background.r,background.g, background.b, 1);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // Reapplies this screen's camera matrix to game.assets every frame instead of relying on
        // the one set in the constructor.
        game.assets.setProjectionMatrix(camera.combined);
        game.assets.begin();
        game.assets.draw(logoTexture, logoSprite.x, logoSprite.y, logoSprite.width, logoSprite.height);
        game.assets.draw(mapleTexture, mapleSprite.x, mapleSprite.y, mapleSprite.width, mapleSprite.height);
        game.assets.draw(puzzleramaTexture, puzzleramaSprite.x, puzzleramaSprite.y, puzzleramaSprite.width, puzzleramaSprite.height);
        game.assets.end();
        game.viewport.act(delta);
        // Both conditions must clear: if audio finishes after 1 s the splash still stays until 3 s
        // of deltas have passed, and if loading takes longer it waits for progress 1.
        if (game.audio.getLoadProgress() < 1 || fadeDelay > 0){
            game.audio.finishLoading();
            if (fadeDelay>0){
                fadeDelay-=delta;
            }
        } else if (!started) {
            // Set first, so this branch runs only once.
            started = true;
            game.audio.load();
            // Plays the button sound on touch down, then leaves the normal click handling to
            // ClickListener; the listener below does the same with the back sound.
            game.fadeIn = new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    game.progress.playSound(game.audio.buttonSound);
                    return super.touchDown(event, x, y, pointer, button);
                }
            };
            game.fadeOut = new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    game.progress.playSound(game.audio.backSound);
                    return super.touchDown(event, x, y, pointer, button);
                }
            };
            game.inputHandler.setResources(game, game.progress, game.audio.transitionPopupInSound, game.audio.transitionPopupOutSound);
            game.setScreen(new TitleScreen(game));
        }
    }
}
