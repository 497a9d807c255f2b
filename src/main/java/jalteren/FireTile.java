/*
 * Type 12 tile: breakable and visible; not solid, movable, sticky or slippery.
 */
package jalteren;

public class FireTile extends Tile {

	public FireTile(float tx, float ty){
		super(tx, ty);
		type = 12;
		solid = false;
		breakable = true;
		movable = false;
		sticky = false;
		slippery = false;
		visible = true;
	}

}
