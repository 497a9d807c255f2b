package com.symenia.games.puzzlecollection.assetmanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.HudColors;
import com.symenia.scene2d.ui.Button3d.Button3dStyle;
import com.symenia.scene2d.ui.ImageButton3d.ImageButton3dStyle;
import com.symenia.scene2d.ui.TextButton3d.TextButton3dStyle;
import java.util.Locale;

/**
 * Loads game assets through libGDX's asset manager and builds the shared scene2d Skin: five
 * FreeType fonts and every window, label, button and progress bar style the screens look up by
 * name. The style names are the contract with callers. Renaming one here breaks every lookup of
 * the old name at runtime, not at compile time.
 */
public class AssetManager {

	/*
	 * Skin style names of the difficulty select buttons
	 */
	public static final String button_diffselect_easy = "button_diffselect_" + Categories.easy.name();
	public static final String button_diffselect_medium = "button_diffselect_" + Categories.medium.name();
	public static final String button_diffselect_advanced = "button_diffselect_" + Categories.advanced.name();
	public static final String button_diffselect_hard = "button_diffselect_" + Categories.hard.name();
	public static final String button_diffselect_expert = "button_diffselect_" + Categories.expert.name();
	
	
	/**
	 * Filled by generateGUISkin and null until then.
	 */
	public Skin guiSkin;
	
	/**
	 * The font fields are null until generateGUISkin runs. They are disposed, together with the
	 * generator, in disposeAssets.
	 */
	public BitmapFont largeFont;
	public BitmapFont mediumFont;
	public BitmapFont quotesFont;
	public BitmapFont smallFont;
	public BitmapFont xtraSmallFont;
	
	/**
	 * Written with the full package name because this class is itself called AssetManager and
	 * would otherwise shadow the libGDX type. It owns every asset it loads, including the GUI
	 * atlas the skin regions come from, so disposing it invalidates those regions.
	 */
	com.badlogic.gdx.assets.AssetManager assetManager = new com.badlogic.gdx.assets.AssetManager ();
	
	/**
	 * Disposed in disposeAssets when not null.
	 */
	public ShaderProgram fontShader;
	
	/**
	 * Must be set before generateGUISkin runs. It produces all five fonts and is disposed in
	 * disposeAssets.
	 */
	private FreeTypeFontGenerator fontGenerator;
	
	/**
	 * Builds guiSkin and the five fonts. Two preconditions apply. First, texture/gui.atlas must
	 * already be fully loaded in assetManager, because get throws for an asset that is not loaded.
	 * Second, fontGenerator must be set, or the first generateFont call fails with a
	 * NullPointerException.
	 */
	private void generateGUISkin () {
		// One scale for every pixel size and offset in this method: fonts, button offsets and the
		// level-complete icon shift all multiply by it. The int cast truncates font sizes, so with
		// 1.5 the sizes become 81, 60, 49 (from 49.5), 42 and 33.
		float factor = 1.0f;
		// get returns only a fully loaded asset and throws while the atlas is still queued, so
		// this must run after loading has finished.
		TextureAtlas gui_atlas = (TextureAtlas)assetManager.get ("texture/gui.atlas");
		guiSkin = new Skin ();
		// Regions must be added before any getDrawable call below. Every drawable name used in
		// this method must exist as a region in the atlas. Skin throws a GdxRuntimeException for a
		// missing name, so a renamed atlas region breaks skin generation at startup, not when the
		// widget is shown.
		guiSkin.addRegions (gui_atlas);

		// One parameter object is reused and only its size changes between the five calls, so all
		// five fonts share the Linear min and mag filters set here. generateFont reads the
		// parameter at the moment it is called. Each size must be set before its own call; moving
		// an assignment after its call gives that font the previous size.
		FreeTypeFontParameter param = new FreeTypeFontParameter ();
		param.size = (int)(54 * factor);
		param.minFilter = TextureFilter.Linear;
		param.magFilter = TextureFilter.Linear;
		// Each generateFont call returns a new font that this class owns. The skin entries below
		// hold references to these fonts, not copies.
		largeFont = fontGenerator.generateFont(param);
		param.size = (int)(40 * factor);
		mediumFont = fontGenerator.generateFont(param);
		param.size = (int)(33 * factor);
		quotesFont = fontGenerator.generateFont(param);
		param.size = (int)(28 * factor);
		smallFont = fontGenerator.generateFont (param);
		param.size = (int)(22 * factor);
		xtraSmallFont = fontGenerator.generateFont (param);

		//increase font char space
		setXAdvance(quotesFont, 4);
		
		// Only the medium and large fonts are registered by name. The small, extra-small and
		// quotes fonts are reached only through the public fields or the styles that reference
		// them.
		guiSkin.add("font_medium", mediumFont, BitmapFont.class);
		guiSkin.add("font_large", largeFont, BitmapFont.class);
		
		WindowStyle windowStyle = new WindowStyle ();
		windowStyle.titleFont = mediumFont;
		windowStyle.titleFontColor = Color.WHITE;
		// newDrawable with a colour returns a tinted copy and leaves the "popup" region untouched.
		// That lets the light and dark windows share the region, and popup_blank below still gets
		// it untinted.
		windowStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("popup"), GameParams.popup_bg_light);
		guiSkin.add("popup_light", windowStyle, WindowStyle.class);

