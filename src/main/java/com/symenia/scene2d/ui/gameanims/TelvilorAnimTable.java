/*
 * Draws a fixed 6-column by 4-row board of 60-unit cells inside a 360x240 table. The constructor
 * starts every cell as the empty region tinted white, places five piece regions, and recolours
 * groups of cells. draw culls the table against the camera frustum, then paints the nine-patch
 * background, the grid lines, and finally all 24 cells with their own region and colour.
 */
package com.symenia.scene2d.ui.gameanims;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TelvilorAnimTable extends Table {

	
	Rectangle boardRect;
	NinePatch boardPatch;
	TextureRegion lineRegion;
	TextureRegion[][] pieceRegions;
	Color[][] pieceColors;
	
	Vector2 bottomLeftVec;
	Vector2 topRightVec;
	boolean canDraw;
	
	final float line_width = 3;
	final Color lineColor = new Color(215/255f, 215/255f, 215/255f, 1);
	
	public TelvilorAnimTable(Skin skin) {
		super(skin);
		setSize(360, 240);
		// The board extends 6 units past each edge of the table, covering x -6 to 366 and y -6 to
		// 246.
		boardRect = new Rectangle(-6, -6, 360+12, 240+12);
		
		bottomLeftVec = new Vector2();
		topRightVec = new Vector2();
		
		boardPatch = getSkin().getPatch("game_anim_telvilor_bg");
		TextureRegion pieceRegion1 = getSkin().getRegion("game_anim_telvilor_piece_1");
		TextureRegion pieceRegion2 = getSkin().getRegion("game_anim_telvilor_piece_2");
		TextureRegion pieceRegion3 = getSkin().getRegion("game_anim_telvilor_piece_3");
		TextureRegion pieceRegion4 = getSkin().getRegion("game_anim_telvilor_piece_4");
		TextureRegion pieceRegion5 = getSkin().getRegion("game_anim_telvilor_piece_5");
		TextureRegion pieceRegionEmpty = getSkin().getRegion("game_anim_telvilor_piece_empty");
		lineRegion = getSkin().getRegion("expbar");
		
		// Indexed [column][row]: column i is drawn at x = 60*i and row j at y = 60*j.
		pieceRegions = new TextureRegion[6][4];
		pieceColors = new Color[6][4];
		
		for (int i=0; i<6; i++) {
			for (int j=0; j<4; j++) {
				pieceRegions[i][j]  = pieceRegionEmpty;
				// Each cell gets its own Color instance, so the set() calls below recolour only
				// one cell. A single shared instance would recolour all 24.
				pieceColors[i][j] = new Color(Color.WHITE);
			}
		}
		// Only these five cells get a piece region; the other recoloured cells keep the empty
		// region with a coloured tint.
		pieceRegions[5][3] = pieceRegion1;
		pieceRegions[2][2] = pieceRegion2;
		pieceRegions[4][2] = pieceRegion3;
		pieceRegions[2][1] = pieceRegion4;
		pieceRegions[0][3] = pieceRegion5;
		
		// Piece 1
		pieceColors[2][3].set(30/255f, 190/255f, 150/255f, 1);
		pieceColors[3][3].set(30/255f, 190/255f, 150/255f, 1);
		pieceColors[4][3].set(30/255f, 190/255f, 150/255f, 1);
		pieceColors[5][2].set(30/255f, 190/255f, 150/255f, 1);
		pieceColors[5][1].set(30/255f, 190/255f, 150/255f, 1);
		pieceColors[5][0].set(30/255f, 190/255f, 150/255f, 1);

		// Piece 2
		pieceColors[3][2].set(131/255f, 45/255f, 139/255f, 1);
		
		// Piece 3
		pieceColors[4][1].set(200/255f, 61/255f, 94/255f, 1);
		pieceColors[4][0].set(200/255f, 61/255f, 94/255f, 1);
		
		// Piece 4
		pieceColors[3][1].set(27/255f, 135/255f, 152/255f, 1);
		pieceColors[3][0].set(27/255f, 135/255f, 152/255f, 1);
		pieceColors[2][0].set(27/255f, 135/255f, 152/255f, 1);
		pieceColors[1][0].set(27/255f, 135/255f, 152/255f, 1);
		
		// Piece 5
		pieceColors[0][0].set(204/255f, 33/255f, 113/255f, 1);
		pieceColors[0][1].set(204/255f, 33/255f, 113/255f, 1);
		pieceColors[0][2].set(204/255f, 33/255f, 113/255f, 1);
		
		pieceColors[1][1].set(204/255f, 33/255f, 113/255f, 1);		
		pieceColors[1][2].set(204/255f, 33/255f, 113/255f, 1);
		pieceColors[1][3].set(204/255f, 33/255f, 113/255f, 1);
	}
	
	public void draw(Batch batch, float parentAlpha) {
		// Set to true first so that drawing still happens when there is no stage, camera or
		// frustum to test against.
		canDraw = true;
		if(getStage()!=null && getStage().getCamera()!=null && getStage().getCamera().frustum!=null){
			bottomLeftVec.set(0,0);
			topRightVec.set(getWidth(), getHeight());
			localToStageCoordinates(bottomLeftVec);
			localToStageCoordinates(topRightVec);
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
			boardPatch.draw(batch, boardRect.x, boardRect.y, boardRect.width, boardRect.height);
			//Draw lines
			batch.setColor(lineColor);
			for (int i=1; i<6; i++) {
				// These are the five inner vertical lines, centred on x = 60, 120, 180, 240 and
				// 300. For i=1 the line spans x 58.5 to 61.5 and y 10 to 230.
				batch.draw(lineRegion, 60*i-line_width/2, 10, line_width, 220);
			}
			for (int i=1; i<4; i++) {
				// These are the three inner horizontal lines at y = 60, 120 and 180, spanning x 10
				// to 350.
				batch.draw(lineRegion, 10, 60*i-line_width/2, 340, line_width);
			}

			//Draw pieces
			for (int i=0; i<6; i++) {
				for (int j=0; j<4; j++) {
					batch.setColor(pieceColors[i][j]);
					// Cells are drawn after the lines, so each cell paints over the lines where it
					// overlaps them.
					batch.draw(pieceRegions[i][j], 60*i, 60*j,60,60);
				}
			}
			
			batch.getColor().set(1,1,1,1);
			resetTransform(batch);

		}

	}
}
