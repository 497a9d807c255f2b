/*
 * Draws a still preview in fixed local units of 360 by 240. It draws two background shades, a
 * board square on the left and four scaled piece images. The constructor loads every region from
 * the skin and fixes every position. Each frame, draw first tests the actor's box against the
 * camera frustum, then paints in local coordinates inside an applyTransform and resetTransform
 * pair.
 */
package com.symenia.scene2d.ui.gameanims;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class BlocksAnimTable extends Table {
    
    //DRAWING VARS
    boolean canDraw;
    /**
     * Reused corner vectors, so the per-frame frustum test creates no new objects.
     */
    Vector2 bottomLeftVec, topRightVec;
    Color bgColor, bgColor2;
    TextureRegion bgRegion;
    
    //BOARD VARS
    TextureRegion boardRegion;
    
    //PIECE VARS
    TextureRegion piece1Region, piece2Region, piece3Region, piece4Region;
    Rectangle piece1Rect, piece2Rect, piece3Rect, piece4Rect;
    float piece1Scale, piece2Scale, piece3Scale, piece4Scale;
    
    public BlocksAnimTable (Skin skin) {
        super(skin);
        // Matches the hard-coded drawing extents, so the frustum box covers what is painted.
        setSize(360, 240);
        
        bottomLeftVec = new Vector2();
        topRightVec = new Vector2();
        
        bgColor = new Color(0.23921569f, 0.44313726f, 0.54117648f, 1f);
        bgColor2 = new Color(0.34901962f, 0.5686275f, 0.64313728f, 1f);
        bgRegion = getSkin().getRegion("expbar");
        boardRegion = getSkin().getRegion("game_anim_blocks_board");
        
        piece1Region = getSkin().getRegion("game_anim_blocks_piece1");
        piece2Region = getSkin().getRegion("game_anim_blocks_piece2");
        piece3Region = getSkin().getRegion("game_anim_blocks_piece3");
        piece4Region = getSkin().getRegion("game_anim_blocks_piece4");
        // Each rectangle holds a lower-left corner and an unscaled size. Scaling uses origin 0,0,
        // so the corner stays fixed. Example: piece1 is 160 by 128 at 0.5, which gives 80 by 64 at
        // (260,90), inside the right strip from 240 to 360.
        piece1Rect = new Rectangle(260, 90, 160, 128);
        // At 0.925, piece2's 120 by 168 becomes about 111 by 155.
        piece2Rect = new Rectangle(8, 45, 120, 168);
        piece3Rect = new Rectangle(83, 45, 160, 168);
        piece4Rect = new Rectangle(46, 8, 160, 88);
        piece1Scale = 0.5f;
        piece2Scale = 0.925f;
        piece3Scale = 0.925f;
        piece4Scale = 0.925f;
    }
    
    @Override
    public void draw (Batch batch, float parentAlpha) {
        // Drawing is skipped only when the box spanned by the bottom-left and top-right corners lies
        // outside the camera frustum. Without a stage, camera or frustum it always draws.
        canDraw = true;
        // The corners are turned into a center and half extents. Example: an unscaled actor at
        // stage (100,50) gives center (280,170) and half sizes 180 and 120. Depth is zero.
        // Math.abs keeps the half sizes positive if the corners end up swapped.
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
            // Drawing happens in local units from here on; resetTransform at the end must follow,
            // or later actors would be drawn with this transform.
            applyTransform(batch, computeTransform());
            //DRAW BACKGROUND
            batch.setColor(bgColor);
            // The full area gets the first shade, then the strip from x 240 to 360 is painted over
            // with the second.
            batch.draw(bgRegion, 0, 0, 360, 240);
            batch.setColor(bgColor2);
            batch.draw(bgRegion, 240, 0, 120, 240);
            
            //DRAW BOARD
            batch.setColor(Color.WHITE);
            // The board fills the left 240 by 240 square.
            batch.draw(boardRegion, 0, 0, 240, 240);
            
            // The arguments are position, origin 0,0, unscaled size, uniform scale and no
            // rotation.
            batch.draw(piece1Region, piece1Rect.x, piece1Rect.y, 0, 0, piece1Rect.width, piece1Rect.height, piece1Scale, piece1Scale, 0);
            batch.draw(piece2Region, piece2Rect.x, piece2Rect.y, 0, 0, piece2Rect.width, piece2Rect.height, piece2Scale, piece2Scale, 0);
            batch.draw(piece3Region, piece3Rect.x, piece3Rect.y, 0, 0, piece3Rect.width, piece3Rect.height, piece3Scale, piece3Scale, 0);
            batch.draw(piece4Region, piece4Rect.x, piece4Rect.y, 0, 0, piece4Rect.width, piece4Rect.height, piece4Scale, piece4Scale, 0);
            
            resetTransform(batch);
        }
    }
    
}
