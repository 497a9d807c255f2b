package com.symenia.games.puzzlecollection.assetmanager;

// Constants that name the game's button, drawable, font, label, popup and sound assets,
// plus the file extensions and font sizes used with them.
public class AssetManager{
	//BUTTONS
	public static final String button_start_mission = "button_start_mission";
	public static final String button_back = "button_back";
	public static final String button_diffselect_back = "button_diffselect_back";
	
	/**
	 * Level-select buttons have separate names for incomplete and complete levels.
	 */
	public static final String button_levelselect_incomplete = "button_levelselect_incomplete";
	public static final String button_levelselect_complete = "button_levelselect_complete";
	public static final String button_levelselect_back = "button_levelselect_back";
	
	public static final String button_purchase = "button_purchase";
	public static final String button_purchase_happy_hour = "button_purchase_happy_hour";
	public static final String button_sale = "button_sale";
	public static final String button_welcome_offer = "button_welcome_offer";
	
	/**
	 * Two difficulty-select buttons per game, one per variant: flow has bridges and classic, pipes
	 * and blocks have classic and hexa, colorfill has classic and blocks.
	 */
	public static final String button_diffselect_flow_bridges = "button_diffselect_flow_bridges";
	public static final String button_diffselect_flow_classic = "button_diffselect_flow_classic";
	public static final String button_diffselect_pipes_classic = "button_diffselect_pipes_classic";
	public static final String button_diffselect_pipes_hexa = "button_diffselect_pipes_hexa";
	public static final String button_diffselect_blocks_classic = "button_diffselect_blocks_classic";
	public static final String button_diffselect_blocks_hexa = "button_diffselect_blocks_hexa";
	public static final String button_diffselect_colorfill_classic = "button_diffselect_colorfill_classic";
	public static final String button_diffselect_colorfill_blocks = "button_diffselect_colorfill_blocks";
	
	public static final String button_close = "button_close";
	public static final String button_hint = "button_hint";
	public static final String button_undo = "button_undo";
	/**
	 * The field name and its value differ: button_repeat holds "button_refresh". Renaming the
	 * field leaves the asset name unchanged, while editing the string changes it for every user of
	 * the field.
	 */
	public static final String button_repeat = "button_refresh";
	public static final String button_menu = "button_menu";
	
	public static final String button_settings = "button_settings";
	public static final String button_home = "button_home";
	public static final String button_info = "button_info";

	public static final String button_settings_on = "button_settings_on";
	public static final String button_settings_off = "button_settings_off";
	public static final String button_settings_reset = "button_settings_reset";

	/**
	 * Popup buttons come in _dark and _light pairs whose names differ only in that suffix; a new
	 * popup button should get both variants to keep the pattern the other popup names follow.
	 */
	public static final String button_popup_cancel_dark = "button_popup_cancel_dark";
	public static final String button_popup_cancel_light = "button_popup_cancel_light";
	public static final String button_popup_ok_dark = "button_popup_ok_dark";
	public static final String button_popup_ok_light = "button_popup_ok_light";
	
	public static final String button_levelcomplete_popup_home_dark = "button_levelcomplete_popup_home_dark";
	public static final String button_levelcomplete_popup_home_light = "button_levelcomplete_popup_home_light";
	public static final String button_levelcomplete_popup_next_dark = "button_levelcomplete_popup_next_dark";
	public static final String button_levelcomplete_popup_next_light = "button_levelcomplete_popup_next_light";
	public static final String button_levelcomplete_popup_share_dark = "button_levelcomplete_popup_share_dark";
	public static final String button_levelcomplete_popup_share_light = "button_levelcomplete_popup_share_light";
	
	public static final String button_title_achievements = "button_title_achievements";
	public static final String button_title_statistics = "button_title_statistics";
	public static final String button_title_leaderboard = "button_title_leaderboard";
	public static final String button_title_settings = "button_title_settings";

	public static final String button_title_cloud = "button_title_cloud";
	public static final String button_title_hints = "button_title_hints";
	public static final String button_title_quotes = "button_title_quotes";
	public static final String button_title_mission = "button_title_mission";
	public static final String button_title_daily_reward = "button_title_daily_reward";
	public static final String button_title_share = "button_title_share";
	
	/**
	 * This constant sits among the buttons but has no button_ prefix; its value matches its field
	 * name.
	 */
	public static final String progress_bar_mission_complete = "progress_bar_mission_complete";

	public static final String button_claim_reward = "button_claim_reward";
	
	public static final String button_level_complete_minimize_dark = "button_level_complete_minimize_dark";
	public static final String button_level_complete_minimize_light = "button_level_complete_minimize_light";
	public static final String button_level_complete_maximize = "button_level_complete_maximize";
	
