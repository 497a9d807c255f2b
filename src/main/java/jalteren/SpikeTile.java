/*
 * Type 2 tile: only breakable is set; not solid, movable, sticky, slippery or visible.
 */
package jalteren;

public class SpikeTile extends Tile {

	public SpikeTile(float tx, float ty){
		super(tx, ty);
		type = 2;
		solid = false;
		breakable = true;
		movable = false;
		sticky = false;
		slippery = false;
		visible = false;
	}

}
