/*
 * Runs a shape-fitting puzzle in which the level's board outline is centred in the upper area and
 * its pieces start shrunk in a tray of slots along the bottom, matched to slots by index. Touch
 * events move pieces through a small state machine held in state (0 while playing, 2 while a hint
 * is showing, 1 once every piece is placed). onTouchDown picks a piece and enlarges it,
 * onTouchDrag moves it by the finger's increments, and onTouchUp snaps it to whole units and
 * either keeps it on the board or sends it back to its slot. Before each pickup recordMove stores
 * the piece's prior state so undoMove can restore it. showHint and autoPlaceOne guide the player
 * through a piece's board offset, and the constructor must finish layoutPieces before any touch
 * because every return-to-tray path uses the home positions and minScale it sets.
 */
package puzzle.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.symenia.games.puzzlecollection.colorfill.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.colorfill.go.levelfile.PieceGO;
import com.symenia.games.puzzlecollection.colorfill.screen.GameScreen;

import java.util.Iterator;

import actions.ActionSequence;
import app.game.HueGame;
import colors.PuzzleRegistry;
import game.progress.SaveManager;

import d3.e_2;
import d3.f_2;
import d3.g_2;
import d3.n_2;

import easing.Interpolation2;

import geometry.DimensionTarget;
import geometry.Rect2;

import mesh.PieceVertex;

import p2.r_2;

import piece.BoardPiece;
import piece.MoveRecord;

import render.OffsetTarget;
import render.PieceMesh;

import s1.d_2;
import s1.h_2;

import tween.ActionGroup;

public class PuzzleBoard {
   /**
    * Piece being dragged between a touch-down and the following touch-up; null otherwise, and
    * cleared on every touch-up while playing.
    */
   public BoardPiece selectedPiece;
   /**
    * 0 while the player may move pieces, 2 while a hint waits for its slot to be touched, 1 after
    * checkLevelComplete finds every piece placed; touch, undo, reset and auto-place all check it.
    */
   public int state;
   /**
    * Smallest tray scale over all pieces, found by layoutPieces; a piece returned to the tray is
    * drawn at this scale, and its sprites at this times 0.015625.
    */
   public float minScale;
   /**
    * Set to 30% of minScale by layoutPieces.
    */
   public float snapRange;
   /**
    * Whether the dragged piece currently passes isInsideBoard; refreshed on pick-up and on each
    * drag step.
    */
   public boolean fitsBoard;
   /**
    * When set, each touch-up that leaves the level unfinished also runs advanceHint.
    */
   public boolean autoSnap;
   /**
    * Index of the piece the current hint is for; it also selects the slot whose touch ends hint
    * state.
    */
   public int hintIndex;
   GameScreen screen;
   LevelFileGO level;
   public String levelName;
   public int levelIndex;
   SaveManager saveManager;
   public DimensionTarget boardShape;
   public Array<OffsetTarget> highlights;
   public r_2 expBar;
   public Color tint;
   n_2 cameraPos;
   /**
    * Scratch buffers of three x,y pairs reused by pieceOverlaps for each triangle pair, together
    * with overlapResult, so overlap tests must not run at the same time.
    */
   float[] triA;
   float[] triB;

   f_2.a_2 overlapResult;
   public float unit;
   public Array<BoardPiece> pieces;
   /**
    * Move records in the order they were taken; each holds a piece's state just before a pick-up,
    * and undoMove pops from the end.
    */
   Array<MoveRecord> moveHistory;
   public Rect2 boardRect;

   /**
    * One tray rectangle per piece, matched by index, so pieces and slots must keep the same length
    * and order.
    */
   public Array<Rect2> slots;
   public float[] boardVertices;
   /**
    * Full-size bounds of the dragged piece, moved to rounded coordinates while the piece fits the
    * board.
    */
   public Rect2 dragBounds;
   /**
    * Position of the previous touch event, so drag deltas are measured from one event to the next
    * rather than from the first touch.
    */
   Vector2 touchStart;
   Vector2 touchCurrent;

