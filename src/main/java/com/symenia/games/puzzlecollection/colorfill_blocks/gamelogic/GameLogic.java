/*
 * Runs one level of a polygon-fitting puzzle. Pieces from the level file wait in a tray of cells
 * along the bottom at one shared reduced scale. The player drags them at full scale onto a board
 * polygon, and a drop is kept only if the piece lies inside the board and overlaps no placed or
 * fixed piece. The constructor sizes the world width so the board fits, lays out the tray cells
 * and builds the movable and fixed pieces, then init() scales the tray pieces. Input flows through
 * touchDown, touchDragged and touchUp, which share selectedPiece and lastPos. A tutorial mode
 * shows a pulsing ghost and an animated hand, one piece at a time.
 */
package com.symenia.games.puzzlecollection.colorfill_blocks.gamelogic;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen.UndoPieceGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

public class GameLogic {
    /**
     * The value of state decides what the handlers do: IN_PLAY allows picking up and dragging,
     * TUTORIAL accepts only a touch on the current tutorial cell, and LEVEL_COMPLETE turns the
     * touch, clue, reset and undo handlers into no-ops.
     */
    private static final int STATE_IN_PLAY = 0;
    private static final int STATE_LEVEL_COMPLETE = 1;
    private static final int STATE_TUTORIAL = 2;
    public int state;

    GameScreen screen;

    public float[] boardVertices;
    LevelFileGO levelFile;
    public Polygon boardPolygon;
    public String category;
    public int level;
    SaveDataManager saveDataManager;

    /**
     * Movable pieces in level-file order. Index i also picks tray cell stillPiecesCell.get(i), the
     * currTutorialIndex step and the index kept in undo records, so this order must stay fixed
     * after construction.
     */
    public Array<PieceGO> pieces;
    Array<UndoPieceGO> undoPieces;
    /**
     * A strip across the full world width whose height is 15% of the screen height, starting just
     * above the banner. The tray cells in stillPiecesCell are carved out of it.
     */
    public Rectangle stillPiecesRectangle;
    public Array<Rectangle> stillPiecesCell;
    public float lineWidth;
    public Float staticPieceBorderWidth;
    public float stillPieceBorderWidth;
    public float minScale;
    /**
     * Equals the 1/64 factor that sprites use when their polygon is at scale 1. Throughout this
     * class a sprite's scale is its polygon's scale times 1/64.
     */
    public static final float maxScale = 1f/64f;

    /**
     * Bounding box of the dragged piece, kept in step with the drag. While the piece is over the
     * board its position is rounded, so it shows where touchUp will snap the piece.
     */
    public Rectangle selectedPieceShadowRect;
    public boolean selectedPieceOnBoard;
    public PieceGO selectedPiece;
    /**
     * lastPos holds the previous touch point, so each drag event moves the piece by its delta
     * instead of jumping it to the finger.
     */
    Vector2 lastPos, currPos;

    /**
     * Scratch buffers reused by overlapPieces so that no arrays are allocated per triangle pair.
     * Their contents are valid only until the next call.
     */
    float[] triangle1, triangle2;
    Intersector.MinimumTranslationVector mtv;
    
    public Array<PieceGO> staticPieces;
    public boolean isTutorial;
    public int currTutorialIndex;
    public TextureRegion tutorialPieceRegion;
    public PolygonSprite tutorialPolygonSprite;
    public Color tutorialPieceColor;
    /**
     * Scratch vector for converting the tutorial hand's start and end points from world space to
     * HUD space.
     */
    Vector3 cacheVec;
    public Array<PolygonSprite> tutorialPolygonSprites;
    ShortArray boardTriangles;
    