	//LABELS
	
	public static final String label_daily_reward_icon_dark = "label_daily_reward_icon_dark";
	public static final String label_daily_reward_icon = "label_daily_reward_icon";
	public static final String label_daily_reward_message = "label_daily_reward_message";
	public static final String label_daily_reward_title = "label_daily_reward_title";
	public static final String label_daily_reward_counter = "label_daily_reward_counter";
	
	/**
	 * Level-up labels also come in _dark and _light pairs, one pair per element: large text,
	 * quote, ribbon and author.
	 */
	public static final String label_levelup_large_dark = "label_levelup_large_dark";
	public static final String label_levelup_large_light = "label_levelup_large_light";
	public static final String label_levelup_quote_dark = "label_levelup_quote_dark";
	public static final String label_levelup_quote_light = "label_levelup_quote_light";
	public static final String label_levelup_ribbon_dark = "label_levelup_ribbon_dark";
	public static final String label_levelup_ribbon_light = "label_levelup_ribbon_light";
	public static final String label_levelup_author_dark = "label_levelup_author_dark";
	public static final String label_levelup_author_light = "label_levelup_author_light";
	
	public static final String label_quotes_quote = "label_quotes_quote";
	public static final String label_quotes_author = "label_quotes_author";
	public static final String label_quotes_title = "label_quotes_title";
	
	public static final String label_cloud_title = "label_cloud_title";
	public static final String label_cloud_message = "label_cloud_message";
	
	public static final String label_happy_hour = "label_happy_hour";
	public static final String label_happy_hour_discount = "label_happy_hour_discount";
	public static final String label_welcome_discount_number_dark = "label_welcome_discount_number_dark";
	public static final String label_welcome_discount_number_light = "label_welcome_discount_number_light";
	
	public static final String label_happy_hour_message_dark = "label_happy_hour_message_dark";
	public static final String label_happy_hour_message_light = "label_happy_hour_message_light";
	public static final String label_welcome_discount_message_dark = "label_welcome_discount_message_dark";
	public static final String label_welcome_discount_message_light = "label_welcome_discount_message_light";
	
	public static final String label_happy_hour_title_dark = "label_happy_hour_title_dark";
	public static final String label_happy_hour_title_light = "label_happy_hour_title_light";
	public static final String label_welcome_discount_title_dark = "label_welcome_discount_title_dark";
	public static final String label_welcome_discount_title_light = "label_welcome_discount_title_light";
	
	public static final String label_message = "label_message";
	
	public static final String label_title_game_big = "label_title_game_big";
	public static final String label_title_game_medium = "label_title_game_medium";
	public static final String label_title_ribbon = "label_title_ribbon";

	public static final String label_stats_title = "label_stats_title";
	public static final String label_stats_tab = "label_stats_tab";
	/**
	 * Subtabs are numbered 1 to 5; a sixth would need its own constant here.
	 */
	public static final String label_stats_subtab_1 = "label_stats_subtab_1";
	public static final String label_stats_subtab_2 = "label_stats_subtab_2";
	public static final String label_stats_subtab_3 = "label_stats_subtab_3";
	public static final String label_stats_subtab_4 = "label_stats_subtab_4";
	public static final String label_stats_subtab_5 = "label_stats_subtab_5";
	
	public static final String label_mission_title = "label_mission_title";
	public static final String label_mission_objective_status = "label_mission_objective_status";
	public static final String label_mission_message = "label_mission_message";
	public static final String label_mission_objective = "label_mission_objective";
	public static final String label_mission_ribbon = "label_mission_ribbon";
	public static final String label_mission_progress_bar = "label_mission_progress_bar";
	
	public static final String label_diffselect_title = "label_diffselect_title";
	public static final String label_levelselect_title = "label_levelselect_title";

	public static final String label_ribbon_title = "label_ribbon_title";
	public static final String label_ribbon_text = "label_ribbon_text";
	
	public static final String label_settings_title = "label_settings_title";
	public static final String label_settings_btn = "label_settings_btn";
	public static final String label_settings_reset = "label_settings_reset";
	public static final String label_settings_on = "label_settings_on";
	public static final String label_settings_off = "label_settings_off";
	
	public static final String label_diffselect_btn = "label_diffselect_btn";
	
	public static final String label_rateus_popup_title_dark = "label_rateus_popup_title_dark";
	public static final String label_rateus_popup_title_light = "label_rateus_popup_title_light";
	public static final String label_rateus_popup_message_dark = "label_rateus_popup_message_dark";
	public static final String label_rateus_popup_message_light = "label_rateus_popup_message_light";
	
