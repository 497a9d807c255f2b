/*
 * Adapts libGDX input events to a GameLogic board. touchDown, touchDragged and touchUp events from
 * pointer 0 are passed on as world x and y; keys, scrolling, mouse movement and other pointers are
 * ignored. Every method returns false, so no event is reported as handled and later processors in
 * a multiplexer still receive it.
 */
package input2;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.symenia.games.puzzlecollection.dots.gamelogic.GameLogic;

// Forwards touches of the first pointer, unprojected to world coordinates, to the board.
public class TouchInputHandler implements InputProcessor {
    GameLogic inputListener;
    Camera viewport;
    /**
     * One Vector3 is reused for every event, so no allocation happens per touch. Each handler
     * overwrites it before using it.
     */
    Vector3 touchPoint;

    public TouchInputHandler(GameLogic inputListener, Camera viewport) {
        this.inputListener = inputListener;
        this.viewport = viewport;
        touchPoint = new Vector3();
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        if (pointer != 0) return false;

        touchPoint.set(screenX, screenY, 0);
        // unproject converts the point in place from screen pixels, with y pointing down, into the
        // camera's world space, using the whole screen as the viewport.
        viewport.unproject(touchPoint);
        inputListener.touchDragged(touchPoint.x,touchPoint.y);
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {


        if (pointer != 0) return false;

        touchPoint.set(screenX, screenY, 0);
        viewport.unproject(touchPoint);
        inputListener.touchUp(touchPoint.x,touchPoint.y);

        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        if (pointer != 0) return false;

        touchPoint.set(screenX, screenY, 0);
        viewport.unproject(touchPoint);
        inputListener.touchDown(touchPoint.x,touchPoint.y);

        return false;
    }
}