    public GameLogic(GameScreen screen, LevelFileGO levelFile, String category, int level, SaveDataManager saveDataManager) {
        this.screen = screen;
        this.levelFile = levelFile;
        this.category = category;
        this.level = level;
        this.saveDataManager = saveDataManager;

        // The board polygon comes from levelFile.getB(), flattened by getVertices into x,y pairs.
        // Its bounding box drives the world size chosen below.
        boardPolygon = new Polygon(getVertices(levelFile.getB()));
        float currPolygonWidth = boardPolygon.getBoundingRectangle().width;
        float currPolygonHeight = boardPolygon.getBoundingRectangle().height;
        float screenRatio = screen.screenRatio;
        // Start with a world width two units wider than the board. scale maps the 720-wide
        // reference layout onto this width, so banner pixels can be turned into world units.
        float newScreenWidth = currPolygonWidth + 2f;
        float scale = newScreenWidth / 720f;
        float newScreenHeight = newScreenWidth * screenRatio;
        float newRibbonHeight = screen.ribbonSizePercent * newScreenWidth;
        float stillZoneHeight = .15f * newScreenHeight;
        // Height left for the board after the ribbon, the banner, the tray strip and twice the
        // title height. It is kept as a fraction of the screen height so the loop below can reuse
        // it as the world grows.
        float boardMaxHeight = newScreenHeight - newRibbonHeight - (screen.game.bannerHeight * scale) - stillZoneHeight - (screen.titleSizePercent * newScreenWidth * 2f);
        float boardMaxHeightPercent = boardMaxHeight / newScreenHeight;
        tutorialPieceRegion = screen.game.assetManager.guiSkin.getRegion("expbar");
        tutorialPieceColor = new Color(Color.CLEAR);
        cacheVec = new Vector3();
        tutorialPolygonSprites = new Array<PolygonSprite>();
        // Widens the world two units at a time until the board's height fits the fixed fraction.
        // For example, a 12-tall board with a fraction of 0.5 and a ratio of 1.78: width 12 gives
        // 21.3 × 0.5 = 10.7, still too small, while width 14 gives 24.9 × 0.5 = 12.4, so the loop
        // stops.
        while (currPolygonHeight > newScreenHeight * boardMaxHeightPercent) {
            newScreenWidth += 2f;
            newScreenHeight = newScreenWidth * screenRatio;
            scale = newScreenWidth / 720f;
        }
        triangle1 = new float[6];
        triangle2 = new float[6];
        mtv = new Intersector.MinimumTranslationVector();

        // The final width is passed to the screen before the tray and board are positioned, since
        // the board centering below reads screen.screenWidth.
        screen.setScreenWidth(newScreenWidth);
        lineWidth = newScreenWidth * .01f;

        pieces = new Array<>();
        undoPieces = new Array<>();
        // The tray's y is the banner height converted to world units with the final scale.
        stillPiecesRectangle = new Rectangle(0, screen.game.bannerHeight * scale, newScreenWidth, .15f * newScreenHeight);
        stillPiecesCell = new Array<>();
        // Up to 8 pieces fit in one row. More pieces use two rows with the first row holding the
        // larger half. For example, 11 pieces give columns = 5 + 1 = 6.
        int rows = 1;
        int columns = levelFile.getP().size;
        if (columns > 8) {
            rows = 2;
            columns = (columns/2) + (columns%2);
        }
        float cellWidth = stillPiecesRectangle.width / (float)columns;
        float cellHeight = stillPiecesRectangle.height / (float)rows;
        // In two-row mode, indices below columns go to the upper row and the rest start again from
        // the left in the lower row. With 11 pieces, index 7 lands at x + 1 × cellWidth in the
        // bottom row.
        for (int i = 0; i < levelFile.getP().size; i++) {
            float x = stillPiecesRectangle.x + (i * cellWidth);
            float y = stillPiecesRectangle.y;
            if (rows == 2) {
                y = i < columns? stillPiecesRectangle.y + cellHeight : stillPiecesRectangle.y;
                x = i < columns? stillPiecesRectangle.x + (i * cellWidth) : stillPiecesRectangle.x + ((i-columns) * cellWidth);
            }
            Rectangle rect = new Rectangle(x, y, cellWidth, cellHeight);
            stillPiecesCell.add(rect);
        }
        
        // Both regions are built once and shared by every piece created below.
        TextureRegion hintTextureRegion = new TextureRegion(screen.game.assetManager.colorFillHintTexture);
        TextureRegion staticTextureRegion = new TextureRegion(screen.game.assetManager.colorFillStaticTexture);

        // Each movable piece starts at its tray cell corner. init() later rescales it and centres
        // it in the cell.
        for (int i = 0; i < levelFile.getP().size; i++) {
            com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.PieceGO pieceGO = (com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.PieceGO) levelFile.getP().get(i);
            float[] vertices = getVertices(pieceGO.getV());
            ShortArray triangles = pieceGO.getTr();
            float x = stillPiecesCell.get(i).x;
            float y = stillPiecesCell.get(i).y;
            //create new piece
            PieceGO newPiece = new PieceGO(vertices, new Vector2(x, y), pieceGO.getO(),
                    GameParams.color_fill_piece_colors.get(pieceGO.getC()), screen.game.assetManager.colorFillPieceTextures.get(pieceGO.getT()),
                    hintTextureRegion, triangles);
            pieces.add(newPiece);
        }

        // The vertical space available to the board runs from the top of the tray up to the bottom
        // of the ribbon.
        float boardMaxHeightPx = newScreenHeight - screen.ribbonSizePercent * newScreenWidth;
        float minHeight = stillPiecesRectangle.y + stillPiecesRectangle.height;
        float boardCommonSpace = boardMaxHeightPx - minHeight;
        Rectangle boardRectangle = boardPolygon.getBoundingRectangle();
        // The board is centred horizontally and centred in the space above the tray, with y
        // rounded. newScreenWidth always exceeds the board width by an even amount, so both
        // margins are whole units. Pieces snap to integer positions in touchUp, so an integer
        // board origin keeps them aligned with clue offsets.
        boardPolygon.setPosition(screen.screenWidth * .5f - boardRectangle.width * .5f, Math.round(minHeight + boardCommonSpace * .5f - boardRectangle.height * .5f));
        // Kept for drawing the board outline. It is read after the board has been positioned, so
        // it is already in world coordinates.
        boardVertices = boardPolygon.getTransformedVertices();
        selectedPieceShadowRect = new Rectangle();
        lastPos = new Vector2();
        currPos = new Vector2();
        
        staticPieces = new Array<PieceGO>();
        
        // Fixed pieces come from levelFile.getS(). They are placed at full scale at the board
        // origin plus their getO() offset, and are never selectable. touchUp only tests them for
        // overlap.
        for (int i = 0; i < levelFile.getS().size; i++) {
            com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.PieceGO pieceGO = (com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.PieceGO) levelFile.getS().get(i);
            float[] vertices = getVertices(pieceGO.getV());
            ShortArray triangles = pieceGO.getTr();
            PieceGO newPiece = new PieceGO(vertices, pieceGO.getO(), pieceGO.getO(), GameParams.color_fill_static_piece_color, staticTextureRegion, hintTextureRegion, triangles);
            newPiece.getPoly().setScale(1f, 1f);
            newPiece.getPoly().setPosition(boardPolygon.getX() + pieceGO.getO().x, boardPolygon.getY() + pieceGO.getO().y);
            // The sprite origin is set to 0,0 so that scaling pivots on the same corner as the
            // polygon, whose position is the corner.
            for (PolygonSprite polygonSprite : newPiece.getPolySprites()) {
                polygonSprite.setScale(1f/64f, 1f/64f);
                polygonSprite.setPosition(boardPolygon.getX() + pieceGO.getO().x, boardPolygon.getY() + pieceGO.getO().y);
                polygonSprite.setOrigin(0, 0);
            }
            staticPieces.add(newPiece);
        }
        // init() runs last because it needs the tray cells and every movable piece already built.
        init();
    }

