/*
 * Base for board tiles: holds a position, an m_2 built from fixed arguments 0, 0, 1, 1 whatever
 * the position, and hit and dead flags set by callers. Subclass constructors assign the type code
 * and six property flags, which otherwise stay false with type 0.
 */
package jalteren;

import com.badlogic.gdx.math.Vector2;
import d3.m_2;

public class Tile {

	private Vector2 origin, position;
	private m_2 bounds;
	private boolean hit, dead;
	protected boolean solid, breakable, sticky, movable, slippery, visible;
	protected int type;

	public Tile(float x, float y){
		bounds = new m_2(0, 0, 1, 1);
		position = new Vector2(x, y);
	}

	public Vector2 getOrigin(){
		return origin;
	}

	public Vector2 getPosition(){
		return position;
	}

	public m_2 getBounds(){
		return bounds;
	}

	public int getType(){
		return type;
	}

	public boolean isVisible(){
		return visible;
	}

	public boolean isDead(){
		return dead;
	}

	public boolean isBreakable(){
		return breakable;
	}

	public boolean isSticky(){
		return sticky;
	}

	public boolean isMovable(){
		return movable;
	} 

	public boolean isSolid(){
		return solid;
	}

	public boolean isSlippery(){
		return slippery;
	}

	public boolean isHit(){
		return hit;
	}

	public void setDead(boolean flag){
		dead = flag;
	}

	/**
	 * Keeps the caller's Vector2 itself; origin is null until this is called.
	 */
	public void setOrigin(Vector2 pos){
		origin = pos;
	}

	public void setHit(boolean flag){
		hit = flag;
	}

}
