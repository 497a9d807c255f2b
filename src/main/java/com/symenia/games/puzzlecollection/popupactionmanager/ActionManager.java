/*
 * Slides scene2d tables into and out of view as popups, in a fixed hud space 720 wide and
 * Screen.default_height high. showWindow attaches the table to the stage, places it just past one
 * edge and moves it to the centre. hideWindow snaps the table to the centre, moves it past an edge
 * and then removes it from its parent. Both ignore a table that still has actions, so a show and a
 * hide cannot overlap on one table. An optional ActionListener is told when the move ends.
 */
package com.symenia.games.puzzlecollection.popupactionmanager;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.soundmanager.SoundManager;

public class ActionManager {
	
	/**
	 * Edge a window enters from or leaves toward. The values are 0, 1, 3 and 4, so any other int,
	 * 2 included, takes the default branch: start and end are both the centre, and the move has no
	 * visible travel.
	 */
	public final static int POSITION_UP = 0;
	public final static int POSITION_DOWN = 1;
	public final static int POSITION_LEFT = 3;
	public final static int POSITION_RIGHT = 4;
	
	/**
	 * Durations in seconds, used when a caller passes a time of exactly 0, so zero cannot request
	 * an instant move.
	 */
	public static final float window_appear_time = 0.5f;
	public static final float window_disappear_time = 0.5f;
	/**
	 * Default easings: swingOut overshoots the centre before settling, and swingIn pulls back
	 * before leaving.
	 */
	final Interpolation windowAppearInterpolation = Interpolation.swingOut;
	final Interpolation windowDissapearInterpolation = Interpolation.swingIn;
	
	Stage stage;
	float hudWidth, hudHeight;
	
	SoundManager soundManager;
	Sound fadeInSound;
	Sound fadeOutSound;
	
	/**
	 * Called once the move has finished; for hideWindow, this is after the table has been removed
	 * from its parent.
	 */
	public interface ActionListener {
		public void actionComplete();
	}
	
	public ActionManager(Stage stage) {
		super();
		this.stage = stage;
		// The hud size is fixed here rather than read from the stage, so all centring is done in
		// this space.
		this.hudWidth = 720f;
		this.hudHeight = Screen.default_height;
	}
	
	public void init(SoundManager soundManager, Sound fadeInSound, Sound fadeOutSound) {
		this.soundManager = soundManager;
		this.fadeInSound = fadeInSound;
		this.fadeOutSound = fadeOutSound;
	}
	
	public void showWindow(Table table, int position) {
		showWindow(table, position, 0, null, null);
	}
	
	public void showWindow(Table table, int position, ActionListener listener) {
		showWindow(table, position, 0, null, listener);
	}
	
	public void showWindow(Table table, int position, float time) {
		showWindow(table, position, time, null, null);
	}
	
	public void showWindow(Table table, int position, float time, Interpolation interpolation) {
		showWindow(table, position, time, interpolation, null);
	}
	
