/*
 * Configures a PieceGO with texture 4 whose true flags are reflectsRay, movable and
 * rayCrossesRect.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece4GO extends PieceGO {
    public Piece4GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 4;
        reflectsRay = true;
        movable = true;
        rayCrossesRect = true;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = false;
    }
}
