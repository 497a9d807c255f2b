package com.symenia.games.puzzlecollection.matches.screen;

import com.badlogic.gdx.graphics.Color;
import com.symenia.games.puzzlecollection.matches.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.screen.LevelScreen;

import app.game.HueGame;

import core.Files;

import ui.Label;

import graphics.TextureRegion;

import tween.Interpolation;
import tween.Tween;

import theme.Theme;

import actions.Actions;

import config.GameConfig;

import belvetor.MatchBoard;

import input.BoardInputProcessor;

public class GameScreen extends LevelScreen
{

    /**
     * Channels are 0-255 values divided by 255; for example, 213/255 is about 0.835.
     */
    private Color trueco = new Color(213f / 255f, 169f / 255f, 127f / 255f, 1);
    private Color esque = new Color(193f / 255f, 185f / 255f, 180f / 255f, 50f / 255f);
    private Label     ins;
    public String instrucciones;
    MatchBoard gameLogic;
    LevelFileGo levelFile;
    /**
     * These are the short and long side of a piece, set to 0.25 and 1.8 in buildStage. Horizontal
     * angles swap them.
     */
    float tamañoancho;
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

    private float showTime;



    private Label.LabelStyle whiteLabelStyle;

	/**
	 * category is passed twice to the superclass, and the theme is always dark.
	 */
	public GameScreen(HueGame game, String category, String categoryName, int level, boolean withIntro, boolean directlyFromMenu)
	{
		super(game, category, category, categoryName, level, Theme.dark,withIntro, directlyFromMenu);

	}

    /**
     * targetY is 0.5 above the current y; animate2 uses -0.5, so each call pairs with the other.
     */
    public void animate()
    {
        for (int i = 0; i < gameLogic.animatedIndices.size; i++)
        {

            int startIndex = gameLogic.animatedIndices.get(i);
            float targetY = gameLogic.originalPositions.get(startIndex).y + 0.5f;
            Tween.M(gameLogic.originalPositions.get(startIndex), 0, 0.5f).J(gameLogic.originalPositions.get(startIndex).x,targetY).B(Interpolation.u).u(game.scheduler);
        }
    }

    public void animate2()
    {
        for (int i = 0; i < gameLogic.animatedIndices.size; i++)
        {

            int startIndex = gameLogic.animatedIndices.get(i);
            // An animated index of 100 ends the loop, and later indices are left where they are.
            if ((startIndex == 100)) break;
            float originalY = gameLogic.originalPositions.get(startIndex).y - 0.5f;
            Tween.M(gameLogic.originalPositions.get(startIndex), 0, 0.5f).J(gameLogic.originalPositions.get(startIndex).x,originalY).B(Interpolation.u).u(game.scheduler);
        }
    }

