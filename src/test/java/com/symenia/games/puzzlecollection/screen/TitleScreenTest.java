/*
 * Drives the title screen of one shared headless game the way a player would, and checks the saved
 * data and popups that result. Each test prepares save data on the Gdx thread through
 * HeadlessGdx.onGdx, builds a fresh TitleScreen with title(), then taps buttons, sends the back
 * key or feeds a server time. It then waits with HeadlessGdx.waitFor until popups finish moving in
 * or leave the stage. The tests share one game object, so state carries over between them. The
 * @After method puts back the server-time flag and any store swapped in by store(). Buttons are
 * found either by the skin style they were built with or by the localized text of a label inside
 * them.
 */
package com.symenia.games.puzzlecollection.screen;

import static com.symenia.games.puzzlecollection.GameScreens.all;
import static com.symenia.games.puzzlecollection.GameScreens.card;
import static com.symenia.games.puzzlecollection.GameScreens.find;
import static com.symenia.games.puzzlecollection.GameScreens.input;
import static com.symenia.games.puzzlecollection.GameScreens.page;
import static com.symenia.games.puzzlecollection.GameScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.symenia.games.puzzlecollection.GameScreens.RecordingStore;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Games;
import com.symenia.games.puzzlecollection.iap.IAPManager;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;
import com.symenia.games.puzzlecollection.popups.CloudSyncErrorPopup;
import com.symenia.games.puzzlecollection.popups.CloudSyncWaitPopup;
import com.symenia.games.puzzlecollection.popups.DailyRewardPopup;
import com.symenia.games.puzzlecollection.popups.GameStatsPopup;
import com.symenia.games.puzzlecollection.popups.HappyHourPurchaseHintsPopup;
import com.symenia.games.puzzlecollection.popups.MissionsPopup;
import com.symenia.games.puzzlecollection.popups.PurchaseHintsPopup;
import com.symenia.games.puzzlecollection.popups.QuitPopup;
import com.symenia.games.puzzlecollection.popups.QuotesPopup;
import com.symenia.games.puzzlecollection.popups.ResetProgressPopup;
import com.symenia.games.puzzlecollection.popups.SettingsPopup;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.scene2d.ui.Button3d;
import com.symenia.scene2d.ui.ImageButton3d;
import com.symenia.scene2d.ui.TextButton3d;
import com.symenia.scene2d.ui.gameanims.UnblockMeAnimTable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * The title screen's jobs as a new user meets them from the desktop start (HeadlessGdx builds the
 * game as DesktopLauncher does: the unpaid store stand-in, no other platform services). Every popup is opened and worked through its own buttons, touched through
 * the screen's input, or through the back key.
 */
public class TitleScreenTest {
    /**
     * One game for the whole class, so anything a test leaves in its managers or save data is seen
     * by the tests that follow.
     */
    static PuzzleCollectionGame game;

    @BeforeClass
    public static void startGame () {
        // The game is built once before any test, and every test reuses it.
        game = HeadlessGdx.game();
    }

    @After
    public void backToTheDesktopState () {
        // Runs on the Gdx thread, like every change to the game's managers here, so it does not
        // race the render loop.
        HeadlessGdx.onGdx(() -> {
            // The desktop has no cloud service, so it has no server time; the daily reward tests
            // give it one, as the cloud service's answer would.
            game.cloudServerManager.serverTimeValid = false;
            // store() keeps the game's own IAP manager in desktopStore; putting it back and
            // clearing the field means a test that never called store() leaves the manager
            // untouched.
            if (desktopStore != null) game.iapManager = desktopStore;
            desktopStore = null;
        });
    }

    // ---- settings ---------------------------------------------------------------------------

