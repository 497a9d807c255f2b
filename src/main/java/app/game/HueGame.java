/*
 * Central game object. The constructor only stores the platform services it is given; create then
 * builds everything else in dependency order, registers tween accessors, derives safe-area margins
 * and shows a SplashScreen. On each frame, render skips the base render while the cloud sync
 * manager is saving, but still advances the scheduler, the sync manager and the boost timer with
 * the same g2.h_2.b.f() value. resume reapplies the white clear colour, restores the boost timer,
 * resumes a(), reconnects cloud sync and refreshes a title screen's daily reward.
 */
package app.game;

import pe.AchievementManager;

import ads.AdWrapper;
import ads.BannerAd;
import ads.InterstitialAd;
import ads.RewardedAdHandler;
import ads.ViewBridge;

import ads.bridge.BannerAds;
import ads.bridge.ConsentFlow;
import ads.bridge.InterstitialAds;
import ads.bridge.RewardedAds;

import app.billing.PurchaseManager;
import app.boost.BoostTimer;
import app.layout.LayoutHelper;
import app.playgames.GameServices;
import app.tween.AlphaScaleAccessor;
import app.tween.ColorAccessor;
import app.tween.DimensionAccessor;
import app.tween.FieldPairAccessor;
import app.tween.FloatPairAccessor;
import app.tween.GoWidthAccessor;
import app.tween.LocationAccessor;
import app.tween.OffsetAccessor;
import app.tween.PointAccessor;
import app.tween.Vector2Accessor;
import app.ui.GameAssets;

import b3.n_2;

import billing.BillingService;

import cloudsave.CloudSaveService;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.symenia.games.puzzlecollection.hue.go.levelfile.HueGo;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import com.symenia.games.puzzlecollection.screen.SplashScreen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;

import content.Assets;

import game.progress.SaveManager;
import game.screens.AnalyticsTracker;
import game.screens.GameAnalytics;
import game.snow.Snowfall;

import g2.g_2;

import g3.h_2;

import insets.ScreenInsets;
import insets.ScreenInsetsFactory;

import j3.e_2;

import java.util.Locale;

import levels.LevelLoader;
import levels.LevelManager;

import localization.Localizer;

import mission.MissionGenerator;

import notifications.Notifier;

import p2.p_2;

import pools.Pools;

import prefs.PreferencesStore;

import properties.FloatProperty;

import accessors.FloatAccessor;

import s1.i_2;

import services.AdService;
import services.PurchaseListener;

import support.SupportActions;

import sync.CloudSyncManager;

import tweenables.TweenTarget;

import tweenaccessors.TweenTargetAccessor;

public class HueGame extends g_2{
    public GameAssets audio;
    public n_2 spriteBatch;
    public ViewBridge levelSession;
    public MissionGenerator soundSystem;
    public p_2 assets;
    public p2.n_2 camera;
    public e_2 fadeOut;
    public Pools achievements;
    public h_2 viewport;
    public AdWrapper fadeTransition;
    public AdService bannerManager;
    public BoostTimer hintSystem;
    public Snowfall timer;
    public i_2 scheduler;
    public PurchaseManager uiController;
    public Json json;
    GameServices adsBridge;
    BillingService services;
    public Assets ageProgress;
    private final ConsentFlow consentFlow;
    public Notifier notificationManager;

    public PreferencesStore preferencesStore;

    public LevelManager levelRenderer;


    public Localizer localizer;
    public String version;

    public LayoutHelper inputHandler;
    public boolean debugMode;
    public BannerAd boardAnimator;
    public GameAnalytics levelData;
    /**
     * create sets this to 112.5, or to 0 when provider reports ads removed; reset also sets it to
     * 0.
     */
    public float rotation;

    LevelLoader levelFactory;

    public BannerAds puzzleStore;
    public BannerAds secondaryStore;

    public InterstitialAds configStore;
    /**
     * These are the safe-area insets converted into the 720-wide layout space. Within this class
     * only create assigns them, so resize does not recompute them.
     */
    public float marginTop;
    public float marginRight;
    public float marginBottom;
    public float marginLeft;
    public RewardedAds tracker;

    public RewardedAdHandler boardInput;
    public e_2 fadeIn;
    public InterstitialAd boardView;
    public SaveManager provider;
    public CloudSyncManager gameplay;
    public AnalyticsTracker analyticsTracker;
    public int counter;


    CloudSaveService levelCatalog;
    ScreenInsetsFactory sessionFactory;
    PurchaseListener statsBridge;
    public SupportActions dataStore;
    public AchievementManager inputRouter;
    Locale locale;
    /**
     * The constructor only stores references and builds nothing. Fields such as provider and json
     * stay null until create runs.
     */
    public HueGame(BannerAds puzzleStore, InterstitialAds configStore, BannerAds secondaryStore, RewardedAds tracker, BillingService services, GameServices adsBridge, PurchaseListener statsBridge, SupportActions dataStore, AdService bannerManager, Notifier notificationManager, CloudSaveService levelCatalog, ScreenInsetsFactory sessionFactory, LevelLoader levelFactory, ConsentFlow con, Locale local, String vers, boolean debugMod){
        this.services=services;
        this.adsBridge=adsBridge;
        this.statsBridge=statsBridge;
        this.dataStore=dataStore;
        this.bannerManager=bannerManager;
        this.notificationManager=notificationManager;
        this.levelCatalog=levelCatalog;
        this.puzzleStore=puzzleStore;
        this.secondaryStore=secondaryStore;
        this.configStore=configStore;
        this.tracker=tracker;
        this.sessionFactory=sessionFactory;
        this.levelFactory=levelFactory;
        this.consentFlow=con;
        this.locale=local;
        this.version=vers;
        this.debugMode=debugMod;
    }

