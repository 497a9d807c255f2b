/*
 * Type 8 tile: breakable and slippery; not solid, movable, sticky or visible.
 */
package jalteren;

public class MagnetTile extends Tile {

	public MagnetTile(float tx, float ty){
		super(tx, ty);
		type = 8;
		solid = false;
		breakable = true;
		movable = false;
		sticky = false;
		slippery = true;
		visible = false;
	}

}
