/*
 * Configures a PieceGO with texture 6 whose only true flags are movable and rayCrossesInAngle.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece6GO extends PieceGO {
    public Piece6GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 6;
        reflectsRay = false;
        movable = true;
        rayCrossesRect = false;
        rayCrossesInAngle = true;
        teleports = false;
        activateAdjacentGoals = false;
    }
}
