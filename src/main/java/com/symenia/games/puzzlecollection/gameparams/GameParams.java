/*
 * Gathers the app's fixed settings into static fields of one class: store links, counts and
 * timers, per-game tables of unlock levels, experience, level counts, tutorial keys and colors,
 * and a large palette of UI colors. The tables are filled once, when the class initializes, by
 * double-brace initializers that run their put or add calls inside an anonymous subclass. Most
 * tables are keyed by the Games enum, while gameLevels, mission_progress_bar_font_colors and
 * hud_colors_map use strings instead. subGamesMap and gameParentsMap pair four sub games with
 * their parents, and getCatArray reads subGamesMap to give sub games three category names instead
 * of five.
 */
package com.symenia.games.puzzlecollection.gameparams;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

/**
 * Every field and both methods are static, so callers read values through the class name. The
 * nested enums Games, Categories and SubCategories supply the keys that the tables below are built
 * from.
 */
public class GameParams {
    /**
     * A static final boolean initialized with a literal is a compile-time constant. javac copies
     * its value into each class that reads it, so after editing it those classes must be
     * recompiled as well, or they keep the old value. The same holds for every static final int
     * and String field here.
     */
    public static final boolean active_cloud_server = true;
    public static final boolean active_server_time = true;
    //ANDROID
    public static final String android_game_url_2 = "market://details?id=com.symenia.games.puzzlecollection"; //This is the 'id' of package published on google play
    public static final String android_game_url = "https://play.google.com/store/apps/details?id=com.symenia.games.puzzlecollection"; //This is the 'id' of package published on google play
    //IOS
    public static final String ios_game_url = "https://itunes.apple.com/us/app/puzzlerama/id1159680743"; //This is the 'id' of package published on App store
    //Ratings
    public static final int rate_games_count = 20; //Amount of games completed to show Rate us popup
    public static final int initial_hints = 5; //Beginning hints given.
    public static final int vip_games_count = 51; //Amount of games completed to show VIP popup
    //Active games types
    public static final Array<Games> active_games = new Array<Games>() {{
        add(Games.flow);
        add(Games.colorfill);
        add(Games.pipes);
        add(Games.blocks);
        add(Games.unrollme);
        add(Games.telvilor);
        add(Games.unblockme);
        add(Games.bridges);
        add(Games.oneline);
        add(Games.hue);
        add(Games.matches);
        add(Games.math);
        add(Games.jalteren);
        add(Games.dots);
        add(Games.sokoban);
        add(Games.flow_bridges);
        add(Games.colorfill_blocks);
        add(Games.blocks_hexa);
        add(Games.pipes_hexa);
    }};
    //Experience
    public static final int exp_base = 15;
    public static final int exp_growt = 5;
    //Missions
    public static final int missions_amount = 100; //Amount of missions
    public static final int missions_min_objectives = 5;
    public static final int missions_max_objectives = 7;
    public static final int missions_exp_increment = 10;
    public static final int missions_base_exp = 50;
    public static final int missions_unlock_level = 5;
    public static final float mission_odds_large = 0.5f;
    public static final float mission_odds_medium = 0.2f;
    public static final float mission_odds_small = 0.05f;
    //Happy Hour
    public static final boolean active_happy_hour = true;
    public static final int happy_hour = 201;
    /**
     * 3 * 3600 is evaluated in int arithmetic as 10800 and then widened to the float 10800.0f, so
     * the product cannot lose precision at this size.
     */
    public static final float happy_hour_time = 3 * 3600;
    //Welcome Discount
    public static final int welcome_discount = 10;
    /**
     * 1 * 3600 evaluates to 3600 and is stored as 3600.0f. The multiplier keeps the same form as
     * happy_hour_time, so changing the 1 scales the value directly.
     */
    public static final float welcome_discount_time = 1 * 3600;
    //Cloud
    public static final float cloud_server_save_interval = 100f;
    //MISC
    public static final String mode_classic = "Classic";
    /**
     * Sixteen entries. flow_bridges, colorfill_blocks, pipes_hexa and blocks_hexa have no key, so
     * get returns null for them, and unboxing that null into an int throws NullPointerException.
     * final fixes only the field reference, so the HashMap itself can still be changed with put or
     * remove.
     */
    public static final Map<Games, Integer> games_level_requirement_map = new HashMap<Games, Integer>() {{
        put(Games.flow, 1);
        put(Games.colorfill, 1);
        put(Games.pipes, 1);
        put(Games.blocks, 1);
        put(Games.unrollme, 1);
        put(Games.telvilor, 1);
        put(Games.unblockme, 1);
        put(Games.bridges, 1);
        // Only jalteren, dots and sokoban require more than 1 (30, 40 and 50). Every other listed
        // game requires 1.
        put(Games.jalteren, 30);
        put(Games.dots, 40);
        put(Games.sokoban, 50);
        put(Games.boxes, 1);
        put(Games.oneline, 1);
        put(Games.matches, 1);
        put(Games.hue, 1);
        put(Games.math, 1);
    }};
    //Featured games: locked until the unlock purchase (or the play pass) is owned
    public static final Array<Games> featured_games = new Array<Games>() {{
        add(Games.math);
        add(Games.matches);
    }};

