/*
 * Configures a fixed PieceGO with texture 11 whose only true flags are reflectsRay and
 * activateAdjacentGoals.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece11GO extends PieceGO {
    public Piece11GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 11;
        reflectsRay = true;
        movable = false;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = true;
    }
}
