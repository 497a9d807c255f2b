package com.symenia.games.puzzlecollection.pipes;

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
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.pipes.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.EndGO;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.PipeGO;
import com.symenia.games.puzzlecollection.pipes.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.pipes.screen.GameScreen;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/**
 * The pipes game as the program plays it: the level screen opened as the level select screen
 * opens it, taps sent through the input processors the screen installs, HUD and popup buttons
 * pressed through the HUD stage.
 */
public class PipesGameScreenTest {
    static final int STATE_IN_PLAY = 0, STATE_ROTATING = 1, STATE_LEVEL_COMPLETE = 2, STATE_TUTORIAL = 3;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.pipes, "pipes", category, level);
        settle(screen);
        return screen;
    }

    /** Waits until the slide-in, turns and HUD moves are over. */
    static void settle (final GameScreen screen) {
        HeadlessGdx.waitFor(() -> screen.game.hudStage.getRoot().getActions().size == 0 && !screen.hud.hasActions()
                && screen.game.tweenManager.getRunningTweensCount() == 0 && logic(screen).state != STATE_ROTATING, 5000);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    static LevelFileGO level (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/pipes/" + category + "/" + level + ".json"));
    }

    /**
     * A finger tap at a board point (world units), through the input processors the screen
     * installed (the headless backend's input does not keep a processor).
     */
    static void tap (final GameScreen screen, final float worldX, final float worldY) {
        HeadlessGdx.onGdx(() -> press(screen, worldX, worldY));
    }

    static void tap (GameScreen screen, Rectangle rect) {
        tap(screen, rect.x + rect.width / 2, rect.y + rect.height / 2);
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
            int taps = ((pipe.getRotation() - pipe.getHintRotation()) / 90 + 4) % 4;
            for (int t = 0; t < taps; t++) turn(screen, i);
        }
    }

    /** Rotation, drawn rotation and hint flag of every pipe. */
    static String board (final GameLogic logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.pipes.size; i++) {
                PipeGO pipe = logic.pipes.get(i);
                sb.append(pipe.getRotation()).append('/').append(pipe.getVisualRotation()).append(pipe.isHint() ? "h " : " ");
            }
        });
        return sb.toString();
    }

    /** Index of the slot of a grid cell; slots are stored column by column. */
    static int slot (GameLogic logic, int x, int y) {
        return x * (int) logic.boardRect.height + y;
    }

    @Test
    public void solvingLevelOneThroughTheTutorialShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("easy", 1);
        final GameLogic logic = logic(screen);
        long expBefore = game.saveDataManager.playerExp;
        // Level 1 starts the tutorial: the hand points at one pipe after another, one tap each.
        HeadlessGdx.waitFor(() -> screen.handImage.getStage() != null && logic.state == STATE_TUTORIAL, 3000);
        // the pipe the hand does not point at stays as it is
        String before = board(logic);
        tap(screen, logic.pipes.get(1).getRect());
        settle(screen);
        assertEquals(before, board(logic));

        for (int i = 0; i < logic.pipes.size; i++) {
            assertEquals(STATE_TUTORIAL, logic.state);
            turn(screen, i);
        }
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        int exp = GameParams.exp_table.get(GameParams.Games.pipes).get(GameParams.Categories.easy);
        assertEquals(expBefore + exp, game.saveDataManager.playerExp);
        assertEquals('1', game.saveDataManager.getCompletedLevels("pipes", "easy").charAt(0));

        click(nextButton(popup(LevelCompletePopup.class), "light"));
        HeadlessGdx.waitFor(() -> game.getScreen() != screen && game.getScreen() instanceof GameScreen, 5000);
        GameScreen next = (GameScreen) game.getScreen();
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        assertEquals(level("easy", 2).getP().size, logic(next).pipes.size);
    }

    @Test
    public void tapsBesideThePipesOrDuringATurnLeaveTheBoardAsItWas () {
        final GameScreen screen = open("easy", 4);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("easy", 4);
        String before = board(logic);

        // an empty slot, an init, an end and a point off the board
        Set<String> taken = new HashSet<>();
        for (PipeGO pipe : list(logic.pipes)) taken.add(pipe.getGridX() + "," + pipe.getGridY());
        for (int i = 0; i < file.getI().size; i++) taken.add(file.getI().get(i).getX() + "," + file.getI().get(i).getY());
        for (int i = 0; i < file.getE().size; i++) taken.add(file.getE().get(i).getX() + "," + file.getE().get(i).getY());
        int empty = -1;
        for (int x = 0; x < file.getW() && empty < 0; x++)
            for (int y = 0; y < file.getH() && empty < 0; y++)
                if (!taken.contains(x + "," + y)) empty = slot(logic, x, y);
        assertNotEquals(-1, empty);
        tap(screen, logic.slotPositions.get(empty));
        tap(screen, logic.inits.get(0).getRect());
        tap(screen, logic.ends.get(0).getRect());
        tap(screen, logic.boardRect.x - 0.5f, logic.boardRect.y + 0.5f);
        settle(screen);
        assertEquals(before, board(logic));
        // none of these taps left an undo step
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(before, board(logic));

        // a second tap while the pipe is still turning is ignored: one quarter turn only
        final Rectangle rect = logic.pipes.get(0).getRect();
        final int rotation = logic.pipes.get(0).getRotation();
        HeadlessGdx.onGdx(() -> {
            press(screen, rect.x + 0.5f, rect.y + 0.5f);
            press(screen, rect.x + 0.5f, rect.y + 0.5f);
        });
        settle(screen);
        assertEquals((rotation + 270) % 360, logic.pipes.get(0).getRotation());
        assertEquals(logic.pipes.get(0).getRotation(), logic.pipes.get(0).getVisualRotation(), 0);
    }

    @Test
    public void undoRestoresTheBoardTapByTap () {
        final GameScreen screen = open("easy", 3);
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
        // nothing more to undo
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(start, board(logic));
    }

    @Test
    public void aHintLocksAThirdOfThePipesInTheirSolutionAndRestartTurnsTheOthersBack () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("medium", 2);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("medium", 2);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() == 0) game.saveDataManager.purchaseHints(1);
        });
        int hints = game.saveDataManager.getAvailableHints();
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
                assertTrue(logic.hintPositions.get(slot(logic, pipe.getGridX(), pipe.getGridY())));
            }
        // one pipe per cell in this level: a third of them
        assertEquals(logic.pipes.size / 3, hinted);
        assertEquals(hinted, countTrue(logic));

        // a hinted pipe no longer turns, and the tap before the hint cannot be undone
        String hintedBoard = board(logic);
        for (PipeGO pipe : list(logic.pipes)) if (pipe.isHint()) tap(screen, pipe.getRect());
        settle(screen);
        click(hudButton(screen, "button_undo"));
        settle(screen);
        assertEquals(hintedBoard, board(logic));

        // restart: the others go back to the level's start, the hinted ones stay solved
        for (int i = 0; i < logic.pipes.size; i++) if (!logic.pipes.get(i).isHint()) turn(screen, i);
        click(hudButton(screen, "button_refresh"));
        settle(screen);
        for (int i = 0; i < logic.pipes.size; i++) {
            PipeGO pipe = logic.pipes.get(i);
            assertEquals(pipe.isHint() ? pipe.getHintRotation() : file.getP().get(i).getR(), pipe.getRotation());
            assertEquals(pipe.getRotation() % 360, ((int) pipe.getVisualRotation() + 360) % 360);
        }
    }

    static int countTrue (GameLogic logic) {
        int n = 0;
        for (Boolean b : list(logic.hintPositions)) if (b) n++;
        return n;
    }

    /** A level built from a json text on the open screen, as the screen builds one from a file. */
    static GameLogic build (final GameScreen screen, final String json) {
        final GameLogic[] built = new GameLogic[1];
        HeadlessGdx.onGdx(() -> built[0] = new GameLogic(screen, screen.game.json.fromJson(LevelFileGO.class, json), "medium", 50, screen.game.saveDataManager));
        return built[0];
    }

    static final String RED = "{r:1,g:0,b:0,a:1}", BLUE = "{r:0,g:0,b:1,a:1}";

    @Test
    public void aLevelCompletesOnlyWithEveryEndInItsExactColourNoLeakAndEveryPipeFilled () {
        final GameScreen screen = open("medium", 5);
        // A red init sends its flux east through a straight pipe into a red end; each variant
        // breaks one rule.
        // 1. an unconnected pipe carries nothing: not complete, the "every pipe" message shows
        GameLogic idle = build(screen, "{w:3,h:2,i:[{x:0,y:0,c:" + RED + ",r:90}],e:[{x:2,y:0,c:" + RED + ",r:270}],"
                + "p:[{x:1,y:0,r:90,h:90,t:r},{x:1,y:1,r:90,h:90,t:r}]}");
        assertEquals(STATE_IN_PLAY, idle.state);
        assertRed(idle.ends.get(0));
        HeadlessGdx.waitFor(() -> screen.messageLabel.getColor().a == 1, 2000);
        assertEquals(screen.game.textManager.getText("message.pipes.4"), screen.messageLabel.getText().toString());
        // 2. a tee that also leaks off the board
        GameLogic leak = build(screen, "{w:3,h:1,i:[{x:0,y:0,c:" + RED + ",r:90}],e:[{x:2,y:0,c:" + RED + ",r:270}],"
                + "p:[{x:1,y:0,r:0,h:180,t:t}]}");
        assertEquals(STATE_IN_PLAY, leak.state);
        assertRed(leak.ends.get(0));
        // 3. a blue init joins the tee from above: the red end gets red and blue
        GameLogic extra = build(screen, "{w:3,h:2,i:[{x:0,y:0,c:" + RED + ",r:90},{x:1,y:1,c:" + BLUE + ",r:0}],e:[{x:2,y:0,c:" + RED + ",r:270}],"
                + "p:[{x:1,y:0,r:180,h:180,t:t}]}");
        assertEquals(STATE_IN_PLAY, extra.state);
        assertTrue(extra.ends.get(0).getFluxColor().r >= 0.65f && extra.ends.get(0).getFluxColor().b >= 0.65f);

        // two colours that meet at a junction fill a mixed end: the shipped mixed level solves
        final GameScreen mix = open("medium", 5);
        final GameLogic logic = logic(mix);
        boolean hasMixedEnd = false;
        for (EndGO end : list(logic.ends)) hasMixedEnd |= end.getVisualColor().equals(GameParams.pipes_red_green);
        assertTrue(hasMixedEnd);
        solve(mix);
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
        for (EndGO end : list(logic.ends)) {
            if (!end.getVisualColor().equals(GameParams.pipes_red_green)) continue;
            Color flux = end.getFluxColor();
            assertTrue(flux.r >= 0.65f && flux.g >= 0.65f);
            assertFalse(flux.b >= 0.65f);
        }
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
    }

    @Test
    public void fluxThatComesBackIntoACellStillLeavesByEveryExitOfItsFirstPipe () {
        final GameScreen screen = open("medium", 5);
        // The tee at (1,1) sends red north round a ring of elbows back into (1,1), where only the
        // cell's second pipe takes it; the tee's other exit, west, feeds the red end.
        GameLogic loop = build(screen, "{w:3,h:3,i:[{x:1,y:0,c:" + RED + ",r:180}],e:[{x:0,y:1,c:" + RED + ",r:90}],"
                + "p:[{x:1,y:1,r:270,h:270,t:t},{x:1,y:1,r:0,h:0,t:l},{x:1,y:2,r:0,h:0,t:l},{x:2,y:2,r:270,h:270,t:l},"
                + "{x:2,y:1,r:180,h:180,t:l},{x:0,y:2,r:90,h:90,t:r}]}");
        assertRed(loop.ends.get(0));
    }

    static void assertRed (EndGO end) {
        assertTrue(end.getFluxColor().r >= 0.65f);
        assertFalse(end.getFluxColor().g >= 0.65f || end.getFluxColor().b >= 0.65f);
    }
}