    private void init() {
        // Finds one shared tray scale, the smallest fit across all cells, so every tray piece
        // shrinks by the same factor. Each fit leaves a 20% margin. For example, a 100×50 cell
        // with a 10×5 piece gives 8, and a 20×4 piece gives min(4, 10) = 4, so minScale is 4.
        minScale = Float.MAX_VALUE;
        for (int i = 0; i < pieces.size; i++) {
            PieceGO piece = pieces.get(i);
            float pieceWidth = piece.getPoly().getBoundingRectangle().width;
            float pieceHeight = piece.getPoly().getBoundingRectangle().height;
            // Origins are moved to the corner so setScale shrinks toward the position that is set
            // next, and so that sprites and polygon stay aligned.
            piece.getPoly().setOrigin(0, 0);
            for (PolygonSprite sprite : piece.getPolySprites()) {
                sprite.setOrigin(0, 0);
            }
            for (PolygonSprite sprite : piece.getHintPolySprites()) {
                sprite.setOrigin(0, 0);
            }
            float widthCell = stillPiecesCell.get(i).width;
            float heightCell = stillPiecesCell.get(i).height;
            float xScale = widthCell / pieceWidth * .8f;
            float yScale = heightCell / pieceHeight * .8f;
            float minCellScale = xScale;
            if (yScale < minCellScale) {
                minCellScale = yScale;
            }
            if (minCellScale < minScale) {
                minScale = minCellScale;
            }
            // Clue pieces keep their board placement. Only the others are marked as sitting in the
            // tray.
            if (!piece.isClue()) {
                piece.setOnBoard(false);
                piece.setOnOrig(true);
            }
        }
        // A second pass is needed because minScale is only known once every piece has been
        // measured.
        for (int i = 0; i < pieces.size; i++) {
            PieceGO piece = pieces.get(i);
            if (!piece.isClue()) {
                piece.getPoly().setScale(minScale, minScale);
                // Centres the scaled piece horizontally in its cell and puts its middle at 45% of
                // the cell height, slightly below centre.
                piece.getPoly().setPosition(stillPiecesCell.get(i).x + (stillPiecesCell.get(i).width * .5f) - (piece.getPoly().getBoundingRectangle().width * .5f),
                        stillPiecesCell.get(i).y + (stillPiecesCell.get(i).height * .45f) - (piece.getPoly().getBoundingRectangle().height * .5f));
                // Snapshot of the piece's world-space vertices at its tray position, handed to the
                // piece as MutableFloats.
                MutableFloat[] stillVertices = new MutableFloat[piece.getPoly().getVertices().length];
                for (int j = 0; j < piece.getPoly().getTransformedVertices().length; j++) {
                    stillVertices[j] = new MutableFloat(piece.getPoly().getTransformedVertices()[j]);
                }
                piece.setStillVertices(stillVertices);
                // getOrig() keeps this tray position. Every path that sends a piece back to the
                // tray restores it together with minScale.
                piece.getOrig().set(piece.getPoly().getX(), piece.getPoly().getY());
                for (PolygonSprite sprite : piece.getPolySprites()) {
                    sprite.setScale(minScale * 1f/64f, minScale * 1f/64f);
                    sprite.setPosition(stillPiecesCell.get(i).x + (stillPiecesCell.get(i).width * .5f) - (piece.getPoly().getBoundingRectangle().width * .5f),
                            stillPiecesCell.get(i).y + (stillPiecesCell.get(i).height * .45f) - (piece.getPoly().getBoundingRectangle().height * .5f));
                }
            }
        }
        selectedPiece = null;
        // The tray border grows with the tray scale, while the fixed-piece border follows the
        // world line width.
        stillPieceBorderWidth = minScale * .3f;
        staticPieceBorderWidth = lineWidth * .15f;
        state = STATE_IN_PLAY;
    }
    
    /**
     * Flattens points into the x0,y0,x1,y1 layout that Polygon and the triangle indices expect. An
     * empty array gives an empty result.
     */
    private float[] getVertices(Array<Vector2> vectors){
        FloatArray arr = new FloatArray();
        for (int i = 0; i < vectors.size; i++) {
            arr.add(vectors.get(i).x);
            arr.add(vectors.get(i).y);
        }
        return arr.toArray();
    }

    /**
     * Decides whether a piece lies within the board by sampling points one unit apart, each offset
     * half a unit from the polygon's position. Any sample inside the piece but outside the board
     * fails the test. For example, a 3×2 piece at (4,6) is sampled at x 4.5 to 6.5 and y 6.5 to
     * 7.5, six points. A bounding-box test with half a unit of slack then rejects pieces that
     * stick out past the board's edges.
     */
    private boolean pieceInsideBoard(PieceGO piece){
        float currPolygonWidth = piece.getPoly().getBoundingRectangle().width;
        float currPolygonHeight = piece.getPoly().getBoundingRectangle().height;
        float initPosX = piece.getPoly().getX() + .5f;
        //check that piece is inside board
        boolean polygonInsideBoard = true;
        // The loops run ceil(width) × ceil(height) times and keep going after a failure, so the
        // result is the same whatever order the samples come in.
        for (int columns = 0; columns < currPolygonWidth; columns++) {
            float initPosY = piece.getPoly().getY() + .5f;
            for (int rows = 0; rows < currPolygonHeight; rows++) {
                boolean piecePosTrue = piece.getPoly().contains(initPosX, initPosY);
                boolean boardPosTrue = boardPolygon.contains(initPosX, initPosY);
                if (piecePosTrue && !boardPosTrue) {
                    polygonInsideBoard = false;
                }
                initPosY++;
            }
            initPosX++;
        }
        // The else-if chain stops at the first side that is exceeded. Any one of them is enough to
        // fail.
        Rectangle boardBoundingRect = boardPolygon.getBoundingRectangle();
        Rectangle selectedPolygonBoundingRect = piece.getPoly().getBoundingRectangle();
        if (selectedPolygonBoundingRect.x <= boardBoundingRect.x - .5f) {
            polygonInsideBoard = false;
        } else if (selectedPolygonBoundingRect.y <= boardBoundingRect.y - .5f) {
            polygonInsideBoard = false;
        } else if (selectedPolygonBoundingRect.x + selectedPolygonBoundingRect.width >= boardBoundingRect.x + boardBoundingRect.width + .5f) {
            polygonInsideBoard = false;
        } else if (selectedPolygonBoundingRect.y + selectedPolygonBoundingRect.height >= boardBoundingRect.y + boardBoundingRect.height + .5f) {
            polygonInsideBoard = false;
        }
        return polygonInsideBoard;
    }
    
