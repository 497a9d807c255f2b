/*
 * Holds 47 int constants for named layouts in a final class that has only a private constructor.
 * The values are consecutive, from 2131558545 to 2131558591, and the names are in character-code
 * order, so a name's value is the first value plus its position. Being compile-time constants,
 * they are copied into reading code at compile time.
 */
package com.symenia.games.puzzlecollection;

public final class R$layout {
	/**
	 * Private and empty, so no instance exists outside the class; the constants are read
	 * statically.
	 */
	private R$layout() {}

	/**
	 * Worked check: mbridge_splash_portrait, the 47th entry, holds 2131558545 + 46 = 2131558591.
	 */
	public static final int mbridge_activity = 2131558545;
	public static final int mbridge_alertview_layout = 2131558546;
	/**
	 * Shares its name with the id constant mbridge_bt_container, but the classes are separate, so
	 * the values differ and never clash.
	 */
	public static final int mbridge_bt_container = 2131558547;
	public static final int mbridge_cm_alertview = 2131558548;
	public static final int mbridge_cm_feedback_notice_layout = 2131558549;
	public static final int mbridge_cm_feedbackview = 2131558550;
	public static final int mbridge_cm_loading_layout = 2131558551;
	public static final int mbridge_interstitial_activity = 2131558552;
	public static final int mbridge_more_offer_activity = 2131558553;
	public static final int mbridge_nativex_fullbasescreen = 2131558554;
	public static final int mbridge_nativex_fullscreen_top = 2131558555;
	public static final int mbridge_nativex_mbmediaview = 2131558556;
	public static final int mbridge_nativex_playerview = 2131558557;
	public static final int mbridge_order_layout_item = 2131558558;
	public static final int mbridge_order_layout_list_landscape = 2131558559;
	public static final int mbridge_order_layout_list_portrait = 2131558560;
	public static final int mbridge_playercommon_player_view = 2131558561;
	public static final int mbridge_reward_activity_video_templete = 2131558562;
	public static final int mbridge_reward_activity_video_templete_transparent = 2131558563;
	public static final int mbridge_reward_clickable_cta = 2131558564;
	public static final int mbridge_reward_end_card_layout_landscape = 2131558565;
	/**
	 * The name with the _1302 suffix follows its unsuffixed stem, since a prefix sorts first.
	 */
	public static final int mbridge_reward_end_card_layout_landscape_1302 = 2131558566;
	public static final int mbridge_reward_end_card_layout_portrait = 2131558567;
	public static final int mbridge_reward_end_card_layout_portrait_1302 = 2131558568;
	public static final int mbridge_reward_end_card_more_offer_item = 2131558569;
	public static final int mbridge_reward_endcard_h5 = 2131558570;
	public static final int mbridge_reward_endcard_native_half_landscape = 2131558571;
	public static final int mbridge_reward_endcard_native_half_portrait = 2131558572;
	public static final int mbridge_reward_endcard_native_hor = 2131558573;
	public static final int mbridge_reward_endcard_native_land = 2131558574;
	public static final int mbridge_reward_endcard_vast = 2131558575;
	public static final int mbridge_reward_layer_floor = 2131558576;
	/**
	 * The numbered floor names sort by character, not by numeric value, which is why 5002010 falls
	 * between 302 and 802. All of them come after the plain floor name and before the _bottom and
	 * _half_portrait variants, as digits sort before letters.
	 */
	public static final int mbridge_reward_layer_floor_302 = 2131558577;
	public static final int mbridge_reward_layer_floor_5002010 = 2131558578;
	public static final int mbridge_reward_layer_floor_802 = 2131558579;
	public static final int mbridge_reward_layer_floor_902 = 2131558580;
	public static final int mbridge_reward_layer_floor_904 = 2131558581;
	public static final int mbridge_reward_layer_floor_bottom = 2131558582;
	public static final int mbridge_reward_layer_floor_half_portrait = 2131558583;
	public static final int mbridge_reward_more_offer_view = 2131558584;
	public static final int mbridge_reward_videoend_cover = 2131558585;
	public static final int mbridge_reward_videoview_item = 2131558586;
	public static final int mbridge_reward_view_tag_item = 2131558587;
	public static final int mbridge_same_choice_one_layout_landscape = 2131558588;
	public static final int mbridge_same_choice_one_layout_portrait = 2131558589;
	public static final int mbridge_splash_landscape = 2131558590;
	public static final int mbridge_splash_portrait = 2131558591;
}