    /**
     * Passing true makes libGDX Array.contains compare with ==, which is exact for enum constants
     * because each constant is a single instance. For example, isFeatured(Games.math) is true and
     * isFeatured(Games.flow) is false. A null argument matches no stored element, so the result is
     * false.
     */
    public static boolean isFeatured(Games game) {
        return featured_games.contains(game, true);
    }
    /**
     * Every one of the twenty games has an inner map from category to points. For most games the
     * values are 5, 10, 15, 20 and 25, which is 5 * (ordinal + 1). For example, hard has ordinal
     * 3, and 5 * 4 gives 20. HashMap does not keep put order, so iterating these maps gives an
     * unrelated order.
     */
    public static final Map<Games, Map<Categories, Integer>> exp_table = new HashMap<Games, Map<Categories, Integer>>() {{
        put(Games.oneline, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.hue, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.math, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.matches, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.blocks, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        // Only the three SubCategories names are keyed here, which matches what getCatArray
        // returns for a sub game. get(Categories.easy) or get(Categories.medium) on this inner map
        // returns null.
        put(Games.blocks_hexa, new HashMap<Categories, Integer>() {{
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.bridges, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.colorfill, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        // As with blocks_hexa, only advanced, hard and expert are present, and those keys carry
        // the same 15, 20 and 25 points as the parent colorfill entry.
        put(Games.colorfill_blocks, new HashMap<Categories, Integer>() {{
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.flow, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        // Unlike the other three sub games, flow_bridges lists all five categories. getCatArray
        // still gives it only advanced, hard and expert, and gameLevels sets its easy and medium
        // counts to 0, so the easy and medium points here are never paired with a level count.
        put(Games.flow_bridges, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.pipes, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        // Three keys only, with the same 15, 20 and 25 points as the advanced, hard and expert
        // entries of pipes.
        put(Games.pipes_hexa, new HashMap<Categories, Integer>() {{
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.telvilor, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.unblockme, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.unrollme, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        // sokoban is the one game whose table does not follow 5 * (ordinal + 1). Its steps are 10,
        // 20, 35, 40 and 50, so advanced rises by 15 over medium while hard rises by only 5 over
        // advanced.
        put(Games.sokoban, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 10);
            put(Categories.medium, 20);
            put(Categories.advanced, 35);
            put(Categories.hard, 40);
            put(Categories.expert, 50);
        }});
        put(Games.dots, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.jalteren, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
        put(Games.boxes, new HashMap<Categories, Integer>() {{
            put(Categories.easy, 5);
            put(Categories.medium, 10);
            put(Categories.advanced, 15);
            put(Categories.hard, 20);
            put(Categories.expert, 25);
        }});
    }};
    /**
     * Each BackgroundColors takes two colors by position, and all twenty games have an entry. For
     * seventeen games both arguments hold equal values but are separate Color instances. Only
     * blocks, blocks_hexa and sokoban pass two different colors.
     */
    public static final Map<Games, BackgroundColors> bg_colors_map = new HashMap<Games, BackgroundColors>() {{
        put(Games.hue, new BackgroundColors(new Color(0.99607843f, 0.972549f, 0.95686275f, 1f), new Color(0.99607843f, 0.972549f, 0.95686275f, 1f)));
        put(Games.math, new BackgroundColors(new Color(0.96862745f, 0.9607843f, 0.92941177f, 1f), new Color(0.96862745f, 0.9607843f, 0.92941177f, 1f)));
        put(Games.oneline, new BackgroundColors(new Color(0.99607843f, 0.972549f, 0.95686275f, 1f), new Color(0.99607843f, 0.972549f, 0.95686275f, 1f)));
        put(Games.matches, new BackgroundColors(new Color(0.99607843f, 0.972549f, 0.95686275f, 1f), new Color(0.99607843f, 0.972549f, 0.95686275f, 1f)));
        put(Games.flow, new BackgroundColors(new Color(0.91f, 0.89f, 0.86f, 1f), new Color(0.91f, 0.89f, 0.86f, 1f)));
        put(Games.flow_bridges, new BackgroundColors(new Color(0.91f, 0.89f, 0.86f, 1f), new Color(0.91f, 0.89f, 0.86f, 1f)));
        // blocks_hexa below repeats these two differing colors exactly, which keeps the sub game's
        // background the same as its parent's.
        put(Games.blocks, new BackgroundColors(new Color(0.27f, 0.25f, 0.35f, 1f), new Color(0.23f, 0.46f, 0.56f, 1f)));
        put(Games.colorfill, new BackgroundColors(new Color(0.29f, 0.3f, 0.3f, 1f), new Color(0.29f, 0.3f, 0.3f, 1f)));
        put(Games.colorfill_blocks, new BackgroundColors(new Color(0.29f, 0.3f, 0.3f, 1f), new Color(0.29f, 0.3f, 0.3f, 1f)));
        put(Games.bridges, new BackgroundColors(new Color(0.14f, 0.7f, 0.80f, 1f), new Color(0.14f, 0.7f, 0.80f, 1f)));
        put(Games.telvilor, new BackgroundColors(new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f)));
        put(Games.unrollme, new BackgroundColors(new Color(0.28f, 0.55f, 0.57f, 1f), new Color(0.28f, 0.55f, 0.57f, 1f)));
        put(Games.unblockme, new BackgroundColors(new Color(0.63f, 0.43f, 0.25f, 1f), new Color(0.63f, 0.43f, 0.25f, 1f)));
        put(Games.pipes, new BackgroundColors(new Color(0.22f, 0.28f, 0.32f, 1f), new Color(0.22f, 0.28f, 0.32f, 1f)));
        put(Games.pipes_hexa, new BackgroundColors(new Color(0.22f, 0.28f, 0.32f, 1f), new Color(0.22f, 0.28f, 0.32f, 1f)));
        put(Games.blocks_hexa, new BackgroundColors(new Color(0.27f, 0.25f, 0.35f, 1f), new Color(0.23f, 0.46f, 0.56f, 1f)));
        // sokoban pairs two clearly different colors, one mostly green and one mostly red-magenta,
        // unlike the near-equal pairs of the other games.
        put(Games.sokoban, new BackgroundColors(new Color(0.31f, 0.86f, 0.69f, 1f), new Color(0.91f, 0.25f, 0.55f, 1f)));
        put(Games.dots, new BackgroundColors(new Color(0.21f, 0.27f, 0.36f, 1f), new Color(0.21f, 0.27f, 0.36f, 1f)));
        put(Games.jalteren, new BackgroundColors(new Color(0.21f, 0.21f, 0.21f, 1f), new Color(0.21f, 0.21f, 0.21f, 1f)));
        put(Games.boxes, new BackgroundColors(new Color(0.17f, 0.76f, 0.54f, 1f), new Color(0.17f, 0.76f, 0.54f, 1f)));
    }};
    /**
     * All twenty games have a key list. Sub games reuse their parent's keys, except flow_bridges,
     * which takes the four bridges keys rather than the flow ones. A trailing comma inside an
     * array initializer is legal Java and adds no element, so {"tutorial.dots.1",} has length 1.
     */
    public static final Map<Games, String[]> tutorialStringMaps = new HashMap<Games, String[]>() {{
        put(Games.oneline, new String[]{"tutorial.oneline.1"});
        put(Games.math, new String[]{"tutorial.math.1"});
        put(Games.hue, new String[]{"tutorial.hue.1"});
        put(Games.matches, new String[]{"tutorial.matches.1"});
        put(Games.flow, new String[]{"tutorial.flow.1", "tutorial.flow.2", "tutorial.flow.3",});
        put(Games.blocks, new String[]{"tutorial.blocks.1", "tutorial.blocks.2",});
        put(Games.blocks_hexa, new String[]{"tutorial.blocks.1", "tutorial.blocks.2",});
        put(Games.colorfill, new String[]{"tutorial.colorfill.1",});
        put(Games.colorfill_blocks, new String[]{"tutorial.colorfill.1",});
        put(Games.bridges, new String[]{"tutorial.bridges.1", "tutorial.bridges.2", "tutorial.bridges.3", "tutorial.bridges.4",});
        put(Games.flow_bridges, new String[]{"tutorial.bridges.1", "tutorial.bridges.2", "tutorial.bridges.3", "tutorial.bridges.4",});
        put(Games.telvilor, new String[]{"tutorial.telvilor.1", "tutorial.telvilor.2", "tutorial.telvilor.3",});
        put(Games.unrollme, new String[]{"tutorial.unrollme.1",});
        put(Games.sokoban, new String[]{"tutorial.sokoban.1", "tutorial.sokoban.2", "tutorial.sokoban.3",});
        put(Games.dots, new String[]{"tutorial.dots.1",});
        put(Games.unblockme, new String[]{"tutorial.unblockme.1",});
        put(Games.pipes, new String[]{"tutorial.pipes.1", "tutorial.pipes.2",});
        put(Games.pipes_hexa, new String[]{"tutorial.pipes.1", "tutorial.pipes.2",});
        // jalteren has the longest list: eight keys, tutorial.jalteren.1 to tutorial.jalteren.8.
        put(Games.jalteren, new String[]{"tutorial.jalteren.1", "tutorial.jalteren.2", "tutorial.jalteren.3", "tutorial.jalteren.4", "tutorial.jalteren.5", "tutorial.jalteren.6", "tutorial.jalteren.7", "tutorial.jalteren.8",});
        put(Games.boxes, new String[]{"tutorial.boxes.1", "tutorial.boxes.2", "tutorial.boxes.3", "tutorial.boxes.4",});
    }};
    /**
     * Every Color in this class is a mutable libGDX object shared by all readers. final fixes only
     * the reference, so calling set, mul or add on one of them changes it for every user, and a
     * caller needing a variant has to work on a copy from cpy(). An alpha written as 1 is an int
     * literal widened to 1.0f.
     */
    public static final Color popup_bg_light = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color popup_bg_dark = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color popup_consent_title_light = new Color(0.12f, 0.61f, 0.73f, 1);
    public static final Color popup_consent_title_dark = new Color(0.91f, 0.36f, 0.6f, 1);
    /**
     * The popup pair is inverted between themes. The light message color has the same values as
     * popup_bg_dark, and the dark message color has the same values as popup_bg_light, so text
     * stays in contrast with the background of the same theme.
     */
    public static final Color popup_consent_message_light = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color popup_consent_message_dark = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color popup_btn_cancel_light = new Color(0.52f, 0.52f, 0.52f, 1);
    public static final Color popup_btn_ok_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color popup_btn_pressed_light = new Color(0.18f, 0.86f, 0.75f, 1);
    /**
     * popup_btn_font_light has the same values as popup_bg_light, and popup_btn_font_pressed_light
     * has the same values as popup_bg_dark.
     */
    public static final Color popup_btn_font_light = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color popup_btn_font_pressed_light = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color popup_btn_cancel_dark = new Color(0.71f, 0.71f, 0.71f, 1);
    public static final Color popup_btn_ok_dark = new Color(0.9f, 0.9f, 0.9f, 1);
    public static final Color popup_btn_pressed_dark = new Color(0.16f, 0.85f, 0.71f, 1);
    public static final Color popup_btn_font_dark = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color popup_btn_font_pressed_dark = new Color(0.9f, 0.9f, 0.9f, 1);
    public static final Color exit_popup_font_light = new Color(0.46f, 0.64f, 0.21f, 1);
    public static final Color exit_popup_font_dark = new Color(0.58f, 0.75f, 0.33f, 1);
    /**
     * The light and dark versions hold equal values here, but they are still two instances, so
     * changing one leaves the other as it is.
     */
    public static final Color nomorehintspopup_font_light = new Color(1, 0.29f, 0.47f, 1);
    public static final Color nomorehintspopup_font_dark = new Color(1, 0.29f, 0.47f, 1);
    public static final Color nomorehintspopup_lens_light = new Color(0.25f, 0.25f, 0.25f, 1);
    public static final Color nomorehintspopup_lens_dark = new Color(0.9f, 0.9f, 0.9f, 1);
    public static final Color welldonepopup_font_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color welldonepopup_font_dark = new Color(0.87f, 0.9f, 0.8f, 1);
    public static final Color welldonepopup_exp_font_light = new Color(0.87f, 0.9f, 0.8f, 1);
    public static final Color welldonepopup_exp_font_dark = new Color(0.87f, 0.87f, 0.8f, 1);
    /**
     * welldonepopup_exp_light has the same values as welldonepopup_expbar_full_light, and the dark
     * exp color has the same values as expbar_full_dark. Changing only one of each pair makes the
     * two differ.
     */
    public static final Color welldonepopup_exp_light = new Color(0.09f, 0.72f, 0.64f, 1);
    public static final Color welldonepopup_exp_dark = new Color(0.27f, 0.8f, 0.62f, 1);
    public static final Color welldonepopup_expbar_empty_light = new Color(0.82f, 0.82f, 0.82f, 1);
    public static final Color welldonepopup_expbar_full_light = new Color(0.09f, 0.72f, 0.64f, 1);
    public static final Color welldonepopup_expbar_empty_dark = new Color(0.25f, 0.25f, 0.25f, 1);
    public static final Color welldonepopup_expbar_full_dark = new Color(0.27f, 0.8f, 0.62f, 1);
    public static final Color welldonepopup_btn_icon_light = new Color(0.34f, 0.34f, 0.34f, 1);
    /**
     * In the dark theme, the icon and the pressed icon have equal values, while in the light theme
     * they differ.
     */
    public static final Color welldonepopup_btn_icon_pressed_light = new Color(0.87f, 0.9f, 0.8f, 1);
    public static final Color welldonepopup_btn_icon_dark = new Color(0.87f, 0.9f, 0.8f, 1);
    public static final Color welldonepopup_btn_icon_pressed_dark = new Color(0.87f, 0.9f, 0.8f, 1);
    public static final Color welldonepopup_btn_1_light = new Color(0.85f, 0.84f, 0.77f, 1);
    /**
     * Both well-done buttons share one pressed orange within each theme, with 0.89, 0.53, 0.21 for
     * light and 0.85, 0.52, 0.22 for dark, while their unpressed colors differ.
     */
    public static final Color welldonepopup_btn_1_pressed_light = new Color(0.89f, 0.53f, 0.21f, 1);
    public static final Color welldonepopup_btn_2_light = new Color(0.82f, 0.78f, 0.67f, 1);
    public static final Color welldonepopup_btn_2_pressed_light = new Color(0.89f, 0.53f, 0.21f, 1);
    public static final Color welldonepopup_btn_1_dark = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color welldonepopup_btn_1_pressed_dark = new Color(0.85f, 0.52f, 0.22f, 1);
    public static final Color welldonepopup_btn_2_dark = new Color(0.33f, 0.38f, 0.38f, 1);
    public static final Color welldonepopup_btn_2_pressed_dark = new Color(0.85f, 0.52f, 0.22f, 1);
    /**
     * The level-up title and author colors are equal across both themes, and only the quote color
     * changes between light and dark.
     */
    public static final Color leveluppopup_title_light = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color leveluppopup_title_dark = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color leveluppopup_quote_light = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color leveluppopup_quote_dark = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color leveluppopup_author_light = new Color(0.91f, 0.36f, 0.6f, 1);
    public static final Color leveluppopup_author_dark = new Color(0.91f, 0.36f, 0.6f, 1);
    /**
     * The dark field is declared before the light one here. Order does not matter, because each
     * constant is built from literals and none reads another field.
     */
    public static final Color tutorialpopup_title_dark = new Color(0.38f, 0.71f, 0.79f, 1);
    public static final Color tutorialpopup_title_light = new Color(0.38f, 0.71f, 0.79f, 1);
    public static final Color tutorialpopup_message_dark = new Color(0.89f, 0.86f, 0.82f, 1);
    public static final Color tutorialpopup_message_light = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color rateuspopup_title_light = new Color(0.07f, 0.76f, 0.79f, 1);
    public static final Color rateuspopup_title_dark = new Color(0.15f, 0.89f, 0.91f, 1);
    public static final Color rateuspopup_message_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color rateuspopup_message_dark = new Color(0.87f, 0.93f, 0.85f, 1);
    public static final Color rateuspopup_star_light = new Color(0.88f, 0.73f, 0.12f, 1);
    public static final Color rateuspopup_star_dark = new Color(0.88f, 0.73f, 0.12f, 1);
    /**
     * The reset-progress colors have no light or dark split, so both themes read the same two
     * instances.
     */
    public static final Color resetprogresspopup_title = new Color(0.92f, 0.18f, 0.6f, 1);
    public static final Color resetprogresspopup_message = new Color(0.5f, 0.5f, 0.5f, 1);
    public static final Color hintsnotallowedpopup_title_light = new Color(0.92f, 0.18f, 0.6f, 1);
    public static final Color hintsnotallowedpopup_title_dark = new Color(0.92f, 0.18f, 0.6f, 1);
    public static final Color hintsnotallowedpopup_message_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color hintsnotallowedpopup_message_dark = new Color(0.9f, 0.9f, 0.9f, 1);
    public static final Color removeads_title_light = new Color(0.13f, 0.79f, 0.69f, 1);
    public static final Color removeads_title_dark = new Color(0.25f, 0.93f, 0.79f, 1);
    public static final Color removeads_message_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color removeads_message_dark = new Color(0.9f, 0.9f, 0.9f, 1);
    public static final Color loginpopup_title_light = new Color(0.88f, 0.53f, 0.11f, 1);
    public static final Color loginpopup_title_dark = new Color(1, 0.67f, 0.28f, 1);
    public static final Color loginpopup_message_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color loginpopup_message_dark = new Color(0.89f, 0.92f, 0.86f, 1);
    /**
     * The cloud and leaderboard colors are equal within each theme, and only the achievements
     * color differs.
     */
    public static final Color loginpopup_cloud_light = new Color(0.6f, 0.56f, 0.49f, 1);
    public static final Color loginpopup_leaderboard_light = new Color(0.6f, 0.56f, 0.49f, 1);
    public static final Color loginpopup_achievements_light = new Color(0.95f, 0.59f, 0.17f, 1);
    public static final Color loginpopup_cloud_dark = new Color(0.92f, 0.89f, 0.74f, 1);
    public static final Color loginpopup_leaderboard_dark = new Color(0.92f, 0.89f, 0.74f, 1);
    public static final Color loginpopup_achievements_dark = new Color(1, 0.67f, 0.28f, 1);
    public static final Color usehintpopup_title_light = new Color(0.88f, 0.56f, 0.1f, 1);
    public static final Color usehintpopup_title_dark = new Color(1, 0.68f, 0.22f, 1);
    public static final Color usehintpopup_hints_light = new Color(0.79f, 0.42f, 0.09f, 1);
    public static final Color usehintpopup_hints_dark = new Color(0.85f, 0.53f, 0.08f, 1);
    public static final Color usehintpopup_lens_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color usehintpopup_lens_dark = new Color(0.9f, 0.9f, 0.9f, 1);
    /**
     * The close button trio has no theme split. The bottom color is a darker version of the main
     * button color.
     */
    public static final Color popup_btn_close = new Color(0.62f, 0.28f, 0.51f, 1);
    public static final Color popup_btn_close_bottom = new Color(0.46f, 0.18f, 0.36f, 1);
    public static final Color popup_btn_close_icon = new Color(0.95f, 0.93f, 0.89f, 1);
    /**
     * The purchase popup shares its values with other dark panels. Its background equals
     * popup_mission_bg, popup_statistics_bg, settings_bg and quotes_bg, and its title equals
     * popup_mission_title, settings_title and quotes_title. These are separate instances, so each
     * has to be edited on its own.
     */
    public static final Color popup_purchase_bg = new Color(0.25f, 0.27f, 0.29f, 1);
    public static final Color popup_purchase_title = new Color(0.86f, 0.7f, 0.14f, 1);
    public static final Color popup_purchase_message = new Color(0.62f, 0.6f, 0.53f, 1);
    public static final Color popup_purchase_len = new Color(0.9f, 0.89f, 0.82f, 1);
    public static final Color popup_purchase_hints_amount = new Color(0.94f, 0.88f, 0.69f, 1);
    public static final Color popup_purchase_table = new Color(0.9f, 0.89f, 0.82f, 1);
    public static final Color popup_purchase_text = new Color(0.35f, 0.33f, 0.26f, 1);
    /**
     * This value also appears as light_bulb and as an entry of telvilor_challenging_piece_colors.
     * Each occurrence is an independent object.
     */
    public static final Color popup_purchase_happy_hour_bg = new Color(0.91f, 0.72f, 0.25f, 1);
    public static final Color popup_purchase_happy_hour_font = new Color(0.94f, 0.93f, 0.89f, 1);
    /**
     * Each purchase button comes as a trio of normal, pressed and bottom colors. The happy-hour
     * trio below replaces the blue trio with greens.
     */
    public static final Color popup_btn_purchase = new Color(0.13f, 0.57f, 0.8f, 1);
    public static final Color popup_btn_purchase_pressed = new Color(0.16f, 0.76f, 0.85f, 1);
    public static final Color popup_btn_purchase_bottom = new Color(0.08f, 0.51f, 0.73f, 1);
    public static final Color popup_btn_purchase_happy_hour = new Color(0, 0.85f, 0.59f, 1);
    public static final Color popup_btn_purchase_happy_hour_pressed = new Color(0.02f, 0.77f, 0.47f, 1);
    public static final Color popup_btn_purchase_happy_hour_bottom = new Color(0.21f, 0.66f, 0.38f, 1);
    public static final Color popup_btn_purchase_text = new Color(0.93f, 0.92f, 0.85f, 1);
    public static final Color popup_btn_discount = new Color(0.93f, 0.47f, 0.35f, 1);
    /**
     * The mission popup background, title and message have the same values as the three purchase
     * popup colors above, while the ribbon and objective colors are its own.
     */
    public static final Color popup_mission_bg = new Color(0.25f, 0.27f, 0.29f, 1);
    public static final Color popup_mission_title = new Color(0.86f, 0.7f, 0.14f, 1);
    public static final Color popup_mission_message = new Color(0.62f, 0.6f, 0.53f, 1);
    public static final Color popup_mission_ribbon_bg = new Color(0.91f, 0.36f, 0.6f, 1);
    public static final Color popup_mission_ribbon_font = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color popup_mission_objective_bg = new Color(0.9f, 0.89f, 0.82f, 1);
    public static final Color popup_mission_objective_status_bg = new Color(0.91f, 0.36f, 0.6f, 1);
    public static final Color popup_mission_objective_status_bg_bottom = new Color(0.61f, 0.06f, 0.3f, 1);
    public static final Color popup_mission_objective_font = new Color(0.25f, 0.27f, 0.29f, 1);
    public static final Color progress_bar_mission_font = new Color(0.29f, 0.29f, 0.29f, 1);
    /**
     * The statistics background has the same values as the purchase and mission backgrounds.
     * popup_statistics_subtab_font_2 and popup_statistics_subtab_font_4 hold equal values.
     */
    public static final Color popup_statistics_bg = new Color(0.25f, 0.27f, 0.29f, 1);
    public static final Color popup_statistics_title = new Color(0.87f, 0.68f, 0.1f, 1);
    public static final Color popup_statistics_tab = new Color(0.32f, 0.34f, 0.35f, 1);
    public static final Color popup_statistics_subtab = new Color(0.92f, 0.91f, 0.82f, 1);
    public static final Color popup_statistics_tab_font = new Color(0.92f, 0.91f, 0.82f, 1);
    public static final Color popup_statistics_subtab_font_1 = new Color(0.02f, 0.62f, 0.73f, 1);
    public static final Color popup_statistics_subtab_font_2 = new Color(0.65f, 0.37f, 0.23f, 1);
    public static final Color popup_statistics_subtab_font_3 = new Color(0.4f, 0.67f, 0.07f, 1);
    public static final Color popup_statistics_subtab_font_4 = new Color(0.65f, 0.37f, 0.23f, 1);
    public static final Color popup_statistics_subtab_font_5 = new Color(0.62f, 0.28f, 0.51f, 1);
    /**
     * The VIP popup colors carry exactly the values of the four popup_consent colors, for title
     * and message in both themes.
     */
    public static final Color popup_vip_title_light = new Color(0.12f, 0.61f, 0.73f, 1);
    public static final Color popup_vip_title_dark = new Color(0.91f, 0.36f, 0.6f, 1);
    public static final Color popup_vip_message_light = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color popup_vip_message_dark = new Color(0.94f, 0.93f, 0.89f, 1);
    /**
     * The cloud-connect title and subtitle hold one value in both themes, and popup_cloud_title
     * repeats that same value.
     */
    public static final Color popup_cloudconnect_title_light = new Color(0.78f, 0.67f, 0.22f, 1);
    public static final Color popup_cloudconnect_title_dark = new Color(0.78f, 0.67f, 0.22f, 1);
    public static final Color popup_cloudconnect_subtitle_light = new Color(0.78f, 0.67f, 0.22f, 1);
    public static final Color popup_cloudconnect_subtitle_dark = new Color(0.78f, 0.67f, 0.22f, 1);
    public static final Color popup_cloudconnect_message_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color popup_cloudconnect_message_dark = new Color(0.89f, 0.92f, 0.86f, 1);
    /**
     * The daily-hints colors have no theme split. The pressed button color matches
     * levelselect_back_btn_pressed and diffselect_back_btn_pressed.
     */
    public static final Color popup_daily_hints_bg = new Color(0.16f, 0.62f, 0.85f, 1);
    public static final Color popup_daily_hints_title = new Color(0.89f, 0.71f, 0.24f, 1);
    public static final Color popup_daily_hints_message = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color popup_daily_hints_icon_title = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color popup_daily_hints_icon_dark_title = new Color(0.62f, 0.61f, 0.59f, 1);
    public static final Color popup_daily_hints_button = new Color(0.94f, 0.93f, 0.89f, 1);
    public static final Color popup_daily_hints_button_pressed = new Color(0.06f, 0.51f, 0.62f, 1);
    public static final Color popup_daily_hints_button_font = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color popup_cloud_title = new Color(0.78f, 0.67f, 0.22f, 1);
    public static final Color popup_cloud_message = new Color(0.34f, 0.34f, 0.34f, 1);
    /**
     * The welcome-discount title holds the same value in both themes. Only the message color
     * changes between light and dark.
     */
    public static final Color popup_welcome_discount_title_light = new Color(0.12f, 0.61f, 0.73f, 1);
    public static final Color popup_welcome_discount_message_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color popup_welcome_discount_title_dark = new Color(0.12f, 0.61f, 0.73f, 1);
    public static final Color popup_welcome_discount_message_dark = new Color(0.87f, 0.93f, 0.85f, 1);
    public static final Color popup_happy_hour_title_light = new Color(0.11f, 0.8f, 0.68f, 1);
    public static final Color popup_happy_hour_message_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color popup_happy_hour_title_dark = new Color(0.11f, 0.8f, 0.68f, 1);
    public static final Color popup_happy_hour_message_dark = new Color(0.87f, 0.93f, 0.85f, 1);
    /**
     * The ribbon-style background here has the same values as popup_mission_ribbon_bg and
     * mission_progress_bar_knob_before.
     */
    public static final Color popup_mission_accomplished_title_bg = new Color(0.91f, 0.36f, 0.6f, 1);
    public static final Color popup_mission_accomplished_title_font = new Color(0.94f, 0.9f, 0.87f, 1);
    public static final Color popup_mission_accomplished_message_light = new Color(0.34f, 0.34f, 0.34f, 1);
    public static final Color popup_mission_accomplished_message_dark = new Color(0.87f, 0.93f, 0.85f, 1);
    /**
     * The knob uses a pink before its position and a gray after it, which separates the done part
     * of the bar from the rest.
     */
    public static final Color mission_progress_bar_knob_before = new Color(0.91f, 0.36f, 0.6f, 1);
    public static final Color mission_progress_bar_knob_after = new Color(0.61f, 0.61f, 0.62f, 1);
    public static final Color mission_progress_bar_font = new Color(0.8f, 0.8f, 0.8f, 1);
    /**
     * title_bg, levelselect_bg and diffselect_bg hold equal values, so the title, level-select and
     * difficulty-select screens share one background tone across three separate instances.
     */
    public static final Color title_bg = new Color(0.93f, 0.92f, 0.88f, 1);
    public static final Color title_btns_bg = new Color(0.31f, 0.31f, 0.31f, 1);
    public static final Color title_btn = new Color(0.38f, 0.38f, 0.38f, 1);
    public static final Color title_btn_pressed = new Color(0.25f, 0.25f, 0.25f, 1);
    public static final Color title_mission_btn = new Color(0.91f, 0.36f, 0.6f, 1);
    public static final Color title_mission_btn_pressed = new Color(0.55f, 0.01f, 0.24f, 1);
    public static final Color title_btn_icon = new Color(0.9f, 0.87f, 0.75f, 1);
    public static final Color title_game_text = new Color(0.31f, 0.31f, 0.31f, 1);
    public static final Color title_dot_empty = new Color(0.89f, 0.87f, 0.78f, 1);
    public static final Color title_dot_full = new Color(0.75f, 0.7f, 0.52f, 1);
    public static final Color title_ribbon_font = new Color(0.93f, 0.92f, 0.88f, 1);
    public static final Color title_gpgs = new Color(0.8f, 0.78f, 0.71f, 1);
    public static final Color title_gpgs_pressed = new Color(0.91f, 0.7f, 0.11f, 1);
    public static final Color title_daily_reward_counter = new Color(0.5f, 0.5f, 0.5f, 1);
    public static final Color title_reward_video_active = new Color(0.9f, 0.35f, 0.59f, 1);
    /**
     * Level buttons come in cleared and uncleared sets, each made of a normal, a pressed and a
     * font color. The pressed color is the darker of each pair.
     */
    public static final Color levelselect_bg = new Color(0.93f, 0.92f, 0.88f, 1);
    public static final Color levelselect_title_bg = new Color(0.07f, 0.59f, 0.72f, 1);
    public static final Color levelselect_title = new Color(0.9f, 0.91f, 0.85f, 1);
    public static final Color levelselect_back_btn = new Color(0.9f, 0.91f, 0.85f, 1);
    public static final Color levelselect_back_btn_pressed = new Color(0.06f, 0.51f, 0.62f, 1);
    public static final Color levelselect_cleared_btn = new Color(0.87f, 0.69f, 0.04f, 1);
    public static final Color levelselect_cleared_btn_pressed = new Color(0.69f, 0.52f, 0, 1);
    public static final Color levelselect_cleared_btn_font = new Color(0.96f, 0.96f, 0.96f, 1);
    public static final Color levelselect_uncleared_btn = new Color(0.8f, 0.79f, 0.73f, 1);
    public static final Color levelselect_uncleared_btn_pressed = new Color(0.63f, 0.63f, 0.58f, 1);
    public static final Color levelselect_uncleared_btn_font = new Color(0.23f, 0.24f, 0.26f, 1);
    /**
     * Five difficulty buttons are named very_easy, easy, normal, hard and very_hard. This matches
     * the count of Categories but not its names, so Categories.name() cannot pick one of these
     * fields.
     */
    public static final Color diffselect_bg = new Color(0.93f, 0.92f, 0.88f, 1);
    public static final Color diffselect_title_bg = new Color(0.07f, 0.59f, 0.72f, 1);
    public static final Color diffselect_title = new Color(0.93f, 0.92f, 0.88f, 1);
    public static final Color diffselect_back_btn = new Color(0.9f, 0.91f, 0.85f, 1);
    public static final Color diffselect_back_btn_pressed = new Color(0.06f, 0.51f, 0.62f, 1);
    public static final Color diffselect_very_easy_btn = new Color(0.17f, 0.72f, 0.78f, 1);
    public static final Color diffselect_very_easy_btn_pressed = new Color(0.15f, 0.6f, 0.65f, 1);
    public static final Color diffselect_easy_btn = new Color(0.12f, 0.78f, 0.59f, 1);
    public static final Color diffselect_easy_btn_pressed = new Color(0.1f, 0.66f, 0.49f, 1);
    public static final Color diffselect_normal_btn = new Color(0.66f, 0.76f, 0.2f, 1);
    public static final Color diffselect_normal_btn_pressed = new Color(0.56f, 0.64f, 0.16f, 1);
    public static final Color diffselect_hard_btn = new Color(0.81f, 0.51f, 0.15f, 1);
    public static final Color diffselect_hard_btn_pressed = new Color(0.68f, 0.42f, 0.13f, 1);
    public static final Color diffselect_very_hard_btn = new Color(0.78f, 0.2f, 0.38f, 1);
    public static final Color diffselect_very_hard_btn_pressed = new Color(0.66f, 0.17f, 0.32f, 1);
    public static final Color diffselect_diff_btn_font = new Color(0.93f, 0.92f, 0.88f, 1);
    /**
     * Button-group colors come in pressed and unpressed triples of background, image and font. In
     * the pressed state, image and font share one value, and they share another value when
     * unpressed.
     */
    public static final Color diffselect_btngroup_bg_pressed = new Color(0.07f, 0.62f, 0.76f, 1);
    public static final Color diffselect_btngroup_image_pressed = new Color(0.93f, 0.92f, 0.88f, 1);
    public static final Color diffselect_btngroup_font_pressed = new Color(0.93f, 0.92f, 0.88f, 1);
    public static final Color diffselect_btngroup_bg = new Color(0.87f, 0.85f, 0.77f, 1);
    public static final Color diffselect_btngroup_image = new Color(0.25f, 0.25f, 0.24f, 1);
    public static final Color diffselect_btngroup_font = new Color(0.25f, 0.25f, 0.24f, 1);
    /**
     * Settings buttons come in three kinds, plain, on/off toggle and reset, each with a normal, a
     * pressed and a font color.
     */
    public static final Color settings_bg = new Color(0.25f, 0.27f, 0.29f, 1);
    public static final Color settings_title = new Color(0.86f, 0.7f, 0.14f, 1);
    public static final Color settings_btn = new Color(0.92f, 0.86f, 0.71f, 1);
    public static final Color settings_btn_pressed = new Color(0.71f, 0.66f, 0.49f, 1);
    public static final Color settings_btn_font = new Color(0.25f, 0.27f, 0.29f, 1);
    public static final Color settings_btn_on = new Color(0.12f, 0.79f, 0.89f, 1);
    public static final Color settings_btn_on_pressed = new Color(0.04f, 0.61f, 0.69f, 1);
    public static final Color settings_btn_on_font = new Color(0.95f, 0.94f, 0.89f, 1);
    public static final Color settings_btn_off = new Color(0.78f, 0.76f, 0.69f, 1);
    public static final Color settings_btn_off_pressed = new Color(0.6f, 0.58f, 0.53f, 1);
    public static final Color settings_btn_off_font = new Color(0.25f, 0.27f, 0.29f, 1);
    public static final Color settings_btn_reset = new Color(0.82f, 0.31f, 0.49f, 1);
    public static final Color settings_btn_reset_pressed = new Color(0.66f, 0.21f, 0.37f, 1);
    public static final Color settings_btn_reset_font = new Color(0.95f, 0.94f, 0.89f, 1);
    public static final Color unlock_iap_btn = new Color(0.12f, 0.56f, 0.8f, 1);
    public static final Color unlock_iap_btn_pressed = new Color(0.01f, 0.21f, 0.32f, 1);
    /**
     * The quotes screen reuses the dark panel background and the gold title values of the purchase
     * popup, and quotes_cell has the same values as popup_statistics_tab.
     */
    public static final Color quotes_bg = new Color(0.25f, 0.27f, 0.29f, 1);
    public static final Color quotes_cell = new Color(0.32f, 0.34f, 0.35f, 1);
    public static final Color quotes_title = new Color(0.86f, 0.7f, 0.14f, 1);
    public static final Color quotes_quote = new Color(0.92f, 0.91f, 0.82f, 1);
    public static final Color quotes_author = new Color(0.37f, 0.87f, 0.9f, 1);
    public static final Color light_bulb = new Color(0.91f, 0.72f, 0.25f, 1);
    // GAMES
    public static Map<Games, Games> subGamesMap = new HashMap<Games, Games>() {{
        put(Games.flow, Games.flow_bridges);
        put(Games.colorfill, Games.colorfill_blocks);
        put(Games.pipes, Games.pipes_hexa);
        put(Games.blocks, Games.blocks_hexa);
    }};
    /**
     * get returns null for any game that is not a sub game, including the four parents. A non-null
     * result therefore marks a sub game, the same test getCatArray makes through
     * subGamesMap.containsValue.
     */
    public static Map<Games, Games> gameParentsMap = new HashMap<Games, Games>() {{
        put(Games.flow_bridges, Games.flow);
        put(Games.colorfill_blocks, Games.colorfill);
        put(Games.pipes_hexa, Games.pipes);
        put(Games.blocks_hexa, Games.blocks);
    }};
    /**
     * All twenty Games constants have an entry here, unlike card_colors below.
     */
    public static final Map<Games, Color> message_colors = new HashMap<Games, Color>() {{
        // For most games this value repeats that game's text color constant below: flow, blocks,
        // colorfill, bridges, unrollme, pipes, unblockme, sokoban, jalteren and boxes. Each is a
        // separate instance, so editing one does not edit the other. For dots and matches the
        // values differ from dots_text_color and matches_text_color.
        put(Games.hue, new Color(0.41f, 0.41f, 0.41f, 1f));
        put(Games.math, new Color(0.41f, 0.41f, 0.41f, 1f));
        put(Games.oneline, new Color(0.41f, 0.41f, 0.41f, 1f));
        put(Games.matches, new Color(0.41f, 0.41f, 0.41f, 1f));
        put(Games.flow, new Color(0.59f, 0.56f, 0.49f, 1));
        put(Games.flow_bridges, new Color(0.59f, 0.56f, 0.49f, 1));
        put(Games.blocks, new Color(0.79f, 0.86f, 0.85f, 1));
        put(Games.blocks_hexa, new Color(0.79f, 0.86f, 0.85f, 1));
        put(Games.colorfill, new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.colorfill_blocks, new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.telvilor, new Color(0.41f, 0.41f, 0.41f, 1));
        put(Games.bridges, new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.unblockme, new Color(0.94f, 0.94f, 0.94f, 1));
        put(Games.unrollme, new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.pipes, new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.pipes_hexa, new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.sokoban, new Color(0.94f, 0.94f, 0.94f, 1));
        put(Games.dots, new Color(0.94f, 0.94f, 0.94f, 1));
        put(Games.jalteren, new Color(0.94f, 0.94f, 0.94f, 1));
        put(Games.boxes, new Color(0.94f, 0.94f, 0.94f, 1));
    }};
    /**
     * Seventeen entries. flow_bridges, colorfill_blocks and pipes_hexa have no key, so get returns
     * null for them, while blocks_hexa does have one and repeats the blocks color.
     */
    public static final Map<Games, Color> card_colors = new HashMap<Games, Color>() {{
        put(Games.hue, new Color(0.93333334f, 0.92156863f, 0.87058824f, 1f));
        put(Games.math, new Color(0.96862745f, 0.9607843f, 0.92941177f, 1f));
        put(Games.oneline, new Color(0.93333334f, 0.92156863f, 0.87058824f, 1f));
        put(Games.matches, new Color(0.99607843f, 0.972549f, 0.95686275f, 1f));
        put(Games.flow, new Color(0.91f, 0.89f, 0.86f, 1));
        put(Games.blocks, new Color(0.24f, 0.41f, 0.52f, 1));
        put(Games.blocks_hexa, new Color(0.24f, 0.41f, 0.52f, 1));
        put(Games.colorfill, new Color(0.25f, 0.26f, 0.26f, 1));
        put(Games.telvilor, new Color(0.94f, 0.94f, 0.94f, 1));
        put(Games.bridges, new Color(0.14f, 0.7f, 0.8f, 1));
        put(Games.unblockme, new Color(0.61f, 0.41f, 0.24f, 1));
        put(Games.unrollme, new Color(0.28f, 0.55f, 0.57f, 1));
        put(Games.pipes, new Color(0.22f, 0.28f, 0.32f, 1));
        put(Games.sokoban, new Color(0.8f, 0.35f, 0.57f, 1));
        put(Games.dots, new Color(0.21f, 0.28f, 0.36f, 1));
        put(Games.jalteren, new Color(0.243f, 0.243f, 0.25f, 1));
        put(Games.boxes, new Color(0.15f, 0.56f, 0.42f, 1));
    }};
    public static final Color locked_card_color = new Color(0.31f, 0.31f, 0.31f, 1);
    //Levels per category
    public static final Map<String, Map<String, Integer>> gameLevels = new HashMap<String, Map<String, Integer>>() {{
        put("math", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("oneline", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("hue", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("matches", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("flow", new HashMap<String, Integer>() {{
            // flow is the only game with exactly two categories at 100 levels: 100 + 100 + 50 + 50
            // + 50 gives 350.
            put(Categories.easy.name(), 100);
            put(Categories.medium.name(), 100);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("sokoban", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("dots", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("jalteren", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("boxes", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("blocks", new HashMap<String, Integer>() {{
            // blocks and colorfill carry 100 levels in three categories: 3 * 100 + 2 * 50 gives
            // 400.
            put(Categories.easy.name(), 100);
            put(Categories.medium.name(), 100);
            put(Categories.advanced.name(), 100);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("colorfill", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 100);
            put(Categories.medium.name(), 100);
            put(Categories.advanced.name(), 100);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("bridges", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("telvilor", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("unrollme", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("unblockme", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("pipes", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 50);
            put(Categories.medium.name(), 50);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("flow_bridges", new HashMap<String, Integer>() {{
            // easy and medium are stored with 0 rather than left out, so get returns 0, not null,
            // for these names. getCatArray lists only advanced, hard and expert for this game, so
            // a level count comes out as 0 * 2 + 50 * 3 = 150. The other three sub games follow
            // the same pattern.
            put(Categories.easy.name(), 0);
            put(Categories.medium.name(), 0);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("colorfill_blocks", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 0);
            put(Categories.medium.name(), 0);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("pipes_hexa", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 0);
            put(Categories.medium.name(), 0);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
        put("blocks_hexa", new HashMap<String, Integer>() {{
            put(Categories.easy.name(), 0);
            put(Categories.medium.name(), 0);
            put(Categories.advanced.name(), 50);
            put(Categories.hard.name(), 50);
            put(Categories.expert.name(), 50);
        }});
    }};
    /**
     * Keys come from Games.name(), so they follow an enum rename, unlike the literal keys of
     * gameLevels and hud_colors_map. All twenty games have an entry.
     */
    public static final Map<String, Color> mission_progress_bar_font_colors = new HashMap<String, Color>() {{
        put(Games.math.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
        put(Games.oneline.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
        put(Games.hue.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
        put(Games.matches.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
        put(Games.flow.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        // Only colorfill, colorfill_blocks, unblockme and bridges use the 0.29 gray. The other
        // sixteen games use the 0.93 gray.
        put(Games.colorfill.name(), new Color(0.29f, 0.29f, 0.29f, 1));
        put(Games.pipes.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.blocks.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.unrollme.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.telvilor.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.unblockme.name(), new Color(0.29f, 0.29f, 0.29f, 1));
        put(Games.bridges.name(), new Color(0.29f, 0.29f, 0.29f, 1));
        put(Games.sokoban.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.dots.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.flow_bridges.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.colorfill_blocks.name(), new Color(0.29f, 0.29f, 0.29f, 1));
        put(Games.pipes_hexa.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.blocks_hexa.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.jalteren.name(), new Color(0.93f, 0.93f, 0.93f, 1));
        put(Games.boxes.name(), new Color(0.93f, 0.93f, 0.93f, 1));
    }};
    //Dots
    public static final Color dot_empty_color = new Color(0.99f, 0.93f, 0.82f, 1);
    /**
     * dot_filled_color and dots_line_color hold equal values, and dot_empty_color and
     * dots_text_color hold equal values, each as separate instances.
     */
    public static final Color dot_filled_color = new Color(0, 0.6f, 0.56f, 1);
    public static final Color dot_block_color = new Color(0.93f, 0.38f, 0.49f, 1);
    public static final Color dot_wormhole_1_color = new Color(0.23f, 0.47f, 0.79f, 1);
    public static final Color dot_wormhole_2_color = new Color(0.96f, 0.6f, 0.46f, 1);
    public static final Color dots_line_color = new Color(0, 0.6f, 0.56f, 1);
    public static final Color dots_line_hint_color = new Color(1, 0.8f, 0.44f, 1);
    public static final Color dots_text_color = new Color(0.99f, 0.93f, 0.82f, 1);
    //Matches
    public static final Color matches_text_color = new Color(0.45882353f, 0.5176471f, 0.49803922f, 1f);
    //Sokoban
    public static final Color sokoban_text_color = new Color(0.94f, 0.94f, 0.94f, 1);
    //Jalteren
    public static final Color jalteren_text_color = new Color(0.94f, 0.94f, 0.94f, 1);
    //Boxes
    public static final Color boxes_text_color = new Color(0.94f, 0.94f, 0.94f, 1);
    /**
     * This color differs from boxes_text_color only in the blue channel, which is 0 here.
     */
    public static final Color boxes_red_text_color = new Color(0.94f, 0.94f, 0, 1);
    //Flow
    public static final Color flow_board_empty_color = new Color(0.88f, 0.86f, 0.82f, 1);
    /**
     * flow_text_color has the same values as the flow entry of message_colors.
     */
    public static final Color flow_text_color = new Color(0.59f, 0.56f, 0.49f, 1);
    public static final Color flow_bridge_color = new Color(0.29f, 0.29f, 0.29f, 1);
    /**
     * Twelve colors, the same length as flow_piece_base_colors, so an index valid in one is valid
     * in the other. libGDX Array.get throws IndexOutOfBoundsException for an index of 12 or more,
     * so a caller that cycles colors has to take the index modulo size.
     */
    public static final Array<Color> flow_piece_colors = new Array<Color>() {
        {
            add(new Color(0.22f, 0.77f, 0.89f, 1));
            add(new Color(0.11f, 0.89f, 0.68f, 1));
            add(new Color(0.67f, 0.88f, 0.29f, 1));
            add(new Color(1, 0.73f, 0, 1));
            add(new Color(1, 0.53f, 0.27f, 1));
            add(new Color(0.89f, 0.23f, 0.46f, 1));
            add(new Color(0.84f, 0.38f, 0.71f, 1));
            add(new Color(0.64f, 0.46f, 1, 1));
            add(new Color(0.52f, 0.57f, 0.67f, 1));
            add(new Color(0.65f, 0.53f, 0.45f, 1));
            add(new Color(0.89f, 0.36f, 0.34f, 1));
            add(new Color(0.46f, 0.69f, 0.71f, 1));
        }
    };
    /**
     * Each base color is placed at the same index as its piece color. In most channels it is a
     * darker version, though not in every one; at index 1, for example, red is 0.14 against 0.11.
     */
    public static final Array<Color> flow_piece_base_colors = new Array<Color>() {
        {
            add(new Color(0.22f, 0.65f, 0.75f, 1));
            add(new Color(0.14f, 0.76f, 0.59f, 1));
            add(new Color(0.56f, 0.74f, 0.26f, 1));
            add(new Color(0.89f, 0.65f, 0.04f, 1));
            add(new Color(0.87f, 0.46f, 0.24f, 1));
            add(new Color(0.76f, 0.22f, 0.41f, 1));
            add(new Color(0.7f, 0.3f, 0.59f, 1));
            add(new Color(0.51f, 0.34f, 0.87f, 1));
            add(new Color(0.4f, 0.44f, 0.52f, 1));
            add(new Color(0.51f, 0.42f, 0.36f, 1));
            add(new Color(0.74f, 0.35f, 0.32f, 1));
            add(new Color(0.4f, 0.57f, 0.59f, 1));
        }
    };
    //Blocks
    public static final Color blocks_text_color = new Color(0.79f, 0.86f, 0.85f, 1);
    /**
     * blocks_text_color, blocks_empty_board_color_light and blocks_hexa_board_cell_1 hold equal
     * values, and blocks_empty_board_color_dark equals blocks_hexa_board_cell_2. The board shade
     * pairs are therefore shared between blocks and blocks_hexa by value, not by reference.
     */
    public static final Color blocks_empty_board_color_light = new Color(0.79f, 0.86f, 0.85f, 1);
    public static final Color blocks_empty_board_color_dark = new Color(0.74f, 0.83f, 0.82f, 1);
    public static final Color blocks_empty_selected_board_color_light = new Color(0.72f, 0.93f, 0.67f, 1);
    public static final Color blocks_empty_selected_board_color_dark = new Color(0.68f, 0.89f, 0.65f, 1);
    /**
     * Ten colors, so libGDX Array.get accepts indexes 0 to 9 only, fewer than the twelve flow
     * colors and the fourteen color fill colors.
     */
    public static final Array<Color> blocks_piece_colors = new Array<Color>() {
        {
            add(new Color(0.9f, 0.76f, 0.27f, 1));
            add(new Color(0.9f, 0.6f, 0.33f, 1));
            add(new Color(0.89f, 0.36f, 0.33f, 1));
            add(new Color(0.91f, 0.3f, 0.56f, 1));
            add(new Color(0.68f, 0.38f, 0.91f, 1));
            add(new Color(0.51f, 0.41f, 0.95f, 1));
            add(new Color(0.27f, 0.59f, 0.93f, 1));
            add(new Color(0.26f, 0.81f, 0.9f, 1));
            add(new Color(0.29f, 0.86f, 0.67f, 1));
            add(new Color(0.59f, 0.86f, 0.31f, 1));
        }
    };
    public static final Color blocks_hexa_board_cell_1 = new Color(0.79f, 0.86f, 0.85f, 1);
    public static final Color blocks_hexa_board_cell_2 = new Color(0.74f, 0.83f, 0.82f, 1);
    //Color Fill
    public static final Color color_fill_text_color = new Color(0.93f, 0.93f, 0.93f, 1);
    public static final Color color_fill_piece_border_color = new Color(0.488f, 0.543f, 0.547f, 1);
    public static final Color color_fill_static_piece_color = new Color(0.95f, 0.95f, 0.95f, 1);
    public static final Color color_fill_static_piece_border_color = new Color(0.34f, 0.37f, 0.37f, 1);
    /**
     * Fourteen colors, the longest piece palette here. Valid indexes run from 0 to 13.
     */
    public static final Array<Color> color_fill_piece_colors = new Array<Color>() {
        {
            add(new Color(0.95f, 0.29f, 0.34f, 1));
            add(new Color(0.94f, 0.58f, 0.22f, 1));
            add(new Color(0.69f, 0.83f, 0.5f, 1));
            add(new Color(0.33f, 0.71f, 0.76f, 1));
            add(new Color(0.94f, 0.52f, 0.64f, 1));
            add(new Color(0.43f, 0.5f, 0.79f, 1));
            add(new Color(0.87f, 0.86f, 0.53f, 1));
            add(new Color(0.89f, 0.26f, 0.4f, 1));
            add(new Color(0.36f, 0.63f, 0.84f, 1));
            add(new Color(0.71f, 0.46f, 0.39f, 1));
            add(new Color(0.76f, 0.52f, 0.78f, 1));
            add(new Color(0.35f, 0.63f, 0.42f, 1));
            add(new Color(0.42f, 0.35f, 0.29f, 1));
            add(new Color(0.41f, 0.84f, 0.73f, 1));
        }
    };
    //Bridges
    public static final Color bridges_text_color = new Color(0.93f, 0.93f, 0.93f, 1);
    /**
     * Each circle state has a top and a bottom color. The valid top color equals
     * bridges_touch_color and bridges_hint_color, and the active and selected states also set
     * their own font color.
     */
    public static final Color bridges_valid_circle_top = new Color(0.93f, 0.72f, 0.06f, 1);
    public static final Color bridges_valid_circle_bottom = new Color(0.67f, 0.67f, 0.02f, 1);
    public static final Color bridges_invalid_circle_top = new Color(0.94f, 0.24f, 0.30f, 1);
    public static final Color bridges_invalid_circle_bottom = new Color(0.75f, 0.03f, 0.39f, 1);
    public static final Color bridges_active_circle_top = new Color(0.93f, 0.93f, 0.93f, 1);
    public static final Color bridges_active_circle_bottom = new Color(0.62f, 0.77f, 0.80f, 1);
    public static final Color bridges_active_circle_font_color = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color bridges_selected_circle_top = new Color(0.80f, 0.84f, 0.84f, 1);
    public static final Color bridges_selected_circle_bottom = new Color(0.53f, 0.67f, 0.70f, 1);
    public static final Color bridges_selected_circle_font_color = new Color(0.29f, 0.29f, 0.29f, 1);
    public static final Color bridges_bridge_color = new Color(0.93f, 0.93f, 0.93f, 1);
    public static final Color bridges_touch_color = new Color(0.93f, 0.72f, 0.06f, 1);
    public static final Color bridges_hint_color = new Color(0.93f, 0.72f, 0.06f, 1);
    //Telvilor
    public static final Color telvilor_easy_bg_color = new Color(0.27f, 0.28f, 0.31f, 1);
    public static final Color telvilor_easy_text_color = new Color(0.93f, 0.93f, 0.93f, 1);
    public static final Color telvilor_easy_board_border_color = new Color(0.71f, 0.71f, 0.73f, 1);
    public static final Color telvilor_easy_board_line_color = new Color(0.35f, 0.36f, 0.38f, 1);
    public static final Color telvilor_medium_bg_color = new Color(0.34f, 0.37f, 0.41f, 1);
    public static final Color telvilor_medium_text_color = new Color(0.93f, 0.93f, 0.93f, 1);
    public static final Color telvilor_medium_board_border_color = new Color(0.73f, 0.75f, 0.76f, 1);
    public static final Color telvilor_medium_board_line_color = new Color(0.40f, 0.44f, 0.47f, 1);
    public static final Color telvilor_hard_bg_color = new Color(0.95f, 0.89f, 0.78f, 1);
    public static final Color telvilor_hard_text_color = new Color(0.47f, 0.40f, 0.36f, 1);
    public static final Color telvilor_hard_board_border_color = new Color(0.85f, 0.80f, 0.66f, 1);
    public static final Color telvilor_hard_board_line_color = new Color(0.85f, 0.80f, 0.66f, 1);
    /**
     * The challenging group has text, border and line colors but declares no bg_color field,
     * unlike the other four groups.
     */
    public static final Color telvilor_challenging_text_color = new Color(0.41f, 0.41f, 0.41f, 1);
    public static final Color telvilor_challenging_board_border_color = new Color(0.84f, 0.84f, 0.84f, 1);
    public static final Color telvilor_challenging_board_line_color = new Color(0.85f, 0.87f, 0.87f, 1);
    public static final Color telvilor_expert_bg_color = new Color(0.85f, 0.84f, 0.78f, 1);
    public static final Color telvilor_expert_text_color = new Color(0.50f, 0.49f, 0.45f, 1);
    public static final Color telvilor_expert_board_border_color = new Color(0.78f, 0.76f, 0.69f, 1);
    public static final Color telvilor_expert_board_line_color = new Color(0.78f, 0.78f, 0.72f, 1);
    /**
     * Each telvilor palette holds twelve colors. The five groups are named easy, medium, hard,
     * challenging and expert. That set is not the same as Categories, which has advanced and no
     * challenging, so a group cannot be picked by Categories.name() alone.
     */
    public static final Array<Color> telvilor_easy_piece_colors = new Array<Color>() {
        {
            add(new Color(0.75f, 0.16f, 0.26f, 1));
            add(new Color(0.42f, 0.7f, 0.72f, 1));
            add(new Color(0.55f, 0.65f, 0.66f, 1));
            add(new Color(1, 0.34f, 0.45f, 1));
            add(new Color(0.33f, 0.47f, 0.48f, 1));
            add(new Color(0.98f, 0.43f, 0.33f, 1));
            add(new Color(0.83f, 0.71f, 0.34f, 1));
            add(new Color(1, 0.56f, 0.42f, 1));
            add(new Color(0.85f, 0.36f, 0.26f, 1));
            add(new Color(0.39f, 0.6f, 0.62f, 1));
            add(new Color(0.93f, 0.82f, 0.47f, 1));
            add(new Color(0.87f, 0.23f, 0.34f, 1));
        }
    };
    public static final Array<Color> telvilor_medium_piece_colors = new Array<Color>() {
        {
            add(new Color(0.6f, 0.77f, 0.3f, 1));
            add(new Color(0.53f, 0.93f, 0.82f, 1));
            add(new Color(0.79f, 0.88f, 0.51f, 1));
            add(new Color(0.91f, 0.68f, 0.2f, 1));
            add(new Color(0.4f, 0.87f, 0.62f, 1));
            add(new Color(0.95f, 0.8f, 0.31f, 1));
            add(new Color(0.94f, 0.26f, 0.21f, 1));
            add(new Color(0.4f, 0.85f, 0.72f, 1));
            add(new Color(0.87f, 0.43f, 0.19f, 1));
            add(new Color(0.71f, 0.81f, 0.39f, 1));
            add(new Color(0.95f, 0.22f, 0.37f, 1));
            add(new Color(0.96f, 0.55f, 0.21f, 1));
        }
    };
    public static final Array<Color> telvilor_hard_piece_colors = new Array<Color>() {
        {
            add(new Color(0.35f, 0.11f, 0.12f, 1));
            add(new Color(0.91f, 0.76f, 0.51f, 1));
            add(new Color(0.7f, 0.62f, 0.41f, 1));
            add(new Color(0.58f, 0.35f, 0.19f, 1));
            add(new Color(0.58f, 0.21f, 0.11f, 1));
            add(new Color(0.66f, 0.42f, 0.3f, 1));
            add(new Color(0.2f, 0.04f, 0.04f, 1));
            add(new Color(0.83f, 0.65f, 0.41f, 1));
            add(new Color(0.6f, 0.62f, 0.36f, 1));
            add(new Color(0.77f, 0.71f, 0.37f, 1));
            add(new Color(0.42f, 0.24f, 0.28f, 1));
            add(new Color(0.49f, 0.1f, 0.05f, 1));
        }
    };
    public static final Array<Color> telvilor_challenging_piece_colors = new Array<Color>() {
        {
            add(new Color(0.12f, 0.75f, 0.59f, 1));
            add(new Color(0.11f, 0.53f, 0.6f, 1));
            add(new Color(0.11f, 0.71f, 0.72f, 1));
            add(new Color(0.91f, 0.72f, 0.25f, 1));
            add(new Color(0.51f, 0.18f, 0.55f, 1));
            add(new Color(0.13f, 0.65f, 0.6f, 1));
            add(new Color(0.84f, 0.11f, 0.35f, 1));
            add(new Color(0.6f, 0.28f, 0.71f, 1));
            add(new Color(0.89f, 0.6f, 0.18f, 1));
            add(new Color(0.8f, 0.13f, 0.44f, 1));
            add(new Color(0.78f, 0.24f, 0.37f, 1));
            add(new Color(0.91f, 0.85f, 0.29f, 1));
        }
    };
    public static final Array<Color> telvilor_expert_piece_colors = new Array<Color>() {
        {
            add(new Color(0.29f, 0.59f, 0.51f, 1));
            add(new Color(0.93f, 0.39f, 0.32f, 1));
            add(new Color(0.78f, 0.75f, 0.29f, 1));
            add(new Color(0.86f, 0.25f, 0.36f, 1));
            add(new Color(0.64f, 0.76f, 0.29f, 1));
            add(new Color(0.57f, 0.71f, 0.37f, 1));
            add(new Color(0.4f, 0.32f, 0.47f, 1));
            add(new Color(0.53f, 0.78f, 0.33f, 1));
            add(new Color(0.53f, 0.32f, 0.57f, 1));
            add(new Color(0.83f, 0.7f, 0.3f, 1));
            add(new Color(0.25f, 0.57f, 0.56f, 1));
            add(new Color(0.28f, 0.49f, 0.46f, 1));
        }
    };
    //Unrollme
    public static final Color unrollme_text_color = new Color(0.93f, 0.93f, 0.93f, 1);
    /**
     * Each tile kind has a top and a bottom color: start, end, static and movable.
     * unrollme_ball_color holds the same values as unrollme_movable_color_top.
     */
    public static final Color unrollme_start_color_top = new Color(0.61f, 0.85f, 0.33f, 1);
    public static final Color unrollme_start_color_bottom = new Color(0.46f, 0.65f, 0.24f, 1);
    public static final Color unrollme_end_color_top = new Color(0.82f, 0.28f, 0.42f, 1);
    public static final Color unrollme_end_color_bottom = new Color(0.63f, 0.18f, 0.30f, 1);
    public static final Color unrollme_static_color_top = new Color(0.71f, 0.69f, 0.57f, 1);
    public static final Color unrollme_static_color_bottom = new Color(0.59f, 0.57f, 0.41f, 1);
    public static final Color unrollme_movable_color_top = new Color(1f, 0.98f, 0.86f, 1);
    public static final Color unrollme_movable_color_bottom = new Color(0.80f, 0.77f, 0.62f, 1);
    public static final Color unrollme_path_color = new Color(0.25f, 0.23f, 0.19f, 1);
    public static final Color unrollme_ball_color = new Color(1f, 0.98f, 0.86f, 1);
    //Unblockme
    public static final Color unblockme_bg_color_2 = new Color(0.61f, 0.41f, 0.24f, 1);
    public static final Color unblockme_text_color = new Color(0.94f, 0.94f, 0.94f, 1);
    //Pipes
    public static final Color pipes_slot_color = new Color(0.27f, 0.34f, 0.39f, 1);
    public static final Color pipes_hint_color = new Color(0.38f, 0.35f, 0.31f, 1);
    public static final Color pipes_text_color = new Color(0.93f, 0.93f, 0.93f, 1);
    public static final Color pipes_red = new Color(0.99f, 0.35f, 0.44f, 1);
    public static final Color pipes_green = new Color(0.6f, 0.94f, 0.28f, 1);
    public static final Color pipes_blue = new Color(0.31f, 0.6f, 1f, 1);
    /**
     * The three two-part colors are literal values of their own. None is computed from pipes_red,
     * pipes_green or pipes_blue at run time, so editing a primary leaves them unchanged.
     */
    public static final Color pipes_red_green = new Color(0.99f, 0.77f, 0.35f, 1);
    public static final Color pipes_red_blue = new Color(0.78f, 0.43f, 0.96f, 1);
    public static final Color pipes_green_blue = new Color(0, 0.85f, 0.85f, 1);
    //HUD
    public static final int hud_font_size_large = 54;
    public static final int hud_font_size_medium = 40;
    public static final int hud_font_size_small = 28;
    /**
     * Each HudColors takes ten colors by position, so what an entry means depends on the
     * constructor's parameter order, not on any name here. Keys are string literals equal to
     * Games.name(), and all twenty games have an entry.
     */
    public static final Map<String, HudColors> hud_colors_map = new HashMap<String, HudColors>() {{
        put("oneline", new HudColors(
                new Color(0.5294118f, 0.7490196f, 0.27058825f, 1f),
                new Color(0.68235296f, 0.80784315f, 0.28627452f, 1f),
                new Color(0.68235296f, 0.80784315f, 0.28627452f, 1f),
                new Color(0.4745098f, 0.654902f, 0.26666668f, 1f),
                new Color(1f, 0.8235294f, 0.09019608f, 1f),
                new Color(0.8784314f, 0.6862745f, 0.14117648f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.58431375f, 0.61960787f, 0.44313726f, 1f)
        ));
        put("math", new HudColors(
                new Color(0.5411765f, 0.62352943f, 1f, 1f),
                new Color(0.62352943f, 0.62352943f, 1f, 1f),
                new Color(0.62352943f, 0.62352943f, 1f, 1f),
                new Color(0.49803922f, 0.49803922f, 0.7882353f, 1f),
                new Color(0.9882353f, 0.84313726f, 0.24705882f, 1f),
                new Color(0.80784315f, 0.69803923f, 0.16078432f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.9882353f, 0.84313726f, 0.24705882f, 1f)
        ));
        put("hue", new HudColors(
                new Color(0.81960785f, 0.57254905f, 0.9098039f, 1f),
                new Color(0.8862745f, 0.654902f, 0.91764706f, 1f),
                new Color(0.8862745f, 0.654902f, 0.91764706f, 1f),
                new Color(0.7176471f, 0.5254902f, 0.7490196f, 1f),
                new Color(0.49803922f, 0.8862745f, 0.68235296f, 1f),
                new Color(0.40784314f, 0.6666667f, 0.5137255f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.6627451f, 0.91764706f, 0.7647059f, 1f)
        ));
        put("matches", new HudColors(
                new Color(1f, 0.46666667f, 0.22352941f, 1f),
                new Color(1f, 0.5294118f, 0.21176471f, 1f),
                new Color(1f, 0.5294118f, 0.21176471f, 1f),
                new Color(0.85490197f, 0.42352942f, 0.22745098f, 1f),
                new Color(0.2901961f, 0.8f, 0.6039216f, 1f),
                new Color(0.4745098f, 0.654902f, 0.26666668f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(0.94f, 0.94f, 0.94f, 1f),
                new Color(1f, 0.80784315f, 0.6509804f, 1f)
        ));
        // flow is one of three entries whose second and third colors differ; pipes and pipes_hexa
        // are the other two. Every remaining entry passes equal values in those two positions.
        put("flow", new HudColors(
                new Color(0.16f, 0.58f, 0.85f, 1),
                new Color(0.13f, 0.59f, 0.88f, 1),
                new Color(0.24f, 0.66f, 0.93f, 1),
                new Color(0.08f, 0.51f, 0.78f, 1),
                new Color(0.93f, 0.27f, 0.6f, 1),
                new Color(0.63f, 0.18f, 0.41f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.6f, 0.87f, 1f, 1),
                new Color(1f, 0.87f, 0.5f, 1)
        ));
        put("blocks", new HudColors(
                new Color(0.07f, 0.62f, 0.76f, 1),
                new Color(0.05f, 0.69f, 0.84f, 1),
                new Color(0.05f, 0.69f, 0.84f, 1),
                new Color(0.04f, 0.51f, 0.63f, 1),
                new Color(0.93f, 0.73f, 0.07f, 1),
                new Color(0.73f, 0.56f, 0f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(1f, 0.87f, 0.5f, 1)
        ));
        put("blocks_hexa", new HudColors(
                new Color(0.07f, 0.62f, 0.76f, 1),
                new Color(0.05f, 0.69f, 0.84f, 1),
                new Color(0.05f, 0.69f, 0.84f, 1),
                new Color(0.04f, 0.51f, 0.63f, 1),
                new Color(0.93f, 0.73f, 0.07f, 1),
                new Color(0.73f, 0.56f, 0f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(1f, 0.87f, 0.5f, 1)
        ));
        // In the colorfill and colorfill_blocks entries, the seventh and ninth colors are a dark
        // 0.49 gray, while the eighth keeps the 0.94 light gray that most entries use there.
        put("colorfill", new HudColors(
                new Color(0.91f, 0.91f, 0.91f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(0.84f, 0.84f, 0.84f, 1),
                new Color(0.95f, 0.27f, 0.47f, 1),
                new Color(0.75f, 0.06f, 0.34f, 1),
                new Color(0.49f, 0.49f, 0.49f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.49f, 0.49f, 0.49f, 1),
                new Color(0.95f, 0.61f, 0.06f, 1)
        ));
        put("colorfill_blocks", new HudColors(
                new Color(0.91f, 0.91f, 0.91f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(0.84f, 0.84f, 0.84f, 1),
                new Color(0.95f, 0.27f, 0.47f, 1),
                new Color(0.75f, 0.06f, 0.34f, 1),
                new Color(0.49f, 0.49f, 0.49f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.49f, 0.49f, 0.49f, 1),
                new Color(0.95f, 0.61f, 0.06f, 1)
        ));
        put("bridges", new HudColors(
                new Color(0.91f, 0.91f, 0.91f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(0.76f, 0.76f, 0.76f, 1),
                new Color(0.96f, 0.63f, 0.11f, 1),
                new Color(0.8f, 0.49f, 0f, 1),
                new Color(0.29f, 0.29f, 0.29f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.29f, 0.29f, 0.29f, 1),
                new Color(0.96f, 0.58f, 0f, 1)
        ));
        put("telvilor", new HudColors(
                new Color(0.12f, 0.73f, 0.6f, 1),
                new Color(0.27f, 0.8f, 0.62f, 1),
                new Color(0.27f, 0.8f, 0.62f, 1),
                new Color(0.1f, 0.67f, 0.55f, 1),
                new Color(0.93f, 0.78f, 0.34f, 1),
                new Color(0.74f, 0.6f, 0.19f, 1),
                new Color(0.77f, 0.92f, 0.77f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.77f, 0.92f, 0.77f, 1),
                new Color(1f, 0.79f, 0.15f, 1)
        ));
        put("unrollme", new HudColors(
                new Color(0.26f, 0.26f, 0.26f, 1),
                new Color(0.33f, 0.33f, 0.33f, 1),
                new Color(0.33f, 0.33f, 0.33f, 1),
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(0.91f, 0.47f, 0.36f, 1),
                new Color(0.7f, 0.31f, 0.22f, 1),
                new Color(1f, 0.98f, 0.86f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(1f, 0.98f, 0.86f, 1),
                new Color(0.91f, 0.47f, 0.36f, 1)
        ));
        put("unblockme", new HudColors(
                new Color(0.87f, 0.91f, 0.93f, 1),
                new Color(0.93f, 0.96f, 0.97f, 1),
                new Color(0.93f, 0.96f, 0.97f, 1),
                new Color(0.76f, 0.79f, 0.8f, 1),
                new Color(0.18f, 0.85f, 0.76f, 1),
                new Color(0.12f, 0.62f, 0.54f, 1),
                new Color(0.37f, 0.37f, 0.37f, 1),
                new Color(0.95f, 0.95f, 0.95f, 1),
                new Color(0.37f, 0.37f, 0.37f, 1),
                new Color(0.13f, 0.66f, 0.76f, 1)
        ));
        put("pipes", new HudColors(
                new Color(0.12f, 0.61f, 0.73f, 1),
                new Color(0.14f, 0.7f, 0.8f, 1),
                new Color(0.15f, 0.72f, 0.82f, 1),
                new Color(0.06f, 0.55f, 0.64f, 1),
                new Color(0.91f, 0.36f, 0.6f, 1),
                new Color(0.8f, 0.18f, 0.44f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(1f, 0.76f, 0.4f, 1)
        ));
        put("pipes_hexa", new HudColors(
                new Color(0.12f, 0.61f, 0.73f, 1),
                new Color(0.14f, 0.7f, 0.8f, 1),
                new Color(0.15f, 0.72f, 0.82f, 1),
                new Color(0.06f, 0.55f, 0.64f, 1),
                new Color(0.91f, 0.36f, 0.6f, 1),
                new Color(0.8f, 0.18f, 0.44f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.96f, 0.96f, 0.96f, 1),
                new Color(1f, 0.76f, 0.4f, 1)
        ));
        // flow_bridges repeats the ten colors of the telvilor entry, not those of flow. The other
        // three sub games repeat their parent's entry.
        put("flow_bridges", new HudColors(
                new Color(0.12f, 0.73f, 0.6f, 1),
                new Color(0.27f, 0.8f, 0.62f, 1),
                new Color(0.27f, 0.8f, 0.62f, 1),
                new Color(0.1f, 0.67f, 0.55f, 1),
                new Color(0.93f, 0.78f, 0.34f, 1),
                new Color(0.74f, 0.6f, 0.19f, 1),
                new Color(0.77f, 0.92f, 0.77f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.77f, 0.92f, 0.77f, 1),
                new Color(1f, 0.79f, 0.15f, 1)
        ));
        // In the sokoban entry, the seventh and eighth colors are equal, while the ninth is a
        // yellow that differs from both.
        put("sokoban", new HudColors(
                new Color(0.91f, 0.33f, 0.59f, 1),
                new Color(0.93f, 0.38f, 0.68f, 1),
                new Color(0.93f, 0.38f, 0.68f, 1),
                new Color(0.79f, 0.31f, 0.53f, 1),
                new Color(0.31f, 0.8f, 0.69f, 1),
                new Color(0.2f, 0.69f, 0.57f, 1),
                new Color(1f, 0.96f, 0.99f, 1),
                new Color(1f, 0.96f, 0.99f, 1),
                new Color(1f, 0.8f, 0.33f, 1),
                new Color(0.98f, 0.98f, 0.98f, 1)
        ));
        // In the dots entry, the last four colors all hold the same 0.86 gray.
        put("dots", new HudColors(
                new Color(0.91f, 0.31f, 0.4f, 1),
                new Color(0.93f, 0.38f, 0.49f, 1),
                new Color(0.93f, 0.38f, 0.49f, 1),
                new Color(0.78f, 0.3f, 0.37f, 1),
                new Color(0f, 0.6f, 0.56f, 1),
                new Color(0f, 0.48f, 0.44f, 1),
                new Color(0.86f, 0.86f, 0.86f, 1),
                new Color(0.86f, 0.86f, 0.86f, 1),
                new Color(0.86f, 0.86f, 0.86f, 1),
                new Color(0.86f, 0.86f, 0.86f, 1)
        ));
        put("jalteren", new HudColors(
                new Color(0.1f, 0.73f, 0.58f, 1),
                new Color(0.26f, 0.8f, 0.61f, 1),
                new Color(0.26f, 0.8f, 0.61f, 1),
                new Color(0.13f, 0.63f, 0.52f, 1),
                new Color(0.34f, 0.34f, 0.35f, 1),
                new Color(0.23f, 0.23f, 0.23f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1)
        ));
        put("boxes", new HudColors(
                new Color(0.8f, 0.14f, 0.22f, 1),
                new Color(0.95f, 0.24f, 0.31f, 1),
                new Color(0.95f, 0.24f, 0.31f, 1),
                new Color(0.69f, 0.16f, 0.22f, 1),
                new Color(0.91f, 0.71f, 0.03f, 1),
                new Color(0.79f, 0.6f, 0f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1),
                new Color(0.94f, 0.94f, 0.94f, 1)
        ));
    }};

    // Sub games use the reduced category set
    public static Array<String> getCatArray(Games game) {
        // A new Array is built on each call, so a caller can modify the result without affecting
        // later calls. values() returns constants in declaration order, so flow_bridges yields
        // advanced, hard, expert and flow yields easy, medium, advanced, hard, expert. These
        // strings match the inner keys of gameLevels.
        Array<String> result = new Array<String>();
        // A game counts as a sub game only when some parent in subGamesMap maps to it. A new sub
        // game left out of that map gets all five names. A null game matches no stored value, so
        // it also gets the five Categories names.
        if (subGamesMap.containsValue(game)) {
            for (int i = 0; i < SubCategories.values().length; i++) {
                result.add(SubCategories.values()[i].name());
            }
        } else {
            for (int i = 0; i < Categories.values().length; i++) {
                result.add(Categories.values()[i].name());
            }
        }
        return result;
    }

    public enum Games {
        /**
         * Twenty constants. Their name() strings are the literal keys used by gameLevels and
         * hud_colors_map, so renaming a constant makes those lookups return null until the
         * literals are renamed as well.
         */
        flow, blocks, colorfill, bridges, telvilor, unrollme, unblockme, pipes, sokoban, flow_bridges, colorfill_blocks, pipes_hexa, blocks_hexa, dots, jalteren, boxes, oneline, matches, hue, math
    }

    public enum Categories {
        /**
         * Declaration order gives the ordinals 0 to 4. exp_table uses them as 5 * (ordinal + 1),
         * and getCatArray returns the names in this order.
         */
        easy, medium, advanced, hard, expert
    }

    public enum SubCategories {
        /**
         * These three names equal the last three Categories names. A string from either enum
         * therefore indexes the same inner maps of gameLevels, as getCatArray's output relies on.
         */
        advanced, hard, expert
    }

}
