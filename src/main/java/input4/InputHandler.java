package input4;

import app.telvilor.board.LevelBoard;
import d3.n_2;
import g2.m_2;
import o2.h_2;

/**
 * Input handler for a level board.
 */
public class InputHandler implements m_2 {

    LevelBoard logic;
    h_2 view;
    /**
     * One n_2 is reused for every event, so b and c hold only the latest touch.
     */
    n_2 pointer;

    public InputHandler(LevelBoard logic, h_2 view) {
        this.logic = logic;
        this.view = view;
        pointer = new n_2();
    }

    @Override
    public boolean A(int value) {
        return false;
    }

    @Override
    public boolean i(int value) {
        return false;
    }

    @Override
    public boolean C(char character) {
        return false;
    }

    /**
     * The parameter pointer shadows the field, hence this.pointer. Only pointer 0 reaches the
     * board, and other fingers are ignored.
     */
    @Override
    public boolean d(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            // The order matters: l takes the screen position, view.c is applied to that same
            // object, and only then are b and c read.
            this.pointer.l(screenX, screenY, 0);
            view.c(this.pointer);
            logic.onTouchDown(this.pointer.b, this.pointer.c);
        }
        // Returning false leaves the event unconsumed by this handler.
        return false;
    }

    @Override
    public boolean t(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            this.pointer.l(screenX, screenY, 0);
            view.c(this.pointer);
            logic.onTouchUp(this.pointer.b, this.pointer.c);
        }
        return false;
    }

    @Override
    public boolean h(int screenX, int screenY, int pointer) {
        // Drags follow the same pointer 0 filter and call order as touch down and touch up.
        if (pointer == 0) {
            this.pointer.l(screenX, screenY, 0);
            view.c(this.pointer);
            logic.onTouchDragged(this.pointer.b, this.pointer.c);
        }
        return false;
    }

    @Override
    public boolean s(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean z(int value) {
        return false;
    }
}
