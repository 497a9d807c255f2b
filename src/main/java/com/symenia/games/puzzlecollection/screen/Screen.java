/*
 * Base screen for the game's screens. It builds a world camera and a HUD camera whose heights
 * follow the display's aspect ratio, and points the game's shared batchers at the world camera.
 * Input goes through a multiplexer whose first processor turns the back or escape key into a
 * backButtonPressed call before the HUD stage sees the key. Subclasses override render and the
 * empty hooks, while resize keeps both viewports in step with the window.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;

public class Screen implements com.badlogic.gdx.Screen {
	public PuzzleCollectionGame game;
	public float screenRatio;
	public float screenWidth;
	public float screenHeight;
	public OrthographicCamera camera;
	public Viewport viewport;
	public OrthographicCamera hudCamera;
	public Viewport hudViewport;
	public float hudHeight;
	public float hudWidth;
	
	public static final float default_width = 720;
	/**
	 * Evaluated once when the class loads, so Gdx.graphics must already exist; a 1080×1920
	 * portrait display gives 720 * 1920 / 1080 = 1280.
	 */
	public static final float default_height = default_width * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
	/**
	 * Display diagonal in inches, set in the constructor.
	 */
	public float screenPhysicalSize;

	/**
	 * Screen edges the platform reserves (the B screens lay out around them). No platform service
	 * here reports any, so they stay 0.
	 */
	public float leftSafeSpace;
	public float rightSafeSpace;
	public float topSafeSpace;
	public float bottomSafeSpace;
	
	public Screen(final PuzzleCollectionGame game) {
		this.game = game;
		// Must be set before setScreenWidth and setHudWidth below, which derive each height from
		// it; left at 0 they would build zero-height cameras.
		screenRatio = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
		
		setScreenWidth(default_width);
		setHudWidth(default_width);
		// Keeps the Android back key from the system's default handling so keyDown in show
		// receives it.
		Gdx.input.setCatchBackKey(true);
		
		// Calculate actual screen size
		if (Gdx.graphics.getWidth() > 0 && Gdx.graphics.getHeight() > 0 && Gdx.graphics.getPpiX() > 0 && Gdx.graphics.getPpiY() > 0) {
			float width = Gdx.graphics.getWidth() / Gdx.graphics.getPpiX();
			float height = Gdx.graphics.getHeight() / Gdx.graphics.getPpiY(); 
			
			// For 1080×1920 pixels at 400 ppi: 2.7 by 4.8 inches, diagonal about 5.5.
			screenPhysicalSize = (float) Math.sqrt(width*width + height*height);
		} else {
			// A zero size or density would make the division meaningless, so a 5-inch display is
			// assumed.
			screenPhysicalSize = 5;
		}		
	}
	
	public void setScreenWidth(float screenWidth){
		this.screenWidth = screenWidth;
		screenHeight = this.screenWidth * screenRatio;
		camera = new OrthographicCamera(this.screenWidth, screenHeight); 
		// Centring on half the size puts world coordinate (0,0) at the bottom-left of the visible
		// area.
		camera.position.set(screenWidth / 2, screenHeight / 2, 0);
		camera.update();
		// The game's batch, shape renderer and polygon batch must exist before the first Screen is
		// built; each later call repoints them at the new camera.
		game.batcher.setProjectionMatrix(camera.combined);
		game.shapeRenderer.setProjectionMatrix(camera.combined);
		game.polyBatch.setProjectionMatrix(camera.combined);
		viewport = new FillViewport(this.screenWidth, screenHeight, camera);
	}
	
	/**
	 * Sizes the HUD in raw pixels, so one HUD unit is one pixel at the current window size.
	 */
	public void setHudWidth() {
		hudWidth = Gdx.graphics.getWidth();
		hudHeight = Gdx.graphics.getHeight();
		
		hudCamera = new OrthographicCamera(hudWidth, hudHeight);
		hudCamera.position.set(hudWidth / 2, hudHeight / 2, 0);
		hudCamera.update();
		
		hudViewport = new FillViewport(hudWidth, hudHeight, hudCamera);
	}
	
	/**
	 * Same layout as setScreenWidth but leaves the batchers alone; the HUD stage gets hudViewport
	 * in show.
	 */
	public void setHudWidth(float width) {
		hudWidth = width;
		hudHeight = hudWidth * screenRatio;
		
		hudCamera = new OrthographicCamera(hudWidth, hudHeight);
		hudCamera.position.set(hudWidth * .5f, hudHeight * .5f, 0f);
		hudCamera.update();
		
		hudViewport = new FillViewport(hudWidth, hudHeight, hudCamera);
	}

	@Override
	public void show() {
		// hudViewport is read here, so a subclass changing the HUD size must do so before show
		// runs or set the viewport again.
		game.hudStage.setViewport(this.hudViewport);
		// A new multiplexer replaces the global input processor on every show.
		multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(new InputProcessor() {
			
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				return false;
			}
			
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return false;
			}
			
			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}
			
			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}
			
			@Override
			public boolean keyUp(int keycode) {
				return false;
			}
			
			@Override
			public boolean keyTyped(char character) {
				return false;
			}
			
			// Like every other callback this returns false, so the key also reaches hudStage, the
			// next processor.
			@Override
			public boolean keyDown(int keycode) {
				// back key or escape key
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE)
					backButtonPressed();
				return false;
			}
		});
		multiplexer.addProcessor(game.hudStage);
		Gdx.input.setInputProcessor(multiplexer);
	}
	
	public InputMultiplexer multiplexer;

	@Override
	public void render(float delta) {
		Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
		// Clears colour and depth, so a subclass drawing after super.render(delta) starts from an
		// empty frame.
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
		// Both viewports keep their world sizes; FillViewport scales them to cover the window,
		// cropping whichever axis overflows.
		viewport.update(width, height);
		hudViewport.update(width, height);
	}

	@Override
	public void pause() {	}

	@Override
	public void resume() {
		// Back-key catching and the clear colour are set again when the app returns to the
		// foreground.
		Gdx.input.setCatchBackKey(true);		
		Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		
	}
	
	/**
	 * Empty hooks for subclasses; backButtonPressed is called from keyDown in show.
	 */
	public void backButtonPressed() {}
	
	public void gameServicesDisconnected() {}
	
	public void serverTimeObtained() {}
	
	public void cloudSyncProcessFinished(boolean success){}

}
