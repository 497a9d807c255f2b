/*
 * Shows a dark, modal daily-reward window: a header with a reward icon, title and message, seven
 * day cells laid out four over three, and a claim button. init stores the day and the
 * consecutive-day count, then sets each day cell's background and label style to obtained, current
 * or future. The claim button's listener reads those stored fields, computes a hint count, and
 * passes all three values to the DailyRewardPopupListener. The fields therefore keep their default
 * zero values until init is called, and a claim before init reports consecutiveDays 0 and currDay
 * 0.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class DailyRewardPopup extends Window{
	
	/**
	 * Raw count as passed to init, not reduced modulo 7; read by the claim listener.
	 */
	int consecutiveDays;
	long currDay;
	
	/**
	 * darkStyle is applied to the labels of days already obtained; normalStyle to the current and
	 * future days.
	 */
	Label.LabelStyle normalStyle, darkStyle;
	
	/**
	 * Looked up once here and reused on every init call instead of querying the skin each time.
	 */
	Drawable dailyRewardObtainedDrawable;
	Drawable dailyRewardCurrentDrawable;
	Drawable dailyRewardFutureDrawable;
	Drawable dailyRewardBigDrawable;
	Drawable dailyRewardCurrentBigDrawable;

	/**
	 * Kept as fields so init can swap their styles after construction.
	 */
	Label reward1Label;
	Label reward2Label;
	Label reward3Label;
	Label reward4Label;
	Label reward5Label;
	Label reward6Label;
	Label reward7Label;
	
	/**
	 * Kept as fields so init can swap their backgrounds after construction.
	 */
	Table reward1Table;
	Table reward2Table;
	Table reward3Table;
	Table reward4Table;
	Table reward5Table;
	Table reward6Table;
	Table reward7Table;

	public DailyRewardPopup(Skin skin, TextManager textManager, ClickListener buttonListener, final DailyRewardPopupListener listener) {
		super("", skin, "popup_dark");
		this.setModal(true);
		this.setMovable(false);
		this.setKeepWithinStage(false);
		
		normalStyle = this.getSkin().get("label_daily_reward_icon", Label.LabelStyle.class);
		darkStyle = this.getSkin().get("label_daily_reward_icon_dark", Label.LabelStyle.class);
		
		dailyRewardObtainedDrawable = this.getSkin().getDrawable("daily_reward_obtained");
		dailyRewardCurrentDrawable = this.getSkin().getDrawable("daily_reward_current");
		dailyRewardFutureDrawable = this.getSkin().getDrawable("daily_reward_future");
		dailyRewardBigDrawable = this.getSkin().getDrawable("daily_reward_big");
		dailyRewardCurrentBigDrawable = this.getSkin().getDrawable("daily_reward_current_big");
		
		Label titleLabel = new Label(textManager.getText("dailyrewardpopup.title"), getSkin(), "label_daily_reward_title");
		Label messageLabel = new Label(textManager.getText("dailyrewardpopup.message"), getSkin(), "label_daily_reward_message");
		
		reward1Label = new Label(textManager.getText("dailyrewardpopup.day", 1), getSkin(), "label_daily_reward_icon");
		reward2Label = new Label(textManager.getText("dailyrewardpopup.day", 2), getSkin(), "label_daily_reward_icon");
		reward3Label = new Label(textManager.getText("dailyrewardpopup.day", 3), getSkin(), "label_daily_reward_icon");
		reward4Label = new Label(textManager.getText("dailyrewardpopup.day", 4), getSkin(), "label_daily_reward_icon");
		reward5Label = new Label(textManager.getText("dailyrewardpopup.day", 5), getSkin(), "label_daily_reward_icon");
		reward6Label = new Label(textManager.getText("dailyrewardpopup.day", 6), getSkin(), "label_daily_reward_icon");
		reward7Label = new Label(textManager.getText("dailyrewardpopup.day", 7), getSkin(), "label_daily_reward_icon");

		reward1Table = new Table();
		// The table size is set here only so that add() below can read it back as a fixed cell
		// size.
		reward1Table.setSize(132f, 141f);
		// The label is pinned to the top of the cell, leaving the lower part of the 141-high cell
		// for the background drawable.
		reward1Table.add(reward1Label).top().expand().height(50f);
		
		reward2Table = new Table();
		reward2Table.setSize(132f, 141f);
		reward2Table.add(reward2Label).top().expand().height(50f);
		
		reward3Table = new Table();
		reward3Table.setSize(132f, 141f);
		reward3Table.add(reward3Label).top().expand().height(50f);
		
		reward4Table = new Table();
		reward4Table.setSize(132f, 141f);
		reward4Table.add(reward4Label).top().expand().height(50f);
		
		reward5Table = new Table();
		reward5Table.setSize(132f, 141f);
		reward5Table.add(reward5Label).top().expand().height(50f);
		
		reward6Table = new Table();
		reward6Table.setSize(132f, 141f);
		reward6Table.add(reward6Label).top().expand().height(50f);
		
		reward7Table = new Table();
		// The seventh cell is wider because it occupies two grid columns in the second day row.
		reward7Table.setSize(282f, 141f);
		reward7Table.add(reward7Label).top().expand().height(50f);

		Image rewardImage = new Image(this.getSkin().getDrawable("daily_reward_icon"));
		rewardImage.setSize(99f, 97f);
		
		TextButton claimButton = new TextButton(textManager.getText("dailyrewardpopup.button"), getSkin(), "button_claim_reward");
		claimButton.setSize(215f, 77f);
		
		// The caller's shared listener is added before the hint-computing listener, so scene2d
		// notifies it first.
		claimButton.addListener(buttonListener);
		claimButton.addListener(new ClickListener(){
    		@Override
    		public void clicked(InputEvent event, float x, float y){
    			// Only the first test can yield 3; any integer is divisible by 1, so every other
    			// case yields 1. For consecutiveDays 6 or 13, consecutiveDays+1 is 7 or 14, giving
    			// 3 hints; for consecutiveDays 5 it is 6, giving 1.
    			int hints = 0;
    			if((consecutiveDays+1)%7 == 0)
    				hints = 3;
    			else if((consecutiveDays+1)%6 == 0)
    				hints = 1;
    			else if((consecutiveDays+1)%5 == 0)
    				hints = 1;
    			else if((consecutiveDays+1)%4 == 0)
    				hints = 1;
    			else if((consecutiveDays+1)%3 == 0)
    				hints = 1;
    			else if((consecutiveDays+1)%2 == 0)
    				hints = 1;
    			else if((consecutiveDays+1)%1 == 0)
    				hints = 1;
    			
    			// Passes the unreduced count stored by init, not the value init reduced modulo 7.
    			listener.claimButtonPressed(consecutiveDays, currDay, hints);
    		}
        });
		
		Table table1 = new Table();
		table1.add(titleLabel);
		table1.row();
		table1.add(messageLabel);
		
		Table table2 = new Table();
		table2.add(rewardImage).size(rewardImage.getWidth(), rewardImage.getHeight()).pad(10);
		table2.add(table1).pad(10).expandX().fillX();
		
		
		// The header spans all four columns of the day grid below it.
		add(table2).colspan(4).expandX().fillX();
		this.row();
		add(reward1Table).size(reward1Table.getWidth(), reward1Table.getHeight()).pad(10);
		add(reward2Table).size(reward2Table.getWidth(), reward2Table.getHeight()).pad(10);
		add(reward3Table).size(reward3Table.getWidth(), reward3Table.getHeight()).pad(10);
		add(reward4Table).size(reward4Table.getWidth(), reward4Table.getHeight()).pad(10);
		this.row();
		add(reward5Table).size(reward5Table.getWidth(), reward5Table.getHeight()).pad(10);
		add(reward6Table).size(reward6Table.getWidth(), reward6Table.getHeight()).pad(10);
		// colspan(2) lets the wide seventh cell fill the last two columns, so the second day row
		// also covers four columns.
		add(reward7Table).size(reward7Table.getWidth(), reward7Table.getHeight()).colspan(2).pad(10);
		this.row();
		// Centred across all four columns under the day grid.
		add(claimButton).size(claimButton.getWidth(), claimButton.getHeight()).colspan(4).pad(10);
		
		// Sized after every row is added, so the preferred size covers the whole grid.
		this.setSize(this.getPrefWidth(), this.getPrefHeight());
	}
	
	/**
	 * Sets the highlighted day from consecutiveDays+1, taken within the seven-day cycle (1–7).
	 * The highlighted day is the first divisor, checked from 7 down to 1, that divides that value.
	 * For 1–7 this is the day itself: consecutiveDays 3 gives 4, which 7, 6 and 5 do not divide,
	 * so day 4 is highlighted. Every cell's background and label style is reset on each call, so
	 * init can be called repeatedly.
	 */
	public void init(long currDay, int consecutiveDays) {
		// The raw arguments are stored before the local parameter is reduced, so the claim
		// listener sees the original count.
		this.consecutiveDays = consecutiveDays;
		this.currDay = currDay;
		// For a non-negative count this gives 0–6, so consecutiveDays+1 is 1–7 and exactly one
		// branch below matches.
		consecutiveDays = consecutiveDays % 7;
		// Day 7 is current: days 1–6 show as obtained with dark labels, and the seventh cell uses
		// the big "current" drawable.
		if((consecutiveDays+1)%7 == 0){
			reward1Table.setBackground(dailyRewardObtainedDrawable);
			reward2Table.setBackground(dailyRewardObtainedDrawable);
			reward3Table.setBackground(dailyRewardObtainedDrawable);
			reward4Table.setBackground(dailyRewardObtainedDrawable);
			reward5Table.setBackground(dailyRewardObtainedDrawable);
			reward6Table.setBackground(dailyRewardObtainedDrawable);
			reward7Table.setBackground(dailyRewardCurrentBigDrawable);
			reward1Label.setStyle(darkStyle);
			reward2Label.setStyle(darkStyle);
			reward3Label.setStyle(darkStyle);
			reward4Label.setStyle(darkStyle);
			reward5Label.setStyle(darkStyle);
			reward6Label.setStyle(darkStyle);
			reward7Label.setStyle(normalStyle);
		}else if((consecutiveDays+1)%6 == 0){
			reward1Table.setBackground(dailyRewardObtainedDrawable);
			reward2Table.setBackground(dailyRewardObtainedDrawable);
			reward3Table.setBackground(dailyRewardObtainedDrawable);
			reward4Table.setBackground(dailyRewardObtainedDrawable);
			reward5Table.setBackground(dailyRewardObtainedDrawable);
			reward6Table.setBackground(dailyRewardCurrentDrawable);
			reward7Table.setBackground(dailyRewardBigDrawable);
			reward1Label.setStyle(darkStyle);
			reward2Label.setStyle(darkStyle);
			reward3Label.setStyle(darkStyle);
			reward4Label.setStyle(darkStyle);
			reward5Label.setStyle(darkStyle);
			reward6Label.setStyle(normalStyle);
			reward7Label.setStyle(normalStyle);
		}else if((consecutiveDays+1)%5 == 0){
			reward1Table.setBackground(dailyRewardObtainedDrawable);
			reward2Table.setBackground(dailyRewardObtainedDrawable);
			reward3Table.setBackground(dailyRewardObtainedDrawable);
			reward4Table.setBackground(dailyRewardObtainedDrawable);
			reward5Table.setBackground(dailyRewardCurrentDrawable);
			reward6Table.setBackground(dailyRewardFutureDrawable);
			reward7Table.setBackground(dailyRewardBigDrawable);
			reward1Label.setStyle(darkStyle);
			reward2Label.setStyle(darkStyle);
			reward3Label.setStyle(darkStyle);
			reward4Label.setStyle(darkStyle);
			reward5Label.setStyle(normalStyle);
			reward6Label.setStyle(normalStyle);
			reward7Label.setStyle(normalStyle);
		}else if((consecutiveDays+1)%4 == 0){
			reward1Table.setBackground(dailyRewardObtainedDrawable);
			reward2Table.setBackground(dailyRewardObtainedDrawable);
			reward3Table.setBackground(dailyRewardObtainedDrawable);
			reward4Table.setBackground(dailyRewardCurrentDrawable);
			reward5Table.setBackground(dailyRewardFutureDrawable);
			reward6Table.setBackground(dailyRewardFutureDrawable);
			reward7Table.setBackground(dailyRewardBigDrawable);
			reward1Label.setStyle(darkStyle);
			reward2Label.setStyle(darkStyle);
			reward3Label.setStyle(darkStyle);
			reward4Label.setStyle(normalStyle);
			reward5Label.setStyle(normalStyle);
			reward6Label.setStyle(normalStyle);
			reward7Label.setStyle(normalStyle);
		}else if((consecutiveDays+1)%3 == 0){
			reward1Table.setBackground(dailyRewardObtainedDrawable);
			reward2Table.setBackground(dailyRewardObtainedDrawable);
			reward3Table.setBackground(dailyRewardCurrentDrawable);
			reward4Table.setBackground(dailyRewardFutureDrawable);
			reward5Table.setBackground(dailyRewardFutureDrawable);
			reward6Table.setBackground(dailyRewardFutureDrawable);
			reward7Table.setBackground(dailyRewardBigDrawable);
			reward1Label.setStyle(darkStyle);
			reward2Label.setStyle(darkStyle);
			reward3Label.setStyle(normalStyle);
			reward4Label.setStyle(normalStyle);
			reward5Label.setStyle(normalStyle);
			reward6Label.setStyle(normalStyle);
			reward7Label.setStyle(normalStyle);
		}else if((consecutiveDays+1)%2 == 0){
			reward1Table.setBackground(dailyRewardObtainedDrawable);
			reward2Table.setBackground(dailyRewardCurrentDrawable);
			reward3Table.setBackground(dailyRewardFutureDrawable);
			reward4Table.setBackground(dailyRewardFutureDrawable);
			reward5Table.setBackground(dailyRewardFutureDrawable);
			reward6Table.setBackground(dailyRewardFutureDrawable);
			reward7Table.setBackground(dailyRewardBigDrawable);
			reward1Label.setStyle(darkStyle);
			reward2Label.setStyle(normalStyle);
			reward3Label.setStyle(normalStyle);
			reward4Label.setStyle(normalStyle);
			reward5Label.setStyle(normalStyle);
			reward6Label.setStyle(normalStyle);
			reward7Label.setStyle(normalStyle);
		}else if((consecutiveDays+1)%1 == 0){
			reward1Table.setBackground(dailyRewardCurrentDrawable);
			reward2Table.setBackground(dailyRewardFutureDrawable);
			reward3Table.setBackground(dailyRewardFutureDrawable);
			reward4Table.setBackground(dailyRewardFutureDrawable);
			reward5Table.setBackground(dailyRewardFutureDrawable);
			reward6Table.setBackground(dailyRewardFutureDrawable);
			reward7Table.setBackground(dailyRewardBigDrawable);
			reward1Label.setStyle(normalStyle);
			reward2Label.setStyle(normalStyle);
			reward3Label.setStyle(normalStyle);
			reward4Label.setStyle(normalStyle);
			reward5Label.setStyle(normalStyle);
			reward6Label.setStyle(normalStyle);
			reward7Label.setStyle(normalStyle);
		}
	}

	/**
	 * Receives the raw consecutive-day count and day stored by init, plus the hint count computed
	 * on the click.
	 */
	public interface DailyRewardPopupListener {
		void claimButtonPressed(int consecutiveDays, long currDay, int hints);
	}
}
