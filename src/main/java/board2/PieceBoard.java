/*
 * Builds and runs one level of a shape-fitting puzzle. The constructor first widens the world
 * until the level's board polygon fits the screen. It then lays out one spawn slot per piece in a
 * strip above the bottom insets and centres the board between that strip and the top ribbon. The
 * touch handlers pick up a piece from its slot or the board and drag it at scale 1. On release the
 * piece snaps to whole units and stays only if it lies inside the board and overlaps no other
 * placed piece; otherwise it goes back to its slot at the shared slot scale. The field state gates
 * input, moves holds earlier piece poses for undoMove, and showHint, advanceHint and solvePiece
 * all target each piece's solved offset from the board origin.
 */
package board2;

import colors.PuzzleRegistry;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.symenia.games.puzzlecollection.blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.blocks.go.levelfile.PieceGO;
import com.symenia.games.puzzlecollection.blocks.screen.GameScreen;

import math.DimensionTarget;
import math.Intersector;
import math.MathUtils;
import math.Rect2;
import math.Vector3;

import game.progress.SaveManager;

import actions.Action;
import actions.ActionSequence;
import actions.Actions;

import puzzle.BlockPiece;
import puzzle.PieceMove;

import graphics.OffsetTarget;
import graphics.PieceMesh;
import graphics.TextureRegion;

import tween.ActionGroup;
import tween.Interpolation;
import tween.Tween;

public class PieceBoard {
    /**
     * layoutPieces sets 0, checkComplete sets 1 and showHint sets 2. The touch handlers, undoMove,
     * solvePiece and resetLevel do nothing unless state is 0, except that touchDown in state 2
     * picks up the hinted piece and returns state to 0.
     */
    public int state; // 0 = playing, 1 = complete, 2 = showing a hint
    /**
     * The piece being dragged, set by touchDown and cleared by touchUp whenever state is 0.
     */
    public BlockPiece selected;
    public int levelIndex;
    public Rect2 boardRect;
    public DimensionTarget boardBody;
    public Array<BlockPiece> pieces;
    /**
     * Slot i belongs to pieces.get(i); touchDown, layoutPieces and showHint all pair them by
     * index.
     */
    public Array<Rect2> slots; // Spawn slots below the board
    
    GameScreen screen;
    LevelFileGO levelFile;
    SaveManager listener;
    
    /**
     * The smallest fit scale over all pieces, so every piece waiting in a slot is drawn at the
     * same size.
     */
    float pieceScale;
    public float[] vertices;
    /**
     * Poses recorded just before each grab; entries come from a shared pool and are freed back to
     * it when they are dropped.
     */
    Array<PieceMove> moves;
    public Color tint;
    
    // 資源
    TextureRegion expBarTexture;
    /**
     * Rebuilt by each showHint call, one ghost polygon per triangle of the hinted piece.
     */
    public Array<OffsetTarget> handPolys;
    
    /**
     * Scratch vector reused for the world-to-HUD projections in showHint.
     */
    Vector3 matrix;

    public boolean autoSolve; // When set, keep showing hints after each drop
    public int hintIndex; // Currently hinted piece index
    private ActionGroup hintTween; // Endless tint pulse, started once and shared by every hint
    public String levelName;
    
    /**
     * Scratch triangles (three x,y pairs each) and result reused by overlaps, so a collision test
     * allocates nothing.
     */
    float[] vertsA = new float[6];
    float[] vertsB = new float[6];
    Intersector.IntersectResult stored = new Intersector.IntersectResult();
    
    /**
     * Set to one percent of the chosen world width.
     */
    public float slotSize;

