/*
 * Draws a fixed flow-puzzle picture: twelve 80-unit tiles in a 4-column, 3-row grid on a 320x240
 * rounded background. The constructor reads colours from GameParams and regions from the skin,
 * then builds each FlowAnimTablePiece with up to three bottom/top region pairs and a state number
 * that picks one pair. On each frame, draw first checks the table against the camera frustum. It
 * then applies the table transform and paints the background, then every piece's bottom layer,
 * then every piece's top layer, and finally restores the batch transform. The shown code never
 * changes a piece's state after construction.
 */
package com.symenia.scene2d.ui.gameanims;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

public class FlowAnimTable extends Table {

	/**
	 * Every top-layer region is drawn this many units above its bottom region. The field is
	 * static, so all instances share it.
	 */
	static float offsetTopY = 3;
	
	NinePatch bgPatch;
	/**
	 * All bottom layers are drawn before any top layer, so a cap can overlap a neighbouring tile's
	 * base. Within one layer, array order decides which tile paints over which.
	 */
	Array<FlowAnimTablePiece> pieces;
	Color bgColor;
	
	Vector2 bottomLeftVec;
	Vector2 topRightVec;
	/**
	 * Recomputed at the start of every draw call.
	 */
	boolean canDraw;
	
	public FlowAnimTable(Skin skin) {
		super(skin);
		// 320x240 is exactly 4 columns by 3 rows of 80-unit tiles. draw uses these same literal
		// sizes rather than getWidth/getHeight.
		setSize(320, 240);
		
		bottomLeftVec = new Vector2();
		topRightVec = new Vector2();
		
		// Stores the colour object returned by the map, not a copy.
		bgColor = GameParams.bg_colors_map.get(GameParams.Games.flow).getTopColor();
		Color topColor1 = GameParams.flow_piece_colors.get(0);
		Color topColor2 = GameParams.flow_piece_colors.get(6);
		Color topColor3 = GameParams.flow_piece_colors.get(1);
		Color bottomColor1 = GameParams.flow_piece_base_colors.get(0);
		Color bottomColor2 = GameParams.flow_piece_base_colors.get(6);
		Color bottomColor3 = GameParams.flow_piece_base_colors.get(1);
		
		bgPatch = getSkin().getPatch("box_rounded");
		
		TextureRegion bottomRegion = getSkin().getRegion("game_anim_flow_piece_bottom");
		TextureRegion topRegion = getSkin().getRegion("game_anim_flow_piece_top");
		TextureRegion bottomUpRegion = getSkin().getRegion("game_anim_flow_piece_up_bottom");
		TextureRegion topUpRegion = getSkin().getRegion("game_anim_flow_piece_up_top");
		TextureRegion bottomDownRegion = getSkin().getRegion("game_anim_flow_piece_down_bottom");
		TextureRegion topDownRegion = getSkin().getRegion("game_anim_flow_piece_down_top");
		TextureRegion bottomLeftRegion = getSkin().getRegion("game_anim_flow_piece_left_bottom");
		TextureRegion topLeftRegion = getSkin().getRegion("game_anim_flow_piece_left_top");
		TextureRegion bottomRightRegion = getSkin().getRegion("game_anim_flow_piece_right_bottom");
		TextureRegion topRightRegion = getSkin().getRegion("game_anim_flow_piece_right_top");
		
		
		TextureRegion bottomFTUpRegion = getSkin().getRegion("game_anim_flow_tip_down_bottom");
		TextureRegion topFTUpRegion = getSkin().getRegion("game_anim_flow_tip_down_top");
		TextureRegion bottomFTLeftRegion = getSkin().getRegion("game_anim_flow_tip_right_bottom");
		TextureRegion topFTLeftRegion = getSkin().getRegion("game_anim_flow_tip_right_top");
		
		TextureRegion bottomConnectLeftRegion = getSkin().getRegion("game_anim_flow_connection_left_right_bottom");
		TextureRegion topConnectLeftRegion = getSkin().getRegion("game_anim_flow_connection_left_right_top");
		TextureRegion bottomConnectDownRegion = getSkin().getRegion("game_anim_flow_connection_up_down_bottom");
		TextureRegion topConnectDownRegion = getSkin().getRegion("game_anim_flow_connection_up_down_top");
		TextureRegion bottomConnectLeft_DownRegion = getSkin().getRegion("game_anim_flow_connection_left_down_bottom");
		TextureRegion topConnectLeft_DownRegion = getSkin().getRegion("game_anim_flow_connection_left_down_top");
		TextureRegion bottomConnectRight_UpRegion = getSkin().getRegion("game_anim_flow_connection_up_right_bottom");
		TextureRegion topConnectRight_UpRegion = getSkin().getRegion("game_anim_flow_connection_up_right_top");
		
		
		
		pieces = new Array<FlowAnimTablePiece>();
		// Arguments are: x = column*80, y = row*80 (row 2 is the top row because y grows upward),
		// the top and bottom colours, the state-1 pair, the state-2 pair, the state-3 pair, then
		// the state. For example, this piece has state 1, so draw uses
		// bottomDownRegion/topDownRegion at (0,160).
		pieces.add(new FlowAnimTablePiece(0*80, 2*80, topColor1, bottomColor1, bottomRegion, topRegion, bottomDownRegion, topDownRegion,null,null,1));
		pieces.add(new FlowAnimTablePiece(1*80, 2*80, topColor2, bottomColor2, bottomRegion, topRegion, bottomRightRegion, topRightRegion,null,null,1));
		pieces.add(new FlowAnimTablePiece(2*80, 2*80, topColor2, bottomColor2, null,null, bottomFTLeftRegion, topFTLeftRegion,bottomConnectLeftRegion,topConnectLeftRegion,2));
		pieces.add(new FlowAnimTablePiece(3*80, 2*80, topColor2, bottomColor2, null,null, bottomFTLeftRegion, topFTLeftRegion,bottomConnectLeft_DownRegion,topConnectLeft_DownRegion,2));
		pieces.add(new FlowAnimTablePiece(0*80, 1*80, topColor1, bottomColor1, null,null, bottomFTUpRegion, topFTUpRegion,bottomConnectDownRegion,topConnectDownRegion,2));
		pieces.add(new FlowAnimTablePiece(1*80, 1*80, topColor3, bottomColor3, bottomRegion, topRegion, bottomRightRegion, topRightRegion,null,null,0));
		// State 0 selects the state-1 pair, which is null here, so this tile at (160,80) draws
		// nothing in either layer.
		pieces.add(new FlowAnimTablePiece(2*80, 1*80, topColor3, bottomColor3, null,null, bottomFTLeftRegion, topFTLeftRegion,bottomConnectLeft_DownRegion,topConnectLeft_DownRegion,0));
		pieces.add(new FlowAnimTablePiece(3*80, 1*80, topColor2, bottomColor2, null,null, bottomFTUpRegion, topFTUpRegion,bottomConnectDownRegion,topConnectDownRegion,2));
		pieces.add(new FlowAnimTablePiece(0*80, 0*80, topColor1, bottomColor1, null,null, bottomFTUpRegion, topFTUpRegion,bottomConnectRight_UpRegion,topConnectRight_UpRegion,2));
		pieces.add(new FlowAnimTablePiece(1*80, 0*80, topColor1, bottomColor1, bottomRegion, topRegion, bottomLeftRegion, topLeftRegion,null,null,1));
		pieces.add(new FlowAnimTablePiece(2*80, 0*80, topColor3, bottomColor3, bottomRegion, topRegion, bottomUpRegion, topUpRegion,null,null,0));
		pieces.add(new FlowAnimTablePiece(3*80, 0*80, topColor2, bottomColor2, bottomRegion, topRegion, bottomUpRegion, topUpRegion,null,null,1));
	}
	
