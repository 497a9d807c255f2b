/*
 * Builds a scrollable menu of nine game buttons on the game's shared HUD stage and answers the
 * back button with a quit confirmation popup. The constructor runs buildStage, which clears the
 * stage, loads a UI skin, stacks the buttons one per row in a table inside a scroll pane, and
 * creates the popups. Each button replaces the current screen with a DifficultySelectScreen for
 * its own game constant. render advances and draws the shared stage each frame, backButtonPressed
 * shows or hides the quit popup depending on whether it is on the stage, and hide disposes the
 * skin that buildStage loaded.
 */
package com.symenia.games.puzzlecollection.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.popupactionmanager.ActionManager;
import com.symenia.games.puzzlecollection.popups.GameStatsPopup;
import com.symenia.games.puzzlecollection.popups.QuitPopup;

public class GameSelectScreen extends Screen{

    /**
     * Loaded in buildStage and owned by this screen; hide disposes it.
     */
    Skin uiSkin;
    GameStatsPopup gameStatsPopup;
    /**
     * Kept as a field because its own listener callbacks and backButtonPressed both refer to it
     * after construction.
     */
    QuitPopup quitPopup;

    public GameSelectScreen(PuzzleCollectionGame game){
        super(game);
        buildStage();
    }

    private void buildStage(){
        // The stage belongs to game and is shared, so clearing it first drops actors left by the
        // previous screen.
        game.hudStage.clear();
        // This runs before the table bounds below, which read hudWidth and hudHeight.
        setHudWidth(720);
        uiSkin = new Skin(Gdx.files.internal("uiskin/uiskin.json"));

        Table buttonsTable = new Table();
        buttonsTable.setBounds(0, 0, hudWidth, hudHeight);

        TextButton flowButton = new TextButton("Flow", uiSkin);
        flowButton.setSize(200, 100);
        // Only the short Flow label uses scale 3; the longer labels below use 2.
        flowButton.getLabel().setFontScale(3);
        flowButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A click replaces the current screen, and every other button repeats this pattern
                // with its own GameParams.Games constant.
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.flow, true));
            }
        });

        TextButton flowBridgesButton = new TextButton("Flow Bridges", uiSkin);
        flowBridgesButton.setSize(200, 100);
        flowBridgesButton.getLabel().setFontScale(2);
        flowBridgesButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.flow_bridges, true));
            }
        });

        TextButton blockPuzzleButton = new TextButton("Block Puzzle", uiSkin);
        blockPuzzleButton.setSize(200, 100);
        blockPuzzleButton.getLabel().setFontScale(2);
        blockPuzzleButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.blocks, true));
            }
        });

        TextButton colorFillButton = new TextButton("Color Fill", uiSkin);
        colorFillButton.setSize(200, 100);
        colorFillButton.getLabel().setFontScale(2);
        colorFillButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.colorfill, true));
            }
        });

        TextButton bridgesButton = new TextButton("Bridges", uiSkin);
        bridgesButton.setSize(200, 100);
        bridgesButton.getLabel().setFontScale(2);
        bridgesButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.bridges, true));
            }
        });

        TextButton pipesButton = new TextButton("Pipes", uiSkin);
        pipesButton.setSize(200, 100);
        pipesButton.getLabel().setFontScale(2);
        pipesButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.pipes, true));
            }
        });

        TextButton telvilorButton = new TextButton("Telvilor", uiSkin);
        telvilorButton.setSize(200, 100);
        telvilorButton.getLabel().setFontScale(2);
        telvilorButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.telvilor, true));
            }
        });

        TextButton unblockMeButton = new TextButton("Unblock Me", uiSkin);
        unblockMeButton.setSize(200, 100);
        unblockMeButton.getLabel().setFontScale(2);
        unblockMeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.unblockme, true));
            }
        });

        TextButton unrollMeButton = new TextButton("Unroll Me", uiSkin);
        unrollMeButton.setSize(200, 100);
        unrollMeButton.getLabel().setFontScale(2);
        unrollMeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new DifficultySelectScreen(game, GameParams.Games.unrollme, true));
            }
        });

        // Each cell reuses the button's own 200 by 100 size with 10 padding on every side, and
        // row() puts the next button below it. That makes each row 120 tall, so the nine rows need
        // 1080 units.
        buttonsTable.add(flowButton).size(flowButton.getWidth(), flowButton.getHeight()).pad(10);
        buttonsTable.row();
        buttonsTable.add(flowBridgesButton).size(flowBridgesButton.getWidth(), flowBridgesButton.getHeight()).pad(10);
        buttonsTable.row();
        buttonsTable.add(blockPuzzleButton).size(blockPuzzleButton.getWidth(), blockPuzzleButton.getHeight()).pad(10);
        buttonsTable.row();
        buttonsTable.add(colorFillButton).size(colorFillButton.getWidth(), colorFillButton.getHeight()).pad(10);
        buttonsTable.row();
        buttonsTable.add(bridgesButton).size(bridgesButton.getWidth(), bridgesButton.getHeight()).pad(10);
        buttonsTable.row();
        buttonsTable.add(pipesButton).size(pipesButton.getWidth(), pipesButton.getHeight()).pad(10);
        buttonsTable.row();
        buttonsTable.add(telvilorButton).size(telvilorButton.getWidth(), telvilorButton.getHeight()).pad(10);
        buttonsTable.row();
        buttonsTable.add(unblockMeButton).size(unblockMeButton.getWidth(), unblockMeButton.getHeight()).pad(10);
        buttonsTable.row();
        buttonsTable.add(unrollMeButton).size(unrollMeButton.getWidth(), unrollMeButton.getHeight()).pad(10);


        // The table becomes the pane's scrolled content. When the rows are taller than the HUD,
        // the list scrolls instead of being cut off.
        ScrollPane scrollPane = new ScrollPane(buttonsTable);
        // The pane takes the table's bounds, which were set to cover the whole HUD from the
        // origin.
        scrollPane.setBounds(buttonsTable.getX(), buttonsTable.getY(), buttonsTable.getWidth(), buttonsTable.getHeight());
        game.hudStage.addActor(scrollPane);

        quitPopup = new QuitPopup(game.assetManager.guiSkin, PopupStyle.light, game.textManager, game.buttonClickListener, game.backButtonClickListener,
                new QuitPopup.QuitPopupListener() {
                    @Override
                    public void exitButtonPressed() {
                        // Gdx.app.exit runs inside the completion callback, so the app quits only
                        // after the hide action has finished.
                        game.actionManager.hideWindow(quitPopup, 4, new ActionManager.ActionListener() {
                            @Override
                            public void actionComplete() {
                                Gdx.app.exit();
                            }
                        });
                    }

                    @Override
                    public void backButtonPressed() {
                        // Going back only hides the popup and passes no listener, so the menu
                        // stays open.
                        game.actionManager.hideWindow(quitPopup, 4, 0, null);
                    }
                }, game.assetManager.fontShader);
        // Centres the popup on the HUD: with hudWidth 720 and a popup 400 wide, x = 360 - 200 =
        // 160.
        quitPopup.setPosition(hudWidth * .5f - quitPopup.getWidth() * .5f, hudHeight * .5f - quitPopup.getHeight() * .5f);

        gameStatsPopup = new GameStatsPopup(game.assetManager.guiSkin, game.textManager, game.saveDataManager, game.timeHelper, game.bannerHeight,
                game.backButtonClickListener, new GameStatsPopup.GameStatsPopupListener() {
            @Override
            public void closeButtonPressed() {
                game.actionManager.hideWindow(gameStatsPopup, 1, 1, null);
            }
        });
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The batch is pointed at the HUD camera after super.render, so the stage draws in HUD
        // coordinates.
        game.batcher.setProjectionMatrix(hudCamera.combined);
        game.hudStage.act(delta);
        game.hudStage.draw();
    }

    @Override
    public void backButtonPressed(){
        // The popup's presence on the stage, checked by identity, decides whether back hides it or
        // shows it.
        if (game.hudStage.getActors().contains(quitPopup, true)){
            game.actionManager.hideWindow(quitPopup, 4, 0, null);
        }else{
            game.actionManager.showWindow(quitPopup, 3, 0, null);
        }
    }

    @Override
    public void hide() {
        super.hide();
        // The skin is loaded only in buildStage, and the null check covers a hide before it was
        // assigned.
        if(uiSkin != null)
            uiSkin.dispose();
    }

}
