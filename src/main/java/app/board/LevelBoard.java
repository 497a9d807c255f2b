/*
 * Builds one puzzle level from a level file: the board outline, a tray strip of slot cells that
 * hold the movable pieces at one shared fitted scale, and fixed extra pieces drawn onto the board.
 * Touch handlers move a piece between tray and board. On release the piece snaps to whole units
 * and stays placed only if it lies inside the board and overlaps no other placed or extra piece;
 * otherwise it goes back to its slot. recordMove stores a piece's state when it is picked up so
 * undo can restore it, using records from a pool shared with the game. The state field gates
 * input, and placeRandomPiece locks an unplaced piece at its target.
 */
package app.board;

import piece.BoardPiece;
import piece.UndoRecord;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.go.levelfile.PieceGO;
import com.symenia.games.puzzlecollection.colorfill_blocks.screen.GameScreen;

import colors.PuzzleRegistry;

import geom.BoardShape;
import geom.Collision;
import geom.Easing;
import geom.MathHelper;
import geom.Rect2;
import geom.Vec3;

import render.ImageRegion;
import render.OffsetTarget;
import render.PieceMesh;

import tween.ActionGroup;
import tween.ScreenCamera;
import tween.TweenStep;

import game.progress.SaveManager;

import vertex.PieceVertex;

import actions.ActionFactory;
import actions.ActionSequence;
import actions.LoopAction;

public class  LevelBoard {
    GameScreen screen;
    LevelFileGO levelFile;
    public String levelName;
    public int index;    
    /**
     * One hundredth of the final view width, set once in the constructor; used to size snapRadius.
     */
    public float              unit;
    public BoardShape         boardBody;
    public Array<BoardPiece>  pieces;
 Array<UndoRecord>     undoRecords;
    public Rect2              boardRect;
    /**
     * One tray cell per movable piece, at the same index as in pieces, so slotRects.get(k) is
     * always the home of pieces.get(k).
     */
    public Array<Rect2>       slotRects;
    public float[]            boardVertices;
    // 0 = waiting for input, 1 = level complete, 2 = hint shown
    public int       state;
 
    /**
     * Set by layoutPieces to 30% of pieceScale.
     */
    public float          snapTolerance;
 /**
  * Smallest fit scale over all tray pieces, so every piece in the tray is drawn at the same size;
  * pieces on the board use scale 1.
  */
 public float          pieceScale;
    public Float          snapRadius;
    public ImageRegion     expBar;
    SaveManager    saveManager;
    public boolean        autoAdvance;
    /**
     * Index of the piece the hint points at; touchDown in state 2 accepts only this piece's slot.
     */
    public int            currentIndex;
    public Color           highlightColor;
    /**
     * Created on the first showHint call and then reused, so later hints do not start a second
     * endless tween.
     */
    private ActionGroup     hintTween;
    Vec3               tempVector3;
    public Array<OffsetTarget>  handSprites;
   
  
    public boolean            validDrop;
    public Rect2              dragBounds;
   /**
    * Last touch point of the current drag; touchDragged moves the piece by the offset from it and
    * then overwrites it.
    */
   Vector2                   dragStart;
     Vector2                   dragPosition;
    public BoardPiece         selectedPiece;
    public OffsetTarget      rotationSprite;
 
    /**
     * Fixed pieces from the level file's s list; they are never picked up, but dropped pieces must
     * not overlap them.
     */
    public Array<BoardPiece>  extraPieces;
 
    /**
     * Scratch buffers of three x,y pairs, refilled by overlaps for each triangle pair so no arrays
     * are allocated per test.
     */
    float[]                   triangleA;
    float[]                   triangleB;
 Collision.IntersectResult overlapResult;

