/*
 * Collects the result of one ray test: which walls were hit, the nearest piece and its distance,
 * the distance to the laser start and the hit point. reset returns every field except
 * collidingPiece to its empty state.
 */
package com.symenia.games.puzzlecollection.jalteren.gamelogic;

import com.badlogic.gdx.math.Vector2;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.PieceGO;

class RayCollisionObj {
    public boolean leftWallCollision;
    public boolean rightWallCollision;
    public boolean topWallCollision;
    public boolean bottomWallCollision;
    public boolean collidesWithPiece;
    public boolean collidesWithLaserInit;
    public float pieceDst;
    public Vector2 collisionPoint = new Vector2();
    public PieceGO collidingPiece;
    public float laserInitDst;

    public void reset() {
        collidesWithPiece = false;
        collidesWithLaserInit = false;
        // Distances start at Float.MAX_VALUE so that any real hit distance compares smaller and
        // replaces it.
        pieceDst = Float.MAX_VALUE;
        laserInitDst = Float.MAX_VALUE;
        collisionPoint = new Vector2();
        leftWallCollision = false;
        rightWallCollision = false;
        topWallCollision = false;
        bottomWallCollision = false;
    }
}
