/*
 * Runs one block-puzzle level: setGameLogic reads the level's JSON into a PieceBoard, and
 * buildStage then lays out the title and message areas above that board. The calculate methods
 * turn shape queries into sprite lists: board cells with checkerboard colours, border and corner
 * pieces, and per-piece cells. render draws those lists every frame, and calculateSelectedPieces
 * and emptySelectedPieces toggle the isSelected flags that render reads. The four fade methods
 * move the same lists by one screenWidth, and shift boardRect and the pieces, before the screen
 * changes. render walks boardRegions, borderRegions and boardPiecesCellRegions without null
 * checks, so calculateBoardRegions, calculateBoardBordersRegion and updateBoardPieces must each
 * have run before the first frame.
 */
package com.symenia.games.puzzlecollection.blocks.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.blocks.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import d3.j_2;
import d3.m_2;

import app.game.HueGame;

import i3.h_2;

import board2.PieceBoard;

import colors.PuzzleRegistry;

import theme.Theme;

import pieces.BlockPiece;
import pieces.BlockPieceCell;

import input.BoardInputProcessor;

import p2.p_2;
import p2.q_2;
import p2.r_2;

import s1.d_2;

import java.util.Comparator;

public class GameScreen extends LevelScreen {

    /**
     * Assigned in setGameLogic; only hide and updateBoardPieces check it for null, and every other
     * method that reads it needs setGameLogic to have run already.
     */
    PieceBoard gameLogic;
    /**
     * Drawn in render over the full b, c, d, f of gameLogic.boardRect, after the borders and
     * before any placed cells.
     */
    r_2 stillAreaRegion;
    /**
     * Filled by calculateBoardRegions, one entry per filled board cell; its isSelected flags are
     * written by calculateSelectedPieces and emptySelectedPieces and read by render.
     */
    Array<BoardCellTextureRegion> boardRegions;
    /**
     * Filled by calculateBoardBordersRegion; an isolated cell adds four entries and a cell inside
     * the shape may add none.
     */
    Array<BoardBorderTextureRegion> borderRegions;
    /**
     * Both are fetched once in buildStage: the shadow is drawn under every unselected piece cell
     * and the hint only over cells whose isHinted() is true.
     */
    r_2 shadowTextureRegion, hintRegion;

    public GameScreen(HueGame game, String category, String categoryName, int level, boolean isDirectToLevel, boolean secondChance) {
        // category is passed twice to LevelScreen, and the theme is always Theme.light for this
        // screen.
        super(game, category, category, categoryName, level, Theme.light, isDirectToLevel, secondChance);
    }

    @Override
    protected void buildStage() {

        game.viewport.S();
        stillAreaRegion = game.audio.atlas.i("blocksBarBottomRepeat_X");
        shadowTextureRegion = game.audio.atlas.i("blocksShadow");
        hintRegion = game.audio.atlas.i("star");
        // Reads gameLogic.levelName and levelIndex, so setGameLogic must already have run; for
        // levelName "easy" and index 3 the text is the localized "difficulty.easy" string followed
        // by " - 3".
        titleLabel = new h_2(game.localizer.get("difficulty." + gameLogic.levelName) + " - " + gameLogic.levelIndex, game.audio.labelStyle, "label_blocks");
        titleLabel.l0(25, hud.M() - titleLabel.y() - 11);
        // vec3 takes the sum of the board body rectangle's c and f fields and is converted with
        // gameToHudCoords, so it can be compared with hud-space values such as titleLabel.M().
        vec3.l(0, gameLogic.boardBody.b().c + gameLogic.boardBody.b().f, 0);
        gameToHudCoords(vec3);
        // The x of 25 and a width of hudWidth - 50 leave a 25-unit margin on both sides, matching
        // the title's x; with hudWidth 480 the table spans 25 to 455, and its height runs from the
        // converted vec3.c up to titleLabel.M().
        messageTable.f0(25, vec3.c, hudWidth - 50, titleLabel.M() - vec3.c);
        game.viewport.L(titleLabel);
        game.viewport.L(messageTable);
        game.viewport.L(menuTable);
        game.viewport.L(hud);

        // Only level 1 of the easy difficulty queues this action; elsewhere no hint is started on
        // its own.
        if(category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
            game.viewport.K(h3.a_2.r(
                    h3.a_2.d(0.5f),
                    h3.a_2.n(new Runnable() {
                        @Override
                        public void run() {
                            // autoSolve is set before showHint(0) so the hint call already sees it
                            // turned on.
                            gameLogic.autoSolve = true;
                            gameLogic.showHint(0);
                        }
                    })
            ));
        }
    }