    @Test
    public void soundButtonTurnsSoundOffAndTheChoiceOutlivesARestart () {
        title();
        // Sound starts on, so the first tap must turn it off no matter what an earlier test left
        // behind.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setSoundOn(true));
        SettingsPopup settings = openSettings();

        // withText finds the button whose label shows the localized text of this key, so the row
        // is found by what it currently says.
        tap(withText(settings, "settingspopup.soundon"));
        assertFalse(game.saveDataManager.getSoundOn());
        assertNotNull(withText(settings, "settingspopup.soundoff"));
        // A fresh SaveDataManager reads the stored data again, which stands for a restart: the
        // choice must have been written out, not only held in memory.
        onGdx(() -> assertFalse(new SaveDataManager().getSoundOn()));

        tap(withText(settings, "settingspopup.soundoff"));
        assertTrue(game.saveDataManager.getSoundOn());
        onGdx(() -> assertTrue(new SaveDataManager().getSoundOn()));

        // The close button is matched by the identity of its skin style, not by its text.
        tap(styled(settings, ImageButton3d.class, "button_close"));
        gone(settings);
    }

    @Test
    public void settingsRowsWithoutDesktopServicesAnswerAsTheCodeDoes () {
        title();
        // Cleared first, so the assertion after the rate tap shows that this tap set the flag.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setGameRated(false));
        SettingsPopup settings = openSettings();

        // No e-mail service and no browser: contact and policy do nothing; rate still records it.
        tap(withText(settings, "settingspopup.contact"));
        // Nothing is asserted for contact and policy; the taps only have to go through without
        // leaving the screen in a bad state.
        tap(withText(settings, "settingspopup.policy"));
        tap(withText(settings, "settingspopup.rate"));
        assertTrue(game.saveDataManager.isGameRated());
        // No game services: the login fails and the row stays logged off.
        tap(withText(settings, "settingspopup.loggedoff"));
        // The row still shows the logged-off text after the tap, so the failed login did not flip
        // it.
        assertNotNull(withText(settings, "settingspopup.loggedoff"));
        assertFalse(game.saveDataManager.getGameServicesAutoLogin());

        // The back key goes straight to the screen's input processor, as the platform would
        // deliver it.
        HeadlessGdx.onGdx(() -> input().keyDown(Input.Keys.BACK));
        gone(settings);
    }

    @Test
    public void resetAsksFirstAndNoKeepsTheProgress () {
        // Two easy flow levels are completed first so that there is progress that a wrongly
        // accepted reset would clear.
        completeFlowLevels("easy", 2);
        title();
        // The completed-levels text is captured before the popup so it can be compared exactly
        // after answering no.
        String before = game.saveDataManager.getCompletedLevels("flow", "easy");
        SettingsPopup settings = openSettings();

        tap(styled(settings, Button3d.class, "button_settings_reset"));
        ResetProgressPopup question = shown(ResetProgressPopup.class);
        tap(withText(question, "resetpopup.no"));
        gone(question);
        assertEquals(before, game.saveDataManager.getCompletedLevels("flow", "easy"));
    }

    @Test
    public void confirmedResetClearsEveryLevelTheExperienceAndTheCardsButNotTheHints () {
        completeFlowLevels("easy", 2);
        final TitleScreen screen = title();
        int hints = game.saveDataManager.getAvailableHints();
        SettingsPopup settings = openSettings();

        tap(styled(settings, Button3d.class, "button_settings_reset"));
        tap(withText(shown(ResetProgressPopup.class), "resetpopup.yes"));
        // The reset is not checked at once; the test waits up to five seconds for the experience
        // to reach 0 before reading anything else.
        HeadlessGdx.waitFor(() -> game.saveDataManager.playerExp == 0, 5000);

        // A completed level is marked by a '1' in its category's text, so no '1' in any game and
        // category means nothing counts as solved.
        for (Games g : Games.values())
            for (Categories c : Categories.values())
                assertFalse(g + " " + c, game.saveDataManager.getCompletedLevels(g.name(), c.name()).contains("1"));
        assertEquals(1, game.saveDataManager.playerLevel);
        assertEquals(0, game.saveDataManager.totalCompletedLevels);
        // The hint count read before the reset must survive it unchanged.
        assertEquals(hints, game.saveDataManager.getAvailableHints());
        // Read back through a new SaveDataManager, so the zeroed experience must also be stored.
        onGdx(() -> assertEquals(0, new SaveDataManager().playerExp));
        // Every card now reads 0 of its levels, and the ribbon shows level 1.
        Array<Actor> counts = all(game.hudStage.getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().matches("\\d+/\\d+"));
        assertTrue(counts.size > 0);
        for (Actor count : counts) assertTrue(((Label) count).getText().toString().startsWith("0/"));
        // The player-level ribbon is the label drawn with the label_title_ribbon style, and after
        // a reset it must read "1".
        assertNotNull(find(game.hudStage.getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().equals("1")
                && ((Label) a).getStyle() == game.assetManager.guiSkin.get("label_title_ribbon", Label.LabelStyle.class)));
        // The reset rebuilds the cards in place: the same TitleScreen object is still the active
        // screen.
        assertSame(screen, game.getScreen());
    }

