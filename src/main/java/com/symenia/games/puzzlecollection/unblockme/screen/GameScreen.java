package com.symenia.games.puzzlecollection.unblockme.screen;

import app.game.HueGame;
import b3.n_2;
import block.Block;
import board.Board;
import colors.PuzzleRegistry;
import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.screen.LevelScreen;
import com.symenia.games.puzzlecollection.unblockme.go.levelfile.LevelFileGO;
import d3.m_2;
import h3.a_2;
import i3.h_2;
import input.BoardInputProcessor;
import j3.k_2;
import p2.f_2;
import p2.r_2;
import s1.d_2;
import theme.Theme;

public class GameScreen extends LevelScreen {
	Board gameLogic;
	m_2 rect;
	m_2 exitRect;
	m_2 boardBottomOverlayRect;
	m_2 scissors;
	Color bgColor2;

	r_2 exitRegion;
	r_2 exit2Region;
	f_2 boardPatch;
	f_2 boardBottomOverlayPatch;
	f_2 stonePatch;
	f_2 stonePlayerPatch;
	f_2 stoneBottomPatch;
	f_2 stonePlayerBottomPatch;
	float initX;
	float initY;
	float blockLineWidth;
	float boardLineWidth;

	private static final float PIECE_BOTTOM_OFFSET_Y = -0.136f;
	private static final float BOARD_PADDING = 0.0727f;

	public GameScreen(HueGame game, String categoryId,
			String levelId, int levelIndex, boolean isPreviousScreenAnimated,
			boolean isNextScreenAnimated) {
		super(game, categoryId, categoryId, levelId, levelIndex,
				Theme.light, isPreviousScreenAnimated, isNextScreenAnimated);
	}

	@Override
	protected void buildStage() {
		game.viewport.S();
		int patchLeft;
		int patchRight;
		int patchTop;
		int patchBottom;
		// nine-patch border sizes depend on the resolution of the loaded assets
		boolean isMd = game.audio.getSuffix().equals("_md");

		// Sizes are scaled for the "_md" assets. For example, 31 and 53 become 20 and 35, about
		// two thirds.
		if (!isMd) {
			patchLeft = 31;
			patchRight = 31;
			patchTop = 53;
			patchBottom = 53;
		} else {
			patchLeft = 20;
			patchRight = 20;
			patchTop = 35;
			patchBottom = 35;
		}

		boardPatch = new f_2(game.audio.atlas.i("board"), patchLeft, patchRight, patchTop, patchBottom);
		if (!isMd) {
			patchLeft = 15;
			patchRight = 15;
			patchTop = 0;
			patchBottom = 0;
		} else {
			patchLeft = 10;
			patchRight = 10;
			patchTop = 0;
			patchBottom = 0;
		}
		boardBottomOverlayPatch = new f_2(game.audio.atlas.i("boardBottomOverlay"),
				patchLeft, patchRight, patchTop, patchBottom);
		if (!isMd) {
			patchLeft = 15;
			patchRight = 15;
			patchTop = 15;
			patchBottom = 15;
		} else {
			patchLeft = 10;
			patchRight = 10;
			patchTop = 10;
			patchBottom = 10;
		}
		stonePatch = new f_2(game.audio.atlas.i("stone"), patchLeft, patchRight, patchTop, patchBottom);
		stonePlayerPatch = new f_2(game.audio.atlas.i("stonePlayer"), patchLeft, patchRight,
				patchTop, patchBottom);
		stoneBottomPatch = new f_2(game.audio.atlas.i("stoneBottom"), patchLeft, patchRight,
				patchTop, patchBottom);
		stonePlayerBottomPatch = new f_2(game.audio.atlas.i("stonePlayerBottom"),
				patchLeft, patchRight, patchTop, patchBottom);
		exitRegion = game.audio.atlas.i("exit");
		exit2Region = game.audio.atlas.i("exit2");
		boardPatch.t(0.282f);
		boardPatch.v(0.282f);
		boardPatch.w(0.491f);
		boardPatch.r(0.491f);
		boardBottomOverlayPatch.t(0.136f);
		boardBottomOverlayPatch.v(0.136f);
		stonePatch.t(0.136f);
		stonePatch.v(0.136f);
		stonePatch.w(0.136f);
		stonePatch.r(0.136f);
		stonePlayerPatch.t(0.136f);
		stonePlayerPatch.v(0.136f);
		stonePlayerPatch.w(0.136f);
		stonePlayerPatch.r(0.136f);
		stoneBottomPatch.t(0.136f);
		stoneBottomPatch.v(0.136f);
		stoneBottomPatch.w(0.136f);
		stoneBottomPatch.r(0.136f);
		stonePlayerBottomPatch.t(0.136f);
		stonePlayerBottomPatch.v(0.136f);
		stonePlayerBottomPatch.w(0.136f);
		stonePlayerBottomPatch.r(0.136f);

		// This dereferences gameLogic, so setGameLogic must already have run.
		titleLabel = new h_2(game.localizer.get("difficulty." + gameLogic.levelId) + " - "
				+ gameLogic.levelIndex, game.audio.skin, "label_unblockme");
		titleLabel.l0(25, hud.M()
				- titleLabel.y() - 11);

		this.vec3.l(0, gameLogic.boardBounds.c + gameLogic.boardBounds.f, 0);
		gameToHudCoords(vec3);

		messageTable.f0(25, vec3.c,
				hudWidth - 50, titleLabel.M() - vec3.c);

		game.viewport.L(titleLabel);
		game.viewport.L(messageTable);
		game.viewport.L(menuTable);
		game.viewport.L(hud);

		// Line widths scale with the screen, e.g. 1000 wide gives 15 and 5.
		boardLineWidth = 0.015f * screenWidth;
		blockLineWidth = 0.005f * screenWidth;

		bgColor2 = PuzzleRegistry.unblockmeBgColor;

		// showHint(0) is scheduled only on level 1 of the easy category.
		if (this.category.equals(PuzzleRegistry.Difficulty.easy.name()) && level == 1) {
			game.viewport.K(a_2.r(a_2.d(0.5f),
					a_2.n(new Runnable() {
						@Override
						public void run() {
							gameLogic.showHint(0);
						}
					})));

		}
	}

