/*
 * Turns game navigation and button clicks into analytics calls on an optional AnalyticsTracker.
 * Screen views become one underscore-joined name built from a fixed prefix, the puzzle type and
 * difficulty looked up in the two static maps, the theme and the level; other actions become named
 * events with an optional parameter map. Every path checks the tracker for null first, so an
 * instance built without one does nothing. flush passes straight through to the tracker.
 */
package game.screens;

import colors.PuzzleRegistry.Difficulty;
import colors.PuzzleRegistry.PuzzleType;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import services.AnalyticsTracker;

public class GameAnalytics {

    /**
     * Analytics name per puzzle type; most match the enum constant, but colorfill and
     * colorfill_blocks are reported as tangram and tangram_blocks. A type missing from the map
     * yields null, which string concatenation writes as "null".
     */
    public static final Map<PuzzleType, String> GAME_NAMES = new HashMap<PuzzleType, String>() {
        {
            put(PuzzleType.blocks, "blocks");
            put(PuzzleType.blocks_hexa, "blocks_hexa");
            put(PuzzleType.boxes, "boxes");
            put(PuzzleType.bridges, "bridges");
            put(PuzzleType.colorfill, "tangram");
            put(PuzzleType.colorfill_blocks, "tangram_blocks");
            put(PuzzleType.dots, "dots");
            put(PuzzleType.flow, "flow");
            put(PuzzleType.flow_bridges, "flow_bridges");
            put(PuzzleType.jalteren, "jalteren");
            put(PuzzleType.pipes, "pipes");
            put(PuzzleType.pipes_hexa, "pipes_hexa");
            put(PuzzleType.telvilor, "telvilor");
            put(PuzzleType.sokoban, "sokoban");
            put(PuzzleType.unblockme, "unblockme");
            put(PuzzleType.unrollme, "unrollme");
        }
    };

    /**
     * Names match the enum constants; a difficulty missing here would likewise appear as "null" in
     * screen names.
     */
    public static final Map<Difficulty, String> DIFFICULTY_NAMES = new HashMap<Difficulty, String>() {
        {
            put(Difficulty.easy, "easy");
            put(Difficulty.medium, "medium");
            put(Difficulty.advanced, "advanced");
            put(Difficulty.hard, "hard");
            put(Difficulty.expert, "expert");
        }
    };

    private final AnalyticsTracker tracker;

    public GameAnalytics(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Events sent this way carry no parameters; the tracker receives null for the map.
     */
    private void trackSimpleEvent(String event) {
        sendEvent(event, null);
    }

    private void sendEvent(String event, Map<String, Object> params) {
        if (tracker != null) {
            tracker.logEvent(event, params);
        }
    }

    public void trackDifficultyScreen(PuzzleType gameType, String theme) {
        if (tracker != null) {
            // Example: dots with theme "classic" gives "difficulty_screen_dots_classic".
            tracker.logScreen("difficulty_screen" + "_" + GAME_NAMES.get(gameType) + "_" + theme);
        }
    }

    public void trackGameScreen(PuzzleType gameType, String theme, Difficulty difficulty, int level) {
        if (tracker != null) {
            // Example: flow, theme "dark", easy, level 5 gives "game_screen_flow_dark_easy_5".
            tracker.logScreen("game_screen" + "_" + GAME_NAMES.get(gameType) + "_" + theme + "_" + DIFFICULTY_NAMES.get(difficulty) + "_" + level);
        }
    }

    public void trackLevelSelectScreen(PuzzleType gameType, String theme, Difficulty difficulty) {
        if (tracker != null) {
            tracker.logScreen("level_select_screen" + "_" + GAME_NAMES.get(gameType) + "_" + theme + "_" + DIFFICULTY_NAMES.get(difficulty));
        }
    }

    public void trackQuotesScreen() {
        if (tracker != null) {
            tracker.logScreen("quotes_screen");
        }
    }

    public void trackSettingsScreen() {
        if (tracker != null) {
            tracker.logScreen("settings_screen");
        }
    }

    public void trackShopScreen() {
        if (tracker != null) {
            tracker.logScreen("shop_screen");
        }
    }

    public void trackStatisticsScreen() {
        if (tracker != null) {
            tracker.logScreen("statistics_screen");
        }
    }

    public void trackTitleScreen() {
        if (tracker != null) {
            tracker.logScreen("title_screen");
        }
    }


    public void flush() {
        if (tracker != null) {
            tracker.flush();
        }
    }

    /**
     * Wraps the count in a fresh map under the key mission_number and sends it through trackEvent,
     * which does the null check.
     */
    public void trackMissionComplete(int missions_count) {
        Map<String, Object> params = new HashMap<>();
        params.put("mission_number", missions_count);
        trackEvent("mission_complete", params);
    }

    /**
     * The caller's map is passed through unchanged as the event's parameters.
     */
    public void trackDailyRewardClaimed(Map<String, Object> params) {
        if (tracker != null) {
            tracker.logEvent("daily_reward_claimed", params);
        }
    }

    public void trackEvent(String event, Map<String, Object> params) {
        if (tracker != null) {
            tracker.logEvent(event, params);
        }
    }

    public void trackGameClick(PuzzleType gameType) {
        // singletonMap builds a one-entry immutable map; the cast to Object makes its type match
        // Map<String, Object>.
        sendEvent("click_game", Collections.singletonMap("game_name", (Object) GAME_NAMES.get(gameType)));
    }

    public void trackFirstWin() {
        trackSimpleEvent("first_win");
    }

    public void trackQuoteMenuClick() {
        trackSimpleEvent("click_menu_btn_quote");
    }

    public void trackStatsMenuClick() {
        trackSimpleEvent("click_menu_btn_stats");
    }

    public void trackRateAppClick() {
        trackSimpleEvent("rate_app_click");
    }

    public void trackShareSettingsClick() {
        trackSimpleEvent("click_settings_btn_share");
    }

    public void trackWinHomeClick() {
        trackSimpleEvent("click_winscreen_btn_home");
    }

    public void trackWinPlayClick() {
        trackSimpleEvent("click_winscreen_btn_play");
    }

    public void trackWinShareClick() {
        trackSimpleEvent("click_winscreen_btn_share");
    }
}
