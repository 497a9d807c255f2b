/*
 * Type 6 tile: breakable and sticky; not solid, movable, slippery or visible.
 */
package jalteren;

public class SwitchTile extends Tile {

	public SwitchTile(float tx, float ty){
		super(tx, ty);
		type = 6;
		solid = false;
		breakable = true;
		movable = false;
		sticky = true;
		slippery = false;
		visible = false;
	}

}
