/*
 * Tests that play the flow puzzle end to end on the shared headless game, checking scoring, the
 * next level, refused moves, undo and retry, the menu and hints. Each test opens a level and reads
 * the same level's JSON solution, then replays solution paths as down, drag and up touches aimed
 * at cell centres computed from the logic's board rectangle and cell width. The board is compared
 * before and after a move as a string of every line's vertices plus the cell textures. All tests
 * share one game instance and its save data, so a test that changes rating or hints sets them up
 * again before relying on them.
 */
package com.symenia.games.puzzlecollection.flow;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.find;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.nextButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.flow.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.flow.go.gamescreen.GameLineGO;
import com.symenia.games.puzzlecollection.flow.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.flow.go.levelfile.LineGO;
import com.symenia.games.puzzlecollection.flow.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.NoMoreHintsPopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;
import com.symenia.games.puzzlecollection.screen.LevelSelectScreen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;
import com.symenia.scene2d.ui.ImageButton3d;

import org.junit.Test;

/**
 * The flow game as the program plays it: the level screen opened as the level select screen opens
 * it, touches sent through the input processor the screen installs, HUD and popup buttons pressed
 * through the HUD stage.
 */
public class FlowGameScreenTest {

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        // The cast assumes GameScreens.open built the flow GameScreen; any other screen type fails
        // here with a ClassCastException.
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.flow, "flow", category, level);
        // The fade-in slides the HUD; let it settle.
        GameScreens.settle(screen);
        return screen;
    }

    static GameLogic logic (GameScreen screen) {
        // The cast exposes the flow fields the tests read: boardRect, cellWidth, gameLines,
        // cellTextures and usedClues.
        return (GameLogic) GameScreens.logic(screen);
    }

    /** The level's solution, read as the screen reads the file: grid cells per line. */
    static LevelFileGO solution (String category, int level) {
        // Category "easy" and level 1 read levels/flow/easy/1.json; the tests treat each line's
        // getV as its cells in order from one end to the other.
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/flow/" + category + "/" + level + ".json"));
    }

    /**
     * Sends a touch on a grid cell through the input processors the screen set (the headless
     * backend keeps none of its own), as a finger would.
     */
    static void touch (final GameScreen screen, final String what, final Vector2 cell) {
        // The logic is read and the input processors are called inside onGdx, on the game thread.
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            // Aims at the cell's centre: with boardRect.x 40, cellWidth 100 and cell.x 2, x is 40
            // + 2.5 * 100 = 290, the middle of the third column; y uses cellWidth as well, so
            // cells are taken as square.
            GameScreens.touch(screen, what, logic.boardRect.x + (cell.x + 0.5f) * logic.cellWidth, logic.boardRect.y + (cell.y + 0.5f) * logic.cellWidth);
        });
    }

    /** Draws a path: down on the first cell, a drag over each cell, up on the last. */
    static void draw (GameScreen screen, Array<Vector2> cells) {
        touch(screen, "down", cells.first());
        // The loop starts again at the first cell, the same one the down touched, so the first
        // drag lands where the line already starts.
        for (Vector2 cell : cells) touch(screen, "drag", cell);
        touch(screen, "up", cells.peek());
    }

    /** Every line's drawn cells, as board-space points. */
    static String board (GameLogic logic) {
        StringBuilder sb = new StringBuilder();
        for (GameLineGO line : logic.gameLines) sb.append(line.getVertices()).append(';');
        // The textures are included so that a move changing only a cell's look still breaks the
        // equality checks.
        return sb + " textures " + logic.cellTextures;
    }

    static boolean adjacent (Vector2 a, Vector2 b) {
        // Only orthogonal neighbours pass: (2,3) and (3,3) give 1, the diagonal (2,3) and (3,4)
        // gives 2, and the same cell gives 0.
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y) == 1;
    }

    @Test
    public void solvingLevelOneShowsLevelCompleteWithExperienceAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // The rate-us offer, due every 20th completed game, would take the next button's place.
        HeadlessGdx.onGdx(() -> game.saveDataManager.setGameRated(true));
        GameScreen screen = open("easy", 1);
        // Read after the level opens, so the later check measures only what solving this level
        // adds.
        long expBefore = game.saveDataManager.playerExp;
        // Level 1 starts the tutorial: the hand shows line after line, in order.
        HeadlessGdx.waitFor(() -> screen.handImage.getStage() != null, 3000);
        LevelFileGO level = solution("easy", 1);
        // Lines are drawn in file order, each in a single stroke.
        for (LineGO line : level.getL()) draw(screen, line.getV());

        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        // The experience a flow level in the easy category is worth, from the game's table.
        int exp = GameParams.exp_table.get(GameParams.Games.flow).get(GameParams.Categories.easy);
        assertEquals(expBefore + exp, game.saveDataManager.playerExp);
        // Level 1 is recorded in the first character of the completed-levels string.
        assertEquals('1', game.saveDataManager.getCompletedLevels("flow", "easy").charAt(0));

        click(nextButton(popup(LevelCompletePopup.class), "dark"));
        // The identity check is needed because the next screen is also a GameScreen.
        HeadlessGdx.waitFor(() -> game.getScreen() != screen && game.getScreen() instanceof GameScreen, 5000);
        GameScreen next = (GameScreen) game.getScreen();
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        // The new level built one game line per line in its file.
        assertEquals(solution("easy", 2).getL().size, logic(next).gameLines.size);
    }

    @Test
    public void refusedMovesLeaveTheBoardAsItWas () {
        GameScreen screen = open("medium", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = solution("medium", 1);
        // A line and a step of its solution that lies beside another line's end.
        int lineIndex = -1, step = -1;
        Vector2 otherEnd = null;
        // The labelled break leaves all three loops at the first match.
        search:
        for (int i = 0; i < level.getL().size; i++) {
            Array<Vector2> path = level.getL().get(i).getV();
            // Only inner steps are tried, so the line still has cells left to draw past the chosen
            // step.
            for (int k = 1; k < path.size - 1; k++)
                for (int j = 0; j < level.getL().size; j++) {
                    if (j == i) continue;
                    for (Vector2 end : new Vector2[] {level.getL().get(j).getV().first(), level.getL().get(j).getV().peek()})
                        if (adjacent(path.get(k), end)) {
                            lineIndex = i;
                            step = k;
                            otherEnd = end;
                            break search;
                        }
                }
        }
        // If no pair exists in this level, lineIndex stays -1 and the test stops here.
        assertNotEquals(-1, lineIndex);
        Array<Vector2> path = level.getL().get(lineIndex).getV();

        touch(screen, "down", path.first());
        // Drags cover indices 0 through step, so step 3 gives four vertices, as asserted below.
        for (int k = 0; k <= step; k++) touch(screen, "drag", path.get(k));
        String drawn = board(logic);
        assertEquals(step + 1, logic.gameLines.get(lineIndex).getVertices().size);

        // onto another line's end
        touch(screen, "drag", otherEnd);
        // The drag onto another line's end must change nothing, neither vertices nor textures.
        assertEquals(drawn, board(logic));
        // two cells away in one step (not back onto the line itself, which would shorten it)
        Vector2 last = path.get(step);
        // Candidates lie two cells off along each axis; x is bounded by getC columns, y by getR
        // rows, and cells of the line's own path are skipped.
        for (Vector2 far : new Vector2[] {new Vector2(last.x + 2, last.y), new Vector2(last.x - 2, last.y), new Vector2(last.x, last.y + 2), new Vector2(last.x, last.y - 2)})
            if (far.x >= 0 && far.y >= 0 && far.x < level.getC() && far.y < level.getR() && !path.contains(far, false)) {
                touch(screen, "drag", far);
                assertEquals(drawn, board(logic));
            }
        touch(screen, "up", last);

        // a finished line cannot be drawn on past its end
        touch(screen, "down", path.get(step));
        // The new stroke starts on the last drawn cell and follows the rest of the path, so the
        // line ends with path.size vertices.
        for (int k = step; k < path.size; k++) touch(screen, "drag", path.get(k));
        String finished = board(logic);
        assertEquals(path.size, logic.gameLines.get(lineIndex).getVertices().size);
        // Each in-bounds neighbour of the finished end that is off the path must be refused.
        for (Vector2 beyond : new Vector2[] {new Vector2(path.peek().x + 1, path.peek().y), new Vector2(path.peek().x - 1, path.peek().y),
                new Vector2(path.peek().x, path.peek().y + 1), new Vector2(path.peek().x, path.peek().y - 1)})
            if (beyond.x >= 0 && beyond.y >= 0 && beyond.x < level.getC() && beyond.y < level.getR() && !path.contains(beyond, false)) {
                touch(screen, "drag", beyond);
                assertEquals(finished, board(logic));
            }
        touch(screen, "up", path.peek());
    }

    @Test
    public void undoRestoresTheLineAnotherLineCutAndRetryClearsAll () {
        GameScreen screen = open("medium", 2);
        GameLogic logic = logic(screen);
        LevelFileGO level = solution("medium", 2);
        // Line b starts beside a cell inside line a's path.
        int a = -1, b = -1;
        Vector2 cut = null;
        search:
        for (int i = 0; i < level.getL().size; i++)
            for (int j = 0; j < level.getL().size; j++) {
                if (i == j) continue;
                Array<Vector2> path = level.getL().get(i).getV();
                // Inner cells only, so taking the cut cell shortens line a rather than removing
                // just an end.
                for (int k = 1; k < path.size - 1; k++)
                    if (adjacent(level.getL().get(j).getV().first(), path.get(k))) {
                        a = i;
                        b = j;
                        cut = path.get(k);
                        break search;
                    }
            }
        assertNotEquals(-1, a);

        draw(screen, level.getL().get(a).getV());
        String before = board(logic);
        // Kept to show, after line b's stroke, that line a lost cells.
        int fullLength = logic.gameLines.get(a).getVertices().size;

        touch(screen, "down", level.getL().get(b).getV().first());
        touch(screen, "drag", level.getL().get(b).getV().first());
        // Drawing line b onto the cut cell takes that cell from line a.
        touch(screen, "drag", cut);
        touch(screen, "up", cut);
        assertTrue(logic.gameLines.get(a).getVertices().size < fullLength);
        // Line b holds its start and the cut cell.
        assertEquals(2, logic.gameLines.get(b).getVertices().size);

        click(hudButton(screen, "button_undo"));
        // Undo must give back line a's cells and empty line b, leaving the board as it was before
        // b's stroke.
        assertEquals(before, board(logic));

        click(hudButton(screen, "button_refresh"));
        for (GameLineGO line : logic.gameLines) assertEquals(0, line.getVertices().size);
        String cleared = board(logic);
        click(hudButton(screen, "button_undo"));
        // Undo after a retry leaves the board cleared.
        assertEquals(cleared, board(logic));
    }

    @Test
    public void theMenuLeadsBackToLevelSelectAndHome () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("hard", 1);
        click(hudButton(screen, "button_menu"));
        // Waits for the menu to be shown and its slide to finish, so the click reaches settled
        // buttons.
        HeadlessGdx.waitFor(() -> screen.menuVisible && !screen.menuTable.hasActions(), 3000);
        // The back button is found by comparing its style object with the skin's button_back_flow
        // style.
        click(find(screen.menuTable, a -> a instanceof ImageButton3d
                && ((ImageButton3d) a).getStyle() == game.assetManager.guiSkin.get("button_back_flow", ImageButton3d.ImageButton3dStyle.class)));
        HeadlessGdx.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 3000);

        // A fresh screen is opened because the first one was left for level select.
        final GameScreen again = open("hard", 1);
        click(hudButton(again, "button_menu"));
        HeadlessGdx.waitFor(() -> again.menuVisible && !again.menuTable.hasActions(), 3000);
        click(find(again.menuTable, a -> a instanceof ImageButton3d
                && ((ImageButton3d) a).getStyle() == game.assetManager.guiSkin.get("button_home_flow", ImageButton3d.ImageButton3dStyle.class)));
        HeadlessGdx.waitFor(() -> game.getScreen() instanceof TitleScreen, 3000);
    }

    static int clue (GameLogic logic) {
        // The first line marked as a used clue, or -1 when none is.
        for (int i = 0; i < logic.usedClues.size; i++) if (logic.usedClues.get(i)) return i;
        return -1;
    }

    @Test
    public void aHintSpendsOneAndDrawsALineAndNoneLeftOpensNoMoreHints () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("advanced", 1);
        GameLogic logic = logic(screen);
        LevelFileGO level = solution("advanced", 1);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        // Read after topping up, so at least one hint is available.
        int hints = game.saveDataManager.getAvailableHints();

        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        // Waits until the hint has marked a line as a used clue.
        HeadlessGdx.waitFor(() -> clue(logic) >= 0, 3000);

        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        int clue = clue(logic);
        // The hinted line is drawn at its full solution length.
        assertEquals(level.getL().get(clue).getV().size, logic.gameLines.get(clue).getVertices().size);
        // Waits for the popup to close and the HUD to return to the HUD stage, so the next hint
        // press reaches its button.
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) == null && game.hudStage.getActors().indexOf(screen.hud, true) >= 0, 3000);

        // spend the rest: with none left the hint button opens the no-more-hints popup
        HeadlessGdx.onGdx(() -> {
            while (game.saveDataManager.getAvailableHints() > 0) game.saveDataManager.useHint();
        });
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(NoMoreHintsPopup.class) != null, 3000);
        // With no hints left, the use-hint popup must not open.
        assertEquals(null, popup(UseHintPopup.class));
        // give the other tests their hints back
        HeadlessGdx.onGdx(() -> game.saveDataManager.purchaseHints(hints));
    }
}
