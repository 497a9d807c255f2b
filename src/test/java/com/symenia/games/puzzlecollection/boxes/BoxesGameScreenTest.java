package com.symenia.games.puzzlecollection.boxes;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.field;
import static com.symenia.games.puzzlecollection.GameScreens.find;
import static com.symenia.games.puzzlecollection.GameScreens.hasActions;
import static com.symenia.games.puzzlecollection.GameScreens.hasListener;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.boxes.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.boxes.go.gamescreen.BoxGO;
import com.symenia.games.puzzlecollection.boxes.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;
import com.symenia.games.puzzlecollection.screen.DifficultySelectScreen;
import com.symenia.games.puzzlecollection.screen.LevelSelectScreen;
import com.symenia.scene2d.ui.TextButton3d;

import org.junit.Test;

import java.util.function.Predicate;

/**
 * The boxes game as the program plays it: the level screen opened as the level select screen opens
 * it, drags sent through the input processor the screen installs, HUD and popup buttons pressed
 * through the HUD stage. Each level file lists, per box, the turns in which that box is the one
 * dragged and the direction, which is the level's solution.
 */
public class BoxesGameScreenTest {
    static final int LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3;
    static final int STATE_IN_PLAY = 0, STATE_MOVING = 1, STATE_LEVEL_COMPLETE = 2, STATE_TUTORIAL = 3, STATE_FALLING = 4,
            STATE_LEVEL_COMPLETING = 6;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.boxes, "boxes", category, level);
        settle(screen);
        return screen;
    }

    /** Waits until the slides of the HUD and the board and any move in progress have ended. */
    static void settle (final GameScreen screen) {
        HeadlessGdx.waitFor(() -> screen.game.hudStage.getRoot().getActions().size == 0 && !screen.hud.hasActions()
                && screen.game.tweenManager.getRunningTweensCount() == 0
                && state(logic(screen)) != STATE_MOVING && state(logic(screen)) != STATE_FALLING, 5000);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) field(screen, GameScreen.class, "gameLogic");
    }

    static int state (GameLogic logic) {
        return (Integer) field(logic, GameLogic.class, "state");
    }

    /** The turn counter as the screen shows it. */
    static String turns (GameScreen screen) {
        final String[] text = new String[1];
        HeadlessGdx.onGdx(() -> text[0] = ((Label) field(screen, GameScreen.class, "turnsLabel")).getText().toString());
        return text[0];
    }

    /** Every box by id: its cell on the board, and whether it is gone. */
    static String board (final GameLogic logic) {
        final String[] text = new String[1];
        HeadlessGdx.onGdx(() -> {
            String[] byId = new String[logic.boxes.size];
            for (int i = 0; i < logic.boxes.size; i++) {
                BoxGO b = logic.boxes.get(i);
                byId[b.getId()] = b.getId() + "@" + cell(b.getRect().x - logic.boardRect.x) + "," + cell(b.getRect().y - logic.boardRect.y)
                        + (b.isDestroyed() ? " gone" : "") + "; ";
            }
            text[0] = String.join("", byId);
        });
        return text[0];
    }

    static float cell (float v) {
        return Math.round(v * 100) / 100f;
    }

    /** The box the level's solution drags in the given turn (0-based), and the direction. */
    static Object[] solutionStep (final GameLogic logic, final int turn) {
        final Object[] step = new Object[2];
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.boxes.size; i++) {
                BoxGO b = logic.boxes.get(i);
                for (int k = 0; k < b.getHintIndexes().size; k++)
                    if (b.getHintIndexes().get(k) == turn) {
                        step[0] = b;
                        step[1] = b.getHintDirections().get(k);
                    }
            }
        });
        assertNotNull("no box moves in turn " + turn, step[0]);
        return step;
    }

    /** The number of turns the level allows: the last turn of its solution. */
    static int maxTurns (final GameLogic logic) {
        return (Integer) field(logic, GameLogic.class, "maxTurns");
    }

    /** Plays the solution's move of a turn. */
    static void play (GameScreen screen, int turn) {
        Object[] step = solutionStep(logic(screen), turn);
        drag(screen, (BoxGO) step[0], (Integer) step[1]);
    }

    /**
     * Drags a box half a cell in a direction, as a finger would: down on its centre, a drag, up,
     * sent through the input processors the screen set (the headless backend keeps none of its
     * own). Then waits for the move to end.
     */
    static void drag (GameScreen screen, BoxGO box, int direction) {
        final float[] from = new float[2];
        HeadlessGdx.onGdx(() -> {
            from[0] = box.getRect().x + 0.5f;
            from[1] = box.getRect().y + 0.5f;
        });
        float dx = direction == LEFT ? -0.5f : direction == RIGHT ? 0.5f : 0;
        float dy = direction == DOWN ? -0.5f : direction == UP ? 0.5f : 0;
        touch(screen, "down", from[0], from[1]);
        touch(screen, "drag", from[0] + dx, from[1] + dy);
        touch(screen, "up", from[0] + dx, from[1] + dy);
        settle(screen);
    }

    static void touch (final GameScreen screen, final String what, final float x, final float y) {
        HeadlessGdx.onGdx(() -> GameScreens.touch(screen, what, x, y));
    }

    /** A box standing on the floor or one standing on nothing above it, chosen by the test. */
    static BoxGO box (final GameLogic logic, final Predicate<BoxGO> test) {
        final BoxGO[] found = new BoxGO[1];
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.boxes.size; i++)
                if (!logic.boxes.get(i).isDestroyed() && test.test(logic.boxes.get(i))) found[0] = logic.boxes.get(i);
        });
        assertNotNull(found[0]);
        return found[0];
    }

    static BoxGO at (GameLogic logic, float x, float y) {
        for (int i = 0; i < logic.boxes.size; i++) {
            BoxGO b = logic.boxes.get(i);
            if (!b.isDestroyed() && Math.abs(b.getRect().x - x) < 0.01f && Math.abs(b.getRect().y - y) < 0.01f) return b;
        }
        return null;
    }

    /** Whether the screen's message (the light bulb line above the board) shows, once its fade has ended. */
    static boolean messageShown (GameScreen screen, String key) {
        HeadlessGdx.waitFor(() -> screen.messageLabel.getActions().size == 0, 3000);
        final boolean[] shown = new boolean[1];
        HeadlessGdx.onGdx(() -> shown[0] = screen.messageLabel.getColor().a == 1
                && screen.messageLabel.getText().toString().equals(screen.game.textManager.getText(key)));
        return shown[0];
    }

    /** Presses the level complete popup's next button (boxes' popups are the light ones). */
    static GameScreen next (final GameScreen screen) {
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        // With the game rated and the store listing nothing, no rate-us, sale or VIP offer comes
        // before the next level.
        HeadlessGdx.onGdx(() -> HeadlessGdx.game().saveDataManager.setGameRated(true));
        GameScreen next = (GameScreen) GameScreens.next(screen, "light");
        settle(next);
        return next;
    }

    @Test
    public void solvingLevelOneThroughTheTutorialShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("easy", 1);
        final GameLogic logic = logic(screen);
        long expBefore = game.saveDataManager.playerExp;
        // Easy levels 1 to 5 open with the hand showing the first move.
        assertNotNull(screen.handImage.getStage());
        assertEquals(STATE_TUTORIAL, state(logic));
        assertEquals(game.textManager.getText("screen.game.boxes.turns", 0, maxTurns(logic)), turns(screen));

        for (int turn = 0; turn < maxTurns(logic); turn++) play(screen, turn);

        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        final String board = board(logic);
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.boxes.size; i++) assertTrue(board, logic.boxes.get(i).isDestroyed());
        });
        int exp = GameParams.exp_table.get(GameParams.Games.boxes).get(GameParams.Categories.easy);
        assertEquals(expBefore + exp, game.saveDataManager.playerExp);
        assertEquals('1', game.saveDataManager.getCompletedLevels("boxes", "easy").charAt(0));
        // The board was cleared on the last turn: no "no turns left" message comes with the popup.
        assertFalse(messageShown(screen, "message.boxes.1"));

        GameScreen next = next(screen);
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        assertEquals(game.json.fromJson(com.symenia.games.puzzlecollection.boxes.go.levelfile.LevelFileGO.class,
                Gdx.files.internal("levels/boxes/easy/2.json")).getB().size, logic(next).boxes.size);
        assertEquals(STATE_TUTORIAL, state(logic(next)));
    }

    static BoxGO byId (GameLogic logic, int id) {
        return box(logic, b -> b.getId() == id);
    }

    @Test
    public void movesTheRulesRefuseLeaveTheBoardAsItWas () {
        // hard 3 is seven columns wide, so its outer columns lie on the board's edges
        final GameScreen screen = open("hard", 3);
        final GameLogic logic = logic(screen);
        final String start = board(logic);
        final String noTurns = turns(screen);
        final Rectangle boardRect = logic.boardRect;

        // left over the left edge, right over the right edge
        drag(screen, box(logic, b -> b.getRect().x - boardRect.x < 1), LEFT);
        drag(screen, box(logic, b -> b.getRect().x + 1 - boardRect.x > boardRect.width - 1), RIGHT);
        // down through the floor
        drag(screen, box(logic, b -> Math.abs(b.getRect().y - boardRect.y) < 0.01f), DOWN);
        // up with no box above to swap with: a box only moves up by swapping
        drag(screen, box(logic, b -> at(logic, b.getRect().x, b.getRect().y + 1) == null), UP);
        // a tap without a drag
        BoxGO any = byId(logic, 0);
        touch(screen, "down", any.getRect().x + 0.5f, any.getRect().y + 0.5f);
        touch(screen, "up", any.getRect().x + 0.5f, any.getRect().y + 0.5f);
        assertEquals(start, board(logic));
        assertEquals(noTurns, turns(screen));
        assertEquals(STATE_IN_PLAY, state(logic));

        // In the tutorial only the box the hand shows moves, and only the way it shows.
        final GameScreen tutorial = open("easy", 1);
        final GameLogic tutorialLogic = logic(tutorial);
        final String tutorialStart = board(tutorialLogic);
        Object[] step = solutionStep(tutorialLogic, 0);
        BoxGO shown = (BoxGO) step[0];
        int direction = (Integer) step[1];
        drag(tutorial, shown, direction == LEFT ? RIGHT : LEFT);
        drag(tutorial, box(tutorialLogic, b -> b != shown && at(tutorialLogic, b.getRect().x, b.getRect().y + 1) != null), UP);
        assertEquals(tutorialStart, board(tutorialLogic));
        assertEquals(STATE_TUTORIAL, state(tutorialLogic));
        assertEquals(tutorial.game.textManager.getText("screen.game.boxes.turns", 0, 1), turns(tutorial));
    }

    @Test
    public void undoRestoresTheBoardBeforeTheLastMoveAndRestartTheStart () {
        final GameScreen screen = open("medium", 3);
        final GameLogic logic = logic(screen);
        final String start = board(logic);
        final String noTurns = turns(screen);
        // nothing to undo yet
        click(hudButton(screen, "button_undo"));
        assertEquals(start, board(logic));

        // the first move clears nine of the twelve boxes; undo brings them all back where they were
        play(screen, 0);
        final String afterOne = board(logic);
        assertTrue(afterOne, afterOne.contains("gone"));
        click(hudButton(screen, "button_undo"));
        assertEquals(start, board(logic));
        assertEquals(noTurns, turns(screen));
        // the same move again gives the same board, and restart goes back to the start
        play(screen, 0);
        assertEquals(afterOne, board(logic));
        click(hudButton(screen, "button_refresh"));
        assertEquals(start, board(logic));
        assertEquals(noTurns, turns(screen));
        assertEquals(STATE_IN_PLAY, state(logic));
    }

    @Test
    public void aLineOfThreeClearsTheBoxesAboveFallAndTheLinesTheFallMakesClearToo () {
        // medium 3's first move: a line clears, the fall lines up two more, and those clear too,
        // leaving the three boxes of the two left columns that never moved
        final GameScreen screen = open("medium", 3);
        final GameLogic logic = logic(screen);
        final String start = board(logic);
        play(screen, 0);
        String after = board(logic);
        for (String box : start.split("; ")) {
            String id = box.substring(0, box.indexOf('@'));
            boolean stays = id.equals("0") || id.equals("1") || id.equals("6");
            if (stays) assertEquals(after, box, entry(after, id));
            else assertTrue(after, entry(after, id).endsWith(" gone"));
        }
        assertEquals(HeadlessGdx.game().textManager.getText("screen.game.boxes.turns", 1, 2), turns(screen));
    }

    static String entry (String board, String id) {
        for (String box : board.split("; ")) if (box.startsWith(id + "@")) return box;
        return null;
    }

    /** Asks for a hint as a player does: the hint button, then yes on the use-hint popup. */
    static void hint (GameScreen screen) {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) == null && game.hudStage.getActors().indexOf(screen.hud, true) >= 0
                && !hasActions(game.hudStage.getRoot()), 3000);
        settle(screen);
    }

    /** The hint arrow, as the screen draws it: on the centre of the box to move, turned its way. */
    static String arrow (GameLogic logic) {
        final String[] text = new String[1];
        HeadlessGdx.onGdx(() -> text[0] = logic.hintVisible ? cell(logic.hintPos.x) + "," + cell(logic.hintPos.y) + " " + logic.hintRotation : "none");
        return text[0];
    }

    static String expectedArrow (GameLogic logic, int turn) {
        Object[] step = solutionStep(logic, turn);
        Rectangle r = ((BoxGO) step[0]).getRect();
        float[] rotation = {180, 0, 90, 270};
        return cell(r.x + 0.5f) + "," + cell(r.y + 0.5f) + " " + rotation[(Integer) step[1]];
    }

    @Test
    public void aHintShowsTheNextMoveOfTheSolutionAndOffThePathRestartsTheLevel () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("advanced", 1);
        final GameLogic logic = logic(screen);
        final String start = board(logic);
        assertEquals("none", arrow(logic));
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() < 3) game.saveDataManager.purchaseHints(3);
        });
        int hints = game.saveDataManager.getAvailableHints();

        hint(screen);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());
        assertEquals(expectedArrow(logic, 0), arrow(logic));
        // one hint covers one turn: after its move the arrow is gone
        play(screen, 0);
        assertEquals("none", arrow(logic));

        // a move off the solution, then a hint: the level starts again, the arrow on the first move
        BoxGO next = (BoxGO) solutionStep(logic, 1)[0];
        BoxGO other = box(logic, b -> b != next && at(logic, b.getRect().x, b.getRect().y + 1) != null
                && at(logic, b.getRect().x, b.getRect().y + 1) != next && at(logic, b.getRect().x, b.getRect().y + 1).getType() != b.getType());
        drag(screen, other, UP);
        assertNotEquals(start, board(logic));
        hint(screen);
        assertEquals(start, board(logic));
        assertEquals(game.textManager.getText("screen.game.boxes.turns", 0, maxTurns(logic)), turns(screen));
        assertEquals(expectedArrow(logic, 0), arrow(logic));
        // two hints now cover two turns
        play(screen, 0);
        assertEquals(expectedArrow(logic, 1), arrow(logic));
        play(screen, 1);
        assertEquals("none", arrow(logic));

        // once the hints cover every turn, the screen takes no more
        assertTrue(screen.allowedHints);
        hint(screen);
        assertEquals(3, maxTurns(logic));
        assertFalse(screen.allowedHints);
        assertEquals(expectedArrow(logic, 2), arrow(logic));
    }

    @Test
    public void clearingTheBoardAfterTheLastTurnCompletesNothingAndUndoTakesTheNoTurnsMessageBack () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // easy 6: two turns; boxes 2 and 3 are the same kind side by side, so swapping them
        // changes nothing on the board but spends a turn
        final GameScreen screen = open("easy", 6);
        final GameLogic logic = logic(screen);
        final String start = board(logic);
        final BoxGO box2 = byId(logic, 2);
        assertEquals(box2.getType(), byId(logic, 3).getType());
        drag(screen, box2, RIGHT);
        assertEquals(game.textManager.getText("screen.game.boxes.turns", 1, 2), turns(screen));
        assertFalse(messageShown(screen, "message.boxes.1"));
        drag(screen, box2, LEFT);
        assertEquals(start, board(logic));
        assertEquals(game.textManager.getText("screen.game.boxes.turns", 2, 2), turns(screen));
        assertTrue(messageShown(screen, "message.boxes.1"));

        // undo gives a turn back, and the message goes
        click(hudButton(screen, "button_undo"));
        assertEquals(game.textManager.getText("screen.game.boxes.turns", 1, 2), turns(screen));
        assertFalse(messageShown(screen, "message.boxes.1"));
        drag(screen, box2, LEFT);
        assertTrue(messageShown(screen, "message.boxes.1"));

        // the solution's two moves now clear the board in turns 3 and 4 of 2: no level complete
        play(screen, 0);
        play(screen, 1);
        final String cleared = board(logic);
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.boxes.size; i++) assertTrue(cleared, logic.boxes.get(i).isDestroyed());
        });
        long until = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < until) HeadlessGdx.onGdx(() -> { });
        assertNull(popup(LevelCompletePopup.class));
        assertEquals(STATE_IN_PLAY, state(logic));
        assertEquals('0', game.saveDataManager.getCompletedLevels("boxes", "easy").charAt(5));
    }

    @Test
    public void theDifficultyScreenTheTitleWouldOpenLeadsToLevelOneOfBoxes () {
        // boxes has no card on the title screen (GameParams.active_games leaves it out); the
        // title opens a game's difficulty screen like this
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> game.setScreen(new DifficultySelectScreen(game, GameParams.Games.boxes, true)));
        HeadlessGdx.waitFor(() -> !hasActions(game.hudStage.getRoot()), 10000);
        final String easy = game.textManager.getText("difficulty.easy");
        Actor easyButton = find(game.hudStage.getRoot(), a -> hasListener(a, "ClassicDifficultyListener")
                && find((Group) a, l -> l instanceof Label && ((Label) l).getText().toString().equals(easy)) != null);
        assertNotNull(easyButton);
        click(easyButton);
        HeadlessGdx.waitFor(() -> game.getScreen() instanceof LevelSelectScreen, 10000);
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
        assertEquals(game.json.fromJson(com.symenia.games.puzzlecollection.boxes.go.levelfile.LevelFileGO.class,
                Gdx.files.internal("levels/boxes/easy/1.json")).getB().size, logic(screen).boxes.size);
        assertEquals(STATE_TUTORIAL, state(logic(screen)));
    }
}