    // ---- statistics, quotes, quit -----------------------------------------------------------

    @Test
    public void statisticsShowTheSavedLevelAndExperience () {
        // One medium flow level gives the stats popup a saved level and some experience to show.
        completeFlowLevels("medium", 1);
        title();
        tap(styled(game.hudStage.getRoot(), ImageButton3d.class, "button_title_statistics"));
        GameStatsPopup stats = shown(GameStatsPopup.class);

        // The popup must show the saved experience as plain digits, built here by string
        // concatenation.
        assertNotNull(find(stats, a -> a instanceof Label && ((Label) a).getText().toString().equals("" + game.saveDataManager.playerExp)));
        // The completed game's localized name must appear in the stats, since flow is the game
        // that was played.
        assertNotNull(find(stats, a -> a instanceof Label && ((Label) a).getText().toString().equals(game.textManager.getText("game.flow"))));

        tap(styled(stats, ImageButton3d.class, "button_close"));
        gone(stats);
    }

    @Test
    public void quotesListOneQuoteForEachLevelReachedAfterTheFirst () {
        // Four expert flow levels raise the player level, so several quotes are unlocked.
        completeFlowLevels("expert", 4);
        title();
        int level = game.saveDataManager.playerLevel;
        tap(styled(game.hudStage.getRoot(), ImageButton3d.class, "button_title_quotes"));
        QuotesPopup quotes = shown(QuotesPopup.class);

        // Quote labels are recognized by their opening left double quotation mark.
        int shownQuotes = count(quotes, a -> a instanceof Label && ((Label) a).getText().toString().startsWith("\u201C"));
        // One quote per level after the first, capped at ten: for example, level 5 gives 4 quotes,
        // and level 14 gives 10.
        assertEquals(Math.min(level - 1, 10), shownQuotes);

        tap(styled(quotes, ImageButton3d.class, "button_close"));
        gone(quotes);
    }

    @Test
    public void backKeyAsksToQuitAndNoStaysOnTheTitle () {
        final TitleScreen screen = title();
        // With no popup open, the back key asks whether to quit.
        HeadlessGdx.onGdx(() -> input().keyDown(Input.Keys.BACK));
        QuitPopup quit = shown(QuitPopup.class);

        tap(withText(quit, "quitpopup.no"));
        gone(quit);
        // Answering no keeps the same screen object; nothing new is built.
        assertSame(screen, game.getScreen());

        // The back key also closes the open question.
        HeadlessGdx.onGdx(() -> input().keyDown(Input.Keys.BACK));
        // The back key opens the quit question again, and a second back key closes it.
        shown(QuitPopup.class);
        HeadlessGdx.onGdx(() -> input().keyDown(Input.Keys.BACK));
        gone(quit);
    }

    // ---- hints shop, featured games --------------------------------------------

    @Test
    public void hintPurchaseRefusedByTheStoreGrantsNoHints () {
        // Happy hour is off, so the hints button opens the regular shop and not the happy-hour
        // one.
        HeadlessGdx.onGdx(() -> game.happyHourManager.disableHappyHour());
        // A store that refuses every purchase and records each product it was asked for.
        RecordingStore store = store(false);
        title();
        int hints = game.saveDataManager.getAvailableHints();
        int purchased = game.saveDataManager.getPurchasedHints();
        tap(styled(game.hudStage.getRoot(), ImageButton3d.class, "button_title_hints"));
        PurchaseHintsPopup shop = shown(PurchaseHintsPopup.class);

        Array<Actor> packs = all(shop, a -> a instanceof TextButton3d);
        // The regular shop offers five packs, each a TextButton3d.
        assertEquals(5, packs.size);
        tap(packs.first());

        // Exactly one request reached the store, and its product id ends with "hints".
        assertEquals(1, store.asked.size);
        assertTrue(store.asked.first().endsWith("hints"));
        // A refused purchase must change neither the available nor the purchased hint count.
        assertEquals(hints, game.saveDataManager.getAvailableHints());
        assertEquals(purchased, game.saveDataManager.getPurchasedHints());
        // The shop is still attached to the HUD root, so a refusal does not close it.
        assertSame(game.hudStage.getRoot(), shop.getParent());

        tap(styled(shop, ImageButton3d.class, "button_close"));
        gone(shop);
    }

