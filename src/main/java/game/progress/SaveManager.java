/*
 * Keeps the player's puzzle progress, hint balances, purchase flags, missions and settings in one
 * key-value store held in preferences, and caches derived totals in public fields. For each puzzle
 * type and difficulty, completion is a string of '0' and '1' characters, one per puzzle.
 * levelStates caches these strings, and each type's map is stored as one "name:bits;" string under
 * completed_levels_ plus the type name. The constructor migrates older data once, then rebuilds
 * counters, total points and level in that order; resetProgress and restoreFromServerV2 repeat
 * those three calls after changing the level strings. Hint, game and time figures are split
 * between local keys and server_ or server_v2_ keys, and the readers add them together.
 */
package game.progress;

import server.DataMap;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.LongArray;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.iap.ProductGO;

import g2.h_2;
import g2.p_2;

import java.util.HashMap;
import java.util.Map;

import colors.PuzzleRegistry;
import colors.PuzzleRegistry.Difficulty;
import stats.GameStats;

/**
 * Each setter here flushes the store right away unless noted, so callers need no separate save
 * step; setGameRated, setHappyHourTime and setWelcomeDiscountPurchased are the exceptions and only
 * persist once a later call flushes.
 */
public class SaveManager {

    /**
     * Set once in the constructor; every read and write of saved data in this class goes through
     * this field.
     */
    p_2 preferences;
    /**
     * Number of puzzles per type, taken from the lengths of its level strings; rebuilt only by
     * initCounters.
     */
    public Map<PuzzleRegistry.PuzzleType, Integer> gameLevelCounts;
    /**
     * Puzzles marked '1' per type; initCounters rebuilds it and completeLevel adds one when a
     * puzzle is solved for the first time.
     */
    public Map<PuzzleRegistry.PuzzleType, Integer> gameSolvedCounts;
    /**
     * Solved puzzles per difficulty, summed across all puzzle types; kept in step with
     * gameSolvedCounts.
     */
    public Map<Difficulty, Integer> levelTypeSolvedCounts;
    /**
     * Puzzle types whose difficulty strings, as listed by getDifficultyNames, contain no '0'.
     */
    public int completedGamesCount;
    /**
     * Difficulty strings that contain no '0', counted across all puzzle types.
     */
    public int completedLevelsCount;
    public int solvedPuzzleCount;

    public SaveManager() {
        // Every other member reads or writes through preferences, so it must be set before
        // anything else.
        preferences = h_2.a.i("com.symenia.games.puzzlecollection");
        levelStates = new HashMap<String, Map<String, String>>();
        gameLevelCounts = new HashMap<PuzzleRegistry.PuzzleType, Integer>();
        gameSolvedCounts = new HashMap<PuzzleRegistry.PuzzleType, Integer>();
        levelTypeSolvedCounts = new HashMap<Difficulty, Integer>();

        // The migration flag makes migrateSaveData run once per install, since migrateSaveData
        // sets it even when some entries fail to convert.
        if (!preferences.b("migrate_new_save_data")) {
            migrateSaveData();
        }

        // The order matters: initCounters loads every level string through getLevelState,
        // recomputeTotalPoints needs those strings, and recomputeLevel reads the total that
        // recomputeTotalPoints has just set.
        initCounters();
        recomputeTotalPoints();
        recomputeLevel();
    }

    /**
     * Adds up every numeric value in the nested DataMap stored under key. For example {a:2, b:3}
     * gives 5.0, and a missing key gives 0. The server restore methods round this sum to an int
     * before storing it.
     */
    private double sumValues(DataMap d, String key) {
        double sum = 0;
        if (d.containsKey(key)) {
            for (Map.Entry<?, ?> entry : ((DataMap) d.get(key)).entrySet()) {
                sum += ((Number) entry.getValue()).doubleValue();
            }
        }
        return sum;
    }

    // LEVEL STATES
    Map<String, Map<String, String>> levelStates;

    /**
     * Builds the stored "key:value;" form that parseLevelStates reads back. For example {A=01,
     * B=110} gives "A:01;B:110;" in HashMap iteration order, and an empty map gives an empty
     * string.
     */
    private String serializeLevelStates(Map<String, String> statesMap) {
        String s = "";
        for (String k : statesMap.keySet()) {
            s += k + ":" + statesMap.get(k) + ";";
        }
        return s;
    }

