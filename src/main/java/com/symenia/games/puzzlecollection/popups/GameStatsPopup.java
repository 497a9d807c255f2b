/*
 * Builds a scrollable statistics panel with the player's level, experience, trophies and medals,
 * plus per-game completed-level counts, play time and average time per completed level. The
 * constructor lays out a fixed outer column and then calls updatePage, which clears the scrolled
 * table and rebuilds it from SaveDataManager on every call. Per-game rows appear only for active
 * games that the player's level unlocks and that are not themselves sub-games. A game's sub-game,
 * when active, gets its own row directly after it. The levels and time sections fill two maps
 * keyed by game name, and the average section reads them, so the three sections must keep that
 * order.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.games.puzzlecollection.timehelper.TimeHelper;
import com.symenia.scene2d.ui.ImageButton3d;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameStatsPopup extends Table{

    /**
     * Lets the owner react to the close button; closeButtonPressed runs from the close button's
     * click handler.
     */
    public interface GameStatsPopupListener{

        void closeButtonPressed();
    }

    /**
     * Read at click time rather than captured, so the callback goes to whatever this field holds
     * when the button is pressed.
     */
    GameStatsPopupListener listener;

    /**
     * Fixed at 1 here; every pixel size and spacing below is multiplied by it, so changing it
     * rescales the whole layout together.
     */
    float scale;

    Table mainTable;

    /**
     * Completed-level count per game name, filled by the levels section of updatePage and divided
     * into in the average section; it gets the same keys as totalTimeMap because both are filled
     * under identical game filters.
     */
    Map<String, Integer> completedLevelsMap;
    /**
     * Played time per game name, filled by the time section and summed and divided in the average
     * section.
     */
    Map<String, Float> totalTimeMap;

    /**
     * Gap between groups of rows and around the outer column.
     */
    float generalSpace;
    /**
     * Gap after each whole section (levels, time) inside the scrolled table.
     */
    float tableSpace;
    /**
     * Small gap between individual rows within a group.
     */
    float tabSpace;


    public GameStatsPopup(Skin skin, TextManager textManager, final SaveDataManager saveDataManager, final TimeHelper timeHelper, float bannerHeight, ClickListener backButtonListener, GameStatsPopupListener gameStatsListener){
        setSkin(skin);
        listener = gameStatsListener;

        // The shared drawable is tinted by the color set on the next line to give the popup its
        // background.
        setBackground(skin.getDrawable("expbar"));
        setColor(GameParams.popup_statistics_bg);
        scale = 1;
        setSize(720*scale,Screen.default_height);
        // Makes the popup's own background a hit target, so touches on empty areas are caught by
        // the popup instead of reaching actors beneath it.
        setTouchable(Touchable.enabled);

        completedLevelsMap = new HashMap<String, Integer>();
        totalTimeMap = new HashMap<String, Float>();

        generalSpace = 50 * scale;
        tableSpace = 40 * scale;
        tabSpace = 12 * scale;

        Label title = new Label(textManager.getText("statisticspopup.title"), skin, "label_stats_title");

        mainTable = new Table();


        final ImageButton3d close_button = new ImageButton3d(skin, "button_close");
        close_button.setSize(112 * scale, 117 * scale);
        // First listener: forwards the click to the popup's listener.
        close_button.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                listener.closeButtonPressed();

            }
        });
        // Second listener: the caller's back-button handling also runs on the same click.
        close_button.addListener(backButtonListener);
        ScrollPane scrollPane = new ScrollPane(mainTable);
        // Horizontal scrolling is disabled and vertical is kept, so long stat lists scroll up and
        // down only.
        scrollPane.setScrollingDisabled(true, false);
        // Outer column from top to bottom: spacer, title, spacer, scroll pane, spacer, close
        // button, then bottom spacers.
        add().height(generalSpace);
        row();
        add(title);
        row();
        add().height(generalSpace);
        row();
        // expand lets the scroll pane take all height left over after the fixed rows.
        add(scrollPane).expand();
        row();
        add().height(generalSpace);
        row();
        // The cell is sized to the 112 by 117 size set on the button above.
        add(close_button).size(close_button.getWidth(), close_button.getHeight());
        row();
        add().height(generalSpace);
        // No row() separates this cell from the previous spacer, so both share the last row and
        // its height is the larger of the two.
        add().height(bannerHeight*scale); //привязка по низу

        // Fills the scrolled table once at construction; later calls rebuild it.
        updatePage(textManager, timeHelper, saveDataManager);

    }

    /**
     * Rebuilds mainTable in four parts: player summary rows, completed levels per game, time
     * played per game, and average time per completed level.
     */
    public void updatePage(TextManager textManager, final TimeHelper timeHelper, final SaveDataManager saveDataManager){
        // Cleared first so games shown by an earlier call cannot leak into this call's averages.
        completedLevelsMap.clear();
        totalTimeMap.clear();

        // Negative left padding pulls each value label 20 units over its title label, so a pair is
        // 418 + 282 - 20 = 680 wide.
        float smallPadding = -20*scale;

        // Tab widths are chosen so every row totals the same width; time rows use 489 + 211 - 20 =
        // 680, matching the 680 of the summary rows.
        Vector2 mainTabSmallSize = new Vector2(418*scale, 47 * scale);
        Vector2 mainTabBigSize = new Vector2(489*scale, 47 * scale);
        Vector2 subTabBigSize = new Vector2(282*scale, 47 * scale);
        Vector2 subTabSmallSize = new Vector2(211*scale, 47 * scale);


        // Removes all rows from any earlier call before the rows are rebuilt.
        mainTable.clear();

        int completedLevels;
        int totalLevels;
        float space;

        //вывод уровня и опыта
        completedLevels = 0;
        totalLevels = 0;
        // Per-game rows widen the title by this amount and shrink the value by the same amount,
        // e.g. 468 + 232 - 20 = 680, so they stay aligned with header rows.
        space = 50 * scale;

        Label levelText = new Label(textManager.getText("statisticspopup.level"), getSkin(), "label_stats_tab");

        // The int is concatenated with an empty string to make the label text.
        Label levelValue = new Label(saveDataManager.playerLevel + "", getSkin(), "label_stats_subtab_1");
        levelText.setSize(mainTabSmallSize.x,mainTabSmallSize.y);
        levelValue.setSize(subTabBigSize.x,subTabBigSize.y);
        levelValue.setAlignment(Align.center);

        Table levelTable = new Table();

        levelTable.add(levelText).size(levelText.getWidth(), levelText.getHeight());
        levelTable.add(levelValue).size(levelValue.getWidth(), levelValue.getHeight()).padLeft(smallPadding);
        mainTable.add(levelTable);
        mainTable.row();
        mainTable.add().height(tabSpace);
        mainTable.row();


        Label expText = new Label(textManager.getText("statisticspopup.experience"), getSkin(), "label_stats_tab");
        Label expValue = new Label(saveDataManager.playerExp + "", getSkin(), "label_stats_subtab_1");
        expText.setSize(mainTabSmallSize.x,mainTabSmallSize.y);
        expValue.setSize(subTabBigSize.x,subTabBigSize.y);
        expValue.setAlignment(Align.center);

        Table expTable = new Table();
        expTable.add(expText).size(expText.getWidth(), expText.getHeight());
        expTable.add(expValue).size(expValue.getWidth(), expValue.getHeight()).padLeft(smallPadding);
        mainTable.add(expTable);
        mainTable.row();
        mainTable.add().height(generalSpace);
        mainTable.row();

        // Trophies and medals form the second group after a generalSpace gap.
        Label trofiesText = new Label(textManager.getText("statisticspopup.trophies"), getSkin(), "label_stats_tab");


        Label trofiesValue = new Label(saveDataManager.trophies + "", getSkin(), "label_stats_subtab_5");
        trofiesText.setSize(mainTabSmallSize.x,mainTabSmallSize.y);
        trofiesValue.setSize(subTabBigSize.x,subTabBigSize.y);
        trofiesValue.setAlignment(Align.center);

        Table trofiesTable = new Table();
        trofiesTable.add(trofiesText).size(trofiesText.getWidth(), trofiesText.getHeight());
        trofiesTable.add(trofiesValue).size(trofiesValue.getWidth(), trofiesValue.getHeight()).padLeft(smallPadding);
        mainTable.add(trofiesTable);
        mainTable.row();
        mainTable.add().height(tabSpace);
        mainTable.row();

        Label medalsText = new Label(textManager.getText("statisticspopup.medals"), getSkin(), "label_stats_tab");
        Label medalsValue = new Label(saveDataManager.medals + "", getSkin(), "label_stats_subtab_5");
        medalsText.setSize(mainTabSmallSize.x,mainTabSmallSize.y);
        medalsValue.setSize(subTabBigSize.x,subTabBigSize.y);
        medalsValue.setAlignment(Align.center);

        Table medalsTable = new Table();
        medalsTable.add(medalsText).size(medalsText.getWidth(), medalsText.getHeight());
        medalsTable.add(medalsValue).size(medalsValue.getWidth(), medalsValue.getHeight()).padLeft(smallPadding);
        mainTable.add(medalsTable);
        mainTable.row();
        mainTable.add().height(generalSpace);
        mainTable.row();

        //вывод уровней по играм

        Label levelsCompletedText = new Label(textManager.getText("statisticspopup.levelscompleted"), getSkin(), "label_stats_tab");
        // Created empty and placed before the per-game rows; its text is set after the loop once
        // the totals are known.
        Label levelsCompletedValue = new Label("", getSkin(), "label_stats_subtab_2");
        levelsCompletedText.setSize(mainTabSmallSize.x,mainTabSmallSize.y);
        levelsCompletedValue.setSize(subTabBigSize.x,subTabBigSize.y);
        levelsCompletedValue.setAlignment(Align.center);

        Table levelsCompletedTable = new Table();
        levelsCompletedTable.add(levelsCompletedText).size(levelsCompletedText.getWidth(), levelsCompletedText.getHeight());
        levelsCompletedTable.add(levelsCompletedValue).size(levelsCompletedValue.getWidth(), levelsCompletedValue.getHeight()).padLeft(smallPadding);
        mainTable.add(levelsCompletedTable);

        // First pass over active games: builds a completed/total row for each shown game and
        // accumulates grand totals into completedLevels and totalLevels.
        for (int i = 0; i < GameParams.active_games.size ; i ++){
            GameParams.Games game = GameParams.active_games.get(i);
            // Sub-games are skipped here; each is shown right after its parent game instead.
            if(!GameParams.subGamesMap.containsValue(game)){
                // Games above the player's level are left out of counts, rows and maps alike.
                if(saveDataManager.playerLevel >= GameParams.games_level_requirement_map.get(game)){
                    int totalGameLevels = 0;
                    int totalGameCompletedLevels = 0;

                    for(GameParams.Categories category : GameParams.Categories.values()){
                        // Each character of the saved string is one level of that category; its
                        // length counts the levels and '1' marks a completed one.
                        char[] completedLevelsChar = saveDataManager.getCompletedLevels(game.name(), category.name()).toCharArray();
                        totalGameLevels += completedLevelsChar.length;
                        totalLevels += completedLevelsChar.length;
                        // For example "1101" adds 4 to the totals and 3 to the completed counts.
                        for (int j = 0; j < completedLevelsChar.length; j++) {
                            if(completedLevelsChar[j] == '1'){
                                totalGameCompletedLevels ++;
                                completedLevels ++;
                            }
                        }
                    }

                    mainTable.row();
                    mainTable.add().height(tabSpace);
                    mainTable.row();


                    Label gameText = new Label(textManager.getText("game."+game.name()), getSkin(),"label_stats_tab");
                    Label gameValue = new Label(totalGameCompletedLevels + "/" + totalGameLevels, getSkin(),"label_stats_subtab_2");
                    // Stored for the average section, which looks this game up by the same name.
                    completedLevelsMap.put(game.name(), totalGameCompletedLevels);
                    gameText.setSize(mainTabSmallSize.x + space,mainTabSmallSize.y);
                    gameValue.setSize(subTabBigSize.x - space,subTabBigSize.y);
                    gameValue.setAlignment(Align.center);

                    Table gameTable = new Table();
                    gameTable.add(gameText).size(gameText.getWidth(), gameText.getHeight());
                    gameTable.add(gameValue).size(gameValue.getWidth(), gameValue.getHeight()).padLeft(smallPadding);
                    mainTable.add(gameTable);

                    // A parent's sub-game is only counted when it is also in active_games; the
                    // true argument makes contains compare by identity.
                    GameParams.Games subGame = GameParams.subGamesMap.get(game);
                    if(subGame != null && GameParams.active_games.contains(subGame,true)){
                        totalGameLevels = 0;
                        totalGameCompletedLevels = 0;

                        // Sub-games walk SubCategories instead of Categories, but their counts
                        // feed the same grand totals.
                        for(GameParams.SubCategories category : GameParams.SubCategories.values()){
                            char[] completedLevelsChar = saveDataManager.getCompletedLevels(subGame.name(), category.name()).toCharArray();
                            totalGameLevels += completedLevelsChar.length;
                            totalLevels += completedLevelsChar.length;
                            for (int j = 0; j < completedLevelsChar.length; j++) {
                                if(completedLevelsChar[j] == '1'){
                                    totalGameCompletedLevels ++;
                                    completedLevels ++;
                                }
                            }
                        }

                        mainTable.row();
                        mainTable.add().height(tabSpace);
                        mainTable.row();

                        Label subGameText = new Label(textManager.getText("game."+subGame.name()), getSkin(),"label_stats_tab");
                        Label subGameValue = new Label(totalGameCompletedLevels + "/" + totalGameLevels, getSkin(),"label_stats_subtab_2");
                        // The sub-game gets its own map entry so its average can be computed
                        // separately.
                        completedLevelsMap.put(subGame.name(), totalGameCompletedLevels);
                        subGameText.setSize(mainTabSmallSize.x + space,mainTabSmallSize.y);
                        subGameValue.setSize(subTabBigSize.x - space,subTabBigSize.y);
                        subGameValue.setAlignment(Align.center);

                        Table subGameTable = new Table();
                        subGameTable.add(subGameText).size(subGameText.getWidth(), subGameText.getHeight());
                        subGameTable.add(subGameValue).size(subGameValue.getWidth(), subGameValue.getHeight()).padLeft(smallPadding);
                        mainTable.add(subGameTable);
                    }
                }
            }
        }
        // E.g. 30 completed of 120 total across all shown games gives "30/120".
        levelsCompletedValue.setText(completedLevels+"/"+totalLevels);
        mainTable.row();
        mainTable.add().height(tableSpace);
        mainTable.row();


        //вывод времени по играм


        Label timePlayedText = new Label(textManager.getText("statisticspopup.timeplayed"), getSkin(), "label_stats_tab");

        timePlayedText.setSize(mainTabBigSize.x,mainTabBigSize.y);

        // Filled after the loop with the summed time of every shown game and sub-game.
        Label timePlayedValue = new Label("", getSkin(), "label_stats_subtab_3");
        timePlayedValue.setSize(subTabSmallSize.x,subTabSmallSize.y);
        timePlayedValue.setAlignment(Align.center);

        Table timePlayedTable = new Table();
        timePlayedTable.add(timePlayedText).size(timePlayedText.getWidth(), timePlayedText.getHeight());
        timePlayedTable.add(timePlayedValue).size(timePlayedValue.getWidth(), timePlayedValue.getHeight()).padLeft(smallPadding);
        mainTable.add(timePlayedTable);

        // Running sum of game times for the header; reset and reused by the average section.
        float timePlayed = 0;

        for (int i = 0; i < GameParams.active_games.size ; i ++){
            GameParams.Games game = GameParams.active_games.get(i);
            if(!GameParams.subGamesMap.containsValue(game)){
                if(saveDataManager.playerLevel >= GameParams.games_level_requirement_map.get(game)){
                    // Same unlock filter as the levels pass, so totalTimeMap ends with exactly the
                    // keys of completedLevelsMap.
                    float gameTime = saveDataManager.getGameTime(game.name());
                    timePlayed += gameTime;

                    Label gameText = new Label(textManager.getText("game."+game.name()), getSkin(),"label_stats_tab");
                    gameText.setSize(mainTabBigSize.x + space,mainTabBigSize.y);
                    // The float time is multiplied by 1000 and truncated to a long before
                    // formatting, e.g. 12.5 becomes 12500.
                    Label gameValue = new Label(timeHelper.getTimeDurationAsString((long)(gameTime*1000)), getSkin(),"label_stats_subtab_3");
                    totalTimeMap.put(game.name(), gameTime);
                    gameValue.setSize(subTabSmallSize.x - space,subTabSmallSize.y);
                    gameValue.setAlignment(Align.center);

                    Table gameTable = new Table();
                    gameTable.add(gameText).size(gameText.getWidth(), gameText.getHeight());
                    gameTable.add(gameValue).size(gameValue.getWidth(), gameValue.getHeight()).padLeft(smallPadding);
                    mainTable.row();
                    mainTable.add().height(tabSpace);
                    mainTable.row();
                    mainTable.add(gameTable);

                    GameParams.Games subGame = GameParams.subGamesMap.get(game);
                    // Same identity-based active check as in the levels pass, so both maps get the
                    // sub-game key together.
                    if(subGame != null && GameParams.active_games.contains(subGame,true)){
                        float subGameTime = saveDataManager.getGameTime(subGame.name());
                        timePlayed += subGameTime;
                        Label subGameText = new Label(textManager.getText("game."+subGame.name()), getSkin(),"label_stats_tab");
                        subGameText.setSize(mainTabBigSize.x + space,mainTabBigSize.y);

                        Label subGameValue = new Label(timeHelper.getTimeDurationAsString((long)(subGameTime*1000)), getSkin(),"label_stats_subtab_3");
                        totalTimeMap.put(subGame.name(), subGameTime);
                        subGameValue.setSize(subTabSmallSize.x - space,subTabSmallSize.y);
                        subGameValue.setAlignment(Align.center);

                        Table subGameTable = new Table();
                        subGameTable.add(subGameText).size(subGameText.getWidth(), subGameText.getHeight());
                        subGameTable.add(subGameValue).size(subGameValue.getWidth(), subGameValue.getHeight()).padLeft(smallPadding);
                        mainTable.row();
                        mainTable.add().height(tabSpace);
                        mainTable.row();
                        mainTable.add(subGameTable);
                    }
                }
            }
        }
        // Header total is set only now, after all rows below it were added.
        timePlayedValue.setText(timeHelper.getTimeDurationAsString((long)(timePlayed*1000)));
        mainTable.row();
        mainTable.add().height(tableSpace);
        mainTable.row();


        //вывод среднего времени по играм

        Label averageTimeText = new Label(textManager.getText("statisticspopup.average"), getSkin(), "label_stats_tab");
        averageTimeText.setSize(mainTabBigSize.x,mainTabBigSize.y);

        // Recomputes totals from the maps rather than reusing earlier sums, so the overall average
        // uses exactly the games that have entries in both maps.
        timePlayed = 0;
        completedLevels = 0;
        // Iterates totalTimeMap's keys and looks each up in completedLevelsMap; this relies on
        // both maps holding the same keys, which the matching filters above ensure.
        for (Iterator<String> iter = totalTimeMap.keySet().iterator(); iter.hasNext(); ) {
            String key = iter.next();
            timePlayed += totalTimeMap.get(key);
            completedLevels += completedLevelsMap.get(key);
        }

        // Overall average is total time divided by total completed levels, or 0 when nothing is
        // completed; e.g. 600 over 4 levels gives 150, formatted from 150000.
        Label averageTimeValue = new Label(timeHelper.getTimeDurationAsString((long)(completedLevels > 0 ? timePlayed/completedLevels*1000 : 0)), getSkin(), "label_stats_subtab_4");
        averageTimeValue.setSize(subTabSmallSize.x,subTabSmallSize.y);
        averageTimeValue.setAlignment(Align.center);

        Table averageTimeTable = new Table();
        averageTimeTable.add(averageTimeText).size(averageTimeText.getWidth(), averageTimeText.getHeight());
        averageTimeTable.add(averageTimeValue).size(averageTimeValue.getWidth(), averageTimeValue.getHeight()).padLeft(smallPadding);
        mainTable.add(averageTimeTable);

        // Third pass with the same filters as the first two, so every map lookup below finds the
        // keys stored earlier in this call.
        for (int i = 0; i < GameParams.active_games.size ; i ++){
            GameParams.Games game = GameParams.active_games.get(i);
            if(!GameParams.subGamesMap.containsValue(game)){
                if(saveDataManager.playerLevel >= GameParams.games_level_requirement_map.get(game)){
                    Label gameText = new Label(textManager.getText("game."+game.name()), getSkin(),"label_stats_tab");
                    gameText.setSize(mainTabBigSize.x + space,mainTabBigSize.y);
                    // Per-game average time per completed level; a game with no completed levels
                    // shows 0 instead of dividing by zero.
                    float averageTime = completedLevelsMap.get(game.name()) > 0 ? totalTimeMap.get(game.name())/completedLevelsMap.get(game.name()) : 0;
                    Label gameValue = new Label(timeHelper.getTimeDurationAsString((long)(averageTime*1000)), getSkin(),"label_stats_subtab_4");

                    gameValue.setSize(subTabSmallSize.x - space,subTabSmallSize.y);
                    gameValue.setAlignment(Align.center);

                    Table gameTable = new Table();
                    gameTable.add(gameText).size(gameText.getWidth(), gameText.getHeight());
                    gameTable.add(gameValue).size(gameValue.getWidth(), gameValue.getHeight()).padLeft(smallPadding);
                    mainTable.row();
                    mainTable.add().height(tabSpace);
                    mainTable.row();
                    mainTable.add(gameTable);

                    GameParams.Games subGame = GameParams.subGamesMap.get(game);
                    if(subGame != null && GameParams.active_games.contains(subGame,true)){
                        // Same rule for the sub-game, using its own entries from the two maps.
                        float subAverageTime = completedLevelsMap.get(subGame.name()) > 0 ? totalTimeMap.get(subGame.name())/completedLevelsMap.get(subGame.name()) : 0;
                        Label subGameText = new Label(textManager.getText("game."+subGame.name()), getSkin(),"label_stats_tab");
                        subGameText.setSize(mainTabBigSize.x + space,mainTabBigSize.y);

                        Label subGameValue = new Label(timeHelper.getTimeDurationAsString((long)(subAverageTime*1000)), getSkin(),"label_stats_subtab_4");
                        subGameValue.setSize(subTabSmallSize.x - space,subTabSmallSize.y);
                        subGameValue.setAlignment(Align.center);

                        Table subGameTable = new Table();
                        subGameTable.add(subGameText).size(subGameText.getWidth(), subGameText.getHeight());
                        subGameTable.add(subGameValue).size(subGameValue.getWidth(), subGameValue.getHeight()).padLeft(smallPadding);
                        mainTable.row();
                        mainTable.add().height(tabSpace);
                        mainTable.row();
                        mainTable.add(subGameTable);
                    }
                }
            }
        }



    }
}
