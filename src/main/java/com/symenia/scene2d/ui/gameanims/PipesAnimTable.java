/*
 * Draws a fixed 4x3 pipes picture on a 320x240 board. The constructor fills four parallel arrays,
 * indexed [column][row], with each cell's region, position, rotation and fill flag. draw skips the
 * table when it lies outside the camera frustum. Otherwise it draws the board and then, cell by
 * cell, a slot underneath and the pipe on top, rotated about the cell centre and tinted by its
 * fill flag.
 */
package com.symenia.scene2d.ui.gameanims;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

public class PipesAnimTable extends Table {

	TextureRegion initRegion;
	TextureRegion endRegion;
	TextureRegion emptyRegion;
	TextureRegion curveRegion;
	TextureRegion rectRegion;
	TextureRegion boardRegion;
	Color blankColor;
	Color filledColor;
	Color slateColor;
	Color bgColor;
	
	/**
	 * The first index is the column (x = 80*i), the second the row (y = 80*j). draw loops over
	 * pipeRegion's sizes and uses the same i,j in every other array, so all four arrays must have
	 * matching dimensions.
	 */
	Vector2[][] pipePos;
	float[][] pipeAngle;
	/**
	 * A value of exactly 1 tints the pipe with filledColor; any other value tints it with
	 * blankColor.
	 */
	float[][] pipeFilled;
	TextureRegion[][] pipeRegion;
	
	Vector2 bottomLeftVec;
	Vector2 topRightVec;
	boolean canDraw;
	
	
	public PipesAnimTable(Skin skin) {
		super(skin);
		setSize(320, 240);
		
		bottomLeftVec = new Vector2();
		topRightVec = new Vector2();
		
		// The colours are copied with new Color so that tinting never shares or alters the source
		// colour objects.
		blankColor = new Color(Color.WHITE);
		filledColor = new Color(GameParams.pipes_green);
		slateColor = new Color(GameParams.pipes_slot_color);
		
		bgColor = new Color(GameParams.bg_colors_map.get(GameParams.Games.pipes).getTopColor());
		initRegion = getSkin().getRegion("game_anim_pipes_init");
		endRegion = getSkin().getRegion("game_anim_pipes_end");
		emptyRegion = getSkin().getRegion("game_anim_pipes_slot");
		curveRegion = getSkin().getRegion("game_anim_pipes_curve");
		rectRegion = getSkin().getRegion("game_anim_pipes_rect");
		boardRegion = getSkin().getRegion("expbar");
		
		pipePos = new Vector2[4][3];
		pipeAngle = new float[4][3];
		pipeFilled = new float[4][3];
		pipeRegion = new TextureRegion[4][3];
		
		pipeRegion[0][0] = initRegion;
		pipeRegion[1][0] = curveRegion;
		pipeRegion[2][0] = rectRegion;
		pipeRegion[3][0] = endRegion;
		
		pipeRegion[0][1] = rectRegion;
		pipeRegion[1][1] = curveRegion;
		pipeRegion[2][1] = rectRegion;
		pipeRegion[3][1] = curveRegion;
		
		pipeRegion[0][2] = curveRegion;
		pipeRegion[1][2] = rectRegion;
		pipeRegion[2][2] = rectRegion;
		pipeRegion[3][2] = curveRegion;
		
		pipePos[0][0] = new Vector2(0,0);
		pipePos[1][0] = new Vector2(80,0);
		pipePos[2][0] = new Vector2(160,0);
		pipePos[3][0] = new Vector2(240,0);
		
		pipePos[0][1] = new Vector2(0,80);
		pipePos[1][1] = new Vector2(80,80);
		pipePos[2][1] = new Vector2(160,80);
		pipePos[3][1] = new Vector2(240,80);
		
		pipePos[0][2] = new Vector2(0,160);
		pipePos[1][2] = new Vector2(80,160);
		pipePos[2][2] = new Vector2(160,160);
		pipePos[3][2] = new Vector2(240,160);
		
		// Angles are in degrees; libGDX rotates counter-clockwise for positive values, so -90
		// turns a tile a quarter-turn clockwise.
		pipeAngle[0][0] = -180;
		pipeAngle[1][0] = -90;
		pipeAngle[2][0] = -90;
		pipeAngle[3][0] = -90;
		
		pipeAngle[0][1] = 0;
		pipeAngle[1][1] = 0;
		pipeAngle[2][1] = -90;
		pipeAngle[3][1] = -180;
		
		pipeAngle[0][2] = 0;
		pipeAngle[1][2] = -90;
		pipeAngle[2][2] = -90;
		pipeAngle[3][2] = -90;
		
		// Only cells (1,0), (2,0) and (3,0) are unfilled; every other cell draws with filledColor.
		pipeFilled[0][0] = 1;
		pipeFilled[1][0] = 0;
		pipeFilled[2][0] = 0;
		pipeFilled[3][0] = 0;
		
		pipeFilled[0][1] = 1;
		pipeFilled[1][1] = 1;
		pipeFilled[2][1] = 1;
		pipeFilled[3][1] = 1;
		
		pipeFilled[0][2] = 1;
		pipeFilled[1][2] = 1;
		pipeFilled[2][2] = 1;
		pipeFilled[3][2] = 1;
		
	}
	
	public void draw(Batch batch, float parentAlpha) {
		// Set to true first so that a table with no stage, camera or frustum still draws.
		canDraw = true;
		if(getStage()!=null && getStage().getCamera()!=null && getStage().getCamera().frustum!=null){
			bottomLeftVec.set(0,0);
			topRightVec.set(getWidth(), getHeight());
			localToStageCoordinates(bottomLeftVec);
			localToStageCoordinates(topRightVec);
			// The test passes the centre and half-extents of the table's stage-space box, with
			// zero depth.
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
			// The expbar region is stretched over the whole 320x240 board under the bg tint.
			batch.draw(boardRegion, 0,0,320,240);
			
			for(int i=0; i<pipeRegion.length; i++) {
				for(int j=0; j<pipeRegion[i].length; j++) {
					TextureRegion region = pipeRegion[i][j];
					Vector2 pos = pipePos[i][j];
					float angle = pipeAngle[i][j];
					float filled = pipeFilled[i][j];
					
					batch.setColor(slateColor);
					// The slot is drawn first, in slateColor, so the pipe is painted over it in
					// the same cell.
					batch.draw(emptyRegion, pos.x, pos.y,80,80);
					if (filled == 1) {
						batch.setColor(filledColor);
					} else {
						batch.setColor(blankColor);
					}
					// The origin (40,40) is the centre of the 80x80 cell, so rotating keeps the
					// tile inside its cell.
					batch.draw(region, pos.x, pos.y, 40, 40, 80, 80, 1,1, angle);
				}
			}
			resetTransform(batch);

		}
	}
}
