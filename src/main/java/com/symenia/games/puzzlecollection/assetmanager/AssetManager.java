/*
 * Loads, holds and releases the art, fonts, sounds and UI styles of a collection of puzzle games
 * on top of a libGDX asset manager. The constructor picks the sound folder and file extension from
 * the platform and prepares a shader and a font generator. loadCommonAssets queues the shared GUI
 * atlas and starts a thread for the shared sounds; once repeated updateProgress calls have drained
 * the queue, finishLoadingCommonAssets builds the skin. Each game follows the same two steps with
 * loadGameAssets and finishLoadingGameAssets, which fill public atlas, texture, particle pool and
 * sound fields and mark the game in two maps. Many of the public string constants are the names
 * under which generateGUISkin registers styles, and disposeAssets releases the managed assets, the
 * generated fonts and the shader.
 */
package com.symenia.games.puzzlecollection.assetmanager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.HudColors;
import com.symenia.scene2d.ui.Button3d.Button3dStyle;
import com.symenia.scene2d.ui.ImageButton3d.ImageButton3dStyle;
import com.symenia.scene2d.ui.TextButton3d.TextButton3dStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Constants that name the game's button, drawable, font, label, popup and sound assets,
// plus the file extensions and font sizes used with them.
public class AssetManager{
	//BUTTONS
	public static final String button_start_mission = "button_start_mission";
	/**
	 * generateGUISkin registers no style under this bare value; it adds the back button once per
	 * HUD color key, as button_back_ followed by that key, so a lookup must append the key. The
	 * menu, hint, undo, refresh, home, info, sale and welcome offer buttons work the same way,
	 * each with its own icon region.
	 */
	public static final String button_back = "button_back";
	/**
	 * Registered as a Button3dStyle over the iconBack region, with diffselect_back_btn for up and
	 * diffselect_back_btn_pressed for both down and bottom; the level select back button below
	 * uses the same regions but keeps its unpressed color for down and uses the pressed color only
	 * for bottom.
	 */
	public static final String button_diffselect_back = "button_diffselect_back";
	
	/**
	 * Both level select styles are TextButton3dStyle objects in the 40 px medium font over the
	 * level_select_btn and level_select_btn_pressed regions; complete and incomplete differ only
	 * in their cleared or uncleared tints and text colors, and both move the label by the shared
	 * -2 and +2 vertical offsets.
	 */
	public static final String button_levelselect_incomplete = "button_levelselect_incomplete";
	public static final String button_levelselect_complete = "button_levelselect_complete";
	public static final String button_levelselect_back = "button_levelselect_back";
	
	/**
	 * The normal and happy hour purchase styles share the buttonPurchase regions, the medium font
	 * and the text color popup_btn_purchase_text; only the three background tints change, so
	 * switching a button between them changes its color but not its size or text.
	 */
	public static final String button_purchase = "button_purchase";
	public static final String button_purchase_happy_hour = "button_purchase_happy_hour";
	/**
	 * Sale and welcome offer are per-color HUD buttons: the skin holds them as button_sale_ and
	 * button_welcome_offer_ followed by a color key, both drawn with the second HUD button color
	 * set, hud_btn_color_2, like the hint button.
	 */
	public static final String button_sale = "button_sale";
	public static final String button_welcome_offer = "button_welcome_offer";
	
	/**
	 * These six names are ImageTextButtonStyle entries that share the expbar background; their
	 * checked state uses the same pressed tints as down, so a button held in the checked state
	 * looks pressed. Each one differs only in its icon region, for example flow_bridges uses
	 * icon_flow_bridges and colorfill_blocks uses icon_colorfill_blocks.
	 */
	public static final String button_diffselect_flow_bridges = "button_diffselect_flow_bridges";
	public static final String button_diffselect_flow_classic = "button_diffselect_flow_classic";
	public static final String button_diffselect_pipes_classic = "button_diffselect_pipes_classic";
	public static final String button_diffselect_pipes_hexa = "button_diffselect_pipes_hexa";
	public static final String button_diffselect_blocks_classic = "button_diffselect_blocks_classic";
	public static final String button_diffselect_blocks_hexa = "button_diffselect_blocks_hexa";
	public static final String button_diffselect_colorfill_classic = "button_diffselect_colorfill_classic";
	public static final String button_diffselect_colorfill_blocks = "button_diffselect_colorfill_blocks";
	
	/**
	 * Registered once, not per color key, as an ImageButton3dStyle over buttonClose and
	 * buttonClosePressed with the closeX icon, tinted with the popup_btn_close colors from
	 * GameParams.
	 */
	public static final String button_close = "button_close";
	public static final String button_hint = "button_hint";
	public static final String button_undo = "button_undo";
	/**
	 * The value is button_refresh, not button_repeat: generateGUISkin adds the refresh style as
	 * button_refresh_ followed by a color key with the hudIconRepeat image, so lookups built from
	 * this constant plus a key find that entry.
	 */
	public static final String button_repeat = "button_refresh";
	public static final String button_menu = "button_menu";
	
	/**
	 * button_settings is a single Button3dStyle over settings_btn and settings_btn_pressed with no
	 * pressed offsets; home and info below are per-color HUD buttons registered with a trailing
	 * color key.
	 */
	public static final String button_settings = "button_settings";
	public static final String button_home = "button_home";
	public static final String button_info = "button_info";

	/**
	 * On, off and reset reuse the settings_btn regions and differ only in tint; generateGUISkin
	 * also registers button_unlock_iap over the same regions with the unlock_iap colors, which has
	 * no constant here.
	 */
	public static final String button_settings_on = "button_settings_on";
	public static final String button_settings_off = "button_settings_off";
	public static final String button_settings_reset = "button_settings_reset";

	/**
	 * Popup OK and cancel buttons are plain TextButtonStyle entries over popupButton in the medium
	 * font; within one theme they differ only in the up tint, while the pressed tint and the
	 * pressed text color are shared by OK and cancel.
	 */
	public static final String button_popup_cancel_dark = "button_popup_cancel_dark";
	public static final String button_popup_cancel_light = "button_popup_cancel_light";
	public static final String button_popup_ok_dark = "button_popup_ok_dark";
	public static final String button_popup_ok_light = "button_popup_ok_light";
	
	/**
	 * Level complete popup buttons are ImageButtonStyle entries over levelClearButton; home and
	 * share share the first button colors, next uses the second ones and shifts its iconContinue
	 * image 10 px right in every state.
	 */
	public static final String button_levelcomplete_popup_home_dark = "button_levelcomplete_popup_home_dark";
	public static final String button_levelcomplete_popup_home_light = "button_levelcomplete_popup_home_light";
	public static final String button_levelcomplete_popup_next_dark = "button_levelcomplete_popup_next_dark";
	public static final String button_levelcomplete_popup_next_light = "button_levelcomplete_popup_next_light";
	public static final String button_levelcomplete_popup_share_dark = "button_levelcomplete_popup_share_dark";
	public static final String button_levelcomplete_popup_share_light = "button_levelcomplete_popup_share_light";
	
	/**
	 * Achievements and leaderboard are plain ButtonStyle entries whose whole up and down look is
	 * the tinted icon, using title_gpgs and title_gpgs_pressed; statistics and settings are
	 * ImageButton3dStyle entries drawn on the buttonClose shape with title_btn colors and their
	 * own icons.
	 */
	public static final String button_title_achievements = "button_title_achievements";
	public static final String button_title_statistics = "button_title_statistics";
	public static final String button_title_leaderboard = "button_title_leaderboard";
	public static final String button_title_settings = "button_title_settings";

	/**
	 * Cloud reuses the settingsCloud region with the gpgs tints, hints and quotes use the
	 * buttonClose shape like statistics, mission uses the title_mission_btn colors, daily reward
	 * uses untinted regions and is the only title button with a disabled drawable, and share uses
	 * iconShare with the gpgs tints.
	 */
	public static final String button_title_cloud = "button_title_cloud";
	public static final String button_title_hints = "button_title_hints";
	public static final String button_title_quotes = "button_title_quotes";
	public static final String button_title_mission = "button_title_mission";
	public static final String button_title_daily_reward = "button_title_daily_reward";
	public static final String button_title_share = "button_title_share";
	
	/**
	 * The progress bar style sets only knobBefore and knobAfter, both cut from the progressbar
	 * region in two tints, so the filled and unfilled parts come from one image; no background or
	 * knob drawable is set.
	 */
	public static final String progress_bar_mission_complete = "progress_bar_mission_complete";

	/**
	 * A TextButtonStyle over popupButton with the daily hints colors; it sets no downFontColor, so
	 * the text keeps popup_daily_hints_button_font while pressed.
	 */
	public static final String button_claim_reward = "button_claim_reward";
	
	/**
	 * Minimize and maximize are plain ButtonStyle entries using untinted regions; minimize has a
	 * light and a dark variant with separate regions, maximize has one style for both themes.
	 */
	public static final String button_level_complete_minimize_dark = "button_level_complete_minimize_dark";
	public static final String button_level_complete_minimize_light = "button_level_complete_minimize_light";
	public static final String button_level_complete_maximize = "button_level_complete_maximize";
	
	//LABELS
	
	public static final String label_daily_reward_icon_dark = "label_daily_reward_icon_dark";
	/**
	 * All daily reward labels use the 28 px small font except the title, which uses the 54 px
	 * large font; the icon label and its dark variant differ only in color.
	 */
	public static final String label_daily_reward_icon = "label_daily_reward_icon";
	public static final String label_daily_reward_message = "label_daily_reward_message";
	public static final String label_daily_reward_title = "label_daily_reward_title";
	public static final String label_daily_reward_counter = "label_daily_reward_counter";
	
	/**
	 * The large level-up labels reuse the quote colors in the 54 px font, the quote and author
	 * labels use quotesFont, the 33 px font whose glyph spacing generateGUISkin widens, and the
	 * ribbon labels draw the untinted level_up_ribbon region behind their text.
	 */
	public static final String label_levelup_large_dark = "label_levelup_large_dark";
	public static final String label_levelup_large_light = "label_levelup_large_light";
	public static final String label_levelup_quote_dark = "label_levelup_quote_dark";
	public static final String label_levelup_quote_light = "label_levelup_quote_light";
	public static final String label_levelup_ribbon_dark = "label_levelup_ribbon_dark";
	public static final String label_levelup_ribbon_light = "label_levelup_ribbon_light";
	public static final String label_levelup_author_dark = "label_levelup_author_dark";
	public static final String label_levelup_author_light = "label_levelup_author_light";
	
	/**
	 * Unlike the level-up quote labels, these use the 28 px small font for quote and author and
	 * the large font for the title.
	 */
	public static final String label_quotes_quote = "label_quotes_quote";
	public static final String label_quotes_author = "label_quotes_author";
	public static final String label_quotes_title = "label_quotes_title";
	
	/**
	 * Cloud title uses the large font and cloud message the small font, each with its own
	 * popup_cloud color.
	 */
	public static final String label_cloud_title = "label_cloud_title";
	public static final String label_cloud_message = "label_cloud_message";
	
