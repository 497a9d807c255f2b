package com.symenia.games.puzzlecollection;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.symenia.ad.BannerManager;
import com.symenia.ad.InterstitialManager;
import com.symenia.games.gameservices.GooglePlayGameServicesManager;
import com.symenia.iap.GooglePlayIAPManager;
import com.symenia.tracker.GoogleAnalyticsTrackerManager;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Test support under Robolectric: the Android start (the launcher activity, created and started
 * as Android starts it), the services its GameFragment built, and waiting for work that reports
 * back on the main thread.
 */
public final class AndroidStart {
    private AndroidStart () {
    }

    public static AndroidLauncher launch () {
        return Robolectric.buildActivity(AndroidLauncher.class).create().start().get();
    }

    public static PuzzleCollectionGame game (AndroidLauncher launcher) {
        return (PuzzleCollectionGame) launcher.gameFragment.getApplicationListener();
    }

    public static BannerManager bannerManager (AndroidLauncher launcher) {
        return launcher.gameFragment.bannerManager;
    }

    public static InterstitialManager interstitialManager (AndroidLauncher launcher) {
        return launcher.gameFragment.interstitialManager;
    }

    public static GooglePlayIAPManager iapManager (AndroidLauncher launcher) {
        return launcher.gameFragment.iapManager;
    }

    public static GooglePlayGameServicesManager gameServicesManager (AndroidLauncher launcher) {
        return launcher.gameFragment.gameServicesManager;
    }

    public static GoogleAnalyticsTrackerManager trackerManager (AndroidLauncher launcher) {
        return launcher.gameFragment.trackerManager;
    }

    /** A screen the services started from the activity answers (as Android delivers it). */
    public static void activityResult (AndroidLauncher launcher, int requestCode, int resultCode, android.content.Intent data) {
        launcher.onActivityResult(requestCode, resultCode, data);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void idleUntil (BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 15 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