    /**
     * This reads gameLogic.levelName and boardRect, so setGameLogic must have run first.
     * instrucciones must be non-null, because equalsIgnoreCase is called on it.
     */
    @Override
	protected void buildStage()
	{
		game.viewport.S();

        matchp = game.audio.atlas.i( "matche_1" );
        matchDiagR=game.audio.atlas.i( "matche_2" );
        matchDiagL=game.audio.atlas.i( "matche_3" );

        matchCue = game.audio.atlas.i( "pista_2" );
        matchCueR = game.audio.atlas.i( "pista_2derecha" );
        matchCueL = game.audio.atlas.i( "pista_2izquierda" );
        matchCueD=game.audio.atlas.i( "pista_2abajo" );

        matchR=game.audio.atlas.i( "Recurso 29" );
        matchRempy=game.audio.atlas.i( "Recurso 30" );

        matchpempy=game.audio.atlas.i( "vacia_1" );
        matchpempyR=game.audio.atlas.i( "vacia_1derecha" );
        matchpempyD=game.audio.atlas.i( "vacia_1abajo" );
        matchpempyL=game.audio.atlas.i( "vacia_1izquierda" );

        matcheRmpy=game.audio.atlas.i( "vacia" );

        derecha = game.audio.atlas.i( "matche_1derecha" );
        izquierda = game.audio.atlas.i( "matche_1izquierda" );
        abajo = game.audio.atlas.i( "matche_1abajo" );

        line = game.audio.atlas.i( "shadow" );

        zero=game.audio.atlas.i( "0" );
        one=game.audio.atlas.i( "1" );
        two=game.audio.atlas.i( "2" );
        three=game.audio.atlas.i( "3" );
        four=game.audio.atlas.i( "4" );
        five=game.audio.atlas.i( "5" );
        six=game.audio.atlas.i( "6" );
        seven=game.audio.atlas.i( "7" );
        eigh=game.audio.atlas.i( "8" );
        nine=game.audio.atlas.i( "9" );
        ten=game.audio.atlas.i( "10" );
        eleven=game.audio.atlas.i( "11" );
        twen=game.audio.atlas.i( "12" );
        thir=game.audio.atlas.i( "13" );
        fourt=game.audio.atlas.i( "14" );
        fivet=game.audio.atlas.i( "15" );
        sixt=game.audio.atlas.i( "16" );
        sevt=game.audio.atlas.i( "17" );
        eight=game.audio.atlas.i( "18" );
        ninet=game.audio.atlas.i( "19" );
        twenty=game.audio.atlas.i( "20" );
        cuadrado=game.audio.atlas.i( "cuadro" );
        triangulo=game.audio.atlas.i( "triangulo" );

        tamañoancho=0.25f;
        tamañolargo=1.8f;

		// The title combines a localizer key and the level number; for example, levelName "easy"
		// and number 3 give the key "difficulty.easy" followed by " - 3".
		titleLabel=new Label(game.localizer.get("difficulty."+gameLogic.levelName)+" - "+gameLogic.levelNumber,game.audio.skin,"label_matches");
		titleLabel.l0(25,hud.M()-titleLabel.y()-11);
        // An empty instruction string falls back to fixed placeholder text.
        if(instrucciones.equalsIgnoreCase("")) ins=new Label("Instru ",game.audio.skin,"label_matches");
        else ins=new Label(instrucciones,game.audio.skin,"label_matches");
        ins.t0(gameLogic.boardRect.width);
        float gt=hudWidth/2;
        float gt2=hud.M()-titleLabel.y()-11 - (ins.y() * 2f);
        ins.G0(1);
        ins.l0(gt,gt2);
        game.viewport.L(titleLabel);
        game.viewport.L(ins);


		game.viewport.L(messageTable);
		game.viewport.L(menuTable);
		game.viewport.L(hud);

		// The hand animation is scheduled only for level 1 of the easy category, and levelCleared
		// is set before it starts.
		if(category.equals(GameConfig.Difficulty.easy.name()) && level==1)
		{
			game.viewport.K(Actions.r(Actions.d(0.5f),Actions.n(new Runnable(){
				@Override
				public void run(){
					gameLogic.levelCleared = true;
					gameLogic.startHandAnimation();
				}
			})));
		}

	}

	/**
	 * Each position is pushed right by screenWidth, and the x it had before set() is handed on as
	 * the end point. For example, x = 2 with screenWidth = 10 starts at 12 and ends at 2, while y
	 * stays unchanged.
	 */
	@Override
	protected void fadeInFromAnotherScreen()
	{
		super.fadeInFromAnotherScreen();
		// move active pieces
		for(int i=0;i<gameLogic.currentPositions.size;i++)
        {
            float newX=gameLogic.currentPositions.get(i).x + screenWidth;
            float newY=gameLogic.currentPositions.get(i).y;
            // targetX must be read before set() overwrites the vector, or the original x would be
            // lost.
            float targetX=gameLogic.currentPositions.get(i).x;
			gameLogic.currentPositions.get(i).set(newX,newY);
            Tween.M(gameLogic.currentPositions.get(i), 0, 0.5f).J(targetX,newY).B(Interpolation.u).u(game.scheduler);
        }
		// move targets
		for(int i=0;i<gameLogic.targetPositions.size;i++)
        {
            float newX=gameLogic.targetPositions.get(i).x + screenWidth;
            float newY=gameLogic.targetPositions.get(i).y;
            float targetX=gameLogic.targetPositions.get(i).x;
			gameLogic.targetPositions.get(i).set(newX,newY);
            Tween.M(gameLogic.targetPositions.get(i), 0, 0.5f).J(targetX,newY).B(Interpolation.u).u(game.scheduler);
        }

		for(int i=0;i<gameLogic.slotPositions.size;i++)
		{
			float newX=gameLogic.slotPositions.get(i).x + screenWidth;
			float newY=gameLogic.slotPositions.get(i).y;
			float targetX=gameLogic.slotPositions.get(i).x;
			gameLogic.slotPositions.get(i).set(newX,newY);
			Tween.M(gameLogic.slotPositions.get(i), 0, 0.5f).J(targetX,newY).B(Interpolation.u).u(game.scheduler);
		}

        for(int i=0;i<gameLogic.buttonPositions.size;i++)
        {
            float newX=gameLogic.buttonPositions.get(i).x + screenWidth;
            float newY=gameLogic.buttonPositions.get(i).y;
            float targetX=gameLogic.buttonPositions.get(i).x;
            gameLogic.buttonPositions.get(i).set(newX,newY);
            Tween.M(gameLogic.buttonPositions.get(i), 0, 0.5f).J(targetX,newY).B(Interpolation.u).u(game.scheduler);
        }

        // The instruction label is offset by hudWidth rather than screenWidth, because it is
        // measured with the HUD width like the other labels.
        Float  letreroX3=ins.K();
        Float  letreroX4=ins.K() + hudWidth;
        ins.u0(letreroX4);
        Tween.M(ins, 0, 0.5f).J(letreroX3,ins.M()).B(Interpolation.u).u(game.scheduler);
	}

