/*
 * Root libGDX Game that owns the shared renderers, the HUD stage and every game-wide manager,
 * which screens reach through its public fields. The constructors only store the platform services
 * handed in by the launcher. create() builds the managers in dependency order, registers the tween
 * accessors, signs in to game services when allowed, sets up rewarded ads and opens the
 * LoadingScreen. Each frame, render() draws the current screen unless a cloud sync is running,
 * then advances the tween, interstitial, cloud-server and happy-hour managers by the frame delta.
 * resume() refreshes time-based state, and dispose() releases the GL resources created in
 * create().
 */
package com.symenia.games.puzzlecollection;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.symenia.ad.BannerInterface;
import com.symenia.ad.InterstitialInterface;
import com.symenia.games.cloudserver.CloudServerInterface;
import com.symenia.games.email.EmailInterface;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.puzzlecollection.ad.BannerManager;
import com.symenia.games.puzzlecollection.ad.InterstitialManager;
import com.symenia.games.puzzlecollection.assetmanager.AssetManager;
import com.symenia.games.puzzlecollection.boxes.snowflakemanager.SnowflakeManager;
import com.symenia.games.puzzlecollection.cloudservermanager.CloudServerManager;
import com.symenia.games.puzzlecollection.emailmanager.EmailManager;
import com.symenia.games.puzzlecollection.gameservicesmanager.GameServicesManager;
import com.symenia.games.puzzlecollection.happyhour.HappyHourManager;
import com.symenia.games.puzzlecollection.iap.IAPManager;
import com.symenia.games.puzzlecollection.missionmanager.MissionManager;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.PipeGO;
import com.symenia.games.puzzlecollection.pipes.tweenengine.PipeGOTweenAccessor;
import com.symenia.games.puzzlecollection.pipes_hexa.tweenengine.PipeHexaGOTweenAccessor;
import com.symenia.games.puzzlecollection.poolmanager.PoolManager;
import com.symenia.games.puzzlecollection.popupactionmanager.ActionManager;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.screen.LoadingScreen;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;
import com.symenia.games.puzzlecollection.soundmanager.SoundManager;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.games.puzzlecollection.timehelper.TimeHelper;
import com.symenia.games.puzzlecollection.trackermanager.TrackerManager;
import com.symenia.games.puzzlecollection.tweenengine.CellTweenAccessor;
import com.symenia.games.puzzlecollection.tweenengine.CircleTweenAccessor;
import com.symenia.games.puzzlecollection.tweenengine.ColorTweenAccessor;
import com.symenia.games.puzzlecollection.tweenengine.ImageTweenAccessor;
import com.symenia.games.puzzlecollection.tweenengine.LabelTweenAccessor;
import com.symenia.games.puzzlecollection.tweenengine.PolygonSpriteTweenAccessor;
import com.symenia.games.puzzlecollection.tweenengine.PolygonTweenAccessor;
import com.symenia.games.puzzlecollection.tweenengine.RectangleTweenAccessor;
import com.symenia.games.puzzlecollection.tweenengine.Vector2TweenAccessor;
import com.symenia.games.share.ShareInterface;
import com.symenia.iap.IAPInterface;
import com.symenia.tracker.TrackerInterface;

import java.util.Locale;

import ads.RewardedAdHandler;
import ads.bridge.RewardedAds;

public class PuzzleCollectionGame extends Game {

    /**
     * Space reserved for the banner ad. create() copies it into bannerHeight, or uses 0 when hints
     * have been purchased.
     */
    private static final float banner_height = 112.5f;
    public SpriteBatch batcher;
    public PolygonSpriteBatch polyBatch;
    public ShapeRenderer shapeRenderer;
    /**
     * Holds either banner_height or 0, chosen once in create() from the hint purchase state.
     */
    public float bannerHeight;

    public SaveDataManager saveDataManager;
    public GameServicesManager gameServicesManager;
    public TextManager textManager;
    public AssetManager assetManager;
    public HappyHourManager happyHourManager;
    public ActionManager actionManager;
    public TweenManager tweenManager;
    public TrackerManager trackerManager;
    public EmailManager emailManager;
    public CloudServerManager cloudServerManager;
    public ShareInterface shareInterface;
    public SnowflakeManager snowflakeManager;

