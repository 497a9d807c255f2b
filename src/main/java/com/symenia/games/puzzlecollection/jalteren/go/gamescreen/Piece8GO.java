/*
 * Configures a PieceGO with texture 8 whose only true flags are movable and teleports.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece8GO extends PieceGO {
    public Piece8GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 8;
        reflectsRay = false;
        movable = true;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = true;
        activateAdjacentGoals = false;
    }
}
