package app.input2;

import bridge.BridgeBoard;

import d3.n_2;

import g2.m_2;

import o2.h_2;

/**
 * Forwards down, drag and up events for pointer 0 to the callback after passing the point through
 * camera. Every method returns false, even after forwarding.
 */
public class StageInputHandler implements m_2
{
   BridgeBoard callback;
   h_2 camera; // used to translate the touches back to world coords
   n_2 touchPoint; //used to represent a touch in the application, regardless of current camera orientation

   public StageInputHandler(BridgeBoard cb, h_2 ca)
   {
      callback = cb;
      camera = ca;
      // One n_2 is reused by every event, so its fields are overwritten on each call and hold only
      // the latest touch.
      touchPoint = new n_2();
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
   public boolean d(int x, int y, int pointer, int button)
   {
      // Only pointer 0 is forwarded; events from any other pointer are dropped without reaching
      // the callback.
      if (pointer == 0) //then it's a normal single touch or mouse click
      {
         touchPoint.l(x, y, 0.0f);
         camera.c(touchPoint);
         callback.onTouchDown(touchPoint.b, touchPoint.c);
      }
      return false;
   }

   @Override
   public boolean h(int x, int y, int pointer)
   {
      if (pointer == 0) //then it's a normal single touch or mouse click
      {
         touchPoint.l(x, y, 0.0f);
         camera.c(touchPoint);
         callback.onTouchDragged(touchPoint.b, touchPoint.c);
      }
      return false;
   }

   @Override
   public boolean i(int keycode) {
      return false;
   }

   @Override
   public boolean s(int x, int y) {
      return false;
   }


   @Override
   public boolean t(int screenX, int screenY, int pointer, int button)
   {
      if (pointer == 0) //then it's a normal single touch or mouse click
      {
         // Same sequence as touch down and drag, with onTouchUp as the callback.
         touchPoint.l(screenX, screenY, 0.0f);
         camera.c(touchPoint);
         callback.onTouchUp(touchPoint.b, touchPoint.c);
      }
      return false;
   }

   @Override
   public boolean z(int amount) {
      return false;
   }
}
