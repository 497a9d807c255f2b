/*
 * Type 10 tile: solid, breakable and visible; not movable, sticky or slippery.
 */
package jalteren;

public class BonusTile extends Tile {

	public BonusTile(float tx, float ty){
		super(tx, ty);
		type = 10;
		solid = true;
		breakable = true;
		movable = false;
		sticky = false;
		slippery = false;
		visible = true;
	}

}