	public void showWindow(Table table, int position, float time, Interpolation interpolation, final ActionListener listener) {
		// A table with any action still running is skipped entirely, so a repeated call during a
		// slide does nothing and its listener is never called.
		if (table != null && table.getActions().size == 0) {
			float destX, destY, origX, origY;
			// The centre accounts for scale: with hudWidth 720, width 600 and scaleX 1, destX =
			// 360 - 300 = 60.
			destX = hudWidth * 0.5f - table.getWidth() * 0.5f * table.getScaleX();
			destY = hudHeight * 0.5f - table.getHeight() * 0.5f * table.getScaleY();
			Interpolation inter;
			
			if (interpolation == null) {
				inter = windowAppearInterpolation;
			} else {
				inter = interpolation;
			}
			
			switch (position) {
			case POSITION_UP:
				origX = hudWidth * 0.5f - table.getWidth() * 0.5f * table.getScaleX();
				origY = hudHeight;
				break;
			case POSITION_DOWN:
				origX = hudWidth * 0.5f - table.getWidth() * 0.5f * table.getScaleX();
				// Off-screen starts use the unscaled size, e.g. a table 400 high starts at y =
				// -400 whatever its scale.
				origY = -table.getHeight();
				break;
			case POSITION_LEFT:
				origX = -table.getWidth();
				origY = hudHeight * 0.5f - table.getHeight() * 0.5f * table.getScaleY();
				break;
			case POSITION_RIGHT:
				origX = hudWidth;
				origY = hudHeight * 0.5f - table.getHeight() * 0.5f * table.getScaleY();
				break;
			default:
				origX = hudWidth * 0.5f - table.getWidth() * 0.5f * table.getScaleX();
				origY = hudHeight * 0.5f - table.getHeight() * 0.5f * table.getScaleY();
				break;
			}
			
			if (time == 0) {
				time = window_appear_time;
			}
			
			// The table is attached before it is positioned. With a listener, a run action is
			// chained after the move so it fires only when the move completes.
			stage.addActor(table);
			table.setPosition(origX, origY);
			if (listener != null) {
				table.addAction(Actions.sequence(Actions.moveTo(destX, destY, time, inter), Actions.run(new Runnable() {
	
					@Override
					public void run() {
						listener.actionComplete();
					}		
				})));
			} else {
				table.addAction(Actions.moveTo(destX, destY, time, inter));
			}
		}
	}
	
	public void hideWindow(final Table table, int position) {
		hideWindow(table, position, 0, null, null);
	}
	
	public void hideWindow(final Table table, int position, final ActionListener listener) {
		hideWindow(table, position, 0, null, listener);
	}
	
	public void hideWindow(final Table table, int position, float time) {
		hideWindow(table, position, time, null, null);
	}
	
	public void hideWindow(final Table table, int position, float time, Interpolation interpolation) {
		hideWindow(table, position, time, interpolation, null);
	}
	
	public void hideWindow(final Table table, int position, float time, Interpolation interpolation, final ActionListener listener) {
		// Same guard as showWindow: a table that is still animating is left alone.
		if (table != null && table.getActions().size == 0) {
			float destX, destY, origX, origY;
			origX = hudWidth * 0.5f - table.getWidth() * 0.5f * table.getScaleX();
			origY = hudHeight * 0.5f - table.getHeight() * 0.5f * table.getScaleY();
			Interpolation inter;
			
			if (interpolation == null) {
				inter = windowDissapearInterpolation;
			} else {
				inter = interpolation;
			}
			
			switch (position) {
			case POSITION_UP:
				destX = hudWidth * 0.5f - table.getWidth() * 0.5f * table.getScaleX();
				destY = hudHeight;
				break;
			case POSITION_DOWN:
				destX = hudWidth * 0.5f - table.getWidth() * 0.5f * table.getScaleX();
				destY = -table.getHeight();
				break;
			case POSITION_LEFT:
				destX = -table.getWidth();
				destY = hudHeight * 0.5f - table.getHeight() * 0.5f * table.getScaleY();
				break;
			case POSITION_RIGHT:
				destX = hudWidth;
				destY = hudHeight * 0.5f - table.getHeight() * 0.5f * table.getScaleY();
				break;
			default:
				destX = hudWidth * 0.5f - table.getWidth() * 0.5f * table.getScaleX();
				destY = hudHeight * 0.5f - table.getHeight() * 0.5f * table.getScaleY();
				break;
			}
			
			if (time == 0) {
				time = window_disappear_time;
			}
			
			// The start is always the centre, not the table's current position, so a table shown
			// elsewhere jumps to the centre before leaving.
			table.setPosition(origX, origY);
			table.addAction(Actions.sequence(Actions.moveTo(destX, destY, time, inter),
					Actions.run(new Runnable() {
	
						@Override
						public void run() {
							// The table leaves whatever parent it has at that moment. clearActions
							// runs before the listener because the running sequence is still
							// attached, so a listener that calls showWindow at once would
							// otherwise fail the empty-actions check.
							table.getParent().removeActor(table);
							
							if (listener != null) {
								table.clearActions();
								listener.actionComplete();
							}
						}
			})));
		}
	}
}
