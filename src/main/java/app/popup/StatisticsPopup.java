/*
 * Builds a statistics panel from SaveManager data: player level, experience, trophies and medals,
 * then levels completed, time played and average time per solved level, each as a total followed
 * by one entry per unlocked puzzle type. The constructor builds the frame once, with a title, the
 * pane wrapping statsTable and a close button, and then calls updateStatistics. updateStatistics
 * empties statsTable and refills it, so it can be called again to refresh the figures. Within it,
 * the completion pass fills levelCounts, the time pass fills timeByGame and the average pass reads
 * both, so those sections must keep that order. A hexa variant is never listed on its own in the
 * loops and appears only right after its base type.
 */
package app.popup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import i18n.Strings;
import game.progress.SaveManager;
import colors.PuzzleRegistry;
import colors.PuzzleRegistry.Difficulty;
import colors.PuzzleRegistry.HighDifficulty;
import colors.PuzzleRegistry.PuzzleType;
import util.TimeFormatter;
import app.ui3d.ImageButton3d;

import java.util.HashMap;
import java.util.Map;

public class StatisticsPopup extends i3.n_2 {
	public interface CloseListener {
		public void onClose();
	}

	/**
	 * Read by the close button's click handler through the outer instance, so the listener stored
	 * when the click happens is the one called.
	 */
	CloseListener closeListener;

	i3.n_2 statsTable;

	/**
	 * Fixed at 1 here, so each size, gap and offset multiplied by it is used at its written value;
	 * changing it scales all of them together.
	 */
	float scale;

	float gapMedium;
	float gapLarge;

	float gapSmall;

	/**
	 * Per-type solved-level counts and play times, keyed by PuzzleType.name(); both are rebuilt on
	 * each updateStatistics call and read by its average section.
	 */
	Map<String, Integer> levelCounts;
	Map<String, Float> timeByGame;

	public StatisticsPopup(i3.m_2 assets, final Strings strings, SaveManager saveManager, TimeFormatter timerFormatter, float buttonsHeight, float titleWidth, float topMargin, j3.e_2 buttonListener, CloseListener closeListener) {
		x1(assets);
		this.closeListener = closeListener;

		v1(assets.z("expbar"));
		g0(PuzzleRegistry.popupColor);

		// First we calculate the scale and base values
		scale = 1;

		p0(720, BaseScreen.default_height);
		r0(g3.i_2.enabled);

		levelCounts = new HashMap<String, Integer>();
		timeByGame = new HashMap<String, Float>();

		gapLarge = 50f * scale;
		gapMedium = 40f * scale;
		gapSmall = 12f * scale;

		// Then create the main layout
		i3.h_2 statsTitle = new i3.h_2(strings.get("statisticspopup.title"), assets, "label_stats_title");

		// Create the scrollpane content
		statsTable = new i3.n_2();

		// Create the close button
		ImageButton3d closeButton = new ImageButton3d(assets, "button_close");
		closeButton.p0(112f * scale, 117f * scale);
		closeButton.l(new j3.e_2() {
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				StatisticsPopup.this.closeListener.onClose();
			}
		});
		// The caller's shared buttonListener also receives close clicks.
		closeButton.l(buttonListener);

		// Initialize the scrollpane
		i3.k_2 scrollPane = new i3.k_2(statsTable);
		scrollPane.w1(true, false);

		// Pack the elements
		W0().m(gapLarge);
		u1();
		X0(statsTitle).w(titleWidth);
		u1();
		W0().m(gapLarge);
		u1();
		X0(scrollPane).f();
		u1();
		W0().m(gapLarge);
		u1();
		X0(closeButton).C(closeButton.J(), closeButton.y());
		u1();
		W0().m(gapLarge);
		u1();
		// With scale 1 this last spacer value is buttonsHeight + topMargin, e.g. 100 + 30 = 130.
		W0().m(buttonsHeight * scale + topMargin);

