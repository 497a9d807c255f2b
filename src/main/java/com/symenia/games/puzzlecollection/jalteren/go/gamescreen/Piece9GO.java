/*
 * Configures a fixed PieceGO with texture 9 whose only true flag is teleports.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece9GO extends PieceGO {
    public Piece9GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 9;
        reflectsRay = false;
        movable = false;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = true;
        activateAdjacentGoals = false;
    }
}
