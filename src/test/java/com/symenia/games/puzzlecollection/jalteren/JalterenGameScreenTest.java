package com.symenia.games.puzzlecollection.jalteren;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.field;
import static com.symenia.games.puzzlecollection.GameScreens.find;
import static com.symenia.games.puzzlecollection.GameScreens.hasActions;
import static com.symenia.games.puzzlecollection.GameScreens.hasListener;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.next;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.replay;
import static com.symenia.games.puzzlecollection.GameScreens.settleWithTweens;
import static com.symenia.games.puzzlecollection.GameScreens.tapCard;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static com.symenia.games.puzzlecollection.GameScreens.title;
import static com.symenia.games.puzzlecollection.GameScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.jalteren.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserJointGO;
import com.symenia.games.puzzlecollection.jalteren.go.levlefile.LevelFileGO;
import com.symenia.games.puzzlecollection.jalteren.screen.GameScreen;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.screen.DifficultySelectScreen;
import com.symenia.games.puzzlecollection.screen.LevelSelectScreen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;
import com.symenia.scene2d.ui.TextButton3d;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The jalteren game as the program plays it: the title screen's card, the level screen opened as
 * the level select screen opens it, pieces dragged by touches sent through the input processor
 * the screen installs, HUD and popup buttons pressed through the HUD stage.
 */
