package com.symenia.games.puzzlecollection.screen;

import actions.ActorActions;

import app.game.HueGame;

import sync.CloudSyncManager;

import colors.PuzzleRegistry;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;

import app.layout.LayoutHelper;

import game.screens.WinScreenLoader;

import motion.Easing;

import platform.AppHost;
import platform.Platform;

import app.popup.CloudMessage1Popup;
import app.popup.CloudMessage2Popup;
import app.popup.CloudMessage3Popup;
import app.popup.DailyRewardPopup;
import app.popup.HintPurchasePanel;
import app.popup.MissionPopup;
import app.popup.PurchaseHintsPopup;
import app.popup.QuitPopup;
import app.popup.QuotesPopup;
import app.popup.ResetProgressPopup;
import app.popup.RewardVideoActivePopup;
import app.popup.RewardVideoClosedPopup;
import app.popup.RewardVideoInactivePopup;
import app.popup.RewardVideoUnavailablePopup;
import app.popup.SettingsPopup;
import app.popup.StatisticsPopup;

import scene.HandActor;
import scene.InputEvent;
import scene.Touchable;

import shapes.ShapeBrush;

import billing.PurchaseCallback;

import theme.Theme;

import tween.TweenEasings;
import tween.Tweener;

import ui.AlphaScaleTarget;
import ui.LocationTarget;
import ui.Panel;
import ui.TextLabel;
import ui.TextureButton;

import app.ui3d.ImageButton3d;
import app.ui3d.ToggleButton3d;

import uiutil.ClickListener;
import uiutil.RegionDrawable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Title carousel with one card page per non-hexa puzzle type, scrolling sideways with wrap-around,
 * plus top buttons, a bottom drawer and dialogs. All widgets are built in buildStage. Several
 * callbacks rebuild by constructing a new TitleScreen rather than updating widgets in place.
 */
public class TitleScreen extends BaseScreen {
	public TitleScreen(HueGame game) {
		super(game);
		buildStage();
	}

	// page states
	private static final int STATE_IDLE = 0;
	/**
	 * state is IDLE during the intro and PAGING once the intro's 1 s delay ends. It becomes
	 * OPEN_LEVEL when a card opens. backButtonPressed acts only in PAGING.
	 */
	private static final int STATE_OPEN_LEVEL = 1;
	private static final int STATE_PAGING = 2;

	/**
	 * Sign of the latest drag step. onSwipeEnd snaps to the slot on the right for RIGHT and to the
	 * one on the left otherwise.
	 */
	private static final int SWIPE_RIGHT = 1;
	private static final int SWIPE_LEFT = -1;

	/**
	 * Fraction of hudWidth one page takes. buildStage multiplies it by the fit factor, so the
	 * value is final only after buildStage.
	 */
	private float pageScale = 0.8f;
	private float minScrollX;
	private float maxScrollX;
	private float pageSpan;

	private boolean scrolling;
	private boolean restartMissionHints;
	private boolean shareSnapshot;

	/**
	 * Seconds until the next reward day. refreshDailyReward sets it and render counts it down.
	 */
	private double remainingSeconds;

	private int state;
	private Vector2 touchPosition;
	private Vector2 touchStart;
	private Vector2 lastTouch;
	private int swipeDirection;
	private Color backgroundTopColor = new Color(PuzzleRegistry.backgroundColor);
	private Color backgroundBottomColor = new Color(PuzzleRegistry.backgroundColor);

	/**
	 * pages[i] pairs with levelDots[i] and with selected-game index i.
	 */
	private Array<Panel> pages;
	private Panel expBarGroup;
	private Vector2 dailyRewardPosition;
	private Panel dailyRewardGroup;

	private boolean sessionStarted = false;

	/**
	 * Set by onMissionComplete and read by nextMissionChangeScreen.
	 */
	private PuzzleRegistry.PuzzleType pendingGameType;
	private PuzzleRegistry.Difficulty pendingCategory;
	private int pendingLevel;

	/**
	 * missionPending means mission assets are loading and missionDone means loading finished.
	 * changeScreenPending is set when openLevel's timer fires before loading ends, so render
	 * switches screens once done.
	 */
	private boolean missionPending;
	private boolean missionDone;
	private boolean changeScreenPending;

	// UI widgets
	private ImageButton3d missionButton;
	private TextLabel titleRibbonLabel;
	private TextureButton leaderboardButton;
	private TextureButton achievementsButton;
	private TextureButton rewardVideoButton;
	private TextureButton dailyRewardButton;
	private TextureButton cloudButton;
	private TextureButton shareButton;
	private TextLabel dailyRewardLabel;
	private Array<TextLabel> levelLabels;

	/**
	 * trophyIcons and medalIcons also hold icons of cards that never add them to a panel. Reset
	 * repaints all of them.
	 */
	private Array<LocationTarget> levelDots;
	private RegionDrawable trophyTexture;
	private RegionDrawable medalTexture;
	private Array<LocationTarget> trophyIcons;
	private Array<LocationTarget> medalIcons;

	// UI dialogs
	private QuitPopup statisticsScreen;
	private StatisticsPopup hintsScreen;
	private HintPurchasePanel hintsShopScreen;
	private PurchaseHintsPopup happyHourScreen;
	private SettingsPopup settingsScreen;
	private MissionPopup missionScreen;
	private ResetProgressPopup resetScreen;
	private QuotesPopup quotesScreen;
	private DailyRewardPopup dailyRewardScreen;
	private RewardVideoInactivePopup achievementsDialog;
	private RewardVideoActivePopup shareDialog;
	private RewardVideoClosedPopup cloudDialog;
	private RewardVideoUnavailablePopup leaderboardDialog;
	CloudMessage1Popup cloudSignInScreen;
	CloudMessage2Popup shareScreen;
	CloudMessage3Popup exitScreen;
	private ToggleButton3d unlockIapButton;
	private TextLabel unlockIapLabel;

	private TextureButton.Style rewardVideoActiveStyle;
	private TextureButton.Style rewardVideoInactiveStyle;

