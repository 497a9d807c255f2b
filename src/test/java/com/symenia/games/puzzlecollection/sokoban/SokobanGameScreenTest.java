package com.symenia.games.puzzlecollection.sokoban;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.find;
import static com.symenia.games.puzzlecollection.GameScreens.hasActions;
import static com.symenia.games.puzzlecollection.GameScreens.hasListener;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.nextButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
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
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.screen.DifficultySelectScreen;
import com.symenia.games.puzzlecollection.screen.LevelSelectScreen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;
import com.symenia.games.puzzlecollection.sokoban.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.sokoban.go.gamescreen.BlockGO;
import com.symenia.games.puzzlecollection.sokoban.go.gamescreen.SokobanObjectGO;
import com.symenia.games.puzzlecollection.sokoban.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.sokoban.screen.GameScreen;
import com.symenia.scene2d.ui.TextButton3d;

import org.junit.Test;

import java.util.function.Predicate;

/**
 * The sokoban game as the program plays it: the title screen's card, the level screen opened as
 * the level select screen opens it, swipes sent through the input processor the screen installs,
 * HUD and popup buttons pressed through the HUD stage.
 */
public class SokobanGameScreenTest {
    static final int STATE_IN_PLAY = 0, STATE_LEVEL_COMPLETE = 1, STATE_TUTORIAL = 2, STATE_MOVING = 3, STATE_USING_HINT = 4;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        return open(category, level, true);
    }

    static GameScreen open (final String category, final int level, boolean settle) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.sokoban, "sokoban", category, level);
        if (settle) settle(screen);
        return screen;
    }

    /** Waits until the slide-in, the moves and the HUD moves are over. */
    static void settle (final GameScreen screen) {
        HeadlessGdx.waitFor(() -> screen.game.hudStage.getRoot().getActions().size == 0 && !screen.hud.hasActions()
                && screen.game.tweenManager.getRunningTweensCount() == 0
                && logic(screen).state != STATE_MOVING && logic(screen).state != STATE_USING_HINT, 5000);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    static LevelFileGO level (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/sokoban/" + category + "/" + level + ".json"));
    }

    /** A finger swipe of one world unit from the board's centre, through the screen's input processors. */
    static void press (GameScreen screen, char move) {
        GameLogic logic = logic(screen);
        float x = logic.boardRect.x + logic.boardRect.width / 2, y = logic.boardRect.y + logic.boardRect.height / 2;
        float dx = move == 'r' ? 1 : move == 'l' ? -1 : 0, dy = move == 'u' ? 1 : move == 'd' ? -1 : 0;
        touch(screen, "down", x, y);
        touch(screen, "drag", x + dx, y + dy);
        touch(screen, "up", x + dx, y + dy);
    }

    /** Swipes once and waits for the move to end. */
    static void swipe (final GameScreen screen, final char move) {
        HeadlessGdx.onGdx(() -> press(screen, move));
        settle(screen);
    }

    static void play (GameScreen screen, String moves) {
        for (char move : moves.toCharArray()) swipe(screen, move);
    }

    /** Board cells and drawn positions of the ball and every block. */
    static String board (GameLogic logic) {
        StringBuilder sb = new StringBuilder(cell(logic.ball));
        for (SokobanObjectGO o : logic.gameDrawables) if (o instanceof BlockGO) sb.append(' ').append(cell(o)).append(((BlockGO) o).isOnGoal() ? "*" : "");
        return sb.toString();
    }

    /** The blocks' part of a board() text. */
    static String blocks (String board) {
        return board.substring(board.indexOf(' '));
    }

    static String cell (SokobanObjectGO o) {
        return o.getBoardX() + "," + o.getBoardY() + String.format("@%.3f,%.3f", o.getScreenRect().x, o.getScreenRect().y);
    }

    /**
     * The board a level file describes once the given moves (all allowed ones) are played on it,
     * written as board() writes it: the blocks keep the file's order and follow the pushes.
     */
    static String expected (GameLogic logic, LevelFileGO file, String moves) {
        String p = file.getP();
        int w = file.getW(), h = file.getH();
        int ball = Math.max(p.indexOf('@'), p.indexOf('+'));
        int[] blocks = blockCells(file);
        for (char m : moves.toCharArray()) {
            ball += step(m, w);
            for (int i = 0; i < blocks.length; i++) if (blocks[i] == ball) blocks[i] += step(m, w);
        }
        // the ball is drawn 0.052 in from its cell's left edge, a block 0.207 below its cell
        StringBuilder sb = new StringBuilder(at(logic, ball % w, h - 1 - ball / w, 0.051999986f, 0));
        for (int b : blocks) sb.append(' ').append(at(logic, b % w, h - 1 - b / w, 0, -0.207f)).append(goal(file, b) ? "*" : "");
        return sb.toString();
    }

    static String at (GameLogic logic, int x, int y, float offsetX, float offsetY) {
        return x + "," + y + String.format("@%.3f,%.3f", logic.boardRect.x + x + offsetX, logic.boardRect.y + y + offsetY);
    }

    static boolean goal (LevelFileGO file, int i) {
        char c = file.getP().charAt(i);
        return c == '.' || c == '*' || c == '+';
    }

    /** Cells (indices into p) of the blocks, in file order. */
    static int[] blockCells (LevelFileGO file) {
        int n = 0;
        for (char c : file.getP().toCharArray()) if (c == '$' || c == '*') n++;
        int[] cells = new int[n];
        n = 0;
        for (int i = 0; i < file.getP().length(); i++) if (file.getP().charAt(i) == '$' || file.getP().charAt(i) == '*') cells[n++] = i;
        return cells;
    }

    /** Step of a move in p: up is the row above, as the file lists the top row first. */
    static int step (char m, int w) {
        return m == 'r' ? 1 : m == 'l' ? -1 : m == 'u' ? -w : w;
    }

    /** Takes a hint through the HUD's hint button and the use-hint popup, and waits for its moves to end. */
    static void hint (GameScreen screen) {
        final PuzzleCollectionGame game = screen.game;
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(3);
        });
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        final GameLogic logic = logic(screen);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> logic.state == STATE_USING_HINT, 3000);
        settle(screen);
    }

    @Test
    public void sokobanOpensAtPlayerLevelFiftyFromTheTitleCardDownToLevelOne () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // a new user's progress: the program's own progress reset leaves player level 1
        HeadlessGdx.onGdx(() -> game.saveDataManager.resetData());
        assertEquals(1, game.saveDataManager.playerLevel);
        int requirement = GameParams.games_level_requirement_map.get(GameParams.Games.sokoban);
        assertEquals(50, requirement);

        TitleScreen locked = title(game);
        final String unlockText = game.textManager.getText("titlescreen.unlockgame", requirement);
        Actor lockedCard = card(locked, a -> a instanceof Label && ((Label) a).getText().toString().equals(unlockText));
        assertNotNull(lockedCard);
        // below the requirement a tap on the card does nothing: the title screen stays, nothing slides
        tapCard(lockedCard);
        // (an open starts by making the title's actors untouchable and changes screen within a second)
        long until = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < until) {
            HeadlessGdx.onGdx(() -> { });
            assertSame(locked, game.getScreen());
        }
        assertEquals(Touchable.enabled, page(lockedCard).getTouchable());

        // progress the program saves: levels completed through SaveDataManager.levelComplete up
        // to player level 50
        HeadlessGdx.onGdx(() -> {
            SaveDataManager save = game.saveDataManager;
            outer:
            for (GameParams.Games g : GameParams.active_games) {
                if (g == GameParams.Games.sokoban) continue;
                for (String category : GameParams.getCatArray(g)) {
                    int levels = save.getCompletedLevels(g.name(), category).length();
                    for (int i = 1; i <= levels; i++) {
                        save.levelComplete(g.name(), category, i, 10f);
                        if (save.playerLevel >= 50) break outer;
                    }
                }
            }
        });
        assertEquals(50, game.saveDataManager.playerLevel);
        // the saved data itself is at level 50: a manager reading it afresh finds the same level
        final SaveDataManager[] reread = new SaveDataManager[1];
        HeadlessGdx.onGdx(() -> reread[0] = new SaveDataManager());
        assertEquals(50, reread[0].playerLevel);

        try {
            TitleScreen unlocked = title(game);
            final Object titleImage = game.assetManager.guiSkin.getDrawable("title_sokoban");
            Actor card = card(unlocked, a -> a instanceof Image && ((Image) a).getDrawable() == titleImage);
            assertNotNull(card);
            tapCard(card);
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof DifficultySelectScreen, 10000);

            // the easy difficulty button, pressed on the screen
            final String easy = game.textManager.getText("difficulty.easy");
            HeadlessGdx.waitFor(() -> game.hudStage.getRoot().getActions().size == 0 && !hasActions(game.hudStage.getRoot()), 10000);
            Actor easyButton = find(game.hudStage.getRoot(), a -> hasListener(a, "ClassicDifficultyListener")
                    && find((Group) a, l -> l instanceof Label && ((Label) l).getText().toString().equals(easy)) != null);
            assertNotNull(easyButton);
            click(easyButton);
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10000);

            // level 1 on the level select screen
            HeadlessGdx.waitFor(() -> !hasActions(game.hudStage.getRoot()), 10000);
            Actor levelOne = find(game.hudStage.getRoot(), a -> a instanceof TextButton3d && hasListener(a, "LevelClickListener")
                    && ((TextButton3d) a).getText().toString().equals("1"));
            assertNotNull(levelOne);
            click(levelOne);
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof GameScreen, 10000);
            GameScreen screen = (GameScreen) game.getScreen();
            settle(screen);
            assertEquals("easy", screen.category);
            assertEquals(1, screen.level);
            LevelFileGO file = level("easy", 1);
            assertEquals(expected(logic(screen), file, ""), board(logic(screen)));
        } finally {
            // leave the progress as a new user's for the tests that follow
            HeadlessGdx.onGdx(() -> game.saveDataManager.resetData());
        }
    }

    /** The title card (the actor that holds the card listener) that has a part matching the test. */
    static Actor card (TitleScreen screen, Predicate<Actor> part) {
        return find(screen.game.hudStage.getRoot(), a -> a instanceof Group && hasListener(a, null)
                && ((Group) a).getParent() != null && find((Group) a, part) != null && isCard((Group) a));
    }

    /** The page a card lies on: its ancestor added to the stage itself. */
    static Actor page (Actor card) {
        Actor a = card;
        while (a.getParent() != a.getStage().getRoot()) a = a.getParent();
        return a;
    }

    static boolean isCard (Group group) {
        return group instanceof com.badlogic.gdx.scenes.scene2d.ui.Table
                && ((com.badlogic.gdx.scenes.scene2d.ui.Table) group).getBackground() == HeadlessGdx.game().assetManager.guiSkin.getDrawable("card_bg");
    }

    @Test
    public void solvingLevelOneThroughTheTutorialShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("easy", 1);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("easy", 1);
        long expBefore = game.saveDataManager.playerExp;
        // Level 1 starts the tutorial: the hand shows each move of the solution in turn.
        HeadlessGdx.waitFor(() -> screen.handImage.getStage() != null && logic.state == STATE_TUTORIAL, 3000);
        String start = board(logic);
        assertEquals(expected(logic, file, ""), start);
        // a swipe the hand does not show is refused
        char other = file.getS().charAt(0) == 'u' ? 'd' : 'u';
        swipe(screen, other);
        assertEquals(start, board(logic));
        assertEquals(STATE_TUTORIAL, logic.state);

        String solution = file.getS();
        for (int i = 0; i < solution.length(); i++) {
            assertEquals(STATE_TUTORIAL, logic.state);
            swipe(screen, solution.charAt(i));
            assertEquals(expected(logic, file, solution.substring(0, i + 1)), board(logic));
        }
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        int exp = GameParams.exp_table.get(GameParams.Games.sokoban).get(GameParams.Categories.easy);
        assertEquals(expBefore + exp, game.saveDataManager.playerExp);
        assertEquals('1', game.saveDataManager.getCompletedLevels("sokoban", "easy").charAt(0));

        click(nextButton(popup(LevelCompletePopup.class), "dark"));
        HeadlessGdx.waitFor(() -> game.getScreen() != screen && game.getScreen() instanceof GameScreen, 5000);
        GameScreen next = (GameScreen) game.getScreen();
        settle(next);
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        assertEquals(expected(logic(next), level("easy", 2), ""), board(logic(next)));
        assertEquals(STATE_IN_PLAY, logic(next).state);
    }

    @Test
    public void movesIntoAWallOrPushingABlockIntoAWallOrBlockLeaveTheBoardAsItWas () {
        final GameScreen screen = open("medium", 1);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("medium", 1);
        String start = board(logic);
        int w = file.getW();
        int ball = file.getP().indexOf('@');
        // a wall next to the ball
        char wall = 0;
        for (char m : "udlr".toCharArray()) if (file.getP().charAt(ball + step(m, w)) == '#') wall = m;
        assertNotEquals(0, wall);
        swipe(screen, wall);
        assertEquals(start, board(logic));
        // a refused move leaves nothing to undo
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(start, board(logic));

        // one board with every kind of refused move around the ball, built as the screen builds
        // its level:  #######
        //              #$@$$.#   left: a block against a wall; right: a block against a block
        //              #     #   up: a wall; down: free
        //              #######
        GameLogic built = build(screen, "{w:7,h:4,p:\"########$@$$.##     ########\",s:\"d\"}");
        String before = board(built);
        for (char m : "rul".toCharArray()) {
            move(screen, built, m);
            assertEquals("move " + m, before, board(built));
            assertEquals(STATE_IN_PLAY, built.state);
        }
        move(screen, built, 'd');
        assertNotEquals(before, board(built));
        // only the move that was made is undone
        HeadlessGdx.onGdx(built::undoLastMove);
        HeadlessGdx.waitFor(() -> screen.game.tweenManager.getRunningTweensCount() == 0 && built.state == STATE_IN_PLAY, 3000);
        assertEquals(before, board(built));
        HeadlessGdx.onGdx(built::undoLastMove);
        assertEquals(before, board(built));
    }

    @Test
    public void undoRestoresTheBoardMoveByMoveWithPushedBlocks () {
        final GameScreen screen = open("easy", 2);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("easy", 2);
        String moves = file.getS().substring(0, 6);
        String[] boards = new String[moves.length() + 1];
        boards[0] = board(logic);
        for (int i = 0; i < moves.length(); i++) {
            swipe(screen, moves.charAt(i));
            boards[i + 1] = board(logic);
            assertEquals(expected(logic, file, moves.substring(0, i + 1)), boards[i + 1]);
        }
        // the first moves of the solution walk and push
        assertNotEquals(blocks(boards[0]), blocks(boards[moves.length()]));
        for (int i = moves.length() - 1; i >= 0; i--) {
            click(hudButton(screen, "button_undo"));
            settle(screen);
            assertEquals("undo to move " + i, boards[i], board(logic));
        }
        // nothing more to undo
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(boards[0], board(logic));
        assertEquals(STATE_IN_PLAY, logic.state);
    }

    @Test
    public void hintsPlayTheSolutionInThirdsAndRestartGoesBackToWhereTheLastHintEnded () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("medium", 2);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("medium", 2);
        String solution = file.getS();
        int third = solution.length() / 3;
        String start = board(logic);

        // before any hint, restart goes back to the level's start
        play(screen, solution.substring(0, 2));
        assertNotEquals(start, board(logic));
        click(hudButton(screen, "button_refresh"));
        settle(screen);
        assertEquals(start, board(logic));

        // the player gets further than the first hint goes, pushing blocks on; the first hint
        // then goes back to the level's start, plays the first third of the solution and leaves
        // nothing to undo
        String afterHint = expected(logic, file, solution.substring(0, third));
        play(screen, solution.substring(0, 2 * third));
        assertNotEquals(blocks(afterHint), blocks(board(logic)));
        int hints = game.saveDataManager.getAvailableHints();
        hint(screen);
        assertEquals(hints == 0 ? 2 : hints - 1, game.saveDataManager.getAvailableHints());
        assertEquals(afterHint, board(logic));
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(afterHint, board(logic));

        // restart now goes back to where the hint ended
        play(screen, solution.substring(third, third + 2));
        assertNotEquals(afterHint, board(logic));
        click(hudButton(screen, "button_refresh"));
        settle(screen);
        assertEquals(afterHint, board(logic));

        // the second hint goes on from there; the third stops one move short and is the last
        hint(screen);
        assertEquals(expected(logic, file, solution.substring(0, 2 * third)), board(logic));
        assertTrue(screen.allowedHints);
        hint(screen);
        assertEquals(expected(logic, file, solution.substring(0, solution.length() - 1)), board(logic));
        assertFalse(screen.allowedHints);
        assertEquals(STATE_IN_PLAY, logic.state);
        swipe(screen, solution.charAt(solution.length() - 1));
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
    }

    @Test
    public void everyShippedLevelCompletesOnTheLastMoveOfItsSolutionAndNotBefore () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        for (String category : GameParams.getCatArray(GameParams.Games.sokoban)) {
            int count = 0;
            for (int n = 1; Gdx.files.internal("levels/sokoban/" + category + "/" + n + ".json").exists(); n++) {
                count++;
                if (category.equals("easy") && n == 1) continue; // the tutorial level has its own test
                final GameScreen screen = open(category, n, false);
                final GameLogic logic = logic(screen);
                final LevelFileGO file = level(category, n);
                final String name = category + " " + n;
                assertEquals(name, file.getW() * file.getH(), file.getP().length());
                assertEquals(name, blockCells(file).length, goalCount(file));
                // The moves are sent as the input processor sends them; the tween manager is
                // stepped past the slide-in and past each 0.1 s move instead of waiting for them.
                HeadlessGdx.onGdx(() -> {
                    game.tweenManager.update(1f);
                    for (int i = 0; i < file.getS().length(); i++) {
                        assertEquals(name + " move " + i, STATE_IN_PLAY, logic.state);
                        press(screen, file.getS().charAt(i));
                        game.tweenManager.update(0.2f);
                    }
                });
                assertEquals(name, expected(logic, file, file.getS()), board(logic));
                assertEquals(name, STATE_LEVEL_COMPLETE, logic.state);
                HeadlessGdx.waitFor(() -> find(game.hudStage.getRoot(), a -> a instanceof LevelCompletePopup) != null, 5000);
            }
            assertTrue(category, count >= 3);
        }
    }

    static int goalCount (LevelFileGO file) {
        int n = 0;
        for (char c : file.getP().toCharArray()) if (c == '.' || c == '*' || c == '+') n++;
        return n;
    }

    /** A level built from a json text on the open screen, as the screen builds one from its file. */
    static GameLogic build (final GameScreen screen, final String json) {
        final GameLogic[] built = new GameLogic[1];
        HeadlessGdx.onGdx(() -> built[0] = new GameLogic(screen, screen.game.json.fromJson(LevelFileGO.class, json), "medium", 50, screen.game.saveDataManager));
        return built[0];
    }

    /** One swipe on a built level, sent as the input processor sends it (world units). */
    static void move (GameScreen screen, final GameLogic logic, char m) {
        final float x = logic.boardRect.x + 1, y = logic.boardRect.y + 1;
        final float dx = m == 'r' ? 1 : m == 'l' ? -1 : 0, dy = m == 'u' ? 1 : m == 'd' ? -1 : 0;
        HeadlessGdx.onGdx(() -> {
            logic.touchDown(x, y);
            logic.touchDragged(x + dx, y + dy);
            logic.touchUp(x + dx, y + dy);
        });
        HeadlessGdx.waitFor(() -> screen.game.tweenManager.getRunningTweensCount() == 0 && logic.state != STATE_MOVING, 3000);
    }
}
