/*
 * Keeps a local copy of the cloud server's clock and moves the player's progress between the game
 * and the cloud through a CloudServerInterface. getServerTime fetches a timestamp, and update
 * advances it by each whole second of frame time. saveToCloud sends the JSON built by
 * buildJsonObject. When the reply arrives, it either merges the returned data into the save,
 * mission, happy-hour and ad state, or only records the save. update has to run every frame for
 * the clock and the cloudSaveOk flag to move, and sincying marks a sync that is still waiting for
 * its reply.
 */
package com.symenia.games.puzzlecollection.cloudservermanager;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.cloudserver.CallCloudCodeListener;
import com.symenia.games.cloudserver.CloudServerGetTimeListener;
import com.symenia.games.cloudserver.CloudServerInterface;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.savedatamanager.go.SavedGameData;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class CloudServerManager {
	/**
	 * Key names for the cloud JSON. buildJsonObject writes most of them at the top level and puts
	 * the completed-games, completed-games-time and game-time keys inside each game's nested
	 * object.
	 */
	public static final String param_device_id = "device_id";
	public static final String param_reward_day = "reward_day";
	public static final String param_games_count = "games_count";
	public static final String param_game = "game";
	public static final String param_completed_games = "completed_games";
	public static final String param_completed_games_time = "completed_games_time";
	public static final String param_game_time = "game_time";
	public static final String param_happy_hour_time = "happy_hour_time";
	public static final String param_purchased_hints = "purchased_hints";
	public static final String param_mission_hints = "mission_hints";
	public static final String param_used_hints = "used_hints";
	public static final String param_daily_hints = "daily_hints_array";
	public static final String param_consecutive_days = "consecutive_days";
	public static final String param_reset_token = "reset_token";
	public static final String param_script_data = "scriptData";
	public static final String param_welcome_discount_time = "welcome_discount_time";
	public static final String param_curr_mission = "curr_mission";

	public static final String cloud_code_get_server_time = "server_time";

	/**
	 * Last known server timestamp, advanced locally by update; it is only meaningful while
	 * serverTimeValid is true.
	 */
	public long serverTime;
	/**
	 * Fraction of a second built up from frame deltas that has not yet been added to serverTime;
	 * after each update it is below 1.
	 */
	float serverTimeResidual;
	/**
	 * Cleared at the start of every getServerTime request and on its error; set once a time
	 * arrives.
	 */
	public boolean serverTimeValid;

	CloudServerInterface cloudServerInterface;
	Map<String, String> stringParams;
	Map<String, Integer> intParams;
	Map<String, Float> floatParams;
	Map<String, Long> longParams;
	PuzzleCollectionGame game;
	/**
	 * Seconds accumulated by update while cloudSaveOk is false; it restarts at 0 on each save.
	 */
	float cloudSaveInterval;
	boolean cloudSaveOk;

	/**
	 * Reused buffer that builds each category's level string in buildJsonObject; it is emptied
	 * before every category.
	 */
	StringBuffer cacheStringBuff;
	
	Json json;
	/**
	 * True from the start of a syncing save until its callback, success or error, finishes.
	 */
	public boolean sincying;

	public CloudServerManager(CloudServerInterface p_cloudServerInterface, PuzzleCollectionGame p_game) {
		cloudServerInterface = p_cloudServerInterface;

		stringParams = new HashMap<String, String>();
		intParams = new HashMap<String, Integer>();
		floatParams = new HashMap<String, Float>();
		longParams = new HashMap<String, Long>();

		game = p_game;

		cloudSaveInterval = 0;
		cloudSaveOk = true;

		cacheStringBuff = new StringBuffer(200);
		
		json = new Json();
		
		sincying = false;
	}

	/**
	 * Advances the server clock by delta seconds; for example, a residual of 0.7 plus a delta of
	 * 0.5 gives 1.2, so serverTime gains 1 and the residual keeps 0.2.
	 */
	public void update(float delta) {
		// Update server time
		if (serverTimeValid) {
			serverTimeResidual += delta;
			if (serverTimeResidual >= 1) {
				int residual = MathUtils.floor(serverTimeResidual);
				serverTime += MathUtils.floor(residual);
				serverTimeResidual -= residual;
			}
		}

		// Update the cloudSaveOk variable.
		if (!cloudSaveOk) {
			cloudSaveInterval += delta;
			// After 100 accumulated seconds since the last save started, cloudSaveOk turns true
			// again.
			if (cloudSaveInterval >= 100) {
				cloudSaveOk = true;
			}
		}
	}

	/**
	 * Saves all the data to the Cloud as the JSON Object built by
	 * buildJsonObject(). When syncData is true, the data returned by the
	 * cloud is synced back into the game.
	 */
	public void saveToCloud(final boolean syncData) {
		// Without an interface or a live connection nothing is sent, and the current Screen is
		// told the sync failed, even when syncData is false.
		if (cloudServerInterface != null && cloudServerInterface.isConnected()) {
			cloudSaveOk = false;
			cloudSaveInterval = 0;

			final JSONObject obj = buildJsonObject();

			// The mission is read before sending so the callback can compare it with the mission
			// after the merge; a higher mission afterwards triggers resetMission.
			final int currMission = game.missionManager.getCurrMission();

			if (syncData) {
				cloudServerInterface.showProgressDialog();
				sincying = true;
			}

			cloudServerInterface.saveData(obj, new CallCloudCodeListener() {
				@Override
				public void callOk(JSONObject data) {
					if (syncData) {
						// The save data is merged first because everything after it reads the
						// merged state: the mission sync, the new mission number, happy-hour init
						// and the ad check.
						game.saveDataManager.gameSyncedOnCloud(data);
						game.missionManager.gameSyncedOnCloud();
						
						int newMission = game.missionManager.getCurrMission();
						
						game.happyHourManager.init();
						updateAds();
						
						// New Mission.
						if (newMission > currMission) {
							game.missionManager.resetMission();
						}
						
						// Only the title screen is rebuilt so it shows the synced data; other
						// screens are left as they are.
						if (game.getScreen() instanceof TitleScreen) {
							game.setScreen(new TitleScreen(game));
						}
						
						cloudServerInterface.hideProgressDialog();
						
						sincying = false;
					} else {
						game.saveDataManager.gameSavedOnCloud(data);
					}
				}

				@Override
				public void callError() {
					// An error on a plain save is silent; only a sync hides the dialog, clears
					// sincying and reports the failure to the screen.
					if (syncData) {
						sincying = false;
						cloudServerInterface.hideProgressDialog();
						
						if (game.getScreen() != null
								&& game.getScreen() instanceof Screen) {
							((Screen) game.getScreen())
									.cloudSyncProcessFinished(false);
						}
					}
				}
			});
		} else {
			if (game.getScreen() != null
					&& game.getScreen() instanceof Screen) {
				((Screen) game.getScreen())
						.cloudSyncProcessFinished(false);
			}
		}
	}

	/**
	 * Checks if the cloudServerInterface has been instantiated.
	 */
	public boolean isActive() {
		return cloudServerInterface != null;
	}

	/**
	 * Returns whether or not the device has a connection with the cloud server
	 * already established.
	 */
	public boolean isLoggedIn() {
		return cloudServerInterface != null ? cloudServerInterface.isConnected()
				: false;
	}

	/**
	 * Once the merged save shows purchased hints, zeroes the banner height and turns off banners,
	 * the house ad and interstitials; nothing here turns them back on.
	 */
	private void updateAds() {
		if (game.saveDataManager.hasPurchasedHints()) {
			game.bannerHeight = 0;
			game.bannerManager.removeAdsPurchased = true;
			game.interstitialManager.removeAdsPurchased = true;
			game.bannerManager.hideHouseAd();
			game.bannerManager.setBannerVisible(false);
		}
	}

	/**
	 * Gets the server time from the cloud service.
	 */
	public void getServerTime() {
		// With no interface the request is skipped and serverTimeValid keeps its current value.
		if (cloudServerInterface != null) {
			// Clearing the flag first stops update from advancing the old time while the request
			// is pending.
			serverTimeValid = false;

			cloudServerInterface.getServerTime(new CloudServerGetTimeListener() {
				@Override
				public void getTimeOk(long time) {
					serverTime = time;
					serverTimeValid = true;

					// Notify the current screen that the server time is
					// available.
					if (game.getScreen() != null
							&& game.getScreen() instanceof Screen) {
						((Screen) game.getScreen()).serverTimeObtained();
					}
				}

				@Override
				public void getTimeError() {
					serverTimeValid = false;
				}
			});
		}
	}

	/**
	 * Takes a snapshot of the save data: scalar counters go at the top level, and under param_game
	 * there is one object per active game holding its totals plus one string of completed-level
	 * flags per category.
	 */
	public JSONObject buildJsonObject() {
		JSONObject resultObj = new JSONObject();

		resultObj.put(param_used_hints, game.saveDataManager.getUsedHints());
		resultObj.put(param_purchased_hints, game.saveDataManager.getPurchasedHints());
		resultObj.put(param_mission_hints, game.saveDataManager.getMissionHints());
		// Daily hints are stored as a JSON string produced by libGDX Json, not as a nested JSON
		// object.
		resultObj.put(param_daily_hints, json.toJson(game.saveDataManager.getDailyHints()));
		resultObj.put(param_reward_day, game.saveDataManager.getRewardDay());
		resultObj.put(param_consecutive_days, game.saveDataManager.getConsecutiveDays());
		resultObj.put(param_reset_token, game.saveDataManager.getResetToken());
		resultObj.put(param_games_count, game.saveDataManager.getGamesCount());
		resultObj.put(param_happy_hour_time, game.saveDataManager.getHappyHourTime());
		resultObj.put(param_welcome_discount_time, game.saveDataManager.getWelcomeDiscountTime());
		resultObj.put(param_curr_mission, game.saveDataManager.getCurrMission());
		

		JSONObject gamesObj = new JSONObject();
		resultObj.put(param_game, gamesObj);

		// Now we get the saved game records for each game and iterate over the
		// completed levels.
		for (int i = 0; i < GameParams.active_games.size; i++) {
			GameParams.Games currGame = GameParams.active_games.get(i);
			JSONObject gameObj = new JSONObject();
			gamesObj.put(currGame.name(), gameObj);

			SavedGameData gameData = game.saveDataManager.getSavedGameData(currGame.name());
			int completedGames = gameData.getCompletedGames();
			float completedGamesTime = gameData.getCompletedGamesTime();
			float gameTime = gameData.getGameTime();

			gameObj.put(param_completed_games, completedGames);
			gameObj.put(param_completed_games_time, completedGamesTime);
			gameObj.put(param_game_time, gameTime);

			// Iterate over the subcategories.
			if (GameParams.subGamesMap.containsValue(currGame)) {
				for (int j = 0; j < GameParams.SubCategories.values().length; j++) {
					GameParams.SubCategories currCat = GameParams.SubCategories.values()[j];
					String levels = game.saveDataManager.getCompletedLevels(currGame.name(), currCat.name());
					char[] levelsChar = levels.toCharArray();
					cacheStringBuff.setLength(0);
					// Each char becomes 1 if it is '1' and 0 otherwise, so "1x01" is sent as
					// "1001"; an empty level string gives an empty entry.
					for (int k = 0; k < levelsChar.length; k++) {
						if (levelsChar[k] == '1') {
							cacheStringBuff.append(1);
						} else {
							cacheStringBuff.append(0);
						}
					}
					// toString copies the buffer's contents, so reusing the buffer for the next
					// category leaves this entry unchanged.
					gameObj.put(currCat.name(), cacheStringBuff.toString());
				}
			} else {
				// Iterate over the categories.
				for (int j = 0; j < GameParams.Categories.values().length; j++) {
					GameParams.Categories currCat = GameParams.Categories
							.values()[j];
					String levels = game.saveDataManager.getCompletedLevels(
							currGame.name(), currCat.name());
					char[] levelsChar = levels.toCharArray();
					cacheStringBuff.setLength(0);
					for (int k = 0; k < levelsChar.length; k++) {
						if (levelsChar[k] == '1') {
							cacheStringBuff.append(1);
						} else {
							cacheStringBuff.append(0);
						}
					}
					gameObj.put(currCat.name(), cacheStringBuff.toString());
				}
			}
		}
		return resultObj;
	}
}
