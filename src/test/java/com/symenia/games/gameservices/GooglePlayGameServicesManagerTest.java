/*
 * The tests drive the game services manager as the app builds it, in four areas. First, sign-in is
 * tested through a login callback that records event names. Second, achievement and leaderboard
 * calls are read back from the Games API classes. Third, cloud saves are tested both through
 * saveData and by invoking SaveDataOperations' merge steps directly by reflection. Fourth, server
 * time is tested against a one-shot UDP NTP responder. Shared state is the events list, the static
 * GoogleApiClient.failure and the ntp socket; reset clears the last two after every test, so no
 * test depends on another's order.
 */
package com.symenia.games.gameservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.symenia.games.cloudserver.CallCloudCodeListener;
import com.symenia.games.cloudserver.CloudServerGetTimeListener;
import com.symenia.games.puzzlecollection.AndroidLauncher;
import com.symenia.games.puzzlecollection.AndroidStart;
import com.symenia.games.puzzlecollection.R;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameservicesmanager.GameServicesManager;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Game services and cloud as GameFragment builds them: GooglePlayGameServicesManager and
 * SaveDataOperations on the stand-ins for the old Play games API, and server time over NTP from
 * the host the ntp_servers setting names (this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayGameServicesManagerTest {
    /**
     * Login callback names in arrival order. Tests index into it or wait on it, for example
     * expecting events.get(0) to be "connected" after a clean sign-in.
     */
    final List<String> events = new ArrayList<>();
    final GameServicesLoginInterface login = new GameServicesLoginInterface() {
        @Override
        public void connected () {
            events.add("connected");
        }

        @Override
        public void connectionFailed () {
            events.add("failed");
        }

        @Override
        public void connectionSuspended () {
            events.add("suspended");
        }

        @Override
        public void achievementsDataObtained () {
            events.add("achievements");
        }
    };
    /**
     * Null until ntpServer binds it. It is closed in reset so the next test can bind the same
     * port.
     */
    DatagramSocket ntp;

    @After
    public void reset () {
        // failure is static, so a failure set by one test would otherwise affect every later
        // sign-in in the same run.
        GoogleApiClient.failure = null;
        if (ntp != null) ntp.close();
    }

    /**
     * Clears earlier callbacks, logs in, and idles until the achievements callback arrives. It
     * therefore returns only after achievement data is loaded, so getAchievementData right after
     * it sees the server's values. It is called a second time at the re-sign-in below.
     */
    GooglePlayGameServicesManager signedIn (AndroidLauncher launcher) {
        GooglePlayGameServicesManager services = AndroidStart.gameServicesManager(launcher);
        events.clear();
        services.login(login);
        AndroidStart.idleUntil(() -> events.contains("achievements"));
        return services;
    }

    @Test
    public void thePlayerSignsInAndOut () {
        GooglePlayGameServicesManager services = signedIn(AndroidStart.launch());
        assertEquals("connected", events.get(0));
        assertTrue(services.isConnected());
        assertTrue(services.logout());
        assertFalse(services.isConnected());
    }

    @Test
    public void aFailedSignInIsReported () {
        // With a failure set before login, the test waits on "failed" rather than using signedIn,
        // which would wait for achievements.
        GoogleApiClient.failure = new ConnectionResult(4, null);
        GooglePlayGameServicesManager services = AndroidStart.gameServicesManager(AndroidStart.launch());
        services.login(login);
        AndroidStart.idleUntil(() -> events.contains("failed"));
        assertFalse(services.isConnected());
    }

    @Test
    public void achievementsAndTheLeaderboardReachTheServerByTheirIds () {
        AndroidLauncher launcher = AndroidStart.launch();
        GooglePlayGameServicesManager services = signedIn(launcher);
        services.unlockAchievement(GameServicesManager.achievement_1_hint);
        // Three of ten steps are set here, then read back after signing in again below.
        services.setIncrementalAchievementSteps(GameServicesManager.achievement_10_levels, 3, 10);
        services.updateLeaderboardScore(GameServicesManager.leaderboard_player_level, 7);
        String leaderboardId = launcher.getString(R.string.leaderboard_puzzlerama_player_level);
        // Scores are keyed by the string resource id, so this checks the mapping from the game's
        // leaderboard constant to that resource.
        assertEquals(7L, (long) Games.scores.get(leaderboardId));

        services.loadLeaderboardScreen(GameServicesManager.leaderboard_player_level);
        // Each getNextStartedActivity call takes the next recorded intent, so the leaderboard
        // intent must be read before the achievements screen starts another.
        assertEquals(leaderboardId, shadowOf(launcher).getNextStartedActivity().getStringExtra("leaderboard_id"));
        services.loadAchievementsScreen();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(launcher).getNextStartedActivity().getAction());

        // Signed in again, the achievements come back from the server under the game's keys.
        services.logout();
        signedIn(launcher);
        assertEquals(Achievement.STATE_UNLOCKED, services.getAchievementData(GameServicesManager.achievement_1_hint).state);
        assertEquals(3, services.getAchievementData(GameServicesManager.achievement_10_levels).currentSteps);
    }

    /** Local save data in the shape the game's cloud manager sends. */
    @SuppressWarnings("unchecked")
    static JSONObject saveData (long usedHints, String levels) {
        JSONObject data = new JSONObject();
        // A reset_token of 0 on both saves. The reset test sets it to 1 on one side.
        data.put("reset_token", 0L);
        // These counters stay 0, so only used_hints and the level strings differ between saves.
        for (String key : new String[] {"purchased_hints", "mission_hints", "games_count", "reward_day", "consecutive_days", "happy_hour_time", "welcome_discount_time"})
            data.put(key, 0L);
        data.put("used_hints", usedHints);
        data.put("curr_mission", 1L);
        JSONObject games = new JSONObject();
        for (GameParams.Games game : GameParams.active_games) {
            JSONObject gameData = new JSONObject();
            gameData.put("completed_games", 1L);
            gameData.put("completed_games_time", 10.0);
            gameData.put("game_time", 20.0);
            // Every category of every active game gets the same level string, for example "1100".
            for (String category : GameParams.getCatArray(game))
                gameData.put(category, levels);
            games.put(game.name(), gameData);
        }
        data.put("game", games);
        return data;
    }

    JSONObject saved;

    /**
     * saved is cleared first, and the method returns without idling the looper. If callOk has not
     * run by the time saveData returns, the result is null.
     */
    JSONObject save (GooglePlayGameServicesManager services, JSONObject data) {
        saved = null;
        services.saveData(data, new CallCloudCodeListener() {
            @Override
            public void callOk (JSONObject results) {
                saved = results;
            }

            @Override
            public void callError () {
                // Throwing fails the test at the save that failed.
                throw new AssertionError("save failed");
            }
        });
        return saved;
    }

    /**
     * Sums every value of a counter object. For example, entries 2 and 3 give 5, however many keys
     * the merge keeps.
     */
    static long total (Object counter) {
        long sum = 0;
        for (Object value : ((JSONObject) counter).values())
            sum += ((Number) value).longValue();
        return sum;
    }

    @Test
    public void aSavedGameMergesWithTheSavedOneAndLoadsBack () throws Exception {
        GooglePlayGameServicesManager services = signedIn(AndroidStart.launch());
        save(services, saveData(2, "1100"));
        JSONObject merged = save(services, saveData(3, "0011"));

        // 2 used hints from the first save plus 3 from the second give 5.
        assertEquals(5, total(merged.get("used_hints")));
        String flow = GameParams.active_games.first().name();
        String category = GameParams.getCatArray(GameParams.active_games.first()).first();
        // "1100" merged with "0011" gives "1111": a level marked in either save stays marked.
        assertEquals("1111", ((JSONObject) ((JSONObject) merged.get("game")).get(flow)).get(category));
        // Each save carries completed_games 1, so two saves total 2.
        assertEquals(2, total(((JSONObject) ((JSONObject) merged.get("game")).get(flow)).get("completed_games")));

        // What the server keeps is the merged save.
        byte[] kept = Games.Snapshots.open(null, "Puzzlerama", false).await().getSnapshot().getSnapshotContents().readFully();
        assertEquals(merged, new JSONParser().parse(new String(kept)));
    }

    /** One of SaveDataOperations' merge steps, as saveData runs it; returns the merged object. */
    static JSONObject merge (String step, JSONObject from, JSONObject into) throws Exception {
        // The step is looked up by name and its two JSONObject parameters and made accessible. A
        // rename or a signature change throws here.
        java.lang.reflect.Method method = SaveDataOperations.class.getDeclaredMethod(step, JSONObject.class, JSONObject.class);
        method.setAccessible(true);
        // The step fills into in place, and merge returns that same object.
        method.invoke(new SaveDataOperations(null), from, into);
        return into;
    }

    @Test
    public void twoDevicesSavingFromOneSavedGameCountItsHistoryOnce () throws Exception {
        // The saved game both devices open: two saves, 2 and 1 hints used.
        JSONObject base = merge("mergeData", saveData(1, "1100"), merge("mergeData", saveData(2, "1100"), new JSONObject()));
        JSONParser parser = new JSONParser();
        // Each side re-parses base's text to get its own copy. Merging straight into base would
        // let the first side's change leak into the second.
        JSONObject first = merge("mergeData", saveData(3, "1100"), (JSONObject) parser.parse(base.toJSONString()));
        JSONObject second = merge("mergeData", saveData(4, "1100"), (JSONObject) parser.parse(base.toJSONString()));

        // The server holds both versions as a conflict; saveData unions them.
        assertEquals(10, total(merge("mergeConflictData", first, second).get("used_hints")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aConflictWithAProgressResetOnOneSideStillSaves () throws Exception {
        JSONObject reset = saveData(0, "1000");
        // Only this side carries reset_token 1; the other keeps 0.
        reset.put("reset_token", 1L);
        JSONObject resetSide = merge("mergeData", reset, new JSONObject());
        JSONObject otherSide = merge("mergeData", saveData(0, "1100"), new JSONObject());
        // The conflict step must complete with the reset on one side and fills otherSide.
        merge("mergeConflictData", resetSide, otherSide);

        // The next save on the reset device goes on top of the merged versions.
        JSONObject merged = merge("mergeData", reset, otherSide);
        String flow = GameParams.active_games.first().name();
        assertEquals(2, total(((JSONObject) ((JSONObject) merged.get("game")).get(flow)).get("completed_games")));
    }

    /** An NTP server on this machine, where the settings point, answering with the given time. */
    void ntpServer (final long time) throws Exception {
        // Host and port come from the app's own resources, so the responder listens where the
        // client's settings point.
        int port = org.robolectric.RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.ntp_port);
        String host = org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ntp_servers)[0];
        long end = System.currentTimeMillis() + 60000;
        // Binding is retried every 200 ms for up to 60 s. Once the deadline passes, the
        // BindException is rethrown.
        while (ntp == null) {
            try {
                ntp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
        final DatagramSocket socket = ntp;
        Thread server = new Thread(() -> {
            try {
                // Reads a single 48-byte request, the size of a bare NTP header. The thread
                // answers once and ends.
                DatagramPacket request = new DatagramPacket(new byte[48], 48);
                socket.receive(request);
                NtpV3Packet asked = new NtpV3Impl();
                asked.setDatagramPacket(request);
                NtpV3Packet reply = new NtpV3Impl();
                // The request's transmit stamp is echoed as the originate stamp, so the client can
                // pair the reply with its request.
                reply.setOriginateTimeStamp(asked.getTransmitTimeStamp());
                reply.setMode(NtpV3Packet.MODE_SERVER);
                reply.setVersion(NtpV3Packet.VERSION_3);
                reply.setStratum(1);
                // Receive and transmit are both the given time, so the client's computed time
                // comes out near it.
                reply.setReceiveTimeStamp(TimeStamp.getNtpTime(time));
                reply.setTransmitTime(TimeStamp.getNtpTime(time));
                DatagramPacket answer = reply.getDatagramPacket();
                answer.setSocketAddress(request.getSocketAddress());
                socket.send(answer);
            } catch (Exception e) {
                // closed
            }
        });
        // As a daemon, a responder still blocked in receive does not keep the JVM alive.
        server.setDaemon(true);
        server.start();
    }

    long[] serverTime (GooglePlayGameServicesManager services) {
        // 0 means no answer yet. getTimeOk stores the time and getTimeError stores -1, and
        // idleUntil waits for either. A reported time of exactly 0 could not be told apart from no
        // answer.
        final long[] answer = {0};
        services.getServerTime(new CloudServerGetTimeListener() {
            @Override
            public void getTimeOk (long currentTime) {
                answer[0] = currentTime;
            }

            @Override
            public void getTimeError () {
                answer[0] = -1;
            }
        });
        AndroidStart.idleUntil(() -> answer[0] != 0);
        return answer;
    }

    @Test
    public void theServerTimeComesOverNtp () throws Exception {
        long time = 1700000000000L;
        ntpServer(time);
        // The delta of 1 allows millisecond rounding through NTP's fractional timestamps.
        assertEquals(time, serverTime(AndroidStart.gameServicesManager(AndroidStart.launch()))[0], 1);
    }

    @Test
    public void noNtpAnswerIsAnError () {
        // No responder is started here, so the query gets no answer and getTimeError stores -1.
        assertEquals(-1, serverTime(AndroidStart.gameServicesManager(AndroidStart.launch()))[0]);
    }
}