    /**
     * Sets the world width, builds the slot strip and the pieces, positions the board, and then
     * lays out the pieces. The order matters, because each step reads what the previous one
     * produced.
     */
    public PieceBoard(GameScreen gameScreen, LevelFileGO levelData, String name, int index, SaveManager saveManager) {
        this.screen = gameScreen;
        this.levelFile = levelData;
        this.levelName = name;
        this.levelIndex = index;
        this.listener = saveManager;

        // The level's vertex list is flattened to x,y pairs to form the board polygon.
        boardBody = new DimensionTarget(toFloatArray(levelData.getB()));
        expBarTexture = gameScreen.game.audio.atlas.findRegion("expbar");
        tint = new Color(Color.CLEAR);
        matrix = new Vector3();
        handPolys = new Array<OffsetTarget>();
        
        // World width starts at 12 units; world height is that width times the screen ratio.
        float currentScreenWidth = 12f;
        // 根據螢幕比例與模型實際高度，動態計算最適合的縮放比例與寬度
        float targetRatio = gameScreen.screenRatio;
        float maxBoardHeight = targetRatio * 12f;
        // World units per screen pixel (screen width / 720)
        float pixelToWorld = 0.0166666666666667f;
        
        // Subtracts the ribbon, the banner and both safe areas from the world height, with pixels
        // converted at 1/60 unit each. It also subtracts the 15% slot strip and twice the title
        // size, leaving the height the board may use.
        float usableHeight = maxBoardHeight - currentScreenWidth * gameScreen.ribbonSizePercent 
                           - gameScreen.game.bannerHeight * 0.0166666666666667f 
                           - gameScreen.bottomSafeSpace * 0.0166666666666667f
                           - gameScreen.topSafeSpace * 0.0166666666666667f
                           - maxBoardHeight * 0.15f 
                           - currentScreenWidth * gameScreen.titleSizePercent * 2f;
        // Computed once, so it stays fixed while the loop below changes the width.
        float boardSizeRatio = usableHeight / maxBoardHeight;
        
        // The board has a fixed size in world units, so each 2-unit widening raises the world
        // height and lowers the board's share of the screen. Example: with ratio 2 and share 0.5,
        // the limit at width 12 is 12; a board 14 high moves the width to 14 (limit 14), and the
        // loop stops because 14 > 14 is false.
        while (boardBody.getBoundingRectangle().height > maxBoardHeight * boardSizeRatio) {
            currentScreenWidth += 2f;
            maxBoardHeight = currentScreenWidth * targetRatio;
            // Width/720 keeps the pixel factor in step with the width; at width 12 it equals the
            // 1/60 used above.
            pixelToWorld = currentScreenWidth / 720f;
        }
        gameScreen.setScreenWidth(currentScreenWidth);

        // This rectangle is the strip that holds the spawn slots. It spans the full width, sits
        // just above the banner and bottom safe space, and is 15% of the world height tall.
        boardRect = new Rect2(0,
                gameScreen.game.bannerHeight * pixelToWorld + gameScreen.bottomSafeSpace * pixelToWorld,
                currentScreenWidth,
                maxBoardHeight * 0.15f);
        slotSize = currentScreenWidth * 0.01f;
        
        pieces = new Array<BlockPiece>();
        moves = new Array<PieceMove>();

        // 建立底部的 Slot 放置區
        slots = new Array<Rect2>();
        // Splits the strip into equal slots side by side. With 4 pieces and width 12, each slot is
        // 3 wide, at x = 0, 3, 6 and 9.
        for (int i = 0; i < levelData.getP().size; i++) {
            Rect2 slotRect = new Rect2(0, 0,
                    boardRect.width / levelData.getP().size,
                    boardRect.height);
            slotRect.setPosition(boardRect.x + boardRect.width / levelData.getP().size * i, boardRect.y);
            slots.add(slotRect);
        }

        // Each piece is created at its slot's lower-left corner; layoutPieces later recentres it
        // and stores the real spawn position.
        for (int i = 0; i < levelData.getP().size; i++) {
            PieceGO pieceGo = levelData.getP().get(i);

            float[] verts = toFloatArray(pieceGo.getV());
            ShortArray indices = pieceGo.getTr();

            float x = slots.get(i).x;
            float y = slots.get(i).y;

            BlockPiece piece = new BlockPiece(verts, new Vector2(x, y), pieceGo.getO(), pieceGo.getC2(), indices);

            gameScreen.calculatePieceTextureRegions(piece);

            pieces.add(piece);
        }
        
        {
            // Centres the board horizontally, and vertically in the band between the top of the
            // slot strip and the ribbon. The y value is rounded so the board sits on the
            // whole-unit grid that touchUp snaps pieces to.
            float minTop = maxBoardHeight - currentScreenWidth * gameScreen.ribbonSizePercent;
            float maxBottom = boardRect.y + boardRect.height;
            float zoneCenter = maxBottom + (minTop - maxBottom) * 0.5f;
            Rect2 boardBounds = boardBody.getBoundingRectangle();
            float targetX = gameScreen.screenWidth * 0.5f - boardBounds.width * 0.5f;
            float targetY = Math.round(zoneCenter - boardBounds.height * 0.5f);
            boardBody.setPosition(targetX, targetY);
        }

        // Read after setPosition, so the cached vertices reflect where the board finally sits.
        vertices = boardBody.getTransformedVertices();
        gameScreen.calculateBoardRegions(boardBody);
        gameScreen.calculateBoardBordersRegion(boardBody);

        // Needs both slots and pieces, so it runs last.
        layoutPieces();
    }

