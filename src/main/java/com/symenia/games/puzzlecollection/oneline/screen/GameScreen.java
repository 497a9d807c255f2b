/*
 * Runs one level of a connect-every-line puzzle. setGameLogic loads the level's JSON into a
 * OneLineBoard, and show routes touches to it through BoardTouchInput. Each frame, render draws
 * the board's point arrays: guide lines, the player's path, the live stroke, clue lines, nodes,
 * badges and the animated head marker. Screen transitions slide those same point vectors one
 * screen width sideways with tweens. Reset, undo and clue requests are passed straight to the
 * board.
 */
package com.symenia.games.puzzlecollection.oneline.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.enums.PopupStyle;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.oneline.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import app.oneline.path.OneLineBoard;

import game.input.BoardTouchInput;

public class GameScreen extends GenericGameScreen {
    LevelFileGo levelFile;
    /**
     * Built in setGameLogic. buildStage, render and every transition read its arrays, so it must
     * exist before any of them run.
     */
    OneLineBoard gameLogic;

    /**
     * Faint colour used for the level's guide lines, drawn underneath everything else.
     */
    private Color lineColor;
    private Color pointColor;
    /**
     * Darker copy of pointColor drawn slightly below each node to give it a drop shadow.
     */
    private Color pointColorShadow;
    /**
     * Colour of the finished path segments, and the tint for badge borders, ticks and arrows.
     */
    private Color lineColortrue;


    Vector2 cachevec;
    public Array<Vector2> Lineas;
    public Array<Vector2> Total;


    private Color lineColordraw;
    private TextureRegion PointEmpy;
    private TextureRegion OneLinemore;
    private TextureRegion DobleLine;
    private TextureRegion TresLine;
    private TextureRegion CuatroLine;
    private TextureRegion PointNumber;

    private TextureRegion Punto;
    private TextureRegion Borde;
    private TextureRegion Tick;
    private TextureRegion OneDirect;


    private Array<TextureRegion> Puntosanimados;
    /**
     * Looping marker drawn on the path's head; its frames come from circleAnimTextureAtlas.
     */
    public Animation<TextureRegion> Pointanimated;


    /**
     * Seconds since the screen started rendering, used as the animation clock for Pointanimated.
     */
    private float showTime;

    /**
     * Near-white fill drawn behind every midpoint badge before its icon is tinted with
     * lineColortrue.
     */
    private Color test;



    public GameScreen (PuzzleCollectionGame game, String gameType, String category, int level	, boolean comesFromAnotherScreen, boolean isMission) {
        // gameType is passed in two argument positions of the parent constructor.
        super(game, gameType, gameType, category, level, PopupStyle.dark,comesFromAnotherScreen,isMission);


        lineColor = new Color(0.8980392f, 0.8901961f, 0.827451f, 1f);
        pointColor = new Color(0.8392157f, 0.3764706f, 0.7058824f, 1f);
        pointColorShadow = new Color(0.70980394f, 0.31764707f, 0.6156863f, 1f);
        lineColortrue = new Color(1f, 0.47058824f, 0.9019608f, 1f);
        lineColordraw = new Color(0.8392157f, 0.3764706f, 0.7058824f, 1f);
        test = new Color(0.99607843f, 0.972549f, 0.95686275f, 1f);



    }





