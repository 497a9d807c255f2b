/*
 * Type 4 tile: solid, breakable and movable; not sticky, slippery or visible.
 */
package jalteren;

public class BumperTile extends Tile {

	public BumperTile(float tx, float ty){
		super(tx, ty);
		type = 4;
		solid = true;
		breakable = true;
		movable = true;
		sticky = false;
		slippery = false;
		visible = false;
	}

}
