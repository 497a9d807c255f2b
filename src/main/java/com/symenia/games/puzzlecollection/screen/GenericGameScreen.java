/*
 * Base screen for the puzzle games: it builds the hud, the slide-down menu, the message row, the
 * promotion badges, the mission progress widgets and every popup, and each popup's listener sends
 * its result on to the game's managers. Subclasses fill in buildStage, setGameLogic, useClue,
 * reset and undoLastMove, and call levelComplete when the puzzle is solved. levelComplete does the
 * save and mission bookkeeping on a background thread, then posts the level-complete popup back to
 * the render thread. Each press of that popup's next button shows at most one popup chosen in
 * priority order, or moves on to the next level or mission. Every screen change runs through a
 * fade-out that slides the hud widgets up and runs a runnable after half a second. The next screen
 * class is found by reflection from the game type name. render advances asset loading, game time
 * and the offer countdowns, then draws a vertical gradient background.
 */
package com.symenia.games.puzzlecollection.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.HudColors;
import com.symenia.games.puzzlecollection.gui.GameScreenHud;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;
import com.symenia.games.puzzlecollection.popupactionmanager.ActionManager;
import com.symenia.games.puzzlecollection.popups.GameUnlockedPopup;
import com.symenia.games.puzzlecollection.popups.HappyHourPopup;
import com.symenia.games.puzzlecollection.popups.HappyHourPurchaseHintsPopup;
import com.symenia.games.puzzlecollection.popups.HintsNotAllowedPopup;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.LevelUpPopup;
import com.symenia.games.puzzlecollection.popups.MissionCompletePopup;
import com.symenia.games.puzzlecollection.popups.MissionUnlockedPopup;
import com.symenia.games.puzzlecollection.popups.MissionsPopup;
import com.symenia.games.puzzlecollection.popups.NoMoreHintsPopup;
import com.symenia.games.puzzlecollection.popups.PurchaseHintsPopup;
import com.symenia.games.puzzlecollection.popups.RateUsPopup;
import com.symenia.games.puzzlecollection.popups.TutorialPopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;
import com.symenia.games.puzzlecollection.popups.VIPPopup;
import com.symenia.games.puzzlecollection.popups.WelcomeDiscountPopup;
import com.symenia.games.puzzlecollection.trackermanager.TrackerManager;
import com.symenia.iap.IAPPurchaseListener;
import com.symenia.iap.ProductGO;
import com.symenia.scene2d.ui.ImageButton3d;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * The constructor reads titleLabel's style right after calling buildStage, so a subclass's
 * buildStage must assign titleLabel. Popups, menu, badges and mission widgets are all created
 * here, before the fade-in starts.
 */
public class GenericGameScreen extends Screen {

    //parameters
	public String gameType, category;
	/**
	 * One-based level number within category. The next-level flow increments it and wraps it to 1
	 * when it passes the category's level count.
	 */
	public int level;
    /**
     * Decides whether the next-level button goes to goToNextMission. levelComplete clears it once
     * the mission manager reports the mission accomplished.
     */
    private boolean isMission;
    /**
     * Holds the constructor argument that picks fadeInFromAnotherScreen or fadeInFromSameScreen at
     * the end of construction.
     */
    protected boolean comesFromAnotherScreen;
    /**
     * The part of gameType after the first underscore, or "Classic" when there is no underscore.
     * It is sent with tracker events and share text.
     */
    private String mode;
	
    //hints vars
    public Actor genericActor;
    /**
     * Set true in the constructor before the subclass hooks run. While it is false, or while the
     * menu is open, the hint button opens the hints-not-allowed popup instead of spending a hint.
     */
    public boolean allowedHints;
	
	//tutorial vars
    public static final float hand_speed = 500;
    public static final float label_offset_x = 25;
    public static final float label_offset_y = 11;
    public Drawable handUpDrawable;
    public Drawable handDownDrawable;
    /**
     * The act override skips the image's actions while the menu is open, so any hand animation
     * freezes in place until hideMenu finishes.
     */
    public Image handImage;
    protected Vector3 vec3;
	
	//game animation vars
	public static final float FADE_TIME = 0.5f;

    public float ribbonSizePercent = 0.20833333f;
    public float titleSizePercent = 0.16666667f;
    public Label titleLabel;
    public GameScreenHud hud;
    /**
     * Copies of the game's gradient colours. fadeOutToAnotherScreen tweens these copies in place
     * and render reads them every frame, so the shared GameParams colours stay unchanged.
     */
    public Color bgColorTop;
    public Color bgColorBottom;

    //message vars
    public Label messageLabel;
    /**
     * Holds the lightbulb and the message label side by side. Both start fully transparent, and
     * showMessage and hideMessage change their alpha.
     */
    public Table messageTable;
    private Image lightbulbImage;

    /**
     * Delay in seconds passed to Timer.schedule before the level-complete popup is shown.
     */
    private static final float level_complete_popup_delay = 0;

    /**
     * Flags for background asset loading. loadingUnlockedGameAssets makes render poll until a
     * newly unlocked game has loaded. updateAssets, nextMissionLoadedAssets and
     * nextMissionScreenReady coordinate the switch to a mission in another game: the screen
     * changes only when both the loading and the fade-out have finished, in whichever order they
     * end.
     */
    private boolean updateAssets, loadingUnlockedGameAssets, nextMissionScreenReady, nextMissionLoadedAssets;
    /**
     * Set by the level-up continue handler to the game whose level requirement equals the new
     * player level, or null when no game matches. The game-unlocked popup uses it to open that
     * game.
     */
    private GameParams.Games unlockedGame;

    //advertisement vars
    private boolean happyHourAppeared;
    private boolean welcomeDiscountAppeared;
    private boolean rateAppeared;
    private boolean vipAppeared;
    /**
     * The store entry whose product id matches the welcome discount, found once in the
     * constructor. Its price is shown in the welcome discount popup.
     */
    private ProductGO welcomeDiscountProduct;
    private Table welcomeDiscountTable;
    private Label welcomeDiscountTimeLabel;
    private Table happyHourTable;
    private Label happyHourTimeLabel;
    /**
     * Seconds left on the welcome offer. render lowers it by the frame time and clamps it at zero,
     * and resume reloads it from happyHourManager.
     */
    private float welcomeOfferTimer;
    /**
     * True only when happyHourManager reported the discount active at construction. render clears
     * it when the countdown reaches zero and then removes the badge.
     */
    private boolean welcomeDiscountActive;
    private float happyHourTimer;
    private boolean happyHourActive;

    //popups
    private LevelCompletePopup levelCompletePopup;
    private TutorialPopup tutorialPopup;
    private VIPPopup vipPopup;
    private UseHintPopup useHintPopup;
    private NoMoreHintsPopup noMoreHintsPopup;
    private RateUsPopup rateUsPopup;
    private PurchaseHintsPopup purchaseHintsPopup;
    private HappyHourPurchaseHintsPopup happyHourPurchaseHintsPopup;
    private WelcomeDiscountPopup welcomeDiscountPopup;
    private HappyHourPopup happyHourPopup;
    private GameUnlockedPopup gameUnlockedPopup;
    private HintsNotAllowedPopup hintsNotAllowedPopup;
    private LevelUpPopup levelUpPopup;
    private MissionCompletePopup missionCompletePopup;
    private MissionUnlockedPopup missionUnlockedPopup;
    private MissionsPopup missionsPopup;
    /**
     * Posted to the render thread at the end of levelComplete's background thread, so popup and
     * sound calls run on the thread that owns the stage.
     */
    private Runnable showLevelCompleteRunnable;
    /**
     * Hides the level-up popup and brings back the level-complete popup. hide cancels it if it is
     * still scheduled when the screen goes away.
     */
    private Timer.Task undoLevelUpTask;
    /**
     * Shown while the level-complete popup is minimised. Pressing it, or the back key, restores
     * the popup.
     */
    private Button maximizeLevelCompleteButton;

    //mission progress vars
    private ProgressBar missionProgressBar;
    private Table missionProgressTable;
    private Label missionPercentLabel;

    /**
     * True from showMenu until hideMenu's slide has finished. Undo, repeat and hint are ignored
     * while it is true, and handImage stops acting.
     */
    public boolean menuVisible;
    public Table menuTable;
	
    /**
     * Set on the background thread when this level belongs to a still-incomplete objective. The
     * level-complete popup's shown callback then refreshes the progress bar and validates the next
     * mission.
     */
    private boolean hasToUpdateMission;
    private boolean missionAccomplished, missionAccomplishedPopupAppeared;
    /**
     * Experience returned by saveDataManager.levelComplete. When it is above zero, the looping exp
     * bar sound starts and game services are told about the completion.
     */
    private long expGained;
    /**
     * Set by the back key's fallback branch, so the exp bar sound is not started after the user
     * has already asked to leave.
     */
    private boolean cancelPlayExpBarSound;
    /**
     * Once true, closing a promotion or purchase popup returns to the level-complete popup instead
     * of only hiding it.
     */
    private boolean levelComplete;
    /**
     * Seconds of play added up in render. It is passed to saveDataManager.levelComplete and added
     * to the game's total in hide.
     */
    private float gameTime;
    /**
     * Copies of the target chosen in goToNextMission, kept for nextMissionChangeScreen, which may
     * run later from render. goToNextMission declares locals with the same names and copies them
     * here explicitly.
     */
    private GameParams.Games nextMissionGame;
    private GameParams.Categories nextMissionCategory;
    private int nextMissionLevel;
    /**
     * showMissionUnlocked is set when the player reaches level 5. missionUnlockedShowed keeps the
     * mission-unlocked popup to a single appearance.
     */
    private boolean showMissionUnlocked, missionUnlockedShowed;

