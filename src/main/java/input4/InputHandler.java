package input4;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.symenia.games.puzzlecollection.telvilor.gamelogic.GameLogic;

/**
 * Input handler for a level board.
 */
public class InputHandler implements InputProcessor {

    GameLogic logic;
    Camera view;
    /**
     * One Vector3 is reused for every event, so x and y hold only the latest touch.
     */
    Vector3 pointer;

    public InputHandler(GameLogic logic, Camera view) {
        this.logic = logic;
        this.view = view;
        pointer = new Vector3();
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

    /**
     * The parameter pointer shadows the field, hence this.pointer. Only pointer 0 reaches the
     * board, and other fingers are ignored.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            // The order matters: set takes the screen position, view.unproject is applied to that
            // same object, and only then are x and y read.
            this.pointer.set(screenX, screenY, 0);
            view.unproject(this.pointer);
            logic.touchDown(this.pointer.x, this.pointer.y);
        }
        // Returning false leaves the event unconsumed by this handler.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            this.pointer.set(screenX, screenY, 0);
            view.unproject(this.pointer);
            logic.touchUp(this.pointer.x, this.pointer.y);
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Drags follow the same pointer 0 filter and call order as touch down and touch up.
        if (pointer == 0) {
            this.pointer.set(screenX, screenY, 0);
            view.unproject(this.pointer);
            logic.touchDragged(this.pointer.x, this.pointer.y);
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
