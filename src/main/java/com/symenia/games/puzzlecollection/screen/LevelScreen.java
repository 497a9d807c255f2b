/*
 * Runs the shared shell of one puzzle level: HUD, slide-down menu, hint and offer popups, mission
 * progress and the level-complete flow, while subclasses fill the empty hooks setGameLogic,
 * buildStage, undoLastMove, reset and useClue. The constructor creates each popup and wires its
 * listener to hide that popup and show another through game.inputHandler, usually returning to
 * levelCompletePopup. levelComplete records results on a worker thread, then
 * showLevelCompleteRunnable opens the level-complete popup, whose continue button walks a chain of
 * offers before advancing. render drives pending asset loads, counts down offer timers and paints
 * the gradient background; next screens are built by reflection from the puzzle type.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;
import com.symenia.iap.ProductGO;

import app.game.HueGame;
import app.hud.HudPanel;
import app.layout.LayoutHelper;
import app.popup.GameUnlockedPopup;
import app.popup.HappyHourPopup;
import app.popup.HintPurchasePanel;
import app.popup.HintsNotAllowedPopup;
import app.popup.LevelCompletePopup;
import app.popup.LevelUpPopup;
import app.popup.MissionCompletePopup;
import app.popup.MissionPopup;
import app.popup.MissionUnlockedPopup;
import app.popup.NoMoreHintsPopup;
import app.popup.PromoPanel;
import app.popup.PurchaseHintsPopup;
import app.popup.RateUsPopup;
import app.popup.TutorialPopup;
import app.popup.UseHintPopup;
import app.popup.VipPopup;
import app.popup.WelcomeDiscountPopup;
import app.ui3d.ImageButton3d;
import billing.PurchaseCallback;
import colors.ButtonSkin;
import colors.PuzzleRegistry;
import game.screens.GameAnalytics;
import d3.Interpolation;
import d3.Vector3;
import g2.Application;
import g2.Gdx;
import g3.Actor;
import g3.InputEvent;
import g3.Touchable;
import h3.Actions;
import i3.Button;
import i3.Cell;
import i3.Image;
import i3.Label;
import i3.ProgressBar;
import i3.Table;
import j3.ClickListener;
import j3.Drawable;
import b3.ShapeRenderer;
import theme.Theme;
import s1.Tween;
import s1.TweenEquations;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class LevelScreen extends BaseScreen {
	/**
	 * The default 0.20833333 is 150/720; the constructor replaces it with hud.y() divided by 720
	 * once the HUD exists.
	 */
	public float ribbonSizePercent = 0.20833333f;
	public float titleSizePercent = 0.16666667f;
	/**
	 * Passed as the duration to the slide actions, the background colour tweens and the deferred
	 * screen switch in the fade methods, and to the promo popup's hide, so these transitions share
	 * one length.
	 */
	public final static float FADE_TIME = 0.5f;
	public final static float hand_speed = 500f;
	public final static float label_offset_x = 25f;
	public final static float label_offset_y = 11f;
	private final static float level_complete_popup_delay = 0f;

    public int level;
	/**
	 * Comes from the constructor argument. When true, the default continue branch calls
	 * goToNextMission instead of loading the next level. levelComplete clears it once the whole
	 * mission is complete, so a later continue falls through to the next level instead.
	 */
	private boolean isMission;
    /**
     * Chooses between fadeInFromAnotherScreen and fadeInFromSameScreen as the last step of the
     * constructor.
     */
    protected boolean comesFromAnotherScreen;
	protected Vector3 vec3;
	public HudPanel hud;

    public Image handImage;
	public Drawable handDownDrawable, handUpDrawable;

	public Label titleLabel;
	public Label messageLabel;
	public Table messageTable;
	private Image lightbulbImage;
	public boolean menuVisible;

    /**
     * Seconds of play on this screen, summed in render from frame deltas below one second.
     * levelComplete passes it to completeLevel, and hide adds it to the play time stored for
     * gameType.
     */
    private float gameTime;
	/**
	 * Written by the worker thread in levelComplete and read in showLevelCompleteRunnable, which
	 * that thread posts when it is done. A value of 0 suppresses the experience-bar sound and the
	 * level and player-level reports.
	 */
	private long expGained;
	/**
	 * True from the moment levelComplete is called. The offer and purchase popups check it to
	 * decide whether closing them brings back levelCompletePopup or just returns to the board.
	 */
	private boolean levelComplete;
	/**
	 * Set in levelComplete when a mission objective for this gameType and category was still
	 * incomplete before this level was registered. The level-complete popup callback then
	 * refreshes the progress bar and saves.
	 */
	private boolean hasToUpdateMission;
	/**
	 * Each of these, like vipAppeared, rateAppeared and missionAccomplishedPopupAppeared, is set
	 * to true when its onContinuePressed branch fires and is never set back in this class, so that
	 * branch fires at most once per screen instance.
	 */
	private boolean happyHourAppeared, welcomeDiscountAppeared;
	private boolean consentPopupShowed;
	private boolean missionUnlockedShowed;
	/**
	 * levelComplete sets showMissionUnlocked and clears missionUnlockedShowed when this completion
	 * takes the player to level 2 exactly. The first continue press then shows
	 * missionUnlockedPopup and marks it shown.
	 */
	private boolean showMissionUnlocked;
	/**
	 * Set, with isMission cleared, when registering this level completes the current mission. It
	 * enables the mission-accomplished branch of onContinuePressed.
	 */
	private boolean missionAccomplished;
	private boolean missionAccomplishedPopupAppeared;
	private boolean rateAppeared;
	private boolean vipAppeared;
	/**
	 * Set by the back-button fallback. If the player backs out before the level-complete popup has
	 * opened, the looping experience-bar sound is not started.
	 */
	private boolean cancelPlayExpBarSound;
	public String category, gameType;
	private String mode;
	/**
	 * Puzzle type whose level requirement equals the new player level, chosen in the level-up
	 * continue handler, and null when nothing unlocks. gameUnlockedPopup's play button launches
	 * it.
	 */
	private PuzzleRegistry.PuzzleType unlockedGame;
	private ProductGO welcomeDiscountProduct;
	/**
	 * While true, render calls game.audio.update each frame until getProgress is exactly 1, then
	 * finishes loading unlockedGame.
	 */
	private boolean loadingUnlockedGameAssets;
	/**
	 * When run, it hides levelUpPopup and shows levelCompletePopup again.
	 */
	private Timer.Task undoLevelUpTask;
	/**
	 * Set by goToNextMission when the next mission's puzzle assets are not loaded yet. render then
	 * keeps loading and, at progress 1 or more, sets nextMissionLoadedAssets.
	 */
	private boolean updateAssets;

	/**
	 * Handshake for switching to a mission level of another puzzle type. The fade-out runnable
	 * sets nextMissionScreenReady if loading is still pending, and render switches once loading
	 * ends. Whichever of the two finishes last calls nextMissionChangeScreen, which reads the
	 * three target fields below.
	 */
	private boolean nextMissionScreenReady;
	private PuzzleRegistry.PuzzleType nextMissionGame;
	private PuzzleRegistry.Difficulty nextMissionCategory;
	private int nextMissionLevel;
	private boolean nextMissionLoadedAssets;

	private LevelCompletePopup levelCompletePopup;
	private TutorialPopup tutorialPopup;
	private VipPopup vipPopup;
	private LevelUpPopup levelUpPopup;
	private UseHintPopup useHintPopup;
	private NoMoreHintsPopup noMoreHintsPopup;
	private HintsNotAllowedPopup hintsNotAllowedPopup;
	private RateUsPopup rateUsPopup;
    private HintPurchasePanel purchaseHintsPopup;
	private PurchaseHintsPopup happyHourPurchaseHintsPopup;
    private WelcomeDiscountPopup welcomeDiscountPopup;
	private HappyHourPopup happyHourPopup;
	private GameUnlockedPopup gameUnlockedPopup;
	private MissionCompletePopup missionCompletePopup;
	private MissionUnlockedPopup missionUnlockedPopup;
	private MissionPopup missionsPopup;
	private PromoPanel promoPopup;
	/**
	 * Compared for equality, so the promo is considered only when the win count is exactly 20 at
	 * the moment the level-complete popup has opened.
	 */
	private static final int PROMO_POPUP_WIN_COUNT = 20;

	public Table menuTable;
	/**
	 * Starts true in the constructor. When false, the hint button shows hintsNotAllowedPopup
	 * instead of offering a hint.
	 */
	public boolean allowedHints;
	/**
	 * Separate Color instances built from the theme colours, so the fade-out tweens can change
	 * them without altering the shared PuzzleRegistry colours. render paints the background
	 * gradient from them.
	 */
	public Color bgColorTop, bgColorBottom;
	public Actor genericActor;

	private Table welcomeDiscountTable, happyHourTable;
	private Label welcomeDiscountTimeLabel, happyHourTimeLabel;
	/**
	 * Remaining offer time in seconds. It is seeded from game.hintSystem in the constructor and in
	 * resume, and reduced by the frame delta in render while the matching active flag is set.
	 */
	private float welcomeOfferTimer, happyHourTimer;
	private boolean welcomeDiscountActive, happyHourActive;
	/**
	 * Added to the stage only by minimizeLevelCompleteWindow. backButtonPressed treats its
	 * presence there as a request to restore the popup.
	 */
	private Button maximizeLevelCompleteButton;

	private ProgressBar missionProgressBar;
	private Table missionProgressTable;
	private Label missionPercentLabel;

    /**
     * gameType must be the name of a PuzzleType constant, because PuzzleType.valueOf is applied to
     * it and throws IllegalArgumentException otherwise. It is also the key into themeSets,
     * themeColors and typeColors, and it forms part of skin names and the next screen's class
     * name. category goes through Difficulty.valueOf in the analytics calls.
     */
    public LevelScreen(final HueGame hueGame, String hudStyle, final String gameType, final String category, final int level, final Theme theme, boolean comesFromAnotherScreen, boolean isMission) {
        super(hueGame);
        this.gameType = gameType;
        this.category = category;
        this.level = level;
		this.isMission = isMission;
        this.comesFromAnotherScreen = comesFromAnotherScreen;
        vec3 = new Vector3();

		handDownDrawable = game.audio.skin.z("finger1");
		handUpDrawable = game.audio.skin.z("finger2");
		// Image subclass whose i(delta) override skips the inherited call while menuVisible is
		// true, so whatever that call does for the hand image stops while the menu is open.
		handImage = new Image(){
			@Override
			public void i(float delta) {
				if(!menuVisible) {
					super.i(delta);
				}
			}
		};
		handImage.f0(0,0,150,150);
		handImage.j0(handImage.J()*0.5f, handImage.y()*0.5f);
        // Keeps the first product whose id is the welcome-discount id. The field stays null when
        // the store has not listed that product, and the welcome-discount continue branch checks
        // for this.
        for(ProductGO uiData: game.uiController.products){
            if(uiData.productId.equals("com.symenia.games.puzzlecollection.iap.welcomediscount")){
                welcomeDiscountProduct = uiData;
                break;
            }
        }

        // A fresh Color, so the tint set below does not modify the shared Color.WHITE constant.
        // gameTypes without an entry in typeTints keep white.
        Color labelColor = new Color(Color.WHITE);
        if(PuzzleRegistry.typeTints.containsKey(PuzzleRegistry.PuzzleType.valueOf(gameType))){
            labelColor.set(PuzzleRegistry.typeTints.get(PuzzleRegistry.PuzzleType.valueOf(gameType)));
        }
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.a = this.game.audio.mainFont;
        labelStyle.b = labelColor;

        undoLevelUpTask = new Timer.Task(){
            @Override
            public void run() {
                game.inputHandler.hidePopup(levelUpPopup, 4, 0.5f, Interpolation.L);
                game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
            }
        };

        messageLabel = new Label("", labelStyle);
        messageTable = new Table();
		lightbulbImage = new Image(game.audio.skin.z("lightbulb"));
		lightbulbImage.g0(PuzzleRegistry.lightbulbColor);
		lightbulbImage.p0(50, 50);
		messageTable.X0(lightbulbImage).C(lightbulbImage.J(), lightbulbImage.y());
        messageTable.X0(messageLabel);

		// Both start with a set to 0f. showMessage acts only when the label's a is exactly 0f, and
		// hideMessage only when it is exactly 1f.
		messageLabel.w().a = 0f;
		lightbulbImage.w().a = 0f;

        // mode is the piece after the first underscore in gameType: "foo_bar" gives "bar", and
        // "foo_bar_baz" also gives "bar". Without an underscore it is "Classic". It feeds the
        // share message and every trackLevel call.
        String[] difficulties = gameType.split("_");
        if (difficulties.length > 1) {
            mode = difficulties[1];
        } else {
            mode = "Classic";
        }

        hud = new HudPanel(game, new HudPanel.HudListener() {
            @Override
            public void onUndoPressed() {
                // Undo and restart are ignored while the menu is open. Each sends an analytics
                // event with the game, category and level before calling the subclass hook
                // undoLastMove or reset.
                if (!menuVisible) {
					Map<String, Object> trackingCustomProperties = new HashMap<>();
					trackingCustomProperties.put("game", GameAnalytics.GAME_NAMES.get(PuzzleRegistry.PuzzleType.valueOf(LevelScreen.this.gameType)));
					trackingCustomProperties.put("category", GameAnalytics.DIFFICULTY_NAMES.get(PuzzleRegistry.Difficulty.valueOf(LevelScreen.this.category)));
					trackingCustomProperties.put("level", new Integer(LevelScreen.this.level));
					LevelScreen.this.game.levelData.trackEvent("undo_button_pressed", trackingCustomProperties);

					undoLastMove();
                }
            }

            @Override
            public void onMenuPressed() {
                // hideMenu clears menuVisible only when its slide ends, so a second menu press
                // during that slide calls hideMenu again rather than showMenu.
                if (menuVisible) {
                    hideMenu();
                } else {
                    showMenu();
                }
            }

            @Override
            public void onRestartPressed() {
                if (!menuVisible) {
					Map<String, Object> trackingCustomProperties = new HashMap<>();
					trackingCustomProperties.put("game", GameAnalytics.GAME_NAMES.get(PuzzleRegistry.PuzzleType.valueOf(LevelScreen.this.gameType)));
					trackingCustomProperties.put("category", GameAnalytics.DIFFICULTY_NAMES.get(PuzzleRegistry.Difficulty.valueOf(LevelScreen.this.category)));
					trackingCustomProperties.put("level", new Integer(LevelScreen.this.level));
					LevelScreen.this.game.levelData.trackEvent("restart_button_pressed", trackingCustomProperties);

					reset();
                }
            }

            @Override
            public void onHintPressed() {
				// Hint presses go straight to hintButtonAction, which checks allowedHints and
				// menuVisible itself.
				hintButtonAction();
            }

            @Override
            public void onOptionsPressed() {
            }
        }, hudStyle, game.appSettings.playerLevel, topSafeSpace);
        ribbonSizePercent = hud.y()/720f;

		levelCompletePopup = new LevelCompletePopup(game.audio.skin, theme, game.appSettings.playerLevel, game.appSettings.playerExperience, game.localizer, game.buttonListener, new LevelCompletePopup.LevelCompleteListener() {

			@Override
			public void onExpBarFilled() {
				// Stops the looping experience-bar sound that showLevelCompleteRunnable started,
				// once the bar is full.
				game.progress.stop(game.audio.expBarSound);
			}

			@Override
			public void onHomePressed() {
				// Leaves for the title screen, fading the background to the default colour.
				game.boardAnimator.setActive(false);
				fadeOutToAnotherScreen(new Runnable() {
					@Override
					public void run() {
						game.setScreen(new TitleScreen(game));
					}
				}, PuzzleRegistry.defaultBgColor, PuzzleRegistry.defaultBgColor);
			}

			@Override
			public void onSharePressed() {
				game.levelData.trackEvent("share_button_pressed", null);

				game.boardAnimator.setActive(false);

				// Sharing needs game.notificationManager. The message is formatted from the level,
				// the localized difficulty and game names, mode and a store link chosen by
				// platform, which stays empty on other platform types.
				if (game.notificationManager != null) {
					String appUrl = "";
					if (Gdx.a.getType() == Application.ApplicationType.Android) {
						appUrl = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
					} else if (Gdx.a.getType() == Application.ApplicationType.iOS) {
						appUrl = "https://itunes.apple.com/us/app/puzzlerama/idYOUR_APP_ID";
					}

					String msg = game.localizer.format("share.message2", level, game.localizer.get("difficulty." + category), game.localizer.get("game." + gameType), mode, appUrl);
					game.notificationManager.share(msg, game.localizer.get("share.title"));
				}
			}

			@Override
			public void onLevelUpPressed() {
				// Advances the HUD rank, plays the level-up sound and swaps levelCompletePopup for
				// levelUpPopup showing the new player level. game.gameplay.sync then runs on a
				// separate thread so the render thread does not wait on it.
				hud.advanceRank();
				game.boardAnimator.setActive(false);

                game.progress.play(game.audio.levelUpSound);

                levelUpPopup.showLevel(game.appSettings.playerLevel);

				game.inputHandler.showPopup(levelUpPopup, 0, 0.5f, Interpolation.M);
				game.inputHandler.hidePopup(levelCompletePopup, 1, 0.5f, Interpolation.M);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        game.gameplay.sync(false);
                    }
                }).start();
			}

			@Override
			public void onMinimizePressed() {
				// Hides the level-complete popup and brings in the maximize button; see
				// minimizeLevelCompleteWindow.
				minimizeLevelCompleteWindow();
				game.boardAnimator.setActive(false);
			}

			@Override
			public void onContinuePressed() {
				game.boardAnimator.setActive(false);

				// Continue takes the first branch whose conditions hold, in this order: mission
				// unlocked; welcome discount at exactly 10 completed levels; happy hour on each
				// multiple of 201; mission accomplished; VIP on each multiple of 51; rating on
				// each multiple of 50; otherwise advance. Each offer branch hides
				// levelCompletePopup, and that offer's close handler shows it again. So repeated
				// continue presses can show several offers in turn before the player moves on.
				if(showMissionUnlocked && !missionUnlockedShowed){
					missionUnlockedShowed = true;
					game.inputHandler.showPopupThen(missionUnlockedPopup, 0, 0.5f, Interpolation.M, new LayoutHelper.Callback() {
						@Override
						public void run() {
							game.progress.play(game.audio.missionSound);
						}
					});
					game.inputHandler.hidePopup(levelCompletePopup, 1, 0.5f, Interpolation.M);

				} else if (game.uiController.products.size > 0
						&& game.appSettings.getCompletedLevelCount() == 10
						&& !welcomeDiscountAppeared
						&& welcomeDiscountProduct != null
						&& !game.appSettings.hasUnlimitedHints()) {
					// This branch is only taken when the welcome discount product is listed.
					// Otherwise the press falls through to later branches.
					welcomeDiscountAppeared = true;
					if (welcomeDiscountProduct != null) {
						game.hintSystem.startWelcomeDiscount();
                        welcomeDiscountPopup.setClaimText(welcomeDiscountProduct.price);
                        welcomeDiscountPopup.setRemainingTime(3600);
						game.inputHandler.showPopupThen(welcomeDiscountPopup, 0, 0.5f, Interpolation.M, new LayoutHelper.Callback() {
							@Override
							public void run() {
								game.progress.play(game.audio.offerSound);
							}
						});
						game.inputHandler.hidePopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
					}
				} else if (!game.hintSystem.isHappyHourActive()
						&& game.uiController.products.size > 0
						&& game.appSettings.getCompletedLevelCount() % 201 == 0
						&& !happyHourAppeared
						&& !game.appSettings.hasUnlimitedHints()) {
					// Example: with 402 completed levels and no happy hour running, 402 % 201 ==
					// 0. The happy hour is started here and its popup shows the time left that
					// hintSystem reports.
					happyHourAppeared = true;
					game.hintSystem.startHappyHour();
					happyHourPopup.setRemainingTime(game.hintSystem.getHappyHourTimeLeft());
					game.inputHandler.showPopupThen(happyHourPopup, 0, 0.5f, Interpolation.M, new LayoutHelper.Callback() {
						@Override
						public void run() {
							game.progress.play(game.audio.offerSound);
						}
					});
					game.inputHandler.hidePopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
				} else if (missionAccomplished && !missionAccomplishedPopupAppeared) {
					// Reachable only after levelComplete found the whole mission complete.
					missionAccomplishedPopupAppeared = true;
					game.inputHandler.showPopupThen(missionCompletePopup, 0, 0.5f, Interpolation.M, new LayoutHelper.Callback() {
						@Override
						public void run() {
							game.progress.play(game.audio.missionSound);
						}
					});
					game.inputHandler.hidePopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
				} else if (!game.appSettings.isVip()
						&& game.uiController.products.size > 0
						&& game.appSettings.getCompletedLevelCount() % 51 == 0
						&& !vipAppeared
						&& !game.appSettings.hasUnlimitedHints()) {
					// Example: at 2550 completed levels, both 2550 % 51 and 2550 % 50 are 0. For a
					// non-VIP player with products listed and no unlimited hints, the first press
					// shows the VIP offer. After it closes, the next press reaches the rating
					// branch.
					vipAppeared = true;
					game.inputHandler.showPopup(vipPopup, 0, 0.5f, Interpolation.M);
					game.inputHandler.hidePopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
				} else if (!game.appSettings.isRated()
						&& game.appSettings.getCompletedLevelCount() % 50 == 0
						&& !rateAppeared
						&& game.appSettings.getRateLaterCount() <= 5) {
					// Rating is offered while getRateLaterCount is 5 or less, so the branch stops
					// appearing once "later" has raised the count to 6.
					rateAppeared = true;
					game.inputHandler.showPopup(rateUsPopup, 0, 0.5f, Interpolation.M);
					game.inputHandler.hidePopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
				} else {
					// Default branch: stop the bar sound, then either continue the mission or load
					// the next level when this screen's fade ends.
					game.progress.stop(game.audio.expBarSound);

					game.boardView.show();
					if(isMission){
						goToNextMission();
					}else{
						fadeOutToSameScreen(new Runnable() {
							@Override
							public void run() {
								BaseScreen gameScreen;
								// The next level is this level plus one. Past the category's level
								// count it wraps to 1 and the category advances: easy, medium,
								// advanced, hard, expert, then back to easy. For types found among
								// hexaVariants' values it cycles advanced, hard, expert, then
								// advanced. Example: level 30 of a 30-level medium category
								// becomes level 1 of advanced.
								LevelScreen.this.level+=1;
								boolean hexaProgression = PuzzleRegistry.hexaVariants.containsValue(PuzzleRegistry.PuzzleType.valueOf(LevelScreen.this.gameType));
								// The count comes from difficultyCounts for the current category,
								// read before any category change below.
								int categoryLevelCount = PuzzleRegistry.difficultyCounts.get(LevelScreen.this.gameType).get(LevelScreen.this.category).intValue();
								if(!hexaProgression){
									if(LevelScreen.this.level > categoryLevelCount) {
										LevelScreen.this.level = 1;
										if (LevelScreen.this.category.equals(PuzzleRegistry.Difficulty.easy.name())) {
											LevelScreen.this.category = PuzzleRegistry.Difficulty.medium.name();
										} else if (LevelScreen.this.category.equals(PuzzleRegistry.Difficulty.medium.name())) {
											LevelScreen.this.category = PuzzleRegistry.Difficulty.advanced.name();
										} else if (LevelScreen.this.category.equals(PuzzleRegistry.Difficulty.advanced.name())) {
											LevelScreen.this.category = PuzzleRegistry.Difficulty.hard.name();
										} else if (LevelScreen.this.category.equals(PuzzleRegistry.Difficulty.hard.name())) {
											LevelScreen.this.category = PuzzleRegistry.Difficulty.expert.name();
										} else if (LevelScreen.this.category.equals(PuzzleRegistry.Difficulty.expert.name())) {
											LevelScreen.this.category = PuzzleRegistry.Difficulty.easy.name();
										}
									}
								}else{
									if(LevelScreen.this.level > categoryLevelCount) {
										LevelScreen.this.level = 1;
										if (LevelScreen.this.category.equals(PuzzleRegistry.HighDifficulty.advanced.name())) {
											LevelScreen.this.category = PuzzleRegistry.HighDifficulty.hard.name();
										} else if (LevelScreen.this.category.equals(PuzzleRegistry.HighDifficulty.hard.name())) {
											LevelScreen.this.category = PuzzleRegistry.HighDifficulty.expert.name();
										} else if (LevelScreen.this.category.equals(PuzzleRegistry.HighDifficulty.expert.name())) {
											LevelScreen.this.category = PuzzleRegistry.HighDifficulty.advanced.name();
										}
									}
								}
								try {
									// Each puzzle type needs a class named from gameType with the
									// suffix .screen.GameScreen and a public constructor taking
									// (HueGame, String, String, int, boolean, boolean). Reflection
									// failures are only printed, setScreen is not reached, and the
									// current screen remains.
									Class<?> clazz = Class.forName("com.symenia.games.puzzlecollection." + LevelScreen.this.gameType + ".screen.GameScreen");
									Constructor<?> constructor = clazz.getConstructor(HueGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
									// Both trailing booleans are false here; the mission paths
									// pass true as the last one.
									gameScreen = (BaseScreen) constructor.newInstance(game, LevelScreen.this.gameType, LevelScreen.this.category, LevelScreen.this.level, false, false);
									game.setScreen(gameScreen);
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
		}, game);
        levelCompletePopup.setMission(isMission);
        tutorialPopup = new TutorialPopup(game.audio.skin, theme, game.localizer, PuzzleRegistry.PuzzleType.valueOf(gameType), game.buttonListener, new TutorialPopup.TutorialListener() {
            @Override
            public void onClosePressed() {
                game.inputHandler.closePopup(tutorialPopup, 4);
            }
        });

        // The VIP price text comes from the first store product, or an empty string when none are
        // listed.
        vipPopup = new VipPopup(game.audio.skin, theme, game.localizer, game.uiController.products.size > 0 ? game.uiController.products.get(0).price : "", game.buttonListener, new VipPopup.VipListener() {

            @Override
            public void onBuyPressed() {
                // A successful VIP purchase swaps back to levelCompletePopup, adds 5 hints and
                // tells both hint panels about them, refreshes purchases and syncs on a separate
                // thread. A failure only swaps the popups back.
                game.uiController.purchase("com.symenia.games.puzzlecollection.iap.vip", new PurchaseCallback() {
                    @Override
                    public void onPurchased(String uiData) {
                        game.inputHandler.hidePopup(vipPopup, 4, 0.5f, Interpolation.M);
                        game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
                        game.appSettings.addHints(5);
                        purchaseHintsPopup.onHintsPurchased(5);
						happyHourPurchaseHintsPopup.onHintsPurchased(5);
                        game.progress.play(game.audio.purchaseSound);

                        game.updatePurchases();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                game.gameplay.sync(false);
                            }
                        }).start();

                    }

                    @Override
                    public void onPurchaseFailed() {
                        game.inputHandler.hidePopup(vipPopup, 4, 0.5f, Interpolation.M);
                        game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
                    }
                });

            }

            @Override
            public void onClosePressed() {
                game.inputHandler.hidePopup(vipPopup, 4, 0.5f, Interpolation.M);
                game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
            }
        });
        levelUpPopup = new LevelUpPopup(game.audio.skin, theme, game.localizer, game.buttonListener, new LevelUpPopup.LevelUpListener() {
            @Override
            public void onContinuePressed() {
                // Every puzzle type whose level requirement equals the new player level starts
                // loading. If several match, unlockedGame ends up as the last one in puzzleTypes
                // order. With no match, the level-up popup gives way to levelCompletePopup;
                // otherwise gameUnlockedPopup announces the new game.
                unlockedGame = null;
                for(PuzzleRegistry.PuzzleType puzzleType: PuzzleRegistry.puzzleTypes){
                    if(PuzzleRegistry.levelRequirements.get(puzzleType)!=null && PuzzleRegistry.levelRequirements.get(puzzleType).intValue()==game.appSettings.playerLevel){
                        unlockedGame = puzzleType;
                        game.audio.loadGame(unlockedGame);
						loadingUnlockedGameAssets = true;
                    }
                }
				if (unlockedGame == null) {
					game.boardAnimator.setActive(true);
                    game.inputHandler.hidePopup(levelUpPopup, 4, 0.5f, Interpolation.L);
					game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
				} else {
                    gameUnlockedPopup.setMessage(game.localizer.format("gameunlockedpopup.message", game.localizer.get("game." + unlockedGame.name())));
                    game.inputHandler.hidePopup(levelUpPopup, 0, 0.5f, Interpolation.L);
                    game.inputHandler.showPopupThen(gameUnlockedPopup, 1, 0.5f, Interpolation.L, new LayoutHelper.Callback() {
                        @Override
                        public void run() {
                            game.progress.play(game.audio.gameUnlockedSound);
                        }
                    });
                }
            }
        });

		missionCompletePopup = new MissionCompletePopup(game.audio.skin, theme, game.localizer, game.soundSystem.getMissionNumber(), game.buttonListener, new MissionCompletePopup.MissionCompleteListener() {
			@Override
			public void onContinuePressed() {
				// The missions list appears only after the mission-complete popup has finished
				// hiding, and it shows the mission now current with its number.
				game.inputHandler.hidePopupThen(missionCompletePopup, 1, 0.5f, Interpolation.L, new LayoutHelper.Callback() {
					@Override
					public void run() {
						missionsPopup.showMission(game.soundSystem.getCurrentMission(), game.soundSystem.getMissionNumber());
						game.inputHandler.showPopup(missionsPopup, 1, 1f, null);
					}
				});
			}
		});
		missionUnlockedPopup = new MissionUnlockedPopup(game.audio.skin, theme, game.localizer, game.buttonListener, game.popupListener, new MissionUnlockedPopup.MissionUnlockedListener() {
			@Override
			public void onMissionsPressed() {
				game.inputHandler.hidePopupThen(missionUnlockedPopup, 1, 0.5f, Interpolation.L, new LayoutHelper.Callback() {
					@Override
					public void run() {
						missionsPopup.showMission(game.soundSystem.getCurrentMission(), game.soundSystem.getMissionNumber());
						game.inputHandler.showPopup(missionsPopup, 1, 1f, null);
					}
				});
			}

			@Override
			public void onClosePressed() {
				game.boardAnimator.setActive(true);
				game.inputHandler.hidePopup(missionUnlockedPopup, 1, 0.5f, Interpolation.L);
				game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
			}
		});
		missionsPopup = new MissionPopup(game.audio.skin, game.localizer, game.buttonListener, game.rotation, topSafeSpace, bottomSafeSpace, new MissionPopup.MissionListener() {
			@Override
			public void onClosePressed() {
				game.boardAnimator.setActive(true);

				// Returning from the missions list clears the mission flag on levelCompletePopup
				// before showing it again.
				levelCompletePopup.setMission(false);
				game.inputHandler.hidePopup(missionsPopup, 0, 0.5f, Interpolation.L);
				game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);

			}

			@Override
			public void onPlayPressed() {
				// Play waits for the missions popup to finish hiding before goToNextMission starts
				// the fade.
				game.inputHandler.hidePopupThen(missionsPopup, 1, 0.5f, Interpolation.L, new LayoutHelper.Callback() {
					@Override
					public void run() {
						goToNextMission();
					}
				});
			}
		});
		promoPopup = new PromoPanel(game.audio.skin, game.localizer, game.uiController, new PromoPanel.PromoListener() {
			@Override
			public void onClosePressed() {
				// Close and skip both undo what showPromoIfNecessary did by re-enabling
				// game.fadeTransition and the board animator.
				game.inputHandler.hidePopup(promoPopup, 0, FADE_TIME, Interpolation.M);
                game.fadeTransition.setEnabled(true);
                game.boardAnimator.setActive(true);
			}

			@Override
			public void onSkipPressed() {
				game.inputHandler.hidePopup(promoPopup, 0, FADE_TIME, Interpolation.M);
                game.fadeTransition.setEnabled(true);
				game.boardAnimator.setActive(true);
			}

			@Override
			public void onBuyPressed() {
				purchaseUnlockGamesIap();
			}
		});
        useHintPopup = new UseHintPopup(game.audio.skin, theme, game.localizer, game.buttonListener, game.popupListener, new UseHintPopup.UseHintListener() {
            @Override
            public void onClosePressed() {
                game.inputHandler.hidePopup(useHintPopup, 4, 0f, null);
            }

            @Override
            public void onBuyPressed() {
                // Buy closes the use-hint popup and then opens the happy-hour hint panel when a
                // happy hour is running, otherwise the regular one. Either panel is set up with
                // the purchased and current hint counts.
                game.inputHandler.closePopupThen(useHintPopup, 4, new LayoutHelper.Callback() {
                    @Override
                    public void run() {
						game.levelData.onStoreOpened();
                        if(game.hintSystem.isHappyHourActive()){
							happyHourPurchaseHintsPopup.setup(game.appSettings.getPurchasedHints(), game.appSettings.getHints(), game.hintSystem.getHappyHourTimeLeft());
                            game.inputHandler.showPopup(happyHourPurchaseHintsPopup, 1, 1f, null);
                        }else{
                            purchaseHintsPopup.setup(game.appSettings.getPurchasedHints(), game.appSettings.getHints());
                            game.inputHandler.showPopup(purchaseHintsPopup, 1, 1f, null);
                        }
                    }
                });

            }

            @Override
            public void onUsePressed() {
                // Use consumes a hint through appSettings, reports it, sends the use_hint event
                // and plays the sound, then calls the subclass hook useClue.
                game.inputHandler.closePopupThen(useHintPopup, 4, new LayoutHelper.Callback() {
                    @Override
                    public void run() {
                        game.appSettings.useHint();
                        game.inputRouter.reportHintUsed();

                        Map<String, Object> trackingCustomProperties = new HashMap<>();
                        trackingCustomProperties.put("game", GameAnalytics.GAME_NAMES.get(PuzzleRegistry.PuzzleType.valueOf(LevelScreen.this.gameType)));
                        trackingCustomProperties.put("category", GameAnalytics.DIFFICULTY_NAMES.get(PuzzleRegistry.Difficulty.valueOf(LevelScreen.this.category)));
                        trackingCustomProperties.put("level", new Integer(LevelScreen.this.level));
                        LevelScreen.this.game.levelData.trackEvent("use_hint", trackingCustomProperties);

                        game.progress.play(game.audio.hintSound);
                        useClue();
                    }
                });
            }
        }, game.appSettings.hasUnlimitedHints());

		noMoreHintsPopup = new NoMoreHintsPopup(game.audio.skin, theme, game.localizer, game.buttonListener, game.popupListener, new NoMoreHintsPopup.NoMoreHintsListener() {
			@Override
			public void onClosePressed() {
				game.inputHandler.hidePopup(noMoreHintsPopup, 4, 0f, null);
			}

			@Override
			public void onBuyPressed() {
				// This path opens the regular hint panel even when a happy hour is running.
				game.inputHandler.closePopupThen(noMoreHintsPopup, 4, new LayoutHelper.Callback() {
					@Override
					public void run() {
						game.levelData.onStoreOpened();
						purchaseHintsPopup.setup(game.appSettings.getPurchasedHints(), game.appSettings.getHints());
						game.inputHandler.showPopup(purchaseHintsPopup, 1, 1f, null);
					}
				});

			}
		});

		hintsNotAllowedPopup = new HintsNotAllowedPopup(game.audio.skin, theme, game.localizer, game.popupListener, new HintsNotAllowedPopup.Listener() {
			@Override
			public void onClosePressed() {
				game.inputHandler.hidePopup(hintsNotAllowedPopup, 4, 0f, null);
			}
		});

		rateUsPopup = new RateUsPopup(game.audio.skin, theme, game.localizer, game.buttonListener, game.popupListener, new RateUsPopup.ChoiceListener() {
			@Override
			public void onLaterPressed() {
				// Later returns to levelCompletePopup and raises the rate-later count that gates
				// the rating branch.
				game.inputHandler.hidePopup(rateUsPopup, 0, 0.5f, Interpolation.L);
				game.boardAnimator.setActive(true);
				game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
				game.appSettings.setRateLaterCount(game.appSettings.getRateLaterCount()+1);
			}

			@Override
			public void onRatePressed() {
				// Rated is recorded and the store page opened only after the popup finishes
				// hiding. levelCompletePopup is shown and onRated reported right away.
				game.inputHandler.hidePopupThen(rateUsPopup, 0, 0.5f, Interpolation.L, new LayoutHelper.Callback() {
					@Override
					public void run() {
						game.appSettings.setRated(true);
						game.levelData.trackEvent("rate_button_pressed", null);

						if (Gdx.a.getType() == Application.ApplicationType.Android) {
							Gdx.f.a("market://details?id=YOUR_APP_ID");
						} else if (Gdx.a.getType() == Application.ApplicationType.iOS) {
							Gdx.f.a("https://itunes.apple.com/us/app/puzzlerama/idYOUR_APP_ID");
						}
					}
				});
				game.boardAnimator.setActive(true);
				game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
				game.levelData.onRated();
			}
		});
        purchaseHintsPopup = new HintPurchasePanel(game.audio.skin, game.localizer, game.buttonListener, game.rotation, topSafeSpace, bottomSafeSpace, game.popupListener, new HintPurchasePanel.HintPurchaseListener() {
            @Override
            public void onClosePressed() {
                game.inputHandler.hidePopup(purchaseHintsPopup, 1, 1f, Interpolation.A);
            }

            @Override
            public void onBuyPressed(String packId) {
				game.levelData.trackEvent("tap_purchase_hint", null);

                game.uiController.purchase(packId, new PurchaseCallback() {
                    @Override
                    public void onPurchased(String uiData) {
						// Maps the purchased product id to a hint count of 5, 12, 30, 100 or 250;
						// any other id adds 0. Both hint panels learn of the new hints, and the
						// use-hint popup reopens with the updated count once this panel has
						// hidden. A failed purchase leaves the panel open.
						int hints = 0;
						if(uiData.equals("com.symenia.games.puzzlecollection.iap.5hints")){
							hints = 5;
						}else if(uiData.equals("com.symenia.games.puzzlecollection.iap.12hints")){
							hints = 12;
						}else if(uiData.equals("com.symenia.games.puzzlecollection.iap.30hints")){
							hints = 30;
						}else if(uiData.equals("com.symenia.games.puzzlecollection.iap.100hints")){
							hints = 100;
						}else if(uiData.equals("com.symenia.games.puzzlecollection.iap.250hints")){
							hints = 250;
						}

                        game.appSettings.addHints(hints);
                        purchaseHintsPopup.onHintsPurchased(hints);
						happyHourPurchaseHintsPopup.onHintsPurchased(hints);
                        game.progress.play(game.audio.purchaseSound);
                        game.levelData.trackLevel(PuzzleRegistry.PuzzleType.valueOf(gameType), mode, PuzzleRegistry.Difficulty.valueOf(category), level);
                        game.inputHandler.hidePopupThen(purchaseHintsPopup, 1, 1f, null, new LayoutHelper.Callback() {
                            @Override
                            public void run() {
                                useHintPopup.setHints(game.appSettings.getHints());
                                game.inputHandler.showPopup(useHintPopup, 3, 0f, null);
                            }
                        });
						
                        game.updatePurchases();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                game.gameplay.sync(false);
                            }
                        }).start();
                    }

                    @Override
                    public void onPurchaseFailed() {
                    }
                });
            }
        }, game);
		// When levelComplete is true, closing the happy-hour panel returns to levelCompletePopup;
		// otherwise it only hides over the board.
		happyHourPurchaseHintsPopup = new PurchaseHintsPopup(game.audio.skin, game.localizer, game.buttonListener, game.rotation, game.popupListener, new PurchaseHintsPopup.Listener() {
			@Override
			public void onClosePressed() {
				if(levelComplete){
					game.inputHandler.hidePopup(happyHourPurchaseHintsPopup, 0, 0.5f, Interpolation.L);
					game.boardAnimator.setActive(true);
					game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
				}else {
					game.inputHandler.hidePopup(happyHourPurchaseHintsPopup, 1, 1f, Interpolation.A);
				}
			}

			@Override
			public void onBuyPressed(String packId) {
				game.uiController.purchase(packId, new PurchaseCallback() {
					@Override
					public void onPurchased(String uiData) {
						// Happy-hour packs map to 12, 30, 100 or 250 hints; as in the regular
						// panel, any other id adds 0.
						int hints = 0;
						if(uiData.equals("com.symenia.games.puzzlecollection.iap.happyhour.12hints")){
							hints = 12;
						}else if(uiData.equals("com.symenia.games.puzzlecollection.iap.happyhour.30hints")){
							hints = 30;
						}else if(uiData.equals("com.symenia.games.puzzlecollection.iap.happyhour.100hints")){
							hints = 100;
						}else if(uiData.equals("com.symenia.games.puzzlecollection.iap.happyhour.250hints")){
							hints = 250;
						}

						game.appSettings.addHints(hints);
						purchaseHintsPopup.onHintsPurchased(hints);
						happyHourPurchaseHintsPopup.onHintsPurchased(hints);
						game.progress.play(game.audio.purchaseSound);
						game.levelData.trackLevel(PuzzleRegistry.PuzzleType.valueOf(gameType), mode, PuzzleRegistry.Difficulty.valueOf(category), level);

						// After a purchase on a completed level, this goes back to
						// levelCompletePopup. During play, the use-hint popup reopens with the new
						// count.
						if(levelComplete){
							game.boardAnimator.setActive(true);
							game.inputHandler.hidePopup(happyHourPurchaseHintsPopup, 0, 0.5f, Interpolation.L);
							game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
						}else {
							game.inputHandler.hidePopupThen(happyHourPurchaseHintsPopup, 1, 1f, null, new LayoutHelper.Callback() {
								@Override
								public void run() {
									useHintPopup.setHints(game.appSettings.getHints());
									game.inputHandler.showPopup(useHintPopup, 3, 0f, null);
								}
							});
						}

						game.updatePurchases();
						new Thread(new Runnable() {
							@Override
							public void run() {
								game.gameplay.sync(false);
							}
						}).start();
					}

					@Override
					public void onPurchaseFailed() {
					}
				});
			}

			@Override
			public void onTurnOffPressed() {
				// Turning off from the panel hides it with Interpolation.A. On a completed level,
				// levelCompletePopup returns only after the hide finishes.
				if(levelComplete){
					game.boardAnimator.setActive(true);
					game.inputHandler.hidePopupThen(happyHourPurchaseHintsPopup, 1, 1f, Interpolation.A, new LayoutHelper.Callback() {
						@Override
						public void run() {
							game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
						}
					});
				}else {
					game.inputHandler.hidePopup(happyHourPurchaseHintsPopup, 1, 1f, Interpolation.A);
				}
			}
		}, game.preferencesStore);
		welcomeDiscountPopup = new WelcomeDiscountPopup(game.audio.skin, theme, game.localizer, PuzzleRegistry.PuzzleType.valueOf(gameType), game.buttonListener, game.popupListener,
                new WelcomeDiscountPopup.WelcomeListener() {
					@Override
					public void onClaimPressed() {
						// Claiming buys the welcome-discount product. On success the popup closes
						// as the level state requires, the discount ends, its corner table leaves
						// the stage, 50 hints are added and both hint panels are told.
						game.uiController.purchase("com.symenia.games.puzzlecollection.iap.welcomediscount", new PurchaseCallback() {
                            @Override
                            public void onPurchased(String uiData) {
								if(levelComplete){
									game.boardAnimator.setActive(true);
									game.inputHandler.hidePopup(welcomeDiscountPopup, 0, 0.5f, Interpolation.M);
									game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
								} else {
									game.inputHandler.hidePopup(welcomeDiscountPopup, 4, 0f, null);
								}
                                game.hintSystem.endWelcomeDiscount();
                                game.viewport.Y().removeValue(welcomeDiscountTable, true);
                                game.appSettings.addHints(50);
                                purchaseHintsPopup.onHintsPurchased(50);
                                happyHourPurchaseHintsPopup.onHintsPurchased(50);
                                game.progress.play(game.audio.purchaseSound);

                                game.updatePurchases();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.gameplay.sync(false);
                                    }
                                }).start();

                            }

                            @Override
                            public void onPurchaseFailed() {
                            }
                        });
					}

					@Override
					public void onClosePressed() {
						if(levelComplete){
							game.boardAnimator.setActive(true);
							game.inputHandler.hidePopup(welcomeDiscountPopup, 0, 0.5f, Interpolation.M);
							game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
						} else {
							game.inputHandler.hidePopup(welcomeDiscountPopup, 4, 0f, null);
						}
					}
                });
        happyHourPopup = new HappyHourPopup(game.audio.skin, theme, game.localizer, PuzzleRegistry.PuzzleType.valueOf(gameType), game.buttonListener, game.popupListener,
                new HappyHourPopup.Listener() {
					@Override
					public void onBuyPressed() {
						// Buy opens the happy-hour hint panel after this popup finishes hiding.
						// The hide uses a 0.5 s transition after a completed level and none during
						// play.
						if(levelComplete){
							game.inputHandler.hidePopupThen(happyHourPopup, 1, 0.5f, Interpolation.L, new LayoutHelper.Callback() {
								@Override
								public void run() {
									happyHourPurchaseHintsPopup.setup(game.appSettings.getPurchasedHints(), game.appSettings.getHints(), game.hintSystem.getHappyHourTimeLeft());
									game.inputHandler.showPopup(happyHourPurchaseHintsPopup, 1, 1f, null);
								}
							});
						} else {
							game.inputHandler.hidePopupThen(happyHourPopup, 4, 0.0f, null, new LayoutHelper.Callback() {
								@Override
								public void run() {
									happyHourPurchaseHintsPopup.setup(game.appSettings.getPurchasedHints(), game.appSettings.getHints(), game.hintSystem.getHappyHourTimeLeft());
									game.inputHandler.showPopup(happyHourPurchaseHintsPopup, 1, 1f, null);
								}
							});
						}
					}

					@Override
					public void onClosePressed() {
						if(levelComplete){
							game.boardAnimator.setActive(true);
							game.inputHandler.hidePopup(happyHourPopup, 0, 0.5f, Interpolation.M);
							game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
						} else {
							game.inputHandler.hidePopup(happyHourPopup, 4, 0f, null);
						}
					}

					// Turn off closes the popup the same way close does, then ends the happy hour
					// and removes its corner table from the stage.
					@Override
					public void onTurnOffPressed() {
						if(levelComplete){
							game.boardAnimator.setActive(true);
							game.inputHandler.hidePopup(happyHourPopup, 0, 0.5f, Interpolation.M);
							game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
						} else {
							game.inputHandler.hidePopup(happyHourPopup, 4, 0f, null);
						}
						game.hintSystem.endHappyHour();
						game.viewport.Y().removeValue(happyHourTable, true);
					}
				});
        gameUnlockedPopup = new GameUnlockedPopup(game.audio.skin, theme, game.localizer, PuzzleRegistry.PuzzleType.valueOf(gameType), game.buttonListener, game.popupListener, new GameUnlockedPopup.Listener() {
			@Override
			public void onPlayPressed() {
				// Play launches unlockedGame at level 1 of the easy category, fading the
				// background to that type's theme colours. Here true is passed as the first
				// boolean, unlike the next-level path.
				game.inputHandler.hidePopupThen(gameUnlockedPopup, 4, 0.5f, Interpolation.L, new LayoutHelper.Callback() {
					@Override
					public void run() {
						fadeOutToAnotherScreen(new Runnable() {
							@Override
							public void run() {
								BaseScreen gameScreen = null;
								try {
									Class<?> clazz = Class.forName("com.symenia.games.puzzlecollection." + unlockedGame.name() + ".screen.GameScreen");
									Constructor<?> constructor = clazz.getConstructor(HueGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
									gameScreen = (BaseScreen) constructor.newInstance(game, unlockedGame.name(), PuzzleRegistry.Difficulty.easy.name(), 1, true, false);
									game.setScreen(gameScreen);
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
						}, PuzzleRegistry.themeColors.get(unlockedGame).getTopColor(), PuzzleRegistry.themeColors.get(unlockedGame).getBottomColor());
					}
				});
			}

			@Override
			public void onStayPressed() {
				// Stay returns to levelCompletePopup and restarts the board animator.
				game.boardAnimator.setActive(true);
				game.inputHandler.hidePopup(gameUnlockedPopup, 4, 0.5f, Interpolation.L);
				game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
			}
		});

        bgColorTop = new Color(PuzzleRegistry.themeColors.get(PuzzleRegistry.PuzzleType.valueOf(gameType)).getTopColor());
        bgColorBottom = new Color(PuzzleRegistry.themeColors.get(PuzzleRegistry.PuzzleType.valueOf(gameType)).getBottomColor());

		//Build menu
		menuTable = new Table();
		menuTable.v1(game.audio.skin.z("menu_bg"));
		menuTable.j1().f(0f);
		menuTable.g0(PuzzleRegistry.themeSets.get(gameType).menuColor);

		// The three menu buttons go to the title screen, open the tutorial, and go back to level
		// selection for this gameType and category. Each also gets game.buttonListener. Skin names
		// are built from gameType, so each type needs button_home_, button_info_ and button_back_
		// entries.
		ImageButton3d homeButton = new ImageButton3d(game.audio.skin, "button_home_" + gameType);
		homeButton.p0(100, 102);
		homeButton.getImageCell().C(64.5f,61.5f);
		homeButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fadeOutToAnotherScreen(new Runnable() {
					@Override
					public void run() {
						game.setScreen(new TitleScreen(game));
					}
				}, PuzzleRegistry.defaultBgColor, PuzzleRegistry.defaultBgColor);
			}
		});
        homeButton.l(game.buttonListener);

		ImageButton3d infoButton = new ImageButton3d(game.audio.skin, "button_info_" + gameType);
		infoButton.p0(100, 102);
		infoButton.getImageCell().C(75,75);
        infoButton.l(game.buttonListener);
		infoButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.inputHandler.openPopup(tutorialPopup, 3);
			}
		});

		ImageButton3d backButton = new ImageButton3d(game.audio.skin, "button_back_" + gameType);
		backButton.p0(100, 102);
		backButton.getImageCell().C(75,79);
		backButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fadeOutToAnotherScreen(new Runnable() {
					@Override
					public void run() {
						game.setScreen(new LevelSelectScreen(game, PuzzleRegistry.PuzzleType.valueOf(gameType), category, false));
					}
				}, PuzzleRegistry.defaultBgColor, PuzzleRegistry.defaultBgColor);
			}
		});
        backButton.l(game.buttonListener);

		menuTable.X0(homeButton).C(homeButton.J(), homeButton.y()).r(10);
		menuTable.u1();
		menuTable.X0(infoButton).C(infoButton.J(), infoButton.y()).r(10);
		menuTable.u1();
		menuTable.X0(backButton).C(backButton.J(), backButton.y()).r(10);
		menuTable.U0();
		menuTable.l0(hud.K() + 12, hud.M() + 12);

		allowedHints = true;

		genericActor  = new Actor(){};
		game.viewport.L(genericActor);
        // The subclass hooks run after the HUD, popups and menu exist and before the label styles
        // below read titleLabel, so a subclass must have assigned titleLabel by the end of these
        // calls.
        setGameLogic();
        buildStage();

		//Add welcome and sale tables
		Label.LabelStyle timeLabelStyle = new Label.LabelStyle();
		timeLabelStyle.a = game.audio.mainFont;
		timeLabelStyle.b = titleLabel.D0().b;
		Label.LabelStyle textLabelStyle = new Label.LabelStyle();
		textLabelStyle.a = game.audio.secondaryFont;
		textLabelStyle.b = titleLabel.D0().b;

		//Welcome Discount table
		welcomeDiscountTable = new Table();
		ImageButton3d welcomeButton = new ImageButton3d(game.audio.skin, "button_welcome_offer_" + gameType);
		welcomeButton.p0(75, 75);
		welcomeDiscountTable.X0(welcomeButton).C(welcomeButton.J(), welcomeButton.y());
		// The initial text formats 3600*1000+1000 = 3,601,000 ms. The constructor and render
		// likewise add 1000 ms to the remaining time before formatting.
		welcomeDiscountTimeLabel = new Label(game.preferencesStore.formatTime(3600*1000+1000), timeLabelStyle);
		welcomeDiscountTimeLabel.t0(welcomeDiscountTimeLabel.c());
		welcomeDiscountTimeLabel.G0(1);
		Label welcomeText = new Label(game.localizer.get("welcomediscountlabel.text"), textLabelStyle);
		Table welcomeTextGroup = new Table();
		welcomeTextGroup.X0(welcomeText);
		welcomeTextGroup.u1();
		welcomeTextGroup.X0(welcomeDiscountTimeLabel);
		welcomeTextGroup.p0(welcomeTextGroup.c(), welcomeTextGroup.e());
		welcomeDiscountTable.X0(welcomeTextGroup).C(welcomeTextGroup.J(), welcomeTextGroup.y()).u(20f);
		welcomeDiscountTable.Q0(true);
		welcomeDiscountTable.n0(0.75f);
		// Tapping the corner button reopens the welcome-discount popup with the product price and
		// the current welcomeOfferTimer, without hiding levelCompletePopup.
		welcomeButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
                welcomeDiscountPopup.setClaimText(welcomeDiscountProduct.price);
                welcomeDiscountPopup.setRemainingTime(welcomeOfferTimer);
                game.inputHandler.showPopupThen(welcomeDiscountPopup, 3, 0f, null, new LayoutHelper.Callback() {
					@Override
					public void run() {
						game.progress.play(game.audio.offerSound);
					}
				});
			}
		});
        welcomeButton.l(game.buttonListener);
		welcomeDiscountTable.p0(welcomeDiscountTable.c(), welcomeDiscountTable.e());

		//Happy Hour Table
		happyHourTable = new Table();
		ImageButton3d saleButton = new ImageButton3d(game.audio.skin, "button_sale_" + gameType);
		saleButton.p0(75, 75);
		happyHourTable.X0(saleButton).C(saleButton.J(), saleButton.y());
		happyHourTimeLabel = new Label(game.preferencesStore.formatTime(3600*1000+1000), timeLabelStyle);
		happyHourTimeLabel.t0(happyHourTimeLabel.c());
		happyHourTimeLabel.G0(1);
		Label happyHourText = new Label(game.localizer.get("happyhourlabel.text"), textLabelStyle);
		Table happyHourTextGroup = new Table();
		happyHourTextGroup.X0(happyHourText);
		happyHourTextGroup.u1();
		happyHourTextGroup.X0(happyHourTimeLabel);
		happyHourTextGroup.p0(happyHourTextGroup.c(), happyHourTextGroup.e());
		happyHourTable.X0(happyHourTextGroup).C(happyHourTextGroup.J(), happyHourTextGroup.y()).u(20f);
		happyHourTable.Q0(true);
		happyHourTable.n0(0.75f);
		// Tapping the sale button opens the happy-hour hint panel directly.
		saleButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				happyHourPurchaseHintsPopup.setup(game.appSettings.getPurchasedHints(), game.appSettings.getHints(), game.hintSystem.getHappyHourTimeLeft());
				game.inputHandler.showPopup(happyHourPurchaseHintsPopup, 1, 1f, null);
			}
		});
		saleButton.l(game.buttonListener);
		happyHourTable.p0(happyHourTable.c(), happyHourTable.e());

		// Each corner table joins the stage only when its offer is already running at
		// construction, and its active flag makes render count it down from the time hintSystem
		// reports.
		if(game.hintSystem.isWelcomeDiscountActive()){
			welcomeOfferTimer = game.hintSystem.getWelcomeDiscountTimeLeft();

			welcomeDiscountTimeLabel.M0(game.preferencesStore.formatTime(((long)(welcomeOfferTimer*1000))+1000L));
			welcomeDiscountTable.l0(hudWidth - welcomeDiscountTable.J()*welcomeDiscountTable.E() - 20f, hudHeight - 165f - welcomeDiscountTable.y()*welcomeDiscountTable.F());
			game.viewport.L(welcomeDiscountTable);
			welcomeDiscountActive = true;
		}
		if(game.hintSystem.isHappyHourActive()){
			happyHourTimer = game.hintSystem.getHappyHourTimeLeft();

			happyHourTimeLabel.M0(game.preferencesStore.formatTime(((long)(happyHourTimer*1000))+1000L));
			happyHourTable.l0(hudWidth - happyHourTable.J()*happyHourTable.E() - 20f, hudHeight - 165f - happyHourTable.y()*happyHourTable.F());
			game.viewport.L(happyHourTable);
			happyHourActive = true;

			// With both offers running, the happy-hour table's first coordinate is recomputed as
			// welcomeDiscountTable.K() minus its own J() minus 20.
			if(game.hintSystem.isWelcomeDiscountActive()){
				happyHourTable.l0(welcomeDiscountTable.K() - happyHourTable.J() - 20f, hudHeight - 165f - happyHourTable.y()*happyHourTable.F());
			}
		}

		// Created here but added to the stage only by minimizeLevelCompleteWindow.
		maximizeLevelCompleteButton = new Button(game.audio.skin, "button_level_complete_maximize");
		maximizeLevelCompleteButton.p0(150, 150);
		maximizeLevelCompleteButton.l(game.buttonListener);
		maximizeLevelCompleteButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				maximizeLevelCompleteWindow();
			}
		});

		//Mission Manager gui setting
		titleLabel.i0(35);
		titleLabel.v0(hud.M() - titleLabel.y());

		boolean isLevelInCurrentMission = false;
		// Example: objectives at 2 of 4 and 9 of 6 count as 2 and 6, so the totals are 8 of 10 and
		// the percent line shows 80. If the first objective is this level's, the bar starts at
		// 2/4. The matching objective's own count is capped the same way.
		float levelsToComplete = 0, levelsComplete = 0, totalLevelsToComplete = 0, totalCompletedLevels = 0;

		MissionGO mission = game.soundSystem.getCurrentMission();
		if(mission!=null && game.soundSystem.isMissionActive()) {
			for (MissionLevelObjectiveGO missionLevelObjective : mission.getLevelObjectives()) {
				int missionLevelsComplete = missionLevelObjective.getCompletedLevels();
				int missionLevelstoComplete = missionLevelObjective.getLevelsToComplete();
				missionLevelsComplete = missionLevelsComplete>missionLevelstoComplete ? missionLevelstoComplete : missionLevelsComplete;

				totalCompletedLevels += missionLevelsComplete;
				totalLevelsToComplete += missionLevelstoComplete;
				if (missionLevelObjective.getCategory().name().equals(category) && missionLevelObjective.getGameType().name().equals(gameType)) {
					levelsToComplete = missionLevelObjective.getLevelsToComplete();
					levelsComplete = missionLevelObjective.getCompletedLevels();
					levelsComplete = levelsComplete>levelsToComplete ? levelsToComplete : levelsComplete;

					isLevelInCurrentMission = true;
				}
			}
		}

		// The progress bar, its text table and the percent label exist only when the active
		// mission has an objective for this gameType and category. Other methods test
		// missionProgressBar for null to know this.
		if(isLevelInCurrentMission){
			ButtonSkin buttonSkin = PuzzleRegistry.themeSets.get(gameType);

			ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
			progressBarStyle.e = game.audio.skin.O(game.audio.skin.z("progressbar"), buttonSkin.barBackgroundColor);
			progressBarStyle.f = game.audio.skin.O(game.audio.skin.z("progressbar"), buttonSkin.barFillColor);
			missionProgressBar = new ProgressBar(0f, 1f, 0.001f, false, progressBarStyle);
			missionProgressBar.I0(levelsComplete/levelsToComplete);
			missionProgressBar.p0(270, 35);
			missionProgressBar.J0(Interpolation.a);
			missionProgressBar.G0(1f);
			missionProgressBar.l0(hudWidth*0.5f - missionProgressBar.J()*0.5f, hud.M() - missionProgressBar.y());
			game.viewport.L(missionProgressBar);

			// The text shows "done/target", or the localized complete word once the capped count
			// reaches the target.
			String text = game.localizer.format("missionprogressbar.text", game.localizer.get("game." + gameType), (int)levelsComplete + "/" + (int)levelsToComplete);
			if(levelsComplete==levelsToComplete){
				text = game.localizer.format("missionprogressbar.text", game.localizer.get("game." + gameType), game.localizer.get("missionprogressbar.complete"));
			}
			Label label = new Label(text, game.audio.skin, "label_mission_progress_bar");
			label.f0(missionProgressBar.K(), missionProgressBar.M(), missionProgressBar.J(), missionProgressBar.y());
			label.G0(1);
			label.g0(PuzzleRegistry.typeColors.get(gameType));
			missionProgressTable = new Table();
			missionProgressTable.X0(label).C(label.J(), label.y());
			missionProgressTable.f0(label.K(), label.M(), label.J(), label.y());
			game.viewport.L(missionProgressTable);

			// The percentage is truncated by the int cast, so 2 of 3 shows 66.
			text = game.localizer.format("missionprogressbar.percentcomplete", game.soundSystem.getMissionNumber(), (int)((totalCompletedLevels/totalLevelsToComplete)*100));
			missionPercentLabel = new Label(text, game.audio.skin, "label_mission_progress_bar");
			missionPercentLabel.g0(titleLabel.D0().b);
			missionPercentLabel.p0(270, 25);
			missionPercentLabel.G0(1);
			missionPercentLabel.l0(hudWidth*0.5f - missionPercentLabel.J()*0.5f, label.M() - missionPercentLabel.y());
			game.viewport.L(missionPercentLabel);

			hud.w0(missionPercentLabel.O()+1);

			//We scale missionProgressTable if it doesn't fit in the screen.
			if(label.c()>missionProgressTable.J()*0.9f){
				missionProgressTable.Q0(true);
				missionProgressTable.j0(missionProgressTable.J()*0.5f, missionProgressTable.y()*0.5f);
				missionProgressTable.n0(missionProgressTable.J()*0.9f/label.c());
			}
		}

        // Runs last, after every animated element, including the mission widgets, has been created
        // and positioned.
        if (comesFromAnotherScreen) {
            fadeInFromAnotherScreen();
        } else {
            fadeInFromSameScreen();
        }
    }

	@Override
	public void show() {
		super.show();
		// Each time the screen is shown, the current game, mode, category and level are reported
		// to levelData.trackLevel.
		game.levelData.trackLevel(PuzzleRegistry.PuzzleType.valueOf(gameType), mode, PuzzleRegistry.Difficulty.valueOf(category), level);
	}

    /**
     * Empty hooks for subclasses. The constructor calls both after the menu is built and before
     * the offer tables.
     */
    protected void setGameLogic(){}
    protected void buildStage(){}

    /**
     * Each element's current M() is saved first. v0 then moves it by hud.y() + 20, and an
     * Actions.k built with the saved values is attached, so the saved value must be read before v0
     * changes it. Mission widgets are handled only when missionProgressBar exists; the offer
     * tables are handled even when they are not on stage.
     */
    protected void fadeInFromAnotherScreen() {
    	h3.Action action;

		final float hudY = hud.M();
		action = Actions.k(hud.K(), hudY, FADE_TIME, Interpolation.D);
		hud.v0(hudY + hud.y() + 20f);
		hud.n();
		hud.j(action);

		final float titleY = titleLabel.M();
		action = Actions.k(titleLabel.K(), titleY, FADE_TIME, Interpolation.D);
		titleLabel.v0(titleY + hud.y() + 20f);
		titleLabel.n();
		titleLabel.j(action);

		if(missionProgressBar!=null) {
			float y = missionProgressBar.M();
			action = Actions.k(missionProgressBar.K(), y, FADE_TIME, Interpolation.D);
			missionProgressBar.v0(y+hud.y()+20);
			missionProgressBar.n();
			missionProgressBar.j(action);

			y = missionProgressTable.M();
			action = Actions.k(missionProgressTable.K(), y, FADE_TIME, Interpolation.D);
			missionProgressTable.v0(y+hud.y()+20);
			missionProgressTable.n();
			missionProgressTable.j(action);

			y = missionPercentLabel.M();
			action = Actions.k(missionPercentLabel.K(), y, FADE_TIME, Interpolation.D);
			missionPercentLabel.v0(y+hud.y()+20);
			missionPercentLabel.n();
			missionPercentLabel.j(action);
		}

		float y = messageTable.M();
		action = Actions.k(messageTable.K(), y, FADE_TIME, Interpolation.D);
		messageTable.v0(y+hud.y()+20);
		messageTable.n();
		messageTable.j(action);

		y = menuTable.M();
		action = Actions.k(menuTable.K(), y, FADE_TIME, Interpolation.D);
		menuTable.v0(y + hud.y() + 20f);
		menuTable.n();
		menuTable.j(action);

		y = welcomeDiscountTable.M();
		action = Actions.k(welcomeDiscountTable.K(), y, FADE_TIME, Interpolation.D);
		welcomeDiscountTable.v0(y + hud.y() + 20f);
		welcomeDiscountTable.n();
		welcomeDiscountTable.j(action);

		y = happyHourTable.M();
		action = Actions.k(happyHourTable.K(), y, FADE_TIME, Interpolation.D);
		happyHourTable.v0(y + hud.y() + 20f);
		happyHourTable.n();
		happyHourTable.j(action);
    }

    protected void fadeInFromSameScreen() {
    }

    /**
     * Mirror of the fade-in: each element keeps its current M() and gets an Actions.k toward that
     * value plus hud.y() + 20, with Interpolation.C. The runnable goes to game.viewport inside an
     * Actions.r after Actions.d(FADE_TIME), and both background colours are tweened to topColor
     * and bottomColor over FADE_TIME. Callers pass the code that creates the next screen as the
     * runnable.
     */
    protected void fadeOutToAnotherScreen(final Runnable runnable, final Color topColor, final Color bottomColor) {
        h3.Action action;

		game.scheduler.f();

		float y = hud.M();
		action = Actions.k(hud.K(), y + hud.y() + 20f, FADE_TIME, Interpolation.C);
		hud.v0(y);
		hud.n();
		hud.j(action);

		y = titleLabel.M();
		action = Actions.k(titleLabel.K(), y + hud.y() + 20f, FADE_TIME, Interpolation.C);
		titleLabel.v0(y);
		titleLabel.n();
		titleLabel.j(action);

		if(missionProgressBar!=null) {
			y = missionProgressBar.M();
			action = Actions.k(missionProgressBar.K(), y + hud.y() + 20, FADE_TIME, Interpolation.C);
			missionProgressBar.v0(y);
			missionProgressBar.n();
			missionProgressBar.j(action);

			y = missionProgressTable.M();
			action = Actions.k(missionProgressTable.K(), y + hud.y() + 20, FADE_TIME, Interpolation.C);
			missionProgressTable.v0(y);
			missionProgressTable.n();
			missionProgressTable.j(action);

			y = missionPercentLabel.M();
			action = Actions.k(missionPercentLabel.K(), y + hud.y() + 20, FADE_TIME, Interpolation.C);
			missionPercentLabel.v0(y);
			missionPercentLabel.n();
			missionPercentLabel.j(action);
		}

		y = messageTable.M();
		action = Actions.k(messageTable.K(), y + hud.y() + 20, FADE_TIME, Interpolation.C);
		messageTable.v0(y);
		messageTable.n();
		messageTable.j(action);

		y = menuTable.M();
		action = Actions.k(menuTable.K(), y + hud.y() + 20f, FADE_TIME, Interpolation.C);
		menuTable.v0(y);
		menuTable.n();
		menuTable.j(action);

		y = welcomeDiscountTable.M();
		action = Actions.k(welcomeDiscountTable.K(), y + hud.y() + 20f, FADE_TIME, Interpolation.C);
		welcomeDiscountTable.v0(y);
		welcomeDiscountTable.n();
		welcomeDiscountTable.j(action);

		y = happyHourTable.M();
		action = Actions.k(happyHourTable.K(), y + hud.y() + 20f, FADE_TIME, Interpolation.C);
		happyHourTable.v0(y);
		happyHourTable.n();
		happyHourTable.j(action);

		game.viewport.K(Actions.r(Actions.d(FADE_TIME), Actions.n(runnable)));
        Tween.M(bgColorTop, 0, FADE_TIME).K(topColor.r, topColor.g, topColor.b, topColor.a).B(TweenEquations.t).u(game.scheduler);
        Tween.M(bgColorBottom, 0, FADE_TIME).K(bottomColor.r, bottomColor.g, bottomColor.b, bottomColor.a).B(TweenEquations.t).u(game.scheduler);

		levelCompletePopup.j(Actions.i(0, -hudHeight, FADE_TIME, Interpolation.C));
    }

    /**
     * Lighter exit used when the next screen is the same puzzle type: no HUD or background colour
     * changes, only the runnable after FADE_TIME and an action on levelCompletePopup.
     */
    protected void fadeOutToSameScreen(final Runnable runnable) {
		game.scheduler.f();
		game.viewport.K(Actions.r(Actions.d(FADE_TIME), Actions.n(runnable)));
		levelCompletePopup.j(Actions.h(0, -hudHeight, FADE_TIME));
    }

    /**
     * Changes position in place through camera and hudCamera calls, then flips c against
     * hudHeight; with hudHeight 1280, c = 100 becomes 1180.
     */
    protected void gameToHudCoords(Vector3 position) {
        camera.a(position);
        hudCamera.c(position);
        position.c = hudHeight - position.c;
    }

    /**
     * Subclasses override undoLastMove, reset and useClue; here they do nothing.
     */
    public void undoLastMove() {}

    /**
     * Back goes to the first of these popups found on the stage, in this fixed order, and each
     * branch acts only when that popup's v() is empty. With no popup matched, it plays the back
     * sound, stops the bar sound and stops it from starting later. It then leaves for level
     * selection if levelCompletePopup is on stage, or else toggles the menu.
     */
    @Override
    public void backButtonPressed() {
        if(game.viewport.Y().contains(rateUsPopup, true)){
            if(rateUsPopup.v().size==0){
				game.boardAnimator.setActive(true);
                game.inputHandler.hidePopup(rateUsPopup, 4, 0.5f, Interpolation.M);
                game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
            }
        }else if(game.viewport.Y().contains(vipPopup, true)){
            if(vipPopup.v().size==0){
				game.boardAnimator.setActive(true);
                game.inputHandler.hidePopup(vipPopup, 4, 0.5f, Interpolation.M);
                game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.M);
            }
        }else if(game.viewport.Y().contains(levelUpPopup, true)){
            if(levelUpPopup.v().size==0){
				game.boardAnimator.setActive(true);
                game.inputHandler.hidePopup(levelUpPopup, 4, 0.5f, Interpolation.L);
                game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
            }
        }else if(game.viewport.Y().contains(tutorialPopup, true)){
            if (tutorialPopup.v().size == 0) {
				game.inputHandler.closePopup(tutorialPopup, 4);
            }
		}else if (game.viewport.Y().contains(purchaseHintsPopup, true)) {
            if (purchaseHintsPopup.v().size == 0) {
				game.levelData.trackLevel(PuzzleRegistry.PuzzleType.valueOf(gameType), mode, PuzzleRegistry.Difficulty.valueOf(category), level);
                game.inputHandler.hidePopup(purchaseHintsPopup, 1, 1f, Interpolation.A);
            }
		} else if (game.viewport.Y().contains(happyHourPurchaseHintsPopup, true)) {
			if (happyHourPurchaseHintsPopup.v().size == 0) {
				if(levelComplete) {
					game.boardAnimator.setActive(true);
					game.inputHandler.hidePopup(happyHourPurchaseHintsPopup, 0, 0.5f, Interpolation.L);
					game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
				}else{
					game.inputHandler.hidePopup(happyHourPurchaseHintsPopup, 1, 1f, Interpolation.A);
				}
			}
        }else if(game.viewport.Y().contains(missionCompletePopup, true)) {
			if (missionCompletePopup.v().size == 0) {
				game.boardAnimator.setActive(true);
				game.inputHandler.hidePopup(missionCompletePopup, 0, 0.5f, Interpolation.L);
				game.inputHandler.showPopup(levelCompletePopup, 0, 0.5f, Interpolation.L);
			}
		}else if (game.viewport.Y().contains(missionUnlockedPopup, true)) {
			if (missionUnlockedPopup.v().size == 0) {
				game.boardAnimator.setActive(true);
				game.inputHandler.hidePopup(missionUnlockedPopup, 1, 0.5f, Interpolation.L);
				game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
			}
		}else if(game.viewport.Y().contains(missionsPopup, true)) {
			if (missionsPopup.v().size == 0) {
				game.boardAnimator.setActive(true);
				game.inputHandler.hidePopup(missionsPopup, 0, 0.5f, Interpolation.L);
				game.inputHandler.showPopup(levelCompletePopup, 0, 0.5f, Interpolation.L);
			}
		}else if (game.viewport.Y().contains(useHintPopup, true)) {
            if (useHintPopup.v().size == 0) {
                game.inputHandler.hidePopup(useHintPopup, 4, 0f, null);
            }
		}else if (game.viewport.Y().contains(welcomeDiscountPopup, true)) {
			if (welcomeDiscountPopup.v().size == 0) {
				if(levelComplete){
					game.boardAnimator.setActive(true);
					game.inputHandler.hidePopup(welcomeDiscountPopup, 0, 0.5f, Interpolation.L);
					game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
				}else{
					game.inputHandler.hidePopup(welcomeDiscountPopup, 4, 0f, null);
				}
			}
		}else if (game.viewport.Y().contains(happyHourPopup, true)) {
            if (happyHourPopup.v().size == 0) {
				if(levelComplete){
					game.boardAnimator.setActive(true);
					game.inputHandler.hidePopup(happyHourPopup, 0, 0.5f, Interpolation.L);
					game.inputHandler.showPopup(levelCompletePopup, 1, 0.5f, Interpolation.L);
				}else{
					game.inputHandler.hidePopup(happyHourPopup, 4, 0f, null);
				}
            }
        }else if (game.viewport.Y().contains(noMoreHintsPopup, true)) {
            if (noMoreHintsPopup.v().size == 0) {
				game.inputHandler.hidePopup(noMoreHintsPopup, 4, 0f, null);
            }
        }else if (game.viewport.Y().contains(hintsNotAllowedPopup, true)) {
			if (hintsNotAllowedPopup.v().size == 0) {
				game.inputHandler.hidePopup(hintsNotAllowedPopup, 4, 0f, null);
			}
        }else if (game.viewport.Y().contains(maximizeLevelCompleteButton, true) && maximizeLevelCompleteButton.U()) {
			if (maximizeLevelCompleteButton.v().size == 0) {
				game.progress.play(game.audio.maximizeSound);
				maximizeLevelCompleteWindow();
			}
		}else{
            game.progress.play(game.audio.backSound);
            game.progress.stop(game.audio.expBarSound);

			cancelPlayExpBarSound = true;
			if (game.viewport.Y().contains(levelCompletePopup, true)) {
				fadeOutToAnotherScreen(new Runnable() {
					@Override
					public void run() {
						game.setScreen(new LevelSelectScreen(game, PuzzleRegistry.PuzzleType.valueOf(gameType), category, false));
					}
				}, PuzzleRegistry.defaultBgColor, PuzzleRegistry.defaultBgColor);
			}else if (menuVisible) {
                hideMenu();
            } else {
                showMenu();
            }
        }
    }

	/**
	 * The first objective not yet complete gives the next game and difficulty. The next level is
	 * the first '0' in that pair's level progress string, counted from 1, so "1101" gives 3. If
	 * there is no '0', it is the smallest level number missing from the objective's completed
	 * levels, so {1, 2, 4} gives 3.
	 */
	private void goToNextMission(){
		MissionGO mission = game.soundSystem.getCurrentMission();
		PuzzleRegistry.PuzzleType nextGame = null;
		PuzzleRegistry.Difficulty nextDifficulty = null;
		int nextLevel = -1;

		//Obtain next type and difficulty
		for(MissionLevelObjectiveGO missionLevelObjective: mission.getLevelObjectives()){
			if(missionLevelObjective.isObjectiveComplete()){
				continue;
			}
			nextGame = missionLevelObjective.getGameType();
			nextDifficulty = missionLevelObjective.getCategory();
			break;
		}
		//obtain next level
		char[] levelIo = game.appSettings.getLevelProgress(nextGame.name(), nextDifficulty.name()).toCharArray();
		for(int i = 0; i<levelIo.length; i++){
			if(levelIo[i] == '0'){
				nextLevel = i+1;
				break;
			}
		}

		if(nextLevel == -1){
			for(MissionLevelObjectiveGO missionLevelObjective: mission.getLevelObjectives()){
				if(missionLevelObjective.getGameType() == nextGame
						&& missionLevelObjective.getCategory() == nextDifficulty){
					IntArray resolvedLevels = missionLevelObjective.getCompletedLevelNumbers();
					resolvedLevels.sort();
					nextLevel = 1;
					while(resolvedLevels.contains(nextLevel)){nextLevel++;}
					break;
				}
			}
		}

		final PuzzleRegistry.PuzzleType type = nextGame;
		final PuzzleRegistry.Difficulty diff = nextDifficulty;
		final int finalLevel = nextLevel;
		// A mission level of the same puzzle type switches after fadeOutToSameScreen; another type
		// fades to its own theme colours while its assets load.
		if(nextGame == PuzzleRegistry.PuzzleType.valueOf(gameType)){
			fadeOutToSameScreen(new Runnable() {
				@Override
				public void run() {
					BaseScreen gameScreen;
					try {
						Class<?> clazz = Class.forName("com.symenia.games.puzzlecollection." + type.name() + ".screen.GameScreen");
						Constructor<?> constructor = clazz.getConstructor(HueGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
						gameScreen = (BaseScreen) constructor.newInstance(game, type.name(), diff.name(), finalLevel, false, true);
						game.setScreen(gameScreen);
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
		}else {

			//Loading next game assets if they are not loaded yet
			if (game.audio.loadedGames.get(nextGame) == null || !game.audio.loadedGames.get(nextGame).booleanValue()) {
				// Loading starts only when the type is neither loaded nor queued. Types listed in
				// baseVariants load their base type's assets instead.
				updateAssets = true;
				if (game.audio.queuedGames.get(nextGame) == null || !game.audio.queuedGames.get(nextGame).booleanValue()) {
					PuzzleRegistry.PuzzleType gameAssets = nextGame;
					if (PuzzleRegistry.baseVariants.containsKey(nextGame)) {
						gameAssets = PuzzleRegistry.baseVariants.get(nextGame);
					}
					game.audio.loadGame(gameAssets);
				}
			}

			nextMissionGame = nextGame;
			nextMissionCategory = nextDifficulty;
			nextMissionLevel = nextLevel;

			Color topColor = PuzzleRegistry.themeColors.get(nextMissionGame).getTopColor();
			Color bottomColor = PuzzleRegistry.themeColors.get(nextMissionGame).getBottomColor();
			fadeOutToAnotherScreen(new Runnable() {
				@Override
				public void run() {
					// If assets are still loading when the fade ends, this only marks the screen
					// ready, and render switches once loading reaches 1. Otherwise it switches
					// now; with no load needed, updateAssets is false and the switch happens at
					// once.
					if (!nextMissionLoadedAssets && updateAssets) {
						nextMissionScreenReady = true;
					} else {
						nextMissionChangeScreen();
					}
				}
			}, topColor, bottomColor);
		}
	}

	/**
	 * Called by subclasses when the puzzle is solved. It disables the HUD buttons and menu touch
	 * immediately, does the bookkeeping on a new thread, and finally posts
	 * showLevelCompleteRunnable through Gdx.a.j.
	 */
	public void levelComplete() {
        levelComplete = true;
        hud.hideButtons();
        menuTable.r0(Touchable.disabled);
        new Thread(new Runnable() {
            @Override
            public void run() {

                //Xp gain
                int prevLevel = game.appSettings.playerLevel;
                // completeLevel returns the experience gained and may raise playerLevel. Comparing
                // against the level read just before this call detects a level-up.
                expGained = game.appSettings.completeLevel(gameType, category, level, gameTime);
                if(game.appSettings.playerLevel > prevLevel && game.appSettings.playerLevel == 2){
                	showMissionUnlocked = true;
                	missionUnlockedShowed = false;
                	game.soundSystem.save();
				}

				// Whether this level still counted toward an incomplete objective is checked
				// before registerLevel, so the level that completes an objective still triggers
				// the progress-bar update.
				if(game.soundSystem.isMissionActive()){
					MissionGO mission = game.soundSystem.getCurrentMission();
					for(MissionLevelObjectiveGO objective: mission.getLevelObjectives()){
						if(objective.getGameType().name().equals(gameType) && objective.getCategory().name().equals(category)){
							if(!objective.isObjectiveComplete()){
								hasToUpdateMission = true;
							}
						}
					}

					game.soundSystem.registerLevel(gameType, category, level);
					if(game.soundSystem.isMissionComplete()){
						// Clearing isMission makes the default continue branch load the next
						// level, while missionAccomplished opens the mission-complete branch
						// first.
						isMission = false;
						missionAccomplished = true;
					}
				}

				Map<String, Object> trackingCustomProperties = new HashMap<>();
				System.out.println(gameType + " " + category);
				trackingCustomProperties.put("game", GameAnalytics.GAME_NAMES.get(PuzzleRegistry.PuzzleType.valueOf(LevelScreen.this.gameType)));
				trackingCustomProperties.put("category", GameAnalytics.DIFFICULTY_NAMES.get(PuzzleRegistry.Difficulty.valueOf(LevelScreen.this.category)));
				trackingCustomProperties.put("level", LevelScreen.this.level);
				LevelScreen.this.game.levelData.trackEvent("level_complete", trackingCustomProperties);

				// Level and player-level reports are sent only when this completion earned
				// experience.
				if(expGained > 0){
	                game.inputRouter.reportLevelComplete(PuzzleRegistry.PuzzleType.valueOf(gameType), PuzzleRegistry.Difficulty.valueOf(category));
	                game.inputRouter.reportPlayerLevel(game.appSettings.playerLevel);
				}

				Gdx.a.j(showLevelCompleteRunnable);
            }
        }).start();
    }

	/**
	 * Runs once levelComplete's worker thread posts it. It plays the sound, and a Timer task with
	 * zero delay opens levelCompletePopup. Once the popup is open, the mission bar is refreshed
	 * and saved if needed, the looping bar sound starts unless the player backed out, the gained
	 * experience goes to the popup, and the promo is checked.
	 */
	private Runnable showLevelCompleteRunnable = new Runnable() {
		@Override
		public void run() {
			game.progress.play(game.audio.levelCompleteSound);
			game.boardAnimator.setActive(true);
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					game.inputHandler.openPopupThen(levelCompletePopup, 0, new LayoutHelper.Callback() {
						@Override
						public void run() {
							if(hasToUpdateMission){
								updateMissionProgress();
								game.soundSystem.save();
							}

							if(expGained>0 && !cancelPlayExpBarSound){
								game.progress.playLoop(game.audio.expBarSound, true);
							}
							levelCompletePopup.setExpGained(expGained);

							//We show promo after level complete popup appear
							if(game.appSettings.getWinCount()==PROMO_POPUP_WIN_COUNT){
								showPromoIfNecessary();
							}
						}
					});
				}
			}, 0f);
		}
	};

    public void reset() {}

    /**
     * menuVisible is cleared and the HUD buttons restored only when the 0.5 s slide finishes, so
     * undo, restart and hints stay blocked until then.
     */
    private void hideMenu() {
		menuTable.n();
    	menuTable.v0(hud.M() + 12 - menuTable.y());
		menuTable.j(Actions.r(Actions.i(0, menuTable.y(), 0.5f, Interpolation.D), Actions.n(new Runnable() {
            @Override
            public void run() {
                menuVisible = false;
                hud.enableButtons();
				hud.showButtons();
				game.scheduler.f();
            }
        })));
    }

    /**
     * Sets menuVisible at once and disables the HUD buttons. game.scheduler.e() is called here,
     * and the end of hideMenu calls game.scheduler.f().
     */
    private void showMenu() {
        menuVisible = true;
		menuTable.n();
        menuTable.v0(hud.M() + 12);
        menuTable.j(Actions.i(0, -menuTable.y(), 0.5f, Interpolation.D));

        hud.disableButtons();
		game.scheduler.e();
    }

    /**
     * Shown only while games are still locked and the promo is not hidden. fadeTransition and the
     * board animator stay off until the promo is closed or skipped.
     */
    private void showPromoIfNecessary(){
        if (!game.appSettings.isGamesUnlocked() && !game.appSettings.isPromoHidden()) {
            game.fadeTransition.setEnabled(false);
            game.boardAnimator.setActive(false);
            game.inputHandler.showPopup(promoPopup, 1, 0.5f, Interpolation.M);
		}
	}

    /**
     * Non-consumable unlock. On success the promo is hidden if it is still on stage, the unlock is
     * saved and purchases are refreshed; a failure does nothing.
     */
    private void purchaseUnlockGamesIap(){
        game.uiController.purchaseNonConsumable("com.symenia.games.puzzlecollection.iap.matchesandmath", new PurchaseCallback() {
            @Override
            public void onPurchased(String uiData) {
                if (game.viewport.Y().contains(promoPopup, true)) {
                    game.inputHandler.hidePopup(promoPopup, 0, FADE_TIME, Interpolation.M);
                }

                game.appSettings.setGamesUnlocked(true);
				game.updatePurchases();
            }

            @Override
            public void onPurchaseFailed() {
            }
        });
    }

	/**
	 * Ignored unless the label's v() is empty and its a is exactly 0f, so a message already
	 * showing keeps its text. The lightbulb's a jumps to 1 at once, while the label gets an
	 * Actions.c toward 1f over 0.5 s.
	 */
	public void showMessage(String message){
		if(messageLabel.v().size == 0 && messageLabel.w().a == 0f){
			lightbulbImage.w().a = 1f;
			messageLabel.M0(message);

			messageLabel.j(Actions.c(1f, 0.5f, Interpolation.a));
		}
    }

	/**
	 * Mirror of showMessage: it acts only when a is exactly 1f and v() is empty, and the lightbulb
	 * drops to 0 immediately.
	 */
	public void hideMessage(){
		if(messageLabel.v().size == 0 && messageLabel.w().a == 1f){
			lightbulbImage.w().a = 0f;

			messageLabel.j(Actions.c(0f, 0.5f, Interpolation.a));
		}
	}

    @Override
    public void render(float delta) {
		// Unlocked-game loading ends only when getProgress equals exactly 1; the mission loading
		// below ends at 1 or more.
		if(loadingUnlockedGameAssets){
			game.audio.update();
			if(game.audio.getProgress()==1){
				loadingUnlockedGameAssets = false;
				game.audio.finishLoading(unlockedGame);
			}
		}

		if(updateAssets){
			game.audio.update();
			if(game.audio.getProgress() >= 1f){
				updateAssets = false;
				nextMissionLoadedAssets = true;
				// The screen switches here only if the fade-out runnable has already marked it
				// ready.
				if (nextMissionScreenReady) {
					nextMissionChangeScreen();
				}
			}
		}

        // A frame of a second or longer, such as the first frame after a 3 s stall, adds nothing
        // to gameTime.
        if(delta<1) {
            gameTime +=delta;
        }

		// The countdown clamps at 0, and at 0 the table leaves the stage and counting stops. The
		// displayed time adds 1000 ms, so 0.4 s left is formatted as 1400 ms.
		if(welcomeDiscountActive){
			welcomeOfferTimer-=delta;
			welcomeOfferTimer = welcomeOfferTimer<=0 ? 0 : welcomeOfferTimer;

			welcomeDiscountTimeLabel.M0(game.preferencesStore.formatTime(((long)(welcomeOfferTimer*1000))+1000L));

			if(welcomeOfferTimer==0){
				welcomeDiscountActive = false;
				game.viewport.Y().removeValue(welcomeDiscountTable, true);
			}
		}
		if(happyHourActive){
			happyHourTimer-=delta;
			happyHourTimer = happyHourTimer<=0 ? 0 : happyHourTimer;

			happyHourTimeLabel.M0(game.preferencesStore.formatTime(((long)(happyHourTimer*1000))+1000L));

			if(happyHourTimer==0){
				happyHourActive = false;
				game.viewport.Y().removeValue(happyHourTable, true);
			}
		}

		Gdx.b.c().glClearColor(1, 1, 1, 1);
		// color and depth buffer bits
		Gdx.b.c().glClear(16640);

        //gradient background
		game.spriteBatch.H(camera.f);
		game.spriteBatch.d(ShapeRenderer.ShapeType.Filled);
		game.spriteBatch.u(Color.WHITE);
		// A screen-sized rectangle centred on camera.a's b and c values gets bgColorBottom for its
		// first two colour arguments and bgColorTop for the last two, so the fade-out tweens on
		// those fields show up here.
		game.spriteBatch.A(camera.a.b-screenWidth*0.5f, camera.a.c-screenHeight*0.5f, screenWidth, screenHeight, bgColorBottom, bgColorBottom, bgColorTop, bgColorTop);
		game.spriteBatch.end();
    }

    @Override
	public void hide() {
    	//Cancel timer task
        if(undoLevelUpTask.b()){
            undoLevelUpTask.a();
        }
        game.scheduler.f();

        // Adds the gameTime gathered by render to the play time of gameType; this class does so
        // only here.
        game.appSettings.addPlayTime(gameType, gameTime);
	}

	/**
	 * Reloads both offer timers from game.hintSystem, so the on-screen countdown does not rest
	 * only on the frame deltas summed in render.
	 */
	@Override
	public void resume() {
    	super.resume();
    	happyHourTimer = game.hintSystem.getHappyHourTimeLeft();
    	welcomeOfferTimer = game.hintSystem.getWelcomeDiscountTimeLeft();
	}

	/**
	 * Finishes loading the base variant's assets when the type has a base variant, then builds the
	 * mission level's GameScreen with both booleans true. Failures are printed and the current
	 * screen stays.
	 */
	private void nextMissionChangeScreen(){
		//Changing screen to next mission
		try {
			PuzzleRegistry.PuzzleType gameAssets = nextMissionGame;
			if(PuzzleRegistry.baseVariants.containsKey(nextMissionGame)){
				gameAssets = PuzzleRegistry.baseVariants.get(nextMissionGame);
			}
			game.audio.finishLoading(gameAssets);
			Class<?> clazz = Class.forName("com.symenia.games.puzzlecollection." + nextMissionGame.name() + ".screen.GameScreen");
			Constructor<?> constructor = clazz.getConstructor(HueGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
			BaseScreen gameScreen = (BaseScreen) constructor.newInstance(game, nextMissionGame.name(), nextMissionCategory.name(), nextMissionLevel, true, true);
			game.setScreen(gameScreen);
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

    /**
     * Restores the popup. The maximize button gets a chain that moves it to -hudHeight * 0.25 over
     * 0.25 s, applies Actions.u(false), then shows levelCompletePopup again, and the board
     * animator is turned back on.
     */
    private void maximizeLevelCompleteWindow(){
    	maximizeLevelCompleteButton.n();
		game.boardAnimator.setActive(true);
    	h3.Action action = Actions.s(Actions.k(maximizeLevelCompleteButton.K(), -hudHeight*0.25f, 0.25f, Interpolation.C),
				Actions.u(false),
				Actions.n(new Runnable() {
					@Override
					public void run() {
						game.inputHandler.showPopup(levelCompletePopup, 1, 0.25f, Interpolation.D);
					}
				}));
    	maximizeLevelCompleteButton.j(action);
    }

    /**
     * Turns the board animator off and hides levelCompletePopup. Only after that does the button
     * get l0 with hudWidth/2 minus half its J() and -hudHeight*0.25. It is then added to the stage
     * and moved toward game.rotation + 10 + bottomSafeSpace.
     */
    private void minimizeLevelCompleteWindow(){
		game.boardAnimator.setActive(false);
    	game.inputHandler.hidePopupThen(levelCompletePopup, 1, 0.25f, Interpolation.C, new LayoutHelper.Callback() {
			@Override
			public void run() {
				//recalculate y position for button
				maximizeLevelCompleteButton.n();
				maximizeLevelCompleteButton.l0(hudWidth*0.5f - maximizeLevelCompleteButton.J()*0.5f, -hudHeight*0.25f);
				maximizeLevelCompleteButton.j(Actions.r(
						Actions.u(true),
						Actions.k(maximizeLevelCompleteButton.K(), game.rotation + 10 + bottomSafeSpace, 0.25f, Interpolation.D)));
				game.viewport.L(maximizeLevelCompleteButton);
			}
		});
	}

    /**
     * The hints-not-allowed popup appears when allowedHints is false or the menu is open.
     * Otherwise a count of 0 leads to the no-more-hints popup, unless hints are unlimited, in
     * which case the use-hint popup opens with 0.
     */
    private void hintButtonAction() {
        if (allowedHints && !menuVisible) {
            int hintCount;
            hintCount = game.appSettings.getHints();
			if (hintCount > 0 || game.appSettings.hasUnlimitedHints()) {
                useHintPopup.setHints(hintCount);
				game.inputHandler.showPopup(useHintPopup, 3, 0f, null);
            } else {
				game.inputHandler.showPopup(noMoreHintsPopup, 3, 0f, null);
            }
		} else {
			game.inputHandler.showPopup(hintsNotAllowedPopup, 3, 0f, null);
		}
    }

    public void useClue() {}

	/**
	 * Recomputes the constructor's mission figures after the level has been registered. It returns
	 * early when there is no mission or no bar, which means this level was not part of the mission
	 * when the screen was built.
	 */
	private void updateMissionProgress() {
		MissionGO mission = game.soundSystem.getCurrentMission();
		if(mission==null || missionProgressBar==null){
			return;
		}

		float totalLevelsToComplete = 0, totalLevelsCompleted = 0, levelsComplete = 0, levelsToComplete = 0;
		for(MissionLevelObjectiveGO missionLevelObjective: mission.getLevelObjectives()){
			totalLevelsCompleted += Math.min(missionLevelObjective.getCompletedLevels(), missionLevelObjective.getLevelsToComplete());
			totalLevelsToComplete += missionLevelObjective.getLevelsToComplete();
			if(missionLevelObjective.getGameType().name().equals(gameType) && missionLevelObjective.getCategory().name().equals(category)){
				levelsToComplete = missionLevelObjective.getLevelsToComplete();
				levelsComplete = missionLevelObjective.getCompletedLevels();
				levelsComplete = levelsComplete>levelsToComplete ? levelsToComplete : levelsComplete;
			}
		}

		// Each objective is capped at its own target before summing, as in the constructor. For
		// example, 7 of 5 plus 3 of 10 gives 8/15, which is 53%.
		totalLevelsCompleted = totalLevelsCompleted > totalLevelsToComplete ? totalLevelsToComplete : totalLevelsCompleted;

		// Fraction for this level's objective: 3 done of 5 gives 0.6.
		float progress = levelsComplete/levelsToComplete;
		missionProgressBar.I0(progress);

		int missionPercentComplete = (int)((totalLevelsCompleted/totalLevelsToComplete)*100);
		String text = game.localizer.format("missionprogressbar.text", game.localizer.get("game." + gameType), (int)levelsComplete + "/" + (int)levelsToComplete);
		if(levelsComplete==levelsToComplete){
			text = game.localizer.format("missionprogressbar.text", game.localizer.get("game." + gameType), game.localizer.get("missionprogressbar.complete"));
		}

		String percentText = game.localizer.format("missionprogressbar.percentcomplete", game.soundSystem.getMissionNumber(), missionPercentComplete);
		missionPercentLabel.M0(percentText);

		// Relies on the constructor having put the objective label in the first cell of
		// missionProgressTable.
		Label label = (Label)((Cell)missionProgressTable.l1().get(0)).j();
		label.M0(text);
	}
}
