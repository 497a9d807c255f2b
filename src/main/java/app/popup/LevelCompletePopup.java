/*
 * Builds the end-of-level popup: a title chosen by a numbered key, the level number in a badge, an
 * experience bar, and home, share and next buttons, plus a minimize button and a mission label
 * that callers can show or hide. addExp sets a target and starts the animation. i then moves
 * currentExp toward that target at expPerSecond, calling listener.onExpComplete when the target is
 * reached and listener.onLevelUp when currentExp reaches nextLevelExp, after which
 * updateExpThresholds recomputes the level's range. expBar is never added to the layout; r draws
 * it over expBarBackground.
 */
package app.popup;

import app.game.HueGame;
import colors.PuzzleRegistry;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import localization.Localization;
import theme.Theme;

public class LevelCompletePopup extends i3.s_2 {

	public interface LevelCompleteListener {
		void onExpComplete();
		void onLevelUp();
		void onHome();
		void onShare();
		void onNext();
		void onMinimize();
	}
	
	/**
	 * Animation speed, set so that one full level's range is crossed in three seconds.
	 */
	float expPerSecond;
	int level;
	/**
	 * Cumulative experience where the current level starts; together with nextLevelExp it gives
	 * the fraction used for the bar.
	 */
	long levelStartExp;
	long nextLevelExp;
	
	/**
	 * Multiplier on every hard-coded size and padding here; it stays 1, so the raw numbers are
	 * used as written.
	 */
	float scale = 1;
	
	i3.h_2 levelLabel;
	/**
	 * Value the animation stops at; only addExp sets it.
	 */
	long targetExp;
	/**
	 * A float so it can grow by fractional steps on each call to i; it starts at the exp passed to
	 * the constructor.
	 */
	float currentExp;
	/**
	 * Used as a flag: 1 while the bar moves toward targetExp, 0 otherwise.
	 */
	int animating;
	i3.e_2 expBarBackground;
	i3.e_2 expBar;
	LevelCompleteListener listener;
	Vector2 tmpPosition;
	i3.a_2 minimizeButton;
	HueGame game;
	i3.h_2 missionLabel;
	

