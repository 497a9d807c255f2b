/*
 * Stores player progress and the hint economy in one libGDX Preferences store, and derives
 * experience, level, medals and trophies from it. Each game's completion is a string of '0'/'1'
 * characters per category, written as "category:levels;" pairs under one key per game and cached
 * in completedLevelsMap. The constructor migrates older JSON-encoded progress once, then runs
 * calculateCompletedLevels, calculateExp and calculateLevel. levelComplete, resetData and
 * gameSyncedOnCloud update the cache and the stored string together. Many counters have a local
 * key plus server and server_v2 keys; several readers add them up, and cloud save and sync zero
 * the local part while storing cloud totals in the server_v2 keys.
 */
package com.symenia.games.puzzlecollection.savedatamanager;

import static com.symenia.games.puzzlecollection.gameparams.GameParams.active_games;
import static com.symenia.games.puzzlecollection.gameparams.GameParams.exp_table;
import static com.symenia.games.puzzlecollection.gameparams.GameParams.gameLevels;
import static com.symenia.games.puzzlecollection.gameparams.GameParams.getCatArray;
import static com.symenia.games.puzzlecollection.gameparams.GameParams.subGamesMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.LongArray;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Games;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.savedatamanager.go.SavedGameData;
import com.symenia.iap.ProductGO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.simple.JSONObject;

public class SaveDataManager {
	/**
	 * Keys ending in an underscore are prefixes; the game name is appended to them, as in
	 * "completed_levels_" plus the game name.
	 */
	private static final String completed_levels = "completed_levels_";
	private static final String game_time = "game_time_";
	private static final String welcome_discount_time = "welcome_discount_time";
	private static final String happy_hour_time = "happy_hour_time";
	/**
	 * The stored key text must stay exactly as written, because existing saves are read under this
	 * spelling.
	 */
	private static final String welcome_discount_purchased = "welcome_discount_pruchased";
	private static final String used_hints = "used_hints";
	private static final String reset_token = "reset_token";
	private static final String game_rated = "game_rated";
	private static final String games_count = "games_count";
	private static final String completed_games = "completed_games_";
	private static final String completed_games_time = "completed_games_time_";
	private static final String purchased_hints = "purchased_hints";
	private static final String daily_hints = "daily_hints";
	private static final String iap_data = "iap_data";
	private static final String first_login = "first_login";
	private static final String game_services_auto_login = "game_services_auto_login";
	private static final String sound_on = "sound_on";
	private static final String selected_game = "selected_game";
	private static final String classic_game = "classic_game_";
	
	/**
	 * These keys hold totals from a cloud source that are kept apart from local counts;
	 * getGameTime, the average-time methods and getAvailableHints add them to the local values.
	 */
	private static final String server_purchased_hints = "server_purchased_hints";
	private static final String server_daily_hints = "server_daily_hints";
	private static final String server_used_hints = "server_used_hints";
	private static final String server_completed_games = "server_completed_games_";
	private static final String server_completed_games_time = "server_completed_games_time_";
	private static final String server_game_time = "server_game_time_";
	private static final String server_mission_hints = "server_mission_hints";
	private static final String mission_hints = "mission_hints";
	
	/**
	 * The server_v2 keys are the ones that gameSavedOnCloud and gameSyncedOnCloud write.
	 */
	private static final String server_v2_used_hints = "server_v2_used_hints";
	private static final String server_v2_purchased_hints = "server_v2_purchased_hints";
	private static final String server_v2_daily_hints = "server_v2_daily_hints";
	private static final String server_v2_completed_games_time = "server_v2_completed_games_time_";
	private static final String server_v2_completed_games = "server_v2_completed_games_";
	private static final String server_v2_game_time = "server_v2_game_time_";
	/**
	 * Its stored text differs from the constant's name and must stay as is, so that existing
	 * values are still found.
	 */
	private static final String server_v2_games_count = "server_games_count";
	
	/**
	 * These key texts match the field names that gameSyncedOnCloud reads from the cloud object.
	 */
	private static final String daily_rewards_last_reward_day = "reward_day";
	private static final String daily_rewards_consecutive_days = "consecutive_days";

	private static final String games_order = "games_order";
	
	private static final String curr_mission = "curr_mission";
	private static final String mission_data = "mission_data";
	
	/**
	 * Set once migrateNewSaveData has run, so the migration happens only on the first construction
	 * after an update.
	 */
	private static final String migrate_new_save_data = "migrate_new_save_data";
	
	private static final String games_iap_unlocked = "games_iap_unlocked";
	private static final String is_play_pass = "is_play_pass";
	private static final String daily_reward_video_watched = "daily_reward_video_watched";
	private static final String add_reward_video_hint = "add_reward_video_hint";
	private static final String total_free_hint = "total_free_hint";
	
	/**
	 * These five values are caches derived from the level strings. The calculate methods rebuild
	 * them, and levelComplete updates them step by step.
	 */
	public long playerExp;
	public int playerLevel;
	public int medals;
	public int trophies;
	public int totalCompletedLevels;
	
	Json json;
	
