/*
 * Type 5 tile: solid and movable; not breakable, sticky, slippery or visible.
 */
package jalteren;

public class SpringTile extends Tile {

	public SpringTile(float tx, float ty){
		super(tx, ty);
		type = 5;
		solid = true;
		breakable = false;
		movable = true;
		sticky = false;
		slippery = false;
		visible = false;
	}

}
