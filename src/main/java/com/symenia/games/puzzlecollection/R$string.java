/*
 * Holds 26 int constants for named text entries in a final class with only a private constructor.
 * The values are consecutive, from 2131952084 to 2131952109, and the names are in character-code
 * order. Being compile-time constants, they are copied into reading code when it is compiled.
 */
package com.symenia.games.puzzlecollection;

public final class R$string {
	private R$string() {}

	public static final int mbridge_cm_feedback_btn_text = 2131952084;
	public static final int mbridge_cm_feedback_dialog_close_close = 2131952085;
	public static final int mbridge_cm_feedback_dialog_close_submit = 2131952086;
	public static final int mbridge_cm_feedback_dialog_content_fraud = 2131952087;
	public static final int mbridge_cm_feedback_dialog_content_misleading = 2131952088;
	public static final int mbridge_cm_feedback_dialog_content_not_play = 2131952089;
	public static final int mbridge_cm_feedback_dialog_content_other = 2131952090;
	public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131952091;
	public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131952092;
	/**
	 * The feedback dialog names continue in order: privacy_des, submit_notice, then title, at
	 * 2131952093 through 2131952095.
	 */
	public static final int mbridge_cm_feedback_dialog_privacy_des = 2131952093;
	public static final int mbridge_cm_feedback_dialog_submit_notice = 2131952094;
	public static final int mbridge_cm_feedback_dialog_title = 2131952095;
	public static final int mbridge_reward_appdesc = 2131952096;
	public static final int mbridge_reward_apptitle = 2131952097;
	public static final int mbridge_reward_clickable_cta_btntext = 2131952098;
	public static final int mbridge_reward_endcard_ad = 2131952099;
	public static final int mbridge_reward_endcard_vast_notice = 2131952100;
	public static final int mbridge_reward_heat_count_unit = 2131952101;
	public static final int mbridge_reward_install = 2131952102;
	public static final int mbridge_reward_video_view_reward_time_complete = 2131952103;
	public static final int mbridge_reward_video_view_reward_time_left = 2131952104;
	public static final int mbridge_reward_video_view_reward_time_left_skip_time = 2131952105;
	public static final int mbridge_reward_viewed_text_str = 2131952106;
	/**
	 * Of the three count-time names, _can_skip comes first because it is a prefix of the others.
	 * _can_skip_not then precedes _can_skip_s because 'n' sorts before 's'.
	 */
	public static final int mbridge_splash_count_time_can_skip = 2131952107;
	public static final int mbridge_splash_count_time_can_skip_not = 2131952108;
	public static final int mbridge_splash_count_time_can_skip_s = 2131952109;
}