    @Override
    protected void buildStage() {
        // The HUD stage is cleared first so a rebuild does not stack a second set of actors on the
        // old ones.
        game.hudStage.clear();
        Total=new Array<Vector2>();
        Lineas=new Array<Vector2>();
        // Text is the translated "difficulty.<difficulty>" key followed by " - " and the level
        // index, so gameLogic must already be set when this runs.
        titleLabel = new Label(game.textManager.getText("difficulty." + gameLogic.difficulty) + " - " + gameLogic.levelIndex, game.assetManager.guiSkin, "label_flow");
        // Places the label 25 units from the left, with its top 11 units below the bottom edge of
        // the HUD.
        titleLabel.setPosition(25, hud.getY() - titleLabel.getHeight() - 11);
        Puntosanimados=new Array<TextureRegion>();
        PointEmpy = game.assetManager.oneLineTextureAtlas.findRegion("dot_normal");
        OneLinemore = game.assetManager.oneLineTextureAtlas.findRegion("1 paso");
        DobleLine = game.assetManager.oneLineTextureAtlas.findRegion("2 pasos");
        TresLine = game.assetManager.oneLineTextureAtlas.findRegion("3 pasos");
        CuatroLine = game.assetManager.oneLineTextureAtlas.findRegion("4 pasos");
        PointNumber=game.assetManager.oneLineTextureAtlas.findRegion("dot_normal2");
        Punto=game.assetManager.oneLineTextureAtlas.findRegion("circulo_anim");
        OneDirect= game.assetManager.oneLineTextureAtlas.findRegion("Flecha");
        Tick=game.assetManager.oneLineTextureAtlas.findRegion("tick");
        Borde=game.assetManager.oneLineTextureAtlas.findRegion("Trazo circulo");

        game.hudStage.addActor(titleLabel);

        game.hudStage.addActor(messageTable);
        game.hudStage.addActor(menuTable);
        game.hudStage.addActor(hud);


        // Tutorial case: only on easy level 1, a hint plays by itself half a second after the
        // stage is built.
        if (category.equals(GameParams.Categories.easy.name())&& level==1) {
            game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                public void run () {

                        // hintReady is set first so that playHint is allowed to run.
                        gameLogic.hintReady = true;
                        gameLogic.playHint();

                }
            })));
        }
        // Frames advance every 0.03 s. render asks for them with looping on, so the NORMAL play
        // mode never stops the marker.
        Pointanimated= new Animation<TextureRegion>(0.03f,game.assetManager.circleAnimTextureAtlas.getRegions(), Animation.PlayMode.NORMAL);

    }


    @Override
    protected void fadeInFromAnotherScreen() {
        super.fadeInFromAnotherScreen();
        // shift everything one screen to the right, then slide it back into place
        for(int i=0;i<gameLogic.nodes.size;i++) {
         // Example: with screenWidth 10, a node at x 3 jumps to 13 and then eases back to 3 over
         // 0.5 s. The vector is the tween target, so the board's own coordinates move.
         float startX = gameLogic.nodes.get(i).x + screenWidth;
         float startY = gameLogic.nodes.get(i).y;
         float endX = gameLogic.nodes.get(i).x;
         float endY = gameLogic.nodes.get(i).y;
         gameLogic.nodes.get(i).set(startX, startY);
         Tween.to(gameLogic.nodes.get(i), 0, 0.5f).target(endX, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
     }

     // orderedPoints, segments and highlightEdges get the same shift, so guide lines, path and
     // badges arrive together with the nodes.
     for(int i=0;i<gameLogic.orderedPoints.size;i++){
         float startX = gameLogic.orderedPoints.get(i).x + screenWidth;
         float startY = gameLogic.orderedPoints.get(i).y;
         float endX = gameLogic.orderedPoints.get(i).x;
         float endY = gameLogic.orderedPoints.get(i).y;
         gameLogic.orderedPoints.get(i).set(startX, startY);
         Tween.to(gameLogic.orderedPoints.get(i), 0, 0.5f).target(endX, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

     }
         for(int i=0;i<gameLogic.segments.size;i++){
         float startX = gameLogic.segments.get(i).x + screenWidth;
         float startY = gameLogic.segments.get(i).y;
         float endX = gameLogic.segments.get(i).x;
         float endY = gameLogic.segments.get(i).y;
         gameLogic.segments.get(i).set(startX, startY);
         Tween.to(gameLogic.segments.get(i), 0, 0.5f).target(endX, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

     }
        for(int i=0;i<gameLogic.highlightEdges.size;i++){
            float startX = gameLogic.highlightEdges.get(i).x + screenWidth;
            float startY = gameLogic.highlightEdges.get(i).y;
            float endX = gameLogic.highlightEdges.get(i).x;
            float endY = gameLogic.highlightEdges.get(i).y;
            gameLogic.highlightEdges.get(i).set(startX, startY);
            Tween.to(gameLogic.highlightEdges.get(i), 0, 0.5f).target(endX, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

        }

    }

    @Override
    protected void fadeInFromSameScreen() {
        super.fadeInFromSameScreen();
        // Same slide-in from the right as fadeInFromAnotherScreen: each vector starts one screen
        // width to the right and eases back in 0.5 s.
        for(int i=0;i<gameLogic.nodes.size;i++) {
            float startX = gameLogic.nodes.get(i).x + screenWidth;
            float startY = gameLogic.nodes.get(i).y;
            float endX = gameLogic.nodes.get(i).x;
            float endY = gameLogic.nodes.get(i).y;
            gameLogic.nodes.get(i).set(startX, startY);
            Tween.to(gameLogic.nodes.get(i), 0, 0.5f).target(endX, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

        for(int i=0;i<gameLogic.orderedPoints.size;i++){
            float startX = gameLogic.orderedPoints.get(i).x + screenWidth;
            float startY = gameLogic.orderedPoints.get(i).y;
            float endX = gameLogic.orderedPoints.get(i).x;
            float endY = gameLogic.orderedPoints.get(i).y;
            gameLogic.orderedPoints.get(i).set(startX, startY);
            Tween.to(gameLogic.orderedPoints.get(i), 0, 0.5f).target(endX, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

        }
        for(int i=0;i<gameLogic.segments.size;i++){
            float startX = gameLogic.segments.get(i).x + screenWidth;
            float startY = gameLogic.segments.get(i).y;
            float endX = gameLogic.segments.get(i).x;
            float endY = gameLogic.segments.get(i).y;
            gameLogic.segments.get(i).set(startX, startY);
            Tween.to(gameLogic.segments.get(i), 0, 0.5f).target(endX, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

        }
        for(int i=0;i<gameLogic.highlightEdges.size;i++){
            float startX = gameLogic.highlightEdges.get(i).x + screenWidth;
            float startY = gameLogic.highlightEdges.get(i).y;
            float endX = gameLogic.highlightEdges.get(i).x;
            float endY = gameLogic.highlightEdges.get(i).y;
            gameLogic.highlightEdges.get(i).set(startX, startY);
            Tween.to(gameLogic.highlightEdges.get(i), 0, 0.5f).target(endX, endY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);

        }

    }

    @Override
    protected void fadeOutToAnotherScreen(Runnable onFinish, Color fromColor, Color toColor) {
        super.fadeOutToAnotherScreen(onFinish, fromColor, toColor);
        // The tutorial hand is taken off its parent before the board slides away, so it is not
        // left floating over an empty screen.
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
        // Each point eases out one screen width to the right with easeInExpo. The coordinates stay
        // shifted after the tween, and the fade-in code later moves them back.
        for(int i=0;i<gameLogic.nodes.size;i++) {
            float endX = gameLogic.nodes.get(i).x + screenWidth;
     Tween.to(gameLogic.nodes.get(i), 0, 0.5f).target(endX, gameLogic.nodes.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

    }
        for(int i=0;i<gameLogic.orderedPoints.size;i++){
            float endX = gameLogic.orderedPoints.get(i).x + screenWidth;
            Tween.to(gameLogic.orderedPoints.get(i), 0, 0.5f).target(endX, gameLogic.orderedPoints.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        }
        for(int i=0;i<gameLogic.segments.size;i++){
            float endX = gameLogic.segments.get(i).x + screenWidth;
            Tween.to(gameLogic.segments.get(i), 0, 0.5f).target(endX, gameLogic.segments.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        }
        for(int i=0;i<gameLogic.highlightEdges.size;i++){
            float endX = gameLogic.highlightEdges.get(i).x + screenWidth;
            Tween.to(gameLogic.highlightEdges.get(i), 0, 0.5f).target(endX, gameLogic.highlightEdges.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        }
    }




    @Override
    protected void fadeOutToSameScreen(Runnable onFinish) {
        super.fadeOutToSameScreen(onFinish);
        if (handImage.getParent() != null) {
            handImage.getParent().removeActor(handImage);
        }
         for(int i=0;i<gameLogic.nodes.size;i++) {
             // Leaving for the same screen slides left instead of right. Paired with
             // fadeInFromSameScreen, which brings the next board in from the right, this reads as
             // one continuous sideways scroll.
             float endX = gameLogic.nodes.get(i).x - screenWidth;
             Tween.to(gameLogic.nodes.get(i), 0, 0.5f).target(endX, gameLogic.nodes.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
         }
        for(int i=0;i<gameLogic.orderedPoints.size;i++){
            float endX = gameLogic.orderedPoints.get(i).x - screenWidth;
            Tween.to(gameLogic.orderedPoints.get(i), 0, 0.5f).target(endX, gameLogic.orderedPoints.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        }
        for(int i=0;i<gameLogic.segments.size;i++){
            float endX = gameLogic.segments.get(i).x - screenWidth;
            Tween.to(gameLogic.segments.get(i), 0, 0.5f).target(endX, gameLogic.segments.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        }
        for(int i=0;i<gameLogic.highlightEdges.size;i++){
            float endX = gameLogic.highlightEdges.get(i).x - screenWidth;
            Tween.to(gameLogic.highlightEdges.get(i), 0, 0.5f).target(endX, gameLogic.highlightEdges.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);

        }

    }



    @Override
    public void render (float delta) {
        super.render(delta);

        // Layers are drawn back to front: guide lines, finished path, live stroke, clue chunk,
        // nodes, badges, hint arrows, head marker, and the HUD on top.
        game.hudStage.act(delta);
        showTime+=delta;
        game.batcher.setProjectionMatrix(camera.combined);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = 0, size = gameLogic.orderedPoints.size; i < size; i++) {
            float x = gameLogic.orderedPoints.get(i).x;
            float y = gameLogic.orderedPoints.get(i).y;
            float endX = 0;
            float endY = 0;
            // The last point has no successor, so it gets a zero-length line from itself to itself
            // instead of reading past the end.
            if (i == size - 1) {
                endX = gameLogic.orderedPoints.get(i).x;
                endY = gameLogic.orderedPoints.get(i).y;
            } else {

                endX = gameLogic.orderedPoints.get(i + 1).x;
                endY = gameLogic.orderedPoints.get(i + 1).y;
            }
            game.shapeRenderer.setColor(lineColor);
            game.shapeRenderer.rectLine(x, y, endX, endY, 0.15f);
        }
        game.shapeRenderer.end();
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        float x=0;
        float y=0;
        // Stops one before the end so each segment joins point i to point i+1; with fewer than two
        // points nothing is drawn.
        for (int i = 0, n = gameLogic.segments.size - 1; i < n; i++) {

            game.shapeRenderer.setColor(lineColortrue);
            game.shapeRenderer.rectLine(gameLogic.segments.get(i), gameLogic.segments.get(i + 1), 0.15f);

        }
        game.shapeRenderer.end();
        // While a finger is down, a rubber-band line in the drawing colour joins the last
        // committed point to the touch position.
        if (gameLogic.touching) {
            game.shapeRenderer.setColor(lineColordraw);

            game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            game.shapeRenderer.rectLine(gameLogic.lastPoint, gameLogic.touchPoint, 0.15f);

        }
        game.shapeRenderer.end();
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // The clue path loaded by useClue is drawn in coral over the player's lines.
        if(gameLogic.chunk.size>0) {
            for (int i = 0; i < gameLogic.chunk.size -1; i++) {
                float x2 = gameLogic.chunk.get(i).x;
                float y2 = gameLogic.chunk.get(i).y;
                float endX2 = gameLogic.chunk.get(i + 1).x;
                float endY2 = gameLogic.chunk.get(i + 1).y;


                game.shapeRenderer.setColor(Color.CORAL);
                game.shapeRenderer.rectLine(x2, y2, endX2, endY2, 0.15f);
            }
        }
        game.shapeRenderer.end();

        game.batcher.begin();
        for(int i=0;i<gameLogic.nodes.size;i++) {
            // Moving 0.25 to the left and down centres the 0.5-wide sprite on the node; the shadow
            // copy sits a further 0.07 lower.
            y=gameLogic.nodes.get(i).y-0.25f;
            x=gameLogic.nodes.get(i).x-0.25f;
            if(gameLogic.pathPoints.size==0){
                game.batcher.setColor(pointColorShadow);
                game.batcher.draw(PointEmpy,x,y-0.07f,0.5f,0.5f);
                game.batcher.setColor(pointColor);
                game.batcher.draw(PointEmpy,x,y,0.5f,0.5f);

            }else{
                float pointX=    gameLogic.pathPoints.get(gameLogic.pathPoints.size -1).x;
                float pointY=gameLogic.pathPoints.get(gameLogic.pathPoints.size -1).y;
                float nodoX=gameLogic.nodes.get(i).x;
                float nodoY=gameLogic.nodes.get(i).y;

                // the node under the path's head is covered by the animated marker
                if(nodoX!=pointX || nodoY!=pointY) {
                    game.batcher.setColor(pointColorShadow);
                    game.batcher.draw(PointEmpy,x,y-0.07f,0.5f,0.5f);
                    game.batcher.setColor(pointColor);
                    game.batcher.draw(PointEmpy,x,y,0.5f,0.5f);
                }
            }



        }
        game.batcher.end();
        game.batcher.begin();
        // Example: points (1,2) and (3,2) have midpoint (2,2), so the 0.5 badge is drawn at
        // (1.75,1.75) and sits centred on the edge.
        if(gameLogic.highlightEdges.size>=2){
            // points come in pairs; a badge is drawn at each pair's midpoint
            for(int j=0;j<gameLogic.highlightEdges.size;j++){
                float x1 = 0, y1 = 0, x2 = 0, y2 = 0, xm = 0, ym = 0;
                // With an odd count, the last point has no partner and gets no badge.
                if(j!=gameLogic.highlightEdges.size-1){
                x1 = gameLogic.highlightEdges.get(j).x;
                y1 = gameLogic.highlightEdges.get(j).y;
                x2 = gameLogic.highlightEdges.get(j + 1).x;
                y2 = gameLogic.highlightEdges.get(j + 1).y;
                xm = (x1 + x2) / 2 - 0.25f;
                ym = (y1 + y2) / 2 - 0.25f;
                game.batcher.setColor(test);
                game.batcher.draw(PointNumber,xm,ym,0.5f,0.5f);
                game.batcher.setColor(lineColortrue);
                game.batcher.draw(Borde,xm,ym,0.5f,0.5f);
                game.batcher.draw(Tick,xm,ym,0.5f,0.5f);
                }
                // This extra step, together with the loop's own, walks the list two at a time, so
                // pairs are (0,1), (2,3) and so on.
                j++;
            }
        }

        game.batcher.end();
        game.batcher.begin();
        // edges are read in the same pair layout as highlightEdges, and each edge gets a DobleLine
        // badge.
        if(gameLogic.edges.size >=2){
            for (int k=0;k<gameLogic.edges.size;k++){
                float x1=0,y1=0,x2=0,y2=0,xm=0,ym=0;
                if (k!=gameLogic.edges.size-1){
                    x1=gameLogic.edges.get(k).x;
                    y1=gameLogic.edges.get(k).y;
                    x2=gameLogic.edges.get(k+1).x;
                    y2=gameLogic.edges.get(k+1).y;
                    xm=(x1+x2)/2-0.25f;
                    ym=(y1+y2)/2-0.25f;
                game.batcher.setColor(test);
                game.batcher.draw(PointNumber,xm,ym,0.5f,0.5f);
                game.batcher.setColor(lineColortrue);
                game.batcher.draw(DobleLine,xm,ym,0.5f,0.5f);
                }
                k++;
            }
        }

        game.batcher.end();
        game.batcher.begin();
        // With one hint point the loop body never runs. With two, one badge is drawn between them.
        if (gameLogic.hintPoints.size > 0 && gameLogic.hintPoints.size <= 2) {
            float x1 = 0, y1 = 0, x2 = 0, y2 = 0,xm=0,ym=0;
            for (int i = 0; i < gameLogic.hintPoints.size - 1; i++) {
                 x1 = gameLogic.hintPoints.get(i).x;
                 y1 = gameLogic.hintPoints.get(i).y;
                 x2 = gameLogic.hintPoints.get(i+1).x;
                 y2 = gameLogic.hintPoints.get(i+1).y;
                 xm=(x1+x2)/2-0.25f;
                 ym=(y1+y2)/2-0.25f;
                game.batcher.setColor(test);
                game.batcher.draw(PointNumber,xm,ym,0.5f,0.5f);
                game.batcher.setColor(lineColortrue);
                // After the first hinted pair is drawn, its badge becomes a tick. Until then it
                // shows an arrow rotated by angles[0] about the badge centre (0.25, 0.25).
                if(gameLogic.firstPairDrawn) {
                    game.batcher.draw(Borde,xm,ym,0.5f,0.5f);
                    game.batcher.draw(Tick,xm,ym,0.5f,0.5f);
                }else {
                    game.batcher.draw(OneDirect,xm,ym,0.25f,0.25f,0.5f,0.5f,1,1,gameLogic.angles.get(0));
                }

                i++;
            }
        }
        // With more than two hint points, the first four are read as two pairs: points 0 and 1
        // form one badge, points 2 and 3 the other. Each badge has its own drawn flag and arrow
        // angle.
        if(gameLogic.hintPoints.size>2){
            float x1 = gameLogic.hintPoints.get(0).x;
            float y1 = gameLogic.hintPoints.get(0).y;
            float x2 = gameLogic.hintPoints.get(1).x;
            float y2 = gameLogic.hintPoints.get(1).y;
            float x3 = gameLogic.hintPoints.get(2).x;
            float y3 = gameLogic.hintPoints.get(2).y;
            float x4 = gameLogic.hintPoints.get(3).x;
            float y4 = gameLogic.hintPoints.get(3).y;
            float xm1 = (x1 + x2) / 2 - 0.25f;
            float ym1 = (y1 + y2) / 2 - 0.25f;
            float xm2=  (x3 + x4) / 2 - 0.25f;
            float ym2=  (y3 + y4) / 2 - 0.25f;


            game.batcher.setColor(test);
            game.batcher.draw(PointNumber,xm1,ym1,0.5f,0.5f);
            game.batcher.draw(PointNumber,xm2,ym2,0.5f,0.5f);

            game.batcher.setColor(lineColortrue);
            if(gameLogic.firstPairDrawn) {
                game.batcher.draw(Borde,xm1,ym1,0.5f,0.5f);
                game.batcher.draw(Tick,xm1,ym1,0.5f,0.5f);
            }else{
                game.batcher.draw(OneDirect,xm1,ym1,0.25f,0.25f,0.5f,0.5f,1,1,gameLogic.angles.get(0));
            }
            if(gameLogic.secondPairDrawn) {
                game.batcher.draw(Borde,xm2,ym2,0.5f,0.5f);
                game.batcher.draw(Tick,xm2,ym2,0.5f,0.5f);
            }else{
                game.batcher.draw(OneDirect,xm2,ym2,0.25f,0.25f,0.5f,0.5f,1,1,gameLogic.angles.get(1));
            }

        }
        game.batcher.end();
        game.batcher.begin();
        // Edges given back by undo are marked with a OneLinemore badge, using the same pair layout
        // as the other badge lists.
        if(gameLogic.hasUndoEdges){
            for(int j=0;j<gameLogic.removedEdges.size;j++){
                float x1 = 0, y1 = 0, x2 = 0, y2 = 0, xm = 0, ym = 0;
                if(j!=gameLogic.removedEdges.size-1){
                    x1 = gameLogic.removedEdges.get(j).x;
                    y1 = gameLogic.removedEdges.get(j).y;
                    x2 = gameLogic.removedEdges.get(j + 1).x;
                    y2 = gameLogic.removedEdges.get(j + 1).y;
                    xm = (x1 + x2) / 2 - 0.25f;
                    ym = (y1 + y2) / 2 - 0.25f;
                game.batcher.setColor(test);
                game.batcher.draw(PointNumber,xm,ym,0.5f,0.5f);
                game.batcher.setColor(lineColortrue);
                game.batcher.draw(OneLinemore,xm,ym,0.5f,0.5f);
                }
                j++;
            }
        }
       game.batcher.end();

     if(gameLogic.pathPoints.size>0){
          // The marker is 4 × 0.40 = 1.6 units wide, and 0.50 / 0.625 = 0.8 is half of that, so
          // the animation is centred on the path's last point.
          x=gameLogic.pathPoints.get(gameLogic.pathPoints.size-1).x-0.50f/ 0.625f;
         y=gameLogic.pathPoints.get(gameLogic.pathPoints.size-1).y-0.50f/ 0.625f;
         game.batcher.begin();
         game.batcher.setColor(Color.WHITE);
        game.batcher.draw(Pointanimated.getKeyFrame(showTime, true),x,y,(float)4*0.40f,(float)4*0.40f);
         game.batcher.end();
     }

       game.hudStage.draw();
    }

    @Override
    public void reset () {

        hideMessage();
        // The message overlay is hidden first; then the board rebuilds its state through
        // rebuildFromChunk.
        gameLogic.rebuildFromChunk();
    }

    @Override
    protected void setGameLogic () {
        // The level file is read from levels/onelinedraw/<category>/<level>.json and parsed into a
        // LevelFileGo.
        LevelFileGo go = game.json.fromJson(LevelFileGo.class, Gdx.files.internal("levels/onelinedraw/" + category + "/" + level + ".json"));
        // The board gets this screen, the level data, its category and number, and the save data
        // manager.
        gameLogic = new OneLineBoard(this,go, category, level, game.saveDataManager);

        game.bannerManager.setBannerVisible(true);

    }

    @Override
    public void show () {
        super.show();
        
        // The board's touch handler is added after the parent's show, using this screen's camera
        // to convert screen touches into board coordinates.
        multiplexer.addProcessor(new BoardTouchInput(gameLogic, camera));
    }

    @Override
    public void undoLastMove() {
        hideMessage();
        // The message overlay is hidden first so it does not cover the board after the undo.
        gameLogic.undo();
    }



    @Override
    public void useClue() {
      // Loads the clue chunk that render then draws in coral.
      gameLogic.loadChunk();
    }
}
