/*
 * Holds three mutable values for saved game data, a completed-games count and two float time
 * values, each read and written through its own getter and setter. A new instance starts with all
 * three at zero, because the constructor sets nothing.
 */
package com.symenia.games.puzzlecollection.savedatamanager.go;

public class SavedGameData {
    private int completedGames;
    private float completedGamesTime;
    private float gameTime;

    public SavedGameData(){
    }

    // completedGames
    public int getCompletedGames() {
        return completedGames;
    }

    public void setCompletedGames(int completedGames) {
        this.completedGames = completedGames;
    }

    // completedGamesTime
    public float getCompletedGamesTime() {
        return completedGamesTime;
    }

    public void setCompletedGamesTime(float completedGamesTime) {
        this.completedGamesTime = completedGamesTime;
    }

    // gameTime
    public float getGameTime() {
        return gameTime;
    }

    public void setGameTime(float gameTime) {
        this.gameTime = gameTime;
    }

}