    /**
     * Records a piece's pose (placed flag, x, y, scaleX) just before a grab. It adds an entry when
     * the history is empty, when the piece has no entry yet, or when the pose differs from the
     * piece's latest entry. Picking a piece up and dropping it back in the same spot therefore
     * adds no duplicate.
     */
    private void pushMove(BlockPiece piece, int pieceIndex) {
        // 如果移動過就紀錄
        if (moves.size == 0) {
            PieceMove pieceMove0 = screen.game.achievements.movePool.obtain();
            pieceMove0.setPieceIndex(pieceIndex);
            pieceMove0.setPlaced(piece.isPlaced());
            pieceMove0.getPosition().set(piece.getShape().getX(), piece.getShape().getY());
            pieceMove0.setScale(piece.getShape().getScaleX());
            moves.add(pieceMove0);
        } else {
            PieceMove pieceMove = null;
            // Scans from newest to oldest to find this piece's latest recorded pose.
            for (int i = moves.size - 1; i >= 0; i--) {
                if (moves.get(i).getPieceIndex() == pieceIndex) {
                    pieceMove = moves.get(i);
                    break;
                }
            }
            if (pieceMove == null) {
                pieceMove = screen.game.achievements.movePool.obtain();
                pieceMove.setPieceIndex(pieceIndex);
                pieceMove.setPlaced(piece.isPlaced());
                pieceMove.getPosition().set(piece.getShape().getX(), piece.getShape().getY());
                pieceMove.setScale(piece.getShape().getScaleX());
                moves.add(pieceMove);
            } else {
                // Exact float comparison of all four fields; any difference, such as a rounded
                // snap position, counts as a new pose.
                if (!(pieceMove.getPosition().x == piece.getShape().getX() && pieceMove.getPosition().y == piece.getShape().getY() && pieceMove.isPlaced() == piece.isPlaced()
                        && pieceMove.getScale() == piece.getShape().getScaleX())) {
                    pieceMove = screen.game.achievements.movePool.obtain();
                    pieceMove.setPieceIndex(pieceIndex);
                    pieceMove.setPlaced(piece.isPlaced());
                    pieceMove.getPosition().set(piece.getShape().getX(), piece.getShape().getY());
                    pieceMove.setScale(piece.getShape().getScaleX());
                    moves.add(pieceMove);
                }
            }
        }
    }

    /**
     * Flattens points into x,y pairs, for example (1,2),(3,4) becomes [1,2,3,4]; an empty list
     * gives an empty array.
     */
    private float[] toFloatArray(Array<Vector2> vertices2) {
        FloatArray verticesTemp = new FloatArray();
        for (int i = 0; i < vertices2.size; i++) {
            verticesTemp.add(vertices2.get(i).x);
            verticesTemp.add(vertices2.get(i).y);
        }
        return verticesTemp.toArray();
    }

