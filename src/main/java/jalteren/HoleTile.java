/*
 * Type 3 tile with all six flags false, matching Tile's defaults.
 */
package jalteren;

public class HoleTile extends Tile {

	public HoleTile(float tx, float ty){
		super(tx, ty);
		type = 3;
		solid = false;
		breakable = false;
		movable = false;
		sticky = false;
		slippery = false;
		visible = false;
	}

}