	Preferences prefs;
	
	/**
	 * Maps game name to category name to a level string, where character i is '1' when level i+1
	 * is complete. getCompletedLevels fills it lazily.
	 */
	Map<String, Map<String,String>> completedLevelsMap;
	
	/**
	 * calculateCompletedLevels counts these three maps. levelComplete raises the completed counts
	 * but never changes totalGameLevels.
	 */
	public Map<Games, Integer> totalGameLevels;
	public Map<Games, Integer> completedGameLevels;
	public Map<Categories, Integer> completedCategoryLevels;
	
	/**
	 * Order matters here. Migration must come first, because stringToMapLevels only understands
	 * the colon/semicolon format. calculateExp calls getCompletedLevels for every Games and
	 * Categories value, so afterwards every game has a map. resetData relies on that.
	 * calculateLevel needs the playerExp that calculateExp has just set.
	 */
	public SaveDataManager(){
		json = new Json();
		prefs = Gdx.app.getPreferences("com.symenia.games.puzzlecollection");
		completedLevelsMap = new HashMap<String, Map<String,String>>();
		totalGameLevels = new HashMap<Games, Integer>();
		completedGameLevels = new HashMap<Games, Integer>();
		completedCategoryLevels = new HashMap<Categories, Integer>();
		// Migrate data to new data style
		if (!prefs.getBoolean(migrate_new_save_data)){
			migrateNewSaveData();
		}
		
		calculateCompletedLevels();
		calculateExp();
		calculateLevel();
	}
	
	@SuppressWarnings("unused")
	private void setAllLevelsComplete(){
		completedLevelsMap.clear();
		for (Games game : active_games) {
			Map<String,String> categoriesMap = new HashMap<String, String>();
			for (Categories category : Categories.values()) {
				int levelsCount = gameLevels.get(game.name()).get(category.name());
				String levelArray = "";
				for (int i = 0; i < levelsCount; i++) {
					levelArray += "1";
				}
				categoriesMap.put(category.name(), levelArray);
			}
			completedLevelsMap.put(game.name(), categoriesMap);
			prefs.putString(completed_levels + game.name(), mapToStringLevels(categoriesMap));
		}
		
		prefs.flush();
	}
	
	/**
	 * Adds the game and category value from exp_table for each '1' character. For example, three
	 * completed levels in a category worth 10 add 30. Reading through getCompletedLevels may
	 * create and flush zero-filled strings for entries not seen before.
	 */
	public void calculateExp(){
		playerExp = 0;
		for(Games game: Games.values()){
			for(Categories category: Categories.values()){
				String completedLevels = getCompletedLevels(game.name(), category.name());
				char [] completedLevelsChar = completedLevels.toCharArray();
				for(int i = 0; i<completedLevelsChar.length; i++){
					if(completedLevelsChar[i]=='1'){
						playerExp+=exp_table.get(game).get(category);
					}
				}
			}
		}
	}
	
	/**
	 * Raising the level from L to L+1 costs (L-1)*5+15 experience, so the cumulative thresholds
	 * are 15, 35, 60 and so on. Tracing playerExp = 35: the running total becomes 15 (level 2),
	 * then 35 (level 3, which is not above 35), then 60 (level 4, which is above 35), so the level
	 * steps back to 3.
	 */
	public void calculateLevel(){
		playerLevel = 1;
		long cacheExp = 0;
		boolean finish = false;
		while(!finish){
			cacheExp += (playerLevel-1)*5 + 15;
			playerLevel++;;
			if(cacheExp > playerExp)
			{
				playerLevel--;
				finish = true;
			}
		}
	}
	
	/**
	 * Counters are zeroed for every Games and Categories value, but only active_games and the
	 * categories from getCatArray are counted. A category earns a medal when none of its
	 * characters is '0', and a game earns a trophy when all its counted categories do. An empty
	 * level string sets neither flag false, so it still counts as complete.
	 */
	public void calculateCompletedLevels(){
		medals=0;
		trophies=0;
		totalCompletedLevels=0;
		for (Games game : Games.values()) {
			totalGameLevels.put(game, 0);
			completedGameLevels.put(game, 0);
		}
		for (Categories category : Categories.values()) {
			completedCategoryLevels.put(category, 0);
		}
		for(Games game : active_games){
			boolean totalGameCompletedLevels = true;
			Array<String> catArray = getCatArray(game);
			for(int i=0; i<catArray.size; i++){
				String category =  catArray.get(i);
				boolean totalCategoryCompletedLevels = true;
				String completedLevels = getCompletedLevels(game.name(), category);
				char [] completedLevelsChar = completedLevels.toCharArray();
				for(int j = 0; j<completedLevelsChar.length; j++){
					totalGameLevels.put(game, totalGameLevels.get(game)+1);
					if(completedLevelsChar[j]=='1'){
						completedGameLevels.put(game, completedGameLevels.get(game)+1);
						completedCategoryLevels.put(Categories.valueOf(category), completedCategoryLevels.get(Categories.valueOf(category))+1);
						totalCompletedLevels++;
					}
					else{
						totalGameCompletedLevels = false;
						totalCategoryCompletedLevels = false;
					}
				}
				if(totalCategoryCompletedLevels){
					medals ++;
				}
			}
			if(totalGameCompletedLevels){
				trophies++;
			}
		}
	}
	
