/*
 * Drives one real game, started once in the class setup and shared through static fields by every
 * test, so each test resets the save with newPlayer and builds the screen it needs with the title,
 * difficulties or levels helpers instead of relying on an earlier test's state. Screen and save
 * work runs on the libGDX thread through onGdx, while the test thread polls with waitFor until an
 * intro ends (phase or state reaching 2, or no actions left on the HUD root). Taps and the back
 * key are sent only after those waits, since the screens ignore input during their intros.
 */
package com.symenia.games.puzzlecollection.screen;

import static com.symenia.games.puzzlecollection.GameScreens.all;
import static com.symenia.games.puzzlecollection.GameScreens.find;
import static com.symenia.games.puzzlecollection.GameScreens.input;
import static com.symenia.games.puzzlecollection.GameScreens.moving;
import static com.symenia.games.puzzlecollection.GameScreens.page;
import static com.symenia.games.puzzlecollection.GameScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Games;
import com.symenia.scene2d.ui.ImageButton3d;
import com.symenia.scene2d.ui.TextButton3d;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The way from the desktop start to a level: the title's game carousel, the difficulty screen and
 * the level grid, driven through their own buttons, touches and the back key, with the rules they
 * read from the save data.
 */
public class SelectScreensTest {
    /**
     * Shared by all tests; the save data and current screen carry over between them unless a
     * helper resets them.
     */
    static PuzzleCollectionGame game;
    static com.badlogic.gdx.Screen firstScreen;
    static int firstCards;

