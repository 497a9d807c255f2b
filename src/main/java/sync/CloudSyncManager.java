/*
 * Keeps game progress in step with a cloud connection and keeps a running server clock.
 * buildSaveData gathers settings and per-puzzle completion data into a nested DataMap. syncToCloud
 * sends that map, and the reply either replaces local data on a forced sync or is merged into it
 * otherwise. connect asks the connection for server time. update, fed with frame deltas, moves
 * that time forward in whole seconds and times a 100-unit cooldown after each sync. With a null
 * connection, connect does nothing and syncToCloud only reports failure to the screen.
 */
package sync;

import com.badlogic.gdx.utils.j_2;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;

import cloud.CloudConnection;
import cloud.PingCallback;
import cloud.SaveCallback;

import app.game.HueGame;

import data.DataMap;

import colors.PuzzleRegistry;

import stats.GameStats;

import math.MathUtils;

import java.sql.Time;
import java.util.HashMap;
import java.util.Map;

public class CloudSyncManager {
    CloudConnection connection;
    Map<String, String> stringValues;
    Map<String, Integer> intValues;
    Map<String, Float> floatValues;
    Map<String, Long> longValues;
    /**
     * Time elapsed since the last sync started; it grows only while cooldownOver is false.
     */
    float cloudTimer;
    /**
     * Set false by syncToCloud and back to true by update once cloudTimer reaches 100.
     */
    boolean cooldownOver;
    HueGame gameContext;
    /**
     * Scratch buffer reused for each difficulty's completion string; it is cleared before each
     * use.
     */
    StringBuffer buffer;
    /**
     * Last received server time plus the whole seconds that update has added since.
     */
    public long serverTime;
    /**
     * Fractional seconds not yet added to serverTime.
     */
    float timeAccumulator;
    public boolean serverTimeSynced;
    /**
     * True only while a forced sync is pending, until its success or failure callback clears it.
     */
    public boolean saving;

    j_2 serializer;

    private void resetSessionState() {
        // Runs only when settings report that a reset is required. It zeroes rotation and switches
        // off the fade transition and board animator.
        if(gameContext.appSettings.isResetRequired()){
            gameContext.rotation = 0.0f;
            gameContext.fadeTransition.disabled = true;
            gameContext.boardView.reset = true;
            gameContext.boardAnimator.reset = true;
            gameContext.fadeTransition.setEnabled(false);
            gameContext.boardAnimator.setActive(false);
        }
    }

    public CloudSyncManager(CloudConnection connection, HueGame gameContext){
        this.connection = connection;
        this.stringValues = new HashMap<>();
        this.intValues = new HashMap<>();
        this.floatValues = new HashMap<>();
        this.longValues = new HashMap<>();
        this.gameContext = gameContext;
        this.cloudTimer = 0.0f;
        this.cooldownOver = true;
        this.buffer = new StringBuffer(200);
        this.serializer = new j_2();
        this.saving = false;
    }

    public DataMap buildSaveData(){
        DataMap data = new DataMap();

        data.put("used_hints", gameContext.appSettings.getUsedHints());
        data.put("purchased_hints", gameContext.appSettings.getPurchasedHints());
        data.put("mission_hints", gameContext.appSettings.getMissionHints());
        // The daily hints are passed through the serializer's w call instead of being stored
        // directly.
        data.put("daily_hints_array", serializer.w(gameContext.appSettings.getDailyHints()));
        data.put("reward_day", gameContext.appSettings.getRewardDay());
        data.put("consecutive_days", gameContext.appSettings.getConsecutiveDays());
        data.put("reset_token", gameContext.appSettings.getResetToken());
        data.put("games_count", gameContext.appSettings.getGamesCount());
        data.put("happy_hour_time", gameContext.appSettings.getHappyHourTime());
        data.put("welcome_discount_time", gameContext.appSettings.getWelcomeDiscountTime());
        data.put("curr_mission", gameContext.appSettings.getCurrentMission());

        // The nested "game" map holds one entry per puzzle type, keyed by the type's name.
        Map<String, Object> map = new DataMap();
        data.put("game", map);
        for(int i = 0 ; i < PuzzleRegistry.puzzleTypes.size ; i++){
            PuzzleRegistry.PuzzleType type = PuzzleRegistry.puzzleTypes.get(i);
            Map<String, Object> gameData = new DataMap();

            map.put(type.name(), gameData);

            GameStats stats = gameContext.appSettings.getGameStats(type.name());
            int completed = stats.getCompletedGames();
            float completedTime = stats.getCompletedGamesTime();
            float gameTime = stats.getGameTime();
            gameData.put("completed_games", completed);
            gameData.put("completed_games_time", completedTime);
            gameData.put("game_time", gameTime);
            // Hexa variants are stored per HighDifficulty level and other types per Difficulty
            // level. Each level becomes a digit string, so stored "1x1" becomes "101".
            if(PuzzleRegistry.hexaVariants.containsValue(type)){
                for(int j = 0 ; j < PuzzleRegistry.HighDifficulty.values().length ; j++){
                    PuzzleRegistry.HighDifficulty difficulty = PuzzleRegistry.HighDifficulty.values()[j];
                    char[] difficultyCompletedGames = gameContext.appSettings.getCompletedLevels(type.name(), difficulty.name()).toCharArray();
                    buffer.setLength(0);
                    // Any character other than '1' is stored as 0
                    for(int k = 0 ; k < difficultyCompletedGames.length ; k++){
                        if(difficultyCompletedGames[k] == '1'){
                            buffer.append(1);
                        }else{
                            buffer.append(0);
                        }
                    }
                    // toString copies the buffer's current content, so clearing the buffer for the
                    // next difficulty does not change this value.
                    gameData.put(difficulty.name(), buffer.toString());
                }
            }else{
                for(int j = 0 ; j < PuzzleRegistry.Difficulty.values().length ; j++){
                    PuzzleRegistry.Difficulty difficulty = PuzzleRegistry.Difficulty.values()[j];
                    char[] difficultyCompletedGames = gameContext.appSettings.getCompletedLevels(type.name(), difficulty.name()).toCharArray();
                    buffer.setLength(0);
                    // Any character other than '1' is stored as 0
                    for(int k = 0 ; k < difficultyCompletedGames.length ; k++){
                        if(difficultyCompletedGames[k] == '1'){
                            buffer.append(1);
                        }else{
                            buffer.append(0);
                        }
                    }
                    gameData.put(difficulty.name(), buffer.toString());
                }
            }
        }
        return data;
    }

