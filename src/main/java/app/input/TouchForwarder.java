/*
 * Forwards touch down, drag and up events from the first pointer to GameLogic in world
 * coordinates, converting each screen position through the camera's unproject. Key, mouse-move and
 * scroll events are ignored. Every handler returns false, so the event is reported as unhandled
 * and can still reach later processors.
 */
package app.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.symenia.games.puzzlecollection.boxes.gamelogic.GameLogic;

public class TouchForwarder implements InputProcessor {
    GameLogic listener;
    Camera camera;
    /**
     * One Vector3 is reused for every conversion and is overwritten before each use.
     */
    Vector3 point;

    public TouchForwarder(GameLogic listener, Camera camera) {
        this.listener = listener;
        this.camera = camera;
        point = new Vector3();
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
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only pointer 0 is forwarded, so additional fingers in a multi-touch gesture are dropped.
        if (pointer == 0) {
            point.set(screenX, screenY, 0);
            camera.unproject(point);
            listener.touchDown(point.x, point.y);
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer == 0) {
            point.set(screenX, screenY, 0);
            camera.unproject(point);
            listener.touchDragged(point.x, point.y);
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            point.set(screenX, screenY, 0);
            camera.unproject(point);
            listener.touchUp(point.x, point.y);
        }

        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