    /**
     * Tests every triangle of one piece against every triangle of the other using their
     * world-space vertices. Triangle indices are vertex numbers, so each is doubled to reach its x
     * and then plus one for its y. The cost is the product of the two triangle counts.
     */
    private boolean overlapPieces(PieceGO piece, PieceGO old){
        float[] selectedVertices = piece.getPoly().getTransformedVertices();
        float[] oldVertices = old.getPoly().getTransformedVertices();
        ShortArray selectedTriangles = piece.getTriangles();
        ShortArray oldTriangles = old.getTriangles();
        for (int k = 0; k < selectedTriangles.size; k += 3) {
            for (int h = 0; h < oldTriangles.size; h += 3) {
                short vertIndex1T1 = selectedTriangles.get(k);
                short vertIndex2T1 = selectedTriangles.get(k+1);
                short vertIndex3T1 = selectedTriangles.get(k+2);
                short vertIndex1T2 = oldTriangles.get(h);
                short vertIndex2T2 = oldTriangles.get(h+1);
                short vertIndex3T2 = oldTriangles.get(h+2);
                triangle1[0] = selectedVertices[vertIndex1T1*2]; triangle1[1] = selectedVertices[vertIndex1T1*2+1];
                triangle1[2] = selectedVertices[vertIndex2T1*2]; triangle1[3] = selectedVertices[vertIndex2T1*2+1];
                triangle1[4] = selectedVertices[vertIndex3T1*2]; triangle1[5] = selectedVertices[vertIndex3T1*2+1];
                triangle2[0] = oldVertices[vertIndex1T2*2]; triangle2[1] = oldVertices[vertIndex1T2*2+1];
                triangle2[2] = oldVertices[vertIndex2T2*2]; triangle2[3] = oldVertices[vertIndex2T2*2+1];
                triangle2[4] = oldVertices[vertIndex3T2*2]; triangle2[5] = oldVertices[vertIndex3T2*2+1];
                // The overlap counts only when its depth is above 0.001. Pieces sharing an edge or
                // a vertex touch with near-zero depth and must not be rejected.
                boolean overlap = Intersector.overlapConvexPolygons(triangle1, triangle2, mtv);
                //if overlap but not touching
                if (overlap && mtv.depth > .001f) {
                    return overlap;
                }
            }
        }
        return false;
    }


    /**
     * The level is complete only when every movable piece is on the board. With no movable pieces,
     * the loop never clears the flag, so the level completes at once.
     */
    private void validateLevelComplete(){
        boolean levelComplete = true;
        for (int i = 0; i < pieces.size; i++) {
            if (!pieces.get(i).isOnBoard()) {
                levelComplete = false;
            }
        }
        if (levelComplete) {
            state = STATE_LEVEL_COMPLETE;
            screen.levelComplete();
            // Hides the tutorial hand and stops the ghost pulse, because a level can complete
            // while a tutorial step is on screen.
            if (screen.handImage.getParent() != null) {
                screen.handImage.getParent().removeActor(screen.handImage);
            }
            tutorialPieceRegion = null;
            screen.game.tweenManager.killTarget(tutorialPieceColor);
        }
    }

    /**
     * Places one random piece that is not yet on the board at its solution spot and locks it. Any
     * placed piece it now overlaps is sent back to the tray. The random index is redrawn until it
     * finds a piece that is not on the board.
     */
    public void useClue() {
        if (state == STATE_IN_PLAY) {
            //get piece not set in place
            int index = MathUtils.random(pieces.size-1);
            while (pieces.get(index).isOnBoard()) {
                index = MathUtils.random(pieces.size-1);
            }
            PieceGO selectedPiece = pieces.get(index);
            //set piece in clue place
            selectedPiece.getPoly().setScale(1, 1);
            selectedPiece.getPoly().setPosition(boardPolygon.getX() + selectedPiece.getClue().x, boardPolygon.getY() + selectedPiece.getClue().y);
            for (PolygonSprite sprite : selectedPiece.getHintPolySprites()) {
                sprite.setScale(1f/64f, 1f/64f);
                sprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
            }
            // Marking the piece as a clue makes touchDown, reset and undoLastMove ignore it from
            // now on.
            selectedPiece.setIsClue(true);
            selectedPiece.setOnBoard(true);
            selectedPiece.setOnOrig(false);

            // Only other movable pieces are tested here. The clue takes priority, so any
            // overlapping piece gives way to it.
            for (int i = 0; i < pieces.size; i++) {
                PieceGO old = pieces.get(i);
                if (old != selectedPiece) {
                    if (old.isOnBoard()) {
                        boolean overlap = overlapPieces(selectedPiece, old);
                        if (overlap) {
                            old.setOnBoard(false);
                            old.setOnOrig(true);
                            old.getPoly().setPosition(old.getOrig().x, old.getOrig().y);
                            old.getPoly().setScale(minScale, minScale);
                            for (PolygonSprite sprite : old.getPolySprites()) {
                                sprite.setPosition(old.getOrig().x, old.getOrig().y);
                                sprite.setScale(minScale * 1f/64f, minScale * 1f/64f);
                            }
                        }
                    }
                }
            }
            validateLevelComplete();
        }
    }
    
