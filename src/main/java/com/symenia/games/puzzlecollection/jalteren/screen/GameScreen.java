package com.symenia.games.puzzlecollection.jalteren.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.jalteren.go.levlefile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import app.game.HueGame;

import colors.PuzzleRegistry;

import geom.Body;
import geom.Rect2;

import platform.Gdx;

import actions.Actions;

import theme.Theme;

import ui.Label;

import app.pointer.LevelBoard;

import graphics.TextureAtlas;
import graphics.TextureRegion;

import tween.Interpolation;
import tween.Tween;

import jalteren.Aimer;
import jalteren.DotTrail;
import jalteren.GridCell;
import jalteren.Motion;
import jalteren.Tile;

import input.BoardInput;

/**
 * Screen for one jalteren level. It draws the board from LevelBoard state with a sprite batch and
 * slides all board elements by one screen width for transitions.
 */
public class GameScreen extends LevelScreen {

    private static final float laser_origin_radius = 0.8f;
    private static final float portal_point_radius = 1.5f;
    private static final float goal_radius = 0.4f;
    private static final float laser_joint_length = 1f;
    private static final float normal_ray_length = 0.25f;

    private static final float pieces_size = 0.975f;

    private static final float board_block_offset =  1f / 18f;

    final private static Color selected_piece_color = new Color(1f, 1f, 1f, 0.5f);

    private TextureAtlas jalterenAtlas;
    private TextureRegion goalRegion, normalRayRegion, glassRayRegion, prismRayRegion, portalRayInRegion,
            portalRayOutRegion, laserJointRegion, goalActiveRegion, laserOriginRegion, gridSquareRegion;
    private Array<TextureRegion> regions;
    private TextureRegion piece0Region, piece1Region, piece2Region, piece3Region, piece4Region,
            piece5Region, piece6Region, piece7Region, piece8Region, piece9Region, piece10Region,
            piece11Region, piece12Region, piece13Region, piece14Region, piece15Region, piece16Region,
            piece17Region;
    private TextureRegion pieceHintRegion;

    private LevelBoard gameLogic;

    public GameScreen (HueGame game, String category, String difficultyName, int level, boolean restart, boolean showTutorial) {
        super(game, category, category, difficultyName, level, Theme.light, restart, showTutorial);

        jalterenAtlas = game.audio.x;
        goalRegion = jalterenAtlas.findRegion("goal");
        normalRayRegion = jalterenAtlas.findRegion("normal_ray");
        glassRayRegion = jalterenAtlas.findRegion("glass_ray");
        prismRayRegion = jalterenAtlas.findRegion("prism_ray");
        portalRayInRegion = jalterenAtlas.findRegion("portal_ray_in");
        portalRayOutRegion = jalterenAtlas.findRegion("portal_ray_out");
        laserJointRegion = jalterenAtlas.findRegion("laser_joint");
        goalActiveRegion = jalterenAtlas.findRegion("goal_active");
        laserOriginRegion = jalterenAtlas.findRegion("laser_origin");
        gridSquareRegion = jalterenAtlas.findRegion("grid_square");
        piece0Region = jalterenAtlas.findRegion("piece0");
        piece1Region = jalterenAtlas.findRegion("piece1");
        piece2Region = jalterenAtlas.findRegion("piece2");
        piece3Region = jalterenAtlas.findRegion("piece3");
        piece4Region = jalterenAtlas.findRegion("piece4");
        piece5Region = jalterenAtlas.findRegion("piece5");
        piece6Region = jalterenAtlas.findRegion("piece6");
        piece7Region = jalterenAtlas.findRegion("piece7");
        piece8Region = jalterenAtlas.findRegion("piece8");
        piece9Region = jalterenAtlas.findRegion("piece9");
        piece10Region = jalterenAtlas.findRegion("piece10");
        piece11Region = jalterenAtlas.findRegion("piece11");
        piece12Region = jalterenAtlas.findRegion("piece12");
        piece13Region = jalterenAtlas.findRegion("piece13");
        piece14Region = jalterenAtlas.findRegion("piece14");
        piece15Region = jalterenAtlas.findRegion("piece15");
        piece16Region = jalterenAtlas.findRegion("piece16");
        piece17Region = jalterenAtlas.findRegion("piece17");
        pieceHintRegion = jalterenAtlas.findRegion("hint");

        // The order here is the contract with block types (index = type). The anonymous subclass
        // reads the pieceNRegion fields as it is built, so they must be assigned above first.
        regions = new Array<TextureRegion>() {{
            add(piece0Region);
            add(piece1Region);
            add(piece2Region);
            add(piece3Region);
            add(piece4Region);
            add(piece5Region);
            add(piece6Region);
            add(piece7Region);
            add(piece8Region);
            add(piece9Region);
            add(piece10Region);
            add(piece11Region);
            add(piece12Region);
            add(piece13Region);
            add(piece14Region);
            add(piece15Region);
            add(piece16Region);
            add(piece17Region);
        }};
    }

