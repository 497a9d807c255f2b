/*
 * Plays the hexagonal pipes screen the way a player would: it opens levels, taps pipes through the
 * input processors on the Gdx thread, and presses HUD and popup buttons. The main level is opened
 * under the parent game's entry but keeps "pipes_hexa" as its game type. Turns, slide-ins and HUD
 * moves are animated, so each tap or button press is followed by settle before anything is
 * checked. The helpers board, slot and centre reduce the logic's state to values that can be
 * compared. Two tests also build small boards from JSON text on an open screen to check how flux
 * spreads and when a level completes.
 */
package com.symenia.games.puzzlecollection.pipes_hexa;

import static com.symenia.games.puzzlecollection.GameScreens.click;
import static com.symenia.games.puzzlecollection.GameScreens.hudButton;
import static com.symenia.games.puzzlecollection.GameScreens.list;
import static com.symenia.games.puzzlecollection.GameScreens.nextButton;
import static com.symenia.games.puzzlecollection.GameScreens.popup;
import static com.symenia.games.puzzlecollection.GameScreens.press;
import static com.symenia.games.puzzlecollection.GameScreens.textButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.pipes_hexa.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.EndGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.gamescreen.PipeGO;
import com.symenia.games.puzzlecollection.pipes_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.pipes_hexa.screen.GameScreen;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/**
 * The hexagonal pipes game as the program plays it: the level screen opened as the level select screen
 * opens it, taps sent through the input processors the screen installs, HUD and popup buttons
 * pressed through the HUD stage.
 */
