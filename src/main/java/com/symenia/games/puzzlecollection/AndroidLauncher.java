package com.symenia.games.puzzlecollection;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

/**
 * The Android start: hosts GameFragment, which builds the game and its platform services. libGDX
 * requires its host to implement AndroidFragmentApplication.Callbacks.
 */
public class AndroidLauncher extends FragmentActivity implements AndroidFragmentApplication.Callbacks {
    GameFragment gameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameFragment()).commitNow();
        }
        gameFragment = (GameFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The back key goes to the game, which decides what it does (the activity does not finish).
     */
    @Override
    public void onBackPressed() {
        gameFragment.onBackPressed();
    }

    /**
     * The services start their screens (purchase, sign-in, achievements) from this activity, so
     * their results arrive here and go on to the fragment, which hands them to the services.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void exit() {
        finish();
    }
}
