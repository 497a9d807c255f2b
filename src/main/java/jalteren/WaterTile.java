/*
 * Type 13 tile: only visible is set; not solid, breakable, movable, sticky or slippery.
 */
package jalteren;

public class WaterTile extends Tile {

	public WaterTile(float tx, float ty){
		super(tx, ty);
		type = 13;
		solid = false;
		breakable = false;
		movable = false;
		sticky = false;
		slippery = false;
		visible = true;
	}

}