   /**
    * Sizes the world so the board fits above the tray, builds one slot and one piece per level
    * piece, centres the board, then runs layoutPieces to shrink the pieces into their slots.
    */
   public PuzzleBoard(GameScreen screen, LevelFileGO level, String levelName, int levelIndex, SaveManager saveManager) {
      this.screen = screen;
      this.level = level;
      this.levelName = levelName;
      this.levelIndex = levelIndex;
      this.saveManager = saveManager;
      // Board outline as flat x,y pairs; its bounds decide how wide the world must be.
      this.boardShape = new DimensionTarget(this.flattenVertices(level.getB()));
      float boardWidth = this.boardShape.getBounds().width;
      float boardHeight = this.boardShape.getBounds().height;
      float screenRatio = screen.screenRatio;
      // The world starts one unit wider than the board on each side; e.g. a board 8 wide gives
      // worldWidth 10 and pixelScale 10/720.
      float worldWidth = 2.0F + boardWidth;
      float pixelScale = worldWidth / 720.0F;
      float worldHeight = worldWidth * screenRatio;
      // Share of the world height left for the board after the ribbon, the rotation and
      // bottom-safe-space terms in scaled pixels, the 15% tray and two title heights are taken
      // away.
      float boardAreaFraction = (worldHeight - screen.ribbonSizePercent * worldWidth - screen.game.rotation * pixelScale - screen.bottomSafeSpace * pixelScale - worldHeight * 0.15F - screen.titleSizePercent * worldWidth * 2.0F) / worldHeight;
      this.highlights = new Array();
      this.expBar = screen.game.audio.atlas.findRegion("expbar");
      this.tint = new Color(Color.CLEAR);
      this.cameraPos = new n_2();

      // widen the world until the board fits into the area left for it
      while(boardHeight > worldHeight * boardAreaFraction) {
         // Each pass adds 2 to the width and 2 × screenRatio to the height while the fraction
         // keeps the value computed above; e.g. with ratio 2, fraction 0.4 and a board 9 high,
         // width 10 gives 20 × 0.4 = 8, too small, and width 12 gives 24 × 0.4 = 9.6, enough.
         worldWidth += 2.0F;
         worldHeight = worldWidth * screenRatio;
         pixelScale = worldWidth / 720.0F;
      }

      this.triA = new float[6];
      this.triB = new float[6];
      this.overlapResult = new f_2.a_2();
      screen.setScreenWidth(worldWidth);
      // One percent of the final world width.
      this.unit = 0.01F * worldWidth;
      this.pieces = new Array();
      this.moveHistory = new Array();
      // The tray spans the full width, starts just above the rotation and bottom-safe-space
      // offsets, and is 15% of the world high.
      this.boardRect = new Rect2(0.0F, screen.game.rotation * pixelScale + screen.bottomSafeSpace * pixelScale, worldWidth, worldHeight * 0.15F);
      this.slots = new Array();
      int columns = level.getP().size;
      int rows;
      if(columns > 8) {
         // More than eight pieces are split over two rows with the odd one going to the upper row;
         // e.g. 11 pieces give 1 + 5 = 6 columns, indices 0–5 on top and 6–10 below.
         columns = columns % 2 + columns / 2;
         rows = 2;
      } else {
         rows = 1;
      }

      Rect2 tray = this.boardRect;
      float slotWidth = tray.width / (float)columns;
      float slotHeight = tray.height / (float)rows;

      // with two rows the first pieces go to the upper row
      for(int index = 0; index < level.getP().size; ++index) {
         float offsetX = (float)index * slotWidth;
         float slotY = tray.y;
         if(rows == 2) {
            if(index < columns) {
               slotY += slotHeight;
            } else {
               // Lower-row slots restart from the left edge.
               offsetX = (float)(index - columns) * slotWidth;
            }
         }

         this.slots.add(new Rect2(tray.x + offsetX, slotY, slotWidth, slotHeight));
      }

      r_2 pieceRegion = new r_2(screen.game.audio.texture);

      for(int index = 0; index < level.getP().size; ++index) {
         PieceGO pieceGO = (PieceGO)level.getP().get(index);
         float[] vertices = this.flattenVertices(pieceGO.getV());
         ShortArray triangles = pieceGO.getTr();
         float slotX = this.slots.get(index).x;
         float slotY = this.slots.get(index).y;
         // Each piece starts at the lower-left corner of its slot and layoutPieces moves and
         // scales it afterwards; its color is looked up in palette04 by the piece's color index
         // and its texture in pieceTextures by its texture index.
         this.pieces.add(new BoardPiece(vertices, new Vector2(slotX, slotY), pieceGO.getO(), PuzzleRegistry.palette04.get(pieceGO.getC()), screen.game.audio.pieceTextures.get(pieceGO.getT()), pieceRegion, triangles));
      }

      float boardAreaTop = worldHeight - worldWidth * screen.ribbonSizePercent;
      float trayTop = tray.y + tray.height;
      Rect2 bounds = this.boardShape.getBounds();
      DimensionTarget board = this.boardShape;
      float screenWidth = screen.screenWidth;
      // The board is vertically centred between the tray top and the ribbon and rounded to a whole
      // unit; e.g. tray top 3, area top 17 and board height 6 give round(3 + 7 − 3) = 7.
      float boardY = (float)Math.round(trayTop + (boardAreaTop - trayTop) * 0.5F - bounds.height * 0.5F);
      // The x position is centred in screen.screenWidth and left unrounded.
      board.setPosition(screenWidth * 0.5F - bounds.width * 0.5F, boardY);
      this.boardVertices = this.boardShape.getLocalVertices();
      this.dragBounds = new Rect2();
      this.touchStart = new Vector2();
      this.touchCurrent = new Vector2();
      // Must come after the slots and pieces exist, since it reads both by index.
      this.layoutPieces();
   }

