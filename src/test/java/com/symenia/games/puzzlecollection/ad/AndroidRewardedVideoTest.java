package com.symenia.games.puzzlecollection.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.symenia.games.puzzlecollection.AndroidLauncher;
import com.symenia.games.puzzlecollection.AndroidStart;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.popupactionmanager.ActionManager;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

import ads.RewardedAdHandler;
import ads.bridge.IvoryRewardedAds;
import app.popup.RewardVideoActivePopup;
import app.popup.RewardVideoClosedPopup;
import app.popup.RewardVideoUnavailablePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The reward-video path as GameFragment joins it: the Ivory bridge (on the Ivory SDK stand-in) in
 * the game's rewarded-ad slot, behind the handler the title screen's reward button calls. The
 * game's create() does not run under Robolectric, so the test builds what create() builds for this
 * path (save data, the HUD stage and its action manager, the handler) on a GL stand-in; the three
 * popups get a bare skin (a font without glyphs, nothing drawn).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidRewardedVideoTest {

    @Test
    public void noVideoBeforeALoadThenAWatchedVideoGrantsTheFreeHint () {
        AndroidLauncher launcher = AndroidStart.launch();
        PuzzleCollectionGame game = AndroidStart.game(launcher);
        assertTrue(game.rewardedAds instanceof IvoryRewardedAds);

        Gdx.gl = Gdx.gl20 = HeadlessGdx.GL;
        game.saveDataManager = new SaveDataManager();
        game.hudStage = new Stage(new FillViewport(720, 1280), new SpriteBatch());
        game.actionManager = new ActionManager(game.hudStage);
        game.rewardedAdHandler = new RewardedAdHandler(game.rewardedAds, game);
        game.rewardedAdHandler.load();

        BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), Array.with(new TextureRegion()), true);
        Skin skin = new Skin();
        skin.add("popup_dark", new WindowStyle(font, Color.WHITE, new BaseDrawable()));
        skin.add("label_consent_title_dark", new LabelStyle(font, Color.WHITE));
        skin.add("label_consent_message_dark", new LabelStyle(font, Color.WHITE));
        skin.add("button_popup_ok_dark", new TextButtonStyle(null, null, null, font));
        TextManager text = new TextManager(Locale.ENGLISH);
        RewardVideoActivePopup active = new RewardVideoActivePopup(skin, PopupStyle.dark, text, new ClickListener(), () -> { });
        RewardVideoUnavailablePopup unavailable = new RewardVideoUnavailablePopup(skin, PopupStyle.dark, text, new ClickListener(), () -> { });
        RewardVideoClosedPopup closed = new RewardVideoClosedPopup(skin, PopupStyle.dark, text, new ClickListener(), () -> { });
        int hints = game.saveDataManager.getAvailableHints();

        // No video has been loaded yet: the unavailable popup, and no hint.
        game.rewardedAdHandler.showRewarded(active, unavailable, closed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.hudStage.getActors().contains(unavailable, true));
        assertFalse(game.hudStage.getActors().contains(active, true));
        assertEquals(hints, game.saveDataManager.getAvailableHints());
        unavailable.remove();

        // Loaded (as the active popup's OK asks for the next one), the video is watched to the end:
        // one free hint, then the active popup.
        game.rewardedAdHandler.show();
        shadowOf(Looper.getMainLooper()).idle();
        game.rewardedAdHandler.showRewarded(active, unavailable, closed);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(active, game.hudStage.getActors().peek());
        assertFalse(game.hudStage.getActors().contains(closed, true));
        assertEquals(hints + 1, game.saveDataManager.getAvailableHints());
    }
}
