/*
 * Keeps a growable Array of ColorItem; getItems returns that same Array for callers to change.
 */
package app.board2;

import com.badlogic.gdx.utils.Array;

public class PaletteModel {

	private Array<ColorItem> items;
	
	public PaletteModel() {
		items = new Array<>();
	}
	
	public Array<ColorItem> getItems() {
		return items;
	}
}