	/**
	 * Skips drawing only when the box spanned by the bottom-left and top-right corners lies outside
	 * the camera frustum. Without a stage, camera or frustum it always draws.
	 */
	public void draw(Batch batch, float parentAlpha) {
		// Starts as true so that a table with no stage, camera or frustum is still drawn.
		canDraw = true;
		if(getStage()!=null && getStage().getCamera()!=null && getStage().getCamera().frustum!=null){
			bottomLeftVec.set(0,0);
			topRightVec.set(getWidth(), getHeight());
			localToStageCoordinates(bottomLeftVec);
			localToStageCoordinates(topRightVec);
			// The two stage-space corners give a centre and half-extents with zero depth. For a
			// table at stage (100,50), the corners are (100,50) and (420,290), so the centre is
			// (260,170) and the half-extents are (160,120). Math.abs keeps the extents positive if
			// a transform flips an axis.
			if(!getStage().getCamera().frustum.boundsInFrustum((bottomLeftVec.x + topRightVec.x) / 2, (bottomLeftVec.y + topRightVec.y) / 2, 0,
					Math.abs(topRightVec.x - bottomLeftVec.x) / 2, Math.abs(topRightVec.y - bottomLeftVec.y) / 2, 0)){
				//Out of camera view, we can't render this table
				canDraw = false;
			} else {
				canDraw = true;
			}
		}
		
		if (canDraw) {
			// Draw board
			applyTransform(batch, computeTransform());
			batch.setColor(bgColor);
			// Uses a fixed 320x240, so resizing the table does not resize the drawing.
			bgPatch.draw(batch, 0, 0, 320, 240);
			
			//Draw base
			for (FlowAnimTablePiece piece : pieces) {
				batch.setColor(piece.bottomColor);
				TextureRegion region = null;
				// State below 1 picks pair 1, [1,2) picks pair 2, and 2 or more picks pair 3.
				// Because state is a float, 1.5 picks pair 2 and a negative value picks pair 1.
				if (piece.state < 1) {
					region = piece.state1BottomRegion;
				} else 
				if (piece.state < 2) {
					
					region = piece.state2BottomRegion;
				} else 
				{
					region = piece.state3BottomRegion;
				}
				// A null region leaves this layer empty for the tile.
				if (region != null)
					batch.draw(region, piece.pos.x, piece.pos.y,80,80);
			}
			//Draw cap
			for (FlowAnimTablePiece piece : pieces) {
				// The top-layer pass uses the same state thresholds as the bottom pass, so each
				// tile's base and cap come from the same pair.
				batch.setColor(piece.topColor);
				TextureRegion region = null;
				if (piece.state < 1) {
					region = piece.state1TopRegion;
				} else 
				if (piece.state < 2) {
					region = piece.state2TopRegion;
				} else 
				{
					region = piece.state3TopRegion;
				}
				if (region != null)
					batch.draw(region, piece.pos.x, piece.pos.y + offsetTopY,80,80);
			}
			resetTransform(batch);

		}
	}
	
