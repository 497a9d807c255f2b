/*
 * Builds and runs the hub screen: an endlessly wrapping carousel of puzzle cards swiped sideways,
 * top and bottom button bars, a daily-reward countdown and a set of popups. buildStage creates the
 * widgets and popups once, shifts the pages to the saved selected game, then starts the intro
 * animation, which moves state from idle to paging after one second. Card drags go through
 * scrollPages and clampPages, and onSwipeEnd snaps the pages to slots and stores the centred one
 * as the selected game. Tapping a card or starting a mission runs openLevel, which animates
 * everything out and then changes screen; render waits for mission assets when they are still
 * loading. Server time from the cloud manager drives calculateDailyReward, and render counts its
 * remaining seconds down.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.symenia.games.puzzlecollection.PuzzleCollectionGame;

import com.symenia.games.puzzlecollection.cloudservermanager.CloudServerManager;

import com.symenia.games.puzzlecollection.gameparams.GameParams;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;

import com.symenia.games.puzzlecollection.popupactionmanager.ActionManager;

import com.badlogic.gdx.math.Interpolation;

import com.symenia.games.puzzlecollection.popups.CloudSyncWaitPopup;
import com.symenia.games.puzzlecollection.popups.CloudSyncOkPopup;
import com.symenia.games.puzzlecollection.popups.CloudSyncErrorPopup;
import com.symenia.games.puzzlecollection.popups.DailyRewardPopup;
import com.symenia.games.puzzlecollection.popups.PurchaseHintsPopup;
import com.symenia.games.puzzlecollection.popups.MissionsPopup;
import com.symenia.games.puzzlecollection.popups.HappyHourPurchaseHintsPopup;
import com.symenia.games.puzzlecollection.popups.QuitPopup;
import com.symenia.games.puzzlecollection.popups.QuotesPopup;
import com.symenia.games.puzzlecollection.popups.ResetProgressPopup;
import app.popup.RewardVideoActivePopup;
import app.popup.RewardVideoClosedPopup;
import app.popup.RewardVideoInactivePopup;
import app.popup.RewardVideoUnavailablePopup;
import com.symenia.games.puzzlecollection.popups.SettingsPopup;
import com.symenia.games.puzzlecollection.popups.GameStatsPopup;

import com.symenia.games.puzzlecollection.trackermanager.TrackerManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.symenia.iap.IAPPurchaseListener;

import com.symenia.games.puzzlecollection.enums.PopupStyle;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.symenia.scene2d.ui.ImageButton3d;
import com.symenia.scene2d.ui.Button3d;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

public class TitleScreen extends Screen {
	public TitleScreen(PuzzleCollectionGame game) {
		super(game);
		// buildStage reads the inherited game, hudWidth and hudHeight, so it can only run after
		// the superclass constructor.
		buildStage();
	}

	// page states
	private static final int STATE_IDLE = 0;
	private static final int STATE_OPEN_LEVEL = 1;
	/**
	 * backButtonPressed acts only in this state. playIntroAnimation enters it one second after it
	 * starts, and openLevel leaves it by setting STATE_OPEN_LEVEL.
	 */
	private static final int STATE_PAGING = 2;

	/**
	 * Sign of the last drag delta; onSwipeEnd snaps each page to the slot edge on this side of it.
	 */
	private static final int SWIPE_RIGHT = 1;
	private static final int SWIPE_LEFT = -1;

	/**
	 * Page width as a fraction of hudWidth. buildStage multiplies it down so the cards fit between
	 * the ribbon and the dots, and every slot, wrap and centring test uses it.
	 */
	private float pageScale = 0.8f;
	/**
	 * Wrap limits for a page's x: the HUD centre minus and plus half of pageSpan, where pageSpan
	 * is the width of all pages laid side by side.
	 */
	private float minScrollX;
	private float maxScrollX;
	private float pageSpan;

	/**
	 * True from the first drag until pageSnapRunnable clears it; while it is set, render recolours
	 * the dots every frame.
	 */
	private boolean scrolling;
	private boolean restartMissionHints;
	private boolean shareSnapshot;

	/**
	 * Seconds until the next reward day. calculateDailyReward sets it and render counts it down.
	 */
	private double remainingSeconds;

	private int state;
	/**
	 * Stage-space touch points. touchStart is the press point used for the drag threshold, and
	 * lastTouch is the previous sample used for the per-event delta.
	 */
	private Vector2 touchPosition;
	private Vector2 touchStart;
	private Vector2 lastTouch;
	private int swipeDirection;
	/**
	 * Separate Color instances, because openLevel tweens these two in place.
	 */
	private Color backgroundTopColor = new Color(GameParams.title_bg);
	private Color backgroundBottomColor = new Color(GameParams.title_bg);

	/**
	 * One Table per card, in page order; the index is also the dot index and the value stored as
	 * the selected game.
	 */
	private Array<Table> pages;
	private Table expBarGroup;
	/**
	 * Scratch vector reused each frame to place the countdown under the daily reward button.
	 */
	private Vector2 dailyRewardPosition;
	private Table dailyRewardGroup;

	/**
	 * Mission target that onMissionComplete writes and nextMissionChangeScreen reads to build the
	 * game screen.
	 */
	private GameParams.Games pendingGameType;
	private GameParams.Categories pendingCategory;
	private int pendingLevel;

	/**
	 * missionPending means the mission puzzle's assets are loading and missionDone that render saw
	 * them finish. changeScreenPending means openLevel's delay ended first, so render must switch
	 * the screen itself.
	 */
	private boolean missionPending;
	private boolean missionDone;
	private boolean changeScreenPending;

	// UI widgets
	private ImageButton3d missionButton;
	private Label titleRibbonLabel;
	private Button leaderboardButton;
	private Button achievementsButton;
	private Button rewardVideoButton;
	private Button dailyRewardButton;
	private Button cloudButton;
	private Button shareButton;
	private Label dailyRewardLabel;
	/**
	 * Solved-count labels of open, unlocked cards only; the reset flow rewrites each one to
	 * "0/total".
	 */
	private Array<Label> levelLabels;

	private Array<Image> levelDots;
	private Drawable trophyTexture;
	private Drawable medalTexture;
	/**
	 * Every trophy and medal image built, including those never added to a card, so the reset flow
	 * can blank them all.
	 */
	private Array<Image> trophyIcons;
	private Array<Image> medalIcons;

	// UI dialogs
	private QuitPopup statisticsScreen;
	private GameStatsPopup hintsScreen;
	private PurchaseHintsPopup hintsShopScreen;
	private HappyHourPurchaseHintsPopup happyHourScreen;
	private SettingsPopup settingsScreen;
	private MissionsPopup missionScreen;
	private ResetProgressPopup resetScreen;
	private QuotesPopup quotesScreen;
	private DailyRewardPopup dailyRewardScreen;
	private RewardVideoInactivePopup achievementsDialog;
	private RewardVideoActivePopup shareDialog;
	private RewardVideoClosedPopup cloudDialog;
	private RewardVideoUnavailablePopup leaderboardDialog;
	/**
	 * These three are package-visible because CloudSyncTask and CloudSyncResultCallback reach them
	 * through the TitleScreen instance.
	 */
	CloudSyncWaitPopup cloudSignInScreen;
	CloudSyncOkPopup shareScreen;
	CloudSyncErrorPopup exitScreen;
	private Button3d unlockIapButton;
	private Label unlockIapLabel;

	/**
	 * Swapped onto rewardVideoButton by updateRewardVideoButton, depending on whether today's
	 * video was watched.
	 */
	private ButtonStyle rewardVideoActiveStyle;
	private ButtonStyle rewardVideoInactiveStyle;

	// Version A has no safe-area insets, so the top and bottom spaces stay 0.
	private float topSafeSpace;
	private float bottomSafeSpace;

	/**
	 * Later steps read sizes and positions set by earlier ones: pages use the ribbon and dot-row
	 * positions, and the IAP button uses the drawer height. The closing calls need the pages and
	 * popups to exist first.
	 */
	private void buildStage() {

		// The HUD stage belongs to game and is shared with other screens, so actors left from the
		// last screen are removed first.
		game.hudStage.clear();

		// Sizes are given for a 720-wide HUD. For example, hudWidth 1080 gives scale 1.5, so the
		// 70x55 leaderboard button becomes 105x82.5.
		float scale = hudWidth / 720f;

		touchPosition = new Vector2();
		touchStart = new Vector2();
		lastTouch = new Vector2();

		trophyTexture = game.assetManager.guiSkin.getDrawable("trophy_empty");
		medalTexture = game.assetManager.guiSkin.getDrawable("medal_empty");

		rewardVideoActiveStyle = game.assetManager.guiSkin.get("button_reward_video_active", ButtonStyle.class);
		rewardVideoInactiveStyle = game.assetManager.guiSkin.get("button_reward_video_inactive", ButtonStyle.class);
		dailyRewardPosition = new Vector2();

		leaderboardButton = new Button(game.assetManager.guiSkin, "button_title_leaderboard");
		leaderboardButton.setSize(70 * scale, 55 * scale);
		achievementsButton = new Button(game.assetManager.guiSkin, "button_title_achievements");
		achievementsButton.setSize(48 * scale, 71 * scale);
		cloudButton = new Button(game.assetManager.guiSkin, "button_title_cloud");
		cloudButton.setSize(71 * scale, 50 * scale);

		titleRibbonLabel = new Label("" + game.saveDataManager.playerLevel, game.assetManager.guiSkin, "label_title_ribbon");
		titleRibbonLabel.setSize(350 * scale, 168 * scale);
		titleRibbonLabel.setAlignment(1);

		rewardVideoButton = new Button(game.assetManager.guiSkin, "button_reward_video_active");
		rewardVideoButton.setSize(63 * scale, 50 * scale);
		shareButton = new Button(game.assetManager.guiSkin, "button_title_share");
		shareButton.setSize(78 * scale, 53 * scale);

		// Centred origins make the scale-in and scale-out animations grow from the middle; the
		// reward video button pivots at 40% of its height instead.
		leaderboardButton.setOrigin(leaderboardButton.getWidth() * 0.5f, leaderboardButton.getHeight() * 0.5f);
		achievementsButton.setOrigin(achievementsButton.getWidth() * 0.5f, achievementsButton.getHeight() * 0.5f);
		cloudButton.setOrigin(cloudButton.getWidth() * 0.5f, cloudButton.getHeight() * 0.5f);
		shareButton.setOrigin(shareButton.getWidth() * 0.5f, shareButton.getHeight() * 0.5f);
		rewardVideoButton.setOrigin(rewardVideoButton.getWidth() * 0.5f, rewardVideoButton.getHeight() * 0.4f);

		// Needs both reward video styles, which are loaded above.
		updateRewardVideoButton();

		dailyRewardLabel = new Label("", game.assetManager.guiSkin, "label_daily_reward_counter");
		dailyRewardGroup = new Table();
		dailyRewardGroup.add(dailyRewardLabel);
		dailyRewardGroup.setTransform(true);
		dailyRewardGroup.setScale(0.75f);

		dailyRewardButton = new Button(game.assetManager.guiSkin, "button_title_daily_reward");
		dailyRewardButton.setSize(59 * scale, 58 * scale);
		dailyRewardButton.setOrigin(dailyRewardButton.getWidth() * 0.5f, dailyRewardButton.getHeight() * 0.5f);
		dailyRewardButton.addListener(game.buttonClickListener);
		dailyRewardButton.setVisible(true);
		// Stays locked until calculateDailyReward has server time and finds a new reward day.
		dailyRewardButton.setDisabled(true);
		// A click forces the reward popup open, even when daily hints are still pending.
		dailyRewardButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				calculateDailyReward(true);
			}
		});

		Table leftTopGroup = new Table();
		Table rightTopGroup = new Table();
		leftTopGroup.setSize(185 * scale, 168 * scale);
		rightTopGroup.setSize(185 * scale, 168 * scale);
		leftTopGroup.add(leaderboardButton).size(leaderboardButton.getWidth(), leaderboardButton.getHeight())
				.padLeft(60 * scale);
		leftTopGroup.add().width(15 * scale);
		leftTopGroup.add(achievementsButton).size(achievementsButton.getWidth(), achievementsButton.getHeight());

		rightTopGroup.add(dailyRewardButton).size(dailyRewardButton.getWidth(), dailyRewardButton.getHeight());
		rightTopGroup.add().width(25 * scale);
		// Android puts the reward video button in the right group; other platforms put the share
		// button there instead.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			rightTopGroup.add(rewardVideoButton).size(rewardVideoButton.getWidth(), rewardVideoButton.getHeight())
					.padTop(10 * scale);
		} else {
			rightTopGroup.add(shareButton).size(shareButton.getWidth(), shareButton.getHeight());
		}
		dailyRewardGroup.setWidth(dailyRewardButton.getWidth());
		dailyRewardLabel.setAlignment(1);
		// In play-pass mode the countdown group is not added, and rightTopGroup is also left off
		// the stage further down.
		if (!game.saveDataManager.isPlayPass()) {
			game.hudStage.addActor(dailyRewardGroup);
		}

		// Both groups hang from the top edge below topSafeSpace; the right group keeps 45 unscaled
		// units from the right edge.
		leftTopGroup.setPosition(0, hudHeight - leftTopGroup.getHeight() - topSafeSpace);
		rightTopGroup.setPosition(hudWidth - rightTopGroup.getWidth() - 45, hudHeight - rightTopGroup.getHeight()
				- topSafeSpace);
		rightTopGroup.pack();
		titleRibbonLabel.setPosition(hudWidth * 0.5f - titleRibbonLabel.getWidth() * 0.5f, hudHeight
				- titleRibbonLabel.getHeight() - topSafeSpace);

		// Add button listeners
		leaderboardButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.gameServicesManager.loadLeaderboardScreen();
			}
		});
		leaderboardButton.addListener(game.buttonClickListener);

		achievementsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.gameServicesManager.loadAchievementsScreen();
			}
		});
		achievementsButton.addListener(game.buttonClickListener);

		cloudButton.addListener(game.buttonClickListener);
		cloudButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.gameServicesManager.saveToCloud();
			}
		});

		rewardVideoButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// While today's video is unwatched, the button runs a rewarded video with three
				// result popups; after that it only shows the inactive popup.
				if (!game.saveDataManager.isDailyRewardVideoWatched()) {
					game.rewardedAdHandler.showRewarded(shareDialog, leaderboardDialog, cloudDialog);
				} else {
					game.actionManager.showWindow(achievementsDialog, 0, 0.5f, Interpolation.swingOut);
				}
			}

		});
		rewardVideoButton.addListener(game.buttonClickListener);

		shareButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_social), game.textManager.getText(TrackerManager.event_share_title), TrackerManager.label_null, TrackerManager.value_null);
				// Sharing needs a platform share interface. On platforms other than Android and
				// iOS the url stays empty.
				if (game.shareInterface != null) {
					String url = "";
					if (Gdx.app.getType() == Application.ApplicationType.Android) {
						url = "https://play.google.com/store/apps/details?id=APP_PACKAGE_ID";
					} else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
						url = "https://itunes.apple.com/us/app/APP_NAME/idAPP_STORE_ID";
					}
					game.shareInterface.shareUrl(game.textManager.getText("share.message1", url), game.textManager.getText("share.title"));
				}

			}

		});
		shareButton.addListener(game.buttonClickListener);

		shareDialog = new RewardVideoActivePopup(game.assetManager.guiSkin, PopupStyle.dark, game.textManager,
				game.buttonClickListener, new RewardVideoActivePopup.OkListener() {
					@Override
					public void onOk() {
						// The watched flag is saved and the button turns inactive as soon as OK is
						// pressed, before the ad is shown.
						game.saveDataManager.setDailyRewardVideoWatched(true);
						updateRewardVideoButton();
						game.actionManager.hideWindow(shareDialog, 1, 0.5f, Interpolation.swingOut);
						game.rewardedAdHandler.show();
					}
				});
		achievementsDialog = new RewardVideoInactivePopup(game.assetManager.guiSkin, PopupStyle.dark, game.textManager,
				game.buttonClickListener, new RewardVideoInactivePopup.OkListener() {
					@Override
					public void onOk() {
						game.actionManager.hideWindow(achievementsDialog, 1, 0.5f, Interpolation.swingOut);
					}
				});
		leaderboardDialog = new RewardVideoUnavailablePopup(game.assetManager.guiSkin, PopupStyle.dark, game.textManager,
				game.buttonClickListener, new RewardVideoUnavailablePopup.OkListener() {
					@Override
					public void onOk() {
						game.actionManager.hideWindow(leaderboardDialog, 1, 0.5f, Interpolation.swingOut);
					}
				});
		cloudDialog = new RewardVideoClosedPopup(game.assetManager.guiSkin, PopupStyle.dark, game.textManager,
				game.buttonClickListener, new RewardVideoClosedPopup.OkListener() {
					@Override
					public void onOk() {
						game.actionManager.hideWindow(cloudDialog, 1, 0.5f, Interpolation.swingOut);
					}
				});

		// read number of dots
		int regular = 0;
		for (int i = 0; i < GameParams.active_games.size; i++) {
			GameParams.Games pt = GameParams.active_games.get(i);
			if (GameParams.subGamesMap.containsValue(pt)) continue;
			regular++;
		}

		// Only the array's length is read later, where it sets pageSpan.
		float[] pageAnchor = new float[regular];
		for (int i = 0; i < pageAnchor.length; i++) {
			pageAnchor[i] = hudWidth * i;
		}
		levelDots = new Array<Image>();
		levelLabels = new Array<Label>();
		trophyIcons = new Array<Image>();
		medalIcons = new Array<Image>();
		Table levelDotsGroup = new Table();
		for (int i = 0; i < GameParams.active_games.size; i++) {
			GameParams.Games pt = GameParams.active_games.get(i);
			// hexa variants get no page of their own
			if (GameParams.subGamesMap.containsValue(pt)) continue;

			Image leftDot = new Image(game.assetManager.guiSkin.getDrawable("dotPosition"));
			leftDot.setSize(16 * scale, 16 * scale);
			leftDot.setOrigin(leftDot.getWidth() * 0.5f, leftDot.getHeight() * 0.5f);
			leftDot.setColor(GameParams.title_dot_empty);
			levelDotsGroup.add(leftDot).space(8 * scale);
			levelDots.add(leftDot);
		}

		expBarGroup = new Table();
		expBarGroup.setBackground(game.assetManager.guiSkin.getDrawable("expbar"));
		expBarGroup.setColor(GameParams.title_btns_bg);
		expBarGroup.setSize(hudWidth, topSafeSpace + 185 * scale);

		// INAPP PURCHASE BUTTON
		unlockIapButton = new Button3d(game.assetManager.guiSkin, "button_unlock_iap");
		unlockIapButton.setSize(600 * scale, 50 * scale);
		unlockIapLabel = new Label(game.textManager.getText("titlescreen.unlock_iap_button",
				game.iapManager.getMatchesAndMathPrice()), game.assetManager.guiSkin, "label_settings_on");
		unlockIapButton.add(unlockIapLabel).padLeft(20).padRight(20).padTop(-10).padBottom(-10).row();
		unlockIapButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				purchaseUnlockGamesIap();
			}
		});
		unlockIapButton.pack();
		// Sits 70 scaled units above the bottom drawer; updateUnlockButton shows it only while the
		// centred game is locked.
		unlockIapButton.setPosition(hudWidth * 0.5f - unlockIapButton.getWidth() * 0.5f,
				expBarGroup.getHeight() + 70 * scale);

		Table gamesDrawerMainGroup = new Table();
		Table gamesDrawerBottomGroup = new Table();
		gamesDrawerBottomGroup.setSize(hudWidth, bottomSafeSpace);
		gamesDrawerMainGroup.setSize(hudWidth, 185 * scale);

		expBarGroup.add(gamesDrawerMainGroup).size(gamesDrawerMainGroup.getWidth(),
				gamesDrawerMainGroup.getHeight());
		expBarGroup.row();
		expBarGroup.add(gamesDrawerBottomGroup).size(gamesDrawerBottomGroup.getWidth(),
				gamesDrawerBottomGroup.getHeight());

		expBarGroup.setPosition(0, 0);
		levelDotsGroup.pack();
		// The dot row sits 25 scaled units above the drawer, and the pages fill the gap between it
		// and the ribbon.
		levelDotsGroup.setPosition(hudWidth * 0.5f - levelDotsGroup.getWidth() * 0.5f,
				expBarGroup.getHeight() + 25 * scale);


		ImageButton3d statisticsButton = new ImageButton3d(game.assetManager.guiSkin, "button_title_statistics");
		statisticsButton.setSize(112 * scale, 117 * scale);
		statisticsButton.getImageCell().size(74 * scale, 57 * scale);

		ImageButton3d hintsButton = new ImageButton3d(game.assetManager.guiSkin, "button_title_hints");
		hintsButton.setSize(112 * scale, 117 * scale);
		hintsButton.getImageCell().size(64 * scale, 64 * scale);

		ImageButton3d settingsButton = new ImageButton3d(game.assetManager.guiSkin, "button_title_settings");
		settingsButton.setSize(112 * scale, 117 * scale);
		settingsButton.getImageCell().size(70 * scale, 70 * scale);

		ImageButton3d quotesButton = new ImageButton3d(game.assetManager.guiSkin, "button_title_quotes");
		// The quotes and mission buttons are sized in unscaled units, unlike the other drawer
		// buttons.
		quotesButton.setSize(112, 117);
		quotesButton.getImageCell().size(50, 50);

		missionButton = new ImageButton3d(game.assetManager.guiSkin, "button_title_mission");
		missionButton.setSize(112, 117);
		missionButton.getImageCell().size(50 * scale, 60 * scale).padLeft(10 * scale);
		missionButton.layout();

		gamesDrawerMainGroup.add(quotesButton).size(quotesButton.getWidth(), quotesButton.getHeight())
				.space(15 * scale);
		gamesDrawerMainGroup.add(statisticsButton).size(statisticsButton.getWidth(), statisticsButton.getHeight())
				.space(15 * scale);
		// The mission button is shown only when mission data exists and the player is at level 2
		// or higher; the hints button is hidden in play-pass mode.
		if (game.missionManager.getMissionData() != null && game.saveDataManager.playerLevel >= 2) {
			gamesDrawerMainGroup.add(missionButton).size(missionButton.getWidth(), missionButton.getHeight())
					.space(15 * scale);

		}
		if (!game.saveDataManager.isPlayPass()) {
			gamesDrawerMainGroup.add(hintsButton).size(hintsButton.getWidth(), hintsButton.getHeight())
					.space(15 * scale);
		}
		gamesDrawerMainGroup.add(settingsButton).size(settingsButton.getWidth(), settingsButton.getHeight())
				.space(15 * scale);

		// Holds the vertical gap between the ribbon's bottom and the dot row's top, cut to 90%.
		float actualWidth = titleRibbonLabel.getY() - levelDotsGroup.getY() - levelDotsGroup.getHeight();
		actualWidth *= 0.9f;
		float factor = 1;
		// we enter here if the layout is taller than the proper space
		if (600 * scale > actualWidth) {
			// Lowers factor in 0.01 steps until a 600-unit card fits. For example, scale 1 and a
			// 540 gap end near factor 0.9, so pageScale 0.8 becomes about 0.72.
			while (600 * scale * factor > actualWidth) {
				factor -= 0.01f;
			}
		}
		pageScale *= factor;

		// Example: 5 pages, hudWidth 720 and pageScale 0.8 give pageSpan 2880, minScrollX -1080
		// and maxScrollX 1800.
		pageSpan = pageAnchor.length * hudWidth * pageScale;
		minScrollX = hudWidth * 0.5f - pageSpan * 0.5f;
		maxScrollX = hudWidth * 0.5f + pageSpan * 0.5f;

		pages = new Array<Table>();
		IntArray regularPuzzles = getVisibleLevelIndices();
		int selfLevel = game.saveDataManager.playerLevel;
		int pageNumber = 0;
		// one page per puzzle type
		for (int i = 0; i < regularPuzzles.size; i++) {
			// regularPuzzles holds indices into active_games, with the variants skipped.
			GameParams.Games pt = GameParams.active_games.get(regularPuzzles.get(i));
			int requirement = GameParams.games_level_requirement_map.get(pt).intValue();
			boolean locked = isLevelLocked(pt);

			// Names with an underscore are skipped before pageNumber grows, so the indices of the
			// pages built stay contiguous.
			if (pt.name().contains("_")) continue;

			// The variant of this puzzle, if any; its progress is merged into this card further
			// down.
			GameParams.Games pt2 = GameParams.subGamesMap.get(pt);

			Table page = new Table();
			// Page width is hudWidth*pageScale, and its height is the gap between the dots and the
			// ribbon. With hudWidth 720 and pageScale 0.8, the width is 576 and the centring shift
			// adds 72, so page 0 sits at x 72 and page 1 at 648.
			page.setBounds(pageNumber * hudWidth * pageScale, levelDotsGroup.getHeight() + levelDotsGroup.getY(),
					hudWidth * pageScale, titleRibbonLabel.getY() - levelDotsGroup.getHeight()
							- levelDotsGroup.getY());
			page.setX(page.getX() + (hudWidth - page.getWidth()) * 0.5f);

			Table header = new Table();
			header.setSize(502 * scale, 642 * scale);
			header.setBackground(game.assetManager.guiSkin.getDrawable("card_bg"));
			header.setClip(false);
			Table cardCategoryImagePanel = new Table();
			Table cardTitlePanel = new Table();
			Table cardMainImagePanel = new Table();
			Table cardMedalPanel = new Table();
			Table cardTrophyPanel = new Table();

			// Title
			if (selfLevel >= requirement) {
				cardCategoryImagePanel.setSize(450, 95);
				cardTitlePanel.setSize(450, 80);
			} else {
				cardCategoryImagePanel.setSize(450, 0);
				cardTitlePanel.setSize(450, 175);
			}
			// Image
			cardMainImagePanel.setSize(452, 250);
			// Medals panel
			if (selfLevel >= requirement && !locked) {
				cardMedalPanel.setSize(450, 115);
				cardTrophyPanel.setSize(450, 60);
			} else {
				cardMedalPanel.setSize(450, 0);
				cardTrophyPanel.setSize(450, 175);
			}

			if (selfLevel >= requirement) {
				cardMainImagePanel.setBackground(game.assetManager.guiSkin.newDrawable("expbar",
						GameParams.card_colors.get(pt)));
			} else {
				cardMainImagePanel.setBackground(game.assetManager.guiSkin.newDrawable("expbar",
						GameParams.locked_card_color));
			}

			// shrink the card until it fits the page height
			if (header.getHeight() > page.getHeight() * 0.9f) {
				header.setTransform(true);
				// Shrinks both axes in 0.01 steps until the scaled height is at most 90% of the
				// page; the origin is centred afterwards so the scale pivots on the middle.
				while (header.getHeight() * header.getScaleY() > page.getHeight() * 0.9f) {
					header.setScale(header.getScaleX() - 0.01f);
				}
				header.setOrigin(header.getWidth() * 0.5f, header.getHeight() * 0.5f);
			}

			int total = 0;
			int cont = 0;
			// count solved levels
			for (GameParams.Categories difficulty : GameParams.Categories.values()) {
				char[] states = game.saveDataManager.getCompletedLevels(pt.name(), difficulty.name()).toCharArray();
				total += states.length;
				for (char state : states) {
					if (state == '1') cont++;
				}
			}

			Label statesLabel = new Label(cont + "/" + total, game.assetManager.guiSkin, "label_title_game_medium");

			// Below the level requirement the label shows the unlock level, and IAP-locked cards
			// show the unlock prompt. Only open cards are kept in levelLabels, because the reset
			// flow splits their text on '/'.
			if (selfLevel < requirement) {
				statesLabel.setText(game.textManager.getText("titlescreen.unlockgame", requirement));
			} else if (locked) {
				statesLabel.setStyle(game.assetManager.guiSkin.get("label_unlock_white", LabelStyle.class));
				statesLabel.setText(game.textManager.getText("titlescreen.unlock_iap"));
			} else {
				levelLabels.add(statesLabel);
			}

			statesLabel.setAlignment(1);
			if (locked) {
				cardTrophyPanel.add(statesLabel).padTop(8);
			} else {
				cardTrophyPanel.add(statesLabel);
			}
			if (selfLevel >= requirement && !locked) {
				cardTrophyPanel.getCell(statesLabel).expand().fill();
			}

			// trophy
			Image trophyIcon;
			Image lockIcon = null;

			trophyIcon = new Image();
			// Checked before the lock, so a fully solved card shows the full trophy even when
			// locked. A puzzle with no levels (0 >= 0) also counts as solved.
			if (cont >= total) {
				trophyIcon.setDrawable(game.assetManager.guiSkin.getDrawable("trophy"));
			} else if (locked) {
				trophyIcon.setDrawable(game.assetManager.guiSkin.getDrawable("icon_lock"));
				lockIcon = new Image(game.assetManager.guiSkin.getDrawable("locked"));
			} else {
				trophyIcon.setDrawable(game.assetManager.guiSkin.getDrawable("trophy_empty"));
			}

			trophyIcon.setSize(88 * scale, 64 * scale);

			trophyIcons.add(trophyIcon);
			// The trophy shows when the level requirement is met or the card is IAP-locked; it is
			// tracked for reset either way.
			if (selfLevel >= requirement || locked) {
				cardCategoryImagePanel.add(trophyIcon);
			}
			if (lockIcon != null) {
				cardCategoryImagePanel.add(lockIcon).space(10);
			}

			// medals

			Image ok_diff_a = new Image(game.assetManager.guiSkin.getDrawable("medalDifficulty"));
			Image ok_diff_b = new Image(game.assetManager.guiSkin.getDrawable("medalDifficulty"));
			Image ok_diff_c = new Image(game.assetManager.guiSkin.getDrawable("medalDifficulty"));
			Image ok_diff_d = new Image(game.assetManager.guiSkin.getDrawable("medalDifficulty"));
			Image ok_diff_e = new Image(game.assetManager.guiSkin.getDrawable("medalDifficulty"));
			ok_diff_a.setSize(46, 79);
			ok_diff_b.setSize(46, 79);
			ok_diff_c.setSize(46, 79);
			ok_diff_d.setSize(46, 79);
			ok_diff_e.setSize(46, 79);
			String states = game.saveDataManager.getCompletedLevels(pt.name(), GameParams.Categories.easy.name());
			String states2 = game.saveDataManager.getCompletedLevels(pt.name(), GameParams.Categories.medium.name());
			String states3 = game.saveDataManager.getCompletedLevels(pt.name(), GameParams.Categories.advanced.name());
			String states4 = game.saveDataManager.getCompletedLevels(pt.name(), GameParams.Categories.hard.name());
			String states5 = game.saveDataManager.getCompletedLevels(pt.name(), GameParams.Categories.expert.name());

			// Each medal starts full and turns empty if any level in its category is unsolved; an
			// empty progress string leaves it full.
			for (int k = 0; k < states.length(); k++) {
				char state = states.charAt(k);
				if (state == '0') {
					ok_diff_a.setDrawable(game.assetManager.guiSkin.getDrawable("medal_empty"));
				}
			}

			for (int k = 0; k < states2.length(); k++) {
				char state2 = states2.charAt(k);
				if (state2 == '0') {
					ok_diff_b.setDrawable(game.assetManager.guiSkin.getDrawable("medal_empty"));
				}
			}
			for (int k = 0; k < states3.length(); k++) {
				char state3 = states3.charAt(k);
				if (state3 == '0') {
					ok_diff_c.setDrawable(game.assetManager.guiSkin.getDrawable("medal_empty"));
				}
			}
			for (int k = 0; k < states4.length(); k++) {
				char state4 = states4.charAt(k);
				if (state4 == '0') {
					ok_diff_d.setDrawable(game.assetManager.guiSkin.getDrawable("medal_empty"));
				}
			}
			for (int k = 0; k < states5.length(); k++) {
				char state5 = states5.charAt(k);
				if (state5 == '0') {
					ok_diff_e.setDrawable(game.assetManager.guiSkin.getDrawable("medal_empty"));
				}
			}

			// The medals are added only once the requirement is met, but they are tracked in
			// medalIcons either way.
			if (selfLevel >= requirement) {
				cardMedalPanel.add(ok_diff_a).space(10);
				cardMedalPanel.add(ok_diff_b).space(10);
				cardMedalPanel.add(ok_diff_c).space(10);
				cardMedalPanel.add(ok_diff_d).space(10);
				cardMedalPanel.add(ok_diff_e).space(10);
			}

			medalIcons.add(ok_diff_a);
			medalIcons.add(ok_diff_b);
			medalIcons.add(ok_diff_c);
			medalIcons.add(ok_diff_d);
			medalIcons.add(ok_diff_e);

			// hexa variant of this puzzle
			if (pt2 != null && GameParams.active_games.contains(pt2, true)) {
				int total2 = 0;
				int cont2 = 0;
				for (GameParams.SubCategories difficulty : GameParams.SubCategories.values()) {
					char[] states6 = game.saveDataManager.getCompletedLevels(pt2.name(), difficulty.name()).toCharArray();
					total2 += states6.length;
					for (int k = 0; k < states6.length; k++) {
						char state6 = states6[k];
						if (state6 == '1') {
							cont2++;
						}
					}
				}

				if (selfLevel >= requirement && !locked) {
					// cont + cont2 are added as ints before the string is joined, so 10/20 and
					// 3/10 show as "13/30".
					statesLabel.setText(cont + cont2 + "/" + (total + total2));
				}

				// trophy
				Image trophyIcon2;
				trophyIcon2 = new Image();
				if (cont2 >= total2) {
					trophyIcon2.setDrawable(game.assetManager.guiSkin.getDrawable("trophy"));
				} else {
					trophyIcon2.setDrawable(game.assetManager.guiSkin.getDrawable("trophy_empty"));
				}

				trophyIcon2.setSize(88 * scale, 64 * scale);

				trophyIcons.add(trophyIcon2);
				if (selfLevel >= requirement) {
					cardCategoryImagePanel.add(trophyIcon2).space(10);
				}

				// medals

				Image ok_diff_a_2 = new Image(game.assetManager.guiSkin.getDrawable("medalDifficulty"));
				Image ok_diff_b_2 = new Image(game.assetManager.guiSkin.getDrawable("medalDifficulty"));
				Image ok_diff_c_2 = new Image(game.assetManager.guiSkin.getDrawable("medalDifficulty"));

				ok_diff_a_2.setSize(46, 79);
				ok_diff_b_2.setSize(46, 79);
				ok_diff_c_2.setSize(46, 79);

				// The variant's three medals reuse states3 to states5 for its advanced, hard and
				// expert progress.
				states3 = game.saveDataManager.getCompletedLevels(pt2.name(), GameParams.Categories.advanced.name());
				states4 = game.saveDataManager.getCompletedLevels(pt2.name(), GameParams.Categories.hard.name());
				states5 = game.saveDataManager.getCompletedLevels(pt2.name(), GameParams.Categories.expert.name());

				for (int k = 0; k < states3.length(); k++) {
					char state3 = states3.charAt(k);
					if (state3 == '0') {
						ok_diff_a_2.setDrawable(game.assetManager.guiSkin.getDrawable("medal_empty"));
					}
				}
				for (int k = 0; k < states4.length(); k++) {
					char state4 = states4.charAt(k);
					if (state4 == '0') {
						ok_diff_b_2.setDrawable(game.assetManager.guiSkin.getDrawable("medal_empty"));
					}
				}
				for (int k = 0; k < states5.length(); k++) {
					char state5 = states5.charAt(k);
					if (state5 == '0') {
						ok_diff_c_2.setDrawable(game.assetManager.guiSkin.getDrawable("medal_empty"));
					}
				}

				if (selfLevel >= requirement) {

					cardMedalPanel.add(ok_diff_a_2).space(5);
					cardMedalPanel.add(ok_diff_b_2).space(5);
					cardMedalPanel.add(ok_diff_c_2).space(5);
				}

				medalIcons.add(ok_diff_a_2);
				medalIcons.add(ok_diff_b_2);
				medalIcons.add(ok_diff_c_2);

				// With eight medals in one row, every cell's spacing drops to 5.
				Array<Cell> cells = cardMedalPanel.getCells();
				for (Cell cell : cells) {
					cell.space(5);
				}

			}

			Image image = new Image(game.assetManager.guiSkin.getDrawable("card_image_" + pt.name()));
			image.setSize(250, 250);

			// Cards below the level requirement show the locked art at its own 69x114 size.
			if (selfLevel < requirement) {
				image.setDrawable(game.assetManager.guiSkin.getDrawable("card_image_locked"));
				image.setSize(69, 114);
			}

			cardMainImagePanel.add(image).size(image.getWidth(), image.getHeight());
			Drawable titleTexture = game.assetManager.guiSkin.getDrawable("title_" + pt.name());

			if (selfLevel < requirement) {
				titleTexture = game.assetManager.guiSkin.getDrawable("title_locked");
			}

			float titleWidth = titleTexture.getMinWidth();
			float titleHeight = titleTexture.getMinHeight();

			Image title = new Image(titleTexture);
			title.setSize(titleWidth, titleHeight);
			cardTitlePanel.add(title).size(title.getWidth(), title.getHeight())
					.padBottom(selfLevel >= requirement ? 30 : 0);

			header.add(cardCategoryImagePanel).size(cardCategoryImagePanel.getWidth(),
					cardCategoryImagePanel.getHeight());
			header.row();
			header.add(cardTitlePanel).size(cardTitlePanel.getWidth(), cardTitlePanel.getHeight());
			header.row();
			header.add(cardMainImagePanel).size(cardMainImagePanel.getWidth(), cardMainImagePanel.getHeight());
			header.row();
			header.add(cardMedalPanel).size(cardMedalPanel.getWidth(), cardMedalPanel.getHeight());
			header.row();
			header.add(cardTrophyPanel).size(cardTrophyPanel.getWidth(), cardTrophyPanel.getHeight());
			header.row();

			// Makes the card and its panels hittable, so a press anywhere on the card reaches this
			// listener.
			header.setTouchable(Touchable.enabled);
			for (Actor a : header.getChildren()) {
				a.setTouchable(Touchable.enabled);
			}

			// Copies for the listener below, which needs effectively final values.
			final Table finalHeader = header;
			final boolean finalLocked = locked;
			final int finalSelfLevel = selfLevel;
			final int finalRequirement = requirement;
			final GameParams.Games finalPt = pt;
			header.addListener(new ClickListener() {
				boolean dragged;

				public void clicked(InputEvent event, float x, float y) {
					// A drag past the threshold sets dragged, so a swipe that ends on the card
					// does not open it.
					if (dragged) return;

					// An open card goes through openLevel to difficulty select, and an IAP-locked
					// card starts the unlock purchase. A card below the level requirement does
					// nothing.
					if (finalSelfLevel >= finalRequirement && !finalLocked) {
						game.soundManager.playSound(game.assetManager.buttonSound);
						openLevel(true, finalPt, null, 1);
					} else if (finalLocked) {
						purchaseUnlockGamesIap();
					}
				}

				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					touchStart.set(x, y);
					// localToStageCoordinates converts the vector in place and returns it, so
					// touchStart keeps the same instance.
					touchStart = finalHeader.localToStageCoordinates(touchStart);
					lastTouch.set(touchStart.x, touchStart.y);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					super.touchDragged(event, x, y, pointer);
					// Cancels the tap on every drag event, so touchUp after a move is not reported
					// as a click.
					invalidateTapSquare();
					touchPosition.set(x, y);
					touchPosition = finalHeader.localToStageCoordinates(touchPosition);
					float distance = touchPosition.dst(touchStart);
					// The threshold is 1% of hudWidth from the press point, 7.2 units on a
					// 720-wide HUD. Below it, the move only updates lastTouch.
					if (distance >= hudWidth * 0.01f) {
						dragged = true;
						scrolling = true;
						// The delta since the previous event, not since the press, moves every
						// page and sets the swipe direction.
						float diferenceX = touchPosition.x - lastTouch.x;
						if (diferenceX > 0) {
							swipeDirection = SWIPE_RIGHT;
						} else
							swipeDirection = SWIPE_LEFT;
						scrollPages(diferenceX);
					}
					lastTouch.set(touchPosition.x, touchPosition.y);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					// Only drags snap; dragged is reset so the next press starts clean.
					if (dragged) {
						onSwipeEnd();
					}
					dragged = false;
				}
			});

			page.add(header).size(header.getWidth(), header.getHeight());

			pages.add(page);
			game.hudStage.addActor(page);

			pageNumber++;
		}

		statisticsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.trackerManager.enterStatisticsScreen();
				// hintsScreen holds the GameStatsPopup.
				game.actionManager.showWindow(hintsScreen, 1, 1, null);
			}
		});
		statisticsButton.addListener(game.buttonClickListener);

		hintsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.trackerManager.enterShopScreen();
				// During happy hour the happy-hour shop opens instead of the regular one, each
				// filled with current IAP data and hint count.
				if (game.happyHourManager.isHappyHourActive()) {
					happyHourScreen.init(game.saveDataManager.getIAPData(), game.saveDataManager.getAvailableHints(),
							game.happyHourManager.getHappyHourCounter());
					game.actionManager.showWindow(happyHourScreen, 1, 1, null);
				} else {
					hintsShopScreen.init(game.saveDataManager.getIAPData(), game.saveDataManager.getAvailableHints());
					game.actionManager.showWindow(hintsShopScreen, 1, 1, null);
				}
			}
		});
		hintsButton.addListener(game.buttonClickListener);

		settingsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.trackerManager.enterSettingsScreen();
				restartMissionHints = game.saveDataManager.getSoundOn();
				settingsScreen.init(game.saveDataManager.getSoundOn(), game.gameServicesManager.isLoggedIn(),
						game.cloudServerManager.isLoggedIn());
				game.actionManager.showWindow(settingsScreen, 1, 1, null);
			}
		});
		settingsButton.addListener(game.buttonClickListener);

		missionButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.actionManager.showWindow(missionScreen, 1, 1, null);
			}
		});
		missionButton.addListener(game.buttonClickListener);

		quotesButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.trackerManager.enterQuotesScreen();
				game.actionManager.showWindow(quotesScreen, 1, 1, null);
			}
		});
		quotesButton.addListener(game.buttonClickListener);

		game.hudStage.addActor(titleRibbonLabel);
		game.hudStage.addActor(leftTopGroup);
		if (!game.saveDataManager.isPlayPass()) {
			game.hudStage.addActor(rightTopGroup);
		}
		game.hudStage.addActor(unlockIapButton);

		game.hudStage.addActor(levelDotsGroup);
		game.hudStage.addActor(expBarGroup);

		// statisticsScreen holds the QuitPopup. Exit waits for the hide animation to finish, then
		// quits the app.
		statisticsScreen = new QuitPopup(game.assetManager.guiSkin, PopupStyle.dark, game.textManager, game.buttonClickListener,
				game.backButtonClickListener, new QuitPopup.QuitPopupListener() {
					@Override
					public void backButtonPressed() {
						game.actionManager.hideWindow(statisticsScreen, 4, 0, null);
					}

					@Override
					public void exitButtonPressed() {
						game.actionManager.hideWindow(statisticsScreen, 4,
								new ActionManager.ActionListener() {
									@Override
									public void actionComplete() {
										Gdx.app.exit();
									}
								});
					}
				}, game.assetManager.fontShader);

		hintsScreen = new GameStatsPopup(game.assetManager.guiSkin, game.textManager, game.saveDataManager, game.timeHelper, 0,
				game.buttonClickListener, new GameStatsPopup.GameStatsPopupListener() {

					@Override
					public void closeButtonPressed() {
						game.trackerManager.enterTitleScreen();
						game.actionManager.hideWindow(hintsScreen, 1, 1.25f, Interpolation.smooth);
					}
				});

		hintsShopScreen = new PurchaseHintsPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener, 0,
				game.backButtonClickListener, new PurchaseHintsPopup.PurchaseHintsPopupListener() {
					@Override
					public void purchaseHintButtonPressed(final String sku) {
						game.iapManager.purchaseConsumable(sku, new IAPPurchaseListener() {
							@Override
							public void purchaseOk(String sku) {
								// Maps the bought product id to a hint count; an unmatched id adds
								// 0 hints.
								int type = 0;
								if (sku.equals("com.symenia.games.puzzlecollection.iap.5hints")) type = 5;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.12hints")) type = 12;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.30hints")) type = 30;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.100hints")) type = 100;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.250hints")) type = 250;
								game.saveDataManager.purchaseHints(type);
								// Both shop popups are updated so their counts agree, whichever
								// one opens next.
								hintsShopScreen.addHints(type);
								happyHourScreen.addHints(type);
								game.trackerManager.enterTitleScreen();
								game.soundManager.playSound(game.assetManager.purchasedHintsSound);
								game.actionManager.hideWindow(hintsShopScreen, 1, 1.25f, Interpolation.smooth);

								// A hint purchase also sets the ad-removal flags and hides the
								// banner and house ad.
								game.bannerHeight = 0;

								game.bannerManager.removeAdsPurchased = true;
								game.interstitialManager.removeAdsPurchased = true;
								game.bannerManager.setBannerVisible(false);
								game.bannerManager.hideHouseAd();

								// The cloud save runs on a new thread, off the render thread.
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
					public void closeButtonPressed() {
						game.trackerManager.enterTitleScreen();
						game.actionManager.hideWindow(hintsShopScreen, 1, 1.25f, Interpolation.smooth);
					}
				});

		happyHourScreen = new HappyHourPurchaseHintsPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener, 0,
				game.backButtonClickListener, new HappyHourPurchaseHintsPopup.HappyHourPurchaseHintsPopupListener() {
					@Override
					public void closeButtonPressed() {
						game.trackerManager.enterTitleScreen();
						game.actionManager.hideWindow(happyHourScreen, 1, 1.25f, Interpolation.smooth);
					}

					@Override
					public void purchaseHintButtonPressed(final String sku) {
						game.iapManager.purchaseConsumable(sku, new IAPPurchaseListener() {
							@Override
							public void purchaseOk(String sku) {
								int type = 0;
								if (sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.12hints")) type = 12;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.30hints"))
									type = 30;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.100hints"))
									type = 100;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.250hints"))
									type = 250;
								game.saveDataManager.purchaseHints(type);
								hintsShopScreen.addHints(type);
								happyHourScreen.addHints(type);
								game.trackerManager.enterTitleScreen();
								game.soundManager.playSound(game.assetManager.purchasedHintsSound);
								game.actionManager.hideWindow(happyHourScreen, 1, 1.25f, Interpolation.smooth);

								game.bannerHeight = 0;

								game.bannerManager.removeAdsPurchased = true;
								game.interstitialManager.removeAdsPurchased = true;
								game.bannerManager.setBannerVisible(false);
								game.bannerManager.hideHouseAd();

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
					public void happyHourEnd() {
						game.trackerManager.enterTitleScreen();
						game.actionManager.hideWindow(happyHourScreen, 1, 1.25f, Interpolation.smooth);
					}
				}, game.timeHelper);

		missionScreen = new MissionsPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener, 0,
				new MissionsPopup.MissionsPopupListener() {
					@Override
					public void closeButtonPressed() {
						game.trackerManager.enterTitleScreen();
						game.actionManager.hideWindow(missionScreen, 1, 1.25f, Interpolation.smooth);
					}

					@Override
					public void startMissionPressed() {
						onMissionComplete();
					}
				});
		// The mission popup is filled only while a mission is active and its data exists.
		if (game.missionManager.isMissionActive() && game.missionManager.getMissionData() != null) {
			missionScreen.init(game.missionManager.getMissionData(), game.missionManager.getCurrMission());
		}

		settingsScreen = new SettingsPopup(game.assetManager.guiSkin, game.textManager, game.saveDataManager, game.soundManager,
				game.gameServicesManager, game.trackerManager, game.cloudServerManager, game.emailManager, 0,
				game.buttonClickListener, game.backButtonClickListener,
				new SettingsPopup.SettingsPopupListener() {
					@Override
					public void closeButtonPressed() {
						game.trackerManager.enterTitleScreen();
						shareSnapshot = game.saveDataManager.getSoundOn();
						onEmptyAction();
						game.actionManager.hideWindow(settingsScreen, 1, 1.25f, Interpolation.smooth);
					}

					@Override
					public void cloudLoginButtonPressed() {

					}

					@Override
					public void resetButtonPressed() {
						game.actionManager.showWindow(resetScreen, 3, 0, null);
					}
				});

		quotesScreen = new QuotesPopup(game.assetManager.guiSkin, game.textManager, 0,
				game.buttonClickListener, new QuotesPopup.QuotesPopupListener() {
					@Override
					public void closeButtonPressed() {
						game.trackerManager.enterTitleScreen();
						game.actionManager.hideWindow(quotesScreen, 1, 1.25f, Interpolation.smooth);
					}
				}, game.saveDataManager.playerLevel);

		resetScreen = new ResetProgressPopup(game.assetManager.guiSkin, PopupStyle.light, game.textManager, game.buttonClickListener,
				game.backButtonClickListener, new ResetProgressPopup.ResetProgressPopupListener() {

					@Override
					public void okButtonPressed() {
						game.actionManager.hideWindow(resetScreen, 4,
								new ActionManager.ActionListener() {
									@Override
									public void actionComplete() {
										// Keeps each total and zeroes the count, so "12/40"
										// becomes "0/40".
										for (Label label : levelLabels) {
											String nextText = "0/" + label.getText().toString().split("/")[1];
											label.setText(nextText);
										}

										for (Image trophyIcon : trophyIcons) {
											trophyIcon.setDrawable(trophyTexture);
										}

										for (Image medalIcon : medalIcons) {
											medalIcon.setDrawable(medalTexture);
										}

										titleRibbonLabel.setText("1");

										// Removes the mission button and zeroes its cell width, so
										// the drawer row repacks without a gap.
										if (missionButton.getParent() != null) {
											Table parent = (Table) missionButton.getParent();
											parent.getCell(missionButton).width(0);
											parent.removeActor(missionButton);
											parent.pack();
										}

										// Save data is reset after the UI is updated, then pushed
										// to the cloud on a background thread.
										game.saveDataManager.resetData();
										quotesScreen.reset();

										game.trackerManager.sendScreenEvent(game.textManager.getText(TrackerManager.category_settings), game.textManager.getText(TrackerManager.event_reset), TrackerManager.label_null, TrackerManager.value_null);
										hintsScreen.updatePage(game.textManager, game.timeHelper, game.saveDataManager);

										new Thread(new Runnable() {
											@Override
											public void run() {
												game.cloudServerManager.saveToCloud(false);
											}
										}).start();
									}
								});
					}

					@Override
					public void cancelButtonPressed() {
						game.actionManager.hideWindow(resetScreen, 4, 0, null);
					}
				});

		dailyRewardScreen = new DailyRewardPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener,
				new DailyRewardPopup.DailyRewardPopupListener() {
					@Override
					public void claimButtonPressed(int type, long date, int amount) {
						game.actionManager.hideWindow(dailyRewardScreen, 4, 0, null);
						game.saveDataManager.dailyReward(amount, date, type);
						calculateDailyReward(false);

						hintsShopScreen.addHints(amount);
						happyHourScreen.addHints(amount);
					}
				});

		cloudSignInScreen = new CloudSyncWaitPopup(game.assetManager.guiSkin, game.textManager);

		shareScreen = new CloudSyncOkPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener,
				new CloudSyncOkPopup.CloudSyncOkPopupListener() {
					@Override
					public void okButtonPressed() {
						// After the hide animation the title screen is rebuilt, so it is laid out
						// again from the current save data.
						game.actionManager.hideWindow(shareScreen, 4, 0, null,
								new ActionManager.ActionListener() {
									@Override
									public void actionComplete() {
										game.setScreen(new TitleScreen(game));
									}
								});
					}
				});

		exitScreen = new CloudSyncErrorPopup(game.assetManager.guiSkin, game.textManager, game.buttonClickListener,
				new CloudSyncErrorPopup.CloudSyncErrorPopupListener() {
					@Override
					public void okButtonPressed() {
						game.actionManager.hideWindow(exitScreen, 4, 0, null);
					}
				});
		// Shifts every page left by the saved index times the page width. With index 2 and width
		// 576, page 0 moves from 72 to -1080, which is at or below minScrollX, so clampPages wraps
		// it to 1800.
		int initialIndex = game.saveDataManager.getSelectedGame();
		for (Table page : pages) {
			page.moveBy(-hudWidth * initialIndex * pageScale, 0);
		}

		clampPages();
		updateCurrentPageHighlight();
		playIntroAnimation();
		// With forceOpen false, the reward popup opens here only when no daily hints are pending.
		calculateDailyReward(false);
		updateUnlockButton(initialIndex);
	}

	/**
	 * Turns server time into a local day number and compares it with the last claimed day. The
	 * result sets the button state and the countdown, and may open the reward popup; without valid
	 * server time the button only shows disabled.
	 */
	public void calculateDailyReward(boolean forceOpen) {
		CloudServerManager cloudSyncManager = game.cloudServerManager;
		if (cloudSyncManager.serverTimeValid) {
			long serverTime = cloudSyncManager.serverTime;
			// The zone's full offset at serverTime: the raw offset plus the daylight-saving part.
			long rawOffset = Calendar.getInstance().getTimeZone().getRawOffset();
			long dstSavings = Calendar.getInstance().getTimeZone().getOffset(serverTime) - rawOffset;
			long localTime = serverTime + rawOffset + dstSavings;
			// Example: localTime 129600000 (1.5 days) rounds to day 2, and 172800000 exceeds
			// localTime, so rewardDay steps back to 1. remainingSeconds is then 2*86400 - 129600 =
			// 43200.
			long rewardDayWithoutHours = Math.round(localTime / 8.64E07F) * 86400000L;
			// rounding may land on the next day, step back to the current one
			long rewardDay = Math.round((rewardDayWithoutHours > localTime ? rewardDayWithoutHours - 86400000L
					: rewardDayWithoutHours) / 8.64E07F);

			// seconds until the end of the day
			remainingSeconds = (rewardDay + 1.0) * 8.64E07 / 1000.0
					- (game.cloudServerManager.serverTime + rawOffset + dstSavings) / 1000.0;

			long lastReward = game.saveDataManager.getRewardDay();
			int days = game.saveDataManager.getConsecutiveDays();

			// Claiming on the next day extends the streak. A longer gap sends 0 days, and the same
			// day or earlier locks the button and shows the countdown. For example, a last reward
			// on day 1 with today as day 2 gives days+1, and today as day 5 gives 0.
			if (rewardDay - lastReward == 1) {
				days++;
				dailyRewardButton.setDisabled(false);
				dailyRewardButton.setTouchable(Touchable.enabled);
				dailyRewardButton.setVisible(true);
				dailyRewardGroup.setVisible(false);
				// The popup opens on its own only when no sync is running and both daily-hint
				// lists are empty; a forced call skips the list check.
				if (!game.cloudServerManager.sincying
						&& ((game.saveDataManager.getDailyHints().size + game.saveDataManager.getServerDailyHints().size == 0)
								|| forceOpen)) {
					dailyRewardScreen.init(rewardDay, days);
					game.actionManager.showWindow(dailyRewardScreen, 3, 0, null);
				}
				// A new reward day also resets the daily video flag and the button style.
				refreshDailyRewardState();
			} else if (rewardDay > lastReward) {
				dailyRewardButton.setDisabled(false);
				dailyRewardButton.setTouchable(Touchable.enabled);
				dailyRewardButton.setVisible(true);
				dailyRewardGroup.setVisible(false);
				if (!game.cloudServerManager.sincying
						&& ((game.saveDataManager.getDailyHints().size + game.saveDataManager.getServerDailyHints().size == 0)
								|| forceOpen)) {
					dailyRewardScreen.init(rewardDay, 0);
					game.actionManager.showWindow(dailyRewardScreen, 3, 0, null);
				}
				refreshDailyRewardState();
			} else {

				dailyRewardButton.setDisabled(true);
				dailyRewardButton.setTouchable(Touchable.disabled);
				dailyRewardButton.setVisible(true);
				dailyRewardGroup.setVisible(true);
			}
		} else {
			dailyRewardButton.setVisible(true);
			dailyRewardButton.setDisabled(true);
			dailyRewardGroup.setVisible(false);
		}

	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void backButtonPressed() {
		// Back presses are ignored during the intro and after a level starts opening.
		if (state != STATE_PAGING) return;

		// Closes the first of these popups found on the stage, in this fixed order; when none is
		// open it shows the quit popup.
		if (game.hudStage.getActors().contains(statisticsScreen, true)) {
			game.soundManager.playSound(game.assetManager.backButtonSound);
			game.actionManager.hideWindow(statisticsScreen, 4, 0, null);
		} else if (game.hudStage.getActors().contains(resetScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.actionManager.hideWindow(resetScreen, 4, 0, null);
		} else if (game.hudStage.getActors().contains(dailyRewardScreen, true)) {
			game.soundManager.playSound(game.assetManager.backButtonSound);
			game.actionManager.hideWindow(dailyRewardScreen, 4, 0, null);
		} else if (game.hudStage.getActors().contains(shareScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.actionManager.hideWindow(shareScreen, 4, 0, null,
					new ActionManager.ActionListener() {
						@Override
						public void actionComplete() {
							game.setScreen(new TitleScreen(game));
						}
					});
		} else if (game.hudStage.getActors().contains(exitScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.actionManager.hideWindow(exitScreen, 4, 0, null);
		} else if (game.hudStage.getActors().contains(hintsScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.trackerManager.enterTitleScreen();
			game.actionManager.hideWindow(hintsScreen, 1, 1.25f, Interpolation.smooth);
		} else if (game.hudStage.getActors().contains(hintsShopScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.trackerManager.enterTitleScreen();
			game.actionManager.hideWindow(hintsShopScreen, 1, 1.25f, Interpolation.smooth);
		} else if (game.hudStage.getActors().contains(missionScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.trackerManager.enterTitleScreen();
			game.actionManager.hideWindow(missionScreen, 1, 1.25f, Interpolation.smooth);
		} else if (game.hudStage.getActors().contains(happyHourScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.trackerManager.enterTitleScreen();
			game.actionManager.hideWindow(happyHourScreen, 1, 1.25f, Interpolation.smooth);
		} else if (game.hudStage.getActors().contains(settingsScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.trackerManager.enterTitleScreen();
			shareSnapshot = game.saveDataManager.getSoundOn();
			onEmptyAction();
			game.actionManager.hideWindow(settingsScreen, 1, 1.25f, Interpolation.smooth);
		} else if (game.hudStage.getActors().contains(quotesScreen, true)) {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.trackerManager.enterTitleScreen();
			game.actionManager.hideWindow(quotesScreen, 1, 1.25f, Interpolation.smooth);
		} else {
			game.soundManager.playSound(game.assetManager.buttonSound);
			game.actionManager.showWindow(statisticsScreen, 3, 0, null);
		}
	}

	@Override
	public void cloudSyncProcessFinished(boolean success) {
		// Waits one second, using the libGDX Timer, before hiding the wait popup and showing the
		// result.
		Timer.schedule(new CloudSyncTask(this, success), 1.0f);
	}

	@Override
	public void gameServicesDisconnected() {
		game.saveDataManager.setGameServicesAutoLogin(false);
	}

	@Override
	public void show() {
		super.show();

		game.trackerManager.enterTitleScreen();
		game.bannerManager.setBannerVisible(false);
		game.bannerManager.hideHouseAd();

		game.titleScreenCounts++;

	}

	@Override
	public void render(float delta) {
		// While dragging or snapping, the highlighted dot follows whichever page is centred.
		if (scrolling) {
			updateCurrentPageHighlight();
		}
		if (missionPending) {
			// waiting for the mission's puzzle assets to load
			game.assetManager.updateProgress();
			// Once loading reaches 1, the switch happens here if openLevel's delay has already
			// passed.
			if (game.assetManager.getLoadProgress() >= 1) {
				missionPending = false;
				missionDone = true;
				if (changeScreenPending) {
					nextMissionChangeScreen();
				}
			}
		}

		if (game.cloudServerManager.serverTimeValid) {
			dailyRewardPosition.set(0, 0);
			// Centres the scaled countdown under the daily reward button each frame, so it follows
			// the button's animations.
			dailyRewardPosition = dailyRewardButton.localToStageCoordinates(dailyRewardPosition);
			dailyRewardGroup.setPosition(dailyRewardPosition.x + dailyRewardButton.getWidth() * 0.5f
					- dailyRewardGroup.getWidth() * 0.5f * dailyRewardGroup.getScaleX(), dailyRewardPosition.y
					- dailyRewardLabel.getHeight() * dailyRewardGroup.getScaleY());

			// At zero the button unlocks without calling calculateDailyReward, so the reward popup
			// waits for a click.
			if (remainingSeconds > 0) {
				remainingSeconds -= delta;
				// The formatter takes milliseconds, so the seconds are multiplied by 1000.
				dailyRewardLabel.setText(game.timeHelper.getTimeDurationAsString((long) (remainingSeconds * 1000)));
				if (remainingSeconds <= 0) {
					dailyRewardButton.setDisabled(false);
					dailyRewardButton.setTouchable(Touchable.enabled);
					dailyRewardGroup.setVisible(false);
				}
			}
		}

		Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
		// color and depth buffers
		Gdx.graphics.getGL20().glClear(16640);

		// render background
		game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		game.shapeRenderer.setColor(Color.WHITE);
		// Vertical gradient: the bottom color fills the lower corners and the top color the upper
		// ones; openLevel tweens both.
		game.shapeRenderer.rect(0, 0, screenWidth, screenHeight, backgroundBottomColor, backgroundBottomColor,
				backgroundTopColor, backgroundTopColor);
		game.shapeRenderer.end();

		game.hudStage.act(delta);
		// A failed draw is printed and the frame ends; the next render tries again.
		try {
			game.hudStage.draw();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkDailyRewardOnResume() {
		CloudServerManager cloudSyncManager = game.cloudServerManager;
		// Without server time this only requests it, and serverTimeObtained later runs the forced
		// check.
		if (!cloudSyncManager.serverTimeValid) {
			cloudSyncManager.getServerTime();
		} else {
			calculateDailyReward(true);
		}
	}

	@Override
	public void serverTimeObtained() {
		calculateDailyReward(true);
	}

	public void openSaveToCloudPopup() {
		// Sync starts only after the wait popup's show animation ends; the result comes back
		// through cloudSyncProcessFinished.
		game.actionManager.showWindow(cloudSignInScreen, 3, 0, null,
				new ActionManager.ActionListener() {
					@Override
					public void actionComplete() {
						game.cloudServerManager.saveToCloud(true);
					}
				});
	}

	public void updateRewardVideoButton() {
		if (!game.saveDataManager.isDailyRewardVideoWatched()) {
			rewardVideoButton.setStyle(rewardVideoActiveStyle);
		} else {
			rewardVideoButton.setStyle(rewardVideoInactiveStyle);
		}
	}

	/**
	 * Runs on a new reward day to make the daily video available again. Version A's hint shop
	 * (PurchaseHintsPopup) has no reward-video slot, so there is no store flag or slot to refresh.
	 */
	public void refreshDailyRewardState() {
		game.saveDataManager.setDailyRewardVideoWatched(false);
		updateRewardVideoButton();
	}

	private void onSwipeEnd() {
		float targetPosition;
		scrolling = true;
		// Touch stays off until pageSnapRunnable runs, so a new drag cannot start mid-snap.
		for (Actor a : game.hudStage.getActors()) {
			a.setTouchable(Touchable.disabled);
		}
		float currentPosition;
		float closestPosition;
		float weight = 0;
		// snap every page to the slot in the swipe direction
		for (Table page : pages) {
			currentPosition = page.getX();
			targetPosition = 0;

			// Slots start far left, offset by the centring margin, and step by one page width.
			// With hudWidth 720, pageScale 0.8 and 5 pages, the slots run -2808, -2232, ... 72,
			// 648.
			closestPosition = -hudWidth * pages.size * pageScale + hudWidth * (1f - pageScale) * 0.5f;
			while (closestPosition < currentPosition) {
				// A page at x 300 lies in [72, 648], so a left swipe targets 72 and a right swipe
				// 648. A page at or left of the first slot keeps target 0.
				if (closestPosition <= currentPosition
						&& closestPosition + hudWidth * pageScale >= currentPosition) {
					if (swipeDirection == SWIPE_LEFT) {
						targetPosition = closestPosition;
					} else {
						targetPosition = closestPosition + hudWidth * pageScale;
					}
				}
				closestPosition += hudWidth * pageScale;
			}

			// Duration is distance over five HUD widths per second: |72-300|/3600 is about 0.063
			// s.
			weight = Math.abs(targetPosition - currentPosition) / (hudWidth * 5);
			page.addAction(Actions.moveTo(targetPosition, page.getY(), weight));
		}

		// when all pages have been moved re-allow touch
		game.hudStage.addAction(Actions.sequence(Actions.delay(weight),
				Actions.run(pageSnapRunnable)));
	}

	// restores touch and stores the page that ended up centered as the selected game
	private final Runnable pageSnapRunnable = new Runnable() {
		public void run() {
			for (Actor a : game.hudStage.getActors()) {
				a.setTouchable(Touchable.enabled);
			}
			for (int i = 0; i < pages.size; i++) {
				Actor page = pages.get(i);
				// A page counts as centred when its x is within half a page width of 0, which is
				// -288 to 288 at pageScale 0.8 on a 720 HUD.
				if (page.getX() >= -hudWidth * pageScale * 0.5f
						&& page.getX() <= hudWidth * pageScale * 0.5f) {
					game.saveDataManager.setSelectedGame(i);
					updateUnlockButton(i);
				}
			}
			scrolling = false;
		}
	};

	private void updateUnlockButton(int index) {
		IntArray visibleLevelIndices = getVisibleLevelIndices();
		// Page index i is looked up as the i-th entry of the visible-puzzle indices.
		GameParams.Games pt = GameParams.active_games.get(visibleLevelIndices.get(index));
		unlockIapButton.setVisible(isLevelLocked(pt));
	}

	private void scrollPages(float diferenceX) {
		for (Table page : pages) {
			page.moveBy(diferenceX, 0);
		}
		// Wraps after every move, so pages pushed past either limit jump to the other end.
		clampPages();
	}

	private void playIntroAnimation() {
		// Touch is off for the whole intro; the runnable below restores it after one second.
		state = STATE_IDLE;
		for (Actor a : game.hudStage.getActors()) {
			a.setTouchable(Touchable.disabled);
		}
		achievementsButton.setTransform(true);
		leaderboardButton.setTransform(true);
		rewardVideoButton.setTransform(true);
		cloudButton.setTransform(true);
		dailyRewardButton.setTransform(true);
		achievementsButton.setScale(0);
		leaderboardButton.setScale(0);
		rewardVideoButton.setScale(0);
		dailyRewardButton.setScale(0);
		cloudButton.setScale(0);

		for (Image dot : levelDots) {
			dot.setScale(0);
			dot.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.smooth));
		}

		// pages slide back in from the sides
		float targetX;
		for (int i = 0; i < pages.size; i++) {
			final float offsetTransitionDelay = 0.25f;
			final float offsetTransitionTime = 0.5f;
			final Table page = pages.get(i);
			// The centred page and pages at x <= 0 start one HUD width to the left, and pages at x
			// >= hudWidth/2 start one to the right. Each slides back to its x after 0.25 s, over
			// 0.5 s.
			if (page.getX() >= -hudWidth * pageScale * 0.5f
					&& page.getX() <= hudWidth * pageScale * 0.5f) {
				targetX = page.getX();
				page.moveBy(-hudWidth, 0);
				page.addAction(Actions.sequence(Actions.delay(offsetTransitionDelay),
						Actions.moveTo(targetX, page.getY(), offsetTransitionTime, Interpolation.smooth)));
			} else if (page.getX() <= 0) {
				targetX = page.getX();
				page.moveBy(-hudWidth, 0);
				page.addAction(Actions.sequence(Actions.delay(offsetTransitionDelay),
						Actions.moveTo(targetX, page.getY(), offsetTransitionTime, Interpolation.smooth)));
			}

			else if (page.getX() >= hudWidth * 0.5f) {
				targetX = page.getX();
				page.moveBy(hudWidth, 0);
				page.addAction(Actions.sequence(Actions.delay(offsetTransitionDelay),
						Actions.moveTo(targetX, page.getY(), offsetTransitionTime, Interpolation.smooth)));
			}
		}

		achievementsButton.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.smooth));
		leaderboardButton.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.smooth));
		rewardVideoButton.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.smooth));
		dailyRewardButton.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.smooth));
		cloudButton.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.smooth));

		float titleRibbonTargetY = titleRibbonLabel.getY();
		float gamesDrawerTargetY = expBarGroup.getY();

		// The ribbon starts one height above its place and the drawer one height below, and both
		// slide in over 0.5 s.
		titleRibbonLabel.setY(titleRibbonLabel.getY() + titleRibbonLabel.getHeight());
		expBarGroup.setY(expBarGroup.getY() - expBarGroup.getHeight());

		titleRibbonLabel.addAction(Actions.moveTo(titleRibbonLabel.getX(), titleRibbonTargetY, 0.5f,
				Interpolation.smooth));
		expBarGroup.addAction(Actions.moveTo(expBarGroup.getX(), gamesDrawerTargetY, 0.5f,
				Interpolation.smooth));

		game.hudStage.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
			@Override
			public void run() {
				// The button scales and transforms are reset after the scale-in actions have
				// ended, and paging and touch are enabled.
				state = STATE_PAGING;
				achievementsButton.setScale(1);
				leaderboardButton.setScale(1);
				cloudButton.setScale(1);
				rewardVideoButton.setScale(1);
				for (Image dot : levelDots) {
					dot.setScale(1);
				}
				achievementsButton.setTransform(false);
				leaderboardButton.setTransform(false);
				rewardVideoButton.setTransform(false);
				cloudButton.setTransform(false);
				// re-allow touch
				for (Actor a : game.hudStage.getActors()) {
					a.setTouchable(Touchable.enabled);
				}
			}
		})));
	}

	/**
	 * level is true for a card tap, which goes to difficulty select, and false for a mission,
	 * which tweens the background and opens the game screen. The final parameter is not read here;
	 * nextMissionChangeScreen uses the pendingLevel field.
	 */
	private void openLevel(final boolean level, final GameParams.Games gameType,
			final GameParams.Categories category, final int pendingLevel) {
		// Leaves STATE_PAGING, so back presses stop working here, and touch is disabled for the
		// rest of the transition.
		state = STATE_OPEN_LEVEL;
		for (Actor a : game.hudStage.getActors()) {
			a.setTouchable(Touchable.disabled);
		}
		for (Image dot : levelDots) {
			dot.addAction(Actions.scaleTo(0, 0, 1f, Interpolation.smooth));
		}
		achievementsButton.setTransform(true);
		leaderboardButton.setTransform(true);
		cloudButton.setTransform(true);
		rewardVideoButton.setTransform(true);
		dailyRewardButton.setTransform(true);
		dailyRewardLabel.setVisible(false);

		achievementsButton.addAction(Actions.scaleTo(0, 0, 0.5f, Interpolation.smooth));
		leaderboardButton.addAction(Actions.scaleTo(0, 0, 0.5f, Interpolation.smooth));
		cloudButton.addAction(Actions.scaleTo(0, 0, 0.5f, Interpolation.smooth));
		rewardVideoButton.addAction(Actions.scaleTo(0, 0, 0.5f, Interpolation.smooth));
		dailyRewardButton.addAction(Actions.scaleTo(0, 0, 0.5f, Interpolation.smooth));
		titleRibbonLabel.addAction(Actions.moveBy(0, titleRibbonLabel.getHeight() + topSafeSpace, 0.5f,
				Interpolation.smooth));
		expBarGroup.addAction(Actions.moveBy(0, -expBarGroup.getHeight(), 0.5f, Interpolation.smooth));

		// pages slide out to the sides
		float targetX;
		for (int i = 0; i < pages.size; i++) {
			final float offsetTransitionDelay = 0.25f;
			final float offsetTransitionTime = 0.5f;
			final Table page = pages.get(i);
			if (page.getX() >= -hudWidth * pageScale * 0.5f
					&& page.getX() <= hudWidth * pageScale * 0.5f) {
				targetX = page.getX() - hudWidth;
				page.addAction(Actions.sequence(Actions.delay(offsetTransitionDelay),
						Actions.moveTo(targetX, page.getY(), offsetTransitionTime, Interpolation.smooth)));
				// The centred page's index is stored as the selected game, so the title screen
				// reopens on it.
				game.saveDataManager.setSelectedGame(i);
			} else if (page.getX() <= 0) {
				targetX = page.getX() - hudWidth;
				page.addAction(Actions.sequence(Actions.delay(offsetTransitionDelay),
						Actions.moveTo(targetX, page.getY(), offsetTransitionTime, Interpolation.smooth)));
			} else if (page.getX() >= hudWidth * 0.5f) {
				targetX = page.getX() + hudWidth;
				page.addAction(Actions.sequence(Actions.delay(offsetTransitionDelay),
						Actions.moveTo(targetX, page.getY(), offsetTransitionTime, Interpolation.smooth)));
			}
		}

		if (!level) {
			// The background tweens to the colors set for this game in bg_colors_map.
			Color topC = GameParams.bg_colors_map.get(gameType).getTopColor();
			Color bottomC = GameParams.bg_colors_map.get(gameType).getBottomColor();
			Tween.to(backgroundTopColor, 0, 0.5f)
					.target(topC.r, topC.g, topC.b, topC.a)
					.ease(TweenEquations.easeInExpo).start(game.tweenManager);
			Tween.to(backgroundBottomColor, 0, 0.5f)
					.target(bottomC.r, bottomC.g, bottomC.b, bottomC.a)
					.ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		final GameParams.Games finalOpen = gameType;
		game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
			@Override
			public void run() {
				if (level) {
					game.setScreen(new DifficultySelectScreen(game, finalOpen, true));
				} else {
					// Assets are still loading, so render makes the switch once loading reaches 1.
					if (!missionDone && missionPending) {
						changeScreenPending = true;
					} else {
						nextMissionChangeScreen();
					}
				}
			}
		})));
	}

	private IntArray getVisibleLevelIndices() {
		IntArray regularPuzzles = new IntArray();
		for (int i = 0; i < GameParams.active_games.size; i++) {
			GameParams.Games pt = GameParams.active_games.get(i);
			if (GameParams.subGamesMap.containsValue(pt)) continue;
			regularPuzzles.add(i);
		}
		return regularPuzzles;
	}

	private boolean isLevelLocked(GameParams.Games levelType) {
		return game.saveDataManager.isFeaturedGameLocked(levelType);
	}

	/**
	 * Assets load for the base variant, but the screen class is found by pendingGameType's own
	 * name. It needs a (PuzzleCollectionGame, String, String, int, boolean, boolean) constructor. Any
	 * reflection failure is only printed and the title screen stays.
	 */
	private void nextMissionChangeScreen() {
		try {
			GameParams.Games open = pendingGameType;
			// Assets are loaded for the parent game when pendingGameType has one.
			if (GameParams.gameParentsMap.containsKey(pendingGameType)) {
				open = GameParams.gameParentsMap.get(pendingGameType);
			}
			game.assetManager.finishLoadingGameAssets(open);

			final Constructor<?> constructor;
			constructor = Class
					.forName("com.symenia.games.puzzlecollection." + pendingGameType.name() + ".screen.GameScreen")
					.getConstructor(PuzzleCollectionGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
			final Screen gameScreen = (Screen) constructor.newInstance(game,
					pendingGameType.name(), pendingCategory.name(), pendingLevel, true, true);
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

	private void onEmptyAction() {

	}

	private void reloadScreen() {
		game.setScreen(new TitleScreen(game));
	}

	private void purchaseUnlockGamesIap() {
		game.iapManager.purchaseNonConsumable(
				"com.symenia.games.puzzlecollection.iap.matchesandmath",
				new IAPPurchaseListener() {
					@Override
					public void purchaseOk(String sku) {
						game.saveDataManager.setGamesIapUnlocked(true);
						game.bannerHeight = 0;
						game.bannerManager.removeAdsPurchased = true;
						game.interstitialManager.removeAdsPurchased = true;
						game.bannerManager.setBannerVisible(false);
						game.bannerManager.hideHouseAd();
						reloadScreen();
					}

					@Override
					public void purchaseError() {

					}
				});
	}

	private void onMissionComplete() {
		final MissionGO mission = game.missionManager.getMissionData();
		GameParams.Categories category = null;
		GameParams.Games gameType = null;
		// The mission plays the first objective that is not yet complete.
		for (MissionLevelObjectiveGO levelObjective : mission.getLevelObjectives()) {
			if (!levelObjective.isObjectiveComplete()) {
				// pick the first if not done yet
				gameType = levelObjective.getGameType();
				category = levelObjective.getCategory();
				break;
			}
		}
		final GameParams.Games missionType = gameType;
		final GameParams.Categories missionDifficulty = category;

		GameParams.Games puzzleType = gameType;
		if (GameParams.gameParentsMap.containsKey(gameType)) {
			puzzleType = GameParams.gameParentsMap.get(gameType);
		}
		// A missing entry or false counts as not loaded, and loading starts only when it is not
		// already running.
		if (game.assetManager.loadedAssetsMap.get(puzzleType) == null ||
				!game.assetManager.loadedAssetsMap.get(puzzleType).booleanValue()) {
			missionPending = true;
			if (game.assetManager.loadingAssetsMap.get(puzzleType) == null ||
					!game.assetManager.loadingAssetsMap.get(puzzleType).booleanValue()) {
				// Queued only when this puzzle's assets are not already loading.
				game.assetManager.loadGameAssets(puzzleType);
			}
		}

		pendingGameType = gameType;
		pendingCategory = category;
		game.actionManager.hideWindow(missionScreen, 1, 0.75f, Interpolation.swingIn,
				new ActionManager.ActionListener() {
					@Override
					public void actionComplete() {
						final String progressKey = game.saveDataManager.getCompletedLevels(missionType.name(),
								missionDifficulty.name());
						final char[] levelStates = progressKey.toCharArray();
						int levelNumber = -1;
						// The first unsolved level, 1-based: "110" gives level 3.
						for (int i = 0; i < levelStates.length; i++) {
							if (levelStates[i] == '0') {
								levelNumber = i + 1;
								break;
							}
						}
						pendingLevel = levelNumber;
						// every level solved: continue after the levels the mission already counts
						if (pendingLevel == -1) {
							for (MissionLevelObjectiveGO levelObjective : mission.getLevelObjectives()) {
								if (levelObjective.getGameType() == pendingGameType
										&& levelObjective.getCategory() == pendingCategory) {
									IntArray completedLevels = levelObjective.getCompletedLevelNumbers();
									completedLevels.sort();
									pendingLevel = 1;
									// With every level solved, picks the lowest number not yet
									// counted by the objective: completed {1, 2, 4} gives 3.
									while (completedLevels.contains(pendingLevel)) {
										pendingLevel++;
									}
									break;
								}
							}
						}

						// nextMissionChangeScreen reads the pendingLevel field set above.
						openLevel(false, missionType, missionDifficulty, levelNumber);
					}
				});
	}

	private void updateCurrentPageHighlight() {
		for (Image dot : levelDots) {
			dot.setColor(GameParams.title_dot_empty);
		}
		// Lights only the dot of the first centred page found, after first resetting all dots to
		// empty.
		for (int i = 0; i < pages.size; i++) {
			if (pages.get(i).getX() >= -hudWidth * pageScale * 0.5f
					&& pages.get(i).getX() <= hudWidth * pageScale * 0.5f) {
				levelDots.get(i).setColor(GameParams.title_dot_full);
				return;
			}
		}
	}

	// wraps pages around so the carousel is endless
	private void clampPages() {
		for (Table page : pages) {
			// With minScrollX -1080, maxScrollX 1800 and pageSpan 2880, a page at -1080 moves to
			// 1800 and one at 1810 moves to -1070.
			if (page.getX() <= minScrollX) {
				page.moveBy(pageSpan, 0);
			} else if (page.getX() > maxScrollX) {
				page.moveBy(-pageSpan, 0);
			}
		}
	}
}
