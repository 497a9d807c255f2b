package input2;

import d3.n_2;

import g2.m_2;

import o2.h_2;

// Forwards touches of the first pointer, unprojected to world coordinates, to the board.
public class TouchInputHandler implements m_2 {
    de.LevelBoard inputListener;
    h_2 viewport;
    /**
     * One point is reused for every event, so its values are overwritten on each touch.
     */
    n_2 touchPoint;

    public TouchInputHandler(de.LevelBoard inputListener, h_2 viewport) {
        this.inputListener = inputListener;
        this.viewport = viewport;
        touchPoint = new n_2();
    }

    @Override
    public boolean z(int amount) {
        return false;
    }

    @Override
    public boolean A(int keycode) {
        return false;
    }

    @Override
    public boolean C(char character) {
        return false;
    }

    @Override
    public boolean s(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean h(int screenX, int screenY, int pointer) {

        // Only the first pointer drives the board. Other fingers are ignored.
        if (pointer != 0) return false;

        // z is set to 0 before unprojecting, so no leftover depth from an earlier event carries
        // over.
        touchPoint.l(screenX, screenY, 0);
        viewport.c(touchPoint);
        inputListener.onTouchDrag(touchPoint.b,touchPoint.c);
        return false;
    }

    @Override
    public boolean i(int keycode) {
        return false;
    }

    @Override
    public boolean t(int screenX, int screenY, int pointer, int button) {


        if (pointer != 0) return false;

        touchPoint.l(screenX, screenY, 0);
        viewport.c(touchPoint);
        inputListener.onTouchUp(touchPoint.b,touchPoint.c);

        return false;
    }

    @Override
    public boolean d(int screenX, int screenY, int pointer, int button) {

        if (pointer != 0) return false;

        touchPoint.l(screenX, screenY, 0);
        viewport.c(touchPoint);
        inputListener.onTouchDown(touchPoint.b,touchPoint.c);

        return false;
    }
}