 public LevelBoard(GameScreen gameScreen, LevelFileGO levelFileGO, String levelName, int index, SaveManager saveManager) {
  this.screen = gameScreen;
  this.levelFile = levelFileGO;
  this.levelName = levelName;
  this.index = index;
  this.saveManager = saveManager;
  // The board outline's flattened vertices give the width and height that decide how wide the view
  // must be.
  boardBody = new BoardShape(toFloatArray(levelFileGO.getB()));
  float boardWidth  = boardBody.bounds().width;
  float boardHeight = boardBody.bounds().height;
  float screenRatio = screen.screenRatio;
  // The view starts two units wider than the board; scale relates this width to a 720-unit
  // reference so banner and safe-space sizes follow the view.
  float screenWidth  = boardWidth + 2f;
  float scale = screenWidth / 720f;
  float screenHeight = screenWidth * screenRatio;
  float usableHeight   = screenHeight - screen.ribbonSizePercent * screenWidth;
  // Fraction of the view height left for the board after the ribbon, banner, bottom safe space,
  // the 15% tray strip and two title heights are taken off.
  float availableHeightRatio = (usableHeight - screen.game.bannerHeight * scale - screen.bottomSafeSpace * scale
      - screenHeight * 0.15f - screen.titleSizePercent * screenWidth * 2f) / screenHeight;
  
  expBar = screen.game.assets.atlas.findRegion("expbar");
  highlightColor = new Color(Color.CLEAR);
  tempVector3 = new Vec3();
  handSprites = new Array<>();
  // widen the view until the board fits into the space left for it
  while (boardHeight > screenHeight * availableHeightRatio) {
   screenWidth += 2f;
   screenHeight = screenWidth * screenRatio;
   scale = screenWidth / 720f;
  }
  triangleA = new float[6];
  triangleB = new float[6];
  overlapResult = new Collision.IntersectResult();
  
  screen.setScreenWidth(screenWidth);
  unit = 0.01f * screenWidth;

  pieces = new Array<>();
           undoRecords = new Array<>();
           
          
// The tray strip spans the full view width, starts just above the banner and bottom safe space,
// and is 15% of the view height tall.
boardRect = new Rect2(0, screen.game.bannerHeight * scale + screen.bottomSafeSpace * scale, screenWidth, 0.15f * screenHeight);
slotRects = new Array<>();

int colCount = levelFile.getP().size;
int rowCount = 1;
// More than eight pieces are split over two rows; colCount becomes n / 2 + n % 2, computed from
// the original count. With 11 pieces: 5 + 1 = 6 columns, upper row 6 cells, lower row 5.
if (colCount > 8) {
 rowCount = 2;
 colCount = (colCount / rowCount) + colCount % 2;
}
float cellWidth  = boardRect.width / colCount;
float cellHeight = boardRect.height / rowCount;

for (int k = 0; k < levelFile.getP().size; k++) {
 float cellX = boardRect.x + k * cellWidth;
 float cellY = boardRect.y;
 // In two-row mode the first colCount cells go to the upper row; the rest restart at the left edge
 // of the lower row.
 if (rowCount == 2) {
  if (k < colCount)
   cellY += cellHeight;
  if (k >= colCount)
   cellX = boardRect.x + (k - colCount) * cellWidth;
 }
 Rect2 cell = new Rect2(cellX, cellY, cellWidth, cellHeight);
 slotRects.add(cell);
}


ImageRegion pieceTexA = new ImageRegion(screen.game.assets.outlineTexture);
ImageRegion pieceTexB = new ImageRegion(screen.game.assets.fixedTexture);

for (int k = 0; k < levelFile.getP().size; k++) {
 PieceGO pieceGO = (PieceGO) levelFile.getP().get(k);
 float[] vertices = toFloatArray(pieceGO.getV());
 ShortArray triangles = pieceGO.getTr();
 // Each movable piece starts at its slot's corner, takes its colour from palette04 by the file's
 // colour index and its texture by the file's texture index.
 BoardPiece piece = new BoardPiece(vertices, new Vector2(slotRects.get(k).x, slotRects.get(k).y), pieceGO.getO(), PuzzleRegistry.palette04.get(pieceGO.getC()),
   screen.game.assets.pieceTextures.get(pieceGO.getT()), pieceTexA, triangles);
 pieces.add(piece);
}

float ribbonHeight = screenHeight - screenWidth * screen.ribbonSizePercent;
float boardBottomY = boardRect.y + boardRect.height;
Rect2 gridBounds = boardBody.bounds();
// The board is centred horizontally in the view and vertically between the top of the tray and the
// bottom of the ribbon; only y is rounded.
float boardPosX = screen.screenWidth * 0.5f - gridBounds.width * 0.5f ;

float boardPosY = Math.round(boardBottomY + (ribbonHeight - boardBottomY) * 0.5f - gridBounds.height * 0.5f);
boardBody.setPosition(boardPosX, boardPosY);
boardVertices = boardBody.transformedVertices();
dragBounds = new Rect2();
dragStart = new Vector2();
dragPosition = new Vector2();
 
extraPieces = new Array<>();
for(int i =0; i < levelFile.getS().size; i++) {
 PieceGO pieceGO = (PieceGO) levelFile.getS().get(i);
 float[] vertices = toFloatArray(pieceGO.getV());
 ShortArray triangles = pieceGO.getTr();
 
 BoardPiece hint = new BoardPiece(vertices, pieceGO.getO(), pieceGO.getO(), PuzzleRegistry.palette03, pieceTexB, pieceTexA, triangles);
 hint.shape().setScale(1, 1);
 // Extra pieces sit at board origin plus their file offset at scale 1, and their sprites use the
 // same scale * 0.5 / 32 factor that keeps sprites matched to shape scale elsewhere.
 hint.shape().setPosition(boardBody.getX() + pieceGO.getO().x, boardBody.getY() + pieceGO.getO().y);
 for(OffsetTarget sprite: hint.sprites()){
  sprite.setScale(1f * 0.5f /32, 1f* 0.5f /32);
  sprite.setPosition(boardBody.getX() + pieceGO.getO().x,boardBody.getY() + pieceGO.getO().y);
  sprite.setOrigin(0.f, 0.f);
 }
 extraPieces.add(hint);
}

 // Must run after slotRects and pieces are filled, because it reads each piece's slot by index.
 layoutPieces();
 
 }

