/*
 * Runs one level of a hexagonal block puzzle. The constructor lays out a board of hex cells and a
 * tray of starting slots in world units, sizes the pieces and builds the border sprites. After
 * that, touchDown, touchDragged and touchUp move one selected piece between the tray and the
 * board. Each move refreshes selectedBoardCells and selectedPieceOnBoard through
 * updateSelectedBoardCells, and a drop is accepted only when every cell of the piece lies over a
 * board cell and none collides with another placed piece. Undo entries record a piece's state
 * before it is picked up and come from a pool owned by the game, while useClue fixes a piece at
 * its hint position and clears that history. Once all pieces are on the board, the state leaves
 * play and every input method stops acting.
 */
package com.symenia.games.puzzlecollection.blocks_hexa.gamelogic;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.blocks_hexa.enums.BoardType;
import com.symenia.games.puzzlecollection.blockpuzzle_hexa.go.gamescreen.BoardTextureRegionGO;
import com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen.PieceGO;
import com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen.UndoPieceGO;
import com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.blocks_hexa.screen.GameScreen;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

/**
 * Holds the whole mutable state of one level, so a new instance is built for each level rather
 * than reused.
 */
public class GameLogic {
    /**
     * Every public input method checks for this state first, so switching to STATE_LEVEL_COMPLETE
     * freezes the level.
     */
    private static final int STATE_IN_PLAY = 0;
    private static final int STATE_LEVEL_COMPLETE = 1;
    private static final int STATE_TUTORIAL = 2;
    /**
     * Same order as the level file's piece list, so index i here matches tray slot i in
     * stillPiecesCell and the index stored in undo entries.
     */
    public Array<PieceGO> pieces;
    /**
     * Common scale for pieces resting in the tray; pieces on the board or being dragged use scale
     * 1.
     */
    public float minScale;
    /**
     * Indexed like boardPiecesCell; true marks a board cell that a cell of the dragged piece
     * currently hovers over.
     */
    public boolean[][] selectedBoardCells;
    /**
     * Board bounds in world units, where a row is 1 high and columns step 1.157 * 0.75 = 0.86775
     * apart.
     */
    public Rectangle boardRect;
    public PieceGO selectedPiece;
    /**
     * One equal-width slot per piece, laid side by side across stillPiecesRectangle.
     */
    public Array<Rectangle> stillPiecesCell;
    /**
     * Lower-left corner of each playable hex cell, indexed [column][row]; null where no solution
     * cell of any piece falls.
     */
    public Rectangle[][] boardPiecesCell;
    public Rectangle stillPiecesRectangle;
    public Array<BoardTextureRegionGO> boardTextureRegions;
    public String category;
    public int level;
    /**
     * Set by updateSelectedBoardCells: true only if every cell of the dragged piece matched some
     * board cell. touchUp reads it, so it must be refreshed after each change of selectedPiece's
     * position.
     */
    boolean selectedPieceOnBoard;
    int state;
    GameScreen screen;
    LevelFileGO levelFile;
    SaveDataManager saveDataManager;
    Vector2 cacheVector;
    /**
     * Stack of snapshots taken before a piece moves; the last entry is the next to be undone.
     */
    Array<UndoPieceGO> undoPieces;
    /**
     * Equals half the column step (0.86775 / 2). With halfCellHeight it is the tolerance used to
     * decide that two cell origins share one slot.
     */
    float halfCellWidth;
    float halfCellHeight;

