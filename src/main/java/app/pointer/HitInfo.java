/*
 * Gathers the result of one hit test against Tiles; reset returns every field to its start value.
 */
package app.pointer;

import com.badlogic.gdx.math.Vector2;

import jalteren.Tile;

class HitInfo
{
	public boolean hasHit;
	public boolean hasOverlap;
	
	public float minX, minY;
	public Vector2 point = new Vector2();
	
	public Tile fixture;
	
	public boolean flipped,locked,dirty,active;
	
	public void reset()
	{
		hasHit = false;
		hasOverlap = false;
		
		// MAX_VALUE lets the first measured value replace these minimums.
		minX = java.lang.Float.MAX_VALUE;
		minY = java.lang.Float.MAX_VALUE;
		
		point = new Vector2();
		
		flipped = locked = dirty = active = false;
	}
}
