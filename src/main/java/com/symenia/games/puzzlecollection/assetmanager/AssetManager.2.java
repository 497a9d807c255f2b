package com.symenia.games.puzzlecollection.assetmanager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and holds the game's textures, fonts and sounds.
 */
public class AssetManager {
	/**
	 * These are atlas base paths without an extension. ".atlas" is appended when they are queued
	 * for loading.
	 */
	private static final String textures_boxes = "texture/boxes";
	private static final String textures_telvilor = "texture/telvilor";
	private static final String textures_dots = "texture/dots";
	private static final String textures_colorfill = "texture/colorfill";
	private static final String textures_blocks = "texture/blocks";
	private static final String textures_jalteren = "texture/jalteren";
	private static final String texture_gui = "texture/gui";
	private static final String textures_unroll_me = "texture/unrollme";
	private static final String textures_unblock_me = "texture/unblockme";
	private static final String textures_sokoban = "texture/sokoban";
	private static final String textures_bridges = "texture/bridges";
	private static final String texture_flow = "texture/flow";
	private static final String texture_pipes = "texture/pipes";
	/**
	 * Unlike the atlas entries above, these are full paths to single PNG files, including the
	 * extension.
	 */
	private static final String texture_color_fill_static = "static_texture/colorfill/textureStatic.png";
	private static final String texture_color_fill_hint = "static_texture/colorfill/textureHint.png";
	private static final String texture_color_fill_1 = "static_texture/colorfill/texture1.png";
	private static final String texture_color_fill_2 = "static_texture/colorfill/texture2.png";
	private static final String texture_color_fill_3 = "static_texture/colorfill/texture3.png";
	private static final String texture_color_fill_4 = "static_texture/colorfill/texture4.png";
	private static final String texture_color_fill_5 = "static_texture/colorfill/texture5.png";
	private static final String texture_color_fill_6 = "static_texture/colorfill/texture6.png";
	private static final String texture_color_fill_7 = "static_texture/colorfill/texture7.png";
	private static final String texture_color_fill_8 = "static_texture/colorfill/texture8.png";
	private static final String texture_color_fill_9 = "static_texture/colorfill/texture9.png";
	private static final String texture_color_fill_10 = "static_texture/colorfill/texture10.png";
	private static final String texture_color_fill_11 = "static_texture/colorfill/texture11.png";
	private static final String texture_color_fill_12 = "static_texture/colorfill/texture12.png";
	private static final String texture_color_fill_13 = "static_texture/colorfill/texture13.png";
	private static final String texture_color_fill_14 = "static_texture/colorfill/texture14.png";
	private static final String texture_color_fill_15 = "static_texture/colorfill/texture15.png";
	private static final String texture_color_fill_16 = "static_texture/colorfill/texture16.png";
	private static final String texture_color_fill_17 = "static_texture/colorfill/texture17.png";
	private static final String texture_color_fill_18 = "static_texture/colorfill/texture18.png";
	
	/**
	 * Sound names start with a slash and have no extension. The platform folder and file extension
	 * are supplied separately by osSuffix and soundSuffix.
	 */
	private static final String sound_transition_games = "/transition_games";
	private static final String sound_transition_select_game = "/transition_select_game";
	private static final String sound_transition_select_difficulty = "/transition_select_difficulty";
	private static final String sound_transition_appear_level_select = "/appear_level_select";
	private static final String sound_transition_enter_game = "/transition_enter_game";
	private static final String sound_special_sale = "/special_sale";
	private static final String sound_transition_popup_in = "/transition_popup_in";
	private static final String sound_transition_popup_out = "/transition_popup_out";
	private static final String sound_unrollme_ball_rolling = "/unrollme/ball_rolling";
	private static final String sound_unblockme_piece_move = "/unblockme/piece_move";
	private static final String sound_unblockme_piece_exit = "/unblockme/piece_exit";
	private static final String sound_sokoban_ball_still = "/sokoban/ball_still";
	private static final String sound_sokoban_ball_moving = "/sokoban/ball_moving";
	private static final String sound_sokoban_block_moving_a = "/sokoban/block_moving_a";
	private static final String sound_sokoban_block_moving_b = "/sokoban/block_moving_b";
	private static final String sound_sokoban_block_moving_c = "/sokoban/block_moving_c";
	private static final String sound_sokoban_block_on_goal = "/sokoban/block_on_goal";
	private static final String sound_sokoban_ball_moving_a = "/sokoban/ball_moving_a";
	private static final String sound_sokoban_ball_moving_b = "/sokoban/ball_moving_b";
	private static final String sound_sokoban_ball_moving_c = "/sokoban/ball_moving_c";
	private static final String sound_sokoban_ball_moving_d = "/sokoban/ball_moving_d";
	private static final String sound_sokoban_ball_moving_e = "/sokoban/ball_moving_e";
	private static final String sound_sokoban_ball_moving_f = "/sokoban/ball_moving_f";
	private static final String sound_sokoban_ball_moving_g = "/sokoban/ball_moving_g";
	private static final String sound_sokoban_ball_moving_h = "/sokoban/ball_moving_h";
	private static final String sound_sokoban_ball_moving_i = "/sokoban/ball_moving_i";
	private static final String sound_sokoban_ball_moving_j = "/sokoban/ball_moving_j";
	private static final String sound_sokoban_ball_moving_k = "/sokoban/ball_moving_k";
	private static final String sound_use_hint = "/use_hint";
	private static final String sound_undo = "/undo";
	
	
	/**
	 * These keys are built from the enum constant names. If a Categories constant is renamed, its
	 * key changes too, e.g. easy gives "button_diffselect_easy".
	 */
	public static final String button_diffselect_easy = "button_diffselect_"+GameParams.Categories.easy.name();
	public static final String button_diffselect_medium = "button_diffselect_"+GameParams.Categories.medium.name();
	public static final String button_diffselect_advanced = "button_diffselect_"+GameParams.Categories.advanced.name();
	public static final String button_diffselect_hard = "button_diffselect_"+GameParams.Categories.hard.name();
	public static final String button_diffselect_expert = "button_diffselect_"+GameParams.Categories.expert.name();
	
