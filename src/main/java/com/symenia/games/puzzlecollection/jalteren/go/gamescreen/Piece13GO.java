/*
 * Configures a fixed PieceGO with texture 13 whose only true flag is activateAdjacentGoals.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece13GO extends PieceGO {
    public Piece13GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 13;
        reflectsRay = false;
        movable = false;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = true;
    }
}