    @BeforeClass
    public static void startAsTheDesktopDoes () {
        game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> {
            // Captured during startup, before any test replaces the screen, so the first test
            // still sees what the loading screen handed over to.
            firstScreen = game.getScreen();
            firstCards = cards().size;
        });
    }

    @Test
    public void desktopStartHandsOverFromTheLoadingScreenToTheTitleCarousel () {
        assertTrue(firstScreen instanceof TitleScreen);
        // One card for each active game that is not another game's paired variant.
        assertEquals(GameParams.active_games.size - GameParams.subGamesMap.size(), firstCards);
    }

    @Test
    public void swipingTheCarouselMovesToTheNextGameAndWrapsPastTheFirst () {
        title(Games.flow);
        // A leftward drag of 300 pixels from the flow card moves the carousel to the following
        // game and saves that page as the selection.
        swipe(card(Games.flow), -300);
        assertEquals(page(Games.colorfill), game.saveDataManager.getSelectedGame());

        title(Games.flow);
        // Dragging right from flow, the first card, wraps round to the last one, sokoban.
        swipe(card(Games.flow), 300);
        assertEquals(page(Games.sokoban), game.saveDataManager.getSelectedGame());
    }

    @Test
    public void cardOpensDifficultiesThenLevelsThenALevelAndBackReturnsEachStep () {
        newPlayer();
        title(Games.flow);
        tap(card(Games.flow));

        DifficultySelectScreen difficulties = screen(DifficultySelectScreen.class);
        assertEquals(Games.flow, difficulties.level);
        // Until its intro has ended the screen ignores the back key.
        key(Input.Keys.BACK);
        // The wait ends only once the intro is over; the back key sent before it must have been
        // ignored, which the next line checks.
        HeadlessGdx.waitFor(() -> difficulties.phase == 2, 5000);
        assertSame(difficulties, game.getScreen());
        // Difficulty buttons sit in the table in the order of the Categories enum, so the ordinal
        // picks the button.
        tap(difficulties.buttonTable.getChildren().get(Categories.easy.ordinal()));

        LevelSelectScreen levels = screen(LevelSelectScreen.class);
        assertEquals(Games.flow, levels.pack);
        assertEquals("easy", levels.mode);
        HeadlessGdx.waitFor(() -> levels.state == 2, 5000);
        // The first child of the level grid is level 1.
        tap(levels.levelGrid.getChildren().get(0));

        GenericGameScreen level = screen(com.symenia.games.puzzlecollection.flow.screen.GameScreen.class);
        assertEquals("easy", level.category);
        assertEquals(1, level.level);
        // The back key opens the level's menu; its back button returns to the levels.
        HeadlessGdx.waitFor(() -> game.hudStage.getRoot().getActions().size == 0, 5000);
        key(Input.Keys.BACK);
        final Object back = game.assetManager.guiSkin.get("button_back_flow", ImageButton3d.ImageButton3dStyle.class);
        // The menu's back button is found by its style, compared by identity with the flow back
        // style from the skin.
        tap(find(game.hudStage.getRoot(), a -> a instanceof ImageButton3d && ((ImageButton3d) a).getStyle() == back));

        LevelSelectScreen levelsAgain = screen(LevelSelectScreen.class);
        assertEquals("easy", levelsAgain.mode);
        HeadlessGdx.waitFor(() -> levelsAgain.state == 2, 5000);
        tap(levelsAgain.backButton);

        DifficultySelectScreen difficultiesAgain = screen(DifficultySelectScreen.class);
        assertEquals(Games.flow, difficultiesAgain.level);
        HeadlessGdx.waitFor(() -> difficultiesAgain.phase == 2, 5000);
        key(Input.Keys.BACK);
        // Returns only once the game's current screen is a TitleScreen.
        screen(TitleScreen.class);
    }

    @Test
    public void gamesUnlockAtTheirPlayerLevelOnlyAndALockedCardStaysOnTheTitle () {
        newPlayer();
        // A new player has too low a level for each of these three games.
        for (Games locked : new Games[] {Games.jalteren, Games.dots, Games.sokoban}) {
            TitleScreen title = title(locked);
            tap(card(locked));
            // The tap starts no exit: nothing moves, and the title stays.
            assertEquals(0, game.hudStage.getRoot().getActions().size);
            assertEquals(0, card(locked).getParent().getActions().size);
            assertSame(title, game.getScreen());
        }

        // Raising the player exactly to jalteren's required level opens jalteren while dots,
        // checked next, stays locked.
        reachPlayerLevel(GameParams.games_level_requirement_map.get(Games.jalteren));
        title(Games.dots);
        tap(card(Games.dots));
        assertEquals(0, game.hudStage.getRoot().getActions().size);
        title(Games.jalteren);
        tap(card(Games.jalteren));
        assertEquals(Games.jalteren, screen(DifficultySelectScreen.class).level);
    }

    @Test
    public void difficultyButtonsCountTheSavedLevelsAndAFullDifficultyShowsItsMedal () {
        newPlayer();
        // Asking for 1000 levels is capped at the difficulty's level count, so every easy level is
        // solved and the real count is returned.
        int easyLevels = complete(Games.telvilor, Categories.easy, 1000);
        complete(Games.telvilor, Categories.medium, 3);
        DifficultySelectScreen screen = difficulties(Games.telvilor);

        // A game with no paired variant has one page of the five difficulties and no toggles.
        assertEquals(Categories.values().length, screen.buttonTable.getChildren().size);
        // No ImageTextButton on the HUD means no classic or paired toggle is shown.
        assertEquals(0, all(game.hudStage.getRoot(), a -> a instanceof ImageTextButton).size);
        Group easy = (Group) screen.buttonTable.getChildren().get(Categories.easy.ordinal());
        Group medium = (Group) screen.buttonTable.getChildren().get(Categories.medium.ordinal());
        Group hard = (Group) screen.buttonTable.getChildren().get(Categories.hard.ordinal());
        // Button labels read "- solved/total-", here easy's total solved out of its total.
        assertNotNull(label(easy, "- " + easyLevels + "/" + easyLevels + "-"));
        assertNotNull(label(medium, "- 3/" + levelCount(Games.telvilor, "medium") + "-"));
        assertNotNull(label(hard, "- 0/" + levelCount(Games.telvilor, "hard") + "-"));
        // Only a fully solved difficulty shows the medal; the others show that difficulty's empty
        // slot.
        assertNotNull(image(easy, "medalDifficulty"));
        assertNotNull(image(medium, "medalSlot_medium"));
        assertNotNull(image(hard, "medalSlot_hard"));
    }

    @Test
    public void levelGridMarksTheSavedLevelsRowsOfFiveAndCentresTheFirstUnsolved () {
        newPlayer();
        complete(Games.flow, Categories.medium, 42);
        // Solving level 44 after the first 42 leaves level 43 as the first unsolved one, at grid
        // index 42.
        HeadlessGdx.onGdx(() -> game.saveDataManager.levelComplete("flow", "medium", 44, 10f));
        final LevelSelectScreen screen = levels(Games.flow, "medium");

        final String saved = game.saveDataManager.getCompletedLevels("flow", "medium");
        HeadlessGdx.onGdx(() -> {
            Object complete = game.assetManager.guiSkin.get("button_levelselect_complete", TextButton3d.TextButton3dStyle.class);
            Object incomplete = game.assetManager.guiSkin.get("button_levelselect_incomplete", TextButton3d.TextButton3dStyle.class);
            // One grid button per character of the saved level string.
            assertEquals(saved.length(), screen.levelGrid.getChildren().size);
            for (int i = 0; i < saved.length(); i++) {
                TextButton3d button = (TextButton3d) screen.levelGrid.getChildren().get(i);
                assertEquals("" + (i + 1), button.getText().toString());
                assertSame("level " + (i + 1), saved.charAt(i) == '1' ? complete : incomplete, button.getStyle());
                // Solved or not, every level can be opened.
                assertFalse(button.isDisabled());
                // Five buttons per row: index 4 (level 5) is still row 0, index 5 (level 6) starts
                // row 1.
                assertEquals(i / 5, screen.levelGrid.getCells().get(i).getRow());
            }
        });
        // Level 43, the first unsolved one, sits in the middle of the scrolled view.
        HeadlessGdx.waitFor(() -> screen.levelScroll.getVisualScrollY() == screen.levelScroll.getScrollY(), 5000);
        HeadlessGdx.onGdx(() -> {
            Actor first = screen.levelGrid.getChildren().get(42);
            Vector2 centre = first.localToStageCoordinates(new Vector2(first.getWidth() / 2, first.getHeight() / 2));
            // The button's centre must lie within one pixel of the scroll pane's vertical middle.
            assertEquals(screen.levelScroll.getY() + screen.levelScroll.getHeight() / 2, centre.y, 1f);
        });
    }

    @Test
    public void pairedPageOpensTheVariantsLevelsAndTheChoiceIsKeptForTheGame () {
        newPlayer();
        // Saves classic as the chosen page for flow; the paired page is then entered by tapping
        // its button below.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setClassicGame(true, "flow"));
        complete(Games.flow_bridges, Categories.advanced, 2);
        // A game with a paired variant and no saved choice opens on its classic page.
        DifficultySelectScreen pipes = difficulties(Games.pipes);
        assertTrue(pipes.buttonScrollPane.isVisible());
        assertFalse(pipes.pairedScrollPane.isVisible());

        DifficultySelectScreen screen = difficulties(Games.flow);
        assertEquals(Categories.values().length, screen.buttonTable.getChildren().size);
        assertEquals(GameParams.SubCategories.values().length, screen.pairedTable.getChildren().size);
        assertTrue(screen.buttonScrollPane.isVisible());
        assertFalse(screen.pairedScrollPane.isVisible());
        // Index 0 of the paired table holds the advanced button of the flow_bridges variant.
        Group advanced = (Group) screen.pairedTable.getChildren().get(0);
        assertNotNull(label(advanced, "- 2/" + levelCount(Games.flow_bridges, "advanced") + "-"));

        tap(screen.pairedButton);
        // Waits until the paired pane has stopped sliding and sits at x ≈ 0 before tapping inside
        // it.
        HeadlessGdx.waitFor(() -> screen.pairedScrollPane.getActions().size == 0 && Math.abs(screen.pairedScrollPane.getX()) < 1, 5000);
        tap(advanced);
        LevelSelectScreen levels = screen(LevelSelectScreen.class);
        assertEquals(Games.flow_bridges, levels.pack);
        assertEquals("advanced", levels.mode);
        // Opening a paired difficulty saves the paired page as flow's choice.
        assertFalse(game.saveDataManager.getClassicGame("flow"));

        // Back from the variant's levels returns to its parent game, on the paired page.
        HeadlessGdx.waitFor(() -> levels.state == 2, 5000);
        key(Input.Keys.BACK);
        DifficultySelectScreen parent = screen(DifficultySelectScreen.class);
        assertEquals(Games.flow, parent.level);
        assertTrue(parent.pairedScrollPane.isVisible());
        assertFalse(parent.buttonScrollPane.isVisible());

        HeadlessGdx.waitFor(() -> parent.phase == 2, 5000);
        tap(parent.classicButton);
        HeadlessGdx.waitFor(() -> parent.buttonScrollPane.getActions().size == 0 && Math.abs(parent.buttonScrollPane.getX()) < 1, 5000);
        tap(parent.buttonTable.getChildren().get(Categories.hard.ordinal()));
        LevelSelectScreen classic = screen(LevelSelectScreen.class);
        assertEquals(Games.flow, classic.pack);
        assertEquals("hard", classic.mode);
        // Opening a classic difficulty saves classic as flow's choice again.
        assertTrue(game.saveDataManager.getClassicGame("flow"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** A player with no solved level (hints and settings as they were). */
    static void newPlayer () {
        // Runs on the libGDX thread like every other change to the shared save data.
        HeadlessGdx.onGdx(() -> game.saveDataManager.resetData());
    }

    /** Solves the first levels of a difficulty, as a finished level saves them; returns how many. */
    static int complete (final Games g, final Categories c, final int levels) {
        // A one-element array carries the count out of the lambda, which can only capture
        // effectively final locals.
        final int[] done = new int[1];
        HeadlessGdx.onGdx(() -> {
            // Capped at the length of the saved level string, which is the difficulty's level
            // count.
            done[0] = Math.min(levels, game.saveDataManager.getCompletedLevels(g.name(), c.name()).length());
            for (int level = 1; level <= done[0]; level++) game.saveDataManager.levelComplete(g.name(), c.name(), level, 10f);
        });
        return done[0];
    }

    /**
     * Solves flow levels difficulty by difficulty and stops as soon as the player level reaches
     * the target, then asserts the level is exactly the one wanted, not one past it.
     */
    static void reachPlayerLevel (final int wanted) {
        HeadlessGdx.onGdx(() -> {
            for (Categories c : Categories.values())
                for (int level = 1; level <= game.saveDataManager.getCompletedLevels("flow", c.name()).length() && game.saveDataManager.playerLevel < wanted; level++)
                    game.saveDataManager.levelComplete("flow", c.name(), level, 10f);
        });
        assertEquals(wanted, game.saveDataManager.playerLevel);
    }

    static int levelCount (Games g, String category) {
        // Level count of a game's difficulty, taken from the game parameters table.
        return GameParams.gameLevels.get(g.name()).get(category);
    }

    /** Builds the title as the game does, on the page of this game, and waits for its intro. */
    static TitleScreen title (Games shown) {
        final TitleScreen[] screen = new TitleScreen[1];
        final int selected = page(shown);
        HeadlessGdx.onGdx(() -> {
            // The selected page is saved before the title is built, so it opens on that game's
            // card.
            game.saveDataManager.setSelectedGame(selected);
            screen[0] = new TitleScreen(game);
            game.setScreen(screen[0]);
        });
        // Taps on the carousel are only sent after the HUD's entry actions have finished.
        HeadlessGdx.waitFor(() -> game.hudStage.getRoot().getActions().size == 0, 5000);
        return screen[0];
    }

    /** Opens the difficulties as a title card does and waits for the intro. */
    static DifficultySelectScreen difficulties (final Games g) {
        final DifficultySelectScreen[] screen = new DifficultySelectScreen[1];
        HeadlessGdx.onGdx(() -> {
            screen[0] = new DifficultySelectScreen(game, g, true);
            game.setScreen(screen[0]);
        });
        HeadlessGdx.waitFor(() -> screen[0].phase == 2, 5000);
        return screen[0];
    }

    /** Opens the level grid as a difficulty button does and waits for the intro. */
    static LevelSelectScreen levels (final Games g, final String category) {
        final LevelSelectScreen[] screen = new LevelSelectScreen[1];
        HeadlessGdx.onGdx(() -> {
            screen[0] = new LevelSelectScreen(game, g, category, true);
            game.setScreen(screen[0]);
        });
        HeadlessGdx.waitFor(() -> screen[0].state == 2, 5000);
        return screen[0];
    }

    static Array<Actor> cards () {
        // Cards are told apart from other tables by their background being the very card_bg
        // drawable from the skin.
        final Object background = game.assetManager.guiSkin.getDrawable("card_bg");
        return all(game.hudStage.getRoot(), a -> a instanceof Table && ((Table) a).getBackground() == background);
    }

    static Actor card (Games g) {
        // Card index on the carousel equals the game's page number.
        return cards().get(page(g));
    }

    @SuppressWarnings("unchecked")
    static <T> T screen (final Class<T> type) {
        // Allows up to ten seconds for screen changes, which run through exit and entry
        // animations.
        HeadlessGdx.waitFor(() -> type.isInstance(game.getScreen()), 10000);
        return (T) game.getScreen();
    }

    static Actor label (Group group, final String text) {
        return find(group, a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
    }

    static Actor image (Group group, String region) {
        final Object drawable = game.assetManager.guiSkin.getDrawable(region);
        return find(group, a -> a instanceof Image && ((Image) a).getDrawable() == drawable);
    }

    static void key (final int keycode) {
        // Delivered on the libGDX thread as a real key press would be.
        HeadlessGdx.onGdx(() -> input().keyDown(keycode));
    }

    /** Drags a finger sideways from the actor's centre, then waits for the carousel to settle. */
    static void swipe (final Actor actor, final int dx) {
        HeadlessGdx.onGdx(() -> {
            Vector2 p = centre(actor);
            int x = Math.round(p.x), y = Math.round(p.y);
            input().touchDown(x, y, 0, 0);
            // Ten drag events of dx/10 each, e.g. dx = -300 moves -30, -60, … -300, so the
            // carousel sees a continuous swipe.
            for (int step = 1; step <= 10; step++) input().touchDragged(x + dx * step / 10, y, 0);
            input().touchUp(x + dx, y, 0, 0);
        });
        // Done when the HUD has no actions left and the dragged card has stopped moving.
        HeadlessGdx.waitFor(() -> game.hudStage.getRoot().getActions().size == 0 && !moving(actor), 5000);
    }

    static Vector2 centre (Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Touch events take screen coordinates, so the stage point is converted, flipping y,
        // before use.
        return actor.getStage().stageToScreenCoordinates(p);
    }
}