	com.badlogic.gdx.assets.AssetManager assetManager;
	String osSuffix;
	/**
	 * Starts empty and is set by the constructor according to the platform. It is appended to
	 * every sound file name.
	 */
	String soundSuffix = "";
	
	/**
	 * These maps are keyed by game, one entry per game, and are created empty in the constructor.
	 */
	public Map<GameParams.Games, Boolean> loadedAssetsMap;
	public Map<GameParams.Games, Boolean> loadingAssetsMap;
	public TextureAtlas boxesTextureAtlas;
	public TextureAtlas telvilorTextureAtlas;
	public TextureAtlas dotsTextureAtlas;
	public TextureAtlas colorFillTextureAtlas;
	public TextureAtlas blocksTextureAtlas;
	public TextureAtlas jalterenTextureAtlas;
	public Texture colorFillStaticTexture;
	public Texture colorFillHintTexture;
	/**
	 * This array is created empty in the constructor, so it is never null, though it may have no
	 * regions yet.
	 */
	public Array<TextureRegion> colorFillPieceTextures;
	public TextureAtlas unrollMeTextureAtlas;
	public TextureAtlas unblockMeTextureAtlas;
	public TextureAtlas sokobanTextureAtlas;
	public TextureAtlas bridgesTextureAtlas;
	public TextureAtlas flowTextureAtlas;
	public TextureAtlas pipesTextureAtlas;
	public ParticleEffectPool boxes1ParticleEffectPool;
	public ParticleEffectPool boxes2ParticleEffectPool;
	public ParticleEffectPool boxes3ParticleEffectPool;
	public ParticleEffectPool boxes4ParticleEffectPool;
	public ParticleEffectPool boxes5ParticleEffectPool;
	public ParticleEffectPool boxes6ParticleEffectPool;
	public Skin guiSkin;
	
	public ShaderProgram fontShader;
	public BitmapFont smallFont;
	public BitmapFont mediumFont;
	public BitmapFont largeFont;
	public BitmapFont xtraSmallFont;
	public BitmapFont quotesFont;
	private FreeTypeFontGenerator fontGenerator;
	
	public Sound buttonSound;
	public Sound backButtonSound;
	public Sound experienceBarSound;
	public Sound purchasedHintsSound;
	public Sound levelCompleteSound;
	public Sound levelUpSound;
	public Sound refreshSound;
	public Sound undoSound;
	public Sound useHintSound;
	public Sound specialSaleSound;
	public Sound gameUnlockedSound;
	public Sound missionCompleteSound;
	public Sound transitionGamesSound;
	public Sound transitionSelectGameSound;
	public Sound transitionSelectDifficultySound;
	public Sound transitionAppearLevelSelectSound;
	public Sound transitionEnterGameSound;
	public Sound transitionPopupFadeInSound;
	public Sound transitionPopupFadeOutSound;
	//games
	public Sound dotsDoubleSound;
	public Sound dotsSingleSound;
	public Sound dotsLineDeleteSound;
	public Sound dotsWormholeSound;
	public Sound colorFillWrongMoveSound;
	public Sound colorFillDragSound;
	public Sound colorFillDropSound;
	public Sound bridgesSelectSound;
	public Sound bridgesNoConnectSound;
	public Sound bridgesConnectSound;
	public Sound bridgesEraseSound;
	public Sound jalterenDragSound;
	public Sound jalterenDropSound;
	public Sound jalterenLightOnSound;
	public Sound telvilorDrawSound;
	public Sound unrollMeBallRollingSound;
	public Sound sokobanBallMovingSound;
	public Sound sokobanBallMovingASound;
	public Sound sokobanBallMovingBSound;
	public Sound sokobanBallMovingCSound;
	public Sound sokobanBallMovingDSound;
	public Sound sokobanBallMovingESound;
	public Sound sokobanBallMovingFSound;
	public Sound sokobanBallMovingGSound;
	public Sound sokobanBallMovingHSound;
	public Sound sokobanBallMovingISound;
	public Sound sokobanBallMovingJSound;
	public Sound sokobanBallMovingKSound;
	public Sound sokobanBallStillSound;
	public Sound sokobanBlockMovingASound;
	public Sound sokobanBlockMovingBSound;
	public Sound sokobanBlockMovingCSound;
	public Sound sokobanBlockOnGoalSound;
	public Sound unblockMeMoveSound;
	public Sound unblockMeExitSound;
	public Sound flowDraw1Sound;
	public Sound flowDraw2Sound;
	public Sound flowDraw3Sound;
	public Sound flowDraw4Sound;
	public Sound flowDraw5Sound;
	public Sound flowDraw6Sound;
	public Sound flowDraw7Sound;
	public Sound flowDraw8Sound;
	public Sound flowDraw9Sound;
	public Sound flowDraw10Sound;
	public Sound flowDraw11Sound;
	public Sound flowDraw12Sound;
	public Sound flowDraw13Sound;
	public Sound flowDraw14Sound;
	public Sound flowDraw15Sound;
	public Sound flowDraw16Sound;
	public Sound flowDraw17Sound;
	public Sound flowDraw18Sound;
	public Sound flowDraw19Sound;
	public Sound flowDraw20Sound;
	public Sound flowCloseLoopSound;
	public Sound flowUndrawSound;
	public Sound pipesRotateASound;
	public Sound pipesRotateBSound;
	public Sound pipesRotateCSound;
	public Sound pipesConnectSound;
	
