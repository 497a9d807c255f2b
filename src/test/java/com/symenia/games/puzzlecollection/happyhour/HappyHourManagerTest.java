/*
 * Checks how long the happy hour and the welcome discount run, using the start times and purchase
 * flag kept in SaveDataManager. Each test clears the preferences and builds a new SaveDataManager.
 * A HappyHourManager built afterwards reads the state already saved, so a restart is shown by
 * building one anew.
 */
package com.symenia.games.puzzlecollection.happyhour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import org.junit.Before;
import org.junit.Test;

public class HappyHourManagerTest {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private SaveDataManager save;

    @Before
    public void freshSave () {
        HeadlessGdx.start();
        Gdx.app.getPreferences("com.symenia.games.puzzlecollection").clear();
        save = new SaveDataManager();
    }

    @Test
    public void happyHourLastsThreeHoursFromItsSavedStart () {
        // The start is 2 h 59 min ago, so one minute is left and the counter reads about 60
        // seconds, within 2.
        save.setHappyHourTime(System.currentTimeMillis() - 3 * HOUR + 60 * 1000);
        HappyHourManager running = new HappyHourManager(save);
        assertTrue(running.isHappyHourActive());
        assertEquals(60, running.getHappyHourCounter(), 2);

        // Advancing 61 seconds passes the three-hour end.
        running.update(61);
        assertFalse(running.isHappyHourActive());

        // The start is 3 h 1 min ago, so the happy hour is already over when the manager is built.
        save.setHappyHourTime(System.currentTimeMillis() - 3 * HOUR - 60 * 1000);
        assertFalse(new HappyHourManager(save).isHappyHourActive());
    }

    @Test
    public void welcomeDiscountLastsAnHourUnlessBought () {
        HappyHourManager manager = new HappyHourManager(save);
        assertFalse(manager.isWelcomeDiscountActive());

        manager.activateWelcomeDiscount();
        assertTrue(manager.isWelcomeDiscountActive());
        // A restart a second later still finds it running.
        save.setWelcomeDiscountTime(System.currentTimeMillis() - 1000);
        assertTrue(new HappyHourManager(save).isWelcomeDiscountActive());

        manager.disableWelcomeDiscount();
        assertFalse(new HappyHourManager(save).isWelcomeDiscountActive());

        // The purchase flag is cleared so this last check fails on time alone: the discount
        // started an hour and a second ago.
        save.setWelcomeDiscountPurchased(false);
        save.setWelcomeDiscountTime(System.currentTimeMillis() - HOUR - 1000);
        assertFalse(new HappyHourManager(save).isWelcomeDiscountActive());
    }
}
