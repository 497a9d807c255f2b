/*
 * Shows one hexagonal block-puzzle level on top of GenericGameScreen. setGameLogic reads the level
 * JSON chosen by category and level and builds a GameLogic. buildStage reads that GameLogic, so it
 * needs setGameLogic to have run first; it lays out the HUD and looks up the atlas regions.
 * GameLogic holds the state everything else uses: cell rectangles, selection flags, overlay
 * regions, the tray rectangle and the pieces. render draws that state each frame, and the fade
 * methods tween the same rectangles and positions in place. Input goes through a processor added
 * in show, and clue, reset and undo are passed on to GameLogic.
 */
package com.symenia.games.puzzlecollection.blocks_hexa.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.blocks_hexa.gamelogic.GameLogic;
import com.symenia.games.puzzlecollection.blockpuzzle_hexa.go.gamescreen.BoardTextureRegionGO;
import com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.blockpuzzle_hexa.inputprocessor.GameScreenInputProcessor;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

public class GameScreen extends GenericGameScreen {

    /**
     * The screen shares this state with the input processor. Render and the fade tweens read and
     * change its rectangles and piece positions directly, not copies.
     */
    GameLogic gameLogic;
    TextureRegion boardCellRegion;
    TextureRegion stillRegion;
    /**
     * Holds ten piece textures, indexed by PieceGO.getColor(). A colour index must be 0 to 9, or
     * pieceRegions.get throws.
     */
    Array<TextureRegion> pieceRegions;
    TextureRegion hintRegion;
    TextureRegion shadowRegion;

    public GameScreen(PuzzleCollectionGame p_game, String p_gameType, String p_category, int p_level, boolean comesFromAnotherScreen, boolean isMission) {
        super(p_game, p_gameType, p_gameType, p_category, p_level, PopupStyle.light, comesFromAnotherScreen, isMission);
    }


    @Override
    protected void setGameLogic() {
        // Builds the path from category and level. For example, category "easy" and level 3 read
        // "levels/blockpuzzle_hexa/easy/3.json" from the internal files.
        LevelFileGO levelFile = game.json.fromJson(LevelFileGO.class, Gdx.files.internal("levels/blockpuzzle_hexa/" + category + "/" + level + ".json"));
        gameLogic = new GameLogic(this, levelFile, category, level, game.saveDataManager);
    }

