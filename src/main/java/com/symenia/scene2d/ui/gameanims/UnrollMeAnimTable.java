/*
 * Renders a fixed picture of a tile-path puzzle on a 320 by 240 area: a nine-patch board, a grid
 * of 80-pixel tiles and a ball, all placed once in the constructor. The draw override skips
 * everything when the actor's stage-space box lies outside the camera frustum. Otherwise it draws
 * board, tiles and ball in that order under the actor's transform, so later images paint over
 * earlier ones. No clipping is applied.
 */
package com.symenia.scene2d.ui.gameanims;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class UnrollMeAnimTable extends Table{
	NinePatch boardPatch;
	TextureRegion pieceInitRegion;
	TextureRegion pieceEndRegion;
	TextureRegion ballRegion;
	TextureRegion pieceEmptyRegion;
	TextureRegion piece1Region;
	TextureRegion piece2Region;
	TextureRegion piece3Region;
	
	Rectangle boardRect;
	Rectangle initRect;
	Rectangle endRect;
	Rectangle ballRect;
	Rectangle empty1Rect;
	Rectangle empty2Rect;
	Rectangle empty3Rect;
	Rectangle empty4Rect;
	Rectangle piece1Rect;
	Rectangle piece2Rect;
	Rectangle piece3Rect;
	Rectangle piece4Rect;
	
	boolean canDraw;
	Vector2 bottomLeftVec;
	Vector2 topRightVec;
	
	public UnrollMeAnimTable(Skin skin) {
		super(skin);
		
 		setSize(320,240);
 		
 		bottomLeftVec = new Vector2();
		topRightVec = new Vector2();
		
		boardPatch = getSkin().getPatch("game_anim_unroll_me_bg");
		pieceInitRegion = getSkin().getRegion("game_anim_unroll_me_piece_init");
		pieceEndRegion = getSkin().getRegion("game_anim_unroll_me_piece_end");
		ballRegion = getSkin().getRegion("game_anim_unroll_me_ball");
		pieceEmptyRegion = getSkin().getRegion("game_anim_unroll_me_piece_empty");
		piece1Region = getSkin().getRegion("game_anim_unroll_me_piece_1");
		piece2Region = getSkin().getRegion("game_anim_unroll_me_piece_2");
		piece3Region = getSkin().getRegion("game_anim_unroll_me_piece_3");
		
		// The board is 16 pixels larger than the tile area in each direction and is shifted by -8,
		// so it rims the tiles by 8 pixels on every side.
		boardRect = new Rectangle(-8, -8, 336, 256);
		// Tiles sit on a grid of four 80-pixel columns (x 0, 80, 160, 240) and three rows (y 0,
		// 80, 160); cells (0, 0) and (160, 80) get no tile, leaving the board visible there.
		initRect = new Rectangle(0, 160, 80, 80);
		endRect = new Rectangle(240, 0, 80, 80);
		// The 24-pixel ball is centred in the init tile: 28 + 12 = 40 and 188 + 12 = 200, the
		// centre of the cell at (0, 160).
		ballRect = new Rectangle(28, 188, 24, 24);
		empty1Rect = new Rectangle(80, 80, 80, 80);
		empty2Rect = new Rectangle(80, 0, 80, 80);
		empty3Rect = new Rectangle(160, 0, 80, 80);
		empty4Rect = new Rectangle(160, 160, 80, 80);
		piece1Rect = new Rectangle(0, 80, 80, 80);
		piece2Rect = new Rectangle(80, 160, 80, 80);
		piece3Rect = new Rectangle(240, 160, 80, 80);
		piece4Rect = new Rectangle(240, 80, 80, 80);
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		canDraw = true;
		if (getStage()!=null && getStage().getCamera()!=null && getStage().getCamera().frustum!=null){
			bottomLeftVec.set(0,0);
			topRightVec.set(getWidth(), getHeight());
			// Corners are mapped from local to stage space so the test reflects where ancestors
			// have placed and scaled this actor.
			localToStageCoordinates(bottomLeftVec);
			localToStageCoordinates(topRightVec);
			// Drawn only if the box spanned by the bottom-left and top-right corners, in stage
			// coordinates, overlaps the camera frustum.
			if (getStage().getCamera().frustum.boundsInFrustum((bottomLeftVec.x + topRightVec.x) / 2, (bottomLeftVec.y + topRightVec.y) / 2, 0,
				Math.abs(topRightVec.x - bottomLeftVec.x) / 2, Math.abs(topRightVec.y - bottomLeftVec.y) / 2, 0)){
				canDraw = true;
			} else {
				canDraw = false;
			}
		}
		if (canDraw) {
	 		applyTransform(batch, computeTransform());
	 		
	 		boardPatch.draw(batch, boardRect.x , boardRect.y , boardRect.width, boardRect.height);
  			batch.draw(pieceInitRegion, initRect.x, initRect.y, initRect.width, initRect.height);
  			batch.draw(pieceEndRegion, endRect.x, endRect.y, endRect.width, endRect.height);
  			batch.draw(pieceEmptyRegion, empty1Rect.x, empty1Rect.y, empty1Rect.width, empty1Rect.height);
  			batch.draw(pieceEmptyRegion, empty2Rect.x, empty2Rect.y, empty2Rect.width, empty2Rect.height);
  			batch.draw(pieceEmptyRegion, empty3Rect.x, empty3Rect.y, empty3Rect.width, empty3Rect.height);
  			batch.draw(pieceEmptyRegion, empty4Rect.x, empty4Rect.y, empty4Rect.width, empty4Rect.height);
  			// Region and rectangle numbers differ here: piece4Rect shows piece1Region, while
  			// piece1Rect and piece3Rect both show piece3Region.
  			batch.draw(piece1Region, piece4Rect.x, piece4Rect.y, piece4Rect.width, piece4Rect.height);
  			batch.draw(piece3Region, piece1Rect.x, piece1Rect.y, piece1Rect.width, piece1Rect.height);
  			batch.draw(piece2Region, piece2Rect.x, piece2Rect.y, piece2Rect.width, piece2Rect.height);
  			batch.draw(piece3Region, piece3Rect.x, piece3Rect.y, piece3Rect.width, piece3Rect.height);
  			// The ball is drawn last so it appears above the init tile it sits on.
  			batch.draw(ballRegion, ballRect.x, ballRect.y, ballRect.width, ballRect.height);
 			
 			// Restores the batch transform saved by applyTransform.
 			resetTransform(batch);
		}	
		
	}
}
