/*
 * Builds a full-height settings panel as a scene2d Table, stacked top to bottom as a title, a
 * vertically scrolling column of wide buttons, a close button and a spacer sized to the banner.
 * Every button gets the shared click listener passed in plus its own action listener. The action
 * listeners either act directly through the injected managers (sound toggle, contact email,
 * privacy page, store rating, game-services login) or hand the event to the SettingsPopupListener
 * (close, reset, cloud login). The sound, login and cloud buttons have an on look and an off look.
 * init sets all three from state the caller supplies, and changeSoundButton and changeLoginButton
 * repaint one button after its state changes.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symenia.games.gameservices.GameServicesLoginInterface;
import com.symenia.games.puzzlecollection.cloudservermanager.CloudServerManager;
import com.symenia.games.puzzlecollection.emailmanager.EmailManager;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameservicesmanager.GameServicesManager;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.soundmanager.SoundManager;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.games.puzzlecollection.trackermanager.TrackerManager;
import com.symenia.scene2d.ui.Button3d;
import com.symenia.scene2d.ui.Button3d.Button3dStyle;
import com.symenia.scene2d.ui.ImageButton3d;

public class SettingsPopup extends Table {
	Button3d soundButton;
	Button3d contactButton;
	Button3d policyButton;
	Button3d restoreButton;
	Button3d resetButton;
	Button3d loginButton;
	Button3d cloudLoginButton;
	Button3d rateButton;
	
	Image soundImage;
	Image contactImage;
	Image policyImage;
	Image restoreImage;
	Image resetImage;
	Image loginImage;
	Image cloudLoginImage;
	Image rateImage;

	Label soundLabel;
	Label contactLabel;
	Label policyLabel;
	Label restoreLabel;
	Label resetLabel;
	Label loginLabel;
	Label cloudLoginLabel;
	Label rateLabel;

	/**
	 * Captions for the two states of the sound, login and cloud buttons. They are resolved once in
	 * the constructor, so init and the change methods only swap them in.
	 */
	String soundOnString;
	String soundOffString;
	String loggedOnString;
	String loggedOffString;
	String cloudLoggedOnString;
	String cloudLoggedOffString;
	
	/**
	 * The sound button is the only toggle whose icon drawable changes with its state; the other
	 * toggles change only the icon tint.
	 */
	Drawable soundOnDrawable;
	Drawable soundOffDrawable;

	/**
	 * Paired on and off styles, looked up once from the skin and swapped onto the toggle buttons
	 * and their labels to show state.
	 */
	Button3dStyle buttonOnStyle;
	Button3dStyle buttonOffStyle;
	
	LabelStyle labelOnStyle;
	LabelStyle labelOffStyle;

	/**
	 * Multiplies every hard-coded size below. The constructor sets it to 1, so for example a
	 * button is 600 by 105 and the row padding is 12.
	 */
	float scale;
	float generalSpace;
	float tabSpace;
	
	/**
	 * Sizes the panel to 720 wide by the default screen height and builds all children.
	 * bannerHeight, multiplied by scale, becomes the bottom spacer, so the close button sits above
	 * that much empty space.
	 */
	public SettingsPopup(Skin skin, final TextManager textManager, final SaveDataManager saveDataManager, final SoundManager soundManager, final GameServicesManager gameServicesManager, final TrackerManager trackerManager, final CloudServerManager cloudServerManager, final EmailManager emailManager, float bannerHeight, ClickListener buttonClickListener, ClickListener backButtonListener, final SettingsPopupListener listener){
		super();
		this.setSkin(skin);
		this.setBackground(skin.getDrawable("expbar"));
		this.setColor(GameParams.settings_bg);
		
		scale = 1;
		this.setSize(720f, Screen.default_height);
		// With Touchable.enabled the panel itself is hit by touches, so taps on empty areas land
		// on the panel instead of passing to actors behind it.
		this.setTouchable(Touchable.enabled);
		
		// generalSpace (50) separates the title, list, close button and banner spacer. tabSpace
		// (12) pads every side of each list button, so two adjacent buttons end up 24 apart.
		generalSpace = 50*scale;
		tabSpace = 12*scale;
		
		soundOnString = textManager.getText("settingspopup.soundon");
		soundOffString = textManager.getText("settingspopup.soundoff");
		loggedOnString = textManager.getText("settingspopup.loggedon");
		loggedOffString = textManager.getText("settingspopup.loggedoff");
		cloudLoggedOnString = textManager.getText("settingspopup.cloudloggedon");
		cloudLoggedOffString = textManager.getText("settingspopup.cloudloggedoff");
		soundOnDrawable = skin.getDrawable("settingsSoundOn");
		soundOffDrawable = skin.getDrawable("settingsSoundOff");
		buttonOnStyle = skin.get("button_settings_on", Button3dStyle.class);
		buttonOffStyle = skin.get("button_settings_off", Button3dStyle.class);
		labelOnStyle = skin.get("label_settings_on", LabelStyle.class);
		labelOffStyle = skin.get("label_settings_off", LabelStyle.class);
		
		Label titleLabel = new Label(textManager.getText("settingspopup.title"), skin, "label_settings_title");
		ImageButton3d closeButton = new ImageButton3d(skin, "button_close");
		closeButton.setSize(112*scale, 117*scale);
		ClickListener closeButtonListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.closeButtonPressed();
			}
		};
		closeButton.addListener(closeButtonListener);
		closeButton.addListener(buttonClickListener);

		// The sound, login and cloud buttons start in the on style; init replaces this with the
		// real state.
		soundButton = new Button3d(skin, "button_settings_on");
		contactButton = new Button3d(skin, "button_settings");
		policyButton = new Button3d(skin, "button_settings");
		restoreButton = new Button3d(skin, "button_settings");
		resetButton = new Button3d(skin, "button_settings_reset");
		loginButton = new Button3d(skin, "button_settings_on");
		cloudLoginButton = new Button3d(skin, "button_settings_on");
		rateButton = new Button3d(skin, "button_settings");
		
		// The shared listener is added before each button's own action listener, so it runs first
		// on every click.
		soundButton.addListener(buttonClickListener);
		contactButton.addListener(buttonClickListener);
		policyButton.addListener(buttonClickListener);
		restoreButton.addListener(buttonClickListener);
		resetButton.addListener(buttonClickListener);
		loginButton.addListener(buttonClickListener);
		cloudLoginButton.addListener(buttonClickListener);
		rateButton.addListener(buttonClickListener);
		
		// Sizes are stored on the actors so the table cells below can copy them with getWidth and
		// getHeight.
		soundButton.setSize(600*scale, 105*scale);
		contactButton.setSize(600*scale, 105*scale);
		policyButton.setSize(600*scale, 105*scale);
		restoreButton.setSize(600*scale, 105*scale);
		resetButton.setSize(600*scale, 105*scale);
		loginButton.setSize(600*scale, 105*scale);
		cloudLoginButton.setSize(600*scale, 105*scale);
		rateButton.setSize(600*scale, 105*scale);

		soundImage = new Image(soundOnDrawable);
		contactImage = new Image(skin.getDrawable("settingsContact"));
		policyImage = new Image(skin.getDrawable("settingsPrivacyPolicy"));
		restoreImage = new Image(skin.getDrawable("settingsRestore"));
		resetImage = new Image(skin.getDrawable("settingsReset"));
		loginImage = new Image(skin.getDrawable("settingsServices"));
		cloudLoginImage = new Image(skin.getDrawable("settingsCloud"));
		rateImage = new Image(skin.getDrawable("settingsRate"));

		soundImage.setSize(64*scale, 46*scale);
		contactImage.setSize(57*scale, 46*scale);
		policyImage.setSize(45*scale, 50*scale);
		restoreImage.setSize(65*scale, 50*scale);
		resetImage.setSize(54*scale, 56*scale);
		loginImage.setSize(64*scale, 48*scale);
		cloudLoginImage.setSize(57*scale, 40*scale);
		rateImage.setSize(57*scale, 50*scale);

		// Only these four icons are tinted here. The sound, login and cloud icons get their tint
		// from init or the change methods, and the reset icon keeps its drawable's own colour.
		contactImage.setColor(GameParams.settings_btn_font);
		policyImage.setColor(GameParams.settings_btn_font);
		restoreImage.setColor(GameParams.settings_btn_font);
		rateImage.setColor(GameParams.settings_btn_font);

		// The cloud label starts in the plain button label style until init restyles it as on or
		// off.
		soundLabel = new Label(soundOnString, skin, "label_settings_on");
		contactLabel = new Label(textManager.getText("settingspopup.contact"), skin, "label_settings_btn");
		policyLabel = new Label(textManager.getText("settingspopup.policy"), skin, "label_settings_btn");
		restoreLabel = new Label(textManager.getText("settingspopup.restore"), skin, "label_settings_btn");
		resetLabel = new Label(textManager.getText("settingspopup.reset"), skin, "label_settings_reset");
		loginLabel = new Label(loggedOnString, skin, "label_settings_on");
		cloudLoginLabel = new Label(cloudLoggedOnString, skin, "label_settings_btn");
		rateLabel = new Label(textManager.getText("settingspopup.rate"), skin, "label_settings_btn");
		
		// Each button places its icon in a fixed-size first cell and its label in an expanding
		// cell. The label therefore centres in the width left to the right of the icon.
		soundButton.add(soundImage).size(soundImage.getWidth(), soundImage.getHeight());
		soundButton.add(soundLabel).expand();
		contactButton.add(contactImage).size(contactImage.getWidth(), contactImage.getHeight());
		contactButton.add(contactLabel).expand();
		restoreButton.add(restoreImage).size(restoreImage.getWidth(), restoreImage.getHeight());
		restoreButton.add(restoreLabel).expand();
		resetButton.add(resetImage).size(resetImage.getWidth(), resetImage.getHeight());
		resetButton.add(resetLabel).expand();
		loginButton.add(loginImage).size(loginImage.getWidth(), loginImage.getHeight());
		loginButton.add(loginLabel).expand();
		cloudLoginButton.add(cloudLoginImage).size(cloudLoginImage.getWidth(), cloudLoginImage.getHeight());
		cloudLoginButton.add(cloudLoginLabel).expand();
		rateButton.add(rateImage).size(rateImage.getWidth(), rateImage.getHeight());
		rateButton.add(rateLabel).expand();
		policyButton.add(policyImage).size(policyImage.getWidth(), policyImage.getHeight());
		policyButton.add(policyLabel).expand();
		
		ClickListener soundButtonListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Flips the saved flag, then reads it back, so the sound manager and the button
				// both follow the stored value. For example, stored on becomes off, sound is
				// disabled, and the button shows the off drawable, style and caption.
				saveDataManager.setSoundOn(!saveDataManager.getSoundOn());
				soundManager.setSoundEnabled(saveDataManager.getSoundOn());
				changeSoundButton(saveDataManager.getSoundOn());
			}
		};
	
		soundButton.addListener(soundButtonListener);
		
		ClickListener contactButtonListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Logs a settings-category event with null label and value before the email is
				// opened.
				trackerManager.sendScreenEvent(textManager.getText(TrackerManager.category_settings), textManager.getText(TrackerManager.event_contacts), TrackerManager.label_null, TrackerManager.value_null);
				emailManager.sendEmail();
			}	
		};
		
		contactButton.addListener(contactButtonListener);

		ClickListener policyButtonListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Opens the privacy policy page through the platform's URI handler.
				Gdx.net.openURI("http://www.puzzle-apps.example/privacy_policy/privacy.htm");
			}	
		};
		
		policyButton.addListener(policyButtonListener);
		
		ClickListener rateGameButtonListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The game is marked as rated as soon as the button is tapped, before the store
				// opens, whatever the user then does there.
				saveDataManager.setGameRated(true);
				trackerManager.sendScreenEvent(textManager.getText(TrackerManager.category_settings), textManager.getText(TrackerManager.event_rate_us_title), TrackerManager.label_null, TrackerManager.value_null);
				// On iOS the store web page opens; on every other platform the market: scheme
				// targets the Android store app for this package.
				if(Gdx.app.getType() == ApplicationType.iOS){
					Gdx.net.openURI("https://itunes.apple.com/us/app/puzzlerama/idYOUR_APP_STORE_ID");
				}
				else{
					Gdx.net.openURI("market://details?id=com.symenia.games.puzzlecollection");
				}
			}	
		};
		
		rateButton.addListener(rateGameButtonListener);

		// Reset, close and cloud login change nothing in this class; they only notify the owner
		// through the listener.
		ClickListener resetButtonListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.resetButtonPressed();
			}	
		};
		
		resetButton.addListener(resetButtonListener);
		
		ClickListener cloudLoginButtonListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.cloudLoginButtonPressed();
			}
		};
		
		cloudLoginButton.addListener(cloudLoginButtonListener);
		
		ClickListener loginButtonListener = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Works as a toggle. When signed in, it logs out, and only if logout returns true
				// does it repaint the button and clear the saved auto-login flag.
				if(gameServicesManager.isLoggedIn()){
					boolean logout = gameServicesManager.logout();
					if(logout)	{
						changeLoginButton(gameServicesManager.isLoggedIn());
						saveDataManager.setGameServicesAutoLogin(false);
					}
				}
				else{
					// The result arrives through callbacks. Only connected() repaints the button,
					// saves auto-login as true and pushes data to the cloud. A suspended or failed
					// connection leaves the button and the flags as they were.
					gameServicesManager.login(new GameServicesLoginInterface() {					
						@Override
						public void connectionSuspended() {
						}
						
						@Override
						public void connectionFailed() {

						}

						@Override
						public void connected() {
							changeLoginButton(gameServicesManager.isLoggedIn());
							saveDataManager.setGameServicesAutoLogin(true);
							cloudServerManager.saveToCloud(true);
						}

						@Override
						public void achievementsDataObtained() {
							// Once achievement data arrives, completed achievements are checked
							// against it.
							gameServicesManager.validateCompletedAchievements();
						}
					});
				}
			}	
		};
		
		loginButton.addListener(loginButtonListener);
		
		// Buttons go in an inner table wrapped in a ScrollPane with horizontal scrolling disabled,
		// so a list taller than its cell scrolls only vertically.
		Table buttonsTable = new Table();
		ScrollPane scrollPane = new ScrollPane(buttonsTable);
		scrollPane.setScrollingDisabled(true, false);
		
		buttonsTable.add(soundButton).size(soundButton.getWidth(), soundButton.getHeight()).pad(tabSpace);
		buttonsTable.row();
		buttonsTable.add(contactButton).size(contactButton.getWidth(), contactButton.getHeight()).pad(tabSpace);
		buttonsTable.row();
		buttonsTable.add(resetButton).size(resetButton.getWidth(), resetButton.getHeight()).pad(tabSpace);
		buttonsTable.row();
		// The game-services login row is left out on iOS.
		if(Gdx.app.getType() != ApplicationType.iOS){
			buttonsTable.add(loginButton).size(loginButton.getWidth(), loginButton.getHeight()).pad(tabSpace);
			buttonsTable.row();
		}
		buttonsTable.add(rateButton).size(rateButton.getWidth(), rateButton.getHeight()).pad(tabSpace);
		buttonsTable.row();
		buttonsTable.add(policyButton).size(policyButton.getWidth(), policyButton.getHeight()).pad(tabSpace);
		
		// A single column: spacer, title, spacer, then the scroll pane, which expands into all
		// leftover height, then spacer, close button, spacer and the banner spacer. For example,
		// with bannerHeight 100 the bottom 100 units stay empty.
		this.add().height(generalSpace);
		this.row();
		this.add(titleLabel);
		this.row();
		this.add().height(generalSpace);
		this.row();
		this.add(scrollPane).expand();
		this.row();
		this.add().height(generalSpace);
		this.row();
		this.add(closeButton).size(closeButton.getWidth(), closeButton.getHeight());
		this.row();
		this.add().height(generalSpace);
		this.row();
		this.add().height(scale*bannerHeight);
	}

	/**
	 * Sets all three toggle buttons at once from state the caller passes in, without querying the
	 * managers. The sound branch does the same as changeSoundButton, and the login branch does the
	 * same as changeLoginButton.
	 */
	public void init(boolean soundOn, boolean loggedIn, boolean cloudLoggedIn){
		if(soundOn)	{
			soundButton.setStyle(buttonOnStyle);
			soundImage.setDrawable(soundOnDrawable);
			soundImage.setColor(GameParams.settings_btn_on_font);
			soundLabel.setStyle(labelOnStyle);
			soundLabel.setText(soundOnString);
		}
		else{
			soundButton.setStyle(buttonOffStyle);
			soundImage.setDrawable(soundOffDrawable);
			soundImage.setColor(GameParams.settings_btn_off_font);
			soundLabel.setStyle(labelOffStyle);
			soundLabel.setText(soundOffString);
		}

		if(loggedIn)	{
			loginButton.setStyle(buttonOnStyle);
			loginImage.setColor(GameParams.settings_btn_on_font);
			loginLabel.setStyle(labelOnStyle);
			loginLabel.setText(loggedOnString);
		}
		else{
			loginButton.setStyle(buttonOffStyle);
			loginImage.setColor(GameParams.settings_btn_off_font);
			loginLabel.setStyle(labelOffStyle);
			loginLabel.setText(loggedOffString);
		}

		// In this class, only init changes the cloud button's look.
		if(cloudLoggedIn)	{
			cloudLoginButton.setStyle(buttonOnStyle);
			cloudLoginImage.setColor(GameParams.settings_btn_on_font);
			cloudLoginLabel.setStyle(labelOnStyle);
			cloudLoginLabel.setText(cloudLoggedOnString);
		}
		else{
			cloudLoginButton.setStyle(buttonOffStyle);
			cloudLoginImage.setColor(GameParams.settings_btn_off_font);
			cloudLoginLabel.setStyle(labelOffStyle);
			cloudLoginLabel.setText(cloudLoggedOffString);
		}
	}
	
	/**
	 * Runs from the sound listener after the saved flag flips. Besides style, tint and caption, it
	 * also swaps the icon drawable.
	 */
	private void changeSoundButton(boolean soundOn){
		if(soundOn)	{
			soundButton.setStyle(buttonOnStyle);
			soundImage.setDrawable(soundOnDrawable);
			soundImage.setColor(GameParams.settings_btn_on_font);
			soundLabel.setStyle(labelOnStyle);
			soundLabel.setText(soundOnString);
		}
		else{
			soundButton.setStyle(buttonOffStyle);
			soundImage.setDrawable(soundOffDrawable);
			soundImage.setColor(GameParams.settings_btn_off_font);
			soundLabel.setStyle(labelOffStyle);
			soundLabel.setText(soundOffString);
		}
	}
	
	/**
	 * Public, so code outside this class can repaint the login button as well; the login listener
	 * also calls it. The icon keeps its drawable, and only its tint changes.
	 */
	public void changeLoginButton(boolean gameServicesLoggedIn)	{
		if(gameServicesLoggedIn)	{
			loginButton.setStyle(buttonOnStyle);
			loginImage.setColor(GameParams.settings_btn_on_font);
			loginLabel.setStyle(labelOnStyle);
			loginLabel.setText(loggedOnString);
		}
		else{
			loginButton.setStyle(buttonOffStyle);
			loginImage.setColor(GameParams.settings_btn_off_font);
			loginLabel.setStyle(labelOffStyle);
			loginLabel.setText(loggedOffString);
		}
	}
	
	/**
	 * The actions the popup passes back to its owner instead of handling them itself.
	 */
	public interface SettingsPopupListener {
		public void closeButtonPressed();
		public void resetButtonPressed();
		public void cloudLoginButtonPressed();
	}
}