    public void connect(){
        if(connection != null){
            // Cleared first so update stops advancing the old time until a new reply arrives.
            serverTimeSynced = false;
            connection.requestServerTime(new PingCallback() {
                @Override
                public void onServerTime(long serverTime) {
                    new Time(serverTime);
                    CloudSyncManager.this.serverTime = serverTime;
                    serverTimeSynced = true;

                    // Only a BaseScreen is told that the time arrived, and instanceof is already
                    // false for a null screen.
                    if(gameContext.getScreen() != null && gameContext.getScreen() instanceof BaseScreen) {
                        ((BaseScreen) gameContext.getScreen()).serverTimeObtained();
                    }
                }

                @Override
                public void onFailure() {
                    // serverTime keeps its last value, but update no longer advances it.
                    serverTimeSynced = false;
                }
            });
        }
    }

    public boolean hasConnection(){
        return connection != null;
    }

    public boolean isConnected(){
        if(connection != null){
            return connection.isConnected();
        }
        return false;
    }

    public void syncToCloud(boolean force){
        // Syncs only over a live connection. Otherwise a BaseScreen is told at once that the sync
        // failed.
        if(connection != null && connection.isConnected()){
            cooldownOver = false;
            cloudTimer = 0f;
            final DataMap data = buildSaveData();
            // The count is taken before the reply so a rise after reload can be detected.
            final int countBefore = gameContext.soundSystem.getCount();
            if(force){
                saving = true;
            }
            connection.sync(data, new SaveCallback() {
                @Override
                public void onSuccess(DataMap result) {
                    if(force){
                        // On a forced sync, the cloud data replaces local settings and the
                        // dependent systems are reloaded. A rise in count is announced, a
                        // TitleScreen is rebuilt to show the new data, and saving is cleared last.
                        gameContext.appSettings.loadCloudData(result);
                        gameContext.soundSystem.reload();
                        int countAfter = gameContext.soundSystem.getCount();

                        gameContext.hintSystem.refresh();
                        resetSessionState();

                        if(countAfter > countBefore){
                            gameContext.soundSystem.notifyIncrease();
                        }
                        if(gameContext.getScreen() instanceof TitleScreen){
                            gameContext.setScreen(new TitleScreen(gameContext));
                        }
                        saving = false;
                    }else{
                        // A non-forced sync merges the reply and leaves saving and the screen
                        // untouched.
                        gameContext.appSettings.mergeCloudData(result);
                    }
                }

                @Override
                public void onFailure() {
                    // Failures of a non-forced sync are ignored. A forced one clears saving and
                    // reports failure to a BaseScreen.
                    if(force){
                        saving = false;
                        if(gameContext.getScreen() != null && gameContext.getScreen() instanceof BaseScreen) {
                            ((BaseScreen) gameContext.getScreen()).cloudSyncProcessFinished(false);
                        }
                    }
                }
            });
        }else if(gameContext.getScreen() != null && gameContext.getScreen() instanceof BaseScreen) {
            ((BaseScreen) gameContext.getScreen()).cloudSyncProcessFinished(false);
        }
    }

    public void update(float delta){
        if(serverTimeSynced){
            timeAccumulator += delta;
            // The accumulator keeps the fraction so no time is lost across frames. For example,
            // 1.3 accumulated adds 1 to serverTime and leaves 0.3.
            if(timeAccumulator >= 1.0f){
                int seconds = MathUtils.floor(timeAccumulator);
                serverTime += MathUtils.floor(seconds);
                timeAccumulator -=seconds;
            }
        }
        if(!cooldownOver){
            cloudTimer += delta;
            // The cooldown ends after 100 units of accumulated delta.
            if(cloudTimer >= 100.0f){
                cooldownOver = true;
            }
        }
    }
}
