/*
 * Checks that the analytics manager builds its tracker from the app's tracking id resource and
 * records events and screen views as hits with the expected fields. It then checks that an
 * install-referrer broadcast adds its campaign to the next hit.
 */
package com.symenia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.symenia.games.puzzlecollection.AndroidLauncher;
import com.symenia.games.puzzlecollection.AndroidStart;
import com.symenia.games.puzzlecollection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Analytics as GameFragment builds it: GoogleAnalyticsTrackerManager on the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsTrackerManagerTest {

    @Test
    public void eventsAndScreenViewsGoToTheTrackerOfTheAppsId () {
        AndroidLauncher launcher = AndroidStart.launch();
        GoogleAnalyticsTrackerManager analytics = AndroidStart.trackerManager(launcher);
        analytics.initTracker();
        assertEquals(launcher.getString(R.string.google_analytics_tracker_id), analytics.tracker.trackingId);

        analytics.sendEvent("level", "complete", "flow", 3L);
        // Each check waits until the tracker holds the expected number of hits, rather than
        // assuming sendEvent or sendScreenView records a hit before it returns.
        AndroidStart.idleUntil(() -> sent(analytics) == 1);
        analytics.sendScreenView("TitleScreen");
        AndroidStart.idleUntil(() -> sent(analytics) == 2);

        // Tracker.send adds hits while holding the tracker's lock, so the list is read under that
        // same lock.
        synchronized (analytics.tracker) {
            assertEquals("event", analytics.tracker.sent.get(0).get("&t"));
            assertEquals("complete", analytics.tracker.sent.get(0).get("&ea"));
            assertEquals("3", analytics.tracker.sent.get(0).get("&ev"));
            assertEquals("screenview", analytics.tracker.sent.get(1).get("&t"));
            assertEquals("TitleScreen", analytics.tracker.sent.get(1).get("&cd"));
            // No referrer has arrived yet, so this screen view carries no campaign source.
            assertNull(analytics.tracker.sent.get(1).get("&cs"));
        }

        // An install referrer, as the store broadcasts it to the app's campaign receiver: its
        // campaign goes with the next hit.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
            .setPackage(launcher.getPackageName())
            .putExtra("referrer", "utm_source=test&utm_campaign=spring%20sale"));
        // Running the main looper delivers the broadcast to the campaign receiver, which stores
        // the referrer. The next send reads the referrer, clears it and maps utm_source to &cs and
        // utm_campaign to &cn.
        shadowOf(Looper.getMainLooper()).idle();
        analytics.sendEvent("level", "complete", "flow", 4L);
        AndroidStart.idleUntil(() -> sent(analytics) == 3);
        synchronized (analytics.tracker) {
            assertEquals("test", analytics.tracker.sent.get(2).get("&cs"));
            // Uri.decode turns the %20 in the referrer into a space.
            assertEquals("spring sale", analytics.tracker.sent.get(2).get("&cn"));
        }
    }

    /**
     * Takes the same tracker lock as send, so the count the waits poll is read consistently.
     */
    static int sent (GoogleAnalyticsTrackerManager analytics) {
        synchronized (analytics.tracker) {
            return analytics.tracker.sent.size();
        }
    }
}