    /**
     * Builds the layout in a fixed order: screen width first, then tray, board position, board
     * cells, piece scale and tray positions, then border sprites, which need the finished
     * boardPiecesCell, then init.
     */
    public GameLogic(final GameScreen gameScreen, final LevelFileGO levelFile, String category, int level, final SaveDataManager saveDataManager) {
        screen = gameScreen;
        this.levelFile = levelFile;
        this.category = category;
        this.level = level;
        this.saveDataManager = saveDataManager;

        cacheVector = new Vector2();
        undoPieces = new Array<UndoPieceGO>();

        // Width is W columns of step 0.86775 plus 0.28925 = (W - 1) * 0.86775 + 1.157, i.e. the
        // last column's full hex width. The extra 0.5 in height makes room for the half-row shift
        // of alternate columns.
        boardRect = new Rectangle(0,0,levelFile.getW() * 1.157f * 0.75f + 0.28925f,levelFile.getH() + 0.5f);

        float boardHeight;
        boardHeight = levelFile.getH() + 0.5f;
        float rightWidth = 12;
        // Screen layout values such as bannerHeight appear to be given for a 720-wide screen, so
        // multiplying by rightScale converts them to world units.
        float rightScale = rightWidth / 720f;
        float rightHeight = rightWidth * screen.screenRatio;
        // Fraction of the screen height left for the board after the ribbon, banner, tray (15
        // percent) and two title bands. Each term scales with rightWidth, so the fraction stays
        // the same as the loop widens the screen and is computed once.
        float realRightHeightPercent = ((rightHeight - screen.ribbonSizePercent * rightWidth) - (screen.game.bannerHeight * rightScale) - 0.15f * rightHeight - screen.titleSizePercent * rightWidth * 2)/rightHeight;
        // widen the virtual screen until the board fits in the space left between ribbon and still pieces
        while (boardHeight > rightHeight * realRightHeightPercent) {
            rightWidth += 2;
            rightHeight = rightWidth * screen.screenRatio;
            rightScale = rightWidth / 720f;
        }
        screen.setScreenWidth(rightWidth);

        // The tray sits directly above the banner and takes 15 percent of the screen height.
        stillPiecesRectangle = new Rectangle(0,screen.game.bannerHeight * rightScale,rightWidth,0.15f * rightHeight);
        stillPiecesCell = new Array<Rectangle>();
        for (int i = 0; i < levelFile.getP().size; i++) {
            Rectangle cell = new Rectangle(0,0,stillPiecesRectangle.width / levelFile.getP().size,stillPiecesRectangle.height);
            // Slots are placed left to right in piece order. Example: a width of 14 and 4 pieces
            // gives slots 3.5 wide at x = 0, 3.5, 7 and 10.5.
            cell.setPosition(stillPiecesRectangle.x + (stillPiecesRectangle.width / levelFile.getP().size) * i, stillPiecesRectangle.y);
            stillPiecesCell.add(cell);
        }
        float gameDataZoneHeight = rightHeight - screen.ribbonSizePercent * rightWidth;
        // Free vertical space between the top of the tray and the bottom of the ribbon; the board
        // is centred in it.
        float offset = gameDataZoneHeight - (stillPiecesRectangle.y + stillPiecesRectangle.height);
        boardRect.setPosition( screen.screenWidth * 0.5f - boardRect.width * 0.5f, (stillPiecesRectangle.y + stillPiecesRectangle.height) + offset * 0.5f - boardRect.height * 0.5f);

        boardPiecesCell = new Rectangle[levelFile.getW()][levelFile.getH()];
        selectedBoardCells = new boolean[levelFile.getW()][levelFile.getH()];

        pieces = new Array<PieceGO>();
        // Converts each level-file piece, with its solution points and an argument named C, into a
        // runtime piece for this board type.
        for (com.symenia.games.puzzlecollection.blocks_hexa.go.levelfile.PieceGO p: levelFile.getP()) {
            PieceGO newPiece = new PieceGO(p.getP(),p.getC(),levelFile.getT());
            pieces.add(newPiece);
        }

        for (int x = 0; x < levelFile.getW(); x++) {
            for (int y = 0; y < levelFile.getH(); y++) {
                // A board cell exists only if some piece's solution point rounds to (x, y), so the
                // board is exactly the union of all pieces' solutions.
                boolean cell = false;

                for (int i = 0; i < levelFile.getP().size; i++) {
                    for (int k = 0; k < levelFile.getP().get(i).getP().size; k++) {
                        int px = Math.round(levelFile.getP().get(i).getP().get(k).x);
                        int py = Math.round(levelFile.getP().get(i).getP().get(k).y);
                        if (px == x && py == y) {
                            cell = true;
                        }
                    }
                }

                if (cell) {
                    Rectangle c = new Rectangle(0,0,1.157f,1f);
                    float cx = boardRect.x + (x * 1.157f * 0.75f);
                    float cy = boardRect.y + y;
                    // depending on the board type, even or odd columns are shifted half a cell up
                    if (((levelFile.getT() == BoardType.type_2 && x % 2 == 0) || (levelFile.getT() == BoardType.type_1 && x % 2 != 0))) {
                        cy += 0.5f;
                    }
                    c.setPosition(cx,cy);
                    boardPiecesCell[x][y] = c;
                }
            }
        }

        minScale = Float.MAX_VALUE;
        halfCellWidth = 0.43387496f;
        halfCellHeight = 0.5f;

        // Finds the largest scale at which every piece fits in 95 percent of a slot. Example: a
        // 2.85 x 1.9 usable area and a piece of size 3.6 x 2 gives 0.79 and 0.95, so 0.79 is kept
        // if it is below the current minimum.
        for (PieceGO p: pieces) {
            float width = 0.95f * stillPiecesCell.get(0).width;
            float height = 0.95f * stillPiecesCell.get(0).height;

            // This local shadows the field; this.minScale holds the running minimum across pieces.
            float minScale = width / p.getSize().x;
            float maxScale = height / p.getSize().y;

            // Picks the smaller of the two axis factors, so the piece fits both ways, and keeps it
            // only if it lowers the overall minimum.
            if (minScale <= maxScale && minScale < this.minScale) {
                this.minScale = minScale;
            } else if (maxScale <= minScale && maxScale < this.minScale){
                this.minScale = maxScale;
            }
        }

        for (int i = 0; i < pieces.size; i++) {
            PieceGO p = pieces.get(i);
            Rectangle rect = stillPiecesCell.get(i);
            p.setScale(minScale);
            float pw = p.getSize().x * minScale;
            float ph = p.getSize().y * minScale;

            // Centres the scaled piece in its own slot. Example: slot x = 3.5, width 3.5 and
            // scaled width 2.8 give x = 3.85.
            float x = rect.x + (rect.width - pw) * 0.5f;
            float y = rect.y + (rect.height - ph) * 0.5f;

            p.getStillPos().set(x,y);
        }

        // Must run after boardPiecesCell is filled, since border sprites are derived from which
        // neighbours exist.
        generateBorderRegions();

        init();
    }

