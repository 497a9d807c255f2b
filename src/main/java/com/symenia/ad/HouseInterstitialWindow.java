/*
 * A modal scene2d window that shows a house ad image. The window is sized from a 500 by 700 frame
 * scaled by hudWidth / 720. init slides it in from off-screen left while it grows from quarter
 * scale, and end slides it out to the right while it shrinks, then removes it. The close button is
 * a separate stage actor, so the caller must add both actors to the stage before calling init. act
 * moves the close button every frame to follow the window's scaled top-right corner.
 */
package com.symenia.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HouseInterstitialWindow extends Window {

	/**
	 * Runs after the exit animation and removes the window and its close button from the stage
	 * root by identity. The contains check means a second run after removal does nothing.
	 */
	Runnable endRunnable = new Runnable() {
		@Override
		public void run() {
			if (getStage() != null) {
				if (getStage().getActors().contains(getThis(), true)) {
					getStage().getActors().removeValue(getThis(), true);
					getStage().getActors().removeValue(closeButton, true);
				}
			}
		}
	};

	float hudWidth, hudHeight;
	public Button closeButton;
	public Image image;
	TextureRegion backRegion;

	public HouseInterstitialWindow(String title, Skin skin,
			TextureRegion imageRegion, float hudWidth, float hudHeight) {
		super(title, skin);
		// Example: hudWidth 1080 gives scale 1.5, so the window is 750 by 1050 and the close
		// button is 96 by 96.
		float scale = hudWidth / 720f;
		setSize(500 * scale, 700 * scale);
		// A centred origin makes the scale actions in init and end grow and shrink the window
		// around its middle.
		setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		this.hudWidth = hudWidth;
		this.hudHeight = hudHeight;

		closeButton = new Button(skin, "close");
		closeButton.setSize(64 * scale, 64 * scale);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				end();
			}
		});

		image = new Image(imageRegion);
		// The image fills the window minus the background nine-patch borders, so the skin's window
		// style must define a background.
		image.setSize(getWidth() - getStyle().background.getLeftWidth()
				- getStyle().background.getRightWidth(),
				getHeight() - getStyle().background.getTopHeight()
						- getStyle().background.getBottomHeight());
		add(image).size(image.getWidth(), image.getHeight());

		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// A touch on the window lifts the close button above it again, so the button stays
				// clickable on top.
				closeButton.setZIndex(getZIndex() + 10);
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		// Each window loads its own full-screen backdrop texture.
		backRegion = new TextureRegion(new Texture(
				Gdx.files.internal("ad/back_bg.png")));
	}

	public void init() {
		clearActions();

		// The window starts one full hudWidth left of centre, and moveBy(hudWidth) ends it
		// centred. Example: hudWidth 720 and width 500 give a start x of -610 and an end x of 110.
		setPosition(-hudWidth + (hudWidth * 0.5f - getWidth() * 0.5f),
				hudHeight * 0.5f - getHeight() * 0.5f);
		setScale(0.25f);
		MoveByAction action = Actions.moveBy(hudWidth, 0, 0.5f);
		ScaleToAction scaleAction = Actions.scaleTo(1, 1, 0.5f,
				Interpolation.exp5In);
		addAction(Actions.parallel(action, scaleAction));
	}

	public void end() {
		// clearActions cancels an entry animation still running, so the exit always starts from
		// the centre at full scale.
		clearActions();

		setPosition(hudWidth * 0.5f - getWidth() * 0.5f, hudHeight * 0.5f
				- getHeight() * 0.5f);
		setScale(1);
		MoveByAction action = Actions.moveBy(hudWidth, 0, 0.5f);
		ScaleToAction scaleAction = Actions.scaleTo(0.25f, 0.25f, 0.5f,
				Interpolation.exp5Out);
		RunnableAction endAction = Actions.run(endRunnable);
		SequenceAction sequenceAction = Actions.sequence(
				Actions.parallel(action, scaleAction), endAction);
		addAction(sequenceAction);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// With the origin at the centre, x + originX - width*scaleX/2 is the scaled left edge, and
		// adding width*scaleX gives the right edge. Subtracting 0.75 of the button width leaves a
		// quarter of the button past the corner. Example: x 110, width 500, scale 1, button 64
		// gives 110 + 250 - 250 + 500 - 48 = 562.
		closeButton.setPosition(
				getX()
						+ getOriginX()
						- getWidth() * 0.5f * getScaleX()
						+ getWidth()
						* getScaleX()
						- closeButton.getWidth()
						* 0.75f,
				getY()
						+ getOriginY()
						- getHeight()
						* 0.5f
						* getScaleY()
						+ getHeight()
						* getScaleY()
						- closeButton.getHeight()
						* 0.75f);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The backdrop is drawn over the whole HUD before the window, so it sits underneath it.
		batch.draw(backRegion, 0, 0, hudWidth, hudHeight);
		super.draw(batch, parentAlpha);
	}

	/**
	 * Inside the anonymous Runnable, this is the Runnable, so the window reference comes from
	 * here.
	 */
	private Actor getThis() {
		return this;
	}
}