   /**
    * Adds a record of the piece's current placed flag, position and rotation unless the newest
    * record for the same piece already holds exactly these values. onTouchDown calls it before
    * moving the piece, so each record is the state to go back to; e.g. picking a tray piece,
    * dropping it off the board and picking it again leaves a single record.
    */
   private void recordMove(BoardPiece piece, int pieceIndex) {
      int size = this.moveHistory.size;
      if(size == 0) {
         MoveRecord record = this.screen.game.achievements.moveRecords.obtain();
         record.setPieceIndex(pieceIndex);
         record.setPlaced(piece.isPlaced());
         record.getPosition().set(piece.getShape().getX(), piece.getShape().getY());
         record.setRotation(piece.getShape().getRotation());
         this.moveHistory.add(record);
      } else {
         // Searches backwards for the newest record of this piece, skipping other pieces' records
         // in between.
         int index = size - 1;
         MoveRecord lastRecord;
         while(true) {
            if(index >= 0) {
               if(this.moveHistory.get(index).getPieceIndex() != pieceIndex) {
                  --index;
                  continue;
               }

               lastRecord = this.moveHistory.get(index);
               break;
            }

            lastRecord = null;
            break;
         }

         MoveRecord record;
         // No earlier record of this piece, so one is always added.
         if(lastRecord == null) {
            record = this.screen.game.achievements.moveRecords.obtain();
            record.setPieceIndex(pieceIndex);
            record.setPlaced(piece.isPlaced());
            record.getPosition().set(piece.getShape().getX(), piece.getShape().getY());
            record.setRotation(piece.getShape().getRotation());
            this.moveHistory.add(record);
         } else if(lastRecord.getPosition().x != piece.getShape().getX() || lastRecord.getPosition().y != piece.getShape().getY() || lastRecord.wasPlaced() != piece.isPlaced() || lastRecord.getRotation() != piece.getShape().getRotation()) {
            record = this.screen.game.achievements.moveRecords.obtain();
            record.setPieceIndex(pieceIndex);
            record.setPlaced(piece.isPlaced());
            record.getPosition().set(piece.getShape().getX(), piece.getShape().getY());
            record.setRotation(piece.getShape().getRotation());
            this.moveHistory.add(record);
            return;
         }

      }
   }

   /**
    * Turns the points into [x0, y0, x1, y1, …]; an empty array gives an empty result.
    */
   private float[] flattenVertices(Array<Vector2> points) {
      FloatArray coordinates = new FloatArray();

      for(int index = 0; index < points.size; ++index) {
         coordinates.add(points.get(index).x);
         coordinates.add(points.get(index).y);
      }

      return coordinates.toArray();
   }

   /**
    * Works in two passes: the first finds minScale across all pieces and resets offsets and flags,
    * the second scales each unlocked piece and centres it in its slot; play state then starts with
    * nothing selected.
    */
   private void layoutPieces() {
      // Float.MAX_VALUE, so any finite scale replaces it.
      this.minScale = 3.4028235E38F;

      int index;
      for(index = 0; index < this.pieces.size; ++index) {
         BoardPiece piece = this.pieces.get(index);
         float pieceWidth = piece.getShape().getBounds().width;
         float pieceHeight = piece.getShape().getBounds().height;
         piece.getShape().setOffset(0.0F, 0.0F);
         Iterator sprites = piece.getSprites().iterator();

         while(sprites.hasNext()) {
            ((OffsetTarget)sprites.next()).setOrigin(0.0F, 0.0F);
         }

         Iterator outlines = piece.getOutlines().iterator();

         while(outlines.hasNext()) {
            ((OffsetTarget)outlines.next()).setOrigin(0.0F, 0.0F);
         }

         float slotWidth = this.slots.get(index).width;
         float slotHeight = this.slots.get(index).height;
         // A piece fits its slot at 80% of the tighter of the two ratios; e.g. a slot 2×3 and a
         // piece 4×2 give min(0.4, 1.2) = 0.4.
         float scale = slotWidth / pieceWidth * 0.8F;
         float heightScale = slotHeight / pieceHeight * 0.8F;
         if(heightScale < scale) {
            scale = heightScale;
         }

         // every piece in the tray uses the smallest fitting scale
         if(scale < this.minScale) {
            this.minScale = scale;
         }

         // Locked pieces keep their flags and, in the second pass, their position and scale,
         // though they still count toward minScale.
         if(!piece.isLocked()) {
            piece.setPlaced(false);
            piece.setInSlot(true);
         }
      }

      int slotIndex = 0;

      while(true) {
         if(slotIndex >= this.pieces.size) {
            this.selectedPiece = null;
            this.snapRange = this.minScale * 0.3F;
            this.state = 0;
            return;
         }

         BoardPiece piece = this.pieces.get(slotIndex);
         if(!piece.isLocked()) {
            DimensionTarget shape = piece.getShape();
            float scale = this.minScale;
            shape.setScale(scale, scale);
            // Centred horizontally in the slot, with its centre at 45% of the slot height rather
            // than 50%.
            piece.getShape().setPosition((float)(this.slots.get(slotIndex).x + this.slots.get(slotIndex).width * 0.5F) - piece.getShape().getBounds().width * 0.5F, (float)(this.slots.get(slotIndex).y + this.slots.get(slotIndex).height * 0.45F) - piece.getShape().getBounds().height * 0.5F);
            PieceVertex[] pieceVertices = new PieceVertex[piece.getShape().getVertices().length];

            for(int vertex = 0; vertex < piece.getShape().getLocalVertices().length; ++vertex) {
               pieceVertices[vertex] = new PieceVertex(piece.getShape().getLocalVertices()[vertex]);
            }

            piece.setVertices(pieceVertices);
            // The home position is where every return-to-tray path puts the piece back.
            piece.getHomePosition().set(piece.getShape().getX(), piece.getShape().getY());
            Iterator sprites = piece.getSprites().iterator();

            while(sprites.hasNext()) {
               OffsetTarget sprite = (OffsetTarget)sprites.next();
               float spriteScale = this.minScale;
               // Sprites take the shape scale times 0.015625 and the same lower-left corner as the
               // shape.
               sprite.setScale(spriteScale * 0.015625F, spriteScale * 0.015625F);
               float spriteX = (float)(this.slots.get(slotIndex).x + this.slots.get(slotIndex).width * 0.5F) - piece.getShape().getBounds().width * 0.5F;
               float spriteY = (float)(this.slots.get(slotIndex).y + this.slots.get(slotIndex).height * 0.45F);
               float shapeHeight = piece.getShape().getBounds().height;
               sprite.setPosition(spriteX, spriteY - shapeHeight * 0.5F);
            }
         }

         ++slotIndex;
      }
   }

