/*
 * Renders a fixed picture of a sliding-block puzzle: a nine-patch board, five pieces and an exit
 * marker, all placed once in the constructor. The draw override first tests the actor's
 * stage-space box against the camera frustum and skips everything when it is off screen. Pieces
 * are drawn inside a scissor clip covering the 360 by 240 local area, so any part reaching past it
 * is cut. The board and exit are drawn outside that clip.
 */
package com.symenia.scene2d.ui.gameanims;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public class UnblockMeAnimTable extends Table {
	NinePatch boardPatch;
	TextureRegion mainPieceRegion;
	TextureRegion horizontalPieceRegion;
	TextureRegion verticalPieceRegion;
	TextureRegion exitRegion;
	
	/**
	 * Piece rectangles are in local coordinates; piece4Rect starts at y -8, so its lowest 8 pixels
	 * fall outside the clip and are hidden.
	 */
	Rectangle piece1Rect;
	Rectangle piece2Rect;
	Rectangle piece3Rect;
	Rectangle piece4Rect;
	Rectangle piece5Rect;
	Rectangle exitRect;
	Rectangle boardRect;
	
	boolean canDraw;
	Vector2 bottomLeftVec;
	Vector2 topRightVec;
	
	Rectangle scissors;
	/**
	 * Local area the scissor is computed from; scissors receives the resulting screen rectangle on
	 * each draw.
	 */
	Rectangle clipBounds;
	
	public UnblockMeAnimTable(Skin skin) {
		super(skin);
		
 		setSize(360,240);
		setBackground(getSkin().getDrawable("expbar"));
		
		scissors = new Rectangle();
		clipBounds = new Rectangle(0, 0, 360, 240);
		
		boardPatch = getSkin().getPatch("game_anim_unblock_me_bg");
		mainPieceRegion = getSkin().getRegion("game_anim_unblock_me_piece1");
		horizontalPieceRegion = getSkin().getRegion("game_anim_unblock_me_piece3");
		verticalPieceRegion = getSkin().getRegion("game_anim_unblock_me_piece2");
		exitRegion = getSkin().getRegion("game_anim_unblock_me_exit");
		
		piece1Rect = new Rectangle(0, 52, 120, 68);
		piece2Rect = new Rectangle(120, 172, 120, 68);
		piece3Rect = new Rectangle(120, 52, 60, 128);
		piece4Rect = new Rectangle(180, -8, 60, 128);
		piece5Rect = new Rectangle(180, 112, 120, 68);
		// The exit starts at x 360, the right edge of the clip area, which is why it is drawn
		// after the scissor is popped.
		exitRect = new Rectangle(360, 60, 16, 60);
		boardRect = new Rectangle(0, 0, 368, 248);
		
		bottomLeftVec = new Vector2();
		topRightVec = new Vector2();
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		canDraw = true;
		if (getStage()!=null && getStage().getCamera()!=null && getStage().getCamera().frustum!=null){
			bottomLeftVec.set(0,0);
			topRightVec.set(getWidth(), getHeight());
			localToStageCoordinates(bottomLeftVec);
			localToStageCoordinates(topRightVec);
			// Drawn only if the box spanned by the bottom-left and top-right corners, in stage
			// coordinates, overlaps the camera frustum.
			if (getStage().getCamera().frustum.boundsInFrustum((bottomLeftVec.x + topRightVec.x) / 2, (bottomLeftVec.y + topRightVec.y) / 2, 0,
				Math.abs(topRightVec.x - bottomLeftVec.x) / 2, Math.abs(topRightVec.y - bottomLeftVec.y) / 2, 0)){
				// For stage corners (10, 20) and (370, 260) the test uses centre (190, 140) and
				// half extents (180, 120), with zero depth.
				canDraw = true;
			} else {
				canDraw = false;
			}
		}
		if (canDraw) {
	 		applyTransform(batch, computeTransform());

 			// The board is 8 pixels larger than the 360 by 240 area in each direction and is
 			// shifted by -4, leaving a 4-pixel rim on every side.
 			boardPatch.draw(batch, boardRect.x-4, boardRect.y-4, boardRect.width, boardRect.height);
 			// Flushing here sends the board to the GPU before the scissor is enabled, so the board
 			// is not clipped.
 			batch.flush();
 			ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), clipBounds, scissors);
 			// The push fails when the area lies outside the parent's clip; the pieces are then hidden.
 			if (ScissorStack.pushScissors(scissors)) {
 				batch.draw(mainPieceRegion, piece1Rect.x, piece1Rect.y, piece1Rect.width, piece1Rect.height);
 				batch.draw(horizontalPieceRegion, piece2Rect.x, piece2Rect.y, piece2Rect.width, piece2Rect.height);
 				batch.draw(verticalPieceRegion, piece3Rect.x, piece3Rect.y, piece3Rect.width, piece3Rect.height);
 				batch.draw(horizontalPieceRegion, piece5Rect.x, piece5Rect.y, piece5Rect.width, piece5Rect.height);
 				batch.draw(verticalPieceRegion, piece4Rect.x, piece4Rect.y, piece4Rect.width, piece4Rect.height);
 				// The pieces must be flushed while the scissor is still pushed; popping first
 				// would leave them unclipped.
 				batch.flush();
 				ScissorStack.popScissors();
 			}
 			batch.draw(exitRegion, exitRect.x, exitRect.y, exitRect.width, exitRect.height);

 			// Undoes applyTransform so later actors draw with the parent's transform.
 			resetTransform(batch);
		}	

		
		
	}
}
