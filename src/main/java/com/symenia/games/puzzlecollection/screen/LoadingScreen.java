/*
 * Shows the logo on the title background colour while the shared asset manager loads common
 * assets, then sets up game-wide click sounds and ads and moves to the title screen. The
 * constructor starts loading and creates the banner and interstitial managers on the game object.
 * Each render draws the logo and polls loading until loading is complete and a minimum display
 * time has run out. The handoff runs once, guarded by a flag, and hide releases the logo texture.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.ad.BannerManager;
import com.symenia.games.puzzlecollection.ad.InterstitialManager;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

public class LoadingScreen extends Screen {
    private static final float LOADING_TIME = 3.0f;
    /**
     * With zero time on iOS, the screen leaves as soon as loading reports complete.
     */
    private static final float IOS_LOADING_TIME = 0.0f;
    Rectangle rect;
    Texture logoTexture;
    Color bgColor = GameParams.title_bg;
    float loadingTime;
    /**
     * Ensures the handoff block runs once even if render is called again afterwards.
     */
    boolean calledNewScreen;

    public LoadingScreen(PuzzleCollectionGame puzzleGame) {
        super(puzzleGame);
        game.assetManager.loadCommonAssets();

        game.bannerManager = new BannerManager(game.bannerInterface, game);
        game.interstitialManager = new InterstitialManager(game.interstitialInterface, game);

        // Both ad managers treat a hints purchase as the flag that removes ads.
        game.bannerManager.removeAdsPurchased = game.saveDataManager.hasPurchasedHints();
        game.interstitialManager.removeAdsPurchased = game.saveDataManager.hasPurchasedHints();

        // On desktop only the banner flag is forced on; the interstitial flag keeps the purchase
        // value.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            game.bannerManager.removeAdsPurchased = true;
        }

        game.bannerManager.requestHouseAd();
        game.assetManager.getResolution();
        game.interstitialManager.requestHouseInterstitial();


        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            loadingTime = IOS_LOADING_TIME;
        } else {
            loadingTime = LOADING_TIME;
        }

        logoTexture = new Texture(Gdx.files.internal("logo" + game.assetManager.getResolution() + ".png"));
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Full screen width, height 0.35 of the width, centred vertically; for 480x800 the height
        // is 168 and y is 400 - 84 = 316.
        rect = new Rectangle(0, screenHeight * 0.5f - screenWidth * 0.35f * 0.5f, screenWidth, screenWidth * 0.35f);
    }

    @Override
    public void render(float delta) {
        Gdx.graphics.getGL20().glClearColor(bgColor.r, bgColor.g, bgColor.b, 1.f);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        game.batcher.setProjectionMatrix(camera.combined);
        game.batcher.begin();
        game.batcher.draw(logoTexture, rect.x, rect.y, rect.width, rect.height);
        game.batcher.end();

        game.hudStage.act(delta);

        // On Android, if loading finishes after 1 second, the 3-second timer still keeps the logo
        // up for about 2 more seconds.
        if (game.assetManager.getLoadProgress() < 1 || loadingTime > 0) {
            game.assetManager.updateProgress();
            if (loadingTime > 0) {
                loadingTime -= delta;
            }
        } else {
            if (!calledNewScreen) {
                calledNewScreen = true;
                game.assetManager.finishLoadingCommonAssets();

                // The listener plays the sound on press, then returns the ClickListener result so
                // normal click tracking still works.
                game.buttonClickListener = new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        game.soundManager.playSound(game.assetManager.buttonSound);
                        return super.touchDown(event, x, y, pointer, button);
                    }
                };
                game.backButtonClickListener = new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        game.soundManager.playSound(game.assetManager.backButtonSound);
                        return super.touchDown(event, x, y, pointer, button);
                    }
                };
                // Passes in the transition sounds the asset manager holds once loading has
                // finished.
                game.actionManager.init(game.soundManager, game.assetManager.transitionPopupFadeInSound, game.assetManager.transitionPopupFadeOutSound);
                game.bannerManager.showBanner();
                game.interstitialManager.requestInterstitial();
                game.setScreen(new TitleScreen(game));
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        // The logo texture is created in the constructor, so it is released here.
        logoTexture.dispose();
    }
}
