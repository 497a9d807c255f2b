/*
 * Builds the in-game top bar as a table holding a menu button, an undo button, a ribbon that shows
 * the rank, a refresh button and a hint button, in that order. Each click handler checks the event
 * and then forwards to the matching HudListener method, so the panel itself holds no game logic.
 * Undo and refresh play their sound through game.progress before notifying the listener. The
 * owning screen keeps the rank display current with advanceRank. It shows or hides all four
 * buttons, or turns touch off and on for every button except menu.
 */
package app.hud;

import app.game.HueGame;
import app.ui3d.ImageButton3d;

import colors.PuzzleRegistry;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.screen.BaseScreen;

public class HudPanel extends Table {


    ImageButton3d menuButton;
    ImageButton3d undoButton;

    ImageButton3d refreshButton;

    ImageButton3d hintButton;

    Label rankLabel;
    int rank;
    HudListener listener;
    float scale;

    /**
     * The skin string picks both the style names, by suffix, and the theme entry in
     * PuzzleRegistry.themeSets. bgHeight is added to the panel height and again used for the first
     * row.
     */
    public HudPanel(final HueGame game, HudListener listener, String skin, int rank, float bgHeight) {
        this.listener = listener;
        float defaultHeight = BaseScreen.default_height;
        Label l;
        // Scale is fixed at 1, so every scale product below equals its raw number; with bgHeight
        // 40 the first call gets 720 and 200.
        this.scale = 1;
        p0(720 * scale, 160 * scale + bgHeight);
        l0(0, defaultHeight - y());
        v1(game.audio.skin.z("hudBackgroundRepeatX"));
        g0(PuzzleRegistry.themeSets.get(skin).button);
        this.rank = rank;

        // Style names are the prefix plus the skin, so skin "blue" looks up "button_menu_blue";
        // the same suffix rule holds for every button and the ribbon labels.
        menuButton = new ImageButton3d(game.audio.skin, "button_menu_" + skin);
        menuButton.p0(scale*100,scale*102);
        menuButton.getImageCell().C(scale*52, scale*40);

        undoButton = new ImageButton3d(game.audio.skin, "button_undo_" + skin);
        undoButton.p0(scale*100,scale*102);
        undoButton.getImageCell().C(scale*74, scale*80);


        refreshButton = new ImageButton3d(game.audio.skin, "button_refresh_" + skin);
        refreshButton.p0(scale*100,scale*102);
        refreshButton.getImageCell().C(scale*72, scale*72);


        hintButton = new ImageButton3d(game.audio.skin, "button_hint_" + skin);
        hintButton.p0(scale * 100, scale * 102);
        hintButton.getImageCell().C(scale * 65, scale * 70);


        Table ribbon = new Table();
        ribbon.v1(game.audio.skin.z("hudRibbon"));
        ribbon.g0(PuzzleRegistry.themeSets.get(skin).ribbon);
        ribbon.p0(scale*146, scale*204);
        l = new Label(game.localizer.get("hudribbon.rank"), game.audio.skin, "label_ribbon_title_" + skin);
        // rank + "" turns the starting rank into its decimal text, the same way advanceRank
        // refreshes it.
        rankLabel = new Label(rank + "", game.audio.skin, "label_ribbon_text_" + skin);
        ribbon.X0(l);
        ribbon.u1();
        ribbon.X0(rankLabel);
        ribbon.u1();
        ribbon.W0().m(scale * 30);
        ribbon.r0(Touchable.enabled);

        menuButton.l(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener is called only when event.r() returns 0; any other value is
                // ignored. HudPanel.this.listener reads the field at click time, because the
                // constructor parameter of the same name shadows it.
                if (event.r() == 0)
                    HudPanel.this.listener.onMenu();
            }
        });
        // Menu carries game.fadeIn as a second listener besides its own click handler; hint gets
        // the same below.
        menuButton.l(game.fadeIn);

        undoButton.l(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.r() == 0) {
                    // The sound starts before the listener runs, so it plays even if onUndo
                    // changes the screen.
                    game.progress.play(game.audio.undoSound);
                    HudPanel.this.listener.onUndo();
                }
            }
        });

        // The ribbon was made touchable above, which lets this handler receive clicks; it reports
        // taps as onRibbon.
        ribbon.l(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.r() == 0) {
                    HudPanel.this.listener.onRibbon();
                }
            }
        });

        refreshButton.l(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.r() == 0) {
               game.progress.play(game.audio.refreshSound);
                    HudPanel.this.listener.onRefresh();
                }
            }
        });

        hintButton.l(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.r() == 0) {

                    HudPanel.this.listener.onHint();
                }
            }
        });
        hintButton.l(game.fadeIn);

        // The first row gets height bgHeight and is closed with u1(), so the five widgets below
        // share the next row.
        W0().d(5).m(bgHeight);
        u1();
        // Each cell takes the widget's own J() and y() values, set from the scaled numbers above,
        // e.g. 100 and 102 for every button.
        X0(menuButton).C(menuButton.J(), menuButton.y()).f().H();
        X0(undoButton).C(undoButton.J(), undoButton.y()).f().H();
        X0(ribbon).C(ribbon.J(), ribbon.y()).f().H();
        X0(refreshButton).C(refreshButton.J(), refreshButton.y()).f().H();
        X0(hintButton).C(hintButton.J(), hintButton.y()).f().H();
    }


    /**
     * Changes all four buttons, menu included, unlike disableButtons; the ribbon is left as it is.
     */
    public void hideButtons() {
        undoButton.s0(false);
        refreshButton.s0(false);
        hintButton.s0(false);
        menuButton.s0(false);
    }

    /**
     * A rank of 3 becomes 4 and the label reads "4"; at Integer.MAX_VALUE the int wraps to a
     * negative number, as Java arithmetic does.
     */
    public void advanceRank() {
        rank++;
        rankLabel.M0(rank + "");
    }

    public void showButtons() {
        undoButton.s0(true);
        refreshButton.s0(true);
        hintButton.s0(true);
        menuButton.s0(true);
    }

    /**
     * Menu and the ribbon stay touchable, so the player can still leave or open the ribbon while
     * the other three are blocked.
     */
    public void disableButtons() {

        undoButton.r0(Touchable.disabled);
        refreshButton.r0(Touchable.disabled);
        hintButton.r0(Touchable.disabled);

    }

    public void enableButtons() {

        undoButton.r0(Touchable.enabled);
        refreshButton.r0(Touchable.enabled);
        hintButton.r0(Touchable.enabled);

    }

    public interface HudListener {
        void onRibbon();

        void onRefresh();

        void onMenu();

        void onUndo();

        void onHint();
    }
}