 /**
  * Flattens points into interleaved x,y pairs, the layout the shapes and the triangle indexing in
  * overlaps expect.
  */
 private float[] toFloatArray(Array<Vector2> vertices) {
  FloatArray arr = new FloatArray();
  for (int k = 0; k < vertices.size; k++) {
   arr.add(vertices.get(k).x);
   arr.add(vertices.get(k).y);
  }
  return arr.toArray();
 }

 /**
  * First pass finds the shared scale; second pass places each unlocked piece with it. Each fit is
  * 80% of slot size over piece size, and the smaller axis wins: a 9x6 slot and a 4x3 piece give
  * 1.8 and 1.6, so 1.6. pieceScale is the minimum of these fits over all pieces, locked ones
  * included.
  */
 private void layoutPieces() {
  pieceScale = Float.MAX_VALUE;

  for (int k = 0; k < pieces.size; k++) {
   BoardPiece piece = pieces.get(k);
   float pieceW = piece.shape().bounds().width;
   float pieceH = piece.shape().bounds().height;
   // Origins go to 0,0 so scaling grows the shape from its lower-left corner and position stays
   // the corner the layout code sets.
   piece.shape().setOrigin(0, 0);
   for (OffsetTarget sprite : piece.sprites()) {
    sprite.setOrigin(0.0f, 0.0f);
   }
   for (OffsetTarget sprite : piece.outlineSprites()) {
    sprite.setOrigin(0.0f, 0.0f);
   }

   float slotW = slotRects.get(k).width;
   float slotH = slotRects.get(k).height;
   float fitScaleX = (slotW / pieceW) * 0.8f;
   float fitScaleY = (slotH / pieceH) * 0.8f;
   float fitScale = fitScaleX < fitScaleY ? fitScaleX : fitScaleY;
   if (fitScale < pieceScale)
    pieceScale = fitScale;
   // Locked pieces keep their board state; every other piece is reset to not placed and in its
   // slot.
   if (!piece.isLocked()) {
    piece.setPlaced(false);
    piece.setInSlot(true);
   }
  }

  for (int k = 0; k < pieces.size; k++) {
   BoardPiece piece = pieces.get(k);
   if (piece.isLocked())
    continue;

   piece.shape().setScale(pieceScale, pieceScale);
   // Scale is set before the bounds are read, so centring uses the scaled size; the piece sits at
   // 45% of the slot height, slightly below centre.
   piece.shape().setPosition(slotRects.get(k).x + slotRects.get(k).width * 0.5f - piece.shape().bounds().width * 0.5f,
     slotRects.get(k).y + slotRects.get(k).height * 0.45f - piece.shape().bounds().height * 0.5f);
   PieceVertex[] boardVerts = new PieceVertex[piece.shape().vertices().length];
   for (int b = 0; b < piece.shape().transformedVertices().length; b++) {
    boardVerts[b] = new PieceVertex(piece.shape().transformedVertices()[b]);
   }
   // A snapshot of the piece's slot-space vertices and corner; slotPosition is where touchUp, undo
   // and resets send the piece back.
   piece.setSlotVertices(boardVerts);
   piece.slotPosition().set(piece.shape().getX(), piece.shape().getY());

   for (OffsetTarget sprite : piece.sprites()) {
    sprite.setScale(pieceScale * 0.5f / 32, pieceScale * 0.5f / 32);
    sprite.setPosition(slotRects.get(k).x + slotRects.get(k).width * 0.5f - piece.shape().bounds().width * 0.5f,
      slotRects.get(k).y + slotRects.get(k).height * 0.45f - piece.shape().bounds().height * 0.5f);
   }
  }

  selectedPiece = null;
  snapTolerance = pieceScale * 0.3f;
  snapRadius = unit * 0.15f;
  // Ends with no selection and input accepted.
  state = 0;
 }