   /**
    * Tests every triangle of the first piece against every triangle of the second, so the work
    * grows with the product of the two triangle counts, and returns true on the first pair that
    * passes.
    */
   private boolean pieceOverlaps(BoardPiece first, BoardPiece second) {
      float[] firstVertices = first.getShape().getLocalVertices();
      float[] secondVertices = second.getShape().getLocalVertices();
      ShortArray firstTriangles = first.getTriangles();
      ShortArray secondTriangles = second.getTriangles();

      for(int i = 0; i < firstTriangles.size; i += 3) {
         for(int j = 0; j < secondTriangles.size; j += 3) {
            short a0 = firstTriangles.get(i);
            short a1 = firstTriangles.get(i + 1);
            short a2 = firstTriangles.get(i + 2);
            short b0 = secondTriangles.get(j);
            short b1 = secondTriangles.get(j + 1);
            short b2 = secondTriangles.get(j + 2);
            // Triangle entries are vertex indices, so vertex k's coordinates sit at positions 2k
            // and 2k + 1 of the flat array.
            this.triA[0] = firstVertices[a0 * 2];
            this.triA[1] = firstVertices[a0 * 2 + 1];
            this.triA[2] = firstVertices[a1 * 2];
            this.triA[3] = firstVertices[a1 * 2 + 1];
            this.triA[4] = firstVertices[a2 * 2];
            this.triA[5] = firstVertices[a2 * 2 + 1];
            this.triB[0] = secondVertices[b0 * 2];
            this.triB[1] = secondVertices[b0 * 2 + 1];
            this.triB[2] = secondVertices[b1 * 2];
            this.triB[3] = secondVertices[b1 * 2 + 1];
            this.triB[4] = secondVertices[b2 * 2];
            this.triB[5] = secondVertices[b2 * 2 + 1];
            boolean overlapping = f_2.e(this.triA, this.triB, this.overlapResult);
            // touching edges do not count as overlap
            if(overlapping && this.overlapResult.b > 0.001F) {
               return overlapping;
            }
         }
      }

      return false;
   }

   /**
    * A piece counts as inside when every sample point inside it is also on the board and its
    * bounds stay within the board bounds widened by half a unit on each side.
    */
   private boolean isInsideBoard(BoardPiece piece) {
      float width = piece.getShape().getBounds().width;
      float height = piece.getShape().getBounds().height;
      // Samples sit at cell centres one unit apart; e.g. a piece 2 wide at x 4 is sampled at x 4.5
      // and 5.5.
      float sampleX = piece.getShape().getX() + 0.5F;
      boolean covered = true;

      // every unit cell of the piece must also lie on the board
      for(int column = 0; (float)column < width; ++column) {
         float sampleY = piece.getShape().getY() + 0.5F;

         for(int row = 0; (float)row < height; ++row) {
            boolean inPiece = piece.getShape().contains(sampleX, sampleY);
            boolean onBoard = this.boardShape.contains(sampleX, sampleY);
            if(inPiece && !onBoard) {
               covered = false;
            }

            ++sampleY;
         }

         ++sampleX;
      }

      Rect2 boardBounds = this.boardShape.getBounds();
      Rect2 pieceBounds = piece.getShape().getBounds();
      // The bounds checks are strict with 0.5 tolerance: for a board at x 2 and 6 wide, a piece
      // passes only if its left edge is above 1.5 and its right edge below 8.5.
      return !(pieceBounds.x <= boardBounds.x - 0.5F) && !(pieceBounds.y <= boardBounds.y - 0.5F) && !(pieceBounds.x + pieceBounds.width >= boardBounds.x + boardBounds.width + 0.5F) && !(pieceBounds.y + pieceBounds.height >= boardBounds.y + boardBounds.height + 0.5F) && covered;
   }

   /**
    * Sets state 1 and notifies the screen only when every piece, locked ones included, is placed;
    * a single unplaced piece leaves state unchanged.
    */
   private void checkLevelComplete() {
      int index = 0;
      boolean allPlaced = true;

      while(true) {
         if(index >= this.pieces.size) {
            if(allPlaced) {
               this.state = 1;
               this.screen.levelComplete();
               // The hint hand is detached only if it is currently attached.
               if(this.screen.handImage.getParent() != null) {
                  this.screen.handImage.getParent().removeActor(this.screen.handImage);
               }

               this.expBar = null;
            }
            break;
         }

         if(!this.pieces.get(index).isPlaced()) {
            allPlaced = false;
         }

         ++index;
      }
   }

