/*
 * Type 7 tile: only sticky is set; not solid, breakable, movable, slippery or visible.
 */
package jalteren;

public class TeleportTile extends Tile {

	public TeleportTile(float tx, float ty){
		super(tx, ty);
		type = 7;
		solid = false;
		breakable = false;
		movable = false;
		sticky = true;
		slippery = false;
		visible = false;
	}

}