    /**
     * Sends every non-hint piece back to its tray slot at tray scale. Hint pieces keep their board
     * placement, so a reset does not undo clues.
     */
    private void init() {
        for (PieceGO p: pieces) {
            if (p.isHint() == false) {
                p.getPos().set(p.getStillPos().x,p.getStillPos().y);
                p.setOnBoard(false);
                p.setScale(minScale);
            }
        }

        state = STATE_IN_PLAY;
    }

    /**
     * Completes the level only when every piece, hints included, reports being on the board. A
     * piece still being dragged has isOnBoard false, so it blocks completion.
     */
    private void validateLevelComplete() {
        boolean levelComplete = true;

        for (int i = 0; i < pieces.size; i++) {
            PieceGO p = pieces.get(i);
            if (p.isOnBoard() == false) {
                levelComplete = false;
            }
        }

        if (levelComplete) {
            state = STATE_LEVEL_COMPLETE;
            // The state changes before the screen is told, so any input arriving during the
            // completion display is already ignored.
            screen.levelComplete();
        }
    }

    /**
     * Draws random indices until it finds a piece not on the board, so it needs at least one such
     * piece to end.
     */
    public void useClue() {
        if (state == STATE_IN_PLAY) {
            int index = MathUtils.random(pieces.size - 1);
            while (pieces.get(index).isOnBoard()) {
                index = MathUtils.random(pieces.size - 1);
            }
            PieceGO p = pieces.get(index);

            p.setScale(1);
            // Converts the hint position from column/row units to world units with the same
            // 0.86775 column step the board uses.
            p.getPos().set(boardRect.x + p.getHintPos().x * 1.157f * 0.75f, boardRect.y + p.getHintPos().y);
            p.setHint(true);
            p.setOnBoard(true);

            boolean intoBoard = false;
            // Checks whether the piece's first cell lands on a board cell within 0.01. If it does
            // not, the hint falls on a half-row-shifted column, and the piece is moved up 0.5 to
            // line up.
            for (int x = 0; x < boardPiecesCell.length; x++) {
                for (int y = 0; y < boardPiecesCell[x].length; y++) {
                    Rectangle b = boardPiecesCell[x][y];
                    if (b != null) {
                        float ax = p.getPos().x + p.getCells().get(0).x;
                        float ay = p.getPos().y + p.getCells().get(0).y;
                        float bx = b.x;
                        float by = b.y;

                        if (Math.abs(ax - bx) < 0.01f && Math.abs(ay - by) < 0.01f) {
                            intoBoard = true;
                        }
                    }
                }
            }

            if (!intoBoard) {
                p.getPos().y += 0.5f;
            }

            // Any other placed piece that now overlaps the hint is returned to its tray slot at
            // tray scale, so the hint always gets its cells.
            for (int i = 0; i < pieces.size; i++) {
                PieceGO p2 = pieces.get(i);
                if (p2 != p) {
                    if (p2.isOnBoard()) {
                        if (pieceOverlaps(p2)) {
                            p2.setOnBoard(false);
                            p2.getPos().set(p2.getStillPos().x,p2.getStillPos().y);
                            p2.setScale(minScale);
                        }
                    }
                }
            }

            // Undo history is discarded because its stored positions may collide with the newly
            // fixed hint piece.
            emptyUndoPieces();

            updateSelectedBoardCells();

            validateLevelComplete();
        }
    }