	public static final String label_cloudconnectpopup_title_dark = "label_cloudconnectpopup_title_dark";
	public static final String label_cloudconnectpopup_title_light = "label_cloudconnectpopup_title_light";
	public static final String label_cloudconnectpopup_subtitle_dark = "label_cloudconnectpopup_subtitle_dark";
	public static final String label_cloudconnectpopup_subtitle_light = "label_cloudconnectpopup_subtitle_light";
	public static final String label_cloudconnectpopup_message_dark = "label_cloudconnectpopup_message_dark";
	public static final String label_cloudconnectpopup_message_light = "label_cloudconnectpopup_message_light";

	public static final String label_login_popup_title_dark = "label_login_popup_title_dark";
	public static final String label_login_popup_title_light = "label_login_popup_title_light";
	public static final String label_login_popup_message_dark = "label_login_popup_message_dark";
	public static final String label_login_popup_message_light = "label_login_popup_message_light";

	public static final String label_tutorial_title_dark = "label_tutorial_title_dark";
	public static final String label_tutorial_title_light = "label_tutorial_title_light";
	public static final String label_tutorial_message_dark = "label_tutorial_message_dark";
	public static final String label_tutorial_message_light = "label_tutorial_message_light";
	
	public static final String label_removeads_popup_title_dark = "label_removeads_popup_title_dark";
	public static final String label_removeads_popup_title_light = "label_removeads_popup_title_light";
	public static final String label_removeads_popup_message_dark = "label_removeads_popup_message_dark";
	public static final String label_removeads_popup_message_light = "label_removeads_popup_message_light";
	
	public static final String label_purchase_hints_title = "label_purchase_hints_title";
	public static final String label_purchase_hints_amount = "label_purchase_hints_amount";
	/**
	 * The value ends in "slots" while the field name ends in "slot"; the string is the asset name,
	 * not the field name.
	 */
	public static final String label_purchase_hints_slot = "label_purchase_hints_slots";
	
	public static final String label_purchase_hints_message = "label_purchase_hints_message";
	
	public static final String label_usehint_popup_title_dark = "label_usehint_popup_title_dark";
	public static final String label_usehint_popup_title_light = "label_usehint_popup_title_light";
	public static final String label_usehint_popup_hints_dark = "label_usehint_popup_hints_dark";
	public static final String label_usehint_popup_hints_light = "label_usehint_popup_hints_light";
	
	public static final String label_missioncomplete_popup_title = "label_missioncomplete_popup_title";
	
	/**
	 * Mission-complete messages come in medium and large sizes, each with a dark and a light
	 * variant, four names in all.
	 */
	public static final String label_missioncomplete_popup_message_medium_dark = "label_missioncomplete_popup_message_medium_dark";
	public static final String label_missioncomplete_popup_message_medium_light = "label_missioncomplete_popup_message_medium_light";
	public static final String label_missioncomplete_popup_message_large_dark = "label_missioncomplete_popup_message_large_dark";
	public static final String label_missioncomplete_popup_message_large_light = "label_missioncomplete_popup_message_large_light";
	
	public static final String label_missionunlocked_popup_message_dark = "label_missionunlocked_popup_message_dark";
	public static final String label_missionunlocked_popup_message_light = "label_missionunlocked_popup_message_light";
	/**
	 * The value has no underscore between "resetprogress" and "popup", unlike the field name, and
	 * so matches the message constant on the next line.
	 */
	public static final String label_resetprogress_popup_title = "label_resetprogresspopup_title";
	public static final String label_resetprogresspopup_message = "label_resetprogresspopup_message";
	
	public static final String label_exit_popup_dark = "label_exit_popup_dark";
	public static final String label_exit_popup_light = "label_exit_popup_light";
	
	public static final String label_nomorehints_popup_dark = "label_nomorehints_popup_dark";
	public static final String label_nomorehints_popup_light = "label_nomorehints_popup_light";
	
	public static final String label_nohintsallowed_popup_title_dark = "label_nohintsallowed_popup_title_dark";
	public static final String label_nohintsallowed_popup_title_light = "label_nohintsallowed_popup_title_light";
	public static final String label_nohintsallowed_popup_message_dark = "label_nohintsallowed_popup_message_dark";
	public static final String label_nohintsallowed_popup_message_light = "label_nohintsallowed_popup_message_light";
	
	public static final String label_levelcomplete_popup_title_dark = "label_levelcomplete_popup_title_dark";
	public static final String label_levelcomplete_popup_title_light = "label_levelcomplete_popup_title_light";
	public static final String label_levelcomplete_popup_exp_dark = "label_levelcomplete_popup_exp_dark";
	public static final String label_levelcomplete_popup_exp_light = "label_levelcomplete_popup_exp";
	
