/*
 * Keeps a goal's active flag and a hit circle of radius 0.15, which the constructor places at the
 * origin.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

import com.badlogic.gdx.math.Circle;

public class LaserGoalGO {
    private boolean active;
    private Circle circle;

    public LaserGoalGO(){
        circle = new Circle(0,0,.15f);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }
}
