/*
 * Lays out a hexagonal puzzle board from a level file and turns touch input into picking up,
 * dragging and dropping pieces onto board cells or back into a tray. The constructor sizes the
 * world so the board and tray fit the screen, creates a cell only where some piece point lands,
 * scales every piece into its tray slot, then builds edge sprites and sends pieces home. touchDown
 * selects a piece and records its prior state, touchDragged moves it while updateFilledCells
 * recomputes filled and canSnap, and touchUp either snaps it to a cell or returns it home.
 * levelState gates touch handling, undo and placeRemainingPiece: 0 while playing, 1 after
 * checkLevelComplete sees every piece placed.
 */
package blocks.hexa.board;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile.PieceGO;
import com.symenia.games.puzzlecollection.blocks_hexa.screen.GameScreen;

import util.RandomUtils;
import util.Rect2;

import game.progress.SaveManager;

import level.LevelType;

import elements.BoardPiece;
import elements.BorderSprite;
import elements.MoveRecord;

import graphics.SpriteAtlas;

public class HexaBoard {
    /**
     * Supplies screen metrics, sounds, the shared MoveRecord pool and the levelComplete callback.
     */
    GameScreen screen;

    LevelFileGO levelFile;
    public String levelName;
    public int levelIndex;
    /**
     * 0 while playing; checkLevelComplete sets 1 and resetPieces sets 0 again; any nonzero value
     * makes the input handlers, both collision checks and updateFilledCells return early.
     */
    int levelState;
    SaveManager boardState;
    Vector2 tmpPosition;
    /**
     * Undo stack with the newest record last; each record holds a piece index and that piece's
     * placed flag, position and scale from just before a pickup.
     */
    Array<MoveRecord> moves;

    /**
     * Board rectangle in world units, centred horizontally and vertically between the top of the
     * tray and the ribbon.
     */
    public Rect2 pieceArea;
    public Rect2 trayArea;
    /**
     * One equal-width tray slot per piece, in the same order as pieces, so slot i always belongs
     * to pieces.get(i); touchDown depends on this pairing.
     */
    public Array<Rect2> slots;
    /**
     * Indexed [i][j] over getW() by getH(); an entry stays null where no piece point lands, and
     * every loop over cells skips nulls.
     */
    public Rect2[][] cells;
    /**
     * Same shape as cells; true where a shape of selectedPiece currently lies within tolerance of
     * that cell, rebuilt on every updateFilledCells call.
     */
    public boolean[][] filled;
    public Array<BoardPiece> pieces;
    public BoardPiece selectedPiece;
    /**
     * Common tray scale, the smallest factor that fits every piece into 95% of a slot; pieces on
     * the board use scale 1 instead.
     */
    public float pieceScale;
    /**
     * True only when every shape of selectedPiece lies near some cell, as computed by the last
     * updateFilledCells that got past its early return; touchUp reads it to decide between
     * snapping and sending home.
     */
    boolean canSnap;
    public Array<BorderSprite> borders;

    /**
     * Half-extents of the match window used for collisions and snapping; two points match only
     * when both offsets are strictly below these.
     */
    float toleranceX;
    float toleranceY;

