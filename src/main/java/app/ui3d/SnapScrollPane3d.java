/*
 * Holds items in one inner Table; act watches three state checks and, after any was true and all
 * turn false, calls snapToNearest once, which scrolls so the chosen child has equal space on
 * either side.
 */
package app.ui3d;

import com.badlogic.gdx.utils.Array;

import d3.MathUtils;

import g3.Actor;

import i3.Cell;
import i3.ScrollPane;
import i3.Table;

public class SnapScrollPane3d extends ScrollPane {
	private boolean snapPending = false;
	private Table content;

	public SnapScrollPane3d() {
		super(null);
		content = new Table();
		content.e1();
		o1(content);
	}

	/** Centers the first child whose first fifth reaches past the current scroll position. */
	private void snapToNearest() {
		float cellWidth = J();
		float scrollX = e1();
		float maxScrollX = Z0();

		// No snap when scrollX is at either end or past it, that is at or below 0, or at or above
		// maxScrollX.
		if (scrollX >= maxScrollX || scrollX <= 0) return;

		Array<Actor> children = content.J0();
		if (children.size > 0) {
			float closestX = 0;
			float childWidth = 0;

			for (Actor child : children) {
				closestX = child.K();
				childWidth = child.J();
				// The threshold is 20% into the child: a child at 300 with width 200 gives 340. If
				// no child passes, the last child's values remain.
				double childCenter = closestX + childWidth * 0.2;
				if (scrollX < childCenter) {
					break;
				}
			}

			// With cellWidth 400, childWidth 200 and closestX 300 this gives 200, which leaves 100
			// of space on each side of the child.
			float centeredScrollX = closestX - (cellWidth - childWidth) / 2f;
			u1(MathUtils.c(centeredScrollX, 0, maxScrollX));
		}
	}

	public void addItem(Actor actor) {
		content.X0(actor).f().h();
	}

	public void scrollToItem(int index) {
		// Content needs at least one item, because the first child's width is used as the step for
		// every index.
		float cellWidth = ((Actor)content.J0().get(0)).J();
		float targetX = index * cellWidth;
		u1(targetX);
		snapToNearest();
	}

	public void setItemScale(float scale) {
		if (content != null) {
            content.e1().E(scale);
			for (Cell cell : content.l1()) {
				cell.E(scale);
			}
			content.S0();
		}
	}

	/** Snaps once panning, dragging and flinging have stopped. */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (snapPending && !k1() && !i1() && !j1()) {
			snapPending = false;
			snapToNearest();
		} else if (k1() || i1() || j1()) {
			snapPending = true;
		}
	}

	@Override
	public void t0(float size) {
		super.t0(size);
		if (content != null) {
			for (Cell cell : content.l1()) {
				cell.I(size);
			}
			content.S0();
		}
	}

}