	/**
	 * Each piece is moved screenWidth to the right, then tweened for 0.5 back to the value saved
	 * in x before the shift.
	 */
	@Override
	protected void fadeInFromAnotherScreen() {
		super.fadeInFromAnotherScreen();
		for (m_2 p : gameLogic.rows) {
			float x = p.b;
			p.b += screenWidth;
			d_2.M(p, 0, 0.5f).J(x, p.c).B(s1.h_2.u).u(game.scheduler);
		}
		float x = gameLogic.boardBounds.b;
		gameLogic.boardBounds.b += screenWidth;
		// extendedBounds is given the same offset and target as boardBounds, so the area render
		// clips to moves together with the board.
		gameLogic.extendedBounds.b = gameLogic.boardBounds.b;
		d_2.M(gameLogic.boardBounds, 0, 0.5f).J(x, gameLogic.boardBounds.c).B(s1.h_2.u).u(game.scheduler);
		d_2.M(gameLogic.extendedBounds, 0, 0.5f).J(x, gameLogic.extendedBounds.c).B(s1.h_2.u).u(game.scheduler);
		for (Block b : gameLogic.blocks) {
			m_2 p = b.getRect();
			x = p.b;
			p.b += screenWidth;
			d_2.M(p, 0, 0.5f).J(x, p.c).B(s1.h_2.u).u(game.scheduler);
		}
		x = gameLogic.mainBlock.getRect().b + screenWidth;
		float y = gameLogic.mainBlock.getRect().b;
		gameLogic.mainBlock.getRect().m(x);
		d_2.M(gameLogic.mainBlock.getRect(), 0, 0.5f).J(y, gameLogic.mainBlock.getRect().c).B(s1.h_2.u).u(game.scheduler);
		x = exitRect.b;
		exitRect.b += screenWidth;
		d_2.M(exitRect, 0, 0.5f).J(x, exitRect.c).B(s1.h_2.u).u(game.scheduler);
		x = boardBottomOverlayRect.b;
		boardBottomOverlayRect.b += screenWidth;
		d_2.M(boardBottomOverlayRect, 0, 0.5f).J(x, boardBottomOverlayRect.c).B(s1.h_2.u).u(game.scheduler);
	}