		// Fills statsTable for the first time; the frame above is built only once, while each
		// later updateStatistics call rebuilds just the content.
		updateStatistics(strings, timerFormatter, saveManager);
	}

	public void updateStatistics(final Strings strings, TimeFormatter timerFormatter, SaveManager saveManager) {
		// Emptied first so types that are no longer listed keep no old entries, which the overall
		// average would otherwise still add up.
		levelCounts.clear();
		timeByGame.clear();

		// Calculate the drawing sizes
		float textXOffset = scale * -20;

		// Each label and value pair sums to 700 in x (418 + 282 and 489 + 211); the indented
		// per-game entries add indentValue to the label and take it from the value, which keeps
		// that sum.
		Vector2 deafultLabelSize = new Vector2(418 * scale, 47 * scale);
		Vector2 longerLabelSize = new Vector2(489 * scale, 47 * scale);
		Vector2 defaultValueLabelSize = new Vector2(282 * scale, 47 * scale);
		Vector2 shorterValueSize = new Vector2(211 * scale, 47 * scale);

		// Clear the content
		statsTable.m();

		// Indent for the per-game rows
		float indentValue = 50 * scale;

		g3.b_2 label = new i3.h_2(strings.get("statisticspopup.level"), q1(), "label_stats_tab");
		// Numeric save fields become text by concatenation with an empty string.
		i3.h_2 value = new i3.h_2(saveManager.level + "", q1(), "label_stats_subtab_1");

		label.p0(deafultLabelSize.x, deafultLabelSize.y);
		value.p0(defaultValueLabelSize.x, defaultValueLabelSize.y);
		value.G0(Align.center);

		i3.n_2 group = new i3.n_2();
		group.X0(label).C(label.J(), label.y());
		group.X0(value).C(value.J(), value.y()).u(textXOffset);

		statsTable.X0(group);

		statsTable.u1();
		statsTable.W0().m(gapSmall);
		statsTable.u1();

		label = new i3.h_2(strings.get("statisticspopup.experience"), q1(), "label_stats_tab");
		value = new i3.h_2(saveManager.experience + "", q1(), "label_stats_subtab_1");

		label.p0(deafultLabelSize.x, deafultLabelSize.y);
		value.p0(defaultValueLabelSize.x, defaultValueLabelSize.y);
		value.G0(Align.center);

		group = new i3.n_2();
		group.X0(label).C(label.J(), label.y());
		group.X0(value).C(value.J(), value.y()).u(textXOffset);

		statsTable.X0(group);

		statsTable.u1();
		statsTable.W0().m(gapLarge);
		statsTable.u1();

		label = new i3.h_2(strings.get("statisticspopup.trophies"), q1(), "label_stats_tab");
		value = new i3.h_2(saveManager.trophies + "", q1(), "label_stats_subtab_5");

		label.p0(deafultLabelSize.x, deafultLabelSize.y);
		value.p0(defaultValueLabelSize.x, defaultValueLabelSize.y);
		value.G0(Align.center);

		group = new i3.n_2();
		group.X0(label).C(label.J(), label.y());
		group.X0(value).C(value.J(), value.y()).u(textXOffset);

		statsTable.X0(group);

		statsTable.u1();
		statsTable.W0().m(gapSmall);
		statsTable.u1();

		label = new i3.h_2(strings.get("statisticspopup.medals"), q1(), "label_stats_tab");
		value = new i3.h_2(saveManager.medals + "", q1(), "label_stats_subtab_5");

		label.p0(deafultLabelSize.x, deafultLabelSize.y);
		value.p0(defaultValueLabelSize.x, defaultValueLabelSize.y);
		value.G0(Align.center);

		group = new i3.n_2();
		group.X0(label).C(label.J(), label.y());
		group.X0(value).C(value.J(), value.y()).u(textXOffset);

		statsTable.X0(group);

		statsTable.u1();
		statsTable.W0().m(gapLarge);
		statsTable.u1();

		// Levels completed
		label = new i3.h_2(strings.get("statisticspopup.levelscompleted"), q1(), "label_stats_tab");
		// Created empty because the combined count is known only after the per-game loop below has
		// run.
		i3.h_2 completedValue = new i3.h_2("", q1(), "label_stats_subtab_2");

		label.p0(deafultLabelSize.x, deafultLabelSize.y);
		completedValue.p0(defaultValueLabelSize.x, defaultValueLabelSize.y);
		completedValue.G0(Align.center);

		group = new i3.n_2();
		group.X0(label).C(label.J(), label.y());
		group.X0(completedValue).C(completedValue.J(), completedValue.y()).u(textXOffset);

		statsTable.X0(group);

		int completedGames = 0;
		int totalGames = 0;
		// Then add all the games
		for (int i = 0; i < PuzzleRegistry.puzzleTypes.size; i++) {
			PuzzleType type = PuzzleRegistry.puzzleTypes.get(i);
			// Types that are values in hexaVariants are skipped here and shown only right after
			// their base type, so none is listed twice.
			if (PuzzleRegistry.hexaVariants.containsValue(type)) {
				continue;
			}
			// A type whose level requirement exceeds the player's level gets no entry and adds
			// nothing to the totals or to either map.
			if (saveManager.level < PuzzleRegistry.levelRequirements.get(type)) {
				continue;
			}
			int levelSolved = 0;
			int levelTotal = 0;
			for (Difficulty difficulty : Difficulty.values()) {
				// Each character of a level state string stands for one level and only '1' counts
				// as solved, so "1101" adds 4 to the totals and 3 to the solved counts; an empty
				// string adds nothing.
				String diffState = saveManager.getLevelState(type.name(), difficulty.name());
				char[] diffSolved = diffState.toCharArray();
				levelTotal += diffSolved.length;
				totalGames += diffSolved.length;
				for (int j = 0; j < diffSolved.length; j++) {
					if (diffSolved[j] == '1') {
						levelSolved++;
						completedGames++;
					}
				}
			}

			statsTable.u1();
			statsTable.W0().m(gapSmall);
			statsTable.u1();

			label = new i3.h_2(strings.get("game." + type.name()), q1(), "label_stats_tab");
			value = new i3.h_2(levelSolved + "/" + levelTotal, q1(), "label_stats_subtab_2");

			// Stored even when zero, because the average section reads a count for every listed
			// type.
			levelCounts.put(type.name(), levelSolved);

			label.p0(deafultLabelSize.x + indentValue, deafultLabelSize.y);
			value.p0(defaultValueLabelSize.x - indentValue, defaultValueLabelSize.y);
			value.G0(Align.center);

			group = new i3.n_2();
			group.X0(label).C(label.J(), label.y());
			group.X0(value).C(value.J(), value.y()).u(textXOffset);

			statsTable.X0(group);

			// A variant is listed only when its base type passed both filters above and the
			// variant itself is in puzzleTypes, where contains(..., true) compares by identity.
			// The variant's own level requirement is not checked.
			PuzzleType hexaVariant = PuzzleRegistry.hexaVariants.get(type);
			if (hexaVariant != null) {
				if (PuzzleRegistry.puzzleTypes.contains(hexaVariant, true)) {
					// Then add all the hexa variant games
					int levelSolvedV = 0;
					int levelTotalV = 0;
					// Variants are counted over the HighDifficulty values, while base types use
					// Difficulty.
					for (HighDifficulty difficulty : HighDifficulty.values()) {
						String diffState = saveManager.getLevelState(hexaVariant.name(), difficulty.name());
						char[] diffSolved = diffState.toCharArray();
						levelTotalV += diffSolved.length;
						totalGames += diffSolved.length;

						for (int j = 0; j < diffSolved.length; j++) {
							if (diffSolved[j] == '1') {
								levelSolvedV++;
								completedGames++;
							}
						}
					}

					statsTable.u1();
					statsTable.W0().m(gapSmall);
					statsTable.u1();

					label = new i3.h_2(strings.get("game." + hexaVariant.name()), q1(), "label_stats_tab");
					value = new i3.h_2(levelSolvedV + "/" + levelTotalV, q1(), "label_stats_subtab_2");

					levelCounts.put(hexaVariant.name(), levelSolvedV);

					label.p0(deafultLabelSize.x + indentValue, deafultLabelSize.y);
					value.p0(defaultValueLabelSize.x - indentValue, defaultValueLabelSize.y);
					value.G0(Align.center);

					group = new i3.n_2();
					group.X0(label).C(label.J(), label.y());
					group.X0(value).C(value.J(), value.y()).u(textXOffset);

					statsTable.X0(group);
				}
			}
		}

		// Grand total over every listed base type and variant: 30 of 40 in one and 5 of 20 in
		// another gives 35/60.
		completedValue.M0(completedGames + "/" + totalGames);

		statsTable.u1();
		statsTable.W0().m(gapMedium);
		statsTable.u1();

		// Time played
		label = new i3.h_2(strings.get("statisticspopup.timeplayed"), q1(), "label_stats_tab");
		label.p0(longerLabelSize.x, longerLabelSize.y);
		i3.h_2 timePlayedValue = new i3.h_2("", q1(), "label_stats_subtab_3");
		timePlayedValue.p0(shorterValueSize.x, shorterValueSize.y);
		timePlayedValue.G0(Align.center);

		group = new i3.n_2();
		group.X0(label).C(label.J(), label.y());
		group.X0(timePlayedValue).C(timePlayedValue.J(), timePlayedValue.y()).u(textXOffset);

		statsTable.X0(group);

		float totalGameTime = 0;
		// Then add all the games
		for (int i = 0; i < PuzzleRegistry.puzzleTypes.size; i++) {
			PuzzleType type = PuzzleRegistry.puzzleTypes.get(i);
			// Same two filters as in the completion pass, so timeByGame receives exactly the keys
			// that levelCounts received.
			if (PuzzleRegistry.hexaVariants.containsValue(type)) {
				continue;
			}
			if (saveManager.level < PuzzleRegistry.levelRequirements.get(type)) {
				continue;
			}

			float gameTime = saveManager.getGameTime(type.name());

			label = new i3.h_2(strings.get("game." + type.name()), q1(), "label_stats_tab");
			label.p0(longerLabelSize.x + indentValue, longerLabelSize.y);

			totalGameTime += gameTime;
			// Game times are multiplied by 1000 and truncated to long before formatting, so 12.5
			// becomes 12500.
			value = new i3.h_2(timerFormatter.format((long) (gameTime * 1000)), q1(), "label_stats_subtab_3");
			timeByGame.put(type.name(), gameTime);
			value.p0(shorterValueSize.x - indentValue, shorterValueSize.y);
			value.G0(Align.center);

			group = new i3.n_2();
			group.X0(label).C(label.J(), label.y());
			group.X0(value).C(value.J(), value.y()).u(textXOffset);

			statsTable.u1();
			statsTable.W0().m(gapSmall);
			statsTable.u1();
			statsTable.X0(group);

			// Then add all the hexa variant game times
			PuzzleType hexaVariant = PuzzleRegistry.hexaVariants.get(type);
			if (hexaVariant != null) {
				if (PuzzleRegistry.puzzleTypes.contains(hexaVariant, true)) {
					gameTime = saveManager.getGameTime(hexaVariant.name());

					label = new i3.h_2(strings.get("game." + hexaVariant.name()), q1(), "label_stats_tab");
					label.p0(longerLabelSize.x + indentValue, longerLabelSize.y);

					totalGameTime += gameTime;
					value = new i3.h_2(timerFormatter.format((long) (gameTime * 1000)), q1(), "label_stats_subtab_3");
					timeByGame.put(hexaVariant.name(), gameTime);
					value.p0(shorterValueSize.x - indentValue, shorterValueSize.y);
					value.G0(Align.center);

					group = new i3.n_2();
					group.X0(label).C(label.J(), label.y());
					group.X0(value).C(value.J(), value.y()).u(textXOffset);

					statsTable.u1();
					statsTable.W0().m(gapSmall);
					statsTable.u1();
					statsTable.X0(group);
				}
			}
		}
		// The header entry created before the loop gets the sum only now, once every time has been
		// added.
		timePlayedValue.M0(timerFormatter.format((long) (totalGameTime * 1000)));

		statsTable.u1();
		statsTable.W0().m(gapMedium);
		statsTable.u1();

		// Average time
		label = new i3.h_2(strings.get("statisticspopup.average"), q1(), "label_stats_tab");
		label.p0(longerLabelSize.x, longerLabelSize.y);

		float averageTime = 0;
		int averageCount = 0;
		// Divides total time by total solved levels rather than averaging the per-game averages:
		// times 120 and 60 with 4 and 2 solved levels give 180 / 6 = 30, passed on as 30000.
		for (String gameType : timeByGame.keySet()) {
			averageTime += timeByGame.get(gameType);
			// The earlier passes put the same keys into both maps, so each timeByGame key also has
			// a count here.
			averageCount += levelCounts.get(gameType);
		}

		// The numerator is a float, so this division is float division. A zero count shows 0
		// instead of dividing.
		value = new i3.h_2(timerFormatter.format(averageCount == 0 ? 0 : (long) (averageTime / averageCount * 1000)), q1(), "label_stats_subtab_4");
		value.p0(shorterValueSize.x, shorterValueSize.y);
		value.G0(Align.center);

		group = new i3.n_2();
		group.X0(label).C(label.J(), label.y());
		group.X0(value).C(value.J(), value.y()).u(textXOffset);

		statsTable.X0(group);

		// Then add all the games
		for (int i = 0; i < PuzzleRegistry.puzzleTypes.size; i++) {
			PuzzleType type = PuzzleRegistry.puzzleTypes.get(i);
			if (PuzzleRegistry.hexaVariants.containsValue(type)) {
				continue;
			}
			if (saveManager.level < PuzzleRegistry.levelRequirements.get(type)) {
				continue;
			}

			label = new i3.h_2(strings.get("game." + type.name()), q1(), "label_stats_tab");
			label.p0(longerLabelSize.x + indentValue, longerLabelSize.y);

			// averageTime is reused for the per-game figure: 90 over 3 solved levels gives 30, and
			// a game with no solved level shows 0 instead of dividing.
			averageTime = levelCounts.get(type.name()) == 0 ? 0 : timeByGame.get(type.name()) / levelCounts.get(type.name());

			value = new i3.h_2(timerFormatter.format((long) (averageTime * 1000)), q1(), "label_stats_subtab_4");
			value.p0(shorterValueSize.x - indentValue, shorterValueSize.y);
			value.G0(Align.center);

			group = new i3.n_2();
			group.X0(label).C(label.J(), label.y());
			group.X0(value).C(value.J(), value.y()).u(textXOffset);

			statsTable.u1();
			statsTable.W0().m(gapSmall);
			statsTable.u1();
			statsTable.X0(group);

			// Then add all the hexa variant game averages
			PuzzleType hexaVariant = PuzzleRegistry.hexaVariants.get(type);
			if (hexaVariant != null) {
				if (PuzzleRegistry.puzzleTypes.contains(hexaVariant, true)) {
					// Same zero guard for the variant, using the keys stored for it in the
					// completion and time passes.
					averageTime = levelCounts.get(hexaVariant.name()) == 0 ? 0 : timeByGame.get(hexaVariant.name()) / levelCounts.get(hexaVariant.name());

					label = new i3.h_2(strings.get("game." + hexaVariant.name()), q1(), "label_stats_tab");
					label.p0(longerLabelSize.x + indentValue, longerLabelSize.y);

					value = new i3.h_2(timerFormatter.format((long) (averageTime * 1000)), q1(), "label_stats_subtab_4");
					value.p0(shorterValueSize.x - indentValue, shorterValueSize.y);
					value.G0(Align.center);

					group = new i3.n_2();
					group.X0(label).C(label.J(), label.y());
					group.X0(value).C(value.J(), value.y()).u(textXOffset);

					statsTable.u1();
					statsTable.W0().m(gapSmall);
					statsTable.u1();
					statsTable.X0(group);
				}
			}
		}

	}
}
