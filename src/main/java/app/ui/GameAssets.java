/*
 * Holds a puzzle app's shared resources: a UI skin full of named styles, five generated fonts,
 * per-puzzle texture atlases, particle pools, static textures and many sound fields. The
 * constructor picks the sound folder and extension by platform and prepares the font generator and
 * font shader. Loading a puzzle runs in two phases: loadSounds passes atlas, particle and texture
 * paths to the asset manager and starts a background thread that fills that puzzle's sound fields,
 * then loadTextures reads those same paths back into public fields. The GUI atlas follows the same
 * pattern: loadCommonSounds queues it and buildSkin, reached through load, reads it.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

import app.ui3d.ImageButton3d;
import app.ui3d.TextButton3d;
import app.ui3d.ToggleButton3d;

import colors.ButtonSkin;
import colors.PuzzleRegistry;

import h2.AssetManager;

import i2.ParticleEffectParameter;

import i3.Button;
import i3.ImageButton;
import i3.ImageTextButton;
import i3.Label;
import i3.ProgressBar;
import i3.Skin;
import i3.TextButton;
import i3.Window;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import o2.Texture;

import p2.BitmapFont;
import p2.ParticleEffect;
import p2.ParticleEffectPool;
import p2.TextureAtlas;
import p2.TextureRegion;

/**
 * One instance carries all the state, and other code reads the public fields directly rather than
 * through getters. The asset manager in assets is the single store both loading phases share, and
 * the read phase asks for exactly the path strings the queue phase handed over. Two maps,
 * texturesLoaded and soundsLoaded, record per puzzle type which phase has been run.
 */
public class GameAssets
{
	/**
	 * Opened once in the constructor from font/quicksand.ttf and kept for buildSkin, which calls
	 * generateFont on it five times with one shared parameter object. dispose releases it along
	 * with the five fonts it produced, which are separate objects and need their own dispose
	 * calls.
	 */
	private FreeTypeFontGenerator fontGenerator;
	/**
	 * Shared store for every atlas, particle effect and static texture. loadCommonSounds and
	 * loadSounds hand paths to assets.load, buildSkin and loadTextures fetch them with assets.get,
	 * getLoadProgress reports assets.getProgress, finishLoading forwards to it, and dispose calls
	 * assets.dispose. The sound threads also use its file handle resolver, so sound paths are
	 * resolved the same way as texture paths.
	 */
	AssetManager assets = new AssetManager();
	/**
	 * Built in the constructor from shader/font.vert and shader/font.frag and released in dispose;
	 * this class itself does nothing else with it, so any rendering that uses it happens in the
	 * code that reads this public field.
	 */
	public b3.ShaderProgram fontShader;

	/**
	 * Null until load runs buildSkin, which assigns a brand new Skin on every call. Styles are
	 * registered under the string names passed to skin.add in buildSkin, and most of those names
	 * are literals; the difficulty toggles alone use the public constants declared after that
	 * method.
	 */
	public Skin skin;

	/**
	 * Each puzzle atlas stays null until loadTextures runs for its type. The path it reads is
	 * texture/, the puzzle name, getTextureSuffix and .atlas, which is the same string the
	 * matching loadSounds branch queued; for example flowAtlas on a 720-pixel-wide screen comes
	 * from texture/flow_hd.atlas and on a 480-wide screen from texture/flow_md.atlas.
	 */
	public TextureAtlas sokobanAtlas;
	public TextureAtlas jalterenAtlas;
	public TextureAtlas bridgesAtlas;
	public TextureAtlas dotsAtlas;
	public TextureAtlas flowAtlas;
	public TextureAtlas hueAtlas;
	public TextureAtlas onelineAtlas;
	public TextureAtlas boxesAtlas;
	public TextureAtlas colorfillAtlas;
	public TextureAtlas blocksAtlas;
	public TextureAtlas unblockmeAtlas;
	public TextureAtlas matchesAtlas;
	/**
	 * Filled in the oneline branch of loadTextures, next to onelineAtlas, from
	 * anims/Animacion_circulo.atlas. That path has no resolution suffix, so the same file is used
	 * on every screen width, unlike the puzzle atlases around it.
	 */
	public TextureAtlas circleAnimAtlas;
	public TextureAtlas mathAtlas;
	public TextureAtlas telvilorAtlas;
	public TextureAtlas unrollmeAtlas;
	public TextureAtlas pipesAtlas;

	/**
	 * Both are assigned in the colorfill branch of loadTextures and given linear filtering and
	 * repeat wrapping there, the same settings applied to the texture behind every entry of
	 * colorfillTextures.
	 */
	public Texture colorfillHintTexture;
	public Texture colorfillStaticTexture;
	/**
	 * Receives eighteen regions, built from texture1 to texture18 in that order, each time the
	 * colorfill branch of loadTextures runs. Nothing in this class clears it, so a second
	 * colorfill load leaves thirty-six entries, with index 0 and index 18 both built from
	 * texture1.
	 */
	public Array<TextureRegion> colorfillTextures = new Array<TextureRegion>();

	/**
	 * The six pools are created together in the boxes branch of loadTextures, pool N wrapping the
	 * effect loaded from particles/boxes/particleN.p. They stay null until a boxes load has gone
	 * through both loadSounds and loadTextures.
	 */
	public ParticleEffectPool boxParticlePool1;
	public ParticleEffectPool boxParticlePool2;
	public ParticleEffectPool boxParticlePool3;
	public ParticleEffectPool boxParticlePool4;
	public ParticleEffectPool boxParticlePool5;
	public ParticleEffectPool boxParticlePool6;

	/**
	 * All five are generated in buildSkin at sizes 54 for large, 40 for medium, 33 for quote, 28
	 * for small and 22 for tiny. Only medium and large are also registered in the skin by name;
	 * dispose releases each one that is not null.
	 */
	public BitmapFont fontSmall;
	public BitmapFont fontMedium;
	public BitmapFont fontLarge;
	public BitmapFont fontQuote;
	public BitmapFont fontTiny;

	/**
	 * Both are set only in the constructor from the application type: Android and Desktop give
	 * .ogg with folder android, iOS gives .mp3 with folder ios, and any other type leaves both at
	 * their initial values. Every sound path in this class is built as sound/, the folder, a
	 * slash, the sound name and the extension.
	 */
	String soundExtension = "";
	String soundFolder;

	/**
	 * Every field from here to the end of the list is assigned by a background thread started in
	 * loadCommonSounds or in one branch of loadSounds, from the value g2.Gdx.audio.a returns for a
	 * resolved file. A field stays null until its thread reaches that assignment, and the fields
	 * of a puzzle whose loadSounds branch never ran stay null for good.
	 */
	public k2.b_2 backSound;
	public k2.b_2 buttonSound;
	public k2.b_2 expBarSound;
	public k2.b_2 hintsPurchasedSound;
	public k2.b_2 levelCompletedSound;
	public k2.b_2 missionCompletedSound;
	public k2.b_2 levelUpSound;
	public k2.b_2 refreshSound;
	public k2.b_2 undoSound;
	public k2.b_2 useHintSound;
	public k2.b_2 appearLevelSelectSound;
	public k2.b_2 gameUnlockedSound;
	public k2.b_2 specialSaleSound;
	public k2.b_2 transitionEnterGameSound;
	public k2.b_2 transitionGamesSound;
	public k2.b_2 transitionPopupInSound;
	public k2.b_2 transitionPopupOutSound;
	public k2.b_2 transitionSelectDifficultySound;
	public k2.b_2 transitionSelectGameSound;
	public k2.b_2 matchesDragSound;
	public k2.b_2 matchesDropSound;
	public k2.b_2 mathDragSound;
	public k2.b_2 mathDropSound;
	/**
	 * Filled by the oneline branch of loadSounds from the dots/single_dot file, the same file
	 * dotsSingleDotSound is read from, so both fields hold results for one file.
	 */
	public k2.b_2 onelineSingleDotSound;
	public k2.b_2 matchesPieceMoveSound;
	public k2.b_2 dotsSingleDotSound;
	public k2.b_2 dotsDoubleDotSound;
	public k2.b_2 dotsLineDeleteSound;
	public k2.b_2 dotsWormHoleSound;
	public k2.b_2 hueDragSound;
	public k2.b_2 hueDropSound;
	public k2.b_2 jalterenDragSound;
	public k2.b_2 jalterenDropSound;
	public k2.b_2 jalterenLightOnSound;
	/**
	 * Written by both the blocks and the colorfill branches of loadSounds, each time from the
	 * colorfill folder's drag, drop and wrong_move files, so loading either puzzle fills these
	 * three fields.
	 */
	public k2.b_2 colorfillDragSound;
	public k2.b_2 colorfillDropSound;
	public k2.b_2 colorfillWrongMoveSound;
	public k2.b_2 bridgesConnectSound;
	public k2.b_2 bridgesEraseSound;
	public k2.b_2 bridgesNoConnectSound;
	public k2.b_2 bridgesSelectSound;
	public k2.b_2 telvilorDrawSound;
	public k2.b_2 flowCloseLoopSound;
	public k2.b_2 flowUndrawSound;
	public k2.b_2 unrollmeBallRollingSound;
	/**
	 * Assigned in both the unblockme and the unrollme branches of loadSounds, in each case from
	 * unblockme/piece_move, so it is set after either of those puzzles is loaded.
	 */
	public k2.b_2 unblockmePieceMoveSound;
	public k2.b_2 unblockmePieceExitSound;
	public k2.b_2 pipesRotateASound;
	public k2.b_2 pipesRotateBSound;
	public k2.b_2 pipesRotateCSound;
	public k2.b_2 pipesConnectedSound;
	/**
	 * Eleven lettered variants, A through K, matching files ball_moving_a to ball_moving_k, plus
	 * the unlettered ball_moving and ball_still files, are all read by the single sokoban thread
	 * in loadSounds.
	 */
	public k2.b_2 sokobanBallMovingASound;
	public k2.b_2 sokobanBallMovingBSound;
	public k2.b_2 sokobanBallMovingCSound;
	public k2.b_2 sokobanBallMovingDSound;
	public k2.b_2 sokobanBallMovingESound;
	public k2.b_2 sokobanBallMovingFSound;
	public k2.b_2 sokobanBallMovingGSound;
	public k2.b_2 sokobanBallMovingHSound;
	public k2.b_2 sokobanBallMovingISound;
	public k2.b_2 sokobanBallMovingJSound;
	public k2.b_2 sokobanBallMovingKSound;
	public k2.b_2 sokobanBallMovingSound;
	public k2.b_2 sokobanBallStillSound;
	public k2.b_2 sokobanBlockMovingASound;
	public k2.b_2 sokobanBlockMovingBSound;
	public k2.b_2 sokobanBlockMovingCSound;
	public k2.b_2 sokobanBlockOnGoalSound;
	/**
	 * Ten fields filled together by the boxes thread in loadSounds: two moves, one switch and
	 * seven destroy variants whose numbers match their file names destroy1 to destroy7.
	 */
	public k2.b_2 boxesSwitchSound;
	public k2.b_2 boxesMove1Sound;
	public k2.b_2 boxesMove2Sound;
	public k2.b_2 boxesDestroy1Sound;
	public k2.b_2 boxesDestroy2Sound;
	public k2.b_2 boxesDestroy3Sound;
	public k2.b_2 boxesDestroy4Sound;
	public k2.b_2 boxesDestroy5Sound;
	public k2.b_2 boxesDestroy6Sound;
	public k2.b_2 boxesDestroy7Sound;
	/**
	 * Twenty draw fields numbered 01 to 20 to match files draw01 to draw20; the flow thread fills
	 * them in ascending order, after close_loop and before undraw, so a later number is never set
	 * before an earlier one.
	 */
	public k2.b_2 flowDraw01Sound;
	public k2.b_2 flowDraw02Sound;
	public k2.b_2 flowDraw03Sound;
	public k2.b_2 flowDraw04Sound;
	public k2.b_2 flowDraw05Sound;
	public k2.b_2 flowDraw06Sound;
	public k2.b_2 flowDraw07Sound;
	public k2.b_2 flowDraw08Sound;
	public k2.b_2 flowDraw09Sound;
	public k2.b_2 flowDraw10Sound;
	public k2.b_2 flowDraw11Sound;
	public k2.b_2 flowDraw12Sound;
	public k2.b_2 flowDraw13Sound;
	public k2.b_2 flowDraw14Sound;
	public k2.b_2 flowDraw15Sound;
	public k2.b_2 flowDraw16Sound;
	public k2.b_2 flowDraw17Sound;
	public k2.b_2 flowDraw18Sound;
	public k2.b_2 flowDraw19Sound;
	public k2.b_2 flowDraw20Sound;