  /**
   * Called on pick-up before the piece moves, so a record holds the piece's state from before the
   * drag. A new record is added when the list is empty, when no record exists for this piece, or
   * when its newest record differs in position, placed flag or scale. Picking a piece up again
   * from the same spot adds nothing, so one undo is enough to step back.
   */
  private void recordMove(BoardPiece piece, int pieceIndex) {
  
  if(undoRecords.size == 0) {
   UndoRecord record = screen.game.achievements.undoPool.obtain();
   record.setPieceIndex(pieceIndex);
   record.setPlaced(piece.isPlaced());
   record.position().set(piece.shape().getX(), piece.shape().getY());
   record.setScale(piece.shape().getScaleX());
   undoRecords.add(record);
   return;
  } else {
   UndoRecord lastRecord =null;
   // Searches from the newest end so the comparison uses this piece's latest record, skipping
   // records of other pieces.
   for(int i = undoRecords.size - 1; i >=0; i--) {
    if(undoRecords.get(i).getPieceIndex() == pieceIndex) { 
     lastRecord = undoRecords.get(i);
     break;
    }
   }
   if(lastRecord == null){      
    UndoRecord record = screen.game.achievements.undoPool.obtain(); 
    record.setPieceIndex(pieceIndex);
    record.setPlaced(piece.isPlaced());
    record.position().set(piece.shape().getX(), piece.shape().getY());
    record.setScale(piece.shape().getScaleX());
    undoRecords.add(record);
   }else {
    // only record when the piece's state differs from its last record
    if(lastRecord.position().x != piece.shape().getX() || lastRecord.position().y != piece.shape().getY() || lastRecord.wasPlaced() != piece.isPlaced() || lastRecord.getScale() != piece.shape().getScaleX()) {
     UndoRecord record = screen.game.achievements.undoPool.obtain(); 
     record.setPieceIndex(pieceIndex);
     record.setPlaced(piece.isPlaced());
     record.position().set(piece.shape().getX(), piece.shape().getY());
     record.setScale(piece.shape().getScaleX());
     undoRecords.add(record);
    }
   }
  }
 }


 /**
  * Tests every triangle of a against every triangle of b in world coordinates, so the cost is the
  * product of both triangle counts. Triangle index i points at x at 2i and y at 2i + 1 of the
  * transformed vertices.
  */
 private boolean overlaps(BoardPiece a, BoardPiece b) {
  float[] aVerts = a.shape().transformedVertices();
  float[] bVerts = b.shape().transformedVertices();
  ShortArray aTris = a.triangles();
  ShortArray bTris = b.triangles();

  for (int t1 = 0; t1 < aTris.size; t1 += 3) {
   for (int t2 = 0; t2 < bTris.size; t2 += 3) {
    short a0 = aTris.get(t1);
    short a1 = aTris.get(t1 + 1);
    short a2 = aTris.get(t1 + 2);
    short b0 = bTris.get(t2);
    short b1 = bTris.get(t2 + 1);
    short b2 = bTris.get(t2 + 2);

    triangleA[0] = aVerts[a0 * 2]; triangleA[1] = aVerts[a0 * 2 + 1];
    triangleA[2] = aVerts[a1 * 2]; triangleA[3] = aVerts[a1 * 2 + 1];
    triangleA[4] = aVerts[a2 * 2]; triangleA[5] = aVerts[a2 * 2 + 1];
    triangleB[0] = bVerts[b0 * 2]; triangleB[1] = bVerts[b0 * 2 + 1];
    triangleB[2] = bVerts[b1 * 2]; triangleB[3] = bVerts[b1 * 2 + 1];
    triangleB[4] = bVerts[b2 * 2]; triangleB[5] = bVerts[b2 * 2 + 1];

    boolean intersects = Collision.trianglesOverlap(triangleA, triangleB, overlapResult);
    if (intersects) {
     // An overlap of depth 0.001 or less is ignored, so pieces that only share an edge after
     // snapping to whole units do not count as overlapping.
     float overlapSize = overlapResult.depth;
     if (overlapSize > 0.001f)
      return true;
    }
   }
  }
  return false;
 }

 /**
  * Two tests must both pass. First it samples unit-cell centres across the piece's width and
  * height from its x,y; a width of 3 gives x offsets 0.5, 1.5 and 2.5. Any sample inside the piece
  * but outside the board fails. Second, the piece bounds may exceed the board bounds by less than
  * half a unit on each side.
  */
 private boolean isInsideBoard(BoardPiece piece) {
  float pieceW = piece.shape().bounds().width;
  float pieceH = piece.shape().bounds().height;
  boolean inside = true;

  // sample the center of every unit cell covered by the piece
  float startX = piece.shape().getX() + 0.5f;
  for (int col = 0; col < pieceW; col++) {
   float sampleY = piece.shape().getY() + 0.5f;
   for (int row = 0; row < pieceH; row++) {
    boolean cellInPiece = piece.shape().contains(startX, sampleY);
    boolean cellInBoard = boardBody.contains(startX, sampleY);
    if (cellInPiece && !cellInBoard) {
     inside = false;
    }
    sampleY += 1.0f;
   }
   startX += 1.0f;
  }

  Rect2 boardBounds = boardBody.bounds();
  Rect2 pieceBounds = piece.shape().bounds();
  // With a board starting at x = 10, a piece at x = 9.5 fails because 9.5 <= 9.5, while x = 9.6
  // passes.
  if (pieceBounds.x <= boardBounds.x - 0.5f || pieceBounds.y <= boardBounds.y - 0.5f
    || pieceBounds.x + pieceBounds.width >= boardBounds.x + boardBounds.width + 0.5f
    || pieceBounds.y + pieceBounds.height >= boardBounds.y + boardBounds.height + 0.5f) {
   inside = false;
  }
  return inside;
 }

