/*
 * Forwards the first finger's touch down, drag and up events from libGDX to the board as world
 * coordinates, converting each screen position through the camera before calling the matching
 * board handler. Keyboard, mouse-move and scroll events are ignored. Every handler returns false,
 * so the event counts as not handled and any processor behind this one in a multiplexer still
 * receives it.
 */
package game.input;

import app.oneline.path.OneLineBoard;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

public class BoardTouchInput implements InputProcessor {

    OneLineBoard game;
    Camera camera;
    /**
     * Single scratch vector shared by all three touch handlers; each call overwrites it, so its
     * value only holds until the next event.
     */
    Vector3 touchPoint;


    public BoardTouchInput(OneLineBoard game, Camera camera) {
        this.game = game;
        this.camera = camera;
        this.touchPoint = new Vector3();
    }

    @Override
    public boolean keyDown(int value) {
        return false;
    }

    @Override
    public boolean keyUp(int value) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }


    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Pointer 0 is the first finger down; other pointers are dropped so the board never gets a
        // second, interleaved stream of positions.
        if (pointer == 0) { // dont track other fingers

            touchPoint.set(screenX, screenY, 0);

            // unproject maps screen pixels, which have y growing downward, into the camera's world
            // space, replacing the vector's contents in place.
            camera.unproject(touchPoint); // update world coordinates
            game.onTouchDown(touchPoint.x, touchPoint.y);

        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) { // dont track other fingers

            touchPoint.set(screenX, screenY, 0);

            camera.unproject(touchPoint); // update world coordinates
            game.onTouchUp(touchPoint.x, touchPoint.y);


        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer == 0) { // dont track other fingers

            touchPoint.set(screenX, screenY, 0);

            camera.unproject(touchPoint); // update world coordinates
            game.onTouchMoved(touchPoint.x, touchPoint.y);

        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
