/*
 * Slides tables onto and off the stage along one of four screen edges, in a fixed 720-wide space
 * whose height is BaseScreen.default_height. The short variants pass duration 0 and a null
 * interpolation, and slideInFull and slideOutAndRemove turn these into 0.5 seconds and the show or
 * hide interpolation. Slide-out snaps the group to centre, moves it to the edge point, then
 * removes it from its parent and runs the callback. Slide-in adds the group to the stage at the
 * edge point and moves it to centre. setResources must have supplied game before a
 * LevelCompletePopup slides in, because that placement reads game.boardAnimator.
 */
package app.layout;

import app.assets.Assets;
import app.game.HueGame;
import app.popup.LevelCompletePopup;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symenia.games.puzzlecollection.screen.BaseScreen;

public class LayoutHelper {
    HueGame game;
    Assets assets;
    Texture topBackground;
    Texture bottomBackground;
    Stage stage;
    /**
     * These are used when a caller passes a null interpolation: show for sliding in, hide for
     * sliding out.
     */
    final Interpolation showInterpolation = Interpolation.M;
    final Interpolation hideInterpolation = Interpolation.L;
    float width;
    float height;

    public LayoutHelper(Stage stage) {
        this.stage = stage;
// Positions are computed in this fixed width, not the stage's current size.
this.width = 720;
        this.height = BaseScreen.default_height;
    }

    public void slideOut(final Table group, int direction) {
        slideOutAndRemove(group, direction, 0, null, null);
    }

    public void slideOutTimed(final Table group, int direction, float duration, Interpolation interpolation) {
        slideOutAndRemove(group, direction, duration, interpolation, null);
    }

    /**
     * Both the null check and the running-action check return quietly, so a second call while a
     * slide is under way does nothing and its callback never fires.
     */
    public void slideOutAndRemove(final Table group, int direction, float duration, Interpolation interpolation, final Callback callback) {
        if (group == null) {
            return;
        }
        if (group.v().size > 0)
            return; // ignore while an action is still running

        // This centres the scaled group. With width 720, J() 400 and E() 1 this is 360 - 200 =
        // 160.
        float end_x = width * 0.5f - group.J() * 0.5f * group.E();
        float end_y = height * 0.5f - group.y() * 0.5f * group.F();

        if (interpolation == null) {
            interpolation = hideInterpolation;
        }

        float startX;
        float startY;

        // 0 is above, 1 below, 3 left, 4 right; any other value, 2 included, gives the centre, so
        // the group moves nowhere before it is removed.
        switch (direction) {
            case 1: // below the screen
                startX = width * 0.5f - group.J() * 0.5f * group.E();
                startY = -group.y();
                break;
            case 3: // left of the screen
                startX = -group.J();
                startY = height * 0.5f - group.y() * 0.5f * group.F();
                break;
            case 0: // above the screen
                startX = width * 0.5f - group.J() * 0.5f * group.E();
                startY = height;
                break;
            case 4: // right of the screen
                startX = width;
                startY = height * 0.5f - group.y() * 0.5f * group.F();
                break;
            default:
                startX = width * 0.5f - group.J() * 0.5f * group.E();
                startY = height * 0.5f - group.y() * 0.5f * group.F();
        }

        // Only exactly 0 becomes 0.5 seconds; a negative duration is passed on as is.
        if (duration == 0)
            duration = 0.5f;

        // The group is snapped to centre first, so the slide always starts from the middle
        // wherever the group was.
        group.l0(end_x, end_y);

        group.j(Actions.r(Actions.k(startX, startY, duration, interpolation),
                Actions.n(new Runnable() {
                    @Override
                    public void run() {
                        // Removal from the parent comes first; n() and the callback run only when
                        // a callback was given.
                        group.B().L0(group);
                        if (callback != null) {
                            group.n();
                            callback.onComplete();
                        }
                    }
                })));
    }

    public void slideOutWithCallback(Table group, int direction, Callback callback) {
        slideOutAndRemove(group, direction, 0, null, callback);
    }

    public void setResources(HueGame g, Assets a, Texture top, Texture bottom) {
        game = g;
        assets = a;
        topBackground = top;
        bottomBackground = bottom;
    }

    public void slideIn(Table group, int direction) {
        slideInFull(group, direction, 0, null, null);
    }

    public void slideInTimed(Table group, int direction, float duration, Interpolation interpolation) {
        slideInFull(group, direction, duration, interpolation, null);
    }

    public void slideInFull(final Table group, int direction, float duration, Interpolation interpolation, final Callback callback) {
        if (group == null) {
            return;
        }

        if (group.v().size > 0)
            return; // ignore while an action is still running

        float end_x;
        float end_y;

        // A LevelCompletePopup sits higher only when the board animator is off and the platform is
        // not iOS; every other group ends centred.
        if (group instanceof LevelCompletePopup && !game.boardAnimator.enabled && Gdx.app.getType() != Application.ApplicationType.iOS) {
            end_x = width * 0.5f - group.J() * 0.5f * group.E();
            // With a height of 1280, y() 400 and F() 1 this gives 896 - 220 = 676, against 640 -
            // 200 = 440 for the centred case.
            end_y = height * .7f - group.y() * 0.55f * group.F();
        }
        else {
            end_x = width * 0.5f - group.J() * 0.5f * group.E();
            end_y = height * 0.5f - group.y() * 0.5f * group.F();
        }

        float startX;
        float startY;
        if (interpolation == null) {
            interpolation = showInterpolation;
        }
        switch (direction) {
            case 1: // below the screen
                startX = width * 0.5f - group.J() * 0.5f * group.E();
                startY = -group.y();
                break;
            case 3: // left of the screen
                startX = -group.J();
                startY = height * 0.5f - group.y() * 0.5f * group.F();
                break;
            case 0: // above the screen
                startX = width * 0.5f - group.J() * 0.5f * group.E();
                startY = height;
                break;
            case 4: // right of the screen
                startX = width;
                startY = height * 0.5f - group.y() * 0.5f * group.F();
                break;
            default:
                startX = width * 0.5f - group.J() * 0.5f * group.E();
                startY = height * 0.5f - group.y() * 0.5f * group.F();
        }

        if (duration == 0)
            duration = 0.5f;

        // The group is added to the stage before it is placed and animated, so it is drawn from
        // the first frame at the edge point.
        this.stage.L(group);

        group.l0(startX, startY);
        // With a callback the move is followed by the callback in a sequence; without one only the
        // move is queued.
        if (callback != null) {
            group.j(Actions.r(Actions.k(end_x, end_y,
                    duration, interpolation), Actions.n(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();

                }
            })));
        }
        else{
            group.j(Actions.k(end_x, end_y,
                    duration, interpolation));
        }
    }

    public void slideInWithCallback(Table group, int direction, final Callback callback) {
        slideInFull(group, direction, 0, null, callback);
    }

    public interface Callback {
        void onComplete();
    }
}