    /**
     * Steps run in dependency order: world width is fixed before the tray, slots and pieceArea are
     * positioned, slots exist before pieceScale is computed from slot 0, and cells must be filled
     * before buildBorders reads them.
     */
    public HexaBoard(GameScreen screen, LevelFileGO levelFileGO, String levelName, int levelIndex, SaveManager boardState) {
        this.screen = screen;
        this.levelFile = levelFileGO;
        this.levelName = levelName;
        this.levelIndex = levelIndex;
        this.boardState = boardState;
        tmpPosition = new Vector2();
        moves = new Array<MoveRecord>();

        // Each column advances 1.157*0.75 units and the last one overhangs by a quarter cell; with
        // getW() = 5 the width is 5*0.86775 + 0.28925 = 4.628.
        float pieceAreaBlocksWidth = (float)levelFileGO.getW() * 1.157f * 0.75f + (1f * 1.157f * 0.25f);
        // The extra half row leaves room for the columns that are shifted up half a cell.
        float pieceAreaBlocksHeight = (float)levelFileGO.getH() + 0.5f;
        pieceArea = new Rect2(0, 0, pieceAreaBlocksWidth, pieceAreaBlocksHeight);
        float trayAreaBlocksHeight = (float)levelFileGO.getH() + 0.5f;
        // Starts from a 12-unit-wide world whose height follows the screen's aspect ratio.
        float screenWidth = 12;
        float screenHeight = 12*screen.screenRatio;
        // world units per pixel of a 720 pixels wide screen
        float s2mPC = 0.016666668f;
        // World height left for the board after the ribbon, rotation offset, margins (pixels
        // converted with s2mPC), the 15% tray and twice the title height.
        float areaHeight = screenHeight-(screenWidth*screen.ribbonSizePercent)-screen.game.rotation*s2mPC-screen.game.marginLeft*s2mPC-screen.game.marginBottom*s2mPC-(screenHeight*0.15f)-(screen.titleSizePercent*12*2);
        // Computed once, so the loop below keeps the same fraction of the screen for the board as
        // the world grows.
        float ratio = areaHeight/screenHeight;
        // Zooms out by widening the world 2 units at a time until the board fits; e.g. height 9.5,
        // screenRatio 1.5, ratio 0.5: 12 gives 9 (too small), 14 gives 10.5 and stops.
        while (trayAreaBlocksHeight>screenHeight*ratio) {
            screenWidth+=2;
            screenHeight = screenWidth*screen.screenRatio;
            s2mPC = screenWidth/720f;
        }
        screen.setScreenWidth(screenWidth);
        // The tray spans the full width at the bottom, lifted by the safe space and rotation
        // offset and 15% of the world height tall.
        trayArea = new Rect2(0, screen.bottomSafeSpace*s2mPC+screen.game.rotation*s2mPC, screenWidth, screenHeight*0.15f);
        slots = new Array<Rect2>();
        // Slots split the tray evenly; three pieces on a 14-wide tray give slots 4.667 wide at x =
        // 0, 4.667 and 9.333.
        for (int i=0; i<levelFileGO.getP().size; i++) {
            Rect2 r = new Rect2(0, 0, trayArea.width/(float)levelFileGO.getP().size, trayArea.height);
            r.setPosition(trayArea.x+(trayArea.width/(float)levelFileGO.getP().size)*i, trayArea.y);
            slots.add(r);
        }
        // pieceArea is centred vertically in the band between the tray top and the ribbon's lower
        // edge.
        float mainRectHeight = screenHeight-screenWidth*screen.ribbonSizePercent;
        float holeRectY = trayArea.y+trayArea.height;
        pieceArea.setPosition(screen.screenWidth*0.5f-pieceArea.width*0.5f, holeRectY+(mainRectHeight-holeRectY)*0.5f-pieceArea.height*0.5f);

        cells = new Rect2[levelFileGO.getW()][levelFileGO.getH()];
        filled = new boolean[levelFileGO.getW()][levelFileGO.getH()];
        pieces = new Array<BoardPiece>();
        // Pieces are created in level-file order, so the same index names a piece, its slot and
        // its MoveRecord entries.
        for (PieceGO pieceGO : levelFileGO.getP()) {
            BoardPiece boardPiece = new BoardPiece(pieceGO.getP(), pieceGO.getC(), levelFileGO.getT());
            pieces.add(boardPiece);
        }

        // A cell exists at (i, j) only if some point of some piece rounds to (i, j), so the
        // board's shape is exactly the union of all piece points.
        for (int i=0; i<levelFileGO.getW(); i++) {
            for (int j=0; j<levelFileGO.getH(); j++) {
                boolean someonePiece = false;
                for (int pieceIdx=0; pieceIdx<levelFileGO.getP().size; pieceIdx++) {
                    for (int pointIdx=0; pointIdx<levelFileGO.getP().get(pieceIdx).getP().size; pointIdx++) {
                        int pieceI = Math.round(levelFileGO.getP().get(pieceIdx).getP().get(pointIdx).x);
                        int pieceJ = Math.round(levelFileGO.getP().get(pieceIdx).getP().get(pointIdx).y);
                        if (pieceI==i && pieceJ==j) {
                            someonePiece = true;
                        }
                    }
                }
                if (someonePiece) {
                    Rect2 r = new Rect2(0, 0, 1.157f, 1f);
                    // every other column is shifted half a cell up, depending on the level type
                    r.setPosition(pieceArea.x+(i*1.157f*0.75f), pieceArea.y+j+((levelFileGO.getT()== LevelType.type_2 && i%2==0) || (levelFileGO.getT()== LevelType.type_1 && i%2!=0) ? 0.5f : 0));
                    cells[i][j] = r;
                }
            }
        }
        // Keeps the minimum over pieces of each piece's smaller fit factor; a 4.667x2.1 slot
        // allows 4.433x1.995, so a 3x2 piece gives sX 1.478 and sY 0.998 and contributes 0.998.
        pieceScale = Float.MAX_VALUE;
        toleranceX = 0.43387496f;
        toleranceY = 0.5f;
        for (BoardPiece p : pieces) {
            float w = slots.get(0).width*0.95f;
            float h = slots.get(0).height*0.95f;
            float sX = w/p.getSize().x;
            float sY = h/p.getSize().y;
            if (sX<=sY && sX<pieceScale) {
                pieceScale = sX;
            } else if (sY<=sX && sY<pieceScale) {
                pieceScale = sY;
            }
        }
        // Centres each scaled piece in its own slot; that point becomes its home for resets,
        // undo-free returns and evictions.
        for (int i=0; i<pieces.size; i++) {
            BoardPiece p = pieces.get(i);
            Rect2 s = slots.get(i);
            p.setScale(pieceScale);
            float finalWidth = p.getSize().x*pieceScale;
            float finalHeight = p.getSize().y*pieceScale;
            p.getHome().set(s.x+(s.width-finalWidth)*0.5f, s.y+(s.height-finalHeight)*0.5f);
        }
        // resetPieces runs last so unlocked pieces start at home at tray scale with levelState 0.
        buildBorders();
        resetPieces();
    }