	/**
	 * Unlike the fade from another screen, the rows stay in place here; only the board, blocks,
	 * exit and overlay slide in.
	 */
	@Override
	protected void fadeInFromSameScreen() {
		super.fadeInFromSameScreen();
		float x = gameLogic.boardBounds.b;
		gameLogic.boardBounds.b += screenWidth;
		gameLogic.extendedBounds.b = gameLogic.boardBounds.b;
		d_2.M(gameLogic.boardBounds, 0, 0.5f).J(x, gameLogic.boardBounds.c).B(s1.h_2.u).u(game.scheduler);
		d_2.M(gameLogic.extendedBounds, 0, 0.5f).J(x, gameLogic.extendedBounds.c).B(s1.h_2.u).u(game.scheduler);
		for (Block b : gameLogic.blocks) {
			m_2 p = b.getRect();
			x = p.b;
			p.b += screenWidth;
			d_2.M(p, 0, 0.5f).J(x, p.c).B(s1.h_2.u).u(game.scheduler);
		}
		x = gameLogic.mainBlock.getRect().b + screenWidth;
		float y = gameLogic.mainBlock.getRect().b;
		gameLogic.mainBlock.getRect().m(x);
		d_2.M(gameLogic.mainBlock.getRect(), 0, 0.5f).J(y, gameLogic.mainBlock.getRect().c).B(s1.h_2.u).u(game.scheduler);
		x = exitRect.b;
		exitRect.b += screenWidth;
		d_2.M(exitRect, 0, 0.5f).J(x, exitRect.c).B(s1.h_2.u).u(game.scheduler);
		x = boardBottomOverlayRect.b;
		boardBottomOverlayRect.b += screenWidth;
		d_2.M(boardBottomOverlayRect, 0, 0.5f).J(x, boardBottomOverlayRect.c).B(s1.h_2.u).u(game.scheduler);
	}

	@Override
	protected void fadeOutToAnotherScreen(Runnable callback, Color fromColor,
			Color toColor) {
		super.fadeOutToAnotherScreen(callback, fromColor, toColor);
		// The hand image is passed to L0 on its B() holder only when B() is non-null.
		if (handImage.B() != null) {
			handImage.B().L0(handImage);
		}
		for (m_2 p : gameLogic.rows) {
			float x = p.b;
			float y = p.b + screenWidth;
			p.b = x;
			d_2.M(p, 0, 0.5f).J(y, p.c).B(s1.h_2.t).u(game.scheduler);
		}
		float x = gameLogic.boardBounds.b;
		float y = gameLogic.boardBounds.b + screenWidth;
		gameLogic.boardBounds.b = x;
		gameLogic.extendedBounds.b = x;
		d_2.M(gameLogic.boardBounds, 0, 0.5f).J(y, gameLogic.boardBounds.c).B(s1.h_2.t).u(game.scheduler);
		d_2.M(gameLogic.extendedBounds, 0, 0.5f).J(y, gameLogic.extendedBounds.c).B(s1.h_2.t).u(game.scheduler);
		for (Block b : gameLogic.blocks) {
			m_2 p = b.getRect();
			x = p.b;
			y = p.b + screenWidth;
			p.b = x;
			d_2.M(p, 0, 0.5f).J(y, p.c).B(s1.h_2.t).u(game.scheduler);
		}
		x = gameLogic.mainBlock.getRect().b + screenWidth;
		y = gameLogic.mainBlock.getRect().b;
		gameLogic.mainBlock.getRect().m(y);
		d_2.M(gameLogic.mainBlock.getRect(), 0, 0.5f).J(x, gameLogic.mainBlock.getRect().c).B(s1.h_2.t).u(game.scheduler);
		x = exitRect.b;
		y = exitRect.b + screenWidth;
		exitRect.b = x;
		d_2.M(exitRect, 0, 0.5f).J(y, exitRect.c).B(s1.h_2.t).u(game.scheduler);
		x = boardBottomOverlayRect.b;
		y = boardBottomOverlayRect.b + screenWidth;
		boardBottomOverlayRect.b = x;
		d_2.M(boardBottomOverlayRect, 0, 0.5f).J(y, boardBottomOverlayRect.c).B(s1.h_2.t).u(game.scheduler);
	}

