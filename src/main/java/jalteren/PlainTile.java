/*
 * Type 0 tile: solid and breakable; not movable, sticky, slippery or visible.
 */
package jalteren;

public class PlainTile extends Tile {

	public PlainTile(float tx, float ty){
		super(tx, ty);
		type = 0;
		solid = true;
		breakable = true;
		movable = false;
		sticky = false;
		slippery = false;
		visible = false;
	}

}
