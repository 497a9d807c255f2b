package colors;

import com.badlogic.gdx.graphics.Color;

public class ColorPair {
	
	private Color topColor;
	private Color bottomColor;
	
	public ColorPair(Color top, Color bot){
		topColor = top;
		bottomColor = bot;
	}
	
	public Color getBottomColor(){
		return bottomColor;
	}
	
	public Color getTopColor(){
		return topColor;
	}
	
	public ColorPair(){
	}
	
}
