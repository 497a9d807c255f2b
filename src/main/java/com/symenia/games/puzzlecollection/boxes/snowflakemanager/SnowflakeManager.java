/*
 * Runs a fixed pool of 30 falling, swaying and spinning snowflakes on a 720-unit-wide virtual
 * screen. init loads 16 atlas regions and allocates the flakes, then resetSnowflakes scatters them
 * across the screen. After that, update moves them each frame and respawns any that fall below the
 * bottom, and render draws them. Flakes are reused rather than recreated, so one flake's type,
 * size and speeds change every time it respawns.
 */
package com.symenia.games.puzzlecollection.boxes.snowflakemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.boxes.go.gamescreen.SnowflakeGO;

public class SnowflakeManager {
	
	private static final float screen_width = 720;
	/**
	 * Follows the window's aspect ratio when the class loads, so Gdx.graphics must be ready by
	 * then; a 1080x1920 window gives 720*1920/1080 = 1280.
	 */
	private static final float screen_height = screen_width * Gdx.graphics.getHeight()/Gdx.graphics.getWidth();
	/**
	 * With a height of 1280, respawned flakes start between 1344 and 1600, above the visible top.
	 */
	private static final float min_apparition_height = screen_height * 1.05f;
	private static final float max_apparition_height = screen_height * 1.25f;
	
	private static final float min_horizontal_move = 66;
	private static final float max_horizontal_move = 175;
	
	/**
	 * Negative values make flakes fall 66 to 100 units per second.
	 */
	private static final float min_vertical_speed = -100;
	private static final float max_vertical_speed = -66;
	
	private static final float min_time_scale = 0.5f;
	private static final float max_time_scale = 1.5f;
	
	private static final float rotation_speed = 45;
	
	/**
	 * Indexed by flake type, in the same order as the regions loaded in init.
	 */
	private static final Array<Vector2> snowflake_sizes = new Array<Vector2>(){{
		add(new Vector2(36, 36));
		add(new Vector2(22, 22));
		add(new Vector2(22, 22));
		add(new Vector2(36, 36));
		add(new Vector2(36, 36));
		add(new Vector2(24, 24));
		add(new Vector2(24, 24));
		add(new Vector2(36, 36));
		add(new Vector2(40, 40));
		add(new Vector2(22, 22));
		add(new Vector2(22, 22));
		add(new Vector2(40, 40));
		add(new Vector2(14, 14));
		add(new Vector2(8, 9));
		add(new Vector2(9, 9));
		add(new Vector2(13, 14));
	}};
	
	private static final int snowflake_count = 30;
	
	private Array<SnowflakeGO> snowflakes;
	private Array<TextureRegion> snowflake_regions;
	public boolean initialized = false;
	
	/**
	 * Only allocates the flakes. Until resetSnowflakes runs, each flake has zero size and speed,
	 * so update neither moves nor respawns it.
	 */
	public void init(TextureAtlas atlas){
		snowflake_regions = new Array<TextureRegion>();
		snowflake_regions.add(atlas.findRegion("snowflake1"));
		snowflake_regions.add(atlas.findRegion("snowflake2"));
		snowflake_regions.add(atlas.findRegion("snowflake3"));
		snowflake_regions.add(atlas.findRegion("snowflake4"));
		snowflake_regions.add(atlas.findRegion("snowflake5"));
		snowflake_regions.add(atlas.findRegion("snowflake6"));
		snowflake_regions.add(atlas.findRegion("snowflake7"));
		snowflake_regions.add(atlas.findRegion("snowflake8"));
		snowflake_regions.add(atlas.findRegion("snowflake9"));
		snowflake_regions.add(atlas.findRegion("snowflake10"));
		snowflake_regions.add(atlas.findRegion("snowflake11"));
		snowflake_regions.add(atlas.findRegion("snowflake12"));
		snowflake_regions.add(atlas.findRegion("snowflake13"));
		snowflake_regions.add(atlas.findRegion("snowflake14"));
		snowflake_regions.add(atlas.findRegion("snowflake15"));
		snowflake_regions.add(atlas.findRegion("snowflake16"));
		snowflakes = new Array<SnowflakeGO>();
		for (int i = 0; i < snowflake_count; i++){
			snowflakes.add(new SnowflakeGO());
		}
		initialized = true;
	}
	