	/**
	 * An inner (non-static) class, so creating one needs an enclosing FlowAnimTable. draw reads
	 * its public fields directly each frame.
	 */
	public class FlowAnimTablePiece {
		public Vector2 pos;
		public Color topColor;
		public Color bottomColor;
		public TextureRegion state1BottomRegion;
		public TextureRegion state1TopRegion;
		public TextureRegion state2BottomRegion;
		public TextureRegion state2TopRegion;
		public TextureRegion state3BottomRegion;
		public TextureRegion state3TopRegion;
		/**
		 * Compared against 1 and 2 in draw to choose which region pair is shown.
		 */
		public float state;
		
		public FlowAnimTablePiece(float x, float y, Color topColor, Color bottomColor, TextureRegion state1BottomRegion, TextureRegion state1TopRegion, TextureRegion state2BottomRegion, TextureRegion state2TopRegion, TextureRegion state3BottomRegion, TextureRegion state3TopRegion, float state) {
			// Position in table-local units; draw stretches the regions to 80x80 from this corner.
			pos = new Vector2(x, y);
			this.topColor = topColor;
			this.bottomColor = bottomColor;
			this.state1BottomRegion = state1BottomRegion;
			this.state1TopRegion = state1TopRegion;
			this.state2BottomRegion = state2BottomRegion;
			this.state2TopRegion = state2TopRegion;
			this.state3BottomRegion = state3BottomRegion;
			this.state3TopRegion = state3TopRegion;
			this.state = state;
		}
	}
	
}