public class PipesHexaGameScreenTest {
    /**
     * These values are compared with GameLogic.state, so they must keep matching the numbers the
     * logic uses.
     */
    static final int STATE_IN_PLAY = 0, STATE_ROTATING = 1, STATE_LEVEL_COMPLETE = 2, STATE_TUTORIAL = 3;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        // a sub game: the select screens load the parent game's assets
        final GameParams.Games parent = GameParams.gameParentsMap.get(GameParams.Games.pipes_hexa);
        final GameScreen screen = (GameScreen) GameScreens.open(parent, "pipes_hexa", category, level);
        settle(screen);
        return screen;
    }

    /** Waits until the slide-in, turns and HUD moves are over. */
    static void settle (final GameScreen screen) {
        // The board is settled only once four things are true: the HUD stage root and the HUD have
        // no actions, no tween is running, and the logic has left the rotating state. If the time
        // limit passes first, the test goes on regardless.
        HeadlessGdx.waitFor(() -> screen.game.hudStage.getRoot().getActions().size == 0 && !screen.hud.hasActions()
                && screen.game.tweenManager.getRunningTweensCount() == 0 && logic(screen).state != STATE_ROTATING, 5000);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    static LevelFileGO level (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/pipes_hexa/" + category + "/" + level + ".json"));
    }

    /**
     * A finger tap at a board point (world units), through the input processors the screen
     * installed (the headless backend's input does not keep a processor).
     */
    static void tap (final GameScreen screen, final float worldX, final float worldY) {
        // press has to run on the Gdx thread, which also keeps the tap in order with the frames
        // that animate the turn.
        HeadlessGdx.onGdx(() -> press(screen, worldX, worldY));
    }

    static void tap (GameScreen screen, Rectangle rect) {
        // Taps the centre of the rectangle. Example: a rectangle at (2, 3) of size 1 by 1 is
        // tapped at (2.5, 3.5).
        tap(screen, rect.x + rect.width / 2, rect.y + rect.height / 2);
    }

    static Vector2 centre (Rectangle rect) {
        // Returns a new Vector2 each time, so callers can add, sub and nor it without changing the
        // rectangle.
        return new Vector2(rect.x + rect.width / 2, rect.y + rect.height / 2);
    }

    /** Taps pipe i once and waits for its turn to end. */
    static void turn (GameScreen screen, int i) {
        tap(screen, logic(screen).pipes.get(i).getRect());
        settle(screen);
    }

    /** Turns every pipe, in file order, to its solution rotation by tapping it. */
    static void solve (GameScreen screen) {
        GameLogic logic = logic(screen);
        for (int i = 0; i < logic.pipes.size; i++) {
            PipeGO pipe = logic.pipes.get(i);
            // A tap lowers the rotation by 60, so a pipe needs (rotation - hint) / 60 taps, taken
            // mod 6. Adding 6 keeps Java's % from going negative. Example: rotation 60 and hint
            // 240 give (-3 + 6) % 6 = 3 taps: 60, 0, 300, 240.
            int taps = ((pipe.getRotation() - pipe.getHintRotation()) / 60 + 6) % 6;
            for (int t = 0; t < taps; t++) turn(screen, i);
        }
    }

    /** Rotation, drawn rotation and hint flag of every pipe. */
    static String board (final GameLogic logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.pipes.size; i++) {
                PipeGO pipe = logic.pipes.get(i);
                // The drawn rotation is a float, so a turn still animating shows up as a different
                // string.
                sb.append(pipe.getRotation()).append('/').append(pipe.getVisualRotation()).append(pipe.isHint() ? "h " : " ");
            }
        });
        return sb.toString();
    }

    /** Index of the slot of a grid cell; slots are stored column by column. */
    static int slot (LevelFileGO file, int x, int y) {
        // Example: with h = 3, the cell (2, 1) is slot 2 * 3 + 1 = 7.
        return x * file.getH() + y;
    }

    @Test
    public void solvingLevelOneShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("advanced", 1);
        final GameLogic logic = logic(screen);
        // The exp is read before solving, so only the gain from this level is compared.
        long expBefore = game.saveDataManager.playerExp;
        solve(screen);
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        int exp = GameParams.exp_table.get(GameParams.Games.pipes_hexa).get(GameParams.Categories.advanced);
        assertEquals(expBefore + exp, game.saveDataManager.playerExp);
        // The first character of the completed-levels string stands for level 1.
        assertEquals('1', game.saveDataManager.getCompletedLevels("pipes_hexa", "advanced").charAt(0));

        click(nextButton(popup(LevelCompletePopup.class), "light"));
        HeadlessGdx.waitFor(() -> game.getScreen() != screen && game.getScreen() instanceof GameScreen, 5000);
        GameScreen next = (GameScreen) game.getScreen();
        // The next screen opened from the popup must still be the hex game, not the parent game
        // named by open.
        assertEquals("pipes_hexa", next.gameType);
        assertEquals("advanced", next.category);
        assertEquals(2, next.level);
        assertEquals(level("advanced", 2).getP().size, logic(next).pipes.size);
    }

    @Test
    public void aTapWhereTwoHexagonsOverlapTurnsOnlyTheNearerAndTapsBesideThePipesTurnNothing () {
        final GameScreen screen = open("hard", 3);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("hard", 3);
        String before = board(logic);

        // an empty slot, an init and an end
        Set<String> taken = new HashSet<>();
        // Keys of the form "x,y" mark every cell that holds a pipe, an init or an end. The scan
        // then takes the first free cell, column by column.
        for (PipeGO pipe : list(logic.pipes)) taken.add(pipe.getGridX() + "," + pipe.getGridY());
        for (int i = 0; i < file.getI().size; i++) taken.add(file.getI().get(i).getX() + "," + file.getI().get(i).getY());
        for (int i = 0; i < file.getE().size; i++) taken.add(file.getE().get(i).getX() + "," + file.getE().get(i).getY());
        int empty = -1;
        for (int x = 0; x < file.getW() && empty < 0; x++)
            for (int y = 0; y < file.getH() && empty < 0; y++)
                if (!taken.contains(x + "," + y)) empty = slot(file, x, y);
        assertNotEquals(-1, empty);
        tap(screen, logic.slotPositions.get(empty));
        tap(screen, logic.inits.get(0).getRect());
        tap(screen, logic.ends.get(0).getRect());
        // None of the three taps may turn anything. The board string covers every pipe's rotation
        // and hint flag.
        settle(screen);
        assertEquals(before, board(logic));
        // An undo with nothing recorded must leave the board as it was, which shows that the
        // ignored taps recorded no step.
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(before, board(logic));

        // Hexagon cells of neighbouring columns share a strip of their bounding boxes. A tap in
        // that strip turns only the pipe whose centre is nearer.
        Vector2 point = null;
        int nearer = -1, farther = -1;
        // The labelled loop ends both loops at the first pipe pair that fits.
        search:
        for (int i = 0; i < logic.pipes.size; i++)
            for (int j = 0; j < logic.pipes.size; j++) {
                Rectangle a = logic.pipes.get(i).getRect(), b = logic.pipes.get(j).getRect();
                Rectangle both = new Rectangle();
                if (i == j || !com.badlogic.gdx.math.Intersector.intersectRectangles(a, b, both)) continue;
                // Overlaps thinner than 0.1 in either direction are skipped, so the point still
                // fits inside the strip after it is moved.
                if (both.width < 0.1f || both.height < 0.1f) continue;
                // a point of the shared strip a little towards pipe i's centre
                Vector2 p = centre(both);
                // Moves the strip's centre 0.05 towards pipe i's centre.
                p.add(centre(a).sub(p).nor().scl(0.05f));
                // The point must stay in the strip and be closer to i than to j by more than 0.05,
                // so which pipe is nearer is clear-cut.
                if (both.contains(p) && centre(a).dst(p) + 0.05f < centre(b).dst(p)) {
                    point = p;
                    nearer = i;
                    farther = j;
                    break search;
                }
            }
        assertTrue(point != null);
        final int[] rotations = new int[logic.pipes.size];
        for (int i = 0; i < rotations.length; i++) rotations[i] = logic.pipes.get(i).getRotation();
        tap(screen, point.x, point.y);
        settle(screen);
        for (int i = 0; i < rotations.length; i++)
            assertEquals("pipe " + i, i == nearer ? (rotations[i] + 300) % 360 : rotations[i], logic.pipes.get(i).getRotation());
        // The farther pipe's rotation is kept as a start value for the double-press check below.
        assertEquals(rotations[farther], logic.pipes.get(farther).getRotation());

        // a second tap while the pipe is still turning is ignored: one sixth of a turn only
        final Vector2 c = centre(logic.pipes.get(farther).getRect());
        // Both presses run in one Gdx task, so the second comes before any frame can end the first
        // turn.
        HeadlessGdx.onGdx(() -> {
            press(screen, c.x, c.y);
            press(screen, c.x, c.y);
        });
        settle(screen);
        assertEquals((rotations[farther] + 300) % 360, logic.pipes.get(farther).getRotation());
        // The drawn rotation must have reached the logical one exactly, which shows that no second
        // turn is still animating.
        assertEquals(logic.pipes.get(farther).getRotation(), logic.pipes.get(farther).getVisualRotation(), 0);
    }

    @Test
    public void undoRestoresTheBoardTapByTap () {
        final GameScreen screen = open("advanced", 2);
        final GameLogic logic = logic(screen);
        String start = board(logic);
        turn(screen, 0);
        String afterFirst = board(logic);
        turn(screen, 1);
        String afterSecond = board(logic);
        turn(screen, 1);
        assertNotEquals(afterSecond, board(logic));

        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(afterSecond, board(logic));
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(afterFirst, board(logic));
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(start, board(logic));
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(start, board(logic));
    }

    @Test
    public void aHintLocksAThirdOfThePipesInTheirSolutionAndRestartTurnsTheOthersBack () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("hard", 1);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("hard", 1);
        // Makes sure at least one hint is available, so the popup's yes button can use one.
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();
        // This turn before the hint lets the test check later that the hint clears the undo
        // history.
        turn(screen, 0);

        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> {
            for (int i = 0; i < logic.pipes.size; i++) if (logic.pipes.get(i).isHint()) return true;
            return false;
        }, 3000);
        settle(screen);
        assertEquals(hints - 1, game.saveDataManager.getAvailableHints());

        int hinted = 0;
        for (PipeGO pipe : list(logic.pipes))
            if (pipe.isHint()) {
                hinted++;
                assertEquals(pipe.getHintRotation(), pipe.getRotation());
                assertTrue(logic.hintPositions.get(slot(file, pipe.getGridX(), pipe.getGridY())));
            }
        // Integer division: 10 pipes would give 3 hinted pipes.
        assertEquals(logic.pipes.size / 3, hinted);
        int marked = 0;
        for (Boolean b : list(logic.hintPositions)) if (b) marked++;
        // The slot flags must match the hinted pipes one for one, with no extra flags set.
        assertEquals(hinted, marked);

        String hintedBoard = board(logic);
        // Taps on hinted pipes must not turn them. The undo afterwards must not bring back the
        // turn made before the hint.
        for (PipeGO pipe : list(logic.pipes)) if (pipe.isHint()) tap(screen, centre(pipe.getRect()).x, centre(pipe.getRect()).y);
        settle(screen);
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(hintedBoard, board(logic));

        // Turns the other pipes away from their start, so the restart has something to put back.
        for (int i = 0; i < logic.pipes.size; i++) if (!logic.pipes.get(i).isHint()) turn(screen, i);
        click(hudButton(screen, "button_refresh"));
        settle(screen);
        for (int i = 0; i < logic.pipes.size; i++) {
            PipeGO pipe = logic.pipes.get(i);
            // After a restart, hinted pipes keep their solution rotation and all the others go
            // back to the rotation in the level file.
            assertEquals(pipe.isHint() ? pipe.getHintRotation() : file.getP().get(i).getR(), pipe.getRotation());
            // The drawn rotation may be negative or at least 360. Example: a drawn -60 becomes 300
            // and must equal rotation 300 % 360.
            assertEquals(pipe.getRotation() % 360, ((int) pipe.getVisualRotation() + 360) % 360);
        }
    }

    /**
     * A Color in the JSON form the level parser reads.
     */
    static final String RED = "{r:1,g:0,b:0,a:1}";

    @Test
    public void flowIntoAnEmptyCellBreaksTheCircuitAndTwoColoursMeetingFillAMixedEnd () {
        final GameScreen screen = open("advanced", 5);
        // A red init sends its flux north through a branch pipe into a red end; the branch's third
        // opening leads into an empty cell: the end is fed and the pipe filled, but not complete.
        final GameLogic[] built = new GameLogic[1];
        // The logic is built on the Gdx thread, and the one-element array takes the result out of
        // the lambda. The open screen serves only as the owner.
        HeadlessGdx.onGdx(() -> built[0] = new GameLogic(screen, screen.game.json.fromJson(LevelFileGO.class,
                "{w:2,h:3,i:[{x:0,y:0,c:" + RED + ",r:180}],e:[{x:0,y:2,c:" + RED + ",r:0}],p:[{x:0,y:1,r:0,h:0,t:e}]}"),
                "advanced", 50, screen.game.saveDataManager));
        GameLogic leak = built[0];
        // The branch's third opening leads into an empty cell, which keeps the state in play even
        // though the end and the pipe carry red.
        assertEquals(STATE_IN_PLAY, leak.state);
        assertTrue(leak.ends.get(0).getFluxColor().r >= 0.65f);
        assertTrue(leak.pipes.get(0).getFluxColor().r >= 0.65f);

        final GameScreen mix = open("advanced", 5);
        final GameLogic logic = logic(mix);
        boolean hasMixedEnd = false;
        // The check only counts if the shipped level really has a red-green end.
        for (EndGO end : list(logic.ends)) hasMixedEnd |= end.getVisualColor().equals(GameParams.pipes_red_green);
        assertTrue(hasMixedEnd);
        solve(mix);
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
        for (EndGO end : list(logic.ends)) {
            if (!end.getVisualColor().equals(GameParams.pipes_red_green)) continue;
            Color flux = end.getFluxColor();
            assertTrue(flux.r >= 0.65f && flux.g >= 0.65f);
            // A mixed end needs strong red and green and no strong blue, using the same 0.65 limit
            // as the other flux checks.
            assertFalse(flux.b >= 0.65f);
        }
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
    }

    @Test
    public void fluxThatComesBackIntoACellStillLeavesByEveryExitOfItsFirstPipe () {
        final GameScreen screen = open("advanced", 5);
        // Red enters the first branch at (1,1); its north exit leads round (1,2) and (0,1) back
        // into (1,1), where only the cell's second branch takes it; the first branch's other exit,
        // south-east, feeds the straight pipe at (2,0).
        final GameLogic[] built = new GameLogic[1];
        HeadlessGdx.onGdx(() -> built[0] = new GameLogic(screen, screen.game.json.fromJson(LevelFileGO.class,
                "{w:4,h:3,i:[{x:0,y:0,c:" + RED + ",r:120}],e:[{x:3,y:1,c:" + RED + ",r:180},{x:3,y:2,c:" + RED + ",r:180}],"
                + "p:[{x:2,y:0,r:240,h:240,t:a},{x:0,y:1,r:60,h:60,t:e},{x:1,y:2,r:300,h:300,t:f},{x:1,y:1,r:120,h:120,t:d},{x:1,y:1,r:180,h:180,t:d}]}"),
                "advanced", 50, screen.game.saveDataManager));
        // pipes.get(0) is the straight pipe at (2,0), which is fed only through the first branch's
        // south-east exit.
        assertTrue(built[0].pipes.get(0).getFluxColor().r >= 0.65f);
    }
}