	public static final String label_vip_title_dark = "label_vip_title_dark";
	public static final String label_vip_title_light = "label_vip_title_light";
	public static final String label_vip_message_dark = "label_vip_message_dark";
	public static final String label_vip_message_light = "label_vip_message_light";
	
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
	public static final String label_telvilor_medium = "label_telvilor_medium";
	public static final String label_telvilor_hard = "label_telvilor_hard";
	public static final String label_telvilor_challenging = "label_telvilor_challenging";
	public static final String label_telvilor_expert = "label_telvilor_expert";

	//Flow bridge sub mode
	public static final String label_dots = "label_dots";
	public static final String label_bridges = "label_bridges";

	//Blocks puzzles
	public static final String label_sokoban = "label_sokoban";
	public static final String label_unrollme = "label_unrollme";
	public static final String label_unblockme = "label_unblockme";

	public static final String drawable_pipes_slot = "drawable_pipes_slot";
	/**
	 * These three values drop the drawable_ prefix the field names carry: "finger1", "finger2" and
	 * "lightbulb" are the names as given.
	 */
	public static final String drawable_hand_down = "finger1";
	public static final String drawable_hand_up = "finger2";
	public static final String drawable_light_bulb = "lightbulb";
	
	//POPUPS
	public static final String popup_blank = "popup_blank";
	/**
	 * Three separate popup background names; the _dark and _light suffixes used by the label and
	 * button names above match the last two.
	 */
	public static final String popup_light = "popup_light";
	public static final String popup_dark = "popup_dark";
	
	//SOUNDS

	private static final String sound_mission_complete = "/mission_completed";
	private static final String sound_level_up = "/level_up";
	
	private static final String sound_button = "/button";
	private static final String sound_refresh = "/refresh";
	private static final String sound_button_back = "/back";
	private static final String sound_level_complete = "/level_completed";
	private static final String sound_exp_bar = "/exp_bar";
	private static final String sound_hints_purchased = "/hints_purchased";
	private static final String sound_game_unlocked = "/game_unlocked";
	
	private static final String sound_bridges_select = "/bridges/select";
	private static final String sound_bridges_connect = "/bridges/connect";
	private static final String sound_bridges_no_connect = "/bridges/no_connect";
	private static final String sound_bridges_erase = "/bridges/erase";
	
	private static final String sound_pipe_rotate_a = "/pipes/piece_rotate_a";
	private static final String sound_pipe_rotate_b = "/pipes/piece_rotate_b";
	private static final String sound_pipe_rotate_c = "/pipes/piece_rotate_c";
	private static final String sound_pipe_connected = "/pipes/pipes_connected";

	private static final String sound_dots_single = "/dots/single_dot";
	private static final String sound_dots_double = "/dots/double_dot";
	private static final String sound_dot_wormhole = "/dots/worm_hole";
	private static final String sound_dot_delete = "/dots/line_delete";

	private static final String sound_flow_close_loop = "/flow/close_loop";
	private static final String sound_flow_undraw = "/flow/undraw";

	/**
	 * Field suffixes run 1 to 20 without padding, but the file names are zero-padded to two
	 * digits: sound_flow_draw_1 is "/flow/draw01" and sound_flow_draw_10 is "/flow/draw10". Keep
	 * the two-digit padding when adding draw21 or higher.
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

	private static final String sound_colorfill_drag = "/colorfill/drag";
	private static final String sound_colorfill_drop = "/colorfill/drop";
	private static final String sound_colorfill_wrong_move = "/colorfill/wrong_move";

	private static final String sound_jalteren_light_on = "/jalteren/light_on";
	private static final String sound_jalteren_drag = "/jalteren/drag";
	private static final String sound_jalteren_drop = "/jalteren/drop";

	private static final String sound_telvilor_draw = "/telvilor/draw";
	
	//File extensions
	private static final String extension_atlas = ".atlas";
	private static final String extension_ogg = ".ogg";
	private static final String extension_mp3 = ".mp3";
	
	/**
	 * Despite the extension_ prefix, these are bare platform names with no dot, unlike the file
	 * extensions above.
	 */
	private static final String extension_android = "android";
	private static final String extension_ios = "ios";
	
	//FONT SIZES
	private static final int font_large_size = 54;
	private static final int font_medium_size = 40;
	private static final int font_quotes_size = 33;
	private static final int font_small_size = 28;
	private static final int font_xtra_small_size = 22;

	
	public static final String font_large = "font_large";
	public static final String font_medium = "font_medium";
	
	//RES
	public static final String res_hd = "_hd";
	public static final String res_md = "_md";
}