    @Override
    protected void buildStage() {
        // Removes the previous actors, so rebuilding the stage does not stack duplicates.
        game.hudStage.clear();

        // Translates the key "difficulty." plus the category and appends the level number.
        // Category "easy" at level 3 gives the text for "difficulty.easy" followed by " - 3".
        titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.category) + " - " + gameLogic.level, game.assetManager.guiSkin, "label_blocks");
        // Puts the label's top edge 11 units below the hud's bottom edge, 25 units in from the
        // left.
        titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);

        // Converts the board's top edge (y + height) from game coordinates to HUD coordinates. The
        // message table then fills the gap from there up to the title label, with a 25-unit margin
        // on each side.
        vec3.set(0, gameLogic.boardRect.y + gameLogic.boardRect.height, 0f);
        gameToHudCoords(vec3);
        messageTable.setBounds(25f, vec3.y, hudWidth - 50f, titleLabel.getY() - vec3.y);

        // The stage draws actors in the order they were added, so the hud is drawn last, on top of
        // the labels and tables.
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(messageTable);
        game.hudStage.addActor(menuTable);
        game.hudStage.addActor(hud);

        boardCellRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBoardHexa");
        stillRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksBarBottomRepeat_X");
        // Atlas names blocks_hexa_1 to blocks_hexa_10 become indices 0 to 9, which drawPiece reads
        // by colour.
        pieceRegions = new Array<TextureRegion>();
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_1"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_2"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_3"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_4"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_5"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_6"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_7"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_8"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_9"));
        pieceRegions.add(game.assetManager.blocksTextureAtlas.findRegion("blocks_hexa_10"));
        hintRegion = game.assetManager.blocksTextureAtlas.findRegion("star_hexa");
        shadowRegion = game.assetManager.blocksTextureAtlas.findRegion("blocksHexaShadow");
    }

    @Override
    public void render(float delta) {
        // The superclass renders first, so everything below is drawn over whatever it draws.
        super.render(delta);

        // Board and pieces are drawn with the game camera in game units, not HUD units.
        game.batcher.setProjectionMatrix(camera.combined);

        game.batcher.begin();
        //board
        for(int i=0; i<gameLogic.boardPiecesCell.length; i++){
            for(int j=0; j<gameLogic.boardPiecesCell[i].length; j++){
                // Each row's length is read on its own, and null entries are holes in the board
                // that get no cell drawn.
                Rectangle rect = gameLogic.boardPiecesCell[i][j];
                if(rect!=null) {
                    // Column parity picks between two tints so that neighbouring columns
                    // alternate, and selected cells take the matching light or dark highlight. For
                    // example, a selected cell in column 3 uses the dark selected colour.
                    if(j%2==0){
                        if(gameLogic.selectedBoardCells[i][j]){
                            game.batcher.setColor(GameParams.blocks_empty_selected_board_color_light);
                        } else {
                            game.batcher.setColor(GameParams.blocks_hexa_board_cell_1);
                        }
                    } else {
                        if(gameLogic.selectedBoardCells[i][j]){
                            game.batcher.setColor(GameParams.blocks_empty_selected_board_color_dark);
                        } else {
                            game.batcher.setColor(GameParams.blocks_hexa_board_cell_2);
                        }
                    }

                    game.batcher.draw(boardCellRegion, rect.x, rect.y, rect.width, rect.height);
                }
            }
        }
        // Resets the tint so the overlays, tray and pieces are drawn in their own colours.
        game.batcher.setColor(Color.WHITE);

        for(BoardTextureRegionGO regionGO : gameLogic.boardTextureRegions){
            Rectangle rect = regionGO.getRect();
            // Each overlay is rotated by its angle around the bottom-centre of its rectangle
            // (origin width*0.5, 0), with scale 1.
            game.batcher.draw(regionGO.getRegion(), rect.x, rect.y, rect.width*0.5f, 0, rect.width, rect.height, 1, 1, regionGO.getAngle());
        }

        //still pieces rectangle
        Rectangle rect = gameLogic.stillPiecesRectangle;
        // The tray bar is drawn before any piece so that pieces sitting in it appear over it.
        game.batcher.draw(stillRegion, rect.x, rect.y, rect.width, rect.height);

        //shadows
        for(PieceGO piece : gameLogic.pieces){
            // All shadows go down in a separate pass before any piece, so no shadow is painted
            // over a neighbouring piece.
            drawShadow(piece);
        }

        //pieces
        for(PieceGO piece : gameLogic.pieces){
            drawPiece(piece);
        }
        // The selected piece is drawn once more after every other piece, so it stays on top while
        // it is dragged.
        if(gameLogic.selectedPiece!=null) drawPiece(gameLogic.selectedPiece);

        game.batcher.end();

        //hud stage
        game.hudStage.act(delta);
        // The HUD is updated and drawn after batcher.end(), so its drawing happens outside the
        // batch begun above.
        game.hudStage.draw();
    }

    /**
     * A cell rectangle is in piece-local units, so it is scaled by getScale() and offset by
     * getPos(). For example, pos (2, 1), cell x 0.5 and scale 0.5 draw at x 2.25 with half the
     * cell's width.
     */
    private void drawPiece(PieceGO piece){
        TextureRegion region = pieceRegions.get(piece.getColor());
        for(Rectangle pieceRect : piece.getCells()){
            game.batcher.draw(region, piece.getPos().x+pieceRect.x*piece.getScale(), piece.getPos().y+pieceRect.y*piece.getScale(), pieceRect.width*piece.getScale(), pieceRect.height*piece.getScale());
        }

        // A hint piece gets the star texture drawn over each cell, with the same geometry as the
        // cell.
        if(piece.isHint()){
            for(Rectangle pieceRect : piece.getCells()){
                game.batcher.draw(hintRegion, piece.getPos().x+pieceRect.x*piece.getScale(), piece.getPos().y+pieceRect.y*piece.getScale(), pieceRect.width*piece.getScale(), pieceRect.height*piece.getScale());
            }
        }
    }

    /**
     * Only pieces on the board cast a shadow. Shadow geometry uses the unscaled cell size.
     */
    private void drawShadow(PieceGO piece){
        if(piece.isOnBoard()) {
            for(Rectangle pieceRect : piece.getCells()) {
                // Each shadow drops 0.15 below the cell's bottom edge and is 71.6% of the cell's
                // height. A cell 1 unit tall gets a shadow 0.716 tall.
                game.batcher.draw(shadowRegion, piece.getPos().x + pieceRect.x, piece.getPos().y + pieceRect.y - 0.15f, pieceRect.width,  pieceRect.height*0.716f);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Adds a processor tied to this level's GameLogic and the game camera, after the
        // superclass has set up the multiplexer in show.
        multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
    }

    @Override
    public void hide() {
        super.hide();
        // The null guard covers hide running while gameLogic is still unset. Emptying the undo
        // pieces means undo history does not carry over to the next visit.
        if(gameLogic!= null) gameLogic.emptyUndoPieces();
    }

    @Override
    public void useClue(){
        gameLogic.useClue();
    }

    @Override
    public void reset() {
        // Hides any message first, so it does not stay over a board that has just changed.
        hideMessage();
        gameLogic.reset();
    }

    @Override
    public void undoLastMove() {
        // Like reset, this clears the message before GameLogic changes the board.
        hideMessage();
        gameLogic.undoLastMove();
    }


    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();
        //tweens
        for(int i=0; i<gameLogic.boardPiecesCell.length; i++){
            for(int j=0; j<gameLogic.boardPiecesCell[i].length; j++) {
                Rectangle rect = gameLogic.boardPiecesCell[i][j];
                if(rect!=null) {
                    // endX is taken before the rectangle is moved, so the tween brings each cell
                    // back to its laid-out x. Cells start screenWidth to the right and slide in
                    // over 0.5 s with easeOutExpo.
                    float initX =rect.x+screenWidth;
                    float endX = rect.x;
                    rect.setX(initX );
                    Tween.to(rect, 0,  0.5f).target( endX, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
                }
            }
        }

        for(BoardTextureRegionGO regionGO : gameLogic.boardTextureRegions){
            Rectangle rect = regionGO.getRect();
            float initX =rect.x+screenWidth;
            float endX = rect.x;
            rect.setX(initX );
            Tween.to(rect, 0,  0.5f).target( endX, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

        // diff is the tray's top edge (y + height). Moving a tray piece down by diff puts it where
        // it would sit if the tray's top were at y 0.
        float initY = -gameLogic.stillPiecesRectangle.height;
        float endY = gameLogic.stillPiecesRectangle.y;
        float diff = endY-initY;

        for(PieceGO piece : gameLogic.pieces){
            // Each piece starts diff lower and rises back to its own y. With tray y 0 and height
            // 2, diff is 2, so a piece at y 3 starts at 1.
            initY = piece.getPos().y-diff;
            endY = piece.getPos().y;
            piece.getPos().set(piece.getPos().x, initY);
            Tween.to(piece.getPos(), 0,  0.5f).target( piece.getPos().x, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

    }

    @Override
    protected void fadeInFromSameScreen() {
        // Same entrance as the fade in from another screen: cells and overlays come in from the
        // right, and pieces rise by the tray's top-edge distance.
        super.fadeInFromSameScreen();
        //tweens
        for(int i=0; i<gameLogic.boardPiecesCell.length; i++){
            for(int j=0; j<gameLogic.boardPiecesCell[i].length; j++) {
                Rectangle rect = gameLogic.boardPiecesCell[i][j];
                if(rect!=null) {
                    float initX =rect.x+screenWidth;
                    float endX = rect.x;
                    rect.setX(initX );
                    Tween.to(rect, 0,  0.5f).target( endX, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
                }
            }
        }

        for(BoardTextureRegionGO regionGO : gameLogic.boardTextureRegions){
            Rectangle rect = regionGO.getRect();
            float initX =rect.x+screenWidth;
            float endX = rect.x;
            rect.setX(initX );
            Tween.to(rect, 0,  0.5f).target( endX, rect.y).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

        float initY = -gameLogic.stillPiecesRectangle.height;
        float endY = gameLogic.stillPiecesRectangle.y;
        float diff = endY-initY;

        for(PieceGO piece : gameLogic.pieces){
            initY = piece.getPos().y-diff;
            endY = piece.getPos().y;
            piece.getPos().set(piece.getPos().x, initY);
            Tween.to(piece.getPos(), 0,  0.5f).target( piece.getPos().x, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

    }

    @Override
    protected void fadeOutToAnotherScreen(final Runnable runnable, Color toColorTop, Color toColorBottom) {
        super.fadeOutToAnotherScreen(runnable, toColorTop, toColorBottom);

        for(int i=0; i<gameLogic.boardPiecesCell.length; i++){
            for(int j=0; j<gameLogic.boardPiecesCell[i].length; j++) {
                Rectangle rect = gameLogic.boardPiecesCell[i][j];
                if(rect!=null) {
                    // Cells and overlays slide right by screenWidth with easeInExpo, so they speed
                    // up as they leave. setX(initX) sets the value it already holds.
                    float endX =rect.x+screenWidth;
                    float initX = rect.x;
                    rect.setX(initX );
                    Tween.to(rect, 0,  0.5f).target( endX, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                }
            }
        }

        for(BoardTextureRegionGO regionGO : gameLogic.boardTextureRegions){
            Rectangle rect = regionGO.getRect();
            float endX =rect.x+screenWidth;
            float initX = rect.x;
            rect.setX(initX );
            Tween.to(rect, 0,  0.5f).target( endX, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }

        // The tray is tweened down until its top edge reaches y 0, and diff is how far it moves.
        // With y 1 and height 2, endY is -2 and diff is 3.
        float endY = -gameLogic.stillPiecesRectangle.height;
        float initY = gameLogic.stillPiecesRectangle.y;
        float diff = initY-endY;

        gameLogic.stillPiecesRectangle.y = initY;
        Tween.to(gameLogic.stillPiecesRectangle, 0,  0.5f).target( gameLogic.stillPiecesRectangle.x, endY).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        for(PieceGO piece : gameLogic.pieces){
            // Pieces still in the tray drop by the same diff so they move with it, and pieces on
            // the board slide right with the board cells.
            if(!piece.isOnBoard()){
                endY = piece.getPos().y-diff;
                Tween.to(piece.getPos(), 0,  0.5f).target( piece.getPos().x, endY).ease(TweenEquations.easeInExpo).start(game.tweenManager);
            } else {
                float endX = piece.getPos().x+screenWidth;
                Tween.to(piece.getPos(), 0,  0.5f).target( endX, piece.getPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
            }
        }
    }

    @Override
    public void fadeOutToSameScreen(final Runnable runnable) {
        super.fadeOutToSameScreen(runnable);

        for(int i=0; i<gameLogic.boardPiecesCell.length; i++){
            for(int j=0; j<gameLogic.boardPiecesCell[i].length; j++) {
                Rectangle rect = gameLogic.boardPiecesCell[i][j];
                if(rect!=null) {
                    // This exit goes left by screenWidth, while both fade-ins enter from the
                    // right, so changing level reads as one leftward sweep. The tray and tray
                    // pieces drop exactly as in fadeOutToAnotherScreen.
                    float endX =rect.x-screenWidth;
                    float initX = rect.x;
                    rect.setX(initX );
                    Tween.to(rect, 0,  0.5f).target( endX, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
                }
            }
        }

        for(BoardTextureRegionGO regionGO : gameLogic.boardTextureRegions){
            Rectangle rect = regionGO.getRect();
            float endX =rect.x-screenWidth;
            float initX = rect.x;
            rect.setX(initX );
            Tween.to(rect, 0,  0.5f).target( endX, rect.y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }

        float endY = -gameLogic.stillPiecesRectangle.height;
        float initY = gameLogic.stillPiecesRectangle.y;
        float diff = initY-endY;

        gameLogic.stillPiecesRectangle.y = initY;
        Tween.to(gameLogic.stillPiecesRectangle, 0,  0.5f).target( gameLogic.stillPiecesRectangle.x, endY).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        for(PieceGO piece : gameLogic.pieces){
            if(!piece.isOnBoard()){
                endY = piece.getPos().y-diff;
                Tween.to(piece.getPos(), 0,  0.5f).target( piece.getPos().x, endY).ease(TweenEquations.easeInExpo).start(game.tweenManager);
            } else {
                float endX = piece.getPos().x-screenWidth;
                Tween.to(piece.getPos(), 0,  0.5f).target( endX, piece.getPos().y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
            }
        }

    }


}
