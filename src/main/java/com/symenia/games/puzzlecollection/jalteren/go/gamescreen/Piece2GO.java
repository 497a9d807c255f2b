/*
 * Configures a PieceGO with texture 2 whose only true flag is movable; it does not reflect the
 * ray.
 */
package com.symenia.games.puzzlecollection.jalteren.go.gamescreen;

public class Piece2GO extends PieceGO {
    public Piece2GO(float posX, float posY){
        super(posX,posY);
        textureIndex = 2;
        reflectsRay = false;
        movable = true;
        rayCrossesRect = false;
        rayCrossesInAngle = false;
        teleports = false;
        activateAdjacentGoals = false;
    }
}