   /**
    * Called after a drop when autoSnap is on. If the hinted piece is placed within 0.1 of its
    * board position (board position plus the piece's offset), the hint moves on to the next index;
    * otherwise the piece goes back to its home slot at minScale and the same hint is shown again.
    */
   private void advanceHint() {
      BoardPiece piece = this.pieces.get(this.hintIndex);
      float boardX = this.boardShape.getX();
      float boardY = this.boardShape.getY();
      boolean solved;
      if(piece.isPlaced() && Vector2.dst(piece.getShape().getX(), piece.getShape().getY(), boardX + piece.getOffset().x, boardY + piece.getOffset().y) <= 0.1F) {
         solved = true;
      } else {
         solved = false;
      }

      if(solved) {
         this.showHint(this.hintIndex + 1);
      } else {
         piece.setPlaced(false);
         DimensionTarget shape = piece.getShape();
         float scale = this.minScale;
         shape.setScale(scale, scale);
         piece.getShape().setPosition(piece.getHomePosition().x, piece.getHomePosition().y);
         Iterator sprites = piece.getSprites().iterator();

         while(sprites.hasNext()) {
            OffsetTarget sprite = (OffsetTarget)sprites.next();
            float spriteScale = this.minScale;
            sprite.setScale(spriteScale * 0.015625F, spriteScale * 0.015625F);
            sprite.setPosition(piece.getHomePosition().x, piece.getHomePosition().y);
         }

         piece.setInSlot(true);
         this.showHint(this.hintIndex);
      }
   }

   /**
    * Returns every record to moveRecords, as undoMove does for one, then empties the list.
    */
   public void clearMoves() {
      Iterator records = this.moveHistory.iterator();

      while(records.hasNext()) {
         MoveRecord record = (MoveRecord)records.next();
         this.screen.game.achievements.moveRecords.free(record);
      }

      this.moveHistory.clear();
   }

   /**
    * Only while playing: clears the undo history, then puts every unlocked piece back at its home
    * position at minScale; locked pieces stay where they are.
    */
   public void resetPieces() {
      if(this.state == 0) {
         this.clearMoves();
         Iterator pieceIterator = this.pieces.iterator();

         while(pieceIterator.hasNext()) {
            BoardPiece piece = (BoardPiece)pieceIterator.next();
            if(!piece.isLocked()) {
               piece.setPlaced(false);
               piece.setInSlot(true);
               DimensionTarget shape = piece.getShape();
               float scale = this.minScale;
               shape.setScale(scale, scale);
               piece.getShape().setPosition(piece.getHomePosition().x, piece.getHomePosition().y);
               Iterator sprites = piece.getSprites().iterator();

               while(sprites.hasNext()) {
                  OffsetTarget sprite = (OffsetTarget)sprites.next();
                  float spriteScale = this.minScale;
                  sprite.setScale(spriteScale * 0.015625F, spriteScale * 0.015625F);
                  sprite.setPosition(piece.getHomePosition().x, piece.getHomePosition().y);
               }
            }
         }
      }

   }

   /**
    * Enters hint state for the given piece: builds translucent highlight meshes at the piece's
    * board position, starts the pulse on tint, and animates the hand image from the piece's slot
    * centre to the centre of its target.
    */
   public void showHint(int index) {
      this.hintIndex = index;
      this.state = 2;
      BoardPiece piece = this.pieces.get(index);
      this.highlights.clear();
      float[] vertices = piece.getShape().getVertices();
      // Each highlight mesh holds a single triangle, so its local indices are always 0, 1, 2.
      short[] triangleIndices = new short[]{(short)0, (short)1, (short)2};

      // one translucent sprite per triangle, drawn where the piece belongs
      for(int i = 0; i < piece.getTriangles().size; i += 3) {
         short first = piece.getTriangles().get(i);
         short second = piece.getTriangles().get(i + 1);
         short third = piece.getTriangles().get(i + 2);
         float[] triangle = new float[]{vertices[first * 2], vertices[first * 2 + 1], vertices[second * 2], vertices[second * 2 + 1], vertices[third * 2], vertices[third * 2 + 1]};
         PieceMesh mesh = new PieceMesh(this.expBar, triangle, triangleIndices);
         OffsetTarget highlight = new OffsetTarget(mesh);
         highlight.setPosition(this.boardShape.getX() + piece.getOffset().x, this.boardShape.getY() + piece.getOffset().y);
         highlight.setColor(piece.getColor());
         // Alpha is forced to 0.1 whatever the piece color's alpha; tint ends up with the last
         // highlight's color.
         highlight.setColor(highlight.getColor().r, highlight.getColor().g, highlight.getColor().b, 0.1F);
         this.tint.set(highlight.getColor());
         this.highlights.add(highlight);
      }

      // pulse the highlight alpha without end
      ActionGroup pulse = ActionGroup.begin().add(d_2.F(this.tint, 1).I(0.1F));
      d_2 fadeIn = d_2.M(this.tint, 1, 1.0F).I(0.66F);
      Interpolation2 easing = h_2.a;
      ((ActionGroup)pulse.add(fadeIn.B(easing)).add(d_2.M(this.tint, 1, 1.0F).I(0.1F).B(easing)).repeat(-1, 0.0F)).start(this.screen.game.scheduler);
      Rect2 slot = this.slots.get(index);
      float slotCenterX = slot.x + slot.width * 0.5F;
      float slotCenterY = slot.y + slot.height * 0.5F;
      // The target centre needs full-size bounds, so the shape is set to scale 1 only long enough
      // to read them and then set back to minScale.
      piece.getShape().setScale(1.0F, 1.0F);
      float targetX = this.boardShape.getX() + piece.getOffset().x + piece.getShape().getBounds().getWidth() * 0.5F;
      float targetY = this.boardShape.getY() + piece.getOffset().y + piece.getShape().getBounds().getHeight() * 0.5F;
      DimensionTarget shape = piece.getShape();
      float scale = this.minScale;
      shape.setScale(scale, scale);
      // both points are converted from world to HUD coordinates for the hand image
      this.cameraPos.l(slotCenterX, slotCenterY, 0.0F);
      this.screen.camera.project(this.cameraPos);
      this.screen.hudCamera.unproject(this.cameraPos);
      n_2 point = this.cameraPos;
      // The HUD y is flipped against hudHeight and lowered by half the hand's height.
      point.c = this.screen.hudHeight - point.c - this.screen.handImage.getHeight() * 0.5F;
      point = this.cameraPos;
      // Copied into finals because cameraPos is reused for the target point while the runnable
      // reads these values later.
      final float startX = point.b;
      final float startY = point.c;
      point.l(targetX, targetY, 0.0F);
      this.screen.camera.project(this.cameraPos);
      this.screen.hudCamera.unproject(this.cameraPos);
      point = this.cameraPos;
      point.c = this.screen.hudHeight - point.c - this.screen.handImage.getHeight() * 0.5F;
      point = this.cameraPos;
      float endX = point.b;
      float endY = point.c;
      ActionSequence sequence = h3.a_2.q();
      this.screen.handImage.setDrawable(this.screen.handDownDrawable);
      sequence.add(h3.a_2.n(new Runnable() {
         @Override
         public void run() {
            PuzzleBoard.this.screen.handImage.setPosition(startX, startY);
         }
      }));
      sequence.add(h3.a_2.d(0.5F));
      sequence.add(h3.a_2.n(new Runnable() {
         public void run() {
            PuzzleBoard.this.screen.handImage.setDrawable(PuzzleBoard.this.screen.handDownDrawable);
         }
      }));
      sequence.add(h3.a_2.d(0.25F));
      // The third argument grows with distance: points 250 HUD units apart give 250 / 500 = 0.5.
      sequence.add(h3.a_2.k(endX, endY, Vector2.dst(startX, startY, endX, endY) / 500.0F, e_2.a));
      sequence.add(h3.a_2.d(0.25F));
      sequence.add(h3.a_2.n(new Runnable() {
         public void run() {
            PuzzleBoard.this.screen.handImage.setDrawable(PuzzleBoard.this.screen.handUpDrawable);
         }
      }));
      sequence.add(h3.a_2.d(0.5F));
      h3.k_2 handAnimation = h3.a_2.g(sequence);
      // Earlier hand actions are cleared so a repeated hint does not stack animations.
      this.screen.handImage.clearActions();
      this.screen.handImage.addAction(handAnimation);
      this.screen.game.viewport.addActor(this.screen.handImage);
   }

