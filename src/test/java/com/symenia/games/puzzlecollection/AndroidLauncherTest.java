/*
 * Checks the Android launcher under Robolectric: what its game fragment builds, and how the
 * activity reacts to the back key, sharing and support e-mail. Each test creates and starts the
 * activity, either directly or through AndroidStart.launch. It then compares by identity the
 * fragment's managers with the interfaces the game holds. Share and e-mail requests are read back
 * from the launcher's shadow as a chooser intent that wraps the real intent in EXTRA_INTENT.
 */
package com.symenia.games.puzzlecollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Android start under Robolectric, and the share and e-mail services it builds. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void theLauncherBuildsTheGameWithItsServicesAndTheLicenceRefusalFinishesIt () {
        // Only create and start here, so that the resume below is the step whose outcome can be
        // observed.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create().start();
        AndroidLauncher launcher = controller.get();
        GameFragment fragment = launcher.gameFragment;

        // The fragment built the game with the Android services, and its view holds the game view.
        PuzzleCollectionGame game = (PuzzleCollectionGame) fragment.getApplicationListener();
        // Gdx.app is the fragment itself, so the fragment acts as the libGDX application.
        assertSame(fragment, Gdx.app);
        assertSame(fragment.bannerManager, game.bannerInterface);
        assertSame(fragment.interstitialManager, game.interstitialInterface);
        assertSame(fragment.iapManager, game.iapInterface);
        assertSame(fragment.gameServicesManager, game.gameServicesInterface);
        // One manager object serves as both the game services interface and the cloud server
        // interface.
        assertSame(fragment.gameServicesManager, game.cloudServerInterface);
        assertSame(fragment.trackerManager, game.trackerInterface);
        assertSame(fragment.shareManager, game.shareInterface);
        // E-mail goes through the fragment's callback manager rather than through a separate
        // manager.
        assertSame(fragment.androidCallBackManager, game.emailInterface);
        assertTrue(fragment.getLayout().getChildAt(0) instanceof GLSurfaceView);

        // The licence server (its stand-in) answers on the main thread that it refuses: the
        // fragment's callback then finishes the activity.
        assertFalse(launcher.isFinishing());
        controller.resume().visible();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theBackKeyGoesToTheGamesInput () {
        AndroidLauncher launcher = AndroidStart.launch();
        // The one-element array lets the anonymous processor write the key back; -1 means no key
        // arrived.
        final int[] key = {-1};
        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean keyDown (int keycode) {
                key[0] = keycode;
                return true;
            }
        });
        launcher.onBackPressed();
        assertEquals(Input.Keys.BACK, key[0]);
        // The back press only reaches the game's input and does not finish the activity.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void sharingOpensTheShareSheetWithTheMessage () {
        AndroidLauncher launcher = AndroidStart.launch();
        AndroidStart.game(launcher).shareInterface.shareUrl("Play level 3: http://example.invalid/3", "Share");

        // getNextStartedActivity pops the intent Robolectric recorded; the chooser carries the
        // title passed as the second argument of shareUrl.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Play level 3: http://example.invalid/3", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void theSupportEmailOpensANewMessage () {
        AndroidLauncher launcher = AndroidStart.launch();
        // The game's e-mail manager passes its subject and support address.
        new com.symenia.games.puzzlecollection.emailmanager.EmailManager(launcher.gameFragment.androidCallBackManager).sendEmail();

        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        // The chooser wraps an ACTION_SENDTO intent whose mailto data holds the support address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@help-desk.example", email.getDataString());
        assertEquals("Puzzlerama Support", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