    /**
     * Restores the piece named by the newest entry to its recorded placement. If that piece has
     * since become a hint, nothing changes and the entry stays.
     */
    public void undoLastMove() {
        if (state == STATE_IN_PLAY) {
            if (undoPieces.size > 0) {
                UndoPieceGO undoPiece = undoPieces.get(undoPieces.size - 1);
                if (pieces.get(undoPiece.getIndex()).isHint() == false) {
                    PieceGO p = pieces.get(undoPiece.getIndex());
                    p.setOnBoard(undoPiece.isOnBoard());
                    p.getPos().set(undoPiece.getPosition().x,undoPiece.getPosition().y);
                    p.setScale(undoPiece.getScale());
                    // A restored board placement may now collide with pieces placed later, so in
                    // that case the piece goes back to its tray slot instead.
                    if (p.isOnBoard() && pieceOverlaps(p)) {
                        p.setOnBoard(false);
                        p.getPos().set(p.getStillPos().x, p.getStillPos().y);
                        p.setScale(minScale);
                    }
                    updateSelectedBoardCells();

                    // The entry goes back to the shared pool before it leaves the list;
                    // removeValue matches by identity because of the true argument.
                    screen.game.poolManager.undoBlockPuzzleHexaPiecesPool.free(undoPiece);
                    undoPieces.removeValue(undoPiece, true);
                    validateLevelComplete();
                }
            }
        }
    }

    /**
     * Clearing the undo history first frees every entry back to the pool before the pieces are
     * moved.
     */
    public void reset() {
        emptyUndoPieces();

        init();

        // Clears the highlighted cells; init does not touch selectedPiece, so this relies on no
        // drag being in progress.
        updateSelectedBoardCells();
    }

    /**
     * Entries are pooled objects, so each must be freed before the list is cleared or the pool
     * loses them.
     */
    public void emptyUndoPieces() {
        for (UndoPieceGO p: undoPieces) {
            screen.game.poolManager.undoBlockPuzzleHexaPiecesPool.free(p);
        }
        undoPieces.clear();
    }

    /**
     * Records the state a piece has before it is moved. A snapshot is skipped only when the most
     * recent entry for the same piece already holds identical position, board flag and scale.
     */
    private void addUndoPiece(PieceGO p, int index) {
        if (undoPieces.size == 0) {
            UndoPieceGO undoPiece = screen.game.poolManager.undoBlockPuzzleHexaPiecesPool.obtain();
            undoPiece.setIndex(index);
            undoPiece.setOnBoard(p.isOnBoard());
            undoPiece.getPosition().set(p.getPos().x,p.getPos().y);
            undoPiece.setScale(p.getScale());
            undoPieces.add(undoPiece);
        } else {
            // Searches from the newest entry backwards, so only the latest snapshot of this piece
            // is compared.
            UndoPieceGO lastUndoPiece = null;
            for (int i = undoPieces.size - 1; i >= 0; i--) {
                if (undoPieces.get(i).getIndex() == index) {
                    lastUndoPiece = undoPieces.get(i);
                    break;
                }
            }
            if (lastUndoPiece == null) {
                UndoPieceGO undoPiece = screen.game.poolManager.undoBlockPuzzleHexaPiecesPool.obtain();
                undoPiece.setIndex(index);
                undoPiece.setOnBoard(p.isOnBoard());
                undoPiece.getPosition().set(p.getPos().x,p.getPos().y);
                undoPiece.setScale(p.getScale());
                undoPieces.add(undoPiece);
            } else {
                // Avoids duplicate entries. Example: picking piece 2 from the tray twice without
                // placing it stores its tray position, tray scale and off-board flag both times,
                // so the second snapshot is skipped.
                if (lastUndoPiece.getPosition().x != p.getPos().x || lastUndoPiece.getPosition().y != p.getPos().y || lastUndoPiece.isOnBoard() != p.isOnBoard() || lastUndoPiece.getScale() != p.getScale()) {
                    UndoPieceGO undoPiece = screen.game.poolManager.undoBlockPuzzleHexaPiecesPool.obtain();
                    undoPiece.setIndex(index);
                    undoPiece.setOnBoard(p.isOnBoard());
                    undoPiece.getPosition().set(p.getPos().x,p.getPos().y);
                    undoPiece.setScale(p.getScale());
                    undoPieces.add(undoPiece);
                }
            }
        }
    }