    /**
     * Pushes a snapshot of the piece's state before it moves, but skips it when the newest record
     * for the same piece already holds identical values, so picking up and dropping a piece
     * unchanged adds no extra undo step. Records are taken from the shared pool and returned by
     * clearMoves or undoLastMove.
     */
    private void recordMove(BoardPiece boardPiece, int pieceIndex) {
        if (moves.size!=0) {
            // find the latest record saved for that piece
            MoveRecord goodRecord = null;
            // Searches from the newest record down, so only the most recent state of this piece is
            // compared.
            for (int i = moves.size-1; i >= 0; i--) {
                if (moves.get(i).getPieceIndex() == pieceIndex) {
                    goodRecord = moves.get(i);
                    break;
                }
            }
            // A piece with no record yet always gets one, even when other pieces already have
            // records.
            if (goodRecord==null) {
                // need to create a new record
                MoveRecord moveRecord = screen.game.achievements.moveRecordPool.obtain();
                moveRecord.setPieceIndex(pieceIndex);
                moveRecord.setFlag(boardPiece.isPlaced());
                moveRecord.getPosition().set(boardPiece.getPosition().x, boardPiece.getPosition().y);
                moveRecord.setScale(boardPiece.getScale());
                moves.add(moveRecord);
            } else {
                // check if the saved values are differents from current
                if (goodRecord.getPosition().x!=boardPiece.getPosition().x
                        || goodRecord.getPosition().y!=boardPiece.getPosition().y
                        || goodRecord.isFlag()!=boardPiece.isPlaced()
                        || goodRecord.getScale()!=boardPiece.getScale()) {
                    // there are differences so we need a new record
                    MoveRecord moveRecord = screen.game.achievements.moveRecordPool.obtain();
                    moveRecord.setPieceIndex(pieceIndex);
                    moveRecord.setFlag(boardPiece.isPlaced());
                    moveRecord.getPosition().set(boardPiece.getPosition().x, boardPiece.getPosition().y);
                    moveRecord.setScale(boardPiece.getScale());
                    moves.add(moveRecord);
                }
            }
        } else {
            // first time to save, lets do it!
            MoveRecord moveRecord = screen.game.achievements.moveRecordPool.obtain();
            moveRecord.setPieceIndex(pieceIndex);
            moveRecord.setFlag(boardPiece.isPlaced());
            moveRecord.getPosition().set(boardPiece.getPosition().x, boardPiece.getPosition().y);
            moveRecord.setScale(boardPiece.getScale());
            moves.add(moveRecord);
        }
    }