    /**
     * Rewrites each completed_levels_ entry from a JSON map of BooleanArray values into the
     * "name:bits;" text form. A type whose entry throws while being parsed keeps its old value.
     */
    private void migrateSaveData() {

        for (PuzzleRegistry.PuzzleType puzzleType: PuzzleRegistry.PuzzleType.values()) {
            if (preferences.contains("completed_levels_"+puzzleType.name())) {
                try {
                    Json json = new Json();
                    String s = "";

                    Map<String, BooleanArray> levels = json.fromJson(HashMap.class, preferences.e("completed_levels_" + puzzleType.name()));
                    for (String k : levels.keySet()) {
                        s += k + ":" + encodeBits(levels.get(k)) + ";";
                    }
                    // Overwrites the old JSON under the same key, so later reads through
                    // parseLevelStates see only the new format.
                    preferences.putString("completed_levels_" + puzzleType.name(), s);
                } catch (Exception e) {
                }
            }

        }
        preferences.putBoolean("migrate_new_save_data", true);
        preferences.flush();
    }

    /**
     * Turns each boolean into one character in order. For example [true, false, true] becomes
     * "101", and an empty array becomes "".
     */
    private String encodeBits(BooleanArray c) {
        String s = "";
        for (int i = 0; i < c.size; i++) {
            if (c.get(i))
                s += "1";
            else
                s += "0";

        }
        return s;
    }

