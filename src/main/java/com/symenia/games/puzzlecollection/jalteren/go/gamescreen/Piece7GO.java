/*
 * Configures a fixed PieceGO with texture 7 whose only true flag is rayCrossesInAngle.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece7GO extends PieceGO {
    public Piece7GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 7;
        reflectsRay = false;
        movable = false;
        rayCrossesRect = false;
        rayCrossesInAngle = true;
        teleports = false;
        activateAdjacentGoals = false;
    }
}
