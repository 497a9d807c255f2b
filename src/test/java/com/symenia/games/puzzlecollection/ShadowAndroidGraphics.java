package com.symenia.games.puzzlecollection;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL. Before it makes its game view, libGDX's Android backend asks EGL
 * whether OpenGL ES 2.0 is there; this shadow answers yes (robolectric.properties applies it to
 * every Robolectric test). Nothing is drawn: Robolectric never gives the view a surface.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20 () {
        return true;
    }
}
