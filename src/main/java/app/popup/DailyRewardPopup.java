/*
 * Shows a seven-day reward track with a claim button and reports each claim through ClaimListener.
 * The constructor fetches two label styles and five drawables once, builds one panel and one day
 * label per day, and lays them out with an icon, title, message and the button. setDay stores the
 * day index and coin amount in fields and re-skins every panel and label for that day. The
 * button's handler reads those same fields when clicked, so setDay should run first; until then
 * day 0 and 0 coins are sent.
 */
package app.popup;

import i18n.Strings;

public class DailyRewardPopup extends i3.s_2 {
	/**
	 * Label style for current and upcoming days; obtainedIconLabel is the one setDay gives to days
	 * already collected.
	 */
	i3.h_2.a_2 futureIconLabel;
	i3.h_2.a_2 obtainedIconLabel;

	/**
	 * These three drawables cover collected, current and upcoming days for panels 1 to 6; panel 7
	 * only ever gets bigDrawable or bigCurrentDrawable.
	 */
	j3.g_2 obtainedDrawable;
	j3.g_2 currentDrawable;
	j3.g_2 futureDrawable;

	j3.g_2 bigDrawable;
	j3.g_2 bigCurrentDrawable;

	i3.n_2 dayPanel1;
	i3.n_2 dayPanel2;
	i3.n_2 dayPanel3;
	i3.n_2 dayPanel4;
	i3.n_2 dayPanel5;
	i3.n_2 dayPanel6;
	i3.n_2 dayPanel7;

	i3.h_2 day1Label;
	i3.h_2 day2Label;
	i3.h_2 day3Label;
	i3.h_2 day4Label;
	i3.h_2 day5Label;
	i3.h_2 day6Label;
	i3.h_2 day7Label;

	/**
	 * Zero-based day from the latest setDay call; the claim handler sends it unchanged and derives
	 * the animation type from it. Both fields stay 0 until setDay runs.
	 */
	int dayIndex;
	long coins;

	/**
	 * Receives the stored day index and coin amount together with the animation type chosen in the
	 * button's click handler, which is always 3 or 1.
	 */
	public interface ClaimListener {
		public void onClaim(int day, long coins, int animationType);
	}

	public DailyRewardPopup(i3.m_2 assets, Strings strings, j3.e_2 buttonListener, final ClaimListener claimListener) {
		super("", assets, "popup_dark");
		B1(true);
		C1(false);
		A1(false);
		// Fetched once here so every setDay call can swap them onto panels and labels.
		futureIconLabel = q1().t("label_daily_reward_icon", i3.h_2.a_2.class);
		obtainedIconLabel = q1().t("label_daily_reward_icon_dark", i3.h_2.a_2.class);
		obtainedDrawable = q1().z("daily_reward_obtained");
		currentDrawable = q1().z("daily_reward_current");
		futureDrawable = q1().z("daily_reward_future");

		bigDrawable = q1().z("daily_reward_big");
		bigCurrentDrawable = q1().z("daily_reward_current_big");

		i3.h_2 title = new i3.h_2(strings.get("dailyrewardpopup.title"), q1(), "label_daily_reward_title");
		i3.h_2 label = new i3.h_2(strings.get("dailyrewardpopup.message"), q1(), "label_daily_reward_message");

		// The style given here is only a start value, since every setDay branch assigns a style to
		// all seven labels.
		day1Label = new i3.h_2(strings.format("dailyrewardpopup.day", 1), q1(), "label_daily_reward_icon");
		day2Label = new i3.h_2(strings.format("dailyrewardpopup.day", 2), q1(), "label_daily_reward_icon");
		day3Label = new i3.h_2(strings.format("dailyrewardpopup.day", 3), q1(), "label_daily_reward_icon");
		day4Label = new i3.h_2(strings.format("dailyrewardpopup.day", 4), q1(), "label_daily_reward_icon");
		day5Label = new i3.h_2(strings.format("dailyrewardpopup.day", 5), q1(), "label_daily_reward_icon");
		day6Label = new i3.h_2(strings.format("dailyrewardpopup.day", 6), q1(), "label_daily_reward_icon");
		day7Label = new i3.h_2(strings.format("dailyrewardpopup.day", 7), q1(), "label_daily_reward_icon");

		dayPanel1 = new i3.n_2();
		dayPanel1.p0(132, 141);
		dayPanel1.X0(day1Label).G().f().m(50);

		dayPanel2 = new i3.n_2();
		dayPanel2.p0(132, 141);
		dayPanel2.X0(day2Label).G().f().m(50);

		dayPanel3 = new i3.n_2();
		dayPanel3.p0(132, 141);
		dayPanel3.X0(day3Label).G().f().m(50);

		dayPanel4 = new i3.n_2();
		dayPanel4.p0(132, 141);
		dayPanel4.X0(day4Label).G().f().m(50);

		dayPanel5 = new i3.n_2();
		dayPanel5.p0(132, 141);
		dayPanel5.X0(day5Label).G().f().m(50);

		dayPanel6 = new i3.n_2();
		dayPanel6.p0(132, 141);
		dayPanel6.X0(day6Label).G().f().m(50);

		dayPanel7 = new i3.n_2();
		// Only the seventh panel gets 282 as its first size value instead of 132; setDay also
		// gives it its own pair of drawables.
		dayPanel7.p0(282, 141);
		dayPanel7.X0(day7Label).G().f().m(50);

		g3.b_2 icon = new i3.e_2(q1().z("daily_reward_icon"));
		icon.p0(99, 97);

		g3.b_2 button = new i3.o_2(strings.get("dailyrewardpopup.button"), q1(), "button_claim_reward");
		button.p0(215, 77);
		// The caller's buttonListener and the claim handler below are both registered, so a single
		// click reaches both.
		button.l(buttonListener);
		button.l(new j3.e_2() {
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				// The last day of the week gets type 3, every other day type 1
				int animationType = 0;

				// Divisors of dayIndex + 1 are tested from 7 down, as in setDay: dayIndex 6 gives
				// 7 % 7 == 0 and type 3, while dayIndex 3 gives 4 and ends in a later branch with
				// type 1.
				if ((dayIndex + 1) % 7 == 0) {
					animationType = 3;
				} else if ((dayIndex + 1) % 6 == 0) {
					animationType = 1;
				} else if ((dayIndex + 1) % 5 == 0) {
					animationType = 1;
				} else if ((dayIndex + 1) % 4 == 0) {
					animationType = 1;
				} else if ((dayIndex + 1) % 3 == 0) {
					animationType = 1;
				} else if ((dayIndex + 1) % 2 == 0) {
					animationType = 1;
				} else if ((dayIndex + 1) % 1 == 0) {
					animationType = 1;
				}

				// dayIndex and coins are read at click time, so the values sent are those of the
				// latest setDay call, not of construction.
				claimListener.onClaim(dayIndex, coins, animationType);
			}
		});