	@Override
	protected void fadeOutToSameScreen(Runnable callback) {
		super.fadeOutToSameScreen(callback);
		if (handImage.B() != null) {
			handImage.B().L0(handImage);
		}
		// Pieces slide left, by minus screenWidth, while fadeOutToAnotherScreen slides them right.
		float x = gameLogic.boardBounds.b;
		float y = gameLogic.boardBounds.b - screenWidth;
		gameLogic.boardBounds.b = x;
		gameLogic.extendedBounds.b = x;
		d_2.M(gameLogic.boardBounds, 0, 0.5f).J(y, gameLogic.boardBounds.c).B(s1.h_2.t).u(game.scheduler);
		d_2.M(gameLogic.extendedBounds, 0, 0.5f).J(y, gameLogic.extendedBounds.c).B(s1.h_2.t).u(game.scheduler);
		for (Block b : gameLogic.blocks) {
			m_2 p = b.getRect();
			x = p.b;
			y = p.b - screenWidth;
			p.b = x;
			d_2.M(p, 0, 0.5f).J(y, p.c).B(s1.h_2.t).u(game.scheduler);
		}
		x = gameLogic.mainBlock.getRect().b - screenWidth;
		y = gameLogic.mainBlock.getRect().b;
		gameLogic.mainBlock.getRect().m(y);
		d_2.M(gameLogic.mainBlock.getRect(), 0, 0.5f).J(x, gameLogic.mainBlock.getRect().c).B(s1.h_2.t).u(game.scheduler);
		x = exitRect.b;
		y = exitRect.b - screenWidth;
		exitRect.b = x;
		d_2.M(exitRect, 0, 0.5f).J(y, exitRect.c).B(s1.h_2.t).u(game.scheduler);
		x = boardBottomOverlayRect.b;
		y = boardBottomOverlayRect.b - screenWidth;
		boardBottomOverlayRect.b = x;
		d_2.M(boardBottomOverlayRect, 0, 0.5f).J(y, boardBottomOverlayRect.c).B(s1.h_2.t).u(game.scheduler);
	}

