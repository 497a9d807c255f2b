/*
 * Builds the settings panel as a column of button rows for sound, contact, reset, login, rating,
 * sharing and a debug-only pass toggle, then legal and version labels and a close button. The
 * constructor pulls every collaborator from the HueGame and wires each button's handler. It picks
 * rows by platform and mode. Actions the popup does not perform itself go out through
 * SettingsListener. setSoundState, updateToggleStates and setLoggedIn restyle the sound, login and
 * cloud rows afterwards, swapping between the on and off styles, captions and colours loaded once
 * in the constructor.
 */
package app.popup;

import app.game.HueGame;
import app.ui3d.ImageButton3d;
import app.ui3d.ToggleButton3d;
import assets.Assets;
import colors.PuzzleRegistry;
import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import g2.Application;
import g2.Gdx;
import g3.InputEvent;
import g3.InputListener;
import g3.Touchable;
import game.progress.SaveManager;
import game.screens.GameAnalytics;
import pe.AchievementManager;
import i3.Image;
import i3.Label;
import i3.Skin;
import i3.Table;
import i3.k_2;
import j3.ClickListener;
import j3.Drawable;
import localization.Localizer;
import share.ShareManager;
import support.SupportActions;
import sync.CloudSyncManager;

/**
 * Settings popup.
 */
public class SettingsPopup extends Table {

	/**
	 * The owner supplies these callbacks. The popup calls each one only from its matching handler:
	 * onClose from the close button, onReset from reset, onCloudToggled from cloud, onAdsToggled
	 * from the pass toggle, and openUrl from rating on non-iOS platforms.
	 */
	public interface SettingsListener {
		void onClose();
		void onAdsToggled();
		void onCloudToggled();
		void openUrl(String url);
		void onReset();
	}

	/**
	 * Every hard-coded dimension below is multiplied by this value. The constructor fixes it at
	 * 1.0, so sectionSpacing becomes 50 * 1.0 = 50 and each button pair becomes 600 and 105.
	 */
	float scale;

	String versionText;
	float sectionSpacing;
	/**
	 * Passed with each button row. Multiplied by four (48 at scale 1), it is also handed to the
	 * legal-link group.
	 */
	float rowSpacing;

	/**
	 * Localized captions, fetched once so the toggle methods can swap text without repeating
	 * lookups.
	 */
	String soundOnText, soundOffText;
	String loggedOnText, loggedOffText;
	String cloudLoggedOnText, cloudLoggedOffText;
	String personalizedAdsOnText, personalizedAdsOffText;

	/**
	 * Only the sound row swaps its icon drawable. The login and cloud rows keep their drawable and
	 * change only the colour passed to the icon.
	 */
	Drawable soundOnDrawable, soundOffDrawable;
	ToggleButton3d.ToggleButtonStyle buttonOnStyle, buttonOffStyle;
	Label.LabelStyle labelOnStyle, labelOffStyle;

	/**
	 * Buttons are paired with an icon and a label by name, except adsButton, which gets only
	 * playPassLabel.
	 */
	ToggleButton3d soundButton, contactButton, restoreButton, resetButton, loginButton, cloudButton, rateButton, shareButton, adsButton;
	Image soundIcon, contactIcon, restoreIcon, resetIcon, loginIcon, cloudIcon, rateIcon, shareIcon;
	Label soundLabel, contactLabel, restoreLabel, resetLabel, loginLabel, cloudLabel, rateLabel, shareLabel, playPassLabel;

	/**
	 * Mirrors debugMode at construction. The layout below checks debugMode directly.
	 */
	private boolean adsSettingsVisible;

