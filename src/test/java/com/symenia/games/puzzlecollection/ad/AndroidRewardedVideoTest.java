package com.symenia.games.puzzlecollection.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.symenia.games.puzzlecollection.AndroidLauncher;
import com.symenia.games.puzzlecollection.AndroidStart;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.screen.TitleScreen;

import ads.bridge.IvoryRewardedAds;
import app.popup.RewardVideoActivePopup;
import app.popup.RewardVideoInactivePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The title screen's reward-video button on Android: the game as GameFragment builds it, with the
 * Ivory bridge (on the Ivory SDK stand-in) as its rewarded-ad unit. Robolectric gives the game view
 * no surface, so the test draws the frames the view would draw, on the main thread: a GL stand-in
 * and a 720x1280 screen, 0.1 s a frame.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidRewardedVideoTest {
    PuzzleCollectionGame game;

    /** Draws frames, running the main looper between them, until the condition holds (30 s at most). */
    void framesUntil (BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in 30 s", System.currentTimeMillis() < end);
            game.render();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger down and up on the actor, through its own listeners. */
    void tap (Actor actor) {
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(game.hudStage);
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            event.setStageX(p.x);
            event.setStageY(p.y);
            actor.fire(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup of this class on the HUD stage once it has come in, or null. */
    <T extends Actor> T shown (Class<T> type) {
        framesUntil(() -> !GameScreens.hasActions(game.hudStage.getRoot()));
        for (Actor actor : game.hudStage.getActors()) if (type.isInstance(actor)) return type.cast(actor);
        return null;
    }

    @Test
    public void aFirstTapPlaysTheVideoForAFreeHintAndASecondTapTheSameDaySaysItIsWatched () {
        AndroidLauncher launcher = AndroidStart.launch();
        game = AndroidStart.game(launcher);
        assertTrue(game.rewardedAds instanceof IvoryRewardedAds);
        Gdx.gl = Gdx.gl20 = HeadlessGdx.GL;
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth () { return 720; }
            @Override public int getHeight () { return 1280; }
            @Override public float getDeltaTime () { return 0.1f; }
            @Override public GL20 getGL20 () { return HeadlessGdx.GL; }
        };
        game.create();
        framesUntil(() -> game.getScreen() instanceof TitleScreen);
        game.saveDataManager.setDailyRewardVideoWatched(false);
        int hints = game.saveDataManager.getAvailableHints();
        Actor button = (Actor) GameScreens.field(game.getScreen(), TitleScreen.class, "rewardVideoButton");
        framesUntil(() -> !GameScreens.hasActions(game.hudStage.getRoot()));
        assertNotNull(button.getStage());

        // The first tap of the day: the video plays to the end, one free hint, and its popup.
        tap(button);
        RewardVideoActivePopup rewarded = shown(RewardVideoActivePopup.class);
        assertNotNull(rewarded);
        assertEquals(hints + 1, game.saveDataManager.getAvailableHints());
        tap(GameScreens.find(rewarded, a -> a instanceof TextButton));
        assertTrue(game.saveDataManager.isDailyRewardVideoWatched());

        // Tapped again the same day, the button only says today's video is watched.
        tap(button);
        assertNotNull(shown(RewardVideoInactivePopup.class));
        assertEquals(hints + 1, game.saveDataManager.getAvailableHints());
    }
}
