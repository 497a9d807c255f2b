package com.symenia.games.puzzlecollection.unblockme.go.gamescreen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class UndoBlockGO implements Pool.Poolable{

	Vector2 pos=new Vector2();
	boolean isRedBlock;
	int blockIndex;
	/**
	 * @return the pos
	 */
	public Vector2 getPos() {
		return pos;
	}
	/**
	 * @param pos the pos to set
	 */
	public void setPos(Vector2 pos) {
		this.pos = pos;
	}
	/**
	 * @return the blockIndex
	 */
	public int getBlockIndex() {
		return blockIndex;
	}
	/**
	 * @param blockIndex the blockIndex to set
	 */
	public void setBlockIndex(int blockIndex) {
		this.blockIndex = blockIndex;
	}
	/**
	 * @return the isRedBlock
	 */
	public boolean isRedBlock() {
		return isRedBlock;
	}
	/**
	 * @param isRedBlock the isRedBlock to set
	 */
	public void setIsRedBlock(boolean isRedBlock) {
		this.isRedBlock = isRedBlock;
	}
	@Override
	public void reset() {
		isRedBlock=false;
		pos.set(0, 0);
		blockIndex=0;
	}

}
