/*
 * Type 9 tile: only slippery is set; not solid, breakable, movable, sticky or visible.
 */
package jalteren;

public class MirrorTile extends Tile {

	public MirrorTile(float tx, float ty){
		super(tx, ty);
		type = 9;
		solid = false;
		breakable = false;
		movable = false;
		sticky = false;
		slippery = true;
		visible = false;
	}

}