    /**
     * For every existing cell, finds which of its six hex edges face no neighbouring cell and adds
     * a BorderSprite on each open edge. The region (1 to 4) depends on whether the two edges
     * beside it on the same cell are also open. Neighbour rows depend on column parity and level
     * type, matching the half-cell shift used when positioning cells.
     */
    private void buildBorders() {
        borders = new Array<BorderSprite>();
        SpriteAtlas.Region border1TextureRegion = screen.game.audio.atlas.findRegion("blocksHexaBorder1");
        SpriteAtlas.Region border2TextureRegion = screen.game.audio.atlas.findRegion("blocksHexaBorder2");
        SpriteAtlas.Region border3TextureRegion = screen.game.audio.atlas.findRegion("blocksHexaBorder3");
        SpriteAtlas.Region border4TextureRegion = screen.game.audio.atlas.findRegion("blocksHexaBorder4");
        for (int i=0; i<cells.length; i++) {
            for (int j=0; j<cells[i].length; j++) {
                Rect2 rect2 = cells[i][j];
                if (rect2!=null) {
                    boolean borderBottom = true;
                    boolean borderTop = true;
                    // Top and bottom neighbours are in the same column one row away, whatever the
                    // parity.
                    if (j>0 && cells[i][j-1]!=null) borderBottom = false;
                    if (j<cells[i].length-1 && cells[i][j+1]!=null) borderTop = false;
                    boolean borderTopRight = true;
                    boolean borderTopLeft = true;
                    boolean borderBottomRight = true;
                    boolean borderBottomLeft = true;

                    boolean tr = false;
                    boolean tl = false;
                    boolean bl = false;
                    boolean br = false;
                    // With type_1 the odd columns are shifted up, so an even column's side
                    // neighbours sit at rows j and j-1 of the adjacent columns and an odd column's
                    // at rows j+1 and j.
                    if (levelFile.getT()==LevelType.type_1) {
                        if (i%2==0) {
                            if (i>0 && cells[i-1][j]!=null) {
                                tl = true;
                            }
                            if (i>0 && j>0 && cells[i-1][j-1]!=null) {
                                bl = true;
                            }
                            if (i<cells.length-1 && cells[i+1][j]!=null) {
                                tr = true;
                            }
                            if (i<cells.length-1 && j>0 && cells[i+1][j-1]!=null) {
                                br = true;
                            }
                        } else {
                            if (i>0 && j<cells[i].length-1 && cells[i-1][j+1]!=null) {
                                tl = true;
                            }
                            if (i>0 && cells[i-1][j]!=null) {
                                bl = true;
                            }
                            if (i<cells.length-1 && j<cells[i].length-1 && cells[i+1][j+1]!=null) {
                                tr = true;
                            }
                            if (i<cells.length-1 && cells[i+1][j]!=null) {
                                br = true;
                            }
                        }
                    } else {
                        if ((i%2==0)) {
                            if (i>0 && j<cells[i].length-1 && cells[i-1][j+1]!=null) {
                                tl = true;
                            }
                            if (i>0 && cells[i-1][j]!=null) {
                                bl = true;
                            }
                            if (i<cells.length-1 && j<cells[i].length-1 && cells[i+1][j+1]!=null) {
                                tr = true;
                            }
                            if (i<cells.length-1 && cells[i+1][j]!=null) {
                                br = true;
                            }
                        } else {
                            if (i>0 && cells[i-1][j]!=null) {
                                tl = true;
                            }
                            if (i>0 && j>0 && cells[i-1][j-1]!=null) {
                                bl = true;
                            }
                            if (i<cells.length-1 && cells[i+1][j]!=null) {
                                tr = true;
                            }
                            if (i<cells.length-1 && j>0 && cells[i+1][j-1]!=null) {
                                br = true;
                            }
                        }
                    }

                    // Any neighbour found on a side closes that edge.
                    if (tr) borderTopRight = false;
                    if (tl) borderTopLeft = false;
                    if (bl) borderBottomLeft = false;
                    if (br) borderBottomRight = false;
                    // Top edge: region 1 when both slanted edges beside it are open, 2 when both
                    // are closed, 3 or 4 when only one is; the bottom edge swaps 3 and 4, matching
                    // its 180 degree rotation, which flips left and right.
                    if (borderTop) {
                        BorderSprite borderSprite = new BorderSprite();
                        borderSprite.getBounds().setPosition(rect2.x+rect2.width*0.5f-borderSprite.getBounds().getWidth()*0.5f, rect2.y+(rect2.height));
                        borderSprite.setRotation(0);
                        if (borderTopLeft && borderTopRight) {
                            borderSprite.setRegion(border1TextureRegion);
                        } else if (!borderTopLeft && !borderTopRight) {
                            borderSprite.setRegion(border2TextureRegion);
                        } else if (!borderTopLeft && borderTopRight) {
                            borderSprite.setRegion(border3TextureRegion);
                        } else if (borderTopLeft && !borderTopRight) {
                            borderSprite.setRegion(border4TextureRegion);
                        }
                        borders.add(borderSprite);
                    }
                    if (borderBottom) {
                        BorderSprite borderSprite = new BorderSprite();
                        borderSprite.getBounds().setPosition(rect2.x+rect2.width*0.5f-borderSprite.getBounds().getWidth()*0.5f, rect2.y);
                        borderSprite.setRotation(180);
                        if (borderBottomLeft && borderBottomRight) {
                            borderSprite.setRegion(border1TextureRegion);
                        } else if (!borderBottomLeft && !borderBottomRight) {
                            borderSprite.setRegion(border2TextureRegion);
                        } else if (!borderBottomLeft && borderBottomRight) {
                            borderSprite.setRegion(border4TextureRegion);
                        } else if (borderBottomLeft && !borderBottomRight) {
                            borderSprite.setRegion(border3TextureRegion);
                        }
                        borders.add(borderSprite);
                    }
                    // Slanted edges sit at 1/8 or 7/8 of the cell width and 1/4 or 3/4 of its
                    // height, rotated by plus or minus 60 or 120 degrees, and pick regions from
                    // the pair of edges adjacent to them.
                    if (borderTopLeft) {
                        BorderSprite borderSprite = new BorderSprite();
                        borderSprite.getBounds().setPosition(rect2.x+(rect2.width*0.125f)-borderSprite.getBounds().width*0.5f, rect2.y+(rect2.height*0.75f));
                        borderSprite.setRotation(60);
                        if (borderTop && borderBottomLeft) {
                            borderSprite.setRegion(border1TextureRegion);
                        } else if (!borderTop && !borderBottomLeft) {
                            borderSprite.setRegion(border2TextureRegion);
                        } else if (borderTop && !borderBottomLeft) {
                            borderSprite.setRegion(border3TextureRegion);
                        } else if (!borderTop && borderBottomLeft) {
                            borderSprite.setRegion(border4TextureRegion);
                        }
                        borders.add(borderSprite);
                    }
                    if (borderTopRight) {
                        BorderSprite borderSprite = new BorderSprite();
                        borderSprite.getBounds().setPosition(rect2.x+rect2.width-(rect2.width*0.125f)-borderSprite.getBounds().width*0.5f, rect2.y+(rect2.height*0.75f));
                        borderSprite.setRotation(-60);
                        if (borderTop && borderBottomRight) {
                            borderSprite.setRegion(border1TextureRegion);
                        } else if (!borderTop && !borderBottomRight) {
                            borderSprite.setRegion(border2TextureRegion);
                        } else if (!borderTop && borderBottomRight) {
                            borderSprite.setRegion(border3TextureRegion);
                        } else if (borderTop && !borderBottomRight) {
                            borderSprite.setRegion(border4TextureRegion);
                        }
                        borders.add(borderSprite);
                    }
                    if (borderBottomLeft) {
                        BorderSprite borderSprite = new BorderSprite();
                        borderSprite.getBounds().setPosition(rect2.x+(rect2.width*0.125f)-borderSprite.getBounds().width*0.5f, rect2.y+(rect2.height*0.25f));
                        borderSprite.setRotation(120);
                        if (borderTopLeft && borderBottom) {
                            borderSprite.setRegion(border1TextureRegion);
                        } else if (!borderTopLeft && !borderBottom) {
                            borderSprite.setRegion(border2TextureRegion);
                        } else if (borderTopLeft && !borderBottom) {
                            borderSprite.setRegion(border3TextureRegion);
                        } else if (!borderTopLeft && borderBottom) {
                            borderSprite.setRegion(border4TextureRegion);
                        }
                        borders.add(borderSprite);
                    }
                    if (borderBottomRight) {
                        BorderSprite borderSprite = new BorderSprite();
                        borderSprite.getBounds().setPosition(rect2.x+rect2.width-(rect2.width*0.125f)-borderSprite.getBounds().width*0.5f, rect2.y+(rect2.height*0.25f));
                        borderSprite.setRotation(-120);
                        if (borderTopRight && borderBottom) {
                            borderSprite.setRegion(border1TextureRegion);
                        } else if (!borderTopRight && !borderBottom) {
                            borderSprite.setRegion(border2TextureRegion);
                        } else if (!borderTopRight && borderBottom) {
                            borderSprite.setRegion(border3TextureRegion);
                        } else if (borderTopRight && !borderBottom) {
                            borderSprite.setRegion(border4TextureRegion);
                        }
                        borders.add(borderSprite);
                    }
                }
            }
        }
    }