public class JalterenGameScreenTest {
    static final int STATE_IN_PLAY = 0, STATE_LEVEL_COMPLETE = 2, STATE_TUTORIAL = 3;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.jalteren, "jalteren", category, level);
        settleWithTweens(screen);
        return screen;
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) field(screen, GameScreen.class, "gameLogic");
    }

    static int state (GameLogic logic) {
        return (Integer) field(logic, GameLogic.class, "state");
    }

    static LevelFileGO file (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/jalteren/" + category + "/" + level + ".json"));
    }

    /** The pieces a grid of a level file holds, in its order: {type, column, row from the bottom}. */
    static List<int[]> pieces (LevelFileGO file, String grid) {
        List<int[]> pieces = new ArrayList<>();
        String[] cells = grid.split(",");
        for (int i = 0; i < cells.length; i++) {
            int value = Integer.parseInt(cells[i]);
            if (value >= 2) pieces.add(new int[] {value - 2, i % file.getW(), file.getH() - 1 - i / file.getW()});
        }
        return pieces;
    }

    /**
     * Where each piece of the level goes in its solution: the n-th piece of a type takes the n-th
     * cell of that type in the solution grid.
     */
    static List<int[]> targets (LevelFileGO file) {
        List<int[]> start = pieces(file, file.getG()), solved = pieces(file, file.getS()), targets = new ArrayList<>();
        for (int[] piece : start) {
            int n = 0;
            for (int[] p : start) if (p == piece) break; else if (p[0] == piece[0]) n++;
            for (int[] s : solved) if (s[0] == piece[0] && n-- == 0) targets.add(s);
        }
        return targets;
    }

    /** The pieces as a level file places them, written as board() writes pieces. */
    static String pieceText (List<int[]> pieces) {
        StringBuilder sb = new StringBuilder();
        for (int[] p : pieces) sb.append(p[0]).append('@').append(String.format(Locale.ROOT, "%.2f,%.2f ", (float) p[1], (float) p[2]));
        return sb.toString();
    }

    /** Pieces (type and cell, relative to the board), then the goals lit, then the laser segments and joints. */
    static String board (final GameLogic logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            sb.append(pieceText(logic)).append("| goals ");
            for (int i = 0; i < logic.goals.size; i++) sb.append(logic.goals.get(i).isActive() ? '1' : '0');
            sb.append(" | ").append(lasers(logic));
        });
        return sb.toString();
    }

    static String pieceText (GameLogic logic) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < logic.pieces.size; i++) {
            Rectangle r = logic.pieces.get(i).getRect();
            sb.append(logic.pieces.get(i).getTextureIndex()).append('@')
                    .append(String.format(Locale.ROOT, "%.2f,%.2f ", r.x - logic.boardRect.x, r.y - logic.boardRect.y));
        }
        return sb.toString();
    }

    /** The laser segments and joints relative to the board (read on the game's thread). */
    static String lasers (GameLogic logic) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < logic.lasers.size; i++) {
            LaserGO l = logic.lasers.get(i);
            sb.append(String.format(Locale.ROOT, "(%.2f,%.2f)-(%.2f,%.2f) ", l.getPoint1().x - logic.boardRect.x, l.getPoint1().y - logic.boardRect.y,
                    l.getPoint2().x - logic.boardRect.x, l.getPoint2().y - logic.boardRect.y));
        }
        for (int i = 0; i < logic.laserJoints.size; i++) {
            LaserJointGO j = logic.laserJoints.get(i);
            sb.append(String.format(Locale.ROOT, "joint (%.2f,%.2f)@%.0f ", j.getPos().x - logic.boardRect.x, j.getPos().y - logic.boardRect.y, j.getAngle()));
        }
        return sb.toString().trim();
    }

    /**
     * A finger takes piece i at its centre and lets go where the piece, drawn with its bottom at
     * the finger, covers cell (column, row) of the board (or the place that cell would have).
     */
    static void drag (final GameScreen screen, final int i, final int column, final int row) {
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            Rectangle r = logic.pieces.get(i).getRect();
            float x = r.x + 0.5f, y = r.y + 0.5f;
            float tx = logic.boardRect.x + column + 0.5f, ty = logic.boardRect.y + row + 0.25f;
            touch(screen, "down", x, y);
            touch(screen, "drag", (x + tx) / 2, (y + ty) / 2);
            touch(screen, "drag", tx, ty);
            touch(screen, "up", tx, ty);
        });
    }

    /** The board cell piece i lies on. */
    static int[] cell (GameLogic logic, int i) {
        Rectangle r = logic.pieces.get(i).getRect();
        return new int[] {Math.round(r.x - logic.boardRect.x), Math.round(r.y - logic.boardRect.y)};
    }

    /**
     * Plays a level's solution by touch: a piece whose solution cell is free is dragged there,
     * again and again until all are in place. The level is not complete before the last move.
     */
    static void solve (GameScreen screen, LevelFileGO file) {
        GameLogic logic = logic(screen);
        List<int[]> targets = targets(file);
        boolean moved = true;
        while (moved) {
            moved = false;
            for (int i = 0; i < targets.size(); i++) {
                int[] at = cell(logic, i), to = targets.get(i);
                if (at[0] == to[1] && at[1] == to[2]) continue;
                boolean free = true;
                for (int j = 0; j < targets.size(); j++) if (cell(logic, j)[0] == to[1] && cell(logic, j)[1] == to[2]) free = false;
                if (!free) continue;
                assertNotEquals("complete before the last move", STATE_LEVEL_COMPLETE, state(logic));
                drag(screen, i, to[1], to[2]);
                assertEquals(to[1] + "," + to[2], cell(logic, i)[0] + "," + cell(logic, i)[1]);
                moved = true;
            }
        }
        for (int i = 0; i < targets.size(); i++)
            assertEquals("piece " + i, targets.get(i)[1] + "," + targets.get(i)[2], cell(logic, i)[0] + "," + cell(logic, i)[1]);
    }

    @Test
    public void jalterenOpensAtPlayerLevelThirtyFromTheTitleCardDownToLevelOne () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // a new user's progress: the program's own progress reset leaves player level 1
        HeadlessGdx.onGdx(() -> game.saveDataManager.resetData());
        int requirement = GameParams.games_level_requirement_map.get(GameParams.Games.jalteren);
        assertEquals(30, requirement);

        // the locked card shows what it takes, and a tap on it leaves the title screen in place
        TitleScreen locked = title(game);
        final String unlockText = game.textManager.getText("titlescreen.unlockgame", requirement);
        Actor lockedCard = card(locked, a -> a instanceof Label && ((Label) a).getText().toString().equals(unlockText));
        assertNotNull(lockedCard);
        tapCard(lockedCard);
        long until = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < until) {
            HeadlessGdx.onGdx(() -> { });
            assertSame(locked, game.getScreen());
        }

        // progress the program saves: levels of the other games completed through
        // SaveDataManager.levelComplete up to player level 30
        HeadlessGdx.onGdx(() -> {
            SaveDataManager save = game.saveDataManager;
            outer:
            for (GameParams.Games g : GameParams.active_games) {
                if (g == GameParams.Games.jalteren) continue;
                for (String category : GameParams.getCatArray(g)) {
                    int levels = save.getCompletedLevels(g.name(), category).length();
                    for (int i = 1; i <= levels; i++) {
                        save.levelComplete(g.name(), category, i, 10f);
                        if (save.playerLevel >= 30) break outer;
                    }
                }
            }
        });
        final SaveDataManager[] reread = new SaveDataManager[1];
        HeadlessGdx.onGdx(() -> reread[0] = new SaveDataManager());
        assertEquals(30, reread[0].playerLevel);

        try {
            final Object titleImage = game.assetManager.guiSkin.getDrawable("title_jalteren");
            tapCard(card(title(game), a -> a instanceof Image && ((Image) a).getDrawable() == titleImage));
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof DifficultySelectScreen, 10000);

            final String easy = game.textManager.getText("difficulty.easy");
            HeadlessGdx.waitFor(() -> !hasActions(game.hudStage.getRoot()), 10000);
            click(find(game.hudStage.getRoot(), a -> hasListener(a, "ClassicDifficultyListener")
                    && find((Group) a, l -> l instanceof Label && ((Label) l).getText().toString().equals(easy)) != null));
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10000);

            HeadlessGdx.waitFor(() -> !hasActions(game.hudStage.getRoot()), 10000);
            click(find(game.hudStage.getRoot(), a -> a instanceof TextButton3d && hasListener(a, "LevelClickListener")
                    && ((TextButton3d) a).getText().toString().equals("1")));
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof GameScreen, 10000);
            GameScreen screen = (GameScreen) game.getScreen();
            settleWithTweens(screen);
            assertEquals("easy", screen.category);
            assertEquals(1, screen.level);
            LevelFileGO file = file("easy", 1);
            assertTrue(board(logic(screen)).startsWith(pieceText(pieces(file, file.getG())) + "| goals 0 | ("));
        } finally {
            // leave the progress as a new user's for the tests that follow
            HeadlessGdx.onGdx(() -> game.saveDataManager.resetData());
        }
    }

    /** The title card (the actor that holds the card listener) that has a part matching the test. */
    static Actor card (TitleScreen screen, Predicate<Actor> part) {
        return find(screen.game.hudStage.getRoot(), a -> a instanceof com.badlogic.gdx.scenes.scene2d.ui.Table && hasListener(a, null)
                && ((com.badlogic.gdx.scenes.scene2d.ui.Table) a).getBackground() == screen.game.assetManager.guiSkin.getDrawable("card_bg")
                && find((Group) a, part) != null);
    }

    @Test
    public void solvingLevelOneThroughTheTutorialShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // a replay of a finished level by a player who rated the game: no level-up, rate-us, sale
        // or VIP popup comes before the next level
        replay("jalteren", "easy", 1);
        final GameScreen screen = open("easy", 1);
        final GameLogic logic = logic(screen);
        LevelFileGO file = file("easy", 1);
        assertEquals(game.textManager.getText("message.jalteren.2"), screen.messageLabel.getText().toString());
        // Level 1 teaches: the hand shows the first piece's move, and a drop elsewhere sends the
        // piece back.
        HeadlessGdx.waitFor(() -> state(logic) == STATE_TUTORIAL && screen.handImage.getStage() != null, 3000);
        String start = board(logic);
        assertTrue(start, start.startsWith(pieceText(pieces(file, file.getG())) + "| goals 0 |"));
        int[] to = targets(file).get(0);
        drag(screen, 0, to[1] == 0 ? 2 : 0, to[2]);
        assertEquals(start, board(logic));
        assertEquals(STATE_TUTORIAL, state(logic));

        solve(screen, file);
        assertEquals(STATE_LEVEL_COMPLETE, state(logic));
        assertTrue(board(logic).contains("| goals 1 |"));
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);

        // the store lists nothing while next is pressed, so no sale popup comes first
        GameScreen next = (GameScreen) next(screen, "light");
        settleWithTweens(next);
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        LevelFileGO two = file("easy", 2);
        assertTrue(board(logic(next)).startsWith(pieceText(pieces(two, two.getG())) + "| goals 0 |"));
        assertEquals(STATE_IN_PLAY, state(logic(next)));
    }

    @Test
    public void everyShippedLevelCompletesOnTheLastMoveOfItsSolutionAndNotBefore () {
        HeadlessGdx.game();
        for (String category : GameParams.getCatArray(GameParams.Games.jalteren)) {
            int count = 0;
            for (int n = 1; Gdx.files.internal("levels/jalteren/" + category + "/" + n + ".json").exists(); n++) {
                count++;
                if (category.equals("easy") && n == 1) continue; // the tutorial level has its own test
                GameScreen screen = open(category, n);
                GameLogic logic = logic(screen);
                LevelFileGO file = file(category, n);
                String name = category + " " + n;
                assertTrue(name, board(logic).startsWith(pieceText(pieces(file, file.getG())) + "| goals "));
                assertEquals(name, STATE_IN_PLAY, state(logic));
                solve(screen, file);
                assertEquals(name, STATE_LEVEL_COMPLETE, state(logic));
                assertFalse(name, board(logic).split("\\|")[1].contains("0"));
                HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
            }
            assertTrue(category, count >= 3);
        }
    }

    @Test
    public void dropsOnATakenCellAVoidCellOrOffTheBoardAndFixedPiecesLeaveTheBoardAsItWas () {
        GameScreen screen = open("medium", 1);
        GameLogic logic = logic(screen);
        LevelFileGO file = file("medium", 1);
        List<int[]> pieces = pieces(file, file.getG());
        int movable = -1, fixed = -1;
        for (int i = 0; i < pieces.size(); i++) {
            if (logic.pieces.get(i).isMovable() && movable < 0) movable = i;
            if (!logic.pieces.get(i).isMovable() && fixed < 0) fixed = i;
        }
        int other = movable == 0 ? 1 : 0;
        int voidCell = java.util.Arrays.asList(file.getG().split(",")).indexOf("0");
        assertTrue(movable >= 0 && fixed >= 0 && voidCell >= 0);
        String start = board(logic);

        drag(screen, movable, pieces.get(other)[1], pieces.get(other)[2]);
        assertEquals("onto another piece", start, board(logic));
        drag(screen, movable, voidCell % file.getW(), file.getH() - 1 - voidCell / file.getW());
        assertEquals("onto a cell that is not on the board", start, board(logic));
        drag(screen, movable, file.getW(), 0);
        assertEquals("off the board", start, board(logic));
        drag(screen, fixed, pieces.get(fixed)[1] == 0 ? 1 : 0, pieces.get(fixed)[2]);
        assertEquals("a fixed piece", start, board(logic));
        assertEquals(STATE_IN_PLAY, state(logic));
        // the refused drops leave nothing else to undo
        click(hudButton(screen, "button_undo"));
        assertEquals(start, board(logic));
    }

    @Test
    public void undoTakesBackOneMoveAtATimeAndRestartGoesBackToTheLevelsStart () {
        GameScreen screen = open("hard", 1);
        GameLogic logic = logic(screen);
        LevelFileGO file = file("hard", 1);
        List<int[]> start = pieces(file, file.getG());
        String[] boards = new String[3];
        boards[0] = board(logic);
        // two moves of the solution (the level has more), each tracing the lasers anew
        int made = 0, first = -1;
        for (int i = 0; i < start.size() && made < 2; i++) {
            int[] to = targets(file).get(i);
            if (!logic.pieces.get(i).isMovable() || (to[1] == start.get(i)[1] && to[2] == start.get(i)[2])) continue;
            if (first < 0) first = i;
            drag(screen, i, to[1], to[2]);
            boards[++made] = board(logic);
            assertNotEquals(boards[made - 1], boards[made]);
        }
        assertEquals(2, made);
        assertEquals(STATE_IN_PLAY, state(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(boards[1], board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(boards[0], board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(boards[0], board(logic));

        drag(screen, first, targets(file).get(first)[1], targets(file).get(first)[2]);
        assertNotEquals(boards[0], board(logic));
        click(hudButton(screen, "button_refresh"));
        assertEquals(boards[0], board(logic));
        // restart leaves nothing to undo
        click(hudButton(screen, "button_undo"));
        assertEquals(boards[0], board(logic));
    }

    @Test
    public void aHintPutsOnePieceOnItsSolutionCellWhereItStaysThroughDragsAndRestart () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        GameScreen screen = open("expert", 1);
        final GameLogic logic = logic(screen);
        LevelFileGO file = file("expert", 1);
        List<int[]> targets = targets(file);
        String start = board(logic);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(3);
        });
        int hints = game.saveDataManager.getAvailableHints();
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> {
            for (int i = 0; i < logic.pieces.size; i++) if (logic.pieces.get(i).isHint()) return true;
            return false;
        }, 3000);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        int hinted = -1;
        for (int i = 0; i < logic.pieces.size; i++) if (logic.pieces.get(i).isHint()) hinted = i;
        int[] to = targets.get(hinted);
        assertEquals(to[1] + "," + to[2], cell(logic, hinted)[0] + "," + cell(logic, hinted)[1]);
        assertTrue(logic.pieces.get(hinted).isMovable());
        String hintedBoard = board(logic);
        assertNotEquals(start, hintedBoard);

        // the hinted piece can no longer be taken, and the hint left nothing to undo
        drag(screen, hinted, to[1] == 0 ? 1 : 0, to[2]);
        assertEquals(hintedBoard, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(hintedBoard, board(logic));
        // after a move, restart sends the other pieces back to their start and keeps the hinted one
        int other = firstMovable(logic, hinted);
        drag(screen, other, targets.get(other)[1], targets.get(other)[2]);
        assertNotEquals(hintedBoard, board(logic));
        click(hudButton(screen, "button_refresh"));
        assertEquals(hintedBoard, board(logic));
    }

    static int firstMovable (GameLogic logic, int not) {
        for (int i = 0; i < logic.pieces.size; i++) if (i != not && logic.pieces.get(i).isMovable()) return i;
        return -1;
    }

    /**
     * A board built on the open screen as the screen builds its level: a laser that starts on the
     * left edge of the top left cell going down and right, a movable mirror, a movable blocker and
     * three goals, the last of them where no laser can reach.
     */
    static final String RULES_BOARD = "{w:4,h:4,g:\"1,1,1,2,1,1,1,4,1,1,1,1,1,1,1,1\",s:\"1,1,1,2,1,1,1,4,1,1,1,1,1,1,1,1\","
            + "g2:\"3,2,2,3,1,3,1,3,0\",l:\"3,0,0\"}";

    @Test
    public void lasersRunStraightTurnAtMirrorFacesStopAtBlockersAndLightOnlyTheGoalsOnThem () {
        final GameScreen screen = open("medium", 2);
        final GameLogic[] built = new GameLogic[1];
        HeadlessGdx.onGdx(() -> {
            built[0] = new GameLogic(screen, screen.game.json.fromJson(LevelFileGO.class, RULES_BOARD), "medium", 50, screen.game.saveDataManager);
            built[0].recalculateLasers();
        });
        GameLogic logic = built[0];
        // the camera shows 7 units and the 4-unit board is centred, so its edges are 1.5 units
        // beyond the board's; nothing in the way: one segment to the camera's right edge
        assertEquals("0@3.00,3.00 2@3.00,2.00 | goals 100 | (0.00,3.50)-(5.50,-2.00)", board(logic));

        // the mirror on the laser's way: the left face turns it back left, lighting the goal at
        // the face and the one on its new way
        move(logic, 0, 2, 1);
        assertEquals("0@2.00,1.00 2@3.00,2.00 | goals 110 | (0.00,3.50)-(2.00,1.50) (2.00,1.50)-(-1.50,-2.00) joint (2.00,1.50)@90", board(logic));
        // one cell to the left, the top face turns it up
        move(logic, 0, 1, 1);
        assertEquals("0@1.00,1.00 2@3.00,2.00 | goals 000 | (0.00,3.50)-(1.50,2.00) (1.50,2.00)-(5.50,6.00) joint (1.50,2.00)@0", board(logic));
        // a blocker on the turned laser's way ends it
        move(logic, 1, 2, 3);
        assertEquals("0@1.00,1.00 2@2.00,3.00 | goals 000 | (0.00,3.50)-(1.50,2.00) (1.50,2.00)-(2.50,3.00) joint (1.50,2.00)@0", board(logic));
        assertEquals(STATE_IN_PLAY, state(logic));
    }

    /** Piece i of a built board taken and let go over cell (column, row), with the logic's touch methods as the input processor calls them. */
    static void move (final GameLogic logic, final int i, final int column, final int row) {
        HeadlessGdx.onGdx(() -> {
            Rectangle r = logic.pieces.get(i).getRect();
            logic.touchDown(r.x + 0.5f, r.y + 0.5f);
            logic.touchDragged(logic.boardRect.x + column + 0.5f, logic.boardRect.y + row + 0.25f);
            logic.touchUp(logic.boardRect.x + column + 0.5f, logic.boardRect.y + row + 0.25f);
        });
    }
}
