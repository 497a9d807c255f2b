/*
 * Plain value holder for one undo snapshot. It stores a ball's position both as float screen
 * coordinates and as int board cells, and the index and the same two kinds of position for one
 * block. It has no logic: each field is written and read only through its own setter and getter,
 * and every field is zero until it is set.
 */
package com.symenia.games.puzzlecollection.sokoban.go.gamescreen;

public class UndoStateGO {
	
	private float ballScreenX;
	private float ballScreenY;
	private int ballBoardX;
	private int ballBoardY;
	/**
	 * Left unset, blockIndex stays 0, which cannot be told apart from a real block at index 0.
	 */
	private int blockIndex;
	private float blockScreenX;
	private float blockScreenY;
	private int blockBoardX;
	private int blockBoardY;
	
	public float getBallScreenX() {
		return ballScreenX;
	}

	public void setBallScreenX(float ball_screenX) {
		this.ballScreenX = ball_screenX;
	}
	
	public float getBallScreenY() {
		return ballScreenY;
	}

	public void setBallScreenY(float ball_screenY) {
		this.ballScreenY = ball_screenY;
	}

	public int getBallBoardX() {
		return ballBoardX;
	}

	public void setBallBoardX(int ball_boardX) {
		this.ballBoardX = ball_boardX;
	}

	public int getBallBoardY() {
		return ballBoardY;
	}

	public void setBallBoardY(int ball_boardY) {
		this.ballBoardY = ball_boardY;
	}

	public int getBlockIndex() {
		return blockIndex;
	}

	public void setBlockIndex(int block_index) {
		this.blockIndex = block_index;
	}

	public float getBlockScreenX() {
		return blockScreenX;
	}

	public void setBlockScreenX(float block_screenX) {
		this.blockScreenX = block_screenX;
	}

	public float getBlockScreenY() {
		return blockScreenY;
	}

	public void setBlockScreenY(float block_screenY) {
		this.blockScreenY = block_screenY;
	}

	public int getBlockBoardX() {
		return blockBoardX;
	}

	public void setBlockBoardX(int block_boardX) {
		this.blockBoardX = block_boardX;
	}

	public int getBlockBoardY() {
		return blockBoardY;
	}

	public void setBlockBoardY(int block_boardY) {
		this.blockBoardY = block_boardY;
	} 
}