 /**
  * A level is complete when every movable piece is placed; an empty piece list also counts as
  * complete. Completion sets state 1, which blocks all touch handlers, undo, reset and
  * placeRandomPiece.
  */
 private void checkLevelComplete() {
  boolean allComplete = true;
  for (int k = 0; k < pieces.size; k++) {
   if (!pieces.get(k).isPlaced())
    allComplete = false;
  }
  if (allComplete) {
   state = 1;   
   screen.levelComplete();
   if(screen.handImage.getParent()!=null) {
    screen.handImage.getParent().removeActor(screen.handImage);
   }
   expBar = null;
  }
 }

 /**
  * In auto-advance mode the current piece counts as correct only if placed within 0.1 units of its
  * target, board origin plus its position. If correct, the hint moves to the next index; otherwise
  * the piece goes back to its slot and the same hint is shown again.
  */
 private void checkCurrentPiece() {
  BoardPiece piece = pieces.get(currentIndex);
  boolean atTarget = piece.isPlaced() && Vector2.dst(piece.shape().getX(), piece.shape().getY(), boardBody.getX() + piece.position().x, boardBody.getY() + piece.position().y) <= 0.1f;

  if (atTarget) {
   showHint(currentIndex + 1);
  }else {
   piece.setPlaced(false);
   piece.shape().setScale(pieceScale, pieceScale);
   piece.shape().setPosition(piece.slotPosition().x, piece.slotPosition().y);
   for (OffsetTarget sprite : piece.sprites()) {
    sprite.setScale(pieceScale * 0.5f / 32, pieceScale * 0.5f / 32);
    sprite.setPosition(piece.slotPosition().x, piece.slotPosition().y);
   }
   piece.setInSlot(true);
   showHint(currentIndex);
  }
 }

 /**
  * Records go back to the shared pool before the list is cleared so the pool can hand them out
  * again.
  */
 public void clearUndo() {
  for (UndoRecord record : undoRecords) {
   screen.game.achievements.undoPool.free(record);
  }
  undoRecords.clear();
 }

 /**
  * Only while waiting for input; the undo history is dropped with the reset and locked pieces stay
  * where they are.
  */
 public void resetPieces() { 
  if (state != 0)
   return;
  clearUndo();
  for(BoardPiece piece : pieces) {
   if(piece.isLocked()) {
    continue;
   }
   
   piece.setPlaced(false);
   piece.setInSlot(true);
   piece.shape().setScale(pieceScale, pieceScale);
   piece.shape().setPosition(piece.slotPosition().x, piece.slotPosition().y);
   for (OffsetTarget sprite : piece.sprites()) {
    sprite.setScale(pieceScale * 0.5f / 32, pieceScale * 0.5f / 32);
    sprite.setPosition(piece.slotPosition().x, piece.slotPosition().y);
   }
  }
 }