    /**
     * Locked pieces keep their position, flag and scale; every other piece goes home at tray scale
     * and becomes unplaced, and the board becomes playable again.
     */
    private void resetPieces() {
        for (BoardPiece boardPiece : pieces) {
            if (!boardPiece.isLocked()) {
                boardPiece.getPosition().set(boardPiece.getHome().x, boardPiece.getHome().y);
                boardPiece.setPlaced(false);
                boardPiece.setScale(pieceScale);
            }
        }
        levelState = 0;
    }

    /**
     * Reports whether any shape of movingPiece lies within tolerance of a shape of another placed
     * piece, both in world coordinates; placeRemainingPiece uses it to find pieces that now
     * overlap. Always false once levelState is nonzero.
     */
    private boolean collidesWithPieces(BoardPiece movingPiece) {
        if (levelState!=0) {
            return false;
        }
        for (BoardPiece other : pieces) {
            if (other == movingPiece) continue;
            if (other.isPlaced()) {
                for (int i=0; i<movingPiece.getShapes().size; i++) {
                    Rect2 r1 = movingPiece.getShapes().get(i);
                    float worldR1X = movingPiece.getPosition().x+r1.x;
                    float worldR1Y = movingPiece.getPosition().y+r1.y;
                    for (int j=0; j<other.getShapes().size; j++) {
                        Rect2 r2 = other.getShapes().get(j);
                        float worldR2X = other.getPosition().x+r2.x;
                        float worldR2Y = other.getPosition().y+r2.y;
                        if (Math.abs(worldR1X-worldR2X)<toleranceX && Math.abs(worldR1Y-worldR2Y)<toleranceY) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same overlap test applied to selectedPiece; touchUp uses it to reject a drop onto cells
     * already taken by a placed piece.
     */
    private boolean collidesWithSelected() {
        if (levelState!=0 || selectedPiece==null) return false;
        for (BoardPiece other : pieces) {
            if (other == selectedPiece) continue;
            if (other.isPlaced()) {
                for (int i=0; i<selectedPiece.getShapes().size; i++) {
                    Rect2 r1 = selectedPiece.getShapes().get(i);
                    float worldR1X = selectedPiece.getPosition().x+r1.x;
                    float worldR1Y = selectedPiece.getPosition().y+r1.y;
                    for (int j=0; j<other.getShapes().size; j++) {
                        Rect2 r2 = other.getShapes().get(j);
                        float worldR2X = other.getPosition().x+r2.x;
                        float worldR2Y = other.getPosition().y+r2.y;
                        if (Math.abs(worldR1X-worldR2X)<toleranceX && Math.abs(worldR1Y-worldR2Y)<toleranceY) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears filled first, so stale marks disappear even when the method then returns early with
     * nothing selected.
     */
    private void updateFilledCells() {
        for (int i=0; i<filled.length; i++) {
            for (int j=0; j<filled[i].length; j++) {
                filled[i][j] = false;
            }
        }
        if (levelState!=0 || selectedPiece==null) return;
        canSnap = true;
        for (Rect2 m : selectedPiece.getShapes()) {
            float worldMX = selectedPiece.getPosition().x+m.x;
            float worldMY = selectedPiece.getPosition().y+m.y;
            boolean cellFound = false;
            for (int i=0; i<cells.length; i++) {
                for (int j=0; j<cells[i].length; j++) {
                    if (cells[i][j]==null) continue;
                    Rect2 cell = cells[i][j];
                    // A shape at world (3.05, 4.1) and a cell at (3.0, 4.0) differ by 0.05 and
                    // 0.1, both under tolerance, so that cell is marked.
                    if (Math.abs(cell.x-worldMX)<toleranceX && Math.abs(cell.y-worldMY)<toleranceY) {
                        filled[i][j] = true;
                        cellFound = true;
                    }
                }
            }
            // One shape with no nearby cell is enough to forbid snapping, even if every other
            // shape matches.
            if (!cellFound) {
                canSnap = false;
            }
        }
    }

    /**
     * Completion only looks at the placed flags; setting levelState to 1 before the callback
     * blocks any further input on this board.
     */
    private void checkLevelComplete() {
        boolean allPlaced = true;
        for (int i = 0; i < pieces.size; i++) {
            if (!pieces.get(i).isPlaced()) {
                allPlaced = false;
            }
        }
        if (allPlaced) {
            levelState = 1;
            screen.levelComplete();
        }
    }

    /**
     * Frees records back to the pool from the end of the array so removeIndex never shifts
     * remaining entries.
     */
    public void clearMoves() {
        for (int i = moves.size - 1; i >= 0; i--) {
            MoveRecord moveRecord = moves.get(i);
            screen.game.achievements.moveRecordPool.free(moveRecord);
            moves.removeIndex(i);
        }
    }

    /**
     * Undo history goes first, then pieces are rehomed and levelState reset, and finally filled is
     * cleared for the now empty selection.
     */
    public void restart() {
        clearMoves();
        resetPieces();
        updateFilledCells();
    }

    /**
     * Tray slots are checked first: slot i picks pieces.get(i) only while that piece is unplaced,
     * switching it to board scale 1; otherwise placed, unlocked pieces are hit-tested by their
     * shape rectangles with inclusive edges. recordMove runs before any change so undo restores
     * the state before the pickup.
     */
    public void touchDown(float touchX, float touchY) {
        if (levelState!=0) return;
        if (screen.menuVisible) return;
        for (int i = 0; i < slots.size; i++) {
            Rect2 slotRect = slots.get(i);
            BoardPiece boardPiece = pieces.get(i);
            if (slotRect.contains(touchX, touchY)) {
                if (!boardPiece.isPlaced()) {
                    screen.game.progress.play(screen.game.audio.pickUpSound);
                    selectedPiece = boardPiece;
                    recordMove(boardPiece, i);
                    selectedPiece.setScale(1);
                    // The piece is anchored with its horizontal middle under the touch and its y
                    // origin at the touch; touchDragged uses the same anchor so the piece does not
                    // jump.
                    selectedPiece.getPosition().set(touchX-selectedPiece.getSize().x*0.5f, touchY);
                    selectedPiece.setPlaced(false);
                    updateFilledCells();
                    return;
                }
            }
        }
        for (int i = 0; i < pieces.size; i++) {
            BoardPiece boardPiece = pieces.get(i);
            if (boardPiece.isPlaced() && !boardPiece.isLocked()) {
                for (Rect2 shape : boardPiece.getShapes()) {
                    float absMinX = boardPiece.getPosition().x + shape.x;
                    float absMinY = boardPiece.getPosition().y + shape.y;
                    float absMaxX = boardPiece.getPosition().x + shape.x + shape.width;
                    float absMaxY = boardPiece.getPosition().y + shape.y + shape.height;
                    if (touchX >= absMinX && touchX <= absMaxX && touchY >= absMinY && touchY <= absMaxY) {
                        screen.game.progress.play(screen.game.audio.pickUpSound);
                        selectedPiece = boardPiece;
                        recordMove(boardPiece, i);
                        selectedPiece.getPosition().set(touchX - selectedPiece.getSize().x * 0.5f, touchY);
                        selectedPiece.setPlaced(false);
                        updateFilledCells();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Moves the selected piece with the same anchor as touchDown and recomputes filled and canSnap
     * on every drag event.
     */
    public void touchDragged(float touchX, float touchY) {
        if (levelState!=0) return;
        if (screen.menuVisible) return;
        if (selectedPiece == null) return;
        selectedPiece.getPosition().set(touchX-selectedPiece.getSize().x*0.5f, touchY);
        updateFilledCells();
    }

    /**
     * Three outcomes: snap-ready but overlapping a placed piece plays the blocked sound and sends
     * it home; snap-ready with its pivot within tolerance of a cell aligns it exactly and marks it
     * placed; not snap-ready sends it home at tray scale.
     */
    public void touchUp(float touchX, float touchY) {
        if (levelState!=0) return;
        if (screen.menuVisible) return;
        if (selectedPiece == null) return;
        if (canSnap) {
            if (collidesWithSelected()) {
                screen.game.progress.play(screen.game.audio.blockedSound);
                selectedPiece.setPlaced(false);
                selectedPiece.getPosition().set(selectedPiece.getHome().x, selectedPiece.getHome().y);
                selectedPiece.setScale(pieceScale);
                selectedPiece = null;
                updateFilledCells();
                return;
            }
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    Rect2 cell = cells[i][j];
                    if (cell == null) continue;
                    if (Math.abs((selectedPiece.getPosition().x+selectedPiece.getPivot().x) - cell.x) < toleranceX &&
                            Math.abs((selectedPiece.getPosition().y+selectedPiece.getPivot().y) - cell.y) < toleranceY) {
                        screen.game.progress.play(screen.game.audio.dropSound);
                        // Puts the pivot exactly on the cell corner; pivot (0.5, 0.5) and cell
                        // (2.6, 3.5) give position (2.1, 3.0).
                        selectedPiece.getPosition().set(cell.x-selectedPiece.getPivot().x, cell.y-selectedPiece.getPivot().y);
                        selectedPiece.setPlaced(true);
                        selectedPiece = null;
                        updateFilledCells();
                        // Completion is checked only after a successful placement.
                        checkLevelComplete();
                        return;
                    }
                }
            }
        } else {
            screen.game.progress.play(screen.game.audio.dropSound);
            selectedPiece.setPlaced(false);
            selectedPiece.getPosition().set(selectedPiece.getHome().x, selectedPiece.getHome().y);
            selectedPiece.setScale(pieceScale);
            selectedPiece = null;
            updateFilledCells();
        }
    }

    /**
     * Pops the newest record only when its piece is unlocked, restoring that piece's placed flag,
     * position and scale; the record is freed to the pool and removed by identity. If the piece is
     * locked, the record is kept and nothing changes.
     */
    public void undoLastMove() {
        if (levelState!=0) return;
        if (moves.size>0) {
            MoveRecord moveRecord = moves.get(moves.size-1);
            BoardPiece boardPiece = pieces.get(moveRecord.getPieceIndex());
            if (!boardPiece.isLocked()) {
                boardPiece = pieces.get(moveRecord.getPieceIndex());
                boardPiece.setPlaced(moveRecord.isFlag());
                boardPiece.getPosition().set(moveRecord.getPosition().x, moveRecord.getPosition().y);
                boardPiece.setScale(moveRecord.getScale());
                updateFilledCells();
                screen.game.achievements.moveRecordPool.free(moveRecord);
                moves.removeValue(moveRecord, true);
            }
        }
    }

    /**
     * Places one unplaced piece chosen at random: retries random indices until an unplaced piece
     * is hit, puts it at scale 1 on its grid offset and marks it highlighted and placed. Other
     * placed pieces that now overlap are sent home, and undo history is cleared afterwards.
     */
    public void placeRemainingPiece() {
        if (levelState!=0) return;
        int pieceIndex = RandomUtils.random(pieces.size-1);
        while (pieces.get(pieceIndex).isPlaced()) pieceIndex = RandomUtils.random(pieces.size-1);
        BoardPiece pieceGo = pieces.get(pieceIndex);
        pieceGo.setScale(1);
        // Converts the grid offset with the same column step as the cells; offset (2, 1) gives x =
        // pieceArea.x + 1.7355 and y = pieceArea.y + 1.
        pieceGo.getPosition().set(pieceArea.x+(pieceGo.getGridOffset().x*1.157f*0.75f), pieceArea.y+pieceGo.getGridOffset().y);
        pieceGo.setHighlighted(true);
        pieceGo.setPlaced(true);

        boolean aligned = false;
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                Rect2 cell = cells[i][j];
                if (cell == null) continue;
                float pieceFirstShapeX = pieceGo.getPosition().x + pieceGo.getShapes().get(0).x;
                float pieceFirstShapeY = pieceGo.getPosition().y + pieceGo.getShapes().get(0).y;
                float cellX = cell.x;
                float cellY = cell.y;
                // Uses a tight 0.01 window because the position was computed exactly from the
                // grid, not dragged by touch.
                if (Math.abs(pieceFirstShapeX - cellX) < 0.01f && Math.abs(pieceFirstShapeY - cellY) < 0.01f) {
                    aligned = true;
                }
            }
        }

        if (!aligned) {
            // Applies the same half-cell shift the constructor gives alternating columns when the
            // first shape misses every cell.
            pieceGo.getPosition().y += 0.5f;
        }

        for (int i = 0; i < pieces.size; i++) {
            BoardPiece otherPiece = pieces.get(i);
            if (otherPiece == pieceGo) continue;
            if (otherPiece.isPlaced()) {
                if (collidesWithPieces(otherPiece)) {
                    otherPiece.setPlaced(false);
                    otherPiece.getPosition().set(otherPiece.getHome().x, otherPiece.getHome().y);
                    otherPiece.setScale(pieceScale);
                }
            }
        }
        // Earlier records may describe positions this placement invalidated, so the whole undo
        // history is dropped.
        clearMoves();
        updateFilledCells();
        checkLevelComplete();
    }
}