    /**
     * Picks a piece to drag, searching from the last index down. A tray cell hit wins for pieces
     * in the tray. A polygon hit wins for loose pieces that are neither in the tray nor on the
     * board. Only after that does a second pass look at pieces already on the board. The chosen
     * piece is lifted to full scale with its bottom-centre at the touch point.
     */
    public void touchDown(float x, float y) {
        if (state == STATE_IN_PLAY) {
            if (!screen.menuVisible) {
                lastPos.set(x, y);
                // Walking backwards gives higher-index pieces priority when hit areas overlap.
                for (int i = pieces.size-1; i >= 0; i--) {
                    PieceGO piece = pieces.get(i);
                    if (piece.isOnOrig()) {
                        // A tray piece is hit through its whole cell, not its small scaled
                        // polygon, which makes it easier to grab.
                        if (stillPiecesCell.get(i).contains(x, y)) {
                            screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
                            selectedPiece = piece;
                            // The undo record must be taken before the scale and position change,
                            // so it keeps the state the piece had before this move.
                            addUndoPiece(selectedPiece, i);
                            selectedPiece.getPoly().setScale(1f, 1f);
                            selectedPiece.getPoly().setPosition(x - (selectedPiece.getPoly().getBoundingRectangle().getWidth() * .5f), y);
                            for (PolygonSprite sprite : piece.getPolySprites()) {
                                sprite.setScale(1f/64f, 1f/64f);
                                sprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
                            }
                            selectedPiece.setOnOrig(false);
                            selectedPieceShadowRect.set(selectedPiece.getPoly().getBoundingRectangle());
                            selectedPieceOnBoard = pieceInsideBoard(selectedPiece);
                            return;
                        }
                    } else {
                        // This branch covers pieces that are neither in the tray nor on the board,
                        // and it also lifts them to full scale.
                        if (!piece.isClue() && !piece.isOnBoard() && piece.getPoly().contains(x, y)) {
                            screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
                            selectedPiece = piece;
                            addUndoPiece(selectedPiece, i);
                            selectedPiece.getPoly().setScale(1f, 1f);
                            selectedPiece.getPoly().setPosition(x - (selectedPiece.getPoly().getBoundingRectangle().getWidth() * .5f), y);
                            for (PolygonSprite sprite : piece.getPolySprites()) {
                                sprite.setScale(1f/64f, 1f/64f);
                                sprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
                            }
                            selectedPieceShadowRect.set(selectedPiece.getPoly().getBoundingRectangle());
                            selectedPieceOnBoard = pieceInsideBoard(selectedPiece);
                            return;
                        }
                    }
                }
                // Reached only when no tray or loose piece was hit. Pieces on the board are
                // already at scale 1, so only their position changes.
                for (int i = pieces.size-1; i >= 0; i--) {
                    PieceGO piece = pieces.get(i);
                    if (!piece.isClue() && piece.isOnBoard()) {
                        if (piece.getPoly().contains(x, y)) {
                            screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
                            selectedPiece = piece;
                            addUndoPiece(selectedPiece, i);
                            selectedPiece.getPoly().setPosition(x - (selectedPiece.getPoly().getBoundingRectangle().getWidth() * .5f), y);
                            for (PolygonSprite sprite : piece.getPolySprites()) {
                                sprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
                            }
                            selectedPieceShadowRect.set(selectedPiece.getPoly().getBoundingRectangle());
                            selectedPieceOnBoard = pieceInsideBoard(selectedPiece);
                            break;
                        }
                    }
                }
            }
        } else if (state == STATE_TUTORIAL) {
            // In tutorial mode only the highlighted piece's tray cell responds. Touching it
            // switches back to IN_PLAY so that the drag and drop go through the normal handlers,
            // then hides the hand.
            if (!screen.menuVisible) {
                lastPos.set(x, y);
                Rectangle rect = stillPiecesCell.get(currTutorialIndex);
                if (rect.contains(x, y)) {
                    state = STATE_IN_PLAY;
                    screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
                    selectedPiece = pieces.get(currTutorialIndex);
                    addUndoPiece(selectedPiece, currTutorialIndex);
                    selectedPiece.getPoly().setScale(1f, 1f);
                    selectedPiece.getPoly().setPosition(x - (selectedPiece.getPoly().getBoundingRectangle().getWidth() * .5f), y);
                    for (PolygonSprite sprite : selectedPiece.getPolySprites()) {
                        sprite.setScale(1f/64f, 1f/64f);
                        sprite.setPosition(selectedPiece.getPoly().getX(), selectedPiece.getPoly().getY());
                    }
                    selectedPiece.setOnOrig(false);
                    if (screen.handImage.getParent() != null) {
                        screen.handImage.getParent().removeActor(screen.handImage);
                    }
                }
            }
        }
    }