    public PoolManager poolManager;
    public Stage hudStage;
    public SoundManager soundManager;
    public BannerInterface bannerInterface;
    public InterstitialInterface interstitialInterface;
    public BannerManager bannerManager;
    public InterstitialManager interstitialManager;
    public RewardedAds rewardedAds;
    public RewardedAdHandler rewardedAdHandler;
    public IAPManager iapManager;
    public MissionManager missionManager;
    public Json json;
    public TimeHelper timeHelper;
    public ClickListener buttonClickListener;
    public ClickListener backButtonClickListener;
    public int titleScreenCounts;
    /**
     * Platform services kept only so create() can pass them into the managers that wrap them.
     */
    IAPInterface iapInterface;
    GameServicesInterface gameServicesInterface;
    TrackerInterface trackerInterface;
    CloudServerInterface cloudServerInterface;
    EmailInterface emailInterface;

    Locale locale;

    /**
     * Only stores references. Anything that needs Gdx or GL is built later in create().
     */
    public PuzzleCollectionGame(BannerInterface bannerInterface, InterstitialInterface interstitialInterface, IAPInterface iapInterface, GameServicesInterface gameServicesInterface, TrackerInterface trackerInterface, ShareInterface shareInterface, CloudServerInterface cloudServerInterface, EmailInterface emailInterface, Locale locale) {
        this.iapInterface = iapInterface;
        this.gameServicesInterface = gameServicesInterface;
        this.trackerInterface = trackerInterface;
        this.shareInterface = shareInterface;
        this.cloudServerInterface = cloudServerInterface;
        this.bannerInterface = bannerInterface;
        this.interstitialInterface = interstitialInterface;
        this.emailInterface = emailInterface;

        this.locale = locale;
    }

    /**
     * As above, plus the rewarded-video ad unit; the other constructor leaves it null.
     */
    public PuzzleCollectionGame(BannerInterface bannerInterface, InterstitialInterface interstitialInterface, IAPInterface iapInterface, GameServicesInterface gameServicesInterface, TrackerInterface trackerInterface, ShareInterface shareInterface, CloudServerInterface cloudServerInterface, EmailInterface emailInterface, Locale locale, RewardedAds rewardedAds) {
        // Delegates all shared setup so both constructors stay in step, then adds the rewarded-ad
        // unit.
        this(bannerInterface, interstitialInterface, iapInterface, gameServicesInterface, trackerInterface, shareInterface, cloudServerInterface, emailInterface, locale);
        this.rewardedAds = rewardedAds;
    }

    @Override
    public void create() {
        // Catches the Android back key so screens can handle it themselves rather than the system
        // leaving the app.
        Gdx.input.setCatchBackKey(true);
        // Clears to white. resume() sets the same colour again.
        Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);

        batcher = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        polyBatch = new PolygonSpriteBatch();
        timeHelper = new TimeHelper();
        // The HUD stage shares batcher rather than creating its own. FillViewport scales the
        // 720-wide virtual area until it covers the whole screen, cropping whatever overflows.
        hudStage = new Stage(new FillViewport(720f, Screen.default_height), batcher);

        // Order matters below: saveDataManager must exist before happyHourManager, soundManager
        // and missionManager, because their constructors receive it or read from it.
        actionManager = new ActionManager(hudStage);
        gameServicesManager = new GameServicesManager(gameServicesInterface, this);
        json = new Json();
        // Makes Json write standard JSON with quoted names, instead of libGDX's default minimal
        // format.
        json.setOutputType(JsonWriter.OutputType.json);
        saveDataManager = new SaveDataManager();
        cloudServerManager = new CloudServerManager(cloudServerInterface, this);
        snowflakeManager = new SnowflakeManager();
        happyHourManager = new HappyHourManager(saveDataManager);
        emailManager = new EmailManager(emailInterface);
        // Asks the server for the current time at startup. resume() asks again after every pause.
        if (cloudServerManager != null)
            cloudServerManager.getServerTime();