	/**
	 * The game's map is loaded from prefs on first use, or left empty when nothing is stored. A
	 * missing category gets a zero string as long as its gameLevels count. A shorter string is
	 * padded with '0' and written back, so stored "101" with 5 levels becomes "10100". Longer
	 * strings are left unchanged.
	 */
	public String getCompletedLevels(String game, String category){
		if(!completedLevelsMap.containsKey(game)){
			if(!prefs.contains(completed_levels + game)){
				completedLevelsMap.put(game, new HashMap<String, String>());
			}
			else{
				String completedLevelsString = prefs.getString(completed_levels + game);
				completedLevelsMap.put(game, stringToMapLevels(completedLevelsString));
			}
		}
		if(!completedLevelsMap.get(game).containsKey(category)){
			String levelString = "";
			for(int i=0; i<gameLevels.get(game).get(category); i++){
				levelString += "0";
			}
			completedLevelsMap.get(game).put(category, levelString);
			prefs.putString(completed_levels + game, mapToStringLevels(completedLevelsMap.get(game)));
			prefs.flush();
		}
		
		String resultArray = completedLevelsMap.get(game).get(category);
		int totalSize = gameLevels.get(game).get(category);
		if(resultArray.length()<totalSize){
			int diff = totalSize-resultArray.length();
			for(int i = 0; i<diff; i++){
				resultArray += "0";
			}
			completedLevelsMap.get(game).put(category, resultArray);
			prefs.putString(completed_levels + game, mapToStringLevels(completedLevelsMap.get(game)));
			prefs.flush();
		}
		
		return completedLevelsMap.get(game).get(category);
	}
	
	/**
	 * The game and category must already be in the cache, and level is 1-based within the string.
	 * Experience is granted only when the level was still '0'. The play counters and time below go
	 * up on every call, including replays.
	 */
	public long levelComplete(String game, String category, int level, float time){
		long expGained = 0;
		String levelString = completedLevelsMap.get(game).get(category);
		// For example, with "0110" and level 1 the character is '0', so exp_table's value is
		// returned. The string becomes "1110", which still has a '0', so no medal is awarded.
		if(levelString.charAt(level-1) == '0'){
			expGained = exp_table.get(Games.valueOf(game)).get(Categories.valueOf(category));
		}
		char [] levelChar = levelString.toCharArray();
		levelChar[level-1]='1';
		levelString = String.valueOf(levelChar);
		completedLevelsMap.get(game).put(category, levelString);
		
		prefs.putString(completed_levels + game, mapToStringLevels(completedLevelsMap.get(game)));
		prefs.putInteger(games_count, prefs.getInteger(games_count) + 1);
		prefs.putInteger(completed_games + game, prefs.getInteger(completed_games + game) + 1);
		prefs.putFloat(completed_games_time + game, prefs.getFloat(completed_games_time + game) + time);
		prefs.flush();
		
		if(expGained>0){
			playerExp += exp_table.get(Games.valueOf(game)).get(Categories.valueOf(category));
			calculateLevel();
			totalCompletedLevels++;
			completedGameLevels.put(Games.valueOf(game), completedGameLevels.get(Games.valueOf(game))+1);
			completedCategoryLevels.put(Categories.valueOf(category), completedCategoryLevels.get(Categories.valueOf(category))+1);
			boolean trophyGained = true;
			boolean medalGained = true;
			char [] levelArray = completedLevelsMap.get(game).get(category).toCharArray();
			for(int i = 0; i<levelArray.length; i++){
				if(levelArray[i] == '0'){
					trophyGained = false;
					medalGained = false;
					break;				}
			}
			// A medal requires this category's string to be all '1'. A trophy additionally checks
			// every Categories value of this game through completedLevelsMap, which sets
			// trophyGained to false on the first '0'.
			if(medalGained&&trophyGained){
				medals++;
				for(Categories cat: Categories.values()){
					levelArray = completedLevelsMap.get(game).get(cat.name()).toCharArray();
					for(int i=0; i<levelArray.length; i++){
						if(levelArray[i]=='0'){
							trophyGained = false;
							break;
						}
					}
				}
				if(trophyGained){
					trophies++;
				}
			}
		}
		return expGained;
	}
	