    /**
     * Drops the dragged piece. Its position is rounded to whole units, then it is kept only if it
     * lies inside the board and overlaps no other placed piece or fixed piece. Otherwise it goes
     * back to its tray cell at minScale with the wrong-move sound. A touch-up with nothing
     * selected still re-checks completion.
     */
    public void touchUp(float x, float y) {
        if (state == STATE_IN_PLAY) {
            if (!screen.menuVisible) {
                if (selectedPiece != null) {
                    // Rounding snaps the piece to the integer grid the board was aligned to, so
                    // valid fits land exactly on the clue offsets.
                    float xPos = Math.round(selectedPiece.getPoly().getX());
                    float yPos = Math.round(selectedPiece.getPoly().getY());
                    selectedPiece.getPoly().setPosition(xPos, yPos);
                    for (PolygonSprite sprite : selectedPiece.getPolySprites()) {
                        sprite.setPosition(xPos, yPos);
                    }

                    //check that piece is inside board
                    boolean polygonInsideBoard = pieceInsideBoard(selectedPiece);
                    // setOnBoard(true) is set before the overlap loop. The loop skips the selected
                    // piece itself, so this flag does not affect its own test.
                    if (polygonInsideBoard) {
                        selectedPiece.setOnBoard(true);

                        //check that the piece is not over another
                        boolean overlaps = false;
                        for (int i = 0; i < pieces.size; i++) {
                            PieceGO old = pieces.get(i);
                            if (old != selectedPiece) {
                                if (old.isOnBoard()) {
                                    boolean overlap = overlapPieces(selectedPiece, old);
                                    if (overlap) {
                                        overlaps = true;
                                        break;
                                    }
                                }
                            }
                        }
                        //check overlaps with static pieces
                        for (int i = 0; i < staticPieces.size; i++) {
                            PieceGO old = staticPieces.get(i);
                            boolean overlap = overlapPieces(selectedPiece, old);
                            if (overlap) {
                                overlaps = true;
                                break;
                            }
                        }
                        // An overlap undoes the placement completely: board flag, scale, position,
                        // sprites and tray flag.
                        if (overlaps) {
                            selectedPiece.setOnBoard(false);
                            selectedPiece.getPoly().setScale(minScale, minScale);
                            selectedPiece.getPoly().setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
                            for (PolygonSprite sprite : selectedPiece.getPolySprites()) {
                                sprite.setScale(minScale * 1f/64f, minScale * 1f/64f);
                                sprite.setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
                            }
                            selectedPiece.setOnOrig(true);
                            screen.game.soundManager.playSound(screen.game.assetManager.colorFillWrongMoveSound);
                        } else {
                            screen.game.soundManager.playSound(screen.game.assetManager.colorFillDropSound);
                        }
                    } else {
                        selectedPiece.setOnBoard(false);
                        selectedPiece.getPoly().setScale(minScale, minScale);
                        selectedPiece.getPoly().setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
                        for (PolygonSprite sprite : selectedPiece.getPolySprites()) {
                            sprite.setScale(minScale * 1f/64f, minScale * 1f/64f);
                            sprite.setPosition(selectedPiece.getOrig().x, selectedPiece.getOrig().y);
                        }
                        selectedPiece.setOnOrig(true);
                        screen.game.soundManager.playSound(screen.game.assetManager.colorFillWrongMoveSound);
                    }
                }
                // The selection is cleared before the checks so a later drag cannot move this
                // piece. The tutorial is validated only while still IN_PLAY, so a drop that
                // completes the level does not start another tutorial step.
                selectedPiece = null;
                validateLevelComplete();
                if (state == STATE_IN_PLAY && isTutorial) {
                    validateTutorialMove();
                }
            }
        }
    }

    /**
     * Moves the selected piece by the touch delta since the last event and refreshes the shadow
     * box and the over-board flag. Without a selection the event is ignored, and lastPos is not
     * updated.
     */
    public void touchDragged(float x, float y) {
        if (state == STATE_IN_PLAY) {
            if (!screen.menuVisible) {
                if (selectedPiece != null) {
                    currPos.set(x, y);
                    float diffX = currPos.x - lastPos.x;
                    float diffY = currPos.y - lastPos.y;
                    selectedPiece.getPoly().translate(diffX, diffY);
                    for (PolygonSprite sprite : selectedPiece.getPolySprites()) {
                        sprite.translate(diffX, diffY);
                    }
                    selectedPieceShadowRect.set(selectedPiece.getPoly().getBoundingRectangle());
                    selectedPieceOnBoard = pieceInsideBoard(selectedPiece);
                    // When the piece is over the board, the shadow is snapped to the rounded
                    // position touchUp will use, showing the final spot during the drag.
                    if (selectedPieceOnBoard) {
                        selectedPieceShadowRect.setPosition(Math.round(selectedPiece.getPoly().getX()), Math.round(selectedPiece.getPoly().getY()));
                    }
                    lastPos.set(x, y);
                }
            }
        }
    }

    /**
     * Returns every non-clue piece to its tray cell at minScale. Undo history is dropped first,
     * since its records describe positions that no longer apply. Clue pieces stay where they are.
     */
    public void reset() {
        if (state == STATE_IN_PLAY) {
            emptyUndoPieces();
            for (PieceGO piece : pieces) {
                if (!piece.isClue()) {
                    piece.setOnBoard(false);
                    piece.setOnOrig(true);
                    piece.getPoly().setScale(minScale, minScale);
                    piece.getPoly().setPosition(piece.getOrig().x, piece.getOrig().y);
                    for (PolygonSprite sprite : piece.getPolySprites()) {
                        sprite.setScale(minScale * 1f/64f, minScale * 1f/64f);
                        sprite.setPosition(piece.getOrig().x, piece.getOrig().y);
                    }
                }
            }
        }
    }

    /**
     * Pops the newest undo record and restores that piece's board flag, position and scale. If the
     * restored board spot now overlaps another placed piece, for example a clue added since, the
     * piece goes back to the tray instead. A record for a piece that has since become a clue is
     * discarded without restoring.
     */
    public void undoLastMove() {
        if (state == STATE_IN_PLAY) {
            if (undoPieces.size > 0) {
                UndoPieceGO undoPiece = undoPieces.get(undoPieces.size - 1);
                //if is not clue
                if (!pieces.get(undoPiece.getIndex()).isClue()) {
                    PieceGO oldPiece = pieces.get(undoPiece.getIndex());
                    // onOrig is derived from the restored board flag, so a piece that was off the
                    // board at record time comes back as a tray piece.
                    oldPiece.setOnBoard(undoPiece.isOnBoard());
                    if (oldPiece.isOnBoard()) {
                        oldPiece.setOnOrig(false);
                    } else {
                        oldPiece.setOnOrig(true);
                    }
                    oldPiece.getPoly().setPosition(undoPiece.getPosition().x, undoPiece.getPosition().y);
                    oldPiece.getPoly().setScale(undoPiece.getScale(), undoPiece.getScale());
                    for (PolygonSprite sprite : oldPiece.getPolySprites()) {
                        sprite.setPosition(undoPiece.getPosition().x, undoPiece.getPosition().y);
                        sprite.setScale(undoPiece.getScale() * 1f/64f, undoPiece.getScale() * 1f/64f);
                    }
                    // Only movable pieces are re-checked here. Fixed pieces do not move, so a
                    // position that was valid when recorded still clears them.
                    if (oldPiece.isOnBoard()) {
                        for (int i = 0; i < pieces.size; i++) {
                            PieceGO other = pieces.get(i);
                            if (other != oldPiece && other.isOnBoard() && overlapPieces(oldPiece, other)) {
                                oldPiece.setOnBoard(false);
                                oldPiece.setOnOrig(true);
                                oldPiece.getPoly().setScale(minScale, minScale);
                                oldPiece.getPoly().setPosition(oldPiece.getOrig().x, oldPiece.getOrig().y);
                                for (PolygonSprite sprite : oldPiece.getPolySprites()) {
                                    sprite.setScale(minScale * 1f/64f, minScale * 1f/64f);
                                    sprite.setPosition(oldPiece.getOrig().x, oldPiece.getOrig().y);
                                }
                                break;
                            }
                        }
                    }
                    validateLevelComplete();
                }
                // The record goes back to the pool and out of the list whether or not it was
                // applied, so each call consumes exactly one record.
                screen.game.poolManager.undoColorFillBlockPiecesPool.free(undoPiece);
                undoPieces.removeValue(undoPiece, true);
            }
        }
    }

