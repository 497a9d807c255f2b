/*
 * Configures a PieceGO with texture 12 whose only true flags are movable and
 * activateAdjacentGoals.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece12GO extends PieceGO {
    public Piece12GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 12;
        reflectsRay = false;
        movable = true;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = true;
    }
}