    @Test
    public void duringHappyHourTheHintsButtonOpensTheHappyHourShop () {
        // Happy hour is forced on so the same hints button leads to the happy-hour shop.
        HeadlessGdx.onGdx(() -> game.happyHourManager.activateHappyHour());
        RecordingStore store = store(false);
        try {
            title();
            int hints = game.saveDataManager.getAvailableHints();
            tap(styled(game.hudStage.getRoot(), ImageButton3d.class, "button_title_hints"));
            HappyHourPurchaseHintsPopup shop = shown(HappyHourPurchaseHintsPopup.class);

            Array<Actor> packs = all(shop, a -> a instanceof TextButton3d);
            // The happy-hour shop has four packs, and their product ids contain ".happyhour.".
            assertEquals(4, packs.size);
            tap(packs.first());
            assertTrue(store.asked.first().contains(".happyhour."));
            assertEquals(hints, game.saveDataManager.getAvailableHints());

            tap(styled(shop, ImageButton3d.class, "button_close"));
            gone(shop);
        } finally {
            // Happy hour is turned off even if an assertion fails, because later tests expect the
            // regular shop.
            HeadlessGdx.onGdx(() -> game.happyHourManager.disableHappyHour());
        }
    }

    @Test
    public void featuredGameStaysLockedForANewUserAndItsPurchaseIsRefused () {
        HeadlessGdx.onGdx(() -> {
            // Both ways of owning the featured games are cleared, so this user sees the locked
            // offer.
            game.saveDataManager.setGamesIapUnlocked(false);
            game.saveDataManager.setPlayPass(false);
        });
        RecordingStore store = store(false);
        showFeaturedCard(Games.matches);
        Actor card = card(Games.matches);
        Button3d unlock = styled(game.hudStage.getRoot(), Button3d.class, "button_unlock_iap");
        assertTrue(unlock.isVisible());
        // The offer names the price the store gave for the unlock product.
        assertNotNull(withLabel(unlock, game.textManager.getText("titlescreen.unlock_iap_button", "-")));
        // The card itself carries the unlock_iap label while the game is locked.
        assertNotNull(find((Group) card, a -> a instanceof Label && ((Label) a).getText().toString().equals(game.textManager.getText("titlescreen.unlock_iap"))));

        // Both the locked card and the unlock button start the same purchase, so the store
        // receives two requests.
        tap(card);
        tap(unlock);

        // Both offer the unlock purchase; the store refused it: nothing is unlocked, and the screen
        // stays as it was.
        assertEquals(2, store.asked.size);
        // The second request, from the unlock button, names the matches-and-math product.
        assertEquals(IAPManager.PRODUCT_MATCHES_AND_MATH, store.asked.get(1));
        assertFalse(game.saveDataManager.isGamesIapUnlocked());
        // After the refusal the unlock button is still visible and the title is still the active
        // screen.
        assertTrue(unlock.isVisible());
        assertTrue(game.getScreen() instanceof TitleScreen);
    }