	public LevelCompletePopup(i3.m_2 assets, Theme theme, int level, long exp, Localization levelData, j3.e_2 clickListener, LevelCompleteListener listener, HueGame game) {
		super("", assets, theme == Theme.light ? "popup_light" : "popup_dark");
		p0(scale * 628, 530 * scale);
		B1(true);
		C1(false);
		A1(false);
		w1(false);
		
		tmpPosition = new Vector2();
		
		this.game = game;
		this.level = level;
		this.listener = listener;
		currentExp = exp;
		// Must follow the assignment of this.level, because it computes the range and speed from
		// level.
		updateExpThresholds();
		animating = 0;
		
		// These stay null unless the theme is light or dark.
		Color expBarBgColor = null;
		Color expBarColor = null;
		Color backgroundColor = null;
		String titleStyle = null;
		String expLevelViewStyle = null;
		String homeButtonStyle = null;
		String shareButtonStyle = null;
		String nextButtonStyle = null;
		String levelCompleteMinimizeButtonStyle = null;
		String missionLabelStyle = null;
		switch(theme) {
		case light:
			expBarBgColor = PuzzleRegistry.swatch32;
			expBarColor = PuzzleRegistry.swatch33;
			backgroundColor = PuzzleRegistry.swatch30;
			titleStyle = "label_levelcomplete_popup_title_light";
			expLevelViewStyle = "label_levelcomplete_popup_exp";
			homeButtonStyle = "button_levelcomplete_popup_home_light";
			shareButtonStyle = "button_levelcomplete_popup_share_light";
			nextButtonStyle = "button_levelcomplete_popup_next_light";
			levelCompleteMinimizeButtonStyle = "button_level_complete_minimize_light";
			missionLabelStyle = "label_tutorial_message_light";
			break;
		case dark:
			expBarBgColor = PuzzleRegistry.swatch34;
			expBarColor = PuzzleRegistry.swatch35;
			backgroundColor = PuzzleRegistry.swatch31;
			titleStyle = "label_levelcomplete_popup_title_dark";
			expLevelViewStyle = "label_levelcomplete_popup_exp_dark";
			homeButtonStyle = "button_levelcomplete_popup_home_dark";
			shareButtonStyle = "button_levelcomplete_popup_share_dark";
			nextButtonStyle = "button_levelcomplete_popup_next_dark";
			levelCompleteMinimizeButtonStyle = "button_level_complete_minimize_dark";
			missionLabelStyle = "label_tutorial_message_dark";
			break;
		}
		minimizeButton = new i3.a_2(q1(), levelCompleteMinimizeButtonStyle);
		minimizeButton.p0(scale * 140, scale * 140);
		minimizeButton.l(clickListener);
		minimizeButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				LevelCompletePopup.this.listener.onMinimize();
			}
			
		});
		
		// The returned number is appended to the title key, e.g. 5 looks up
		// levelcompletepopup.title5.
		int levelCompleteMessageIndex = d3.g_2.p(1, 16);
		i3.h_2 titleLabel = new i3.h_2(levelData.get("levelcompletepopup.title" + levelCompleteMessageIndex), assets, titleStyle);
		levelLabel = new i3.h_2(level + "", assets, expLevelViewStyle);
		missionLabel = new i3.h_2(levelData.get("levelcompletepopup.mission"), assets, missionLabelStyle);
		missionLabel.G0(1);
		
		i3.n_2 expLevelView = new i3.n_2();
		expLevelView.v1(assets.z("levelClearExp"));
		expLevelView.p0(scale * 90, scale * 92);
		expLevelView.g0(backgroundColor);
		expLevelView.X0(levelLabel).w(scale * 20).v(scale * 15);
		
		expBarBackground = new i3.e_2(assets.z("expbar"));
		expBarBackground.p0(scale * 598, scale * 24);
		expBarBackground.g0(expBarBgColor);
		
		expBar = new i3.e_2(assets.z("expbar"));
		expBar.p0(scale * 598, scale * 24);
		expBar.g0(expBarColor);
		
		i3.f_2 homeButton = new i3.f_2(assets, homeButtonStyle);
		homeButton.p0(scale * 128, scale * 128);
		i3.c_2 homeButtonContainer = homeButton.H1();
		homeButtonContainer.C(scale * 86, scale * 82);
		
		i3.f_2 shareButton = new i3.f_2(assets, shareButtonStyle);
		shareButton.p0(scale * 128, scale * 128);
		i3.c_2 shareButtonContainer = shareButton.H1();
		shareButtonContainer.C(scale * 80, scale * 66).v(scale * 15);
		shareButton.f();
		
		i3.f_2 nextButton = new i3.f_2(assets, nextButtonStyle);
		nextButton.p0(scale * 128, scale * 128);
		i3.c_2 nextButtonContainer = nextButton.H1();
		nextButtonContainer.C(scale * 66, scale * 66);
		
		// Each action button gets its own handler, which calls the popup listener and then the
		// matching game.levelData callback, and also the shared clickListener.
		homeButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				LevelCompletePopup.this.listener.onHome();
				game.levelData.onHomeSelected();
			}
			
		});
		homeButton.l(clickListener);
		
		shareButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				LevelCompletePopup.this.listener.onShare();
				game.levelData.onShareSelected();
			}
			
		});
		shareButton.l(clickListener);
		
		nextButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				LevelCompletePopup.this.listener.onNext();
				game.levelData.onNextSelected();
			}
			
		});
		nextButton.l(clickListener);
		
		i3.n_2 buttonsGroup = new i3.n_2();
		buttonsGroup.X0(homeButton).C(homeButton.J(), homeButton.y()).v(scale * 23);
		buttonsGroup.X0(shareButton).C(shareButton.J(), shareButton.y()).u(scale * 23).v(scale * 23);
		buttonsGroup.X0(nextButton).C(nextButton.J(), nextButton.y()).u(scale * 23);
		
		// missionLabel is the only actor in this group and sits in the third position, given
		// nextButton.J(), matching the next button in buttonsGroup.
		i3.n_2 buttonLabelsGroup = new i3.n_2();
		buttonLabelsGroup.W0().I(homeButton.J()).v(23);
		buttonLabelsGroup.W0().I(shareButton.J()).u(23).v(23);
		buttonLabelsGroup.X0(missionLabel).I(nextButton.J()).u(23);
		
		
		X0(minimizeButton).C(minimizeButton.J(), minimizeButton.y()).w(-70).t(-50).v(-510);
		u1();
		X0(titleLabel);
		u1();
		// expBar is left out here on purpose; r places and draws it over expBarBackground.
		X0(expLevelView).C(expLevelView.J(), expLevelView.y()).o();
		u1();
		X0(expBarBackground).C(expBarBackground.J(), expBarBackground.y());
		u1();
		W0().m(50 * scale);
		u1();
		X0(buttonsGroup);
		u1();
		X0(buttonLabelsGroup);
	}
	
	/**
	 * Level n spans 15 + 5(n-1) points, and levelStartExp sums the spans of all earlier levels.
	 * For level 3 the sum is 15 + 20 = 35, the next threshold is 35 + 25 = 60, and expPerSecond is
	 * 25 / 3 ≈ 8.33. Level 1 runs from 0 to 15 at 5 per second.
	 */
	private void updateExpThresholds() {
		levelStartExp = 0;
		for(int i=1; i<level; i++) {
			levelStartExp += 15 + (i-1) * 5;
		}
		nextLevelExp = levelStartExp + 15 + (level - 1) * 5;
		float expFrom = levelStartExp;
		float expTo = nextLevelExp;
		expPerSecond = (expTo - expFrom) / 3;
	}
	
	/**
	 * The target counts from the truncated currentExp, so any fractional part is dropped. Zero or
	 * negative exp sets targetExp but starts no animation. onExpAdded fires only when
	 * game.appSettings.isEnabled() is true.
	 */
	public void addExp(long exp) {
		targetExp = (long) currentExp + exp;
		if(exp > 0)
			animating = 1;
		if(game.appSettings.isEnabled()) {
			game.levelData.onExpAdded();
		}
	}
	
	public void setMissionVisible(boolean visible) {
		missionLabel.s0(visible);
	}
	
	/**
	 * While animating, adds expPerSecond * delta to currentExp. On every call it recomputes
	 * expBar's width from how much of the current level is filled.
	 */
	@Override
	public void i(float delta) {
		super.i(delta);
		if(animating == 1) {
			currentExp += expPerSecond * delta;
			//Finished exp animation
			if(currentExp >= targetExp) {
				listener.onExpComplete();
				currentExp = targetExp;
				animating = 0;
			}
			
			//Level up
			if(currentExp >= nextLevelExp) {
				listener.onLevelUp();
				this.level += 1;
				this.levelLabel.M0(this.level + "");
				updateExpThresholds();
			}
		}
		float expFrom = levelStartExp;
		float expTo = nextLevelExp;
		// Example at level 3 (35 to 60) with currentExp 47.5: 598 * 12.5 / 25 = 299.
		expBar.t0(scale * 598 * (currentExp - expFrom) / (expTo - expFrom));
	}
	
	/**
	 * Runs after the parent's r so expBar ends up on top. tmpPosition is reused rather than
	 * allocating a vector on each call.
	 */
	@Override
	public void r(p2.b_2 batch, float parentAlpha) {
		super.r(batch, parentAlpha);
		tmpPosition.set(0, 0);
		// The origin of expBarBackground passed through X gives the point where expBar is placed,
		// keeping the two bars aligned.
		expBarBackground.X(tmpPosition);
		expBar.l0(tmpPosition.x, tmpPosition.y);
		expBar.r(batch, parentAlpha);
		batch.u(Color.WHITE);
	}

}