	private void buildStage() {

		// Cleared first so a rebuilt TitleScreen does not stack its actors on the previous one's.
		game.viewport.clear();

		// Sizes are authored for a 720-wide HUD. For example, hudWidth 1080 gives scale 1.5, so a
		// 70×55 button becomes 105×82.5.
		float scale = hudWidth / 720f;

		touchPosition = new Vector2();
		touchStart = new Vector2();
		lastTouch = new Vector2();

		trophyTexture = game.audio.atlas.findRegion("trophy_empty");
		medalTexture = game.audio.atlas.findRegion("medal_empty");

		rewardVideoActiveStyle = game.audio.atlas.getStyle("button_reward_video_active", TextureButton.Style.class);
		rewardVideoInactiveStyle = game.audio.atlas.getStyle("button_reward_video_inactive", TextureButton.Style.class);
		dailyRewardPosition = new Vector2();

		leaderboardButton = new TextureButton(game.audio.atlas, "button_title_leaderboard");
		leaderboardButton.setSize(70 * scale, 55 * scale);
		achievementsButton = new TextureButton(game.audio.atlas, "button_title_achievements");
		achievementsButton.setSize(48 * scale, 71 * scale);
		cloudButton = new TextureButton(game.audio.atlas, "button_title_cloud");
		cloudButton.setSize(71 * scale, 50 * scale);

		titleRibbonLabel = new TextLabel("" + game.appSettings.level, game.audio.atlas, "label_title_ribbon");
		titleRibbonLabel.setSize(350 * scale, 168 * scale);
		titleRibbonLabel.setAlignment(1);

		rewardVideoButton = new TextureButton(game.audio.atlas, "button_reward_video_active");
		rewardVideoButton.setSize(63 * scale, 50 * scale);
		shareButton = new TextureButton(game.audio.atlas, "button_title_share");
		shareButton.setSize(78 * scale, 53 * scale);

		leaderboardButton.setOrigin(leaderboardButton.getWidth() * 0.5f, leaderboardButton.getHeight() * 0.5f);
		achievementsButton.setOrigin(achievementsButton.getWidth() * 0.5f, achievementsButton.getHeight() * 0.5f);
		cloudButton.setOrigin(cloudButton.getWidth() * 0.5f, cloudButton.getHeight() * 0.5f);
		shareButton.setOrigin(shareButton.getWidth() * 0.5f, shareButton.getHeight() * 0.5f);
		// Pivot sits at 40% of the height, so this button's intro scale grows from just below its
		// centre.
		rewardVideoButton.setOrigin(rewardVideoButton.getWidth() * 0.5f, rewardVideoButton.getHeight() * 0.4f);

		// Needs rewardVideoButton and both styles created above.
		updateRewardVideoButton();

		dailyRewardLabel = new TextLabel("", game.audio.atlas, "label_daily_reward_counter");
		dailyRewardGroup = new Panel();
		dailyRewardGroup.add(dailyRewardLabel);
		dailyRewardGroup.setTransform(true);
		dailyRewardGroup.setScale(0.75f);

		dailyRewardButton = new TextureButton(game.audio.atlas, "button_title_daily_reward");
		dailyRewardButton.setSize(59 * scale, 58 * scale);
		dailyRewardButton.setOrigin(dailyRewardButton.getWidth() * 0.5f, dailyRewardButton.getHeight() * 0.5f);
		dailyRewardButton.addListener(game.buttonSoundListener);
		dailyRewardButton.setVisible(true);
		// Stays locked until refreshDailyReward has server time and finds a new reward day.
		dailyRewardButton.setLocked(true);
		dailyRewardButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				refreshDailyReward(true);
			}
		});

		Panel leftTopGroup = new Panel();
		Panel rightTopGroup = new Panel();
		leftTopGroup.setSize(185 * scale, 168 * scale);
		rightTopGroup.setSize(185 * scale, 168 * scale);
		leftTopGroup.add(leaderboardButton).size(leaderboardButton.getWidth(), leaderboardButton.getHeight())
				.padLeft(60 * scale);
		leftTopGroup.addCell().width(15 * scale);
		leftTopGroup.add(achievementsButton).size(achievementsButton.getWidth(), achievementsButton.getHeight());

		rightTopGroup.add(dailyRewardButton).size(dailyRewardButton.getWidth(), dailyRewardButton.getHeight());
		rightTopGroup.addCell().width(25 * scale);
		// On Android the right slot shows the reward-video button. On every other platform it
		// shows share.
		if (Platform.platform.getType() == AppHost.PlatformType.Android) {
			rightTopGroup.add(rewardVideoButton).size(rewardVideoButton.getWidth(), rewardVideoButton.getHeight())
					.padTop(10 * scale);
		} else {
			rightTopGroup.add(shareButton).size(shareButton.getWidth(), shareButton.getHeight());
		}
		dailyRewardGroup.setWidth(dailyRewardButton.getWidth());
		dailyRewardLabel.setAlignment(1);
		// isPlayPass users get no countdown group, no right top group and no hints button.
		if (!game.appSettings.isPlayPass()) {
			game.viewport.addActor(dailyRewardGroup);
		}

		leftTopGroup.setPosition(0, hudHeight - leftTopGroup.getHeight() - topSafeSpace);
		rightTopGroup.setPosition(hudWidth - rightTopGroup.getWidth() - 45, hudHeight - rightTopGroup.getHeight()
				- topSafeSpace);
		rightTopGroup.pack();
		titleRibbonLabel.setPosition(hudWidth * 0.5f - titleRibbonLabel.getWidth() * 0.5f, hudHeight
				- titleRibbonLabel.getHeight() - topSafeSpace);

		// Add button listeners
		leaderboardButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.inputRouter.openLeaderboard();
			}
		});
		leaderboardButton.addListener(game.buttonSoundListener);

		achievementsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.inputRouter.openAchievements();
			}
		});
		achievementsButton.addListener(game.buttonSoundListener);

		cloudButton.addListener(game.buttonSoundListener);
		cloudButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.inputRouter.openCloud();
			}
		});

		rewardVideoButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (!game.appSettings.isDailyRewardVideoWatched()) {
					// If the video is not yet watched today, play the ad with the three dialogs as
					// its outcomes. If it is already watched, only show achievementsDialog.
					game.videoAds.showVideoAd(shareDialog, leaderboardDialog, cloudDialog);
				} else {
					game.uiController.open(achievementsDialog, 0, 0.5f, Easing.popup);
				}
			}

		});
		rewardVideoButton.addListener(game.buttonSoundListener);

		shareButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.track("share_button_pressed", null);
				// Does nothing without a share service. On platforms other than Android and iOS
				// the link stays empty.
				if (game.share != null) {
					String url = "";
					if (Platform.platform.getType() == AppHost.PlatformType.Android) {
						url = "https://play.google.com/store/apps/details?id=APP_PACKAGE_ID";
					} else if (Platform.platform.getType() == AppHost.PlatformType.iOS) {
						url = "https://itunes.apple.com/us/app/APP_NAME/idAPP_STORE_ID";
					}
					game.share.share(game.localizer.format("share.message1", url), game.localizer.get("share.title"));
				}

			}

		});
		shareButton.addListener(game.buttonSoundListener);

		shareDialog = new RewardVideoActivePopup(game.audio.atlas, Theme.dark, game.localizer,
				game.buttonSoundListener, new RewardVideoActivePopup.OkListener() {
					@Override
					public void onOk() {
						// Marks today's video as used. refreshDailyRewardState clears the flag on
						// the next reward day.
						game.appSettings.setDailyRewardVideoWatched(true);
						updateRewardVideoButton();
						game.uiController.close(shareDialog, 1, 0.5f, Easing.popup);
						game.videoAds.completeVideo();
					}
				});
		achievementsDialog = new RewardVideoInactivePopup(game.audio.atlas, Theme.dark, game.localizer,
				game.buttonSoundListener, new RewardVideoInactivePopup.OkListener() {
					@Override
					public void onOk() {
						game.uiController.close(achievementsDialog, 1, 0.5f, Easing.popup);
					}
				});
		leaderboardDialog = new RewardVideoUnavailablePopup(game.audio.atlas, Theme.dark, game.localizer,
				game.buttonSoundListener, new RewardVideoUnavailablePopup.OkListener() {
					@Override
					public void onOk() {
						game.uiController.close(leaderboardDialog, 1, 0.5f, Easing.popup);
					}
				});
		cloudDialog = new RewardVideoClosedPopup(game.audio.atlas, Theme.dark, game.localizer,
				game.buttonSoundListener, new RewardVideoClosedPopup.OkListener() {
					@Override
					public void onOk() {
						game.uiController.close(cloudDialog, 1, 0.5f, Easing.popup);
					}
				});

		// read number of dots
		int regular = 0;
		// Must skip exactly the types getVisibleLevelIndices skips, so that dots, pageAnchor and
		// pages line up.
		for (int i = 0; i < PuzzleRegistry.puzzleTypes.size; i++) {
			PuzzleRegistry.PuzzleType pt = PuzzleRegistry.puzzleTypes.get(i);
			if (PuzzleRegistry.hexaVariants.containsValue(pt)) continue;
			regular++;
		}

		float[] pageAnchor = new float[regular];
		for (int i = 0; i < pageAnchor.length; i++) {
			// Only pageAnchor.length is read below, to compute pageSpan.
			pageAnchor[i] = hudWidth * i;
		}
		levelDots = new Array<LocationTarget>();
		levelLabels = new Array<TextLabel>();
		trophyIcons = new Array<LocationTarget>();
		medalIcons = new Array<LocationTarget>();
		Panel levelDotsGroup = new Panel();
		for (int i = 0; i < PuzzleRegistry.puzzleTypes.size; i++) {
			PuzzleRegistry.PuzzleType pt = PuzzleRegistry.puzzleTypes.get(i);
			// hexa variants get no page of their own
			if (PuzzleRegistry.hexaVariants.containsValue(pt)) continue;

			LocationTarget leftDot = new LocationTarget(game.audio.atlas.findRegion("dotPosition"));
			leftDot.setSize(16 * scale, 16 * scale);
			leftDot.setOrigin(leftDot.getWidth() * 0.5f, leftDot.getHeight() * 0.5f);
			leftDot.setColor(PuzzleRegistry.dotInactiveColor);
			levelDotsGroup.add(leftDot).space(8 * scale);
			levelDots.add(leftDot);
		}

		expBarGroup = new Panel();
		expBarGroup.setBackground(game.audio.atlas.findRegion("expbar"));
		expBarGroup.setColor(PuzzleRegistry.expBarColor);
		expBarGroup.setSize(hudWidth, topSafeSpace + 185 * scale);

		// INAPP PURCHASE BUTTON
		unlockIapButton = new ToggleButton3d(game.audio.atlas, "button_unlock_iap");
		unlockIapButton.setSize(600 * scale, 50 * scale);
		unlockIapLabel = new TextLabel(game.localizer.format("titlescreen.unlock_iap_button",
				game.billing.getUnlockPrice()), game.audio.atlas, "label_settings_on");
		// Negative vertical pads let the label extend past the button's height.
		unlockIapButton.add(unlockIapLabel).padLeft(20).padRight(20).padTop(-10).padBottom(-10).endRow();
		unlockIapButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				purchaseUnlockGamesIap();
			}
		});
		// Layout must finish before getWidth is used for centring.
		unlockIapButton.finishLayout();
		unlockIapButton.setPosition(hudWidth * 0.5f - unlockIapButton.getWidth() * 0.5f,
				expBarGroup.getHeight() + 70 * scale);

		Panel gamesDrawerMainGroup = new Panel();
		Panel gamesDrawerBottomGroup = new Panel();
		gamesDrawerBottomGroup.setSize(hudWidth, bottomSafeSpace);
		gamesDrawerMainGroup.setSize(hudWidth, 185 * scale);

		expBarGroup.add(gamesDrawerMainGroup).size(gamesDrawerMainGroup.getWidth(),
				gamesDrawerMainGroup.getHeight());
		expBarGroup.row();
		expBarGroup.add(gamesDrawerBottomGroup).size(gamesDrawerBottomGroup.getWidth(),
				gamesDrawerBottomGroup.getHeight());

		expBarGroup.setPosition(0, 0);
		levelDotsGroup.finishLayout();
		// Dots sit 25*scale above the drawer. Page height runs from the dots' top up to the
		// ribbon's bottom.
		levelDotsGroup.setPosition(hudWidth * 0.5f - levelDotsGroup.getWidth() * 0.5f,
				expBarGroup.getHeight() + 25 * scale);


		ImageButton3d statisticsButton = new ImageButton3d(game.audio.atlas, "button_title_statistics");
		statisticsButton.setSize(112 * scale, 117 * scale);
		statisticsButton.getImageCell().size(74 * scale, 57 * scale);

		ImageButton3d hintsButton = new ImageButton3d(game.audio.atlas, "button_title_hints");
		hintsButton.setSize(112 * scale, 117 * scale);
		hintsButton.getImageCell().size(64 * scale, 64 * scale);

		ImageButton3d settingsButton = new ImageButton3d(game.audio.atlas, "button_title_settings");
		settingsButton.setSize(112 * scale, 117 * scale);
		settingsButton.getImageCell().size(70 * scale, 70 * scale);

		ImageButton3d quotesButton = new ImageButton3d(game.audio.atlas, "button_title_quotes");
		quotesButton.setSize(112, 117);
		quotesButton.getImageCell().size(50, 50);

		missionButton = new ImageButton3d(game.audio.atlas, "button_title_mission");
		missionButton.setSize(112, 117);
		missionButton.getImageCell().size(50 * scale, 60 * scale).padLeft(10 * scale);
		missionButton.finish();

		gamesDrawerMainGroup.add(quotesButton).size(quotesButton.getWidth(), quotesButton.getHeight())
				.space(15 * scale);
		gamesDrawerMainGroup.add(statisticsButton).size(statisticsButton.getWidth(), statisticsButton.getHeight())
				.space(15 * scale);
		// The mission button appears only from level 2 and only when a mission exists. Reset
		// removes it again.
		if (game.missionManager.getMission() != null && game.appSettings.level >= 2) {
			gamesDrawerMainGroup.add(missionButton).size(missionButton.getWidth(), missionButton.getHeight())
					.space(15 * scale);

		}
		if(!game.appSettings.isPlayPass()) {
			gamesDrawerMainGroup.add(hintsButton).size(hintsButton.getWidth(), hintsButton.getHeight())
					.space(15 * scale);
		}
		gamesDrawerMainGroup.add(settingsButton).size(settingsButton.getWidth(), settingsButton.getHeight())
				.space(15 * scale);

		// Vertical room between the top of the dots and the bottom of the ribbon, of which 90% is
		// used.
		float actualWidth = titleRibbonLabel.getY() - levelDotsGroup.getY() - levelDotsGroup.getHeight();
		actualWidth *= 0.9f;
		float factor = 1;
		// we enter here if the layout is taller than the proper space
		if (600 * scale > actualWidth) {
			// Steps factor down by 0.01 until a 600*scale card fits. For example, scale 1 with 450
			// of room ends near 0.75, giving pageScale about 0.6.
			while (600 * scale * factor > actualWidth) {
				factor -= 0.01f;
			}
		}
		pageScale *= factor;

		// With 5 pages, hudWidth 720 and pageScale 0.8: pageSpan is 2880, minScrollX is -1080 and
		// maxScrollX is 1800.
		pageSpan = pageAnchor.length * hudWidth * pageScale;
		minScrollX = hudWidth * 0.5f - pageSpan * 0.5f;
		maxScrollX = hudWidth * 0.5f + pageSpan * 0.5f;

		pages = new Array<Panel>();
		// Same filter as the dots, so page order follows dot order.
		IntArray regularPuzzles = getVisibleLevelIndices();
		int selfLevel = game.appSettings.level;
		int pageNumber = 0;
		// one page per puzzle type
		for (int i = 0; i < regularPuzzles.size; i++) {
			PuzzleRegistry.PuzzleType pt = PuzzleRegistry.puzzleTypes.get(regularPuzzles.get(i));
			int requirement = PuzzleRegistry.levelRequirements.get(pt).intValue();
			boolean locked = isLevelLocked(pt);

			// A type with '_' in its name gets no card and does not advance pageNumber.
			if (pt.name().contains("_")) continue;

			// Hexa variant of this type, or null. Its progress is merged into this card.
			PuzzleRegistry.PuzzleType pt2 = PuzzleRegistry.hexaVariants.get(pt);

			Panel page = new Panel();
			page.setBounds(pageNumber * hudWidth * pageScale, levelDotsGroup.getHeight() + levelDotsGroup.getY(),
					hudWidth * pageScale, titleRibbonLabel.getY() - levelDotsGroup.getHeight()
							- levelDotsGroup.getY());
			// Centres each page in its slot. At 720 and 0.8 a page is 576 wide with offset 72, so
			// page 0 sits at x 72 and page 1 at 648.
			page.setX(page.getX() + (hudWidth - page.getWidth()) * 0.5f);

			Panel header = new Panel();
			header.setSize(502 * scale, 642 * scale);
			header.setBackground(game.audio.atlas.findRegion("card_bg"));
			header.setClip(false);
			Panel cardCategoryImagePanel = new Panel();
			Panel cardTitlePanel = new Panel();
			Panel cardMainImagePanel = new Panel();
			Panel cardMedalPanel = new Panel();
			Panel cardTrophyPanel = new Panel();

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
				cardMainImagePanel.setBackground(game.audio.atlas.tint(game.audio.atlas.findRegion("expbar"),
						PuzzleRegistry.baseShade.get(pt)));
			} else {
				cardMainImagePanel.setBackground(game.audio.atlas.tint(game.audio.atlas.findRegion("expbar"),
						PuzzleRegistry.defaultExpBarStyle));
			}

			// shrink the card until it fits the page height
			if (header.getHeight() > page.getHeight() * 0.9f) {
				header.setTransform(true);
				// Only scale changes; height stays 642*scale. It shrinks in steps of 0.01 until
				// the card fits 90% of the page.
				while (header.getHeight() * header.getScaleY() > page.getHeight() * 0.9f) {
					header.setScale(header.getScaleX() - 0.01f);
				}
				// Centre origin makes the reduced scale shrink the card about its middle.
				header.setOrigin(header.getWidth() * 0.5f, header.getHeight() * 0.5f);
			}

			int total = 0;
			int cont = 0;
			// count solved levels
			for (PuzzleRegistry.Difficulty difficulty : PuzzleRegistry.Difficulty.values()) {
				// Each character is one level and '1' means solved. For example, "1101" and "10"
				// give 4/6.
				char[] states = game.appSettings.getLevelState(pt.name(), difficulty.name()).toCharArray();
				total += states.length;
				for (char state : states) {
					if (state == '1') cont++;
				}
			}

			TextLabel statesLabel = new TextLabel(cont + "/" + total, game.audio.atlas, "label_title_game_medium");

			// Text priority is level requirement first, then IAP lock, then the count. Only count
			// labels enter levelLabels, which reset rewrites.
			if (selfLevel < requirement) {
				statesLabel.setText(game.localizer.format("titlescreen.unlockgame", requirement));
			} else if (locked) {
				statesLabel.setStyle(game.audio.atlas.getStyle("label_unlock_white", TextLabel.Style.class));
				statesLabel.setText(game.localizer.get("titlescreen.unlock_iap"));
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
			LocationTarget trophyIcon;
			LocationTarget lockIcon = null;

			trophyIcon = new LocationTarget();
			// Completion takes precedence over the lock icon. Empty progress (0/0) also counts as
			// complete and shows a full trophy.
			if (cont >= total) {
				trophyIcon.setDrawable(game.audio.atlas.findRegion("trophy"));
			} else if (locked) {
				trophyIcon.setDrawable(game.audio.atlas.findRegion("icon_lock"));
				lockIcon = new LocationTarget(game.audio.atlas.findRegion("locked"));
			} else {
				trophyIcon.setDrawable(game.audio.atlas.findRegion("trophy_empty"));
			}

			trophyIcon.setSize(88 * scale, 64 * scale);

			trophyIcons.add(trophyIcon);
			// IAP-locked cards show the lock icon even below the level requirement.
			if (selfLevel >= requirement || locked) {
				cardCategoryImagePanel.add(trophyIcon);
			}
			if (lockIcon != null) {
				cardCategoryImagePanel.add(lockIcon).space(10);
			}

			// medals

			LocationTarget ok_diff_a = new LocationTarget(game.audio.atlas.findRegion("medalDifficulty"));
			LocationTarget ok_diff_b = new LocationTarget(game.audio.atlas.findRegion("medalDifficulty"));
			LocationTarget ok_diff_c = new LocationTarget(game.audio.atlas.findRegion("medalDifficulty"));
			LocationTarget ok_diff_d = new LocationTarget(game.audio.atlas.findRegion("medalDifficulty"));
			LocationTarget ok_diff_e = new LocationTarget(game.audio.atlas.findRegion("medalDifficulty"));
			ok_diff_a.setSize(46, 79);
			ok_diff_b.setSize(46, 79);
			ok_diff_c.setSize(46, 79);
			ok_diff_d.setSize(46, 79);
			ok_diff_e.setSize(46, 79);
			String states = game.appSettings.getLevelState(pt.name(), PuzzleRegistry.Difficulty.easy.name());
			String states2 = game.appSettings.getLevelState(pt.name(), PuzzleRegistry.Difficulty.medium.name());
			String states3 = game.appSettings.getLevelState(pt.name(), PuzzleRegistry.Difficulty.advanced.name());
			String states4 = game.appSettings.getLevelState(pt.name(), PuzzleRegistry.Difficulty.hard.name());
			String states5 = game.appSettings.getLevelState(pt.name(), PuzzleRegistry.Difficulty.expert.name());

			// A medal turns empty if any level of that difficulty is '0'. An empty state string
			// keeps the full medal.
			for (int k = 0; k < states.length(); k++) {
				char state = states.charAt(k);
				if (state == '0') {
					ok_diff_a.setDrawable(game.audio.atlas.findRegion("medal_empty"));
				}
			}

			for (int k = 0; k < states2.length(); k++) {
				char state2 = states2.charAt(k);
				if (state2 == '0') {
					ok_diff_b.setDrawable(game.audio.atlas.findRegion("medal_empty"));
				}
			}
			for (int k = 0; k < states3.length(); k++) {
				char state3 = states3.charAt(k);
				if (state3 == '0') {
					ok_diff_c.setDrawable(game.audio.atlas.findRegion("medal_empty"));
				}
			}
			for (int k = 0; k < states4.length(); k++) {
				char state4 = states4.charAt(k);
				if (state4 == '0') {
					ok_diff_d.setDrawable(game.audio.atlas.findRegion("medal_empty"));
				}
			}
			for (int k = 0; k < states5.length(); k++) {
				char state5 = states5.charAt(k);
				if (state5 == '0') {
					ok_diff_e.setDrawable(game.audio.atlas.findRegion("medal_empty"));
				}
			}

			// Medals are always created, so medalIcons gains five per card (eight with a hexa
			// variant) whether shown or not.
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
			if (pt2 != null && PuzzleRegistry.puzzleTypes.contains(pt2, true)) {
				int total2 = 0;
				int cont2 = 0;
				for (PuzzleRegistry.HighDifficulty difficulty : PuzzleRegistry.HighDifficulty.values()) {
					char[] states6 = game.appSettings.getLevelState(pt2.name(), difficulty.name()).toCharArray();
					total2 += states6.length;
					for (int k = 0; k < states6.length; k++) {
						char state6 = states6[k];
						if (state6 == '1') {
							cont2++;
						}
					}
				}

				// Shows the combined count. For example, 4/6 plus 2/3 displays 6/9.
				statesLabel.setText(cont + cont2 + "/" + (total + total2));

				// trophy
				LocationTarget trophyIcon2;
				trophyIcon2 = new LocationTarget();
				if (cont2 >= total2) {
					trophyIcon2.setDrawable(game.audio.atlas.findRegion("trophy"));
				} else {
					trophyIcon2.setDrawable(game.audio.atlas.findRegion("trophy_empty"));
				}

				trophyIcon2.setSize(88 * scale, 64 * scale);

				trophyIcons.add(trophyIcon2);
				if (selfLevel >= requirement) {
					cardCategoryImagePanel.add(trophyIcon2).space(10);
				}

				// medals

				LocationTarget ok_diff_a_2 = new LocationTarget(game.audio.atlas.findRegion("medalDifficulty"));
				LocationTarget ok_diff_b_2 = new LocationTarget(game.audio.atlas.findRegion("medalDifficulty"));
				LocationTarget ok_diff_c_2 = new LocationTarget(game.audio.atlas.findRegion("medalDifficulty"));

				ok_diff_a_2.setSize(46, 79);
				ok_diff_b_2.setSize(46, 79);
				ok_diff_c_2.setSize(46, 79);

				// states3 to states5 are reused for the variant's three highest difficulties.
				states3 = game.appSettings.getLevelState(pt2.name(), PuzzleRegistry.Difficulty.advanced.name());
				states4 = game.appSettings.getLevelState(pt2.name(), PuzzleRegistry.Difficulty.hard.name());
				states5 = game.appSettings.getLevelState(pt2.name(), PuzzleRegistry.Difficulty.expert.name());

				for (int k = 0; k < states3.length(); k++) {
					char state3 = states3.charAt(k);
					if (state3 == '0') {
						ok_diff_a_2.setDrawable(game.audio.atlas.findRegion("medal_empty"));
					}
				}
				for (int k = 0; k < states4.length(); k++) {
					char state4 = states4.charAt(k);
					if (state4 == '0') {
						ok_diff_b_2.setDrawable(game.audio.atlas.findRegion("medal_empty"));
					}
				}
				for (int k = 0; k < states5.length(); k++) {
					char state5 = states5.charAt(k);
					if (state5 == '0') {
						ok_diff_c_2.setDrawable(game.audio.atlas.findRegion("medal_empty"));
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

				// With eight medals, every cell's spacing drops from 10 to 5.
				Array<AlphaScaleTarget> cells = cardMedalPanel.getCells();
				for (AlphaScaleTarget cell : cells) {
					cell.space(5);
				}

			}

			LocationTarget image = new LocationTarget(game.audio.atlas.findRegion("card_image_" + pt.name()));
			image.setSize(250, 250);

			if (selfLevel < requirement) {
				image.setDrawable(game.audio.atlas.findRegion("card_image_locked"));
				image.setSize(69, 114);
			}

			cardMainImagePanel.add(image).size(image.getWidth(), image.getHeight());
			RegionDrawable titleTexture = game.audio.atlas.findRegion("title_" + pt.name());

			if (selfLevel < requirement) {
				titleTexture = game.audio.atlas.findRegion("title_locked");
			}

			float titleWidth = titleTexture.getWidth();
			float titleHeight = titleTexture.getHeight();

			LocationTarget title = new LocationTarget(titleTexture);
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

			// Children are made touchable so presses on any part of the card reach the card's
			// listener.
			header.setTouchable(Touchable.enabled);
			for (HandActor a : header.getChildren()) {
				a.setTouchable(Touchable.enabled);
			}

			final Panel finalHeader = header;
			final boolean finalLocked = locked;
			final int finalSelfLevel = selfLevel;
			final int finalRequirement = requirement;
			final PuzzleRegistry.PuzzleType finalPt = pt;
			header.addListener(new ClickListener() {
				// Set once a drag passes the threshold. It suppresses the click that follows
				// touchUp.
				boolean dragged;

				public void clicked(InputEvent event, float x, float y) {
					if (dragged) return;

					// A playable card opens the difficulty screen and an IAP-locked card starts
					// the purchase. Below the requirement a tap does nothing.
					if (finalSelfLevel >= finalRequirement && !finalLocked) {
						game.progress.play(game.audio.clickSound);
						openLevel(true, finalPt, null, 1);
					} else if (finalLocked) {
						purchaseUnlockGamesIap();
					}
				}

				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					touchStart.set(x, y);
					// Stored in stage coordinates because pages move and the card may be scaled.
					touchStart = finalHeader.localToStageCoordinates(touchStart);
					lastTouch.set(touchStart.x, touchStart.y);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					super.touchDragged(event, x, y, pointer);
					invalidateTapSquare();
					touchPosition.set(x, y);
					touchPosition = finalHeader.localToStageCoordinates(touchPosition);
					float distance = touchPosition.dst(touchStart);
					// Threshold is 1% of hudWidth from the press point (7.2 at 720). Smaller
					// movement still counts as a tap.
					if (distance >= hudWidth * 0.01f) {
						dragged = true;
						scrolling = true;
						float diferenceX = touchPosition.x - lastTouch.x;
						// Direction follows the latest step, not the whole drag.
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
					if (dragged) {
						onSwipeEnd();
					}
					dragged = false;
				}
			});

			page.add(header).size(header.getWidth(), header.getHeight());

			pages.add(page);
			game.viewport.addActor(page);

			pageNumber++;
		}

		statisticsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.trackStatisticsButton();
				game.tracker.trackStatisticsScreen();
				game.uiController.open(hintsScreen, 1, 1, null);
			}
		});
		statisticsButton.addListener(game.buttonSoundListener);

		hintsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.trackHintsButton();
				if (game.hintSystem.isRewardVideoAvailable()) {
					happyHourScreen.updateHints(game.appSettings.getHintCount(), game.appSettings.getHintStats(),
							game.hintSystem.getHints());
					game.uiController.open(happyHourScreen, 1, 1, null);
				} else {
					hintsShopScreen.updateHints(game.appSettings.getHintCount(), game.appSettings.getHintStats());
					game.uiController.open(hintsShopScreen, 1, 1, null);
				}
			}
		});
		hintsButton.addListener(game.buttonSoundListener);

		settingsButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.trackSettingsButton();
				restartMissionHints = game.appSettings.isSoundOn();
				settingsScreen.updateToggleStates(game.appSettings.isSoundOn(), game.inputRouter.isSignedIn(),
						game.gameplay.isCloudEnabled());
				game.uiController.open(settingsScreen, 1, 1, null);
			}
		});
		settingsButton.addListener(game.buttonSoundListener);

		missionButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.uiController.open(missionScreen, 1, 1, null);
			}
		});
		missionButton.addListener(game.buttonSoundListener);

		quotesButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.tracker.trackQuotesButton();
				game.tracker.trackQuotesScreen();
				game.uiController.open(quotesScreen, 1, 1, null);
			}
		});
		quotesButton.addListener(game.buttonSoundListener);

		game.viewport.addActor(titleRibbonLabel);
		game.viewport.addActor(leftTopGroup);
		if(!game.appSettings.isPlayPass()) {
			game.viewport.addActor(rightTopGroup);
		}
		game.viewport.addActor(unlockIapButton);

		game.viewport.addActor(levelDotsGroup);
		game.viewport.addActor(expBarGroup);

		statisticsScreen = new QuitPopup(game.audio.atlas, Theme.dark, game.localizer, game.buttonSoundListener,
				game.dialogSoundListener, new QuitPopup.QuitListener() {
					@Override
					public void onCancel() {
						game.uiController.close(statisticsScreen, 4, 0, null);
					}

					@Override
					public void onQuit() {
						game.uiController.closeAll(statisticsScreen, 4,
								new LayoutHelper.Callback() {
									@Override
									public void onDone() {
										Platform.platform.quit();
									}
								});
					}
				}, game.audio.fonts);

		hintsScreen = new StatisticsPopup(game.audio.atlas, game.localizer, game.appSettings, game.preferencesStore, 0,
				topSafeSpace, bottomSafeSpace, game.buttonSoundListener, new StatisticsPopup.CloseListener() {

					@Override
					public void onClose() {
						game.tracker.trackTitleScreen();
						game.uiController.close(hintsScreen, 1, 1.25f, Easing.smooth);
					}
				});

		hintsShopScreen = new HintPurchasePanel(game.audio.atlas, game.localizer, game.buttonSoundListener, 0,
				topSafeSpace, bottomSafeSpace, game.dialogSoundListener, new HintPurchasePanel.HintPurchaseListener() {
					@Override
					public void onPurchase(final String sku) {
						game.tracker.track("tap_purchase_hint", null);
						game.billing.purchaseHintPack(sku, new PurchaseCallback() {
							@Override
							public void onPurchased(String sku) {
								// An unrecognised SKU adds 0 hints.
								int type = 0;
								if (sku.equals("com.symenia.games.puzzlecollection.iap.5hints")) type = 5;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.12hints")) type = 12;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.30hints")) type = 30;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.100hints")) type = 100;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.250hints")) type = 250;
								game.appSettings.addPurchasedHints(type);
								hintsShopScreen.addHints(type);
								happyHourScreen.updateProducts(type);
								game.tracker.trackTitleScreen();
								game.progress.play(game.audio.purchaseSound);
								game.uiController.close(hintsShopScreen, 1, 1.25f, Easing.smooth);

								game.rotation = 0;

								// Any completed hint purchase switches ads off.
								game.ads.disabled = true;
								game.boardView.enabled = true;
								game.boardAnimator.active = true;
								game.ads.setEnabled(false);
								game.boardAnimator.stop(false);

								// Cloud sync runs on its own thread, outside the render loop.
								new Thread(new Runnable() {
									@Override
									public void run() {
										game.gameplay.syncToCloud(false);
									}
								}).start();
							}

							@Override
							public void onPurchaseFailed() {

							}
						});
					}

					@Override
					public void onClose() {
						game.tracker.trackTitleScreen();
						game.uiController.close(hintsShopScreen, 1, 1.25f, Easing.smooth);
					}
				}, game);

		happyHourScreen = new PurchaseHintsPopup(game.audio.atlas, game.localizer, game.buttonSoundListener, 0,
				game.dialogSoundListener, new PurchaseHintsPopup.Listener() {
					@Override
					public void onClose() {
						game.tracker.trackTitleScreen();
						game.uiController.close(happyHourScreen, 1, 1.25f, Easing.smooth);
					}

					@Override
					public void onPurchase(final String sku) {
						game.billing.purchaseHintPack(sku, new PurchaseCallback() {
							@Override
							public void onPurchased(String sku) {
								int type = 0;
								if (sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.12hints")) type = 12;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.30hints"))
									type = 30;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.100hints"))
									type = 100;
								else if (sku.equals("com.symenia.games.puzzlecollection.iap.happyhour.250hints"))
									type = 250;
								game.appSettings.addPurchasedHints(type);
								hintsShopScreen.addHints(type);
								happyHourScreen.updateProducts(type);
								game.tracker.trackTitleScreen();
								game.progress.play(game.audio.purchaseSound);
								game.uiController.close(hintsShopScreen, 1, 1.25f, Easing.smooth);

								game.rotation = 0;

								game.ads.disabled = true;
								game.boardView.enabled = true;
								game.boardAnimator.active = true;
								game.ads.setEnabled(false);
								game.boardAnimator.stop(false);

								new Thread(new Runnable() {
									@Override
									public void run() {
										game.gameplay.syncToCloud(false);
									}
								}).start();
							}

							@Override
							public void onPurchaseFailed() {

							}
						});
					}

					@Override
					public void onTimeout() {
						game.tracker.trackTitleScreen();
						game.uiController.close(happyHourScreen, 1, 1.25f, Easing.smooth);
					}
				}, game.preferencesStore);

		missionScreen = new MissionPopup(game.audio.atlas, game.localizer, game.buttonSoundListener, 0, topSafeSpace,
				bottomSafeSpace, new MissionPopup.MissionListener() {
					@Override
					public void onClose() {
						game.tracker.trackTitleScreen();
						game.uiController.close(missionScreen, 1, 1.25f, Easing.smooth);
					}

					@Override
					public void onStart() {
						onMissionComplete();
					}
				});
		// Fills the mission popup only when a mission is active and present.
		if (game.missionManager.isMissionActive() && game.missionManager.getMission() != null) {
			missionScreen.updateMission(game.missionManager.getMission(), game.missionManager.getMissionState());
		}

		settingsScreen = new SettingsPopup(game, 0, topSafeSpace, bottomSafeSpace, game.buttonSoundListener,
				new SettingsPopup.SettingsListener() {
					@Override
					public void onClose() {
						game.tracker.trackTitleScreen();
						shareSnapshot = game.appSettings.isSoundOn();
						onEmptyAction();
						game.uiController.close(settingsScreen, 1, 1.25f, Easing.smooth);
					}

					@Override
					public void onAdsToggled() {
						game.setScreen(new TitleScreen(game));
					}

					@Override
					public void onCloudToggled() {

					}

					@Override
					public void openUrl(String url) {
						if (Platform.platform.getType() == AppHost.PlatformType.iOS) {
							Platform.iosBridge.openUrl(url);
						} else {
							game.dataStore.submit(url, null);
						}
					}

					@Override
					public void onReset() {
						game.uiController.open(resetScreen, 3, 0, null);
					}
				});

		quotesScreen = new QuotesPopup(game.audio.atlas, game.localizer, 0, topSafeSpace, bottomSafeSpace,
				game.buttonSoundListener, new QuotesPopup.QuotesListener() {
					@Override
					public void onClose() {
						game.tracker.trackTitleScreen();
						game.uiController.close(quotesScreen, 1, 1.25f, Easing.smooth);
					}
				}, game.appSettings.level);

		resetScreen = new ResetProgressPopup(game.audio.atlas, Theme.light, game.localizer, game.buttonSoundListener,
				game.dialogSoundListener, new ResetProgressPopup.ResetChoiceListener() {

					@Override
					public void onConfirm() {
						game.uiController.closeAll(resetScreen, 4,
								new LayoutHelper.Callback() {
									@Override
									public void onDone() {
										for (TextLabel label : levelLabels) {
											// Keeps the total. For example, "4/9" becomes "0/9",
											// so labels must hold "a/b".
											String nextText = "0/" + label.getText().toString().split("/")[1];
											label.setText(nextText);
										}

										for (LocationTarget trophyIcon : trophyIcons) {
											trophyIcon.setDrawable(trophyTexture);
										}

										for (LocationTarget medalIcon : medalIcons) {
											medalIcon.setDrawable(medalTexture);
										}

										titleRibbonLabel.setText("1");

										if (missionButton.getParent() != null) {
											Panel parent = (Panel) missionButton.getParent();
											// Width is zeroed before removal so pack closes the
											// gap the button leaves.
											parent.getCell(missionButton).width(0);
											parent.removeActor(missionButton);
											parent.pack();
										}

										// Progress is cleared after the visible labels and icons
										// are repainted. Cloud sync follows on another thread.
										game.appSettings.resetProgress();
										quotesScreen.clearQuotes();

										game.tracker.track("reset_progress_button_pressed", null);
										hintsScreen.layout(game.localizer, game.preferencesStore, game.appSettings);

										new Thread(new Runnable() {
											@Override
											public void run() {
												game.gameplay.syncToCloud(false);
											}
										}).start();
									}
								});
					}

					@Override
					public void onCancel() {
						game.uiController.close(resetScreen, 4, 0, null);
					}
				});

		dailyRewardScreen = new DailyRewardPopup(game.audio.atlas, game.localizer, game.buttonSoundListener,
				new DailyRewardPopup.ClaimListener() {
					@Override
					public void onClaim(int type, long date, int amount) {
						game.uiController.close(dailyRewardScreen, 4, 0, null);
						game.appSettings.addDailyHints(amount, date, type);
						// Passes false, so the popup reopens only when no daily hints are stored.
						refreshDailyReward(false);

						hintsShopScreen.addHints(amount);
						happyHourScreen.updateProducts(amount);

						Map<String, String> map = new HashMap<String, String>();
						map.put("day", "day_" + date);
						game.tracker.trackMap(map);
					}
				});

		cloudSignInScreen = new CloudMessage1Popup(game.audio.atlas, game.localizer);

		shareScreen = new CloudMessage2Popup(game.audio.atlas, game.localizer, game.buttonSoundListener,
				new CloudMessage2Popup.CloudMessage2Listener() {
					@Override
					public void onOk() {
						game.uiController.closeThen(shareScreen, 4, 0, null,
								new LayoutHelper.Callback() {
									@Override
									public void onDone() {
										game.setScreen(new TitleScreen(game));
									}
								});
					}
				});

		exitScreen = new CloudMessage3Popup(game.audio.atlas, game.localizer, game.buttonSoundListener,
				new CloudMessage3Popup.CloudMessage3Listener() {
					@Override
					public void onOk() {
						game.uiController.close(exitScreen, 4, 0, null);
					}
				});
		int initialIndex = game.appSettings.getSelectedGame();
		for (Panel page : pages) {
			// Shifts every page so the saved selection lands centred. clampPages then wraps pages
			// pushed past the left bound.
			page.moveBy(-hudWidth * initialIndex * pageScale, 0);
		}

		game.levelFileLoader = new WinScreenLoader(game.bannerManager, game);
		game.levelFileLoader.load(hintsShopScreen);

		// Clamping must come before the highlight and the intro, since both test which page sits
		// in the centre band.
		clampPages();
		updateCurrentPageHighlight();
		playIntroAnimation();
		refreshDailyReward(false);
		updateUnlockButton(initialIndex);
	}

	/**
	 * Decides the daily reward from server time counted in local days. forceOpen shows the popup
	 * even when daily hints are stored. Without server time the button stays locked and the
	 * countdown hidden.
	 */
	public void refreshDailyReward(boolean forceOpen) {
		CloudSyncManager cloudSyncManager = game.gameplay;
		if (cloudSyncManager.hasServerTime) {
			long serverTime = cloudSyncManager.serverTime;
			long rawOffset = Calendar.getInstance().getTimeZone().getRawOffset();
			long dstSavings = Calendar.getInstance().getTimeZone().getDSTSavings();
			// Example: localTime 129,600,000 ms (1.5 days) rounds to 172,800,000, which is ahead
			// of it. So rewardDay is 1 and remainingSeconds is 2*86,400 - 129,600 = 43,200.
			long localTime = serverTime + rawOffset + dstSavings;
			long rewardDayWithoutHours = Math.round(localTime / 8.64E07F) * 86400000L;
			// rounding may land on the next day, step back to the current one
			long rewardDay = Math.round((rewardDayWithoutHours > localTime ? rewardDayWithoutHours - 86400000L
					: rewardDayWithoutHours) / 8.64E07F);

			// seconds until the end of the day
			remainingSeconds = (rewardDay + 1.0) * 8.64E07 / 1000.0
					- (game.gameplay.serverTime + rawOffset + dstSavings) / 1000.0;

			long lastReward = game.appSettings.getRewardDay();
			int days = game.appSettings.getConsecutiveDaysValue();

			// Exactly one day after the last claim, the streak continues with days+1.
			if (rewardDay - lastReward == 1) {
				days++;
				dailyRewardButton.setLocked(false);
				dailyRewardButton.setTouchable(Touchable.enabled);
				dailyRewardButton.setVisible(true);
				dailyRewardGroup.setVisible(false);
				if (!game.inputRouter.isSigningIn()
						&& ((game.appSettings.getDailyHints().size + game.appSettings.getServerV2DailyHints().size == 0)
								|| forceOpen)) {
					dailyRewardScreen.setDay(rewardDay, days);
					game.uiController.open(dailyRewardScreen, 3, 0, null);
				}
				// Every new reward day also re-arms the daily reward video.
				refreshDailyRewardState();
			} else if (rewardDay > lastReward) {
				dailyRewardButton.setLocked(false);
				dailyRewardButton.setTouchable(Touchable.enabled);
				dailyRewardButton.setVisible(true);
				dailyRewardGroup.setVisible(false);
				if (!game.inputRouter.isSigningIn()
						&& ((game.appSettings.getDailyHints().size + game.appSettings.getServerV2DailyHints().size == 0)
								|| forceOpen)) {
					dailyRewardScreen.setDay(rewardDay, 0);
					game.uiController.open(dailyRewardScreen, 3, 0, null);
				}
				refreshDailyRewardState();
			} else {

				// Same day, or a clock behind the last claim: locked, with the countdown shown.
				dailyRewardButton.setLocked(true);
				dailyRewardButton.setTouchable(Touchable.disabled);
				dailyRewardButton.setVisible(true);
				dailyRewardGroup.setVisible(true);
			}
		} else {
			dailyRewardButton.setVisible(true);
			dailyRewardButton.setLocked(true);
			dailyRewardGroup.setVisible(false);
		}

	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void backButtonPressed() {
		// Ignored during the intro and after a card has been opened.
		if (state != STATE_PAGING) return;

		// The first dialog found in this order is closed. With none open, back opens
		// statisticsScreen, the quit popup.
		if (game.viewport.getActors().contains(statisticsScreen, true)) {
			game.progress.play(game.audio.menuSound);
			game.uiController.close(statisticsScreen, 4, 0, null);
		} else if (game.viewport.getActors().contains(resetScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.uiController.close(resetScreen, 4, 0, null);
		} else if (game.viewport.getActors().contains(dailyRewardScreen, true)) {
			game.progress.play(game.audio.menuSound);
			game.uiController.close(dailyRewardScreen, 4, 0, null);
		} else if (game.viewport.getActors().contains(shareScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.uiController.closeThen(shareScreen, 4, 0, null,
					new LayoutHelper.Callback() {
						@Override
						public void onDone() {
							game.setScreen(new TitleScreen(game));
						}
					});
		} else if (game.viewport.getActors().contains(exitScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.uiController.close(exitScreen, 4, 0, null);
		} else if (game.viewport.getActors().contains(hintsScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.tracker.trackTitleScreen();
			game.uiController.close(hintsScreen, 1, 1.25f, Easing.smooth);
		} else if (game.viewport.getActors().contains(hintsShopScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.tracker.trackTitleScreen();
			game.uiController.close(hintsShopScreen, 1, 1.25f, Easing.smooth);
		} else if (game.viewport.getActors().contains(missionScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.tracker.trackTitleScreen();
			game.uiController.close(missionScreen, 1, 1.25f, Easing.smooth);
		} else if (game.viewport.getActors().contains(happyHourScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.tracker.trackTitleScreen();
			game.uiController.close(happyHourScreen, 1, 1.25f, Easing.smooth);
		} else if (game.viewport.getActors().contains(settingsScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.tracker.trackTitleScreen();
			shareSnapshot = game.appSettings.isSoundOn();
			onEmptyAction();
			game.uiController.close(settingsScreen, 1, 1.25f, Easing.smooth);
		} else if (game.viewport.getActors().contains(quotesScreen, true)) {
			game.progress.play(game.audio.clickSound);
			game.tracker.trackTitleScreen();
			game.uiController.close(quotesScreen, 1, 1.25f, Easing.smooth);
		} else {
			game.progress.play(game.audio.clickSound);
			game.uiController.open(statisticsScreen, 3, 0, null);
		}
	}

	@Override
	public void cloudSyncProcessFinished(boolean success) {
		// Waits 1 s before closing the sign-in message and showing the result.
		Timer.schedule(new CloudSyncTask(this, success), 1.0f);
	}

	@Override
	public void gameServicesDisconnected() {
		game.appSettings.setGameServicesConnected(false);
	}

	@Override
	public void show() {
		super.show();

		game.tracker.trackTitleScreen();
		game.ads.setEnabled(false);
		game.boardAnimator.stop(false);

		game.screenMode++;

	}

	@Override
	public void render(float delta) {
		// The dot highlight follows pages only while dragging or snapping.
		if (scrolling) {
			updateCurrentPageHighlight();
		}
		if (missionPending) {
			// waiting for the mission's puzzle assets to load
			game.audio.update();
			if (game.audio.getProgress() >= 1) {
				missionPending = false;
				missionDone = true;
				if (changeScreenPending) {
					nextMissionChangeScreen();
				}
			}
		}

		if (game.gameplay.hasServerTime) {
			// Keeps the countdown centred under the button, allowing for its 0.75 scale.
			dailyRewardPosition.set(0, 0);
			dailyRewardPosition = dailyRewardButton.localToStageCoordinates(dailyRewardPosition);
			dailyRewardGroup.setPosition(dailyRewardPosition.x + dailyRewardButton.getWidth() * 0.5f
					- dailyRewardGroup.getWidth() * 0.5f * dailyRewardGroup.getScaleX(), dailyRewardPosition.y
					- dailyRewardLabel.getHeight() * dailyRewardGroup.getScaleY());

			// At zero the button unlocks without calling refreshDailyReward, so the reward popup
			// waits for a click.
			if (remainingSeconds > 0) {
				remainingSeconds -= delta;
				dailyRewardLabel.setText(game.preferencesStore.formatTime((long) (remainingSeconds * 1000)));
				if (remainingSeconds <= 0) {
					dailyRewardButton.setLocked(false);
					dailyRewardButton.setTouchable(Touchable.enabled);
					dailyRewardGroup.setVisible(false);
				}
			}
		}

		Platform.graphics.gl().glClearColor(1, 1, 1, 1);
		// color and depth buffers
		Platform.graphics.gl().glClear(16640);

		// render background
		game.spriteBatch.begin(ShapeBrush.Mode.Filled);
		game.spriteBatch.setColor(Color.WHITE);
		game.spriteBatch.rect(0, 0, screenWidth, screenHeight, backgroundBottomColor, backgroundBottomColor,
				backgroundTopColor, backgroundTopColor);
		game.spriteBatch.end();

		game.viewport.act(delta);
		try {
			// Draw errors are printed and the frame continues to tracking.
			game.viewport.draw();
		}catch (Exception e) {
			e.printStackTrace();
		}

		trackFirstOpen();
		// session_start is sent once per TitleScreen instance, so every rebuild sends it again.
		trackSessionStart();
	}

	/**
	 * Without server time it only requests it. serverTimeObtained then runs the forced refresh.
	 */
	public void checkDailyRewardOnResume() {
		CloudSyncManager cloudSyncManager = game.gameplay;
		if (!cloudSyncManager.hasServerTime) {
			cloudSyncManager.requestServerTime();
		} else {
			refreshDailyReward(true);
		}
	}

	@Override
	public void serverTimeObtained() {
		refreshDailyReward(true);
	}

	public void showCloudSignIn() {
		game.uiController.showCloudSignIn(cloudSignInScreen, 3, 0, null,
				new LayoutHelper.Callback() {
					@Override
					public void onDone() {
						game.gameplay.syncToCloud(true);
					}
				});
	}

	public void updateRewardVideoButton() {
		if (!game.appSettings.isDailyRewardVideoWatched()) {
			rewardVideoButton.setStyle(rewardVideoActiveStyle);
		} else {
			rewardVideoButton.setStyle(rewardVideoInactiveStyle);
		}
	}

	/**
	 * Runs on a new reward day to make the daily video available again.
	 */
	public void refreshDailyRewardState() {
		game.appSettings.setDailyRewardVideoWatched(false);
		game.appSettings.setDailyRewardVideoWatchedOnStore(false);
		updateRewardVideoButton();
		hintsShopScreen.refreshState();
	}

	/**
	 * All touch is off until the snap ends.
	 */
	private void onSwipeEnd() {
		float targetPosition;
		scrolling = true;
		for (HandActor a : game.viewport.getActors()) {
			a.setTouchable(Touchable.disabled);
		}
		float currentPosition;
		float closestPosition;
		float weight = 0;
		// snap every page to the slot in the swipe direction
		for (Panel page : pages) {
			currentPosition = page.getX();
			targetPosition = 0;

			// Slots step by hudWidth*pageScale from the leftmost wrap position. For 5 pages at 720
			// and 0.8 they run -2808, -2232, and so on. A page lying between two slots goes to the
			// lower one on a left swipe and the upper one on a right swipe. A page at or left of
			// the first slot targets 0.
			closestPosition = -hudWidth * pages.size * pageScale + hudWidth * (1f - pageScale) * 0.5f;
			while (closestPosition < currentPosition) {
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

			// Duration is proportional to distance, so 360 units take 0.1 s. weight keeps the last
			// page's value, which becomes the delay before touch returns.
			weight = Math.abs(targetPosition - currentPosition) / (hudWidth * 5);
			page.addAction(ActorActions.moveTo(targetPosition, page.getY(), weight));
		}

		// when all pages have been moved re-allow touch
		game.viewport.addAction(ActorActions.sequence(ActorActions.delay(weight),
				ActorActions.run(pageSnapRunnable)));
	}

	// restores touch and stores the page that ended up centered as the selected game
	private final Runnable pageSnapRunnable = new Runnable() {
		// If no page ends in the centre band, the saved selection is unchanged.
		public void run() {
			for (HandActor a : game.viewport.getActors()) {
				a.setTouchable(Touchable.enabled);
			}
			for (int i = 0; i < pages.size; i++) {
				HandActor page = pages.get(i);
				if (page.getX() >= -hudWidth * pageScale * 0.5f
						&& page.getX() <= hudWidth * pageScale * 0.5f) {
					game.appSettings.setSelectedGame(i);
					updateUnlockButton(i);
				}
			}
			scrolling = false;
		}
	};

	/**
	 * index is a page position, mapped back to a registry index through the visible indices. The
	 * button shows only for an IAP-locked card.
	 */
	private void updateUnlockButton(int index) {
		IntArray visibleLevelIndices = getVisibleLevelIndices();
		PuzzleRegistry.PuzzleType pt = PuzzleRegistry.puzzleTypes.get(visibleLevelIndices.get(index));
		unlockIapButton.setVisible(isLevelLocked(pt));
	}

	private void scrollPages(float diferenceX) {
		for (Panel page : pages) {
			page.moveBy(diferenceX, 0);
		}
		// Wraps after every move so the carousel never runs out of pages.
		clampPages();
	}

	/**
	 * Scales the top buttons and dots up from 0 and slides pages, ribbon and drawer into place.
	 * Paging and touch return after 1 s.
	 */
	private void playIntroAnimation() {
		state = STATE_IDLE;
		for (HandActor a : game.viewport.getActors()) {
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

		for (LocationTarget dot : levelDots) {
			dot.setScale(0);
			dot.addAction(ActorActions.scaleTo(1, 1, 0.5f, Easing.smooth));
		}

		// pages slide back in from the sides
		float targetX;
		for (int i = 0; i < pages.size; i++) {
			final float offsetTransitionDelay = 0.25f;
			final float offsetTransitionTime = 0.5f;
			final Panel page = pages.get(i);
			if (page.getX() >= -hudWidth * pageScale * 0.5f
					&& page.getX() <= hudWidth * pageScale * 0.5f) {
				targetX = page.getX();
				// Centred and left pages come in from the left, and right pages from the right.
				page.moveBy(-hudWidth, 0);
				page.addAction(ActorActions.sequence(ActorActions.delay(offsetTransitionDelay),
						ActorActions.moveToEased(targetX, page.getY(), offsetTransitionTime, Easing.smooth)));
			} else if (page.getX() <= 0) {
				targetX = page.getX();
				page.moveBy(-hudWidth, 0);
				page.addAction(ActorActions.sequence(ActorActions.delay(offsetTransitionDelay),
						ActorActions.moveToEased(targetX, page.getY(), offsetTransitionTime, Easing.smooth)));
			}

			else if (page.getX() >= hudWidth * 0.5f) {
				targetX = page.getX();
				page.moveBy(hudWidth, 0);
				page.addAction(ActorActions.sequence(ActorActions.delay(offsetTransitionDelay),
						ActorActions.moveToEased(targetX, page.getY(), offsetTransitionTime, Easing.smooth)));
			}
		}

		achievementsButton.addAction(ActorActions.scaleTo(1, 1, 0.5f, Easing.smooth));
		leaderboardButton.addAction(ActorActions.scaleTo(1, 1, 0.5f, Easing.smooth));
		rewardVideoButton.addAction(ActorActions.scaleTo(1, 1, 0.5f, Easing.smooth));
		dailyRewardButton.addAction(ActorActions.scaleTo(1, 1, 0.5f, Easing.smooth));
		cloudButton.addAction(ActorActions.scaleTo(1, 1, 0.5f, Easing.smooth));

		float titleRibbonTargetY = titleRibbonLabel.getY();
		float gamesDrawerTargetY = expBarGroup.getY();

		titleRibbonLabel.setY(titleRibbonLabel.getY() + titleRibbonLabel.getHeight());
		expBarGroup.setY(expBarGroup.getY() - expBarGroup.getHeight());

		titleRibbonLabel.addAction(ActorActions.moveToEased(titleRibbonLabel.getX(), titleRibbonTargetY, 0.5f,
				Easing.smooth));
		expBarGroup.addAction(ActorActions.moveToEased(expBarGroup.getX(), gamesDrawerTargetY, 0.5f,
				Easing.smooth));

		// The 1 s delay covers the 0.25 s page delay plus the 0.5 s slide.
		game.viewport.addAction(ActorActions.sequence(ActorActions.delay(1), ActorActions.run(new Runnable() {
			@Override
			public void run() {
				state = STATE_PAGING;
				achievementsButton.setScale(1);
				leaderboardButton.setScale(1);
				cloudButton.setScale(1);
				rewardVideoButton.setScale(1);
				for (LocationTarget dot : levelDots) {
					dot.setScale(1);
				}
				achievementsButton.setTransform(false);
				leaderboardButton.setTransform(false);
				rewardVideoButton.setTransform(false);
				cloudButton.setTransform(false);
				// re-allow touch
				for (HandActor a : game.viewport.getActors()) {
					a.setTouchable(Touchable.enabled);
				}
			}
		})));
	}

	/**
	 * With level true it opens the difficulty screen. With level false (the mission path) it goes
	 * straight to a puzzle screen.
	 */
	private void openLevel(final boolean level, final PuzzleRegistry.PuzzleType gameType,
			final PuzzleRegistry.Difficulty category, final int pendingLevel) {
		state = STATE_OPEN_LEVEL;
		for (HandActor a : game.viewport.getActors()) {
			a.setTouchable(Touchable.disabled);
		}
		for (LocationTarget dot : levelDots) {
			dot.addAction(ActorActions.scaleTo(0, 0, 1f, Easing.smooth));
		}
		achievementsButton.setTransform(true);
		leaderboardButton.setTransform(true);
		cloudButton.setTransform(true);
		rewardVideoButton.setTransform(true);
		dailyRewardButton.setTransform(true);
		dailyRewardLabel.setVisible(false);

		achievementsButton.addAction(ActorActions.scaleTo(0, 0, 0.5f, Easing.smooth));
		leaderboardButton.addAction(ActorActions.scaleTo(0, 0, 0.5f, Easing.smooth));
		cloudButton.addAction(ActorActions.scaleTo(0, 0, 0.5f, Easing.smooth));
		rewardVideoButton.addAction(ActorActions.scaleTo(0, 0, 0.5f, Easing.smooth));
		dailyRewardButton.addAction(ActorActions.scaleTo(0, 0, 0.5f, Easing.smooth));
		titleRibbonLabel.addAction(ActorActions.moveBy(0, titleRibbonLabel.getHeight() + topSafeSpace, 0.5f,
				Easing.smooth));
		expBarGroup.addAction(ActorActions.moveBy(0, -expBarGroup.getHeight(), 0.5f, Easing.smooth));

		// pages slide out to the sides
		float targetX;
		for (int i = 0; i < pages.size; i++) {
			final float offsetTransitionDelay = 0.25f;
			final float offsetTransitionTime = 0.5f;
			final Panel page = pages.get(i);
			if (page.getX() >= -hudWidth * pageScale * 0.5f
					&& page.getX() <= hudWidth * pageScale * 0.5f) {
				targetX = page.getX() - hudWidth;
				page.addAction(ActorActions.sequence(ActorActions.delay(offsetTransitionDelay),
						ActorActions.moveToEased(targetX, page.getY(), offsetTransitionTime, Easing.smooth)));
				// The centred page becomes the saved selection.
				game.appSettings.setSelectedGame(i);
			} else if (page.getX() <= 0) {
				targetX = page.getX() - hudWidth;
				page.addAction(ActorActions.sequence(ActorActions.delay(offsetTransitionDelay),
						ActorActions.moveToEased(targetX, page.getY(), offsetTransitionTime, Easing.smooth)));
			} else if (page.getX() >= hudWidth * 0.5f) {
				targetX = page.getX() + hudWidth;
				page.addAction(ActorActions.sequence(ActorActions.delay(offsetTransitionDelay),
						ActorActions.moveToEased(targetX, page.getY(), offsetTransitionTime, Easing.smooth)));
			}
		}

		// The background fades to the puzzle's theme colours only on the mission path.
		if (!level) {
			Color topC = PuzzleRegistry.themeColors.get(gameType).getTopColor();
			Color bottomC = PuzzleRegistry.themeColors.get(gameType).getBottomColor();
			Tweener.to(backgroundTopColor, 0, 0.5f)
					.setColor(topC.r, topC.g, topC.b, topC.a)
					.setScheduler(game.scheduler).start(TweenEasings.standard);
			Tweener.to(backgroundBottomColor, 0, 0.5f)
					.setColor(bottomC.r, bottomC.g, bottomC.b, bottomC.a)
					.setScheduler(game.scheduler).start(TweenEasings.standard);
		}

		final PuzzleRegistry.PuzzleType finalOpen = gameType;
		game.viewport.addAction(ActorActions.sequence(ActorActions.delay(0.5f), ActorActions.run(new Runnable() {
			@Override
			public void run() {
				if (level) {
					game.setScreen(new DifficultySelectScreen(game, finalOpen, true));
				} else {
					// While mission assets are still loading, render performs the switch once
					// loading is done.
					if (!missionDone && missionPending) {
						changeScreenPending = true;
					} else {
						nextMissionChangeScreen();
					}
				}
			}
		})));

		game.tracker.trackGameSelected(finalOpen);
	}

	/**
	 * Registry indices of non-hexa types, in registry order.
	 */
	private IntArray getVisibleLevelIndices() {
		IntArray regularPuzzles = new IntArray();
		for (int i = 0; i < PuzzleRegistry.puzzleTypes.size; i++) {
			PuzzleRegistry.PuzzleType pt = PuzzleRegistry.puzzleTypes.get(i);
			if (PuzzleRegistry.hexaVariants.containsValue(pt)) continue;
			regularPuzzles.add(i);
		}
		return regularPuzzles;
	}

	/**
	 * Featured types stay locked until the unlock IAP is bought or isPlayPass holds.
	 */
	private boolean isLevelLocked(PuzzleRegistry.PuzzleType levelType) {
		return PuzzleRegistry.isFeatured(levelType)
				&& !game.appSettings.isGamesIapUnlocked()
				&& !game.appSettings.isPlayPass();
	}

	/**
	 * Assets load for the base variant, but the screen class is found by pendingGameType's own
	 * name. It needs a (HueGame, String, String, int, boolean, boolean) constructor. Any
	 * reflection failure is only printed and the title screen stays.
	 */
	private void nextMissionChangeScreen() {
		try {
			PuzzleRegistry.PuzzleType open = pendingGameType;
			if (PuzzleRegistry.baseVariants.containsKey(pendingGameType)) {
				open = PuzzleRegistry.baseVariants.get(pendingGameType);
			}
			game.audio.selectPuzzle(open);

			final Constructor<?> constructor;
			constructor = Class
					.forName("com.symenia.games.puzzlecollection." + pendingGameType.name() + ".screen.GameScreen")
					.getConstructor(HueGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
			final BaseScreen gameScreen = (BaseScreen) constructor.newInstance(game,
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

	/**
	 * On success the screen is rebuilt so cards drop their locks. A failed purchase changes
	 * nothing.
	 */
	private void purchaseUnlockGamesIap() {
		game.billing.purchaseUnlock(
				"com.symenia.games.puzzlecollection.iap.matchesandmath",
				new PurchaseCallback() {
					@Override
					public void onPurchased(String sku) {
						game.appSettings.setGamesIapUnlocked(true);
						game.reset();
						reloadScreen();
					}

					@Override
					public void onPurchaseFailed() {

					}
				});
	}

	/**
	 * Targets the first unfinished objective. If its base puzzle is not unlocked yet,
	 * missionPending makes render wait for its assets.
	 */
	private void onMissionComplete() {
		final MissionGO mission = game.missionManager.getMission();
		PuzzleRegistry.Difficulty category = null;
		PuzzleRegistry.PuzzleType gameType = null;
		for (MissionLevelObjectiveGO levelObjective : mission.getLevelObjectives()) {
			if (!levelObjective.isObjectiveComplete()) {
				// pick the first if not done yet
				gameType = levelObjective.getGameType();
				category = levelObjective.getCategory();
				break;
			}
		}
		final PuzzleRegistry.PuzzleType missionType = gameType;
		final PuzzleRegistry.Difficulty missionDifficulty = category;

		PuzzleRegistry.PuzzleType puzzleType = gameType;
		if (PuzzleRegistry.baseVariants.containsKey(gameType)) {
			puzzleType = PuzzleRegistry.baseVariants.get(gameType);
		}
		if (game.audio.unlocked.get(puzzleType) == null ||
				!game.audio.unlocked.get(puzzleType).booleanValue()) {
			missionPending = true;
			if (game.audio.unlockedOnce.get(puzzleType) == null ||
					!game.audio.unlockedOnce.get(puzzleType).booleanValue()) {
				// Marked only the first time this puzzle is unlocked.
				game.audio.markUnlocked(puzzleType);
			}
		}

		pendingGameType = gameType;
		pendingCategory = category;
		game.uiController.closeThen(missionScreen, 1, 0.75f, Easing.mission,
				new LayoutHelper.Callback() {
					@Override
					public void onDone() {
						final String progressKey = game.appSettings.getLevelState(missionType.name(),
								missionDifficulty.name());
						final char[] levelStates = progressKey.toCharArray();
						int levelNumber = -1;
						// Level numbers are 1-based, so "110" gives level 3.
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
									while (completedLevels.contains(pendingLevel)) {
										pendingLevel++;
									}
									break;
								}
							}
						}

						openLevel(false, missionType, missionDifficulty, levelNumber);
					}
				});
	}

	private void trackFirstOpen() {
		if (game.appSettings.consumeFirstSession()) {
			game.tracker.track("first_open", null);
		}
	}

	private void trackSessionStart() {
		if (!sessionStarted) {
			sessionStarted = true;
			game.tracker.track("session_start", null);
		}
	}

	/**
	 * Only the first page inside the centre band lights its dot.
	 */
	private void updateCurrentPageHighlight() {
		for (LocationTarget dot : levelDots) {
			dot.setColor(PuzzleRegistry.dotInactiveColor);
		}
		for (int i = 0; i < pages.size; i++) {
			if (pages.get(i).getX() >= -hudWidth * pageScale * 0.5f
					&& pages.get(i).getX() <= hudWidth * pageScale * 0.5f) {
				levelDots.get(i).setColor(PuzzleRegistry.dotActiveColor);
				return;
			}
		}
	}

	// wraps pages around so the carousel is endless
	private void clampPages() {
		for (Panel page : pages) {
			// A page at or below min jumps forward one span and a page above max jumps back, at
			// most once per call. With the numbers above, a page at -1100 moves to 1780.
			if (page.getX() <= minScrollX) {
				page.moveBy(pageSpan, 0);
			} else if (page.getX() > maxScrollX) {
				page.moveBy(-pageSpan, 0);
			}
		}
	}
}