	/**
	 * The result is purchased, mission, free and server hints plus a fixed base of 5, plus one per
	 * entry in each daily LongArray, minus every used count, with a floor of 0. For example, 3
	 * purchased hints, 2 daily entries and 4 used give 5+3+2-4 = 6. If decoding throws
	 * ClassCastException, that daily count stays 0.
	 */
	public int getAvailableHints(){
		int dailyHints = 0;
		int serverDailyHints = 0;
		try{
			if(prefs.getString(daily_hints)!=null){
				LongArray array = json.fromJson(LongArray.class, prefs.getString(daily_hints));
				if(array!=null)
				{
					dailyHints = array.size;
				}
			}
		}
		catch (ClassCastException e) {
		}
		try{
			if(prefs.getString(server_v2_daily_hints)!=null){
				LongArray array = json.fromJson(LongArray.class, prefs.getString(server_v2_daily_hints));
				if(array!=null)
				{
					serverDailyHints = array.size;
				}
			}
		}
		catch (ClassCastException e) {
		}
		return Math.max((prefs.getInteger(purchased_hints) + 5 + prefs.getInteger(server_purchased_hints) + prefs.getInteger(server_v2_purchased_hints) + prefs.getInteger(mission_hints) + prefs.getInteger(server_mission_hints) + dailyHints + prefs.getInteger(total_free_hint) + prefs.getInteger(server_daily_hints) + serverDailyHints) - prefs.getInteger(used_hints) - prefs.getInteger(server_used_hints) - prefs.getInteger(server_v2_used_hints), 0);
	}
	
	public long getWelcomeDiscountTime(){
		return prefs.getLong(welcome_discount_time);
	}
	
	public void setWelcomeDiscountTime(long value){
		prefs.putLong(welcome_discount_time, value);
		prefs.flush();
	}
	
	public long getHappyHourTime(){
		return prefs.getLong(happy_hour_time);
	}
	
	/**
	 * This writes without flushing, so the value reaches storage only when a later call flushes
	 * the preferences. setWelcomeDiscountPurchased and setGameRated work the same way.
	 */
	public void setHappyHourTime(long value){
		prefs.putLong(happy_hour_time, value);
	}
	
	public void setWelcomeDiscountPurchased(boolean value){
		prefs.putBoolean(welcome_discount_purchased, value);
	}
	
	public boolean getWelcomeDiscountPurchased(){
		return prefs.getBoolean(welcome_discount_purchased);
	}
	
	public void useHint(){
		prefs.putInteger(used_hints, prefs.getInteger(used_hints) + 1);
		prefs.flush();
	}
	
	public long getResetToken(){
		return prefs.getLong(reset_token);
	}
	
	public boolean isGameRated(){
		return prefs.getBoolean(game_rated);
	}
	
	public void setGameRated(boolean rated){
		prefs.putBoolean(game_rated, rated);
	}
	
	public int getGamesCount(){
		return prefs.getInteger(games_count);
	}
	
	/**
	 * Adds the local count to the cloud count from the last save or sync; getGamesCount returns
	 * only the local part.
	 */
	public int getTotalGamesCount(){
		return prefs.getInteger(games_count) + prefs.getInteger(server_v2_games_count);
	}
	
	/**
	 * The reward-video key keeps only the latest quantity, which is overwritten rather than added.
	 * The hints themselves are added through total_free_hint, which getAvailableHints counts.
	 */
	public void addRewardVideoHint(int quantity){
		prefs.putInteger(add_reward_video_hint, quantity);
		prefs.flush();
		addFreeHints(quantity);
	}
	
	public void addFreeHints(int freeHints){
		prefs.putInteger(total_free_hint, prefs.getInteger(total_free_hint) + freeHints);
		prefs.flush();
	}
	
	public void purchaseHints(int hints){
		prefs.putInteger(purchased_hints, prefs.getInteger(purchased_hints) + hints);
		prefs.flush();
	}
	
	/**
	 * Each daily hint is stored as one currDay entry, so hints = 3 appends [D, D, D]. If currDay
	 * is already present, nothing is appended, but the reward day and consecutive-day count are
	 * still written.
	 */
	public void dailyReward(int hints, long currDay, int consecutiveDays){
		LongArray dailyHintsArray = new LongArray();
		try{
			if(prefs.getString(daily_hints)!=null){
				dailyHintsArray = json.fromJson(LongArray.class, prefs.getString(daily_hints));
				if(dailyHintsArray==null){
					dailyHintsArray = new LongArray();
				}
			}
		}
		catch (ClassCastException e) {
		}
		if(!dailyHintsArray.contains(currDay)){
			for (int i = 0; i < hints; i++) {
				dailyHintsArray.add(currDay);
			}
		}
		prefs.putString(daily_hints, json.toJson(dailyHintsArray));
		prefs.putLong(daily_rewards_last_reward_day, currDay);
		prefs.putInteger(daily_rewards_consecutive_days, consecutiveDays);
		prefs.flush();
	}
	
	public Array<ProductGO> getIAPData(){
		// Returns null until saveIAPData has stored a list.
		return !prefs.contains(iap_data) ? null : json.fromJson(Array.class, prefs.getString(iap_data));
	}
	
	public void saveIAPData(Array<ProductGO> productList){
		prefs.putString(iap_data, json.toJson(productList));
		prefs.flush();
	}
	
	public void addGameTime(String game, float time){
		prefs.putFloat(SaveDataManager.game_time + game, prefs.getFloat(SaveDataManager.game_time + game) + time);
		prefs.flush();
	}
	
