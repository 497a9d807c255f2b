/*
 * Shows one jalteren laser-puzzle level and animates its board in and out. The constructor looks
 * up every sprite in the jalteren atlas. setGameLogic parses the level JSON into a GameLogic,
 * which holds the pieces, grid squares, goals, laser origins, lasers and joints. The other methods
 * only read or tween that state. render draws the state each frame in fixed layers, then updates
 * and draws the HUD stage. The fade methods slide board elements horizontally by screenWidth
 * through the shared tween manager. show hands the current gameLogic to a new
 * GameScreenInputProcessor, so setGameLogic must have run before show.
 */
package com.symenia.games.puzzlecollection.jalteren.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.jalteren.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserGoalGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserJointGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserOriginGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.jalteren.go.levlefile.LevelFileGO;
import com.symenia.games.puzzlecollection.jalteren.inputprocessor.GameScreenInputProcessor;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

/**
 * Screen for one jalteren level. It draws the board from GameLogic state with a sprite batch and
 * slides all board elements by one screen width for transitions.
 */
public class GameScreen extends GenericGameScreen {

    /**
     * Drawing sizes are in camera world units. A laser origin is drawn as a 1.6 square (twice this
     * value) centred on its origin point.
     */
    private static final float laser_origin_radius = 0.8f;
    /**
     * Used as a full side, not a radius. The portal disk is a 1.5 square centred on the portal
     * point, and 1.5 / 3 = 0.5 is both the pivot offset and half the size of the 1x1 portal ray
     * sprite.
     */
    private static final float portal_point_radius = 1.5f;
    /**
     * A goal is drawn as a 0.8 square centred on the goal circle's centre. The circle's own radius
     * is not used for drawing.
     */
    private static final float goal_radius = 0.4f;
    /**
     * A joint is drawn as a 1x1 sprite whose pivot is half this length across and 0.55 up.
     */
    private static final float laser_joint_length = 1f;
    /**
     * Doubled to 0.5, this is the rotation pivot of the 1x1 dot sprite, so each dot turns about
     * its centre. Undoubled, it is the thickness of the prism strip.
     */
    private static final float normal_ray_length = 0.25f;

    /**
     * A piece is drawn as a 0.975 square inset by (1 - 0.975) / 2 = 0.0125 on each side, so
     * adjacent pieces show a thin gap.
     */
    private static final float pieces_size = 0.975f;

    /**
     * Each grid square is drawn shifted down by 1/18 and grown by 1/18 in width and height. Its
     * top edge stays at y + height, and it reaches 1/18 further right and further below.
     */
    private static final float board_block_offset =  1f / 18f;

    /**
     * Half-transparent white tint for the dragged piece and its frame. render restores white
     * straight after using it.
     */
    final private static Color selected_piece_color = new Color(1f, 1f, 1f, 0.5f);

    private TextureAtlas jalterenAtlas;
    private TextureRegion goalRegion, normalRayRegion, glassRayRegion, prismRayRegion, portalRayInRegion,
            portalRayOutRegion, laserJointRegion, goalActiveRegion, laserOriginRegion, gridSquareRegion;
    /**
     * Holds piece0..piece17 in order, so the position in the list equals the number in the region
     * name and a piece's texture index selects its sprite directly.
     */
    private Array<TextureRegion> regions;
    private TextureRegion piece0Region, piece1Region, piece2Region, piece3Region, piece4Region,
            piece5Region, piece6Region, piece7Region, piece8Region, piece9Region, piece10Region,
            piece11Region, piece12Region, piece13Region, piece14Region, piece15Region, piece16Region,
            piece17Region;
    /**
     * Used both as the hint frame on pieces and as the frame around the selected piece.
     */
    private TextureRegion pieceHintRegion;

    /**
     * Created only in setGameLogic. Every other method dereferences it without a null check.
     */
    private GameLogic gameLogic;