	/**
	 * Builds the whole UI skin in one pass. It starts from the GUI atlas regions, generates the
	 * fonts, then registers styles in a fixed order: three popup window styles, eleven entries for
	 * each key of PuzzleRegistry.themeSets, then fixed buttons, labels, popup buttons and one
	 * progress bar style. Fonts are generated before any style because each text style copies a
	 * font field at the moment it is built; a style created earlier would hold null. Drawables are
	 * made either untinted with getDrawable or with a registry color through newDrawable.
	 */
	private void buildSkin()
	{
		// Reads texture/gui.atlas, the path loadCommonSounds passes to assets.load, so skin
		// building depends on that earlier queue call. Every region name later passed to
		// getDrawable in this method, such as popup, hudButton or expbar, is looked up after
		// addRegions has added this atlas to the skin.
		TextureAtlas atlas = assets.get("texture/gui.atlas");
		skin = new Skin();
		skin.addRegions(atlas);

		// One parameter object is reused for all five fonts and only its size changes between
		// calls, so the linear filters set on the next line apply to every font generated here.
		// Changing a setting between two generateFont calls would affect that font and every one
		// generated after it.
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		parameter.size = 54;
		parameter.magFilter = parameter.minFilter = Texture.TextureFilter.Linear;
		fontLarge = fontGenerator.generateFont(parameter);

		parameter.size = 40;
		fontMedium = fontGenerator.generateFont(parameter);

		// Sizes descend 54, 40, 33, 28, 22, so the quote font sits between medium and small; it is
		// the only font whose glyph advances are changed afterwards.
		parameter.size = 33;
		fontQuote = fontGenerator.generateFont(parameter);
		parameter.size = 28;
		fontSmall = fontGenerator.generateFont(parameter);
		parameter.size = 22;
		fontTiny = fontGenerator.generateFont(parameter);
		// Runs after generation, so it rewrites the finished glyph table of the 33-size quote font
		// only; with offset 4 a glyph 20 units wide gets an advance of 24. The other four fonts
		// keep the advances the generator produced.
		offsetGlyphs(fontQuote, 4);

		// Only the medium and large fonts are registered by name; every style in this method takes
		// its font from the fields directly, so the other three need no skin entry.
		skin.add("font_medium", fontMedium, BitmapFont.class);
		skin.add("font_large", fontLarge, BitmapFont.class);

		// Three window styles share the white fontMedium title and the popup region: popup_light
		// and popup_dark tint the region with the registry's light and dark popup colors, while
		// popup_blank below uses the region as it is.
		Window.WindowStyle windowLight = new Window.WindowStyle();
		windowLight.titleFont = fontMedium;
		windowLight.titleFontColor = Color.WHITE;
		windowLight.background = skin.newDrawable(skin.getDrawable("popup"), PuzzleRegistry.popupLightColor);

		skin.add("popup_light", windowLight, Window.WindowStyle.class);

		Window.WindowStyle windowDark = new Window.WindowStyle();
		windowDark.titleFont = fontMedium;
		windowDark.titleFontColor = Color.WHITE;
		windowDark.background = skin.newDrawable(skin.getDrawable("popup"), PuzzleRegistry.popupDarkColor);

		skin.add("popup_dark", windowDark, Window.WindowStyle.class);

		Window.WindowStyle windowNone = new Window.WindowStyle();
		windowNone.titleFont = fontMedium;
		windowNone.titleFontColor = Color.WHITE;
		windowNone.background = skin.getDrawable("popup");

		skin.add("popup_blank", windowNone, Window.WindowStyle.class);

		Label.LabelStyle labelStyle;

		// Read once, before the theme loop, from the JVM default locale. Locale.getLanguage
		// returns the lowercase language code, so a default of es_ES yields es and switches every
		// ribbon title label to the smaller font, while en_US yields en and keeps the medium one.
		String locale = Locale.getDefault().getLanguage();

		// Each key of PuzzleRegistry.themeSets produces eleven entries named with the key as
		// suffix: two ribbon labels and nine 3D image buttons. For a key k the names are
		// label_ribbon_title_k, label_ribbon_text_k, button_menu_k, button_back_k, button_home_k,
		// button_info_k, button_hint_k, button_sale_k, button_welcome_offer_k, button_undo_k and
		// button_refresh_k. All colors come from the ButtonSkin stored under that key.
		for (String entry : PuzzleRegistry.themeSets.keySet())
		{
			ButtonSkin buttonSkin = PuzzleRegistry.themeSets.get(entry);
			labelStyle = new Label.LabelStyle();
			// Spanish gets fontSmall, size 28, instead of fontMedium, size 40, for the ribbon
			// title; the ribbon text label built next always uses fontLarge whatever the locale.
			if (locale != null && locale.equals("es"))
				labelStyle.font = fontSmall;
			else
				labelStyle.font = fontMedium;
			labelStyle.fontColor = buttonSkin.ribbonTitleColor;

			skin.add("label_ribbon_title_" + entry, labelStyle, Label.LabelStyle.class);

			labelStyle = new Label.LabelStyle();
			labelStyle.font = fontLarge;
			labelStyle.fontColor = buttonSkin.ribbonTextColor;
			skin.add("label_ribbon_text_" + entry, labelStyle, Label.LabelStyle.class);

			// Each theme button stacks three layers from the HUD regions: up is hudButton and down
			// is hudButtonPressed, both in the theme's button color, and background is
			// hudButtonPressed in the shadow color. The offsets give the icon a travel of 4 units:
			// -2 when pressed, +2 when checked or unpressed.
			ImageButton3d.ImageButtonStyle imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.buttonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("hudIconMenu"), buttonSkin.iconColor);
			imageButton3dStyle.pressedOffsetY = -2;
			imageButton3dStyle.checkedOffsetY = 2;
			imageButton3dStyle.unpressedOffsetY = 2;

			skin.add("button_menu_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);

			// The back button differs from its siblings only in its icon and offsets. Vertically
			// it sits at -5 when pressed and -1 otherwise, the same 4-unit travel as the others
			// but 3 units lower; horizontally it stays at -5 in all three states, so pressing
			// moves it only up and down.
			imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.buttonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("iconBack"), buttonSkin.iconColor);
			imageButton3dStyle.pressedOffsetY = -5;
			imageButton3dStyle.checkedOffsetY = -1;
			imageButton3dStyle.unpressedOffsetY = -1;
			imageButton3dStyle.checkedOffsetX = -5;
			imageButton3dStyle.pressedOffsetX = -5;
			imageButton3dStyle.unpressedOffsetX = -5;

			skin.add("button_back_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);

			imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.buttonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("iconHome"), buttonSkin.iconColor);
			imageButton3dStyle.pressedOffsetY = -2;
			imageButton3dStyle.checkedOffsetY = 2;
			imageButton3dStyle.unpressedOffsetY = 2;

			skin.add("button_home_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);

			imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.buttonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("iconInfo"), buttonSkin.iconColor);
			imageButton3dStyle.pressedOffsetY = -2;
			imageButton3dStyle.checkedOffsetY = 2;
			imageButton3dStyle.unpressedOffsetY = 2;

			skin.add("button_info_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);

			// Hint, sale and welcome-offer switch to the accent set from buttonSkin for body,
			// shadow and icon; the other six theme buttons use the normal button, shadow and icon
			// colors.
			imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.accentButtonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.accentButtonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.accentButtonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("iconHint"), buttonSkin.accentIconColor);
			imageButton3dStyle.pressedOffsetY = -2;
			imageButton3dStyle.checkedOffsetY = 2;
			imageButton3dStyle.unpressedOffsetY = 2;

			skin.add("button_hint_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);

			imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.accentButtonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.accentButtonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.accentButtonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("iconSale"), buttonSkin.accentIconColor);
			imageButton3dStyle.pressedOffsetY = -2;
			imageButton3dStyle.checkedOffsetY = 2;
			imageButton3dStyle.unpressedOffsetY = 2;

			skin.add("button_sale_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);

			imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.accentButtonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.accentButtonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.accentButtonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("iconWelcomeOffer"), buttonSkin.accentIconColor);
			imageButton3dStyle.pressedOffsetY = -2;
			imageButton3dStyle.checkedOffsetY = 2;
			imageButton3dStyle.unpressedOffsetY = 2;

			skin.add("button_welcome_offer_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);

			imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.buttonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("hudIconUndo"), buttonSkin.iconColor);
			imageButton3dStyle.pressedOffsetY = -2;
			imageButton3dStyle.checkedOffsetY = 2;
			imageButton3dStyle.unpressedOffsetY = 2;

			skin.add("button_undo_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);

			imageButton3dStyle = new ImageButton3d.ImageButtonStyle();
			imageButton3dStyle.up = skin.newDrawable(skin.getDrawable("hudButton"), buttonSkin.buttonColor);
			imageButton3dStyle.down = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonColor);
			imageButton3dStyle.background = skin.newDrawable(skin.getDrawable("hudButtonPressed"), buttonSkin.buttonShadowColor);
			imageButton3dStyle.imageUp = skin.newDrawable(skin.getDrawable("hudIconRepeat"), buttonSkin.iconColor);
			imageButton3dStyle.pressedOffsetY = -2;
			imageButton3dStyle.checkedOffsetY = 2;
			imageButton3dStyle.unpressedOffsetY = 2;

			skin.add("button_refresh_" + entry, imageButton3dStyle, ImageButton3d.ImageButtonStyle.class);
		}

		// Built once outside the loop, so every theme shares one close style; it uses the
		// dedicated close regions and the registry's close colors with the usual -2 and +2
		// vertical offsets.
		ImageButton3d.ImageButtonStyle close = new ImageButton3d.ImageButtonStyle();