	public AssetManager(){
		assetManager = new com.badlogic.gdx.assets.AssetManager();
		// Desktop uses the same "android" sound folder and Ogg files as Android, and iOS gets its
		// own folder with MP3 files. Any other application type leaves osSuffix unset and
		// soundSuffix empty.
		if(Gdx.app.getType()==Application.ApplicationType.Android || Gdx.app.getType()==Application.ApplicationType.Desktop){
			soundSuffix = ".ogg";
			osSuffix = "android";
		}else if(Gdx.app.getType()==Application.ApplicationType.iOS){
			soundSuffix = ".mp3";
			osSuffix = "ios";
		}
		loadedAssetsMap = new HashMap<GameParams.Games, Boolean>();
		loadingAssetsMap = new HashMap<GameParams.Games, Boolean>();
		colorFillPieceTextures = new Array<TextureRegion>();
		// Both the shader and the font generator are created here, so the constructor must run
		// after the libGDX application has started, on the thread that owns the GL context. The
		// shader needs that context when it is built.
		fontShader = new ShaderProgram(Gdx.files.internal("shader/font.vert"), Gdx.files.internal("shader/font.frag"));
		fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("font/quicksand.ttf"));
	}
	
	/*-----------------------------------------------------------*
	 *        				 GETTERS                             *
	 *-----------------------------------------------------------*/
	
	public String getResolution(){
		// The cutoff is inclusive. A width of 480 gives "_md" and 481 gives "_hd". Only the width
		// is checked, so a tall, narrow screen still counts as "_md".
		if(Gdx.graphics.getWidth()<=480)
			return "_md";
		return "_hd";
	}
	
	/*-----------------------------------------------------------*
	 *        				 LOADERS                             *
	 *-----------------------------------------------------------*/
	
	public void loadCommonAssets(){
		// This only queues the GUI atlas with the libGDX AssetManager. It is not usable until that
		// manager has been updated to completion or finished loading.
		assetManager.load(texture_gui+".atlas", TextureAtlas.class);
		// The sounds are created on a separate thread, so this method returns before they exist.
		// Any of these Sound fields may still be null right after the call, and code that plays
		// them has to allow for that.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each path is built as "sound/" + osSuffix + "/" + name + soundSuffix. On Android
				// this gives "sound/android/back.ogg", and on iOS "sound/ios/back.mp3".
				backButtonSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/back"+soundSuffix));
				buttonSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/button"+soundSuffix));
				experienceBarSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/exp_bar"+soundSuffix));
				purchasedHintsSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/hints_purchased"+soundSuffix));
				levelCompleteSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/level_completed"+soundSuffix));
				levelUpSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/level_up"+soundSuffix));
				refreshSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/refresh"+soundSuffix));
				undoSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/undo"+soundSuffix));
				useHintSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/use_hint"+soundSuffix));
				transitionGamesSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/transition_games"+soundSuffix));
				transitionSelectGameSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/transition_select_game"+soundSuffix));
				transitionSelectDifficultySound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/transition_select_difficulty"+soundSuffix));
				transitionAppearLevelSelectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/appear_level_select"+soundSuffix));
				transitionEnterGameSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/transition_enter_game"+soundSuffix));
				transitionPopupFadeInSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/transition_popup_in"+soundSuffix));
				transitionPopupFadeOutSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/transition_popup_out"+soundSuffix));
				specialSaleSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/special_sale"+soundSuffix));
				gameUnlockedSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/game_unlocked"+soundSuffix));
				missionCompleteSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/"+osSuffix+"/mission_completed"+soundSuffix));
			}
		}).start();
	}
	
	/**
	 * Intended to be called after loadCommonAssets has queued the GUI atlas.
	 */
	public void finishLoadingCommonAssets(){
		generateGUISkin();
	}
}
