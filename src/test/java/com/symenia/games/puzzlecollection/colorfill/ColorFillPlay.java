package com.symenia.games.puzzlecollection.colorfill;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.iap.ProductGO;
import com.symenia.scene2d.ui.ImageButton3d;

import java.util.function.Predicate;

/**
 * Test support for the two colour-fill games: a level opened as the level select screen opens it,
 * touches in world units sent through the input processors the screen installs, HUD and popup
 * buttons pressed through the HUD stage.
 */
public final class ColorFillPlay {
    private ColorFillPlay () {
    }

    /**
     * Loads the assets as the select screens do (a sub-game uses its parent's) and builds the
     * screen by reflection.
     */
    public static GenericGameScreen open (final String gameType, final String category, final int level) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameParams.Games type = GameParams.Games.valueOf(gameType);
        final GameParams.Games assets = GameParams.gameParentsMap.containsKey(type) ? GameParams.gameParentsMap.get(type) : type;
        HeadlessGdx.onGdx(() -> {
            if (game.assetManager.loadedAssetsMap.get(assets) == null) game.assetManager.loadGameAssets(assets);
        });
        HeadlessGdx.waitFor(() -> {
            game.assetManager.updateProgress();
            return game.assetManager.getLoadProgress() == 1;
        }, 10000);
        final Screen[] screen = new Screen[1];
        HeadlessGdx.onGdx(() -> {
            if (game.assetManager.loadedAssetsMap.get(assets) == null) game.assetManager.finishLoadingGameAssets(assets);
            try {
                screen[0] = (Screen) Class.forName("com.symenia.games.puzzlecollection." + gameType + ".screen.GameScreen")
                        .getConstructor(PuzzleCollectionGame.class, String.class, String.class, int.class, boolean.class, boolean.class)
                        .newInstance(game, gameType, category, level, true, false);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            game.setScreen(screen[0]);
        });
        final GenericGameScreen opened = (GenericGameScreen) screen[0];
        // The board and pieces slide in with tweens as long as the HUD's own slide; let both settle.
        HeadlessGdx.waitFor(() -> game.hudStage.getRoot().getActions().size == 0 && !opened.hud.hasActions(), 5000);
        HeadlessGdx.onGdx(() -> { });
        return opened;
    }

    /** The screen's game logic, as the screen holds it. */
    public static Object logic (GenericGameScreen screen) {
        try {
            java.lang.reflect.Field field = screen.getClass().getDeclaredField("gameLogic");
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The input processors the shown screen installed (Screen.show hands them to Gdx.input, which
     * the headless backend does not keep).
     */
    static InputProcessor input () {
        return ((Screen) HeadlessGdx.game().getScreen()).multiplexer;
    }

    /** A touch at a point of the world, as a finger on the screen: "down", "drag" or "up". */
    public static void touch (Screen screen, String what, float x, float y) {
        Vector3 p = new Vector3(x, y, 0);
        screen.camera.project(p);
        int sx = Math.round(p.x), sy = Math.round(Gdx.graphics.getHeight() - p.y);
        if (what.equals("down")) input().touchDown(sx, sy, 0, 0);
        else if (what.equals("drag")) input().touchDragged(sx, sy, 0);
        else input().touchUp(sx, sy, 0, 0);
    }

    /**
     * Grabs a piece at (gx, gy) and lets go where its corner lands on (tx, ty): a grabbed piece
     * is shown at full size, its box centred on the finger in x with its bottom at the finger.
     * Tells whether the touch took a piece.
     */
    public static boolean drag (final GenericGameScreen screen, final float gx, final float gy, final float fullWidth, final float tx, final float ty) {
        final boolean[] grabbed = new boolean[1];
        HeadlessGdx.onGdx(() -> {
            touch(screen, "down", gx, gy);
            try {
                Object logic = logic(screen);
                grabbed[0] = logic.getClass().getField("selectedPiece").get(logic) != null;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            float ex = tx + fullWidth * 0.5f, ey = ty;
            touch(screen, "drag", (gx + ex) * 0.5f, (gy + ey) * 0.5f);
            touch(screen, "drag", ex, ey);
            touch(screen, "up", ex, ey);
        });
        return grabbed[0];
    }

    /** Clicks an actor of the HUD stage through the input processors, at its centre. */
    public static void click (final Actor actor) {
        HeadlessGdx.onGdx(() -> {
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(p);
            input().touchDown(Math.round(p.x), Math.round(p.y), 0, 0);
            input().touchUp(Math.round(p.x), Math.round(p.y), 0, 0);
        });
    }

    public static Actor find (Group group, Predicate<Actor> test) {
        for (Actor child : group.getChildren()) {
            if (test.test(child)) return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A HUD button by its style name, e.g. "button_undo". */
    public static Actor hudButton (GenericGameScreen screen, String style) {
        final Object buttonStyle = screen.game.assetManager.guiSkin.get(style + "_" + screen.gameType, ImageButton3d.ImageButton3dStyle.class);
        return find(screen.hud, a -> a instanceof ImageButton3d && ((ImageButton3d) a).getStyle() == buttonStyle);
    }

    public static Actor textButton (Group group, final String key) {
        final String text = HeadlessGdx.game().textManager.getText(key);
        return find(group, a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
    }

    /** The next-level button of the level complete popup (light style). */
    public static Actor nextButton (LevelCompletePopup popup) {
        final Object style = popup.getSkin().get("button_levelcomplete_popup_next_light", ImageButton.ImageButtonStyle.class);
        return find(popup, a -> a instanceof ImageButton && ((ImageButton) a).getStyle() == style);
    }

    /**
     * Sets up a replay of a level the player has finished before, with the game rated and the
     * store listing nothing: completing it then gains no experience (no level-up popup) and the
     * next button offers nothing first (no rate-us, sale or VIP popup), so it opens the next level.
     */
    public static void replay (final String gameType, final String category, final int level) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> {
            game.saveDataManager.setGameRated(true);
            game.saveDataManager.getCompletedLevels(gameType, category);
            game.saveDataManager.levelComplete(gameType, category, level, 0);
        });
    }

    /** Presses the level complete popup's next button; returns the screen that opens. */
    public static GenericGameScreen next (final GenericGameScreen screen) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        final Array<ProductGO> products = new Array<ProductGO>(game.iapManager.productsList);
        HeadlessGdx.onGdx(() -> game.iapManager.productsList.clear());
        try {
            click(nextButton(popup(LevelCompletePopup.class)));
            HeadlessGdx.waitFor(() -> game.getScreen() != screen && game.getScreen() instanceof GenericGameScreen, 5000);
        } finally {
            HeadlessGdx.onGdx(() -> game.iapManager.productsList.addAll(products));
        }
        return (GenericGameScreen) game.getScreen();
    }

    /** A settled popup of the given type on the HUD stage, or null. */
    public static <T extends Actor> T popup (Class<T> type) {
        for (Actor actor : HeadlessGdx.game().hudStage.getActors())
            if (type.isInstance(actor) && actor.getActions().size == 0) return type.cast(actor);
        return null;
    }
}