	/**
	 * label_happy_hour draws its large text over the sale_title_label region tinted with
	 * popup_purchase_happy_hour_bg, and the discount label uses the medium font; the welcome
	 * discount number labels use the large font but take their colors from the welcome discount
	 * message colors.
	 */
	public static final String label_happy_hour = "label_happy_hour";
	public static final String label_happy_hour_discount = "label_happy_hour_discount";
	public static final String label_welcome_discount_number_dark = "label_welcome_discount_number_dark";
	public static final String label_welcome_discount_number_light = "label_welcome_discount_number_light";
	
	/**
	 * Happy hour messages use the 40 px medium font, while welcome discount messages use the 28 px
	 * small font.
	 */
	public static final String label_happy_hour_message_dark = "label_happy_hour_message_dark";
	public static final String label_happy_hour_message_light = "label_happy_hour_message_light";
	public static final String label_welcome_discount_message_dark = "label_welcome_discount_message_dark";
	public static final String label_welcome_discount_message_light = "label_welcome_discount_message_light";
	
	/**
	 * All four offer titles use the 54 px large font, each theme with its own color from
	 * GameParams.
	 */
	public static final String label_happy_hour_title_dark = "label_happy_hour_title_dark";
	public static final String label_happy_hour_title_light = "label_happy_hour_title_light";
	public static final String label_welcome_discount_title_dark = "label_welcome_discount_title_dark";
	public static final String label_welcome_discount_title_light = "label_welcome_discount_title_light";
	
	/**
	 * Same font and color as label_purchase_hints_message, the small font with
	 * popup_purchase_message, but registered as a separate style object.
	 */
	public static final String label_message = "label_message";
	
	/**
	 * The big and medium game titles share title_game_text and differ only in font size; the
	 * ribbon title draws the untinted titleRibbon region behind large text.
	 */
	public static final String label_title_game_big = "label_title_game_big";
	public static final String label_title_game_medium = "label_title_game_medium";
	public static final String label_title_ribbon = "label_title_ribbon";

	/**
	 * The stats tab and the five subtabs all draw statsLabel tinted behind medium text; the
	 * subtabs share one background tint and differ only in their font colors one to five, so
	 * subtab 3 takes popup_statistics_subtab_font_3.
	 */
	public static final String label_stats_title = "label_stats_title";
	public static final String label_stats_tab = "label_stats_tab";
	public static final String label_stats_subtab_1 = "label_stats_subtab_1";
	public static final String label_stats_subtab_2 = "label_stats_subtab_2";
	public static final String label_stats_subtab_3 = "label_stats_subtab_3";
	public static final String label_stats_subtab_4 = "label_stats_subtab_4";
	public static final String label_stats_subtab_5 = "label_stats_subtab_5";
	
	/**
	 * Mission title is large and message small; the ribbon draws a tinted ribbon region;
	 * objective_status uses popup_mission_objective_bg as its text color, the same value the start
	 * mission button uses for its text, and the progress bar label uses the 22 px font in white.
	 */
	public static final String label_mission_title = "label_mission_title";
	public static final String label_mission_objective_status = "label_mission_objective_status";
	public static final String label_mission_message = "label_mission_message";
	public static final String label_mission_objective = "label_mission_objective";
	public static final String label_mission_ribbon = "label_mission_ribbon";
	public static final String label_mission_progress_bar = "label_mission_progress_bar";
	
	/**
	 * Both screen titles use the 54 px large font, each with its own color constant.
	 */
	public static final String label_diffselect_title = "label_diffselect_title";
	public static final String label_levelselect_title = "label_levelselect_title";

	/**
	 * Both ribbon labels are registered per color key with a trailing key; the ribbon title uses
	 * the 28 px small font when the default locale language is es and the 40 px medium font
	 * otherwise, while the ribbon text always uses the large font.
	 */
	public static final String label_ribbon_title = "label_ribbon_title";
	public static final String label_ribbon_text = "label_ribbon_text";
	
	/**
	 * Settings title uses the large font; btn, on, off and reset labels use the medium font, each
	 * with its own color; generateGUISkin also adds label_unlock_white, medium white text with no
	 * constant here.
	 */
	public static final String label_settings_title = "label_settings_title";
	public static final String label_settings_btn = "label_settings_btn";
	public static final String label_settings_reset = "label_settings_reset";
	public static final String label_settings_on = "label_settings_on";
	public static final String label_settings_off = "label_settings_off";
	
	/**
	 * Medium font in diffselect_diff_btn_font color.
	 */
	public static final String label_diffselect_btn = "label_diffselect_btn";
	
	/**
	 * Each themed popup label exists as a light and a dark style that differ only in color; rate
	 * us, remove ads and login titles use the large font and their messages the medium font.
	 */
	public static final String label_rateus_popup_title_dark = "label_rateus_popup_title_dark";
	public static final String label_rateus_popup_title_light = "label_rateus_popup_title_light";
	public static final String label_rateus_popup_message_dark = "label_rateus_popup_message_dark";
	public static final String label_rateus_popup_message_light = "label_rateus_popup_message_light";
	
	/**
	 * Cloud connect popup: titles large, subtitles medium, messages small.
	 */
	public static final String label_cloudconnectpopup_title_dark = "label_cloudconnectpopup_title_dark";
	public static final String label_cloudconnectpopup_title_light = "label_cloudconnectpopup_title_light";
	public static final String label_cloudconnectpopup_subtitle_dark = "label_cloudconnectpopup_subtitle_dark";
	public static final String label_cloudconnectpopup_subtitle_light = "label_cloudconnectpopup_subtitle_light";
	public static final String label_cloudconnectpopup_message_dark = "label_cloudconnectpopup_message_dark";
	public static final String label_cloudconnectpopup_message_light = "label_cloudconnectpopup_message_light";

	/**
	 * Login popup labels follow the rate us pattern, large titles and medium messages.
	 */
	public static final String label_login_popup_title_dark = "label_login_popup_title_dark";
	public static final String label_login_popup_title_light = "label_login_popup_title_light";
	public static final String label_login_popup_message_dark = "label_login_popup_message_dark";
	public static final String label_login_popup_message_light = "label_login_popup_message_light";

	/**
	 * Tutorial labels use smaller fonts than the other popups: medium titles and small messages.
	 */
	public static final String label_tutorial_title_dark = "label_tutorial_title_dark";
	public static final String label_tutorial_title_light = "label_tutorial_title_light";
	public static final String label_tutorial_message_dark = "label_tutorial_message_dark";
	public static final String label_tutorial_message_light = "label_tutorial_message_light";
	
	/**
	 * Remove ads popup: large titles, medium messages.
	 */
	public static final String label_removeads_popup_title_dark = "label_removeads_popup_title_dark";
	public static final String label_removeads_popup_title_light = "label_removeads_popup_title_light";
	public static final String label_removeads_popup_message_dark = "label_removeads_popup_message_dark";
	public static final String label_removeads_popup_message_light = "label_removeads_popup_message_light";
	
	/**
	 * Purchase hints: title large, amount medium with popup_purchase_hints_amount, message small
	 * with popup_purchase_message.
	 */
	public static final String label_purchase_hints_title = "label_purchase_hints_title";
	public static final String label_purchase_hints_amount = "label_purchase_hints_amount";
	/**
	 * The value ends in slots while the constant name ends in slot; the skin registers the medium
	 * popup_purchase_text style under the plural value, so lookups through this constant match.
	 */
	public static final String label_purchase_hints_slot = "label_purchase_hints_slots";
	
	public static final String label_purchase_hints_message = "label_purchase_hints_message";
	
	/**
	 * All four use-hint labels use the large font, including the hints count labels.
	 */
	public static final String label_usehint_popup_title_dark = "label_usehint_popup_title_dark";
	public static final String label_usehint_popup_title_light = "label_usehint_popup_title_light";
	public static final String label_usehint_popup_hints_dark = "label_usehint_popup_hints_dark";
	public static final String label_usehint_popup_hints_light = "label_usehint_popup_hints_light";
	
	/**
	 * A single title style with no light or dark variant, large font in
	 * popup_mission_accomplished_title_font.
	 */
	public static final String label_missioncomplete_popup_title = "label_missioncomplete_popup_title";
	
	/**
	 * Medium and large message styles of one theme share the same accomplished message color and
	 * differ only in font size.
	 */
	public static final String label_missioncomplete_popup_message_medium_dark = "label_missioncomplete_popup_message_medium_dark";
	public static final String label_missioncomplete_popup_message_medium_light = "label_missioncomplete_popup_message_medium_light";
	public static final String label_missioncomplete_popup_message_large_dark = "label_missioncomplete_popup_message_large_dark";
	public static final String label_missioncomplete_popup_message_large_light = "label_missioncomplete_popup_message_large_light";
	
	/**
	 * Mission unlocked messages reuse the mission accomplished colors in the small font.
	 */
	public static final String label_missionunlocked_popup_message_dark = "label_missionunlocked_popup_message_dark";
	public static final String label_missionunlocked_popup_message_light = "label_missionunlocked_popup_message_light";
	/**
	 * The value is label_resetprogresspopup_title, the name registered with the large font; the
	 * message style is medium.
	 */
	public static final String label_resetprogress_popup_title = "label_resetprogresspopup_title";
	public static final String label_resetprogresspopup_message = "label_resetprogresspopup_message";
	
	/**
	 * Exit popup labels use the large font, one color per theme.
	 */
	public static final String label_exit_popup_dark = "label_exit_popup_dark";
	public static final String label_exit_popup_light = "label_exit_popup_light";
	
	/**
	 * No-more-hints labels use the large font, one color per theme.
	 */
	public static final String label_nomorehints_popup_dark = "label_nomorehints_popup_dark";
	public static final String label_nomorehints_popup_light = "label_nomorehints_popup_light";
	
	/**
	 * Hints-not-allowed titles use the large font and messages the medium font.
	 */
	public static final String label_nohintsallowed_popup_title_dark = "label_nohintsallowed_popup_title_dark";
	public static final String label_nohintsallowed_popup_title_light = "label_nohintsallowed_popup_title_light";
	public static final String label_nohintsallowed_popup_message_dark = "label_nohintsallowed_popup_message_dark";
	public static final String label_nohintsallowed_popup_message_light = "label_nohintsallowed_popup_message_light";
	
	/**
	 * Level complete titles use the large font; the experience labels use the medium font.
	 */
	public static final String label_levelcomplete_popup_title_dark = "label_levelcomplete_popup_title_dark";
	public static final String label_levelcomplete_popup_title_light = "label_levelcomplete_popup_title_light";
	public static final String label_levelcomplete_popup_exp_dark = "label_levelcomplete_popup_exp_dark";
	/**
	 * The light experience value has no _light suffix, and the skin registers the light style
	 * under that bare name, while the dark one is registered with _dark.
	 */
	public static final String label_levelcomplete_popup_exp_light = "label_levelcomplete_popup_exp";
	
