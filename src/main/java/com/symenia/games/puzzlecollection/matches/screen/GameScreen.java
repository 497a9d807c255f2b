/*
 * Draws and animates a matchstick puzzle screen with libGDX, keeping all board state in a
 * MatchBoard built from a JSON level file. setGameLogic loads the level and creates the board,
 * buildStage looks up every atlas region and places the title and instruction labels on the HUD,
 * and show attaches an input processor that works on that same board. Each frame, render draws the
 * board in fixed layers from the board's position, angle and index lists, then draws the HUD on
 * top. The four fade methods slide every board position list and the instruction label sideways
 * with 0.5-second tweens on the game's shared tween manager.
 */
package com.symenia.games.puzzlecollection.matches.screen;

import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.matches.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.screen.GenericGameScreen;

import com.symenia.games.puzzlecollection.PuzzleCollectionGame;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.Tween;

import com.symenia.games.puzzlecollection.enums.PopupStyle;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.symenia.games.puzzlecollection.gameparams.GameParams;

import belvetor.MatchBoard;

import com.symenia.games.puzzlecollection.matches.inputprocessor.GameScreenInputProcessor;

public class GameScreen extends GenericGameScreen
{

    /**
     * Components are written as 0–255 values divided by 255 because libGDX Color takes floats in
     * the 0–1 range; this one is fully opaque.
     */
    private Color trueco = new Color(213f / 255f, 169f / 255f, 127f / 255f, 1);
    /**
     * Same 0–255 scaling, with alpha 50/255, so this color is mostly transparent.
     */
    private Color esque = new Color(193f / 255f, 185f / 255f, 180f / 255f, 50f / 255f);
    /**
     * Instruction label on the HUD stage, slid in and out together with the board in every fade
     * method.
     */
    private Label     ins;
    /**
     * Instruction text shown by buildStage. It must be non-null before buildStage runs, because
     * equalsIgnoreCase is called on it. An empty string makes the label show "Instru " instead.
     */
    public String instrucciones;
    MatchBoard gameLogic;
    LevelFileGo levelFile;
    /**
     * Thickness of a drawn match in world units, set to 0.25 in buildStage. Horizontal matches
     * swap it with the length when drawn.
     */
    float tamañoancho;
    /**
     * Length of a drawn match in world units, set to 1.8 in buildStage. It is used as height for
     * vertical matches and as width for horizontal ones.
     */
    float tamañolargo;


    private TextureRegion matchCue;
    private TextureRegion matchpempy;
    private TextureRegion matchRempy;
    private TextureRegion matcheRmpy;
    private TextureRegion matchR;
    private TextureRegion matchp;
    private TextureRegion matchDiagR;
    private TextureRegion matchDiagL;

    private TextureRegion derecha;
    private TextureRegion izquierda;
    private TextureRegion abajo;
    private TextureRegion matchCueD;
    private TextureRegion matchCueR;
    private TextureRegion matchCueL;
    private TextureRegion matchpempyD;
    private TextureRegion matchpempyR;
    private TextureRegion matchpempyL;
    private TextureRegion line;

    private TextureRegion zero;
    private TextureRegion one;
    private TextureRegion two;
    private TextureRegion three;
    private TextureRegion four;
    private TextureRegion five;
    private TextureRegion six;
    private TextureRegion seven;
    private TextureRegion eigh;
    private TextureRegion nine;
    private TextureRegion ten;
    private TextureRegion eleven;
    private TextureRegion twen;
    private TextureRegion thir;
    private TextureRegion fourt;
    private TextureRegion fivet;
    private TextureRegion sixt;
    private TextureRegion sevt;
    private TextureRegion eight;
    private TextureRegion ninet;
    private TextureRegion twenty;
    private TextureRegion triangulo;
    private TextureRegion cuadrado;

    /**
     * Accumulates the frame deltas passed to render.
     */
    private float showTime;



    private Label.LabelStyle whiteLabelStyle;

	/**
	 * gameType is passed twice to the superclass, and the theme is always dark.
	 */
	public GameScreen(PuzzleCollectionGame game, String gameType, String category, int level, boolean comesFromAnotherScreen, boolean isMission)
	{
		super(game, gameType, gameType, category, level, PopupStyle.dark,comesFromAnotherScreen, isMission);

	}