    /**
     * Build order matters. Fields and popups come first, then the menu, then the subclass hooks
     * setGameLogic and buildStage, then the offer badges and mission widgets that depend on
     * titleLabel and the hud position, and last the fade-in chosen by isComeFromAnotherScreen.
     */
    public GenericGameScreen(PuzzleCollectionGame puzzleGame, String hudGameType,
                             String screenGameType, String screenCategory, int screenLevel, PopupStyle popupStyle,
                             boolean isComeFromAnotherScreen, boolean screenIsMission) {
        super(puzzleGame);
        this.gameType = screenGameType;
        this.category = screenCategory;
        this.level = screenLevel;
        this.isMission = screenIsMission;
        this.comesFromAnotherScreen = isComeFromAnotherScreen;

        vec3 = new Vector3();

        handUpDrawable = game.assetManager.guiSkin.getDrawable("finger2");
        handDownDrawable = game.assetManager.guiSkin.getDrawable("finger1");

        handImage = new Image() {
            @Override
            public void act(float delta) {
                if(!menuVisible)
                    super.act(delta);
            }
        };
        // The origin is centred so any rotation or scale action on the hand pivots around the
        // middle of its 150x150 box.
        handImage.setBounds(0, 0, 150, 150);
        handImage.setOrigin(handImage.getWidth() * 0.5f, handImage.getHeight() * 0.5f);

        //welcome discount product
        for(ProductGO productGO : game.iapManager.productsList) {
            // welcomeDiscountProduct stays null if the store list lacks this product. The discount
            // branch in nextLevelButtonPressed is then skipped.
            if(productGO.productId.equals("com.symenia.games.puzzlecollection.iap.welcomediscount")) {
                welcomeDiscountProduct = productGO;
                break;
            }
        }

        // Starts from a copy of white, so set() never changes the shared Color.WHITE. The game's
        // own message colour replaces it when message_colors has an entry. Games.valueOf throws
        // IllegalArgumentException if gameType is not the name of a Games constant.
        Color messageColor = new Color(Color.WHITE);
        if(GameParams.message_colors.containsKey(GameParams.Games.valueOf(gameType))) {
            messageColor.set(GameParams.message_colors.get(GameParams.Games.valueOf(gameType)));
        }

        Label.LabelStyle messageStyle = new Label.LabelStyle();
        messageStyle.font = game.assetManager.smallFont;
        messageStyle.fontColor = messageColor;

        //task to go back from level up to level complete
        undoLevelUpTask = new Timer.Task() {
            @Override
            public void run() {
                game.actionManager.hideWindow(levelUpPopup, 4, 1/2f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 1, 1/2f, Interpolation.swingIn);
            }
        };
        //message label
        messageLabel = new Label("", messageStyle);
        messageTable = new Table();
        lightbulbImage = new Image(game.assetManager.guiSkin.getDrawable("lightbulb"));
        lightbulbImage.setColor(GameParams.light_bulb);
        lightbulbImage.setSize(50, 50);
        // The cell is sized from the 50x50 image, so the lightbulb keeps that size whatever the
        // drawable's own size is.
        messageTable.add(lightbulbImage).size(lightbulbImage.getWidth(), lightbulbImage.getHeight());
        messageTable.add(messageLabel);
        // Both start invisible. showMessage only starts a fade-in when the label's alpha is
        // exactly 0, and hideMessage only fades out when it is exactly 1.
        messageLabel.getColor().a = 0;
        lightbulbImage.getColor().a = 0;

        // For example "X_Y" gives mode "Y", and a gameType with no underscore gives "Classic".
        // Anything after a second underscore is ignored.
        String[] gameArray = gameType.split("_");
        if(gameArray.length > 1) {
            mode = gameArray[1];
        }
        else {
            mode = "Classic";
        }

        // The menu button toggles the menu. Undo and repeat do nothing while the menu is open;
        // otherwise they send a tracker event and then call the subclass hook. The hint button
        // leaves the menu check to hintButtonAction.
        hud = new GameScreenHud(game, new GameScreenHud.GameScreenHudListener() {
            @Override
            public void menuButtonClicked() {
                if(menuVisible) {
                    hideMenu();
                }
                else {
                    showMenu();
                }

            }

            @Override
            public void undoButtonClicked() {
                if(!menuVisible) {
                    // The event text is built from the localised game name, the mode, the
                    // localised difficulty and the level, so every level action can be told apart
                    // in the tracker.
                    game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_level), game.textManager.getText(TrackerManager.event_undo, game.textManager.getText("tracker.game." + GenericGameScreen.this.gameType), mode, game.textManager.getText("tracker.difficulty." + GenericGameScreen.this.category), GenericGameScreen.this.level), TrackerManager.label_null, TrackerManager.value_null);
                    undoLastMove();
                }
            }

            @Override
            public void ribbonTableClicked() {

            }

            @Override
            public void repeatButtonClicked() {
                if(!menuVisible) {
                    game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_level), game.textManager.getText(TrackerManager.event_refresh, game.textManager.getText("tracker.game." + GenericGameScreen.this.gameType), mode, game.textManager.getText("tracker.difficulty." + GenericGameScreen.this.category), GenericGameScreen.this.level), TrackerManager.label_null, TrackerManager.value_null);
                    reset();
                }
            }

            @Override
            public void hintButtonClicked() {
                hintButtonAction();
            }
        }, hudGameType, game.saveDataManager.playerLevel);


        // The popup gets the player level and exp as they are now, before levelComplete adds this
        // level's experience. init(expGained) later animates from these values.
        levelCompletePopup = new LevelCompletePopup(game.assetManager.guiSkin,
                                                    popupStyle,
                                                    game.saveDataManager.playerLevel,
                                                    game.saveDataManager.playerExp,
                                                    game.textManager,
                                                    game.buttonClickListener,
                                                    new LevelCompletePopup.LevelCompletePopupListener() {
            @Override
            public void levelUp() {
                // Shows the level-up popup in place of the level-complete popup. The cloud save
                // runs on its own thread, so the call stays off the render thread.
                hud.levelUp();
                game.soundManager.playSound(game.assetManager.levelUpSound);

                levelUpPopup.init(game.saveDataManager.playerLevel);
                game.actionManager.showWindow(levelUpPopup, 0, 0.5f, Interpolation.swingOut);
                game.actionManager.hideWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);

                //save data to cloud
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        game.cloudServerManager.saveToCloud(false);
                    }
                }).start();

            }

            @Override
            public void finishGainExp() {
                // Stops the looping exp bar sound that showLevelCompleteRunnable started when the
                // exp animation began.
                game.soundManager.stopSound(game.assetManager.experienceBarSound);
            }

            @Override
            public void homeButtonPressed() {
                fadeOutToAnotherScreen(
                    new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(new TitleScreen(game));
                        }
                    },
                    GameParams.levelselect_bg,
                    GameParams.levelselect_bg
                );
            }

            @Override
            public void shareButtonPressed() {
                game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_settings), game.textManager.getText(TrackerManager.event_share_game), TrackerManager.label_null, TrackerManager.value_null);
                if (game.shareInterface != null) {
                    String urlString = "";
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        urlString = "https://play.google.com/store/apps/details?id=com.symenia.games.puzzlecollection";
                    } else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        urlString = "https://itunes.apple.com/us/app/puzzlerama/id1159680743";
                    }
                    game.shareInterface.shareUrl(game.textManager.getText("share.message2", level, game.textManager.getText("difficulty." + category), game.textManager.getText("game." + gameType), mode, urlString), game.textManager.getText("share.title"));
                }

            }

            @Override
            public void nextLevelButtonPressed() {

                if(showMissionUnlocked && !missionUnlockedShowed) {
                    missionUnlockedShowed = true;
                    //show mission popup
                    game.actionManager.showWindow(missionUnlockedPopup, 0, 0.5f, Interpolation.swingOut, new ActionManager.ActionListener() {
                        @Override
                        public void actionComplete() {
                            game.soundManager.playSound(game.assetManager.missionCompleteSound);
                        }
                    });

                    game.actionManager.hideWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                }
                else if(game.iapManager.productsList.size > 0 && game.saveDataManager.getTotalGamesCount() == 10 && !welcomeDiscountAppeared && welcomeDiscountProduct != null) {
                    welcomeDiscountAppeared = true;
                    if (welcomeDiscountProduct != null) {
                        game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_purchase), game.textManager.getText(TrackerManager.event_show_welcome_discount), "", 0L);
                        // Starting the discount in happyHourManager keeps it running after this
                        // screen is gone. The popup starts its own countdown at 3600 seconds.
                        game.happyHourManager.activateWelcomeDiscount();
                        welcomeDiscountPopup.init(welcomeDiscountProduct.price);
                        welcomeDiscountPopup.setTime(3600f);
                        game.actionManager.showWindow(welcomeDiscountPopup, 0, 0.5f, Interpolation.swingOut, new ActionManager.ActionListener() {
                            @Override
                            public void actionComplete() {
                                game.soundManager.playSound(game.assetManager.specialSaleSound);
                            }
                        });
                        game.actionManager.hideWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                    }
                }
                else if(!game.happyHourManager.isHappyHourActive() && game.iapManager.productsList.size > 0 && game.saveDataManager.getTotalGamesCount() % 201 == 0 && !happyHourAppeared) {
                    happyHourAppeared = true;
                    game.happyHourManager.activateHappyHour();
                    happyHourPopup.setTime(game.happyHourManager.getHappyHourCounter());
                    game.actionManager.showWindow(happyHourPopup, 0, 0.5f, Interpolation.swingOut, new ActionManager.ActionListener() {
                        @Override
                        public void actionComplete() {
                            game.soundManager.playSound(game.assetManager.specialSaleSound);
                        }
                    });
                    game.actionManager.hideWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                }
                else if(missionAccomplished && !missionAccomplishedPopupAppeared) {
                    missionAccomplishedPopupAppeared = true;
                    //show mission accomplished popup
                    game.actionManager.showWindow(missionCompletePopup, 0, 0.5f, Interpolation.swingOut, new ActionManager.ActionListener() {
                        @Override
                        public void actionComplete() {
                            game.soundManager.playSound(game.assetManager.missionCompleteSound);
                        }
                    });
                    game.actionManager.hideWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                }
                else if(!game.saveDataManager.hasPurchasedHints() && game.iapManager.productsList.size > 0 && game.saveDataManager.getTotalGamesCount() % 51 == 0 && !vipAppeared) {
                    vipAppeared = true;
                    game.actionManager.showWindow(vipPopup, 0, 0.5f, Interpolation.swingOut);
                    game.actionManager.hideWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                    game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_purchase), game.textManager.getText(TrackerManager.event_show_vip_popup), "", 0L);
                }
                else if(!game.saveDataManager.isGameRated() && game.saveDataManager.getTotalGamesCount() % 20 == 0 && !rateAppeared) {
                    rateAppeared = true;
                    game.actionManager.showWindow(rateUsPopup, 0, 0.5f, Interpolation.swingOut);
                    game.actionManager.hideWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                }
                else {
                    //no action comes before nextlevel action
                    game.soundManager.stopSound(game.assetManager.experienceBarSound);
                    //Play intersitial ad before level change
                    game.interstitialManager.showIntersitial();

                    // A mission level goes to the next incomplete objective; any other level goes
                    // to the next level in this game.
                    if (isMission) {
                        goToNextMission();
                    } else {
                        fadeOutToSameScreen(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                // maxLevels is read for the current category before any wrap. For
                                // example, medium at its last level becomes max + 1, which wraps
                                // to level 1 of advanced. The order is easy, medium, advanced,
                                // hard, expert and back to easy.
                                level++;
                                // Sub-games (values of subGamesMap) only have the advanced, hard
                                // and expert categories, and cycle through them in that order.
                                boolean isSpecial = GameParams.subGamesMap.containsValue(GameParams.Games.valueOf(gameType));
                                int maxLevels = GameParams.gameLevels.get(gameType).get(category);

                                if (!isSpecial) {
                                    if (level > maxLevels) {
                                        level = 1;
                                        if (category.equals(GameParams.Categories.easy.name())) {
                                            category = GameParams.Categories.medium.name();
                                        } else if (category.equals(GameParams.Categories.medium.name())) {
                                            category = GameParams.Categories.advanced.name();
                                        } else if (category.equals(GameParams.Categories.advanced.name())) {
                                            category = GameParams.Categories.hard.name();
                                        } else if (category.equals(GameParams.Categories.hard.name())) {
                                            category = GameParams.Categories.expert.name();
                                        } else if (category.equals(GameParams.Categories.expert.name())) {
                                            category = GameParams.Categories.easy.name();
                                        }
                                    }
                                } else {
                                    if (level > maxLevels) {
                                        level = 1;
                                        if (category.equals(GameParams.SubCategories.advanced.name())) {
                                            category = GameParams.SubCategories.hard.name();
                                        } else if (category.equals(GameParams.SubCategories.hard.name())) {
                                            category = GameParams.SubCategories.expert.name();
                                        } else if (category.equals(GameParams.SubCategories.expert.name())) {
                                            category = GameParams.SubCategories.advanced.name();
                                        }
                                    }
                                }
                                // The screen class is found from the naming pattern and must have
                                // a constructor taking (game, game type, category, level,
                                // comesFromAnotherScreen, isMission). Passing false, false gives
                                // the same-screen fade-in and a non-mission level. Any reflection
                                // failure is only printed, and the current screen stays.
                                try {
                                    String nextScreenString = "com.symenia.games.puzzlecollection." + gameType + ".screen.GameScreen";
                                    Class nextScreenClass = Class.forName(nextScreenString);
                                    Constructor nextScreenConstructor = nextScreenClass.getConstructor(PuzzleCollectionGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
                                    Screen nextScreen = (Screen) nextScreenConstructor.newInstance(game, gameType, category, level, false, false);
                                    game.setScreen(nextScreen);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void minimizeWindow() {
                minimizeLevelCompleteWindow();
            }
        });
        // The mission section of the popup is shown only when this level was started as a mission.
        // The missions popup's close hides it again.
        levelCompletePopup.setMissionVisible(isMission);

        tutorialPopup = new TutorialPopup(game.assetManager.guiSkin,
                                          popupStyle,
                                          game.textManager,
                                          GameParams.Games.valueOf(gameType),
                                          game.buttonClickListener,
                                            new TutorialPopup.TutorialPopupListener() {
            @Override
            public void backButtonPressed() {
                game.actionManager.hideWindow(tutorialPopup, 4);
            }
        });

        // The VIP popup shows the price of the first store product, or an empty string when the
        // store list is empty.
        vipPopup = new VIPPopup(game.assetManager.guiSkin,
                                popupStyle,
                                game.textManager,
                                game.iapManager.productsList.size > 0 ? game.iapManager.productsList.get(0).price : "",
                                game.buttonClickListener,
                                new VIPPopup.VIPopupListener() {
            @Override
            public void okButtonPressed() {
                // A successful VIP purchase returns to the level-complete popup, grants 5 hints,
                // adds them to both purchase popups so their counts stay the same, turns off ads
                // and saves to the cloud.
                game.iapManager.purchaseConsumable("com.symenia.games.puzzlecollection.iap.vip", new IAPPurchaseListener() {
                    @Override
                    public void purchaseOk(String sku) {
                        game.actionManager.hideWindow(vipPopup, 4, 0.5f, Interpolation.swingOut);
                        game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);

                        game.saveDataManager.purchaseHints(5);
                        purchaseHintsPopup.addHints(5);
                        happyHourPurchaseHintsPopup.addHints(5);
                        game.soundManager.playSound(game.assetManager.purchasedHintsSound);

                        // A banner height of zero means later layout, such as the maximise
                        // button's target of bannerHeight + 10, no longer leaves space for a
                        // banner.
                        game.bannerHeight = 0;
                        game.bannerManager.removeAdsPurchased = true;
                        game.interstitialManager.removeAdsPurchased = true;
                        game.bannerManager.hideHouseAd();
                        game.bannerManager.setBannerVisible(false);

                        game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_purchase), game.textManager.getText(TrackerManager.event_purchase_vip), "", 0L);

                        //save data to cloud
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                game.cloudServerManager.saveToCloud(false);
                            }
                        }).start();
                    }

                    @Override
                    public void purchaseError() {
                        game.actionManager.hideWindow(vipPopup, 4, 0.5f, Interpolation.swingOut);
                        game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                    }
                });
            }

            @Override
            public void cancelButtonPressed() {
                game.actionManager.hideWindow(vipPopup, 4, 0.5f, Interpolation.swingOut);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
            }
        });

        // Yes waits for the hide animation, then spends the hint, tells game services and the
        // tracker, plays the sound and only then calls the subclass's useClue.
        useHintPopup = new UseHintPopup(game.assetManager.guiSkin, popupStyle, game.textManager, game.buttonClickListener, game.backButtonClickListener, new UseHintPopup.UseHintPopupListener() {
            @Override
            public void yesButtonPressed() {
                game.actionManager.hideWindow(useHintPopup, 4, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        game.saveDataManager.useHint();
                        game.gameServicesManager.useHint();
                        game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_level), game.textManager.getText(TrackerManager.event_use_hint, game.textManager.getText("tracker.game." + GenericGameScreen.this.gameType), mode, game.textManager.getText("tracker.difficulty." + GenericGameScreen.this.category), GenericGameScreen.this.level), TrackerManager.label_null, TrackerManager.value_null);
                        game.soundManager.playSound(game.assetManager.useHintSound);
                        useClue();
                    }
                });
            }

            @Override
            public void moreButtonPressed() {
                game.actionManager.hideWindow(useHintPopup, 4, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        game.trackerManager.enterShopScreen();
                        if(game.happyHourManager.isHappyHourActive()) {
                            happyHourPurchaseHintsPopup.init(game.saveDataManager.getIAPData(), game.saveDataManager.getAvailableHints(), game.happyHourManager.getHappyHourCounter());
                            game.actionManager.showWindow(happyHourPurchaseHintsPopup, 1, 1, null);
                        }
                        else {
                            purchaseHintsPopup.init(game.saveDataManager.getIAPData(), game.saveDataManager.getAvailableHints());
                            game.actionManager.showWindow(purchaseHintsPopup, 1, 1, null);
                        }
                    }
                });
            }

            @Override
            public void backButtonPressed() {
                game.actionManager.hideWindow(useHintPopup, 4, 0, null);
            }
        });

        // Get more always opens the regular purchase popup, even during a happy hour.
        noMoreHintsPopup = new NoMoreHintsPopup(game.assetManager.guiSkin, popupStyle, game.textManager, game.buttonClickListener, game.backButtonClickListener, new NoMoreHintsPopup.NoMoreHintsPopupListener() {
            @Override
            public void backButtonPressed() {
                game.actionManager.hideWindow(noMoreHintsPopup, 4, 0, null);
            }

            @Override
            public void getMoreButtonPressed() {
                game.actionManager.hideWindow(noMoreHintsPopup, 4, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        game.trackerManager.enterShopScreen();
                        purchaseHintsPopup.init(game.saveDataManager.getIAPData(), game.saveDataManager.getAvailableHints());
                        game.actionManager.showWindow(purchaseHintsPopup, 1, 1, null);
                    }
                });
            }
        });

        // Rating marks the game as rated, so the divisible-by-20 branch never fires again. The
        // store page for the running platform opens only after the hide animation; the
        // level-complete popup is shown at once.
        rateUsPopup = new RateUsPopup(game.assetManager.guiSkin, popupStyle, game.textManager, game.buttonClickListener, game.backButtonClickListener, new RateUsPopup.RateUsPopupListener() {
            @Override
            public void rateButtonPressed() {
                game.actionManager.hideWindow(rateUsPopup, 0, 0.5f, Interpolation.swingIn, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        game.saveDataManager.setGameRated(true);
                        game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_settings), game.textManager.getText(TrackerManager.event_rate_us_game), TrackerManager.label_null, TrackerManager.value_null);
                        if (Gdx.app.getType() == Application.ApplicationType.Android) {
                            Gdx.net.openURI("market://details?id=com.symenia.games.puzzlecollection");
                        } else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                            Gdx.net.openURI("https://itunes.apple.com/us/app/puzzlerama/id1159680743");
                        }
                    }
                });
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
            }

            @Override
            public void backButtonPressed() {
                game.actionManager.hideWindow(rateUsPopup, 0, 0.5f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
            }
        });

        // The popup is given the banner height as it is at construction, so a later purchase that
        // sets it to zero does not resize this instance.
        purchaseHintsPopup = new PurchaseHintsPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener, game.bannerHeight, game.backButtonClickListener, new PurchaseHintsPopup.PurchaseHintsPopupListener() {
            @Override
            public void closeButtonPressed() {
                game.actionManager.hideWindow(purchaseHintsPopup, 1, 1, Interpolation.exp10Out);
            }

            @Override
            public void purchaseHintButtonPressed(String sku) {
                game.iapManager.purchaseConsumable(sku, new IAPPurchaseListener() {
                    @Override
                    public void purchaseOk(String sku) {
                        // Maps each regular pack to its hint count. An sku that matches none of
                        // them leaves hints at 0, and the rest of the purchase handling still
                        // runs.
                        int hints = 0;
                        if(sku.equals("com.symenia.games.puzzlecollection.iap.5hints")) {
                            hints = 5;
                        }
                        else if(sku.equals("com.symenia.games.puzzlecollection.iap.12hints")) {
                            hints = 12;
                        }
                        else if(sku.equals("com.symenia.games.puzzlecollection.iap.30hints")) {
                            hints = 30;
                        }
                        else if(sku.equals("com.symenia.games.puzzlecollection.iap.100hints")) {
                            hints = 100;
                        }
                        else if(sku.equals("com.symenia.games.puzzlecollection.iap.250hints")) {
                            hints = 250;
                        }

                        game.saveDataManager.purchaseHints(hints);
                        purchaseHintsPopup.addHints(hints);
                        happyHourPurchaseHintsPopup.addHints(hints);
                        game.soundManager.playSound(game.assetManager.purchasedHintsSound);

                        // Returns the tracker to the game screen, since opening the shop called
                        // enterShopScreen.
                        game.trackerManager.enterGameScreen(GameParams.Games.valueOf(gameType), mode, GameParams.Categories.valueOf(category), level);

                        // After the shop closes, the use-hint popup reopens with the new hint
                        // total, so the user can spend a hint right away.
                        game.actionManager.hideWindow(purchaseHintsPopup, 1, 1, null, new ActionManager.ActionListener() {
                            @Override
                            public void actionComplete() {
                                useHintPopup.init(game.saveDataManager.getAvailableHints());
                                game.actionManager.showWindow(useHintPopup, 3, 0, null);
                            }
                        });

                        game.bannerHeight = 0;
                        game.bannerManager.removeAdsPurchased = true;
                        game.interstitialManager.removeAdsPurchased = true;
                        game.bannerManager.hideHouseAd();
                        game.bannerManager.setBannerVisible(false);

                        //save data to cloud
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                game.cloudServerManager.saveToCloud(false);
                            }
                        }).start();

                    }

                    @Override
                    public void purchaseError() {

                    }
                });
            }
        });

        // Closing goes back to the level-complete popup when the level is done. Otherwise the
        // popup is only hidden, leaving the puzzle in view.
        happyHourPurchaseHintsPopup = new HappyHourPurchaseHintsPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener, game.bannerHeight, game.backButtonClickListener, new HappyHourPurchaseHintsPopup.HappyHourPurchaseHintsPopupListener() {
            @Override
            public void closeButtonPressed() {
                if(levelComplete) {
                    game.actionManager.hideWindow(happyHourPurchaseHintsPopup, 0, 0.5f, Interpolation.swingIn);
                    game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
                }
                else {
                    game.actionManager.hideWindow(happyHourPurchaseHintsPopup, 1, 1, Interpolation.exp10Out);
                }
            }

            @Override
            public void happyHourEnd() {
                if(levelComplete) {
                    game.actionManager.hideWindow(happyHourPurchaseHintsPopup, 1, 1, Interpolation.exp10Out, new ActionManager.ActionListener() {
                        @Override
                        public void actionComplete() {
                            game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
                        }
                    });
                }
                else {
                    game.actionManager.hideWindow(happyHourPurchaseHintsPopup, 1, 1, Interpolation.exp10Out);
                }
            }

            @Override
            public void purchaseHintButtonPressed(String sku) {
                game.iapManager.purchaseConsumable(sku, new IAPPurchaseListener() {
                    @Override
                    public void purchaseOk(String sku) {
                        // Happy hour packs have no 5-hint size. An unmatched sku gives 0 hints.
                        int hints = 0;
                        if(sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.12hints")) {
                            hints = 12;
                        }
                        else if(sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.30hints")) {
                            hints = 30;
                        }
                        else if(sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.100hints")) {
                            hints = 100;
                        }
                        else if(sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.250hints")) {
                            hints = 250;
                        }

                        game.saveDataManager.purchaseHints(hints);
                        purchaseHintsPopup.addHints(hints);
                        happyHourPurchaseHintsPopup.addHints(hints);
                        game.soundManager.playSound(game.assetManager.purchasedHintsSound);

                        game.trackerManager.enterGameScreen(GameParams.Games.valueOf(gameType), mode, GameParams.Categories.valueOf(category), level);

                        // After the level is done, the flow returns to the level-complete popup.
                        // During play it goes back to the use-hint popup instead.
                        if(levelComplete) {
                            game.actionManager.hideWindow(happyHourPurchaseHintsPopup, 0, 0.5f, Interpolation.swingIn);
                            game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
                        }
                        else {
                            game.actionManager.hideWindow(happyHourPurchaseHintsPopup, 1, 1, null, new ActionManager.ActionListener() {
                                @Override
                                public void actionComplete() {
                                    useHintPopup.init(game.saveDataManager.getAvailableHints());
                                    game.actionManager.showWindow(useHintPopup, 3, 0, null);
                                }
                            });
                        }
                        game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_purchase), game.textManager.getText(TrackerManager.event_purchase_happy_hour), "", 0L);

                        game.bannerHeight = 0;
                        game.bannerManager.removeAdsPurchased = true;
                        game.interstitialManager.removeAdsPurchased = true;
                        game.bannerManager.hideHouseAd();
                        game.bannerManager.setBannerVisible(false);

                        //save data to cloud
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                game.cloudServerManager.saveToCloud(false);
                            }
                        }).start();

                    }

                    @Override
                    public void purchaseError() {

                    }
                });
            }
        }, game.timeHelper);

        welcomeDiscountPopup = new WelcomeDiscountPopup(game.assetManager.guiSkin,
                                                        popupStyle,
                                                        game.textManager,
                                                        GameParams.Games.valueOf(gameType),
                                                        game.buttonClickListener,
                                                        game.backButtonClickListener,
                                                        new WelcomeDiscountPopup.WelcomeDiscountPopupListener() {
            @Override
            public void purchaseButtonPressed() {
                // A successful purchase grants 50 hints, ends the discount in happyHourManager,
                // removes the badge from the hud and turns off ads.
                game.iapManager.purchaseConsumable("com.symenia.games.puzzlecollection.iap.welcomediscount", new IAPPurchaseListener() {
                    @Override
                    public void purchaseOk(String sku) {
                        if(levelComplete) {
                            game.actionManager.hideWindow(welcomeDiscountPopup, 0, 0.5f, Interpolation.swingOut);
                            game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                        }
                        else {
                            game.actionManager.hideWindow(welcomeDiscountPopup, 4, 0, null);
                        }

                        game.happyHourManager.disableWelcomeDiscount();

                        // removeValue with identity true removes this exact table instance from
                        // the stage's actor list.
                        game.hudStage.getActors().removeValue(welcomeDiscountTable, true);

                        game.saveDataManager.purchaseHints(50);
                        purchaseHintsPopup.addHints(50);
                        happyHourPurchaseHintsPopup.addHints(50);
                        game.soundManager.playSound(game.assetManager.purchasedHintsSound);

                        game.bannerHeight = 0;
                        game.bannerManager.removeAdsPurchased = true;
                        game.interstitialManager.removeAdsPurchased = true;
                        game.bannerManager.hideHouseAd();
                        game.bannerManager.setBannerVisible(false);

                        game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_purchase), game.textManager.getText(TrackerManager.event_purchase_welcome_discount), "", 0L);

                        //save data to cloud
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                game.cloudServerManager.saveToCloud(false);
                            }
                        }).start();
                    }

                    @Override
                    public void purchaseError() {

                    }
                });
            }

            @Override
            public void cancelButtonPressed() {
                if(levelComplete) {
                    game.actionManager.hideWindow(welcomeDiscountPopup, 0, 0.5f, Interpolation.swingOut);
                    game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                }
                else {
                    game.actionManager.hideWindow(welcomeDiscountPopup, 4, 0, null);
                }
            }
        });

        happyHourPopup = new HappyHourPopup(game.assetManager.guiSkin, popupStyle, game.textManager, GameParams.Games.valueOf(gameType), game.buttonClickListener, game.backButtonClickListener, new HappyHourPopup.HappyHourPopupListener() {
            @Override
            public void purchaseButtonPressed() {
                // Both branches open the happy hour price list once the hide animation ends. They
                // differ only in the hide arguments, depending on whether the level is done.
                if(levelComplete) {
                    game.actionManager.hideWindow(happyHourPopup, 1, 0.5f, Interpolation.swingIn, new ActionManager.ActionListener() {
                        @Override
                        public void actionComplete() {
                            game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_purchase), game.textManager.getText(TrackerManager.event_show_happy_hour), "", 0L);
                            happyHourPurchaseHintsPopup.init(game.saveDataManager.getIAPData(), game.saveDataManager.getAvailableHints(), game.happyHourManager.getHappyHourCounter());
                            game.actionManager.showWindow(happyHourPurchaseHintsPopup, 1, 1, null);
                        }
                    });
                }
                else {
                    game.actionManager.hideWindow(happyHourPopup, 4, 0, null, new ActionManager.ActionListener() {
                        @Override
                        public void actionComplete() {
                            game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_purchase), game.textManager.getText(TrackerManager.event_show_happy_hour), "", 0L);
                            happyHourPurchaseHintsPopup.init(game.saveDataManager.getIAPData(), game.saveDataManager.getAvailableHints(), game.happyHourManager.getHappyHourCounter());
                            game.actionManager.showWindow(happyHourPurchaseHintsPopup, 1, 1, null);
                        }
                    });
                }
            }

            @Override
            public void cancelButtonPressed() {
                if(levelComplete) {
                    game.actionManager.hideWindow(happyHourPopup, 0, 0.5f, Interpolation.swingOut);
                    game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
                }
                else {
                    game.actionManager.hideWindow(happyHourPopup, 4, 0, null);
                }
            }

            @Override
            public void endHappyHour() {
                if(levelComplete) {
                    game.actionManager.hideWindow(happyHourPopup, 0, 0.5f, Interpolation.swingOut);
                    game.actionManager.showWindow(levelCompletePopup, 1, 1/2f, Interpolation.swingOut);
                }
                else {
                    game.actionManager.hideWindow(happyHourPopup, 4, 0, null);
                }

                game.happyHourManager.disableHappyHour();
                game.hudStage.getActors().removeValue(happyHourTable, true);
            }
        });

        // Ok fades to level 1 of the easy category of the unlocked game, passing
        // comesFromAnotherScreen true and isMission false, and fades the background to that game's
        // colours.
        gameUnlockedPopup = new GameUnlockedPopup(game.assetManager.guiSkin,
                                                    popupStyle,
                                                    game.textManager,
                                                    GameParams.Games.valueOf(gameType),
                                                    game.buttonClickListener,
                                                    game.backButtonClickListener,
                                                    new GameUnlockedPopup.GameUnlockedPopupListener() {
            @Override
            public void okButtonPressed() {
                game.actionManager.hideWindow(gameUnlockedPopup, 4, 0.5f, Interpolation.swingIn, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        fadeOutToAnotherScreen(new Runnable() {
                                                   @SuppressWarnings("unchecked")
                                                   @Override
                                                   public void run() {
                                                       try {
                                                           String nextScreenString = "com.symenia.games.puzzlecollection." + unlockedGame.name() + ".screen.GameScreen";
                                                           Class nextScreenClass = Class.forName(nextScreenString);
                                                           Constructor nextScreenConstructor = nextScreenClass.getConstructor(PuzzleCollectionGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
                                                           Screen nextScreen = (Screen) nextScreenConstructor.newInstance(game, unlockedGame.name(), GameParams.Categories.easy.name(), 1, true, false);
                                                           game.setScreen(nextScreen);
                                                       } catch (ClassNotFoundException e1) {
                                                           e1.printStackTrace();
                                                       } catch (NoSuchMethodException e1) {
                                                           e1.printStackTrace();
                                                       } catch (InstantiationException e1) {
                                                           e1.printStackTrace();
                                                       } catch (IllegalAccessException e1) {
                                                           e1.printStackTrace();
                                                       } catch (InvocationTargetException e1) {
                                                           e1.printStackTrace();
                                                       }
                                                   }
                                               }
                            , GameParams.bg_colors_map.get(unlockedGame).getTopColor()
                            , GameParams.bg_colors_map.get(unlockedGame).getBottomColor()
                        );
                    }
                });
            }

            @Override
            public void cancelButtonPressed() {
                game.actionManager.hideWindow(gameUnlockedPopup, 4, 0.5f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
            }
        });
		
        // valueOf throws if gameType is not the name of a Games constant, and bg_colors_map must
        // have an entry for it.
        bgColorTop = new Color(GameParams.bg_colors_map.get(GameParams.Games.valueOf(gameType)).getTopColor());
        bgColorBottom = new Color(GameParams.bg_colors_map.get(GameParams.Games.valueOf(gameType)).getBottomColor());

        hintsNotAllowedPopup = new HintsNotAllowedPopup(game.assetManager.guiSkin, popupStyle, game.textManager, game.backButtonClickListener, new HintsNotAllowedPopup.HintsNotAllowedPopupListener() {
            @Override
            public void backButtonPressed() {
                game.actionManager.hideWindow(hintsNotAllowedPopup, 4, 0, null);
            }
        });

        // Plays the completion sound, then schedules the popup. Only after the popup's show action
        // completes does it refresh mission progress, start the looping exp sound (if exp was
        // gained and back was not pressed) and begin the exp animation with init.
        showLevelCompleteRunnable = new Runnable() {
            @Override
            public void run() {
                game.soundManager.playSound(game.assetManager.levelCompleteSound);
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        game.actionManager.showWindow(levelCompletePopup, 0, new ActionManager.ActionListener() {
                            @Override
                            public void actionComplete() {
                                // hasToUpdateMission is written on levelComplete's background
                                // thread before this runnable is posted, so its value is set by
                                // the time this runs.
                                if(hasToUpdateMission) {
                                    updateMissionProgress();
                                    game.missionManager.validateNewMission();
                                }
                                if(expGained > 0 && !cancelPlayExpBarSound) {
                                    game.soundManager.playSound(game.assetManager.experienceBarSound, true);
                                }
                                levelCompletePopup.init(expGained);
                            }
                        });
                    }
                }, level_complete_popup_delay);
            }
        };

        // Continue looks for every active game whose level requirement equals the new player level
        // and starts loading its assets. If several match, each starts loading but unlockedGame
        // keeps the last one. When none match, the flow returns to the level-complete popup.
        levelUpPopup = new LevelUpPopup(game.assetManager.guiSkin, popupStyle, game.textManager, game.buttonClickListener, new LevelUpPopup.LevelUpPopupListener() {
            @Override
            public void continueButtonPressed() {
                unlockedGame = null;
                for(GameParams.Games gameName : GameParams.active_games) {
                    if(GameParams.games_level_requirement_map.get(gameName) != null && GameParams.games_level_requirement_map.get(gameName) == game.saveDataManager.playerLevel ) {
                        unlockedGame = gameName;
                        game.assetManager.loadGameAssets(unlockedGame);
                        // render polls the asset manager while this flag is set, and calls
                        // finishLoadingGameAssets once progress reaches 1.
                        loadingUnlockedGameAssets = true;
                    }
                }

                if(unlockedGame == null) {
                    game.actionManager.hideWindow(levelUpPopup, 4, 0.5f, Interpolation.swingIn);
                    game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
                }
                else {
                    gameUnlockedPopup.init(game.textManager.getText("gameunlockedpopup.message", game.textManager.getText("game." + unlockedGame.name())));
                    game.actionManager.hideWindow(levelUpPopup, 0, 0.5f, Interpolation.swingIn);
                    game.actionManager.showWindow(gameUnlockedPopup, 1, 0.5f, Interpolation.swingIn, new ActionManager.ActionListener() {
                        @Override
                        public void actionComplete() {
                            game.soundManager.playSound(game.assetManager.gameUnlockedSound);
                        }
                    });
                }

            }
        });

        // The popup is built with the current mission at construction time. Next mission opens the
        // missions overview after the hide animation.
        missionCompletePopup = new MissionCompletePopup(game.assetManager.guiSkin, popupStyle, game.textManager, game.missionManager.getCurrMission(), game.buttonClickListener, new MissionCompletePopup.MissionCompletePopupListener() {
            @Override
            public void nextMissionButtonPressed() {
                game.actionManager.hideWindow(missionCompletePopup, 1, 0.5f, Interpolation.swingIn, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        missionsPopup.init(game.missionManager.getMissionData(), game.missionManager.getCurrMission());
                        game.actionManager.showWindow(missionsPopup, 1, 1, null);
                    }
                });
            }
        });

        missionUnlockedPopup = new MissionUnlockedPopup(game.assetManager.guiSkin, popupStyle, game.textManager, game.buttonClickListener, game.backButtonClickListener, new MissionUnlockedPopup.MissionUnlockedPopupListener() {
            @Override
            public void okButtonPressed() {
                game.actionManager.hideWindow(missionUnlockedPopup, 1, 0.5f, Interpolation.swingIn, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        missionsPopup.init(game.missionManager.getMissionData(), game.missionManager.getCurrMission());
                        game.actionManager.showWindow(missionsPopup, 1, 1, null);
                    }
                });
            }

            @Override
            public void cancelButtonPressed() {
                game.actionManager.hideWindow(missionUnlockedPopup, 1, 0.5f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
            }
        });

        // Closing the missions overview hides the mission section of the level-complete popup
        // before showing it again.
        missionsPopup = new MissionsPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener, game.bannerHeight, new MissionsPopup.MissionsPopupListener() {
            @Override
            public void closeButtonPressed() {
                levelCompletePopup.setMissionVisible(false);
                game.actionManager.hideWindow(missionsPopup, 0, 0.5f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
            }

            @Override
            public void startMissionPressed() {
                game.actionManager.hideWindow(missionsPopup, 1, 0.5f, Interpolation.swingIn, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        goToNextMission();
                    }
                });
            }
        });

        menuTable = new Table();
        menuTable.setBackground(game.assetManager.guiSkin.getDrawable("menu_bg"));

        // A Table takes its default padding from its background drawable, so setting the bottom
        // height to zero removes the bottom padding under the last button.
        menuTable.getBackground().setBottomHeight(0);
        menuTable.setColor(GameParams.hud_colors_map.get(gameType).hud_bg_color);

        // The style names have the game type appended, so the skin must define home, info, back,
        // welcome-offer and sale button styles for every game type.
        ImageButton3d homeButton = new ImageButton3d(game.assetManager.guiSkin, "button_home_" + gameType);
        homeButton.setSize(100, 102);
        homeButton.getImageCell().size(64.5f, 61.5f);
        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                fadeOutToAnotherScreen(
                    new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(new TitleScreen(game));
                        }
                    },
                    GameParams.levelselect_bg,
                    GameParams.levelselect_bg
                );
            }
        });
        homeButton.addListener(game.buttonClickListener);

        ImageButton3d infoButton = new ImageButton3d(game.assetManager.guiSkin, "button_info_" + gameType);
        infoButton.setSize(100, 102);
        infoButton.getImageCell().size(75, 75);
        infoButton.addListener(game.buttonClickListener);
        infoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.actionManager.showWindow(tutorialPopup, 3);
            }
        });

        ImageButton3d backButton = new ImageButton3d(game.assetManager.guiSkin, "button_back_" + gameType);
        backButton.setSize(100, 102);
        backButton.getImageCell().size(75, 79);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                fadeOutToAnotherScreen(
                    new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(new LevelSelectScreen(game, GameParams.Games.valueOf(gameType), category, false));
                        }
                    },
                    GameParams.levelselect_bg,
                    GameParams.levelselect_bg
                );

            }
        });
        backButton.addListener(game.buttonClickListener);

        // Three buttons stacked with 10 padding each. pack sets the table to its preferred size,
        // which showMenu and hideMenu use as the slide distance.
        menuTable.add(homeButton).size(homeButton.getWidth(), homeButton.getHeight()).pad(10);
        menuTable.row();
        menuTable.add(infoButton).size(infoButton.getWidth(), infoButton.getHeight()).pad(10);
        menuTable.row();
        menuTable.add(backButton).size(backButton.getWidth(), backButton.getHeight()).pad(10);
        menuTable.pack();

        // The resting position is 12 above the hud's origin. showMenu moves the menu down by its
        // own height from there.
        menuTable.setPosition(hud.getX() + 12, hud.getY() + 12);

        // Set before the hooks run, so setGameLogic or buildStage can turn hints off.
        allowedHints = true;
        genericActor = new Actor() {};
        game.hudStage.addActor(genericActor);

        // Both hooks are called from this constructor. Java runs a subclass's field initialisers
        // only after the superclass constructor returns, so the overrides see those fields still
        // unset.
        setGameLogic();
        buildStage();

        Label.LabelStyle happyHourSmallLabelStyle = new Label.LabelStyle();
        happyHourSmallLabelStyle.font = game.assetManager.smallFont;
        // The badge labels take their colour from titleLabel, which buildStage must have assigned
        // by this point.
        happyHourSmallLabelStyle.fontColor = titleLabel.getStyle().fontColor;

        Label.LabelStyle happyHourMediumLabelStyle = new Label.LabelStyle();
        happyHourMediumLabelStyle.font = game.assetManager.mediumFont;
        happyHourMediumLabelStyle.fontColor = titleLabel.getStyle().fontColor;

        //welcome discount setup
        welcomeDiscountTable = new Table();
        ImageButton3d welcomeDiscountButton = new ImageButton3d(game.assetManager.guiSkin, "button_welcome_offer_" + gameType);
        welcomeDiscountButton.setSize(75, 75);
        welcomeDiscountTable.add(welcomeDiscountButton).size(welcomeDiscountButton.getWidth(), welcomeDiscountButton.getHeight());

        // The label width is fixed from the preferred width of this first text. Later countdown
        // strings keep that width and are centred in it.
        welcomeDiscountTimeLabel = new Label(game.timeHelper.getTimeDurationAsString(3601000L), happyHourSmallLabelStyle);
        welcomeDiscountTimeLabel.setWidth(welcomeDiscountTimeLabel.getPrefWidth());
        welcomeDiscountTimeLabel.setAlignment(Align.center);
        Label welcomeDiscountLabel = new Label(game.textManager.getText("welcomediscountlabel.text"), happyHourMediumLabelStyle);
        Table welcomeDiscountRightTable = new Table();
        welcomeDiscountRightTable.add(welcomeDiscountLabel);
        welcomeDiscountRightTable.row();
        welcomeDiscountRightTable.add(welcomeDiscountTimeLabel);
        welcomeDiscountRightTable.setSize(welcomeDiscountRightTable.getPrefWidth(), welcomeDiscountRightTable.getPrefHeight());
        welcomeDiscountTable.add(welcomeDiscountRightTable).size(welcomeDiscountRightTable.getWidth(), welcomeDiscountRightTable.getHeight()).padLeft(20);
        // A Group only applies scale when transform is on, so without this the 0.75 scale would
        // not affect drawing.
        welcomeDiscountTable.setTransform(true);
        welcomeDiscountTable.setScale(0.75f);

        welcomeDiscountButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_purchase), game.textManager.getText(TrackerManager.event_show_welcome_discount), "", 0L);
                // The badge click reopens the popup with the time still left, not the full hour.
                welcomeDiscountPopup.init(welcomeDiscountProduct.price);
                welcomeDiscountPopup.setTime(welcomeOfferTimer);
                game.actionManager.showWindow(welcomeDiscountPopup, 3, 0, null, new ActionManager.ActionListener() {
                    @Override
                    public void actionComplete() {
                        game.soundManager.playSound(game.assetManager.specialSaleSound);
                    }
                });
            }
        });
        welcomeDiscountButton.addListener(game.buttonClickListener);

        welcomeDiscountTable.setSize(welcomeDiscountTable.getPrefWidth(), welcomeDiscountTable.getPrefHeight());

        //sale setup
        happyHourTable = new Table();

        ImageButton3d happyHourButton = new ImageButton3d(game.assetManager.guiSkin, "button_sale_" + gameType);
        happyHourButton.setSize(75, 75);
        happyHourTable.add(happyHourButton).size(happyHourButton.getWidth(), happyHourButton.getHeight());

        happyHourTimeLabel = new Label(game.timeHelper.getTimeDurationAsString(3601000L), happyHourSmallLabelStyle);
        happyHourTimeLabel.setWidth(happyHourTimeLabel.getPrefWidth());
        happyHourTimeLabel.setAlignment(Align.center);
        Label happyHourLabel = new Label(game.textManager.getText("happyhourlabel.text"), happyHourMediumLabelStyle);
        Table happyHourRightTable = new Table();
        happyHourRightTable.add(happyHourLabel);
        happyHourRightTable.row();
        happyHourRightTable.add(happyHourTimeLabel);
        happyHourRightTable.setSize(happyHourRightTable.getPrefWidth(), happyHourRightTable.getPrefHeight());
        happyHourTable.add(happyHourRightTable).size(happyHourRightTable.getWidth(), happyHourRightTable.getHeight()).padLeft(20);
        happyHourTable.setTransform(true);
        happyHourTable.setScale(0.75f);

        happyHourButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                happyHourPurchaseHintsPopup.init(game.saveDataManager.getIAPData(), game.saveDataManager.getAvailableHints(), game.happyHourManager.getHappyHourCounter());
                game.actionManager.showWindow(happyHourPurchaseHintsPopup, 1, 1, null);
            }
        });
        happyHourButton.addListener(game.buttonClickListener);

        happyHourTable.setSize(happyHourTable.getPrefWidth(), happyHourTable.getPrefHeight());

        //activate happy hour if it was created
        if(game.happyHourManager.isWelcomeDiscountActive()) {
            welcomeOfferTimer = game.happyHourManager.getWelcomeDiscountCounter();
            // The countdown passes the remaining milliseconds plus one second. For example, 59.4 s
            // left gives 59400 + 1000 = 60400 ms to the formatter.
            welcomeDiscountTimeLabel.setText(game.timeHelper.getTimeDurationAsString((long) (welcomeOfferTimer * 1000) + 1000));
            welcomeDiscountTable.setPosition(hudWidth - welcomeDiscountTable.getWidth() * welcomeDiscountTable.getScaleX() - 20, hudHeight - 90 - 75 - welcomeDiscountTable.getHeight() * welcomeDiscountTable.getScaleY());
            game.hudStage.addActor(welcomeDiscountTable);
            welcomeDiscountActive = true;
        }
        if(game.happyHourManager.isHappyHourActive()) {
            happyHourTimer = game.happyHourManager.getHappyHourCounter();
            happyHourTimeLabel.setText(game.timeHelper.getTimeDurationAsString((long) (happyHourTimer * 1000) + 1000));
            happyHourTable.setPosition(hudWidth - happyHourTable.getWidth() * happyHourTable.getScaleX() - 20, hudHeight - 90 - 75 - happyHourTable.getHeight() * happyHourTable.getScaleY());
            game.hudStage.addActor(happyHourTable);
            happyHourActive = true;
            // When both offers are active, the sale badge moves to the left of the welcome badge,
            // using its unscaled width plus a 20 gap.
            if(game.happyHourManager.isWelcomeDiscountActive()) {
                happyHourTable.setPosition(welcomeDiscountTable.getX() - happyHourTable.getWidth() - 20, hudHeight - 90 - 75 - happyHourTable.getHeight() * happyHourTable.getScaleY());
            }
        }

        maximizeLevelCompleteButton = new Button(game.assetManager.guiSkin, "button_level_complete_maximize");
        maximizeLevelCompleteButton.setSize(150, 150);
        maximizeLevelCompleteButton.addListener(game.buttonClickListener);
        maximizeLevelCompleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                maximizeLevelCompleteWindow();
            }
        });

        // The title sits directly under the hud, 35 tall.
        titleLabel.setHeight(35);
        titleLabel.setY(hud.getY() - titleLabel.getHeight());

        // Sums every objective, each capped at its target, for the overall percentage, and takes
        // the matching objective's own count for the bar. For example, objectives at 3/5 and 7/5
        // count as 3 + 5 = 8 of 10.
        float totalLevels = 0;
        float completedLevels = 0;
        float missionCompletedLevels = 0;
        float missionTotalLevels = 0;
        boolean belongsToMission = false;
        MissionGO missionData = game.missionManager.getMissionData();
        if(missionData != null && game.missionManager.isMissionActive()) {
            for(MissionLevelObjectiveGO objective : missionData.getLevelObjectives()) {
                int objectiveCompletedLevels = objective.getCompletedLevels();
                int objectiveLevelsToComplete = objective.getLevelsToComplete();
                if(objectiveCompletedLevels > objectiveLevelsToComplete) {
                    objectiveCompletedLevels = objectiveLevelsToComplete;
                }
                missionCompletedLevels += objectiveCompletedLevels;
                missionTotalLevels += objectiveLevelsToComplete;

                if(objective.getCategory().name().equals(category) && objective.getGameType().name().equals(gameType)) {
                    totalLevels = objective.getLevelsToComplete();
                    completedLevels = objective.getCompletedLevels();
                    if(completedLevels > totalLevels) {
                        completedLevels = totalLevels;
                    }
                    belongsToMission = true;
                }
            }
        }



        // The bar is built only when the current game and category match an objective of the
        // active mission.
        if(belongsToMission) {
            HudColors hudColors = GameParams.hud_colors_map.get(gameType);

            ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
            progressBarStyle.knobBefore = game.assetManager.guiSkin.newDrawable(game.assetManager.guiSkin.getDrawable("progressbar"), hudColors.hud_btn_color_2);
            progressBarStyle.knobAfter = game.assetManager.guiSkin.newDrawable(game.assetManager.guiSkin.getDrawable("progressbar"), hudColors.hud_btn_color_1);

            float percentComplete = completedLevels / totalLevels;

            // A 0 to 1 range with 0.001 steps. Later setValue calls animate linearly over one
            // second.
            missionProgressBar = new ProgressBar(0, 1, 0.001f, false, progressBarStyle);
            missionProgressBar.setValue(percentComplete);
            missionProgressBar.setSize(270, 35);
            missionProgressBar.setVisualInterpolation(Interpolation.linear);
            missionProgressBar.setAnimateDuration(1);
            // Centred horizontally and placed directly under the hud.
            missionProgressBar.setPosition(hudWidth * 0.5f - missionProgressBar.getWidth() * 0.5f, hud.getY() - missionProgressBar.getHeight());
            game.hudStage.addActor(missionProgressBar);

            String progressBarText = game.textManager.getText("missionprogressbar.text", game.textManager.getText("game." + gameType), (int) completedLevels + "/" + (int) totalLevels);
            // Once the objective is finished, the fraction text is replaced by the localised
            // "complete" text.
            if(completedLevels == totalLevels)
                progressBarText = game.textManager.getText("missionprogressbar.text", game.textManager.getText("game." + gameType), game.textManager.getText("missionprogressbar.complete"));

            Label missionProgressLabel = new Label(progressBarText, game.assetManager.guiSkin, "label_mission_progress_bar");
            missionProgressLabel.setBounds(missionProgressBar.getX(), missionProgressBar.getY(), missionProgressBar.getWidth(), missionProgressBar.getHeight());
            missionProgressLabel.setAlignment(Align.center);
            missionProgressLabel.setColor(GameParams.mission_progress_bar_font_colors.get(gameType));

            missionProgressTable = new Table();
            missionProgressTable.add(missionProgressLabel).size(missionProgressLabel.getWidth(), missionProgressLabel.getHeight());
            missionProgressTable.setBounds(missionProgressLabel.getX(), missionProgressLabel.getY(), missionProgressLabel.getWidth(), missionProgressLabel.getHeight());

            game.hudStage.addActor(missionProgressTable);

            // The int cast drops the fraction. 8 of 10 gives 80, and 2 of 3 gives 66.
            int percent = (int) ((missionCompletedLevels / missionTotalLevels) * 100);

            String percentString = game.textManager.getText("missionprogressbar.percentcomplete", game.missionManager.getCurrMission(), percent);
            missionPercentLabel = new Label(percentString, game.assetManager.guiSkin, "label_mission_progress_bar");
            missionPercentLabel.setColor(titleLabel.getStyle().fontColor);
            missionPercentLabel.setSize(270, 25);
            missionPercentLabel.setAlignment(Align.center);
            missionPercentLabel.setPosition(hudWidth * 0.5f - missionPercentLabel.getWidth() * 0.5f, missionProgressLabel.getY() - missionPercentLabel.getHeight());
            game.hudStage.addActor(missionPercentLabel);

            // Puts the hud above the mission widgets added just before it, so they are drawn
            // behind it.
            hud.setZIndex(missionPercentLabel.getZIndex() + 1);

            //shrink the label if it does not fit in the bar
            if(missionProgressLabel.getPrefWidth() > missionProgressTable.getWidth() * 0.9f) {
                missionProgressTable.setTransform(true);
                missionProgressTable.setOrigin(missionProgressTable.getWidth()*0.5f,missionProgressTable.getHeight()*0.5f);
                // Scales the text to fit 90% of the table. With a table 270 wide, the limit is
                // 243, so a label whose preferred width is 300 is scaled by 0.81 around the
                // centre.
                missionProgressTable.setScale(missionProgressTable.getWidth() * 0.9f / missionProgressLabel.getPrefWidth());
            }
        }

        if(isComeFromAnotherScreen) {
            // Widgets only slide down from above the screen when the previous screen was a
            // different one.
            fadeInFromAnotherScreen();
        }
        else {
            fadeInFromSameScreen();
        }
    }
	
	/**
	 * Subclass hook, run from the constructor after setGameLogic. It must assign titleLabel.
	 */
	protected void buildStage() {}
	
	protected void setGameLogic() {}
	
	/**
	 * Opens exactly one popup: not allowed when hints are off or the menu is open, no more hints
	 * when the count is zero or less, and the use-hint popup with the current count otherwise.
	 */
	private void hintButtonAction() {
        if(allowedHints && !menuVisible) {
            int hints = game.saveDataManager.getAvailableHints();
            if(hints <= 0) {
                game.actionManager.showWindow(noMoreHintsPopup, 3, 0, null);
            }
            else {
                useHintPopup.init(hints);
                game.actionManager.showWindow(useHintPopup, 3, 0, null);
            }
        }
        else {
            game.actionManager.showWindow(hintsNotAllowedPopup, 3, 0, null);
        }
	}
	
	/**
	 * Subclass hooks called after a hint is spent, on repeat and on undo. They are empty here.
	 */
	public void useClue() {}
	public void reset() {}
	
	public void undoLastMove() {}
	
	/**
	 * The flag and the disabled hud and menu are set right away on the caller's thread. The save,
	 * mission and tracker work runs on a new thread, and the popup is posted back to the render
	 * thread at the end.
	 */
	public void levelComplete() {
		levelComplete = true;
		hud.disableButtonsComplete();
		menuTable.setTouchable(Touchable.disabled);
		new Thread(new Runnable() {
			@Override
			public void run() {
                // Comparing levels before and after saving detects a level up. Only reaching level
                // 5 unlocks missions.
                int prevLevel = game.saveDataManager.playerLevel;
                expGained = game.saveDataManager.levelComplete(gameType, category, level, gameTime);
                int currLevel = game.saveDataManager.playerLevel;

                if(currLevel > prevLevel && currLevel == 5) {
                    showMissionUnlocked = true;
                    missionUnlockedShowed = false;
                    game.missionManager.validateNewMission();
                }

                if(game.missionManager.isMissionActive()) {
                    MissionGO currMission = game.missionManager.getMissionData();
                    for(MissionLevelObjectiveGO objective : currMission.getLevelObjectives()) {
                        // Checked before missionManager.levelComplete records this level, so it
                        // reflects whether the objective was still open before this win.
                        if(objective.getGameType().name().equals(gameType) && objective.getCategory().name().equals(category) && !objective.isObjectiveComplete()) {
                            hasToUpdateMission = true;
                        }
                    }

                    game.missionManager.levelComplete(gameType, category, level);
                    if(game.missionManager.isMissionAccomplished()) {
                        // Clearing isMission means the next button stops sending the player to
                        // another mission level once the mission is done.
                        isMission = false;
                        missionAccomplished = true;
                    }
                }

                game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_level), game.textManager.getText(TrackerManager.event_level_complete, game.textManager.getText("tracker.game." + gameType), mode, game.textManager.getText("tracker.difficulty." + GenericGameScreen.this.category), GenericGameScreen.this.level), TrackerManager.label_null, TrackerManager.value_null);
				if(expGained > 0) {
					game.gameServicesManager.levelComplete(GameParams.Games.valueOf(gameType), GameParams.Categories.valueOf(category));
					game.gameServicesManager.updateLeaderboardScore(game.saveDataManager.playerLevel);
				}

                // postRunnable moves the popup work onto the render thread, where stage and sound
                // calls are made.
                Gdx.app.postRunnable(showLevelCompleteRunnable);
			}
		}).start();
	}

    /**
     * Does nothing when there is no mission data or no bar. The bar is set to the matching
     * objective's fraction and the percent label to the overall capped total.
     */
    private void updateMissionProgress() {
        MissionGO currMission = game.missionManager.getMissionData();
        if(currMission != null && missionProgressBar != null) {
            float completedLevels = 0;
            float totalLevels = 0;
            float sumCompletedLevels = 0;
            float sumTotalLevels = 0;

            for(MissionLevelObjectiveGO objective : currMission.getLevelObjectives()) {
                sumCompletedLevels += Math.min(objective.getCompletedLevels(), objective.getLevelsToComplete());
                sumTotalLevels += objective.getLevelsToComplete();

                if(objective.getGameType().name().equals(gameType) && objective.getCategory().name().equals(category)) {
                    completedLevels = objective.getCompletedLevels();
                    totalLevels = objective.getLevelsToComplete();
                    if(completedLevels > totalLevels) {
                        completedLevels = totalLevels;
                    }
                }
            }

            // The overall sum is also capped at the total, so the percent cannot go above
            // 100.
            if(sumCompletedLevels > sumTotalLevels)
                sumCompletedLevels = sumTotalLevels;

            float percentComplete = completedLevels / totalLevels;
            missionProgressBar.setValue(percentComplete);

            int percentInt = (int) (sumCompletedLevels / sumTotalLevels * 100);

            String progressBarText = game.textManager.getText("missionprogressbar.text", game.textManager.getText("game." + gameType), (int) completedLevels + "/" + (int) totalLevels);
            if(completedLevels == totalLevels)
                progressBarText = game.textManager.getText("missionprogressbar.text", game.textManager.getText("game." + gameType), game.textManager.getText("missionprogressbar.complete"));

            String percentString = game.textManager.getText("missionprogressbar.percentcomplete", game.missionManager.getCurrMission(), percentInt);
            missionPercentLabel.setText(percentString);

            // The progress label is not kept in a field, so it is read back from the first cell of
            // its table.
            Label missionProgressLabel = (Label) missionProgressTable.getCells().get(0).getActor();
            missionProgressLabel.setText(progressBarText);
        }
    }

    @Override
    public void backButtonPressed() {
        if(game.hudStage.getActors().contains(rateUsPopup, true)) {
            if(rateUsPopup.getActions().size == 0) {
                game.actionManager.hideWindow(rateUsPopup, 4, 0.5f, Interpolation.swingOut);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
            }
        }
        else if(game.hudStage.getActors().contains(vipPopup, true)) {
            if(vipPopup.getActions().size == 0) {
                game.actionManager.hideWindow(vipPopup, 4, 0.5f, Interpolation.swingOut);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingOut);
            }
        }
        else if(game.hudStage.getActors().contains(levelUpPopup, true)) {
            if(levelUpPopup.getActions().size == 0) {
                game.actionManager.hideWindow(levelUpPopup, 4, 0.5f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
            }
        }
        else if(game.hudStage.getActors().contains(tutorialPopup, true)) {
            if(tutorialPopup.getActions().size == 0) {
                game.actionManager.hideWindow(tutorialPopup, 4);
            }
        }
        else if(game.hudStage.getActors().contains(purchaseHintsPopup, true)) {
            if(purchaseHintsPopup.getActions().size == 0) {
                game.trackerManager.enterGameScreen(GameParams.Games.valueOf(gameType), mode, GameParams.Categories.valueOf(category), level);
                game.actionManager.hideWindow(purchaseHintsPopup, 1, 1, Interpolation.exp10Out);
            }
        }
        else if(game.hudStage.getActors().contains(happyHourPurchaseHintsPopup, true)) {
            if(happyHourPurchaseHintsPopup.getActions().size == 0) {
                if(levelComplete) {
                    game.actionManager.hideWindow(happyHourPurchaseHintsPopup, 0, 0.5f, Interpolation.swingIn);
                    game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
                }
                else {
                    game.actionManager.hideWindow(happyHourPurchaseHintsPopup, 1, 1, Interpolation.exp10Out);
                }
            }
        }
        else if(game.hudStage.getActors().contains(missionCompletePopup, true)) {
            if(missionCompletePopup.getActions().size == 0) {
                game.actionManager.hideWindow(missionCompletePopup, 0, 1/2f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 0, 0.5f, Interpolation.swingIn);
            }
        }
        else if(game.hudStage.getActors().contains(missionUnlockedPopup, true)) {
            if(missionUnlockedPopup.getActions().size == 0) {
                game.actionManager.hideWindow(missionUnlockedPopup, 1, 0.5f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
            }
        }
        else if(game.hudStage.getActors().contains(missionsPopup, true)) {
            if(missionsPopup.getActions().size == 0) {
                game.actionManager.hideWindow(missionsPopup, 0, 0.5f, Interpolation.swingIn);
                game.actionManager.showWindow(levelCompletePopup, 0, 0.5f, Interpolation.swingIn);
            }
        }
        else if(game.hudStage.getActors().contains(useHintPopup, true)) {
            if(useHintPopup.getActions().size == 0) {
                game.actionManager.hideWindow(useHintPopup, 4, 0, null);
            }
        }
        else if(game.hudStage.getActors().contains(welcomeDiscountPopup, true)) {
            if(welcomeDiscountPopup.getActions().size == 0) {
                if(levelComplete) {
                    game.actionManager.hideWindow(welcomeDiscountPopup, 0, 0.5f, Interpolation.swingIn);
                    game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
                }
                else {
                    game.actionManager.hideWindow(welcomeDiscountPopup, 4, 0, null);
                }
            }
        }
        else if(game.hudStage.getActors().contains(happyHourPopup, true)) {
            if(happyHourPopup.getActions().size == 0) {
                if(levelComplete) {
                    game.actionManager.hideWindow(happyHourPopup, 0, 0.5f, Interpolation.swingIn);
                    game.actionManager.showWindow(levelCompletePopup, 1, 0.5f, Interpolation.swingIn);
                }
                else { game.actionManager.hideWindow(happyHourPopup, 4, 0, null); }
            }
        }
        else if(game.hudStage.getActors().contains(noMoreHintsPopup, true)) {
            if(noMoreHintsPopup.getActions().size == 0) {
                game.actionManager.hideWindow(noMoreHintsPopup, 4, 0, null);
            }
        }
        else if(game.hudStage.getActors().contains(hintsNotAllowedPopup, true)) {
            if(hintsNotAllowedPopup.getActions().size == 0) {
                game.actionManager.hideWindow(hintsNotAllowedPopup, 4, 0, null);
            }
        }
        else if(game.hudStage.getActors().contains(maximizeLevelCompleteButton, true) && maximizeLevelCompleteButton.isVisible()) {
            // Restores the popup only while the maximise button is visible and no slide is
            // running.
            if (maximizeLevelCompleteButton.getActions().size == 0) {
                game.soundManager.playSound(game.assetManager.buttonSound);
                maximizeLevelCompleteWindow();
            }
        }
        else {
			// Stops the exp sound and sets the cancel flag, so a popup shown later does not start
			// the sound again.
			game.soundManager.playSound(game.assetManager.backButtonSound);
			game.soundManager.stopSound(game.assetManager.experienceBarSound);
			cancelPlayExpBarSound = true;
			
			// With the level-complete popup present, back leaves to level select. During play it
			// toggles the menu.
			if(game.hudStage.getActors().contains(levelCompletePopup, true)) {
                fadeOutToAnotherScreen(
                    new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(new com.symenia.games.puzzlecollection.screen.LevelSelectScreen(game, GameParams.Games.valueOf(gameType), category, false));
                        }
                    },
                    GameParams.levelselect_bg,
                    GameParams.levelselect_bg
                );
			}
			else {
				if(menuVisible) {
					hideMenu();
				}
				else {
                    showMenu();
				}
			}
		}
    }
	
	@Override
	public void render(float delta) {
        if(loadingUnlockedGameAssets) {
            game.assetManager.updateProgress();
            // The unlocked game finishes only when progress is exactly 1. The mission loader below
            // accepts any value of 1 or more.
            if(game.assetManager.getLoadProgress() == 1f) {
                loadingUnlockedGameAssets = false;
                game.assetManager.finishLoadingGameAssets(unlockedGame);
            }
        }

        if(updateAssets) {
            game.assetManager.updateProgress();
            if(game.assetManager.getLoadProgress() >= 1f) {
                updateAssets = false;
                nextMissionLoadedAssets = true;
                // If the fade-out has already finished, switch now; otherwise the fade's runnable
                // makes the switch.
                if(nextMissionScreenReady)
                    nextMissionChangeScreen();
            }
        }

        //frames longer than a second are not counted as game time
		if (delta < 1f) gameTime += delta;

        if(welcomeDiscountActive) {
            // Clamping to zero lets the exact comparison below end the countdown in the frame
            // where it runs out.
            welcomeOfferTimer -= delta;
            if (welcomeOfferTimer <= 0) {
                welcomeOfferTimer = 0;
            }
            welcomeDiscountTimeLabel.setText(game.timeHelper.getTimeDurationAsString((long) (welcomeOfferTimer * 1000) + 1000));

            if(welcomeOfferTimer == 0) {
                welcomeDiscountActive = false;
                game.hudStage.getActors().removeValue(welcomeDiscountTable, true);
            }
        }

        if(happyHourActive) {
            happyHourTimer -= delta;
            if (happyHourTimer <= 0) {
                happyHourTimer = 0;
            }
            happyHourTimeLabel.setText(game.timeHelper.getTimeDurationAsString((long) (happyHourTimer * 1000) + 1000));

            if(happyHourTimer == 0) {
                happyHourActive = false;
                game.hudStage.getActors().removeValue(happyHourTable, true);
            }
        }
		
		// The clear colour is white, and a full-screen gradient is then drawn over it.
		Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		game.shapeRenderer.setProjectionMatrix(camera.combined);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(Color.WHITE);
        // The four colours go bottom-left, bottom-right, top-right and top-left, so the bottom
        // colour runs along the lower edge and the top colour along the upper edge. The rectangle
        // is centred on the camera.
        game.shapeRenderer.rect(camera.position.x - screenWidth*0.5f, camera.position.y - screenHeight*0.5f, screenWidth, screenHeight, bgColorBottom, bgColorBottom, bgColorTop, bgColorTop);
        game.shapeRenderer.end();
	}
	
	@Override
	public void hide() {
        if(undoLevelUpTask.isScheduled())
            undoLevelUpTask.cancel();

        game.tweenManager.resume();
        game.saveDataManager.addGameTime(gameType, gameTime);
	}

    @Override
    public void show() {
        super.show();

        game.trackerManager.enterGameScreen(GameParams.Games.valueOf(gameType), mode, GameParams.Categories.valueOf(category), level);
    }

    @Override
    public void resume() {
        super.resume();
        happyHourTimer = game.happyHourManager.getHappyHourCounter();
        welcomeOfferTimer = game.happyHourManager.getWelcomeDiscountCounter();
    }

    /**
     * After the popup has hidden, the maximise button starts a quarter of the hud height below the
     * screen and slides up to 10 above the banner.
     */
    private void minimizeLevelCompleteWindow() {
        game.actionManager.hideWindow(levelCompletePopup, 1, 0.25f, Interpolation.exp5In, new ActionManager.ActionListener() {
            @Override
            public void actionComplete() {
                maximizeLevelCompleteButton.clearActions();
                maximizeLevelCompleteButton.setPosition(hudWidth * 0.5f - maximizeLevelCompleteButton.getWidth() * 0.5f, -hudHeight * 0.25f);
                maximizeLevelCompleteButton.addAction(Actions.sequence(Actions.visible(true), Actions.moveTo(maximizeLevelCompleteButton.getX(), game.bannerHeight + 10, 0.25f, Interpolation.exp5Out)));
                game.hudStage.addActor(maximizeLevelCompleteButton);
            }
        });
    }

    /**
     * Slides the button back below the screen, hides it and then shows the popup. Clearing actions
     * first stops a slide that is still running.
     */
    private void maximizeLevelCompleteWindow() {
        maximizeLevelCompleteButton.clearActions();
        maximizeLevelCompleteButton.addAction(Actions.sequence(
                Actions.moveTo(maximizeLevelCompleteButton.getX(), -hudHeight * 0.25f, 0.25f, Interpolation.exp5In)
                , Actions.visible(false)
                , Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.actionManager.showWindow(levelCompletePopup, 1, 0.25f, Interpolation.exp5Out);
                    }
                })
        ));
    }
	
	// Other methods ------------------
	
	protected void fadeInFromAnotherScreen() {
		// The hud
        float endY = hud.getY();
        // Each widget starts hud height + 20 above its final y and slides down over 0.5 s. For
        // example, a hud at y 1000 and 200 tall starts at 1220 and ends at 1000.
        float startY = hud.getY() + hud.getHeight() + 20;
        hud.setY(startY);
        hud.clearActions();
        hud.addAction(Actions.moveTo(hud.getX(), endY, 0.5f, Interpolation.exp5Out));

        //Title label
        endY = titleLabel.getY();
        // The title, messages, menu and badges use the same offset, so they all arrive together
        // with the hud.
        startY = titleLabel.getY() + hud.getHeight() + 20;
        titleLabel.clearActions();
        titleLabel.setY(startY);
        titleLabel.addAction(Actions.moveTo(titleLabel.getX(), endY, 0.5f, Interpolation.exp5Out));

        //progress bar
        if(missionProgressBar != null) {
            // The mission widgets exist only when this level belongs to the mission, hence the
            // null check.
            endY = missionProgressBar.getY();
            startY = hud.getHeight() + endY + 20;
            missionProgressBar.clearActions();
            missionProgressBar.setY(startY);
            missionProgressBar.addAction(Actions.moveTo(missionProgressBar.getX(), endY, 0.5f, Interpolation.exp5Out));

            endY = missionProgressTable.getY();
            startY = hud.getHeight() + endY + 20;
            missionProgressTable.clearActions();
            missionProgressTable.setY(startY);
            missionProgressTable.addAction(Actions.moveTo(missionProgressTable.getX(), endY, 0.5f, Interpolation.exp5Out));

            endY = missionPercentLabel.getY();
            startY = hud.getHeight() + endY + 20;
            missionPercentLabel.clearActions();
            missionPercentLabel.setY(startY);
            missionPercentLabel.addAction(Actions.moveTo(missionPercentLabel.getX(), endY, 0.5f, Interpolation.exp5Out));
        }

		//message table
        endY = messageTable.getY();
        startY = messageTable.getY() + hud.getHeight() + 20;
        messageTable.clearActions();
        messageTable.setY(startY);
        messageTable.addAction(Actions.moveTo(messageTable.getX(), endY, 0.5f, Interpolation.exp5Out));
		
		//menu
        endY = menuTable.getY();
        startY = menuTable.getY() + hud.getHeight() + 20;
        menuTable.clearActions();
        menuTable.setY(startY);
        menuTable.addAction(Actions.moveTo(menuTable.getX(), endY, 0.5f, Interpolation.exp5Out));

        //happy hour table
        endY = welcomeDiscountTable.getY();
        startY = welcomeDiscountTable.getY() + hud.getHeight() + 20;
        welcomeDiscountTable.clearActions();
        welcomeDiscountTable.setY(startY);
        welcomeDiscountTable.addAction(Actions.moveTo(welcomeDiscountTable.getX(), endY, 0.5f, Interpolation.exp5Out));

        endY = happyHourTable.getY();
        startY = happyHourTable.getY() + hud.getHeight() + 20;
        happyHourTable.clearActions();
        happyHourTable.setY(startY);
        happyHourTable.addAction(Actions.moveTo(happyHourTable.getX(), endY, 0.5f, Interpolation.exp5Out));
	}

    /**
     * Subclass hook for entering from the same screen. It is empty here.
     */
    protected void fadeInFromSameScreen() {

    }

    /**
     * Resumes tweens in case the menu paused them, since the colour tweens need the tween manager
     * running. Every widget then slides up by hud height + 20, the background tweens to the target
     * colours and the popup drops by hudHeight. The runnable runs after 0.5 s, when all of these
     * finish.
     */
    protected void fadeOutToAnotherScreen(Runnable runnable, Color toColorTop, Color toColorBottom) {
        game.tweenManager.resume();
        // The hud

        float startY = hud.getY();
        float endY = hud.getY() + hud.getHeight() + 20;
        hud.setY(startY);
        hud.clearActions();
        hud.addAction(Actions.moveTo(hud.getX(), endY, 0.5f, Interpolation.exp5In));

        startY = titleLabel.getY();
        endY = titleLabel.getY() + hud.getHeight() + 20;
        titleLabel.clearActions();
        titleLabel.setY(startY);
        titleLabel.addAction(Actions.moveTo(titleLabel.getX(), endY, 0.5f, Interpolation.exp5In));

        //progress bar
        if(missionProgressBar != null) {
            startY = missionProgressBar.getY();
            endY = hud.getHeight() + startY + 20;
            missionProgressBar.clearActions();
            missionProgressBar.setY(startY);
            missionProgressBar.addAction(Actions.moveTo(missionProgressBar.getX(), endY, 0.5f, Interpolation.exp5In));

            startY = missionProgressTable.getY();
            endY = hud.getHeight() + startY + 20;
            missionProgressTable.clearActions();
            missionProgressTable.setY(startY);
            missionProgressTable.addAction(Actions.moveTo(missionProgressTable.getX(), endY, 0.5f, Interpolation.exp5In));

            startY = missionPercentLabel.getY();
            endY = hud.getHeight() + startY + 20;
            missionPercentLabel.clearActions();
            missionPercentLabel.setY(startY);
            missionPercentLabel.addAction(Actions.moveTo(missionPercentLabel.getX(), endY, 0.5f, Interpolation.exp5In));
        }

        // Message table
        startY = messageTable.getY();
        endY = messageTable.getY() + hud.getHeight() + 20;
        messageTable.clearActions();
        messageTable.setY(startY);
        messageTable.addAction(Actions.moveTo(messageTable.getX(), endY, 0.5f, Interpolation.exp5In));

        startY = menuTable.getY();
        endY = menuTable.getY() + hud.getHeight() + 20;
        menuTable.clearActions();
        menuTable.setY(startY);
        menuTable.addAction(Actions.moveTo(menuTable.getX(), endY, 0.5f, Interpolation.exp5In));

        //happy hour table
        startY = welcomeDiscountTable.getY();
        endY = welcomeDiscountTable.getY() + hud.getHeight() + 20;
        welcomeDiscountTable.clearActions();
        welcomeDiscountTable.setY(startY);
        welcomeDiscountTable.addAction(Actions.moveTo(welcomeDiscountTable.getX(), endY, 0.5f, Interpolation.exp5In));

        startY = happyHourTable.getY();
        endY = happyHourTable.getY() + hud.getHeight() + 20;
        happyHourTable.clearActions();
        happyHourTable.setY(startY);
        happyHourTable.addAction(Actions.moveTo(happyHourTable.getX(), endY, 0.5f, Interpolation.exp5In));

        // The delayed runnable is attached to the hud stage, so it runs as the stage acts, on the
        // render thread.
        game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(runnable)));

        Tween.to(bgColorTop, 0, FADE_TIME).target(toColorTop.r, toColorTop.g, toColorTop.b, toColorTop.a).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        Tween.to(bgColorBottom, 0, FADE_TIME).target(toColorBottom.r, toColorBottom.g, toColorBottom.b, toColorBottom.a).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        levelCompletePopup.addAction(Actions.moveBy(0, -hudHeight, 0.5f, Interpolation.exp5In));
	}

    /**
     * The hud stays in place; only the level-complete popup drops off screen before the runnable
     * builds the next level.
     */
    protected void fadeOutToSameScreen(Runnable runnable) {
        game.tweenManager.resume();
        game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(runnable)));
        levelCompletePopup.addAction(Actions.moveBy(0, -hudHeight, 0.5f));
    }

    /**
     * Projects a world point to screen pixels, unprojects it into hud coordinates, then flips y.
     * For example, with hudHeight 1280, an unprojected y of 300 becomes 980.
     */
    protected void gameToHudCoords(Vector3 vec3) {
        camera.project(vec3);
        hudCamera.unproject(vec3);
        vec3.y = hudHeight - vec3.y;
    }

    /**
     * Only starts a fade-in when no action is running and the label is fully transparent. The
     * lightbulb appears at once while the text fades in over 0.5 s.
     */
    public void showMessage(String message) {
        if(messageLabel.getActions().size == 0 && messageLabel.getColor().a == 0) {
            lightbulbImage.getColor().a = 1f;
            messageLabel.setText(message);
            messageLabel.addAction(Actions.alpha(1, 0.5f, Interpolation.linear));
        }
    }

    /**
     * The lightbulb vanishes at once, while the label fades out over half a second.
     */
    public void hideMessage() {
        if(messageLabel.getActions().size == 0 && messageLabel.getColor().a == 1) {
            lightbulbImage.getColor().a = 0f;
            messageLabel.addAction(Actions.alpha(0, 0.5f, Interpolation.linear));
        }
    }

    //menu
    private void showMenu() {
        // The flag is set before the slide starts, so input is blocked for the whole animation.
        menuVisible = true;

        menuTable.clearActions();
        menuTable.setY(hud.getY() + 12);
        // Starts from the resting spot 12 above the hud and slides down by the menu's own height.
        menuTable.addAction(Actions.moveBy(0, -menuTable.getHeight(), 0.5f, Interpolation.exp5Out));
        hud.disableButtons();
        // Pausing the tween manager freezes the game's tween animations while the menu is open.
        game.tweenManager.pause();
    }

    /**
     * The flag, the hud buttons and the tweens are only restored in the final step, after the menu
     * has slid back up.
     */
    private void hideMenu() {
        menuTable.clearActions();
        menuTable.setY(hud.getY() + 12 - menuTable.getHeight());
        menuTable.addAction(
            Actions.sequence(
                Actions.moveBy(0, menuTable.getHeight(), 0.5f, Interpolation.exp5Out),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        menuVisible = false;
                        hud.enableButtons();
                        game.tweenManager.resume();
                    }
                })
            )
        );
    }

    /**
     * Targets the first incomplete objective. The level is the first '0' in the saved completion
     * string, counted from 1. If every level is done, it is the lowest number missing from the
     * objective's completed numbers. The same game fades in place; another game loads its assets
     * while fading to the new colours.
     */
    private void goToNextMission() {
        GameParams.Games nextMissionGame = null;
        GameParams.Categories nextMissionCategory = null;
        final MissionGO mission = game.missionManager.getMissionData();
        for(MissionLevelObjectiveGO objective : mission.getLevelObjectives()) {
            if(!objective.isObjectiveComplete()) {
                nextMissionGame = objective.getGameType();
                nextMissionCategory = objective.getCategory();
                break;
            }
        }

        int nextMissionLevel = -1;
        assert nextMissionGame != null;
        // For example, the string "1101" gives level 3, the first position holding '0'.
        String completedLevels = game.saveDataManager.getCompletedLevels(nextMissionGame.name(), nextMissionCategory.name());
        char[] completedLevelsChar = completedLevels.toCharArray();
        for(int i = 0 ; i < completedLevelsChar.length ; i++) {
            if(completedLevelsChar[i] == '0') {
                nextMissionLevel = i+1;
                break;
            }
        }

        //all levels completed: take the first level not yet completed for the objective
        if(nextMissionLevel == -1) {
            for(MissionLevelObjectiveGO objective : mission.getLevelObjectives()) {
                if(objective.getGameType() == nextMissionGame && objective.getCategory() == nextMissionCategory) {
                    IntArray levels = objective.getCompletedLevelNumbers();
                    levels.sort();
                    // Counts up from 1 until a number is not in the list. With completed numbers
                    // {1, 2, 4}, this yields 3.
                    for(nextMissionLevel = 1 ; levels.contains(nextMissionLevel) ; nextMissionLevel++);
                    break;
                }
            }
        }

        final GameParams.Games nextMissionGameFinal = nextMissionGame;
        final GameParams.Categories nextMissionCategoryFinal = nextMissionCategory;
        final int nextMissionLevelFinal = nextMissionLevel;

        // In the same game, the next screen is built right after the fade, with
        // comesFromAnotherScreen false and isMission true.
        if(nextMissionGame == GameParams.Games.valueOf(gameType)) {
            //same game
            fadeOutToSameScreen(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    try {
                        String nextScreenString = "com.symenia.games.puzzlecollection." + nextMissionGameFinal.name() + ".screen.GameScreen";
                        Class nextScreenClass = Class.forName(nextScreenString);
                        Constructor nextScreenConstructor = nextScreenClass.getConstructor(PuzzleCollectionGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
                        Screen nextScreen = (Screen) nextScreenConstructor.newInstance(game, nextMissionGameFinal.name(), nextMissionCategoryFinal.name(), nextMissionLevelFinal, false, true);
                        game.setScreen(nextScreen);
                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    } catch (InstantiationException e1) {
                        e1.printStackTrace();
                    } catch (IllegalAccessException e1) {
                        e1.printStackTrace();
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
        else {
            // A missing or false entry in loadedAssetsMap means the game's assets are not ready. A
            // load is started only if one is not already running for that game.
            if(game.assetManager.loadedAssetsMap.get(nextMissionGame) == null || !game.assetManager.loadedAssetsMap.get(nextMissionGame)) {
                updateAssets = true;
                if(game.assetManager.loadingAssetsMap.get(nextMissionGame) == null || !game.assetManager.loadingAssetsMap.get(nextMissionGame)) {
                    GameParams.Games loadAssetsGame = nextMissionGame;
                    // Games listed in gameParentsMap load their parent's assets.
                    if(GameParams.gameParentsMap.containsKey(loadAssetsGame))
                        loadAssetsGame = GameParams.gameParentsMap.get(loadAssetsGame);
                    game.assetManager.loadGameAssets(loadAssetsGame);
                }
            }

            // Stored in fields because nextMissionChangeScreen may run later from render, after
            // this method has returned.
            this.nextMissionGame = nextMissionGame;
            this.nextMissionCategory = nextMissionCategory;
            this.nextMissionLevel = nextMissionLevel;

            final Color toColorTop = GameParams.bg_colors_map.get(nextMissionGame).getTopColor();
            final Color toColorBottom = GameParams.bg_colors_map.get(nextMissionGame).getBottomColor();

            //fadeOut goto another screen
            fadeOutToAnotherScreen(new Runnable() {
                @Override
                public void run() {
                    // If loading is still running, the flag hands the switch to render. Otherwise
                    // the screen changes now.
                    if (!nextMissionLoadedAssets && updateAssets)
                        nextMissionScreenReady = true;
                    else
                        nextMissionChangeScreen();
                }
            }, toColorTop, toColorBottom);
        }
    }

    @SuppressWarnings("unchecked")
    private void nextMissionChangeScreen() {
        try {
            GameParams.Games loadAssetsGame = nextMissionGame;
            if(GameParams.gameParentsMap.containsKey(loadAssetsGame))
                loadAssetsGame = GameParams.gameParentsMap.get(loadAssetsGame);
            game.assetManager.finishLoadingGameAssets(loadAssetsGame);
            String nextScreenString = "com.symenia.games.puzzlecollection." + nextMissionGame.name() + ".screen.GameScreen";
            Class nextScreenClass = Class.forName(nextScreenString);
            Constructor nextScreenConstructor = nextScreenClass.getConstructor(PuzzleCollectionGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
            Screen nextScreen = (Screen) nextScreenConstructor.newInstance(game, nextMissionGame.name(), nextMissionCategory.name(), nextMissionLevel, true, true);
            game.setScreen(nextScreen);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
