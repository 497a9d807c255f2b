package com.symenia.games.puzzlecollection.bridges;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.get;
import static com.symenia.games.puzzlecollection.GameScreens.next;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static com.symenia.games.puzzlecollection.GameScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.bridges.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.bridges.go.gamescreen.BridgeGO;
import com.symenia.games.puzzlecollection.bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.bridges.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

/**
 * The bridges game as the program plays it: the level screen opened as the level select screen
 * opens it, bridges drawn by touches sent through the input processor the screen installs, HUD and
 * popup buttons pressed through the HUD stage.
 */
public class BridgesGameScreenTest {

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.bridges, "bridges", category, level);
        // The HUD slides in and the coins tween back from one screen width away; let both settle.
        GameScreens.settleWithTweens(screen);
        return screen;
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    /** The shipped level file, read as the screen reads it. */
    static LevelFileGO level (final String category, final int level) {
        final LevelFileGO[] file = new LevelFileGO[1];
        HeadlessGdx.onGdx(() -> file[0] = HeadlessGdx.game().json.fromJson(LevelFileGO.class,
                Gdx.files.internal("levels/bridges/" + category + "/" + level + ".json")));
        return file[0];
    }

    /**
     * A finger drawn from one coin towards another: pressed on the first, moved in steps and let
     * go a quarter cell before the second's centre.
     */
    static void drag (final GameScreen screen, final int from, final int to) {
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            Vector2 a = new Vector2(logic.coins.get(from).getScreenPos());
            Vector2 b = new Vector2(logic.coins.get(to).getScreenPos());
            Vector2 step = new Vector2(b).sub(a).nor().scl(logic.cellWidth);
            touch(screen, "down", a.x, a.y);
            touch(screen, "drag", a.x + step.x * 0.3f, a.y + step.y * 0.3f);
            touch(screen, "drag", (a.x + b.x) * 0.5f, (a.y + b.y) * 0.5f);
            touch(screen, "drag", b.x - step.x * 0.25f, b.y - step.y * 0.25f);
            touch(screen, "up", b.x - step.x * 0.25f, b.y - step.y * 0.25f);
        });
    }

    /** A tap on the board cell (column, row). */
    static void tap (final GameScreen screen, final float column, final float row) {
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            float x = logic.boardRect.x + (column + 0.5f) * logic.cellWidth, y = logic.boardRect.y + (row + 0.5f) * logic.cellWidth;
            touch(screen, "down", x, y);
            touch(screen, "up", x, y);
        });
    }

    /** Every coin's remaining count and every bridge, read on the game's thread. */
    static String board (final GameScreen screen) {
        final String[] text = new String[1];
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            StringBuilder sb = new StringBuilder("coins");
            for (int i = 0; i < logic.coins.size; i++) sb.append(' ').append(logic.coins.get(i).getValue());
            sb.append(" bridges");
            for (int i = 0; i < logic.bridges.size; i++) {
                BridgeGO bridge = logic.bridges.get(i);
                sb.append(' ').append(bridge.getOrig()).append('-').append(bridge.getDest()).append('x').append(bridge.getNumBridges())
                        .append("c").append(bridge.getNumClues());
            }
            text[0] = sb.toString();
        });
        return text[0];
    }

    static Vector2 cell (LevelFileGO level, int coin) {
        return level.getC().get(coin).getP();
    }

    /** Whether no coin lies strictly between coins i and j, which share a row or column. */
    static boolean neighbours (LevelFileGO level, int i, int j) {
        Vector2 a = cell(level, i), b = cell(level, j);
        if (i == j || (a.x != b.x && a.y != b.y)) return false;
        for (int k = 0; k < level.getC().size; k++) {
            Vector2 c = cell(level, k);
            if (a.x == b.x && c.x == a.x && c.y > Math.min(a.y, b.y) && c.y < Math.max(a.y, b.y)) return false;
            if (a.y == b.y && c.y == a.y && c.x > Math.min(a.x, b.x) && c.x < Math.max(a.x, b.x)) return false;
        }
        return true;
    }

    /** Neighbouring coins at least two cells apart, so a cell lies between them. */
    static int[] farNeighbours (LevelFileGO level) {
        for (int i = 0; i < level.getC().size; i++)
            for (int j = 0; j < level.getC().size; j++)
                if (neighbours(level, i, j) && cell(level, i).dst(cell(level, j)) >= 2) return new int[] {i, j};
        return null;
    }

    /** A row pair and a column pair of neighbours whose bridges would cross. */
    static int[] crossingPairs (LevelFileGO level) {
        int n = level.getC().size;
        for (int a = 0; a < n; a++)
            for (int b = 0; b < n; b++)
                for (int c = 0; c < n; c++)
                    for (int d = 0; d < n; d++) {
                        if (!neighbours(level, a, b) || !neighbours(level, c, d)) continue;
                        Vector2 pa = cell(level, a), pb = cell(level, b), pc = cell(level, c), pd = cell(level, d);
                        if (pa.y == pb.y && pc.x == pd.x && pc.x > Math.min(pa.x, pb.x) && pc.x < Math.max(pa.x, pb.x)
                                && pa.y > Math.min(pc.y, pd.y) && pa.y < Math.max(pc.y, pd.y)) return new int[] {a, b, c, d};
                    }
        return null;
    }

    /** A HUD button by its style name, read on the game's thread. */
    static Actor hudButton (final GameScreen screen, final String style) {
        return get(() -> GameScreens.hudButton(screen, style));
    }

    static String message (final GameScreen screen) {
        final String[] text = new String[1];
        HeadlessGdx.onGdx(() -> text[0] = screen.messageLabel.getText().toString());
        return text[0];
    }

    /** Waits until the hint label has finished fading to the given alpha. */
    static void messageSettles (final GameScreen screen, float alpha) {
        HeadlessGdx.waitFor(() -> screen.messageLabel.getActions().size == 0 && screen.messageLabel.getColor().a == alpha, 3000);
    }

    /**
     * Marks the level as finished before, so finishing it again gains no experience (no level-up
     * popup can stand in for the level complete one).
     */
    static void replay (final String category, final int level) {
        HeadlessGdx.onGdx(() -> {
            HeadlessGdx.game().saveDataManager.getCompletedLevels("bridges", category);
            HeadlessGdx.game().saveDataManager.levelComplete("bridges", category, level, 0);
        });
    }

    @Test
    public void solvingTheFirstLevelThroughItsTutorialShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // The rate-us offer would take the next button's place.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setGameRated(true));
        final GameScreen screen = open("easy", 1);
        // Level 1 starts the tutorial: the hand shows a bridge from coin 0, the only coin a drag
        // may start from until the level is done.
        assertNotNull(screen.handImage.getStage());
        long expBefore = game.saveDataManager.playerExp;
        LevelFileGO level = level("easy", 1);
        for (int i = 0; i < level.getB().size; i++) drag(screen, (int) level.getB().get(i).x, (int) level.getB().get(i).y);

        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        assertEquals(expBefore + GameParams.exp_table.get(GameParams.Games.bridges).get(GameParams.Categories.easy), game.saveDataManager.playerExp);
        assertEquals('1', game.saveDataManager.getCompletedLevels("bridges", "easy").charAt(0));

        // The store lists nothing while next is pressed, so no sale or VIP offer comes first.
        GameScreen next = (GameScreen) next(screen, "light");
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        assertEquals(level("easy", 2).getC().size, logic(next).coins.size);
    }

    @Test
    public void refusedMovesLeaveTheBoardAsItWasAndSaveNoUndoStep () {
        GameScreen screen = open("medium", 1);
        LevelFileGO level = level("medium", 1);
        int[] pairs = crossingPairs(level);
        assertNotNull(pairs);
        String empty = board(screen);

        drag(screen, pairs[0], pairs[1]);
        String one = board(screen);
        assertNotEquals(empty, one);

        // a bridge may not cross another
        drag(screen, pairs[2], pairs[3]);
        assertEquals(one, board(screen));

        // a line drawn where no coin lies that way joins nothing
        int[][] ways = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        search:
        for (int i = 0; i < level.getC().size; i++)
            for (int[] way : ways) {
                Vector2 from = cell(level, i);
                Vector2 to = new Vector2(from.x + way[0], from.y + way[1]);
                if (to.x < 0 || to.y < 0 || to.x >= level.getW() || to.y >= level.getH()) continue;
                boolean coinThatWay = false;
                for (int k = 0; k < level.getC().size; k++) {
                    Vector2 c = cell(level, k);
                    coinThatWay |= k != i && (way[0] != 0 ? c.y == from.y && (c.x - from.x) * way[0] > 0 : c.x == from.x && (c.y - from.y) * way[1] > 0);
                }
                if (coinThatWay) continue;
                final int coin = i;
                HeadlessGdx.onGdx(() -> {
                    GameLogic logic = logic(screen);
                    Vector2 a = logic.coins.get(coin).getScreenPos();
                    touch(screen, "down", a.x, a.y);
                    touch(screen, "drag", a.x + way[0] * 0.5f * logic.cellWidth, a.y + way[1] * 0.5f * logic.cellWidth);
                    touch(screen, "drag", a.x + way[0] * logic.cellWidth, a.y + way[1] * logic.cellWidth);
                    touch(screen, "up", a.x + way[0] * logic.cellWidth, a.y + way[1] * logic.cellWidth);
                });
                assertEquals(one, board(screen));
                break search;
            }

        // a tap on open water removes nothing
        Vector2 a = cell(level, pairs[0]), b = cell(level, pairs[1]);
        for (int x = 0; x < level.getW(); x++)
            for (int y = 0; y < level.getH(); y++) {
                boolean free = y != a.y || x <= Math.min(a.x, b.x) || x >= Math.max(a.x, b.x);
                for (int k = 0; k < level.getC().size; k++) free &= !cell(level, k).epsilonEquals(x, y);
                if (free) {
                    tap(screen, x, y);
                    assertEquals(one, board(screen));
                }
            }

        // none of these left a step to undo: one undo goes back to the empty board
        click(hudButton(screen, "button_undo"));
        assertEquals(empty, board(screen));
    }

    @Test
    public void undoStepsBackThroughAddsAndErasesAndRestartClearsTheBoard () {
        GameScreen screen = open("easy", 5);
        LevelFileGO level = level("easy", 5);
        int[] pair = farNeighbours(level);
        assertNotNull(pair);
        Vector2 a = cell(level, pair[0]), b = cell(level, pair[1]);
        String empty = board(screen);

        drag(screen, pair[0], pair[1]);
        String single = board(screen);
        drag(screen, pair[0], pair[1]);
        String dbl = board(screen);
        assertNotEquals(single, dbl);
        // a tap on a cell the bridge crosses takes one bridge away
        tap(screen, (a.x + b.x) * 0.5f, (a.y + b.y) * 0.5f);
        assertEquals(single, board(screen));

        click(hudButton(screen, "button_undo"));
        assertEquals(dbl, board(screen));
        click(hudButton(screen, "button_undo"));
        assertEquals(single, board(screen));
        click(hudButton(screen, "button_undo"));
        assertEquals(empty, board(screen));
        click(hudButton(screen, "button_undo"));
        assertEquals(empty, board(screen));

        drag(screen, pair[0], pair[1]);
        drag(screen, pair[0], pair[1]);
        click(hudButton(screen, "button_refresh"));
        assertEquals(empty, board(screen));
        // restart also drops the undo history
        click(hudButton(screen, "button_undo"));
        assertEquals(empty, board(screen));
    }

    @Test
    public void everyNumberMetIsNotEnoughUntilAllIslandsAreJoinedAndTwoBridgesAreTheMost () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // Four corner coins needing two bridges each: 0 and 1 share the bottom row, 2 and 3 the top.
        final GameScreen screen = open("easy", 4);
        String start = board(screen);

        // a third bridge between two coins takes the pair back to none
        drag(screen, 0, 1);
        drag(screen, 0, 1);
        assertEquals("coins 0 0 2 2 bridges 0-1x2c0", board(screen));
        drag(screen, 0, 1);
        assertEquals(start, board(screen));

        // two pairs of double bridges meet every number but leave two groups
        drag(screen, 0, 1);
        drag(screen, 0, 1);
        drag(screen, 2, 3);
        drag(screen, 2, 3);
        assertEquals("coins 0 0 0 0 bridges 0-1x2c0 2-3x2c0", board(screen));
        messageSettles(screen, 1);
        assertEquals(game.textManager.getText("message.bridges.2"), message(screen));
        assertNull(popup(LevelCompletePopup.class));
        assertEquals('0', game.saveDataManager.getCompletedLevels("bridges", "easy").charAt(3));
        // still in play: restart clears the board
        click(hudButton(screen, "button_refresh"));
        assertEquals(start, board(screen));
        messageSettles(screen, 0);

        // more bridges than a number asks for are told apart
        drag(screen, 0, 1);
        drag(screen, 0, 1);
        drag(screen, 0, 2);
        assertEquals("coins -1 0 1 2 bridges 0-1x2c0 0-2x1c0", board(screen));
        messageSettles(screen, 1);
        assertEquals(game.textManager.getText("message.bridges.1"), message(screen));

        // the ring of single bridges joins all four and completes the level
        click(hudButton(screen, "button_refresh"));
        replay("easy", 4);
        drag(screen, 0, 1);
        drag(screen, 0, 2);
        drag(screen, 1, 3);
        drag(screen, 2, 3);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
    }

    @Test
    public void aHintLaysThreeBridgesOfTheSolutionThatTapsRestartAndUndoKeep () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("hard", 1);
        LevelFileGO level = level("hard", 1);
        HeadlessGdx.onGdx(() -> {
            MathUtils.random.setSeed(7);
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        final int hints = game.saveDataManager.getAvailableHints();

        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> logic(screen).bridges.size > 0, 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());

        final GameLogic logic = logic(screen);
        final int[] clues = new int[1];
        final int[] tapped = new int[] {-1, -1};
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.bridges.size; i++) {
                BridgeGO bridge = logic.bridges.get(i);
                int joins = 0;
                for (int k = 0; k < level.getB().size; k++) {
                    Vector2 b = level.getB().get(k);
                    if ((b.x == bridge.getOrig() && b.y == bridge.getDest()) || (b.y == bridge.getOrig() && b.x == bridge.getDest())) joins++;
                }
                // each clue bridge is one of the solution's, no more of them than it has
                assertTrue(bridge.getNumClues() > 0 && bridge.getNumClues() <= joins);
                assertEquals(bridge.getNumClues(), bridge.getNumBridges());
                clues[0] += bridge.getNumClues();
                if (cell(level, bridge.getOrig()).dst(cell(level, bridge.getDest())) >= 2) {
                    tapped[0] = bridge.getOrig();
                    tapped[1] = bridge.getDest();
                }
            }
        });
        assertEquals(3, clues[0]);
        String hinted = board(screen);

        assertNotEquals(-1, tapped[0]);
        Vector2 a = cell(level, tapped[0]), b = cell(level, tapped[1]);
        tap(screen, (a.x + b.x) * 0.5f, (a.y + b.y) * 0.5f);
        assertEquals(hinted, board(screen));
        click(hudButton(screen, "button_refresh"));
        assertEquals(hinted, board(screen));
        click(hudButton(screen, "button_undo"));
        assertEquals(hinted, board(screen));
        HeadlessGdx.onGdx(() -> game.saveDataManager.purchaseHints(1));
    }

    @Test
    public void theThirdLevelsTutorialTakesOneBridgeOffTheOverfullPairAndEndsWithTheLastBridge () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("easy", 3);
        // The tutorial opens on a double bridge where coin 0 needs one.
        assertEquals("coins -1 0 1 bridges 0-1x2c0", board(screen));
        assertEquals(game.textManager.getText("message.bridges.1"), message(screen));
        HeadlessGdx.waitFor(() -> screen.handImage.getStage() != null, 3000);
        // coins 0 and 1 lie two cells apart: a tap on the cell between takes one bridge away
        Vector2 a = cell(level("easy", 3), 0), b = cell(level("easy", 3), 1);
        tap(screen, (a.x + b.x) * 0.5f, (a.y + b.y) * 0.5f);
        assertEquals("coins 0 1 1 bridges 0-1x1c0", board(screen));
        replay("easy", 3);
        drag(screen, 2, 1);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
    }

    @Test(timeout = 60000)
    public void aHintWhenEverySolutionBridgeIsAClueLaysNothing () {
        // Four corner coins joined by a ring of single bridges: a hint lays three of the four.
        final GameScreen screen = open("easy", 4);
        HeadlessGdx.onGdx(() -> {
            MathUtils.random.setSeed(3);
            logic(screen).useClue();
        });
        assertEquals("coins 0 1 0 1 bridges 0-1x1c1 0-2x1c1 2-3x1c1", board(screen));
        // a second bridge on a clue pair keeps the level open once the fourth clue is laid
        drag(screen, 0, 1);
        HeadlessGdx.onGdx(() -> logic(screen).useClue());
        String clued = "coins -1 -1 0 0 bridges 0-1x2c1 0-2x1c1 2-3x1c1 1-3x1c1";
        assertEquals(clued, board(screen));
        HeadlessGdx.onGdx(() -> logic(screen).useClue());
        assertEquals(clued, board(screen));
    }
}