    /**
     * Precondition: fadeTransition, boardView and boardAnimator must be non-null, because they are
     * dereferenced without checks and create does not assign them. Both the flag and
     * setEnabled(false) are applied to the two objects, and fadeTransition is disposed only after
     * its state has changed.
     */
    public void reset(){
        rotation=0;
        fadeTransition.disabled=true;
        boardView.shown=true;
        boardAnimator.disabled=true;
        fadeTransition.setEnabled(false);
        boardAnimator.setEnabled(false);
        fadeTransition.dispose();
    }

    @Override
    public void create() {
        g2.h_2.d.b(true);
        g2.h_2.b.c().glClearColor(1,1,1,1);
        assets=new p_2();
        spriteBatch=new n_2();
        camera=new p2.n_2();
        preferencesStore=new PreferencesStore();
        // viewport is built before inputHandler, which takes it. Its width of 720 matches the
        // scale factor used for the margins below.
        viewport=new h_2(new m3.b_2(720, BaseScreen.default_height),assets);
        inputHandler=new LayoutHelper(viewport);
        inputRouter=new AchievementManager(adsBridge,this);
        json=new Json();
        // libGDX Json uses its minimal output type by default; this setting makes it write
        // standard JSON.
        json.setOutputType(JsonWriter.OutputType.json);
        // provider must exist before hintSystem, ageProgress and soundSystem, because all three
        // read from it.
        provider=new SaveManager();
        gameplay=new CloudSyncManager(levelCatalog,this);
        timer=new Snowfall();
        hintSystem=new BoostTimer(provider);
        if(gameplay!=null)
            gameplay.connect();
        scheduler=new i_2();
        uiController=new PurchaseManager(this,services);
        ageProgress=new Assets(provider.getProgressData());
        levelRenderer=new LevelManager(levelFactory);
        levelSession=new ViewBridge(consentFlow);

        // tween accessors
        s1.d_2.G(4);
        // Each call pairs a class with an accessor instance. v1.a_2 appears as both the class and,
        // built with 1f, its own accessor.
        s1.d_2.E(TweenTarget.class,new TweenTargetAccessor());
        s1.d_2.E(FloatProperty.class, new FloatAccessor());
        s1.d_2.E(d3.m_2.class, new FieldPairAccessor());
        s1.d_2.E(Vector2.class, new Vector2Accessor());
        s1.d_2.E(i3.c_2.class, new AlphaScaleAccessor());
        s1.d_2.E(Color.class, new ColorAccessor());
        s1.d_2.E(i3.e_2.class, new LocationAccessor());
        s1.d_2.E(d3.j_2.class, new DimensionAccessor());
        s1.d_2.E(p2.m_2.class, new OffsetAccessor());
        s1.d_2.E(d3.b_2.class, new FloatPairAccessor());
        s1.d_2.E(i3.h_2.class, new PointAccessor());
        s1.d_2.E(v1.a_2.class, new v1.a_2(1f));
        s1.d_2.E(HueGo.class, new GoWidthAccessor());
        scheduler.b(10);
        audio=new GameAssets();
        localizer= new Localizer(locale);
        achievements=new Pools();
        // levelData is created before soundSystem, whose constructor takes it along with provider.
        levelData=new GameAnalytics(statsBridge);
        soundSystem=new MissionGenerator(provider, levelData);
        rotation=112.5f;
        if(provider.isAdsRemoved()) {
            rotation = 0;
        }

        // Worked example: if g2.h_2.b.getWidth() returns 1080, scaleFactor is 720/1080 ≈ 0.667, so
        // a top inset of 96 becomes a marginTop of 64. A width of 720 leaves the insets unchanged.
        ScreenInsets mero = sessionFactory.create();
        float scaleFactor=720f/g2.h_2.b.getWidth();
        marginTop =mero.getTop()*scaleFactor;
        marginRight=mero.getRight()*scaleFactor;
        marginBottom=mero.getBottom()*scaleFactor;
        marginLeft=mero.getLeft()*scaleFactor;
        // The SplashScreen is passed in last, after every field above has been set.
        b(new SplashScreen(this));
    }

    @Override
    public void dispose() {
        // The base disposal runs first, then the audio assets are disposed. The null check covers
        // a dispose that happens without a prior create.
        super.dispose();
        if(audio!=null)
            audio.dispose();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void render() {
        // This condition equals gameplay == null || !gameplay.saving. The base render is skipped
        // only while a save is in progress, but the three updates below still run on those frames.
        if((gameplay!=null && !gameplay.saving) || gameplay == null)
            super.render();
        if(scheduler!=null)
            scheduler.g(g2.h_2.b.f());
        if(gameplay!=null)
            gameplay.update(g2.h_2.b.f());
        if(hintSystem !=null)
            hintSystem.tick(g2.h_2.b.f());
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume() {
        // Reapplies the white clear colour that create sets.
        g2.h_2.b.c().glClearColor(1,1,1,1);

        if(hintSystem !=null)
            hintSystem.restore();

        if(a()!=null){
            a().resume();
        }
        if(gameplay!=null){
            gameplay.connect();

            // The daily-reward refresh happens only when gameplay exists and a() is a TitleScreen.
            if(a()!=null && a() instanceof TitleScreen){
                ((TitleScreen) a()).refreshDailyReward(true);
            }
        }
    }
}