   /**
    * Only one piece is picked per touch: tray and loose pieces are tried first, then placed ones,
    * and the first hit returns. A picked piece is recorded, set to full scale and moved so it is
    * horizontally centred on the touch with its y at the touch.
    */
   public void onTouchDown(float touchX, float touchY) {
      int currentState = this.state;
      if(currentState == 0 && !this.screen.menuVisible) {
         this.touchStart.set(touchX, touchY);

         // pieces in the tray or lying loose, topmost first
         for(int index = this.pieces.size - 1; index >= 0; --index) {
            BoardPiece piece = this.pieces.get(index);
            if(piece.isInSlot()) {
               // Tray pieces are hit-tested against their whole slot, not their shrunken shape.
               if(this.slots.get(index).contains(touchX, touchY)) {
                  HueGame game = this.screen.game;
                  game.progress.play(game.audio.pickSound);
                  this.selectedPiece = piece;
                  this.recordMove(piece, index);
                  this.selectedPiece.getShape().setScale(1.0F, 1.0F);
                  this.selectedPiece.getShape().setPosition(touchX - this.selectedPiece.getShape().getBounds().getWidth() * 0.5F, touchY);
                  this.selectedPiece.setInSlot(false);
                  Iterator sprites = piece.getSprites().iterator();

                  while(sprites.hasNext()) {
                     OffsetTarget sprite = (OffsetTarget)sprites.next();
                     sprite.setScale(0.015625F, 0.015625F);
                     sprite.setPosition(this.selectedPiece.getShape().getX(), this.selectedPiece.getShape().getY());
                  }

                  this.dragBounds.set(this.selectedPiece.getShape().getBounds());
                  this.fitsBoard = this.isInsideBoard(this.selectedPiece);
                  return;
               }
            } else if(!piece.isLocked() && !piece.isPlaced() && piece.getShape().contains(touchX, touchY)) {
               HueGame game = this.screen.game;
               game.progress.play(game.audio.pickSound);
               this.selectedPiece = piece;
               this.recordMove(piece, index);
               this.selectedPiece.getShape().setScale(1.0F, 1.0F);
               this.selectedPiece.getShape().setPosition(touchX - this.selectedPiece.getShape().getBounds().getWidth() * 0.5F, touchY);
               Iterator sprites = piece.getSprites().iterator();

               while(sprites.hasNext()) {
                  OffsetTarget sprite = (OffsetTarget)sprites.next();
                  sprite.setScale(0.015625F, 0.015625F);
                  sprite.setPosition(this.selectedPiece.getShape().getX(), this.selectedPiece.getShape().getY());
               }

               this.dragBounds.set(this.selectedPiece.getShape().getBounds());
               this.fitsBoard = this.isInsideBoard(this.selectedPiece);
               return;
            }
         }

         // pieces already placed on the board
         for(int index = this.pieces.size - 1; index >= 0; --index) {
            BoardPiece piece = this.pieces.get(index);
            // Placed pieces are already full size, so only their position changes.
            if(!piece.isLocked() && piece.isPlaced() && piece.getShape().contains(touchX, touchY)) {
               HueGame game = this.screen.game;
               game.progress.play(game.audio.pickSound);
               this.selectedPiece = piece;
               this.recordMove(piece, index);
               this.selectedPiece.getShape().setPosition(touchX - this.selectedPiece.getShape().getBounds().getWidth() * 0.5F, touchY);
               Iterator sprites = piece.getSprites().iterator();

               while(sprites.hasNext()) {
                  OffsetTarget sprite = (OffsetTarget)sprites.next();
                  sprite.setPosition(this.selectedPiece.getShape().getX(), this.selectedPiece.getShape().getY());
               }

               this.dragBounds.set(this.selectedPiece.getShape().getBounds());
               this.fitsBoard = this.isInsideBoard(this.selectedPiece);
               return;
            }
         }
      } else if(currentState == 2 && !this.screen.menuVisible) {
         // In hint state only the hinted slot reacts; touching it returns to play and picks that
         // piece up.
         this.touchStart.set(touchX, touchY);
         if(this.slots.get(this.hintIndex).contains(touchX, touchY)) {
            this.state = 0;
            HueGame game = this.screen.game;
            game.progress.play(game.audio.pickSound);
            this.selectedPiece = this.pieces.get(this.hintIndex);
            this.recordMove(this.selectedPiece, this.hintIndex);
            this.selectedPiece.getShape().setScale(1.0F, 1.0F);
            this.selectedPiece.getShape().setPosition(touchX - this.selectedPiece.getShape().getBounds().getWidth() * 0.5F, touchY);
            Iterator sprites = this.selectedPiece.getSprites().iterator();

            while(sprites.hasNext()) {
               OffsetTarget sprite = (OffsetTarget)sprites.next();
               sprite.setScale(0.015625F, 0.015625F);
               sprite.setPosition(this.selectedPiece.getShape().getX(), this.selectedPiece.getShape().getY());
            }

            this.selectedPiece.setInSlot(false);
            if(this.screen.handImage.getParent() != null) {
               this.screen.handImage.getParent().removeActor(this.screen.handImage);
            }
         }
      }

   }