    /**
     * Pushes a snapshot of the piece's board flag, position and scale, taken from pooled objects.
     * A new record is skipped when the newest record for the same index is identical. For example,
     * tapping a placed piece twice without moving it adds one record, not two.
     */
    private void addUndoPiece(PieceGO currPiece, int index) {
        if (undoPieces.size != 0) {
            UndoPieceGO prevUndoPiece = null;
            // Searches from the end, so it compares against the most recent record for this piece,
            // not the oldest.
            for (int i = undoPieces.size-1; i >= 0; i--) {
                if (undoPieces.get(i).getIndex() == index) {
                    prevUndoPiece = undoPieces.get(i);
                    break;
                }
            }
            //if there is not a previous undo piece, create a new one
            if (prevUndoPiece == null) {
                UndoPieceGO newUndoPiece = screen.game.poolManager.undoColorFillBlockPiecesPool.obtain();
                newUndoPiece.setIndex(index);
                newUndoPiece.setOnBoard(currPiece.isOnBoard());
                newUndoPiece.getPosition().set(currPiece.getPoly().getX(), currPiece.getPoly().getY());
                newUndoPiece.setScale(currPiece.getPoly().getScaleX());
                undoPieces.add(newUndoPiece);
            } else {
                //only add a new undo piece if the last one with the same index differs in position, board state or scale
                if (prevUndoPiece.getPosition().x != currPiece.getPoly().getX() || prevUndoPiece.getPosition().y != currPiece.getPoly().getY() ||
                        prevUndoPiece.isOnBoard() != currPiece.isOnBoard() || prevUndoPiece.getScale() != currPiece.getPoly().getScaleX()) {
                    UndoPieceGO newUndoPiece = screen.game.poolManager.undoColorFillBlockPiecesPool.obtain();
                    newUndoPiece.setIndex(index);
                    newUndoPiece.setOnBoard(currPiece.isOnBoard());
                    newUndoPiece.getPosition().set(currPiece.getPoly().getX(), currPiece.getPoly().getY());
                    newUndoPiece.setScale(currPiece.getPoly().getScaleX());
                    undoPieces.add(newUndoPiece);
                }
            }
        } else {
            UndoPieceGO newUndoPiece = screen.game.poolManager.undoColorFillBlockPiecesPool.obtain();
            newUndoPiece.setIndex(index);
            newUndoPiece.setOnBoard(currPiece.isOnBoard());
            newUndoPiece.getPosition().set(currPiece.getPoly().getX(), currPiece.getPoly().getY());
            newUndoPiece.setScale(currPiece.getPoly().getScaleX());
            undoPieces.add(newUndoPiece);
        }
    }
    
    /**
     * Every record goes back to the pool before the list is cleared, so pooled objects are not
     * lost.
     */
    public void emptyUndoPieces(){
        for (UndoPieceGO piece : undoPieces) {
            screen.game.poolManager.undoColorFillBlockPiecesPool.free(piece);
        }
        undoPieces.clear();
    }

