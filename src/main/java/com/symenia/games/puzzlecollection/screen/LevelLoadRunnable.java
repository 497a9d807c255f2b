/*
 * Runs once the level select slide-out has finished: it builds the GameScreen for the selected
 * pack by reflection and switches the game to it. The class is found from the pack's enum name,
 * and its constructor receives the game, the pack name, the mode string and the listener's level,
 * followed by true and false.
 */
package com.symenia.games.puzzlecollection.screen;

import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class LevelLoadRunnable implements Runnable
{
    final LevelClickListener listener;
    
    LevelLoadRunnable (LevelClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void run ()
    {
        // Reset before the lookup, so a screen left from an earlier run is never reused.
        listener.screen.nextScreen = null;
        try
        {
            // Each puzzle type has its own GameScreen, looked up by the type's name
            Class<?> levelClass = Class
                    .forName("com.symenia.games.puzzlecollection." + listener.screen.pack.name() + ".screen.GameScreen");
            // The target class needs a public constructor with exactly this parameter order; any
            // other signature throws NoSuchMethodException.
            Constructor<?> constructor = levelClass
                    .getConstructor(PuzzleCollectionGame.class, String.class, String.class, int.class, boolean.class, boolean.class);
            listener.screen.nextScreen = (Screen) constructor.newInstance(listener.screen.game,
                    listener.screen.pack.name(), listener.screen.mode, listener.level, true, false);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        listener.screen.game.setScreen(listener.screen.nextScreen);
    }
}