 /**
  * Sets state 2, which limits touchDown to the hinted piece's slot. Builds one tinted sprite per
  * triangle of the target piece at its board position, then runs an endless hand animation from
  * the slot to the target.
  */
 public void showHint(int pieceIndex) {
  currentIndex = pieceIndex;
  state = 2;
  BoardPiece piece = pieces.get(pieceIndex);
  handSprites.clear();
  float[] src = piece.shape().vertices();
  short[] srcTris = new short[] { 0, 1, 2 };
  for (int tri = 0; tri < piece.triangles().size; tri += 3) {
   short idx0 = piece.triangles().get(tri);
   short idx1 = piece.triangles().get(tri + 1);
   short idx2 = piece.triangles().get(tri + 2);
   float[] vertexArray = new float[6];
   vertexArray[0] = src[idx0 * 2];
   vertexArray[1] = src[idx0 * 2 + 1];
   vertexArray[2] = src[idx1 * 2];
   vertexArray[3] = src[idx1 * 2 + 1];
   vertexArray[4] = src[idx2 * 2];
   vertexArray[5] = src[idx2 * 2 + 1];
   PieceMesh trisMesh = new PieceMesh(expBar, vertexArray, srcTris);
   OffsetTarget trisSprite = new OffsetTarget(trisMesh);
   trisSprite.setPosition(boardBody.getX() + piece.position().x, boardBody.getY() + piece.position().y);
   trisSprite.setColor(piece.color());
   // Alpha starts at 0.1; highlightColor copies the tint of the last triangle and is what the
   // pulse tween animates.
   trisSprite.setColorComponents(trisSprite.getColor().r, trisSprite.getColor().g, trisSprite.getColor().b, 0.1f);
   highlightColor.set(trisSprite.getColor());
   handSprites.add(trisSprite);
  }

  // pulse the target outline endlessly, started once
  if (hintTween == null) {
   // Sets highlightColor to 0.1, moves to 0.66 over one second and back to 0.1 over one second,
   // repeating without end.
   hintTween = ActionGroup.createSequence().push(TweenStep.set(highlightColor, 1).target(0.1f))
     .push(TweenStep.to(highlightColor, 1, 1f).target(0.66f).ease(ScreenCamera.defaultEase))
     .push(TweenStep.to(highlightColor, 1, 1f).target(0.1f).ease(ScreenCamera.defaultEase))
     .repeat(-1, 0.0f);
   hintTween.start(screen.game.tweenManager);
  }

  Rect2 slotRect = slotRects.get(pieceIndex);
  float objCenterX = slotRect.x + slotRect.width * 0.5f;
  float objCenterY = slotRect.y + slotRect.height * 0.5f;
  // Scale is set to 1 only to read the unscaled size at the target, then restored to pieceScale
  // because the piece is still in the tray.
  piece.shape().setScale(1,1);
  float boardCenterX = boardBody.getX() + piece.position().x + piece.shape().bounds().getWidth() * 0.5f;
  float boardCenterY = boardBody.getY() + piece.position().y + piece.shape().bounds().getHeight() * 0.5f;
  piece.shape().setScale(pieceScale,pieceScale);

  tempVector3.set(objCenterX, objCenterY, 0);
  // World point to screen through the world camera, then into HUD space through the HUD camera; y
  // is then flipped against hudHeight and lowered by half the hand image height.
  screen.camera.project(tempVector3);
  screen.hudCamera.unproject(tempVector3);
  tempVector3.y = screen.hudHeight - tempVector3.y - screen.handImage.getHeight() * 0.5f;
  float startX = tempVector3.x;
  float startY = tempVector3.y;

  tempVector3.set(boardCenterX, boardCenterY, 0);
  screen.camera.project(tempVector3);
  screen.hudCamera.unproject(tempVector3);
  tempVector3.y = screen.hudHeight - tempVector3.y - screen.handImage.getHeight() * 0.5f;
  float endX = tempVector3.x;
  float endY = tempVector3.y;

  ActionSequence handSequence = ActionFactory.sequence();
  screen.handImage.setDrawable(screen.handDownDrawable);
  handSequence.addAction(ActionFactory.run(new Runnable() {
   public void run() {
    screen.handImage.setPosition(startX, startY);
   }
  }));

  handSequence.addAction(ActionFactory.delay(0.5f));
  handSequence.addAction(ActionFactory.run(new Runnable() {
   public void run() {
    screen.handImage.setDrawable(screen.handDownDrawable);
   }
  }));

  handSequence.addAction(ActionFactory.delay(0.25f));
  float moveDistance = Vector2.dst(startX, startY, endX, endY);
  // Travel time grows with distance at 500 HUD units per second, so 250 units take 0.5 seconds.
  float moveSpeed = moveDistance / 500f;

  handSequence.addAction(ActionFactory.moveTo(endX, endY, moveSpeed, Easing.linear));
  handSequence.addAction(ActionFactory.delay(0.25f));
  handSequence.addAction(ActionFactory.run(new Runnable() {
   public void run() {
    screen.handImage.setDrawable(screen.handUpDrawable);
   }
  }));

  handSequence.addAction(ActionFactory.delay(0.5f));
  LoopAction handAction = ActionFactory.forever(handSequence);

  // Earlier hand loops are cleared so repeated hints do not stack animations on the image.
  screen.handImage.clearActions();
  screen.handImage.addAction(handAction);
  screen.game.stage.addActor(screen.handImage);
 }

