/*
 * Type 1 tile: only solid is set; not breakable, movable, sticky, slippery or visible.
 */
package jalteren;

public class WallTile extends Tile {

	public WallTile(float tx, float ty){
		super(tx, ty);
		type = 1;
		solid = true;
		breakable = false;
		movable = false;
		sticky = false;
		slippery = false;
		visible = false;
	}

}
