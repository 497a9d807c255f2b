/*
 * Shows a scrollable grid of numbered level buttons for one pack and mode, under a title bar with
 * a back button, all placed on game.hudStage. The constructor takes the variant from the pack name
 * and builds the stage; each button's style comes from one character of the saved completion
 * string, and the scroll starts centred on the first incomplete level. state is 0 during the
 * entrance, 2 once input is enabled again, and 1 during an exit; the back key acts only in state
 * 2. Opening a level slides everything left while the gradient tweens to the pack's colors; going
 * back shrinks the buttons and opens DifficultySelectScreen.
 */
package com.symenia.games.puzzlecollection.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.BackgroundColors;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.scene2d.ui.Button3d;
import com.symenia.scene2d.ui.TextButton3d;
import java.util.Map;

public class LevelSelectScreen extends Screen
{
    Table levelGrid;

    ScrollPane levelScroll;

    Table hudPanel;

    Label titleLabel;

    Button3d backButton;

    /**
     * Gradient colors drawn in render; they start equal and only diverge when transitionOut tweens
     * them.
     */
    Color topColor;

    Color bottomColor;

    /**
     * Filled in by LevelLoadRunnable just before the game switches to it.
     */
    Screen nextScreen;

    int state;

    /**
     * Length of the completion string; used to spread the button animation delays across about
     * 0.675 s.
     */
    int levelCount;

    GameParams.Games pack;
    String variant;
    String mode;

    /**
     * Chooses animateEntrance when true, or slideInPanels when false.
     */
    boolean entering;

    /**
     * True while the pack's assets are still loading; render polls the progress until it reaches
     * 1.
     */
    boolean fadingIn;

    public LevelSelectScreen (PuzzleCollectionGame game, GameParams.Games pack, String mode, boolean entering)
    {
        super(game);
        this.pack = pack;
        this.mode = mode;
        this.entering = entering;
        // Only the second underscore-separated part is kept, so ABC_Mini and ABC_Mini_X both give
        // Mini, and ABC gives Classic.
        String[] parts = pack.name().split("_");
        if (parts.length > 1) {
            variant = parts[1];
        } else {
            variant = "Classic";
        }
        buildStage();
    }