    /**
     * Builds borderRegions from scratch for the given shape, replacing any earlier list; each
     * filled cell looks at its eight neighbours and adds half-size (0.5) edge pieces where a side
     * continues into a neighbour, 1x1 outer corner pieces where a corner is fully open, and 0.5
     * inner corner pieces at concave notches.
     */
    public void calculateBoardBordersRegion(j_2 boardShape) {
        borderRegions = new Array<>();
        q_2.b_2 borderDownRegion = game.audio.atlas.i("blocksBorderDown");
        q_2.b_2 borderDownLeftRegion = game.audio.atlas.i("blocksBorderDownLeft");
        q_2.b_2 borderDownRightRegion = game.audio.atlas.i("blocksBorderDownRight");
        q_2.b_2 borderRightRegion = game.audio.atlas.i("blocksBorderRight");
        q_2.b_2 borderLeftRegion = game.audio.atlas.i("blocksBorderLeft");
        q_2.b_2 borderTopRegion = game.audio.atlas.i("blocksBorderTop");
        q_2.b_2 borderTopLeftRegion = game.audio.atlas.i("blocksBorderTopLeft");
        q_2.b_2 borderTopRightRegion = game.audio.atlas.i("blocksBorderTopRight");
        q_2.b_2 cornerTopRightRegion = game.audio.atlas.i("blocksCornerTopRight");
        q_2.b_2 cornerTopLeftRegion = game.audio.atlas.i("blocksCornerTopLeft");
        q_2.b_2 cornerDownRightRegion = game.audio.atlas.i("blocksCornerDownRight");
        q_2.b_2 cornerDownLeftRegion = game.audio.atlas.i("blocksCornerDownLeft");

        m_2 borderBoardRect = boardShape.b();
        // Both loops step by one across the bounding rect of the shape, from b to b + d and from c
        // to c + f, so the counters stay on whole-cell values if b and c are whole numbers.
        for(float col = borderBoardRect.b; col < borderBoardRect.b + borderBoardRect.d; ++col) {
            for(float row = borderBoardRect.c; row < borderBoardRect.c + borderBoardRect.f; ++row) {
                float centerX = col + 0.5f;
                float centerY = row + 0.5f;
                // Membership is tested at the cell centre, col + 0.5 and row + 0.5, and cells
                // outside the shape add nothing, so every border piece belongs to a filled cell.
                if(boardShape.a(centerX, centerY)) {

                    // neighbour cells decide which border and corner pieces are drawn around this cell
                    boolean isCenterLeftBlock = boardShape.a(centerX - 1f, centerY);
                    boolean isCenterBottomLeftBlock = boardShape.a(centerX - 1f, centerY - 1f);
                    boolean isCenterBottomBlock = boardShape.a(centerX, centerY - 1f);
                    boolean isCenterBottomRightBlock = boardShape.a(centerX + 1f, centerY - 1f);
                    boolean isCenterRightBlock = boardShape.a(centerX + 1f, centerY);
                    boolean isCenterTopRightBlock = boardShape.a(centerX + 1f, centerY + 1f);
                    boolean isCenterTopBlock = boardShape.a(centerX, centerY + 1f);
                    boolean isCenterTopLeftBlock = boardShape.a(centerX - 1f, centerY + 1f);

                    // For two side-by-side cells with nothing below, the right cell adds this half
                    // piece at col and the left cell adds the one below at centerX, while each
                    // open outer side gets a 1x1 down-left or down-right corner instead.
                    if(isCenterLeftBlock && !isCenterBottomLeftBlock && !isCenterBottomBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderDownRegion;
                        border.rect = new m_2(col, row - 0.5f, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterRightBlock && !isCenterBottomRightBlock && !isCenterBottomBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderDownRegion;
                        border.rect = new m_2(centerX, row - 0.5f, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    // An isolated cell matches only the four outer-corner cases (down-left,
                    // down-right, top-left, top-right) and none of the half or inner-corner cases,
                    // giving exactly four 1x1 pieces.
                    if(!isCenterLeftBlock && !isCenterBottomLeftBlock && !isCenterBottomBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderDownLeftRegion;
                        border.rect = new m_2(col - 0.5f, row - 0.5f, 1f, 1f);
                        borderRegions.add(border);
                    }

                    if(!isCenterRightBlock && !isCenterBottomRightBlock && !isCenterBottomBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderDownRightRegion;
                        border.rect = new m_2(centerX, row - 0.5f, 1f, 1f);
                        borderRegions.add(border);
                    }

                    // Vertical edges mirror the horizontal ones: a half piece on the side facing
                    // the neighbour along the edge, placed at col + 1 for the right edge or col -
                    // 0.5 for the left.
                    if(isCenterBottomBlock && !isCenterRightBlock && !isCenterBottomRightBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderRightRegion;
                        border.rect = new m_2(col + 1, row, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterTopBlock && !isCenterRightBlock && !isCenterTopRightBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderRightRegion;
                        border.rect = new m_2(col + 1, centerY, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterBottomBlock && !isCenterLeftBlock && !isCenterBottomLeftBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderLeftRegion;
                        border.rect = new m_2(col - 0.5f, row, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterTopBlock && !isCenterLeftBlock && !isCenterTopLeftBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderLeftRegion;
                        border.rect = new m_2(col - 0.5f, centerY, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterLeftBlock && !isCenterTopBlock && !isCenterTopLeftBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderTopRegion;
                        border.rect = new m_2(col, row + 1f, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterRightBlock && !isCenterTopBlock && !isCenterTopRightBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderTopRegion;
                        border.rect = new m_2(centerX, row + 1f, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(!isCenterLeftBlock && !isCenterTopBlock && !isCenterTopLeftBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderTopLeftRegion;
                        border.rect = new m_2(col - 0.5f, centerY, 1f, 1f);
                        borderRegions.add(border);
                    }

                    if(!isCenterRightBlock && !isCenterTopBlock && !isCenterTopRightBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = borderTopRightRegion;
                        border.rect = new m_2(centerX, centerY, 1f, 1f);
                        borderRegions.add(border);
                    }

                    // Inner corners: both orthogonal neighbours are filled but the diagonal
                    // between them is empty, as in the crook of an L shape; such a cell adds a 0.5
                    // corner piece at that diagonal.
                    if(isCenterLeftBlock && isCenterBottomBlock && !isCenterBottomLeftBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = cornerDownLeftRegion;
                        border.rect = new m_2(col - 0.5f, row - 0.5f, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterRightBlock && isCenterBottomBlock && !isCenterBottomRightBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = cornerDownRightRegion;
                        border.rect = new m_2(col + 1f, row - 0.5f, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterLeftBlock && isCenterTopBlock && !isCenterTopLeftBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = cornerTopLeftRegion;
                        border.rect = new m_2(col - 0.5f, row + 1f, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }

                    if(isCenterRightBlock && isCenterTopBlock && !isCenterTopRightBlock) {
                        BoardBorderTextureRegion border = new BoardBorderTextureRegion();
                        border.region = cornerTopRightRegion;
                        border.rect = new m_2(col + 1f, row + 1f, 0.5f, 0.5f);
                        borderRegions.add(border);
                    }
                }
            }
        }
    }

    /**
     * Builds boardRegions from scratch, with one entry per filled cell of the shape's bounding
     * rect at pos (col, row); the region depends on the neighbours and the colours follow a
     * checkerboard.
     */
    public void calculateBoardRegions(j_2 shape) {
        q_2.b_2 boardRegion = game.audio.atlas.i("blocksBoard");
        q_2.b_2 boardTopLeftRegion = game.audio.atlas.i("blocksBoardTopLeft");
        q_2.b_2 boardTopRightRegion = game.audio.atlas.i("blocksBoardTopRight");
        q_2.b_2 boardDownLeftRegion = game.audio.atlas.i("blocksBoardDownLeft");
        q_2.b_2 boardDownRightRegion = game.audio.atlas.i("blocksBoardDownRight");
        m_2 boardRect = shape.b();
        boardRegions = new Array<>();
        for(float col = boardRect.b; col < boardRect.b + boardRect.d; ++col) {
            for(float row = boardRect.c; row < boardRect.c + boardRect.f; ++row) {
                float centerX = col + 0.5f;
                float centerY = row + 0.5f;
                if(shape.a(centerX, centerY)) {
                    BoardCellTextureRegion boardCell = new BoardCellTextureRegion();
                    boardCell.pos.x = col;
                    boardCell.pos.y = row;

                    boolean isTopLeftCellFull = shape.a(centerX - 1, centerY + 1);
                    boolean isTopCellFull = shape.a(centerX, centerY + 1);
                    boolean isTopRightCellFull = shape.a(centerX + 1, centerY + 1);
                    boolean isLeftCellFull = shape.a(centerX - 1, centerY);
                    boolean isRightCellFull = shape.a(centerX + 1, centerY);
                    boolean isBottomLeftCellFull = shape.a(centerX - 1, centerY - 1);
                    boolean isBottomCellFull = shape.a(centerX, centerY - 1);
                    boolean isBottomRightCellFull = shape.a(centerX + 1, centerY - 1);

                    // The checks run in order down-left, down-right, top-left, top-right, so a
                    // cell open on more than one corner takes the first that matches; an isolated
                    // cell, open on all four, gets boardDownLeftRegion.
                    if(!isBottomLeftCellFull && !isBottomCellFull && !isLeftCellFull) {
                        boardCell.region = boardDownLeftRegion;
                    }else if(!isBottomRightCellFull && !isBottomCellFull && !isRightCellFull) {
                        boardCell.region = boardDownRightRegion;
                    }else if(!isLeftCellFull && !isTopLeftCellFull && !isTopCellFull) {
                        boardCell.region = boardTopLeftRegion;
                    }else if(!isRightCellFull && !isTopRightCellFull && !isTopCellFull) {
                        boardCell.region = boardTopRightRegion;
                    }else{
                        boardCell.region = boardRegion;
                    }

                    // checkerboard colouring of the board cells
                    if(col % 2 == 0 && row % 2 == 0){
                        boardCell.regionColor = PuzzleRegistry.cellColorA;
                        boardCell.selectedRegionColor = PuzzleRegistry.selectedCellColorA;
                    }else if(col % 2 != 0 && row % 2 != 0){
                        boardCell.regionColor = PuzzleRegistry.cellColorA;
                        boardCell.selectedRegionColor = PuzzleRegistry.selectedCellColorA;
                    }else if(col % 2 == 0 && row % 2 != 0){
                        boardCell.regionColor = PuzzleRegistry.cellColorB;
                        boardCell.selectedRegionColor = PuzzleRegistry.selectedCellColorB;
                    }else if(col % 2 != 0 && row % 2 == 0){
                        boardCell.regionColor = PuzzleRegistry.cellColorB;
                        boardCell.selectedRegionColor = PuzzleRegistry.selectedCellColorB;
                    }

                    boardRegions.add(boardCell);
                }
            }
        }
    }

    /**
     * Replaces the piece's cells with one BlockPieceCell per filled unit of its shape, all sharing
     * the atlas region "blocks1_" + the piece name; col and row start at 0 and are later added to
     * the shape's h() and i() wherever cells are placed or drawn.
     */
    public void calculatePieceTextureRegions(BlockPiece piece) {
        j_2 shape = piece.getShape();
        q_2.b_2 blockRegion = game.audio.atlas.i("blocks1_" + piece.getName());
        Array<BlockPieceCell> cellsToDraw = new Array<>();
        for(int col = 0; col < shape.b().d(); ++col) {
            for(int row = 0; row < shape.b().c(); ++row) {
                boolean isCellGonnaBeDrawn = shape.a(col + 0.5f, row + 0.5f);
                if(isCellGonnaBeDrawn) {
                    BlockPieceCell cell = new BlockPieceCell();
                    cell.setRegion(blockRegion);
                    cell.setCol(col);
                    cell.setRow(row);
                    cellsToDraw.add(cell);
                }
            }
        }

        // higher rows first so lower cells are drawn on top
        cellsToDraw.sort(new Comparator<BlockPieceCell>() {
            // Orders by row descending, so a cell at row 2 comes before one at row 0; cells on the
            // same row compare as equal.
            @Override
            public int compare(BlockPieceCell first, BlockPieceCell second) {
                if(first.getRow() > second.getRow()) {
                    return -1;
                }else if(first.getRow() < second.getRow()) {
                    return 1;
                }
                return 0;
            }
        });

        piece.setCells(cellsToDraw);
    }

    /**
     * Clears the old highlight first, then marks every board cell under the selected piece; each
     * cell's position is h() + col and i() + row rounded to an int, so h() = 2.4 with col 1 gives
     * 3.4 and column 3, while h() = 2.6 gives column 4. Scale is not applied, and a cell with no
     * matching board cell marks nothing.
     */
    public void calculateSelectedPieces(BlockPiece selectedPiece) {
        emptySelectedPieces();
        for(int selectedPieceCell = 0; selectedPieceCell < selectedPiece.getCells().size; ++selectedPieceCell) {
            int colAxis = Math.round(selectedPiece.getShape().h() + selectedPiece.getCells().get(selectedPieceCell).getCol());
            int rowAxis = Math.round(selectedPiece.getShape().i() + selectedPiece.getCells().get(selectedPieceCell).getRow());
            // Compares against every board cell, so the cost is the piece's cell count times
            // boardRegions.size on each call.
            for(int boardRegion = 0; boardRegion < boardRegions.size; ++boardRegion) {
                int boardCellColAxis = Math.round(boardRegions.get(boardRegion).pos.x);
                int boardCellRowAxis = Math.round(boardRegions.get(boardRegion).pos.y);
                if(colAxis == boardCellColAxis && rowAxis == boardCellRowAxis) {
                    boardRegions.get(boardRegion).isSelected = true;
                }
            }
        }
    }

    /**
     * Clears every isSelected flag so render goes back to each cell's regionColor;
     * calculateSelectedPieces calls it before setting new flags.
     */
    public void emptySelectedPieces() {
        for(int boardCell = 0; boardCell < boardRegions.size; ++boardCell) {
            boardRegions.get(boardCell).isSelected = false;
        }
    }

    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();

        // Each board cell's pos.x is pushed one screenWidth to the right, and the original x is
        // what gets passed to J together with the unchanged y.
        for(BoardCellTextureRegion boardRegion : boardRegions) {
            float oldX = boardRegion.pos.x;
            boardRegion.pos.x = oldX + screenWidth;
            d_2.M(boardRegion.pos, 0, 0.5f)
                    .J(oldX, boardRegion.pos.y)
                    .B(s1.h_2.u)
                    .u(game.scheduler);
        }

        for(BoardBorderTextureRegion borderRegion : borderRegions) {
            float oldX = borderRegion.rect.b;
            borderRegion.rect.b = oldX + screenWidth;
            d_2.M(borderRegion.rect, 0, 0.5f)
                    .J(oldX, borderRegion.rect.c)
                    .B(s1.h_2.u)
                    .u(game.scheduler);
        }

        // boardRect.c is set to minus its own f, and the original c goes to J; with c = 2 and f =
        // 3, c becomes -3.
        float originalBoardY = gameLogic.boardRect.c;
        float newBoardY = -gameLogic.boardRect.f;
        float prevNewBoardY = newBoardY;
        gameLogic.boardRect.c = newBoardY;
        d_2.M(gameLogic.boardRect, 0, 0.5f)
                .J(gameLogic.boardRect.b, originalBoardY)
                .B(s1.h_2.u)
                .u(game.scheduler);

        for(BlockPiece piece : gameLogic.pieces) {
            // Every piece is shifted down by originalBoardY - newBoardY, which is c + f; in the
            // example that is 5, so a piece at i() = 4 goes to -1 and J receives 4, keeping its
            // distance of 2 from boardRect.c.
            float oldY = piece.getShape().i() - (originalBoardY - prevNewBoardY);
            float prevOldY = piece.getShape().i();
            piece.getShape().k(piece.getShape().h(), oldY);
            d_2.M(piece.getShape(), 0, 0.5f)
                    .J(piece.getShape().h(), prevOldY)
                    .B(s1.h_2.u)
                    .u(game.scheduler);
        }
    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();

        // Same start as fadeInFromAnotherScreen: cells and borders begin one screenWidth to the
        // right with their original x passed to J.
        for(BoardCellTextureRegion boardRegion : boardRegions) {
            float oldX = boardRegion.pos.x;
            boardRegion.pos.x = oldX + screenWidth;
            d_2.M(boardRegion.pos, 0, 0.5f)
                    .J(oldX, boardRegion.pos.y)
                    .B(s1.h_2.u)
                    .u(game.scheduler);
        }

        for(BoardBorderTextureRegion borderRegion : borderRegions) {
            float oldX = borderRegion.rect.b;
            borderRegion.rect.b = oldX + screenWidth;
            d_2.M(borderRegion.rect, 0, 0.5f)
                    .J(oldX, borderRegion.rect.c)
                    .B(s1.h_2.u)
                    .u(game.scheduler);
        }

        float originalBoardY = gameLogic.boardRect.c;
        float newBoardY = -gameLogic.boardRect.f;
        float prevNewBoardY = newBoardY;

        // Pieces are shifted down by boardRect.c + boardRect.f, the same offset worked out in
        // fadeInFromAnotherScreen.
        for(BlockPiece piece : gameLogic.pieces) {
            float oldY = piece.getShape().i() - (originalBoardY - prevNewBoardY);
            float prevOldY = piece.getShape().i();
            piece.getShape().k(piece.getShape().h(), oldY);
            d_2.M(piece.getShape(), 0, 0.5f)
                    .J(piece.getShape().h(), prevOldY)
                    .B(s1.h_2.u)
                    .u(game.scheduler);
        }
    }

    @Override
    protected void fadeOutToAnotherScreen(Runnable afterFadeOutCallback, Color fromColor, Color toColor) {
        super.fadeOutToAnotherScreen(afterFadeOutCallback, fromColor, toColor);
        // L0 is only called when handImage.B() returns something, so it is never called on null.
        if(handImage.B() != null) {
            handImage.B().L0(handImage);
        }
        // render only draws hand polygons while handPolys has entries, so clearing it here drops
        // that drawing pass for the rest of the fade.
        gameLogic.handPolys.clear();

        // Fading out to another screen gives every target as the current x + screenWidth, the same
        // side the fade-in methods start from.
        for(BoardCellTextureRegion boardRegion : boardRegions) {
            float oldX = boardRegion.pos.x;
            boardRegion.pos.x = oldX;
            d_2.M(boardRegion.pos, 0, 0.5f)
                    .J(oldX + screenWidth, boardRegion.pos.y)
                    .B(s1.h_2.t)
                    .u(game.scheduler);
        }

        for(BoardBorderTextureRegion borderRegion : borderRegions) {
            float oldX = borderRegion.rect.b;
            borderRegion.rect.b = oldX;
            d_2.M(borderRegion.rect, 0, 0.5f)
                    .J(oldX + screenWidth, borderRegion.rect.c)
                    .B(s1.h_2.t)
                    .u(game.scheduler);
        }

        float originalBoardY = gameLogic.boardRect.c;
        float newBoardY = -gameLogic.boardRect.f;
        float prevNewBoardY = newBoardY;
        gameLogic.boardRect.c = originalBoardY;
        // The target for boardRect is minus its f, the same value fadeInFromAnotherScreen starts
        // from.
        d_2.M(gameLogic.boardRect, 0, 0.5f)
                .J(gameLogic.boardRect.b, newBoardY)
                .B(s1.h_2.t)
                .u(game.scheduler);

        for (BlockPiece piece : gameLogic.pieces) {
            float prevPieceY = piece.getShape().i();
            // Each piece's target is i() - (c + f), the same offset used by the fade-in methods,
            // so pieces keep their distance from boardRect.c.
            float newPieceY = piece.getShape().i() - (originalBoardY - prevNewBoardY);
            d_2.M(piece.getShape(), 0, 0.5f)
                    .J(piece.getShape().h(), newPieceY)
                    .B(s1.h_2.t)
                    .u(game.scheduler);
        }

        // Placed pieces are drawn from boardPiecesCellRegions rather than through their piece, so
        // these cells get their own target x here.
        for(BlockPieceCell boardPieceCell : boardPiecesCellRegions) {
            float oldCellX = boardPieceCell.getPosition().x;
            d_2.M(boardPieceCell.getPosition(), 0, 0.5f)
                    .J(oldCellX + screenWidth, boardPieceCell.getPosition().y)
                    .B(s1.h_2.t)
                    .u(game.scheduler);
        }
    }

    @Override
    public void fadeOutToSameScreen(Runnable afterFadeOutCallback) {
        super.fadeOutToSameScreen(afterFadeOutCallback);
        if(handImage.B() != null) {
            handImage.B().L0(handImage);
        }
        gameLogic.handPolys.clear();

        // Fading out to the same screen uses oldX - screenWidth, the opposite side from
        // fadeOutToAnotherScreen.
        for(BoardCellTextureRegion boardRegion : boardRegions) {
            float oldX = boardRegion.pos.x;
            boardRegion.pos.x = oldX;
            d_2.M(boardRegion.pos, 0, 0.5f)
                    .J(oldX - screenWidth, boardRegion.pos.y)
                    .B(s1.h_2.t)
                    .u(game.scheduler);
        }

        for(BoardBorderTextureRegion borderRegion : borderRegions) {
            float oldX = borderRegion.rect.b;
            borderRegion.rect.b = oldX;
            d_2.M(borderRegion.rect, 0, 0.5f)
                    .J(oldX - screenWidth, borderRegion.rect.c)
                    .B(s1.h_2.t)
                    .u(game.scheduler);
        }

        float originalBoardY = gameLogic.boardRect.c;
        float newBoardY = -gameLogic.boardRect.f;
        float prevNewBoardY = newBoardY;

        for (BlockPiece piece : gameLogic.pieces) {
            float prevPieceY = piece.getShape().i();
            float newPieceY = piece.getShape().i() - (originalBoardY - prevNewBoardY);
            d_2.M(piece.getShape(), 0, 0.5f)
                    .J(piece.getShape().h(), newPieceY)
                    .B(s1.h_2.t)
                    .u(game.scheduler);
        }

        for(BlockPieceCell boardPieceCell : boardPiecesCellRegions) {
            float oldCellX = boardPieceCell.getPosition().x;
            d_2.M(boardPieceCell.getPosition(), 0, 0.5f)
                    .J(oldCellX - screenWidth, boardPieceCell.getPosition().y)
                    .B(s1.h_2.t)
                    .u(game.scheduler);
        }
    }

    /**
     * One border or corner piece: render passes rect's b, c, d and f straight to game.assets.o
     * with region.
     */
    class BoardBorderTextureRegion {
        public m_2 rect;
        public r_2 region;
    }

    /**
     * One board cell: pos holds its col and row, region is picked by the corner rules and the two
     * colours by the checkerboard; isSelected decides which colour render uses.
     */
    class BoardCellTextureRegion {
        public Vector2 pos = new Vector2();
        public r_2 region;
        public Color regionColor;
        public Color selectedRegionColor;
        public boolean isSelected;
    }

    @Override
    public void hide() {
        super.hide();
        // gameLogic may still be null if hide runs before setGameLogic, so undoAll is only called
        // when it exists.
        if(gameLogic != null) {
            gameLogic.undoAll();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        game.viewport.J(delta);

        game.assets.H(camera.f);
        game.assets.u(Color.WHITE);
        game.assets.c();

        // Board cells are drawn first, each 1 by 1 at pos, with selectedRegionColor while
        // isSelected is true and regionColor otherwise.
        for(int boardRegion = 0; boardRegion < boardRegions.size; ++boardRegion) {
            BoardCellTextureRegion region = boardRegions.get(boardRegion);
            if(region.isSelected) {
                game.assets.u(region.selectedRegionColor);
            }else{
                game.assets.u(region.regionColor);
            }
            game.assets.o(region.region, region.pos.x, region.pos.y, 1, 1);
        }

        if(gameLogic.handPolys.size > 0) {
            // game.assets is ended before game.camera's c() and restarted after game.camera.end(),
            // so the two are never open at once; the tint from gameLogic is given to each hand
            // polygon before it is drawn.
            game.assets.end();
            game.camera.H(camera.f);
            game.camera.c();
            for (p2.m_2 hand : gameLogic.handPolys) {
                hand.g(gameLogic.tint);
                hand.a(game.camera);
            }
            game.camera.end();
            game.assets.c();
        }

        // Resets the Color passed to u, since otherwise the borders would take whatever colour the
        // last board cell set.
        game.assets.u(Color.WHITE);
        for(int articulationBorderRegion = 0; articulationBorderRegion < borderRegions.size; ++articulationBorderRegion) {
            BoardBorderTextureRegion region = borderRegions.get(articulationBorderRegion);
            game.assets.o(region.region, region.rect.b, region.rect.c, region.rect.d, region.rect.f);
        }
        game.assets.o(stillAreaRegion, gameLogic.boardRect.b, gameLogic.boardRect.c, gameLogic.boardRect.d, gameLogic.boardRect.f);

        // Placed cells come sorted by descending y from updateBoardPieces; each one is 1 wide and
        // 1.2 high, its shadow sits 0.15 below with height 0.41, and a hinted cell gets the hint
        // region drawn over it.
        for(int boardPieceCell = 0; boardPieceCell < boardPiecesCellRegions.size; ++boardPieceCell) {
            BlockPieceCell cell = boardPiecesCellRegions.get(boardPieceCell);
            game.assets.o(cell.getRegion(), cell.getPosition().x, cell.getPosition().y, 1f, 1.2f);
            game.assets.o(shadowTextureRegion, cell.getPosition().x, cell.getPosition().y - 0.15f, 1f, 0.41f);

            if(cell.isHinted()) {
                game.assets.o(hintRegion, cell.getPosition().x, cell.getPosition().y, 1f, 1.2f);
            }
        }

        for(int pieceToDraw = 0; pieceToDraw < gameLogic.pieces.size; ++pieceToDraw) {
            // Placed pieces are skipped here because their cells are already drawn from
            // boardPiecesCellRegions above.
            if(!gameLogic.pieces.get(pieceToDraw).isPlaced()) {
                BlockPiece piece = gameLogic.pieces.get(pieceToDraw);
                float scale = piece.getShape().e();
                // keeps the scaled piece anchored at the shape's origin
                float centerX = piece.getShape().h() + piece.getShape().c() - piece.getShape().c() * scale;
                float centerY = piece.getShape().i() + piece.getShape().d() - piece.getShape().d() * scale;
                for(int pieceCell = 0; pieceCell < piece.getCells().size; ++pieceCell) {
                    BlockPieceCell cell = piece.getCells().get(pieceCell);
                    game.assets.o(cell.getRegion(), centerX + cell.getCol() * scale, centerY + cell.getRow() * scale, 1f * scale, 1.2f * scale);
                    BlockPiece selectedPiece = gameLogic.selected;
                    // The selected piece gets no shadow; all other unplaced pieces do.
                    if(selectedPiece == null || selectedPiece != piece) {
                        game.assets.o(shadowTextureRegion, centerX + cell.getCol() * scale, cell.getRow() * scale + centerY - 0.15f * scale, 1f * scale, 0.41f * scale);
                    }

                }
            }
        }

        game.assets.end();
        game.viewport.U();

        // the selected piece is drawn last, above the stage
        if(gameLogic.selected != null) {
            game.assets.u(Color.WHITE);
            game.assets.H(camera.f);
            game.assets.c();

            // Uses the same scaled placement as the loop above, but draws only the cells and no
            // shadow.
            float scale = gameLogic.selected.getShape().e();
            float centerX = gameLogic.selected.getShape().h() + gameLogic.selected.getShape().c() - gameLogic.selected.getShape().c() * scale;
            float centerY = gameLogic.selected.getShape().i() + gameLogic.selected.getShape().d() - gameLogic.selected.getShape().d() * scale;
            for(int selectedPieceCell = 0; selectedPieceCell < gameLogic.selected.getCells().size; ++selectedPieceCell) {
                BlockPieceCell cell = gameLogic.selected.getCells().get(selectedPieceCell);
                game.assets.o(cell.getRegion(), centerX + cell.getCol() * scale, centerY + cell.getRow() * scale, 1f * scale, 1.2f * scale);
            }
            game.assets.end();
        }
    }

    @Override
    public void reset() {
        // The message is hidden first, then the level state is reset; undoLastMove follows the
        // same order.
        hideMessage();
        gameLogic.resetLevel();
    }

    @Override
    protected void setGameLogic() {
        // The path is built from category and level number, so category "easy" and level 3 read
        // levels/blockpuzzle/easy/3.json; its contents become a LevelFileGO that PieceBoard
        // receives along with this screen.
        LevelFileGO level = game.json.d(LevelFileGO.class, g2.h_2.e
                .a("levels/blockpuzzle/" + this.category + "/" + this.level + ".json"));
        gameLogic = new PieceBoard(this, level, category, this.level, game.appSettings);
        game.fadeTransition.setEnabled(true);
    }

    @Override
    public void show() {
        super.show();
        // The input processor is built on the current gameLogic and camera, so gameLogic must be
        // set before show runs.
        multiplexer.a(new BoardInputProcessor(gameLogic, camera));
    }

    @Override
    public void undoLastMove() {
        hideMessage();
        gameLogic.undoMove();
    }

    /**
     * Orders by world y descending, like the row comparator in calculatePieceTextureRegions,
     * because the cells here come from several placed pieces with different origins.
     */
    Comparator<BlockPieceCell> boardCellTexturesComparator = new Comparator<BlockPieceCell>() {
        @Override
        public int compare(BlockPieceCell first, BlockPieceCell second) {
            if(first.getPosition().y > second.getPosition().y) {
                return -1;
            }else if(first.getPosition().y < second.getPosition().y) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Holds references to the piece-owned BlockPieceCell objects, not copies, so the positions and
     * tints written in updateBoardPieces change the pieces' own cells.
     */
    Array<BlockPieceCell> boardPiecesCellRegions;

    /**
     * Rebuilds the list of placed cells from scratch on each call; with no gameLogic or no pieces
     * it stays empty and render draws no placed cells.
     */
    public void updateBoardPieces() {
        if(boardPiecesCellRegions == null) {
            boardPiecesCellRegions = new Array<>();
        }
        boardPiecesCellRegions.clear();
        if(gameLogic == null || gameLogic.pieces == null) return;
        for(int piece = 0; piece < gameLogic.pieces.size; ++piece) {
            if (gameLogic.pieces.get(piece).isPlaced()) {
                BlockPiece newPiece = gameLogic.pieces.get(piece);
                // The selected piece is left out even if placed, so its cells are not drawn here
                // as well.
                if(gameLogic.selected == null || gameLogic.selected != gameLogic.pieces.get(piece)) {
                    float scale = newPiece.getShape().e();
                    float centerX = newPiece.getShape().h();
                    float centerY = newPiece.getShape().i();
                    for (int pieceCell = 0; pieceCell < newPiece.getCells().size; ++pieceCell) {
                        BlockPieceCell cell = newPiece.getCells().get(pieceCell);
                        // Unlike render's unplaced-piece drawing, placed cells use h() + col *
                        // scale with no centring term, so with scale 1 a cell at col 2 of a shape
                        // at h() = 4 sits at x = 6.
                        cell.getPosition().x = centerX + cell.getCol() * scale;
                        cell.getPosition().y = centerY + cell.getRow() * scale;
                        cell.setTint(newPiece.getTint());
                        boardPiecesCellRegions.add(cell);
                    }
                }
            }
        }
        // Sorting by descending y puts lower cells later in the list, so render draws them over
        // the ones above.
        boardPiecesCellRegions.sort(boardCellTexturesComparator);
    }


    @Override
    public void useClue() {
        // A clue places one piece through gameLogic.solvePiece.
        gameLogic.solvePiece();
    }
}