	public float getGameTime(String game){
		// Adds local, server and server_v2 play time for the game.
		return prefs.getFloat(SaveDataManager.game_time + game) + prefs.getFloat(server_game_time + game) + prefs.getFloat(server_v2_game_time + game);
	}
	
	/**
	 * Divides the total completion time by the total completion count across all three sources, so
	 * 100 seconds over 4 completions gives 25. It returns 0 when there are no completions, which
	 * avoids dividing by zero.
	 */
	public float getAverageGameTime(String game){
		float result = 0;
		int completedGames = prefs.getInteger(completed_games + game) + prefs.getInteger(server_completed_games + game) + prefs.getInteger(server_v2_completed_games + game);
		if(completedGames>0){
			float completedGamesTime = prefs.getFloat(completed_games_time + game) + prefs.getFloat(server_completed_games_time + game) + prefs.getFloat(server_v2_completed_games_time + game);
			result = completedGamesTime/completedGames;
		}
		return result;
	}
	
	/**
	 * Pools counts and times over every Games value before dividing, so each game counts in
	 * proportion to its number of completions.
	 */
	public float getAverageTime(){
		float result = 0;
		int completedGames = 0;
		float gamesTime = 0;
		for(Games game: Games.values()){
			completedGames += prefs.getInteger(completed_games + game.name()) + prefs.getInteger(server_completed_games + game.name()) + prefs.getInteger(server_v2_completed_games + game.name());
			gamesTime += prefs.getFloat(completed_games_time + game.name()) + prefs.getFloat(server_completed_games_time + game.name()) + prefs.getFloat(server_v2_completed_games_time + game.name());
		}
		if(completedGames > 0){
			result = gamesTime/completedGames;
		}
		return result;
	}
	
	public void setGameServicesAutoLogin(boolean autologin){
		prefs.putBoolean(game_services_auto_login, autologin);
		prefs.flush();
	}
	
	public boolean getGameServicesAutoLogin(){
		return prefs.getBoolean(game_services_auto_login);
	}
	
	public void setSoundOn(boolean soundOn){
		prefs.putBoolean(sound_on, soundOn);
		prefs.flush();
	}
	
	public boolean getSoundOn(){
		// The default of true applies only when the key was never written; getClassicGame and
		// getFirstLogin use the same default.
		return prefs.getBoolean(sound_on, true);
	}
	
	public void setSelectedGame(int selectedGame){
		prefs.putInteger(selected_game, selectedGame);
		prefs.flush();
	}
	
	public int getSelectedGame(){
		return prefs.getInteger(selected_game);
	}
	
	public void setClassicGame(boolean classicGame, String game){
		prefs.putBoolean(classic_game + game, classicGame);
		prefs.flush();
	}

	public boolean getClassicGame(String game){
		return prefs.getBoolean(classic_game + game, true);
	}

	/**
	 * Zeroes each level string in place, keeping its length, and zeroes time and completion counts
	 * for every Games value. Hints, daily data and purchases are not touched. reset_token goes up
	 * by one.
	 */
	public void resetData(){
		for(Games game : Games.values()){
			//completedLevels
			Map<String,String> completedLevelsGameMap = completedLevelsMap.get(game.name());
			Iterator<String> iter = completedLevelsGameMap.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();
				String value = completedLevelsGameMap.get(key);
				char[] valueArray = value.toCharArray();
				for(int i=0; i<valueArray.length; i++){
					valueArray[i] = '0';
				}
				value = String.valueOf(valueArray);
				completedLevelsGameMap.put(key, value);
			}
			prefs.putString(completed_levels + game.name(), mapToStringLevels(completedLevelsGameMap));
			
			//gameTime
			prefs.putFloat(game_time + game.name(), 0f);
			prefs.putFloat(server_game_time + game.name(), 0f);
			prefs.putFloat(server_v2_game_time + game.name(), 0f);
			//completedGames
			prefs.putInteger(completed_games + game.name(), 0);
			prefs.putInteger(server_completed_games + game.name(), 0);
			prefs.putInteger(server_v2_completed_games + game.name(), 0);
			//completedGamesTime
			prefs.putFloat(completed_games_time + game.name(), 0f);
			prefs.putFloat(server_completed_games_time + game.name(), 0f);
			prefs.putFloat(server_v2_completed_games_time + game.name(), 0f);
			
			// This sits inside the loop, so it is written once per game with the same value.
			prefs.putInteger(curr_mission, 0);
		}
		trophies = 0;
		medals = 0;
		prefs.putLong(reset_token, prefs.getLong(reset_token)+1);
		
		prefs.flush();
		calculateCompletedLevels();
		calculateExp();
		calculateLevel();
	}
	
	public boolean getFirstLogin(){
		return prefs.getBoolean(first_login, true);
	}
	
	public void setFirstLogin(boolean firstLogin){
		prefs.putBoolean(first_login, firstLogin);
		prefs.flush();
	}
	
	/**
	 * Never returns null: a missing key, a null decode or a ClassCastException all give an empty
	 * array.
	 */
	public LongArray getDailyHints(){
		LongArray array = null;
		try{
			if(prefs.getString(daily_hints)!=null){
				array = json.fromJson(LongArray.class, prefs.getString(daily_hints));
				if(array==null){
					array = new LongArray();
				}
			}
			else{
				array = new LongArray();
			}
		}
		catch (ClassCastException e) {
			array = new LongArray();
		}
		return array;
	}