    /**
     * Tray slots are tested first, and slot i selects piece i only if that piece is off the board.
     * If no tray piece is hit, the cells of placed non-hint pieces are tested, so hints can never
     * be picked up.
     */
    public void touchDown(float x, float y) {
        if (state == STATE_IN_PLAY && !screen.menuVisible) {
            boolean pieceTouched = false;
            for (int i = 0; i < stillPiecesCell.size; i++) {
                Rectangle rect = stillPiecesCell.get(i);
                PieceGO p = pieces.get(i);
                if (rect.contains(x, y) && p.isOnBoard() == false) {
                    screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
                    pieceTouched = true;

                    selectedPiece = p;
                    // The snapshot must be taken before the scale and position change below, or
                    // undo would restore the dragged state.
                    addUndoPiece(selectedPiece, i);
                    selectedPiece.setScale(1);
                    // Grows the piece to board scale and hangs it centred horizontally over the
                    // touch point, with its bottom at the touch height; touchDragged keeps the
                    // same offset.
                    selectedPiece.getPos().set(x - selectedPiece.getSize().x * 0.5f, y);
                    // Clearing the board flag removes the lifted piece from overlap checks and
                    // from the completion test while it is dragged.
                    selectedPiece.setOnBoard(false);

                    updateSelectedBoardCells();

                    break;
                }
            }
            if (pieceTouched == false) {
                for (int i = 0; i < pieces.size; i++) {
                    PieceGO p = pieces.get(i);
                    if (p.isOnBoard() && p.isHint() == false) {
                        for (Rectangle r: p.getCells()) {
                            // Hit test against each cell's rectangle at the piece's current
                            // position, edges included.
                            float x1 = p.getPos().x + r.x;
                            float y1 = p.getPos().y + r.y;
                            float x2 = (p.getPos().x + r.x) + r.width;
                            float y2 = (p.getPos().y + r.y) + r.height;
                            if (x >= x1 && x <= x2 && y >= y1 && y <= y2) {
                                screen.game.soundManager.playSound(screen.game.assetManager.colorFillDragSound);
                                pieceTouched = true;

                                selectedPiece = p;
                                addUndoPiece(selectedPiece, i);
                                selectedPiece.getPos().set(x - selectedPiece.getSize().x * 0.5f, y);
                                selectedPiece.setOnBoard(false);
                                updateSelectedBoardCells();
                                break;
                            }
                        }
                    }

                    // Stops after the first hit, so where placed pieces share a point, the one
                    // with the lowest index is picked.
                    if (pieceTouched) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Three outcomes: every cell over the board with no collision snaps the piece to a cell; a
     * collision returns it to the tray with the wrong-move sound; partly off the board returns it
     * to the tray with the drop sound.
     */
    public void touchUp(float x, float y) {
        if (state == STATE_IN_PLAY && !screen.menuVisible) {
            if (selectedPiece != null) {
                if (selectedPieceOnBoard) {
                    if (!selectedPieceOverlaps()) {
                        boolean intoBoard = false;
                        for (int xx = 0; xx < boardPiecesCell.length; xx++) {
                            for (int yy = 0; yy < boardPiecesCell[xx].length; yy++) {
                                Rectangle b = boardPiecesCell[xx][yy];
                                if (b != null) {
                                    // Snaps using the piece's pivot: the first board cell within
                                    // half a column step and half a row of pos + pivot wins. The
                                    // piece is moved so its pivot lies exactly on that cell's
                                    // origin.
                                    if (Math.abs(selectedPiece.getPos().x + selectedPiece.getPivot().x - b.x) < halfCellWidth &&
                                            Math.abs(selectedPiece.getPos().y + selectedPiece.getPivot().y - b.y) < halfCellHeight) {
                                        intoBoard = true;
                                        screen.game.soundManager.playSound(screen.game.assetManager.colorFillDropSound);
                                        selectedPiece.getPos().set(b.x - selectedPiece.getPivot().x, b.y - selectedPiece.getPivot().y);
                                        selectedPiece.setOnBoard(true);
                                        // Clearing the selection before updateSelectedBoardCells
                                        // makes it clear the highlight and leaves
                                        // selectedPieceOnBoard untouched.
                                        selectedPiece = null;
                                        updateSelectedBoardCells();
                                        validateLevelComplete();
                                        break;
                                    }
                                }
                            }
                            // If no board cell lies within tolerance of the pivot, nothing snaps
                            // and the piece stays selected at its dragged position.
                            if (intoBoard) {
                                break;
                            }
                        }
                    } else {
                        screen.game.soundManager.playSound(screen.game.assetManager.colorFillWrongMoveSound);
                        selectedPiece.setOnBoard(false);
                        selectedPiece.getPos().set(selectedPiece.getStillPos().x, selectedPiece.getStillPos().y);
                        selectedPiece.setScale(minScale);
                        selectedPiece = null;
                        updateSelectedBoardCells();
                    }
                } else {
                    screen.game.soundManager.playSound(screen.game.assetManager.colorFillDropSound);
                    selectedPiece.setOnBoard(false);
                    selectedPiece.getPos().set(selectedPiece.getStillPos().x, selectedPiece.getStillPos().y);
                    selectedPiece.setScale(minScale);
                    selectedPiece = null;
                    updateSelectedBoardCells();
                }
            }
        }
    }

    /**
     * Moves the piece with the same offset as touchDown and recomputes the highlight, which is
     * what keeps selectedPieceOnBoard current for touchUp.
     */
    public void touchDragged(float x, float y) {
        if (state == STATE_IN_PLAY && !screen.menuVisible) {
            if (selectedPiece != null) {
                selectedPiece.getPos().set(x - selectedPiece.getSize().x * 0.5f,y);
                updateSelectedBoardCells();
            }
        }
    }

    /**
     * Recomputes the highlight from scratch each call. A board cell is marked when a cell origin
     * of the dragged piece lies within 0.434 horizontally and 0.5 vertically of it. Columns are
     * 0.86775 apart, rows in a column 1 apart, and the tests are strict, so each piece cell
     * matches at most one board cell.
     */
    private void updateSelectedBoardCells() {
        for (int x = 0; x < selectedBoardCells.length; x++) {
            for (int y = 0; y < selectedBoardCells[x].length; y++) {
                selectedBoardCells[x][y] = false;
            }
        }

        if (state == STATE_IN_PLAY) {
            if (selectedPiece != null) {
                // Starts optimistic and is cleared as soon as one piece cell finds no board cell.
                // With no selected piece, the flag keeps its previous value.
                selectedPieceOnBoard = true;

                for (Rectangle r: selectedPiece.getCells()) {
                    float x = selectedPiece.getPos().x + r.x;
                    float y = selectedPiece.getPos().y + r.y;

                    boolean intoBoard = false;
                    for (int xx = 0; xx < boardPiecesCell.length; xx++) {
                        for (int yy = 0; yy < boardPiecesCell[xx].length; yy++) {
                            if (boardPiecesCell[xx][yy] != null) {
                                Rectangle b = boardPiecesCell[xx][yy];
                                if (Math.abs(b.x - x) < halfCellWidth && Math.abs(b.y - y) < halfCellHeight) {
                                    selectedBoardCells[xx][yy] = true;
                                    intoBoard = true;
                                }
                            }
                        }
                    }

                    if (!intoBoard) {
                        selectedPieceOnBoard = false;
                    }
                }
            }
        }
    }

    /**
     * True when any cell of p shares a slot, by the same tolerance as the highlight, with a cell
     * of another piece that is on the board. Outside play it always answers false.
     */
    private boolean pieceOverlaps(PieceGO p) {
        if (state == STATE_IN_PLAY) {
            for (PieceGO automaticPiece: pieces) {
                if (automaticPiece != p) {
                    if (automaticPiece.isOnBoard()) {
                        for (int i = 0; i < p.getCells().size; i++) {
                            Rectangle pc = p.getCells().get(i);
                            float px1 = p.getPos().x + pc.x;
                            float py1 = p.getPos().y + pc.y;
                            for (int j = 0; j < automaticPiece.getCells().size; j++) {
                                Rectangle spc = automaticPiece.getCells().get(j);
                                float spx1 = automaticPiece.getPos().x + spc.x;
                                float spy1 = automaticPiece.getPos().y + spc.y;

                                if (Math.abs(px1 - spx1) < halfCellWidth && Math.abs(py1 - spy1) < halfCellHeight) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as pieceOverlaps, applied to selectedPiece; it also answers false when nothing is
     * selected.
     */
    private boolean selectedPieceOverlaps() {
        if (state == STATE_IN_PLAY) {
            if (selectedPiece != null) {
                for (PieceGO automaticPiece: pieces) {
                    if (automaticPiece != selectedPiece) {
                        if (automaticPiece.isOnBoard()) {
                            for (int i = 0; i < selectedPiece.getCells().size; i++) {
                                Rectangle pc = selectedPiece.getCells().get(i);
                                float px1 = selectedPiece.getPos().x + pc.x;
                                float py1 = selectedPiece.getPos().y + pc.y;
                                for (int j = 0; j < automaticPiece.getCells().size; j++) {
                                    Rectangle spc = automaticPiece.getCells().get(j);
                                    float spx1 = automaticPiece.getPos().x + spc.x;
                                    float spy1 = automaticPiece.getPos().y + spc.y;

                                    if (Math.abs(px1 - spx1) < halfCellWidth && Math.abs(py1 - spy1) < halfCellHeight) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds one border sprite for each side of each board cell that has no neighbouring cell. The
     * sprites are stored in boardTextureRegions and never touch game state.
     */
    private void generateBorderRegions()
    {
        boardTextureRegions = new Array<BoardTextureRegionGO>();

        TextureRegion blocksHexaBorder1 = screen.game.assetManager.blocksTextureAtlas.findRegion("blocksHexaBorder1");
        TextureRegion blocksHexaBorder2 = screen.game.assetManager.blocksTextureAtlas.findRegion("blocksHexaBorder2");
        TextureRegion blocksHexaBorder3 = screen.game.assetManager.blocksTextureAtlas.findRegion("blocksHexaBorder3");
        TextureRegion blocksHexaBorder4 = screen.game.assetManager.blocksTextureAtlas.findRegion("blocksHexaBorder4");

        for (int x = 0; x < boardPiecesCell.length; x++)
        {
            for (int y = 0; y < boardPiecesCell[x].length; y++)
            {
                Rectangle b = boardPiecesCell[x][y];
                if (b != null)
                {
                    // Each flag starts true, meaning "no neighbour on this side", and is cleared
                    // when the neighbouring cell exists; out-of-range neighbours leave it true.
                    boolean up = true;
                    boolean down = true;
                    boolean up_left = true;
                    boolean up_right = true;
                    boolean down_left = true;
                    boolean down_right = true;

                    if (y > 0)
                    {
                        if (boardPiecesCell[x][y - 1] != null)
                        {
                            down = false;
                        }
                    }
                    if (y < boardPiecesCell[x].length - 1)
                    {
                        if (boardPiecesCell[x][y + 1] != null)
                        {
                            up = false;
                        }
                    }

                    // Diagonal neighbours depend on which columns are raised half a row. Example
                    // for type_1, x = 2 (not raised): column 3 is raised, so (3, y) lies half a
                    // row higher (upper right) and (3, y - 1) half a row lower (lower right).
                    if (levelFile.getT() == BoardType.type_1)
                    {
                        if (x % 2 == 0)
                        {
                            if (x > 0)
                            {
                                if (boardPiecesCell[x - 1][y] != null)
                                {
                                    up_left = false;
                                }

                                if (y > 0)
                                {
                                    if (boardPiecesCell[x - 1][y - 1] != null)
                                    {
                                        down_left = false;
                                    }
                                }
                            }
                            if (x < boardPiecesCell.length - 1)
                            {
                                if (boardPiecesCell[x + 1][y] != null)
                                {
                                    up_right = false;
                                }

                                if (y > 0)
                                {
                                    if (boardPiecesCell[x + 1][y - 1] != null)
                                    {
                                        down_right = false;
                                    }
                                }
                            }
                        }
                        else
                        {
                            // In a raised column, neighbours sit one row up: (x ± 1, y + 1) above
                            // and (x ± 1, y) below.
                            if (x > 0)
                            {
                                if (y < boardPiecesCell[x].length - 1)
                                {
                                    if (boardPiecesCell[x - 1][y + 1] != null)
                                    {
                                        up_left = false;
                                    }
                                }

                                if (boardPiecesCell[x - 1][y] != null)
                                {
                                    down_left = false;
                                }
                            }
                            if (x < boardPiecesCell.length - 1)
                            {
                                if (y < boardPiecesCell[x].length - 1)
                                {
                                    if (boardPiecesCell[x + 1][y + 1] != null)
                                    {
                                        up_right = false;
                                    }
                                }

                                if (boardPiecesCell[x + 1][y] != null)
                                {
                                    down_right = false;
                                }
                            }
                        }
                    }
                    else
                    {
                        // type_2 raises even columns, so the even and odd branches here swap the
                        // neighbour rows used for type_1.
                        if (x % 2 == 0)
                        {
                            if (x > 0)
                            {
                                if (y < boardPiecesCell[x].length - 1)
                                {
                                    if (boardPiecesCell[x - 1][y + 1] != null)
                                    {
                                        up_left = false;
                                    }
                                }

                                if (boardPiecesCell[x - 1][y] != null)
                                {
                                    down_left = false;
                                }
                            }
                            if (x < boardPiecesCell.length - 1)
                            {
                                if (y < boardPiecesCell[x].length - 1)
                                {
                                    if (boardPiecesCell[x + 1][y + 1] != null)
                                    {
                                        up_right = false;
                                    }
                                }

                                if (boardPiecesCell[x + 1][y] != null)
                                {
                                    down_right = false;
                                }
                            }
                        }
                        else
                        {
                            if (x > 0)
                            {
                                if (boardPiecesCell[x - 1][y] != null)
                                {
                                    up_left = false;
                                }

                                if (y > 0)
                                {
                                    if (boardPiecesCell[x - 1][y - 1] != null)
                                    {
                                        down_left = false;
                                    }
                                }
                            }
                            if (x < boardPiecesCell.length - 1)
                            {
                                if (boardPiecesCell[x + 1][y] != null)
                                {
                                    up_right = false;
                                }

                                if (y > 0)
                                {
                                    if (boardPiecesCell[x + 1][y - 1] != null)
                                    {
                                        down_right = false;
                                    }
                                }
                            }
                        }
                    }

                    // Each open side gets a sprite centred on that side's midpoint, rotated in
                    // 60-degree steps from the top edge. Its texture is chosen by the two sides
                    // sharing its corners: both open gives border1, both closed border2, and a
                    // mixed pair border3 or border4 depending on which one is open.
                    if (up)
                    {
                        BoardTextureRegionGO regionGo = new BoardTextureRegionGO();
                        // The top edge's midpoint is at the centre of the cell's width and its
                        // full height.
                        regionGo.getRect().setPosition((b.x + b.width * 0.5f) - regionGo.getRect().getWidth() * 0.5f, b.y + b.height);
                        regionGo.setAngle(0);
                        if (up_left && up_right)
                        {
                            regionGo.setRegion(blocksHexaBorder1);
                        }
                        else if (!up_left && !up_right)
                        {
                            regionGo.setRegion(blocksHexaBorder2);
                        }
                        else if (!up_left && up_right)
                        {
                            regionGo.setRegion(blocksHexaBorder3);
                        }
                        else
                        {
                            regionGo.setRegion(blocksHexaBorder4);
                        }
                        boardTextureRegions.add(regionGo);
                    }

                    if (down)
                    {
                        BoardTextureRegionGO regionGo = new BoardTextureRegionGO();
                        regionGo.getRect().setPosition((b.x + b.width * 0.5f) - regionGo.getRect().getWidth() * 0.5f, b.y);
                        regionGo.setAngle(180);
                        // The 180-degree turn swaps left and right, so the mixed cases use border4
                        // and border3 the opposite way round from the top edge.
                        if (down_left && down_right)
                        {
                            regionGo.setRegion(blocksHexaBorder1);
                        }
                        else if (!down_left && !down_right)
                        {
                            regionGo.setRegion(blocksHexaBorder2);
                        }
                        else if (!down_left && down_right)
                        {
                            regionGo.setRegion(blocksHexaBorder4);
                        }
                        else
                        {
                            regionGo.setRegion(blocksHexaBorder3);
                        }
                        boardTextureRegions.add(regionGo);
                    }

                    if (up_left)
                    {
                        BoardTextureRegionGO regionGo = new BoardTextureRegionGO();
                        // The upper-left slanted edge's midpoint lies at 1/8 of the width and 3/4
                        // of the height, halfway between the hexagon corners at (0, h/2) and (w/4,
                        // h).
                        regionGo.getRect().setPosition((b.x + b.width * 0.125f) - regionGo.getRect().width * 0.5f, b.y + b.height * 0.75f);
                        regionGo.setAngle(60);
                        if (up && down_left)
                        {
                            regionGo.setRegion(blocksHexaBorder1);
                        }
                        else if (!up && !down_left)
                        {
                            regionGo.setRegion(blocksHexaBorder2);
                        }
                        else if (up && !down_left)
                        {
                            regionGo.setRegion(blocksHexaBorder3);
                        }
                        else
                        {
                            regionGo.setRegion(blocksHexaBorder4);
                        }
                        boardTextureRegions.add(regionGo);
                    }
                    if (up_right)
                    {
                        BoardTextureRegionGO regionGo = new BoardTextureRegionGO();
                        // Mirror of the upper-left edge, at 7/8 of the width.
                        regionGo.getRect().setPosition((b.x + b.width - b.width * 0.125f) - regionGo.getRect().width * 0.5f, b.y + b.height * 0.75f);
                        regionGo.setAngle(-60);
                        if (up && down_right)
                        {
                            regionGo.setRegion(blocksHexaBorder1);
                        }
                        else if (!up && !down_right)
                        {
                            regionGo.setRegion(blocksHexaBorder2);
                        }
                        else if (!up && down_right)
                        {
                            regionGo.setRegion(blocksHexaBorder3);
                        }
                        else
                        {
                            regionGo.setRegion(blocksHexaBorder4);
                        }
                        boardTextureRegions.add(regionGo);
                    }
                    if (down_left)
                    {
                        BoardTextureRegionGO regionGo = new BoardTextureRegionGO();
                        // The lower-left edge's midpoint lies at 1/8 of the width and 1/4 of the
                        // height.
                        regionGo.getRect().setPosition((b.x + b.width * 0.125f) - regionGo.getRect().width * 0.5f, b.y + b.height * 0.25f);
                        regionGo.setAngle(120);
                        if (up_left && down)
                        {
                            regionGo.setRegion(blocksHexaBorder1);
                        }
                        else if (!up_left && !down)
                        {
                            regionGo.setRegion(blocksHexaBorder2);
                        }
                        else if (up_left && !down)
                        {
                            regionGo.setRegion(blocksHexaBorder3);
                        }
                        else
                        {
                            regionGo.setRegion(blocksHexaBorder4);
                        }
                        boardTextureRegions.add(regionGo);
                    }
                    if (down_right)
                    {
                        BoardTextureRegionGO regionGo = new BoardTextureRegionGO();
                        // Mirror of the lower-left edge, at 7/8 of the width and 1/4 of the
                        // height.
                        regionGo.getRect().setPosition((b.x + b.width - b.width * 0.125f) - regionGo.getRect().width * 0.5f, b.y + b.height * 0.25f);
                        regionGo.setAngle(-120);
                        if (up_right && down)
                        {
                            regionGo.setRegion(blocksHexaBorder1);
                        }
                        else if (!up_right && !down)
                        {
                            regionGo.setRegion(blocksHexaBorder2);
                        }
                        else if (!up_right && down)
                        {
                            regionGo.setRegion(blocksHexaBorder3);
                        }
                        else
                        {
                            regionGo.setRegion(blocksHexaBorder4);
                        }
                        boardTextureRegions.add(regionGo);
                    }
                }
            }
        }
    }

}