 /**
  * In state 0 the first scan, from the highest index down, prefers pieces in the tray (hit by slot
  * cell) and loose unplaced pieces (hit by shape); only if none is hit does a second scan pick up
  * placed pieces. In state 2 only the hinted piece's slot responds, which returns to state 0 and
  * removes the hand.
  */
 public void touchDown(float worldX, float worldY) {
  if (state == 0 && !screen.menuVisible) {
   dragStart.set(worldX, worldY);
   
   for (int pieceIndex = pieces.size - 1; pieceIndex >= 0; pieceIndex--) {
    BoardPiece piece = pieces.get(pieceIndex);
    
    
    if (piece.isInSlot()) {
     if (slotRects.get(pieceIndex).contains(worldX, worldY)) {
      screen.game.audio.play(screen.game.assets.pickSound);
      selectedPiece = piece;
      recordMove(selectedPiece, pieceIndex);
      // A piece leaving the tray returns to scale 1 with its bottom edge at the touch point and
      // centred under it horizontally.
      selectedPiece.shape().setScale(1, 1);
      selectedPiece.shape().setPosition(worldX - selectedPiece.shape().bounds().getWidth() * 0.5f, worldY);
      for (OffsetTarget sprite : piece.sprites()) {
       sprite.setScale(1f * 0.5f / 32, 1f * 0.5f / 32);
       sprite.setPosition(selectedPiece.shape().getX(), selectedPiece.shape().getY());
      }
      selectedPiece.setInSlot(false);
      dragBounds.set(selectedPiece.shape().bounds());
      validDrop = isInsideBoard(selectedPiece);
      return;
     }
    } else if (!piece.isLocked() && !piece.isPlaced()) {
     if (piece.shape().contains(worldX, worldY)) {
      screen.game.audio.play(screen.game.assets.pickSound);
      selectedPiece = piece;
      recordMove(selectedPiece, pieceIndex);
      selectedPiece.shape().setScale(1, 1);
      selectedPiece.shape().setPosition(worldX - selectedPiece.shape().bounds().getWidth() * 0.5f, worldY);
      for (OffsetTarget sprite : piece.sprites()) {
       sprite.setScale(1f * 0.5f / 32, 1f * 0.5f / 32);
       sprite.setPosition(selectedPiece.shape().getX(), selectedPiece.shape().getY());
      }
      dragBounds.set(selectedPiece.shape().bounds());
      validDrop = isInsideBoard(selectedPiece);
      return;
     }
    }
   }
   
   
   for (int pieceIndex = pieces.size - 1; pieceIndex >= 0; pieceIndex--) {
    BoardPiece piece = pieces.get(pieceIndex);
    if (piece.isLocked() || !piece.isPlaced()) {
     continue;
    }
    if (piece.shape().contains(worldX, worldY)) {
     screen.game.audio.play(screen.game.assets.pickSound);
     selectedPiece = piece;
     recordMove(selectedPiece, pieceIndex);
     // Placed pieces keep their scale; they are only moved under the finger.
     selectedPiece.shape().setPosition(worldX - selectedPiece.shape().bounds().getWidth() * 0.5f, worldY);
     for (OffsetTarget sprite : piece.sprites()) {
      sprite.setPosition(selectedPiece.shape().getX(), selectedPiece.shape().getY());
     }
     dragBounds.set(selectedPiece.shape().bounds());
     validDrop = isInsideBoard(selectedPiece);
     return;
    }
   }
  } else if (state == 2 && !screen.menuVisible) {
   dragStart.set(worldX, worldY);
   if (slotRects.get(currentIndex).contains(worldX, worldY)) {   
    state = 0;
    screen.game.audio.play(screen.game.assets.pickSound);
    selectedPiece = pieces.get(currentIndex);
    recordMove(selectedPiece, currentIndex);
    selectedPiece.shape().setScale(1, 1);
    selectedPiece.shape().setPosition(worldX - selectedPiece.shape().bounds().getWidth() * 0.5f, worldY);
    for (OffsetTarget sprite : selectedPiece.sprites()) {
     sprite.setScale(1f * 0.5f / 32, 1f * 0.5f / 32);
     sprite.setPosition(selectedPiece.shape().getX(), selectedPiece.shape().getY());
    }
    selectedPiece.setInSlot(false);
    if(screen.handImage.getParent()!=null) {
     screen.handImage.getParent().removeActor(screen.handImage);
    }
   }
  }
 }

 /**
  * Moves the piece by the offset since the last event, not since the first touch. dragBounds
  * follows the piece and snaps to rounded coordinates while the drop would be valid, matching
  * where touchUp will put it.
  */
 public void touchDragged(float worldX, float worldY) {
  if (state == 0 && !screen.menuVisible) {
   if (selectedPiece != null) {
    dragPosition.set(worldX, worldY);
    float deltaX = dragPosition.x - dragStart.x;
    float deltaY = dragPosition.y - dragStart.y;
    selectedPiece.shape().translate(deltaX, deltaY);
    for (OffsetTarget sprite : selectedPiece.sprites()) {
     sprite.translate(deltaX, deltaY);
    }
    dragBounds.set(selectedPiece.shape().bounds());
    validDrop = isInsideBoard(selectedPiece);
    if (validDrop) {
     dragBounds.setPosition(Math.round(selectedPiece.shape().getX()), Math.round(selectedPiece.shape().getY()));
    }
    dragStart.set(worldX, worldY);
   }
  }
 }

