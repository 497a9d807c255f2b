package jalteren;

import com.badlogic.gdx.math.Vector2;

public class GridCell {

	/**
	 * Null until setPosition runs, which stores the given reference without copying it.
	 */
	private Vector2 position;
	private int row, column;

	public int getRow(){
		return row;
	}

	public int getColumn(){
		return column;
	}

	public Vector2 getPosition(){
		return position;
	}

	public void setRow(int row){
		this.row = row;
	}

	public void setColumn(int column){
		this.column = column;
	}

	public void setPosition(Vector2 position){
		this.position = position;
	}

}