	/**
	 * Fills the whole screen height for the first frame, while resetSnowflake places flakes above
	 * the top. The integer random(0,5) gives a whole-number start time from 0 to 5.
	 */
	public void resetSnowflakes() {
		for (SnowflakeGO go: snowflakes){
			go.setType(MathUtils.random(0, 15)); 
			Vector2 size = snowflake_sizes.get(go.getType());
			go.getRect().setSize(size.x, size.y);
			go.getRect().setPosition(
					MathUtils.random(0f, screen_width),
					MathUtils.random(0f, screen_height));
			go.setVerticalSpeed(MathUtils.random(min_vertical_speed, max_vertical_speed));
			go.setTimeScale(MathUtils.random(min_time_scale, max_time_scale));
			go.setHorizontalMove(MathUtils.random(min_horizontal_move, max_horizontal_move));
			go.setTime((MathUtils.random(0, 5)));
		}
	}
	
	private void resetSnowflake(SnowflakeGO go) {
		go.setType(MathUtils.random(0, 15)); 
		Vector2 size = snowflake_sizes.get(go.getType());
		go.getRect().setSize(size.x, size.y);
		go.getRect().setPosition(
				MathUtils.random(0f, screen_width), 
				MathUtils.random(min_apparition_height, max_apparition_height));
		go.setVerticalSpeed(MathUtils.random(min_vertical_speed, max_vertical_speed));
		go.setTimeScale(MathUtils.random(min_time_scale, max_time_scale));
		go.setHorizontalMove(MathUtils.random(min_horizontal_move, max_horizontal_move));
		go.setTime((MathUtils.random(0, 5)));
	}

	public void update(float delta) {
		float decimal;
		int intTime;
		for (SnowflakeGO go: snowflakes){
			// scaleX follows a triangle wave with a period of 2: a time of 2.3 gives 0.3, and 3.3
			// gives 1 - 0.3 = 0.7.
			go.setTime(go.getTime() + go.getTimeScale() * delta);
			intTime = (int)go.getTime();
			decimal = go.getTime()-intTime;
			if (intTime%2 == 0){
				go.setScaleX(decimal);
			} else {
				go.setScaleX(1-decimal);
			}
			go.getRect().setY(go.getRect().getY() + go.getVerticalSpeed() * delta);
			go.setRotation(go.getRotation() + rotation_speed * delta);
			// Because the flake is drawn centred on rect.y, y < -height means it is fully below
			// the screen.
			if (go.getRect().getY() < -go.getRect().getHeight()){
				resetSnowflake(go);
			}
		}
		
	}

	/**
	 * Calls begin and end itself, so it must not be called while the batch is already drawing.
	 */
	public void render(SpriteBatch batcher, OrthographicCamera camera) {
		batcher.setProjectionMatrix(camera.combined);
		batcher.begin();
		for (SnowflakeGO go: snowflakes){
			Rectangle rect = go.getRect();
			TextureRegion region = snowflake_regions.get(go.getType());
			// Sways x by horizontalMove*sin(time) and centres the region on rect.x,y, with the
			// origin at the centre so rotation and scaleX act about the middle.
			batcher.draw(region, 
					rect.x + go.getHorizontalMove() * (float)Math.sin(go.getTime())-rect.width*0.5f, rect.y-rect.height*0.5f, 
					rect.width*0.5f, rect.height*0.5f, 
					rect.width, rect.height, 
					go.getScaleX(), 1, 
					go.getRotation());
		}
		batcher.end();
	}
}
