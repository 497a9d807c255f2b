/*
 * Type 11 tile: solid and visible; not breakable, movable, sticky or slippery.
 */
package jalteren;

public class IceTile extends Tile {

	public IceTile(float tx, float ty){
		super(tx, ty);
		type = 11;
		solid = true;
		breakable = false;
		movable = false;
		sticky = false;
		slippery = false;
		visible = true;
	}

}
