/*
 * Provides the shared screen setup: a world camera and a HUD camera, each sized to a chosen
 * logical width with the height following the device aspect ratio, plus an estimate of the
 * physical diagonal, safe-area insets taken from the game's margins, and back-key routing. The
 * constructor sizes both cameras to 720 units and pushes the world camera's matrix into the game's
 * shared renderers, so subclasses can draw at once. show() installs an input multiplexer whose
 * first processor turns BACK or ESCAPE into backButtonPressed() and then lets every event continue
 * to game.viewport. resize() forwards the window size to both viewports; the remaining callbacks
 * are hooks for subclasses.
 */
package com.symenia.games.puzzlecollection.screen;

import app.game.HueGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.Viewport;

public class BaseScreen implements Screen {

    public final static float default_width = 720f;
    /**
     * Evaluated once, when the class is first loaded, from the backbuffer size at that moment; for
     * example a 1080x1920 window gives 720 * 1920 / 1080 = 1280.
     */
    public final static float default_height = default_width * Gdx.graphics.getHeight() / (float)Gdx.graphics.getWidth();

    public HueGame game;

    public InputMultiplexer multiplexer;

    public Viewport viewport;
    public Viewport hudViewport;

    public OrthographicCamera camera;
    public OrthographicCamera hudCamera;

    public float screenWidth;
    public float screenHeight;

    public float screenRatio;
    public float hudWidth;
    public float hudHeight;

    public float screenPhysicalSize;

    public float leftSafeSpace;
    public float rightSafeSpace;
    public float topSafeSpace;
    public float bottomSafeSpace;

    public BaseScreen (HueGame game)
    {
        this.game = game;
        // Must be set before the two setters below, which multiply it by the logical width; on a
        // 1080x2340 display it is about 2.1667, so a width of 720 gives a height of 1560.
        screenRatio = (float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth();
        setScreenWidth(720);
        setHudWidth(720);
        Gdx.input.setCatchBackKey(true);
        // Falls back to 5 inches whenever a size or a density is non-positive, so the division
        // below never divides by zero.
        if (Gdx.graphics.getWidth() <= 0 || Gdx.graphics.getHeight() <= 0 || Gdx.graphics.getPpiX() <= 0 || Gdx.graphics.getPpiY() <= 0) {
            screenPhysicalSize = 5;
        } else {
            // Diagonal in inches from pixel counts over pixels per inch; 1080 and 1920 px at 400
            // ppi give 2.7 and 4.8 inches, so sqrt(7.29 + 23.04) is about 5.51.
            float x_inch = Gdx.graphics.getWidth() / (float)Gdx.graphics.getPpiX();
            float y_inch = Gdx.graphics.getHeight() / (float)Gdx.graphics.getPpiY();
            screenPhysicalSize = (float) Math.sqrt(x_inch * x_inch + y_inch * y_inch);
        }
        leftSafeSpace = 1.0f * this.game.marginTop;
        rightSafeSpace = 1.0f * this.game.marginRight;
        topSafeSpace = 1.0f * this.game.marginBottom;
        bottomSafeSpace = 1.0f * this.game.marginLeft;
    }

    @Override
    public void resume () {
        // Repeats the constructor's back-key capture and the black clear color when the app
        // returns from pause.
        Gdx.input.setCatchBackKey(true);
        Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
    }

    /**
     * Clears the screen to black.
     *
     * @param delta Time in seconds since last frame.
     */
    @Override
    public void render (float delta) {
        Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
    }

    public void backButtonPressed () {

    }

    /**
     * Replaces the world camera and viewport on every call, and hands the new combined matrix to
     * game.assets, game.spriteBatch and game.camera so they draw in the new units.
     */
    public void setScreenWidth (float screenWidth) {
        this.screenWidth = screenWidth;
        screenHeight = screenRatio * screenWidth;
        camera = new OrthographicCamera(screenWidth, screenHeight);
        // Centring the camera at half the width and height puts world (0,0) at the bottom-left
        // corner of the screen.
        camera.position.set(this.screenWidth / 2f, screenHeight / 2f, 0);
        camera.update();
        game.assets.setProjectionMatrix(camera.combined);
        game.spriteBatch.setProjectionMatrix(camera.combined);
        game.camera.setProjectionMatrix(camera.combined);
        viewport = new m3.b_2(this.screenWidth, screenHeight, camera);
    }

    /**
     * Same layout as setScreenWidth, but the HUD camera's matrix is not pushed to any shared
     * renderer.
     */
    public void setHudWidth (float hudWidth) {
        this.hudWidth = hudWidth;
        hudHeight = screenRatio * hudWidth;
        hudCamera = new OrthographicCamera(hudWidth, hudHeight);
        hudCamera.position.set(this.hudWidth * 0.5f, this.hudHeight * 0.5f, 0);
        hudCamera.update();
        hudViewport = new m3.b_2(this.hudWidth, hudHeight, hudCamera);
    }

    /**
     * Uses the raw pixel size and ignores screenRatio, so one HUD unit equals one pixel.
     */
    public void setHudWidth () {
        hudWidth = (float)Gdx.graphics.getWidth();
        hudHeight = (float)Gdx.graphics.getHeight();
        hudCamera = new OrthographicCamera(hudWidth, hudHeight);
        hudCamera.position.set(this.hudWidth * 0.5f, this.hudHeight * 0.5f, 0);
        hudCamera.update();
        hudViewport = new m3.b_2(this.hudWidth, hudHeight, hudCamera);
    }

    @Override
    public void show()
    {
        // game.viewport takes this screen's HUD viewport; it is also the second input processor
        // added below.
        game.viewport.setViewport(hudViewport);
        multiplexer = new InputMultiplexer();
        // Returns false for every event, including back and escape, so the multiplexer always
        // passes input on to game.viewport as well.
        multiplexer.addProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode)
            {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    backButtonPressed();
                }
                return false;
            }

            @Override
            public boolean keyUp(int keycode)
            {
                return false;
            }

            @Override
            public boolean keyTyped(char character)
            {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button)
            {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY)
            {
                return false;
            }

            @Override
            public boolean scrolled(int amount)
            {
                return false;
            }
        });
        multiplexer.addProcessor(game.viewport);
        // Replaces whatever input processor the previous screen installed.
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports must see the new size, or the world or HUD layer keeps the old scaling.
        viewport.update(width, height);
        hudViewport.update(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void dispose() {
    }

    public void cloudSyncProcessFinished(boolean success) {}

    public void gameServicesDisconnected() {}

    public void serverTimeObtained() {}
}
