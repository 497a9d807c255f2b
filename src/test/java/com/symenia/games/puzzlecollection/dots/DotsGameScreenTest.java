package com.symenia.games.puzzlecollection.dots;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.symenia.games.puzzlecollection.GameScreens;
import com.symenia.games.puzzlecollection.HeadlessGdx;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.dots.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.DotLineGO;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.DotObjectGO;
import com.symenia.games.puzzlecollection.dots.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.dots.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popups.HintsNotAllowedPopup;
import com.symenia.games.puzzlecollection.popups.LevelCompletePopup;
import com.symenia.games.puzzlecollection.popups.UseHintPopup;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.screen.DifficultySelectScreen;
import com.symenia.games.puzzlecollection.screen.LevelSelectScreen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;
import com.symenia.scene2d.ui.TextButton3d;

import org.junit.Test;

import java.util.function.Predicate;

/**
 * The dots game as the program plays it: the title screen's card, the level screen opened as the
 * level select screen opens it, fingers sent through the input processors the screen installs,
 * HUD and popup buttons pressed through the HUD stage.
 */
public class DotsGameScreenTest {
    static final int STATE_IN_PLAY = 0, STATE_LEVEL_COMPLETE = 1, STATE_TUTORIAL = 2, STATE_JOINING_DOTS = 3;

    /** Opens a level as LevelSelectScreen does: game assets loaded, screen built by reflection. */
    static GameScreen open (final String category, final int level) {
        final GameScreen screen = (GameScreen) GameScreens.open(GameParams.Games.dots, "dots", category, level);
        settle(screen);
        return screen;
    }

    /**
     * Waits until the HUD and the board have slid in (the screen's pulsing tweens never end, so
     * the tween count cannot tell).
     */
    static void settle (final GameScreen screen) {
        final GameLogic logic = logic(screen);
        HeadlessGdx.waitFor(() -> {
            if (screen.game.hudStage.getRoot().getActions().size > 0 || screen.hud.hasActions()) return false;
            for (int i = 0; i < logic.startObjs.size; i++) {
                DotObjectGO dot = logic.startObjs.get(i);
                if (dot.getScreenPos().x != logic.boardRect.x + dot.getGamePos().x) return false;
            }
            return true;
        }, 5000);
    }

    static GameLogic logic (GameScreen screen) {
        return (GameLogic) GameScreens.logic(screen);
    }

    static LevelFileGO level (String category, int level) {
        return HeadlessGdx.game().json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/dots/" + category + "/" + level + ".json"));
    }

    /** The cells of one solution line of the file: its start, then the dots it runs through. */
    static int[][] cells (LevelFileGO file, int line) {
        String[] parts = file.getS().get(line).split(";");
        int[][] cells = new int[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            String[] xy = parts[i].split(",");
            cells[i] = new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
        }
        return cells;
    }

    /** A finger on a grid cell, through the input processors the screen installed. */
    static void touch (final GameScreen screen, final String what, final int[] cell) {
        HeadlessGdx.onGdx(() -> {
            GameLogic logic = logic(screen);
            GameScreens.touch(screen, what, logic.boardRect.x + cell[0], logic.boardRect.y + cell[1]);
        });
    }

    /** One stroke: down on the first cell, a drag over each following one, up on the last. */
    static void stroke (GameScreen screen, int[]... cells) {
        touch(screen, "down", cells[0]);
        for (int i = 1; i < cells.length; i++) touch(screen, "drag", cells[i]);
        touch(screen, "up", cells[cells.length - 1]);
    }

    /**
     * Draws a solution line of the file as a player does: from its start dot; a line that leaves
     * a wormhole is carried on from the dot the wormhole put it on.
     */
    static void draw (GameScreen screen, LevelFileGO file, int line) {
        int[][] cells = cells(file, line);
        boolean fromStart = false;
        for (int i = 0; i < file.getS1().size; i++)
            if (file.getS1().get(i).getX() == cells[0][0] && file.getS1().get(i).getY() == cells[0][1]) fromStart = true;
        stroke(screen, fromStart ? cells : java.util.Arrays.copyOfRange(cells, 1, cells.length));
    }