    public void animate()
    {
        // Each index in animatedIndices picks an entry of originalPositions. That point is tweened
        // 0.5 units upward over 0.5 s with easeOutExpo. The target is computed from the point's y
        // at call time, so y = 3.0 heads to 3.5.
        for (int i = 0; i < gameLogic.animatedIndices.size; i++)
        {

            int startIndex = gameLogic.animatedIndices.get(i);
            float targetY = gameLogic.originalPositions.get(startIndex).y + 0.5f;
            Tween.to(gameLogic.originalPositions.get(startIndex), 0, 0.5f).target(gameLogic.originalPositions.get(startIndex).x,targetY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
    }

    public void animate2()
    {
        // Mirror of animate: each selected point is tweened 0.5 units down from its current y, so
        // a finished animate followed by animate2 returns y = 3.5 to 3.0.
        for (int i = 0; i < gameLogic.animatedIndices.size; i++)
        {

            int startIndex = gameLogic.animatedIndices.get(i);
            // The loop stops at the first entry equal to 100, so that entry and every one after it
            // stay where they are.
            if ((startIndex == 100)) break;
            float originalY = gameLogic.originalPositions.get(startIndex).y - 0.5f;
            Tween.to(gameLogic.originalPositions.get(startIndex), 0, 0.5f).target(gameLogic.originalPositions.get(startIndex).x,originalY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
    }

    @Override
	protected void buildStage()
	{
		// Clearing first means a rebuild does not stack a second set of labels and tables on the
		// HUD stage.
		game.hudStage.clear();

        // Region names must match the matches atlas exactly. TextureAtlas.findRegion returns null
        // for an unknown name, and that null would only surface when render tries to draw it.
        matchp = game.assetManager.matchesTextureAtlas.findRegion( "matche_1" );
        matchDiagR=game.assetManager.matchesTextureAtlas.findRegion( "matche_2" );
        matchDiagL=game.assetManager.matchesTextureAtlas.findRegion( "matche_3" );

        matchCue = game.assetManager.matchesTextureAtlas.findRegion( "pista_2" );
        matchCueR = game.assetManager.matchesTextureAtlas.findRegion( "pista_2derecha" );
        matchCueL = game.assetManager.matchesTextureAtlas.findRegion( "pista_2izquierda" );
        matchCueD=game.assetManager.matchesTextureAtlas.findRegion( "pista_2abajo" );

        matchR=game.assetManager.matchesTextureAtlas.findRegion( "Recurso 29" );
        matchRempy=game.assetManager.matchesTextureAtlas.findRegion( "Recurso 30" );

        matchpempy=game.assetManager.matchesTextureAtlas.findRegion( "vacia_1" );
        matchpempyR=game.assetManager.matchesTextureAtlas.findRegion( "vacia_1derecha" );
        matchpempyD=game.assetManager.matchesTextureAtlas.findRegion( "vacia_1abajo" );
        matchpempyL=game.assetManager.matchesTextureAtlas.findRegion( "vacia_1izquierda" );

        matcheRmpy=game.assetManager.matchesTextureAtlas.findRegion( "vacia" );

        derecha = game.assetManager.matchesTextureAtlas.findRegion( "matche_1derecha" );
        izquierda = game.assetManager.matchesTextureAtlas.findRegion( "matche_1izquierda" );
        abajo = game.assetManager.matchesTextureAtlas.findRegion( "matche_1abajo" );

        line = game.assetManager.matchesTextureAtlas.findRegion( "shadow" );

        // Digit regions for 0 to 20. render picks one of them from gameLogic.groupCount.
        zero=game.assetManager.matchesTextureAtlas.findRegion( "0" );
        one=game.assetManager.matchesTextureAtlas.findRegion( "1" );
        two=game.assetManager.matchesTextureAtlas.findRegion( "2" );
        three=game.assetManager.matchesTextureAtlas.findRegion( "3" );
        four=game.assetManager.matchesTextureAtlas.findRegion( "4" );
        five=game.assetManager.matchesTextureAtlas.findRegion( "5" );
        six=game.assetManager.matchesTextureAtlas.findRegion( "6" );
        seven=game.assetManager.matchesTextureAtlas.findRegion( "7" );
        eigh=game.assetManager.matchesTextureAtlas.findRegion( "8" );
        nine=game.assetManager.matchesTextureAtlas.findRegion( "9" );
        ten=game.assetManager.matchesTextureAtlas.findRegion( "10" );
        eleven=game.assetManager.matchesTextureAtlas.findRegion( "11" );
        twen=game.assetManager.matchesTextureAtlas.findRegion( "12" );
        thir=game.assetManager.matchesTextureAtlas.findRegion( "13" );
        fourt=game.assetManager.matchesTextureAtlas.findRegion( "14" );
        fivet=game.assetManager.matchesTextureAtlas.findRegion( "15" );
        sixt=game.assetManager.matchesTextureAtlas.findRegion( "16" );
        sevt=game.assetManager.matchesTextureAtlas.findRegion( "17" );
        eight=game.assetManager.matchesTextureAtlas.findRegion( "18" );
        ninet=game.assetManager.matchesTextureAtlas.findRegion( "19" );
        twenty=game.assetManager.matchesTextureAtlas.findRegion( "20" );
        cuadrado=game.assetManager.matchesTextureAtlas.findRegion( "cuadro" );
        triangulo=game.assetManager.matchesTextureAtlas.findRegion( "triangulo" );

        tamañoancho=0.25f;
        tamañolargo=1.8f;

		// Title text is the translation of "difficulty." plus the board's level name, followed by
		// " - " and the level number. For example, level name easy and number 3 give the text for
		// key difficulty.easy, then " - 3". It sits 25 units from the left edge and 11 units plus
		// its own height below the hud's y.
		titleLabel=new Label(game.textManager.getText("difficulty."+gameLogic.levelName)+" - "+gameLogic.levelNumber,game.assetManager.guiSkin,"label_matches");
		titleLabel.setPosition(25,hud.getY()-titleLabel.getHeight()-11);
        // Both label branches use the same skin style; only the text differs.
        if(instrucciones.equalsIgnoreCase("")) ins=new Label("Instru ",game.assetManager.guiSkin,"label_matches");
        else ins=new Label(instrucciones,game.assetManager.guiSkin,"label_matches");
        // The label is given the board rectangle's width so that its centered text spans the
        // board.
        ins.setWidth(gameLogic.boardRect.width);
        float gt=hudWidth/2;
        // The instruction label sits two of its own heights below the title's baseline position,
        // computed with the same 11-unit gap.
        float gt2=hud.getY()-titleLabel.getHeight()-11 - (ins.getHeight() * 2f);
        // Alignment 1 is libGDX Align.center, so the text is centered inside the label's width.
        // setPosition still places the label's left edge at half the HUD width.
        ins.setAlignment(1);
        ins.setPosition(gt,gt2);
        game.hudStage.addActor(titleLabel);
        game.hudStage.addActor(ins);


		// Stage actors draw in the order they are added, so the hud is drawn over the message and
		// menu tables.
		game.hudStage.addActor(messageTable);
		game.hudStage.addActor(menuTable);
		game.hudStage.addActor(hud);

		// Only the easy category's first level gets this scripted start.
		if(category.equals(GameParams.Categories.easy.name()) && level==1)
		{
			// The delayed action runs only while hudStage.act is called, which render does every
			// frame. Half a second after the stage is built, it marks the level cleared and starts
			// the hand animation.
			game.hudStage.addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable(){
				@Override
				public void run(){
					gameLogic.levelCleared = true;
					gameLogic.startHandAnimation();
				}
			})));
		}

	}

	@Override
	protected void fadeInFromAnotherScreen()
	{
		// Each of the four position lists gets the same treatment: remember the resting x, jump
		// the point one screenWidth to the right, then tween it back. For example, x = 2 with
		// screenWidth 10 becomes 12 and eases back to 2. The resting x must be read before set, or
		// the tween would target the shifted value.
		super.fadeInFromAnotherScreen();
		// move active pieces
		for(int i=0;i<gameLogic.currentPositions.size;i++)
        {
            float newX=gameLogic.currentPositions.get(i).x + screenWidth;
            float newY=gameLogic.currentPositions.get(i).y;
            float targetX=gameLogic.currentPositions.get(i).x;
			gameLogic.currentPositions.get(i).set(newX,newY);
            Tween.to(gameLogic.currentPositions.get(i), 0, 0.5f).target(targetX,newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
		// move targets
		for(int i=0;i<gameLogic.targetPositions.size;i++)
        {
            float newX=gameLogic.targetPositions.get(i).x + screenWidth;
            float newY=gameLogic.targetPositions.get(i).y;
            float targetX=gameLogic.targetPositions.get(i).x;
			gameLogic.targetPositions.get(i).set(newX,newY);
            Tween.to(gameLogic.targetPositions.get(i), 0, 0.5f).target(targetX,newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

		for(int i=0;i<gameLogic.slotPositions.size;i++)
		{
			float newX=gameLogic.slotPositions.get(i).x + screenWidth;
			float newY=gameLogic.slotPositions.get(i).y;
			float targetX=gameLogic.slotPositions.get(i).x;
			gameLogic.slotPositions.get(i).set(newX,newY);
			Tween.to(gameLogic.slotPositions.get(i), 0, 0.5f).target(targetX,newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
		}

        for(int i=0;i<gameLogic.buttonPositions.size;i++)
        {
            float newX=gameLogic.buttonPositions.get(i).x + screenWidth;
            float newY=gameLogic.buttonPositions.get(i).y;
            float targetX=gameLogic.buttonPositions.get(i).x;
            gameLogic.buttonPositions.get(i).set(newX,newY);
            Tween.to(gameLogic.buttonPositions.get(i), 0, 0.5f).target(targetX,newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }

        // The label lives on the HUD stage, so it is offset by hudWidth rather than by the board's
        // screenWidth, and tweened back to its original x.
        Float  letreroX3=ins.getX();
        Float  letreroX4=ins.getX() + hudWidth;
        ins.setX(letreroX4);
        Tween.to(ins, 0, 0.5f).target(letreroX3,ins.getY()).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
	}

	@Override
	protected void fadeInFromSameScreen()
	{
		// Same slide-in from the right as fadeInFromAnotherScreen. The lists are handled in a
		// different order, but every tween starts in the same call, so they move together.
		super.fadeInFromSameScreen();
		// move active pieces
		for(int i=0;i<gameLogic.currentPositions.size;i++)
        {
            float newX=gameLogic.currentPositions.get(i).x + screenWidth;
            float newY=gameLogic.currentPositions.get(i).y;
            float targetX=gameLogic.currentPositions.get(i).x;
            float dude = gameLogic.currentPositions.get(i).y;
			gameLogic.currentPositions.get(i).set(newX,newY);
            Tween.to(gameLogic.currentPositions.get(i), 0, 0.5f).target(targetX,newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for(int i=0;i<gameLogic.slotPositions.size;i++)
        {
            float newX=gameLogic.slotPositions.get(i).x + screenWidth;
            float newY=gameLogic.slotPositions.get(i).y;
            float oldX=gameLogic.slotPositions.get(i).x;
            float oldY=gameLogic.slotPositions.get(i).y;
            gameLogic.slotPositions.get(i).set(newX,newY);
            Tween.to(gameLogic.slotPositions.get(i), 0, 0.5f).target(oldX,newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
		// move targets
		for(int i=0;i<gameLogic.targetPositions.size;i++)
        {
            float newX=gameLogic.targetPositions.get(i).x + screenWidth;
            float newY=gameLogic.targetPositions.get(i).y;
            float lala=gameLogic.targetPositions.get(i).x;
            float or=gameLogic.targetPositions.get(i).y;
			gameLogic.targetPositions.get(i).set(newX,newY);
            // The target y equals the unshifted y, so targets move only horizontally, like the
            // other lists.
            Tween.to(gameLogic.targetPositions.get(i), 0, 0.5f).target(lala,or).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        for(int i=0;i<gameLogic.buttonPositions.size;i++)
        {
            float newX=gameLogic.buttonPositions.get(i).x + screenWidth;
            float newY=gameLogic.buttonPositions.get(i).y;
            float dos=gameLogic.buttonPositions.get(i).x;
            float tres=gameLogic.buttonPositions.get(i).y;
            gameLogic.buttonPositions.get(i).set(newX,newY);
            Tween.to(gameLogic.buttonPositions.get(i), 0, 0.5f).target(dos,newY).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
        }
        // HUD label slide-in by hudWidth, identical to the other fade-in.
        Float  letreroX3=ins.getX();
        Float  letreroX4=ins.getX() + hudWidth;
        ins.setX(letreroX4);
        Tween.to(ins, 0, 0.5f).target(letreroX3,ins.getY()).ease(TweenEquations.easeOutExpo).start(game.tweenManager);
	}

	@Override
    protected void fadeOutToAnotherScreen(Runnable runnable,Color bgColor,Color barColor)
	{
		super.fadeOutToAnotherScreen(runnable,bgColor,barColor);
		// detach the hand image from its parent
		if(handImage.getParent()!=null)
		{
			handImage.getParent().removeActor(handImage);
		}
		// move active pieces
		for (int i = 0; i < this.gameLogic.currentPositions.size; i++)
		{			
			float lala = gameLogic.currentPositions.get(i).x + screenWidth;
			Tween.to(gameLogic.currentPositions.get(i), 0, 0.5f).target(lala,gameLogic.currentPositions.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		// move targets
		for (int i = 0; i < this.gameLogic.targetPositions.size; i++)
		{			
			float haha = gameLogic.targetPositions.get(i).x + screenWidth;
			Tween.to(gameLogic.targetPositions.get(i), 0, 0.5f).target(haha,gameLogic.targetPositions.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
		}

		for (int i = 0; i < this.gameLogic.buttonPositions.size; i++)
        {
            float gogogo = gameLogic.buttonPositions.get(i).x + screenWidth;
            Tween.to(gameLogic.buttonPositions.get(i), 0, 0.5f).target(gogogo,gameLogic.buttonPositions.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }

        for (int i = 0; i < this.gameLogic.slotPositions.size; i++)
        {
            float gogogo = gameLogic.slotPositions.get(i).x + screenWidth;
            Tween.to(gameLogic.slotPositions.get(i), 0, 0.5f).target(gogogo,gameLogic.slotPositions.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }

		// The instruction label leaves to the right by hudWidth, matching the board.
		Float  letreroX1=ins.getX() + hudWidth;
		Tween.to(ins, 0, 0.5f).target(letreroX1,ins.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
	}

	@Override
    protected void fadeOutToSameScreen(Runnable runnable)
	{
		// Unlike fadeOutToAnotherScreen, everything here leaves to the left (x minus screenWidth),
		// while both fade-ins enter from the right.
		super.fadeOutToSameScreen(runnable);
		// move active pieces
		for(int i=0;i<gameLogic.currentPositions.size;i++)
        {
            float naco = gameLogic.currentPositions.get(i).x - screenWidth;
            Tween.to(gameLogic.currentPositions.get(i), 0, 0.5f).target(naco,gameLogic.currentPositions.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
		// move targets
		for(int i=0;i<gameLogic.targetPositions.size;i++)
        {
            float naco2 = gameLogic.targetPositions.get(i).x - screenWidth;
            Tween.to(gameLogic.targetPositions.get(i), 0, 0.5f).target(naco2,gameLogic.targetPositions.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }

        for(int i=0;i<gameLogic.buttonPositions.size;i++)
        {
            float naco3 = gameLogic.buttonPositions.get(i).x - screenWidth;
            Tween.to(gameLogic.buttonPositions.get(i), 0, 0.5f).target(naco3,gameLogic.buttonPositions.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }
        for(int i=0;i<gameLogic.slotPositions.size;i++)
        {
            float naco4 = gameLogic.slotPositions.get(i).x - screenWidth;
            Tween.to(gameLogic.slotPositions.get(i), 0, 0.5f).target(naco4,gameLogic.slotPositions.get(i).y).ease(TweenEquations.easeInExpo).start(game.tweenManager);
        }

		// The label goes left by hudWidth, the same direction as the board pieces.
		Float  letreroX1=ins.getX() - hudWidth;
		Tween.to(ins, 0, 0.5f).target(letreroX1,ins.getY()).ease(TweenEquations.easeInExpo).start(game.tweenManager);
	}

	@Override
    public void render(float delta)
	{
		super.render(delta);

        // Acting the HUD stage here advances its actors and runs queued actions such as the
        // delayed hand animation from buildStage.
        game.hudStage.act(delta);
        game.batcher.setProjectionMatrix(camera.combined);
        // The board is drawn in separate begin/end batches, one layer after another, so each later
        // layer covers the earlier ones. SpriteBatch throws if begin is called while it is already
        // drawing, so every begin below is paired with an end.
        game.batcher.begin();

        // The first button position holds a 1×1 shape: the triangle when the level file's type is
        // "triangles" (compared ignoring case), otherwise the square.
        if (gameLogic.buttonPositions.size>0)
        {
            float b1X = gameLogic.buttonPositions.get( 0 ).x;
            float b1Y = gameLogic.buttonPositions.get( 0 ).y;
            if(gameLogic.levelFile.getTiponivel().equalsIgnoreCase("triangles")) game.batcher.draw(triangulo, b1X, b1Y, 1, 1);
            else game.batcher.draw(cuadrado, b1X, b1Y, 1, 1);
        }

        game.batcher.end();
        game.batcher.begin();

        // groupCount chooses which digit image is drawn inside the button.
        int param = this.gameLogic.groupCount;

        if (this.gameLogic.buttonPositions.size>0)
        {
            // Digits are drawn in black at (0.4, 0.35) inside the button. Single digits are 0.2
            // wide, except 1, which is 0.1. Two-digit numbers are 0.3 wide and shifted 0.05 left,
            // and 20 is 0.4 wide. Values outside 0–20 draw no number.
            float b1X = this.gameLogic.buttonPositions.get( 0 ).x + 0.4f;
            float b1Y = this.gameLogic.buttonPositions.get( 0 ).y + 0.35f;
            game.batcher.setColor( Color.BLACK );
            switch (param)
            {
                case 0:
                    game.batcher.draw(zero, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 1:
                    game.batcher.draw(one, b1X, b1Y, 0.1f, 0.3f);
                    break;
                case 2:
                    game.batcher.draw(two, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 3:
                    game.batcher.draw(three, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 4:
                    game.batcher.draw(four, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 5:
                    game.batcher.draw(five, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 6:
                    game.batcher.draw(six, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 7:
                    game.batcher.draw(seven, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 8:
                    game.batcher.draw(eigh, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 9:
                    game.batcher.draw(nine, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 10:
                    game.batcher.draw(ten, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 11:
                    game.batcher.draw(eleven, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 12:
                    game.batcher.draw(twen, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 13:
                    game.batcher.draw(thir, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 14:
                    game.batcher.draw(fourt, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 15:
                    game.batcher.draw(fivet, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 16:
                    game.batcher.draw(sixt, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 17:
                    game.batcher.draw(sevt, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 18:
                    game.batcher.draw(eight, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 19:
                    game.batcher.draw(ninet, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 20:
                    game.batcher.draw(twenty, b1X - 0.05f, b1Y, 0.4f, 0.3f);
                    break;
            }

        }
        game.batcher.end();
        game.batcher.begin();


        // Target outlines are drawn by exact float match on targetAngles. 180 extends down from y,
        // 270 extends right from x plus the thickness, and 0 extends up from y plus the thickness.
        // For example, a target at (2, 3) with angle 180 becomes a 0.25×1.8 quad whose bottom-left
        // corner is (2, 1.2). 210 and 330 are drawn rotated by that angle about the origins (0.1,
        // −0.1) and (0.9, 0.1). Any other angle, 90 included, draws no outline.
        for (int i = 0; i < this.gameLogic.targetPositions.size; i++)
        {
                float x = this.gameLogic.targetPositions.get( i ).x;
                float y = this.gameLogic.targetPositions.get( i ).y;

                if (this.gameLogic.targetAngles.get( i ) == 180f)
                    game.batcher.draw(matchpempyD, x, y - tamañolargo, tamañoancho, tamañolargo);
                else if (this.gameLogic.targetAngles.get( i ) == 270f)
                    game.batcher.draw(matchpempyR, x + tamañoancho, y, tamañolargo, tamañoancho);
                else if (this.gameLogic.targetAngles.get( i ) == 0f)
                    game.batcher.draw(matchpempy, x, y + tamañoancho, tamañoancho, tamañolargo );
                else if (this.gameLogic.targetAngles.get( i ) == 210f)
                    game.batcher.draw(matchpempy, x, y, 0.1f, -0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.targetAngles.get( i ));
                else if (this.gameLogic.targetAngles.get( i ) == 330f)
                    game.batcher.draw(matchpempy, x, y, 0.9f, 0.1f, tamañoancho, tamañolargo , 1, 1, this.gameLogic.targetAngles.get( i ) );
        }
        game.batcher.end();
        game.batcher.begin();

        // activeIndices select entries in currentPositions and angles. The tint is set back to
        // white for every match, because the batch keeps the last color set.
        for (int i = 0; i < this.gameLogic.activeIndices.size; i++)
        {
            int index = this.gameLogic.activeIndices.get( i );
            float x = this.gameLogic.currentPositions.get( index ).x;
            float y = this.gameLogic.currentPositions.get( index ).y;
            game.batcher.setColor( Color.WHITE );

            if (this.gameLogic.angles.get(index) == 0f)
                game.batcher.draw(matchp, x, y + tamañoancho, tamañoancho, tamañolargo);
            else if (this.gameLogic.angles.get(index) == 180f)
                game.batcher.draw(abajo, x, y - tamañolargo, tamañoancho, tamañolargo);
            else if (this.gameLogic.angles.get(index) == 270f)
                game.batcher.draw(derecha, x + tamañoancho, y, tamañolargo, tamañoancho);
            else if (this.gameLogic.angles.get(index) == 90f)
                game.batcher.draw(izquierda, x - tamañolargo, y, tamañolargo, tamañoancho);
            else if (this.gameLogic.angles.get(index) == 210f)
                game.batcher.draw(matchp, x, y, 0.1f, -0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
            else if (this.gameLogic.angles.get(index) == 330f)
                game.batcher.draw(matchp, x, y, 0.9f, 0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
        }

        game.batcher.end();
        showTime += delta;

        game.batcher.begin();

		// Every slot gets the empty slot image at 0.3×0.8, before any filled slots are drawn over
		// it.
		for(int i=0;i<this.gameLogic.slotPositions.size;i++)
		{
			float dude = this.gameLogic.slotPositions.get( i ).x;
			float dudie = this.gameLogic.slotPositions.get( i ).y;
			game.batcher.draw(matchRempy,dude,dudie,0.3f, 0.8f);	
		}
		game.batcher.end();

        // While a drag is in progress, filled slot images start at slot remainingCount minus
        // undoStack.size, and undoStack.size of them are drawn, fewer if the slot list runs out.
        // For example, remainingCount 5 with 2 undo entries fills slots 3 and 4. When not
        // dragging, the first undoStack.size slots are filled instead.
        if(gameLogic.dragged)
        {
            if(gameLogic.undoStack.size>0)
            {
                if(gameLogic.undoStack.size>0)
                {
                    int startIndex = gameLogic.remainingCount - gameLogic.undoStack.size;
                    int hintCount = gameLogic.hints.size;
                    game.batcher.begin();
                    int numPositions = 0;
                    for (int i = startIndex; i < gameLogic.slotPositions.size; i++)
                    {
                        float rojo1 = gameLogic.slotPositions.get( i ).x;
                        float rojo2 = gameLogic.slotPositions.get( i ).y;
                        game.batcher.draw( matchR, rojo1, rojo2, 0.3f, 0.8f );
                        numPositions++;
                        // numPositions counts the slots drawn so far; once it reaches the undo
                        // stack size, the loop breaks.
                        if ((numPositions < gameLogic.undoStack.size)) continue;
                        break;
                    }
                    game.batcher.end();
                }
            }
        }
        else
            if(gameLogic.undoStack.size >0)
            {
                game.batcher.begin();
                for(int i=0;i< gameLogic.undoStack.size;i++)
                {
                    float rojo1 = gameLogic.slotPositions.get( i ).x;
                    float rojo2 = gameLogic.slotPositions.get( i ).y;
                    game.batcher.draw(matchR,rojo1,rojo2,0.3f, 0.8f);
                }
                game.batcher.end();
            }
        // When the active list has as many entries as the initial list, a shadow line is drawn
        // under each of the first remainingCount slots. Otherwise, and only while remainingCount
        // is above 1, it is drawn under the first remainingCount minus undoStack.size slots. For
        // example, remainingCount 4 with 1 undo entry gives slots 0 to 2. Each line is offset
        // (−0.2, +0.2) and sized 0.8×0.2.
        if(gameLogic.initialIndices.size==gameLogic.activeIndices.size)
        {
            game.batcher.begin();

            for (int i = 0; i < gameLogic.remainingCount; i++)
            {
                float dude = gameLogic.slotPositions.get( i ).x;
                float dudie = gameLogic.slotPositions.get( i ).y;
                game.batcher.draw(line, dude - 0.2f, dudie + 0.2f, .8f, 0.2f);
            }
            game.batcher.end();
        }
        else
            if(gameLogic.remainingCount >1)
            {
                game.batcher.begin();
            for (int i = 0; i < gameLogic.remainingCount-gameLogic.undoStack.size; i++) 
            {
                float dude = gameLogic.slotPositions.get( i ).x;
                float dudie = gameLogic.slotPositions.get( i ).y;
                game.batcher.draw( line, dude - 0.2f, dudie + 0.2f, .8f, 0.2f );
            }
            game.batcher.end(); }

        // While the board reports animating, the matches in animatedIndices are drawn again at
        // originalPositions. Those are the points moved by animate and animate2, using the same
        // angle rules as the active layer.
        if(gameLogic.animating)
        {
            game.batcher.begin();
            for (int i = 0; i < this.gameLogic.animatedIndices.size; i++)
            {
                int index = this.gameLogic.animatedIndices.get( i );
                float x = this.gameLogic.originalPositions.get( index ).x;
                float y = this.gameLogic.originalPositions.get( index ).y ;
                game.batcher.setColor( Color.WHITE );

                if (this.gameLogic.angles.get(index) == 0f)
                    game.batcher.draw(matchp, x, y + tamañoancho, tamañoancho, tamañolargo);
                else if (this.gameLogic.angles.get(index) == 180f)
                    game.batcher.draw(abajo, x, y - tamañolargo, tamañoancho, tamañolargo);
                else if (this.gameLogic.angles.get(index) == 270f)
                    game.batcher.draw(derecha, x + tamañoancho, y, tamañolargo, tamañoancho);
                else if (this.gameLogic.angles.get(index) == 90f)
                    game.batcher.draw(izquierda, x - tamañolargo, y, tamañolargo, tamañoancho);
                else if (this.gameLogic.angles.get(index) == 210f)
                    game.batcher.draw(matchp, x, y, 0.1f, -0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
                else if (this.gameLogic.angles.get(index) == 330f)
                    game.batcher.draw(matchp, x, y, 0.9f, 0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
            }
            game.batcher.end();
        }

        // Pending matches are drawn with a yellow tint using the cue images. For 180 and 270, the
        // thickness is widened by 0.04 and the quad shifted back 0.02, keeping it centered over
        // the match.
        game.batcher.begin();
        for (int i = 0; i < this.gameLogic.pendingIndices.size; i++)
        {
            int index = this.gameLogic.pendingIndices.get( i );
            float x = this.gameLogic.currentPositions.get( index ).x;
            float y = this.gameLogic.currentPositions.get( index ).y;
            game.batcher.setColor( Color.YELLOW );

            if (this.gameLogic.angles.get(index) == 0f)
                game.batcher.draw(matchCue, x, y + tamañoancho, tamañoancho, tamañolargo);
            else if (this.gameLogic.angles.get(index) == 180f)
                game.batcher.draw(matchCueD, x - 0.02f, y - tamañolargo, tamañoancho + 0.04f, tamañolargo);
            else if (this.gameLogic.angles.get(index) == 270f)
                game.batcher.draw(matchCueR, x + tamañoancho, y - 0.02f, tamañolargo, tamañoancho + 0.04f);
            else if (this.gameLogic.angles.get(index) == 90f)
                game.batcher.draw(matchCueL, x - tamañolargo, y, tamañolargo, tamañoancho);
            else if (this.gameLogic.angles.get(index) == 210f)
                game.batcher.draw(matchCue, x, y, 0.1f, -0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
            else if (this.gameLogic.angles.get(index) == 330f)
                game.batcher.draw(matchCue, x, y, 0.9f, 0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
        }

        game.batcher.end();

		// The HUD is drawn last so its labels and tables stay above the board.
		game.hudStage.draw();
	}

	@Override
    public void reset()
	{
		// The message is hidden before the board reloads its level state.
		hideMessage();
		gameLogic.reload();
	}
	
	@Override
    public void undoLastMove()
	{
		// The message is hidden before the board takes one move back.
		hideMessage();
		gameLogic.undo();
	}

	@Override
	protected void setGameLogic()
	{
		// The level file path is built from category and level. For example, category easy and
		// level 3 read levels/matches/easy/3.json from the internal assets, parsed with the game's
		// Json instance into a LevelFileGo.
		LevelFileGo go = game.json.fromJson(
		        LevelFileGo.class,
                Gdx.files.internal(
                        "levels/matches/"+category+"/"+level+".json" ));
		// The board receives this screen, the parsed level, its category and number, and the save
		// data manager. buildStage, render and the fade methods all read the resulting gameLogic,
		// so it must exist before they run.
		gameLogic = new MatchBoard(this, go, category, level, game.saveDataManager);
	}

    @Override
    public void show()
    {
        super.show();
        // The input processor works directly on the current board and camera, so gameLogic must
        // already be set when show is called.
        multiplexer.addProcessor(new GameScreenInputProcessor(gameLogic, camera));
    }
    @Override
    public void useClue() { gameLogic.redo(); }
}