    /**
     * Reverses serializeLevelStates. For example "A:01;B:110;" gives {A=01, B=110}. Empty
     * segments, such as the one after a trailing ';', are skipped, and so is any segment that does
     * not split into exactly two parts on ':'.
     */
    private Map<String, String> parseLevelStates(String s) {
        Map<String, String> m = new HashMap<String, String>();
        String[] levels = s.split(";");
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] == null || levels[i].equals("")) {
                continue;
            }
            String levelData[] = levels[i].split(":");
            if (levelData != null && levelData.length == 2) {
                if (levelData[0] != null && levelData[1] != null) {
                    m.put(levelData[0], levelData[1]);
                }
            }

        }
        return m;
    }

    /**
     * Returns null when no mission has been stored; otherwise it rebuilds the MissionGO from the
     * JSON that saveMission wrote.
     */
    public MissionGO getMission() {
        if (preferences.contains("mission_data")) {
            Json json = new Json();
            return json.<MissionGO>fromJson(MissionGO.class, preferences.e("mission_data"));
        } else {
            return null;
        }
    }

    public int getMissionHints() {
        return preferences.f("mission_hints");
    }

    public int getPurchasedHints() {
        return preferences.f("purchased_hints");
    }

    public int getRateUsWindowDisplayCount() {
        return preferences.f("rate_us_window_display_count");
    }

    public long getResetToken() {
        return preferences.c("reset_token");
    }

    public long getRewardDayStamp() {
        return preferences.c("reward_day");
    }

    public GameStats getGameStats(String gameId) {
        GameStats gameStats = new GameStats();
        gameStats.setCompletedGames(preferences.f("completed_games_" + gameId));
        gameStats.setCompletedGamesTime(preferences.g("completed_games_time_" + gameId));
        gameStats.setGameTime(preferences.g("game_time_" + gameId));
        return gameStats;
    }

    public int getSelectedGame() {
        return preferences.f("selected_game");
    }

    /**
     * Any exception while reading or parsing gives an empty array, so callers always get a
     * non-null LongArray.
     */
    public LongArray getServerV2DailyHints() {
        try {
        if (preferences.e("server_v2_daily_hints")!=null) {
            Json json = new Json();
            LongArray a = json.<LongArray>fromJson(LongArray.class,preferences.e("server_v2_daily_hints"));
            if (a == null) {
                a = new LongArray();
            }
            return a;
        } else {
            return new LongArray();
        }
        } catch (Exception e) {
            return new LongArray();
        }
    }

    public boolean isSoundOn() {
        return preferences.getBoolean("sound_on", true);
    }

    public int getSolvedPuzzleCount() { return solvedPuzzleCount; }

    public int getTotalFreeHint() {
        return preferences.f("total_free_hint");
    }

    /**
     * Adds the local games count to the count that the server restores moved into
     * server_games_count, so a restore does not lose or double-count games.
     */
    public int getTotalGamesCount() {
        return preferences.f("games_count") + preferences.f("server_games_count");
    }

    public int getUsedHints() {
        return preferences.f("used_hints");
    }

    public boolean isWelcomeDiscountPurchased() {
        return preferences.b("welcome_discount_pruchased");
    }
    public long getWelcomeDiscountTime() {return preferences.c("welcome_discount_time");}

    /**
     * Counts purchases from all three sources: local, server and server_v2.
     */
    public boolean hasPurchasedAnyHints() {
        return (preferences.f("purchased_hints") +
            preferences.f("server_purchased_hints") +
            preferences.f("server_v2_purchased_hints"))>0;
    }

    /**
     * Returns whether the promo screen had already been seen before this call. The first call
     * returns false and records the flag, and every later call returns true.
     */
    public boolean markPromoScreenSeen() {
        boolean b = preferences.contains("has_seen_promo_screen");
        if (!b) {
            preferences.putBoolean("has_seen_promo_screen", true).flush();
        }
        return b;
    }
    /**
     * True if any hints were bought, the games IAP is unlocked, or the play pass flag is set.
     */
    public boolean hasPaidAccess() {
        return hasPurchasedAnyHints() || isGamesIapUnlocked() || isPlayPass();
    }

    /**
     * Checks only whether the key exists and not its value. The first call returns true, and
     * because the key is written every time, each later call returns false.
     */
    public boolean consumeFirstSession() {
        boolean b = !preferences.contains("first_session");
        preferences.putBoolean("first_session", false).flush();
        return b;
    }

    /**
     * Works like markPromoScreenSeen: returns false on the first call and records the flag, then
     * returns true from then on.
     */
    public boolean markHasWonGame() {
        boolean b = preferences.contains("has_won_game");
        if (!b) {
            preferences.putBoolean("has_won_game", true).flush();
        }
        return b;
    }

    public boolean isGameRated() {
        return preferences.b("game_rated");
    }

    public boolean isGamesIapUnlocked() {
        return preferences.b("games_iap_unlocked");
    }
    public boolean isPlayPass(){
        return  preferences.b("is_play_pass");
    }

    /**
     * puzzleNumber is 1-based and indexes the level string for this type and difficulty. That
     * string must already be in levelStates, which initCounters ensures in the constructor for the
     * listed difficulties. Returns the points added, which is greater than 0 only when the puzzle
     * was not solved before.
     */
    public long completeLevel(String gameType, String gameDifficulty, int puzzleNumber, float time) {

        long addScore = 0;
        // mark puzzle completed
        String levelState = levelStates.get(gameType).get(gameDifficulty);

        // Points come from PuzzleRegistry.levelCounts for this type and difficulty, and they are
        // granted only on the first solve. Replaying a solved puzzle returns 0 but still updates
        // the game counts and times below.
        if (levelState.length() > puzzleNumber - 1 && levelState.charAt(puzzleNumber - 1) == '0') {
            // The puzzle wasn't completed, add points
            addScore += PuzzleRegistry.levelCounts.get(PuzzleRegistry.PuzzleType.valueOf(gameType)).get(Difficulty.valueOf(gameDifficulty));
        }
        // The string is rebuilt from a char array because Java strings are immutable; the change
        // is then saved to the type's completed_levels_ entry.
        char[] newStates = levelState.toCharArray();
        newStates[puzzleNumber - 1] = '1';

        levelState = String.valueOf(newStates);
        levelStates.get(gameType).put(gameDifficulty, levelState);
        preferences.putString("completed_levels_" + gameType, serializeLevelStates(levelStates.get(gameType)));

        // Increment completed games count by one, simple increment
        preferences.d("games_count", preferences.f("games_count") + 1);
        preferences.d("completed_games_" + gameType, preferences.f("completed_games_" + gameType) + 1);
        preferences.putFloat("completed_games_time_" + gameType, preferences.g("completed_games_time_" + gameType) + time);
        preferences.flush();
        // Totals and counters change only on a first solve, so completion counters step up only
        // when the last '0' in a string turns into '1', never on replays.
        if (addScore > 0) {

            // Update total points and level
            total += PuzzleRegistry.levelCounts.get(PuzzleRegistry.PuzzleType.valueOf(gameType)).get(Difficulty.valueOf(gameDifficulty));
            recomputeLevel();

            // Update completed levels counters
            solvedPuzzleCount++;
            gameSolvedCounts.put(PuzzleRegistry.PuzzleType.valueOf(gameType), gameSolvedCounts.get(PuzzleRegistry.PuzzleType.valueOf(gameType)) + 1);
            levelTypeSolvedCounts.put(Difficulty.valueOf(gameDifficulty), levelTypeSolvedCounts.get(Difficulty.valueOf(gameDifficulty)) + 1);
            boolean completedLevel = true;
            boolean completedGame = true;
            // Checks whether this difficulty is now fully solved. For example "1101" becomes
            // "1111" after puzzle 3, which counts one more completed level.
            char c[] = levelStates.get(gameType).get(gameDifficulty).toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == '0') {
                    completedLevel = false;
                    completedGame = false;
                    break;
                }
            }

            if (completedLevel && completedGame) {
                completedLevelsCount++;

                // A game counts as complete only when every Difficulty value's string for this
                // type has no '0'.
                for (Difficulty dif : PuzzleRegistry.Difficulty.values()) {
                    c = levelStates.get(gameType).get(dif.name()).toCharArray();
                    for (int i = 0; i < c.length; i++) {
                        if (c[i] == '0') {
                            completedGame = false;
                            break;
                        }
                    }
                }

                if (completedGame) {
                    completedGamesCount++;
                }
            }

        }


        return addScore;
    }

    /**
     * Adds time to the running total under game_time_ plus the id; getGameTime later adds the
     * server-side totals to it.
     */
    public void addGameTime(String gameId, float time) {
        preferences.putFloat("game_time_" + gameId, preferences.g("game_time_" + gameId) + time);
        preferences.flush();
    }

    /**
     * Also credits the same quantity to the free hint total through addFreeHints.
     */
    public void addRewardVideoHint(int quantity) {
        preferences.d("add_reward_video_hint", quantity);
        preferences.flush();
        addFreeHints(quantity);
    }

    /**
     * Reads the current total through getTotalFreeHint and stores the sum, so repeated calls
     * accumulate.
     */
    public void addFreeHints(int freeHints) {
        int totalFreeHints = getTotalFreeHint();
        preferences.d("total_free_hint", totalFreeHints + freeHints);
        preferences.flush();
    }

    public void incrementMissionHints() {
        preferences.d("mission_hints", preferences.f("mission_hints") + 1);
        preferences.flush();
    }

    public void addPurchasedHints(int addedHints) {
        preferences.d("purchased_hints", preferences.f("purchased_hints") + addedHints);
        preferences.flush();
    }

    /**
     * Rebuilds all completion counters from the level strings, starting every map at zero.
     * Example: if a type has difficulty strings "110" and "11", it gets 5 puzzles and 4 solved,
     * the level count rises by 1 for "11", and the game is not complete.
     */
    public void initCounters() {

        completedLevelsCount = 0;
        completedGamesCount = 0;

        solvedPuzzleCount = 0;

        for (PuzzleRegistry.PuzzleType puzzleType : PuzzleRegistry.PuzzleType.values()) {
            gameLevelCounts.put(puzzleType, 0);
            gameSolvedCounts.put(puzzleType, 0);
        }

        for (Difficulty d : Difficulty.values()) {
            levelTypeSolvedCounts.put(d, 0);
        }

        // Going through getLevelState here also creates or pads any missing level string, so after
        // this call levelStates holds an entry for each listed difficulty.
        for (PuzzleRegistry.PuzzleType puzzleType : PuzzleRegistry.puzzleTypes) {
            Array<String> surfaceSizes = PuzzleRegistry.getDifficultyNames(puzzleType);

            boolean gameCompleted = true;
            for (int i = 0; i < surfaceSizes.size; i++) {
                boolean levelCompleted = true;
                String levelState = getLevelState(puzzleType.name(), surfaceSizes.get(i));
                char[] level = levelState.toCharArray();
                for (int j = 0; j < level.length; j++) {
                    gameLevelCounts.put(puzzleType, gameLevelCounts.get(puzzleType) + 1);
                    if (level[j] == '1') {
                        gameSolvedCounts.put(puzzleType, gameSolvedCounts.get(puzzleType) + 1);
                        levelTypeSolvedCounts.put(PuzzleRegistry.Difficulty.valueOf(surfaceSizes.get(i)), levelTypeSolvedCounts.get(PuzzleRegistry.Difficulty.valueOf(surfaceSizes.get(i))) + 1);
                        solvedPuzzleCount++;
                    } else {
                        levelCompleted = false;
                        gameCompleted = false;
                    }
                }
                if (levelCompleted) {
                    completedLevelsCount++;
                }
            }
            if (gameCompleted) {
                completedGamesCount++;
            }

        }
    }

    /**
     * Sets every level string to all '0' while keeping its length, and clears local and server
     * game counts and times for each puzzle type. Then it bumps reset_token, for example from 4 to
     * 5, and rebuilds counters, total and level.
     */
    public void resetProgress() {
        for (PuzzleRegistry.PuzzleType puzzleType : PuzzleRegistry.PuzzleType.values()) {
            Map<String, String> puzzlesCompleted = levelStates.get(puzzleType.name());
            for (String k : puzzlesCompleted.keySet()) {
                char[] c = puzzlesCompleted.get(k).toCharArray();
                for (int i = 0; i < c.length; i++) {
                    c[i] = '0';
                }
                puzzlesCompleted.put(k, String.valueOf(c));
            }
            preferences.putString("completed_levels_" + puzzleType.name(), serializeLevelStates(puzzlesCompleted));


            preferences.putFloat("game_time_" + puzzleType.name(), 0);
            preferences.putFloat("server_game_time_" + puzzleType.name(), 0);
            preferences.putFloat("server_v2_game_time_" + puzzleType.name(), 0);
            preferences.d("completed_games_" + puzzleType.name(), 0);
            preferences.d("server_completed_games_" + puzzleType.name(), 0);
            preferences.d("server_v2_completed_games_" + puzzleType.name(), 0);
            preferences.putFloat("completed_games_time_" + puzzleType.name(), 0);
            preferences.putFloat("server_completed_games_time_" + puzzleType.name(), 0);
            preferences.putFloat("server_v2_completed_games_time_" + puzzleType.name(), 0);
            preferences.d("curr_mission", 0);

        }

        completedGamesCount = 0;
        completedLevelsCount = 0;

        long token = preferences.c("reset_token");
        preferences.putLong("reset_token", token + 1);
        preferences.flush();

        initCounters();
        recomputeTotalPoints();
        recomputeLevel();
    }


    /**
     * Adds PuzzleRegistry.levelCounts for the type and difficulty once for each '1'. For example,
     * two solved puzzles worth 3 points each give a total of 6. getLevelState is used so that
     * missing strings are created first.
     */
    public void recomputeTotalPoints() {
        total = 0;
        for (PuzzleRegistry.PuzzleType puzzleType : PuzzleRegistry.PuzzleType.values()) {
            for (Difficulty d : PuzzleRegistry.Difficulty.values()) {
                char[] completedPuzzles = this.getLevelState(puzzleType.name(), d.name()).toCharArray();
                for (int i = 0; i < completedPuzzles.length; i++) {
                    if (completedPuzzles[i] == '1') {
                        total += PuzzleRegistry.levelCounts.get(PuzzleRegistry.PuzzleType.valueOf(puzzleType.name())).get(Difficulty.valueOf(d.name()));
                    }
                }
            }
        }

    }

    public void saveIapData(Array<ProductGO> iapData) {
        Json json = new Json();
        preferences.putString("iap_data", json.toJson(iapData));
        preferences.flush();
    }

    /**
     * Level n needs a total of at least the sum of 15, 20, 25 and so on up to 15+(n-2)*5. So level
     * 2 needs 15, level 3 needs 35 and level 4 needs 60. Trace for a total of 20: 15 > 20 is
     * false, giving level 2; then 35 > 20 is true, so the loop steps back to level 2. A total of 0
     * stays at level 1.
     */
    public void recomputeLevel() {
        level = 1;
        long levelScore = 0;
        boolean reachedLevel = false;
        while (!reachedLevel) {
            levelScore+=(15 + (level-1)*5);
            level++;
            if (levelScore > total) {
                reachedLevel = true;
                level--;
            }
        }
    }

    public void setClassicGame(boolean classic, String gameDifficulty) {
        preferences.putBoolean("classic_game_" + gameDifficulty, classic);
        preferences.flush();
    }

    /**
     * Each daily hint is one entry holding its day, and getAvailableHints counts entries. A day
     * already present adds nothing: [5,5] with day 6 and quantity 2 becomes [5,5,6,6], and a
     * second call for day 6 leaves it unchanged. reward_day and consecutive_days are stored on
     * every call either way.
     */
    public void addDailyHints(int quantity, long day, int consecutiveDays) {
        Json json = new Json();
        LongArray dailyHints = new LongArray();
        try {
            if (preferences.e("daily_hints") != null) {
                dailyHints = json.<LongArray>fromJson(LongArray.class, preferences.e("daily_hints"));
                if (dailyHints == null) {
                    dailyHints = new LongArray();
                }
            }
        } catch (ClassCastException e) {}

        if (!dailyHints.contains(day)) {
            for (int i = 0; i < quantity; i++) {
                dailyHints.add(day);
            }
        }
        preferences.putString("daily_hints", json.toJson(dailyHints));
        preferences.putLong("reward_day", day);
        preferences.d("consecutive_days", consecutiveDays);
        preferences.flush();
    }

    public void setCurrentMission(int missionTry) {
        preferences.d("curr_mission", missionTry);
        preferences.flush();
    }

    /**
     * Moves the server's summed totals into server_ and server_v2_ keys and zeroes the matching
     * local keys. The sums that readers compute then reflect the server figures once. Local daily
     * hints are replaced with an empty array.
     */
    public void restoreFromServerV1(DataMap d) {
        Json json = new Json();

        preferences.d("used_hints" , 0);
        preferences.d("server_v2_used_hints", Math.round((float) sumValues(d, "used_hints")));

        preferences.d("purchased_hints" , 0);
        preferences.d("server_v2_purchased_hints", Math.round((float) sumValues(d, "purchased_hints")));

        preferences.putString("daily_hints",json.toJson(new LongArray()));
        preferences.putString("server_v2_daily_hints",(String) d.get("daily_hints_array"));

        preferences.d("games_count", 0);
        preferences.d("server_games_count", Math.round((float) sumValues(d, "games_count")));

        preferences.d("mission_hints", 0);
        preferences.d("server_mission_hints", Math.round((float) sumValues(d, "mission_hints")));

        // d must contain a numeric reset_token; a missing entry would throw when it is cast to
        // Number.
        preferences.putLong("reset_token",((Number) d.get("reset_token")).longValue());


        preferences.flush();
    }

    public void setDailyRewardVideoWatched(boolean dailyRewardWatched) {
        preferences.putBoolean("daily_reward_video_watched", dailyRewardWatched);
        preferences.flush();
    }


    /**
     * Does the same as restoreFromServerV1, and also restores the mission, happy hour and welcome
     * discount times, the optional reward day and streak, and per-type game stats and level
     * strings. It ends by rebuilding counters, total and level from the merged strings.
     */
    public void restoreFromServerV2(DataMap d) {
        Json json = new Json();

        preferences.d("used_hints" , 0);
        preferences.d("server_v2_used_hints", Math.round((float) sumValues(d, "used_hints")));

        preferences.d("curr_mission",((Number) d.get("curr_mission")).intValue());

        preferences.d("purchased_hints" , 0);
        preferences.d("server_v2_purchased_hints", Math.round((float) sumValues(d, "purchased_hints")));

        preferences.putString("daily_hints",json.toJson(new LongArray()));
        preferences.putString("server_v2_daily_hints",(String) d.get("daily_hints_array"));

        preferences.d("games_count", 0);
        preferences.d("server_games_count", Math.round((float) sumValues(d, "games_count")));

        preferences.putLong("reset_token",((Number) d.get("reset_token")).longValue());

        preferences.d("mission_hints", 0);
        preferences.d("server_mission_hints", Math.round((float) sumValues(d, "mission_hints")));

        // Both times are required in d, unlike reward_day and consecutive_days, which are checked
        // with containsKey first.
        Number ht = (Number) d.get("happy_hour_time");
        Number wd = (Number) d.get("welcome_discount_time");
        preferences.putLong("happy_hour_time",ht.longValue());
        preferences.putLong("welcome_discount_time",wd.longValue());

        if (d.containsKey("reward_day")) {
            Number rd = (Number) d.get("reward_day");
            preferences.putLong("reward_day",rd.longValue());
        }
        if (d.containsKey("consecutive_days")) {
            Number cd = (Number) d.get("consecutive_days");
            preferences.d("consecutive_days",cd.intValue());
        }


        if (d.containsKey("game"))    {
        DataMap gameStats = (DataMap) d.get("game");
        for (int i = 0; i < PuzzleRegistry.puzzleTypes.size; i++) {
            PuzzleRegistry.PuzzleType gameType = PuzzleRegistry.puzzleTypes.get(i);
            if (gameStats.containsKey(gameType.name())) {
                DataMap levelStatesData = (DataMap)gameStats.get(gameType.name());
                preferences.d("completed_games_" + gameType.name(),0);
                preferences.d("server_v2_completed_games_" + gameType.name(), Math.round((float) sumValues(levelStatesData, "completed_games")));

                preferences.putFloat("completed_games_time_" + gameType.name(),0);
                preferences.putFloat("server_v2_completed_games_time_" + gameType.name(), (float) sumValues(levelStatesData, "completed_games_time"));

                preferences.putFloat("game_time_" + gameType.name(),0);
                preferences.putFloat("server_v2_game_time_" + gameType.name(), (float) sumValues(levelStatesData, "game_time"));

                Array<String> difficultyNames = PuzzleRegistry.getDifficultyNames(gameType);
                for (int j = 0; j < difficultyNames.size; j++) {
                    String difficultyName = difficultyNames.get(j);
                    if (levelStatesData.containsKey(difficultyName)) {
                        String serializedLevelStates = (String) levelStatesData.get(difficultyName);
                        // Server bits replace local bits position by position, only across the
                        // length of the server string. For example, local "0011" with server "10"
                        // becomes "1011". levelStates must already hold this difficulty, which the
                        // constructor's initCounters ensures.
                        char[] states = levelStates.get(gameType.name()).get(difficultyName).toCharArray();
                        for (int k = 0; k < serializedLevelStates.length(); k++) {
                            if (serializedLevelStates.charAt(k) == '1') {
                                states[k] = '1';
                            } else {
                                states[k] = '0';
                            }
                        }
                        String nLevelState = String.valueOf(states);
                        levelStates.get(gameType.name()).put(difficultyName, nLevelState);
                        preferences.putString("completed_levels_" + gameType.name(), serializeLevelStates(levelStates.get(gameType.name())));
                    }
                }
            }
        }
        }


        preferences.flush();

        // Rebuilds the in-memory counters, total and level from the restored strings; without this
        // the public fields would keep their values from before the restore.
        initCounters();
        recomputeTotalPoints();
        recomputeLevel();
    }

    public void setDailyRewardVideoWatchedOnStore(boolean dailyRewardWatched) {
        preferences.putBoolean("daily_reward_video_watched_on_store", dailyRewardWatched);
        preferences.flush();
    }

    /**
     * Adds a base of 2 to the purchased, mission, free and server hint credits plus both
     * daily-hint list lengths, then subtracts local and server used hints and clamps at 0.
     * Example: 3 purchased, 2 local daily entries, 1 used and nothing else gives 3+2+2-1 = 6.
     */
    public int getAvailableHints() {
        Json json = new Json();
        int localDailyHints = 0;
        try {
            if (preferences.e("daily_hints") != null) {
                LongArray dailyHints = json.<LongArray>fromJson(LongArray.class, preferences.e("daily_hints"));
                if (dailyHints != null) {
                    localDailyHints = dailyHints.size;
                }
            }
        } catch (ClassCastException e) {e.printStackTrace();}

        int serverDailyHints = 0;

        try {
            if (preferences.e("server_v2_daily_hints") != null) {
                LongArray dailyHints = json.<LongArray>fromJson(LongArray.class, preferences.e("server_v2_daily_hints"));
                if (dailyHints != null) {
                    serverDailyHints = dailyHints.size;
                }
            }
        } catch (ClassCastException e) {e.printStackTrace();}

        return Math.max(preferences.f("purchased_hints") + 2 +
                preferences.f("server_purchased_hints") +
                preferences.f("server_v2_purchased_hints") +
                preferences.f("mission_hints") +
                preferences.f("server_mission_hints") +
                localDailyHints +
                preferences.f("total_free_hint") +
                preferences.f("server_daily_hints") +
                serverDailyHints -
                preferences.f("used_hints") -
                preferences.f("server_used_hints") -
                preferences.f("server_v2_used_hints"), 0);
    }


    /**
     * Points from all solved puzzles. It is set by recomputeTotalPoints and increased by
     * completeLevel, and recomputeLevel derives level from it.
     */
    public long total;
    /**
     * Always at least 1; derived from total only by recomputeLevel.
     */
    public int level;

    public void setFirstLogin(boolean firstLogin) {
        preferences.putBoolean("first_login", firstLogin);
        preferences.flush();
    }

    /**
     * Defaults to true when nothing has been stored for this key.
     */
    public boolean isClassicGame(String gameId) {
        return preferences.getBoolean("classic_game_" + gameId, true);
    }

    public void setGameRated(boolean gameRated) {
        preferences.putBoolean("game_rated", gameRated);
    }

    /**
     * Loads and parses the type's stored string on first access. A missing difficulty gets all '0'
     * with the length from PuzzleRegistry.difficultyCounts, and a stored string shorter than that
     * count is padded with '0'. Both cases are saved immediately.
     */
    public String getLevelState(String gameType, String gameDifficulty) {
        if (!levelStates.containsKey(gameType)) {
            if (!preferences.contains("completed_levels_" + gameType)) {
                levelStates.put(gameType, new HashMap<String, String>());
            } else {
                String serializedLevelStates = preferences.e("completed_levels_" + gameType);
                levelStates.put(gameType, parseLevelStates(serializedLevelStates));
            }
        }
        if (!levelStates.get(gameType).containsKey(gameDifficulty)) {
            String levelState = "";
            for (int i = 0; i < PuzzleRegistry.difficultyCounts.get(gameType).get(gameDifficulty); i++) {
                levelState += "0";
            }
            levelStates.get(gameType).put(gameDifficulty, levelState);
            preferences.putString("completed_levels_" + gameType, serializeLevelStates(levelStates.get(gameType)));
            preferences.flush();
        }

        // If the level count was increased, zeroify the difference
        String levelState = levelStates.get(gameType).get(gameDifficulty);
        // Example: a stored "10" with a count of 4 becomes "1000", so solved puzzles keep their
        // positions. A string longer than the count is left as it is.
        int diff = PuzzleRegistry.difficultyCounts.get(gameType).get(gameDifficulty);
        if (levelState.length() < diff) {
            int missing = diff - levelState.length();
            for (int i = 0; i < missing; i++) {
                levelState += "0";
            }
            levelStates.get(gameType).put(gameDifficulty, levelState);
            preferences.putString("completed_levels_" + gameType, serializeLevelStates(levelStates.get(gameType)));
            preferences.flush();
        }

        return levelStates.get(gameType).get(gameDifficulty);
    }

    public void setGameServicesAutoLogin(boolean gameServicesAutoLogin) {
        preferences.putBoolean("game_services_auto_login", gameServicesAutoLogin);
        preferences.flush();
    }

    public int getConsecutiveDays() {
        return preferences.f("consecutive_days");
    }

    public void setHappyHourTime(long timeStamp) {
        preferences.putLong("happy_hour_time", timeStamp);
    }

    public int getCurrentMission() {
        return preferences.f("curr_mission");
    }

    public void saveMission(MissionGO m) {
        Json json = new Json();
        preferences.putString("mission_data", json.toJson(m));
        preferences.flush();
    }

    /**
     * Only ClassCastException is caught here; any other exception from parsing reaches the caller.
     */
    public LongArray getDailyHints() {
         try {
        if (preferences.e("daily_hints")!=null) {
            Json json = new Json();
            LongArray a = json.<LongArray>fromJson(LongArray.class, preferences.e("daily_hints"));
            if (a == null) {
                a = new LongArray();
            }
            return a;
        } else {
            return new LongArray();
        }
         } catch (ClassCastException e){return new LongArray(); }
    }

    public void setGamesIapUnlocked(boolean gamesIapUnlocked) {
        preferences.putBoolean("games_iap_unlocked", gamesIapUnlocked).flush();
    }

    public boolean isDailyRewardVideoWatched() {
        return preferences.b("daily_reward_video_watched");
    }

    public void setPlayPass(boolean playPass) {
        preferences.putBoolean("is_play_pass", playPass).flush();
    }

    public boolean isDailyRewardVideoWatchedOnStore() {
        return preferences.b("daily_reward_video_watched_on_store");
    }

    public void setRateUsWindowDisplayCount(int rateUsWindowDisplayCount) {
        preferences.d("rate_us_window_display_count", rateUsWindowDisplayCount);
        preferences.flush();
    }

    public int getConsecutiveDaysValue() {
        return preferences.a("consecutive_days", 0);
    }

    public void setSelectedGame(int selectedGame) {
        preferences.d("selected_game", selectedGame);
        preferences.flush();
    }

    public boolean isFirstLogin() {
        return preferences.getBoolean("first_login", true);
    }

    public void setSoundOn(boolean soundOn) {
        preferences.putBoolean("sound_on", soundOn);
        preferences.flush();
    }

    public boolean isGameServicesAutoLogin() {
        return preferences.b("game_services_auto_login");
    }

    public void setWelcomeDiscountPurchased(boolean welcomeDiscountPurchased) {
        preferences.putBoolean("welcome_discount_pruchased", welcomeDiscountPurchased);}

    /**
     * Adds local game time to both server-side times that the restores and resets maintain.
     */
    public float getGameTime(String key) {
        return preferences.g("game_time_" + key) + preferences.g("server_game_time_" + key) + preferences.g("server_v2_game_time_" + key);
    }

    public void setWelcomeDiscountTime(long timeStamp) {
        preferences.putLong("welcome_discount_time", timeStamp);
        preferences.flush();
    }

    public int getGamesCount() {
        return preferences.f("games_count");
    }

    public long getHappyHourTime() {
        return preferences.c("happy_hour_time");
    }

    public void incrementUsedHints() {
        preferences.d("used_hints", preferences.f("used_hints") + 1);
        preferences.flush();
    }

    /**
     * Returns null when no IAP data has been saved; otherwise it rebuilds the array from the JSON
     * written by saveIapData.
     */
    public Array<ProductGO> getIapData() {
        Json json = new Json();
        if (!preferences.contains("iap_data")) {
            return null;
        }
        return json.fromJson(Array.class,preferences.e("iap_data"));
    }

    /**
     * Defaults to 0 when no reward day has been stored.
     */
    public long getRewardDay() {
        return preferences.getLong("reward_day",0);
    }
}