    @Test
    public void paidUnlockOpensTheFeaturedGames () {
        // Banner height and both remove-ads flags are saved so the finally block can put them back
        // after the paid unlock.
        final float bannerHeight = game.bannerHeight;
        final boolean bannerRemoved = game.bannerManager.removeAdsPurchased;
        final boolean interstitialRemoved = game.interstitialManager.removeAdsPurchased;
        HeadlessGdx.onGdx(() -> {
            game.saveDataManager.setGamesIapUnlocked(false);
            game.saveDataManager.setPlayPass(false);
        });
        // This store completes every purchase.
        store(true);
        try {
            showFeaturedCard(Games.math);
            // The screen that showed the locked card, kept so the wait below can tell when the
            // title has been replaced.
            final TitleScreen locked = (TitleScreen) game.getScreen();
            tap(styled(game.hudStage.getRoot(), Button3d.class, "button_unlock_iap"));

            // The unlock flag is set as soon as the tap returns.
            assertTrue(game.saveDataManager.isGamesIapUnlocked());
            // The test waits until a different screen is active and the HUD root has no running
            // actions, meaning the rebuilt title has settled.
            HeadlessGdx.waitFor(() -> game.getScreen() != locked && game.hudStage.getRoot().getActions().size == 0, 5000);
            assertFalse(styled(game.hudStage.getRoot(), Button3d.class, "button_unlock_iap").isVisible());
            // The unlocked card no longer carries the unlock_iap label.
            assertNull(find((Group) card(Games.math), a -> a instanceof Label && ((Label) a).getText().toString().equals(game.textManager.getText("titlescreen.unlock_iap"))));
        } finally {
            HeadlessGdx.onGdx(() -> {
                // The unlock flag is cleared again so later tests start locked, along with the ad
                // state saved above.
                game.saveDataManager.setGamesIapUnlocked(false);
                game.bannerHeight = bannerHeight;
                game.bannerManager.removeAdsPurchased = bannerRemoved;
                game.interstitialManager.removeAdsPurchased = interstitialRemoved;
            });
        }
    }

    // ---- daily reward ------------------------------------------------------------------------

    @Test
    public void dailyRewardIsClaimedOnceAndThenCountsDownToTomorrow () {
        // Day numbers are whole days, which localTime turns into milliseconds.
        final long day = 19000;
        // The last claim was five days earlier with no streak, so today's claim is a first day
        // worth one hint.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setDailyRewardsData(day - 5, 0));
        title();
        final Button rewardButton = styled(game.hudStage.getRoot(), Button.class, "button_title_daily_reward");
        // Until a server time arrives, the reward button stays disabled.
        assertTrue(rewardButton.isDisabled());
        int hints = game.saveDataManager.getAvailableHints();

        // Noon local time on the chosen day is fed in as the server time, and the reward popup
        // then appears by itself.
        serverTimeIs(localTime(day, 12 * 3600));
        DailyRewardPopup reward = shown(DailyRewardPopup.class);
        tap(withText(reward, "dailyrewardpopup.button"));
        gone(reward);

        // A first day adds one hint and stores today as the reward day.
        assertEquals(hints + 1, game.saveDataManager.getAvailableHints());
        assertEquals(day, game.saveDataManager.getRewardDay());
        assertTrue(rewardButton.isDisabled());
        assertEquals(Touchable.disabled, rewardButton.getTouchable());
        // The countdown is the label drawn with the label_daily_reward_counter style.
        final Label countdown = (Label) find(game.hudStage.getRoot(), a -> a instanceof Label
                && ((Label) a).getStyle() == game.assetManager.guiSkin.get("label_daily_reward_counter", Label.LabelStyle.class));
        HeadlessGdx.waitFor(() -> countdown.getText().length() > 0, 2000);
        // From noon, twelve hours remain until local midnight; the few seconds since then make the
        // text start with "11:59:".
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("11:59:"));
        assertTrue(countdown.getParent().isVisible());

