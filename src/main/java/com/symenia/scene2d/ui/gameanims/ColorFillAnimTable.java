/*
 * Draws a still Color Fill preview: a board image across the full 360 by 240 local area, then five
 * piece images, each tinted with one of the first five entries of
 * GameParams.color_fill_piece_colors. Regions, colors, scales and rectangles are all fixed in the
 * constructor. Each frame, draw first tests the actor's box against the camera frustum and then
 * paints in local coordinates. Pieces are drawn in order, so a later piece covers any earlier one
 * it overlaps.
 */
package com.symenia.scene2d.ui.gameanims;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

public class ColorFillAnimTable extends Table {

    //DRAWING VARS
    boolean canDraw;
    /**
     * Reused corner vectors, so the per-frame frustum test creates no new objects.
     */
    Vector2 bottomLeftVec, topRightVec;
    
    //BOARD VARS
    TextureRegion boardRegion;
    
    //PIECE VARS
    TextureRegion piece1Region, piece2Region, piece3Region, piece4Region, piece5Region;
    Color piece1Color, piece2Color, piece3Color, piece4Color, piece5Color;
    float piece1Scale, piece2Scale, piece3Scale, piece4Scale, piece5Scale;
    Rectangle piece1Rect, piece2Rect, piece3Rect, piece4Rect, piece5Rect;
    
    public ColorFillAnimTable (Skin skin) {
        super(skin);
        setSize(360, 240);
        
        bottomLeftVec = new Vector2();
        topRightVec = new Vector2();

        boardRegion = getSkin().getRegion("game_anim_colorfill_board");
        piece1Region = getSkin().getRegion("game_anim_colorfill_piece1");
        piece2Region = getSkin().getRegion("game_anim_colorfill_piece2");
        piece3Region = getSkin().getRegion("game_anim_colorfill_piece3");
        piece4Region = getSkin().getRegion("game_anim_colorfill_piece4");
        piece5Region = getSkin().getRegion("game_anim_colorfill_piece5");
        // The shared color list needs at least five entries for these five lookups.
        piece1Color = GameParams.color_fill_piece_colors.get(0);
        piece2Color = GameParams.color_fill_piece_colors.get(1);
        piece3Color = GameParams.color_fill_piece_colors.get(2);
        piece4Color = GameParams.color_fill_piece_colors.get(3);
        piece5Color = GameParams.color_fill_piece_colors.get(4);
        piece1Scale = 1;
        piece2Scale = 1;
        piece3Scale = 1;
        piece4Scale = 1;
        // At 0.4, piece5's 144 square becomes 57.6 by 57.6, covering x 272 to 329.6 and y 90 to
        // 147.6.
        piece5Scale = 0.4f;
        // Each rectangle holds a lower-left corner and an unscaled size. Piece1 and piece2 overlap
        // from x 120 to 144 and y 144 to 240, and piece4 covers the lower 96 units of piece3, so
        // the later pieces show on top.
        piece1Rect = new Rectangle(0, 96, 144, 144);
        piece2Rect = new Rectangle(120, 144, 120, 96);
        piece3Rect = new Rectangle(0, 0, 96, 144);
        piece4Rect = new Rectangle(0, 0, 192, 96);
        piece5Rect = new Rectangle(272, 90, 144, 144);
    }
    
    @Override
    public void draw (Batch batch, float parentAlpha) {
        
        // Drawing is skipped only when the box spanned by the bottom-left and top-right corners lies
        // outside the camera frustum. Without a stage, camera or frustum it always draws.
        canDraw = true;
        // The corners are turned into a center and half extents for the test, with depth zero.
        if (getStage() != null && getStage().getCamera()!=null && getStage().getCamera().frustum!=null){
            bottomLeftVec.set(0, 0);
            topRightVec.set(getWidth(), getHeight());
            localToStageCoordinates(bottomLeftVec);
            localToStageCoordinates(topRightVec);
            if(!getStage().getCamera().frustum.boundsInFrustum((bottomLeftVec.x + topRightVec.x) / 2, (bottomLeftVec.y + topRightVec.y) / 2, 0,
                    Math.abs(topRightVec.x - bottomLeftVec.x) / 2, Math.abs(topRightVec.y - bottomLeftVec.y) / 2, 0)){
                canDraw = false;
            }
            else{
                canDraw = true;
            }
        }

        if(canDraw){
            // Draws in local units until the resetTransform call below.
            applyTransform(batch, computeTransform());

            //DRAW BOARD
            batch.setColor(Color.WHITE);
            batch.draw(boardRegion, 0, 0, 360, 240);

            // Each setColor tints only the piece drawn right after it, because every piece sets
            // its own color first.
            batch.setColor(piece1Color);
            batch.draw(piece1Region, piece1Rect.x, piece1Rect.y, 0, 0, piece1Rect.width, piece1Rect.height, piece1Scale, piece1Scale, 0);
            batch.setColor(piece2Color);
            batch.draw(piece2Region, piece2Rect.x, piece2Rect.y, 0, 0, piece2Rect.width, piece2Rect.height, piece2Scale, piece2Scale, 0);
            batch.setColor(piece3Color);
            batch.draw(piece3Region, piece3Rect.x, piece3Rect.y, 0, 0, piece3Rect.width, piece3Rect.height, piece3Scale, piece3Scale, 0);
            batch.setColor(piece4Color);
            batch.draw(piece4Region, piece4Rect.x, piece4Rect.y, 0, 0, piece4Rect.width, piece4Rect.height, piece4Scale, piece4Scale, 0);
            batch.setColor(piece5Color);
            batch.draw(piece5Region, piece5Rect.x, piece5Rect.y, 0, 0, piece5Rect.width, piece5Rect.height, piece5Scale, piece5Scale, 0);

            // Restores the batch transform so later actors are not drawn in this table's local
            // space.
            resetTransform(batch);
        }
    }

}