	/**
	 * VIP titles use the large font and messages the medium font.
	 */
	public static final String label_vip_title_dark = "label_vip_title_dark";
	public static final String label_vip_title_light = "label_vip_title_light";
	public static final String label_vip_message_dark = "label_vip_message_dark";
	public static final String label_vip_message_light = "label_vip_message_light";
	
	/**
	 * Each per-game label uses the 28 px small font with its own text color; label_boxes_red is a
	 * second color for boxes, and generateGUISkin also registers label_matches, which has no
	 * constant here, while hue, oneline and math get no label style.
	 */
	public static final String label_boxes = "label_boxes";
	public static final String label_boxes_red = "label_boxes_red";
	public static final String label_flow = "label_flow";
	public static final String label_pipes = "label_pipes";
	public static final String label_blocks = "label_blocks";
	public static final String label_colorfill = "label_colorfill";
	public static final String label_jalteren = "label_jalteren";
	
	/**
	 * Five telvilor difficulty labels, ordered from easy to expert.
	 */
	public static final String label_telvilor_easy = "label_telvilor_easy";
	/**
	 * Each uses the small font and a GameParams color named after the level, such as
	 * telvilor_hard_text_color for label_telvilor_hard.
	 */
	public static final String label_telvilor_medium = "label_telvilor_medium";
	public static final String label_telvilor_hard = "label_telvilor_hard";
	public static final String label_telvilor_challenging = "label_telvilor_challenging";
	public static final String label_telvilor_expert = "label_telvilor_expert";

	//Flow bridge sub mode
	public static final String label_dots = "label_dots";
	/**
	 * Both sub mode labels use the small font with dots_text_color and bridges_text_color.
	 */
	public static final String label_bridges = "label_bridges";

	//Blocks puzzles
	public static final String label_sokoban = "label_sokoban";
	/**
	 * The three blocks puzzle labels use the small font, each with its own text color.
	 */
	public static final String label_unrollme = "label_unrollme";
	public static final String label_unblockme = "label_unblockme";

	/**
	 * These values are not registered as styles in generateGUISkin; the hand and bulb names are
	 * finger1, finger2 and lightbulb, and Skin.addRegions there exposes every gui atlas region
	 * under its own name, so a plain drawable lookup resolves them if the atlas holds such
	 * regions.
	 */
	public static final String drawable_pipes_slot = "drawable_pipes_slot";
	public static final String drawable_hand_down = "finger1";
	public static final String drawable_hand_up = "finger2";
	public static final String drawable_light_bulb = "lightbulb";
	
	//POPUPS
	public static final String popup_blank = "popup_blank";
	/**
	 * All three popup window styles use the medium font with white titles over the popup region;
	 * light and dark tint it with popup_bg_light and popup_bg_dark, blank leaves it untinted.
	 */
	public static final String popup_light = "popup_light";
	public static final String popup_dark = "popup_dark";
	
	//SOUNDS

	private static final String sound_mission_complete = "/mission_completed";
	/**
	 * Sound paths start with a slash and carry no platform folder or extension; the loaders build
	 * the full path as sound/ plus osSuffix plus the path plus soundSuffix, so /level_up becomes
	 * sound/android/level_up.ogg on Android and desktop and sound/ios/level_up.mp3 on iOS.
	 */
	private static final String sound_level_up = "/level_up";
	
	private static final String sound_button = "/button";
	private static final String sound_refresh = "/refresh";
	private static final String sound_button_back = "/back";
	private static final String sound_level_complete = "/level_completed";
	private static final String sound_exp_bar = "/exp_bar";
	private static final String sound_hints_purchased = "/hints_purchased";
	private static final String sound_game_unlocked = "/game_unlocked";
	
	/**
	 * Bridges sounds sit in their own subfolder, giving sound/android/bridges/select.ogg on
	 * Android for the select path.
	 */
	private static final String sound_bridges_select = "/bridges/select";
	private static final String sound_bridges_connect = "/bridges/connect";
	private static final String sound_bridges_no_connect = "/bridges/no_connect";
	private static final String sound_bridges_erase = "/bridges/erase";
	
	/**
	 * Three rotation variants a, b and c plus one connected sound, loaded together by the pipes
	 * case.
	 */
	private static final String sound_pipe_rotate_a = "/pipes/piece_rotate_a";
	private static final String sound_pipe_rotate_b = "/pipes/piece_rotate_b";
	private static final String sound_pipe_rotate_c = "/pipes/piece_rotate_c";
	private static final String sound_pipe_connected = "/pipes/pipes_connected";

	/**
	 * Dots sounds; the oneline case also reads /dots/single_dot, into its own field.
	 */
	private static final String sound_dots_single = "/dots/single_dot";
	private static final String sound_dots_double = "/dots/double_dot";
	private static final String sound_dot_wormhole = "/dots/worm_hole";
	private static final String sound_dot_delete = "/dots/line_delete";

	private static final String sound_flow_close_loop = "/flow/close_loop";
	private static final String sound_flow_undraw = "/flow/undraw";

	/**
	 * Flow draw paths are zero padded to two digits, so sound_flow_draw_1 holds /flow/draw01 and
	 * sound_flow_draw_20 holds /flow/draw20; the flow loader writes the same padded names.
	 */
	private static final String sound_flow_draw_1 = "/flow/draw01";
	private static final String sound_flow_draw_2 = "/flow/draw02";
	private static final String sound_flow_draw_3 = "/flow/draw03";
	private static final String sound_flow_draw_4 = "/flow/draw04";
	private static final String sound_flow_draw_5 = "/flow/draw05";
	private static final String sound_flow_draw_6 = "/flow/draw06";
	private static final String sound_flow_draw_7 = "/flow/draw07";
	private static final String sound_flow_draw_8 = "/flow/draw08";
	private static final String sound_flow_draw_9 = "/flow/draw09";
	private static final String sound_flow_draw_10 = "/flow/draw10";
	private static final String sound_flow_draw_11 = "/flow/draw11";
	private static final String sound_flow_draw_12 = "/flow/draw12";
	private static final String sound_flow_draw_13 = "/flow/draw13";
	private static final String sound_flow_draw_14 = "/flow/draw14";
	private static final String sound_flow_draw_15 = "/flow/draw15";
	private static final String sound_flow_draw_16 = "/flow/draw16";
	private static final String sound_flow_draw_17 = "/flow/draw17";
	private static final String sound_flow_draw_18 = "/flow/draw18";
	private static final String sound_flow_draw_19 = "/flow/draw19";
	private static final String sound_flow_draw_20 = "/flow/draw20";

	/**
	 * Colorfill sounds, also read by the blocks case into the same colorFill fields.
	 */
	private static final String sound_colorfill_drag = "/colorfill/drag";
	private static final String sound_colorfill_drop = "/colorfill/drop";
	private static final String sound_colorfill_wrong_move = "/colorfill/wrong_move";

	/**
	 * Jalteren drag, drop and light-on sounds.
	 */
	private static final String sound_jalteren_light_on = "/jalteren/light_on";
	private static final String sound_jalteren_drag = "/jalteren/drag";
	private static final String sound_jalteren_drop = "/jalteren/drop";

	/**
	 * The single telvilor sound.
	 */
	private static final String sound_telvilor_draw = "/telvilor/draw";
	
	//File extensions
	private static final String extension_atlas = ".atlas";
	/**
	 * The ogg and mp3 values equal the soundSuffix values the constructor picks, and .atlas is the
	 * suffix appended to every atlas path.
	 */
	private static final String extension_ogg = ".ogg";
	private static final String extension_mp3 = ".mp3";
	
	/**
	 * These equal the osSuffix values the constructor assigns, naming the per-platform sound
	 * folder.
	 */
	private static final String extension_android = "android";
	private static final String extension_ios = "ios";
	
	//FONT SIZES
	private static final int font_large_size = 54;
	/**
	 * Sizes in pixels, equal to the literals generateGUISkin passes to the font generator: 54
	 * large, 40 medium, 33 quotes, 28 small and 22 extra small.
	 */
	private static final int font_medium_size = 40;
	private static final int font_quotes_size = 33;
	private static final int font_small_size = 28;
	private static final int font_xtra_small_size = 22;

	
	/**
	 * The only two fonts added to the skin as BitmapFont resources, under exactly these names; the
	 * other three fonts reach the skin only through the styles that reference them.
	 */
	public static final String font_large = "font_large";
	public static final String font_medium = "font_medium";
	
	//RES
	public static final String res_hd = "_hd";
	/**
	 * Equal to the two values getResolution returns; a screen 480 px wide or less uses _md, so
	 * texture/dots plus _md plus .atlas gives texture/dots_md.atlas.
	 */
	public static final String res_md = "_md";

	/**
	 * Base paths of the per-game atlases; the loaders append the resolution and .atlas, so at 720
	 * px width texture/flow becomes texture/flow_hd.atlas, while texture_gui takes no resolution
	 * and becomes texture/gui.atlas.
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
	 * Colorfill images are separate PNGs loaded as Texture objects, not atlas regions, and have no
	 * resolution variants; texture1.png lands at index 0 of colorFillPieceTextures and
	 * texture18.png at index 17.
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
	 * Transition, sale and popup sounds loaded by loadCommonAssets; the level select path is
	 * /appear_level_select without the transition_ prefix its constant name carries.
	 */
	private static final String sound_transition_games = "/transition_games";
	private static final String sound_transition_select_game = "/transition_select_game";
	private static final String sound_transition_select_difficulty = "/transition_select_difficulty";
	private static final String sound_transition_appear_level_select = "/appear_level_select";
	private static final String sound_transition_enter_game = "/transition_enter_game";
	private static final String sound_special_sale = "/special_sale";
	private static final String sound_transition_popup_in = "/transition_popup_in";
	private static final String sound_transition_popup_out = "/transition_popup_out";
	/**
	 * Sokoban has eleven ball moving variants a to k plus a plain ball_moving, three block moving
	 * variants and one goal sound.
	 */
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
	 * Built from the enum constant names, so with name() returning the declared identifier these
	 * are button_diffselect_easy through button_diffselect_expert; they are evaluated when this
	 * class initializes and need GameParams.Categories, and generateGUISkin registers the
	 * difficulty styles under these same fields.
	 */
	public static final String button_diffselect_easy = "button_diffselect_"+GameParams.Categories.easy.name();
	public static final String button_diffselect_medium = "button_diffselect_"+GameParams.Categories.medium.name();
	public static final String button_diffselect_advanced = "button_diffselect_"+GameParams.Categories.advanced.name();
	public static final String button_diffselect_hard = "button_diffselect_"+GameParams.Categories.hard.name();
	public static final String button_diffselect_expert = "button_diffselect_"+GameParams.Categories.expert.name();
	
	/**
	 * The library asset manager, written with its full name because this class shares the simple
	 * name AssetManager; it owns every atlas, texture and particle effect queued here and releases
	 * them all in disposeAssets.
	 */
	com.badlogic.gdx.assets.AssetManager assetManager;
	/**
	 * Platform sound folder, android or ios, set only by the constructor.
	 */
	String osSuffix;
	/**
	 * Platform sound extension, .ogg or .mp3, set only by the constructor.
	 */
	String soundSuffix = "";
	