   /**
    * Moves the shape and its sprites by the change since the previous event; e.g. touches at x
    * 3.0, 3.4 and 3.9 move the piece 0.4 and then 0.5.
    */
   public void onTouchDrag(float touchX, float touchY) {
      if(this.state == 0 && !this.screen.menuVisible && this.selectedPiece != null) {
         this.touchCurrent.set(touchX, touchY);
         float deltaX = this.touchCurrent.x - this.touchStart.x;
         float deltaY = this.touchCurrent.y - this.touchStart.y;
         this.selectedPiece.getShape().translate(deltaX, deltaY);
         Iterator sprites = this.selectedPiece.getSprites().iterator();

         while(sprites.hasNext()) {
            ((OffsetTarget)sprites.next()).translate(deltaX, deltaY);
         }

         this.dragBounds.set(this.selectedPiece.getShape().getBounds());
         this.fitsBoard = this.isInsideBoard(this.selectedPiece);
         if(this.fitsBoard) {
            // While the piece fits, dragBounds shows the rounded position that onTouchUp will snap
            // it to.
            this.dragBounds.setPosition((float)Math.round(this.selectedPiece.getShape().getX()), (float)Math.round(this.selectedPiece.getShape().getY()));
         }

         this.touchStart.set(touchX, touchY);
      }

   }

   /**
    * Snaps the dragged piece to whole units. It stays placed only if it is inside the board and
    * overlaps no other placed piece; otherwise it returns to its home slot at minScale.
    */
   public void onTouchUp(float touchX, float touchY) {
      if(this.state == 0 && !this.screen.menuVisible) {
         if(this.selectedPiece != null) {
            float pieceX = this.selectedPiece.getShape().getX();
            float pieceY = this.selectedPiece.getShape().getY();
            // Rounds each axis separately, e.g. 4.5 becomes 5 and 4.49 becomes 4.
            float snappedX = (float)Math.round(pieceX);
            float snappedY = (float)Math.round(pieceY);
            this.selectedPiece.getShape().setPosition(snappedX, snappedY);
            Iterator sprites = this.selectedPiece.getSprites().iterator();

            while(sprites.hasNext()) {
               ((OffsetTarget)sprites.next()).setPosition(snappedX, snappedY);
            }

            boolean overlapping;
            if(this.isInsideBoard(this.selectedPiece)) {
               // Marked placed before the overlap scan, which skips the piece itself.
               this.selectedPiece.setPlaced(true);
               overlapping = false;

               for(int index = 0; index < this.pieces.size; ++index) {
                  BoardPiece other = this.pieces.get(index);
                  if(other != this.selectedPiece && other.isPlaced() && this.pieceOverlaps(this.selectedPiece, other)) {
                     overlapping = true;
                     break;
                  }
               }

               if(overlapping) {
                  this.selectedPiece.setPlaced(false);
                  DimensionTarget shape = this.selectedPiece.getShape();
                  float scale = this.minScale;
                  shape.setScale(scale, scale);
                  this.selectedPiece.getShape().setPosition(this.selectedPiece.getHomePosition().x, this.selectedPiece.getHomePosition().y);
                  Iterator returnSprites = this.selectedPiece.getSprites().iterator();

                  while(returnSprites.hasNext()) {
                     OffsetTarget sprite = (OffsetTarget)returnSprites.next();
                     float spriteScale = this.minScale;
                     sprite.setScale(spriteScale * 0.015625F, spriteScale * 0.015625F);
                     sprite.setPosition(this.selectedPiece.getHomePosition().x, this.selectedPiece.getHomePosition().y);
                  }

                  this.selectedPiece.setInSlot(true);
                  HueGame game = this.screen.game;
                  game.progress.play(game.audio.placeSound);
               } else {
                  HueGame game = this.screen.game;
                  game.progress.play(game.audio.rejectSound);
               }
            } else {
               this.selectedPiece.setPlaced(false);
               DimensionTarget shape = this.selectedPiece.getShape();
               float scale = this.minScale;
               shape.setScale(scale, scale);
               this.selectedPiece.getShape().setPosition(this.selectedPiece.getHomePosition().x, this.selectedPiece.getHomePosition().y);
               Iterator returnSprites = this.selectedPiece.getSprites().iterator();

               while(returnSprites.hasNext()) {
                  OffsetTarget sprite = (OffsetTarget)returnSprites.next();
                  float spriteScale = this.minScale;
                  sprite.setScale(spriteScale * 0.015625F, spriteScale * 0.015625F);
                  sprite.setPosition(this.selectedPiece.getHomePosition().x, this.selectedPiece.getHomePosition().y);
               }

               this.selectedPiece.setInSlot(true);
               HueGame game = this.screen.game;
               game.progress.play(game.audio.placeSound);
            }
         }

         // Runs after every touch-up while playing, whether or not a piece was being dragged.
         this.selectedPiece = null;
         this.checkLevelComplete();
         // State is still 0 only if checkLevelComplete did not finish the level.
         if(this.state == 0 && this.autoSnap) {
            this.advanceHint();
         }
      }

   }