        tweenManager = new TweenManager();
        iapManager = new IAPManager(this, iapInterface);
        soundManager = new SoundManager(saveDataManager.getSoundOn());
        // Raises the Universal Tween Engine's default of three combined values, so that a single
        // tween can drive up to four values of one target.
        Tween.setCombinedAttributesLimit(4);
        // Each accessor must be registered before any tween targets its class, which is why all of
        // them are registered before the first screen is set.
        Tween.registerAccessor(PipeGO.class, new PipeGOTweenAccessor());
        // A second class also named PipeGO, from the hexagonal pipes package, needs the fully
        // qualified name and its own accessor.
        Tween.registerAccessor(com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.PipeGO.class, new PipeHexaGOTweenAccessor());
        Tween.registerAccessor(Rectangle.class, new RectangleTweenAccessor());
        Tween.registerAccessor(Vector2.class, new Vector2TweenAccessor());
        Tween.registerAccessor(Cell.class, new CellTweenAccessor());
        Tween.registerAccessor(Color.class, new ColorTweenAccessor());
        Tween.registerAccessor(Image.class, new ImageTweenAccessor());
        Tween.registerAccessor(Polygon.class, new PolygonTweenAccessor());
        Tween.registerAccessor(PolygonSprite.class, new PolygonSpriteTweenAccessor());
        Tween.registerAccessor(Circle.class, new CircleTweenAccessor());
        Tween.registerAccessor(Label.class, new LabelTweenAccessor());
        Tween.registerAccessor(com.symenia.games.puzzlecollection.hue.go.levelfile.HueGo.class, new app.tween.GoWidthAccessor());
        // MutableFloat acts as its own accessor, so plain float values can be tweened.
        Tween.registerAccessor(MutableFloat.class, new MutableFloat(1f));

        // Pre-sizes the manager's internal list for ten running tweens, to avoid early growth.
        tweenManager.ensureCapacity(10);
        assetManager = new AssetManager();
        textManager = new TextManager(locale);
        poolManager = new PoolManager();
        trackerManager = new TrackerManager(trackerInterface, textManager);
        missionManager = new MissionManager(saveDataManager, trackerManager);
        // Signs in on the very first launch or whenever auto-login was saved. Because the
        // first-login flag is cleared straight afterwards, later launches depend only on the
        // auto-login setting.
        if (saveDataManager.getGameServicesAutoLogin() || saveDataManager.getFirstLogin()) {
            gameServicesManager.login();
        }
        saveDataManager.setFirstLogin(false);

        // Example: with hints purchased, bannerHeight becomes 0 and no space is kept for a banner;
        // otherwise it is 112.5.
        bannerHeight = banner_height;
        if (saveDataManager.hasPurchasedHints())
            bannerHeight = 0;
        // The rewarded-video handler opens the title screen's reward popups; its ad unit is
        // initialised only for players who still see ads.
        rewardedAdHandler = new RewardedAdHandler(rewardedAds, this);
        // Players who bought hints see no ads, so no rewarded video is preloaded for them.
        if (!saveDataManager.hasPurchasedHints())
            rewardedAdHandler.load();
        // Set last, so the loading screen can rely on every manager above already existing.
        setScreen(new LoadingScreen(this));
    }

    public void resize(int width, int height) {
        super.resize(width, height);
    }

    /**
     * After a pause, re-initialises happy hour, resumes the current screen and requests fresh
     * server time. When the title screen is showing, it also recalculates the daily reward with
     * the argument true.
     */
    public void resume() {
        Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
        if (happyHourManager != null)
            happyHourManager.init();
        if (getScreen() != null)
            this.getScreen().resume();
        if (cloudServerManager != null) {
            cloudServerManager.getServerTime();
            if (getScreen() != null && getScreen() instanceof TitleScreen)
                ((TitleScreen) getScreen()).calculateDailyReward(true);
        }

    }

    public void pause() {
        super.pause();
    }

    /**
     * While cloudServerManager.sincying is true, the screen is neither updated nor drawn, but the
     * managers below still receive the frame delta. Their timers and tweens therefore keep running
     * during a sync.
     */
    public void render() {
        if (cloudServerManager == null || !cloudServerManager.sincying)
            super.render();
        if (tweenManager != null)
            tweenManager.update(Gdx.graphics.getDeltaTime());
        if (interstitialManager != null) {
            // The interstitial's elapsed-time counter grows only through this call.
            interstitialManager.update(Gdx.graphics.getDeltaTime());
        }
        if (cloudServerManager != null)
            cloudServerManager.update(Gdx.graphics.getDeltaTime());
        if (happyHourManager != null)
            happyHourManager.update(Gdx.graphics.getDeltaTime());
    }

    /**
     * called when the game is being destroyed
     * dispose objects
     */
    public void dispose() {
        // Game.dispose() hides the current screen first, so screens stop before the shared stage,
        // batches and assets below are released.
        super.dispose();
        if (assetManager != null)
            assetManager.disposeAssets();
        if (hudStage != null)
            hudStage.dispose();
        if (batcher != null)
            batcher.dispose();
        if (polyBatch != null)
            polyBatch.dispose();
        if (shapeRenderer != null)
            shapeRenderer.dispose();
    }
}