	/**
	 * loadingAssetsMap gets true for a game when loadGameAssets queues it, loadedAssetsMap when
	 * finishLoadingGameAssets has stored it; the shown code never sets false or removes an entry,
	 * and neither loader consults the maps, so callers that want to skip repeated work must check
	 * them.
	 */
	public Map<GameParams.Games, Boolean> loadedAssetsMap;
	public Map<GameParams.Games, Boolean> loadingAssetsMap;
	/**
	 * Each atlas field stays null until finishLoadingGameAssets runs for its game, and then
	 * references an atlas owned by the library manager, so it becomes unusable after
	 * disposeAssets.
	 */
	public TextureAtlas boxesTextureAtlas;
	public TextureAtlas telvilorTextureAtlas;
	public TextureAtlas dotsTextureAtlas;
	public TextureAtlas colorFillTextureAtlas;
	public TextureAtlas blocksTextureAtlas;
	public TextureAtlas jalterenTextureAtlas;
	/**
	 * Both are set to linear filtering and repeat wrapping when colorfill finishes, so texture
	 * coordinates beyond 1 tile the image.
	 */
	public Texture colorFillStaticTexture;
	public Texture colorFillHintTexture;
	/**
	 * Created empty in the constructor and appended to, eighteen regions per colorfill finish; a
	 * second finish for colorfill appends another eighteen, giving 36.
	 */
	public Array<TextureRegion> colorFillPieceTextures;
	public TextureAtlas unrollMeTextureAtlas;
	public TextureAtlas unblockMeTextureAtlas;
	public TextureAtlas sokobanTextureAtlas;
	public TextureAtlas bridgesTextureAtlas;
	public TextureAtlas flowTextureAtlas;
	public TextureAtlas pipesTextureAtlas;
	/**
	 * Filled only by finishLoadingGameAssets for hue, oneline, matches and math respectively, each
	 * from its resolution-specific atlas.
	 */
	public TextureAtlas hueTextureAtlas;
	public TextureAtlas oneLineTextureAtlas;
	public TextureAtlas matchesTextureAtlas;
	/**
	 * Filled together with oneLineTextureAtlas, because only the oneline case loads the circle
	 * animation atlas.
	 */
	public TextureAtlas circleAnimTextureAtlas;
	public TextureAtlas mathTextureAtlas;
	/**
	 * One pool per boxes particle file, created when boxes finishes loading; each starts with room
	 * for 5 free effects and keeps at most 20 freed ones.
	 */
	public ParticleEffectPool boxes1ParticleEffectPool;
	public ParticleEffectPool boxes2ParticleEffectPool;
	public ParticleEffectPool boxes3ParticleEffectPool;
	public ParticleEffectPool boxes4ParticleEffectPool;
	public ParticleEffectPool boxes5ParticleEffectPool;
	public ParticleEffectPool boxes6ParticleEffectPool;
	/**
	 * Built by generateGUISkin, which runs only from finishLoadingCommonAssets; it stays null
	 * before that call.
	 */
	public Skin guiSkin;
	
	/**
	 * Compiled from shader/font.vert and shader/font.frag in the constructor and released in
	 * disposeAssets.
	 */
	public ShaderProgram fontShader;
	/**
	 * Generated from quicksand.ttf in generateGUISkin at 28, 40, 54, 22 and 33 px; they are not
	 * owned by the library manager, which is why disposeAssets disposes each one itself.
	 */
	public BitmapFont smallFont;
	public BitmapFont mediumFont;
	public BitmapFont largeFont;
	public BitmapFont xtraSmallFont;
	public BitmapFont quotesFont;
	/**
	 * Kept open after generateGUISkin has made the fonts and closed only in disposeAssets.
	 */
	private FreeTypeFontGenerator fontGenerator;
	
	/**
	 * Shared sounds assigned on the thread started by loadCommonAssets, not by the library
	 * manager, so getLoadProgress and updateProgress do not cover them.
	 */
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
	public Sound matchesDragSound;
	public Sound matchesDropSound;
	public Sound mathDragSound;
	public Sound mathDropSound;
	public Sound oneLineSingleDotSound;
	public Sound matchesPieceMoveSound;
	public Sound hueDragSound;
	public Sound hueDropSound;
	
