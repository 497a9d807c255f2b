/*
 * Tests SaveDataManager against libGDX preferences inside a headless app, with each test starting
 * from an emptied store. They check that a first completion awards the experience table's value
 * and a repeat awards nothing, that player levels rise at widening experience thresholds, and that
 * a second manager built on the same store reads back the first one's progress.
 */
package com.symenia.games.puzzlecollection.savedatamanager;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Games;

import org.junit.Before;
import org.junit.Test;

public class SaveDataManagerTest {

    @Before
    public void freshSave () {
        HeadlessGdx.start();
        // Clearing alone empties only the loaded preferences; the flush writes that empty store,
        // so each test's manager starts with no saved progress.
        Gdx.app.getPreferences("com.symenia.games.puzzlecollection").clear();
        Gdx.app.getPreferences("com.symenia.games.puzzlecollection").flush();
    }

    @Test
    public void firstCompletionGivesTheTableExpAndAReplayNone () {
        SaveDataManager save = new SaveDataManager();
        // The difficulty's level string is read before any completion, an order every test here
        // keeps.
        save.getCompletedLevels("flow", "medium");
        int exp = GameParams.exp_table.get(Games.flow).get(Categories.medium);

        assertEquals(exp, save.levelComplete("flow", "medium", 3, 12f));
        // Solving the same level again gives no experience, so the total below still equals one
        // table award.
        assertEquals(0, save.levelComplete("flow", "medium", 3, 12f));
        assertEquals(exp, save.playerExp);
        assertEquals(1, (int) save.completedGameLevels.get(Games.flow));
        // Completing level 3 sets only the third character of the level string to '1', leaving
        // "001…".
        assertEquals("001", save.getCompletedLevels("flow", "medium").substring(0, 3));
    }

    @Test
    public void levelThresholdsGrowByFiveFromFifteen () {
        SaveDataManager save = new SaveDataManager();
        // Each pair is experience and expected level: 15 reaches level 2, 35 (15 + 20) level 3 and
        // 60 (35 + 25) level 4, so each step is five more than the last.
        int[][] expToLevel = {{0, 1}, {14, 1}, {15, 2}, {34, 2}, {35, 3}, {60, 4}};
        for (int[] pair : expToLevel) {
            save.playerExp = pair[0];
            save.calculateLevel();
            assertEquals("exp " + pair[0], pair[1], save.playerLevel);
        }
    }

    @Test
    public void progressSurvivesANewManager () {
        SaveDataManager save = new SaveDataManager();
        save.getCompletedLevels("pipes", "easy");
        save.levelComplete("pipes", "easy", 1, 5f);
        save.levelComplete("pipes", "easy", 2, 5f);

        SaveDataManager reloaded = new SaveDataManager();
        // Levels 1 and 2 solved show as "11" at the start of the string read by the new manager.
        assertEquals("11", reloaded.getCompletedLevels("pipes", "easy").substring(0, 2));
        assertEquals(save.playerExp, reloaded.playerExp);
        assertEquals(save.playerLevel, reloaded.playerLevel);
        // Two completions count as two games in the reloaded total.
        assertEquals(2, reloaded.getTotalGamesCount());
    }
}
