/*
 * Shows the level-complete popup and animates an experience bar from the player's current
 * experience toward a target that init supplies later. The constructor builds the layout and
 * derives the current level's experience span. init sets the target and starts the gain state. act
 * then adds experience each frame, crosses level thresholds, recomputes the span and reports
 * progress to the listener. The filled bar is not in the table layout: act sets its width and draw
 * paints it over the empty bar. Home, share, next and minimize clicks go both to a shared click
 * listener and to the popup listener.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.textmanager.TextManager;

public class LevelCompletePopup extends Window {
    /**
     * Animation states: in the still state experience does not change; in the gaining state act
     * adds experience until it reaches maxExperience.
     */
    private final static int STATE_STILL = 0;
    private final static int STATE_GAINING_EXP = 1;

    Image expBarEmptyImage;
    Image expBarFullImage;
    Button minimizeButton;
    Label expLabel;
    Label missionLabel;

    LevelCompletePopupListener listener;

    /**
     * Experience totals at the start and end of currLevel, set by calculateLevelExperience; the
     * bar fills as currExperience moves between them.
     */
    long levelMinExperience;
    long levelMaxExperience;
    /**
     * Float so that fractional per-frame gains accumulate; the constructor's long value is widened
     * into it.
     */
    float currExperience;
    /**
     * Target total set by init; it has no meaning until init has run.
     */
    long maxExperience;
    /**
     * The field initializer runs before the constructor body, so every size below is multiplied by
     * 1.0.
     */
    float scale = 1.0f;
    int currLevel;
    int state;
    /**
     * Experience per second, chosen so that one level's full span takes GAINING_EXP_TIME seconds
     * to fill.
     */
    float expSpeed;
    private final static float GAINING_EXP_TIME = 3.0f;
    /**
     * Reused by draw so that no vector is allocated every frame.
     */
    Vector2 vec;

    public LevelCompletePopup(Skin skin, PopupStyle style, int currLevel, long currExperience, TextManager textManager, ClickListener buttonClickListener,
            LevelCompletePopupListener listener) {
        super("", skin, style == PopupStyle.light ? "popup_light" : "popup_dark");
        setSize(628 * scale, 530 * scale);
        setModal(true);
        setMovable(false);
        setKeepWithinStage(false);
        setClip(false);
        vec = new Vector2();

        String titleLabelStyleString = null;
        String minimizeStyleString = null;
        String expLabelStyleString = null;
        String homeButtonStyleString = null;
        String shareButtonStyleString = null;
        String nextButtonStyleString = null;
        String missionString = null;
        Color expBarEmptyColor = null;
        Color expBarFullColor = null;
        Color expTableColor = null;

        this.currLevel = currLevel;
        this.listener = listener;
        this.currExperience = currExperience;
        // Needs currLevel to be set first, since the span is derived from it.
        calculateLevelExperience();
        state = STATE_STILL;

        switch (style) {
        case light:
            titleLabelStyleString = "label_levelcomplete_popup_title_light";
            expLabelStyleString = "label_levelcomplete_popup_exp";
            homeButtonStyleString = "button_levelcomplete_popup_home_light";
            shareButtonStyleString = "button_levelcomplete_popup_share_light";
            nextButtonStyleString = "button_levelcomplete_popup_next_light";
            expBarEmptyColor = GameParams.welldonepopup_expbar_empty_light;
            expBarFullColor = GameParams.welldonepopup_expbar_full_light;
            expTableColor = GameParams.welldonepopup_exp_light;
            minimizeStyleString = "button_level_complete_minimize_light";
            missionString = "label_tutorial_message_light";
            break;
        case dark:
            titleLabelStyleString = "label_levelcomplete_popup_title_dark";
            expLabelStyleString = "label_levelcomplete_popup_exp_dark";
            homeButtonStyleString = "button_levelcomplete_popup_home_dark";
            shareButtonStyleString = "button_levelcomplete_popup_share_dark";
            nextButtonStyleString = "button_levelcomplete_popup_next_dark";
            expBarEmptyColor = GameParams.welldonepopup_expbar_empty_dark;
            expBarFullColor = GameParams.welldonepopup_expbar_full_dark;
            expTableColor = GameParams.welldonepopup_exp_dark;
            minimizeStyleString = "button_level_complete_minimize_dark";
            missionString = "label_tutorial_message_dark";
            break;
        default:
            break;
        }

        minimizeButton = new Button(getSkin(), minimizeStyleString);
        minimizeButton.setSize(140, 140);
        minimizeButton.addListener(buttonClickListener);
        minimizeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LevelCompletePopup.this.listener.minimizeWindow();
            }
        });

        // MathUtils.random with two ints includes both ends, so one of sixteen title texts is
        // picked, keys title1 to title16.
        int index = MathUtils.random(1, 16);
        Label titleLabel=new Label(textManager.getText("levelcompletepopup.title" + index), skin, titleLabelStyleString);

        expLabel = new Label("" + this.currLevel, skin, expLabelStyleString);

        missionLabel = new Label(textManager.getText("levelcompletepopup.mission"), skin, missionString);
        missionLabel.setAlignment(Align.center);

        Table expTable = new Table();
        expTable.setBackground(skin.getDrawable("levelClearExp"));
        expTable.setSize(90 * scale, 92 * scale);
        expTable.setColor(expTableColor);
        expTable.add(expLabel).padTop(20 * scale).padRight(15 * scale);

        expBarEmptyImage = new Image(skin.getDrawable("expbar"));
        expBarEmptyImage.setSize(598 * scale, 24 * scale);
        expBarEmptyImage.setColor(expBarEmptyColor);
        // Drawn by hand in draw rather than added to the table, so it can lie over the empty bar
        // with a changing width.
        expBarFullImage = new Image(skin.getDrawable("expbar"));
        expBarFullImage.setSize(598 * scale, 24 * scale);
        expBarFullImage.setColor(expBarFullColor);

        ImageButton homeButton = new ImageButton(skin, homeButtonStyleString);
        homeButton.setSize(128 * scale, 128 * scale);
        homeButton.getImageCell().size(86 * scale, 82 * scale);

        ImageButton shareButton = new ImageButton(skin, shareButtonStyleString);
        shareButton.setSize(128 * scale, 128 * scale);
        shareButton.getImageCell().size(100 * scale, 68 * scale);

        ImageButton nextButton = new ImageButton(skin, nextButtonStyleString);
        nextButton.setSize(128 * scale, 128 * scale);
        nextButton.getImageCell().size(66 * scale, 66 * scale);

        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LevelCompletePopup.this.listener.homeButtonPressed();
            }
        });
        homeButton.addListener(buttonClickListener);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LevelCompletePopup.this.listener.shareButtonPressed();
            }
        });
        shareButton.addListener(buttonClickListener);
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LevelCompletePopup.this.listener.nextLevelButtonPressed();
            }
        });
        nextButton.addListener(buttonClickListener);

        Table buttonsTable = new Table();
        buttonsTable.add(homeButton).size(homeButton.getWidth(), homeButton.getHeight()).padRight(23 * scale);
        buttonsTable.add(shareButton).size(shareButton.getWidth(), shareButton.getHeight()).padLeft(23 * scale).padRight(23 * scale);
        buttonsTable.add(nextButton).size(nextButton.getWidth(), nextButton.getHeight()).padLeft(23 * scale);

        // Two empty cells copy the widths and padding of the home and share buttons, so the
        // mission label lines up under the next button.
        Table missionTable = new Table();
        missionTable.add().width(homeButton.getWidth()).padRight(23);
        missionTable.add().width(shareButton.getWidth()).padLeft(23).padRight(23);
        missionTable.add(missionLabel).width(nextButton.getWidth()).padLeft(23);

        // Negative padding pushes the minimize button past the window's normal layout bounds so it
        // overhangs the edge; setClip(false) keeps the overhang visible.
        add(minimizeButton).size(minimizeButton.getWidth(), minimizeButton.getHeight()).padTop(-70).padBottom(-50).padRight(-510);
        row();
        add(titleLabel);
        row();
        add(expTable).size(expTable.getWidth(), expTable.getHeight()).left();
        row();
        add(expBarEmptyImage).size(expBarEmptyImage.getWidth(), expBarEmptyImage.getHeight());
        row();
        add().height(50 * scale);
        row();
        add(buttonsTable);
        row();
        add(missionTable);
    }

    /**
     * Sets the target to the current experience plus expGained and starts the animation only for a
     * positive gain; with zero or negative gain the state stays still and the bar only shows
     * current progress.
     */
    public void init(long expGained) {
        maxExperience = (long) currExperience + expGained;
        if (expGained > 0) {
            state = STATE_GAINING_EXP;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // At most one level boundary is handled per frame.
        if (state == STATE_GAINING_EXP) {
            currExperience += expSpeed * delta;
            // On reaching the target, finishGainExp fires first and the value is clamped. The
            // level check below still runs in the same frame, so a target exactly on a boundary
            // reports finish, then level-up, and leaves the bar empty at the new level.
            if (currExperience >= maxExperience) {
                listener.finishGainExp();
                currExperience = maxExperience;
                state = STATE_STILL;
            }
            if (currExperience >= levelMaxExperience) {
                listener.levelUp();
                currLevel++;
                expLabel.setText("" + currLevel);
                // Moves the span to the new level and updates expSpeed. Each level is 5 wider than
                // the one before, so the speed grows by 5/3 per second per level.
                calculateLevelExperience();
            }
        }
        // Runs in both states, so the bar always reflects currExperience. Level 3 spans 35 to 60,
        // so 47.5 experience gives 598 * 12.5 / 25 = 299 units, half the bar.
        float exp1 = currExperience - levelMinExperience;
        float exp2 = levelMaxExperience - levelMinExperience;
        expBarFullImage.setWidth(598 * scale * exp1 / exp2);
    }

    @Override
    public void draw(Batch batcher, float parentAlpha) {
        // The window and its table are drawn first, so the filled bar lands on top of the empty
        // one.
        super.draw(batcher, parentAlpha);
        vec.set(0, 0);
        // Converts the empty bar's lower-left corner to stage coordinates and places the filled
        // bar there, so the two stay aligned wherever the layout puts the empty bar.
        expBarEmptyImage.localToStageCoordinates(vec);
        expBarFullImage.setPosition(vec.x, vec.y);
        expBarFullImage.draw(batcher, parentAlpha);
        // Image.draw leaves its tint on the batch, so the color is reset to white for whatever
        // draws next.
        batcher.setColor(Color.WHITE);
    }

    public void setMissionVisible(boolean visible) {
        missionLabel.setVisible(visible);
    }

    /**
     * Level L starts at the sum of all earlier spans, where level i spans 15 + (i - 1) * 5, and
     * ends one span later. For level 3 the start is 15 + 20 = 35, the end is 35 + 25 = 60, and
     * expSpeed is 25 / 3, about 8.33 per second.
     */
    private void calculateLevelExperience() {
        levelMinExperience = 0;
        for (int i = 1; i < currLevel; i++) {
            levelMinExperience += 15 + (i - 1) * 5;
        }
        levelMaxExperience = levelMinExperience + 15;
        levelMaxExperience += (currLevel - 1) * 5;

        expSpeed = (levelMaxExperience - levelMinExperience) / GAINING_EXP_TIME;
    }

    /**
     * Callbacks from the popup. The three button methods and minimizeWindow fire on clicks.
     * finishGainExp fires once, when the gain reaches its target. levelUp fires each time a level
     * boundary is crossed during the animation.
     */
    public interface LevelCompletePopupListener {
        public void nextLevelButtonPressed();

        public void homeButtonPressed();

        public void shareButtonPressed();

        public void finishGainExp();

        public void levelUp();

        public void minimizeWindow();
    }

}
