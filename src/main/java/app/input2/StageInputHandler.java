package app.input2;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.symenia.games.puzzlecollection.bridges.gamelogic.GameLogic;

/**
 * Forwards down, drag and up events for pointer 0 to the callback after passing the point through
 * camera. Every method returns false, even after forwarding.
 */
public class StageInputHandler implements InputProcessor
{
   GameLogic callback;
   Camera camera; // used to translate the touches back to world coords
   Vector3 touchPoint; //used to represent a touch in the application, regardless of current camera orientation

   public StageInputHandler(GameLogic cb, Camera ca)
   {
      callback = cb;
      camera = ca;
      // One Vector3 is reused by every event, so its fields are overwritten on each call and hold only
      // the latest touch.
      touchPoint = new Vector3();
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
   public boolean touchDown(int x, int y, int pointer, int button)
   {
      // Only pointer 0 is forwarded; events from any other pointer are dropped without reaching
      // the callback.
      if (pointer == 0) //then it's a normal single touch or mouse click
      {
         touchPoint.set(x, y, 0.0f);
         camera.unproject(touchPoint);
         callback.touchDown(touchPoint.x, touchPoint.y);
      }
      return false;
   }

   @Override
   public boolean touchDragged(int x, int y, int pointer)
   {
      if (pointer == 0) //then it's a normal single touch or mouse click
      {
         touchPoint.set(x, y, 0.0f);
         camera.unproject(touchPoint);
         callback.touchDragged(touchPoint.x, touchPoint.y);
      }
      return false;
   }

   @Override
   public boolean keyUp(int keycode) {
      return false;
   }

   @Override
   public boolean mouseMoved(int x, int y) {
      return false;
   }


   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button)
   {
      if (pointer == 0) //then it's a normal single touch or mouse click
      {
         // Same sequence as touch down and drag, with touchUp as the callback.
         touchPoint.set(screenX, screenY, 0.0f);
         camera.unproject(touchPoint);
         callback.touchUp(touchPoint.x, touchPoint.y);
      }
      return false;
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }
}
