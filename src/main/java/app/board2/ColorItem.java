package app.board2;

import com.badlogic.gdx.graphics.Color;

public class ColorItem {
	
	private Color color;
	private int count;
	
	public ColorItem() {
		// getColor returns this same Color, so callers change the item's color in place.
		color = new Color();
	}
	
	public Color getColor() {
		return color;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