    @Override
    protected void buildStage() {
        // Clearing first keeps a rebuilt stage from holding duplicate actors. The later addActor
        // calls draw on top, so the hud comes last.
        game.viewport.clear();
        titleLabel = new Label(game.localizer.get("difficulty." + gameLogic.difficulty) + " - " + gameLogic.levelNumber, game.audio.skin, "label_jalteren");
        titleLabel.setPosition(25f, hud.getHeight() - titleLabel.getY() - 11f);

        // The top edge of the board is converted to hud coordinates so the message table can start
        // there. The table is 25 units in from each side.
        vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
        gameToHudCoords(vec3);
        messageTable.setBounds(25f, vec3.y, hudWidth - 50f, titleLabel.getHeight() - vec3.y);

        game.viewport.addActor(titleLabel);
        game.viewport.addActor(messageTable);
        game.viewport.addActor(menuTable);
        game.viewport.addActor(hud);

        // This test compares category, not difficultyName, with the easy difficulty name. Only
        // level 1 of that category plays the first hint, after 0.5 s.
        if (category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
            game.viewport.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameLogic.playHint(0);
                }
            })));
        }
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();
        float aux;
        // Each element is pushed one screen width to the right, then tweened back to its stored x
        // over 0.5 s.
        for (Tile tile : gameLogic.blocks){
            aux = tile.getBounds().x;
            tile.getBounds().x += screenWidth;
            Tween.to(tile.getBounds(), 0, 0.5f).target(aux, tile.getBounds().y)
                    .ease(Interpolation.sineOut)
                    .start(game.scheduler);
        }
        for (Rect2 point : gameLogic.spawnPoints){
            aux = point.x;
            point.x += screenWidth;
            Tween.to(point, 0, 0.5f).target(aux, point.y)
                    .ease(Interpolation.sineOut)
                    .start(game.scheduler);
        }
        for (Aimer goal : gameLogic.goals){
            aux = goal.getBounds().x;
            // setX(screenWidth + aux) has the same effect as the += used for the other element
            // lists.
            goal.getBounds().setX(screenWidth + aux);
            Tween.to(goal.getBounds(), 0, 0.5f).target(aux, goal.getBounds().y)
                    .ease(Interpolation.sineOut)
                    .start(game.scheduler);
        }
        for (GridCell cell : gameLogic.lazorSources){
            aux = cell.getPosition().x;
            cell.getPosition().x += screenWidth;
            Tween.to(cell.getPosition(), 0, 0.5f).target(aux, cell.getPosition().y)
                    .ease(Interpolation.sineOut)
                    .start(game.scheduler);
        }

        // The 0.5 s delay equals the slide-in tween length. Beams are rebuilt only once the pieces
        // have reached their final positions, and beams themselves are not slid in.
        game.viewport.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                gameLogic.rebuildBeams();
            }
        })));
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();
        float aux;
        for (Tile tile : gameLogic.blocks){
            aux = tile.getBounds().x;
            tile.getBounds().x += screenWidth;
            Tween.to(tile.getBounds(), 0, 0.5f).target(aux, tile.getBounds().y)
                    .ease(Interpolation.sineOut)
                    .start(game.scheduler);
        }
        for (Rect2 point : gameLogic.spawnPoints){
            aux = point.x;
            point.x += screenWidth;
            Tween.to(point, 0, 0.5f).target(aux, point.y)
                    .ease(Interpolation.sineOut)
                    .start(game.scheduler);
        }
        for (Aimer goal : gameLogic.goals){
            aux = goal.getBounds().x;
            goal.getBounds().setX(screenWidth + aux);
            Tween.to(goal.getBounds(), 0, 0.5f).target(aux, goal.getBounds().y)
                    .ease(Interpolation.sineOut)
                    .start(game.scheduler);
        }
        for (GridCell cell : gameLogic.lazorSources){
            aux = cell.getPosition().x;
            cell.getPosition().x += screenWidth;
            Tween.to(cell.getPosition(), 0, 0.5f).target(aux, cell.getPosition().y)
                    .ease(Interpolation.sineOut)
                    .start(game.scheduler);
        }

        game.viewport.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                gameLogic.rebuildBeams();
            }
        })));
    }

    @Override
    protected void fadeOutToAnotherScreen(Runnable before, Color innerColor, Color outerColor) {
        super.fadeOutToAnotherScreen(before, innerColor, outerColor);
        float aux;
        for (Tile tile : gameLogic.blocks){
            aux = tile.getBounds().x + screenWidth;
            Tween.to(tile.getBounds(), 0, 0.5f).target(aux, tile.getBounds().y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (Rect2 point : gameLogic.spawnPoints){
            aux = point.x + screenWidth;
            Tween.to(point, 0, 0.5f).target(aux, point.y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (Aimer goal : gameLogic.goals){
            aux = goal.getBounds().x + screenWidth;
            Tween.to(goal.getBounds(), 0, 0.5f).target(aux, goal.getBounds().y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (GridCell cell : gameLogic.lazorSources){
            aux = cell.getPosition().x + screenWidth;
            Tween.to(cell.getPosition(), 0, 0.5f).target(aux, cell.getPosition().y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        // Beams and joints exist while leaving, so they slide out together with the pieces.
        // Otherwise they would be left behind on screen.
        for (DotTrail trail : gameLogic.beams) {
            for (Vector2 position : trail.getPoints()) {
                Tween.to(position, 0, 0.5f).target(position.x + screenWidth, position.y)
                        .ease(Interpolation.sineIn)
                        .start(game.scheduler);
            }
            Vector2 start = trail.getStart();
            Vector2 end = trail.getTarget();
            Tween.to(start, 0, 0.5f).target(start.x + screenWidth, start.y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
            Tween.to(end, 0, 0.5f).target(end.x + screenWidth, end.y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (Motion motion : gameLogic.lazorSprites) {
            Vector2 aux2 = motion.getVelocity();
            Tween.to(aux2, 0, 0.5f).target(aux2.x + screenWidth, aux2.y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
    }

    @Override
    protected void fadeOutToSameScreen(Runnable before) {
        super.fadeOutToSameScreen(before);
        float aux;
        // Here the slide goes to the left (minus screenWidth), while fadeOutToAnotherScreen slides
        // to the right.
        for (Tile tile : gameLogic.blocks){
            aux = tile.getBounds().x - screenWidth;
            Tween.to(tile.getBounds(), 0, 0.5f).target(aux, tile.getBounds().y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (Rect2 point : gameLogic.spawnPoints){
            aux = point.x - screenWidth;
            Tween.to(point, 0, 0.5f).target(aux, point.y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (Aimer goal : gameLogic.goals){
            aux = goal.getBounds().x - screenWidth;
            Tween.to(goal.getBounds(), 0, 0.5f).target(aux, goal.getBounds().y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (GridCell cell : gameLogic.lazorSources){
            aux = cell.getPosition().x - screenWidth;
            Tween.to(cell.getPosition(), 0, 0.5f).target(aux, cell.getPosition().y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (DotTrail trail : gameLogic.beams) {
            for (Vector2 position : trail.getPoints()) {
                Tween.to(position, 0, 0.5f).target(position.x - screenWidth, position.y)
                        .ease(Interpolation.sineIn)
                        .start(game.scheduler);
            }
            Vector2 start = trail.getStart();
            Vector2 end = trail.getTarget();
            Tween.to(start, 0, 0.5f).target(start.x - screenWidth, start.y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
            Tween.to(end, 0, 0.5f).target(end.x - screenWidth, end.y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
        for (Motion motion : gameLogic.lazorSprites) {
            Vector2 aux2 = motion.getVelocity();
            Tween.to(aux2, 0, 0.5f).target(aux2.x - screenWidth, aux2.y)
                    .ease(Interpolation.sineIn)
                    .start(game.scheduler);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Beams are released after the base hide runs.
        gameLogic.releaseBeams();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        game.assets.setProjectionMatrix(camera.combined);

        // Draw order sets layering: squares, goals, plain dots, origins, blocks, special rays,
        // joints, then the selected piece on top.
        game.assets.begin();

        // Drawing squares on the board
        for (Rect2 spawnPoint : gameLogic.spawnPoints) {
            // Each square is moved down by board_block_offset (1/18 ≈ 0.056) and grown by the same
            // amount in both directions.
            game.assets.draw(gridSquareRegion, spawnPoint.x, spawnPoint.y - board_block_offset, spawnPoint.width + board_block_offset, spawnPoint.height + board_block_offset);
        }

        // Drawing goals
        for (Aimer goal : gameLogic.goals) {
            Body goalRect = goal.getBounds();

            if (goal.isAiming()) {
                // Goals are centred on their bounds position: x - 0.4 with size 0.8.
                game.assets.draw(goalActiveRegion, goalRect.x - goal_radius, goalRect.y - goal_radius, goal_radius * 2, goal_radius * 2);
            } else {
                game.assets.draw(goalRegion, goalRect.x - goal_radius, goalRect.y - goal_radius, goal_radius * 2, goal_radius * 2);
            }
        }

        // Beam dots (default)
        for (DotTrail laser : gameLogic.beams) {
            // Any trail that is locked, active, paused or finished is drawn in the later pass
            // after the blocks. Only plain dots are drawn here, under the pieces.
            if (laser.isLocked()) continue;
            if (laser.isActive()) continue;
            if (laser.isPaused()) continue;
            if (laser.isFinished()) continue;
            // getVisible(), getPoints() and getRotations() are read with the same index. The loop
            // is bounded by getVisible().size, so the other two must be at least that long.
            for (int j = 0; j < laser.getVisible().size; j++) {
                if (laser.getVisible().get(j)) {
                    Vector2 dot = laser.getPoints().get(j);
                    float rotation = laser.getRotations().get(j);
                    game.assets.draw(normalRayRegion, dot.x, dot.y, normal_ray_length * 2, normal_ray_length * 2, 1, 1, 1, 1, rotation);
                }
            }
        }

        // Laser origins
        for (GridCell origin : gameLogic.lazorSources) {
            // The origin sprite is centred on the cell position: 2 × 0.8 = 1.6 units square.
            game.assets.draw(laserOriginRegion, origin.getPosition().x - laser_origin_radius, origin.getPosition().y - laser_origin_radius, laser_origin_radius * 2, laser_origin_radius * 2);
        }

        // Drawing blocks
        for (Tile block : gameLogic.blocks) {
            // A block's type is its index into regions, so types must fall in 0..17. Types 10 to
            // 13 switch to the region four places later once hit; for example, type 11 with
            // isHit() draws regions.get(15).
            TextureRegion region = regions.get(block.getType());
            if (block.getType() == 10 && block.isHit()) {
                region = regions.get(14);
            } else if (block.getType() == 11 && block.isHit()) {
                region = regions.get(15);
            } else if (block.getType() == 12 && block.isHit()) {
                region = regions.get(16);
            } else if (block.getType() == 13 && block.isHit()) {
                region = regions.get(17);
            }
            Rect2 bounds = block.getBounds();
            // (1 - 0.975) / 2 = 0.0125 insets the piece on each side of its unit cell, so
            // neighbouring pieces show a thin gap.
            game.assets.draw(region, bounds.x + (1f - pieces_size) / 2f, bounds.y + (1f - pieces_size) / 2f, pieces_size, pieces_size);
            if (block.isDead()) {
                // The hint frame is 1 + 2 × 0.175 = 1.35 wide, so it is centred on a unit cell
                // with 0.175 overhang on each side.
                game.assets.draw(pieceHintRegion, bounds.x - 0.175f, bounds.y - 0.175f,
                        1.35f, 1.35f);
            }
        }

        // Glass, prism and portal rays
        for (DotTrail laser : gameLogic.beams) {
            if (laser.isLocked()) {
                for (int j = 0; j < laser.getVisible().size; j++) {
                    if (laser.getVisible().get(j)) {
                        Vector2 dot = laser.getPoints().get(j);
                        float rotation = laser.getRotations().get(j);
                        game.assets.draw(glassRayRegion, dot.x, dot.y, normal_ray_length * 2, normal_ray_length * 2, 1, 1, 1, 1, rotation);
                    }
                }
            } else if (laser.isActive()) {
                // Origin (0, half height) keeps the start point fixed while the bar is rotated.
                // The y shift of normal_ray_length / 2 centres the 0.25-high bar on the beam line.
                game.assets.draw(prismRayRegion, laser.getStart().x, laser.getStart().y - normal_ray_length / 2f,
                        0, normal_ray_length / 2f,
                        laser.getLength(), normal_ray_length, 1, 1, laser.getAngle());
            } else if (laser.isPaused()) {
                // Entering portal ray
                int xFlip = -1;
                // This is the exact negation of the test for the exiting ray below, so an entering
                // ray and an exiting ray with the same grid signs and angle always get opposite
                // flips. Angles are compared with ==, so only exact values such as 0, 90, ±180,
                // 270 or -90 can match. Both signs of 180 and 270/-90 are accepted.
                if (!((laser.getGridWidth() == 1 && laser.getGridHeight() == -1 && laser.getAngle() == 0)
                        || (laser.getGridWidth() == 1 && laser.getGridHeight() == 1 && laser.getAngle() == 90)
                        || (laser.getGridWidth() == -1 && laser.getGridHeight() == 1 && (laser.getAngle() == 180 || laser.getAngle() == -180))
                        || (laser.getGridWidth() == -1 && laser.getGridHeight() == -1 && (laser.getAngle() == 270 || laser.getAngle() == -90)))) {
                    xFlip = 1;
                }
                // xFlip is ±1 and goes into the scale argument just before the angle, so -1
                // mirrors the ray sprite. The origin of portal_point_radius / 3 (0.5) is half of
                // the 1 × 1 size, so the sprite turns about its centre on the target.
                game.assets.draw(portalRayInRegion, laser.getTarget().x - portal_point_radius / 3f, laser.getTarget().y - portal_point_radius / 3f,
                        portal_point_radius / 3f, portal_point_radius / 3f,
                        1, 1, 1, xFlip, laser.getAngle());
                // Here portal_point_radius is used as the full size (1.5) and halved to centre it.
                // Laser origins use their radius doubled instead.
                game.assets.draw(laserOriginRegion, laser.getTarget().x - portal_point_radius / 2f, laser.getTarget().y - portal_point_radius / 2f,
                        portal_point_radius, portal_point_radius);
            } else if (laser.isFinished()) {
                // Exiting portal ray
                int xFlip = -1;
                if ((laser.getGridWidth() == 1 && laser.getGridHeight() == -1 && laser.getAngle() == 0)
                        || (laser.getGridWidth() == 1 && laser.getGridHeight() == 1 && laser.getAngle() == 90)
                        || (laser.getGridWidth() == -1 && laser.getGridHeight() == 1 && (laser.getAngle() == 180 || laser.getAngle() == -180))
                        || (laser.getGridWidth() == -1 && laser.getGridHeight() == -1 && (laser.getAngle() == 270 || laser.getAngle() == -90))) {
                    xFlip = 1;
                }
                game.assets.draw(portalRayOutRegion, laser.getStart().x - portal_point_radius / 3f, laser.getStart().y - portal_point_radius / 3f,
                        portal_point_radius / 3f, portal_point_radius / 3f,
                        1, 1, 1, xFlip, laser.getAngle());
                game.assets.draw(laserOriginRegion, laser.getStart().x - portal_point_radius / 2f, laser.getStart().y - portal_point_radius / 2f,
                        portal_point_radius, portal_point_radius);
            }
        }

        // Laser joints
        for (Motion goLazor : gameLogic.lazorSprites) {
            // getVelocity() is used as the draw position and getSpeed() as the rotation. The
            // origin (0.5, 0.55) matches the offset subtracted from x and y, so the joint turns
            // about that point.
            game.assets.draw(laserJointRegion, goLazor.getVelocity().x - laser_joint_length / 2f, goLazor.getVelocity().y - 0.55f,
                    laser_joint_length / 2f, 0.55f,
                    laser_joint_length, laser_joint_length, 1, 1, goLazor.getSpeed());
        }

        // Drawing selected piece
        if (gameLogic.selectedBlock != null) {
            // Everything up to the color reset is drawn at half alpha. Resetting to white keeps
            // later frames from inheriting the translucency.
            game.assets.setColor(selected_piece_color);
            Rect2 bounds = gameLogic.selectedBlock.getBounds();
            game.assets.draw(pieceHintRegion, bounds.x - 0.175f, bounds.y - 0.175f,
                    1.35f, 1.35f);
            // The dragged copy follows dragPosition, while the hint frame marks the block's own
            // bounds.
            TextureRegion region = regions.get(gameLogic.selectedBlock.getType());
            Vector2 piecePosition = gameLogic.dragPosition;
            game.assets.draw(region, piecePosition.x, piecePosition.y, 1, 1);
            game.assets.setColor(Color.WHITE);
        }

        game.assets.end();

        game.viewport.act();
        game.viewport.draw();
    }

    @Override
    public void reset() {
        // The message is hidden before the board restarts. undoLastMove follows the same order.
        hideMessage();
        gameLogic.restart();
    }

    @Override
    protected void setGameLogic() {
        // The category is used as the folder name and the level as the file name; for example,
        // category "easy" with level 3 reads levels/jalteren/easy/3.json.
        LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/jalteren/" + category + "/" + level + ".json"));
        gameLogic = new LevelBoard(this, levelFile, category, level, game.appSettings);
    }

    @Override
    public void show() {
        super.show();

        // This relies on setGameLogic having already built gameLogic, since the processor is
        // created around it.
        multiplexer.addProcessor(new BoardInput(gameLogic, camera));
    }

    @Override
    public void undoLastMove() {
        hideMessage();
        gameLogic.undo();
    }

    @Override
    public void useClue() {
        gameLogic.scrambleBlock();
    }
}