		i3.n_2 textGroup = new i3.n_2();
		textGroup.X0(title);
		textGroup.u1();
		textGroup.X0(label);

		i3.n_2 contentGroup = new i3.n_2();
		contentGroup.X0(icon).C(icon.J(), icon.y()).r(10);
		contentGroup.X0(textGroup).r(10).g().i();

		X0(contentGroup).d(4).g().i();
		u1();

		X0(dayPanel1).C(dayPanel1.J(), dayPanel1.y()).r(10);
		X0(dayPanel2).C(dayPanel2.J(), dayPanel2.y()).r(10);
		X0(dayPanel3).C(dayPanel3.J(), dayPanel3.y()).r(10);
		X0(dayPanel4).C(dayPanel4.J(), dayPanel4.y()).r(10);
		u1();
		X0(dayPanel5).C(dayPanel5.J(), dayPanel5.y()).r(10);
		X0(dayPanel6).C(dayPanel6.J(), dayPanel6.y()).r(10);
		X0(dayPanel7).C(dayPanel7.J(), dayPanel7.y()).d(2).r(10);
		u1();
		X0(button).C(button.J(), button.y()).d(4).r(10);

		p0(c(), e());
	}

	// Marks the days before the given one as obtained, the given one as current and the rest as upcoming
	public void setDay(long coins, int day) {
		// Kept for the claim button's handler, which reads both fields when clicked.
		this.dayIndex = day;
		this.coins = coins;
		// The tests stop at the first divisor of day + 1, checked from 7 down, so a value with
		// several divisors takes the highest: day 5 gives 6, which matches here at 6 before 3 or
		// 2. For day 3 the sum is 4; the 7, 6 and 5 tests fail, the 4 test matches, panels 1 to 3
		// become obtained, panel 4 current and the rest upcoming.
		if ((day + 1) % 7 == 0) {
			dayPanel1.v1(obtainedDrawable);
			dayPanel2.v1(obtainedDrawable);
			dayPanel3.v1(obtainedDrawable);
			dayPanel4.v1(obtainedDrawable);
			dayPanel5.v1(obtainedDrawable);
			dayPanel6.v1(obtainedDrawable);
			// Only this branch gives panel 7 bigCurrentDrawable; every other branch gives it
			// bigDrawable.
			dayPanel7.v1(bigCurrentDrawable);

			// Obtained days take the dark label style, while the current day keeps
			// futureIconLabel, as it does in every branch.
			day1Label.L0(obtainedIconLabel);
			day2Label.L0(obtainedIconLabel);
			day3Label.L0(obtainedIconLabel);
			day4Label.L0(obtainedIconLabel);
			day5Label.L0(obtainedIconLabel);
			day6Label.L0(obtainedIconLabel);
			day7Label.L0(futureIconLabel);
		} else if ((day + 1) % 6 == 0) {
			dayPanel1.v1(obtainedDrawable);
			dayPanel2.v1(obtainedDrawable);
			dayPanel3.v1(obtainedDrawable);
			dayPanel4.v1(obtainedDrawable);
			dayPanel5.v1(obtainedDrawable);
			dayPanel6.v1(currentDrawable);
			dayPanel7.v1(bigDrawable);

			day1Label.L0(obtainedIconLabel);
			day2Label.L0(obtainedIconLabel);
			day3Label.L0(obtainedIconLabel);
			day4Label.L0(obtainedIconLabel);
			day5Label.L0(obtainedIconLabel);
			day6Label.L0(futureIconLabel);
			day7Label.L0(futureIconLabel);
		} else if ((day + 1) % 5 == 0) {
			dayPanel1.v1(obtainedDrawable);
			dayPanel2.v1(obtainedDrawable);
			dayPanel3.v1(obtainedDrawable);
			dayPanel4.v1(obtainedDrawable);
			dayPanel5.v1(currentDrawable);
			dayPanel6.v1(futureDrawable);
			dayPanel7.v1(bigDrawable);

			day1Label.L0(obtainedIconLabel);
			day2Label.L0(obtainedIconLabel);
			day3Label.L0(obtainedIconLabel);
			day4Label.L0(obtainedIconLabel);
			day5Label.L0(futureIconLabel);
			day6Label.L0(futureIconLabel);
			day7Label.L0(futureIconLabel);
		} else if ((day + 1) % 4 == 0) {
			dayPanel1.v1(obtainedDrawable);
			dayPanel2.v1(obtainedDrawable);
			dayPanel3.v1(obtainedDrawable);
			dayPanel4.v1(currentDrawable);
			dayPanel5.v1(futureDrawable);
			dayPanel6.v1(futureDrawable);
			dayPanel7.v1(bigDrawable);

			day1Label.L0(obtainedIconLabel);
			day2Label.L0(obtainedIconLabel);
			day3Label.L0(obtainedIconLabel);
			day4Label.L0(futureIconLabel);
			day5Label.L0(futureIconLabel);
			day6Label.L0(futureIconLabel);
			day7Label.L0(futureIconLabel);
		} else if ((day + 1) % 3 == 0) {
			dayPanel1.v1(obtainedDrawable);
			dayPanel2.v1(obtainedDrawable);
			dayPanel3.v1(currentDrawable);
			dayPanel4.v1(futureDrawable);
			dayPanel5.v1(futureDrawable);
			dayPanel6.v1(futureDrawable);
			dayPanel7.v1(bigDrawable);

			day1Label.L0(obtainedIconLabel);
			day2Label.L0(obtainedIconLabel);
			day3Label.L0(futureIconLabel);
			day4Label.L0(futureIconLabel);
			day5Label.L0(futureIconLabel);
			day6Label.L0(futureIconLabel);
			day7Label.L0(futureIconLabel);
		} else if ((day + 1) % 2 == 0) {
			dayPanel1.v1(obtainedDrawable);
			dayPanel2.v1(currentDrawable);
			dayPanel3.v1(futureDrawable);
			dayPanel4.v1(futureDrawable);
			dayPanel5.v1(futureDrawable);
			dayPanel6.v1(futureDrawable);
			dayPanel7.v1(bigDrawable);

			day1Label.L0(obtainedIconLabel);
			day2Label.L0(futureIconLabel);
			day3Label.L0(futureIconLabel);
			day4Label.L0(futureIconLabel);
			day5Label.L0(futureIconLabel);
			day6Label.L0(futureIconLabel);
			day7Label.L0(futureIconLabel);
		} else if ((day + 1) % 1 == 0) {
			dayPanel1.v1(currentDrawable);
			dayPanel2.v1(futureDrawable);
			dayPanel3.v1(futureDrawable);
			dayPanel4.v1(futureDrawable);
			dayPanel5.v1(futureDrawable);
			dayPanel6.v1(futureDrawable);
			dayPanel7.v1(bigDrawable);

			day1Label.L0(futureIconLabel);
			day2Label.L0(futureIconLabel);
			day3Label.L0(futureIconLabel);
			day4Label.L0(futureIconLabel);
			day5Label.L0(futureIconLabel);
			day6Label.L0(futureIconLabel);
			day7Label.L0(futureIconLabel);
		}

	}
}