		close.up = skin.newDrawable(skin.getDrawable("buttonClose"), PuzzleRegistry.closeButtonColor);
		close.down = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.closeButtonColor);
		close.background = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.closeButtonShadowColor);
		close.imageUp = skin.newDrawable(skin.getDrawable("closeX"), PuzzleRegistry.closeIconColor);
		close.pressedOffsetY = -2;
		close.checkedOffsetY = 2;
		close.unpressedOffsetY = 2;

		skin.add("button_close", close, ImageButton3d.ImageButtonStyle.class);

		// Text 3D buttons use the same three layers as the image buttons: up on the plain region,
		// down and background on the pressed region, the background in a shadow color. The text
		// uses fontMedium and a registry font color.
		TextButton3d.TextButtonStyle startMissionButtonStyle = new TextButton3d.TextButtonStyle();
		startMissionButtonStyle.font = fontMedium;
		startMissionButtonStyle.fontColor = PuzzleRegistry.startMissionFontColor;

		startMissionButtonStyle.up = skin.newDrawable(skin.getDrawable("start_mission"), PuzzleRegistry.startMissionColor);
		startMissionButtonStyle.down = skin.newDrawable(skin.getDrawable("start_mission_pressed"), PuzzleRegistry.startMissionColor);
		startMissionButtonStyle.background = skin.newDrawable(skin.getDrawable("start_mission_pressed"), PuzzleRegistry.startMissionShadowColor);

		startMissionButtonStyle.pressedOffsetY = -2;
		startMissionButtonStyle.checkedOffsetY = 2;
		startMissionButtonStyle.unpressedOffsetY = 2;
		skin.add("button_start_mission", startMissionButtonStyle, TextButton3d.TextButtonStyle.class);

		TextButton3d.TextButtonStyle purchaseButtonStyle = new TextButton3d.TextButtonStyle();
		purchaseButtonStyle.font = fontMedium;
		purchaseButtonStyle.fontColor = PuzzleRegistry.purchaseFontColor;

		// Unlike the start-mission button, whose down state repeats its up color, the purchase
		// button uses a separate pressed color for down.
		purchaseButtonStyle.up = skin.newDrawable(skin.getDrawable("buttonPurchase"), PuzzleRegistry.purchaseColor);
		purchaseButtonStyle.down = skin.newDrawable(skin.getDrawable("buttonPurchasePressed"), PuzzleRegistry.purchasePressedColor);
		purchaseButtonStyle.background = skin.newDrawable(skin.getDrawable("buttonPurchasePressed"), PuzzleRegistry.purchaseShadowColor);
		purchaseButtonStyle.pressedOffsetY = -2;
		purchaseButtonStyle.checkedOffsetY = 2;
		purchaseButtonStyle.unpressedOffsetY = 2;
		skin.add("button_purchase", purchaseButtonStyle, TextButton3d.TextButtonStyle.class);

		TextButton3d.TextButtonStyle purchaseHappyHourButtonStyle = new TextButton3d.TextButtonStyle();
		purchaseHappyHourButtonStyle.font = fontMedium;
		// Copies the reference held in purchaseButtonStyle.fontColor, so both purchase styles
		// share the color object from PuzzleRegistry.purchaseFontColor; only the three drawables
		// take the happy-hour colors.
		purchaseHappyHourButtonStyle.fontColor = purchaseButtonStyle.fontColor;

		purchaseHappyHourButtonStyle.up = skin.newDrawable(skin.getDrawable("buttonPurchase"), PuzzleRegistry.happyHourPurchaseColor);
		purchaseHappyHourButtonStyle.down = skin.newDrawable(skin.getDrawable("buttonPurchasePressed"), PuzzleRegistry.happyHourPurchasePressedColor);
		purchaseHappyHourButtonStyle.background = skin.newDrawable(skin.getDrawable("buttonPurchasePressed"), PuzzleRegistry.happyHourPurchaseShadowColor);
		purchaseHappyHourButtonStyle.pressedOffsetY = -2;
		purchaseHappyHourButtonStyle.checkedOffsetY = 2;
		purchaseHappyHourButtonStyle.unpressedOffsetY = 2;
		skin.add("button_purchase_happy_hour", purchaseHappyHourButtonStyle, TextButton3d.TextButtonStyle.class);

		// Five title buttons, for statistics, hints, mission, settings and quotes, reuse the
		// close-button regions with different icons. All tint their icon with titleIconColor; the
		// mission button alone uses missionButtonColor and missionButtonShadowColor for its body.
		ImageButton3d.ImageButtonStyle showStatistics = new ImageButton3d.ImageButtonStyle();

		showStatistics.up = skin.newDrawable(skin.getDrawable("buttonClose"), PuzzleRegistry.titleButtonColor);
		showStatistics.down = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.titleButtonColor);
		showStatistics.background = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.titleButtonShadowColor);
		showStatistics.imageUp = skin.newDrawable(skin.getDrawable("iconStats"), PuzzleRegistry.titleIconColor);
		showStatistics.pressedOffsetY = -2;
		showStatistics.checkedOffsetY = 2;
		showStatistics.unpressedOffsetY = 2;

		skin.add("button_title_statistics", showStatistics, ImageButton3d.ImageButtonStyle.class);

		ImageButton3d.ImageButtonStyle showHints = new ImageButton3d.ImageButtonStyle();

		showHints.up = skin.newDrawable(skin.getDrawable("buttonClose"), PuzzleRegistry.titleButtonColor);
		showHints.down = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.titleButtonColor);
		showHints.background = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.titleButtonShadowColor);
		showHints.imageUp = skin.newDrawable(skin.getDrawable("iconHintThick"), PuzzleRegistry.titleIconColor);
		showHints.pressedOffsetY = -2;
		showHints.checkedOffsetY = 2;
		showHints.unpressedOffsetY = 2;

		skin.add("button_title_hints", showHints, ImageButton3d.ImageButtonStyle.class);

		ImageButton3d.ImageButtonStyle showMissions = new ImageButton3d.ImageButtonStyle();

		showMissions.up = skin.newDrawable(skin.getDrawable("buttonClose"), PuzzleRegistry.missionButtonColor);
		showMissions.down = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.missionButtonColor);
		showMissions.background = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.missionButtonShadowColor);
		showMissions.imageUp = skin.newDrawable(skin.getDrawable("iconMission"), PuzzleRegistry.titleIconColor);
		showMissions.pressedOffsetY = -2;
		showMissions.checkedOffsetY = 2;
		showMissions.unpressedOffsetY = 2;

		skin.add("button_title_mission", showMissions, ImageButton3d.ImageButtonStyle.class);

		ImageButton3d.ImageButtonStyle showSettings = new ImageButton3d.ImageButtonStyle();

		showSettings.up = skin.newDrawable(skin.getDrawable("buttonClose"), PuzzleRegistry.titleButtonColor);
		showSettings.down = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.titleButtonColor);
		showSettings.background = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.titleButtonShadowColor);
		showSettings.imageUp = skin.newDrawable(skin.getDrawable("iconSettings"), PuzzleRegistry.titleIconColor);
		showSettings.pressedOffsetY = -2;
		showSettings.checkedOffsetY = 2;
		showSettings.unpressedOffsetY = 2;

		skin.add("button_title_settings", showSettings, ImageButton3d.ImageButtonStyle.class);

		ImageButton3d.ImageButtonStyle showQuotes = new ImageButton3d.ImageButtonStyle();

		showQuotes.up = skin.newDrawable(skin.getDrawable("buttonClose"), PuzzleRegistry.titleButtonColor);
		showQuotes.down = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.titleButtonColor);
		showQuotes.background = skin.newDrawable(skin.getDrawable("buttonClosePressed"), PuzzleRegistry.titleButtonShadowColor);
		showQuotes.imageUp = skin.newDrawable(skin.getDrawable("iconQuotes"), PuzzleRegistry.titleIconColor);
		showQuotes.pressedOffsetY = -2;
		showQuotes.checkedOffsetY = 2;
		showQuotes.unpressedOffsetY = 2;

		skin.add("button_title_quotes", showQuotes, ImageButton3d.ImageButtonStyle.class);

		// The two toggle back buttons move horizontally rather than vertically: -2 when pressed,
		// +2 when checked or unpressed. The level-select one has its own shadow color for the
		// background, while the difficulty-select one uses its pressed color for both down and
		// background.
		ToggleButton3d.ToggleButtonStyle levelSelectBackButtonStyle = new ToggleButton3d.ToggleButtonStyle();

		levelSelectBackButtonStyle.up = skin.newDrawable(skin.getDrawable("iconBack"), PuzzleRegistry.levelSelectBackColor);
		levelSelectBackButtonStyle.down = skin.newDrawable(skin.getDrawable("iconBackPressed"), PuzzleRegistry.levelSelectBackColor);
		levelSelectBackButtonStyle.background = skin.newDrawable(skin.getDrawable("iconBackPressed"), PuzzleRegistry.levelSelectBackShadowColor);
		levelSelectBackButtonStyle.pressedOffsetX = -2;
		levelSelectBackButtonStyle.checkedOffsetX = 2;
		levelSelectBackButtonStyle.unpressedOffsetX = 2;

		skin.add("button_levelselect_back", levelSelectBackButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle diffselectBackButtonStyle = new ToggleButton3d.ToggleButtonStyle();

		diffselectBackButtonStyle.up = skin.newDrawable(skin.getDrawable("iconBack"), PuzzleRegistry.diffSelectBackColor);
		diffselectBackButtonStyle.down = skin.newDrawable(skin.getDrawable("iconBackPressed"), PuzzleRegistry.diffSelectBackPressedColor);
		diffselectBackButtonStyle.background = skin.newDrawable(skin.getDrawable("iconBackPressed"), PuzzleRegistry.diffSelectBackPressedColor);
		diffselectBackButtonStyle.pressedOffsetX = -2;
		diffselectBackButtonStyle.checkedOffsetX = 2;
		diffselectBackButtonStyle.unpressedOffsetX = 2;

		skin.add("button_diffselect_back", diffselectBackButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		// Both reward-video image buttons use the purchase regions and take their icons untinted
		// straight from the skin, with the same icon for up and down, so pressing changes only the
		// body tint.
		ImageButton3d.ImageButtonStyle rewardVideoActiveStyle = new ImageButton3d.ImageButtonStyle();

		rewardVideoActiveStyle.up = skin.newDrawable(skin.getDrawable("buttonPurchase"), PuzzleRegistry.purchaseColor);
		rewardVideoActiveStyle.down = skin.newDrawable(skin.getDrawable("buttonPurchasePressed"), PuzzleRegistry.purchasePressedColor);
		rewardVideoActiveStyle.background = skin.newDrawable(skin.getDrawable("buttonPurchasePressed"), PuzzleRegistry.purchaseShadowColor);
		rewardVideoActiveStyle.imageUp = skin.getDrawable("reward_video_active");
		rewardVideoActiveStyle.imageDown = skin.getDrawable("reward_video_active");
		rewardVideoActiveStyle.pressedOffsetY = -2;
		rewardVideoActiveStyle.checkedOffsetY = 2;
		rewardVideoActiveStyle.unpressedOffsetY = 2;

		skin.add("button_active_reward_video", rewardVideoActiveStyle, ImageButton3d.ImageButtonStyle.class);

		ImageButton3d.ImageButtonStyle rewardVideoInactiveStyle = new ImageButton3d.ImageButtonStyle();

		// The inactive variant keeps purchasePressedColor for down, the same as the active
		// variant, so both look alike while held; its up and background both use
		// rewardVideoInactiveColor.
		rewardVideoInactiveStyle.up = skin.newDrawable(skin.getDrawable("buttonPurchase"), PuzzleRegistry.rewardVideoInactiveColor);
		rewardVideoInactiveStyle.down = skin.newDrawable(skin.getDrawable("buttonPurchasePressed"), PuzzleRegistry.purchasePressedColor);
		rewardVideoInactiveStyle.background = skin.newDrawable(skin.getDrawable("buttonPurchasePressed"), PuzzleRegistry.rewardVideoInactiveColor);
		rewardVideoInactiveStyle.imageUp = skin.getDrawable("reward_video_inactive");
		rewardVideoInactiveStyle.imageDown = skin.getDrawable("reward_video_inactive");
		rewardVideoInactiveStyle.pressedOffsetY = -2;
		rewardVideoInactiveStyle.checkedOffsetY = 2;
		rewardVideoInactiveStyle.unpressedOffsetY = 2;

		skin.add("button_inactive_reward_video", rewardVideoInactiveStyle, ImageButton3d.ImageButtonStyle.class);

		// Eight difficulty-select game buttons follow one template: the expbar region for up, down
		// and checked, one icon region in the same three states, and the same font colors. Only
		// the icon region and the name change, for example icon_pipes_hexa with
		// button_diffselect_pipes_hexa. Checked reuses the pressed colors, so a selected button
		// looks the same as one being held.
		ImageTextButton.ImageTextButtonStyle gameButtonStyle;

		gameButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		gameButtonStyle.up = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonColor);
		gameButtonStyle.down = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.checked = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.imageUp = skin.newDrawable(skin.getDrawable("icon_flow"), PuzzleRegistry.gameIconColor);
		gameButtonStyle.imageDown = skin.newDrawable(skin.getDrawable("icon_flow"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.imageChecked = skin.newDrawable(skin.getDrawable("icon_flow"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.font = fontMedium;
		gameButtonStyle.fontColor = PuzzleRegistry.gameButtonFontColor;
		gameButtonStyle.downFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		gameButtonStyle.checkedFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		skin.add("button_diffselect_flow_classic", gameButtonStyle, ImageTextButton.ImageTextButtonStyle.class);

		gameButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		gameButtonStyle.up = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonColor);
		gameButtonStyle.down = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.checked = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.imageUp = skin.newDrawable(skin.getDrawable("icon_colorfill"), PuzzleRegistry.gameIconColor);
		gameButtonStyle.imageDown = skin.newDrawable(skin.getDrawable("icon_colorfill"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.imageChecked = skin.newDrawable(skin.getDrawable("icon_colorfill"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.font = fontMedium;
		gameButtonStyle.fontColor = PuzzleRegistry.gameButtonFontColor;
		gameButtonStyle.downFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		gameButtonStyle.checkedFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		skin.add("button_diffselect_colorfill_classic", gameButtonStyle, ImageTextButton.ImageTextButtonStyle.class);

		gameButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		gameButtonStyle.up = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonColor);
		gameButtonStyle.down = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.checked = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.imageUp = skin.newDrawable(skin.getDrawable("icon_pipes"), PuzzleRegistry.gameIconColor);
		gameButtonStyle.imageDown = skin.newDrawable(skin.getDrawable("icon_pipes"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.imageChecked = skin.newDrawable(skin.getDrawable("icon_pipes"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.font = fontMedium;
		gameButtonStyle.fontColor = PuzzleRegistry.gameButtonFontColor;
		gameButtonStyle.downFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		gameButtonStyle.checkedFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		skin.add("button_diffselect_pipes_classic", gameButtonStyle, ImageTextButton.ImageTextButtonStyle.class);

		gameButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		gameButtonStyle.up = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonColor);
		gameButtonStyle.down = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.checked = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.imageUp = skin.newDrawable(skin.getDrawable("icon_flow_bridges"), PuzzleRegistry.gameIconColor);
		gameButtonStyle.imageDown = skin.newDrawable(skin.getDrawable("icon_flow_bridges"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.imageChecked = skin.newDrawable(skin.getDrawable("icon_flow_bridges"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.font = fontMedium;
		gameButtonStyle.fontColor = PuzzleRegistry.gameButtonFontColor;
		gameButtonStyle.downFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		gameButtonStyle.checkedFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		skin.add("button_diffselect_flow_bridges", gameButtonStyle, ImageTextButton.ImageTextButtonStyle.class);

		gameButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		gameButtonStyle.up = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonColor);
		gameButtonStyle.down = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.checked = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.imageUp = skin.newDrawable(skin.getDrawable("icon_colorfill_blocks"), PuzzleRegistry.gameIconColor);
		gameButtonStyle.imageDown = skin.newDrawable(skin.getDrawable("icon_colorfill_blocks"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.imageChecked = skin.newDrawable(skin.getDrawable("icon_colorfill_blocks"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.font = fontMedium;
		gameButtonStyle.fontColor = PuzzleRegistry.gameButtonFontColor;
		gameButtonStyle.downFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		gameButtonStyle.checkedFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		skin.add("button_diffselect_colorfill_blocks", gameButtonStyle, ImageTextButton.ImageTextButtonStyle.class);

		gameButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		gameButtonStyle.up = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonColor);
		gameButtonStyle.down = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.checked = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.imageUp = skin.newDrawable(skin.getDrawable("icon_pipes_hexa"), PuzzleRegistry.gameIconColor);
		gameButtonStyle.imageDown = skin.newDrawable(skin.getDrawable("icon_pipes_hexa"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.imageChecked = skin.newDrawable(skin.getDrawable("icon_pipes_hexa"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.font = fontMedium;
		gameButtonStyle.fontColor = PuzzleRegistry.gameButtonFontColor;
		gameButtonStyle.downFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		gameButtonStyle.checkedFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		skin.add("button_diffselect_pipes_hexa", gameButtonStyle, ImageTextButton.ImageTextButtonStyle.class);

		gameButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		gameButtonStyle.up = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonColor);
		gameButtonStyle.down = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.checked = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.imageUp = skin.newDrawable(skin.getDrawable("icon_blocks"), PuzzleRegistry.gameIconColor);
		gameButtonStyle.imageDown = skin.newDrawable(skin.getDrawable("icon_blocks"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.imageChecked = skin.newDrawable(skin.getDrawable("icon_blocks"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.font = fontMedium;
		gameButtonStyle.fontColor = PuzzleRegistry.gameButtonFontColor;
		gameButtonStyle.downFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		gameButtonStyle.checkedFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		skin.add("button_diffselect_blocks_classic", gameButtonStyle, ImageTextButton.ImageTextButtonStyle.class);

		gameButtonStyle = new ImageTextButton.ImageTextButtonStyle();
		gameButtonStyle.up = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonColor);
		gameButtonStyle.down = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.checked = skin.newDrawable(skin.getDrawable("expbar"), PuzzleRegistry.gameButtonPressedColor);
		gameButtonStyle.imageUp = skin.newDrawable(skin.getDrawable("icon_blocks_hexa"), PuzzleRegistry.gameIconColor);
		gameButtonStyle.imageDown = skin.newDrawable(skin.getDrawable("icon_blocks_hexa"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.imageChecked = skin.newDrawable(skin.getDrawable("icon_blocks_hexa"), PuzzleRegistry.gameIconPressedColor);
		gameButtonStyle.font = fontMedium;
		gameButtonStyle.fontColor = PuzzleRegistry.gameButtonFontColor;
		gameButtonStyle.downFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		gameButtonStyle.checkedFontColor = PuzzleRegistry.gameButtonPressedFontColor;
		skin.add("button_diffselect_blocks_hexa", gameButtonStyle, ImageTextButton.ImageTextButtonStyle.class);

		// The five difficulty toggles are registered under the static constants declared after
		// this method. Those fields are static final, so they are set during class initialization,
		// before any instance exists and before buildSkin can run. Each toggle uses its pressed
		// color for both down and background, with the -2 and +2 horizontal offsets.
		ToggleButton3d.ToggleButtonStyle easyButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		easyButtonStyle.up = skin.newDrawable(skin.getDrawable("difficulty_select_btn"), PuzzleRegistry.easyColor);
		easyButtonStyle.down = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.easyPressedColor);
		easyButtonStyle.background = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.easyPressedColor);
		easyButtonStyle.pressedOffsetX = -2;
		easyButtonStyle.checkedOffsetX = 2;
		easyButtonStyle.unpressedOffsetX = 2;
		skin.add(buttonDiffselectEasy, easyButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle mediumButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		mediumButtonStyle.up = skin.newDrawable(skin.getDrawable("difficulty_select_btn"), PuzzleRegistry.mediumColor);
		mediumButtonStyle.down = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.mediumPressedColor);
		mediumButtonStyle.background = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.mediumPressedColor);
		mediumButtonStyle.pressedOffsetX = -2;
		mediumButtonStyle.checkedOffsetX = 2;
		mediumButtonStyle.unpressedOffsetX = 2;
		skin.add(buttonDiffselectMedium, mediumButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle advancedButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		advancedButtonStyle.up = skin.newDrawable(skin.getDrawable("difficulty_select_btn"), PuzzleRegistry.advancedColor);
		advancedButtonStyle.down = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.advancedPressedColor);
		advancedButtonStyle.background = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.advancedPressedColor);
		advancedButtonStyle.pressedOffsetX = -2;
		advancedButtonStyle.checkedOffsetX = 2;
		advancedButtonStyle.unpressedOffsetX = 2;
		skin.add(buttonDiffselectAdvanced, advancedButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle hardButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		hardButtonStyle.up = skin.newDrawable(skin.getDrawable("difficulty_select_btn"), PuzzleRegistry.hardColor);
		hardButtonStyle.down = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.hardPressedColor);
		hardButtonStyle.background = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.hardPressedColor);
		hardButtonStyle.pressedOffsetX = -2;
		hardButtonStyle.checkedOffsetX = 2;
		hardButtonStyle.unpressedOffsetX = 2;
		skin.add(buttonDiffselectHard, hardButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle expertButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		expertButtonStyle.up = skin.newDrawable(skin.getDrawable("difficulty_select_btn"), PuzzleRegistry.expertColor);
		expertButtonStyle.down = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.expertPressedColor);
		expertButtonStyle.background = skin.newDrawable(skin.getDrawable("difficulty_select_btn_pressed"), PuzzleRegistry.expertPressedColor);
		expertButtonStyle.pressedOffsetX = -2;
		expertButtonStyle.checkedOffsetX = 2;
		expertButtonStyle.unpressedOffsetX = 2;
		skin.add(buttonDiffselectExpert, expertButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		// The settings family, settings, on, unlock_iap, off and reset, shares the settings_btn
		// and settings_btn_pressed regions and sets no offsets at all, unlike the difficulty
		// toggles above.
		ToggleButton3d.ToggleButtonStyle settingsButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		settingsButtonStyle.up = skin.newDrawable(skin.getDrawable("settings_btn"), PuzzleRegistry.settingsButtonColor);
		settingsButtonStyle.down = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.settingsButtonPressedColor);
		settingsButtonStyle.background = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.settingsButtonPressedColor);
		skin.add("button_settings", settingsButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle settingsOnButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		settingsOnButtonStyle.up = skin.newDrawable(skin.getDrawable("settings_btn"), PuzzleRegistry.settingsOnColor);
		settingsOnButtonStyle.down = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.settingsOnPressedColor);
		settingsOnButtonStyle.background = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.settingsOnPressedColor);
		skin.add("button_settings_on", settingsOnButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle unlockIapButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		unlockIapButtonStyle.up = skin.newDrawable(skin.getDrawable("settings_btn"), PuzzleRegistry.unlockIapColor);
		unlockIapButtonStyle.down = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.unlockIapPressedColor);
		unlockIapButtonStyle.background = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.unlockIapPressedColor);
		skin.add("button_unlock_iap", unlockIapButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		// Promo buttons leave up untinted and apply pressedHighlightColor only on down; the empty
		// promo style is registered as button_promo_empty but draws the button_iap_empty region.
		ToggleButton3d.ToggleButtonStyle promoFullButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		promoFullButtonStyle.up = skin.newDrawable(skin.getDrawable("button_promo_full"));
		promoFullButtonStyle.down = skin.newDrawable(skin.getDrawable("button_promo_full"), PuzzleRegistry.pressedHighlightColor);
		skin.add("button_promo_full", promoFullButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle promoEmptyButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		promoEmptyButtonStyle.up = skin.newDrawable(skin.getDrawable("button_iap_empty"));
		promoEmptyButtonStyle.down = skin.newDrawable(skin.getDrawable("button_iap_empty"), PuzzleRegistry.pressedHighlightColor);
		skin.add("button_promo_empty", promoEmptyButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle settingsOffButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		settingsOffButtonStyle.up = skin.newDrawable(skin.getDrawable("settings_btn"), PuzzleRegistry.settingsOffColor);
		settingsOffButtonStyle.down = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.settingsOffPressedColor);
		settingsOffButtonStyle.background = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.settingsOffPressedColor);
		skin.add("button_settings_off", settingsOffButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		ToggleButton3d.ToggleButtonStyle settingsResetButtonStyle = new ToggleButton3d.ToggleButtonStyle();
		settingsResetButtonStyle.up = skin.newDrawable(skin.getDrawable("settings_btn"), PuzzleRegistry.settingsResetColor);
		settingsResetButtonStyle.down = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.settingsResetPressedColor);
		settingsResetButtonStyle.background = skin.newDrawable(skin.getDrawable("settings_btn_pressed"), PuzzleRegistry.settingsResetPressedColor);
		skin.add("button_settings_reset", settingsResetButtonStyle, ToggleButton3d.ToggleButtonStyle.class);

		// The quote style uses statsLabel untinted for up and the highlight tint for down; it is
		// passed to skin.add without a class argument, unlike every other entry in this method.
		ToggleButton3d.ToggleButtonStyle quoteClickableStyle = new ToggleButton3d.ToggleButtonStyle();
		quoteClickableStyle.up = skin.getDrawable("statsLabel");
		quoteClickableStyle.down = skin.newDrawable(skin.getDrawable("statsLabel"), PuzzleRegistry.pressedHighlightColor);
		quoteClickableStyle.down = skin.newDrawable(skin.getDrawable("statsLabel"), PuzzleRegistry.pressedHighlightColor);
		skin.add("button_quote_clickable", quoteClickableStyle);

		// Level-select number buttons come in complete and incomplete variants that differ only in
		// colors; both use the level_select_btn regions, fontMedium and the -2 and +2 vertical
		// offsets.
		TextButton3d.TextButtonStyle levelCompleteButtonStyle = new TextButton3d.TextButtonStyle();
		levelCompleteButtonStyle.font = fontMedium;
		levelCompleteButtonStyle.fontColor = PuzzleRegistry.levelSelectCompleteFontColor;
		levelCompleteButtonStyle.up = skin.newDrawable(skin.getDrawable("level_select_btn"), PuzzleRegistry.levelSelectCompleteColor);
		levelCompleteButtonStyle.down = skin.newDrawable(skin.getDrawable("level_select_btn_pressed"), PuzzleRegistry.levelSelectCompletePressedColor);
		levelCompleteButtonStyle.background = skin.newDrawable(skin.getDrawable("level_select_btn_pressed"), PuzzleRegistry.levelSelectCompletePressedColor);
		levelCompleteButtonStyle.pressedOffsetY = -2;
		levelCompleteButtonStyle.checkedOffsetY = 2;
		levelCompleteButtonStyle.unpressedOffsetY = 2;
		skin.add("button_levelselect_complete", levelCompleteButtonStyle, TextButton3d.TextButtonStyle.class);

		TextButton3d.TextButtonStyle levelIncompleteButtonStyle = new TextButton3d.TextButtonStyle();
		levelIncompleteButtonStyle.font = fontMedium;
		levelIncompleteButtonStyle.fontColor = PuzzleRegistry.levelSelectIncompleteFontColor;
		levelIncompleteButtonStyle.up = skin.newDrawable(skin.getDrawable("level_select_btn"), PuzzleRegistry.levelSelectIncompleteColor);
		levelIncompleteButtonStyle.down = skin.newDrawable(skin.getDrawable("level_select_btn_pressed"), PuzzleRegistry.levelSelectIncompletePressedColor);
		levelIncompleteButtonStyle.background = skin.newDrawable(skin.getDrawable("level_select_btn_pressed"), PuzzleRegistry.levelSelectIncompletePressedColor);
		levelIncompleteButtonStyle.pressedOffsetY = -2;
		levelIncompleteButtonStyle.checkedOffsetY = 2;
		levelIncompleteButtonStyle.unpressedOffsetY = 2;
		skin.add("button_levelselect_incomplete", levelIncompleteButtonStyle, TextButton3d.TextButtonStyle.class);

		// Plain Button styles for title icons set only up and down; achievements, cloud,
		// leaderboard and share tint their icon region with the title icon colors, normal for up
		// and pressed for down.
		Button.ButtonStyle achievementsButtonStyle = new Button.ButtonStyle();
		achievementsButtonStyle.up = skin.newDrawable(skin.getDrawable("iconAchievements"), PuzzleRegistry.titleIconButtonColor);
		achievementsButtonStyle.down = skin.newDrawable(skin.getDrawable("iconAchievements"), PuzzleRegistry.titleIconButtonPressedColor);
		skin.add("button_title_achievements", achievementsButtonStyle, Button.ButtonStyle.class);

		Button.ButtonStyle cloudButtonStyle = new Button.ButtonStyle();
		cloudButtonStyle.up = skin.newDrawable(skin.getDrawable("settingsCloud"), PuzzleRegistry.titleIconButtonColor);
		cloudButtonStyle.down = skin.newDrawable(skin.getDrawable("settingsCloud"), PuzzleRegistry.titleIconButtonPressedColor);
		skin.add("button_title_cloud", cloudButtonStyle, Button.ButtonStyle.class);

		// The only style in this method that sets a disabled drawable; all three daily-reward
		// regions are used untinted, so their look comes entirely from the atlas.
		Button.ButtonStyle dailyRewardButtonStyle = new Button.ButtonStyle();
		dailyRewardButtonStyle.up = skin.getDrawable("daily_reward_button");
		dailyRewardButtonStyle.down = skin.getDrawable("daily_reward_button_pressed");
		dailyRewardButtonStyle.disabled = skin.getDrawable("daily_reward_button_disabled");
		skin.add("button_title_daily_reward", dailyRewardButtonStyle, Button.ButtonStyle.class);

		Button.ButtonStyle leaderboardButtonStyle = new Button.ButtonStyle();
		leaderboardButtonStyle.up = skin.newDrawable(skin.getDrawable("iconLeaderboard"), PuzzleRegistry.titleIconButtonColor);
		leaderboardButtonStyle.down = skin.newDrawable(skin.getDrawable("iconLeaderboard"), PuzzleRegistry.titleIconButtonPressedColor);
		skin.add("button_title_leaderboard", leaderboardButtonStyle, Button.ButtonStyle.class);

		// The inactive reward-video icon turns to rewardVideoActiveColor while pressed, and the
		// active style keeps that color in both states, so a pressed inactive button looks like
		// the active one.
		Button.ButtonStyle rewardVideoInactiveButtonStyle = new Button.ButtonStyle();
		rewardVideoInactiveButtonStyle.up = skin.newDrawable(skin.getDrawable("iconRewardVideo"), PuzzleRegistry.titleIconButtonColor);
		rewardVideoInactiveButtonStyle.down = skin.newDrawable(skin.getDrawable("iconRewardVideo"), PuzzleRegistry.rewardVideoActiveColor);
		skin.add("button_reward_video_inactive", rewardVideoInactiveButtonStyle, Button.ButtonStyle.class);

		Button.ButtonStyle rewardVideoActiveButtonStyle = new Button.ButtonStyle();
		rewardVideoActiveButtonStyle.up = skin.newDrawable(skin.getDrawable("iconRewardVideo"), PuzzleRegistry.rewardVideoActiveColor);
		rewardVideoActiveButtonStyle.down = skin.newDrawable(skin.getDrawable("iconRewardVideo"), PuzzleRegistry.rewardVideoActiveColor);
		skin.add("button_reward_video_active", rewardVideoActiveButtonStyle, Button.ButtonStyle.class);

		Button.ButtonStyle shareButtonStyle = new Button.ButtonStyle();
		shareButtonStyle.up = skin.newDrawable(skin.getDrawable("iconShare"), PuzzleRegistry.titleIconButtonColor);
		shareButtonStyle.down = skin.newDrawable(skin.getDrawable("iconShare"), PuzzleRegistry.titleIconButtonPressedColor);
		skin.add("button_title_share", shareButtonStyle, Button.ButtonStyle.class);

		// From here on each label entry gets its own LabelStyle instance before its fields are
		// set; the variable is reused but each object is new, so setting fields for one name never
		// writes into a style registered earlier.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.messageColor;
		skin.add("label_message", labelStyle, Label.LabelStyle.class);

		// The per-puzzle labels all use fontSmall and differ only in their registry color; boxes
		// has an extra red variant and telvilor has one per difficulty name: easy, medium, hard,
		// challenging and expert.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.flowLabelColor;
		skin.add("label_flow", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.blocksLabelColor;
		skin.add("label_blocks", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.colorfillLabelColor;
		skin.add("label_colorfill", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.pipesLabelColor;
		skin.add("label_pipes", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.jalterenLabelColor;
		skin.add("label_jalteren", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.boxesLabelColor;
		skin.add("label_boxes", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.boxesRedLabelColor;
		skin.add("label_boxes_red", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.telvilorEasyLabelColor;
		skin.add("label_telvilor_easy", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.telvilorMediumLabelColor;
		skin.add("label_telvilor_medium", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.telvilorHardLabelColor;
		skin.add("label_telvilor_hard", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.telvilorChallengingLabelColor;
		skin.add("label_telvilor_challenging", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.telvilorExpertLabelColor;
		skin.add("label_telvilor_expert", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.bridgesLabelColor;
		skin.add("label_bridges", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.unrollmeLabelColor;
		skin.add("label_unrollme", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.unblockmeLabelColor;
		skin.add("label_unblockme", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.sokobanLabelColor;
		skin.add("label_sokoban", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.matchesLabelColor;
		skin.add("label_matches", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.dotsLabelColor;
		skin.add("label_dots", labelStyle, Label.LabelStyle.class);

		// Consent, hyperlink and learn-more labels come in _light and _dark pairs: consent titles
		// use fontMedium, while messages, link text and learn-more use fontSmall.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.consentTitleLightColor;
		skin.add("label_consent_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.consentTitleDarkColor;
		skin.add("label_consent_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.consentMessageLightColor;
		skin.add("label_consent_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.hyperLinkColor;
		skin.add("label_hyper_link_text_style", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.consentMessageDarkColor;
		skin.add("label_consent_message_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.learnMoreLightColor;
		skin.add("label_learnmore_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.learnMoreDarkColor;
		skin.add("label_learnmore_dark", labelStyle, Label.LabelStyle.class);

		// Popup labels from here mostly come in _light and _dark pairs that differ only in
		// registry color; titles use fontLarge, and message or experience lines use fontMedium or
		// fontSmall.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.exitPopupLightColor;
		skin.add("label_exit_popup_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.exitPopupDarkColor;
		skin.add("label_exit_popup_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.noMoreHintsLightColor;
		skin.add("label_nomorehints_popup_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.noMoreHintsDarkColor;
		skin.add("label_nomorehints_popup_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.levelCompleteTitleLightColor;
		skin.add("label_levelcomplete_popup_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.levelCompleteExpLightColor;
		skin.add("label_levelcomplete_popup_exp", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.levelCompleteTitleDarkColor;
		skin.add("label_levelcomplete_popup_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.levelCompleteExpDarkColor;
		skin.add("label_levelcomplete_popup_exp_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.rateUsTitleLightColor;
		skin.add("label_rateus_popup_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.rateUsMessageLightColor;
		skin.add("label_rateus_popup_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.rateUsTitleDarkColor;
		skin.add("label_rateus_popup_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.rateUsMessageDarkColor;
		skin.add("label_rateus_popup_message_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.removeAdsTitleLightColor;
		skin.add("label_removeads_popup_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.removeAdsMessageLightColor;
		skin.add("label_removeads_popup_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.removeAdsTitleDarkColor;
		skin.add("label_removeads_popup_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.removeAdsMessageDarkColor;
		skin.add("label_removeads_popup_message_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.loginTitleLightColor;
		skin.add("label_login_popup_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.loginMessageLightColor;
		skin.add("label_login_popup_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.loginTitleDarkColor;
		skin.add("label_login_popup_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.loginMessageDarkColor;
		skin.add("label_login_popup_message_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.useHintTitleLightColor;
		skin.add("label_usehint_popup_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.useHintTitleDarkColor;
		skin.add("label_usehint_popup_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.useHintHintsLightColor;
		skin.add("label_usehint_popup_hints_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.useHintHintsDarkColor;
		skin.add("label_usehint_popup_hints_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.purchaseHintsTitleColor;
		skin.add("label_purchase_hints_title", labelStyle, Label.LabelStyle.class);

		// Uses the same fontSmall and PuzzleRegistry.messageColor pair as label_message,
		// registered under a second name.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.messageColor;
		skin.add("label_purchase_hints_message", labelStyle, Label.LabelStyle.class);

		// Mission labels mix sizes: title in fontLarge, message in fontSmall, objective and
		// objective status in fontMedium; the status line borrows startMissionFontColor from the
		// start-mission button.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.missionTitleColor;
		skin.add("label_mission_title", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.missionMessageColor;
		skin.add("label_mission_message", labelStyle, Label.LabelStyle.class);

		// One of the few labels with a background: the ribbon region tinted with
		// missionRibbonColor behind fontLarge text.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.missionRibbonFontColor;
		labelStyle.background = skin.newDrawable(skin.getDrawable("ribbon"), PuzzleRegistry.missionRibbonColor);
		skin.add("label_mission_ribbon", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.missionObjectiveColor;
		skin.add("label_mission_objective", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.startMissionFontColor;
		skin.add("label_mission_objective_status", labelStyle, Label.LabelStyle.class);

		// The only style in this class that uses fontTiny, the 22-size font, with fixed white text
		// instead of a registry color.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontTiny;
		labelStyle.fontColor = Color.WHITE;
		skin.add("label_mission_progress_bar", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.purchaseHintsSlotsColor;
		skin.add("label_purchase_hints_slots", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.purchaseHintsAmountColor;
		skin.add("label_purchase_hints_amount", labelStyle, Label.LabelStyle.class);

		// Quotes and stats titles use fontLarge, while quote and author text use fontSmall with
		// separate colors for each part.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.quotesTitleColor;
		skin.add("label_quotes_title", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.quotesQuoteColor;
		skin.add("label_quotes_quote", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.quotesAuthorColor;
		skin.add("label_quotes_author", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.statsTitleColor;
		skin.add("label_stats_title", labelStyle, Label.LabelStyle.class);

		// The stats tab and five subtabs draw on the statsLabel region. All five subtabs share
		// statsSubtabColor as background and differ only in font color, subtab N taking
		// statsSubtabNFontColor.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.statsTabFontColor;
		labelStyle.background = skin.newDrawable(skin.getDrawable("statsLabel"), PuzzleRegistry.statsTabColor);
		skin.add("label_stats_tab", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.statsSubtab1FontColor;
		labelStyle.background = skin.newDrawable(skin.getDrawable("statsLabel"), PuzzleRegistry.statsSubtabColor);
		skin.add("label_stats_subtab_1", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.statsSubtab2FontColor;
		labelStyle.background = skin.newDrawable(skin.getDrawable("statsLabel"), PuzzleRegistry.statsSubtabColor);
		skin.add("label_stats_subtab_2", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.statsSubtab3FontColor;
		labelStyle.background = skin.newDrawable(skin.getDrawable("statsLabel"), PuzzleRegistry.statsSubtabColor);
		skin.add("label_stats_subtab_3", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.statsSubtab4FontColor;
		labelStyle.background = skin.newDrawable(skin.getDrawable("statsLabel"), PuzzleRegistry.statsSubtabColor);
		skin.add("label_stats_subtab_4", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.statsSubtab5FontColor;
		labelStyle.background = skin.newDrawable(skin.getDrawable("statsLabel"), PuzzleRegistry.statsSubtabColor);
		skin.add("label_stats_subtab_5", labelStyle, Label.LabelStyle.class);

		// The title ribbon uses the titleRibbon region untinted, so only the font color comes from
		// the registry.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.titleRibbonFontColor;
		labelStyle.background = skin.getDrawable("titleRibbon");
		skin.add("label_title_ribbon", labelStyle, Label.LabelStyle.class);

		// Game titles come in two sizes sharing titleGameColor: label_title_game_big in fontLarge
		// and label_title_game_medium in fontMedium.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.titleGameColor;
		skin.add("label_title_game_big", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.titleGameColor;
		skin.add("label_title_game_medium", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.levelSelectTitleColor;
		skin.add("label_levelselect_title", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.diffSelectTitleColor;
		skin.add("label_diffselect_title", labelStyle, Label.LabelStyle.class);

		// Button labels for the difficulty and settings screens use fontMedium; the settings on,
		// off and reset labels each have their own font color to match the toggles of the same
		// names.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.diffSelectButtonFontColor;
		skin.add("label_diffselect_btn", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.settingsTitleColor;
		skin.add("label_settings_title", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.settingsButtonFontColor;
		skin.add("label_settings_btn", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.settingsOnFontColor;
		skin.add("label_settings_on", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.settingsOffFontColor;
		skin.add("label_settings_off", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.settingsResetFontColor;
		skin.add("label_settings_reset", labelStyle, Label.LabelStyle.class);

		// No-hints-allowed titles use fontLarge and messages fontMedium, each in a light and a
		// dark variant.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.noHintsAllowedTitleLightColor;
		skin.add("label_nohintsallowed_popup_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.noHintsAllowedTitleDarkColor;
		skin.add("label_nohintsallowed_popup_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.noHintsAllowedMessageLightColor;
		skin.add("label_nohintsallowed_popup_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.noHintsAllowedMessageDarkColor;
		skin.add("label_nohintsallowed_popup_message_dark", labelStyle, Label.LabelStyle.class);

		// Reset-progress labels come as a single title and message pair, with no light or dark
		// variants.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.resetProgressTitleColor;
		skin.add("label_resetprogresspopup_title", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.resetProgressMessageColor;
		skin.add("label_resetprogresspopup_message", labelStyle, Label.LabelStyle.class);

		// Level-up ribbon labels put the level_up_ribbon region untinted behind fontLarge text;
		// the light and dark variants differ only in font color.
		labelStyle = new Label.LabelStyle();
		labelStyle.background = skin.getDrawable("level_up_ribbon");
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.levelUpRibbonLightColor;
		skin.add("label_levelup_ribbon_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.background = skin.getDrawable("level_up_ribbon");
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.levelUpRibbonDarkColor;
		skin.add("label_levelup_ribbon_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.levelUpLargeLightColor;
		skin.add("label_levelup_large_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.levelUpLargeDarkColor;
		skin.add("label_levelup_large_dark", labelStyle, Label.LabelStyle.class);

		// These four quote and author labels use fontQuote, the font whose advances offsetGlyphs
		// rewrote, so they show the extra 4-unit spacing. The quote text reuses the level-up large
		// colors, and the authors have their own.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontQuote;
		labelStyle.fontColor = PuzzleRegistry.levelUpLargeLightColor;
		skin.add("label_levelup_quote_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontQuote;
		labelStyle.fontColor = PuzzleRegistry.levelUpLargeDarkColor;
		skin.add("label_levelup_quote_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontQuote;
		labelStyle.fontColor = PuzzleRegistry.levelUpAuthorLightColor;
		skin.add("label_levelup_author_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontQuote;
		labelStyle.fontColor = PuzzleRegistry.levelUpAuthorDarkColor;
		skin.add("label_levelup_author_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.tutorialTitleLightColor;
		skin.add("label_tutorial_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.tutorialTitleDarkColor;
		skin.add("label_tutorial_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.tutorialMessageLightColor;
		skin.add("label_tutorial_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.tutorialMessageDarkColor;
		skin.add("label_tutorial_message_dark", labelStyle, Label.LabelStyle.class);

		// VIP titles use fontLarge and messages fontMedium, again in light and dark variants.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.vipTitleLightColor;
		skin.add("label_vip_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.vipTitleDarkColor;
		skin.add("label_vip_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.vipMessageLightColor;
		skin.add("label_vip_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.vipMessageDarkColor;
		skin.add("label_vip_message_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.dailyRewardTitleColor;
		skin.add("label_daily_reward_title", labelStyle, Label.LabelStyle.class);

		// Cloud and daily-reward titles are single fontLarge labels; their messages, icons and
		// counter further below use fontSmall.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.cloudTitleColor;
		skin.add("label_cloud_title", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.welcomeDiscountTitleLightColor;
		skin.add("label_welcome_discount_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.welcomeDiscountTitleDarkColor;
		skin.add("label_welcome_discount_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.welcomeDiscountMessageLightColor;
		skin.add("label_welcome_discount_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.welcomeDiscountMessageDarkColor;
		skin.add("label_welcome_discount_message_dark", labelStyle, Label.LabelStyle.class);

		// The discount number labels reuse the message colors at fontLarge, so within one theme
		// the number and the message share a color at two sizes.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.welcomeDiscountMessageLightColor;
		skin.add("label_welcome_discount_number_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.welcomeDiscountMessageDarkColor;
		skin.add("label_welcome_discount_number_dark", labelStyle, Label.LabelStyle.class);

		// Happy-hour titles use fontLarge and messages fontMedium in light and dark variants; the
		// tinted happy-hour label with a background comes later.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.happyHourTitleLightColor;
		skin.add("label_happy_hour_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.happyHourTitleDarkColor;
		skin.add("label_happy_hour_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.happyHourMessageLightColor;
		skin.add("label_happy_hour_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.happyHourMessageDarkColor;
		skin.add("label_happy_hour_message_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.cloudMessageColor;
		skin.add("label_cloud_message", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.dailyRewardMessageColor;
		skin.add("label_daily_reward_message", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.dailyRewardIconColor;
		skin.add("label_daily_reward_icon", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.dailyRewardIconDarkColor;
		skin.add("label_daily_reward_icon_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.dailyRewardCounterColor;
		skin.add("label_daily_reward_counter", labelStyle, Label.LabelStyle.class);

		// Cloud-connect labels use three sizes, title large, subtitle medium and message small,
		// each with a light and a dark color.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.cloudConnectTitleLightColor;
		skin.add("label_cloudconnectpopup_title_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.cloudConnectTitleDarkColor;
		skin.add("label_cloudconnectpopup_title_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.cloudConnectSubtitleLightColor;
		skin.add("label_cloudconnectpopup_subtitle_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.cloudConnectSubtitleDarkColor;
		skin.add("label_cloudconnectpopup_subtitle_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.cloudConnectMessageLightColor;
		skin.add("label_cloudconnectpopup_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.cloudConnectMessageDarkColor;
		skin.add("label_cloudconnectpopup_message_dark", labelStyle, Label.LabelStyle.class);

		// Draws the sale_title_label region tinted with happyHourLabelColor behind large text in
		// happyHourLabelFontColor.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.happyHourLabelFontColor;
		labelStyle.background = skin.newDrawable(skin.getDrawable("sale_title_label"), PuzzleRegistry.happyHourLabelColor);
		skin.add("label_happy_hour", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.happyHourDiscountColor;
		skin.add("label_happy_hour_discount", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.missionCompleteTitleColor;
		skin.add("label_missioncomplete_popup_title", labelStyle, Label.LabelStyle.class);

		// Mission-complete and mission-unlocked messages share the two missionComplete message
		// colors across three sizes: medium and large for the complete popup, small for the
		// unlocked one.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.missionCompleteMessageLightColor;
		skin.add("label_missioncomplete_popup_message_medium_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = PuzzleRegistry.missionCompleteMessageDarkColor;
		skin.add("label_missioncomplete_popup_message_medium_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.missionCompleteMessageLightColor;
		skin.add("label_missioncomplete_popup_message_large_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontLarge;
		labelStyle.fontColor = PuzzleRegistry.missionCompleteMessageDarkColor;
		skin.add("label_missioncomplete_popup_message_large_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.missionCompleteMessageLightColor;
		skin.add("label_missionunlocked_popup_message_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.missionCompleteMessageDarkColor;
		skin.add("label_missionunlocked_popup_message_dark", labelStyle, Label.LabelStyle.class);

		// Popup ok and cancel labels use fontSmall and take as font color the same registry colors
		// that the popup ok and cancel buttons below use for their bodies.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.popupOkLightColor;
		skin.add("label_button_popup_ok_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.popupOkDarkColor;
		skin.add("label_button_popup_ok_dark", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.popupCancelLightColor;
		skin.add("label_button_popup_cancel_light", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.popupCancelDarkColor;
		skin.add("label_button_popup_cancel_dark", labelStyle, Label.LabelStyle.class);

		// Two fixed white labels that ignore the registry: label_unlock_white in fontMedium and
		// label_promo_close in fontSmall.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontMedium;
		labelStyle.fontColor = Color.WHITE;
		skin.add("label_unlock_white", labelStyle, Label.LabelStyle.class);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = Color.WHITE;
		skin.add("label_promo_close", labelStyle, Label.LabelStyle.class);

		// Takes the settings button body color as its text color rather than a dedicated font
		// color.
		labelStyle = new Label.LabelStyle();
		labelStyle.font = fontSmall;
		labelStyle.fontColor = PuzzleRegistry.settingsButtonColor;
		skin.add("label_settings_privacy", labelStyle, Label.LabelStyle.class);

		// Level-complete popup buttons use the plain ImageButton style, not the 3D one, so they
		// have up and down tints but no shadow background. Home and share share the button colors,
		// while next has its own body colors.
		ImageButton.ImageButtonStyle homeLightStyle = new ImageButton.ImageButtonStyle();
		homeLightStyle.up = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteButtonLightColor);
		homeLightStyle.down = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteButtonLightPressedColor);
		homeLightStyle.imageUp = skin.newDrawable(skin.getDrawable("iconHome"), PuzzleRegistry.levelCompleteIconLightColor);
		homeLightStyle.imageDown = skin.newDrawable(skin.getDrawable("iconHome"), PuzzleRegistry.levelCompleteIconLightPressedColor);
		skin.add("button_levelcomplete_popup_home_light", homeLightStyle, ImageButton.ImageButtonStyle.class);

		ImageButton.ImageButtonStyle shareLightStyle = new ImageButton.ImageButtonStyle();
		shareLightStyle.up = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteButtonLightColor);
		shareLightStyle.down = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteButtonLightPressedColor);
		shareLightStyle.imageUp = skin.newDrawable(skin.getDrawable("settingsShare"), PuzzleRegistry.levelCompleteIconLightColor);
		shareLightStyle.imageDown = skin.newDrawable(skin.getDrawable("settingsShare"), PuzzleRegistry.levelCompleteIconLightPressedColor);
		skin.add("button_levelcomplete_popup_share_light", shareLightStyle, ImageButton.ImageButtonStyle.class);

		ImageButton.ImageButtonStyle nextLightStyle = new ImageButton.ImageButtonStyle();
		nextLightStyle.up = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteNextLightColor);
		nextLightStyle.down = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteNextLightPressedColor);
		nextLightStyle.imageUp = skin.newDrawable(skin.getDrawable("iconContinue"), PuzzleRegistry.levelCompleteIconLightColor);
		nextLightStyle.imageDown = skin.newDrawable(skin.getDrawable("iconContinue"), PuzzleRegistry.levelCompleteIconLightPressedColor);
		// The next icon is shifted 10 units right in all three states, so it keeps one position
		// while pressed instead of moving like the 3D buttons.
		nextLightStyle.checkedOffsetX = 10;
		nextLightStyle.pressedOffsetX = 10;
		nextLightStyle.unpressedOffsetX = 10;
		skin.add("button_levelcomplete_popup_next_light", nextLightStyle, ImageButton.ImageButtonStyle.class);

		ImageButton.ImageButtonStyle homeDarkStyle = new ImageButton.ImageButtonStyle();
		homeDarkStyle.up = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteButtonDarkColor);
		homeDarkStyle.down = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteButtonDarkPressedColor);
		homeDarkStyle.imageUp = skin.newDrawable(skin.getDrawable("iconHome"), PuzzleRegistry.levelCompleteIconDarkColor);
		homeDarkStyle.imageDown = skin.newDrawable(skin.getDrawable("iconHome"), PuzzleRegistry.levelCompleteIconDarkPressedColor);
		skin.add("button_levelcomplete_popup_home_dark", homeDarkStyle, ImageButton.ImageButtonStyle.class);

		ImageButton.ImageButtonStyle shareDarkStyle = new ImageButton.ImageButtonStyle();
		shareDarkStyle.up = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteButtonDarkColor);
		shareDarkStyle.down = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteButtonDarkPressedColor);
		shareDarkStyle.imageUp = skin.newDrawable(skin.getDrawable("settingsShare"), PuzzleRegistry.levelCompleteIconDarkColor);
		shareDarkStyle.imageDown = skin.newDrawable(skin.getDrawable("settingsShare"), PuzzleRegistry.levelCompleteIconDarkPressedColor);
		skin.add("button_levelcomplete_popup_share_dark", shareDarkStyle, ImageButton.ImageButtonStyle.class);

		ImageButton.ImageButtonStyle nextDarkStyle = new ImageButton.ImageButtonStyle();
		nextDarkStyle.up = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteNextDarkColor);
		nextDarkStyle.down = skin.newDrawable(skin.getDrawable("levelClearButton"), PuzzleRegistry.levelCompleteNextDarkPressedColor);
		nextDarkStyle.imageUp = skin.newDrawable(skin.getDrawable("iconContinue"), PuzzleRegistry.levelCompleteIconDarkColor);
		nextDarkStyle.imageDown = skin.newDrawable(skin.getDrawable("iconContinue"), PuzzleRegistry.levelCompleteIconDarkPressedColor);
		nextDarkStyle.checkedOffsetX = 10;
		nextDarkStyle.pressedOffsetX = 10;
		nextDarkStyle.unpressedOffsetX = 10;
		skin.add("button_levelcomplete_popup_next_dark", nextDarkStyle, ImageButton.ImageButtonStyle.class);

		// Popup text buttons set up and down on the popupButton region and change text color while
		// down. Ok and cancel in one theme differ only in the up tint, sharing the pressed tint
		// and font colors.
		TextButton.TextButtonStyle popupOkLightStyle = new TextButton.TextButtonStyle();
		popupOkLightStyle.font = fontMedium;
		popupOkLightStyle.fontColor = PuzzleRegistry.popupButtonLightFontColor;
		popupOkLightStyle.downFontColor = PuzzleRegistry.popupButtonLightDownFontColor;
		popupOkLightStyle.up = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.popupOkLightColor);
		popupOkLightStyle.down = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.popupButtonLightPressedColor);
		skin.add("button_popup_ok_light", popupOkLightStyle, TextButton.TextButtonStyle.class);

		TextButton.TextButtonStyle popupCancelLightStyle = new TextButton.TextButtonStyle();
		popupCancelLightStyle.font = fontMedium;
		popupCancelLightStyle.fontColor = PuzzleRegistry.popupButtonLightFontColor;
		popupCancelLightStyle.downFontColor = PuzzleRegistry.popupButtonLightDownFontColor;
		popupCancelLightStyle.up = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.popupCancelLightColor);
		popupCancelLightStyle.down = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.popupButtonLightPressedColor);
		skin.add("button_popup_cancel_light", popupCancelLightStyle, TextButton.TextButtonStyle.class);

		TextButton.TextButtonStyle popupOkDarkStyle = new TextButton.TextButtonStyle();
		popupOkDarkStyle.font = fontMedium;
		popupOkDarkStyle.fontColor = PuzzleRegistry.popupButtonDarkFontColor;
		popupOkDarkStyle.downFontColor = PuzzleRegistry.popupButtonDarkDownFontColor;
		popupOkDarkStyle.up = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.popupOkDarkColor);
		popupOkDarkStyle.down = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.popupButtonDarkPressedColor);
		skin.add("button_popup_ok_dark", popupOkDarkStyle, TextButton.TextButtonStyle.class);

		TextButton.TextButtonStyle popupCancelDarkStyle = new TextButton.TextButtonStyle();
		popupCancelDarkStyle.font = fontMedium;
		popupCancelDarkStyle.fontColor = PuzzleRegistry.popupButtonDarkFontColor;
		popupCancelDarkStyle.downFontColor = PuzzleRegistry.popupButtonDarkDownFontColor;
		popupCancelDarkStyle.up = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.popupCancelDarkColor);
		popupCancelDarkStyle.down = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.popupButtonDarkPressedColor);
		skin.add("button_popup_cancel_dark", popupCancelDarkStyle, TextButton.TextButtonStyle.class);

		// Claim reward sets only a normal font color and no down font color, unlike the popup ok
		// and cancel styles above.
		TextButton.TextButtonStyle claimRewardStyle = new TextButton.TextButtonStyle();
		claimRewardStyle.font = fontMedium;
		claimRewardStyle.fontColor = PuzzleRegistry.claimRewardFontColor;
		claimRewardStyle.up = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.claimRewardColor);
		claimRewardStyle.down = skin.newDrawable(skin.getDrawable("popupButton"), PuzzleRegistry.claimRewardPressedColor);
		skin.add("button_claim_reward", claimRewardStyle, TextButton.TextButtonStyle.class);

		// Minimize and maximize buttons use their regions untinted, each with a separate pressed
		// region.
		Button.ButtonStyle minimizeLightStyle = new Button.ButtonStyle();
		minimizeLightStyle.up = skin.getDrawable("level_complete_minimize_light_btn");
		minimizeLightStyle.down = skin.getDrawable("level_complete_minimize_light_btn_pressed");
		skin.add("button_level_complete_minimize_light", minimizeLightStyle, Button.ButtonStyle.class);

		Button.ButtonStyle minimizeDarkStyle = new Button.ButtonStyle();
		minimizeDarkStyle.up = skin.getDrawable("level_complete_minimize_dark_btn");
		minimizeDarkStyle.down = skin.getDrawable("level_complete_minimize_dark_btn_pressed");
		skin.add("button_level_complete_minimize_dark", minimizeDarkStyle, Button.ButtonStyle.class);

		Button.ButtonStyle maximizeStyle = new Button.ButtonStyle();
		maximizeStyle.up = skin.getDrawable("level_complete_maximize_btn");
		maximizeStyle.down = skin.getDrawable("level_complete_maximize_btn_pressed");
		skin.add("button_level_complete_maximize", maximizeStyle, Button.ButtonStyle.class);

		// Mission progress bar: the progressbar region in the fill color before the knob and in
		// the empty color after it; no knob drawable is set.
		ProgressBar.ProgressBarStyle missionProgressStyle = new ProgressBar.ProgressBarStyle();
		missionProgressStyle.knobBefore = skin.newDrawable(skin.getDrawable("progressbar"), PuzzleRegistry.missionProgressFillColor);
		missionProgressStyle.knobAfter = skin.newDrawable(skin.getDrawable("progressbar"), PuzzleRegistry.missionProgressEmptyColor);
		skin.add("progress_bar_mission_complete", missionProgressStyle, ProgressBar.ProgressBarStyle.class);
	}

	/**
	 * Public names for the difficulty toggle styles, built from each enum constant's declared
	 * name: for the constant easy, name() gives easy and the key is button_diffselect_easy.
	 * Renaming an enum constant therefore renames the skin entry as well.
	 */
	public static final String buttonDiffselectEasy = "button_diffselect_" + PuzzleRegistry.Difficulty.easy.name();
	public static final String buttonDiffselectMedium = "button_diffselect_" + PuzzleRegistry.Difficulty.medium.name();
	public static final String buttonDiffselectAdvanced = "button_diffselect_" + PuzzleRegistry.Difficulty.advanced.name();
	public static final String buttonDiffselectHard = "button_diffselect_" + PuzzleRegistry.Difficulty.hard.name();
	public static final String buttonDiffselectExpert = "button_diffselect_" + PuzzleRegistry.Difficulty.expert.name();

	// Sets every glyph's advance to its width plus the given offset
	private void offsetGlyphs(BitmapFont font, int offset)
	{
		// Walks the two-level glyph table page by page; a null page is skipped, and so is any null
		// slot inside a page. The new advance ignores the old one: a glyph 15 units wide with
		// offset 4 advances 19 whatever the generator computed, so each glyph is followed by the
		// same gap after its drawn width.
		for (int idx1 = 0; idx1 < font.getData().glyphs.length; idx1++)
		{
			BitmapFont.Glyph[] page = font.getData().glyphs[idx1];

			if (page == null)
				continue;

			for (int idx2 = 0; idx2 < font.getData().glyphs[idx1].length; idx2++)
			{
				BitmapFont.Glyph g = page[idx2];
				if (g == null)
					continue;

				// The result depends only on the width, so running this twice with offset 4 still
				// gives width plus 4, not plus 8.
				g.xadvance = g.width + offset;
			}
		}
	}

	/**
	 * Picks the sound folder and extension, creates both loaded maps empty, and opens the font
	 * shader and font generator. It loads no skin, atlas or sound; those come later from load,
	 * loadCommonSounds and loadSounds, and buildSkin relies on the generator opened here.
	 */
	public GameAssets()
	{
		// Desktop shares the android folder and .ogg files: the back sound resolves to
		// sound/android/back.ogg on Android or Desktop and to sound/ios/back.mp3 on iOS.
		if (g2.Gdx.app.getType() == g2.Application.ApplicationType.Android || g2.Gdx.app.getType() == g2.Application.ApplicationType.Desktop)
		{
			soundExtension = ".ogg";
			soundFolder = "android";
		}
		else if (g2.Gdx.app.getType() == g2.Application.ApplicationType.iOS)
		{
			soundExtension = ".mp3";
			soundFolder = "ios";
		}

		// Both maps start empty and only ever receive true, from loadTextures and loadSounds;
		// HashMap.get for a type never loaded returns null rather than false, so a reader has to
		// treat null as not loaded.
		texturesLoaded = new HashMap<PuzzleRegistry.PuzzleType, Boolean>();
		soundsLoaded = new HashMap<PuzzleRegistry.PuzzleType, Boolean>();
		// Shader and font file are opened here, before any skin work, so load can generate fonts
		// as soon as the GUI atlas is available.
		fontShader = new b3.ShaderProgram(g2.Gdx.files.a("shader/font.vert"), g2.Gdx.files.a("shader/font.frag"));
		fontGenerator = new FreeTypeFontGenerator(g2.Gdx.files.a("font/quicksand.ttf"));
	}

	/**
	 * Keyed by puzzle type. A soundsLoaded entry is put as soon as the sound thread has been
	 * started, so it records that loadSounds ran, not that the sound fields are already filled.
	 */
	public Map<PuzzleRegistry.PuzzleType, Boolean> texturesLoaded;
	public Map<PuzzleRegistry.PuzzleType, Boolean> soundsLoaded;

	/**
	 * Releases the asset manager first, which holds everything loaded through it, then the objects
	 * created outside it: the font generator, the five generated fonts and the font shader. The
	 * null checks let dispose run even if load never ran and the fonts were never generated.
	 */
	public void dispose()
	{
		assets.dispose();

		if (fontGenerator != null)
			fontGenerator.dispose();

		if (fontSmall != null)
			fontSmall.dispose();

		if (fontMedium != null)
			fontMedium.dispose();

		if (fontLarge != null)
			fontLarge.dispose();

		if (fontQuote != null)
			fontQuote.dispose();

		if (fontTiny != null)
			fontTiny.dispose();

		if (fontShader != null)
			fontShader.dispose();
	}

	/**
	 * Public entry point for skin building; each call creates a new Skin and five new fonts and
	 * overwrites the fields. It reads texture/gui.atlas from assets, so it comes after
	 * loadCommonSounds has queued that path.
	 */
	public void load()
	{
		// load in gui texture -> build skin
		buildSkin();
	}

	/**
	 * Second phase of a puzzle load: takes from assets the paths that loadSounds queued for the
	 * same type and stores them in public fields. getTextureSuffix runs again here, so the paths
	 * match only while the screen width stays on the same side of 480; queued at width 480 as _md
	 * and read at 720 as _hd, the request names a different file. A type without a case still gets
	 * its flag set.
	 */
	public void loadTextures(PuzzleRegistry.PuzzleType type)
	{
		switch (type)
		{
		case sokoban:
			sokobanAtlas = assets.get("texture/sokoban" + getTextureSuffix() + ".atlas");
			break;
		case jalteren:
			jalterenAtlas = assets.get("texture/jalteren" + getTextureSuffix() + ".atlas");
			break;
		case bridges:
			bridgesAtlas = assets.get("texture/bridges" + getTextureSuffix() + ".atlas");
			break;
		case dots:
			dotsAtlas = assets.get("texture/dots" + getTextureSuffix() + ".atlas");
			break;
		case flow:
			flowAtlas = assets.get("texture/flow" + getTextureSuffix() + ".atlas");
			break;
		case hue:
			hueAtlas = assets.get("texture/hue" + getTextureSuffix() + ".atlas");
			break;
		case oneline:
			onelineAtlas = assets.get("texture/oneline" + getTextureSuffix() + ".atlas");
			// The oneline puzzle needs two atlases: its own suffixed one and the unsuffixed circle
			// animation atlas that its loadSounds branch also queued.
			circleAnimAtlas = assets.get("anims/Animacion_circulo.atlas");
			break;
		case boxes:
			boxesAtlas = assets.get("texture/boxes" + getTextureSuffix() + ".atlas");
			// The six effects are fetched after boxesAtlas; each was queued with a parameter
			// naming that same atlas path.
			ParticleEffect boxesParticle1 = assets.get("particles/boxes/particle1.p");
			ParticleEffect boxesParticle2 = assets.get("particles/boxes/particle2.p");
			ParticleEffect boxesParticle3 = assets.get("particles/boxes/particle3.p");
			ParticleEffect boxesParticle4 = assets.get("particles/boxes/particle4.p");
			ParticleEffect boxesParticle5 = assets.get("particles/boxes/particle5.p");
			ParticleEffect boxesParticle6 = assets.get("particles/boxes/particle6.p");
			// Each pool wraps one loaded effect with the same arguments, 5 and 20; a repeated
			// boxes load replaces all six pool references with new pools.
			boxParticlePool1 = new ParticleEffectPool(boxesParticle1, 5, 20);
			boxParticlePool2 = new ParticleEffectPool(boxesParticle2, 5, 20);
			boxParticlePool3 = new ParticleEffectPool(boxesParticle3, 5, 20);
			boxParticlePool4 = new ParticleEffectPool(boxesParticle4, 5, 20);
			boxParticlePool5 = new ParticleEffectPool(boxesParticle5, 5, 20);
			boxParticlePool6 = new ParticleEffectPool(boxesParticle6, 5, 20);
			break;
		case colorfill:
			colorfillAtlas = assets.get("texture/colorfill" + getTextureSuffix() + ".atlas");
			// Static textures are fetched with an explicit Texture class and wrapped in regions in
			// file order, so on a first load index 0 is built from texture1 and index 17 from
			// texture18.
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture1.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture2.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture3.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture4.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture5.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture6.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture7.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture8.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture9.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture10.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture11.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture12.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture13.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture14.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture15.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture16.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture17.png", Texture.class)));
			colorfillTextures.add(new TextureRegion(assets.get("static_texture/colorfill/texture18.png", Texture.class)));
			// Hint and static textures are fetched without a class argument and assigned to
			// Texture fields, then each gets linear filtering and repeat wrapping.
			colorfillHintTexture = assets.get("static_texture/colorfill/textureHint.png");
			colorfillHintTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			colorfillHintTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
			colorfillStaticTexture = assets.get("static_texture/colorfill/textureStatic.png");
			colorfillStaticTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			colorfillStaticTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
			// Applies the same filter and wrap to the texture behind every region in the list,
			// including any added by an earlier colorfill load.
			for (TextureRegion texture : colorfillTextures)
			{
				texture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				texture.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
			}
			break;
		case blocks:
			blocksAtlas = assets.get("texture/blocks" + getTextureSuffix() + ".atlas");
			break;
		case unblockme:
			unblockmeAtlas = assets.get("texture/unblockme" + getTextureSuffix() + ".atlas");
			break;
		case matches:
			matchesAtlas = assets.get("texture/matches" + getTextureSuffix() + ".atlas");
			break;
		case math:
			mathAtlas = assets.get("texture/math" + getTextureSuffix() + ".atlas");
			break;
		case telvilor:
			telvilorAtlas = assets.get("texture/telvilor" + getTextureSuffix() + ".atlas");
			break;
		case unrollme:
			unrollmeAtlas = assets.get("texture/unrollme" + getTextureSuffix() + ".atlas");
			break;
		case pipes:
			pipesAtlas = assets.get("texture/pipes" + getTextureSuffix() + ".atlas");
			break;
		}

		// Put after the switch whichever branch ran, including for a type with no case.
		texturesLoaded.put(type, true);
	}

	/**
	 * Passes through the asset manager's progress over what loadCommonSounds and loadSounds
	 * queued; the sound threads never call assets.load, so their work is not among the queued
	 * entries this reports on.
	 */
	public float getLoadProgress()
	{
		return assets.getProgress();
	}

	// Small screens use the medium-resolution atlases
	public String getTextureSuffix()
	{
		// The cutoff is inclusive: width 480 gives _md and 481 gives _hd, so flow resolves to
		// texture/flow_md.atlas at 480 and texture/flow_hd.atlas at 720. The width is read on
		// every call, and both loadSounds and loadTextures call this.
		if (g2.Gdx.graphics.getWidth() <= 480)
			return "_md";
		return "_hd";
	}

	/**
	 * Queues the GUI atlas that buildSkin later reads, then starts one background thread that
	 * fills the nineteen shared UI sound fields, and returns at once. Nothing waits for the
	 * thread, so those fields can still be null right after the call returns.
	 */
	public void loadCommonSounds()
	{
		assets.load("texture/gui.atlas", TextureAtlas.class);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each path goes through the asset manager's file handle resolver; on Android the
				// first one is sound/android/back.ogg, on iOS sound/ios/back.mp3.
				backSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/back" + soundExtension));
				buttonSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/button" + soundExtension));
				expBarSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/exp_bar" + soundExtension));
				hintsPurchasedSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/hints_purchased" + soundExtension));
				levelCompletedSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/level_completed" + soundExtension));
				levelUpSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/level_up" + soundExtension));
				refreshSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/refresh" + soundExtension));
				undoSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/undo" + soundExtension));
				useHintSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/use_hint" + soundExtension));
				transitionGamesSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/transition_games" + soundExtension));
				transitionSelectGameSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/transition_select_game" + soundExtension));
				transitionSelectDifficultySound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/transition_select_difficulty" + soundExtension));
				appearLevelSelectSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/appear_level_select" + soundExtension));
				transitionEnterGameSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/transition_enter_game" + soundExtension));
				transitionPopupInSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/transition_popup_in" + soundExtension));
				transitionPopupOutSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/transition_popup_out" + soundExtension));
				specialSaleSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/special_sale" + soundExtension));
				gameUnlockedSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/game_unlocked" + soundExtension));
				missionCompletedSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/mission_completed" + soundExtension));
			}
		}).start();
	}

	/**
	 * First phase of a puzzle load: queues that puzzle's atlas and any extra files on assets for
	 * loadTextures to read later, and starts a background thread for the puzzle's sound fields.
	 * Every branch follows that pattern, and the texture suffix is computed at queue time.
	 */
	public void loadSounds(PuzzleRegistry.PuzzleType type)
	{
		switch (type)
		{
		case boxes:
			assets.load("texture/boxes" + getTextureSuffix() + ".atlas", TextureAtlas.class);
			// One parameter instance carries the boxes atlas path for all six particle files; on a
			// 480-wide screen it names texture/boxes_md.atlas, matching the atlas queued just
			// above.
			ParticleEffectParameter particleParam = new ParticleEffectParameter();
			particleParam.atlasFile = "texture/boxes" + getTextureSuffix() + ".atlas";
			assets.load("particles/boxes/particle1.p", ParticleEffect.class, particleParam);
			assets.load("particles/boxes/particle2.p", ParticleEffect.class, particleParam);
			assets.load("particles/boxes/particle3.p", ParticleEffect.class, particleParam);
			assets.load("particles/boxes/particle4.p", ParticleEffect.class, particleParam);
			assets.load("particles/boxes/particle5.p", ParticleEffect.class, particleParam);
			assets.load("particles/boxes/particle6.p", ParticleEffect.class, particleParam);

			// Fills the ten boxes fields from sound, the platform folder, then boxes/.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					boxesMove1Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/move1" + soundExtension));
					boxesMove2Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/move2" + soundExtension));
					boxesSwitchSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/switch" + soundExtension));
					boxesDestroy1Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/destroy1" + soundExtension));
					boxesDestroy2Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/destroy2" + soundExtension));
					boxesDestroy3Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/destroy3" + soundExtension));
					boxesDestroy4Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/destroy4" + soundExtension));
					boxesDestroy5Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/destroy5" + soundExtension));
					boxesDestroy6Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/destroy6" + soundExtension));
					boxesDestroy7Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/boxes/destroy7" + soundExtension));
				}
			}).start();
			break;
		case blocks:
			// The blocks branch queues only the blocks atlas, and its thread fills the three
			// colorfill fields from the colorfill sound folder, the same files the colorfill
			// branch reads.
			assets.load("texture/blocks" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					colorfillDragSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/colorfill/drag" + soundExtension));
					colorfillDropSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/colorfill/drop" + soundExtension));
					colorfillWrongMoveSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/colorfill/wrong_move" + soundExtension));
				}
			}).start();
			break;
		case bridges:
			// Bridges queues its atlas and fills four fields: connect, erase, no_connect and
			// select.
			assets.load("texture/bridges" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					bridgesConnectSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/bridges/connect" + soundExtension));
					bridgesEraseSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/bridges/erase" + soundExtension));
					bridgesNoConnectSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/bridges/no_connect" + soundExtension));
					bridgesSelectSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/bridges/select" + soundExtension));
				}
			}).start();
			break;
		case colorfill:
			// Queues the colorfill atlas plus twenty static textures, texture1 to texture18,
			// textureHint and textureStatic, the same set the colorfill branch of loadTextures
			// fetches. The static textures live under static_texture/colorfill and carry no
			// resolution suffix.
			assets.load("texture/colorfill" + getTextureSuffix() + ".atlas", TextureAtlas.class);
			assets.load("static_texture/colorfill/texture1.png", Texture.class);
			assets.load("static_texture/colorfill/texture2.png", Texture.class);
			assets.load("static_texture/colorfill/texture3.png", Texture.class);
			assets.load("static_texture/colorfill/texture4.png", Texture.class);
			assets.load("static_texture/colorfill/texture5.png", Texture.class);
			assets.load("static_texture/colorfill/texture6.png", Texture.class);
			assets.load("static_texture/colorfill/texture7.png", Texture.class);
			assets.load("static_texture/colorfill/texture8.png", Texture.class);
			assets.load("static_texture/colorfill/texture9.png", Texture.class);
			assets.load("static_texture/colorfill/texture10.png", Texture.class);
			assets.load("static_texture/colorfill/texture11.png", Texture.class);
			assets.load("static_texture/colorfill/texture12.png", Texture.class);
			assets.load("static_texture/colorfill/texture13.png", Texture.class);
			assets.load("static_texture/colorfill/texture14.png", Texture.class);
			assets.load("static_texture/colorfill/texture15.png", Texture.class);
			assets.load("static_texture/colorfill/texture16.png", Texture.class);
			assets.load("static_texture/colorfill/texture17.png", Texture.class);
			assets.load("static_texture/colorfill/texture18.png", Texture.class);
			assets.load("static_texture/colorfill/textureHint.png", Texture.class);
			assets.load("static_texture/colorfill/textureStatic.png", Texture.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					colorfillDragSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/colorfill/drag" + soundExtension));
					colorfillDropSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/colorfill/drop" + soundExtension));
					colorfillWrongMoveSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/colorfill/wrong_move" + soundExtension));
				}
			}).start();
			break;
		case dots:
			// Dots queues its atlas and fills four fields: single_dot, double_dot, line_delete and
			// worm_hole.
			assets.load("texture/dots" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					dotsSingleDotSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/dots/single_dot" + soundExtension));
					dotsDoubleDotSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/dots/double_dot" + soundExtension));
					dotsLineDeleteSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/dots/line_delete" + soundExtension));
					dotsWormHoleSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/dots/worm_hole" + soundExtension));
				}
			}).start();
			break;
		case flow:
			// Flow has the largest set here, twenty-two fields: close_loop, twenty draw variants
			// and undraw; on iOS draw07 resolves to sound/ios/flow/draw07.mp3.
			assets.load("texture/flow" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					flowCloseLoopSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/close_loop" + soundExtension));
					flowDraw01Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw01" + soundExtension));
					flowDraw02Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw02" + soundExtension));
					flowDraw03Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw03" + soundExtension));
					flowDraw04Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw04" + soundExtension));
					flowDraw05Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw05" + soundExtension));
					flowDraw06Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw06" + soundExtension));
					flowDraw07Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw07" + soundExtension));
					flowDraw08Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw08" + soundExtension));
					flowDraw09Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw09" + soundExtension));
					flowDraw10Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw10" + soundExtension));
					flowDraw11Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw11" + soundExtension));
					flowDraw12Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw12" + soundExtension));
					flowDraw13Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw13" + soundExtension));
					flowDraw14Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw14" + soundExtension));
					flowDraw15Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw15" + soundExtension));
					flowDraw16Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw16" + soundExtension));
					flowDraw17Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw17" + soundExtension));
					flowDraw18Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw18" + soundExtension));
					flowDraw19Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw19" + soundExtension));
					flowDraw20Sound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/draw20" + soundExtension));
					flowUndrawSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/flow/undraw" + soundExtension));
				}
			}).start();
			break;
		case hue:
			// Hue queues its atlas and fills drop and drag.
			assets.load("texture/hue" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					hueDropSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/hue/drop" + soundExtension));
					hueDragSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/hue/drag" + soundExtension));
				}
			}).start();
			break;
		case jalteren:
			// Jalteren queues its atlas and fills drag, drop and light_on.
			assets.load("texture/jalteren" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					jalterenDragSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/jalteren/drag" + soundExtension));
					jalterenDropSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/jalteren/drop" + soundExtension));
					jalterenLightOnSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/jalteren/light_on" + soundExtension));
				}
			}).start();
			break;
		case matches:
			// Matches queues its atlas and fills drop, drag and piece_move.
			assets.load("texture/matches" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					matchesDropSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/matches/drop" + soundExtension));
					matchesDragSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/matches/drag" + soundExtension));
					matchesPieceMoveSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/matches/piece_move" + soundExtension));
				}
			}).start();
			break;
		case math:
			// Math queues its atlas and fills drop and drag.
			assets.load("texture/math" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					mathDropSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/math/drop" + soundExtension));
					mathDragSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/math/drag" + soundExtension));
				}
			}).start();
			break;
		case oneline:
			// Queues the suffixed oneline atlas and the unsuffixed circle animation atlas; its
			// single field is read from the dots folder, not a oneline folder.
			assets.load("texture/oneline" + getTextureSuffix() + ".atlas", TextureAtlas.class);
			assets.load("anims/Animacion_circulo.atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					onelineSingleDotSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/dots/single_dot" + soundExtension));
				}
			}).start();
			break;
		case telvilor:
			// Telvilor queues its atlas and fills one field from telvilor/draw.
			assets.load("texture/telvilor" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					telvilorDrawSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/telvilor/draw" + soundExtension));
				}
			}).start();
			break;
		case sokoban:
			// Sokoban queues one atlas and reads seventeen files: ball_moving_a to ball_moving_k,
			// ball_moving, ball_still, three block_moving variants and block_on_goal.
			assets.load("texture/sokoban" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					sokobanBallMovingASound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_a" + soundExtension));
					sokobanBallMovingBSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_b" + soundExtension));
					sokobanBallMovingCSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_c" + soundExtension));
					sokobanBallMovingDSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_d" + soundExtension));
					sokobanBallMovingESound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_e" + soundExtension));
					sokobanBallMovingFSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_f" + soundExtension));
					sokobanBallMovingGSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_g" + soundExtension));
					sokobanBallMovingHSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_h" + soundExtension));
					sokobanBallMovingISound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_i" + soundExtension));
					sokobanBallMovingJSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_j" + soundExtension));
					sokobanBallMovingKSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving_k" + soundExtension));
					sokobanBallMovingSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_moving" + soundExtension));
					sokobanBallStillSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/ball_still" + soundExtension));
					sokobanBlockMovingASound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/block_moving_a" + soundExtension));
					sokobanBlockMovingBSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/block_moving_b" + soundExtension));
					sokobanBlockMovingCSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/block_moving_c" + soundExtension));
					sokobanBlockOnGoalSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/sokoban/block_on_goal" + soundExtension));
				}
			}).start();
			break;
		case unblockme:
			// Unblockme queues its atlas and fills piece_exit and piece_move.
			assets.load("texture/unblockme" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					unblockmePieceExitSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/unblockme/piece_exit" + soundExtension));
					unblockmePieceMoveSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/unblockme/piece_move" + soundExtension));
				}
			}).start();
			break;
		case unrollme:
			// Besides its own ball_rolling file, the unrollme thread also assigns
			// unblockmePieceMoveSound from unblockme/piece_move, the same field and file the
			// unblockme branch fills.
			assets.load("texture/unrollme" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					unrollmeBallRollingSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/unrollme/ball_rolling" + soundExtension));
					unblockmePieceMoveSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/unblockme/piece_move" + soundExtension));
				}
			}).start();
			break;
		case pipes:
			// Pipes queues its atlas and fills three rotate variants, a to c, plus
			// pipes_connected.
			assets.load("texture/pipes" + getTextureSuffix() + ".atlas", TextureAtlas.class);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					pipesRotateASound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/pipes/piece_rotate_a" + soundExtension));
					pipesRotateBSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/pipes/piece_rotate_b" + soundExtension));
					pipesRotateCSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/pipes/piece_rotate_c" + soundExtension));
					pipesConnectedSound = g2.Gdx.audio.a(assets.getFileHandleResolver().resolve("sound/" + soundFolder + "/pipes/pipes_connected" + soundExtension));
				}
			}).start();
			break;
		}
		// Put right after the branch has started its thread, so it is set before that thread has
		// finished.
		soundsLoaded.put(type, true);
	}

	/**
	 * Forwards to assets.a0 on the same manager whose queue loadCommonSounds and loadSounds fill
	 * and whose entries buildSkin and loadTextures read.
	 */
	public void finishLoading()
	{
		assets.a0();
	}
}
