package com.symenia.games.puzzlecollection.flow_bridges;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.get;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.next;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.replay;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.flow_bridges.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.flow_bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.flow_bridges.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

/**
 * flow_bridges as the program plays it: the level screen opened as the level select screen opens
 * it (after the flow difficulty screen has loaded flow's assets, which this sub-game draws with),
 * touches sent through the input processor the screen installs, HUD and popup buttons pressed
 * through the HUD stage.
 */
public class FlowBridgesGameScreenTest {

    static final String GAME = "flow_bridges";

    /** Opens a level as DifficultySelectScreen(flow) and LevelSelectScreen(flow_bridges) do. */
    static GameScreen open (final String category, final int level) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        for (final GameParams.Games pack : new GameParams.Games[] {GameParams.Games.flow, GameParams.Games.flow_bridges}) {
            GameScreens.loadAssets(pack, 10000);
            HeadlessGdx.onGdx(() -> game.assetManager.finishLoadingGameAssets(pack));
        }
        final GameScreen screen = get(() -> (GameScreen) GameScreens.build(GAME, category, level));
        // The fade-in slides the HUD, the cells and the bridges; let it end.
        GameScreens.settleWithTweens(screen);
        return screen;
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    /** The level's solution, read as the screen reads the file: grid cells per line. */
    static LevelFileGO solution (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/" + GAME + "/" + category + "/" + level + ".json"));
    }

    static Array<Vector2> path (LevelFileGO level, int line) {
        return level.getL().get(line).getV();
    }

