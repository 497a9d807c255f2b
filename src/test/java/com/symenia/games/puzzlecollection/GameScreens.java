package com.symenia.games.puzzlecollection;

import static com.symenia.games.puzzlecollection.GameScreens.loadAssets;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;
import com.symenia.iap.IAPPurchaseListener;
import com.symenia.iap.ProductGO;
import com.symenia.iap.UnpaidStore;
import com.symenia.scene2d.ui.ImageButton3d;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Test support shared by the screen tests: a level opened as the level select screen opens it,
 * touches and clicks sent through the input processors the shown screen installs (Screen.show
 * hands them to Gdx.input, which the headless backend does not keep), and the HUD stage's
 * buttons, popups and title cards found as a player sees them.
 */
public final class GameScreens {
    private GameScreens () {
    }

    /** Queues the game's assets as the select screens do, unless loaded, and waits for them. */
    public static void loadAssets (final GameParams.Games assets, long timeoutMillis) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> {
            if (game.assetManager.loadedAssetsMap.get(assets) == null) game.assetManager.loadGameAssets(assets);
        });
        HeadlessGdx.waitFor(() -> {
            game.assetManager.updateProgress();
            return game.assetManager.getLoadProgress() == 1;
        }, timeoutMillis);
    }

    /** Builds the level screen by reflection, as LevelLoadRunnable does, and sets it; on the game's thread. */
    public static Screen build (String gameType, String category, int level) {
        PuzzleCollectionGame game = HeadlessGdx.game();
        Screen screen;
        try {
            screen = (Screen) Class.forName("com.symenia.games.puzzlecollection." + gameType + ".screen.GameScreen")
                    .getConstructor(PuzzleCollectionGame.class, String.class, String.class, int.class, boolean.class, boolean.class)
                    .newInstance(game, gameType, category, level, true, false);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        game.setScreen(screen);
        return screen;
    }

    /**
     * Opens a level as LevelSelectScreen does: the assets (a sub-game's are its parent's) loaded,
     * their loading finished, the screen built and set. The caller waits for its slide-in.
     */
    public static Screen open (final GameParams.Games assets, final String gameType, final String category, final int level) {
        loadAssets(assets, 10000);
        final Screen[] screen = new Screen[1];
        HeadlessGdx.onGdx(() -> {
            HeadlessGdx.game().assetManager.finishLoadingGameAssets(assets);
            screen[0] = build(gameType, category, level);
        });
        return screen[0];
    }

    /** Waits until the HUD's slide-in is over. */
    public static void settle (final GenericGameScreen screen) {
        HeadlessGdx.waitFor(() -> screen.game.hudStage.getRoot().getActions().size == 0 && !screen.hud.hasActions(), 5000);
    }

    /** Waits until the HUD's slide-in is over and no tween runs. */
    public static void settleWithTweens (final GenericGameScreen screen) {
        HeadlessGdx.waitFor(() -> screen.game.hudStage.getRoot().getActions().size == 0 && !screen.hud.hasActions()
                && screen.game.tweenManager.getRunningTweensCount() == 0, 5000);
    }

    public static Object field (Object owner, Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The screen's game logic, as the screen holds it. */
    public static Object logic (Screen screen) {
        return field(screen, screen.getClass(), "gameLogic");
    }

    /** A value read on the game's thread. */
    @SuppressWarnings("unchecked")
    public static <T> T get (final Supplier<T> read) {
        final Object[] value = new Object[1];
        HeadlessGdx.onGdx(() -> value[0] = read.get());
        return (T) value[0];
    }

    /** The input processors of the shown screen. */
    public static InputMultiplexer input () {
        return ((Screen) HeadlessGdx.game().getScreen()).multiplexer;
    }

    /** A touch at a point of the world, as a finger on the screen: "down", "drag" or "up". */
    public static void touch (Screen screen, String what, float x, float y) {
        Vector3 p = new Vector3(x, y, 0);
        screen.camera.project(p);
        int sx = Math.round(p.x), sy = Math.round(Gdx.graphics.getHeight() - p.y);
        if (what.equals("down")) screen.multiplexer.touchDown(sx, sy, 0, 0);
        else if (what.equals("drag")) screen.multiplexer.touchDragged(sx, sy, 0);
        else screen.multiplexer.touchUp(sx, sy, 0, 0);
    }

    /** A tap at a point of the world: a finger down and up there; on the game's thread. */
    public static void press (Screen screen, float x, float y) {
        touch(screen, "down", x, y);
        touch(screen, "up", x, y);
    }

    /** Clicks an actor of the HUD stage through the input processors, at its centre. */
    public static void click (final Actor actor) {
        assertNotNull(actor);
        HeadlessGdx.onGdx(() -> {
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(p);
            input().touchDown(Math.round(p.x), Math.round(p.y), 0, 0);
            input().touchUp(Math.round(p.x), Math.round(p.y), 0, 0);
        });
    }

    /** Clicks the actor once it is on the stage and neither it nor a parent moves. */
    public static void tap (final Actor actor) {
        assertNotNull(actor);
        HeadlessGdx.waitFor(() -> actor.getStage() != null && !moving(actor), 5000);
        click(actor);
    }

    /** The card's own click listener, as a tap that did not drag calls it. */
    public static void tapCard (final Actor card) {
        HeadlessGdx.onGdx(() -> {
            for (EventListener l : card.getListeners())
                if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), card.getWidth() / 2, card.getHeight() / 2);
        });
    }

    /**
     * A copy of a game array, taken on the game's thread (libGDX arrays hand out shared
     * iterators, which the render loop is using).
     */
    public static <T> List<T> list (final Array<T> array) {
        final List<T> copy = new ArrayList<>();
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < array.size; i++) copy.add(array.get(i));
        });
        return copy;
    }

    /** The first actor below the group, depth first, that passes the test, or null. */
    public static Actor find (Group group, Predicate<Actor> test) {
        for (int i = 0; i < group.getChildren().size; i++) {
            Actor child = group.getChildren().get(i);
            if (test.test(child)) return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every actor below the group, depth first, that passes the test. */
    public static Array<Actor> all (Group group, Predicate<Actor> test) {
        Array<Actor> found = new Array<Actor>();
        for (int i = 0; i < group.getChildren().size; i++) {
            Actor child = group.getChildren().get(i);
            if (test.test(child)) found.add(child);
            if (child instanceof Group) found.addAll(all((Group) child, test));
        }
        return found;
    }

    /** A HUD button by its style name, e.g. "button_undo". */
    public static Actor hudButton (GenericGameScreen screen, String style) {
        final Object buttonStyle = screen.game.assetManager.guiSkin.get(style + "_" + screen.gameType, ImageButton3d.ImageButton3dStyle.class);
        return find(screen.hud, a -> a instanceof ImageButton3d && ((ImageButton3d) a).getStyle() == buttonStyle);
    }

    /** The text button that shows the text of this key. */
    public static Actor textButton (Group group, final String key) {
        final String text = HeadlessGdx.game().textManager.getText(key);
        return find(group, a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text));
    }

    /** The next-level button of the level complete popup in its style ("light" or "dark"). */
    public static Actor nextButton (LevelCompletePopup popup, String popupStyle) {
        final Object style = popup.getSkin().get("button_levelcomplete_popup_next_" + popupStyle, ImageButton.ImageButtonStyle.class);
        return find(popup, a -> a instanceof ImageButton && ((ImageButton) a).getStyle() == style);
    }

    /**
     * Presses the level complete popup's next button with the store listing nothing, so no sale or
     * VIP offer takes the press, and waits until another screen of the same kind shows; returns it.
     */
    public static Screen next (final Screen screen, final String popupStyle) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final Array<ProductGO> products = new Array<ProductGO>(game.iapManager.productsList);
        HeadlessGdx.onGdx(() -> game.iapManager.productsList.clear());
        try {
            click(get(() -> nextButton(popup(LevelCompletePopup.class), popupStyle)));
            HeadlessGdx.waitFor(() -> game.getScreen() != screen && screen.getClass().isInstance(game.getScreen()), 5000);
        } finally {
            HeadlessGdx.onGdx(() -> game.iapManager.productsList.addAll(products));
        }
        return (Screen) game.getScreen();
    }

    /** A settled popup of the given type on the HUD stage, or null; read on the game's thread. */
    public static <T extends Actor> T popup (Class<T> type) {
        Array<Actor> actors = HeadlessGdx.game().hudStage.getActors();
        for (int i = 0; i < actors.size; i++)
            if (type.isInstance(actors.get(i)) && actors.get(i).getActions().size == 0) return type.cast(actors.get(i));
        return null;
    }

    /** Whether the actor or one below it has actions. */
    public static boolean hasActions (Actor actor) {
        if (actor.hasActions()) return true;
        if (actor instanceof Group) {
            Array<Actor> children = ((Group) actor).getChildren();
            for (int i = 0; i < children.size; i++) if (hasActions(children.get(i))) return true;
        }
        return false;
    }

    /** Whether the actor or one of its parents has actions. */
    public static boolean moving (Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent())
            if (a.getActions().size > 0) return true;
        return false;
    }

    /** Whether the actor has a click listener of this simple class name (of any, for null). */
    public static boolean hasListener (Actor actor, String simpleName) {
        for (EventListener l : actor.getListeners())
            if (l instanceof ClickListener && (simpleName == null || l.getClass().getSimpleName().equals(simpleName))) return true;
        return false;
    }

    /** The title screen as the game builds it, once nothing on the stage moves. */
    public static TitleScreen title (final PuzzleCollectionGame game) {
        final TitleScreen[] screen = new TitleScreen[1];
        HeadlessGdx.onGdx(() -> {
            screen[0] = new TitleScreen(game);
            game.setScreen(screen[0]);
        });
        HeadlessGdx.waitFor(() -> !hasActions(game.hudStage.getRoot()), 10000);
        return screen[0];
    }

    /** The carousel page of a game: active games in order, paired variants left out. */
    public static int page (GameParams.Games g) {
        int page = 0;
        for (GameParams.Games active : GameParams.active_games) {
            if (GameParams.subGamesMap.containsValue(active)) continue;
            if (active == g) return page;
            page++;
        }
        throw new AssertionError(g + " has no card");
    }

    /** The game's title card: the page part that holds its title image. */
    public static Actor card (GameParams.Games g) {
        final Object titleImage = HeadlessGdx.game().assetManager.guiSkin.getDrawable("title_" + g.name());
        Actor image = find(HeadlessGdx.game().hudStage.getRoot(), a -> a instanceof Image && ((Image) a).getDrawable() == titleImage);
        assertNotNull(image);
        return image.getParent().getParent();
    }

    /**
     * Sets up a replay of a level the player has finished before, with the game rated: completing
     * it then gains no experience (no level-up popup) and no rate-us popup comes before the next
     * level.
     */
    public static void replay (final String gameType, final String category, final int level) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> {
            game.saveDataManager.setGameRated(true);
            game.saveDataManager.getCompletedLevels(gameType, category);
            game.saveDataManager.levelComplete(gameType, category, level, 0);
        });
    }

    /**
     * The desktop's unpaid store, noting what it is asked to sell; set to paid, it takes every
     * purchase as paid (tests only).
     */
    public static class RecordingStore extends UnpaidStore {
        public final Array<String> asked = new Array<String>();
        public boolean paid;

        public RecordingStore (boolean paid) {
            this.paid = paid;
        }

        @Override
        public void purchaseConsumable (String sku, IAPPurchaseListener listener) {
            asked.add(sku);
            super.purchaseConsumable(sku, listener);
        }

        @Override
        public void purchaseNonConsumable (String sku, IAPPurchaseListener listener) {
            asked.add(sku);
            if (paid) listener.purchaseOk(sku);
            else super.purchaseNonConsumable(sku, listener);
        }
    }
}