    static int[] cell (int x, int y) {
        return new int[] {x, y};
    }

    /** Each line's drawn points, then every dot's pass count and hint mark, read on the game's thread. */
    static String board (final GameLogic logic) {
        final StringBuilder sb = new StringBuilder();
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.dotLines.size; i++) {
                DotLineGO line = logic.dotLines.get(i);
                sb.append(points(line)).append(" | ");
            }
            for (com.badlogic.gdx.utils.Array<DotObjectGO> dots : java.util.Arrays.asList(logic.startObjs, logic.regularObjs, logic.twoPassObjs, logic.wormholeObjs)) {
                for (int i = 0; i < dots.size; i++) sb.append(dots.get(i).getPassIndex()).append(dots.get(i).isHint() ? "h" : "").append(',');
                sb.append(" | ");
            }
        });
        return sb.toString();
    }

    /** A line's drawn points as "x,y;x,y;…" (game thread). */
    static String points (DotLineGO line) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < line.getPoints().size; j++)
            sb.append(Math.round(line.getPoints().get(j).x)).append(',').append(Math.round(line.getPoints().get(j).y)).append(';');
        return sb.toString();
    }

    /** The drawn points of the line that starts on the cell. */
    static String line (final GameLogic logic, final int[] start) {
        final String[] drawn = new String[1];
        HeadlessGdx.onGdx(() -> {
            for (int i = 0; i < logic.dotLines.size; i++)
                if (logic.dotLines.get(i).getStartingPoint().epsilonEquals(start[0], start[1], 0.01f)) drawn[0] = points(logic.dotLines.get(i));
        });
        return drawn[0];
    }

    /** The cells as a points() text, from index from on. */
    static String text (int[][] cells, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < cells.length; i++) sb.append(cells[i][0]).append(',').append(cells[i][1]).append(';');
        return sb.toString();
    }

    /** The title card (the table with the card background that holds the card listener) with a part matching the test. */
    static Actor card (TitleScreen screen, Predicate<Actor> part) {
        final Object background = screen.game.assetManager.guiSkin.getDrawable("card_bg");
        return find(screen.game.hudStage.getRoot(), a -> a instanceof Table && ((Table) a).getBackground() == background
                && hasListener(a, null) && find((Group) a, part) != null);
    }

    @Test
    public void dotsOpensAtPlayerLevelFortyFromTheTitleCardDownToLevelOne () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        // a new user's progress, as the program's own reset leaves it
        HeadlessGdx.onGdx(() -> game.saveDataManager.resetData());
        assertEquals(1, game.saveDataManager.playerLevel);
        final int requirement = GameParams.games_level_requirement_map.get(GameParams.Games.dots);
        assertEquals(40, requirement);

        TitleScreen locked = title(game);
        final String unlockText = game.textManager.getText("titlescreen.unlockgame", requirement);
        Actor lockedCard = card(locked, a -> a instanceof Label && ((Label) a).getText().toString().equals(unlockText));
        assertNotNull(lockedCard);
        // below the requirement a tap on the card does nothing: the title screen stays, nothing
        // slides out and the pages stay touchable (opening a game disables them at once)
        tapCard(lockedCard);
        long until = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < until) {
            HeadlessGdx.onGdx(() -> { });
            assertSame(locked, game.getScreen());
        }
        HeadlessGdx.onGdx(() -> {
            assertFalse(hasActions(game.hudStage.getRoot()));
            for (int i = 0; i < game.hudStage.getActors().size; i++)
                assertEquals(Touchable.enabled, game.hudStage.getActors().get(i).getTouchable());
        });

        // progress the program saves: other games' levels completed through
        // SaveDataManager.levelComplete up to player level 40
        HeadlessGdx.onGdx(() -> {
            SaveDataManager save = game.saveDataManager;
            outer:
            for (GameParams.Games g : GameParams.active_games) {
                if (g == GameParams.Games.dots) continue;
                for (String category : GameParams.getCatArray(g)) {
                    for (int i = 1; i <= save.getCompletedLevels(g.name(), category).length(); i++) {
                        save.levelComplete(g.name(), category, i, 10f);
                        if (save.playerLevel >= requirement) break outer;
                    }
                }
            }
        });
        assertEquals(requirement, game.saveDataManager.playerLevel);
        final SaveDataManager[] reread = new SaveDataManager[1];
        HeadlessGdx.onGdx(() -> reread[0] = new SaveDataManager());
        assertEquals(requirement, reread[0].playerLevel);

        try {
            TitleScreen unlocked = title(game);
            final Object titleImage = game.assetManager.guiSkin.getDrawable("title_dots");
            Actor dotsCard = card(unlocked, a -> a instanceof Image && ((Image) a).getDrawable() == titleImage);
            assertNotNull(dotsCard);
            assertEquals(null, find((Group) dotsCard, a -> a instanceof Label && ((Label) a).getText().toString().equals(unlockText)));
            tapCard(dotsCard);
            HeadlessGdx.waitFor(() -> game.getScreen() instanceof DifficultySelectScreen, 10000);

            final String easy = game.textManager.getText("difficulty.easy");
            HeadlessGdx.waitFor(() -> !hasActions(game.hudStage.getRoot()), 10000);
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
            // the board of the file: its dots, one empty line per start dot
            GameLogic logic = logic(screen);
            LevelFileGO file = level("easy", 1);
            assertEquals(file.getS1().size, logic.startObjs.size);
            assertEquals(file.getD().size, logic.regularObjs.size);
            assertEquals(file.getS1().size, logic.dotLines.size);
            assertEquals(line(logic, cells(file, 0)[0]), "");
        } finally {
            // leave the progress as a new user's for the tests that follow
            HeadlessGdx.onGdx(() -> game.saveDataManager.resetData());
        }
    }

    @Test
    public void solvingEasyOneThroughTheTutorialShowsLevelCompleteAndNextOpensLevelTwo () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        HeadlessGdx.onGdx(() -> {
            game.saveDataManager.resetData();
            // the rate-us offer would take the next button's place
            game.saveDataManager.setGameRated(true);
        });
        final GameScreen screen = open("easy", 1);
        final GameLogic logic = logic(screen);
        // Level 1 starts the tutorial: the hand shows the first line of the solution.
        HeadlessGdx.waitFor(() -> screen.handImage.getStage() != null && logic.state == STATE_TUTORIAL, 3000);
        LevelFileGO file = level("easy", 1);
        int[][] solution = cells(file, 0);

        // the line drawn to its last dot but one is not a solution
        stroke(screen, java.util.Arrays.copyOf(solution, solution.length - 1));
        assertNotEquals(STATE_LEVEL_COMPLETE, logic.state);
        assertEquals(null, popup(LevelCompletePopup.class));

        stroke(screen, solution);
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
        assertEquals(text(solution, 1), line(logic, solution[0]));
        HeadlessGdx.waitFor(() -> popup(LevelCompletePopup.class) != null, 5000);
        assertEquals(GameParams.exp_table.get(GameParams.Games.dots).get(GameParams.Categories.easy).longValue(), game.saveDataManager.playerExp);
        assertEquals('1', game.saveDataManager.getCompletedLevels("dots", "easy").charAt(0));

        click(nextButton(popup(LevelCompletePopup.class), "light"));
        HeadlessGdx.waitFor(() -> game.getScreen() != screen && game.getScreen() instanceof GameScreen, 5000);
        GameScreen next = (GameScreen) game.getScreen();
        settle(next);
        assertEquals("easy", next.category);
        assertEquals(2, next.level);
        GameLogic nextLogic = logic(next);
        assertEquals(level("easy", 2).getD().size, nextLogic.regularObjs.size);
        assertEquals(STATE_IN_PLAY, nextLogic.state);
        // and it is played the same way
        draw(next, level("easy", 2), 0);
        assertEquals(STATE_LEVEL_COMPLETE, nextLogic.state);
    }

    @Test
    public void startLinesPulseAroundEveryStartDotOnceTheBoardHasSlidIn () {
        final GameScreen screen = open("easy", 2);
        final GameLogic logic = logic(screen);
        HeadlessGdx.waitFor(() -> (Boolean) GameScreens.field(screen, GameScreen.class, "drawStartLines"), 3000);
        final TextureRegion startLine = screen.game.assetManager.dotsTextureAtlas.findRegion("start_line");
        final com.badlogic.gdx.utils.Array<Vector2> centres = new com.badlogic.gdx.utils.Array<>();
        // one frame drawn through a batch that notes where each start line goes
        HeadlessGdx.onGdx(() -> {
            SpriteBatch batcher = screen.game.batcher;
            screen.game.batcher = new SpriteBatch() {
                @Override
                public void draw (TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
                    if (region == startLine) centres.add(new Vector2(x + originX, y + originY));
                    super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
                }
            };
            try {
                screen.render(0);
            } finally {
                screen.game.batcher.dispose();
                screen.game.batcher = batcher;
            }
        });
        // four per start dot, about half a cell from its centre
        assertEquals(4 * logic.startObjs.size, centres.size);
        for (int i = 0; i < centres.size; i++) {
            float distance = centres.get(i).dst(logic.startObjs.get(i / 4).getScreenPos());
            assertTrue(distance + "", distance > 0.4f && distance < 0.6f);
        }
    }

    @Test
    public void refusedStepsLeaveTheBoardAsItWas () {
        GameScreen screen = open("advanced", 1);
        GameLogic logic = logic(screen);
        LevelFileGO file = level("advanced", 1);
        // the file: line 0 runs across line 1, whose middle dots are two-pass dots; the corners
        // of the box are blocks
        assertEquals("0,1;1,1;2,1;2,2;1,2;0,2;0,3;1,3;2,3", file.getS().get(0));
        assertEquals("1,0;1,1;1,2;1,3;1,4", file.getS().get(1));
        int[][] across = cells(file, 0);
        draw(screen, file, 1);

        // a two-pass dot takes a second line only across the first, never along it: line 0 comes
        // into 1,1 across line 1, and its step up into 1,2 would run along line 1's 1,1 -> 1,2
        touch(screen, "down", across[0]);
        touch(screen, "drag", across[1]);
        String atCrossing = board(logic);
        assertEquals("1,1;", line(logic, across[0]));
        touch(screen, "drag", cell(1, 2));
        assertEquals(atCrossing, board(logic));

        touch(screen, "drag", across[2]);
        String drawn = board(logic);
        assertEquals("1,1;2,1;", line(logic, across[0]));
        // two cells away, diagonal, beside the box, onto a block
        touch(screen, "drag", cell(2, 3));
        touch(screen, "drag", cell(1, 2));
        touch(screen, "drag", cell(3, 1));
        touch(screen, "drag", cell(2, 0));
        assertEquals(drawn, board(logic));

        // on to 1,3, then onto 1,4, a dot line 1 already passes
        for (int i = 3; i <= 7; i++) touch(screen, "drag", across[i]);
        String atEnd = board(logic);
        assertEquals(text(java.util.Arrays.copyOf(across, 8), 1), line(logic, across[0]));
        touch(screen, "drag", cell(1, 4));
        assertEquals(atEnd, board(logic));
        assertEquals(STATE_JOINING_DOTS, logic.state);

        // the last free dot finishes the level: every two-pass dot is passed twice
        touch(screen, "drag", across[8]);
        touch(screen, "up", across[8]);
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
        for (int i = 0; i < logic.twoPassObjs.size; i++) assertEquals(2, logic.twoPassObjs.get(i).getPassIndex());
    }

    @Test
    public void undoRestoresEachStrokeAndRestartClearsTheBoard () {
        GameScreen screen = open("medium", 1);
        GameLogic logic = logic(screen);
        LevelFileGO file = level("medium", 1);
        int[][] first = cells(file, 0);
        String empty = board(logic);

        stroke(screen, java.util.Arrays.copyOf(first, 4));
        String afterOne = board(logic);
        // a stroke from the line's end goes on with it
        stroke(screen, java.util.Arrays.copyOfRange(first, 3, first.length));
        String afterTwo = board(logic);
        assertEquals(text(first, 1), line(logic, first[0]));
        // a tap that changes nothing leaves no undo step
        touch(screen, "down", first[first.length - 1]);
        touch(screen, "up", first[first.length - 1]);
        // a touch on a dot inside the line cuts the line after it
        touch(screen, "down", first[2]);
        touch(screen, "up", first[2]);
        assertEquals(text(java.util.Arrays.copyOf(first, 3), 1), line(logic, first[0]));

        click(hudButton(screen, "button_undo"));
        assertEquals(afterTwo, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(afterOne, board(logic));
        click(hudButton(screen, "button_undo"));
        assertEquals(empty, board(logic));
        // nothing left to undo
        click(hudButton(screen, "button_undo"));
        assertEquals(empty, board(logic));

        stroke(screen, java.util.Arrays.copyOf(first, 4));
        draw(screen, file, 1);
        assertNotEquals(empty, board(logic));
        click(hudButton(screen, "button_refresh"));
        assertEquals(empty, board(logic));
        // restart also forgets the steps before it
        click(hudButton(screen, "button_undo"));
        assertEquals(empty, board(logic));
    }

    @Test
    public void draggingBackCutsTheLineAndItsStartDotClearsIt () {
        GameScreen screen = open("easy", 3);
        GameLogic logic = logic(screen);
        int[][] solution = cells(level("easy", 3), 0);

        touch(screen, "down", solution[0]);
        for (int i = 1; i <= 6; i++) touch(screen, "drag", solution[i]);
        assertEquals(text(java.util.Arrays.copyOf(solution, 7), 1), line(logic, solution[0]));
        // back onto its third dot: the dots after it are free again
        touch(screen, "drag", solution[3]);
        assertEquals(text(java.util.Arrays.copyOf(solution, 4), 1), line(logic, solution[0]));
        // and the line goes on from there
        touch(screen, "drag", solution[4]);
        assertEquals(text(java.util.Arrays.copyOf(solution, 5), 1), line(logic, solution[0]));
        // back onto the start dot: the line is empty
        touch(screen, "drag", solution[0]);
        assertEquals("", line(logic, solution[0]));
        touch(screen, "up", solution[0]);

        // a touch on the start dot of a drawn line clears it too
        stroke(screen, java.util.Arrays.copyOf(solution, 5));
        touch(screen, "down", solution[0]);
        assertEquals("", line(logic, solution[0]));
        touch(screen, "up", solution[0]);
    }

    @Test
    public void aWormholeCarriesTheLineToTheDotBeyondItsPartner () {
        GameScreen screen = open("hard", 1);
        GameLogic logic = logic(screen);
        LevelFileGO file = level("hard", 1);
        int[][] in = cells(file, 0), out = cells(file, 1);
        // the file: line 0 ends on a wormhole, line 1 starts on its partner
        assertEquals(2, file.getW().size);
        int[] entry = in[in.length - 1], exit = out[0];
        int dx = entry[0] - in[in.length - 2][0], dy = entry[1] - in[in.length - 2][1];
        // the exit line goes on in the direction the line entered
        assertEquals(exit[0] + dx, out[1][0]);
        assertEquals(exit[1] + dy, out[1][1]);

        stroke(screen, in);
        assertEquals(text(in, 1), line(logic, in[0]));
        assertEquals(text(out, 1).substring(0, text(out, 1).indexOf(';') + 1), line(logic, exit));
        assertEquals(STATE_IN_PLAY, logic.state);

        // cutting the line before the wormhole takes the exit line away too
        String carried = board(logic);
        touch(screen, "down", in[in.length - 2]);
        touch(screen, "up", in[in.length - 2]);
        assertEquals(text(java.util.Arrays.copyOf(in, in.length - 1), 1), line(logic, in[0]));
        assertEquals("", line(logic, exit));
        click(hudButton(screen, "button_undo"));
        assertEquals(carried, board(logic));

        // the exit line is drawn on from the dot the wormhole put it on, and the level is done
        draw(screen, file, 1);
        assertEquals(text(out, 1), line(logic, exit));
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
    }

    @Test
    public void hintsRevealTheSolutionInThirdsThatRestartKeeps () {
        final PuzzleCollectionGame game = HeadlessGdx.game();
        final GameScreen screen = open("medium", 3);
        final GameLogic logic = logic(screen);
        LevelFileGO file = level("medium", 3);
        // 9, 2 and 11 dots: each of the three hints shows 22 / 3 = 7 of them
        assertEquals("1,3;1,4;0,4;0,3;0,2;1,2;1,1;0,1;0,0;1,0", file.getS().get(0));
        assertEquals("2,2;2,1;2,0", file.getS().get(1));
        assertEquals("4,0;3,0;3,1;4,1;4,2;3,2;3,3;4,3;4,4;3,4;2,4;2,3", file.getS().get(2));
        int[][] first = cells(file, 0), second = cells(file, 1), last = cells(file, 2);
        HeadlessGdx.onGdx(() -> {
            if (game.saveDataManager.getAvailableHints() < 3) game.saveDataManager.purchaseHints(3);
        });
        final int hints = game.saveDataManager.getAvailableHints();
        // the player's own start of the last line, off its solution
        stroke(screen, last[0], cell(4, 1));

        hint(screen, hints - 1);
        assertEquals(text(java.util.Arrays.copyOf(first, 8), 1), line(logic, first[0]));
        assertEquals("", line(logic, second[0]));
        assertEquals("4,1;", line(logic, last[0]));
        // restart keeps what the hint showed and drops the rest
        click(hudButton(screen, "button_refresh"));
        assertEquals(text(java.util.Arrays.copyOf(first, 8), 1), line(logic, first[0]));
        assertEquals("", line(logic, last[0]));

        hint(screen, hints - 2);
        assertEquals(text(first, 1), line(logic, first[0]));
        assertEquals(text(second, 1), line(logic, second[0]));
        assertEquals(text(java.util.Arrays.copyOf(last, 4), 1), line(logic, last[0]));
        hint(screen, hints - 3);
        // all but the last dot, which is left to the player; no fourth hint
        assertEquals(text(java.util.Arrays.copyOf(last, last.length - 1), 1), line(logic, last[0]));
        assertEquals(STATE_IN_PLAY, logic.state);
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(HintsNotAllowedPopup.class) != null, 3000);
        assertEquals(hints - 3, game.saveDataManager.getAvailableHints());
        click(find(popup(HintsNotAllowedPopup.class), a -> a instanceof TextButton));
        HeadlessGdx.waitFor(() -> popup(HintsNotAllowedPopup.class) == null && !hasActions(game.hudStage.getRoot()), 3000);

        stroke(screen, last[last.length - 2], last[last.length - 1]);
        assertEquals(STATE_LEVEL_COMPLETE, logic.state);
    }

    /** Takes a hint through the HUD's hint button and the use-hint popup. */
    static void hint (final GameScreen screen, final int left) {
        final PuzzleCollectionGame game = screen.game;
        click(hudButton(screen, "button_hint"));
        HeadlessGdx.waitFor(() -> popup(UseHintPopup.class) != null, 3000);
        click(textButton(popup(UseHintPopup.class), "usehintpopup.yes"));
        HeadlessGdx.waitFor(() -> game.saveDataManager.getAvailableHints() == left
                && popup(UseHintPopup.class) == null && game.hudStage.getActors().indexOf(screen.hud, true) >= 0, 3000);
    }
}