    /** A touch on a grid cell, sent through the screen's input processors as a finger would. */
    static void touch (final GameScreen screen, final String what, final Vector2 cell) {
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            GameScreens.touch(screen, what, logic.boardRect.x + (cell.x + 0.5f) * logic.cellWidth, logic.boardRect.y + (cell.y + 0.5f) * logic.cellWidth);
        });
    }

    /** Down on the first cell, a drag over each cell of the list, up on the last. */
    static void draw (GameScreen screen, Array<Vector2> cells) {
        touch(screen, "down", cells.first());
        for (int i = 0; i < cells.size; i++) touch(screen, "drag", cells.get(i));
        touch(screen, "up", cells.peek());
    }

    /** Every line's drawn cells, the cell textures and the bridges' state, read on the game thread. */
    static String board (final GameLogic logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.gameLines.size; i++) sb.append(logic.gameLines.get(i).getVertices()).append(';');
            sb.append(" textures ").append(logic.cellTextures).append(" bridges");
            for (int i = 0; i < logic.bridges.size; i++) sb.append(' ').append(logic.bridges.get(i).empty).append(logic.bridges.get(i).topColor);
        });
        return sb.toString();
    }

    static int drawn (final GameLogic logic, final int line) {
        final int[] size = new int[1];
        HeadlessGdx.onGdx(() -> size[0] = logic.gameLines.get(line).getVertices().size);
        return size[0];
    }

    /** The one bridge cell of a level line pair: the across line (horizontal) and the along line. */
    static class Crossing {
        Vector2 cell;
        int across, along, acrossStep, alongStep;
    }

    static Crossing crossing (LevelFileGO level) {
        for (int i = 0; i < level.getL().size; i++)
            for (int k = 1; k < path(level, i).size - 1; k++)
                for (int j = 0; j < level.getL().size; j++) {
                    if (j == i) continue;
                    int m = path(level, j).indexOf(path(level, i).get(k), false);
                    if (m < 0) continue;
                    Crossing c = new Crossing();
                    c.cell = path(level, i).get(k);
                    boolean iAcross = path(level, i).get(k - 1).y == c.cell.y;
                    c.across = iAcross ? i : j;
                    c.along = iAcross ? j : i;
                    c.acrossStep = iAcross ? k : m;
                    c.alongStep = iAcross ? m : k;
                    return c;
                }
        return null;
    }

    static int bridgeAt (final GameLogic logic, final Vector2 cell) {
        final int[] index = {-1};
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.bridges.size; i++)
                if (Math.abs(logic.bridges.get(i).pos.x - (logic.boardRect.x + (cell.x + 0.5f) * logic.cellWidth)) < 1
                        && Math.abs(logic.bridges.get(i).pos.y - (logic.boardRect.y + (cell.y + 0.5f) * logic.cellWidth)) < 1) index[0] = i;
        });
        return index[0];
    }

    @Test
    public void solvingLevelOneShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // A replay with the game rated and an empty store: no level-up, rate-us, sale or VIP popup
        // can take the next button's place.
        replay(GAME, "advanced", 1);
        final GameScreen screen = open("advanced", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = solution("advanced", 1);
        assertEquals(1, logic.bridges.size);
        for (int i = 0; i < level.getL().size; i++) draw(screen, path(level, i));

        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        for (int i = 0; i < level.getL().size; i++) assertEquals(path(level, i).size, drawn(logic, i));
        assertFalse(logic.bridges.get(0).empty);

        GameScreen next = (GameScreen) next(screen, "dark");
        assertEquals("advanced", next.category);
        assertEquals(2, next.level);
        assertEquals(solution("advanced", 2).getL().size, logic(next).gameLines.size);
    }

    @Test
    public void linesCrossAtABridgeWithoutCuttingAndTheAcrossLineFillsIt () {
        GameScreen screen = open("advanced", 2);
        GameLogic logic = logic(screen);
        LevelFileGO level = solution("advanced", 2);
        Crossing c = crossing(level);
        int bridge = bridgeAt(logic, c.cell);
        assertNotEquals(-1, bridge);

        // along first, then across over it
        draw(screen, path(level, c.along));
        assertTrue(logic.bridges.get(bridge).empty);
        draw(screen, path(level, c.across));
        assertEquals(path(level, c.along).size, drawn(logic, c.along));
        assertEquals(path(level, c.across).size, drawn(logic, c.across));
        assertFalse(logic.bridges.get(bridge).empty);
        assertSame(logic.gameLines.get(c.across).getColor(), logic.bridges.get(bridge).topColor);
        assertSame(logic.gameLines.get(c.across).getBottomColor(), logic.bridges.get(bridge).bottomColor);
        // the cell under the bridge keeps the along line's straight piece
        int cellIndex = (int) (c.cell.x * level.getR() + c.cell.y);
        assertEquals(9, logic.cellTextures.get(cellIndex));
        String crossed = board(logic);

        // the other way round gives the same board
        click(hudButton(screen, "button_refresh"));
        draw(screen, path(level, c.across));
        draw(screen, path(level, c.along));
        assertEquals(crossed, board(logic));
    }

    @Test
    public void refusedMovesLeaveTheBoardAsItWas () {
        GameScreen screen = open("advanced", 3);
        GameLogic logic = logic(screen);
        LevelFileGO level = solution("advanced", 3);
        Crossing c = crossing(level);
        Array<Vector2> across = path(level, c.across);

        // up to the bridge
        touch(screen, "down", across.first());
        for (int k = 0; k <= c.acrossStep; k++) touch(screen, "drag", across.get(k));
        assertEquals(c.acrossStep + 1, drawn(logic, c.across));
        String drawn = board(logic);
        // a turn on the bridge
        for (Vector2 side : new Vector2[] {new Vector2(c.cell.x, c.cell.y + 1), new Vector2(c.cell.x, c.cell.y - 1)}) {
            touch(screen, "drag", side);
            assertEquals(drawn, board(logic));
        }
        // two cells away in one step
        touch(screen, "drag", new Vector2(c.cell.x, c.cell.y + 2));
        assertEquals(drawn, board(logic));
        // onto another line's end
        for (int j = 0; j < level.getL().size; j++) {
            if (j == c.across) continue;
            for (Vector2 end : new Vector2[] {path(level, j).first(), path(level, j).peek()})
                if (Math.abs(end.x - c.cell.x) + Math.abs(end.y - c.cell.y) == 1) {
                    touch(screen, "drag", end);
                    assertEquals(drawn, board(logic));
                }
        }
        touch(screen, "up", c.cell);

        // a finished line cannot go on past its end
        touch(screen, "down", c.cell);
        for (int k = c.acrossStep; k < across.size; k++) touch(screen, "drag", across.get(k));
        String finished = board(logic);
        assertEquals(across.size, drawn(logic, c.across));
        Vector2 end = across.peek();
        for (Vector2 beyond : new Vector2[] {new Vector2(end.x + 1, end.y), new Vector2(end.x - 1, end.y), new Vector2(end.x, end.y + 1), new Vector2(end.x, end.y - 1)})
            if (beyond.x >= 0 && beyond.y >= 0 && beyond.x < level.getC() && beyond.y < level.getR() && !across.contains(beyond, false)) {
                touch(screen, "drag", beyond);
                assertEquals(finished, board(logic));
            }
        touch(screen, "up", end);
    }

    @Test
    public void undoRestoresALineCutAwayFromABridgeAndRestartClearsAll () {
        GameScreen screen = open("advanced", 4);
        GameLogic logic = logic(screen);
        LevelFileGO level = solution("advanced", 4);
        // Line b starts beside a cell (not a bridge) inside line a's path.
        int a = -1, b = -1;
        Vector2 cut = null;
        search:
        for (int i = 0; i < level.getL().size; i++)
            for (int j = 0; j < level.getL().size; j++) {
                if (i == j) continue;
                for (int k = 1; k < path(level, i).size - 1; k++) {
                    Vector2 cell = path(level, i).get(k);
                    if (bridgeAt(logic, cell) < 0 && Math.abs(path(level, j).first().x - cell.x) + Math.abs(path(level, j).first().y - cell.y) == 1) {
                        a = i;
                        b = j;
                        cut = cell;
                        break search;
                    }
                }
            }
        assertNotEquals(-1, a);

        draw(screen, path(level, a));
        String before = board(logic);
        touch(screen, "down", path(level, b).first());
        touch(screen, "drag", path(level, b).first());
        touch(screen, "drag", cut);
        touch(screen, "up", cut);
        assertTrue(drawn(logic, a) < path(level, a).size);
        assertEquals(2, drawn(logic, b));

        click(hudButton(screen, "button_undo"));
        assertEquals(before, board(logic));

        click(hudButton(screen, "button_refresh"));
        for (int i = 0; i < level.getL().size; i++) assertEquals(0, drawn(logic, i));
    }

    /** The line a hint has drawn, or -1 (read on the game thread). */
    static int clue (final GameLogic logic) {
        for (int i = 0; i < logic.usedClues.size; i++) if (logic.usedClues.get(i)) return i;
        return -1;
    }

    @Test
    public void aHintSpendsOneAndDrawsALineOfTheSolution () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("hard", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = solution("hard", 1);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();

        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(get(() -> textButton(popup(UseHintPopup.class), "usehintpopup.yes")));
        HeadlessGdx.waitFor(() -> clue(logic) >= 0, 3000);

        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        int clue = get(() -> clue(logic));
        assertEquals(path(level, clue).size, drawn(logic, clue));
        // a clue line can no longer be taken up by a touch on its end
        String shown = board(logic);
        touch(screen, "down", path(level, clue).first());
        touch(screen, "up", path(level, clue).first());
        assertEquals(shown, board(logic));
    }
}
