/*
 * Turns a piece's integer hex-grid cell positions into rectangles in piece-local units, sized and
 * staggered to match the board layout given by BoardType. The constructor first finds the grid's
 * minimum corner, which becomes hintPos. It then places one rectangle per cell and shifts them all
 * down so the lowest cell rests at y = 0. Finally it measures the bounding size and takes the
 * first cell's local corner as the pivot. The other members are plain accessors that other code
 * uses to move, scale and flag the piece.
 */
package com.symenia.games.puzzlecollection.blockpuzzle_hexa.go.gamescreen;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.blockpuzzle_hexa.enums.BoardType;

public class PieceGO{
    Vector2 pos;
    Vector2 stillPos;
    int color;
    /**
     * Local-unit rectangles, one per input cell and in input order; they are multiplied by scale
     * and offset by a position when drawn.
     */
    Array<Rectangle> cells;
    float scale;
    /**
     * Width and height of the cells' bounding box in local units, computed once by the
     * constructor.
     */
    Vector2 size;
    boolean hint;
    /**
     * Minimum grid column and row of the input cells, in board grid units rather than local units.
     */
    Vector2 hintPos;
    boolean onBoard;
    /**
     * Local corner of the first cell, so it depends on the order of the input array.
     */
    Vector2 pivot;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Vector2 getPos() {
        return pos;
    }

    public void setPos(Vector2 pos) {
        this.pos = pos;
    }

    public Vector2 getHintPos() {
        return hintPos;
    }

    public void setHintPos(Vector2 hintPos) {
        this.hintPos = hintPos;
    }

    public Vector2 getSize() {
        return size;
    }

    public void setSize(Vector2 size) {
        this.size = size;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Array<Rectangle> getCells() {
        return cells;
    }

    public void setCells(Array<Rectangle> cells) {
        this.cells = cells;
    }

    public boolean isHint() {
        return hint;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
    }

    public Vector2 getStillPos() {
        return stillPos;
    }

    public void setStillPos(Vector2 stillPos) {
        this.stillPos = stillPos;
    }

    public boolean isOnBoard() {
        return onBoard;
    }

    public void setOnBoard(boolean onBoard) {
        this.onBoard = onBoard;
    }

    public Vector2 getPivot() {
        return pivot;
    }

    public void setPivot(Vector2 pivot) {
        this.pivot = pivot;
    }

    /**
     * The cells array must not be empty: with no cells, the min values stay at their extremes and
     * get(0) throws when the pivot is set.
     */
    public PieceGO(Array<Vector2> cells, int color, BoardType type){
        this.color = color;
        pos = new Vector2();
        stillPos = new Vector2();


        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for(Vector2 vec : cells){
            // Each comparison uses the raw float, but the rounded value is stored, so grid
            // positions are expected to be near-integers.
            if(vec.x<minX) minX = Math.round(vec.x);
            if(vec.y<minY) minY = Math.round(vec.y);
            if(vec.x>maxX) maxX = Math.round(vec.x);
            if(vec.y>maxY) maxY = Math.round(vec.y);
        }
        // Keeps the original grid corner so the piece can later be matched against board
        // coordinates.
        hintPos = new Vector2(minX, minY);


        this.cells = new Array<Rectangle>();
        for(Vector2 cellPos : cells){
            // A cell is 1.157 units wide and 1 high.
            Rectangle p = new Rectangle(0,0,1.157f, 1f);
            int x = Math.round(cellPos.x)-minX;
            int y = Math.round(cellPos.y)-minY;

            // odd or even columns are shifted half a cell up depending on the board type
            p.setPosition(0.75f*(x*1.157f), y+0f+
                    ((type== BoardType.type_2 && Math.round(cellPos.x)%2==0) ||
                    (type== BoardType.type_1 && Math.round(cellPos.x)%2!=0)?0.5f:0f));
            this.cells.add(p);
        }


        // Finds the lowest cell's y. For type_1 cells in grid columns 1 and 3, both are raised to
        // 0.5, so the offset is 0.5 and both drop back to 0.
        float offsetY = Float.MAX_VALUE;
        for(Rectangle rect : this.cells){
            if(rect.y< offsetY){
                offsetY = rect.y;
            }
        }
        float minCellX = Float.MAX_VALUE;
        float minCellY = Float.MAX_VALUE;
        float maxCellX = Float.MIN_VALUE;
        float maxCellY = Float.MIN_VALUE;
        // Applies the vertical offset and grows the bounding box in the same pass. For example,
        // type_1 cells at grid (0,0) and (1,0) give rectangles at (0,0) and (0.86775,0.5), so the
        // size is 2.02475 by 1.5.
        for(Rectangle rect : this.cells){
            rect.setY(rect.y - offsetY);
            if(rect.x<minCellX) minCellX= rect.x;
            if(rect.y<minCellY) minCellY= rect.y;
            if(rect.x+rect.width>maxCellX) maxCellX= rect.x+rect.width;
            if(rect.y+rect.height>maxCellY) maxCellY= rect.y+rect.height;
        }
        size = new Vector2(maxCellX-minCellX, maxCellY-minCellY);
        pivot = new Vector2(getCells().get(0).x, getCells().get(0).y);
    }

}
