package game.input;

import app.oneline.path.OneLineBoard;
import d3.n_2;
import g2.m_2;
import o2.h_2;

/**
 * Passes only pointer 0 to the board, after converting it through the camera. Every handler
 * returns false, and the unrelated ones ignore their input.
 */
public class BoardTouchInput implements m_2 {

    OneLineBoard game;
    h_2 camera;
    /**
     * One instance is reused and overwritten on every event. The board must copy the coordinates
     * if it keeps them past the call.
     */
    n_2 touchPoint;


    public BoardTouchInput(OneLineBoard game, h_2 camera) {
        this.game = game;
        this.camera = camera;
        this.touchPoint = new n_2();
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


    @Override
    public boolean d(int screenX, int screenY, int pointer, int button) {
        // Only the first finger counts, so a second touch cannot trigger the board's down, move or
        // up callbacks.
        if (pointer == 0) { // dont track other fingers

            touchPoint.l(screenX, screenY, 0);

            camera.c(touchPoint); // update world coordinates
            game.onTouchDown(touchPoint.b, touchPoint.c);

        }
        return false;
    }

    @Override
    public boolean t(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) { // dont track other fingers

            touchPoint.l(screenX, screenY, 0);

            camera.c(touchPoint); // update world coordinates
            game.onTouchUp(touchPoint.b, touchPoint.c);


        }
        return false;
    }

    @Override
    public boolean h(int screenX, int screenY, int pointer) {
        if (pointer == 0) { // dont track other fingers

            touchPoint.l(screenX, screenY, 0);

            camera.c(touchPoint); // update world coordinates
            game.onTouchMoved(touchPoint.b, touchPoint.c);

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
