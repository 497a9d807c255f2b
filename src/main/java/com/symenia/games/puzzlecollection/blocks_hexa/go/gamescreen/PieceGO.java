/*
 * Turns a list of hex grid cell coordinates into a piece shape measured in cell units. The
 * constructor lays out one rectangle per cell, with hex columns packed closer together and
 * alternate columns raised by half a cell. It then moves the shape so its lowest cell sits at y 0
 * and records the piece's bounding size and a pivot. The other fields are plain state for
 * position, hint and board placement, which callers update through setters.
 */
package com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.blocks_hexa.enums.BoardType;

public class PieceGO {

	
	/**
	 * Starts at (0,0); the constructor sets no other position.
	 */
	Vector2 pos;
	/**
	 * Grid coordinate of the smallest column and row among the source cells, not a layout
	 * position.
	 */
	Vector2 hintPos;
	/**
	 * Width and height of the laid-out cells in cell units.
	 */
	Vector2 size;
	/**
	 * Position of the first cell's rectangle after normalisation.
	 */
	Vector2 pivot;
	/**
	 * Stays zero until setScale is called.
	 */
	float scale;
	/**
	 * One rectangle per input cell, in input order.
	 */
	Array<Rectangle> cells;
	int color;
	boolean hint;
	/**
	 * Starts at (0,0), like pos.
	 */
	Vector2 stillPos;
	boolean onBoard;
	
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
	 * Needs at least one cell, since the pivot reads cells.get(0).
	 */
	public PieceGO(Array<Vector2> ip_cells, int ip_color, BoardType ip_type){
		super();
		
		color = ip_color;
		
		pos = new Vector2();
		stillPos = new Vector2();
		
		// Bounds are kept as rounded whole grid coordinates.
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		
		for (Vector2 vec: ip_cells){
			if (vec.x < minX){
				minX = Math.round(vec.x);
			}
			if (vec.y < minY){
				minY = Math.round(vec.y);
			}
			if (vec.x > maxX){
				maxX = Math.round(vec.x);
			}
			if (vec.y > maxY){
				maxY = Math.round(vec.y);
			}
		}
		
		// For cells (3,2) and (4,2), hintPos is (3,2).
		hintPos = new Vector2(minX, minY);
		
		cells = new Array<Rectangle>();
		for (Vector2 cellPos: ip_cells){
			// Each hex cell is treated as 1.157 units wide and 1 unit tall.
			Rectangle rect = new Rectangle(0, 0, 1.157f, 1);
			
			// Offsets are relative to the minimum, but the half-cell raise checks the parity of
			// the absolute column.
			int posX = Math.round(cellPos.x)-minX;
			int posY = Math.round(cellPos.y)-minY;
			
			// hex columns overlap by a quarter; every other column is shifted half a cell up, depending on board type
			rect.setPosition((posX*(1.157f))*0.75f,
					posY+((ip_type == BoardType.type_2 && Math.round(cellPos.x)%2 == 0) || (ip_type == BoardType.type_1 && Math.round(cellPos.x)%2 != 0) ? 0.5f : 0));
			
			cells.add(rect);
		}
		
		// For type_1 cells (3,2) and (3,3), both columns are odd, so the y values are 0.5 and 1.5;
		// the offset 0.5 moves them to 0 and 1.
		float offsetY = Float.MAX_VALUE;
		for (Rectangle rect: cells){
			if (rect.y < offsetY){
				offsetY = rect.y;
			}
		}
			
		
		// For type_1 cells (3,2) and (4,2), the x values are 0 and 0.86775 and the y values are
		// 0.5 and 0. That gives a width of 0.86775 + 1.157 = 2.02475 and a height of 1.5.
		float minRectX = Float.MAX_VALUE;
		float minRectY = Float.MAX_VALUE;
		float maxRectX = Float.MIN_VALUE;
		float maxRectY = Float.MIN_VALUE;
		for (Rectangle rect: cells){
			// Shifts every cell down so the lowest one lands at y 0.
			rect.setY(rect.y-offsetY);
			
			if (rect.x < minRectX){
				minRectX = rect.x;
			}
			if (rect.y < minRectY){
				minRectY = rect.y;
			}
			if (rect.x + rect.width > maxRectX){
				maxRectX = rect.x + rect.width;
			}
			if (rect.y + rect.height > maxRectY){
				maxRectY = rect.y + rect.height;
			}
		}
		
		size = new Vector2(maxRectX - minRectX, maxRectY - minRectY);
		pivot = new Vector2(getCells().get(0).x, getCells().get(0).y);
		
		
		
	}
	
}