		WindowStyle popupStyle = new WindowStyle ();
		popupStyle.titleFont = mediumFont;
		popupStyle.titleFontColor = Color.WHITE;
		popupStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("popup"), GameParams.popup_bg_dark);
		guiSkin.add("popup_dark", popupStyle, WindowStyle.class);
		
		WindowStyle blankStyle = new WindowStyle ();
		blankStyle.titleFont = mediumFont;
		blankStyle.titleFontColor = Color.WHITE;
		// Untinted, so this window background shows the region's own colours.
		blankStyle.background = guiSkin.getDrawable("popup");
		guiSkin.add("popup_blank", blankStyle, WindowStyle.class);
		
		// Shared vertical offsets for the 3d button styles below. Pressed uses -2 while checked
		// and unpressed use 2, so the pressed offset is 4 units below the unpressed one. Changing
		// either value changes every style that references it.
		float imageButtonYCheckedOffset = 2;
		float imageButtonYUncheckedOffset = -2;
		
		// The language is read once, when the skin is built, so the ribbon title font follows the
		// default locale at that moment. Locale.getLanguage returns a lowercase ISO 639 code,
		// which is why the comparison is with "es".
		String language = Locale.getDefault().getLanguage();
		// One full set of ribbon labels and HUD buttons is registered per colour key, named prefix
		// plus key: a key k gives "label_ribbon_title_k", "button_menu_k" and so on. Keys are
		// unique and the prefixes differ, so no two iterations write the same name, and iteration
		// order does not matter. With an empty map none of these styles exist, and any later
		// lookup of them fails.
		for (String colorKey : GameParams.hud_colors_map.keySet()) {
			HudColors tempHudColors = GameParams.hud_colors_map.get(colorKey);
			
			// LABEL STYLES
			LabelStyle labelStyle = new LabelStyle ();
			// Spanish ribbon titles use the 28-pixel font and every other language uses the
			// 40-pixel one. The same choice applies to every colour key in the loop.
			if (language != null && language.equals("es")) {
				labelStyle.font = smallFont;
			} else {
				labelStyle.font = mediumFont;
			}
			
			// Ribbon titles use the second ribbon font colour, and the ribbon text below uses the
			// first.
			labelStyle.fontColor = tempHudColors.hud_ribbon_fnt_color_2;
			guiSkin.add("label_ribbon_title_"+colorKey, labelStyle, LabelStyle.class);
			// A fresh LabelStyle is needed here because Skin.add stores the object itself.
			// Changing the previous instance's font or colour would also change the ribbon title
			// style already registered under the colour key. The same holds for every style in
			// this method: each registered style is a separate instance.
			labelStyle = new LabelStyle ();
			labelStyle.font = largeFont;
			labelStyle.fontColor = tempHudColors.hud_ribbon_fnt_color_1;
			guiSkin.add("label_ribbon_text_"+colorKey, labelStyle, LabelStyle.class);

			// BUTTON STYLES
			ImageButton3dStyle miniMenuButtonStyle = new ImageButton3dStyle ();
			miniMenuButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniMenuButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			// The bottom layer reuses the pressed region, tinted with the _bottom colour of the
			// same set.
			miniMenuButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniMenuButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("hudIconMenu"), tempHudColors.hud_btn_1_icon_color);
			// Note the pairing: the pressed offset takes imageButtonYUncheckedOffset (-2), while
			// checked and unpressed take imageButtonYCheckedOffset (2). Every 3d style in this
			// method that sets offsets uses the same pairing, so they all move alike.
			miniMenuButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniMenuButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniMenuButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			// The key is "button_menu_" plus the colour key. A screen has to use the same colour
			// key for every HUD style it fetches, or it mixes colour sets.
			guiSkin.add("button_menu_"+colorKey, miniMenuButtonStyle, ImageButton3dStyle.class);

			ImageButton3dStyle miniBackButtonStyle = new ImageButton3dStyle ();
			miniBackButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniBackButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniBackButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniBackButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconBack"), tempHudColors.hud_btn_1_icon_color);
			// The back icon sits 3 units lower and 5 units further left than the other HUD
			// buttons. Y offsets become -5 when pressed and -1 when checked or unpressed. X is -5
			// in all three states, so pressing moves it only vertically.
			miniBackButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset - 3 * factor;
			miniBackButtonStyle.checkedOffsetY = imageButtonYCheckedOffset - 3 * factor;
			miniBackButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset - 3 * factor;
			miniBackButtonStyle.checkedOffsetX = -5 * factor;
			miniBackButtonStyle.pressedOffsetX = -5 * factor;
			miniBackButtonStyle.unpressedOffsetX = -5 * factor;
			guiSkin.add("button_back_"+colorKey, miniBackButtonStyle, ImageButton3dStyle.class);

			ImageButton3dStyle miniHomeButtonStyle = new ImageButton3dStyle ();
			miniHomeButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniHomeButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniHomeButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniHomeButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconHome"), tempHudColors.hud_btn_1_icon_color);
			miniHomeButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniHomeButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniHomeButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_home_"+colorKey, miniHomeButtonStyle, ImageButton3dStyle.class);
			
			ImageButton3dStyle miniInfoButtonStyle = new ImageButton3dStyle ();
			miniInfoButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniInfoButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniInfoButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniInfoButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconInfo"), tempHudColors.hud_btn_1_icon_color);
			miniInfoButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniInfoButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniInfoButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_info_"+colorKey, miniInfoButtonStyle, ImageButton3dStyle.class);

			ImageButton3dStyle miniHintButtonStyle = new ImageButton3dStyle ();
			// Hint, sale and welcome-offer buttons use the second HUD colour set. Menu, back,
			// home, info, undo and refresh use the first.
			miniHintButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_2);
			miniHintButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2);
			miniHintButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2_bottom);
			miniHintButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("hudIconHint"), tempHudColors.hud_btn_2_icon_color);
			miniHintButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniHintButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniHintButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_hint_"+colorKey, miniHintButtonStyle, ImageButton3dStyle.class);

			ImageButton3dStyle miniSaleButtonStyle = new ImageButton3dStyle ();
			miniSaleButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_2);
			miniSaleButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2);
			miniSaleButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2_bottom);
			miniSaleButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconSale"), tempHudColors.hud_btn_2_icon_color);
			miniSaleButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniSaleButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniSaleButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_sale_"+colorKey, miniSaleButtonStyle, ImageButton3dStyle.class);

			ImageButton3dStyle miniWelcomeOfferButtonStyle = new ImageButton3dStyle ();
			miniWelcomeOfferButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_2);
			miniWelcomeOfferButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2);
			miniWelcomeOfferButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2_bottom);
			miniWelcomeOfferButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconWelcomeOffer"), tempHudColors.hud_btn_2_icon_color);
			miniWelcomeOfferButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniWelcomeOfferButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniWelcomeOfferButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_welcome_offer_"+colorKey, miniWelcomeOfferButtonStyle, ImageButton3dStyle.class);

			ImageButton3dStyle miniUndoButtonStyle = new ImageButton3dStyle ();
			miniUndoButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniUndoButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniUndoButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniUndoButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("hudIconUndo"), tempHudColors.hud_btn_1_icon_color);
			miniUndoButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniUndoButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniUndoButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_undo_"+colorKey, miniUndoButtonStyle, ImageButton3dStyle.class);

			ImageButton3dStyle miniRefreshButtonStyle = new ImageButton3dStyle ();
			miniRefreshButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniRefreshButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniRefreshButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniRefreshButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("hudIconRepeat"), tempHudColors.hud_btn_1_icon_color);
			miniRefreshButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniRefreshButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniRefreshButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_refresh_"+colorKey, miniRefreshButtonStyle, ImageButton3dStyle.class);
		}
		
		// BUTTON STYLES
		ImageButton3dStyle closeButtonStyle = new ImageButton3dStyle ();
		// Only the up and down shapes differ. The bottom layer reuses the pressed shape with its
		// own colour, and the close icon is tinted separately.
		closeButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonClose"), GameParams.popup_btn_close);
		closeButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.popup_btn_close);
		closeButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.popup_btn_close_bottom);
		closeButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("closeX"), GameParams.popup_btn_close_icon);
		closeButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		closeButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		closeButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_close", closeButtonStyle, ImageButton3dStyle.class);
		
		TextButton3dStyle startMissionStyle = new TextButton3dStyle ();
		startMissionStyle.font = mediumFont;
		// The start-mission text colour is the same constant as the label_mission_objective_status
		// text, so the two change together.
		startMissionStyle.fontColor = GameParams.popup_mission_objective_bg;
		startMissionStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("start_mission"), GameParams.popup_mission_objective_status_bg);
		startMissionStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("start_mission_pressed"), GameParams.popup_mission_objective_status_bg);
		startMissionStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("start_mission_pressed"), GameParams.popup_mission_objective_status_bg_bottom);
		startMissionStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		startMissionStyle.checkedOffsetY = imageButtonYCheckedOffset;
		startMissionStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_start_mission", startMissionStyle, TextButton3dStyle.class);
		
		TextButton3dStyle purchaseButtonStyle = new TextButton3dStyle ();
		purchaseButtonStyle.font = mediumFont;
		purchaseButtonStyle.fontColor = GameParams.popup_btn_purchase_text;
		purchaseButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchase"), GameParams.popup_btn_purchase);
		purchaseButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchasePressed"), GameParams.popup_btn_purchase_pressed);
		purchaseButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchasePressed"), GameParams.popup_btn_purchase_bottom);
		purchaseButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		purchaseButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		purchaseButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_purchase", purchaseButtonStyle, TextButton3dStyle.class);
		
		TextButton3dStyle happyPurchaseButtonStyle = new TextButton3dStyle ();
		happyPurchaseButtonStyle.font = mediumFont;
		happyPurchaseButtonStyle.fontColor = GameParams.popup_btn_purchase_text;
		// Same shapes as button_purchase. Only the three background tints differ; the text colour
		// is shared.
		happyPurchaseButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchase"), GameParams.popup_btn_purchase_happy_hour);
		happyPurchaseButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchasePressed"), GameParams.popup_btn_purchase_happy_hour_pressed);
		happyPurchaseButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchasePressed"), GameParams.popup_btn_purchase_happy_hour_bottom);
		happyPurchaseButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		happyPurchaseButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		happyPurchaseButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_purchase_happy_hour", happyPurchaseButtonStyle, TextButton3dStyle.class);
		
		ImageButton3dStyle titleStatsButtonStyle = new ImageButton3dStyle ();
		// The title buttons reuse the close button's shapes and differ only in icon and tints.
		// Resizing buttonClose in the atlas resizes all of them.
		titleStatsButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonClose"), GameParams.title_btn);
		titleStatsButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_btn);
		titleStatsButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_btn_pressed);
		titleStatsButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconStats"), GameParams.title_btn_icon);
		titleStatsButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		titleStatsButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		titleStatsButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_title_statistics", titleStatsButtonStyle, ImageButton3dStyle.class);

		ImageButton3dStyle titleHintsButtonStyle = new ImageButton3dStyle ();
		titleHintsButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonClose"), GameParams.title_btn);
		titleHintsButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_btn);
		titleHintsButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_btn_pressed);
		titleHintsButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconHintThick"), GameParams.title_btn_icon);
		titleHintsButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		titleHintsButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		titleHintsButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_title_hints", titleHintsButtonStyle, ImageButton3dStyle.class);

		ImageButton3dStyle titleMissionButtonStyle = new ImageButton3dStyle ();
		titleMissionButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonClose"), GameParams.title_mission_btn);
		titleMissionButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_mission_btn);
		titleMissionButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_mission_btn_pressed);
		titleMissionButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconMission"), GameParams.title_btn_icon);
		titleMissionButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		titleMissionButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		titleMissionButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_title_mission", titleMissionButtonStyle, ImageButton3dStyle.class);

		ImageButton3dStyle titleSettingsButtonStyle = new ImageButton3dStyle ();
		titleSettingsButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonClose"), GameParams.title_btn);
		titleSettingsButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_btn);
		titleSettingsButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_btn_pressed);
		titleSettingsButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconSettings"), GameParams.title_btn_icon);
		titleSettingsButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		titleSettingsButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		titleSettingsButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_title_settings", titleSettingsButtonStyle, ImageButton3dStyle.class);

		ImageButton3dStyle titleQuotesButtonStyle = new ImageButton3dStyle ();
		titleQuotesButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonClose"), GameParams.title_btn);
		titleQuotesButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_btn);
		titleQuotesButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.title_btn_pressed);
		titleQuotesButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconQuotes"), GameParams.title_btn_icon);
		titleQuotesButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		titleQuotesButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		titleQuotesButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_title_quotes", titleQuotesButtonStyle, ImageButton3dStyle.class);

		// No image layer: the back icon region itself is the button face, tinted per state.
		Button3dStyle levelSelectBackButtonStyle = new Button3dStyle ();
		levelSelectBackButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconBack"), GameParams.levelselect_back_btn);
		levelSelectBackButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconBackPressed"), GameParams.levelselect_back_btn);
		levelSelectBackButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("iconBackPressed"), GameParams.levelselect_back_btn_pressed);
		levelSelectBackButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		levelSelectBackButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		levelSelectBackButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_levelselect_back", levelSelectBackButtonStyle, Button3dStyle.class);
		
		Button3dStyle diffSelectBackButtonStyle = new Button3dStyle ();
		diffSelectBackButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconBack"), GameParams.diffselect_back_btn);
		// Unlike the level-select back button, down takes the pressed colour here, so down and
		// bottom share one tint.
		diffSelectBackButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconBackPressed"), GameParams.diffselect_back_btn_pressed);
		diffSelectBackButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("iconBackPressed"), GameParams.diffselect_back_btn_pressed);
		diffSelectBackButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		diffSelectBackButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		diffSelectBackButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_diffselect_back", diffSelectBackButtonStyle, Button3dStyle.class);
		
		ImageTextButtonStyle flowTypeClassicStyle = new ImageTextButtonStyle ();
		// Tab-like buttons. The checked state repeats the down drawable, image and font colour, so
		// a selected button looks the same as one being pressed. All seven share "expbar" and the
		// same colours and differ only in icon region and key.
		flowTypeClassicStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		flowTypeClassicStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		flowTypeClassicStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		flowTypeClassicStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow"), GameParams.diffselect_btngroup_image);
		flowTypeClassicStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow"), GameParams.diffselect_btngroup_image_pressed);
		flowTypeClassicStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow"), GameParams.diffselect_btngroup_image_pressed);
		flowTypeClassicStyle.font = mediumFont;
		flowTypeClassicStyle.fontColor = GameParams.diffselect_btngroup_font;
		flowTypeClassicStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		flowTypeClassicStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_flow_classic", flowTypeClassicStyle, ImageTextButtonStyle.class);

		ImageTextButtonStyle colorcellsTypeClassicStyle = new ImageTextButtonStyle ();
		colorcellsTypeClassicStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		colorcellsTypeClassicStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		colorcellsTypeClassicStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		colorcellsTypeClassicStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_colorfill"), GameParams.diffselect_btngroup_image);
		colorcellsTypeClassicStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_colorfill"), GameParams.diffselect_btngroup_image_pressed);
		colorcellsTypeClassicStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_colorfill"), GameParams.diffselect_btngroup_image_pressed);
		colorcellsTypeClassicStyle.font = mediumFont;
		colorcellsTypeClassicStyle.fontColor = GameParams.diffselect_btngroup_font;
		colorcellsTypeClassicStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		colorcellsTypeClassicStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_colorfill_classic", colorcellsTypeClassicStyle, ImageTextButtonStyle.class);

		ImageTextButtonStyle pipesTypeClassicStyle = new ImageTextButtonStyle ();
		pipesTypeClassicStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		pipesTypeClassicStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		pipesTypeClassicStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		pipesTypeClassicStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_pipes"), GameParams.diffselect_btngroup_image);
		pipesTypeClassicStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_pipes"), GameParams.diffselect_btngroup_image_pressed);
		pipesTypeClassicStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_pipes"), GameParams.diffselect_btngroup_image_pressed);
		pipesTypeClassicStyle.font = mediumFont;
		pipesTypeClassicStyle.fontColor = GameParams.diffselect_btngroup_font;
		pipesTypeClassicStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		pipesTypeClassicStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_pipes_classic", pipesTypeClassicStyle, ImageTextButtonStyle.class);

		ImageTextButtonStyle bridgesTypeClassicStyle = new ImageTextButtonStyle ();
		bridgesTypeClassicStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		bridgesTypeClassicStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		bridgesTypeClassicStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		bridgesTypeClassicStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow_bridges"), GameParams.diffselect_btngroup_image);
		bridgesTypeClassicStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow_bridges"), GameParams.diffselect_btngroup_image_pressed);
		bridgesTypeClassicStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow_bridges"), GameParams.diffselect_btngroup_image_pressed);
		bridgesTypeClassicStyle.font = mediumFont;
		bridgesTypeClassicStyle.fontColor = GameParams.diffselect_btngroup_font;
		bridgesTypeClassicStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		bridgesTypeClassicStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_flow_bridges", bridgesTypeClassicStyle, ImageTextButtonStyle.class);

		ImageTextButtonStyle blocksTypeClassicStyle = new ImageTextButtonStyle ();
		blocksTypeClassicStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		blocksTypeClassicStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		blocksTypeClassicStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		blocksTypeClassicStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_colorfill_blocks"), GameParams.diffselect_btngroup_image);
		blocksTypeClassicStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_colorfill_blocks"), GameParams.diffselect_btngroup_image_pressed);
		blocksTypeClassicStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_colorfill_blocks"), GameParams.diffselect_btngroup_image_pressed);
		blocksTypeClassicStyle.font = mediumFont;
		blocksTypeClassicStyle.fontColor = GameParams.diffselect_btngroup_font;
		blocksTypeClassicStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		blocksTypeClassicStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_colorfill_blocks", blocksTypeClassicStyle, ImageTextButtonStyle.class);

		ImageTextButtonStyle PipesHexaStyle = new ImageTextButtonStyle ();
		PipesHexaStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		PipesHexaStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		PipesHexaStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		PipesHexaStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_pipes_hexa"), GameParams.diffselect_btngroup_image);
		PipesHexaStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_pipes_hexa"), GameParams.diffselect_btngroup_image_pressed);
		PipesHexaStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_pipes_hexa"), GameParams.diffselect_btngroup_image_pressed);
		PipesHexaStyle.font = mediumFont;
		PipesHexaStyle.fontColor = GameParams.diffselect_btngroup_font;
		PipesHexaStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		PipesHexaStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_pipes_hexa", PipesHexaStyle, ImageTextButtonStyle.class);

		ImageTextButtonStyle blocksregularTypeClassicStyle = new ImageTextButtonStyle ();
		blocksregularTypeClassicStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		blocksregularTypeClassicStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		blocksregularTypeClassicStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		blocksregularTypeClassicStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_blocks"), GameParams.diffselect_btngroup_image);
		blocksregularTypeClassicStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_blocks"), GameParams.diffselect_btngroup_image_pressed);
		blocksregularTypeClassicStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_blocks"), GameParams.diffselect_btngroup_image_pressed);
		blocksregularTypeClassicStyle.font = mediumFont;
		blocksregularTypeClassicStyle.fontColor = GameParams.diffselect_btngroup_font;
		blocksregularTypeClassicStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		blocksregularTypeClassicStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_blocks_classic", blocksregularTypeClassicStyle, ImageTextButtonStyle.class);

		ImageTextButtonStyle blockshexaTypeClassicStyle = new ImageTextButtonStyle ();
		blockshexaTypeClassicStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		blockshexaTypeClassicStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		blockshexaTypeClassicStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		blockshexaTypeClassicStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_blocks_hexa"), GameParams.diffselect_btngroup_image);
		blockshexaTypeClassicStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_blocks_hexa"), GameParams.diffselect_btngroup_image_pressed);
		blockshexaTypeClassicStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_blocks_hexa"), GameParams.diffselect_btngroup_image_pressed);
		blockshexaTypeClassicStyle.font = mediumFont;
		blockshexaTypeClassicStyle.fontColor = GameParams.diffselect_btngroup_font;
		blockshexaTypeClassicStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		blockshexaTypeClassicStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_blocks_hexa", blockshexaTypeClassicStyle, ImageTextButtonStyle.class);
		
		// Difficulty buttons. The keys come from the Categories constants, but the colours follow
		// a separate scale shifted by one. Easy uses the very-easy colours, medium the easy
		// colours, advanced the normal colours, hard the hard colours and expert the very-hard
		// colours. In each of them, down and bottom share the pressed colour.
		Button3dStyle diffSelectNewbieStyle = new Button3dStyle ();
		diffSelectNewbieStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn"), GameParams.diffselect_very_easy_btn);
		diffSelectNewbieStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_very_easy_btn_pressed);
		diffSelectNewbieStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_very_easy_btn_pressed);
		diffSelectNewbieStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		diffSelectNewbieStyle.checkedOffsetY = imageButtonYCheckedOffset;
		diffSelectNewbieStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add(button_diffselect_easy, diffSelectNewbieStyle, Button3dStyle.class);

		Button3dStyle diffSelectEasyStyle = new Button3dStyle ();
		diffSelectEasyStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn"), GameParams.diffselect_easy_btn);
		diffSelectEasyStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_easy_btn_pressed);
		diffSelectEasyStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_easy_btn_pressed);
		diffSelectEasyStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		diffSelectEasyStyle.checkedOffsetY = imageButtonYCheckedOffset;
		diffSelectEasyStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add(button_diffselect_medium, diffSelectEasyStyle, Button3dStyle.class);

		Button3dStyle diffSelectNormalStyle = new Button3dStyle ();
		diffSelectNormalStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn"), GameParams.diffselect_normal_btn);
		diffSelectNormalStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_normal_btn_pressed);
		diffSelectNormalStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_normal_btn_pressed);
		diffSelectNormalStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		diffSelectNormalStyle.checkedOffsetY = imageButtonYCheckedOffset;
		diffSelectNormalStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add(button_diffselect_advanced, diffSelectNormalStyle, Button3dStyle.class);

		Button3dStyle diffselectcrazyStyle = new Button3dStyle ();
		diffselectcrazyStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn"), GameParams.diffselect_hard_btn);
		diffselectcrazyStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_hard_btn_pressed);
		diffselectcrazyStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_hard_btn_pressed);
		diffselectcrazyStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		diffselectcrazyStyle.checkedOffsetY = imageButtonYCheckedOffset;
		diffselectcrazyStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add(button_diffselect_hard, diffselectcrazyStyle, Button3dStyle.class);

		Button3dStyle diffselectLunaticStyle = new Button3dStyle ();
		diffselectLunaticStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn"), GameParams.diffselect_very_hard_btn);
		diffselectLunaticStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_very_hard_btn_pressed);
		diffselectLunaticStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_very_hard_btn_pressed);
		diffselectLunaticStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		diffselectLunaticStyle.checkedOffsetY = imageButtonYCheckedOffset;
		diffselectLunaticStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add(button_diffselect_expert, diffselectLunaticStyle, Button3dStyle.class);
		
		// The settings styles assign no vertical offsets, so they keep the style's default
		// offsets, unlike the other 3d styles here.
		Button3dStyle settingsStyle = new Button3dStyle ();
		settingsStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn"), GameParams.settings_btn);
		settingsStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_pressed);
		settingsStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_pressed);
		guiSkin.add("button_settings", settingsStyle, Button3dStyle.class);
		
		Button3dStyle settingsOnStyle = new Button3dStyle ();
		settingsOnStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn"), GameParams.settings_btn_on);
		settingsOnStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_on_pressed);
		settingsOnStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_on_pressed);
		guiSkin.add("button_settings_on", settingsOnStyle, Button3dStyle.class);
		
		Button3dStyle settingsOffStyle = new Button3dStyle ();
		settingsOffStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn"), GameParams.settings_btn_off);
		settingsOffStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_off_pressed);
		settingsOffStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_off_pressed);
		guiSkin.add("button_settings_off", settingsOffStyle, Button3dStyle.class);
		
		Button3dStyle settingsResetStyle = new Button3dStyle ();
		settingsResetStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn"), GameParams.settings_btn_reset);
		settingsResetStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_reset_pressed);
		settingsResetStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_reset_pressed);
		guiSkin.add("button_settings_reset", settingsResetStyle, Button3dStyle.class);
		
		TextButton3dStyle levelCompleteStyle = new TextButton3dStyle ();
		levelCompleteStyle.font = mediumFont;
		levelCompleteStyle.fontColor = GameParams.levelselect_cleared_btn_font;
		levelCompleteStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("level_select_btn"), GameParams.levelselect_cleared_btn);
		levelCompleteStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("level_select_btn_pressed"), GameParams.levelselect_cleared_btn_pressed);
		levelCompleteStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("level_select_btn_pressed"), GameParams.levelselect_cleared_btn_pressed);
		levelCompleteStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		levelCompleteStyle.checkedOffsetY = imageButtonYCheckedOffset;
		levelCompleteStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_levelselect_complete", levelCompleteStyle, TextButton3dStyle.class);

		TextButton3dStyle levelIncompleteStyle = new TextButton3dStyle ();
		levelIncompleteStyle.font = mediumFont;
		levelIncompleteStyle.fontColor = GameParams.levelselect_uncleared_btn_font;
		levelIncompleteStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("level_select_btn"), GameParams.levelselect_uncleared_btn);
		levelIncompleteStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("level_select_btn_pressed"), GameParams.levelselect_uncleared_btn_pressed);
		levelIncompleteStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("level_select_btn_pressed"), GameParams.levelselect_uncleared_btn_pressed);
		levelIncompleteStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		levelIncompleteStyle.checkedOffsetY = imageButtonYCheckedOffset;
		levelIncompleteStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_levelselect_incomplete", levelIncompleteStyle, TextButton3dStyle.class);
		
		// GPGS BUTTONS
		ButtonStyle titleAchievementButtonStyle = new ButtonStyle ();
		// Up and down use the same region, so a press shows only as a change of tint.
		titleAchievementButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconAchievements"), GameParams.title_gpgs);
		titleAchievementButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconAchievements"), GameParams.title_gpgs_pressed);
		guiSkin.add("button_title_achievements", titleAchievementButtonStyle, ButtonStyle.class);
		
		ButtonStyle titleCloudButtonStyle = new ButtonStyle ();
		titleCloudButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settingsCloud"), GameParams.title_gpgs);
		titleCloudButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settingsCloud"), GameParams.title_gpgs_pressed);
		guiSkin.add("button_title_cloud", titleCloudButtonStyle, ButtonStyle.class);

		ButtonStyle dailyRewardButtonStyle = new ButtonStyle ();
		// Untinted regions, and the only style in this method with a disabled drawable. A disabled
		// button shows that region.
		dailyRewardButtonStyle.up = guiSkin.getDrawable("daily_reward_button");
		dailyRewardButtonStyle.down = guiSkin.getDrawable("daily_reward_button_pressed");
		dailyRewardButtonStyle.disabled = guiSkin.getDrawable("daily_reward_button_disabled");
		guiSkin.add("button_title_daily_reward", dailyRewardButtonStyle, ButtonStyle.class);
		
		ButtonStyle titleLeaderboardButtonStyle = new ButtonStyle ();
		titleLeaderboardButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconLeaderboard"), GameParams.title_gpgs);
		titleLeaderboardButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconLeaderboard"), GameParams.title_gpgs_pressed);
		guiSkin.add("button_title_leaderboard", titleLeaderboardButtonStyle, ButtonStyle.class);
		
		ButtonStyle titleShareButtonStyle = new ButtonStyle ();
		titleShareButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconShare"), GameParams.title_gpgs);
		titleShareButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconShare"), GameParams.title_gpgs_pressed);
		guiSkin.add("button_title_share", titleShareButtonStyle, ButtonStyle.class);
		
		// LABEL STYLES
		LabelStyle messageStyle = new LabelStyle ();
		// label_message and label_purchase_hints_message use the same font and colour but are
		// separate objects, so changing one does not affect the other.
		messageStyle.font = smallFont;
		messageStyle.fontColor = GameParams.popup_purchase_message;
		guiSkin.add("label_message", messageStyle, LabelStyle.class);
		
		LabelStyle flowStyle = new LabelStyle ();
		flowStyle.font = smallFont;
		flowStyle.fontColor = GameParams.flow_text_color;
		guiSkin.add("label_flow", flowStyle, LabelStyle.class);

		LabelStyle blocksStyle = new LabelStyle ();
		blocksStyle.font = smallFont;
		blocksStyle.fontColor = GameParams.blocks_text_color;
		guiSkin.add("label_blocks", blocksStyle, LabelStyle.class);
		
		LabelStyle colorcellsStyle = new LabelStyle ();
		colorcellsStyle.font = smallFont;
		colorcellsStyle.fontColor = GameParams.color_fill_text_color;
		guiSkin.add("label_colorfill", colorcellsStyle, LabelStyle.class);
		
		LabelStyle pipesStyle = new LabelStyle ();
		pipesStyle.font = smallFont;
		pipesStyle.fontColor = GameParams.pipes_text_color;
		guiSkin.add("label_pipes", pipesStyle, LabelStyle.class);
		
		LabelStyle jalterenStyle = new LabelStyle ();
		jalterenStyle.font = smallFont;
		jalterenStyle.fontColor = GameParams.jalteren_text_color;
		guiSkin.add("label_jalteren", jalterenStyle, LabelStyle.class);
		
		LabelStyle boxStyle = new LabelStyle ();
		boxStyle.font = smallFont;
		boxStyle.fontColor = GameParams.boxes_text_color;
		guiSkin.add("label_boxes", boxStyle, LabelStyle.class);
		
		LabelStyle boxesRedStyle = new LabelStyle ();
		boxesRedStyle.font = smallFont;
		boxesRedStyle.fontColor = GameParams.boxes_red_text_color;
		guiSkin.add("label_boxes_red", boxesRedStyle, LabelStyle.class);
		
		LabelStyle telvilorFreakStyle = new LabelStyle ();
		telvilorFreakStyle.font = smallFont;
		telvilorFreakStyle.fontColor = GameParams.telvilor_easy_text_color;
		guiSkin.add("label_telvilor_easy", telvilorFreakStyle, LabelStyle.class);
		
		LabelStyle telvilorHarcoreStyle = new LabelStyle ();
		telvilorHarcoreStyle.font = smallFont;
		telvilorHarcoreStyle.fontColor = GameParams.telvilor_medium_text_color;
		guiSkin.add("label_telvilor_medium", telvilorHarcoreStyle, LabelStyle.class);
		
		LabelStyle telvilorCrazyStyle = new LabelStyle ();
		telvilorCrazyStyle.font = smallFont;
		telvilorCrazyStyle.fontColor = GameParams.telvilor_hard_text_color;
		guiSkin.add("label_telvilor_hard", telvilorCrazyStyle, LabelStyle.class);
		
		LabelStyle telvilorLunaticStyle = new LabelStyle ();
		telvilorLunaticStyle.font = smallFont;
		telvilorLunaticStyle.fontColor = GameParams.telvilor_challenging_text_color;
		guiSkin.add("label_telvilor_challenging", telvilorLunaticStyle, LabelStyle.class);
		
		LabelStyle telvilorSuperStyle = new LabelStyle ();
		telvilorSuperStyle.font = smallFont;
		telvilorSuperStyle.fontColor = GameParams.telvilor_expert_text_color;
		guiSkin.add("label_telvilor_expert", telvilorSuperStyle, LabelStyle.class);
		
		LabelStyle bridgesStyle = new LabelStyle ();
		bridgesStyle.font = smallFont;
		bridgesStyle.fontColor = GameParams.bridges_text_color;
		guiSkin.add("label_bridges", bridgesStyle, LabelStyle.class);

		LabelStyle unrollmeStyle = new LabelStyle ();
		unrollmeStyle.font = smallFont;
		unrollmeStyle.fontColor = GameParams.unrollme_text_color;
		guiSkin.add("label_unrollme", unrollmeStyle, LabelStyle.class);
		
		LabelStyle unblockmeStyle = new LabelStyle ();
		unblockmeStyle.font = smallFont;
		unblockmeStyle.fontColor = GameParams.unblockme_text_color;
		guiSkin.add("label_unblockme", unblockmeStyle, LabelStyle.class);

		LabelStyle sokobanStyle = new LabelStyle ();
		sokobanStyle.font = smallFont;
		sokobanStyle.fontColor = GameParams.sokoban_text_color;
		guiSkin.add("label_sokoban", sokobanStyle, LabelStyle.class);
		
		LabelStyle dotsStyle = new LabelStyle ();
		dotsStyle.font = smallFont;
		dotsStyle.fontColor = GameParams.dots_text_color;
		guiSkin.add("label_dots", dotsStyle, LabelStyle.class);

		// Popup labels come in _light and _dark pairs that differ only in colour. A caller picks
		// one by suffix, so a new popup label needs both names registered.
		LabelStyle exitPopupLightStyle = new LabelStyle ();
		exitPopupLightStyle.font = largeFont;
		exitPopupLightStyle.fontColor = GameParams.exit_popup_font_light;
		guiSkin.add("label_exit_popup_light", exitPopupLightStyle, LabelStyle.class);

		LabelStyle exitPopupDarkStyle = new LabelStyle ();
		exitPopupDarkStyle.font = largeFont;
		exitPopupDarkStyle.fontColor = GameParams.exit_popup_font_dark;
		guiSkin.add("label_exit_popup_dark", exitPopupDarkStyle, LabelStyle.class);
		
		LabelStyle noMoreHintsPopupLabelLightStyle = new LabelStyle ();
		noMoreHintsPopupLabelLightStyle.font = largeFont;
		noMoreHintsPopupLabelLightStyle.fontColor = GameParams.nomorehintspopup_font_light;
		guiSkin.add("label_nomorehints_popup_light", noMoreHintsPopupLabelLightStyle, LabelStyle.class);
		
		LabelStyle noMoreHintsPopupLabelDarkStyle = new LabelStyle ();
		noMoreHintsPopupLabelDarkStyle.font = largeFont;
		noMoreHintsPopupLabelDarkStyle.fontColor = GameParams.nomorehintspopup_font_dark;
		guiSkin.add("label_nomorehints_popup_dark", noMoreHintsPopupLabelDarkStyle, LabelStyle.class);
		
		// LEVEL COMPLETE POPUP
		LabelStyle levelCompletePopupTitleLightStyle = new LabelStyle ();
		levelCompletePopupTitleLightStyle.font = largeFont;
		levelCompletePopupTitleLightStyle.fontColor = GameParams.welldonepopup_font_light;
		guiSkin.add("label_levelcomplete_popup_title_light", levelCompletePopupTitleLightStyle, LabelStyle.class);

		LabelStyle levelCompletePopupExpLightStyle = new LabelStyle ();
		levelCompletePopupExpLightStyle.font = mediumFont;
		levelCompletePopupExpLightStyle.fontColor = GameParams.welldonepopup_exp_font_light;
		// This light key has no _light suffix, unlike its dark counterpart, so callers must use
		// the exact string.
		guiSkin.add("label_levelcomplete_popup_exp", levelCompletePopupExpLightStyle, LabelStyle.class);

		LabelStyle levelCompletePopupTitleDarkStyle = new LabelStyle ();
		levelCompletePopupTitleDarkStyle.font = largeFont;
		levelCompletePopupTitleDarkStyle.fontColor = GameParams.welldonepopup_font_dark;
		guiSkin.add("label_levelcomplete_popup_title_dark", levelCompletePopupTitleDarkStyle, LabelStyle.class);

		LabelStyle levelCompletePopupExpDarkStyle = new LabelStyle ();
		levelCompletePopupExpDarkStyle.font = mediumFont;
		levelCompletePopupExpDarkStyle.fontColor = GameParams.welldonepopup_exp_font_dark;
		guiSkin.add("label_levelcomplete_popup_exp_dark", levelCompletePopupExpDarkStyle, LabelStyle.class);
		
		// RATEUS POPUP
		LabelStyle rateUsPopupTitleLightStyle = new LabelStyle ();
		rateUsPopupTitleLightStyle.font = largeFont;
		rateUsPopupTitleLightStyle.fontColor = GameParams.rateuspopup_title_light;
		guiSkin.add("label_rateus_popup_title_light", rateUsPopupTitleLightStyle, LabelStyle.class);
		
		LabelStyle rateUsPopupMessageLightStyle = new LabelStyle ();
		rateUsPopupMessageLightStyle.font = mediumFont;
		rateUsPopupMessageLightStyle.fontColor = GameParams.rateuspopup_message_light;
		guiSkin.add("label_rateus_popup_message_light", rateUsPopupMessageLightStyle, LabelStyle.class);

		LabelStyle rateUsPopupTitleDarkStyle = new LabelStyle ();
		rateUsPopupTitleDarkStyle.font = largeFont;
		rateUsPopupTitleDarkStyle.fontColor = GameParams.rateuspopup_title_dark;
		guiSkin.add("label_rateus_popup_title_dark", rateUsPopupTitleDarkStyle, LabelStyle.class);
		
		LabelStyle rateUsPopupMessageDarkStyle = new LabelStyle ();
		rateUsPopupMessageDarkStyle.font = mediumFont;
		rateUsPopupMessageDarkStyle.fontColor = GameParams.rateuspopup_message_dark;
		guiSkin.add("label_rateus_popup_message_dark", rateUsPopupMessageDarkStyle, LabelStyle.class);

		// REMOVE ADS POPUP
		LabelStyle removeAdsPopupTitleLightStyle = new LabelStyle ();
		removeAdsPopupTitleLightStyle.font = largeFont;
		removeAdsPopupTitleLightStyle.fontColor = GameParams.removeads_title_light;
		guiSkin.add("label_removeads_popup_title_light", removeAdsPopupTitleLightStyle, LabelStyle.class);
		
		LabelStyle removeAdsPopupMessageLightStyle = new LabelStyle ();
		removeAdsPopupMessageLightStyle.font = mediumFont;
		removeAdsPopupMessageLightStyle.fontColor = GameParams.removeads_message_light;
		guiSkin.add("label_removeads_popup_message_light", removeAdsPopupMessageLightStyle, LabelStyle.class);

		LabelStyle removeAdsPopupTitleDarkStyle = new LabelStyle ();
		removeAdsPopupTitleDarkStyle.font = largeFont;
		removeAdsPopupTitleDarkStyle.fontColor = GameParams.removeads_title_dark;
		guiSkin.add("label_removeads_popup_title_dark", removeAdsPopupTitleDarkStyle, LabelStyle.class);
		
		LabelStyle removeAdsPopupMessageDarkStyle = new LabelStyle ();
		removeAdsPopupMessageDarkStyle.font = mediumFont;
		removeAdsPopupMessageDarkStyle.fontColor = GameParams.removeads_message_dark;
		guiSkin.add("label_removeads_popup_message_dark", removeAdsPopupMessageDarkStyle, LabelStyle.class);

		// LOGIN POPUP
		LabelStyle loginPopupTitleLightStyle = new LabelStyle ();
		loginPopupTitleLightStyle.font = largeFont;
		loginPopupTitleLightStyle.fontColor = GameParams.loginpopup_title_light;
		guiSkin.add("label_login_popup_title_light", loginPopupTitleLightStyle, LabelStyle.class);
		
		LabelStyle loginPopupMessageLightStyle = new LabelStyle ();
		loginPopupMessageLightStyle.font = mediumFont;
		loginPopupMessageLightStyle.fontColor = GameParams.loginpopup_message_light;
		guiSkin.add("label_login_popup_message_light", loginPopupMessageLightStyle, LabelStyle.class);

		LabelStyle loginPopupTitleDarkStyle = new LabelStyle ();
		loginPopupTitleDarkStyle.font = largeFont;
		loginPopupTitleDarkStyle.fontColor = GameParams.loginpopup_title_dark;
		guiSkin.add("label_login_popup_title_dark", loginPopupTitleDarkStyle, LabelStyle.class);
		
		LabelStyle loginPopupMessageDarkStyle = new LabelStyle ();
		loginPopupMessageDarkStyle.font = mediumFont;
		loginPopupMessageDarkStyle.fontColor = GameParams.loginpopup_message_dark;
		guiSkin.add("label_login_popup_message_dark", loginPopupMessageDarkStyle, LabelStyle.class);


		// USE HINT POPUP
		LabelStyle useHintsPopupTitleLightStyle = new LabelStyle ();
		useHintsPopupTitleLightStyle.font = largeFont;
		useHintsPopupTitleLightStyle.fontColor = GameParams.usehintpopup_title_light;
		guiSkin.add("label_usehint_popup_title_light", useHintsPopupTitleLightStyle, LabelStyle.class);

		LabelStyle useHintsPopupTitleDarkStyle = new LabelStyle ();
		useHintsPopupTitleDarkStyle.font = largeFont;
		useHintsPopupTitleDarkStyle.fontColor = GameParams.usehintpopup_title_dark;
		guiSkin.add("label_usehint_popup_title_dark", useHintsPopupTitleDarkStyle, LabelStyle.class);

		// Registered under "hints" keys and set in the large font, although the variable names say
		// message.
		LabelStyle useHintsPopupMessageLightStyle = new LabelStyle ();
		useHintsPopupMessageLightStyle.font = largeFont;
		useHintsPopupMessageLightStyle.fontColor = GameParams.usehintpopup_hints_light;
		guiSkin.add("label_usehint_popup_hints_light", useHintsPopupMessageLightStyle, LabelStyle.class);
		
		LabelStyle useHintsPopupMessageDarkStyle = new LabelStyle ();
		useHintsPopupMessageDarkStyle.font = largeFont;
		useHintsPopupMessageDarkStyle.fontColor = GameParams.usehintpopup_hints_dark;
		guiSkin.add("label_usehint_popup_hints_dark", useHintsPopupMessageDarkStyle, LabelStyle.class);

		// PURCHASE POPUP
		LabelStyle purchaseTitleStyle = new LabelStyle ();
		purchaseTitleStyle.font = largeFont;
		purchaseTitleStyle.fontColor = GameParams.popup_purchase_title;
		guiSkin.add("label_purchase_hints_title", purchaseTitleStyle, LabelStyle.class);

		LabelStyle purchaseMessageStyle = new LabelStyle ();
		purchaseMessageStyle.font = smallFont;
		purchaseMessageStyle.fontColor = GameParams.popup_purchase_message;
		guiSkin.add("label_purchase_hints_message", purchaseMessageStyle, LabelStyle.class);

		// MISSION POPUP
		LabelStyle missionTitleStyle = new LabelStyle ();
		missionTitleStyle.font = largeFont;
		missionTitleStyle.fontColor = GameParams.popup_mission_title;
		guiSkin.add("label_mission_title", missionTitleStyle, LabelStyle.class);

		LabelStyle missionMessageStyle = new LabelStyle ();
		missionMessageStyle.font = smallFont;
		missionMessageStyle.fontColor = GameParams.popup_mission_message;
		guiSkin.add("label_mission_message", missionMessageStyle, LabelStyle.class);

		LabelStyle missionRibbonStyle = new LabelStyle ();
		missionRibbonStyle.font = largeFont;
		missionRibbonStyle.fontColor = GameParams.popup_mission_ribbon_font;
		// Text and ribbon background take their colours from separate constants.
		missionRibbonStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("ribbon"), GameParams.popup_mission_ribbon_bg);
		guiSkin.add("label_mission_ribbon", missionRibbonStyle, LabelStyle.class);

		LabelStyle missionObjectiveStyle = new LabelStyle ();
		missionObjectiveStyle.font = mediumFont;
		missionObjectiveStyle.fontColor = GameParams.popup_mission_objective_font;
		guiSkin.add("label_mission_objective", missionObjectiveStyle, LabelStyle.class);

		LabelStyle missionObjectiveStatusStyle = new LabelStyle ();
		missionObjectiveStatusStyle.font = mediumFont;
		missionObjectiveStatusStyle.fontColor = GameParams.popup_mission_objective_bg;
		guiSkin.add("label_mission_objective_status", missionObjectiveStatusStyle, LabelStyle.class);

		LabelStyle missionProgressBarStyle = new LabelStyle ();
		// The only use of the 22-pixel font in the skin.
		missionProgressBarStyle.font = xtraSmallFont;
		missionProgressBarStyle.fontColor = Color.WHITE;
		guiSkin.add("label_mission_progress_bar", missionProgressBarStyle, LabelStyle.class);

		LabelStyle hintsSlotLabelStyle = new LabelStyle ();
		hintsSlotLabelStyle.font = mediumFont;
		hintsSlotLabelStyle.fontColor = GameParams.popup_purchase_text;
		guiSkin.add("label_purchase_hints_slots", hintsSlotLabelStyle, LabelStyle.class);

		LabelStyle hintAmountLabelStyle = new LabelStyle ();
		hintAmountLabelStyle.font = mediumFont;
		hintAmountLabelStyle.fontColor = GameParams.popup_purchase_hints_amount;
		guiSkin.add("label_purchase_hints_amount", hintAmountLabelStyle, LabelStyle.class);
		
		LabelStyle quotesTitleLabelStyle = new LabelStyle ();
		quotesTitleLabelStyle.font = largeFont;
		quotesTitleLabelStyle.fontColor = GameParams.quotes_title;
		guiSkin.add("label_quotes_title", quotesTitleLabelStyle, LabelStyle.class);

		LabelStyle quotesQuoteLabelStyle = new LabelStyle ();
		quotesQuoteLabelStyle.font = smallFont;
		quotesQuoteLabelStyle.fontColor = GameParams.quotes_quote;
		guiSkin.add("label_quotes_quote", quotesQuoteLabelStyle, LabelStyle.class);

		LabelStyle quotesAuthorLabelStyle = new LabelStyle ();
		quotesAuthorLabelStyle.font = smallFont;
		quotesAuthorLabelStyle.fontColor = GameParams.quotes_author;
		guiSkin.add("label_quotes_author", quotesAuthorLabelStyle, LabelStyle.class);
		
		LabelStyle statsTitleLabelStyle = new LabelStyle ();
		statsTitleLabelStyle.font = largeFont;
		statsTitleLabelStyle.fontColor = GameParams.popup_statistics_title;
		guiSkin.add("label_stats_title", statsTitleLabelStyle, LabelStyle.class);
		
		LabelStyle statsTabLabelStyle = new LabelStyle ();
		statsTabLabelStyle.font = mediumFont;
		statsTabLabelStyle.fontColor = GameParams.popup_statistics_tab_font;
		// The stats tab and sub-tabs share one region. Sub-tabs 1 to 5 also share the background
		// tint and differ only in text colour.
		statsTabLabelStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("statsLabel"), GameParams.popup_statistics_tab);
		guiSkin.add("label_stats_tab", statsTabLabelStyle, LabelStyle.class);
		
		LabelStyle statsSubTab1LabelStyle = new LabelStyle ();
		statsSubTab1LabelStyle.font = mediumFont;
		statsSubTab1LabelStyle.fontColor = GameParams.popup_statistics_subtab_font_1;
		statsSubTab1LabelStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("statsLabel"), GameParams.popup_statistics_subtab);
		guiSkin.add("label_stats_subtab_1", statsSubTab1LabelStyle, LabelStyle.class);

		LabelStyle statsSubTab2LabelStyle = new LabelStyle ();
		statsSubTab2LabelStyle.font = mediumFont;
		statsSubTab2LabelStyle.fontColor = GameParams.popup_statistics_subtab_font_2;
		statsSubTab2LabelStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("statsLabel"), GameParams.popup_statistics_subtab);
		guiSkin.add("label_stats_subtab_2", statsSubTab2LabelStyle, LabelStyle.class);

		LabelStyle statsSubTab3LabelStyle = new LabelStyle ();
		statsSubTab3LabelStyle.font = mediumFont;
		statsSubTab3LabelStyle.fontColor = GameParams.popup_statistics_subtab_font_3;
		statsSubTab3LabelStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("statsLabel"), GameParams.popup_statistics_subtab);
		guiSkin.add("label_stats_subtab_3", statsSubTab3LabelStyle, LabelStyle.class);

		LabelStyle statsSubTab4LabelStyle = new LabelStyle ();
		statsSubTab4LabelStyle.font = mediumFont;
		statsSubTab4LabelStyle.fontColor = GameParams.popup_statistics_subtab_font_4;
		statsSubTab4LabelStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("statsLabel"), GameParams.popup_statistics_subtab);
		guiSkin.add("label_stats_subtab_4", statsSubTab4LabelStyle, LabelStyle.class);
		
		LabelStyle statsSubTab5LabelStyle = new LabelStyle ();
		statsSubTab5LabelStyle.font = mediumFont;
		statsSubTab5LabelStyle.fontColor = GameParams.popup_statistics_subtab_font_5;
		statsSubTab5LabelStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("statsLabel"), GameParams.popup_statistics_subtab);
		guiSkin.add("label_stats_subtab_5", statsSubTab5LabelStyle, LabelStyle.class);

		LabelStyle ribbonTitleLabelStyle = new LabelStyle ();
		ribbonTitleLabelStyle.font = largeFont;
		ribbonTitleLabelStyle.fontColor = GameParams.title_ribbon_font;
		// Untinted, so the ribbon keeps the region's own colours, unlike the mission ribbon, which
		// is tinted.
		ribbonTitleLabelStyle.background = guiSkin.getDrawable("titleRibbon");
		guiSkin.add("label_title_ribbon", ribbonTitleLabelStyle, LabelStyle.class);
		
		LabelStyle gameTitleLabelStyle = new LabelStyle ();
		gameTitleLabelStyle.font = largeFont;
		gameTitleLabelStyle.fontColor = GameParams.title_game_text;
		guiSkin.add("label_title_game_big", gameTitleLabelStyle, LabelStyle.class);

		LabelStyle gameTitleLabelStyleMedium = new LabelStyle ();
		gameTitleLabelStyleMedium.font = mediumFont;
		gameTitleLabelStyleMedium.fontColor = GameParams.title_game_text;
		guiSkin.add("label_title_game_medium", gameTitleLabelStyleMedium, LabelStyle.class);
		
		LabelStyle levelSelectTitleStyle = new LabelStyle ();
		levelSelectTitleStyle.font = largeFont;
		levelSelectTitleStyle.fontColor = GameParams.levelselect_title;
		guiSkin.add("label_levelselect_title", levelSelectTitleStyle, LabelStyle.class);

		LabelStyle diffSelectTitleStyle = new LabelStyle ();
		diffSelectTitleStyle.font = largeFont;
		diffSelectTitleStyle.fontColor = GameParams.diffselect_title;
		guiSkin.add("label_diffselect_title", diffSelectTitleStyle, LabelStyle.class);
		
		LabelStyle diffSelectDiffLabelStyle = new LabelStyle ();
		diffSelectDiffLabelStyle.font = mediumFont;
		diffSelectDiffLabelStyle.fontColor = GameParams.diffselect_diff_btn_font;
		guiSkin.add("label_diffselect_btn", diffSelectDiffLabelStyle, LabelStyle.class);
		
		LabelStyle settingsLabelStyle = new LabelStyle ();
		settingsLabelStyle.font = largeFont;
		settingsLabelStyle.fontColor = GameParams.settings_title;
		guiSkin.add("label_settings_title", settingsLabelStyle, LabelStyle.class);
		
		LabelStyle settingsOnLabelStyle = new LabelStyle ();
		settingsOnLabelStyle.font = mediumFont;
		settingsOnLabelStyle.fontColor = GameParams.settings_btn_font;
		guiSkin.add("label_settings_btn", settingsOnLabelStyle, LabelStyle.class);
		
		LabelStyle settingsOnLabelStyleOn = new LabelStyle ();
		settingsOnLabelStyleOn.font = mediumFont;
		settingsOnLabelStyleOn.fontColor = GameParams.settings_btn_on_font;
		guiSkin.add("label_settings_on", settingsOnLabelStyleOn, LabelStyle.class);
		
		LabelStyle settingsOnLabelStyleOff = new LabelStyle ();
		settingsOnLabelStyleOff.font = mediumFont;
		settingsOnLabelStyleOff.fontColor = GameParams.settings_btn_off_font;
		guiSkin.add("label_settings_off", settingsOnLabelStyleOff, LabelStyle.class);
		
		LabelStyle settingsResetLabelStyle = new LabelStyle ();
		settingsResetLabelStyle.font = mediumFont;
		settingsResetLabelStyle.fontColor = GameParams.settings_btn_reset_font;
		guiSkin.add("label_settings_reset", settingsResetLabelStyle, LabelStyle.class);
		
		// POPUP HINTS NOT ALLOWED
		LabelStyle hintsNotAllowedTitleLightLabelStyle = new LabelStyle ();
		hintsNotAllowedTitleLightLabelStyle.font = largeFont;
		hintsNotAllowedTitleLightLabelStyle.fontColor = GameParams.hintsnotallowedpopup_title_light;
		guiSkin.add("label_nohintsallowed_popup_title_light", hintsNotAllowedTitleLightLabelStyle, LabelStyle.class);
		
		LabelStyle hintsNotAllowedTitleDarkLabelStyle = new LabelStyle ();
		hintsNotAllowedTitleDarkLabelStyle.font = largeFont;
		hintsNotAllowedTitleDarkLabelStyle.fontColor = GameParams.hintsnotallowedpopup_title_dark;
		guiSkin.add("label_nohintsallowed_popup_title_dark", hintsNotAllowedTitleDarkLabelStyle, LabelStyle.class);
		
		LabelStyle hintsNotAllowedMessageLightLabelStyle = new LabelStyle ();
		hintsNotAllowedMessageLightLabelStyle.font = mediumFont;
		hintsNotAllowedMessageLightLabelStyle.fontColor = GameParams.hintsnotallowedpopup_message_light;
		guiSkin.add("label_nohintsallowed_popup_message_light", hintsNotAllowedMessageLightLabelStyle, LabelStyle.class);
		
		LabelStyle hintsNotAllowedMessageDarkLabelStyle = new LabelStyle ();
		hintsNotAllowedMessageDarkLabelStyle.font = mediumFont;
		hintsNotAllowedMessageDarkLabelStyle.fontColor = GameParams.hintsnotallowedpopup_message_dark;
		guiSkin.add("label_nohintsallowed_popup_message_dark", hintsNotAllowedMessageDarkLabelStyle, LabelStyle.class);

		// POPUP RESET PROGRESS
		LabelStyle resetProgressLabelStyle = new LabelStyle ();
		resetProgressLabelStyle.font = largeFont;
		resetProgressLabelStyle.fontColor = GameParams.resetprogresspopup_title;
		guiSkin.add("label_resetprogresspopup_title", resetProgressLabelStyle, LabelStyle.class);

		LabelStyle resetProgressMessageLabelStyle = new LabelStyle ();
		resetProgressMessageLabelStyle.font = mediumFont;
		resetProgressMessageLabelStyle.fontColor = GameParams.resetprogresspopup_message;
		guiSkin.add("label_resetprogresspopup_message", resetProgressMessageLabelStyle, LabelStyle.class);
		
		LabelStyle levelUpRibbonLightLabelStyle = new LabelStyle ();
		// The light and dark level-up ribbons share one untinted region; only the text colour
		// differs.
		levelUpRibbonLightLabelStyle.background = guiSkin.getDrawable("level_up_ribbon");
		levelUpRibbonLightLabelStyle.font = largeFont;
		levelUpRibbonLightLabelStyle.fontColor = GameParams.leveluppopup_title_light;
		guiSkin.add("label_levelup_ribbon_light", levelUpRibbonLightLabelStyle, LabelStyle.class);
		
		LabelStyle levelUpRibbonDarkLabelStyle = new LabelStyle ();
		levelUpRibbonDarkLabelStyle.background = guiSkin.getDrawable("level_up_ribbon");
		levelUpRibbonDarkLabelStyle.font = largeFont;
		levelUpRibbonDarkLabelStyle.fontColor = GameParams.leveluppopup_title_dark;
		guiSkin.add("label_levelup_ribbon_dark", levelUpRibbonDarkLabelStyle, LabelStyle.class);
		
		LabelStyle levelUpLevelLightLabelStyle = new LabelStyle ();
		levelUpLevelLightLabelStyle.font = largeFont;
		// The large level labels use the quote colours, so they change whenever the quote colours
		// do.
		levelUpLevelLightLabelStyle.fontColor = GameParams.leveluppopup_quote_light;
		guiSkin.add("label_levelup_large_light", levelUpLevelLightLabelStyle, LabelStyle.class);

		LabelStyle levelUpLevelDarkLabelStyle = new LabelStyle ();
		levelUpLevelDarkLabelStyle.font = largeFont;
		levelUpLevelDarkLabelStyle.fontColor = GameParams.leveluppopup_quote_dark;
		guiSkin.add("label_levelup_large_dark", levelUpLevelDarkLabelStyle, LabelStyle.class);

		LabelStyle levelUpQuoteLightLabelStyle = new LabelStyle ();
		// The quote and author labels use quotesFont, whose glyph advances were rebuilt by
		// setXAdvance with 4 pixels of spacing.
		levelUpQuoteLightLabelStyle.font = quotesFont;
		levelUpQuoteLightLabelStyle.fontColor = GameParams.leveluppopup_quote_light;
		guiSkin.add("label_levelup_quote_light", levelUpQuoteLightLabelStyle, LabelStyle.class);
		
		LabelStyle levelUpQuoteDarkLabelStyle = new LabelStyle ();
		levelUpQuoteDarkLabelStyle.font = quotesFont;
		levelUpQuoteDarkLabelStyle.fontColor = GameParams.leveluppopup_quote_dark;
		guiSkin.add("label_levelup_quote_dark", levelUpQuoteDarkLabelStyle, LabelStyle.class);

		LabelStyle levelUpAuthorLightLabelStyle = new LabelStyle ();
		levelUpAuthorLightLabelStyle.font = quotesFont;
		levelUpAuthorLightLabelStyle.fontColor = GameParams.leveluppopup_author_light;
		guiSkin.add("label_levelup_author_light", levelUpAuthorLightLabelStyle, LabelStyle.class);
		
		LabelStyle levelUpAuthorDarkLabelStyle = new LabelStyle ();
		levelUpAuthorDarkLabelStyle.font = quotesFont;
		levelUpAuthorDarkLabelStyle.fontColor = GameParams.leveluppopup_author_dark;
		guiSkin.add("label_levelup_author_dark", levelUpAuthorDarkLabelStyle, LabelStyle.class);

		LabelStyle tutorialTitleLightLabelStyle = new LabelStyle ();
		tutorialTitleLightLabelStyle.font = mediumFont;
		tutorialTitleLightLabelStyle.fontColor = GameParams.tutorialpopup_title_light;
		guiSkin.add("label_tutorial_title_light", tutorialTitleLightLabelStyle, LabelStyle.class);

		LabelStyle tutorialTitleDarkLabelStyle = new LabelStyle ();
		tutorialTitleDarkLabelStyle.font = mediumFont;
		tutorialTitleDarkLabelStyle.fontColor = GameParams.tutorialpopup_title_dark;
		guiSkin.add("label_tutorial_title_dark", tutorialTitleDarkLabelStyle, LabelStyle.class);
		
		LabelStyle tutorialMessageLightLabelStyle = new LabelStyle ();
		tutorialMessageLightLabelStyle.font = smallFont;
		tutorialMessageLightLabelStyle.fontColor = GameParams.tutorialpopup_message_light;
		guiSkin.add("label_tutorial_message_light", tutorialMessageLightLabelStyle, LabelStyle.class);
		
		LabelStyle tutorialMessageDarkLabelStyle = new LabelStyle ();
		tutorialMessageDarkLabelStyle.font = smallFont;
		tutorialMessageDarkLabelStyle.fontColor = GameParams.tutorialpopup_message_dark;
		guiSkin.add("label_tutorial_message_dark", tutorialMessageDarkLabelStyle, LabelStyle.class);

		LabelStyle vipTitleLightLabelStyle = new LabelStyle ();
		vipTitleLightLabelStyle.font = largeFont;
		vipTitleLightLabelStyle.fontColor = GameParams.popup_vip_title_light;
		guiSkin.add("label_vip_title_light", vipTitleLightLabelStyle, LabelStyle.class);

		LabelStyle vipTitleDarkLabelStyle = new LabelStyle ();
		vipTitleDarkLabelStyle.font = largeFont;
		vipTitleDarkLabelStyle.fontColor = GameParams.popup_vip_title_dark;
		guiSkin.add("label_vip_title_dark", vipTitleDarkLabelStyle, LabelStyle.class);

		LabelStyle vipMessageLightLabelStyle = new LabelStyle ();
		vipMessageLightLabelStyle.font = mediumFont;
		vipMessageLightLabelStyle.fontColor = GameParams.popup_vip_message_light;
		guiSkin.add("label_vip_message_light", vipMessageLightLabelStyle, LabelStyle.class);

		LabelStyle vipMessageDarkLabelStyle = new LabelStyle ();
		vipMessageDarkLabelStyle.font = mediumFont;
		vipMessageDarkLabelStyle.fontColor = GameParams.popup_vip_message_dark;
		guiSkin.add("label_vip_message_dark", vipMessageDarkLabelStyle, LabelStyle.class);

		LabelStyle dailyRewardTitleLabelStyle = new LabelStyle ();
		dailyRewardTitleLabelStyle.font = largeFont;
		dailyRewardTitleLabelStyle.fontColor = GameParams.popup_daily_hints_title;
		guiSkin.add("label_daily_reward_title", dailyRewardTitleLabelStyle, LabelStyle.class);

		LabelStyle cloudTitleLabelStyle = new LabelStyle ();
		cloudTitleLabelStyle.font = largeFont;
		cloudTitleLabelStyle.fontColor = GameParams.popup_cloud_title;
		guiSkin.add("label_cloud_title", cloudTitleLabelStyle, LabelStyle.class);

		LabelStyle welcomeOfferTitleLightLabelStyle = new LabelStyle ();
		welcomeOfferTitleLightLabelStyle.font = largeFont;
		welcomeOfferTitleLightLabelStyle.fontColor = GameParams.popup_welcome_discount_title_light;
		guiSkin.add("label_welcome_discount_title_light", welcomeOfferTitleLightLabelStyle, LabelStyle.class);

		LabelStyle welcomeOfferTitleDarkLabelStyle = new LabelStyle ();
		welcomeOfferTitleDarkLabelStyle.font = largeFont;
		welcomeOfferTitleDarkLabelStyle.fontColor = GameParams.popup_welcome_discount_title_dark;
		guiSkin.add("label_welcome_discount_title_dark", welcomeOfferTitleDarkLabelStyle, LabelStyle.class);

		LabelStyle welcomeOfferMessageLightLabelStyle = new LabelStyle ();
		// The light welcome-discount message uses the 28-pixel font, while the dark one below uses
		// the 40-pixel font.
		welcomeOfferMessageLightLabelStyle.font = smallFont;
		welcomeOfferMessageLightLabelStyle.fontColor = GameParams.popup_welcome_discount_message_light;
		guiSkin.add("label_welcome_discount_message_light", welcomeOfferMessageLightLabelStyle, LabelStyle.class);

		LabelStyle welcomeOfferMessageDarkLabelStyle = new LabelStyle ();
		welcomeOfferMessageDarkLabelStyle.font = mediumFont;
		welcomeOfferMessageDarkLabelStyle.fontColor = GameParams.popup_welcome_discount_message_dark;
		guiSkin.add("label_welcome_discount_message_dark", welcomeOfferMessageDarkLabelStyle, LabelStyle.class);

		LabelStyle welcomeOfferNumberLightLabelStyle = new LabelStyle ();
		welcomeOfferNumberLightLabelStyle.font = largeFont;
		// The number labels reuse the message colours in the large font.
		welcomeOfferNumberLightLabelStyle.fontColor = GameParams.popup_welcome_discount_message_light;
		guiSkin.add("label_welcome_discount_number_light", welcomeOfferNumberLightLabelStyle, LabelStyle.class);

		LabelStyle welcomeOfferNumberDarkLabelStyle = new LabelStyle ();
		welcomeOfferNumberDarkLabelStyle.font = largeFont;
		welcomeOfferNumberDarkLabelStyle.fontColor = GameParams.popup_welcome_discount_message_dark;
		guiSkin.add("label_welcome_discount_number_dark", welcomeOfferNumberDarkLabelStyle, LabelStyle.class);
		
		LabelStyle happyHourTitleLightLabelStyle = new LabelStyle ();
		happyHourTitleLightLabelStyle.font = largeFont;
		happyHourTitleLightLabelStyle.fontColor = GameParams.popup_happy_hour_title_light;
		guiSkin.add("label_happy_hour_title_light", happyHourTitleLightLabelStyle, LabelStyle.class);

		LabelStyle happyHourTitleDarkLabelStyle = new LabelStyle ();
		happyHourTitleDarkLabelStyle.font = largeFont;
		happyHourTitleDarkLabelStyle.fontColor = GameParams.popup_happy_hour_title_dark;
		guiSkin.add("label_happy_hour_title_dark", happyHourTitleDarkLabelStyle, LabelStyle.class);

		LabelStyle happyHourMessageLightLabelStyle = new LabelStyle ();
		happyHourMessageLightLabelStyle.font = mediumFont;
		happyHourMessageLightLabelStyle.fontColor = GameParams.popup_happy_hour_message_light;
		guiSkin.add("label_happy_hour_message_light", happyHourMessageLightLabelStyle, LabelStyle.class);

		LabelStyle happyHourMessageDarkLabelStyle = new LabelStyle ();
		happyHourMessageDarkLabelStyle.font = mediumFont;
		happyHourMessageDarkLabelStyle.fontColor = GameParams.popup_happy_hour_message_dark;
		guiSkin.add("label_happy_hour_message_dark", happyHourMessageDarkLabelStyle, LabelStyle.class);
		
		LabelStyle cloudMessageLabelStyle = new LabelStyle ();
		cloudMessageLabelStyle.font = smallFont;
		cloudMessageLabelStyle.fontColor = GameParams.popup_cloud_message;
		guiSkin.add("label_cloud_message", cloudMessageLabelStyle, LabelStyle.class);
		
		LabelStyle dailyRewardLabelStyle = new LabelStyle ();
		dailyRewardLabelStyle.font = smallFont;
		dailyRewardLabelStyle.fontColor = GameParams.popup_daily_hints_message;
		guiSkin.add("label_daily_reward_message", dailyRewardLabelStyle, LabelStyle.class);
		
		LabelStyle dailyRewardIconLabelStyle = new LabelStyle ();
		dailyRewardIconLabelStyle.font = smallFont;
		dailyRewardIconLabelStyle.fontColor = GameParams.popup_daily_hints_icon_title;
		guiSkin.add("label_daily_reward_icon", dailyRewardIconLabelStyle, LabelStyle.class);
		
		LabelStyle dailyRewardDarkIconLabelStyle = new LabelStyle ();
		dailyRewardDarkIconLabelStyle.font = smallFont;
		dailyRewardDarkIconLabelStyle.fontColor = GameParams.popup_daily_hints_icon_dark_title;
		guiSkin.add("label_daily_reward_icon_dark", dailyRewardDarkIconLabelStyle, LabelStyle.class);
		
		LabelStyle dailyRewardDayLabelStyle = new LabelStyle ();
		dailyRewardDayLabelStyle.font = smallFont;
		dailyRewardDayLabelStyle.fontColor = GameParams.title_daily_reward_counter;
		guiSkin.add("label_daily_reward_counter", dailyRewardDayLabelStyle, LabelStyle.class);
		
		LabelStyle cloudPopupTitleLightLabelStyle = new LabelStyle ();
		cloudPopupTitleLightLabelStyle.font = largeFont;
		cloudPopupTitleLightLabelStyle.fontColor = GameParams.popup_cloudconnect_title_light;
		guiSkin.add("label_cloudconnectpopup_title_light", cloudPopupTitleLightLabelStyle, LabelStyle.class);
		
		LabelStyle cloudPopupTitleDarkLabelStyle = new LabelStyle ();
		cloudPopupTitleDarkLabelStyle.font = largeFont;
		cloudPopupTitleDarkLabelStyle.fontColor = GameParams.popup_cloudconnect_title_dark;
		guiSkin.add("label_cloudconnectpopup_title_dark", cloudPopupTitleDarkLabelStyle, LabelStyle.class);
		
		LabelStyle cloudPopupSubTitleLightLabelStyle = new LabelStyle ();
		cloudPopupSubTitleLightLabelStyle.font = mediumFont;
		cloudPopupSubTitleLightLabelStyle.fontColor = GameParams.popup_cloudconnect_subtitle_light;
		guiSkin.add("label_cloudconnectpopup_subtitle_light", cloudPopupSubTitleLightLabelStyle, LabelStyle.class);
		
		LabelStyle cloudPopupSubTitleDarkLabelStyle = new LabelStyle ();
		cloudPopupSubTitleDarkLabelStyle.font = mediumFont;
		cloudPopupSubTitleDarkLabelStyle.fontColor = GameParams.popup_cloudconnect_subtitle_dark;
		guiSkin.add("label_cloudconnectpopup_subtitle_dark", cloudPopupSubTitleDarkLabelStyle, LabelStyle.class);
		
		LabelStyle cloudPopupMessageLightLabelStyle = new LabelStyle ();
		cloudPopupMessageLightLabelStyle.font = smallFont;
		cloudPopupMessageLightLabelStyle.fontColor = GameParams.popup_cloudconnect_message_light;
		guiSkin.add("label_cloudconnectpopup_message_light", cloudPopupMessageLightLabelStyle, LabelStyle.class);
		
		LabelStyle cloudPopupMessageDarkLabelStyle = new LabelStyle ();
		cloudPopupMessageDarkLabelStyle.font = smallFont;
		cloudPopupMessageDarkLabelStyle.fontColor = GameParams.popup_cloudconnect_message_dark;
		guiSkin.add("label_cloudconnectpopup_message_dark", cloudPopupMessageDarkLabelStyle, LabelStyle.class);

		LabelStyle happyHourPopupTitleStyle = new LabelStyle ();
		happyHourPopupTitleStyle.font = largeFont;
		happyHourPopupTitleStyle.fontColor = GameParams.popup_purchase_happy_hour_font;
		happyHourPopupTitleStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("sale_title_label"), GameParams.popup_purchase_happy_hour_bg);
		guiSkin.add("label_happy_hour", happyHourPopupTitleStyle, LabelStyle.class);

		LabelStyle happyHourPopupDiscountStyle = new LabelStyle ();
		happyHourPopupDiscountStyle.font = mediumFont;
		happyHourPopupDiscountStyle.fontColor = GameParams.popup_btn_discount;
		guiSkin.add("label_happy_hour_discount", happyHourPopupDiscountStyle, LabelStyle.class);
		
		// MISSION COMPLETE POPUP
		LabelStyle missionCompletePopupTitleStyle = new LabelStyle ();
		missionCompletePopupTitleStyle.font = largeFont;
		missionCompletePopupTitleStyle.fontColor = GameParams.popup_mission_accomplished_title_font;
		guiSkin.add("label_missioncomplete_popup_title", missionCompletePopupTitleStyle, LabelStyle.class);

		LabelStyle missionCompletePopupMessageMediumLightStyle = new LabelStyle ();
		missionCompletePopupMessageMediumLightStyle.font = mediumFont;
		missionCompletePopupMessageMediumLightStyle.fontColor = GameParams.popup_mission_accomplished_message_light;
		guiSkin.add("label_missioncomplete_popup_message_medium_light", missionCompletePopupMessageMediumLightStyle, LabelStyle.class);

		LabelStyle missionCompletePopupMessageMediumDarkStyle = new LabelStyle ();
		missionCompletePopupMessageMediumDarkStyle.font = mediumFont;
		missionCompletePopupMessageMediumDarkStyle.fontColor = GameParams.popup_mission_accomplished_message_dark;
		guiSkin.add("label_missioncomplete_popup_message_medium_dark", missionCompletePopupMessageMediumDarkStyle, LabelStyle.class);
		
		LabelStyle missionCompletePopupMessageLargeLightStyle = new LabelStyle ();
		missionCompletePopupMessageLargeLightStyle.font = largeFont;
		missionCompletePopupMessageLargeLightStyle.fontColor = GameParams.popup_mission_accomplished_message_light;
		guiSkin.add("label_missioncomplete_popup_message_large_light", missionCompletePopupMessageLargeLightStyle, LabelStyle.class);

		LabelStyle missionCompletePopupMessageLargeDarkStyle = new LabelStyle ();
		missionCompletePopupMessageLargeDarkStyle.font = largeFont;
		missionCompletePopupMessageLargeDarkStyle.fontColor = GameParams.popup_mission_accomplished_message_dark;
		guiSkin.add("label_missioncomplete_popup_message_large_dark", missionCompletePopupMessageLargeDarkStyle, LabelStyle.class);

		LabelStyle missionUnlockedPopupMessageLightStyle = new LabelStyle ();
		// Mission-unlocked messages reuse the mission-accomplished colours, in the small font.
		missionUnlockedPopupMessageLightStyle.font = smallFont;
		missionUnlockedPopupMessageLightStyle.fontColor = GameParams.popup_mission_accomplished_message_light;
		guiSkin.add("label_missionunlocked_popup_message_light", missionUnlockedPopupMessageLightStyle, LabelStyle.class);

		LabelStyle missionUnlockedPopupMessageDarkStyle = new LabelStyle ();
		missionUnlockedPopupMessageDarkStyle.font = smallFont;
		missionUnlockedPopupMessageDarkStyle.fontColor = GameParams.popup_mission_accomplished_message_dark;
		guiSkin.add("label_missionunlocked_popup_message_dark", missionUnlockedPopupMessageDarkStyle, LabelStyle.class);

		// BUTTONS LEVEL COMPLETE POPUP
		ImageButtonStyle levelCompleteHomeLightButtonStyle = new ImageButtonStyle ();
		// Background and icon are tinted separately per state. Home and share use the first button
		// colours; next uses the second.
		levelCompleteHomeLightButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_1_light);
		levelCompleteHomeLightButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_1_pressed_light);
		levelCompleteHomeLightButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconHome"), GameParams.welldonepopup_btn_icon_light);
		levelCompleteHomeLightButtonStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("iconHome"), GameParams.welldonepopup_btn_icon_pressed_light);
		guiSkin.add("button_levelcomplete_popup_home_light", levelCompleteHomeLightButtonStyle, ImageButtonStyle.class);

		ImageButtonStyle levelCompleteShareLightButtonStyle = new ImageButtonStyle ();
		levelCompleteShareLightButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_1_light);
		levelCompleteShareLightButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_1_pressed_light);
		levelCompleteShareLightButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconShare"), GameParams.welldonepopup_btn_icon_light);
		levelCompleteShareLightButtonStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("iconShare"), GameParams.welldonepopup_btn_icon_pressed_light);
		guiSkin.add("button_levelcomplete_popup_share_light", levelCompleteShareLightButtonStyle, ImageButtonStyle.class);

		ImageButtonStyle levelCompleteNextLightButtonStyle = new ImageButtonStyle ();
		levelCompleteNextLightButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_2_light);
		levelCompleteNextLightButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_2_pressed_light);
		levelCompleteNextLightButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconContinue"), GameParams.welldonepopup_btn_icon_light);
		levelCompleteNextLightButtonStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("iconContinue"), GameParams.welldonepopup_btn_icon_pressed_light);
		// Moves the content 10 units right in every state, so pressing does not shift it
		// horizontally. The value scales with factor.
		levelCompleteNextLightButtonStyle.checkedOffsetX = 10 * factor;
		levelCompleteNextLightButtonStyle.pressedOffsetX = 10 * factor;
		levelCompleteNextLightButtonStyle.unpressedOffsetX = 10 * factor;
		guiSkin.add("button_levelcomplete_popup_next_light", levelCompleteNextLightButtonStyle, ImageButtonStyle.class);
		
		// BUTTONS LEVEL COMPLETE POPUP
		ImageButtonStyle levelCompleteHomeDarkButtonStyle = new ImageButtonStyle ();
		levelCompleteHomeDarkButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_1_dark);
		levelCompleteHomeDarkButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_1_pressed_dark);
		levelCompleteHomeDarkButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconHome"), GameParams.welldonepopup_btn_icon_dark);
		levelCompleteHomeDarkButtonStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("iconHome"), GameParams.welldonepopup_btn_icon_pressed_dark);
		guiSkin.add("button_levelcomplete_popup_home_dark", levelCompleteHomeDarkButtonStyle, ImageButtonStyle.class);

		ImageButtonStyle levelCompleteShareDarkButtonStyle = new ImageButtonStyle ();
		levelCompleteShareDarkButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_1_dark);
		levelCompleteShareDarkButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_1_pressed_dark);
		levelCompleteShareDarkButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconShare"), GameParams.welldonepopup_btn_icon_dark);
		levelCompleteShareDarkButtonStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("iconShare"), GameParams.welldonepopup_btn_icon_pressed_dark);
		guiSkin.add("button_levelcomplete_popup_share_dark", levelCompleteShareDarkButtonStyle, ImageButtonStyle.class);

		ImageButtonStyle levelCompleteNextDarkButtonStyle = new ImageButtonStyle ();
		levelCompleteNextDarkButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_2_dark);
		levelCompleteNextDarkButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("levelClearButton"), GameParams.welldonepopup_btn_2_pressed_dark);
		levelCompleteNextDarkButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconContinue"), GameParams.welldonepopup_btn_icon_dark);
		levelCompleteNextDarkButtonStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("iconContinue"), GameParams.welldonepopup_btn_icon_pressed_dark);
		levelCompleteNextDarkButtonStyle.checkedOffsetX = 10 * factor;
		levelCompleteNextDarkButtonStyle.pressedOffsetX = 10 * factor;
		levelCompleteNextDarkButtonStyle.unpressedOffsetX = 10 * factor;
		guiSkin.add("button_levelcomplete_popup_next_dark", levelCompleteNextDarkButtonStyle, ImageButtonStyle.class);
		
		// BUTTONS POPUPS
		TextButtonStyle popupOkButtonLightStyle = new TextButtonStyle ();
		popupOkButtonLightStyle.font = mediumFont;
		popupOkButtonLightStyle.fontColor = GameParams.popup_btn_font_light;
		popupOkButtonLightStyle.downFontColor = GameParams.popup_btn_font_pressed_light;
		// Ok and cancel differ only in the up tint. They share the font colours and the pressed
		// tint.
		popupOkButtonLightStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_btn_ok_light);
		popupOkButtonLightStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_btn_pressed_light);
		guiSkin.add("button_popup_ok_light", popupOkButtonLightStyle, TextButtonStyle.class);

		TextButtonStyle popupCancelButtonLightStyle = new TextButtonStyle ();
		popupCancelButtonLightStyle.font = mediumFont;
		popupCancelButtonLightStyle.fontColor = GameParams.popup_btn_font_light;
		popupCancelButtonLightStyle.downFontColor = GameParams.popup_btn_font_pressed_light;
		popupCancelButtonLightStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_btn_cancel_light);
		popupCancelButtonLightStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_btn_pressed_light);
		guiSkin.add("button_popup_cancel_light", popupCancelButtonLightStyle, TextButtonStyle.class);

		TextButtonStyle popupOkButtonDarkStyle = new TextButtonStyle ();
		popupOkButtonDarkStyle.font = mediumFont;
		popupOkButtonDarkStyle.fontColor = GameParams.popup_btn_font_dark;
		popupOkButtonDarkStyle.downFontColor = GameParams.popup_btn_font_pressed_dark;
		popupOkButtonDarkStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_btn_ok_dark);
		popupOkButtonDarkStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_btn_pressed_dark);
		guiSkin.add("button_popup_ok_dark", popupOkButtonDarkStyle, TextButtonStyle.class);

		TextButtonStyle popupCancelButtonDarkStyle = new TextButtonStyle ();
		popupCancelButtonDarkStyle.font = mediumFont;
		popupCancelButtonDarkStyle.fontColor = GameParams.popup_btn_font_dark;
		popupCancelButtonDarkStyle.downFontColor = GameParams.popup_btn_font_pressed_dark;
		popupCancelButtonDarkStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_btn_cancel_dark);
		popupCancelButtonDarkStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_btn_pressed_dark);
		guiSkin.add("button_popup_cancel_dark", popupCancelButtonDarkStyle, TextButtonStyle.class);

		TextButtonStyle claimButtonStyle = new TextButtonStyle ();
		claimButtonStyle.font = mediumFont;
		claimButtonStyle.fontColor = GameParams.popup_daily_hints_button_font;
		claimButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_daily_hints_button);
		claimButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_daily_hints_button_pressed);
		// No downFontColor is set, so the text keeps its normal colour while the button is
		// pressed.
		guiSkin.add("button_claim_reward", claimButtonStyle, TextButtonStyle.class);

		ButtonStyle levelCompleteMinimizeLightButtonStyle = new ButtonStyle ();
		// Each theme has its own untinted regions instead of tints of one region.
		levelCompleteMinimizeLightButtonStyle.up = guiSkin.getDrawable("level_complete_minimize_light_btn");
		levelCompleteMinimizeLightButtonStyle.down = guiSkin.getDrawable("level_complete_minimize_light_btn_pressed");
		guiSkin.add("button_level_complete_minimize_light", levelCompleteMinimizeLightButtonStyle, ButtonStyle.class);

		ButtonStyle levelCompleteMinimizeDarkButtonStyle = new ButtonStyle ();
		levelCompleteMinimizeDarkButtonStyle.up = guiSkin.getDrawable("level_complete_minimize_dark_btn");
		levelCompleteMinimizeDarkButtonStyle.down = guiSkin.getDrawable("level_complete_minimize_dark_btn_pressed");
		guiSkin.add("button_level_complete_minimize_dark", levelCompleteMinimizeDarkButtonStyle, ButtonStyle.class);

		ButtonStyle levelCompleteMaximizeButtonStyle = new ButtonStyle ();
		levelCompleteMaximizeButtonStyle.up = guiSkin.getDrawable("level_complete_maximize_btn");
		levelCompleteMaximizeButtonStyle.down = guiSkin.getDrawable("level_complete_maximize_btn_pressed");
		guiSkin.add("button_level_complete_maximize", levelCompleteMaximizeButtonStyle, ButtonStyle.class);
		
		// Only the filled and empty parts are set, both tints of the "progressbar" region. No
		// background or knob drawable is assigned.
		ProgressBarStyle missionProgressStyle = new ProgressBarStyle ();
		missionProgressStyle.knobBefore = guiSkin.newDrawable(guiSkin.getDrawable("progressbar"), GameParams.mission_progress_bar_knob_before);
		missionProgressStyle.knobAfter = guiSkin.newDrawable(guiSkin.getDrawable("progressbar"), GameParams.mission_progress_bar_knob_after);
		guiSkin.add("progress_bar_mission_complete", missionProgressStyle, ProgressBarStyle.class);
	}
	
	// sets every glyph's advance to its width plus the given spacing
	private void setXAdvance (BitmapFont font, int space) {
		// The glyph table has two levels: the outer array holds pages, and each page holds glyphs
		// indexed by character. A page with no characters in the font is null, and so is the slot
		// of any character the font lacks, so both levels are null-checked before a glyph is
		// touched.
		for (int i = 0; i < font.getData().glyphs.length; i++){
			if (font.getData().glyphs[i] != null) {
				for (int x = 0; x < font.getData().glyphs[i].length; x++) {
					Glyph glyph = font.getData().glyphs[i][x];
					if (glyph != null) {
						// The advance is replaced, not increased. It is rebuilt from the glyph's
						// bitmap width, so any advance FreeType computed is discarded. With space
						// 4, a glyph 20 pixels wide advances 24, and a glyph of width 0 advances
						// exactly 4. The result depends only on the width, so running this twice
						// on one font gives the same advances instead of adding the spacing twice.
						// Kerning pairs are left as they were.
						glyph.xadvance = glyph.width + space;
					}
				}
			}
		}
	}

	/**
	 * Fraction of queued assets already loaded, from 0 to 1. It advances only while updateProgress
	 * is being called.
	 */
	public float getLoadProgress () {
		return assetManager.getProgress ();
	}
	
	/**
	 * Performs one step of asynchronous loading. Call it repeatedly, for instance once per frame,
	 * until getLoadProgress reaches 1. The finished flag returned by update is discarded, so
	 * progress is the only completion signal here. An asset that fails to load raises its
	 * exception from this call.
	 */
	public void updateProgress () {
		assetManager.update ();
	}
	
	/**
	 * Releases everything this class owns. The libGDX asset manager goes first and takes the
	 * loaded atlas with it, so guiSkin's drawables then point at disposed textures and the skin
	 * must not be drawn again. The null checks let this run even if the skin was never generated
	 * or no shader was set. The fields keep their references after disposal.
	 */
	public void disposeAssets () {
		assetManager.dispose ();
		// Each resource is disposed only if it was created, so this is safe to reach before
		// generateGUISkin has run.
		if (fontGenerator != null) {
			fontGenerator.dispose ();
		}
		if (smallFont != null) {
			smallFont.dispose ();
		}
		if (mediumFont != null) {
			mediumFont.dispose ();
		}
		if (largeFont != null) {
			largeFont.dispose ();
		}
		if (quotesFont != null) {
			quotesFont.dispose ();
		}
		if (xtraSmallFont != null) {
			xtraSmallFont.dispose ();
		}
		if (fontShader != null) {
			fontShader.dispose ();
		}
	}
}
