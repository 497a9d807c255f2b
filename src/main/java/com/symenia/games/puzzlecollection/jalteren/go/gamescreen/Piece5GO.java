/*
 * Configures a fixed PieceGO with texture 5 whose only true flags are reflectsRay and
 * rayCrossesRect.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece5GO extends PieceGO {
    public Piece5GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 5;
        reflectsRay = true;
        movable = false;
        rayCrossesRect = true;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = false;
    }
}