	/**
	 * Pieces enter from the right here, and fadeOutToSameScreen sends them out to the left, so
	 * moving between levels scrolls in one direction.
	 */
	@Override
	protected void fadeInFromSameScreen()
	{
		super.fadeInFromSameScreen();
		// move active pieces
		for(int i=0;i<gameLogic.currentPositions.size;i++)
        {
            float newX=gameLogic.currentPositions.get(i).x + screenWidth;
            float newY=gameLogic.currentPositions.get(i).y;
            float targetX=gameLogic.currentPositions.get(i).x;
            float dude = gameLogic.currentPositions.get(i).y;
			gameLogic.currentPositions.get(i).set(newX,newY);
            Tween.M(gameLogic.currentPositions.get(i), 0, 0.5f).J(targetX,newY).B(Interpolation.u).u(game.scheduler);
        }
        for(int i=0;i<gameLogic.slotPositions.size;i++)
        {
            float newX=gameLogic.slotPositions.get(i).x + screenWidth;
            float newY=gameLogic.slotPositions.get(i).y;
            float oldX=gameLogic.slotPositions.get(i).x;
            float oldY=gameLogic.slotPositions.get(i).y;
            gameLogic.slotPositions.get(i).set(newX,newY);
            Tween.M(gameLogic.slotPositions.get(i), 0, 0.5f).J(oldX,newY).B(Interpolation.u).u(game.scheduler);
        }
		// move targets
		for(int i=0;i<gameLogic.targetPositions.size;i++)
        {
            float newX=gameLogic.targetPositions.get(i).x + screenWidth;
            float newY=gameLogic.targetPositions.get(i).y;
            float lala=gameLogic.targetPositions.get(i).x;
            float or=gameLogic.targetPositions.get(i).y;
			gameLogic.targetPositions.get(i).set(newX,newY);
            Tween.M(gameLogic.targetPositions.get(i), 0, 0.5f).J(lala,or).B(Interpolation.u).u(game.scheduler);
        }
        for(int i=0;i<gameLogic.buttonPositions.size;i++)
        {
            float newX=gameLogic.buttonPositions.get(i).x + screenWidth;
            float newY=gameLogic.buttonPositions.get(i).y;
            float dos=gameLogic.buttonPositions.get(i).x;
            float tres=gameLogic.buttonPositions.get(i).y;
            gameLogic.buttonPositions.get(i).set(newX,newY);
            Tween.M(gameLogic.buttonPositions.get(i), 0, 0.5f).J(dos,newY).B(Interpolation.u).u(game.scheduler);
        }
        Float  letreroX3=ins.K();
        Float  letreroX4=ins.K() + hudWidth;
        ins.u0(letreroX4);
        Tween.M(ins, 0, 0.5f).J(letreroX3,ins.M()).B(Interpolation.u).u(game.scheduler);
	}

