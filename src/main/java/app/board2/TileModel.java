/*
 * Holds one board tile: its rectangle, row and column, a working color beside the source color,
 * and hover and selection flags. The constructor sets mode from isActive and type. Only an active
 * type 0 tile gets cells and indices, and only an active type 1 tile stores a slot. Getters hand
 * back the stored objects, not copies.
 */
package app.board2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import d3.m_2;

public class TileModel {

	private m_2 bounds;
	private Color color, sourceColor;

	private Array<m_2> cells;
	private IntArray indices;

	private int columnIndex, rowIndex;
	// 0: inactive, 1: single slot, 2: 3x3 grid of cells
	private int mode;
	private int slot;

	private boolean hovered;
	private boolean selected;

	public TileModel(
		int type,
		boolean isActive,
		float x, float y, float w, float h,
		int row, int column,
		int slotIndex,
		IntArray ids, Color sourceColor
	) {
		bounds = new m_2(x, y, w, h);
		// Inactive tiles keep this opaque black, since the early return skips the copy from
		// sourceColor.
		color = new Color(0.0f, 0.0f, 0.0f, 1.0f);
		rowIndex = row;
		columnIndex = column;
		this.sourceColor = sourceColor;

		if (!isActive) {
			mode = 0;
			return;
		}

		// Copies the components, so later edits to color leave sourceColor unchanged; any type
		// other than 0 or 1 keeps mode 0.
		color.set(sourceColor.r, sourceColor.g, sourceColor.b, sourceColor.a);

		if (type == 0) {
			mode = 2;
			indices = ids;

			cells = new Array<>();

			// Cells are squares of side bounds.d / 5, placed one to three cell sizes past bounds.b
			// and bounds.c. With bounds.d = 100, cw = 20, so the columns start at bounds.b + 20,
			// 40 and 60, and the cells are added in row-major order.
			float cw = bounds.d / 5f;
			float ch = cw;

			cells.add(new m_2(bounds.b + cw, bounds.c + ch, cw, ch));
			cells.add(new m_2(bounds.b + (cw * 2f), bounds.c + ch, cw, ch));
			cells.add(new m_2(bounds.b + (cw * 3f), bounds.c + ch, cw, ch));

			cells.add(new m_2(bounds.b + cw, bounds.c + (ch * 2f), cw, ch));
			cells.add(new m_2(bounds.b + (cw * 2f), bounds.c + (ch * 2f), cw, ch));
			cells.add(new m_2(bounds.b + (cw * 3f), bounds.c + (ch * 2f), cw, ch));

			cells.add(new m_2(bounds.b + cw, bounds.c + (ch * 3f), cw, ch));
			cells.add(new m_2(bounds.b + (cw * 2f), bounds.c + (ch * 3f), cw, ch));
			cells.add(new m_2(bounds.b + (cw * 3f), bounds.c + (ch * 3f), cw, ch));
		} else if (type == 1) {
			mode = 1;
			this.slot = slotIndex;
		}
	}

	public Color getColor() {
		return color;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public Color getSourceColor() {
		return sourceColor;
	}

	public m_2 getBounds() {
		return bounds;
	}

	public IntArray getIndices() {
		return indices;
	}

	public Array<m_2> getCells() {
		return cells;
	}

	public int getMode() {
		return mode;
	}

	public int getSlot() {
		return slot;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}
}