    /**
     * Enters a tutorial step for one piece. It builds a translucent ghost of the piece at its clue
     * spot, starts a looping alpha pulse for it and shows a hand that repeatedly drags from the
     * tray cell to the ghost. Callers advance through steps by passing the next index.
     */
    public void setTutorialState(int tutorialIndex) {
        currTutorialIndex = tutorialIndex;
        state = STATE_TUTORIAL;
        PieceGO pieceGO = pieces.get(tutorialIndex);
        tutorialPolygonSprites.clear();
        // The untransformed local vertices are used because each ghost sprite is positioned at the
        // clue spot on its own.
        float[] vertices = pieceGO.getPoly().getVertices();
        // Every ghost triangle is its own three-vertex region, so the same 0,1,2 index list serves
        // them all. Each triangle gets a new vertex array because PolygonRegion keeps the array it
        // receives.
        short[] cacheTriangles = {0, 1, 2};
        for (int i = 0; i < pieceGO.getTriangles().size; i += 3) {
            short vertIndex1T = pieceGO.getTriangles().get(i);
            short vertIndex2T = pieceGO.getTriangles().get(i+1);
            short vertIndex3T = pieceGO.getTriangles().get(i+2);
            float[] cacheVertices = new float[ 3 * 2 ];
            cacheVertices[0] = vertices[vertIndex1T*2]; cacheVertices[1] = vertices[vertIndex1T*2+1];
            cacheVertices[2] = vertices[vertIndex2T*2]; cacheVertices[3] = vertices[vertIndex2T*2+1];
            cacheVertices[4] = vertices[vertIndex3T*2]; cacheVertices[5] = vertices[vertIndex3T*2+1];
            PolygonRegion polyReg = new PolygonRegion(tutorialPieceRegion, cacheVertices, cacheTriangles);
            PolygonSprite polygonSprite = new PolygonSprite(polyReg);
            polygonSprite.setPosition(boardPolygon.getX() + pieceGO.getClue().x, boardPolygon.getY() + pieceGO.getClue().y);
            polygonSprite.setColor(pieceGO.getColor());
            // The ghost takes the piece's colour at 10% alpha. tutorialPieceColor then copies it,
            // so the tween below can pulse its alpha.
            polygonSprite.setColor(polygonSprite.getColor().r, polygonSprite.getColor().g, polygonSprite.getColor().b, .1f);
            tutorialPieceColor.set(polygonSprite.getColor());
            tutorialPolygonSprites.add(polygonSprite);
        }
        // tween type 1 animates the alpha of the tutorial piece color
        screen.game.tweenManager.killTarget(tutorialPieceColor);
        // Killing earlier tweens first keeps one pulse per step. The loop jumps to 0.1, rises to
        // 0.66 over one second and falls back over one second, with no pause between repeats.
        Timeline.createSequence()
            .push(Tween.set(tutorialPieceColor, 1).target(.1f))
            .push(Tween.to(tutorialPieceColor, 1, 1f).target(.66f).ease(TweenEquations.easeNone))
            .push(Tween.to(tutorialPieceColor, 1, 1f).target(.1f).ease(TweenEquations.easeNone))
            .repeat(-1, 0f).start(screen.game.tweenManager);
        
        //hand animation
        Rectangle rect = stillPiecesCell.get(tutorialIndex);
        float startX = rect.x + rect.width * .5f;
        float startY = rect.y + rect.height * .5f;
        // The scale is briefly set to 1 to measure the piece's full-size bounds, which give the
        // centre of its clue spot. It is then restored to minScale because the piece still sits in
        // the tray.
        pieceGO.getPoly().setScale(1, 1);
        float endX = boardPolygon.getX() + pieceGO.getClue().x + pieceGO.getPoly().getBoundingRectangle().getWidth() * .5f;
        float endY = boardPolygon.getY() + pieceGO.getClue().y + pieceGO.getPoly().getBoundingRectangle().getHeight() * .5f;
        pieceGO.getPoly().setScale(minScale, minScale);

        // World points go to the screen through the game camera, then into HUD space through the
        // HUD camera. y is then flipped against hudHeight and lowered by half the hand height, so
        // the hand's middle lines up with the target.
        cacheVec.set(startX, startY, 0);
        screen.camera.project(cacheVec);
        screen.hudCamera.unproject(cacheVec);
        cacheVec.y = screen.hudHeight - cacheVec.y;
        cacheVec.y = cacheVec.y - (screen.handImage.getHeight() * .5f);
        startX = cacheVec.x;
        startY = cacheVec.y;
        
        cacheVec.set(endX, endY, 0);
        screen.camera.project(cacheVec);
        screen.hudCamera.unproject(cacheVec);
        cacheVec.y = screen.hudHeight - cacheVec.y;
        cacheVec.y = cacheVec.y - (screen.handImage.getHeight() * .5f);
        endX = cacheVec.x;
        endY = cacheVec.y;
        
        final float finalInitX = startX;
        final float finalInitY = startY;
        //start animation
        SequenceAction seqAction = Actions.sequence();
        screen.handImage.setDrawable(screen.handDownDrawable);
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setPosition(finalInitX, finalInitY);
            }
        }));
        seqAction.addAction(Actions.delay(.5f));
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handDownDrawable);
            }
        }));
        seqAction.addAction(Actions.delay(.25f));
        // Travel time grows with distance at 500 HUD units per second. For example, 250 units take
        // 0.5 s.
        float dst = Vector2.dst(startX, startY, endX, endY);
        float time = dst / 500f;
        seqAction.addAction(Actions.moveTo(endX, endY, time, Interpolation.linear));
        seqAction.addAction(Actions.delay(.25f));
        seqAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
        seqAction.addAction(Actions.delay(.5f));
        // Old actions are cleared before the forever loop is added, so steps that follow each
        // other do not stack hand animations.
        RepeatAction repeatAction = Actions.forever(seqAction);
        screen.handImage.clearActions();
        screen.handImage.addAction(repeatAction);
        screen.game.hudStage.addActor(screen.handImage);
    }

    /**
     * Called after a drop while the tutorial is running. The step passes only if the piece is on
     * the board with its corner within 0.1 units of its clue spot. Because touchUp rounds
     * positions, this means an exact match.
     */
    private void validateTutorialMove() {
        boolean validMove = true;
        PieceGO currPiece = pieces.get(currTutorialIndex);
        if (!currPiece.isOnBoard()) {
            validMove = false;
        } else {
            float x = currPiece.getPoly().getX();
            float y = currPiece.getPoly().getY();
            float clueX = boardPolygon.getX() + currPiece.getClue().x;
            float clueY = boardPolygon.getY() + currPiece.getClue().y;
            float dst = Vector2.dst(x, y, clueX, clueY);
            if (dst > .1f) {
                validMove = false;
            }
        }
        if (validMove) {
            // On success the step moves to the next piece index.
            setTutorialState(currTutorialIndex+1);
        } else {
            // On failure the piece goes back to its tray cell and the same step is shown again,
            // which restarts the hand and the ghost pulse.
            currPiece.setOnBoard(false);
            currPiece.getPoly().setScale(minScale, minScale);
            currPiece.getPoly().setPosition(currPiece.getOrig().x, currPiece.getOrig().y);
            for (PolygonSprite sprite : currPiece.getPolySprites()) {
                sprite.setScale(minScale * 1f/64f, minScale * 1f/64f);
                sprite.setPosition(currPiece.getOrig().x, currPiece.getOrig().y);
            }
            currPiece.setOnOrig(true);
            setTutorialState(currTutorialIndex);
        }
    }
}