	/**
	 * Every group is sent screenWidth to the right, with no end x captured, since the pieces do
	 * not return.
	 */
	@Override
    protected void fadeOutToAnotherScreen(Runnable runnable,Color bgColor,Color barColor)
	{
		super.fadeOutToAnotherScreen(runnable,bgColor,barColor);
		// detach the hand image from its parent
		if(handImage.B()!=null)
		{
			handImage.B().L0(handImage);
		}
		// move active pieces
		for (int i = 0; i < this.gameLogic.currentPositions.size; i++)
		{			
			float lala = gameLogic.currentPositions.get(i).x + screenWidth;
			Tween.M(gameLogic.currentPositions.get(i), 0, 0.5f).J(lala,gameLogic.currentPositions.get(i).y).B(Interpolation.t).u(game.scheduler);
		}

		// move targets
		for (int i = 0; i < this.gameLogic.targetPositions.size; i++)
		{			
			float haha = gameLogic.targetPositions.get(i).x + screenWidth;
			Tween.M(gameLogic.targetPositions.get(i), 0, 0.5f).J(haha,gameLogic.targetPositions.get(i).y).B(Interpolation.t).u(game.scheduler);
		}

		for (int i = 0; i < this.gameLogic.buttonPositions.size; i++)
        {
            float gogogo = gameLogic.buttonPositions.get(i).x + screenWidth;
            Tween.M(gameLogic.buttonPositions.get(i), 0, 0.5f).J(gogogo,gameLogic.buttonPositions.get(i).y).B(Interpolation.t).u(game.scheduler);
        }

        for (int i = 0; i < this.gameLogic.slotPositions.size; i++)
        {
            float gogogo = gameLogic.slotPositions.get(i).x + screenWidth;
            Tween.M(gameLogic.slotPositions.get(i), 0, 0.5f).J(gogogo,gameLogic.slotPositions.get(i).y).B(Interpolation.t).u(game.scheduler);
        }

		Float  letreroX1=ins.K() + hudWidth;
		Tween.M(ins, 0, 0.5f).J(letreroX1,ins.M()).B(Interpolation.t).u(game.scheduler);
	}

	/**
	 * This is the opposite direction from the other fades: x decreases by screenWidth, so the
	 * board leaves to the left.
	 */
	@Override
    protected void fadeOutToSameScreen(Runnable runnable)
	{
		super.fadeOutToSameScreen(runnable);
		// move active pieces
		for(int i=0;i<gameLogic.currentPositions.size;i++)
        {
            float naco = gameLogic.currentPositions.get(i).x - screenWidth;
            Tween.M(gameLogic.currentPositions.get(i), 0, 0.5f).J(naco,gameLogic.currentPositions.get(i).y).B(Interpolation.t).u(game.scheduler);
        }
		// move targets
		for(int i=0;i<gameLogic.targetPositions.size;i++)
        {
            float naco2 = gameLogic.targetPositions.get(i).x - screenWidth;
            Tween.M(gameLogic.targetPositions.get(i), 0, 0.5f).J(naco2,gameLogic.targetPositions.get(i).y).B(Interpolation.t).u(game.scheduler);
        }

        for(int i=0;i<gameLogic.buttonPositions.size;i++)
        {
            float naco3 = gameLogic.buttonPositions.get(i).x - screenWidth;
            Tween.M(gameLogic.buttonPositions.get(i), 0, 0.5f).J(naco3,gameLogic.buttonPositions.get(i).y).B(Interpolation.t).u(game.scheduler);
        }
        for(int i=0;i<gameLogic.slotPositions.size;i++)
        {
            float naco4 = gameLogic.slotPositions.get(i).x - screenWidth;
            Tween.M(gameLogic.slotPositions.get(i), 0, 0.5f).J(naco4,gameLogic.slotPositions.get(i).y).B(Interpolation.t).u(game.scheduler);
        }

		// The instruction label moves left by hudWidth, matching the pieces.
		Float  letreroX1=ins.K() - hudWidth;
		Tween.M(ins, 0, 0.5f).J(letreroX1,ins.M()).B(Interpolation.t).u(game.scheduler);
	}

