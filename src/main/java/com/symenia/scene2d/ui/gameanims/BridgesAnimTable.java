/*
 * Draws a still Bridges puzzle preview in local units of 360 by 240. It paints a rounded
 * background, bridge lines, then five circles, each built from a lower and an upper layer, and a
 * number on two of them. Colors come from GameParams and regions from the skin, all fixed in the
 * constructor. The drawing order sets the layering: lines go first so the circles cover their
 * ends, lower layers go before upper ones, and numbers go last.
 */
package com.symenia.scene2d.ui.gameanims;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

/**
 * Static preview in fixed 360x240 local units. It is skipped only when its box lies outside the
 * camera frustum.
 */
public class BridgesAnimTable extends Table {

    //DRAWING VARS
    boolean canDraw;
    /**
     * Reused corner vectors for the per-frame frustum test.
     */
    Vector2 bottomLeftVec, topRightVec;
    Color bgColor, bottomColor, topColor, textColor, validBottomColor, validTopColor, lineColor;
    NinePatch bgPatch;
    TextureRegion bottomRegion, topRegion, oneRegion, twoRegion, threeRegion, lineRegion;
    
    public BridgesAnimTable (Skin skin) {
        super(skin);
        setSize(360, 240);
        
        bottomLeftVec = new Vector2();
        topRightVec = new Vector2();
        
        // The background uses the top color of this game's entry in the shared color map.
        bgColor = GameParams.bg_colors_map.get(GameParams.Games.bridges).getTopColor();
        bottomColor = GameParams.bridges_active_circle_bottom;
        topColor = GameParams.bridges_active_circle_top;
        textColor = GameParams.bridges_active_circle_font_color;
        validBottomColor = GameParams.bridges_valid_circle_bottom;
        validTopColor = GameParams.bridges_valid_circle_top;
        lineColor = GameParams.bridges_bridge_color;
        bgPatch = getSkin().getPatch("box_rounded");
        
        bottomRegion = getSkin().getRegion("game_anim_bridges_piece_below");
        topRegion = getSkin().getRegion("game_anim_bridges_piece_top");
        oneRegion = getSkin().getRegion("game_anim_bridges_number1");
        twoRegion = getSkin().getRegion("game_anim_bridges_number2");
        threeRegion = getSkin().getRegion("game_anim_bridges_number3");
        // A plain region used as a tintable fill for the bridge lines.
        lineRegion = getSkin().getRegion("expbar");
        
    }
    
    @Override
    public void draw (Batch batch, float parentAlpha) {
        
        canDraw = true;
        // The same frustum test as the other previews: the corners become a center and half
        // extents, with depth zero.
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
            batch.setColor(bgColor);
            // The nine-patch stretches across the full 360 by 240 while its rounded corners keep
            // their size.
            bgPatch.draw(batch, 0, 0, 360, 240);
            
            batch.setColor(lineColor);
            // This line is 5 wide, centered on x 60, which is the center of the circles at x 30.
            // It runs from y 60 to 180, between the centers of the circles at y 30 and y 150.
            batch.draw(lineRegion, 57.5f, 60f, 5f, 120f);
            // A horizontal line centered on y 180 that joins the circle centers at x 60 and x 180.
            batch.draw(lineRegion, 60f, 177.5f, 120f, 5f);
            // This line and the next are centered on x 290 and 310, 10 either side of the x 300
            // center of the right circles, forming a double bridge.
            batch.draw(lineRegion, 287.5f, 60f, 5f, 120f);
            batch.draw(lineRegion, 307.5f, 60f, 5f, 120f);
            
            // Lower layers sit 5 units below the upper layers drawn later, which gives a raised
            // look.
            batch.setColor(bottomColor);
            batch.draw(bottomRegion, 270, 150, 60, 60);
            batch.draw(bottomRegion, 150, 150, 60, 60);
            
            batch.setColor(validBottomColor);
            batch.draw(bottomRegion, 30, 30, 60, 60);
            batch.draw(bottomRegion, 270, 30, 60, 60);
            batch.draw(bottomRegion, 30, 150, 60, 60);
            
            batch.setColor(topColor);
            batch.draw(topRegion, 270, 155, 60, 60);
            batch.draw(topRegion, 150, 155, 60, 60);
            
            batch.setColor(validTopColor);
            batch.draw(topRegion, 30, 35, 60, 60);
            batch.draw(topRegion, 270, 35, 60, 60);
            batch.draw(topRegion, 30, 155, 60, 60);
            
            // Each number region is drawn with exactly the same bounds as its circle's upper
            // layer.
            batch.setColor(textColor);
            batch.draw(oneRegion, 270, 155, 60, 60);
            batch.draw(oneRegion, 150, 155, 60, 60);
            
            resetTransform(batch);
            // Resets the tint so actors drawn afterwards do not inherit textColor.
            batch.setColor(Color.WHITE);
        }
    }
    
}