    /**
     * Two passes: the first finds the shared scale and returns unlocked pieces to their slots, and
     * the second scales and centres them once that scale is final.
     */
    private void layoutPieces() {
        // Starts at the maximum so the first piece's fit scale always replaces it.
        pieceScale = Float.MAX_VALUE;
        for (int i = 0; i < pieces.size; i++) {
            BlockPiece piece = pieces.get(i);
            float localWidth = piece.getShape().getBoundingRectangle().width;
            float localHeight = piece.getShape().getBoundingRectangle().height;
            // A centred origin makes scaling shrink each piece about its middle.
            piece.getShape().setOrigin(localWidth * 0.5f, localHeight * 0.5f);
            float slotWidth = slots.get(i).width;
            float slotHeight = slots.get(i).height;

            // Leaves a 20% margin. Example: a 3 by 1.8 slot and a 2 by 3 piece give 1.2 and 0.48,
            // so that piece needs 0.48.
            float scaleX = slotWidth / localWidth * 0.8f;
            float scaleY = slotHeight / localHeight * 0.8f;

            // 取較小值，確保碎片塞得進去該格子的寬或高
            float minScale = scaleX < scaleY ? scaleX : scaleY;

            if (minScale < pieceScale)
                pieceScale = minScale;
            // Locked pieces, such as those placed by solvePiece, keep their board position.
            if (!piece.isLocked()) {
                // Return the piece to its spawn position
                piece.getShape().setPosition(piece.getSpawnPosition().x, piece.getSpawnPosition().y);
                piece.setPlaced(false); // Not on the board
                piece.setInSpawn(true);
            }
        }

        for (int i = 0; i < pieces.size; i++) {
            BlockPiece piece = pieces.get(i);
            if (!piece.isLocked()) {
                piece.getShape().setScale(pieceScale, pieceScale);
                // Places the piece around the slot's horizontal centre and 45% of its height,
                // offset by half the bounding box divided by pieceScale. The result becomes the
                // spawn position that every return to a slot reuses.
                piece.getShape().setPosition(
                        slots.get(i).x + slots.get(i).width * 0.5f
                                - piece.getShape().getBoundingRectangle().width * 0.5f / pieceScale,
                        slots.get(i).y + slots.get(i).height * 0.45f
                                - piece.getShape().getBoundingRectangle().height * 0.5f / pieceScale);
                piece.getSpawnPosition().set(piece.getShape().getX(), piece.getShape().getY());
            }
        }
        // Layout always ends with no selection and the board back in play.
        screen.emptySelectedPieces();
        state = 0;
        selected = null;
        screen.updateBoardPieces();
    }