 /**
  * Snaps the dropped piece to whole units, then keeps it placed only if it is inside the board and
  * overlaps no other placed piece and no extra piece; otherwise it returns to its slot at
  * pieceScale. Completion and auto-advance checks run afterwards even when no piece was held.
  */
 public void touchUp(float worldX, float worldY) {
  if (state != 0)
   return;
  if (screen.menuVisible)
   return;
  if (selectedPiece != null) {
   float posX = selectedPiece.shape().getX();
   float posY = selectedPiece.shape().getY();
   selectedPiece.shape().setPosition(Math.round(posX), Math.round(posY));
   for (OffsetTarget sprite : selectedPiece.sprites()) {
    sprite.setPosition(Math.round(posX), Math.round(posY));
   }
   boolean insideBoard = isInsideBoard(selectedPiece);
   if (insideBoard) {
    // The placed flag is set before the overlap scan; the scan skips the piece itself by identity.
    selectedPiece.setPlaced(true);
    boolean overlapping = false;
    for (int k = 0; k < pieces.size; k++) {
     BoardPiece other = pieces.get(k);
     if (other != selectedPiece && other.isPlaced()) {
      if (overlaps(selectedPiece, other)) {
       overlapping = true;
       break;
      }
     }
    }
    for (int k = 0; k < extraPieces.size; k++) {
     BoardPiece other = extraPieces.get(k);
     if (overlaps(selectedPiece, other)) {
      overlapping = true;
      break;
     }
    }
    if (overlapping) {
     selectedPiece.setPlaced(false);
     selectedPiece.shape().setScale(pieceScale, pieceScale);
     selectedPiece.shape().setPosition(selectedPiece.slotPosition().x, selectedPiece.slotPosition().y);
     for (OffsetTarget sprite : selectedPiece.sprites()) {
      sprite.setScale(pieceScale * 0.5f / 32, pieceScale * 0.5f / 32);
      sprite.setPosition(selectedPiece.slotPosition().x, selectedPiece.slotPosition().y);
     }
     selectedPiece.setInSlot(true);
     screen.game.audio.play(screen.game.assets.returnSound);
     
    } else {
     screen.game.audio.play(screen.game.assets.dropSound);
    }
   } else {
    selectedPiece.setPlaced(false);
    selectedPiece.shape().setScale(pieceScale, pieceScale);
    selectedPiece.shape().setPosition(selectedPiece.slotPosition().x, selectedPiece.slotPosition().y);
    for (OffsetTarget sprite : selectedPiece.sprites()) {
     sprite.setScale(pieceScale * 0.5f / 32, pieceScale * 0.5f / 32);
     sprite.setPosition(selectedPiece.slotPosition().x, selectedPiece.slotPosition().y);
    }
    selectedPiece.setInSlot(true);
    screen.game.audio.play(screen.game.assets.returnSound);
   }
  }
  selectedPiece = null;
  checkLevelComplete();
  // checkLevelComplete may already have set state 1, and then the current-piece check is skipped.
  if (state == 0 && autoAdvance) {
   checkCurrentPiece();
  }
 }
 
 /**
  * Takes the newest record, whichever piece it belongs to, restores its placed flag, position and
  * scale, and sets inSlot to the opposite of placed. The record is freed to the pool and removed
  * by identity.
  */
 public void undo() {
  if(state != 0)
   return;
  if(undoRecords.size>0) {  
   UndoRecord record = undoRecords.get(undoRecords.size - 1);
   
   // A record for a locked piece is dropped and nothing is undone.
   if(pieces.get(record.getPieceIndex()).isLocked()) {
    screen.game.achievements.undoPool.free(record);
    undoRecords.removeValue(record, true);
    return;
   }
   BoardPiece piece = pieces.get(record.getPieceIndex());
   piece.setPlaced(record.wasPlaced());
   if(piece.isPlaced()) {
    piece.setInSlot(false);
   }else {
    piece.setInSlot(true);
   }
   
   piece.shape().setPosition(record.position().x, record.position().y);
   piece.shape().setScale(record.getScale(),record.getScale());
   for(OffsetTarget sprite: piece.sprites()) {
    sprite.setPosition(record.position().x,record.position().y);
    sprite.setScale(record.getScale() * 0.5f/32, record.getScale() * 0.5f/32);
   }
   screen.game.achievements.undoPool.free(record);
   undoRecords.removeValue(record, true);
  }
 }
 
 /**
  * Draws random indices until one lands on an unplaced piece, moves that piece to its target at
  * scale 1, and marks it locked and placed.
  */
 public void placeRandomPiece() {
  if(state != 0)
   return;
  int pieceIndex = MathHelper.randomInt(pieces.size - 1);
  while(pieces.get(pieceIndex).isPlaced()) {
   pieceIndex = MathHelper.randomInt(pieces.size - 1);
  }
  BoardPiece piece = pieces.get(pieceIndex);
  piece.shape().setScale(1,1);
  piece.shape().setPosition(boardBody.getX() + piece.position().x, boardBody.getY() + piece.position().y);
  // The piece's outline sprites, not its fill sprites, are moved to the target.
  for(OffsetTarget pieceSP : piece.outlineSprites()) {
   pieceSP.setScale(1f * 0.5f/32, 1f * 0.5f/32);
   pieceSP.setPosition(piece.shape().getX(), piece.shape().getY());
  }
  piece.setLocked(true);
  piece.setPlaced(true);
  piece.setInSlot(false);
  // send back every placed piece that now overlaps the solved one
  for(int i = 0; i < pieces.size; i++) {
   BoardPiece piece2 = pieces.get(i);
   if(piece2 == piece)
    continue;
   if(!piece2.isPlaced())
    continue;
   if(overlaps(piece, piece2)) {
    piece2.setPlaced(false);
    piece2.setInSlot(true);
    piece2.shape().setPosition(piece2.slotPosition().x, piece2.slotPosition().y);
    piece2.shape().setScale(pieceScale, pieceScale);
    for(OffsetTarget pieceSP : piece2.sprites()) {
     pieceSP.setPosition(piece2.slotPosition().x, piece2.slotPosition().y);
     pieceSP.setScale(pieceScale * 0.5f/32, pieceScale * 0.5f/32);
    }
   }
  }
  
  // Locking the last unplaced piece can finish the level here.
  checkLevelComplete();
  
 }
}
