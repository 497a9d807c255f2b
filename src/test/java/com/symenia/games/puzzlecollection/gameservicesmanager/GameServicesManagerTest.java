/*
 * Checks that finished levels of four games reach the game services as incremental steps written
 * "id current/total". A recording stub notes every setIncrementalAchievementSteps call, and every
 * other call does nothing. The test saves g+1 finished easy levels for game g, then calls
 * manager.levelComplete once per game and validateCompletedAchievements once. It matches the
 * recorded steps against the level totals the save data keeps. Work on saved data runs inside
 * HeadlessGdx.onGdx, and the save is reset before and after.
 */
package com.symenia.games.puzzlecollection.gameservicesmanager;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.symenia.games.gameservices.AchievementGO;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.gameservices.GameServicesLoginInterface;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Games;

import org.junit.Test;

/**
 * The achievements of the four games only the second version had (oneline, matches, hue, math):
 * a finished level of each reports that game's own achievement, and a sign-in's reconciliation
 * reports all four from the saved progress.
 */
public class GameServicesManagerTest {

    /** Game services as a signed-in player's: every step set is noted. */
    static class RecordingServices implements GameServicesInterface {
        /**
         * Each entry has the form "id current/total", and the test looks entries up by equals
         * (contains with identity off).
         */
        final Array<String> steps = new Array<String>();

        public void login (GameServicesLoginInterface loginInterface) { }
        public boolean logout () { return true; }
        public boolean isConnected () { return true; }
        public void onResume () { }
        public void onPause () { }
        public void onDestroy () { }
        public void loadAchievementsScreen () { }
        public void loadLeaderboardScreen (String leaderboardId) { }
        public void updateLeaderboardScore (String leaderboardId, int score) { }
        public void unlockAchievement (String achievementId) { }
        public void incrementAchievement (String achievementId, int incrementAmount, int totalSteps) { }
        public void setIncrementalAchievementSteps (String achievementId, int currSteps, int totalSteps) {
            steps.add(achievementId + " " + currSteps + "/" + totalSteps);
        }
        public AchievementGO getAchievementData (String achievementId) { return null; }
        public void incrementAchievementByPercentage (String achievementId, double percentageToUnlock) { }
        public void resetAchievements () { }
    }

    static final Games[] GAMES = {Games.oneline, Games.matches, Games.hue, Games.math};
    static final String[] ACHIEVEMENTS = {"achievement_puzzlerama_oneline_completed", "achievement_puzzlerama_matches_completed",
            "achievement_puzzlerama_hue_completed", "achievement_puzzlerama_math_completed"};

    @Test
    public void eachGameReportsItsOwnCompletedAchievement () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final RecordingServices services = new RecordingServices();
        final GameServicesManager manager = new GameServicesManager(services, game);
        HeadlessGdx.onGdx(() -> {
            game.saveDataManager.resetData();
            // a different number of levels finished in each game, as the program saves them
            for (int g = 0; g < GAMES.length; g++) {
                game.saveDataManager.getCompletedLevels(GAMES[g].name(), Categories.easy.name());
                // Game g gets g+1 levels: oneline 1, matches 2, hue 3, math 4, so each expected
                // count differs and a step under the wrong id would not match.
                for (int level = 1; level <= g + 1; level++)
                    game.saveDataManager.levelComplete(GAMES[g].name(), Categories.easy.name(), level, 10f);
            }
        });
        for (int g = 0; g < GAMES.length; g++) {
            final Games played = GAMES[g];
            HeadlessGdx.onGdx(() -> manager.levelComplete(played, Categories.easy));
            // For g = 2 (hue) this is "achievement_puzzlerama_hue_completed 3/" followed by the
            // hue level total the save data keeps.
            String expected = ACHIEVEMENTS[g] + " " + (g + 1) + "/" + game.saveDataManager.totalGameLevels.get(played);
            assertTrue(expected + " in " + services.steps, services.steps.contains(expected, false));
            // Games later in the array have had no levelComplete call yet, so their ids must not
            // appear; each call reports only its own game.
            for (int other = 0; other < GAMES.length; other++)
                if (other > g) assertTrue(services.steps.toString(), services.steps.toString().indexOf(ACHIEVEMENTS[other]) < 0);
        }

        // Cleared so that only the reconciliation's steps are checked below.
        services.steps.clear();
        HeadlessGdx.onGdx(manager::validateCompletedAchievements);
        for (int g = 0; g < GAMES.length; g++) {
            String expected = ACHIEVEMENTS[g] + " " + (g + 1) + "/" + game.saveDataManager.totalGameLevels.get(GAMES[g]);
            assertTrue(expected + " in " + services.steps, services.steps.contains(expected, false));
        }
        // Reset so the tests that follow start from a new user's progress.
        HeadlessGdx.onGdx(() -> game.saveDataManager.resetData());
    }
}