    /**
     * Tests every triangle of a against every triangle of b, using shape vertices after transform.
     * Triangle indices are doubled to reach the x and y in the flat array. A depth of 0.001 or
     * less is ignored, so pieces that only share an edge do not count as overlapping.
     */
    private boolean overlaps(BlockPiece a, BlockPiece b) {
        float[] polyA = a.getShape().getTransformedVertices();
        float[] polyB = b.getShape().getTransformedVertices();
        ShortArray indicesA = a.getTriangles();
        ShortArray indicesB = b.getTriangles();
        for (int i = 0; i < indicesA.size; i += 3) {
            for (int j = 0; j < indicesB.size; j += 3) {

                short a0 = indicesA.get(i);
                short a1 = indicesA.get(i + 1);
                short a2 = indicesA.get(i + 2);

                short b0 = indicesB.get(j);
                short b1 = indicesB.get(j + 1);
                short b2 = indicesB.get(j + 2);

                vertsA[0] = polyA[a0 * 2];
                vertsA[1] = polyA[a0 * 2 + 1];

                vertsA[2] = polyA[a1 * 2];
                vertsA[3] = polyA[a1 * 2 + 1];

                vertsA[4] = polyA[a2 * 2];
                vertsA[5] = polyA[a2 * 2 + 1];

                vertsB[0] = polyB[b0 * 2];
                vertsB[1] = polyB[b0 * 2 + 1];

                vertsB[2] = polyB[b1 * 2];
                vertsB[3] = polyB[b1 * 2 + 1];

                vertsB[4] = polyB[b2 * 2];
                vertsB[5] = polyB[b2 * 2 + 1];

                if (Intersector.overlapConvexPolygons(vertsA, vertsB, stored)
                        && stored.depth > 0.001f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Samples unit-cell centres from (x+0.5, y+0.5) across the bounding box and fails if any
     * sample is inside the piece but outside the board. Example: a 2 by 3 box gives 6 samples, and
     * a width of 2.5 gives 3 columns. touchUp snaps to whole units first, so the samples fall on
     * cell centres.
     */
    private boolean fitsBoard(BlockPiece piece) {
        boolean fits = true;
        float pieceWidth = piece.getShape().getBoundingRectangle().width;
        float pieceHeight = piece.getShape().getBoundingRectangle().height;
        float px = piece.getShape().getX() + 0.5f;
        for (int x = 0; x < pieceWidth; x++) {
            float py = piece.getShape().getY() + 0.5f;
            for (int y = 0; y < pieceHeight; y++) {
                boolean hasPiecePixel = piece.getShape().contains(px, py);
                boolean hasBoardPixel = boardBody.contains(px, py);
                if (hasPiecePixel && !hasBoardPixel)
                    fits = false;
                py++;
            }
            px++;
        }
        return fits;
    }

    /**
     * Completion needs every piece's placed flag; pieces locked by solvePiece count because they
     * are also set placed. An empty piece list counts as complete.
     */
    private void checkComplete() {
        boolean complete = true;
        for (int i = 0; i < pieces.size; i++) {
            if (!pieces.get(i).isPlaced()) {
                complete = false;
            }
        }

        if (complete) {
            state = 1;
            screen.levelComplete();
        }
    }

    /**
     * Called by touchUp in autoSolve mode. It accepts the hinted piece only if it is placed and
     * lies within 0.1 units of its solved position. Example: an offset of (2,3) on a board at
     * (1,4) gives a target of (3,7), so a piece at (3,7.05) is accepted.
     */
    private void advanceHint() {
        BlockPiece piece = pieces.get(hintIndex);
        
        // Check whether the hinted piece sits at its solved position
        float pieceTargetX = boardBody.getX() + piece.getSolvedOffset().x;
        float pieceTargetY = boardBody.getY() + piece.getSolvedOffset().y;
        float distance = Vector2.dst(piece.getShape().getX(), piece.getShape().getY(), pieceTargetX, pieceTargetY);
        boolean isCorrectlyPlaced = piece.isPlaced() && distance <= 0.1f;
        
        if (isCorrectlyPlaced) {
            // Move on to the next piece
            showHint(hintIndex + 1);
        } else {
            // Send the piece back to its slot
            piece.setPlaced(false);
            piece.getShape().setScale(pieceScale, pieceScale);
            piece.getShape().setPosition(piece.getSpawnPosition().x, piece.getSpawnPosition().y);
            piece.setInSpawn(true);
            
            screen.emptySelectedPieces();
            screen.updateBoardPieces();
            
            // Show the same hint again
            showHint(hintIndex);
        }
    }

    /**
     * Only discards the history, freeing each entry to the pool before the list is cleared; no
     * piece moves.
     */
    public void undoAll() {
        for (PieceMove move : moves) {
            screen.game.achievements.movePool.free(move);
        }
        moves.clear();
    }

    /**
     * Clears the history and sends every unlocked piece back to its slot at the shared scale;
     * locked pieces stay on the board.
     */
    public void resetLevel() {
        if (state == 0) {
            undoAll();
            for (BlockPiece p : pieces) {
                if (!p.isLocked()) {
                    p.setPlaced(false); // Take it off the board
                    p.setInSpawn(true); // Back in its spawn slot

                    // Spawn scale and position
                    p.getShape().setScale(pieceScale, pieceScale);
                    p.getShape().setPosition(p.getSpawnPosition().x, p.getSpawnPosition().y);
                }
            }
            screen.updateBoardPieces();
        }
    }

    /**
     * Draws a faint ghost of the piece at its solved position and starts an endless hand animation
     * from its slot to that spot. Pieces must be indexed the same as slots, because hintIndex
     * selects both.
     */
    public void showHint(int index) {
        hintIndex = index;
        state = 2; // Block normal board interactions while the hint shows
        BlockPiece piece = pieces.get(hintIndex);
        handPolys.clear();
        
        // Untransformed vertices: each ghost triangle is placed by setPosition at board origin
        // plus solved offset, rather than taking the piece's current transform.
        float[] verts = piece.getShape().getVertices();
        short[] indices = new short[]{0, 1, 2};
        
        for (int i = 0; i < piece.getTriangles().size; i += 3) {
            short a = piece.getTriangles().get(i);
            short b = piece.getTriangles().get(i + 1);
            short c = piece.getTriangles().get(i + 2);
            
            float[] sliceVerts = new float[6];
            sliceVerts[0] = verts[a * 2];
            sliceVerts[1] = verts[a * 2 + 1];
            sliceVerts[2] = verts[b * 2];
            sliceVerts[3] = verts[b * 2 + 1];
            sliceVerts[4] = verts[c * 2];
            sliceVerts[5] = verts[c * 2 + 1];
            
            PieceMesh polyDrawable = new PieceMesh(expBarTexture, sliceVerts, indices);
            OffsetTarget handPoly = new OffsetTarget(polyDrawable);
            handPoly.setPosition(boardBody.getX() + piece.getSolvedOffset().x, boardBody.getY() + piece.getSolvedOffset().y);
            
            // The colour index is used one-based against the palette; alpha is then forced to 0.1.
            handPoly.setColor(PuzzleRegistry.palette03.get(piece.getColorIndex() - 1));
            handPoly.setColor(handPoly.getColor().r, handPoly.getColor().g, handPoly.getColor().b, 0.1f);
            
            // Only tint's colour changes on later hints; the single shared tween keeps animating
            // the same Color object.
            tint.set(handPoly.getColor());
            
            handPolys.add(handPoly);
        }
        
        // Created once and repeated forever (repeat -1): field 1 of tint is set to 0.1, eased to
        // 0.66 over one second, and eased back over one second.
        if (hintTween == null) {
            hintTween = ActionGroup.createSequence()
                    .push(Tween.set(tint, 1).target(.1f))
                    .push(Tween.to(tint, 1, 1f).target(.66f)
                            .ease(Interpolation.easeInOut))
                    .push(Tween.to(tint, 1, 1f).target(.1f)
                            .ease(Interpolation.easeInOut))
                    .repeat(-1, 0);
            hintTween.start(screen.game.scheduler);
        }

        Rect2 slotBound = slots.get(hintIndex);
        float slotX = slotBound.x + slotBound.width * 0.5f;
        float slotY = slotBound.y + slotBound.height * 0.5f;
        
        // Measures the bounding box at scale 1 to find the middle of the solved spot, then
        // restores the slot scale so the piece still looks right in its slot.
        piece.getShape().setScale(1f, 1f);
        float pieceMiddleX = boardBody.getX() + piece.getSolvedOffset().x + piece.getShape().getBoundingRectangle().getWidth() * 0.5f;
        float pieceMiddleY = boardBody.getY() + piece.getSolvedOffset().y + piece.getShape().getBoundingRectangle().getHeight() * 0.5f;
        piece.getShape().setScale(pieceScale, pieceScale);
        
        // World point to screen through the game camera, then back into HUD coordinates; y is
        // flipped against hudHeight and lowered by half the hand image's height.
        matrix.set(slotX, slotY, 0);
        screen.camera.project(matrix);
        screen.hudCamera.unproject(matrix);
        matrix.y = screen.hudHeight - matrix.y - screen.handImage.getHeight() * .5f;
        final float slotScreenX = matrix.x;
        final float slotScreenY = matrix.y;
        
        matrix.set(pieceMiddleX, pieceMiddleY, 0);
        screen.camera.project(matrix);
        screen.hudCamera.unproject(matrix);
        matrix.y = screen.hudHeight - matrix.y - screen.handImage.getHeight() * .5f;
        final float targetScreenX = matrix.x;
        final float targetScreenY = matrix.y;
        
        // One loop: place the hand at the slot, wait 0.5 s, show it down, wait 0.25 s, glide to
        // the target, wait, show it up and wait 0.5 s.
        ActionSequence tween2 = Actions.sequence();
        screen.handImage.setDrawable(screen.handDownDrawable);
        tween2.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setPosition(slotScreenX, slotScreenY);
            }
        }));
        tween2.addAction(Actions.delay(.5f));
        tween2.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handDownDrawable);
            }
        }));
        tween2.addAction(Actions.delay(.25f));
        // Speed is 500 HUD units per second, so a distance of 250 takes 0.5 s.
        float dist = Vector2.dst(slotScreenX, slotScreenY, targetScreenX, targetScreenY);
        tween2.addAction(Actions.moveTo(targetScreenX, targetScreenY, dist / 500f,
                math.Interpolation.linear));
        tween2.addAction(Actions.delay(.25f));
        tween2.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
        tween2.addAction(Actions.delay(.5f));
        
        Action handRepeatForever = Actions.forever(tween2);
        // Clearing first stops repeated showHint calls from stacking forever-loops on the same
        // image.
        screen.handImage.clearActions();
        screen.handImage.addAction(handRepeatForever);
        screen.game.viewport.addActor(screen.handImage);
    }

    /**
     * In play, loose pieces are searched first and placed pieces second, each from the highest
     * index down, so a higher index wins where hits overlap. The pose is recorded before it
     * changes. Each grabbed piece is centred horizontally on the touch with its bottom at the
     * touch y.
     */
    public void touchDown(float x, float y) {
        if (state == 0 && !screen.menuVisible) {
            for (int i = pieces.size - 1; i >= 0; i--) {
                BlockPiece piece = pieces.get(i);
                
                // A piece waiting in its slot is hit anywhere in the slot rectangle, not only on
                // its shape.
                if (piece.isInSpawn()) {
                    if (slots.get(i).contains(x, y)) {
                        screen.game.progress.play(screen.game.audio.pieceGrabSound);
                        selected = piece;
                        pushMove(selected, i);
                        selected.getShape().setScale(1f, 1f);
                        selected.getShape().setPosition(x - selected.getShape().getBoundingRectangle().width * 0.5f, y);
                        selected.setInSpawn(false); // Out of its slot
                        screen.updateBoardPieces();
                        screen.calculateSelectedPieces(selected);
                        return;
                    }
                } else if (!piece.isLocked() && !piece.isPlaced()) {
                    if (piece.getShape().contains(x, y)) {
                        screen.game.progress.play(screen.game.audio.pieceGrabSound);
                        selected = piece;
                        pushMove(selected, i);
                        selected.getShape().setScale(1f, 1f);
                        selected.getShape().setPosition(x - selected.getShape().getBoundingRectangle().width * 0.5f, y);
                        selected.setInSpawn(false); // Out of its slot
                        screen.updateBoardPieces();
                        screen.calculateSelectedPieces(selected);
                        return;
                    }
                }
            }
            // Then look at the pieces already placed on the board
            for (int i = pieces.size - 1; i >= 0; i--) {
                BlockPiece piece = pieces.get(i);
                if (!piece.isLocked() && piece.isPlaced()) {
                    if (piece.getShape().contains(x, y)) {
                        screen.game.progress.play(screen.game.audio.pieceGrabSound);
                        selected = piece;
                        pushMove(selected, i);
                        // Placed pieces already have scale 1, so only their position changes.
                        selected.getShape().setPosition(x - selected.getShape().getBoundingRectangle().width * 0.5f, y);
                        screen.updateBoardPieces();
                        screen.calculateSelectedPieces(selected);
                        return;
                    }
                }
            }
        } else if (state == 2 && !screen.menuVisible) {
            // While a hint shows, only the hinted slot can be picked
            Rect2 slotBound = slots.get(hintIndex);
            if (slotBound.contains(x, y)) {
                state = 0;
                screen.game.progress.play(screen.game.audio.pieceGrabSound);
                selected = pieces.get(hintIndex);
                pushMove(selected, hintIndex);
                selected.getShape().setScale(1f, 1f);
                selected.getShape().setPosition(x - selected.getShape().getBoundingRectangle().width * 0.5f, y);
                selected.setInSpawn(false); // Out of its slot
                screen.updateBoardPieces();
                screen.calculateSelectedPieces(selected);
                
                // Remove the hint hand
                if (screen.handImage.getParent() != null)
                    screen.handImage.getParent().removeActor(screen.handImage);
            }
        }
    }

    /**
     * Keeps the same anchoring as touchDown, so the piece does not jump while dragging.
     */
    public void touchDragged(float x, float y) {
        if (state == 0 && !screen.menuVisible) {
            if (selected != null) {
                selected.getShape().setPosition(x - selected.getShape().getBoundingRectangle().width * 0.5f, y);
                screen.calculateSelectedPieces(selected);
            }
        }
    }

    /**
     * Snaps the piece, validates it against the board and the other pieces, and then runs the
     * completion and auto-hint checks. Those checks run whether or not a piece was selected.
     */
    public void touchUp(float x, float y) {
        if (state == 0 && !screen.menuVisible) {
            if (selected != null) {
                float currentX = selected.getShape().getX();
                float currentY = selected.getShape().getY();

                // Snap to the grid
                selected.getShape().setPosition(Math.round(currentX), Math.round(currentY));

                if (fitsBoard(selected)) {
                    // Set before the overlap loop; the loop skips the selected piece itself, so
                    // only other placed pieces are tested.
                    selected.setPlaced(true);

                    // Check for overlaps with other pieces
                    boolean overlapping = false;
                    for (int j = 0; j < pieces.size; j++) {
                        BlockPiece other = pieces.get(j);
                        if (other != selected && other.isPlaced() && overlaps(selected, other)) {
                            overlapping = true;
                            break;
                        }
                    }

                    if (overlapping) {
                        selected.setPlaced(false);
                        selected.getShape().setScale(pieceScale, pieceScale);
                        selected.getShape().setPosition(selected.getSpawnPosition().x, selected.getSpawnPosition().y); // Back to its spawn position
                        selected.setInSpawn(true); // Back in its slot
                        screen.game.progress.play(screen.game.audio.pieceReturnSound);
                    } else {
                        screen.game.progress.play(screen.game.audio.piecePlaceSound);
                    }
                } else {
                    selected.setPlaced(false);
                    selected.getShape().setScale(pieceScale, pieceScale);
                    selected.getShape().setPosition(selected.getSpawnPosition().x, selected.getSpawnPosition().y); // Back to its spawn position
                    selected.setInSpawn(true); // Back in its slot
                    screen.game.progress.play(screen.game.audio.pieceReturnSound);
                }
            }
            selected = null;
            screen.emptySelectedPieces();
            screen.updateBoardPieces();
            // Runs before the hint step, so a finished level (state 1) never calls advanceHint.
            checkComplete();
            
            if (state == 0 && autoSolve) {
                advanceHint();
            }
        }
    }

    /**
     * Pops the newest entry and restores its placed flag, position and scale; the in-slot flag is
     * derived from the placed flag. Entries for locked pieces are freed and skipped by recursing
     * to the next older entry, which stops once the history is empty.
     */
    public void undoMove() {
        if (state == 0) {
            int moveSize = moves.size;
            if (moveSize > 0) {
                PieceMove lastMove = moves.get(moveSize - 1);
                if (!pieces.get(lastMove.getPieceIndex()).isLocked()) {
                    BlockPiece p = pieces.get(lastMove.getPieceIndex());
                    p.setPlaced(lastMove.isPlaced());
                    if (p.isPlaced()) {
                        p.setInSpawn(false);
                    } else {
                        p.setInSpawn(true);
                    }
                    p.getShape().setPosition(lastMove.getPosition().x, lastMove.getPosition().y);
                    p.getShape().setScale(lastMove.getScale(), lastMove.getScale());
                    screen.updateBoardPieces();
                    // Freed only after all its values have been read.
                    screen.game.achievements.movePool.free(lastMove);
                    moves.removeValue(lastMove, true);
                } else {
                    screen.game.achievements.movePool.free(lastMove);
                    moves.removeValue(lastMove, true);
                    undoMove();
                }
            }
        }
    }

    /**
     * Picks an unplaced piece by repeated random draws and locks it at its solved position at
     * scale 1. Every other placed piece it now overlaps is sent back to its slot, and the
     * completion check runs last.
     */
    public void solvePiece() {
        if (state == 0) {
            int i = MathUtils.random(pieces.size - 1);
            while (pieces.get(i).isPlaced()) {
                i = MathUtils.random(pieces.size - 1);
            }
            BlockPiece piece = pieces.get(i);
            piece.getShape().setScale(1f, 1f);
            piece.getShape().setPosition(boardBody.getX() + piece.getSolvedOffset().x,
                    boardBody.getY() + piece.getSolvedOffset().y);
            piece.setLocked(true);
            piece.setPlaced(true);
            piece.setInSpawn(false); // Out of its slot
            // Send pieces it now overlaps back to their spawn positions
            for (int j = 0; j < pieces.size; j++) {
                BlockPiece other = pieces.get(j);
                if (other != piece && other.isPlaced() && overlaps(piece, other)) {
                    other.setPlaced(false);
                    other.getShape().setPosition(other.getSpawnPosition().x, other.getSpawnPosition().y);
                    other.getShape().setScale(pieceScale, pieceScale);
                    other.setInSpawn(true);
                }
            }
            screen.updateBoardPieces();
            checkComplete();
        }
    }
}