	/**
	 * Must run after the libGDX application has started, since it reads Gdx.app and Gdx.files and
	 * compiles a shader program; the library manager it creates resolves paths as internal files.
	 */
	public AssetManager(){
		assetManager = new com.badlogic.gdx.assets.AssetManager();
		// Android and desktop share the android folder with ogg files, iOS uses the ios folder
		// with mp3 files; any other application type leaves osSuffix unassigned and soundSuffix at
		// its field initializer.
		if(Gdx.app.getType()==Application.ApplicationType.Android || Gdx.app.getType()==Application.ApplicationType.Desktop){
			soundSuffix = ".ogg";
			osSuffix = "android";
		}else if(Gdx.app.getType()==Application.ApplicationType.iOS){
			soundSuffix = ".mp3";
			osSuffix = "ios";
		}
		// The maps and the colorfill region list are created here so the loaders can write to them
		// without null checks.
		loadedAssetsMap = new HashMap<GameParams.Games, Boolean>();
		loadingAssetsMap = new HashMap<GameParams.Games, Boolean>();
		colorFillPieceTextures = new Array<TextureRegion>();
		// Both shader files are read from internal storage; the program is compiled once and kept
		// for the lifetime of this object.
		fontShader = new ShaderProgram(Gdx.files.internal("shader/font.vert"), Gdx.files.internal("shader/font.frag"));
		// One generator serves all five font sizes; it stays open until disposeAssets.
		fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("font/quicksand.ttf"));
	}
	
	/*-----------------------------------------------------------*
	 *        				 GETTERS                             *
	 *-----------------------------------------------------------*/
	
	public String getResolution(){
		// The width is read on every call, so loadGameAssets and finishLoadingGameAssets build the
		// same atlas name only if the screen width has not crossed 480 between them; for example,
		// 480 gives _md and 481 gives _hd.
		if(Gdx.graphics.getWidth()<=480)
			return "_md";
		return "_hd";
	}
	
	/*-----------------------------------------------------------*
	 *        				 LOADERS                             *
	 *-----------------------------------------------------------*/
	
	public void loadCommonAssets(){
		// Only queues the GUI atlas; it is read from disk as updateProgress is called, and its
		// path has no resolution suffix, matching the literal texture/gui.atlas that
		// generateGUISkin fetches.
		assetManager.load(texture_gui+".atlas", TextureAtlas.class);
		// The sounds are created on a new thread, so this method returns before they exist; each
		// field keeps its previous value, null on first load, until the thread reaches its line,
		// and the library manager's progress does not include them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The manager's resolver turns the built string into a file handle, so on Android
				// this reads sound/android/back.ogg; the fields are assigned one after another in
				// the listed order.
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
	 * generateGUISkin calls get on the GUI atlas, which throws if it is not loaded yet, so this
	 * must follow enough updateProgress calls for the load to complete, for example when
	 * getLoadProgress reaches 1.
	 */
	public void finishLoadingCommonAssets(){
		generateGUISkin();
	}

    /**
     * Queues the game's textures with the library manager and starts a thread for its sounds;
     * nothing here waits for either, and finishLoadingGameAssets must be called for the same game
     * once the manager has finished.
     */
    public void loadGameAssets(GameParams.Games game) {

        // Every case except boxes starts its own sound thread; boxes has particle effects and no
        // sounds.
        switch (game) {
            case flow:
                // The resolution is chosen now, so finishLoadingGameAssets must be called while
                // the width still selects the same suffix or get will look for a file that was
                // never queued.
                assetManager.load("texture/flow" + getResolution() + ".atlas", TextureAtlas.class);

                // The flow thread creates the close-loop sound, twenty draw sounds draw01 to
                // draw20 and the undraw sound, assigning each field as soon as its sound is
                // created.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        flowCloseLoopSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/close_loop" + soundSuffix));

                        flowDraw1Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw01" + soundSuffix));
                        flowDraw2Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw02" + soundSuffix));
                        flowDraw3Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw03" + soundSuffix));
                        flowDraw4Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw04" + soundSuffix));
                        flowDraw5Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw05" + soundSuffix));
                        flowDraw6Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw06" + soundSuffix));
                        flowDraw7Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw07" + soundSuffix));
                        flowDraw8Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw08" + soundSuffix));
                        flowDraw9Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw09" + soundSuffix));
                        flowDraw10Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw10" + soundSuffix));
                        flowDraw11Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw11" + soundSuffix));
                        flowDraw12Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw12" + soundSuffix));
                        flowDraw13Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw13" + soundSuffix));
                        flowDraw14Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw14" + soundSuffix));
                        flowDraw15Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw15" + soundSuffix));
                        flowDraw16Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw16" + soundSuffix));
                        flowDraw17Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw17" + soundSuffix));
                        flowDraw18Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw18" + soundSuffix));
                        flowDraw19Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw19" + soundSuffix));
                        flowDraw20Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw20" + soundSuffix));

                        flowUndrawSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/undraw" + soundSuffix));
                    }
                }).start();
                break;
            // Colorfill queues its atlas plus twenty PNG textures: eighteen piece images, a hint
            // image and a static image, all without a resolution suffix.
            case colorfill:
                assetManager.load("texture/colorfill" + getResolution() + ".atlas", TextureAtlas.class);
                // These paths must match the literals used by finishLoadingGameAssets character
                // for character, because the library manager looks assets up by file name.
                assetManager.load("static_texture/colorfill/texture1.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture2.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture3.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture4.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture5.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture6.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture7.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture8.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture9.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture10.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture11.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture12.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture13.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture14.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture15.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture16.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture17.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture18.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/textureHint.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/textureStatic.png", com.badlogic.gdx.graphics.Texture.class);

                // Only the three colorfill sounds are loaded on this thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        colorFillDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/drag" + soundSuffix));
                        colorFillDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/drop" + soundSuffix));
                        colorFillWrongMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/wrong_move" + soundSuffix));
                    }
                }).start();
                break;
            // Blocks queues its own atlas but its thread loads the colorfill drag, drop and
            // wrong-move files into the colorFill sound fields, so blocks and colorfill share
            // those three fields.
            case blocks:
                assetManager.load("texture/blocks" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        colorFillDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/drag" + soundSuffix));
                        colorFillDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/drop" + soundSuffix));
                        colorFillWrongMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/wrong_move" + soundSuffix));
                    }
                }).start();
                break;
            // Bridges loads its atlas and four sounds from the bridges subfolder.
            case bridges:
                assetManager.load("texture/bridges" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        bridgesConnectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/bridges/connect" + soundSuffix));
                        bridgesEraseSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/bridges/erase" + soundSuffix));
                        bridgesNoConnectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/bridges/no_connect" + soundSuffix));
                        bridgesSelectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/bridges/select" + soundSuffix));
                    }
                }).start();
                break;
            // Telvilor has one sound, created on its own thread.
            case telvilor:
                assetManager.load("texture/telvilor" + getResolution() + ".atlas", TextureAtlas.class);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        telvilorDrawSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/telvilor/draw" + soundSuffix));
                    }
                }).start();

                break;
            // Unrollme loads its ball rolling sound and also the unblockme piece move file into
            // unblockMeMoveSound.
            case unrollme:
                assetManager.load("texture/unrollme" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        unrollMeBallRollingSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/unrollme/ball_rolling" + soundSuffix));
                        unblockMeMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/unblockme/piece_move" + soundSuffix));
                    }
                }).start();
                break;
            // Unblockme loads its exit and move sounds; the move field is the same one the
            // unrollme case writes.
            case unblockme:
                assetManager.load("texture/unblockme" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        unblockMeExitSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/unblockme/piece_exit" + soundSuffix));
                        unblockMeMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/unblockme/piece_move" + soundSuffix));
                    }
                }).start();
                break;
            // Pipes loads its atlas, the three rotation variants and the connected sound.
            case pipes:
                assetManager.load("texture/pipes" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        pipesRotateASound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/pipes/piece_rotate_a" + soundSuffix));
                        pipesRotateBSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/pipes/piece_rotate_b" + soundSuffix));
                        pipesRotateCSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/pipes/piece_rotate_c" + soundSuffix));
                        pipesConnectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/pipes/pipes_connected" + soundSuffix));
                    }
                }).start();
                break;
            // Sokoban loads eleven ball moving variants, the plain ball moving and ball still
            // sounds, three block moving variants and the block on goal sound.
            case sokoban:
                assetManager.load("texture/sokoban" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        sokobanBallMovingASound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_a" + soundSuffix));
                        sokobanBallMovingBSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_b" + soundSuffix));
                        sokobanBallMovingCSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_c" + soundSuffix));
                        sokobanBallMovingDSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_d" + soundSuffix));
                        sokobanBallMovingESound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_e" + soundSuffix));
                        sokobanBallMovingFSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_f" + soundSuffix));
                        sokobanBallMovingGSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_g" + soundSuffix));
                        sokobanBallMovingHSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_h" + soundSuffix));
                        sokobanBallMovingISound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_i" + soundSuffix));
                        sokobanBallMovingJSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_j" + soundSuffix));
                        sokobanBallMovingKSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_k" + soundSuffix));
                        sokobanBallMovingSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving" + soundSuffix));
                        sokobanBallStillSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_still" + soundSuffix));
                        sokobanBlockMovingASound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/block_moving_a" + soundSuffix));
                        sokobanBlockMovingBSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/block_moving_b" + soundSuffix));
                        sokobanBlockMovingCSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/block_moving_c" + soundSuffix));
                        sokobanBlockOnGoalSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/block_on_goal" + soundSuffix));
                    }
                }).start();
                break;
            // Dots loads four sounds from the dots subfolder.
            case dots:
                assetManager.load("texture/dots" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        dotsSingleSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/single_dot" + soundSuffix));
                        dotsDoubleSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/double_dot" + soundSuffix));
                        dotsLineDeleteSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/line_delete" + soundSuffix));
                        dotsWormholeSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/worm_hole" + soundSuffix));
                    }
                }).start();
                break;
            // Jalteren loads drag, drop and light-on sounds.
            case jalteren:
                assetManager.load("texture/jalteren" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        jalterenDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/jalteren/drag" + soundSuffix));
                        jalterenDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/jalteren/drop" + soundSuffix));
                        jalterenLightOnSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/jalteren/light_on" + soundSuffix));
                    }
                }).start();
                break;
            case boxes:
                assetManager.load("texture/boxes" + getResolution() + ".atlas", TextureAtlas.class);

                // The parameter tells the particle loader to take the effects' images from the
                // atlas file named here, which is the same path the line above queues, so both
                // resolve to one managed atlas.
                ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
                params.atlasFile = "texture/boxes" + getResolution() + ".atlas";
                // The same parameter object serves all six effect files; each is queued as a
                // ParticleEffect and later wrapped in its own pool.
                assetManager.load("particles/boxes/particle1.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle2.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle3.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle4.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle5.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle6.p", ParticleEffect.class, params);

                break;
            // Hue sounds are read from a hue subfolder, drop first and then drag.
            case hue:
                assetManager.load("texture/hue" + getResolution() + ".atlas", TextureAtlas.class);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        hueDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/hue/drop" + soundSuffix));
                        hueDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/hue/drag" + soundSuffix));
                    }
                }).start();
                break;
            // Matches loads three sounds from a matches subfolder.
            case matches:
                assetManager.load("texture/matches" + getResolution() + ".atlas", TextureAtlas.class);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        matchesDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/matches/drop" + soundSuffix));
                        matchesDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/matches/drag" + soundSuffix));
                        matchesPieceMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/matches/piece_move" + soundSuffix));
                    }
                }).start();
                break;
            // Math loads drop and drag sounds from a math subfolder.
            case math:
                assetManager.load("texture/math" + getResolution() + ".atlas", TextureAtlas.class);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mathDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/math/drop" + soundSuffix));
                        mathDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/math/drag" + soundSuffix));
                    }
                }).start();
                break;
            case oneline:
                assetManager.load("texture/oneline" + getResolution() + ".atlas", TextureAtlas.class);
                // Queued here so finishLoadingGameAssets(oneline) can fetch it together with the
                // oneline atlas.
                assetManager.load("anims/Animacion_circulo.atlas", TextureAtlas.class);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Oneline reuses the dots single dot file but stores it in its own field.
                        oneLineSingleDotSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/single_dot" + soundSuffix));
                    }
                }).start();
                break;
            // A game with no case queues nothing but is still marked as loading below.
            default:
                break;
        }
        // Set after queueing, so true here means only that loading was requested, not that
        // anything has finished.
        loadingAssetsMap.put(game, true);
    }

    /**
     * Retrieves assets queued by loadGameAssets for the same game; the library manager's get
     * throws if an asset is not loaded, so this must follow enough updateProgress calls for the
     * queue to complete.
     */
    public void finishLoadingGameAssets(GameParams.Games game){
        switch (game){
            case blocks:
                // Each atlas case rebuilds the same name the loader used from getResolution, so
                // the screen width must still select the same suffix.
                blocksTextureAtlas= assetManager.get("texture/blocks"+getResolution()+".atlas");
                break;
            case bridges:
                bridgesTextureAtlas= assetManager.get("texture/bridges"+getResolution()+".atlas");
                break;
            case telvilor:
                telvilorTextureAtlas= assetManager.get("texture/telvilor"+getResolution()+".atlas");
                break;
            case unrollme:
                unrollMeTextureAtlas= assetManager.get("texture/unrollme"+getResolution()+".atlas");
                break;
            case dots:
                dotsTextureAtlas= assetManager.get("texture/dots"+getResolution()+".atlas");
                break;
            case pipes:
                pipesTextureAtlas= assetManager.get("texture/pipes"+getResolution()+".atlas");
                break;
            case unblockme:
                unblockMeTextureAtlas=assetManager.get("texture/unblockme"+getResolution()+".atlas");
                break;
            case flow:
                flowTextureAtlas = assetManager.get("texture/flow" + getResolution() + ".atlas");
                break;
            case sokoban:
                sokobanTextureAtlas=assetManager.get("texture/sokoban"+getResolution()+".atlas");
                break;
            // Boxes stores its atlas and then turns each of the six particle effects into a pool.
            case boxes:
                boxesTextureAtlas= assetManager.get("texture/boxes"+getResolution()+".atlas");

                // These effects are templates owned by the library manager; callers obtain copies
                // from the pools rather than drawing the templates.
                ParticleEffect boxes1ParticleEffect= assetManager.get("particles/boxes/particle1.p");
                ParticleEffect boxes2ParticleEffect= assetManager.get("particles/boxes/particle2.p");
                ParticleEffect boxes3ParticleEffect= assetManager.get("particles/boxes/particle3.p");
                ParticleEffect boxes4ParticleEffect= assetManager.get("particles/boxes/particle4.p");
                ParticleEffect boxes5ParticleEffect= assetManager.get("particles/boxes/particle5.p");
                ParticleEffect boxes6ParticleEffect= assetManager.get("particles/boxes/particle6.p");


                // With initial capacity 5 and maximum 20, an obtain with no free effect builds a
                // new one from the template, and at most 20 freed effects are kept for reuse.
                boxes1ParticleEffectPool= new ParticleEffectPool(boxes1ParticleEffect,5,20);
                boxes2ParticleEffectPool= new ParticleEffectPool(boxes2ParticleEffect,5,20);
                boxes3ParticleEffectPool= new ParticleEffectPool(boxes3ParticleEffect,5,20);
                boxes4ParticleEffectPool= new ParticleEffectPool(boxes4ParticleEffect,5,20);
                boxes5ParticleEffectPool= new ParticleEffectPool(boxes5ParticleEffect,5,20);
                boxes6ParticleEffectPool= new ParticleEffectPool(boxes6ParticleEffect,5,20);
                break;
            case jalteren:
                jalterenTextureAtlas=assetManager.get("texture/jalteren"+getResolution()+".atlas");
                break;
            case hue:
                hueTextureAtlas= assetManager.get("texture/hue"+getResolution()+".atlas");
                break;
            // The circle animation atlas has a fixed path with no resolution suffix and is fetched
            // alongside the oneline atlas because only the oneline loader queues it.
            case oneline:
                oneLineTextureAtlas= assetManager.get("texture/oneline"+getResolution()+".atlas");
                circleAnimTextureAtlas= assetManager.get("anims/Animacion_circulo.atlas");
                break;
            case matches:
                matchesTextureAtlas= assetManager.get("texture/matches"+getResolution()+".atlas");
                break;
            case math:
                mathTextureAtlas= assetManager.get("texture/math"+getResolution()+".atlas");
                break;
            // Colorfill stores its atlas, appends the eighteen piece regions in file order, then
            // fetches the hint and static textures.
            case colorfill:
                colorFillTextureAtlas= assetManager.get("texture/colorfill"+getResolution()+".atlas");

                // Each region covers a whole texture, so index 0 draws texture1.png and index 17
                // draws texture18.png; the cast is needed because get with a class argument is
                // applied to a raw texture lookup here.
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture1.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture2.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture3.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture4.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture5.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture6.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture7.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture8.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture9.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture10.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture11.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture12.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture13.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture14.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture15.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture16.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture17.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture18.png",Texture.class)));


                // The hint and static textures are fetched by file name and adjusted in place, so
                // the change applies to the manager's own texture object.
                colorFillHintTexture= assetManager.get("static_texture/colorfill/textureHint.png");
                // Linear filtering smooths the image when it is scaled up or down.
                colorFillHintTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // Repeat wrapping makes texture coordinates outside 0 to 1 tile the image, for
                // example a coordinate of 2.5 samples the same point as 0.5.
                colorFillHintTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                colorFillStaticTexture = assetManager.get("static_texture/colorfill/textureStatic.png");
                colorFillStaticTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                colorFillStaticTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

                // Every region in the list gets the same filtering and wrapping on its underlying
                // texture; on a repeated finish this walks all appended regions, including ones
                // already set.
                for(TextureRegion textureRegion:colorFillPieceTextures){
                    textureRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    textureRegion.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                }
                break;
        }

        // Set last, so true means every asset of the game's case was fetched without an exception.
        loadedAssetsMap.put(game,true);
    }
	
	/**
	 * Builds the whole skin from the GUI atlas: it generates five fonts, registers two of them,
	 * then adds window, per-color HUD, button, label and progress bar styles under fixed names;
	 * the gui atlas must already be loaded.
	 */
	private void generateGUISkin () {
		// Every size and offset below is multiplied by this factor; at 1.0 the values are
		// unchanged, while 1.5 would give fonts of 81, 60, 49, 42 and 33 px, since the int cast
		// drops 49.5 to 49.
		float factor = 1.0f;
		// The literal must match the name loadCommonAssets queued, texture_gui plus .atlas, or the
		// library manager throws.
		TextureAtlas gui_atlas = (TextureAtlas)assetManager.get ("texture/gui.atlas");
		guiSkin = new Skin ();
		// addRegions registers every atlas region under its own name, which is what the
		// getDrawable calls below look up; a name the atlas lacks makes getDrawable throw.
		guiSkin.addRegions (gui_atlas);

		// One parameter object is reused: only its size changes between generateFont calls, so all
		// five fonts keep the linear min and mag filters set here.
		FreeTypeFontParameter param = new FreeTypeFontParameter ();
		// The large font is generated first at 54 px, then medium 40, quotes 33, small 28 and
		// extra small 22, matching the private size constants.
		param.size = (int)(54 * factor);
		param.minFilter = TextureFilter.Linear;
		param.magFilter = TextureFilter.Linear;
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
		
		// Only these two fonts are added to the skin by name; the others are reachable only
		// through the styles that reference them.
		guiSkin.add("font_medium", mediumFont, BitmapFont.class);
		guiSkin.add("font_large", largeFont, BitmapFont.class);
		
		// The light popup style tints the popup region with popup_bg_light; newDrawable returns a
		// new tinted drawable, so tinting it does not change the region other styles use.
		WindowStyle windowStyle = new WindowStyle ();
		windowStyle.titleFont = mediumFont;
		windowStyle.titleFontColor = Color.WHITE;
		windowStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("popup"), GameParams.popup_bg_light);
		guiSkin.add("popup_light", windowStyle, WindowStyle.class);

		// The dark style uses the same region and title font but popup_bg_dark.
		WindowStyle popupStyle = new WindowStyle ();
		popupStyle.titleFont = mediumFont;
		popupStyle.titleFontColor = Color.WHITE;
		popupStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("popup"), GameParams.popup_bg_dark);
		guiSkin.add("popup_dark", popupStyle, WindowStyle.class);
		
		// The blank style takes the popup region without a tint.
		WindowStyle blankStyle = new WindowStyle ();
		blankStyle.titleFont = mediumFont;
		blankStyle.titleFontColor = Color.WHITE;
		blankStyle.background = guiSkin.getDrawable("popup");
		guiSkin.add("popup_blank", blankStyle, WindowStyle.class);
		
		// Shared pressed and resting offsets: unpressed and checked sit at +2 and pressed at -2,
		// so a press moves the content 4 px down.
		float imageButtonYCheckedOffset = 2;
		float imageButtonYUncheckedOffset = -2;
		
		// The default locale is read once here; later locale changes do not affect styles already
		// built.
		String language = Locale.getDefault().getLanguage();
		// For every HUD color key this adds two ribbon label styles and nine HUD button styles,
		// each registered under its base name plus an underscore and the key.
		for (String colorKey : GameParams.hud_colors_map.keySet()) {
			HudColors tempHudColors = GameParams.hud_colors_map.get(colorKey);
			
			// LABEL STYLES
			LabelStyle labelStyle = new LabelStyle ();
			// Spanish uses the 28 px small font for the ribbon title, every other language the 40
			// px medium font; the ribbon text below always uses the large font.
			if (language != null && language.equals("es")) {
				labelStyle.font = smallFont;
			} else {
				labelStyle.font = mediumFont;
			}
			
			// The ribbon title uses the second ribbon font color and the ribbon text the first.
			labelStyle.fontColor = tempHudColors.hud_ribbon_fnt_color_2;
			guiSkin.add("label_ribbon_title_"+colorKey, labelStyle, LabelStyle.class);
			labelStyle = new LabelStyle ();
			labelStyle.font = largeFont;
			labelStyle.fontColor = tempHudColors.hud_ribbon_fnt_color_1;
			guiSkin.add("label_ribbon_text_"+colorKey, labelStyle, LabelStyle.class);

			// BUTTON STYLES
			ImageButton3dStyle miniMenuButtonStyle = new ImageButton3dStyle ();
			// The menu, back, home, info, undo and refresh buttons use the first HUD button
			// colors; hint, sale and welcome offer use the second set.
			miniMenuButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniMenuButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniMenuButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniMenuButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("hudIconMenu"), tempHudColors.hud_btn_1_icon_color);
			// Menu, home, info, hint, sale, welcome offer, undo and refresh all use the shared -2
			// pressed and +2 resting vertical offsets.
			miniMenuButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniMenuButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniMenuButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_menu_"+colorKey, miniMenuButtonStyle, ImageButton3dStyle.class);

			// The back button differs from the others only in its iconBack image and its offsets.
			ImageButton3dStyle miniBackButtonStyle = new ImageButton3dStyle ();
			miniBackButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniBackButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniBackButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniBackButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconBack"), tempHudColors.hud_btn_1_icon_color);
			// Subtracting 3 gives -5 pressed and -1 checked and unpressed, so the back icon sits 3
			// px lower than the other HUD icons in each state.
			miniBackButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset - 3 * factor;
			miniBackButtonStyle.checkedOffsetY = imageButtonYCheckedOffset - 3 * factor;
			miniBackButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset - 3 * factor;
			// The back icon is also shifted 5 px left in every state.
			miniBackButtonStyle.checkedOffsetX = -5 * factor;
			miniBackButtonStyle.pressedOffsetX = -5 * factor;
			miniBackButtonStyle.unpressedOffsetX = -5 * factor;
			guiSkin.add("button_back_"+colorKey, miniBackButtonStyle, ImageButton3dStyle.class);

			// Home uses the iconHome image with the first HUD color set.
			ImageButton3dStyle miniHomeButtonStyle = new ImageButton3dStyle ();
			miniHomeButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniHomeButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniHomeButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniHomeButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconHome"), tempHudColors.hud_btn_1_icon_color);
			miniHomeButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniHomeButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniHomeButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_home_"+colorKey, miniHomeButtonStyle, ImageButton3dStyle.class);
			
			// Info uses the iconInfo image with the first HUD color set.
			ImageButton3dStyle miniInfoButtonStyle = new ImageButton3dStyle ();
			miniInfoButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniInfoButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniInfoButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniInfoButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconInfo"), tempHudColors.hud_btn_1_icon_color);
			miniInfoButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniInfoButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniInfoButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_info_"+colorKey, miniInfoButtonStyle, ImageButton3dStyle.class);

			// Hint is the first button drawn with the second HUD color set, hud_btn_color_2 and
			// its bottom and icon colors.
			ImageButton3dStyle miniHintButtonStyle = new ImageButton3dStyle ();
			miniHintButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_2);
			miniHintButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2);
			miniHintButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2_bottom);
			miniHintButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("hudIconHint"), tempHudColors.hud_btn_2_icon_color);
			miniHintButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniHintButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniHintButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_hint_"+colorKey, miniHintButtonStyle, ImageButton3dStyle.class);

			// Sale shares the hint button's colors and differs only in its iconSale image.
			ImageButton3dStyle miniSaleButtonStyle = new ImageButton3dStyle ();
			miniSaleButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_2);
			miniSaleButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2);
			miniSaleButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2_bottom);
			miniSaleButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconSale"), tempHudColors.hud_btn_2_icon_color);
			miniSaleButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniSaleButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniSaleButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_sale_"+colorKey, miniSaleButtonStyle, ImageButton3dStyle.class);

			// Welcome offer also shares the hint colors, with the iconWelcomeOffer image.
			ImageButton3dStyle miniWelcomeOfferButtonStyle = new ImageButton3dStyle ();
			miniWelcomeOfferButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_2);
			miniWelcomeOfferButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2);
			miniWelcomeOfferButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_2_bottom);
			miniWelcomeOfferButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("iconWelcomeOffer"), tempHudColors.hud_btn_2_icon_color);
			miniWelcomeOfferButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniWelcomeOfferButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniWelcomeOfferButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_welcome_offer_"+colorKey, miniWelcomeOfferButtonStyle, ImageButton3dStyle.class);

			// Undo returns to the first HUD color set with the hudIconUndo image.
			ImageButton3dStyle miniUndoButtonStyle = new ImageButton3dStyle ();
			miniUndoButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("hudButton"), tempHudColors.hud_btn_color_1);
			miniUndoButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1);
			miniUndoButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("hudButtonPressed"), tempHudColors.hud_btn_color_1_bottom);
			miniUndoButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("hudIconUndo"), tempHudColors.hud_btn_1_icon_color);
			miniUndoButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
			miniUndoButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
			miniUndoButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
			guiSkin.add("button_undo_"+colorKey, miniUndoButtonStyle, ImageButton3dStyle.class);

			// Registered as button_refresh plus the key, the name the button_repeat constant
			// holds.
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
		// The close button is registered once and colored from GameParams popup colors, not from
		// any HUD color key.
		closeButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonClose"), GameParams.popup_btn_close);
		closeButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.popup_btn_close);
		closeButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonClosePressed"), GameParams.popup_btn_close_bottom);
		closeButtonStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("closeX"), GameParams.popup_btn_close_icon);
		closeButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		closeButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		closeButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_close", closeButtonStyle, ImageButton3dStyle.class);
		
		// The start mission button draws the start_mission regions tinted with the objective
		// status background color.
		TextButton3dStyle startMissionStyle = new TextButton3dStyle ();
		startMissionStyle.font = mediumFont;
		// Its text uses popup_mission_objective_bg, the same color the objective status label
		// uses.
		startMissionStyle.fontColor = GameParams.popup_mission_objective_bg;
		startMissionStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("start_mission"), GameParams.popup_mission_objective_status_bg);
		startMissionStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("start_mission_pressed"), GameParams.popup_mission_objective_status_bg);
		startMissionStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("start_mission_pressed"), GameParams.popup_mission_objective_status_bg_bottom);
		startMissionStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		startMissionStyle.checkedOffsetY = imageButtonYCheckedOffset;
		startMissionStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_start_mission", startMissionStyle, TextButton3dStyle.class);
		
		// Both purchase styles use the 40 px medium font and the same text color.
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
		
		// The happy hour variant swaps in the happy hour tints for up, down and bottom.
		TextButton3dStyle happyPurchaseButtonStyle = new TextButton3dStyle ();
		happyPurchaseButtonStyle.font = mediumFont;
		happyPurchaseButtonStyle.fontColor = GameParams.popup_btn_purchase_text;
		happyPurchaseButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchase"), GameParams.popup_btn_purchase_happy_hour);
		happyPurchaseButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchasePressed"), GameParams.popup_btn_purchase_happy_hour_pressed);
		happyPurchaseButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("buttonPurchasePressed"), GameParams.popup_btn_purchase_happy_hour_bottom);
		happyPurchaseButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		happyPurchaseButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		happyPurchaseButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_purchase_happy_hour", happyPurchaseButtonStyle, TextButton3dStyle.class);
		
		// Title buttons reuse the buttonClose and buttonClosePressed shapes, tinted with title_btn
		// and title_btn_pressed, and place their own icon on top.
		ImageButton3dStyle titleStatsButtonStyle = new ImageButton3dStyle ();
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

		// The mission title button uses title_mission_btn colors instead of title_btn, with the
		// same icon color as the other title buttons.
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

		// Level select back uses the iconBack region itself as the button shape, with no separate
		// icon image.
		Button3dStyle levelSelectBackButtonStyle = new Button3dStyle ();
		levelSelectBackButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconBack"), GameParams.levelselect_back_btn);
		levelSelectBackButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconBackPressed"), GameParams.levelselect_back_btn);
		levelSelectBackButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("iconBackPressed"), GameParams.levelselect_back_btn_pressed);
		levelSelectBackButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		levelSelectBackButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		levelSelectBackButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_levelselect_back", levelSelectBackButtonStyle, Button3dStyle.class);
		
		// Diff select back differs from level select back in its colors: its down state already
		// uses the pressed color.
		Button3dStyle diffSelectBackButtonStyle = new Button3dStyle ();
		diffSelectBackButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconBack"), GameParams.diffselect_back_btn);
		diffSelectBackButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconBackPressed"), GameParams.diffselect_back_btn_pressed);
		diffSelectBackButtonStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("iconBackPressed"), GameParams.diffselect_back_btn_pressed);
		diffSelectBackButtonStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		diffSelectBackButtonStyle.checkedOffsetY = imageButtonYCheckedOffset;
		diffSelectBackButtonStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		guiSkin.add("button_diffselect_back", diffSelectBackButtonStyle, Button3dStyle.class);
		
		// Each mode button shows its icon beside text in the medium font; imageChecked and
		// checkedFontColor use the pressed colors so a checked button matches a held one.
		ImageTextButtonStyle flowTypeClassicStyle = new ImageTextButtonStyle ();
		flowTypeClassicStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg);
		flowTypeClassicStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		// Using the pressed color for checked lets a button group show the current mode as held
		// down.
		flowTypeClassicStyle.checked = guiSkin.newDrawable(guiSkin.getDrawable("expbar"), GameParams.diffselect_btngroup_bg_pressed);
		flowTypeClassicStyle.imageUp = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow"), GameParams.diffselect_btngroup_image);
		flowTypeClassicStyle.imageDown = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow"), GameParams.diffselect_btngroup_image_pressed);
		flowTypeClassicStyle.imageChecked = guiSkin.newDrawable(guiSkin.getDrawable("icon_flow"), GameParams.diffselect_btngroup_image_pressed);
		flowTypeClassicStyle.font = mediumFont;
		flowTypeClassicStyle.fontColor = GameParams.diffselect_btngroup_font;
		flowTypeClassicStyle.downFontColor = GameParams.diffselect_btngroup_font_pressed;
		flowTypeClassicStyle.checkedFontColor = GameParams.diffselect_btngroup_font_pressed;
		guiSkin.add("button_diffselect_flow_classic", flowTypeClassicStyle, ImageTextButtonStyle.class);

		// The colorfill classic mode uses the icon_colorfill region.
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

		// The hexa pipes mode uses icon_pipes_hexa; blocks classic and blocks hexa below use
		// icon_blocks and icon_blocks_hexa.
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
		
		// The five difficulty styles pair the colors and keys one step apart by name: very easy
		// colors go to the easy key, easy colors to medium, normal to advanced, hard to hard and
		// very hard to expert.
		Button3dStyle diffSelectNewbieStyle = new Button3dStyle ();
		diffSelectNewbieStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn"), GameParams.diffselect_very_easy_btn);
		diffSelectNewbieStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_very_easy_btn_pressed);
		diffSelectNewbieStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("difficulty_select_btn_pressed"), GameParams.diffselect_very_easy_btn_pressed);
		diffSelectNewbieStyle.pressedOffsetY = imageButtonYUncheckedOffset;
		diffSelectNewbieStyle.checkedOffsetY = imageButtonYCheckedOffset;
		diffSelectNewbieStyle.unpressedOffsetY = imageButtonYCheckedOffset;
		// Registered through the computed constant, so the key follows the enum name; renaming
		// Categories.easy changes both the constant and this entry together.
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
		
		// The settings styles set no pressed offsets, unlike most Button3dStyle entries here.
		Button3dStyle settingsStyle = new Button3dStyle ();
		settingsStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn"), GameParams.settings_btn);
		settingsStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_pressed);
		settingsStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_pressed);
		guiSkin.add("button_settings", settingsStyle, Button3dStyle.class);
		
		// The on style differs from settings only in its on tints.
		Button3dStyle settingsOnStyle = new Button3dStyle ();
		settingsOnStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn"), GameParams.settings_btn_on);
		settingsOnStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_on_pressed);
		settingsOnStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.settings_btn_on_pressed);
		guiSkin.add("button_settings_on", settingsOnStyle, Button3dStyle.class);

		// Registered as button_unlock_iap, a name with no constant in this class.
		Button3dStyle unlockIapStyle = new Button3dStyle ();
		unlockIapStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn"), GameParams.unlock_iap_btn);
		unlockIapStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.unlock_iap_btn_pressed);
		unlockIapStyle.bottom = guiSkin.newDrawable(guiSkin.getDrawable("settings_btn_pressed"), GameParams.unlock_iap_btn_pressed);
		guiSkin.add("button_unlock_iap", unlockIapStyle, Button3dStyle.class);
		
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
		
		// The complete and incomplete styles share regions, font and offsets and differ only in
		// colors.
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
		// These plain ButtonStyle entries have no 3d bottom or offsets; up and down are the same
		// icon in two tints.
		titleAchievementButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconAchievements"), GameParams.title_gpgs);
		titleAchievementButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconAchievements"), GameParams.title_gpgs_pressed);
		guiSkin.add("button_title_achievements", titleAchievementButtonStyle, ButtonStyle.class);
		
		ButtonStyle titleCloudButtonStyle = new ButtonStyle ();
		titleCloudButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("settingsCloud"), GameParams.title_gpgs);
		titleCloudButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("settingsCloud"), GameParams.title_gpgs_pressed);
		guiSkin.add("button_title_cloud", titleCloudButtonStyle, ButtonStyle.class);

		// The daily reward button uses untinted regions and adds a disabled drawable, used when
		// the button is disabled.
		ButtonStyle dailyRewardButtonStyle = new ButtonStyle ();
		dailyRewardButtonStyle.up = guiSkin.getDrawable("daily_reward_button");
		dailyRewardButtonStyle.down = guiSkin.getDrawable("daily_reward_button_pressed");
		dailyRewardButtonStyle.disabled = guiSkin.getDrawable("daily_reward_button_disabled");
		guiSkin.add("button_title_daily_reward", dailyRewardButtonStyle, ButtonStyle.class);
		
		ButtonStyle titleLeaderboardButtonStyle = new ButtonStyle ();
		titleLeaderboardButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconLeaderboard"), GameParams.title_gpgs);
		titleLeaderboardButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconLeaderboard"), GameParams.title_gpgs_pressed);
		guiSkin.add("button_title_leaderboard", titleLeaderboardButtonStyle, ButtonStyle.class);

		// The inactive reward video style shows title_gpgs at rest and the active color when
		// pressed; the active style shows the active color in both states.
		ButtonStyle rewardVideoInactiveButtonStyle = new ButtonStyle ();
		rewardVideoInactiveButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconRewardVideo"), GameParams.title_gpgs);
		rewardVideoInactiveButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconRewardVideo"), GameParams.title_reward_video_active);
		guiSkin.add("button_reward_video_inactive", rewardVideoInactiveButtonStyle, ButtonStyle.class);

		ButtonStyle rewardVideoActiveButtonStyle = new ButtonStyle ();
		rewardVideoActiveButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconRewardVideo"), GameParams.title_reward_video_active);
		rewardVideoActiveButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconRewardVideo"), GameParams.title_reward_video_active);
		guiSkin.add("button_reward_video_active", rewardVideoActiveButtonStyle, ButtonStyle.class);
		
		ButtonStyle titleShareButtonStyle = new ButtonStyle ();
		titleShareButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("iconShare"), GameParams.title_gpgs);
		titleShareButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("iconShare"), GameParams.title_gpgs_pressed);
		guiSkin.add("button_title_share", titleShareButtonStyle, ButtonStyle.class);
		
		// LABEL STYLES
		LabelStyle messageStyle = new LabelStyle ();
		// Label styles below set a font and a color, and a few add a background drawable; fonts
		// are shared objects, so a change to a font affects every style using it.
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
		
		// Boxes has two label styles, the normal color and boxes_red_text_color, both in the small
		// font.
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
		
		// Registered as label_matches, a name with no constant in this class.
		LabelStyle matchesStyle = new LabelStyle ();
		matchesStyle.font = smallFont;
		matchesStyle.fontColor = GameParams.matches_text_color;
		guiSkin.add("label_matches", matchesStyle, LabelStyle.class);
		
		LabelStyle dotsStyle = new LabelStyle ();
		dotsStyle.font = smallFont;
		dotsStyle.fontColor = GameParams.dots_text_color;
		guiSkin.add("label_dots", dotsStyle, LabelStyle.class);

		// The consent labels have no constants here; titles use the medium font and messages the
		// small font, each in a light and a dark color.
		LabelStyle consentTitleLightStyle = new LabelStyle ();
		consentTitleLightStyle.font = mediumFont;
		consentTitleLightStyle.fontColor = GameParams.popup_consent_title_light;
		guiSkin.add("label_consent_title_light", consentTitleLightStyle, LabelStyle.class);

		LabelStyle consentTitleDarkStyle = new LabelStyle ();
		consentTitleDarkStyle.font = mediumFont;
		consentTitleDarkStyle.fontColor = GameParams.popup_consent_title_dark;
		guiSkin.add("label_consent_title_dark", consentTitleDarkStyle, LabelStyle.class);

		LabelStyle consentMessageLightStyle = new LabelStyle ();
		consentMessageLightStyle.font = smallFont;
		consentMessageLightStyle.fontColor = GameParams.popup_consent_message_light;
		guiSkin.add("label_consent_message_light", consentMessageLightStyle, LabelStyle.class);

		LabelStyle consentMessageDarkStyle = new LabelStyle ();
		consentMessageDarkStyle.font = smallFont;
		consentMessageDarkStyle.fontColor = GameParams.popup_consent_message_dark;
		guiSkin.add("label_consent_message_dark", consentMessageDarkStyle, LabelStyle.class);

		// Exit and no-more-hints labels use the 54 px large font.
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
		// Level complete titles use the large font and the experience labels the medium font.
		levelCompletePopupTitleLightStyle.font = largeFont;
		levelCompletePopupTitleLightStyle.fontColor = GameParams.welldonepopup_font_light;
		guiSkin.add("label_levelcomplete_popup_title_light", levelCompletePopupTitleLightStyle, LabelStyle.class);

		// The light experience style is registered without a _light suffix, the name the light
		// constant holds.
		LabelStyle levelCompletePopupExpLightStyle = new LabelStyle ();
		levelCompletePopupExpLightStyle.font = mediumFont;
		levelCompletePopupExpLightStyle.fontColor = GameParams.welldonepopup_exp_font_light;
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
		// Rate us, remove ads and login popups all pair a large title with a medium message in
		// both themes.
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
		// All four use-hint labels use the large font, each theme with its own title and hints
		// colors.
		useHintsPopupTitleLightStyle.font = largeFont;
		useHintsPopupTitleLightStyle.fontColor = GameParams.usehintpopup_title_light;
		guiSkin.add("label_usehint_popup_title_light", useHintsPopupTitleLightStyle, LabelStyle.class);

		LabelStyle useHintsPopupTitleDarkStyle = new LabelStyle ();
		useHintsPopupTitleDarkStyle.font = largeFont;
		useHintsPopupTitleDarkStyle.fontColor = GameParams.usehintpopup_title_dark;
		guiSkin.add("label_usehint_popup_title_dark", useHintsPopupTitleDarkStyle, LabelStyle.class);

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

		// The mission ribbon draws the ribbon region tinted with popup_mission_ribbon_bg behind
		// large text.
		LabelStyle missionRibbonStyle = new LabelStyle ();
		missionRibbonStyle.font = largeFont;
		missionRibbonStyle.fontColor = GameParams.popup_mission_ribbon_font;
		missionRibbonStyle.background = guiSkin.newDrawable(guiSkin.getDrawable("ribbon"), GameParams.popup_mission_ribbon_bg);
		guiSkin.add("label_mission_ribbon", missionRibbonStyle, LabelStyle.class);

		LabelStyle missionObjectiveStyle = new LabelStyle ();
		missionObjectiveStyle.font = mediumFont;
		missionObjectiveStyle.fontColor = GameParams.popup_mission_objective_font;
		guiSkin.add("label_mission_objective", missionObjectiveStyle, LabelStyle.class);

		// This status label uses the objective background color as its text color.
		LabelStyle missionObjectiveStatusStyle = new LabelStyle ();
		missionObjectiveStatusStyle.font = mediumFont;
		missionObjectiveStatusStyle.fontColor = GameParams.popup_mission_objective_bg;
		guiSkin.add("label_mission_objective_status", missionObjectiveStatusStyle, LabelStyle.class);

		// The progress bar label is the only style that uses the 22 px extra small font.
		LabelStyle missionProgressBarStyle = new LabelStyle ();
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

		// The ribbon title uses the untinted titleRibbon region as its background.
		LabelStyle ribbonTitleLabelStyle = new LabelStyle ();
		ribbonTitleLabelStyle.font = largeFont;
		ribbonTitleLabelStyle.fontColor = GameParams.title_ribbon_font;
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

		// Registered as label_unlock_white, a name with no constant in this class.
		LabelStyle unlockWhiteLabelStyle = new LabelStyle ();
		unlockWhiteLabelStyle.font = mediumFont;
		unlockWhiteLabelStyle.fontColor = Color.WHITE;
		guiSkin.add("label_unlock_white", unlockWhiteLabelStyle, LabelStyle.class);
		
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
		
		// Both level-up ribbon styles draw the same untinted level_up_ribbon region; only the text
		// color differs.
		LabelStyle levelUpRibbonLightLabelStyle = new LabelStyle ();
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
		levelUpLevelLightLabelStyle.fontColor = GameParams.leveluppopup_quote_light;
		guiSkin.add("label_levelup_large_light", levelUpLevelLightLabelStyle, LabelStyle.class);

		LabelStyle levelUpLevelDarkLabelStyle = new LabelStyle ();
		levelUpLevelDarkLabelStyle.font = largeFont;
		levelUpLevelDarkLabelStyle.fontColor = GameParams.leveluppopup_quote_dark;
		guiSkin.add("label_levelup_large_dark", levelUpLevelDarkLabelStyle, LabelStyle.class);

		// The quote and author labels use quotesFont, whose glyph advances were widened above.
		LabelStyle levelUpQuoteLightLabelStyle = new LabelStyle ();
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
		welcomeOfferMessageLightLabelStyle.font = smallFont;
		welcomeOfferMessageLightLabelStyle.fontColor = GameParams.popup_welcome_discount_message_light;
		guiSkin.add("label_welcome_discount_message_light", welcomeOfferMessageLightLabelStyle, LabelStyle.class);

		LabelStyle welcomeOfferMessageDarkLabelStyle = new LabelStyle ();
		welcomeOfferMessageDarkLabelStyle.font = smallFont;
		welcomeOfferMessageDarkLabelStyle.fontColor = GameParams.popup_welcome_discount_message_dark;
		guiSkin.add("label_welcome_discount_message_dark", welcomeOfferMessageDarkLabelStyle, LabelStyle.class);

		// The welcome discount numbers use the large font with the message colors, so number and
		// message share a color but not a size.
		LabelStyle welcomeOfferNumberLightLabelStyle = new LabelStyle ();
		welcomeOfferNumberLightLabelStyle.font = largeFont;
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

		// The happy hour label draws sale_title_label tinted with popup_purchase_happy_hour_bg
		// behind large text.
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
		missionUnlockedPopupMessageLightStyle.font = smallFont;
		missionUnlockedPopupMessageLightStyle.fontColor = GameParams.popup_mission_accomplished_message_light;
		guiSkin.add("label_missionunlocked_popup_message_light", missionUnlockedPopupMessageLightStyle, LabelStyle.class);

		LabelStyle missionUnlockedPopupMessageDarkStyle = new LabelStyle ();
		missionUnlockedPopupMessageDarkStyle.font = smallFont;
		missionUnlockedPopupMessageDarkStyle.fontColor = GameParams.popup_mission_accomplished_message_dark;
		guiSkin.add("label_missionunlocked_popup_message_dark", missionUnlockedPopupMessageDarkStyle, LabelStyle.class);

		// BUTTONS LEVEL COMPLETE POPUP
		ImageButtonStyle levelCompleteHomeLightButtonStyle = new ImageButtonStyle ();
		// Each level complete button is an ImageButtonStyle with tinted levelClearButton
		// backgrounds and a tinted icon for up and down.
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
		// The next button's icon is shifted 10 px right in every state; at factor 1.0 that is 10
		// px.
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
		// Popup buttons are plain TextButtonStyle entries, so they have no bottom drawable or
		// vertical offsets; only the font color and background change when pressed.
		popupOkButtonLightStyle.font = mediumFont;
		popupOkButtonLightStyle.fontColor = GameParams.popup_btn_font_light;
		popupOkButtonLightStyle.downFontColor = GameParams.popup_btn_font_pressed_light;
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

		// The claim button uses the daily hints colors over popupButton.
		TextButtonStyle claimButtonStyle = new TextButtonStyle ();
		claimButtonStyle.font = mediumFont;
		claimButtonStyle.fontColor = GameParams.popup_daily_hints_button_font;
		claimButtonStyle.up = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_daily_hints_button);
		claimButtonStyle.down = guiSkin.newDrawable(guiSkin.getDrawable("popupButton"), GameParams.popup_daily_hints_button_pressed);
		guiSkin.add("button_claim_reward", claimButtonStyle, TextButtonStyle.class);

		// Minimize and maximize use their regions untinted.
		ButtonStyle levelCompleteMinimizeLightButtonStyle = new ButtonStyle ();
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
		
		// Both knob parts are cut from the progressbar region, tinted for the filled and the
		// unfilled part.
		ProgressBarStyle missionProgressStyle = new ProgressBarStyle ();
		missionProgressStyle.knobBefore = guiSkin.newDrawable(guiSkin.getDrawable("progressbar"), GameParams.mission_progress_bar_knob_before);
		missionProgressStyle.knobAfter = guiSkin.newDrawable(guiSkin.getDrawable("progressbar"), GameParams.mission_progress_bar_knob_after);
		guiSkin.add("progress_bar_mission_complete", missionProgressStyle, ProgressBarStyle.class);
	}
	
	// sets every glyph's advance to its width plus the given spacing
	private void setXAdvance (BitmapFont font, int space) {
		// glyphs is a two-level page table indexed by character code; a page is null when the font
		// has no characters in that range and an entry is null for a single missing character, so
		// both levels are checked.
		for (int i = 0; i < font.getData().glyphs.length; i++){
			if (font.getData().glyphs[i] != null) {
				for (int x = 0; x < font.getData().glyphs[i].length; x++) {
					Glyph glyph = font.getData().glyphs[i][x];
					if (glyph != null) {
						// The advance no longer depends on what the generator computed; for
						// quotesFont, called with 4, a glyph 18 px wide now advances 22 px.
						glyph.xadvance = glyph.width + space;
					}
				}
			}
		}
	}

	/**
	 * The manager's fraction from 0 to 1 of queued assets loaded; it counts only what was queued
	 * with load, not the sounds created on the loader threads.
	 */
	public float getLoadProgress () {
		return assetManager.getProgress ();
	}
	
	/**
	 * Each call does one step of loading; the queued atlases, textures and effects only arrive
	 * while this keeps being called, typically once per frame, and its boolean result is not
	 * passed on.
	 */
	public void updateProgress () {
		assetManager.update ();
	}
	
	/**
	 * Releases everything the library manager loaded, so every atlas, texture and particle field
	 * here, and the skin's drawables cut from the gui atlas, refer to released objects afterwards
	 * and must not be drawn.
	 */
	public void disposeAssets () {
		// Disposing the manager also stops its queued loading, so no further updateProgress call
		// can complete a load.
		assetManager.dispose ();
		// The generator and the shader are always set by the constructor; the fonts are null if
		// finishLoadingCommonAssets never ran, hence the checks before each dispose.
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
