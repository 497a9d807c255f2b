/*
 * Configures a fixed PieceGO with texture 1 whose only true flag is reflectsRay.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece1GO extends PieceGO {
    public Piece1GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 1;
        reflectsRay = true;
        movable = false;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = false;
    }
}