	/**
	 * The collaborators are read once into final locals so the anonymous handlers can capture
	 * them. topPadding and bottomPadding feed only the last layout row, and itemSpacing goes only
	 * with the title.
	 */
	public SettingsPopup(final HueGame game, float topPadding, float itemSpacing, float bottomPadding, ClickListener sfxClick, final SettingsListener listener) {
		// HueGame field names do not match the types they hold (for example, inputRouter holds the
		// AchievementManager), so each local is named by its type instead.
		final Skin skin = game.audio.skin;
		final Localizer localizer = game.localizer;
		final SaveManager saveManager = game.appSettings;
		final Assets assets = game.progress;
		final GameAnalytics analytics = game.levelData;
		final AchievementManager achievements = game.inputRouter;
		final CloudSyncManager cloudSync = game.gameplay;
		final ShareManager shareManager = game.notificationManager;
		final SupportActions supportActions = game.dataStore;
		final String versionString = game.version;
		final boolean debugMode = game.debugMode;

		x1(skin);
		v1(skin.getDrawable("expbar"));
		g0(PuzzleRegistry.popupColor);
		// Must be assigned before the spacing and size expressions below, since they all multiply
		// by it.
		scale = 1.0f;
		p0(720f, BaseScreen.default_height);

		setTouchable(Touchable.enabled);

		versionText = versionString;
		adsSettingsVisible = debugMode;

		sectionSpacing = 50 * scale;
		rowSpacing = 12 * scale;

		soundOnText = localizer.get("settingspopup.soundon");
		soundOffText = localizer.get("settingspopup.soundoff");
		loggedOnText = localizer.get("settingspopup.loggedon");
		loggedOffText = localizer.get("settingspopup.loggedoff");
		cloudLoggedOnText = localizer.get("settingspopup.cloudloggedon");
		cloudLoggedOffText = localizer.get("settingspopup.cloudloggedoff");
		personalizedAdsOnText = localizer.get("settingspopup.personalizedadson");
		personalizedAdsOffText = localizer.get("settingspopup.personalizedadsoff");

		soundOnDrawable = skin.getDrawable("settingsSoundOn");
		soundOffDrawable = skin.getDrawable("settingsSoundOff");
		buttonOnStyle = skin.get("button_settings_on", ToggleButton3d.ToggleButtonStyle.class);
		buttonOffStyle = skin.get("button_settings_off", ToggleButton3d.ToggleButtonStyle.class);
		labelOnStyle = skin.get("label_settings_on", Label.LabelStyle.class);
		labelOffStyle = skin.get("label_settings_off", Label.LabelStyle.class);

		Label titleLabel = new Label(localizer.get("settingspopup.title"), skin, "label_settings_title");
		ImageButton3d closeButton = new ImageButton3d(skin, "button_close");
		closeButton.p0(112 * scale, 117 * scale);
		closeButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.onClose();
			}
		});
		// The same sfxClick instance is shared by the close button and all nine buttons, each also
		// getting its own handler.
		closeButton.l(sfxClick);

		// The sound, login and cloud buttons start with the on style and on captions. Nothing here
		// reads saved state, so they keep that look until setSoundState, updateToggleStates or
		// setLoggedIn runs.
		soundButton = new ToggleButton3d(skin, "button_settings_on");
		contactButton = new ToggleButton3d(skin, "button_settings");
		restoreButton = new ToggleButton3d(skin, "button_settings");
		resetButton = new ToggleButton3d(skin, "button_settings_reset");
		loginButton = new ToggleButton3d(skin, "button_settings_on");
		cloudButton = new ToggleButton3d(skin, "button_settings_on");
		rateButton = new ToggleButton3d(skin, "button_settings");
		shareButton = new ToggleButton3d(skin, "button_settings");
		adsButton = new ToggleButton3d(skin, "button_settings");

		soundButton.l(sfxClick);
		contactButton.l(sfxClick);
		restoreButton.l(sfxClick);
		resetButton.l(sfxClick);
		loginButton.l(sfxClick);
		cloudButton.l(sfxClick);
		rateButton.l(sfxClick);
		shareButton.l(sfxClick);
		adsButton.l(sfxClick);

		soundButton.p0(600 * scale, 105 * scale);
		contactButton.p0(600 * scale, 105 * scale);
		restoreButton.p0(600 * scale, 105 * scale);
		resetButton.p0(600 * scale, 105 * scale);
		loginButton.p0(600 * scale, 105 * scale);
		cloudButton.p0(600 * scale, 105 * scale);
		rateButton.p0(600 * scale, 105 * scale);
		shareButton.p0(600 * scale, 105 * scale);
		adsButton.p0(600 * scale, 105 * scale);

		soundIcon = new Image(soundOnDrawable);
		contactIcon = new Image(skin.getDrawable("settingsContact"));
		restoreIcon = new Image(skin.getDrawable("settingsRestore"));
		resetIcon = new Image(skin.getDrawable("settingsReset"));
		loginIcon = new Image(skin.getDrawable("settingsServices"));
		cloudIcon = new Image(skin.getDrawable("settingsCloud"));
		rateIcon = new Image(skin.getDrawable("settingsRate"));
		shareIcon = new Image(skin.getDrawable("settingsShare"));

		soundIcon.p0(64 * scale, 46 * scale);
		contactIcon.p0(57 * scale, 46 * scale);
		restoreIcon.p0(65 * scale, 50 * scale);
		resetIcon.p0(54 * scale, 56 * scale);
		loginIcon.p0(64 * scale, 48 * scale);
		cloudIcon.p0(57 * scale, 40 * scale);
		rateIcon.p0(57 * scale, 50 * scale);
		shareIcon.p0(45 * scale, 50 * scale);

		// Only these four icons receive PuzzleRegistry.textColor. The sound, login and cloud icons
		// instead receive enabledColor or disabledColor from the toggle methods, and resetIcon
		// receives neither.
		contactIcon.g0(PuzzleRegistry.textColor);
		restoreIcon.g0(PuzzleRegistry.textColor);
		rateIcon.g0(PuzzleRegistry.textColor);
		shareIcon.g0(PuzzleRegistry.textColor);

		soundLabel = new Label(soundOnText, skin, "label_settings_on");
		contactLabel = new Label(localizer.get("settingspopup.contact"), skin, "label_settings_btn");
		restoreLabel = new Label(localizer.get("settingspopup.restore"), skin, "label_settings_btn");
		resetLabel = new Label(localizer.get("settingspopup.reset"), skin, "label_settings_reset");
		loginLabel = new Label(loggedOnText, skin, "label_settings_on");
		cloudLabel = new Label(cloudLoggedOnText, skin, "label_settings_btn");
		rateLabel = new Label(localizer.get("settingspopup.rate"), skin, "label_settings_btn");
		shareLabel = new Label(localizer.get("settingspopup.share"), skin, "label_settings_btn");
		// A literal caption rather than a localizer key; its row appears only in debug mode.
		playPassLabel = new Label("Toggle Play Pass", skin, "label_settings_btn");

		soundButton.X0(soundIcon).C(soundIcon.J(), soundIcon.y());
		soundButton.X0(soundLabel).f();
		contactButton.X0(contactIcon).C(contactIcon.J(), contactIcon.y());
		contactButton.X0(contactLabel).f();
		restoreButton.X0(restoreIcon).C(restoreIcon.J(), restoreIcon.y());
		restoreButton.X0(restoreLabel).f();
		resetButton.X0(resetIcon).C(resetIcon.J(), resetIcon.y());
		resetButton.X0(resetLabel).f();
		loginButton.X0(loginIcon).C(loginIcon.J(), loginIcon.y());
		loginButton.X0(loginLabel).f();
		cloudButton.X0(cloudIcon).C(cloudIcon.J(), cloudIcon.y());
		cloudButton.X0(cloudLabel).f();
		rateButton.X0(rateIcon).C(rateIcon.J(), rateIcon.y());
		rateButton.X0(rateLabel).f();
		shareButton.X0(shareIcon).C(shareIcon.J(), shareIcon.y());
		shareButton.X0(shareLabel).f();
		// adsButton holds just its label, with no icon cell.
		adsButton.X0(playPassLabel).f();

		soundButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Flips the saved flag first, then reads it back for both the audio assets and the
				// row's look, so all three agree. For example, a stored true becomes false, sound
				// is disabled, and the row shows the off style and soundOffText.
				saveManager.setSoundOn(!saveManager.isSoundOn());
				assets.setSoundEnabled(saveManager.isSoundOn());
				setSoundState(saveManager.isSoundOn());
			}
		});
		contactButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				supportActions.openSupport();
			}
		});
		shareButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Analytics are logged even when shareManager is null; only the share call is
				// skipped.
				analytics.logEvent("share_button_pressed", null);
				analytics.trackShare();
				if (shareManager != null) {
					String url = "";
					// The link is chosen by application type. Any other type keeps the initial
					// value, so no store link goes into the formatted message.
					if (Gdx.app.getType() == Application.ApplicationType.Android) {
						url = "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME";
					} else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
						url = "https://itunes.apple.com/us/app/YOUR_APP_NAME/idYOUR_APP_ID";
					}
					shareManager.share(localizer.format("share.message1", url), localizer.get("share.title"));
				}

			}
		});
		rateButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The rated flag is saved before any link opens, so it stays set whatever happens
				// afterwards.
				saveManager.setRated(true);
				analytics.logEvent("rate_button_pressed", null);
				analytics.trackRate();
				String url = "";
				// On iOS the store page opens directly through Gdx.net. Every other platform hands
				// a store URI to listener.openUrl, leaving the launch to the owner.
				if (Gdx.app.getType() == Application.ApplicationType.iOS) {
					url = "https://itunes.apple.com/us/app/YOUR_APP_NAME/idYOUR_APP_ID";
					Gdx.net.openURI(url);
				} else {
					url = "market://details?id=YOUR_PACKAGE_NAME";
					listener.openUrl(url);
				}
			}
		});
		resetButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.onReset();
			}
		});
		cloudButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.onCloudToggled();
			}
		});
		// The listener is given this popup so that it, and the callback it may register, can call
		// setLoggedIn later.
		loginButton.l(new LoginClickListener(this, achievements, saveManager, cloudSync));

		adsButton.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Flips the saved pass flag and lets the owner react. This button's own look is
				// not changed here.
				boolean isPlayPass = !saveManager.isPlayPass();
				saveManager.setPlayPass(isPlayPass);
				listener.onAdsToggled();
			}
		});

		// Build buttons group
		Table buttonsGroup = new Table();
		// The popup's outer layout holds this container, not buttonsGroup itself.
		k_2 container = new k_2(buttonsGroup);
		container.w1(true, false);

		// The sound, contact, reset and rate rows always appear. For example, an Android release
		// build shows six rows (sound, contact, reset, login, rate, share), and an iOS release
		// build shows four (sound, contact, reset, rate).
		buttonsGroup.X0(soundButton).C(soundButton.J(), soundButton.y()).r(rowSpacing);
		buttonsGroup.u1();
		buttonsGroup.X0(contactButton).C(contactButton.J(), contactButton.y()).r(rowSpacing);
		buttonsGroup.u1();
		buttonsGroup.X0(resetButton).C(resetButton.J(), resetButton.y()).r(rowSpacing);
		buttonsGroup.u1();
		// On iOS the login row is left out, so loginButton's handler cannot fire there, though
		// setLoggedIn still restyles it.
		if (Gdx.app.getType() != Application.ApplicationType.iOS) {
			buttonsGroup.X0(loginButton).C(loginButton.J(), loginButton.y()).r(rowSpacing);
			buttonsGroup.u1();
		}
		buttonsGroup.X0(rateButton).C(rateButton.J(), rateButton.y()).r(rowSpacing);
		buttonsGroup.u1();

		if(debugMode) {
			buttonsGroup.X0(adsButton).C(adsButton.J(), adsButton.y()).r(rowSpacing);
			buttonsGroup.u1();
		}
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			buttonsGroup.X0(shareButton).C(shareButton.J(), shareButton.y()).r(rowSpacing);
			buttonsGroup.u1();
		}

		// Privacy & terms links (alignment 1 = centred)
		Label policyLabel = new Label(localizer.get("settingspopup.policy"), skin, "label_settings_privacy");
		policyLabel.G0(1);
		Label termsLabel = new Label(localizer.get("settingspopup.terms"), skin, "label_settings_privacy");
		termsLabel.G0(1);
		Label copyrightLabel = new Label(localizer.get("settingspopup.copyright"), skin, "label_settings_privacy");
		copyrightLabel.G0(1);
		Label versionLabel = new Label(localizer.format("settingspopup.version",versionString), skin, "label_settings_privacy");
		versionLabel.G0(1);

		// Each link label gets two listeners: a press listener passing Color.BLACK on touch down
		// and linkColor on touch up, and a separate click listener for the action.
		policyLabel.l(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				policyLabel.g0(Color.BLACK);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				policyLabel.g0(PuzzleRegistry.linkColor);
			}
		});
		policyLabel.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The policy action is delegated to game.levelSession, while the terms label below
				// opens a fixed address through Gdx.net.
				game.levelSession.openPolicy();
			}
		});

		termsLabel.l(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				termsLabel.g0(Color.BLACK);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				termsLabel.g0(PuzzleRegistry.linkColor);
			}
		});
		termsLabel.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.net.openURI("https://publisher.example/terms-of-service");
			}
		});

		// The caption and the click action both come from game.levelSession; the caption is read
		// once, here.
		Label privacyLabel = new Label(game.levelSession.getSettingsLinkText(), skin, "label_settings_privacy");

		privacyLabel.G0(1);
		privacyLabel.l(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.levelSession.openSettingsLink();
			}
		});
		privacyLabel.l(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				privacyLabel.g0(Color.BLACK);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				privacyLabel.g0(PuzzleRegistry.linkColor);
			}
		});




		Table privacyGroup = new Table();
		privacyGroup.t1(rowSpacing*4);
		privacyGroup.X0(termsLabel).C(termsLabel.J(), termsLabel.y());
		privacyGroup.u1();
		privacyGroup.X0(policyLabel).C(policyLabel.J(), policyLabel.y()).w(rowSpacing);
		privacyGroup.u1();
		privacyGroup.X0(privacyLabel).C(privacyLabel.J(), privacyLabel.y()).w(rowSpacing);
		privacyGroup.u1();
		privacyGroup.X0(copyrightLabel).C(copyrightLabel.J(), copyrightLabel.y()).w(rowSpacing);
		privacyGroup.u1();
		privacyGroup.X0(versionLabel).C(versionLabel.J(), versionLabel.y()).w(rowSpacing);
		// The legal group goes inside buttonsGroup, so it sits within container with the buttons.
		buttonsGroup.X0(privacyGroup).f();

		// Assemble vertical layout
		W0().m(sectionSpacing);
		u1();
		X0(titleLabel).w(itemSpacing);
		u1();
		W0().m(sectionSpacing);
		u1();
		X0(container).f();
		u1();
		W0().m(sectionSpacing);
		u1();
		X0(closeButton).C(closeButton.J(), closeButton.y());
		u1();
		W0().m(sectionSpacing);
		u1();
		W0().m(scale * topPadding + bottomPadding);
	}

	/**
	 * Private copy of the sound branch in updateToggleStates, used by the sound handler so a tap
	 * restyles only that row. Change both together to keep the look consistent.
	 */
	private void setSoundState(boolean on) {
		if (on) {
			soundButton.D1(buttonOnStyle);
			soundIcon.D0(soundOnDrawable);
			soundIcon.g0(PuzzleRegistry.enabledColor);
			soundLabel.L0(labelOnStyle);
			soundLabel.M0(soundOnText);
		} else {
			soundButton.D1(buttonOffStyle);
			soundIcon.D0(soundOffDrawable);
			soundIcon.g0(PuzzleRegistry.disabledColor);
			soundLabel.L0(labelOffStyle);
			soundLabel.M0(soundOffText);
		}
	}

	/**
	 * Restyles all three toggle rows from state supplied by the caller. The login branch repeats
	 * setLoggedIn. The cloud branch swaps style, colour and caption between cloudLoggedOnText and
	 * cloudLoggedOffText but keeps its icon drawable.
	 */
	public void updateToggleStates(boolean soundOn, boolean loginOn, boolean cloudOn) {
		if (soundOn) {
			soundButton.D1(buttonOnStyle);
			soundIcon.D0(soundOnDrawable);
			soundIcon.g0(PuzzleRegistry.enabledColor);
			soundLabel.L0(labelOnStyle);
			soundLabel.M0(soundOnText);
		} else {
			soundButton.D1(buttonOffStyle);
			soundIcon.D0(soundOffDrawable);
			soundIcon.g0(PuzzleRegistry.disabledColor);
			soundLabel.L0(labelOffStyle);
			soundLabel.M0(soundOffText);
		}
		if (loginOn) {
			loginButton.D1(buttonOnStyle);
			loginIcon.g0(PuzzleRegistry.enabledColor);
			loginLabel.L0(labelOnStyle);
			loginLabel.M0(loggedOnText);
		} else {
			loginButton.D1(buttonOffStyle);
			loginIcon.g0(PuzzleRegistry.disabledColor);
			loginLabel.L0(labelOffStyle);
			loginLabel.M0(loggedOffText);
		}
		if (cloudOn) {
			cloudButton.D1(buttonOnStyle);
			cloudIcon.g0(PuzzleRegistry.enabledColor);
			cloudLabel.L0(labelOnStyle);
			cloudLabel.M0(cloudLoggedOnText);
		} else {
			cloudButton.D1(buttonOffStyle);
			cloudIcon.g0(PuzzleRegistry.disabledColor);
			cloudLabel.L0(labelOffStyle);
			cloudLabel.M0(cloudLoggedOffText);
		}

	}
	/**
	 * LoginClickListener and LoginStateCallback call this with achievements.isConnected(), so the
	 * row reflects the connection at that moment rather than the saved auto-login flag. Every call
	 * is logged under the SettingsPopup tag.
	 */
	public void setLoggedIn(boolean loggedIn) {

		Gdx.app.log("SettingsPopup","Changing login button, logged in? "+loggedIn);
		if (loggedIn) {
			loginButton.D1(buttonOnStyle);
			loginIcon.g0(PuzzleRegistry.enabledColor);
			loginLabel.L0(labelOnStyle);
			loginLabel.M0(loggedOnText);
		} else {
			loginButton.D1(buttonOffStyle);
			loginIcon.g0(PuzzleRegistry.disabledColor);
			loginLabel.L0(labelOffStyle);
			loginLabel.M0(loggedOffText);
		}
	}
}
