/*
 * Configures a PieceGO with texture 3 whose behaviour flags are all false, so it is fixed.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece3GO extends PieceGO {
    public Piece3GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 3;
        reflectsRay = false;
        movable = false;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = false;
    }
}
