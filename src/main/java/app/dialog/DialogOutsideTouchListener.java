package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public class DialogOutsideTouchListener implements View.OnTouchListener {

    @NonNull private final Dialog dialog;
    private final int contentLeft;
    private final int contentTop;
    private final int touchSlop;

    public DialogOutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect rect) {
        this.dialog = dialog;
        contentLeft = rect.left;
        contentTop = rect.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        // This method gets called also when interacting with the inside of the dialog.
        // In that case we ignore the action.
        View content = v.findViewById(android.R.id.content);
        // The stored rect's left and top plus the content view's own offset give the content
        // bounds in the same space as the event.
        int l = contentLeft + content.getLeft();
        int r = l + content.getWidth();
        int t = contentTop + content.getTop();
        int b = t + content.getHeight();
        RectF rect = new RectF(l, t, r, b);
        if (rect.contains(event.getX(), event.getY())) {
            return false;
        }

        // Use a copied event so we don't mess with the original.
        final MotionEvent copy = MotionEvent.obtain(event);

        // In case of ACTION_UP, we change it to ACTION_OUTSIDE for proper handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE) ;
        }

        // Below API 28 this overrides the ACTION_OUTSIDE set above, so on these versions every
        // outside event, including moves, is reported to the dialog as a down.
        if (Build.VERSION.SDK_INT < 28) {
            // Report the event as an ACTION_DOWN.
            copy.setAction(MotionEvent.ACTION_DOWN);

            // Move it beyond the window touch slop so it counts as outside.
            copy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        // A touch listener that consumes events is expected to call performClick so accessibility
        // services still see the click.
        v.performClick();

        // Let the dialog handle the outside touch.
        return dialog.onTouchEvent(copy);
    }

}