        // Asked again the same day, the reward stays claimed.
        serverTimeIs(localTime(day, 13 * 3600));
        // An empty step on the Gdx thread lets the screen handle the new time before the check
        // that no popup opened.
        HeadlessGdx.onGdx(() -> { });
        assertNull(find(game.hudStage.getRoot(), a -> a instanceof DailyRewardPopup));
        assertEquals(hints + 1, game.saveDataManager.getAvailableHints());
    }

    @Test
    public void dailyRewardStreakGrowsDayByDayRestartsAfterAGapAndUnlocksAtMidnight () {
        final long day = 19100;
        // Claimed yesterday on the sixth day in a row: today is day 7, worth 3 hints.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setDailyRewardsData(day - 1, 5));
        title();
        int hints = game.saveDataManager.getAvailableHints();
        serverTimeIs(localTime(day, 9 * 3600));
        tap(withText(shown(DailyRewardPopup.class), "dailyrewardpopup.button"));
        // The test waits until the popup has left the HUD before reading the hint count.
        HeadlessGdx.waitFor(() -> find(game.hudStage.getRoot(), a -> a instanceof DailyRewardPopup) == null, 5000);
        assertEquals(hints + 3, game.saveDataManager.getAvailableHints());
        // The streak counter goes from 5 to 6 after the claim.
        assertEquals(6, game.saveDataManager.getConsecutiveDays());

        // A day missed: the streak starts again at day 1, worth 1 hint.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setDailyRewardsData(day + 1, 6));
        hints = game.saveDataManager.getAvailableHints();
        serverTimeIs(localTime(day + 3, 9 * 3600));
        tap(withText(shown(DailyRewardPopup.class), "dailyrewardpopup.button"));
        HeadlessGdx.waitFor(() -> find(game.hudStage.getRoot(), a -> a instanceof DailyRewardPopup) == null, 5000);
        assertEquals(hints + 1, game.saveDataManager.getAvailableHints());
        // After the gap the streak counter is back at 0, the day-one value, and the claim adds one
        // hint.
        assertEquals(0, game.saveDataManager.getConsecutiveDays());
        assertEquals(day + 3, game.saveDataManager.getRewardDay());

        // Half a second before midnight the button is locked; the countdown unlocks it.
        final Button rewardButton = styled(game.hudStage.getRoot(), Button.class, "button_title_daily_reward");
        // 500 ms before local midnight of the claimed day, the button must still be disabled.
        serverTimeIs(localTime(day + 3, 24 * 3600) - 500);
        assertTrue(rewardButton.isDisabled());
        // The countdown must enable the button and make it touchable within three seconds, just
        // after midnight.
        HeadlessGdx.waitFor(() -> !rewardButton.isDisabled() && rewardButton.getTouchable() == Touchable.enabled, 3000);
    }

    // ---- missions and cloud ------------------------------------------------------------------

    @Test
    public void startMissionOpensTheFirstUnsolvedLevelOfTheFirstOpenObjective () {
        HeadlessGdx.onGdx(() -> {
            // A full reset, so only the progress built below counts toward missions.
            game.saveDataManager.resetData();
            // Four expert levels take a new player to level 5, where missions begin.
            game.saveDataManager.getCompletedLevels("flow", "expert");
            for (int level = 1; level <= 4; level++) game.saveDataManager.levelComplete("flow", "expert", level, 10f);
            // Asks the mission manager for a mission now that the player level allows one.
            game.missionManager.validateNewMission();
            MissionGO mission = game.missionManager.getMissionData();
            // Every objective is marked complete first, so the one reopened below is the only open
            // objective.
            for (MissionLevelObjectiveGO objective : mission.getLevelObjectives()) objective.setObjectiveComplete(true);
            // The objective at index 1 becomes the open one, set to easy flow.
            MissionLevelObjectiveGO first = mission.getLevelObjectives().get(1);
            first.setGameType(Games.flow);
            first.setCategory(Categories.easy);
            first.setObjectiveComplete(false);
            game.saveDataManager.setMissionData(mission);
        });
        title();
        tap(styled(game.hudStage.getRoot(), ImageButton3d.class, "button_title_mission"));
        MissionsPopup missions = shown(MissionsPopup.class);
        // The first TextButton3d in the popup is taken as its start button.
        tap(find(missions, a -> a instanceof TextButton3d));

        // Starting the mission must open flow's own game screen; the wait allows up to ten seconds
        // for loading.
        HeadlessGdx.waitFor(() -> game.getScreen() instanceof com.symenia.games.puzzlecollection.flow.screen.GameScreen, 10000);
        GenericGameScreen level = (GenericGameScreen) game.getScreen();
        assertEquals("easy", level.category);
        // No easy flow level is solved after the reset, so the first unsolved level is 1.
        assertEquals(1, level.level);
    }

    @Test
    public void cloudSaveWithoutACloudServiceEndsOnTheErrorMessage () {
        final TitleScreen screen = title();
        // As GameServicesManager opens it once the player is signed in.
        HeadlessGdx.onGdx(screen::openSaveToCloudPopup);
        shown(CloudSyncWaitPopup.class);
        // The wait popup shows first, then the error popup replaces it and the wait popup is gone
        // from the HUD.
        CloudSyncErrorPopup error = shown(CloudSyncErrorPopup.class);
        assertNull(find(game.hudStage.getRoot(), a -> a instanceof CloudSyncWaitPopup));

        tap(withText(error, "cloudpopup.button"));
        gone(error);
        // Dismissing the error keeps the same title screen.
        assertSame(screen, game.getScreen());
    }

    // ---- game previews -----------------------------------------------------------------------

    @Test
    public void previewScrolledOutOfItsClippingPaneDrawsWithoutTakingThePanesClip () {
        HeadlessGdx.onGdx(() -> {
            // Builds its own batch and stage, independent of the game's HUD, with a 720 by 1280
            // fitted viewport.
            SpriteBatch batch = new SpriteBatch();
            Stage stage = new Stage(new FitViewport(720, 1280), batch);
            // a clipping pane along the bottom of the screen, its preview scrolled above it
            Table pane = new Table();
            // The pane is 300 units high, and the preview sits at y 600, wholly outside the pane's
            // clip area.
            pane.setBounds(0, 0, 720, 300);
            pane.setClip(true);
            UnblockMeAnimTable preview = new UnblockMeAnimTable(game.assetManager.guiSkin);
            preview.setPosition(100, 600);
            pane.addActor(preview);
            stage.addActor(pane);
            try {
                // The test passes if this draw returns without an exception.
                stage.draw();
            } finally {
                // The stage and batch are disposed even if the draw throws, since they are owned
                // only by this test.
                stage.dispose();
                batch.dispose();
            }
        });
    }

    // ---- helpers -----------------------------------------------------------------------------

    static IAPManager desktopStore;

    static RecordingStore store (boolean paid) {
        final RecordingStore store = new RecordingStore(paid);
        HeadlessGdx.onGdx(() -> {
            desktopStore = game.iapManager;
            game.iapManager = new IAPManager(game, store);
        });
        return store;
    }

    /** Builds the title screen as the game does and waits for its intro to end. */
    static TitleScreen title () {
        // A one-element array carries the screen out of the lambda that runs on the Gdx thread.
        final TitleScreen[] screen = new TitleScreen[1];
        HeadlessGdx.onGdx(() -> {
            screen[0] = new TitleScreen(game);
            game.setScreen(screen[0]);
        });
        // The intro is over once the HUD root has no running actions; the wait allows up to five
        // seconds.
        HeadlessGdx.waitFor(() -> game.hudStage.getRoot().getActions().size == 0, 5000);
        return screen[0];
    }

    static SettingsPopup openSettings () {
        // Opens the settings popup from the title's settings button and waits until it has fully
        // moved in.
        tap(styled(game.hudStage.getRoot(), ImageButton3d.class, "button_title_settings"));
        return shown(SettingsPopup.class);
    }

    static void completeFlowLevels (final String category, final int count) {
        HeadlessGdx.onGdx(() -> {
            // The category's completed-levels text is read before any level is completed, the same
            // order the mission test uses.
            game.saveDataManager.getCompletedLevels("flow", category);
            // Levels 1 to count are completed with a time of 10.
            for (int level = 1; level <= count; level++) game.saveDataManager.levelComplete("flow", category, level, 10f);
        });
    }

    /** Saves the featured game's page as the selected one, so the title opens on its card. */
    static void showFeaturedCard (Games featured) {
        // Only a featured game may be passed in; page gives the index of the page that holds its
        // card.
        assertTrue(GameParams.isFeatured(featured));
        final int selected = page(featured);
        // The selected page is saved before title() builds the screen, so the new screen opens on
        // that card.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setSelectedGame(selected));
        title();
    }

    /** Gives the screen the server time the cloud service would answer, as the manager does. */
    static void serverTimeIs (final long time) {
        // Sets the time and marks it valid, then notifies the current screen, which must be this
        // package's Screen type.
        HeadlessGdx.onGdx(() -> {
            game.cloudServerManager.serverTime = time;
            game.cloudServerManager.serverTimeValid = true;
            ((Screen) game.getScreen()).serverTimeObtained();
        });
    }

    /** The server time (UTC ms) at which the local clock shows the given second of the given day. */
    static long localTime (long day, long second) {
        // Converts a local wall-clock time into the UTC instant that displays it in the default
        // time zone.
        TimeZone zone = TimeZone.getDefault();
        // The local time in milliseconds, counted as if the local clock were UTC.
        long local = day * 86400000L + second * 1000L;
        // The zone offset is looked up at the local time shifted back by the raw offset, which
        // approximates the UTC instant so daylight time is taken into account. For example, in a
        // zone two hours ahead with no daylight time, noon local is returned as 10:00 UTC.
        return local - zone.getOffset(local - zone.getRawOffset());
    }

    /**
     * Shorthand for HeadlessGdx.onGdx, used where assertions run on the Gdx thread.
     */
    static void onGdx (Runnable step) {
        HeadlessGdx.onGdx(step);
    }

    /** Waits until a popup of this class is on the stage and has finished moving in. */
    @SuppressWarnings("unchecked")
    static <T extends Actor> T shown (final Class<T> type) {
        // Only the HUD stage's top-level actors are scanned, and an actor counts only once it has
        // no actions left. If several match, the last one in stage order is kept.
        final Actor[] found = new Actor[1];
        HeadlessGdx.waitFor(() -> {
            for (Actor a : game.hudStage.getActors())
                if (type.isInstance(a) && a.getActions().size == 0) found[0] = a;
            return found[0] != null;
        }, 5000);
        // Waits up to five seconds before returning the found popup.
        return (T) found[0];
    }

    static void gone (final Actor popup) {
        // A popup is gone once it has no stage, meaning its closing animation has removed it; the
        // wait allows up to five seconds.
        HeadlessGdx.waitFor(() -> popup.getStage() == null, 5000);
    }

    @SuppressWarnings("unchecked")
    static <T extends Actor> T styled (Group group, final Class<T> type, String style) {
        // Skin styles are shared objects, so comparing by reference picks out the one button built
        // with this style name.
        final Object wanted = style(type, style);
        // Returns the first actor of the given type whose style is the same object as the named
        // skin style.
        return (T) find(group, a -> type.isInstance(a) && styleOf(a) == wanted);
    }

    /**
     * The lookup class must match the button's style type: ImageButton3d is checked first, then
     * Button3d, and any other type falls back to ButtonStyle.
     */
    static Object style (Class<?> type, String name) {
        if (type == ImageButton3d.class) return game.assetManager.guiSkin.get(name, ImageButton3d.ImageButton3dStyle.class);
        if (type == Button3d.class) return game.assetManager.guiSkin.get(name, Button3d.Button3dStyle.class);
        return game.assetManager.guiSkin.get(name, Button.ButtonStyle.class);
    }

    /**
     * Returns the style object of a button so it can be compared with a skin style.
     */
    static Object styleOf (Actor a) {
        if (a instanceof Button3d) {
            try {
                // A Button3d's style is read from its declared "style" field through reflection,
                // and a reflection failure becomes an unchecked exception.
                java.lang.reflect.Field f = Button3d.class.getDeclaredField("style");
                f.setAccessible(true);
                return f.get(a);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        // Plain Buttons use getStyle, and non-buttons give null.
        return a instanceof Button ? ((Button) a).getStyle() : null;
    }

    /** The button (or text button) that shows the text of this key. */
    static Actor withText (Group group, String key) {
        // The key is localized first, so the match follows the current language's text.
        return withLabel(group, game.textManager.getText(key));
    }

    /**
     * Finds the button that shows exactly the given text.
     */
    static Actor withLabel (Group group, final String text) {
        // The label's text must match exactly, with no partial match.
        Actor label = find(group, a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
        // Returns null when no label has the text, so callers can assert absence with assertNull.
        if (label == null) return null;
        Actor button = label;
        // Walks up from the label to the nearest Button, Button3d or TextButton. If none lies
        // above it, the walk runs past the root and returns null.
        while (button != null && !(button instanceof Button) && !(button instanceof Button3d) && !(button instanceof TextButton))
            button = button.getParent();
        return button;
    }

    static int count (Group group, Predicate<Actor> test) {
        // Counts every actor below the group that passes the test.
        return all(group, test).size;
    }
}
