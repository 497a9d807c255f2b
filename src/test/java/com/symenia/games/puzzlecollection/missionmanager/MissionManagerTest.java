/*
 * Checks the mission rules against a real SaveDataManager: missions start once the player reaches
 * level five, objectives count each level only once, a finished mission leads to the next one, and
 * featured games become objectives only after their unlock is bought. Each test first runs
 * freshSave, which gives it an empty preferences store and a new save and tracker. MissionManager
 * instances built on that save keep their mission in it, so a second manager built later sees the
 * first one's mission.
 */
package com.symenia.games.puzzlecollection.missionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.games.puzzlecollection.trackermanager.TrackerManager;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class MissionManagerTest {
    private SaveDataManager save;
    private TrackerManager tracker;

    @Before
    public void freshSave () {
        // The headless app has to be running before Gdx.app can be used. Clearing the store
        // removes exp, levels and missions left over from an earlier test.
        HeadlessGdx.start();
        Gdx.app.getPreferences("com.symenia.games.puzzlecollection").clear();
        save = new SaveDataManager();
        tracker = new TrackerManager(null, new TextManager(Locale.ENGLISH));
    }

    /** Four expert flow levels (25 exp each) take a new player to level 5. */
    private void reachPlayerLevelFive () {
        save.getCompletedLevels("flow", "expert");
        for (int level = 1; level <= 4; level++) save.levelComplete("flow", "expert", level, 10f);
    }

    @Test
    public void missionsStartAtPlayerLevelFive () {
        // On a new save the player is below level five, so no mission is active.
        assertFalse(new MissionManager(save, tracker).isMissionActive());

        reachPlayerLevelFive();
        MissionManager missions = new MissionManager(save, tracker);
        assertTrue(missions.isMissionActive());
        assertEquals(1, missions.getCurrMission());
        int objectives = missions.getMissionData().getLevelObjectives().size;
        // The number of objectives is drawn per mission, so only its range is checked.
        assertTrue(objectives >= 5 && objectives <= 7);
        // The mission is saved and a new manager picks it up.
        assertEquals(objectives, new MissionManager(save, tracker).getMissionData().getLevelObjectives().size);
    }

    @Test
    public void eachLevelCountsOnceAndCompletedObjectivesLeadToTheNextMission () {
        reachPlayerLevelFive();
        MissionManager missions = new MissionManager(save, tracker);
        MissionLevelObjectiveGO first = missions.getMissionData().getLevelObjectives().first();
        String game = first.getGameType().name(), category = first.getCategory().name();

        missions.levelComplete(game, category, 1);
        // The same level a second time adds nothing. If an objective asks for 3 levels, the count
        // is still 1; if it asks for 0, Math.min keeps the expected count at 0.
        missions.levelComplete(game, category, 1);
        assertEquals(Math.min(1, first.getLevelsToComplete()), first.getCompletedLevels());

        for (int i = 0; i < missions.getMissionData().getLevelObjectives().size; i++) {
            MissionLevelObjectiveGO objective = missions.getMissionData().getLevelObjectives().get(i);
            // Levels 101 and up avoid level 1, which is already counted. Each objective gets one
            // level more than it asks for, so an objective of 3 completes levels 101 to 104, yet
            // the count must stop at 3.
            for (int level = 1; level <= objective.getLevelsToComplete() + 1; level++)
                missions.levelComplete(objective.getGameType().name(), objective.getCategory().name(), 100 + level);
            assertTrue(objective.isObjectiveComplete());
            assertEquals(objective.getLevelsToComplete(), objective.getCompletedLevels());
        }
        assertTrue(missions.isMissionAccomplished());

        // Accepting a finished mission moves the counter from 1 to 2 and starts a new, unfinished
        // mission.
        missions.validateNewMission();
        assertEquals(2, missions.getCurrMission());
        assertFalse(missions.isMissionAccomplished());
    }

    /** Whether any of 30 new missions names a featured game (math, matches) as an objective. */
    private boolean aMissionNamesAFeaturedGame (MissionManager missions) {
        for (int i = 0; i < 30; i++) {
            // Each reset draws a new set of objectives. Thirty draws give the unlocked case room
            // to name a featured game at least once.
            missions.resetMission();
            for (MissionLevelObjectiveGO objective : missions.getMissionData().getLevelObjectives())
                if (GameParams.isFeatured(objective.getGameType())) return true;
        }
        return false;
    }

    @Test
    public void featuredGamesBecomeObjectivesOnlyOnceTheirUnlockIsBought () {
        reachPlayerLevelFive();
        MissionManager missions = new MissionManager(save, tracker);
        assertFalse(aMissionNamesAFeaturedGame(missions));
        // The same manager is used again after the unlock, so only the unlock flag differs between
        // the two searches.
        save.setGamesIapUnlocked(true);
        assertTrue(aMissionNamesAFeaturedGame(missions));
    }
}