    /**
     * All regions are looked up once by name. TextureAtlas.findRegion returns null for a name
     * absent from the atlas, so a misspelt name is not reported here.
     */
    public GameScreen (PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission) {
        super(game, gameType, gameType, category, level, PopupStyle.light, comesFromAnotherScreen, isMission);

        jalterenAtlas = game.assetManager.jalterenTextureAtlas;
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

        // Double-brace initialisation creates an anonymous Array subclass. The add order sets the
        // index mapping that render relies on.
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
        // Clearing first removes every actor from an earlier build, so the four actors below are
        // the only ones on the HUD stage.
        game.hudStage.clear();
        // The text is the localised "difficulty.<category>" string, a dash and the level number.
        // For category easy and level 4, the key is difficulty.easy and the suffix is " - 4".
        titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_jalteren");
        // The label sits 25 units from the left. Its top edge is 11 units below the hud's y.
        titleLabel.setPosition(25f, hud.getY() - titleLabel.getHeight() - 11f);

        // The board's top edge in game coordinates is converted to HUD coordinates through vec3.
        // This lets the message area be sized in HUD units.
        vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0);
        gameToHudCoords(vec3);
        // The message table fills the band between the board's top and the title's bottom, with a
        // 25-unit margin on each side (hudWidth - 50 wide).
        messageTable.setBounds(25f, vec3.y, hudWidth - 50f, titleLabel.getY() - vec3.y);

        // Actors added later draw over earlier ones, so hud is on top of the title and the two
        // tables.
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(messageTable);
        game.hudStage.addActor(menuTable);
        game.hudStage.addActor(hud);