   /**
    * Restores the newest record: placed flag, the matching inSlot flag, position, and scale 1 when
    * placed or minScale otherwise. If that record's piece has since been locked, nothing changes
    * and the record stays in the list.
    */
   public void undoMove() {
      if(this.state == 0 && this.moveHistory.size > 0) {
         MoveRecord record = this.moveHistory.get(this.moveHistory.size - 1);
         if(!this.pieces.get(record.getPieceIndex()).isLocked()) {
            BoardPiece piece = this.pieces.get(record.getPieceIndex());
            piece.setPlaced(record.wasPlaced());
            if(piece.isPlaced()) {
               piece.setInSlot(false);
            } else {
               piece.setInSlot(true);
            }

            piece.getShape().setPosition(record.getPosition().x, record.getPosition().y);
            float recordScale = piece.isPlaced() ? 1.0F : this.minScale;
            piece.getShape().setScale(recordScale, recordScale);
            Iterator sprites = piece.getSprites().iterator();

            while(sprites.hasNext()) {
               OffsetTarget sprite = (OffsetTarget)sprites.next();
               sprite.setPosition(record.getPosition().x, record.getPosition().y);
               sprite.setScale(recordScale * 0.015625F, recordScale * 0.015625F);
            }

            this.screen.game.achievements.moveRecords.free(record);
            // Removed by identity, so only this record leaves the list.
            this.moveHistory.removeValue(record, true);
         }
      }

   }

   /**
    * While playing, repeats the g_2.o call until it yields the index of an unplaced piece, then
    * puts that piece at full scale at its board offset, locks it, and sends any placed piece
    * overlapping it back to the tray before checking completion.
    */
   public void autoPlaceOne() {
      if(this.state == 0) {
         int index = g_2.o(this.pieces.size - 1);

         while(this.pieces.get(index).isPlaced()) {
            index = g_2.o(this.pieces.size - 1);
         }

         BoardPiece piece = this.pieces.get(index);
         piece.getShape().setScale(1.0F, 1.0F);
         piece.getShape().setPosition(this.boardShape.getX() + piece.getOffset().x, this.boardShape.getY() + piece.getOffset().y);
         Iterator outlines = piece.getOutlines().iterator();

         while(outlines.hasNext()) {
            OffsetTarget outline = (OffsetTarget)outlines.next();
            outline.setScale(0.015625F, 0.015625F);
            outline.setPosition(piece.getShape().getX(), piece.getShape().getY());
         }

         // Once locked, the piece is skipped by touch handling, reset and undo.
         piece.setLocked(true);
         piece.setPlaced(true);
         piece.setInSlot(false);
         int otherIndex = 0;

         // pieces overlapping the revealed one go back to the tray
         while(true) {
            if(otherIndex >= this.pieces.size) {
               this.checkLevelComplete();
               return;
            }

            BoardPiece other = this.pieces.get(otherIndex);
            if(other != piece && other.isPlaced() && this.pieceOverlaps(piece, other)) {
               other.setPlaced(false);
               other.setInSlot(true);
               // Returned to its home position at minScale, as after a rejected drop.
               other.getShape().setPosition(other.getHomePosition().x, other.getHomePosition().y);
               DimensionTarget shape = other.getShape();
               float scale = this.minScale;
               shape.setScale(scale, scale);
               Iterator sprites = other.getSprites().iterator();

               while(sprites.hasNext()) {
                  OffsetTarget sprite = (OffsetTarget)sprites.next();
                  sprite.setPosition(other.getHomePosition().x, other.getHomePosition().y);
                  float spriteScale = this.minScale;
                  sprite.setScale(spriteScale * 0.015625F, spriteScale * 0.015625F);
               }
            }

            ++otherIndex;
         }
      }

   }
}
