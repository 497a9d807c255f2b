/*
 * Configures a PieceGO with texture 10 whose true flags are reflectsRay, movable and
 * activateAdjacentGoals.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece10GO extends PieceGO {
    public Piece10GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 10;
        reflectsRay = true;
        movable = true;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = true;
    }
}
