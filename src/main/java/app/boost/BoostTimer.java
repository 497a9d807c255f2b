/*
 * Tracks two countdown boosts, a three-hour one and a one-hour one, each with an active flag and
 * seconds remaining. Starting a boost saves its start time in milliseconds through SaveManager.
 * restore, run from the constructor, turns those saved times back into remaining seconds so a
 * running timer survives a restart. tick must then be called with elapsed seconds to count both
 * down. Stopping the hour timer also marks it purchased, which keeps restore from reviving it.
 */
package app.boost;

import game.progress.SaveManager;

public class BoostTimer {
    SaveManager prefs;
    boolean threeHourActive;
    boolean hourActive;
    /**
     * Remaining times are in seconds, while the saved start times are in milliseconds.
     */
    float threeHourRemaining;
    float hourRemaining;

    public BoostTimer(SaveManager prefs) {
        this.prefs = prefs;
        restore();
    }

    public void startThreeHour() {
        threeHourActive = true;
        threeHourRemaining = 3 * 60 * 60;
        prefs.setHappyHourTime(System.currentTimeMillis());
    }

    public void startHour() {
        hourActive = true;
        hourRemaining = 60 * 60;
        prefs.setWelcomeDiscountTime(System.currentTimeMillis());
    }

    public void stopThreeHour() {
        threeHourActive = false;
    }

    public void stopHour() {
        hourActive = false;
        prefs.setWelcomeDiscountPurchased(true);
    }

    public float getThreeHourRemaining() {
        return threeHourRemaining;
    }

    public float getHourRemaining() {
        return hourRemaining;
    }

    /**
     * Restores the timers from the saved start times so they resume counting down.
     */
    public void restore() {
        long now = System.currentTimeMillis();
        long hourStart = prefs.getWelcomeDiscountTime();
        long threeHourStart = prefs.getHappyHourTime();

        // A saved start later than or equal to now is ignored, and restore only ever switches
        // timers on. Example: a start 20 minutes ago gives a delay of 1,200,000 ms, so
        // hourRemaining becomes 3600 - 1200 = 2400 seconds.
        if (now > hourStart) {
            float delay = now - hourStart;
            if (delay <= 60 * 60 * 1000 && !prefs.isWelcomeDiscountPurchased()) {
                hourActive = true;
                hourRemaining = 60 * 60 - delay / 1000;
            }
        }

        if (now > threeHourStart) {
            float delay = now - threeHourStart;
            if (delay <= 3 * 60 * 60 * 1000) {
                threeHourActive = true;
                threeHourRemaining = 3 * 60 * 60 - delay / 1000;
            }
        }
    }

    public boolean isThreeHourActive() {
        return threeHourActive;
    }

    public boolean isHourActive() {
        return hourActive;
    }

    /**
     * delta must be in seconds, the same unit as the remaining fields; each timer turns off as
     * soon as it reaches zero or below.
     */
    public void tick(float delta) {
        if (hourActive) {
            hourRemaining -= delta;
            if (hourRemaining <= 0) {
                hourActive = false;
            }
        }
        if (threeHourActive) {
            threeHourRemaining -= delta;
            if (threeHourRemaining <= 0) {
                threeHourActive = false;
            }
        }
    }
}