	@Override
	public void hide() {
		super.hide();
		// hide can run while gameLogic is still null.
		if (gameLogic != null) {
			gameLogic.clearHistory();
		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// clip the blocks to the board area while tweens are running
		if (game.scheduler.c() > 0) {
			k_2.b(camera, game.assets.v(), gameLogic.extendedBounds,
					scissors);
		}
		game.spriteBatch.d(n_2.a_2.Filled);
		game.spriteBatch.H(camera.f);
		// render bg
		game.spriteBatch.u(bgColor2);
		for (m_2 rect : gameLogic.rows) {
			game.spriteBatch.s(rect.b, rect.c, rect.d, rect.f);
		}
		game.spriteBatch.end();
		// render assets
		game.assets.H(camera.f);
		game.assets.u(Color.WHITE);
		game.assets.c();
		rect = gameLogic.boardBounds;
		// The board image extends BOARD_PADDING past the bounds on every side. A 6×6 board is
		// drawn 6.1454×6.1454 from (b - 0.0727, c - 0.0727).
		boardPatch.b(game.assets, rect.b - BOARD_PADDING, rect.c
				- BOARD_PADDING, rect.d + 2 * BOARD_PADDING, rect.f + 2
				* BOARD_PADDING);
		game.assets.o(exitRegion, exitRect.b, exitRect.c, exitRect.d, exitRect.f);
		game.assets.flush();
		// Flushing here draws the board and exit before the k_2.e call on scissors. Only the
		// blocks drawn between this point and k_2.d() fall under that clip, and k_2.d() is called
		// only when k_2.e returned true.
		boolean useClipping = k_2.e(scissors);
		// Two passes: every bottom part first, then every top part. A top, drawn 0.136 higher,
		// always covers the bottoms of its neighbours. The player block comes last in each pass,
		// above the others.
		for (Block b : gameLogic.blocks) {
			if (!b.isPlayer()) {
				m_2 rect = b.getRect();
				// Block rects are offset by initX/initY, the board corner captured in
				// setGameLogic, not by the live board bounds.
				stoneBottomPatch.b(game.assets, initX + rect.b, initY + rect.c
						+ PIECE_BOTTOM_OFFSET_Y, rect.d, rect.f);
			}
		}
		rect = gameLogic.mainBlock.getRect();
		stonePlayerBottomPatch.b(game.assets, initX + rect.b, initY + rect.c
				+ PIECE_BOTTOM_OFFSET_Y, rect.d, rect.f);
		for (Block b : gameLogic.blocks) {
			if (!b.isPlayer()) {
				m_2 rect = b.getRect();
				stonePatch.b(game.assets, initX + rect.b, initY + rect.c, rect.d,
						rect.f);
			}
		}
		rect = gameLogic.mainBlock.getRect();
		stonePlayerPatch.b(game.assets, initX + rect.b, initY + rect.c, rect.d,
				rect.f);
		game.assets.flush();
		if (useClipping) {
			k_2.d();
		}
		// Drawn after the clip ends and after every block, so the second exit image and the bottom
		// overlay sit on top of the blocks.
		game.assets.o(exit2Region, exitRect.b, exitRect.c, exitRect.d,
				exitRect.f);
		boardBottomOverlayPatch.b(game.assets, boardBottomOverlayRect.b,
				boardBottomOverlayRect.c, boardBottomOverlayRect.d,
				boardBottomOverlayRect.f);
		game.assets.end();

		game.viewport.J(delta);

		game.viewport.U();
	}

	@Override
	protected void setGameLogic() {
		LevelFileGO levelFileGO = game.json.d(LevelFileGO.class,
				g2.h_2.e.a("levels/unblockme/" + category + "/" + level + ".json"));
		gameLogic = new Board(this, levelFileGO, category, level,
				game.appSettings);
		initX = gameLogic.boardBounds.b;
		initY = gameLogic.boardBounds.c;
		// A strip 0.218 high placed just under the board and widened by the padding on both sides.
		// A 6-wide board gives a width of 6 + 2×0.0727 = 6.1454.
		boardBottomOverlayRect = new m_2(gameLogic.boardBounds.b
				- BOARD_PADDING, gameLogic.boardBounds.c - 0.218f, gameLogic.boardBounds.d
				+ 2 * BOARD_PADDING, 0.218f);
		float yOffsetFix = 0;
		// Boards at least 4.5 wide pull the exit 2 down from the top, others 1. With a board at
		// (0,0) sized 6×6: x = 6 - 0.2 = 5.8, y = 6 - 2 - 1.282 + 0.0727 = 2.7907, size
		// 0.536×1.282.
		if (gameLogic.boardBounds.d >= 4.5f) {
			yOffsetFix = 2.0f;
		} else {
			yOffsetFix = 1.0f;
		}
		exitRect = new m_2(
				gameLogic.boardBounds.b
						+ gameLogic.boardBounds.d - 0.2f,
				gameLogic.boardBounds.c
						+ gameLogic.boardBounds.f - yOffsetFix
						- 1.282f + BOARD_PADDING, 0.536f, 1.282f);
		// Left empty here; render fills it through k_2.b while the scheduler reports running
		// tweens.
		scissors = new m_2();
		game.fadeTransition.setEnabled(true);
	}

	@Override
	public void show() {
		super.show();

		multiplexer.a(new BoardInputProcessor(gameLogic, camera));
	}

	@Override
	public void reset() {
		// Any message is hidden before the board changes.
		hideMessage();

		gameLogic.reset();
	}

	@Override
	public void undoLastMove() {
		hideMessage();

		gameLogic.undo();
	}

	@Override
	public void useClue() {
		gameLogic.autoMove();
	}

}