	/**
	 * Groups are drawn in this order: button shape, count, targets, active pieces, slots, red
	 * markers, lines, animated pieces, then cues. Each group is closed with end() before the next
	 * starts, and later groups appear on top.
	 */
	@Override
    public void render(float delta)
	{
		super.render(delta);

        game.viewport.J(delta);
        game.assets.H(camera.f);
        game.assets.c();

        if (gameLogic.buttonPositions.size>0)
        {
            float b1X = gameLogic.buttonPositions.get( 0 ).x;
            float b1Y = gameLogic.buttonPositions.get( 0 ).y;
            // The level type is compared case-insensitively, and any value other than "triangles"
            // gets the square shape.
            if(gameLogic.levelFile.getTiponivel().equalsIgnoreCase("triangles")) game.assets.o(triangulo, b1X, b1Y, 1, 1);
            else game.assets.o(cuadrado, b1X, b1Y, 1, 1);
        }

        game.assets.end();
        game.assets.c();

        int param = this.gameLogic.groupCount;

        if (this.gameLogic.buttonPositions.size>0)
        {
            float b1X = this.gameLogic.buttonPositions.get( 0 ).x + 0.4f;
            float b1Y = this.gameLogic.buttonPositions.get( 0 ).y + 0.35f;
            game.assets.u( Color.BLACK );
            // Only counts 0 to 20 have a digit region, and any other groupCount draws no number.
            switch (param)
            {
                case 0:
                    game.assets.o(zero, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 1:
                    game.assets.o(one, b1X, b1Y, 0.1f, 0.3f);
                    break;
                case 2:
                    game.assets.o(two, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 3:
                    game.assets.o(three, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 4:
                    game.assets.o(four, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 5:
                    game.assets.o(five, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 6:
                    game.assets.o(six, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 7:
                    game.assets.o(seven, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 8:
                    game.assets.o(eigh, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 9:
                    game.assets.o(nine, b1X, b1Y, 0.2f, 0.3f);
                    break;
                case 10:
                    // Two-digit numbers are 0.3 wide and shifted 0.05 left of single digits. The 1
                    // is narrower at 0.1, and 20 is widest at 0.4.
                    game.assets.o(ten, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 11:
                    game.assets.o(eleven, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 12:
                    game.assets.o(twen, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 13:
                    game.assets.o(thir, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 14:
                    game.assets.o(fourt, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 15:
                    game.assets.o(fivet, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 16:
                    game.assets.o(sixt, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 17:
                    game.assets.o(sevt, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 18:
                    game.assets.o(eight, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 19:
                    game.assets.o(ninet, b1X - 0.05f, b1Y, 0.3f, 0.3f);
                    break;
                case 20:
                    game.assets.o(twenty, b1X - 0.05f, b1Y, 0.4f, 0.3f);
                    break;
            }

        }
        game.assets.end();
        game.assets.c();


        for (int i = 0; i < this.gameLogic.targetPositions.size; i++)
        {
                float x = this.gameLogic.targetPositions.get( i ).x;
                float y = this.gameLogic.targetPositions.get( i ).y;

                // Angles are matched against exact values, and a target with any other angle,
                // including 90, is not drawn. Active pieces also handle 90.
                if (this.gameLogic.targetAngles.get( i ) == 180f)
                    game.assets.o(matchpempyD, x, y - tamañolargo, tamañoancho, tamañolargo);
                else if (this.gameLogic.targetAngles.get( i ) == 270f)
                    game.assets.o(matchpempyR, x + tamañoancho, y, tamañolargo, tamañoancho);
                else if (this.gameLogic.targetAngles.get( i ) == 0f)
                    game.assets.o(matchpempy, x, y + tamañoancho, tamañoancho, tamañolargo );
                else if (this.gameLogic.targetAngles.get( i ) == 210f)
                    game.assets.F(matchpempy, x, y, 0.1f, -0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.targetAngles.get( i ));
                else if (this.gameLogic.targetAngles.get( i ) == 330f)
                    game.assets.F(matchpempy, x, y, 0.9f, 0.1f, tamañoancho, tamañolargo , 1, 1, this.gameLogic.targetAngles.get( i ) );
        }
        game.assets.end();
        game.assets.c();

        // activeIndices holds indices into currentPositions and angles, so both lookups use index
        // and not i.
        for (int i = 0; i < this.gameLogic.activeIndices.size; i++)
        {
            int index = this.gameLogic.activeIndices.get( i );
            float x = this.gameLogic.currentPositions.get( index ).x;
            float y = this.gameLogic.currentPositions.get( index ).y;
            game.assets.u( Color.WHITE );

            if (this.gameLogic.angles.get(index) == 0f)
                game.assets.o(matchp, x, y + tamañoancho, tamañoancho, tamañolargo);
            else if (this.gameLogic.angles.get(index) == 180f)
                game.assets.o(abajo, x, y - tamañolargo, tamañoancho, tamañolargo);
            else if (this.gameLogic.angles.get(index) == 270f)
                game.assets.o(derecha, x + tamañoancho, y, tamañolargo, tamañoancho);
            else if (this.gameLogic.angles.get(index) == 90f)
                game.assets.o(izquierda, x - tamañolargo, y, tamañolargo, tamañoancho);
            else if (this.gameLogic.angles.get(index) == 210f)
                game.assets.F(matchp, x, y, 0.1f, -0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
            else if (this.gameLogic.angles.get(index) == 330f)
                game.assets.F(matchp, x, y, 0.9f, 0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
        }

        game.assets.end();
        showTime += delta;

        game.assets.c();

		for(int i=0;i<this.gameLogic.slotPositions.size;i++)
		{
			float dude = this.gameLogic.slotPositions.get( i ).x;
			float dudie = this.gameLogic.slotPositions.get( i ).y;
			game.assets.o(matchRempy,dude,dudie,0.3f, 0.8f);	
		}
		game.assets.end();

        if(gameLogic.dragged)
        {
            if(gameLogic.undoStack.size>0)
            {
                if(gameLogic.undoStack.size>0)
                {
                    // While dragging, the red markers start at remainingCount - undoStack.size and
                    // cover undoStack.size slots; for example, 5 remaining and 2 undo entries mark
                    // slots 3 and 4.
                    int startIndex = gameLogic.remainingCount - gameLogic.undoStack.size;
                    int hintCount = gameLogic.hints.size;
                    game.assets.c();
                    int numPositions = 0;
                    for (int i = startIndex; i < gameLogic.slotPositions.size; i++)
                    {
                        float rojo1 = gameLogic.slotPositions.get( i ).x;
                        float rojo2 = gameLogic.slotPositions.get( i ).y;
                        game.assets.o( matchR, rojo1, rojo2, 0.3f, 0.8f );
                        numPositions++;
                        if ((numPositions < gameLogic.undoStack.size)) continue;
                        break;
                    }
                    game.assets.end();
                }
            }
        }
        else
            if(gameLogic.undoStack.size >0)
            {
                game.assets.c();
                for(int i=0;i< gameLogic.undoStack.size;i++)
                {
                    float rojo1 = gameLogic.slotPositions.get( i ).x;
                    float rojo2 = gameLogic.slotPositions.get( i ).y;
                    game.assets.o(matchR,rojo1,rojo2,0.3f, 0.8f);
                }
                game.assets.end();
            }
        // When the active count still equals the initial count, every one of the remainingCount
        // slots gets a line. Otherwise, and only when remainingCount exceeds 1, the first
        // remainingCount - undoStack.size slots get one; for example, 5 and 2 give 3 lines.
        if(gameLogic.initialIndices.size==gameLogic.activeIndices.size)
        {
            game.assets.c();

            for (int i = 0; i < gameLogic.remainingCount; i++)
            {
                float dude = gameLogic.slotPositions.get( i ).x;
                float dudie = gameLogic.slotPositions.get( i ).y;
                game.assets.o(line, dude - 0.2f, dudie + 0.2f, .8f, 0.2f);
            }
            game.assets.end();
        }
        else
            if(gameLogic.remainingCount >1)
            {
                game.assets.c();
            for (int i = 0; i < gameLogic.remainingCount-gameLogic.undoStack.size; i++) 
            {
                float dude = gameLogic.slotPositions.get( i ).x;
                float dudie = gameLogic.slotPositions.get( i ).y;
                game.assets.o( line, dude - 0.2f, dudie + 0.2f, .8f, 0.2f );
            }
            game.assets.end(); }

        // Animated pieces are drawn from originalPositions, the vectors that animate and animate2
        // pass on. This drawing happens only while animating is set.
        if(gameLogic.animating)
        {
            game.assets.c();
            for (int i = 0; i < this.gameLogic.animatedIndices.size; i++)
            {
                int index = this.gameLogic.animatedIndices.get( i );
                float x = this.gameLogic.originalPositions.get( index ).x;
                float y = this.gameLogic.originalPositions.get( index ).y ;
                game.assets.u( Color.WHITE );

                if (this.gameLogic.angles.get(index) == 0f)
                    game.assets.o(matchp, x, y + tamañoancho, tamañoancho, tamañolargo);
                else if (this.gameLogic.angles.get(index) == 180f)
                    game.assets.o(abajo, x, y - tamañolargo, tamañoancho, tamañolargo);
                else if (this.gameLogic.angles.get(index) == 270f)
                    game.assets.o(derecha, x + tamañoancho, y, tamañolargo, tamañoancho);
                else if (this.gameLogic.angles.get(index) == 90f)
                    game.assets.o(izquierda, x - tamañolargo, y, tamañolargo, tamañoancho);
                else if (this.gameLogic.angles.get(index) == 210f)
                    game.assets.F(matchp, x, y, 0.1f, -0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
                else if (this.gameLogic.angles.get(index) == 330f)
                    game.assets.F(matchp, x, y, 0.9f, 0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
            }
            game.assets.end();
        }

        game.assets.c();
        // Pending pieces are drawn last, so their cue sprites sit on top of every earlier group.
        for (int i = 0; i < this.gameLogic.pendingIndices.size; i++)
        {
            int index = this.gameLogic.pendingIndices.get( i );
            float x = this.gameLogic.currentPositions.get( index ).x;
            float y = this.gameLogic.currentPositions.get( index ).y;
            game.assets.u( Color.YELLOW );

            if (this.gameLogic.angles.get(index) == 0f)
                game.assets.o(matchCue, x, y + tamañoancho, tamañoancho, tamañolargo);
            else if (this.gameLogic.angles.get(index) == 180f)
                game.assets.o(matchCueD, x - 0.02f, y - tamañolargo, tamañoancho + 0.04f, tamañolargo);
            else if (this.gameLogic.angles.get(index) == 270f)
                game.assets.o(matchCueR, x + tamañoancho, y - 0.02f, tamañolargo, tamañoancho + 0.04f);
            else if (this.gameLogic.angles.get(index) == 90f)
                game.assets.o(matchCueL, x - tamañolargo, y, tamañolargo, tamañoancho);
            else if (this.gameLogic.angles.get(index) == 210f)
                game.assets.F(matchCue, x, y, 0.1f, -0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
            else if (this.gameLogic.angles.get(index) == 330f)
                game.assets.F(matchCue, x, y, 0.9f, 0.1f, tamañoancho, tamañolargo, 1, 1, this.gameLogic.angles.get(index));
        }

        game.assets.end();

		game.viewport.U();
	}

	/**
	 * The message is hidden before the board reloads.
	 */
	@Override
    public void reset()
	{
		hideMessage();
		gameLogic.reload();
	}
	
	/**
	 * The message is hidden before the last move is undone.
	 */
	@Override
    public void undoLastMove()
	{
		hideMessage();
		gameLogic.undo();
	}

	/**
	 * The level file path is built from category and level; for example, "easy" and 1 give
	 * levels/matches/easy/1.json.
	 */
	@Override
	protected void setGameLogic()
	{
		LevelFileGo go = game.json.d(
		        LevelFileGo.class,
                Files.e.a(
                        "levels/matches/"+category+"/"+level+".json" ));
		// Both buildStage and render read gameLogic, so this assignment has to come before either.
		gameLogic = new MatchBoard(this, go, category, level, game.appSettings);
	}

    /**
     * The input processor keeps the gameLogic reference it is given here, so a later reassignment
     * would not reach it.
     */
    @Override
    public void show()
    {
        super.show();
        multiplexer.a(new BoardInputProcessor(gameLogic, camera));
    }
    /**
     * A clue replays through redo on the board.
     */
    @Override
    public void useClue() { gameLogic.redo(); }
}