    private void buildStage()
    {
        // Removes the previous screen's actors before this screen adds its own.
        game.hudStage.clear();

        // Copies, so tweening these colors later never changes the shared GameParams constant.
        topColor = new Color(GameParams.levelselect_bg);
        bottomColor = new Color(GameParams.levelselect_bg);

        hudPanel = new Table();
        // The panel is 115 units plus the top inset, pinned to the top of the HUD; with hudHeight
        // 1280 and an inset of 40 it sits at y 1125 with height 155.
        hudPanel.setBounds(0, hudHeight - 115 - topSafeSpace, hudWidth, 115 + topSafeSpace);
        hudPanel.setBackground(game.assetManager.guiSkin.getDrawable("hudBackgroundRepeatX"));
        hudPanel.setColor(GameParams.levelselect_title_bg);

        titleLabel = new Label(game.textManager.getText("screen.levelselect.title"), game.assetManager.guiSkin, "label_levelselect_title");
        // Shares the panel bounds but is raised 5 units and lowered by half the inset; in the
        // example above y becomes 1125 + 5 - 20 = 1110.
        titleLabel.setBounds(hudPanel.getX(), hudPanel.getY() + 5 - topSafeSpace * 0.5f, hudPanel.getWidth(), hudPanel.getHeight());
        titleLabel.setAlignment(Align.center);

        levelGrid = new Table();
        // The grid fills from game.bannerHeight plus the bottom inset up to the underside of the
        // HUD panel.
        levelGrid.setBounds(0, game.bannerHeight + bottomSafeSpace, hudWidth, hudPanel.getY() - game.bannerHeight - bottomSafeSpace);

        levelScroll = new ScrollPane(levelGrid);
        levelScroll.setBounds(levelGrid.getX(), levelGrid.getY(), levelGrid.getWidth(), levelGrid.getHeight());

        // One character per level, where '1' marks a completed level; the string length alone sets
        // how many buttons exist.
        char[] completedLevels = game.saveDataManager.getCompletedLevels(pack.name(), mode).toCharArray();
        levelCount = completedLevels.length;

        TextButton3d.TextButton3dStyle complete =
                game.assetManager.guiSkin.get("button_levelselect_complete", TextButton3d.TextButton3dStyle.class);
        TextButton3d.TextButton3dStyle incomplete =
                game.assetManager.guiSkin.get("button_levelselect_incomplete", TextButton3d.TextButton3dStyle.class);
        for (int i = 1; i <= completedLevels.length; i ++) {
            // Any character other than '1' gives the incomplete style.
            TextButton3d.TextButton3dStyle style = completedLevels[i - 1] == '1' ? complete : incomplete;
            TextButton3d levelButton = new TextButton3d(i + "", style);
            levelButton.setSize(128, 132);
            levelButton.addListener(new LevelClickListener(this, i));
            levelButton.setOrigin(levelButton.getWidth() * 0.5f, levelButton.getHeight() * 0.5f);
            levelGrid.add(levelButton).size(levelButton.getWidth(), levelButton.getHeight()).pad(5);
            // Five buttons per row; 12 levels give rows of 5, 5 and 2.
            if (i % 5 == 0) levelGrid.row();
        }
        // Lays out the grid so the child positions and the grid height read below are valid before
        // the scroll offset is computed.
        levelScroll.validate();
        // Center the scroll on the first level that is not yet complete
        float firstPlayableButtonY = 0;
        for (Actor child: levelGrid.getChildren()) {
            if (child instanceof TextButton3d) {
                if (((TextButton3d) child).getStyle() == incomplete) {
                    if (firstPlayableButtonY == 0) {
                        // Converts the button's bottom-up y into a top-down scroll amount that
                        // puts its centre at mid-height; for a grid of 1000, a scroll of 600 and a
                        // button at y 500 with height 132 this gives 1000 - 300 - 500 - 66 = 134.
                        // With no incomplete level it stays 0, the top of the list.
                        firstPlayableButtonY = levelGrid.getHeight() -
                                levelScroll.getHeight() * 0.5f - child.getY() - child.getHeight() * 0.5f;
                    }
                }
            }
        }
        levelScroll.setFadeScrollBars(false);
        levelScroll.setScrollY(firstPlayableButtonY);

        backButton = new Button3d(game.assetManager.guiSkin, "button_levelselect_back");
        backButton.setSize(99, 105);
        // Centred vertically in the panel, then lowered by half the inset to line up with the
        // title.
        backButton.setPosition(10, hudPanel.getY() + hudPanel.getHeight() * 0.5f - backButton.getHeight() * 0.5f - topSafeSpace * 0.5f);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                animateExit(new Runnable() {
                    @Override
                    public void run()
                    {
                        // A pack found among the subGamesMap values is swapped for its
                        // gameParentsMap entry before difficulty select opens.
                        if (GameParams.subGamesMap.containsValue(pack)) {
                            pack = GameParams.gameParentsMap.get(pack);
                        }
                        game.setScreen(new DifficultySelectScreen(game, pack, false));
                    }
                });
            }

        });
        // game.backButtonClickListener plays the back sound on touch down.
        backButton.addListener(game.backButtonClickListener);

        // Order of adding is drawing order, so the panel, title and button are drawn over the
        // scrolling grid.
        game.hudStage.addActor(levelScroll);
        game.hudStage.addActor(hudPanel);
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(backButton);

        if (entering) {
            animateEntrance();
        } else {
            slideInPanels();
        }
    }

    /**
     * Locks all input, then grows each button from scale 0 in turn; with 25 levels each one starts
     * 0.027 s after the previous, so the last starts at 0.648 s and finishes at 0.723 s, before
     * input unlocks at 0.75 s. With no levels the loop body never runs, so levelCount is never
     * used as a divisor.
     */
    private void animateEntrance()
    {
        state = 0;
        float delay = 0;
        for (Actor actor: game.hudStage.getActors()) {
            actor.setTouchable(Touchable.disabled);
        }
        for (Actor child: levelGrid.getChildren()) {
            if (child instanceof TextButton3d) {
                ((TextButton3d) child).setDisabled(true);
                child.setScale(0f);
                child.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(1f, 1f, 0.075f)));
                delay+=0.67499995f / levelCount;
            }
        }

        // The title starts at hudHeight, above the visible area, and drops back to its laid-out y
        // between 0.375 s and 0.75 s.
        float titleY = titleLabel.getY();
        titleLabel.setY(hudHeight);
        titleLabel.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(titleLabel.getX(), titleY,
                0.375f, Interpolation.exp10Out)));

        // At 0.75 s every entrance animation has ended, so state becomes 2 and touch and the
        // buttons are enabled again.
        game.hudStage.addAction(Actions.sequence(Actions.delay(0.75f), Actions.run(new Runnable() {
            @Override
            public void run()
            {
                state = 2;
                for (Actor actor: game.hudStage.getActors()) {
                    actor.setTouchable(Touchable.enabled);
                }
                for (Actor child: levelGrid.getChildren()) {
                    if (child instanceof TextButton3d) {
                        ((TextButton3d) child).setDisabled(false);
                    }
                }
            }
        })));
    }

    /**
     * Moves the four top-level actors one HUD width to the left and slides them back over 0.375 s;
     * input is unlocked at 0.75 s as in animateEntrance.
     */
    private void slideInPanels()
    {
        state = 0;
        for (Actor actor: game.hudStage.getActors()) {
            actor.setTouchable(Touchable.disabled);
        }
        levelScroll.moveBy(-hudWidth, 0);
        hudPanel.moveBy(-hudWidth, 0);
        titleLabel.moveBy(-hudWidth, 0);
        backButton.moveBy(-hudWidth, 0);
        levelScroll.addAction(Actions.moveBy(hudWidth, 0, 0.375f, Interpolation.exp5Out));
        hudPanel.addAction(Actions.moveBy(hudWidth, 0, 0.375f, Interpolation.exp5Out));
        titleLabel.addAction(Actions.moveBy(hudWidth, 0, 0.375f, Interpolation.exp5Out));
        backButton.addAction(Actions.moveBy(hudWidth, 0, 0.375f, Interpolation.exp5Out));

        game.hudStage.addAction(Actions.sequence(Actions.delay(0.75f), Actions.run(new Runnable() {
            @Override
            public void run()
            {
                state = 2;
                for (Actor actor: game.hudStage.getActors()) {
                    actor.setTouchable(Touchable.enabled);
                }
                for (Actor child: levelGrid.getChildren()) {
                    if (child instanceof TextButton3d) {
                        ((TextButton3d) child).setDisabled(false);
                    }
                }
            }
        })));
    }

    /**
     * Reverse of the entrance: the first button shrinks last; with 25 levels the delays run from
     * 0.675 s down to 0.027 s. The title rises back to hudHeight and the runnable runs at 0.75 s,
     * after all buttons have vanished.
     */
    private void animateExit(Runnable onFinishedRunnable)
    {
        state = 1;
        float delay = 0.67499995f;
        for (Actor actor: game.hudStage.getActors()) {
            actor.setTouchable(Touchable.disabled);
        }
        for (Actor child: levelGrid.getChildren()) {
            if (child instanceof TextButton3d) {
                ((TextButton3d) child).setDisabled(true);
                child.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(0f, 0f, 0.075f)));
                delay-=0.67499995f / levelCount;
            }
        }

        titleLabel.addAction(Actions.sequence(Actions.delay(0.375f), Actions.moveTo(titleLabel.getX(), hudHeight,
                0.375f, Interpolation.exp10Out)));

        game.hudStage.addAction(Actions.sequence(Actions.delay(0.75f), Actions.run(onFinishedRunnable)));
    }

    /**
     * Everything slides off to the left while the gradient tweens to the pack's theme colors, then
     * operation runs at 0.375 s. pack needs an entry in bg_colors_map.
     */
    final void transitionOut(final Runnable operation)
    {
        state = 1;
        for (Actor actor: game.hudStage.getActors()) {
            actor.setTouchable(Touchable.disabled);
        }
        levelScroll.addAction(Actions.moveBy(-hudWidth, 0, 0.375f, Interpolation.exp5In));
        hudPanel.addAction(Actions.moveBy(-hudWidth, 0, 0.375f, Interpolation.exp5In));
        titleLabel.addAction(Actions.moveBy(-hudWidth, 0, 0.375f, Interpolation.exp5In));
        backButton.addAction(Actions.moveBy(-hudWidth, 0, 0.375f, Interpolation.exp5In));

        Map<GameParams.Games, BackgroundColors> difficultyColors = GameParams.bg_colors_map;
        Color topColor = difficultyColors.get(pack).getTopColor();
        Color bottomColor = difficultyColors.get(pack).getBottomColor();

        // The locals shadow the fields, so this. is needed to tween the colors that render
        // actually draws.
        Tween.to(this.topColor, 0, 0.375f).target(topColor.r, topColor.g, topColor.b, topColor.a).start(game.tweenManager).ease(TweenEquations.easeNone);
        Tween.to(this.bottomColor, 0, 0.375f).target(bottomColor.r, bottomColor.g, bottomColor.b, bottomColor.a).start(game.tweenManager).ease(TweenEquations.easeNone);
        // The operation runs at 0.375 s, as the slide and the color tweens end.
        game.hudStage.addAction(Actions.sequence(Actions.delay(0.375f), Actions.run(operation)));
    }

    @Override
    public void backButtonPressed()
    {
        // Ignores the key unless input is unlocked, so it cannot start an exit during another
        // animation.
        if (state != 2) return;
        animateExit(new Runnable() {
            @Override
            public void run()
            {
                if (GameParams.subGamesMap.containsValue(pack)) {
                    pack = GameParams.gameParentsMap.get(pack);
                }
                game.setScreen(new DifficultySelectScreen(game, pack, false));
            }
        });
    }

    @Override
    public void render(float delta)
    {
        // Clears to white, then the gradient rectangle below covers the whole world area.
        Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        if (fadingIn) {
            game.assetManager.updateProgress();
            // Clearing fadingIn first makes finishLoadingGameAssets run only once, on the first
            // frame where progress reads exactly 1.
            if (game.assetManager.getLoadProgress() == 1) {
                fadingIn = false;
                game.assetManager.finishLoadingGameAssets(pack);
            }
        }
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(Color.WHITE);
        // Colors go bottom-left, bottom-right, top-right, top-left, so bottomColor fades
        // vertically into topColor.
        game.shapeRenderer.rect(0f, 0f, screenWidth, screenHeight, bottomColor, bottomColor,
                topColor, topColor);
        game.shapeRenderer.end();
        // The stage acts and draws after the gradient, so the UI sits on top of it.
        game.hudStage.act(delta);
        game.hudStage.draw();
    }

    @Override
    public void show()
    {
        super.show();
        // mode must be a Categories constant name, or valueOf throws IllegalArgumentException.
        game.trackerManager.enterLevelSelectScreen(pack, variant, GameParams.Categories.valueOf(mode));
        // The maps hold Booleans; null or false means not loaded. Loading starts only if it is not
        // already in progress, but fadingIn is set in both cases so render keeps polling.
        if (game.assetManager.loadedAssetsMap.get(pack) == null || !game.assetManager.loadedAssetsMap.get(pack)) {
            fadingIn = true;
            if (game.assetManager.loadingAssetsMap.get(pack) == null || !game.assetManager.loadingAssetsMap.get(pack)) {
                game.assetManager.loadGameAssets(pack);
            }
        }
    }
}