/**
 * Unlike getDailyHints, this catches any Exception, so any decoding failure gives an empty array.
 */
public LongArray getServerDailyHints(){
	LongArray array = null;
	try{
		if(prefs.getString(server_v2_daily_hints)!=null){
			array = json.fromJson(LongArray.class, prefs.getString(server_v2_daily_hints));
			if(array==null){
				array = new LongArray();
			}
		}
		else{
			array = new LongArray();
		}
	}
	catch (Exception e) {
		array = new LongArray();
	}
	return array;
}
	/**
	 * Moves the counts into the server_v2 keys using cloud totals and zeroes the local keys. This
	 * way getAvailableHints and getTotalGamesCount do not count the same hints or games twice. obj
	 * must contain reset_token as a Number, and daily_hints_array is stored as a raw JSON string.
	 */
	public void gameSavedOnCloud(JSONObject obj){
		prefs.putInteger(used_hints, 0);
		prefs.putInteger(server_v2_used_hints, Math.round((float)getNumberValue(obj, "used_hints")));
		prefs.putInteger(purchased_hints, 0);
		prefs.putInteger(server_v2_purchased_hints, Math.round((float)getNumberValue(obj, "purchased_hints")));
		prefs.putString(daily_hints, json.toJson(new LongArray()));
		prefs.putString(server_v2_daily_hints, (String)obj.get("daily_hints_array"));
		prefs.putInteger(games_count, 0);
		prefs.putInteger(server_v2_games_count, Math.round((float)getNumberValue(obj, "games_count")));
		prefs.putInteger(mission_hints, 0);
		prefs.putInteger(server_mission_hints, Math.round((float)getNumberValue(obj, "mission_hints")));
		
		prefs.putLong(reset_token, ((Number)obj.get("reset_token")).longValue());
		
		prefs.flush();
	}
	
	/**
	 * Does the same as gameSavedOnCloud and also stores the mission, timers, optional reward
	 * fields and, for each active game found in "game", its statistics and level strings.
	 * happy_hour_time and welcome_discount_time must be present as Numbers.
	 */
	public void gameSyncedOnCloud(JSONObject obj){
		prefs.putInteger(used_hints, 0);
		prefs.putInteger(server_v2_used_hints, Math.round((float)getNumberValue(obj, "used_hints")));
		prefs.putInteger(curr_mission, ((Number)obj.get("curr_mission")).intValue());
		prefs.putInteger(purchased_hints, 0);
		prefs.putInteger(server_v2_purchased_hints, Math.round((float)getNumberValue(obj, "purchased_hints")));
		prefs.putString(daily_hints, json.toJson(new LongArray()));
		prefs.putString(server_v2_daily_hints, (String)obj.get("daily_hints_array"));
		prefs.putInteger(games_count, 0);
		prefs.putInteger(server_v2_games_count, Math.round((float)getNumberValue(obj, "games_count")));
		
		prefs.putLong(reset_token, ((Number)obj.get("reset_token")).longValue());
		
		prefs.putInteger(mission_hints, 0);
		prefs.putInteger(server_mission_hints, Math.round((float)getNumberValue(obj, "mission_hints")));
		
		Number happyHourTime = (Number)obj.get("happy_hour_time");
		Number welcomeDescountTime = (Number) obj.get("welcome_discount_time");
		prefs.putLong(happy_hour_time, happyHourTime.longValue());
		prefs.putLong(welcome_discount_time, welcomeDescountTime.longValue());
		
		if (obj.containsKey("reward_day")){
			Number rewardDay = (Number)obj.get("reward_day");
			prefs.putLong(daily_rewards_last_reward_day, rewardDay.longValue());
		}
		if (obj.containsKey("consecutive_days")){
			Number consecutiveDays = (Number)obj.get("consecutive_days");
			prefs.putInteger(daily_rewards_consecutive_days, consecutiveDays.intValue());
		}
		
		if(obj.containsKey("game")){
			JSONObject gamesObj = (JSONObject)obj.get("game");
			for(int i=0; i<active_games.size; i++){
				Games game = active_games.get(i);
				if(gamesObj.containsKey(game.name())){
					JSONObject gameObj = (JSONObject)gamesObj.get(game.name());
					prefs.putInteger(completed_games + game.name(), 0);
					prefs.putInteger(server_v2_completed_games + game.name(), Math.round((float)getNumberValue(gameObj, "completed_games")));
					prefs.putFloat(completed_games_time + game.name(), 0f);
					prefs.putFloat(server_v2_completed_games_time + game.name(), (float)getNumberValue(gameObj, "completed_games_time"));
					prefs.putFloat(game_time + game.name(), 0f);
					prefs.putFloat(server_v2_game_time + game.name(), (float)getNumberValue(gameObj, "game_time"));
					Array<String> categories = getCatArray(game);
					for(int j=0; j<categories.size; j++){
						String category = categories.get(j);
						if(gameObj.containsKey(category)){
							String levels = (String)gameObj.get(category);
							String levelsArray = completedLevelsMap.get(game.name()).get(category);
							char[] levelsChar = levelsArray.toCharArray();
							// Cloud characters overwrite local positions, where '1' stays '1' and
							// anything else becomes '0'. Local positions beyond the cloud string's
							// length are kept, and the cloud string must not be longer than the
							// local one.
							for(int k = 0; k<levels.length(); k++){
								char caracter = levels.charAt(k);
								if(caracter=='1'){
									levelsChar[k]='1';
								}
								else{
									levelsChar[k]='0';
								}
							}
							levelsArray = String.valueOf(levelsChar);
							completedLevelsMap.get(game.name()).put(category, levelsArray);
							prefs.putString(completed_levels + game.name(), mapToStringLevels(completedLevelsMap.get(game.name())));
						}
					}
				}
			}
		}
		
		prefs.flush();
		// The derived totals are rebuilt only after the merged strings have been flushed, so they
		// match what was stored.
		calculateCompletedLevels();
		calculateExp();
		calculateLevel();
	}
	
	/**
	 * childName names an object whose values must all be Numbers, and their sum is returned:
	 * {"a":3,"b":4} gives 7. A missing child gives 0. Callers round the result through float
	 * before storing it as an integer.
	 */
	private double getNumberValue(JSONObject parent, String childName){
		double value = 0;
		if(parent.containsKey(childName)){
			Iterator<Entry> iter;
			JSONObject child = (JSONObject)parent.get(childName);
			iter = child.entrySet().iterator();
			while (iter.hasNext()) {
				value += ((Number)iter.next().getValue()).doubleValue();
			}
		}
		return value;
	}
	
	/**
	 * True when any of the local, server or server_v2 purchase counts brings the total above zero.
	 */
	public boolean hasPurchasedHints(){
		int totalPurchasedHints = prefs.getInteger(purchased_hints) + prefs.getInteger(server_purchased_hints) + prefs.getInteger(server_v2_purchased_hints);
		return totalPurchasedHints > 0;
	}
	
	/**
	 * Local counts only; the server and server_v2 parts are left out here and in getUsedHints and
	 * getMissionHints.
	 */
	public int getPurchasedHints(){
		return prefs.getInteger(purchased_hints);
	}
	
	public int getUsedHints(){
		return prefs.getInteger(used_hints);
	}
	
	public int getMissionHints(){
		return prefs.getInteger(mission_hints);
	}
	
	/**
	 * Fills the result only from local keys, leaving out the server and server_v2 totals.
	 */
	public SavedGameData getSavedGameData(String game){
		SavedGameData result = new SavedGameData();
		result.setCompletedGames(prefs.getInteger(completed_games+game));
		result.setCompletedGamesTime(prefs.getFloat(completed_games_time+game));
		result.setGameTime(prefs.getFloat(game_time + game));
		return result;
	}
	
	public int getDailyRewardsConsecutiveDays(){
		return prefs.getInteger(daily_rewards_consecutive_days, 0);
	}
	
	public long getLastRewardDay(){
		return prefs.getLong(daily_rewards_last_reward_day, 0);
	}
	
	public void setDailyRewardsData(long lastDay, int consecutiveDays){
		prefs.putLong(daily_rewards_last_reward_day, lastDay);
		prefs.putInteger(daily_rewards_consecutive_days, consecutiveDays);
		prefs.flush();
	}
	
	/**
	 * Reads the same key as getLastRewardDay, and getConsecutiveDays reads the same key as
	 * getDailyRewardsConsecutiveDays.
	 */
	public long getRewardDay(){
		return prefs.getLong(daily_rewards_last_reward_day);
	}
	
	public int getConsecutiveDays(){
		return prefs.getInteger(daily_rewards_consecutive_days);
	}
	
	public boolean isGamesIapUnlocked(){
		return prefs.getBoolean(games_iap_unlocked);
	}
	
	public void setGamesIapUnlocked(boolean gamesIapUnlocked){
		prefs.putBoolean(games_iap_unlocked, gamesIapUnlocked);
		prefs.flush();
	}
	
	public boolean isPlayPass(){
		return prefs.getBoolean(is_play_pass);
	}
	
	public void setPlayPass(boolean playPass){
		prefs.putBoolean(is_play_pass, playPass);
		prefs.flush();
	}
	
	/** A featured game stays locked until the unlock IAP is bought or isPlayPass holds. */
	public boolean isFeaturedGameLocked(Games game){
		return GameParams.isFeatured(game) && !isGamesIapUnlocked() && !isPlayPass();
	}
	
	public boolean isDailyRewardVideoWatched(){
		return prefs.getBoolean(daily_reward_video_watched);
	}
	
	public void setDailyRewardVideoWatched(boolean dailyRewardWatched){
		prefs.putBoolean(daily_reward_video_watched, dailyRewardWatched);
		prefs.flush();
	}
	
	/**
	 * The result holds indices into active_games, leaving out any game that appears as a value in
	 * subGamesMap. On the first call the order is shuffled and stored as "i;j;k;". Later calls
	 * parse that string.
	 */
	public IntArray getGamesOrder(){
		IntArray orderArray;
		
		if(!prefs.contains(games_order)){
			orderArray = new IntArray();
			for(int i=0; i<active_games.size; i++){
				if (!subGamesMap.containsValue(active_games.get(i)))
				{
					orderArray.add(i);
				}
			}
			
			orderArray.shuffle();
			
			String orderString = "";
			for(int i=0; i<orderArray.size; i++){
				orderString = orderString + orderArray.get(i) + ";";
			}
			prefs.putString(games_order, orderString);
			prefs.flush();
		}
		else
		{
			String[] orderStringArray = prefs.getString(games_order).split(";");
			orderArray = new IntArray();
			for(int i=0; i<orderStringArray.length; i++){
				orderArray.add(Integer.valueOf(orderStringArray[i]));
			}
			
			int totalActiveGames = 0;
			for (int i = 0; i < active_games.size; i++)
			{
				Games gameName = active_games.get(i);
				if (!subGamesMap.containsValue(gameName))
				{
					totalActiveGames++;
				}
			}
			
			// When more eligible games exist than were stored, the missing eligible indices are
			// appended.
			if (totalActiveGames > orderArray.size)
			{
				for (int i = 0; i < active_games.size; i++)
				{
					if (!subGamesMap.containsValue(active_games.get(i)) && !orderArray.contains(i))
					{
						orderArray.add(i);
					}
				}
			}
		}
		return orderArray;
	}
	
	/**
	 * Separators for the level format: LS divides category from levels and GS ends each pair.
	 */
	private static final String LS = ":";
	private static final String GS = ";";
	
	/**
	 * Rewrites each game's old JSON map of category to BooleanArray as "category:bits;" pairs. A
	 * failure on one game leaves its stored string as it was. The flag is set either way, so the
	 * conversion is attempted only once.
	 */
	private void migrateNewSaveData(){
		for(Games game : Games.values()){
			//completedLevels
			if(prefs.contains(completed_levels + game.name())){
				try{
					String completedLevelsString = "";
					Map<String,BooleanArray> oldMap = json.fromJson(HashMap.class, prefs.getString(completed_levels + game.name()));
					Iterator<String> iter = oldMap.keySet().iterator();
					while(iter.hasNext()){
						String category = iter.next();
						BooleanArray levels = oldMap.get(category);
						String levelString = booleanArrayToString(levels);
						completedLevelsString += category + LS + levelString + GS;
					}
					prefs.putString(completed_levels + game.name(), completedLevelsString);
				}
				catch (Exception e){
					
				}
			}
		}
		prefs.putBoolean(migrate_new_save_data, true);
		prefs.flush();
	}
	
	private String booleanArrayToString(BooleanArray array){
		String result = "";
		for(int i=0; i<array.size; i++){
			if(array.get(i)){
				result += "1";
			}
			else{
				result += "0";
			}
		}
		return result;
	}
	
	/**
	 * Pair order follows HashMap iteration. That is harmless because stringToMapLevels rebuilds a
	 * map by key.
	 */
	private String mapToStringLevels(Map<String, String> levels){
		String result = "";
		Iterator<String> iter = levels.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			String value = levels.get(key);
			result += key + LS + value + GS;
		}
		return result;
	}
	
	/**
	 * Empty segments are skipped, and so is any segment that does not split into exactly two
	 * parts. "cat:;" splits to just ["cat"] and is dropped, and getCompletedLevels later recreates
	 * that category as zeros.
	 */
	private Map<String, String> stringToMapLevels(String levels){
		Map<String, String> result = new HashMap<String, String>();
		String[] levelsArray = levels.split(GS);
		for(int i=0; i<levelsArray.length; i++){
			if(levelsArray[i] == null || levelsArray[i].equals("")){
				continue;
			}
			String[] data = levelsArray[i].split(LS);
			if(data == null || data.length != 2 || data[0] == null || data[1] == null){
				continue;
			}
			result.put(data[0], data[1]);
		}
		return result;
	}

	/**
	 * Each mission completion adds one to mission_hints, which getAvailableHints counts as an
	 * available hint.
	 */
	public void missionComplete() {
		prefs.putInteger(mission_hints, prefs.getInteger(mission_hints)+1);
		prefs.flush();
	}
	
	public void setCurrMission(int mission){
		prefs.putInteger(curr_mission, mission);
		prefs.flush();
	}
	
	public int getCurrMission(){
		return prefs.getInteger(curr_mission);
	}

	public void setMissionData(MissionGO missionData) {
		prefs.putString(mission_data, json.toJson(missionData));
		prefs.flush();
	}
	
	/**
	 * Returns null until setMissionData has stored a mission.
	 */
	public MissionGO getMissionData(){
		return !prefs.contains(mission_data) ? null : json.fromJson(MissionGO.class, prefs.getString(mission_data));
	}
}
