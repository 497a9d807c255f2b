/*
 * Robolectric tests that launch the app's activity and drive its banner, interstitial and house-ad
 * services against a local HTTP server. The order is always file(), then serve(), then
 * AndroidStart.launch(), because launching starts the fetches and the handler answers from the
 * files map as it stands at request time. Tests know a fetch has finished when its key
 * (MASTER_FILE or HOUSE_FILE) appears in the preferences that adFiles opens. No libGDX render loop
 * runs, so runGdxRunnables drains by hand the work the services post to the libGDX thread.
 */
package com.symenia.games.puzzlecollection.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.google.android.gms.ads.AdView;
import com.symenia.ad.BannerListener;
import com.symenia.ad.HouseInterstitialWindow;
import com.symenia.ad.InterstitialRequestListener;
import com.symenia.games.puzzlecollection.AndroidLauncher;
import com.symenia.games.puzzlecollection.AndroidStart;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad services as GameFragment builds them (com.symenia.ad's managers with the AdMob providers
 * on the ads SDK stand-in), with the master and house files served on this machine where the
 * master_file and house_file settings point.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidAdsTest {
    /**
     * Serves as the app key in every JSON file the tests build and as the prefix of the
     * preferences file name.
     */
    static final String APP = "com.symenia.games.puzzlecollection";
    HttpServer server;
    /**
     * Keyed by request path such as "/ad/house_file.json"; a path not in the map gets a 404.
     */
    final Map<String, byte[]> files = new HashMap<>();

    void serve () throws Exception {
        URI master = URI.create(RuntimeEnvironment.getApplication().getString(R.string.master_file));
        // Binding is retried for up to 60 s, every 200 ms, before the BindException is rethrown.
        long end = System.currentTimeMillis() + 60000;
        while (server == null) {
            try {
                // Binds the host and port taken from the master_file resource URI, so the app's
                // fetch reaches this server.
                server = HttpServer.create(new InetSocketAddress(master.getHost(), master.getPort()), 0);
            } catch (BindException e) {
                // Another test run on this machine serves there: wait for it.
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer there is no body; 0 would instead mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServing () {
        // stop(0) frees the port at once for the next test, or for another run waiting in serve;
        // server is null in tests that never called serve.
        if (server != null) server.stop(0);
    }

    void file (String path, String text) {
        files.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One admob provider with priority 1 and probability 1 for both banner and interstitial; only
     * the interstitial entry carries the interval, e.g. masterFile(60) yields
     * "interstitialInterval": 60.
     */
    String masterFile (int interval) {
        String providers = "\"providers\": [{\"provider\": \"admob\", \"priority\": 1, \"probability\": 1}]";
        return "{\"banner\": [{\"app\": \"" + APP + "\", " + providers + "}], \"interstitial\": [{\"app\": \"" + APP + "\", " + providers
            + ", \"interstitialInterval\": " + interval + "}]}";
    }

    SharedPreferences adFiles (AndroidLauncher launcher) {
        // The ad services store the fetched files here under the MASTER_FILE and HOUSE_FILE keys
        // that the tests poll for.
        return launcher.getSharedPreferences(APP + ".banner_interstitial_master_file", Context.MODE_PRIVATE);
    }

    /** Runs what the services posted to the libGDX thread (which Robolectric never renders). */
    static void runGdxRunnables (AndroidLauncher launcher) {
        // The cast exposes the backend's queue of runnables posted through Gdx.app.
        Array<Runnable> posted = ((com.badlogic.gdx.backends.android.AndroidApplicationBase) Gdx.app).getRunnables();
        Array<Runnable> now;
        // Copies and clears under the queue's own lock, so anything posted while these run waits
        // for the next call instead of changing the array being walked.
        synchronized (posted) {
            now = new Array<>(posted);
            posted.clear();
        }
        for (Runnable runnable : now)
            runnable.run();
    }

    @Test
    public void theBannerShowsAnAdMobAdFromTheBundledMasterFile () {
        AndroidLauncher launcher = AndroidStart.launch();
        final int[] loaded = {0};
        AndroidStart.bannerManager(launcher).showBanner(new BannerListener() {
            @Override
            public void bannerLoaded (int width, int height) {
                loaded[0]++;
            }

            @Override
            public void bannerFailedToLoad () {
                throw new AssertionError("no banner");
            }
        });
        // The banner loads asynchronously; waits until bannerLoaded has fired once, and
        // bannerFailedToLoad would fail the test.
        AndroidStart.idleUntil(() -> loaded[0] == 1);
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // The AdMob view is added as the last child of the activity's content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void theServedMasterFileSetsTheIntervalWhichCountsDownBeforeTheInterstitialShows () throws Exception {
        file("/ad/banner_interstitial_master_file.json", masterFile(60));
        serve();
        AndroidLauncher launcher = AndroidStart.launch();
        AndroidStart.idleUntil(() -> adFiles(launcher).contains("MASTER_FILE"));

        InterstitialManager interstitials = new InterstitialManager(AndroidStart.interstitialManager(launcher), AndroidStart.game(launcher));
        // 60 comes from the served master file, not from the default.
        assertEquals(60, interstitials.interstitialInterval);
        interstitials.requestInterstitial();
        AndroidStart.idleUntil(() -> interstitials.interstitialLoaded);

        // 59.5 s is still short of the 60 s interval: nothing shows and the elapsed time is kept.
        interstitials.update(59.5f);
        interstitials.showIntersitial();
        assertEquals(59.5f, interstitials.time, 0f);
        // The extra 0.5 s brings the total to 60, so the interstitial shows and the timer goes
        // back to 0.
        interstitials.update(0.5f);
        interstitials.showIntersitial();
        assertEquals(0f, interstitials.time, 0f);
        // Shown, then closed by the player: the next one is asked for and loads.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(interstitials.interstitialLoaded);
        assertTrue(interstitials.requestingInterstitial);
        AndroidStart.idleUntil(() -> interstitials.interstitialLoaded);
    }

    @Test
    public void aMissingMasterFileLeavesTheBundledProvidersAndTheDefaultInterval () throws Exception {
        file("/ad/house_file.json", "{\"banner\": [], \"interstitial\": []}");
        serve();
        AndroidLauncher launcher = AndroidStart.launch();
        // The house file is fetched after the master file: once it is there, the master file failed.
        AndroidStart.idleUntil(() -> adFiles(launcher).contains("HOUSE_FILE"));
        // No master file was stored, so the bundled providers stay in use.
        assertFalse(adFiles(launcher).contains("MASTER_FILE"));

        InterstitialManager interstitials = new InterstitialManager(AndroidStart.interstitialManager(launcher), AndroidStart.game(launcher));
        // With no master file the interval stays at its default of 300 s (5 × 60).
        assertEquals(5 * 60, interstitials.interstitialInterval);
        interstitials.requestInterstitial();
        AndroidStart.idleUntil(() -> interstitials.interstitialLoaded);
    }

    @Test
    public void houseAdsComeFromTheServedHouseFile () throws Exception {
        // Builds the ad image URL on localhost at the house_file resource's port, under a path
        // that the files map serves below.
        String image = "http://localhost:" + URI.create(RuntimeEnvironment.getApplication().getString(R.string.house_file)).getPort() + "/house/ad.png";
        String params = "\"androidParams\": [{\"adImageUrlHd\": \"" + image + "\", \"adImageUrlLd\": \"" + image
            + "\", \"adLinkUrl\": \"http://example.invalid/\", \"active\": true}]";
        file("/ad/house_file.json", "{\"banner\": [{\"app\": \"" + APP + "\", " + params + "}], \"interstitial\": [{\"app\": \"" + APP + "\", " + params + "}]}");
        // Any PNG will do as image bytes; the bundled close button image is used.
        files.put("/house/ad.png", Files.readAllBytes(Paths.get("assets/ad/close_btn.png")));
        serve();
        AndroidLauncher launcher = AndroidStart.launch();
        AndroidStart.idleUntil(() -> adFiles(launcher).contains("HOUSE_FILE"));

        // The house ads draw with libGDX: a GL stand-in takes the place of the device's GL.
        Gdx.gl = Gdx.gl20 = HeadlessGdx.GL;
        Stage stage = new Stage(new FitViewport(720, 1280), new SpriteBatch());

        AndroidStart.bannerManager(launcher).requestHouseAd(stage);
        final int[] banner = new int[2];
        // Each poll runs the queued libGDX work (loading the house ad image), then asks for the
        // banner again, until bannerLoaded has reported a nonzero height.
        AndroidStart.idleUntil(() -> {
            runGdxRunnables(launcher);
            AndroidStart.bannerManager(launcher).showHouseAd(stage, new BannerListener() {
                @Override
                public void bannerLoaded (int width, int height) {
                    banner[0] = width;
                    banner[1] = height;
                }

                @Override
                public void bannerFailedToLoad () {
                }
            });
            return banner[1] != 0;
        });
        // The house banner reports a height of 100 on this 720x1280 viewport.
        assertEquals(100, banner[1]);
        assertTrue(stage.getActors().peek() instanceof Image);

        AndroidStart.interstitialManager(launcher).requestHouseInterstitial(stage);
        // Runnables are drained both before and after the show, since the show itself posts work
        // to the libGDX thread.
        AndroidStart.idleUntil(() -> {
            runGdxRunnables(launcher);
            AndroidStart.interstitialManager(launcher).showHouseInterstitial(stage);
            runGdxRunnables(launcher);
            return AndroidStart.interstitialManager(launcher).isHouseInterstitialLoaded(stage);
        });
        boolean window = false;
        for (Actor actor : stage.getActors())
            window |= actor instanceof HouseInterstitialWindow;
        assertTrue(window);

        // Closed: it slides out, then leaves the stage.
        AndroidStart.interstitialManager(launcher).closeHouseInterstitial();
        // Two steps of 1 s each let the slide-out action finish and take the window off the stage.
        stage.act(1f);
        stage.act(1f);
        assertFalse(AndroidStart.interstitialManager(launcher).isHouseInterstitialLoaded(stage));
    }

    @Test
    public void aMasterFileThatDisablesEveryProviderShowsNoAdAndDoesNotFail () {
        // stored by an earlier run, read at the start
        RuntimeEnvironment.getApplication().getSharedPreferences(APP + ".banner_interstitial_master_file", Context.MODE_PRIVATE).edit()
            .putString("MASTER_FILE", masterFile(60).replace("\"priority\": 1", "\"priority\": -1")).commit();
        // replace changes every "priority": 1 to -1; the provider text appears twice in the master
        // file, so both the banner and the interstitial provider are disabled.
        AndroidLauncher launcher = AndroidStart.launch();
        AndroidStart.bannerManager(launcher).showBanner(new BannerListener() {
            @Override
            public void bannerLoaded (int width, int height) {
                throw new AssertionError("a disabled provider showed a banner");
            }

            @Override
            public void bannerFailedToLoad () {
            }
        });
        AndroidStart.interstitialManager(launcher).requestInterstitial(new InterstitialRequestListener() {
            @Override
            public void interstitialLoaded () {
                throw new AssertionError("a disabled provider loaded an interstitial");
            }

            @Override
            public void error () {
            }
        });
        // Running the main looper lets any pending callback fire; a load callback would throw, and
        // a failure callback does nothing, so the test passes only when nothing loads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
