/*
 * Configures a PieceGO with texture 0 whose only true flags are reflectsRay and movable.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece0GO extends PieceGO {
    public Piece0GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 0;
        reflectsRay = true;
        movable = true;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = false;
    }
}
