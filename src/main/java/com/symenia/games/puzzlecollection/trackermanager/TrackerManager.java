/*
 * Turns navigation and game actions into analytics calls on an optional TrackerInterface. Every
 * screen name and event text is built from localized templates in TextManager: the screen
 * templates take game, mode, difficulty and level as format arguments. Game and difficulty names
 * are themselves looked up under tracker.game. and tracker.difficulty. keys. With a null listener
 * every send does nothing, and a non-null listener is initialized once in the constructor.
 */
package com.symenia.games.puzzlecollection.trackermanager;

import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.tracker.TrackerInterface;

public class TrackerManager {
	
	//Events
	//Settings
	public static String event_sound_on = "analytics.event.soundon";
	/**
	 * Like the other event and category fields here, this holds a text key, not the string that is
	 * sent; missionComplete resolves its keys through textManager.
	 */
	public static String event_sound_off = "analytics.event.soundoff";
	//Social
	public static String event_contacts = "analytics.event.contact";
	public static String event_rate_us_title = "analytics.event.rateustitle";
	public static String event_rate_us_game = "analytics.event.rateusgame";
	public static String event_reset = "analytics.event.reset";
	public static String event_share_title = "analytics.event.share.title";
	public static String event_share_game = "analytics.event.share.game";
	//Game
	public static String event_level_complete = "analytics.event.levelcomplete";
	public static String event_use_hint = "analytics.event.usehint";
	public static String event_refresh = "analytics.event.refresh";
	public static String event_undo = "analytics.event.undo";
	//Purchase
	public static String event_show_vip_popup = "analytics.event.showvip";
	public static String event_purchase_vip = "analytics.event.purchasevip";
	//Missions
	public static String event_mission_complete = "analytics.event.missioncomplete";
	//Offers
	public static String event_show_welcome_discount = "analytics.event.showwelcomediscount";
	public static String event_purchase_welcome_discount = "analytics.event.purchasewelcomediscount";
	public static String event_show_happy_hour = "analytics.event.showhappyhour";
	public static String event_purchase_happy_hour = "analytics.event.purchasehappyhour";
	
	//Categories
	public static String category_settings = "analytics.category.settings";
	public static String category_social = "analytics.category.social";
	public static String category_level = "analytics.category.level";
	public static String category_purchase = "analytics.category.purchase";
	public static String category_mission = "analytics.category.mission";
	
	//Labels
	public static String label_null = "";
	
	//Values
	public static long value_null = 0;
	
	/**
	 * Package-private screen keys. The trailing notes list, in order, the format arguments each
	 * template receives from the enter methods below.
	 */
	String screen_title = "analytics.screen.titlescreen";
	String screen_difficulty_select = "analytics.screen.difficultyscreen"; //game | mode
	String screen_level_select = "analytics.screen.levelselectscreen"; //game | mode | difficulty
	String screen_game = "analytics.screen.gamescreen"; //game | mode | difficulty | current level
	String screen_statistics = "analytics.screen.statistics";
	String screen_shop = "analytics.screen.store";
	String screen_settings = "analytics.screen.settings";
	String screen_quotes = "analytics.screen.quotes";
	
	TrackerInterface listener;
	TextManager textManager;
	
	public TrackerManager(TrackerInterface p_listener, TextManager p_textManager){
		listener = p_listener;
		textManager = p_textManager;
		// initTracker runs only when a listener exists, before any screen view or event can be
		// sent through it.
		if(listener != null)
			listener.initTracker();
	}
	
	public void missionComplete(int number){
		// Unlike the enter methods, this resolves text even without a listener, so textManager
		// must be non-null here. The mission number is the format argument of the event template.
		String category = textManager.getText(category_mission);
		String event = textManager.getText(event_mission_complete, number);
		// The empty label and 0L value match label_null and value_null. sendScreenEvent drops the
		// event when there is no listener.
		sendScreenEvent(category, event, "", 0L);
	}
	
	public void enterTitleScreen(){
		if(listener != null){
			String title = textManager.getText(screen_title);
			listener.sendScreenView(title);
		}
	}
	
	public void enterDifficultySelectScreen(GameParams.Games game, String mode){
		if(listener != null){
			// For a Games constant X, the game argument is the text stored under tracker.game.X.
			// The mode is passed through unlocalized as the second argument.
			String title = textManager.getText(screen_difficulty_select, textManager.getText("tracker.game." + game.name()), mode);
			listener.sendScreenView(title);
		}
	}
	
	public void enterLevelSelectScreen(GameParams.Games game, String mode, GameParams.Categories category){
		if(listener != null){
			// The difficulty is looked up as tracker.difficulty. plus the category's enum name and
			// becomes the third argument, after game and mode.
			String title = textManager.getText(screen_level_select, textManager.getText("tracker.game." + game.name()), mode, textManager.getText("tracker.difficulty." + category.name()));
			listener.sendScreenView(title);
		}
	}
	
	public void enterGameScreen(GameParams.Games game, String mode, GameParams.Categories category, int level){
		if(listener != null){
			// Here the game key concatenates the enum itself, so its toString() is used. The level
			// goes in as the fourth argument.
			String title = textManager.getText(screen_game, textManager.getText("tracker.game." + game), mode, textManager.getText("tracker.difficulty." + category.name()), level);
			listener.sendScreenView(title);
		}
	}
	
	public void enterStatisticsScreen(){
		if(listener != null){
			String title = textManager.getText(screen_statistics);
			listener.sendScreenView(title);
		}
	}
	
	public void enterShopScreen(){
		if(listener != null){
			String title = textManager.getText(screen_shop);
			listener.sendScreenView(title);
		}
	}
	
	public void enterSettingsScreen(){
		if(listener != null){
			String title = textManager.getText(screen_settings);
			listener.sendScreenView(title);
		}
	}
	
	public void enterQuotesScreen(){
		if(listener != null){
			String title = textManager.getText(screen_quotes);
			listener.sendScreenView(title);
		}
	}
	
	/**
	 * Forwards the four values unchanged. With no listener the event is silently dropped.
	 */
	public void sendScreenEvent(String category, String action, String label, long value){
		if(listener != null)
			listener.sendEvent(category, action, label, value);
	}
}
