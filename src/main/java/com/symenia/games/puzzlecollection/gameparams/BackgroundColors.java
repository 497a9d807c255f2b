/*
 * Holds a top and bottom colour pair for a background, keeping the given Color objects themselves
 * rather than copies.
 */
package com.symenia.games.puzzlecollection.gameparams;

import com.badlogic.gdx.graphics.Color;

public class BackgroundColors {
	
	private Color topColor;
	private Color bottomColor;
	
	public BackgroundColors(Color top, Color bot){
		topColor = top;
		bottomColor = bot;
	}
	
	public Color getBottomColor(){
		return bottomColor;
	}
	
	public Color getTopColor(){
		return topColor;
	}
	
	public BackgroundColors(){
	}
	
}