        // Only easy level 1 starts the tutorial. Step 0 is set 0.5 s later by a stage action,
        // which advances when render calls hudStage.act().
        if (category.equals(GameParams.Categories.easy.name()) && level == 1) {
            game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameLogic.setTutorialIndex(0);
                }
            })));
        }
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        // Each element is first pushed one screen width to the right, then tweened back to the x
        // it had before. The y target is its current y, so only x moves.
        super.fadeInFromAnotherScreen();
        float aux;
        for (PieceGO tile : gameLogic.pieces){
            aux = tile.getRect().x;
            tile.getRect().x += screenWidth;
            // Tween type 0 with two target values (x, y) is used for Rectangle, Circle and Vector2
            // alike. Each class therefore needs an accessor registered with the tween engine.
            Tween.to(tile.getRect(), 0, 0.5f).target(aux, tile.getRect().y)
                    .ease(TweenEquations.easeOutExpo)
                    .start(game.tweenManager);
        }
        for (Rectangle point : gameLogic.gridSquares){
            aux = point.x;
            point.x += screenWidth;
            Tween.to(point, 0, 0.5f).target(aux, point.y)
                    .ease(TweenEquations.easeOutExpo)
                    .start(game.tweenManager);
        }
        for (LaserGoalGO goal : gameLogic.goals){
            aux = goal.getCircle().x;
            // A goal stores its centre in a Circle, so the circle's x is shifted; the radius is
            // untouched.
            goal.getCircle().setX(screenWidth + aux);
            Tween.to(goal.getCircle(), 0, 0.5f).target(aux, goal.getCircle().y)
                    .ease(TweenEquations.easeOutExpo)
                    .start(game.tweenManager);
        }
        for (LaserOriginGO cell : gameLogic.laserOrigins){
            aux = cell.getOrigin().x;
            cell.getOrigin().x += screenWidth;
            Tween.to(cell.getOrigin(), 0, 0.5f).target(aux, cell.getOrigin().y)
                    .ease(TweenEquations.easeOutExpo)
                    .start(game.tweenManager);
        }

        // Lasers and joints are not slid in. recalculateLasers runs after 0.5 s, the same as the
        // tween duration, so the board has stopped moving when it runs.
        game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                gameLogic.recalculateLasers();
            }
        })));
    }

    @Override
    protected void fadeInFromSameScreen() {
        // Same entry as fadeInFromAnotherScreen: elements arrive from the right.
        // fadeOutToSameScreen sends the old board to the left, so a level change on this screen
        // reads as one continuous leftward slide.
        super.fadeInFromSameScreen();
        float aux;
        for (PieceGO tile : gameLogic.pieces){
            aux = tile.getRect().x;
            tile.getRect().x += screenWidth;
            Tween.to(tile.getRect(), 0, 0.5f).target(aux, tile.getRect().y)
                    .ease(TweenEquations.easeOutExpo)
                    .start(game.tweenManager);
        }
        for (Rectangle point : gameLogic.gridSquares){
            aux = point.x;
            point.x += screenWidth;
            Tween.to(point, 0, 0.5f).target(aux, point.y)
                    .ease(TweenEquations.easeOutExpo)
                    .start(game.tweenManager);
        }
        for (LaserGoalGO goal : gameLogic.goals){
            aux = goal.getCircle().x;
            goal.getCircle().setX(screenWidth + aux);
            Tween.to(goal.getCircle(), 0, 0.5f).target(aux, goal.getCircle().y)
                    .ease(TweenEquations.easeOutExpo)
                    .start(game.tweenManager);
        }
        for (LaserOriginGO cell : gameLogic.laserOrigins){
            aux = cell.getOrigin().x;
            cell.getOrigin().x += screenWidth;
            Tween.to(cell.getOrigin(), 0, 0.5f).target(aux, cell.getOrigin().y)
                    .ease(TweenEquations.easeOutExpo)
                    .start(game.tweenManager);
        }

        game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                gameLogic.recalculateLasers();
            }
        })));
    }

    @Override
    protected void fadeOutToAnotherScreen(Runnable before, Color innerColor, Color outerColor) {
        // Everything visible, including laser dots, laser end points and joints, moves one screen
        // width to the right with easeInExpo. Targets are fixed at call time as current x +
        // screenWidth, and nothing moves them back afterwards.
        super.fadeOutToAnotherScreen(before, innerColor, outerColor);
        float aux;
        for (PieceGO tile : gameLogic.pieces){
            aux = tile.getRect().x + screenWidth;
            Tween.to(tile.getRect(), 0, 0.5f).target(aux, tile.getRect().y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (Rectangle point : gameLogic.gridSquares){
            aux = point.x + screenWidth;
            Tween.to(point, 0, 0.5f).target(aux, point.y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (LaserGoalGO goal : gameLogic.goals){
            aux = goal.getCircle().x + screenWidth;
            Tween.to(goal.getCircle(), 0, 0.5f).target(aux, goal.getCircle().y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (LaserOriginGO cell : gameLogic.laserOrigins){
            aux = cell.getOrigin().x + screenWidth;
            Tween.to(cell.getOrigin(), 0, 0.5f).target(aux, cell.getOrigin().y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        // Both kinds of laser data are moved: the per-dot positions used for plain and glass rays,
        // and point1/point2, from which prism and portal rays are drawn.
        for (LaserGO trail : gameLogic.lasers) {
            for (Vector2 position : trail.getNormalLaserTexturePositions()) {
                Tween.to(position, 0, 0.5f).target(position.x + screenWidth, position.y)
                        .ease(TweenEquations.easeInExpo)
                        .start(game.tweenManager);
            }
            Vector2 start = trail.getPoint1();
            Vector2 end = trail.getPoint2();
            Tween.to(start, 0, 0.5f).target(start.x + screenWidth, start.y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
            Tween.to(end, 0, 0.5f).target(end.x + screenWidth, end.y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (LaserJointGO motion : gameLogic.laserJoints) {
            Vector2 aux2 = motion.getPos();
            Tween.to(aux2, 0, 0.5f).target(aux2.x + screenWidth, aux2.y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
    }

    @Override
    protected void fadeOutToSameScreen(Runnable before) {
        // Mirror of fadeOutToAnotherScreen, but toward the left (x - screenWidth). The next board
        // enters from the right.
        super.fadeOutToSameScreen(before);
        float aux;
        for (PieceGO tile : gameLogic.pieces){
            aux = tile.getRect().x - screenWidth;
            Tween.to(tile.getRect(), 0, 0.5f).target(aux, tile.getRect().y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (Rectangle point : gameLogic.gridSquares){
            aux = point.x - screenWidth;
            Tween.to(point, 0, 0.5f).target(aux, point.y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (LaserGoalGO goal : gameLogic.goals){
            aux = goal.getCircle().x - screenWidth;
            Tween.to(goal.getCircle(), 0, 0.5f).target(aux, goal.getCircle().y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (LaserOriginGO cell : gameLogic.laserOrigins){
            aux = cell.getOrigin().x - screenWidth;
            Tween.to(cell.getOrigin(), 0, 0.5f).target(aux, cell.getOrigin().y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (LaserGO trail : gameLogic.lasers) {
            for (Vector2 position : trail.getNormalLaserTexturePositions()) {
                Tween.to(position, 0, 0.5f).target(position.x - screenWidth, position.y)
                        .ease(TweenEquations.easeInExpo)
                        .start(game.tweenManager);
            }
            Vector2 start = trail.getPoint1();
            Vector2 end = trail.getPoint2();
            Tween.to(start, 0, 0.5f).target(start.x - screenWidth, start.y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
            Tween.to(end, 0, 0.5f).target(end.x - screenWidth, end.y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
        for (LaserJointGO motion : gameLogic.laserJoints) {
            Vector2 aux2 = motion.getPos();
            Tween.to(aux2, 0, 0.5f).target(aux2.x - screenWidth, aux2.y)
                    .ease(TweenEquations.easeInExpo)
                    .start(game.tweenManager);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // The pools are cleared only after the base class has hidden the screen.
        gameLogic.clearPools();
    }

    @Override
    public void render(float delta) {
        // Layers are drawn in this order: grid, goals, plain dots, origins, pieces, special rays,
        // joints, selected piece, HUD. Anything drawn later covers what came before, so plain dots
        // lie under pieces while glass, prism and portal rays lie over them.
        super.render(delta);

        // With the camera's combined matrix, every coordinate below is in board units. A whole
        // piece is drawn at most one unit wide.
        game.batcher.setProjectionMatrix(camera.combined);

        game.batcher.begin();

        // Drawing squares on the board
        for (Rectangle spawnPoint : gameLogic.gridSquares) {
            game.batcher.draw(gridSquareRegion, spawnPoint.x, spawnPoint.y - board_block_offset, spawnPoint.width + board_block_offset, spawnPoint.height + board_block_offset);
        }

        // Drawing goals
        for (LaserGoalGO goal : gameLogic.goals) {
            Circle goalRect = goal.getCircle();

            // The goal_active sprite replaces the normal one for a goal that reports active. Both
            // are drawn at the same size and place.
            if (goal.isActive()) {
                game.batcher.draw(goalActiveRegion, goalRect.x - goal_radius, goalRect.y - goal_radius, goal_radius * 2, goal_radius * 2);
            } else {
                game.batcher.draw(goalRegion, goalRect.x - goal_radius, goalRect.y - goal_radius, goal_radius * 2, goal_radius * 2);
            }
        }

        // Beam dots (default)
        for (LaserGO laser : gameLogic.lasers) {
            // Any glass, prism or portal laser is drawn in the later pass
            // after the blocks. Only plain dots are drawn here, under the pieces.
            if (laser.isGlass()) continue;
            if (laser.isPrism()) continue;
            if (laser.isFirstPortal()) continue;
            if (laser.isSecondPortal()) continue;
            // getNormalLaserTextureVisible(), getNormalLaserTexturePositions() and
            // getNormalLaserTextureAngles() are read with the same index. The loop is bounded by
            // getNormalLaserTextureVisible().size, so the other two must be at least that long.
            for (int j = 0; j < laser.getNormalLaserTextureVisible().size; j++) {
                if (laser.getNormalLaserTextureVisible().get(j)) {
                    Vector2 dot = laser.getNormalLaserTexturePositions().get(j);
                    float rotation = laser.getNormalLaserTextureAngles().get(j);
                    game.batcher.draw(normalRayRegion, dot.x, dot.y, normal_ray_length * 2, normal_ray_length * 2, 1, 1, 1, 1, rotation);
                }
            }
        }

        // Laser origins
        for (LaserOriginGO origin : gameLogic.laserOrigins) {
            // Each origin is centred on its point, offset by the radius in both axes.
            game.batcher.draw(laserOriginRegion, origin.getOrigin().x - laser_origin_radius, origin.getOrigin().y - laser_origin_radius, laser_origin_radius * 2, laser_origin_radius * 2);
        }

        // Drawing blocks
        for (PieceGO block : gameLogic.pieces) {
            // A block's type is its index into regions, so types must fall in 0..17. Types 10 to
            // 13 switch to the region four places later once hit; for example, type 11 with
            // isTouchesRay() draws regions.get(15).
            TextureRegion region = regions.get(block.getTextureIndex());
            if (block.getTextureIndex() == 10 && block.isTouchesRay()) {
                region = regions.get(14);
            } else if (block.getTextureIndex() == 11 && block.isTouchesRay()) {
                region = regions.get(15);
            } else if (block.getTextureIndex() == 12 && block.isTouchesRay()) {
                region = regions.get(16);
            } else if (block.getTextureIndex() == 13 && block.isTouchesRay()) {
                region = regions.get(17);
            }
            Rectangle bounds = block.getRect();
            // The inset centres the smaller sprite in the unit cell. A piece at x = 3 is drawn
            // from 3.0125 to 3.9875.
            game.batcher.draw(region, bounds.x + (1f - pieces_size) / 2f, bounds.y + (1f - pieces_size) / 2f, pieces_size, pieces_size);
            if (block.isHint()) {
                // The frame is 1 + 2 * 0.175 = 1.35 wide, so it extends 0.175 past each side of a
                // one-unit cell.
                game.batcher.draw(pieceHintRegion, bounds.x - 0.175f, bounds.y - 0.175f,
                        1.35f, 1.35f);
            }
        }

        // Glass, prism and portal rays
        for (LaserGO laser : gameLogic.lasers) {
            // Glass rays walk the same three index-aligned lists as plain dots, with the glass
            // sprite. Because they are drawn here, they appear over the pieces.
            if (laser.isGlass()) {
                for (int j = 0; j < laser.getNormalLaserTextureVisible().size; j++) {
                    if (laser.getNormalLaserTextureVisible().get(j)) {
                        Vector2 dot = laser.getNormalLaserTexturePositions().get(j);
                        float rotation = laser.getNormalLaserTextureAngles().get(j);
                        game.batcher.draw(glassRayRegion, dot.x, dot.y, normal_ray_length * 2, normal_ray_length * 2, 1, 1, 1, 1, rotation);
                    }
                }
            } else if (laser.isPrism()) {
                // The strip begins at point1 and runs getLength() along the x axis with 0.25
                // thickness. Its pivot (0, 0.125) is exactly point1, so rotating by getAngle()
                // swings it about its start.
                game.batcher.draw(prismRayRegion, laser.getPoint1().x, laser.getPoint1().y - normal_ray_length / 2f,
                        0, normal_ray_length / 2f,
                        laser.getLength(), normal_ray_length, 1, 1, laser.getAngle());
            } else if (laser.isFirstPortal()) {
                // Entering portal ray
                int xFlip = -1;
                // The entering sprite is mirrored (scaleY = -1) only for the four listed
                // direction-and-angle pairs and drawn unmirrored otherwise. For direction (1, -1):
                // angle 0 gives -1, any other angle gives 1. Angles are compared exactly, and both
                // 180/-180 and 270/-90 are accepted.
                if (!((laser.getInitDirX() == 1 && laser.getInitDirY() == -1 && laser.getAngle() == 0)
                        || (laser.getInitDirX() == 1 && laser.getInitDirY() == 1 && laser.getAngle() == 90)
                        || (laser.getInitDirX() == -1 && laser.getInitDirY() == 1 && (laser.getAngle() == 180 || laser.getAngle() == -180))
                        || (laser.getInitDirX() == -1 && laser.getInitDirY() == -1 && (laser.getAngle() == 270 || laser.getAngle() == -90)))) {
                    xFlip = 1;
                }
                // A 1x1 sprite pivots at the end of the entering ray (point2). Scaling y by xFlip
                // mirrors it across the ray's axis before rotation.
                game.batcher.draw(portalRayInRegion, laser.getPoint2().x - portal_point_radius / 3f, laser.getPoint2().y - portal_point_radius / 3f,
                        portal_point_radius / 3f, portal_point_radius / 3f,
                        1, 1, 1, xFlip, laser.getAngle());
                // A 1.5 origin disk is drawn over the portal point, centred by subtracting 0.75.
                game.batcher.draw(laserOriginRegion, laser.getPoint2().x - portal_point_radius / 2f, laser.getPoint2().y - portal_point_radius / 2f,
                        portal_point_radius, portal_point_radius);
            } else if (laser.isSecondPortal()) {
                // Exiting portal ray
                int xFlip = -1;
                // The same four cases as the entering ray, but without the negation. For any given
                // direction and angle, the exit sprite's flip is therefore the opposite of the
                // entry sprite's. Direction (1, 1) with angle 90 gives -1 in and 1 out.
                if ((laser.getInitDirX() == 1 && laser.getInitDirY() == -1 && laser.getAngle() == 0)
                        || (laser.getInitDirX() == 1 && laser.getInitDirY() == 1 && laser.getAngle() == 90)
                        || (laser.getInitDirX() == -1 && laser.getInitDirY() == 1 && (laser.getAngle() == 180 || laser.getAngle() == -180))
                        || (laser.getInitDirX() == -1 && laser.getInitDirY() == -1 && (laser.getAngle() == 270 || laser.getAngle() == -90))) {
                    xFlip = 1;
                }
                // The exit sprite and its disk are anchored at point1, the start of the exiting
                // ray.
                game.batcher.draw(portalRayOutRegion, laser.getPoint1().x - portal_point_radius / 3f, laser.getPoint1().y - portal_point_radius / 3f,
                        portal_point_radius / 3f, portal_point_radius / 3f,
                        1, 1, 1, xFlip, laser.getAngle());
                game.batcher.draw(laserOriginRegion, laser.getPoint1().x - portal_point_radius / 2f, laser.getPoint1().y - portal_point_radius / 2f,
                        portal_point_radius, portal_point_radius);
            }
        }

        // Laser joints
        for (LaserJointGO goLazor : gameLogic.laserJoints) {
            // getPos() is used as the draw position and getAngle() as the rotation. The
            // origin (0.5, 0.55) matches the offset subtracted from x and y, so the joint turns
            // about that point.
            game.batcher.draw(laserJointRegion, goLazor.getPos().x - laser_joint_length / 2f, goLazor.getPos().y - 0.55f,
                    laser_joint_length / 2f, 0.55f,
                    laser_joint_length, laser_joint_length, 1, 1, goLazor.getAngle());
        }

        // Drawing selected piece
        if (gameLogic.selectedPiece != null) {
            // The batch colour persists until changed. Without the reset below, the next frame's
            // whole board would be drawn half transparent.
            game.batcher.setColor(selected_piece_color);
            Rectangle bounds = gameLogic.selectedPiece.getRect();
            game.batcher.draw(pieceHintRegion, bounds.x - 0.175f, bounds.y - 0.175f,
                    1.35f, 1.35f);
            // The dragged copy follows selectedPiecePos, while the hint frame marks the block's own
            // bounds.
            TextureRegion region = regions.get(gameLogic.selectedPiece.getTextureIndex());
            Vector2 piecePosition = gameLogic.selectedPiecePos;
            // The copy is a full 1x1, without the pieces_size inset. It uses the base texture
            // index, so blocks of types 10 to 13 show their un-hit sprite while dragged.
            game.batcher.draw(region, piecePosition.x, piecePosition.y, 1, 1);
            game.batcher.setColor(Color.WHITE);
        }

        // The batch must end before the stage draws, because the stage issues its own draw calls.
        game.batcher.end();

        // Stage.act() with no argument uses the stage's own frame time, not delta. It runs the
        // delayed actions queued in buildStage and in the fade-ins.
        game.hudStage.act();
        game.hudStage.draw();
    }

    @Override
    public void reset() {
        // The message is hidden before the logic is restored.
        hideMessage();
        gameLogic.reset();
    }

    @Override
    protected void setGameLogic() {
        // The category is used as the folder name and the level as the file name; for example,
        // category "easy" with level 3 reads levels/jalteren/easy/3.json.
        LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/jalteren/" + category + "/" + level + ".json"));
        // Each call builds a new GameLogic. The collections that render and the fades read then
        // belong to the new instance.
        gameLogic = new GameLogic(this, levelFile, category, level, game.saveDataManager);
    }

    @Override
    public void show() {
        // The processor is added after the base show. It receives the same camera whose matrix
        // render uses.
        super.show();

        multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
    }

    @Override
    public void undoLastMove() {
        // Undo follows the same order as reset: hide the message, then let GameLogic act.
        hideMessage();
        gameLogic.undoLastMove();
    }

    @Override
    public void useClue() {
        // Handled entirely by GameLogic. Unlike reset and undo, it leaves any shown message in
        // place.
        gameLogic.useClue();
    }
}
