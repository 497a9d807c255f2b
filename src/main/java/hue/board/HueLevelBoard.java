/*
 * Holds one swap-puzzle level: pieces with cells, colors and weights, fixed target cells, the
 * solved layout, and the moves and hints applied to it. The constructor sizes the board from the
 * level's bounds and the screen ratio, then loadLevel copies pieces and targets into
 * board-relative cells, builds the diagonal reveal order and shuffles. A drag runs through
 * onTouchDown, onTouchDragged (which calls selectSecond) and onTouchUp, which commits or reverts a
 * swap, records it for undoSwap and calls checkSolved. Hints move pieces into place and lock them,
 * and reset reloads the level and reapplies them through restoreHints. Once every piece matches
 * the solution, completeLevel starts the screen animation and schedules levelComplete on a timer
 * thread.
 */
package hue.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.hue.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.hue.screen.GameScreen;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HueLevelBoard {
	public boolean finished;
	private GameScreen screen;
	public int levelId;
	public String levelName;
	public LevelFileGo level;
	public Array<Float> lengths;
	public Array<Float> widths;
	/**
	 * Cleared by reset, and its size is subtracted from the piece count when addHints decides how
	 * many hints to place.
	 */
	public Array<Vector2> puntosExtra;
	/**
	 * Cell the dragged piece held when the drag began. onTouchUp either returns the piece there or
	 * gives this cell to the swap partner.
	 */
	public Vector2 selectedOrigin;
	/**
	 * Cell of the candidate swap partner, captured by selectSecond while dragging.
	 */
	public Vector2 swapOrigin;
	Array<Vector2> puntosAux;
	/**
	 * -100 when nothing is held, otherwise the index of the piece picked on touch down.
	 */
	public int lastIndex;
	/**
	 * Fixed cells in board coordinates. A piece sitting on one can't be picked, isn't shuffled and
	 * blocks undoSwap.
	 */
	public Array<Vector2> targets;
	/**
	 * Lower-left corner of each piece's unit cell. Index i lines up with colors, weights and
	 * solution.
	 */
	public Array<Vector2> positions;
	public Array<Color> colors;
	public Array<Float> weights;
	/**
	 * True while the finger is over another movable, unlocked piece.
	 */
	public Boolean swapping;
	/**
	 * Draw position of the held piece, offset from the touch by 0.4, or by 1.5 on a hint-mode
	 * touch down.
	 */
	public Vector2 dragPosition;
	/**
	 * Filled in pairs: each swap appends both piece indices and, at the same positions in
	 * undoVectors, their cells from before the swap.
	 */
	Array<Integer> undoIndices;
	Array<Vector2> undoVectors;
	/**
	 * Solution cells of hinted pieces, parallel to indicesHint.
	 */
	public Array<Vector2> hintPositions;
	/**
	 * Pieces that can't be swap partners, or be picked while hints are shown.
	 */
	public Array<Integer> lockedIndices;
	Array<Integer> indicesHint;
	/**
	 * Copy of the loaded cells taken by shuffle before mixing, indexed like positions.
	 */
	Array<Vector2> solution;
	
	public boolean playable;
	
	/**
	 * Start and end of the hint hand, in HUD coordinates once showHint converts them.
	 */
	float handStartX,handStartY, handEndX, handEndY;
//tres estados: 0 jugando, 1 resuelto, 2 mostrando pistas
	public int state;
	public boolean dragging;
	private int selectedIndex;
	private int swapIndex;
	private SaveDataManager sounds;
	
	public float scale;
	
	float offsetX;
	float offsetY;
	
	/**
	 * Set by buildSequence: the shorter side in cells, and the long side minus the short side plus
	 * one, which is how many diagonals reach full length. A 5 by 3 level gives 3 and 3.
	 */
	float excesoLargo;
	float ladoCorto;
	int currentIndex;
	/**
	 * completeLevel skips sequence entries before this index.
	 */
	int startIndex;
	/**
	 * Piece indices in reveal order, with the value 1000 closing each diagonal.
	 */
	public Array<Integer> sequence;
	public int activeIndex;
	
	public Rectangle board;
	
	
	
	/**
	 * Derives the board width yy and the offsets that shift level coordinates onto the board;
	 * loadLevel at the end needs both.
	 */
	public HueLevelBoard(GameScreen screen,LevelFileGo level,String levelName,int levelId,SaveDataManager sounds){
		
		this.screen = screen;
		
		this.level = level;
		this.levelName = levelName;
		this.levelId = levelId;
		lengths = new Array<Float>();
		widths = new Array<Float>();
		puntosExtra = new Array<Vector2>();
		selectedOrigin = new Vector2();
		swapOrigin = new Vector2();
		puntosAux = new Array<Vector2>();
		lastIndex = -100;
		targets = new Array<Vector2>();
		positions = new Array<Vector2>();
		colors = new Array<Color>();
		solution = new Array<Vector2>();
		weights = new Array<Float>();
		swapping = false;
		dragPosition = new Vector2();
		undoIndices = new Array<Integer>();
		undoVectors = new Array<Vector2>();
		hintPositions = new Array<Vector2>();
		lockedIndices = new Array<Integer>();
		indicesHint = new Array<Integer>();
		this.sounds = sounds;
		
		
		playable = true;
		
		
		scale = 2;
		
		offsetX = 0;
		offsetY = 0;
		
		
		// Level size and the bounds of the occupied cells, in level coordinates.
		float xx = level.getXx();//tamaño del tablero en x
		
		float yy = level.getYy();
		float xmenor = level.getXmenor();
		float xmayor = level.getXmayor();
		float ymenor = level.getYmenor(); 
		float ymayor = level.getYmayor();
		
		
		//pantallas poco alargadas (ratio <= 1.5)
		
		if(screen.screenRatio<=1.5){
			if(xx>=yy){//caso donde usar xx es obligatorio
				xx = xx + 2f;//para tener siempre una fila extra de cada lado
				yy = xx;
				offsetX = xmenor - 1f;
				
			}else{//si podemos usar yy, no neceito nada discreto con el alto
				
				// Taller level: the width is raised to an even margin around xx. For xx 5, yy 7,
				// xmenor 1: yy becomes 9, temp 4, and offsetX = 1 - 2 = -1, shifting pieces one
				// cell right.
				float temp = yy - xx;
				yy = yy + 2f;
				temp = yy - xx;
				if(temp%2!=0){
					yy = yy - 1f;
					temp = temp-1f;
				}
				if( (yy-xx) == xmenor){
					offsetX = 1f;
				}
				
				if(temp/2  !=  xmenor){
					offsetX = xmenor - temp/2;
				}
			}
			// Vertical shift rounded down to whole pairs of rows. For yy 9 and ymayor 4,
			// diferencia is 4, offsetY -2, so every piece moves up two rows.
			if(ymenor>=2){
				float diferencia = yy-1f-ymayor;//yy-1por eso el -1
				if(diferencia%2!=0){
					diferencia = diferencia -1f;
				}
				
				offsetY = - diferencia/2;
			}
		}else{//en modo cell
			
			// Longer screens. A level nearly as tall as wide gets width xx + 2: xx 6, yy 5 gives
			// 8.
			if(xx+1f>=yy){
				yy = xx + 2f;
				offsetX = level.getXmenor()-1f;
			}else{
				
				float temp = yy - xx;
				if(temp%2!=0){
					yy = yy-1f;
					offsetX = 1f;
					
				}
				if(xmenor==temp){
					offsetX = 1f;
				}
			}
			if(ymenor>=1f){
				offsetY = 0f;
				// Counts one extra row, two at ratio 2 or more, before subtracting ymayor. For yy
				// 8, ratio 1.8, ymayor 5: 9 - 5 = 4, offsetY -2.
				float diferencia = yy + 1f;
				if(screen.screenRatio >=2.0){
					diferencia = diferencia +1f;
				}
				diferencia = diferencia-ymayor;
				if(diferencia%2!=0){
					diferencia = diferencia -1f;
				}
				
				offsetY = -diferencia/2f;
			}
		}
		
		
		// World width becomes yy cells. The reserved strips below are converted from a 720-wide
		// pixel reference into those units.
		screen.setScreenWidth(yy);
		screen.setScreenWidth(yy);
		
		
		float aux = screen.screenWidth/720f;
		float rotation = screen.game.bannerHeight*aux;
		float bottom = screen.bottomSafeSpace*aux;
		float top = rotation + bottom;
		
		// Height left below the top ribbon.
		float centerToolsAlto = screen.screenHeight- screen.screenWidth*screen.ribbonSizePercent  ;
		
		board = new Rectangle(0,0,yy,10f);
		
		float centerLevelX = yy*.5f - board.getWidth()*.5f;
		float centerLevelY = (centerToolsAlto-top)*.5f + (top) -  board.getHeight()*.5f;
		
		board.setPosition(centerLevelX, centerLevelY);
		
		
		
		// Replaces the centered placement just set: the board's right edge sits at yy and its top
		// meets the ribbon's lower edge.
		board.setPosition(yy - board.getWidth(), top + (centerToolsAlto-top) - board.getHeight());
		
		
		loadLevel();
	}
	/**
	 * Appends to every piece array, so callers must clear them first, as reset does. buildSequence
	 * must run before shuffle because it looks pieces up by their solved cells.
	 */
	public void loadLevel(){
		state = 0;
		
		
		for(int i = 0;i  < level.getC().size ;i++){
			//coordenadas relativas al tablero
			float auxX = level.getC().get(i).getPos().x - offsetX;

			float auxY = level.getC().get(i).getPos().y - offsetY;

			Vector2 pos =new Vector2(auxX  ,auxY  );
			Color aux =new Color(level.getC().get(i).getColorsito());
			positions.add(pos);
			
			colors.add(aux);
			float aux2 = level.getC().get(i).getW();
			weights.add(aux2);
		}
		for(int i = 0;i  < level.getPuntos().size ;i++){
			float auxX = level.getPuntos().get(i).x - offsetX;
			float auxY = level.getPuntos().get(i).y - offsetY;
			
			Vector2 pos =new Vector2(auxX  ,auxY  );
			
			targets.add(pos);
		}
		
		
		buildSequence();
		
		shuffle();
	}
	
	
	//arma el orden de la animacion final: indices por diagonales, separadas por 1000
	private void buildSequence(){
		
		float limitXmenor = level.getXmenor();
		float limitXmayor = level.getXmayor();
		float limitYmenor = level.getYmenor();
		float limitYmayor = level.getYmayor();
		
		
		float dimX = limitXmayor-limitXmenor + 1;
		float dimY = limitYmayor-limitYmenor + 1;
		
		
		Boolean caseX = false;
		
		if(dimX>dimY){//is x
			ladoCorto = dimY;
			excesoLargo = dimX-dimY + 1;
			
			caseX = true;
		}else{
			ladoCorto = dimX;
			excesoLargo = dimY-dimX + 1;
			
			caseX = false;
		}
		
		int pos;
		int xPos = 0;
		int yPos = 0;
		
		sequence = new Array<Integer>(); // Create an Array<Integer>
		
		//primera diagonal: la esquina superior izquierda
		pos = indexOfPosition(xPos+limitXmenor,yPos+limitYmayor);
		sequence.add(pos);
		sequence.add(1000);
		
		int startX = 0;//columna donde empieza la diagonal
		int rise = 0;//filas que se ha subido el inicio de la diagonal
		int length = 1;//largo de la diagonal menos uno
		boolean done = false;
		
		// Taller-than-wide case: the start keeps dropping a row until excesoLargo full-length
		// diagonals are done, then moves right while shrinking. A 2 by 3 level yields diagonals of
		// 1, 2, 2 and 1 cells.
		if(!caseX){
			int plateauCount = 0;
			boolean shrinking = false;
			do{
				xPos = startX;
				yPos = -1-rise;
				for(int n = 0; n <= length; n++){
					pos = indexOfPosition(xPos + limitXmenor, yPos + limitYmayor);
					sequence.add(pos);
					xPos++;
					yPos++;
				}
				sequence.add(1000);
				
				int nextLength = length + 1;
				if(nextLength == ladoCorto){
					plateauCount++;
					if(plateauCount >= excesoLargo){
						shrinking = true;
					}
				}
				if(nextLength < ladoCorto && !shrinking){
					length = nextLength;
				}
				if(shrinking){
					length--;
					startX++;
					if(length == -1){
						done = true;
					}
				}else{
					rise++;
				}
			}while(!done);
		}else{
			// Wider case: once a diagonal reaches full length, the start moves right each pass,
			// and shrinking begins after excesoLargo passes. A 3 by 2 level also yields 1, 2, 2
			// and 1 cells.
			boolean reachedFull = false;
			int plateauCount = 0;
			do{
				xPos = startX;
				yPos = -1-rise;
				for(int n = 0; n <= length; n++){
					pos = indexOfPosition(xPos + limitXmenor, yPos + limitYmayor);
					sequence.add(pos);
					xPos++;
					yPos++;
				}
				sequence.add(1000);
				
				int nextLength = length + 1;
				if(nextLength == ladoCorto){
					reachedFull = true;
				}
				if(nextLength < ladoCorto && !reachedFull){
					length = nextLength;
				}
				if(reachedFull){
					startX++;
					plateauCount++;
					if(plateauCount >= excesoLargo){
						length--;
						if(length == -1){
							done = true;
						}
					}
				}else{
					rise++;
				}
			}while(!done);
		}
		
	}
	
	
	private void completeLevel(){
		
		// One start time per piece entry: each 1000 separator adds 0.15 s, so in the 2 by 2
		// example the times are 0, 0.15, 0.15 and 0.3.
		Array<Float> milliTimer = new Array<Float>();
		float counter = 0;
		float currentTime = 0;
		
		
		//sirve pra marcar los tiempos entre leventados y disparar los ensamblados
		while(counter < sequence.size){
			if(sequence.get((int)counter) == 1000){
				currentTime = currentTime +.15f;
			}else{
				milliTimer.add(currentTime);
			}
			
			counter++;
		}
		
		
		// Piece indices without separators, in the same order as the times.
		Array<Integer> temps = new Array<Integer>();
		if(startIndex<sequence.size){
			for(int i = startIndex;i<sequence.size;i++){
				if(sequence.get(i)!=1000){
					temps.add(sequence.get(i));
				}
			}	
		}
		
	
		
		screen.animate(temps,milliTimer);
		
		
		// The delay is in milliseconds, 10 per piece plus 2 s. 20 pieces wait 2200 ms. The task
		// runs on the Timer's own background thread and not on the render thread; a daemon
		// thread, so it does not keep the program alive once the window closes.
		Long timer = (temps.size*10 + 2000)+0l;
		
		new Timer(true).schedule(new TimerTask() {
	        @Override
	        public void run() {
				screen.levelComplete();
	        }
	    }, timer);
		
		
	}
	
	
	/**
	 * A touch counts only inside the half-open unit square (x, x+1] by (y, y+1]. If several pieces
	 * match, the highest index wins. Cells are compared with exact float equality.
	 */
	private int findTouchedIndex(float x, float y){
		// positions.size means no movable piece is under the touch. Pieces on a target or a hint
		// point can never be picked.
		int toReturn = positions.size;
		for(int i = 0; i< positions.size;i++){
			float auxX = positions.get(i).x;
			float auxY = positions.get(i).y;
			
			int itItsLocked = 0;
			//if has the position of any target, it should be locked
			
			
			for(int j = 0; j< targets.size;j++){
				float auxBX = targets.get(j).x;
				float auxBY = targets.get(j).y;
				boolean isOnTarget = auxX == auxBX ;
				isOnTarget &= auxY == auxBY ;
				if(isOnTarget){
					itItsLocked = 1;
				}
			}
			
			for(int j = 0; j < hintPositions.size;j++){
				float auxBX = hintPositions.get(j).x;
				float auxBY = hintPositions.get(j).y;
				boolean isOnTarget = auxX == auxBX ;
				isOnTarget &= auxY == auxBY ;
				if(isOnTarget){//if it has any hint
					itItsLocked = 1;
				}
			}
			
			
			
			
			if(itItsLocked==0){
				boolean touched = x > auxX;
				touched &= x<=auxX + 1;
				touched &= y > auxY ;
				touched &= y<=auxY + 1;
				if(touched){
					toReturn = i;
				}
			}
		}
		
		return toReturn;
	}
	
	/**
	 * Takes level coordinates and subtracts the offsets to match board cells. Returns the first
	 * matching piece, or 100 when none matches.
	 */
	private int indexOfPosition(float x , float y){
		
		int toReturn = 100;
		for(int i = 0; i< positions.size;i++){
			float auxX = positions.get(i).x;
			float auxY = positions.get(i).y;
			boolean touched = auxX == x-offsetX ;
			touched &= auxY == y-offsetY ;
			if(touched){
				return i;
			}
		}
		
		return toReturn;
	}
	
	
	
	
	/**
	 * Swaps each hinted piece into its solution cell and sends the piece found there to the hinted
	 * piece's current cell, so no two pieces share a cell. A hinted piece already home ends up set
	 * to the same cell twice.
	 */
	public void restoreHints(){
		if(hintPositions.size>0){//first, restore all the hints
			for(int i = 0;i< hintPositions.size;i++){
				int realIndex = indicesHint.get(i);
				currentIndex = realIndex;
				float x = solution.get(realIndex).x;//find where does it go
				float y = solution.get(currentIndex).y;//find where does it go
				float x1 = positions.get(currentIndex).x;//where it is now
				float y1 = positions.get(currentIndex).y;//where it is now
				int index2 = currentIndex;
				
				
				
				for(int k = 0;k< positions.size;k++){//match the exact position
					if(x == positions.get(k).x && y == positions.get(k).y){
						index2 = k;
					}
				}
				 
				
				
			
				positions.get(currentIndex).set(x,y);							//set the solution position in first hint Index
				positions.get(index2).set(x1,y1);									//set the original in the different index
			}
		}
		
		
		
	}
	
	
	
	
	/**
	 * The flag turns true as soon as any piece is off its solution cell. Completion therefore runs
	 * only with every piece home, and only once, because state becomes 1.
	 */
	public void checkSolved(){
		Boolean isSolved = false;
		int distanceFromSolution = 0;	
		for(int i = 0; i< positions.size;i++){
			float x = positions.get(i).x;
			float y = positions.get(i).y;
			float x1 = solution.get(i).x;
			float y1 = solution.get(i).y;
			if(x!=x1 || y!=y1){
				isSolved = true;
				distanceFromSolution++;
			}
		}
		// A finished level (state 1) is completed once.
		if(!isSolved && state != 1){
			state = 1;
			playable = false;
			completeLevel();
		}
		// With exactly two pieces off their cells, hints are switched off.
		if(distanceFromSolution==2){//only two pieces left out of place
			screen.allowedHints = false;
		}
	}
	
	
	/**
	 * Appends to solution, so solution must be empty on entry. Pieces on targets stay in place;
	 * the rest are permuted by pairwise swaps, so each cell is still used exactly once.
	 */
	public void shuffle(){
		
		for(int i = 0; i< positions.size;i++){
			Vector2 aux = new Vector2();
			aux.set(positions.get(i).x, positions.get(i).y);
			solution.add(aux);//copy the solution
		}
		
		Array<Integer> indicesAux = new Array<Integer>();
		Array<Vector2> vectsAux = new Array<Vector2>();
		Array<Integer> lastsolution = new Array<Integer>();
		Boolean especialHint = false;
		
		
		//retirar los especiales
		for(int i = 0; i< solution.size ;i++){
			float aux = positions.get(i).x;
			float aux1 = positions.get(i).y;
			
			for(int k = 0;k< targets.size;k++){
				float dummyx = targets.get(k).x;
				float dummyy = targets.get(k).y;
				boolean same = aux==dummyx;
				same = same && (aux1==dummyy);
				
				if(same){
					especialHint=true;
				}
				
			}
			
			if(!especialHint){
				Vector2 aux2 = new Vector2();
				aux2.set(solution.get(i).x, solution.get(i).y);//new vector from the original values
				vectsAux.add(aux2);//copy the original order
				indicesAux.add(i);//copy the original order
				lastsolution.add(i);//copy the original order
			}
			especialHint = false;
		}
		
		
		int counter = 0;
		
		boolean win;
		boolean pairOdd;
		//repetir hasta que ninguna pieza quede en su lugar original
		do{
			// Each pass swaps slot i with slot i + halfincrement on even steps and slot i +
			// counter on odd steps. With movable pieces 0, 1, 2 the first pass gives [0,2,1],
			// where 0 is still home, and the second gives [2,0,1].
			int halfincrement = (indicesAux.size/2 )+ counter;
			counter++;
			win = true;
			pairOdd = true;
			int incrementa = 0;
			for(int i = 0;i< indicesAux.size;i++){//index and vect same size
				
				incrementa = indicesAux.get(i);
				
				if(pairOdd){
					int addInt = (i+halfincrement) % indicesAux.size;
					indicesAux.set(i, indicesAux.get(addInt));
					indicesAux.set(addInt, incrementa);
					pairOdd = !pairOdd;
				}else{
					int addInt = (i + counter) % indicesAux.size;
					indicesAux.set(i, indicesAux.get(addInt));
					indicesAux.set(addInt, incrementa);
					pairOdd = !pairOdd;
				}
				
				
				
			}
			
			
			for(int k = 0;k< indicesAux.size;k++){
				if(indicesAux.get(k).intValue()==lastsolution.get(k).intValue()){
					win = false;
				}
			}
			
		}while(!win && counter < indicesAux.size);
		
		
		
		// Piece indicesAux[i] takes the solved cell of the i-th movable piece, so in the example
		// piece 2 moves to piece 0's cell.
		for(int i = 0;i< indicesAux.size;i++){//transplant the shifted values
			
			int inta = indicesAux.get(i);//retrieve the position in the raw array
			positions.get(inta).set(vectsAux.get(i));
			
		}
		
	}
	
	/**
	 * lockedIndices is cleared here but hintPositions and indicesHint are kept, so restoreHints can
	 * put the hinted pieces back after the reload.
	 */
	public void reset(){
		if(state==0){
			// solution is cleared too, because shuffle rebuilds it from the reloaded cells.
			positions.clear();
			solution.clear();
			targets.clear();
			colors.clear();
			weights.clear();
			undoIndices.clear();
			undoVectors.clear();
			lockedIndices.clear();
			puntosExtra.clear();
			
			loadLevel();
			restoreHints();
		}
	}
	
	/**
	 * Aims the hand at the first misplaced piece in index order, from its cell center to its
	 * solution cell center. If none is misplaced, the previous hand coordinates are reused.
	 */
	public void showHint(){
		state = 2;
		
		for(int i = 0;i< positions.size;i++){
			
			float x = positions.get(i).x;								//find the first position that is not in the right place
			float y = positions.get(i).y;								//and choose the index of that one
			float x1 = solution.get(i).x;
			float y1 = solution.get(i).y;
			
			if(!(x == x1 && y1 ==y)){
				handStartX = x + .5f;
				handStartY = y + .5f;
				handEndX = x1 + .5f;
				handEndY = y1 + .5f;
				
				break;
			}
		}
		
		
		// World point to screen through the board camera, then back through the HUD camera. y is
		// flipped against hudHeight and lowered by half the hand image's height.
		Vector3 pos = new Vector3();
		pos.set(handStartX, handStartY, 0);
		 screen.camera.project(pos);
		 screen.hudCamera.unproject(pos);
		 handStartX = pos.x;
		 handStartY = screen.hudHeight-pos.y - screen.handImage.getHeight()*.5f;
		 
		 pos.set(handEndX, handEndY, 0);
		 screen.camera.project(pos);
		 screen.hudCamera.unproject(pos);
		 handEndX = pos.x;
		 handEndY = screen.hudHeight-pos.y - screen.handImage.getHeight()*.5f;
	 
		 screen.handImage.setDrawable(screen.handUpDrawable);
		//Sequence your actions
		 SequenceAction actionSequence =  Actions.sequence();     
		 actionSequence.addAction(Actions.run(new Runnable() {
             @Override
             public void run () {//inicio
            	 screen.handImage.setPosition(handStartX, handStartY);
             }
         }));         
		 actionSequence.addAction(Actions.delay(.5f));
		 actionSequence.addAction(Actions.run(new Runnable() {
             @Override
             public void run () {
                // el dedo, pero con click
            	 screen.handImage.setDrawable(screen.handDownDrawable);
             }
         }));         
		 actionSequence.addAction(Actions.delay(.25f));
		 float speed = 500;
		 // 500 HUD units per second, so a 250-unit move takes 0.5 s.
		 float time = Vector2.dst(handStartX, handStartY, handEndX, handEndY) / speed;
		 actionSequence.addAction(Actions.moveTo(handEndX, handEndY, time, Interpolation.linear));     
		 actionSequence.addAction(Actions.delay(.25f)); 
		 actionSequence.addAction(Actions.run(new Runnable() {
             @Override
             public void run () {
            	 screen.handImage.setDrawable(screen.handUpDrawable);
             }
         }));         
		 actionSequence.addAction(Actions.delay(.5f));
		 
		  
		 // Loops until a hint-mode touch down removes the hand from its parent.
		 RepeatAction q = Actions.forever(actionSequence);
		 
		 screen.handImage.clearActions();
		 screen.handImage.addAction(q);
		 screen.game.hudStage.addActor(screen.handImage);
		 
	}
	
	
	

	
	
	public 	void onTouchDown(float x,float y) {
		if(state==0){
			// Only a movable piece counts; targets and hint cells return positions.size.
			if(findTouchedIndex(x, y)<positions.size){//if a movable piece was touched
				selectedIndex = findTouchedIndex(x, y);
				dragging = true;
				selectedOrigin.set(positions.get(selectedIndex));
				activeIndex = selectedIndex;
				lastIndex = selectedIndex;
				dragPosition.set(x-.4f, y-.4f);
				screen.game.soundManager.playSound(screen.game.assetManager.hueDragSound);
			}
		}
		
		// In hint mode a touch first removes the hand, then picks only pieces that aren't locked.
		if(state==2){
			//remove the hint hand
			if(screen.handImage.getParent()!=null){
				screen.handImage.getParent().removeActor(screen.handImage);
			}
			
			
			int aux = findTouchedIndex(x, y);
			if(aux<positions.size){
				
				int found = 0;
				
				for(int i = 0;i< lockedIndices.size;i++){
					if(aux==lockedIndices.get(i)){
						found=1;
					}
				}
				
				if(found==0){
					selectedIndex = findTouchedIndex(x, y);
					dragging = true;
					selectedOrigin.set(positions.get(selectedIndex));
					activeIndex = selectedIndex;
					lastIndex = selectedIndex;
					dragPosition.set(x-1.5f, y-1.5f);
				}else{
					
					dragging = false;
				}
				
				
				
			}
		}
		
	}

	
	public 	void onTouchDragged(float x,float y) {
		if(dragging){
			// The held piece follows the finger off-grid. Since the hit test needs the touch
			// strictly right of a piece's x, selectSecond can't return the held piece itself.
			positions.get(selectedIndex).set(x, y);
			selectSecond(x, y,selectedIndex);
			dragPosition.set(x-.4f, y-.4f);
		}
	}

	
	public 	void onTouchUp(float x,float y) {
		if(dragging){
			if(swapping){
				// The two pieces trade cells. Copies are stored because selectedOrigin and
				// swapOrigin are reused on the next drag.
				positions.get(swapIndex).set(selectedOrigin.x,selectedOrigin.y);
				positions.get(selectedIndex).set(swapOrigin.x,swapOrigin.y);
				Vector2 aux1 = new Vector2(selectedOrigin);
				Vector2 aux2 = new Vector2(swapOrigin);
				undoIndices.add(selectedIndex);
				undoIndices.add(swapIndex);
				undoVectors.add(aux1);
				undoVectors.add(aux2);
			}else{
				positions.get(selectedIndex).set(selectedOrigin.x,selectedOrigin.y);
			}
			screen.game.soundManager.playSound(screen.game.assetManager.hueDropSound);
			
			
		}
		// Runs on every release, even when nothing was held.
		checkSolved();			

		dragPosition = new Vector2();
		dragging =false;
		swapping = false;
		activeIndex = -1;
		lastIndex = -100;
		//next hint only if in hint state
		if(state==2){
			showHint();
		}
			
	}

	
	public void undoSwap(){
		if(state==0){
			if(undoIndices.size>0){
				// The last pair always sits at size-2 and size-1.
				int auxIndex = undoIndices.size-2;
				int index1 = undoIndices.get(auxIndex);
				int index2 = undoIndices.get(auxIndex+1);
				
				
				
				float x = positions.get(index1).x;
				float y = positions.get(index1).y;
				float x1 = positions.get(index2).x;
				float y1 = positions.get(index2).y;
				int found = 0;
				
				for(int i = 0;i< targets.size;i++){//if it is on a target, dont undoSwap
					float dumx = targets.get(i).x;
					float dumy = targets.get(i).y;
					if((x == dumx) & (y == dumy)){
						found = 1;
					}
					if((x1 == dumx) & (y1 == dumy)){
						found = 1;
					}
				}
				
				// If either piece now sits on a target, the cells are kept, but the pair is still
				// discarded.
				if(found==0){
					positions.get(index1).set(undoVectors.get(auxIndex));
					positions.get(index2).set(undoVectors.get(auxIndex+1));
				}
				
				undoVectors.removeIndex(auxIndex+1);
				undoVectors.removeIndex(auxIndex);
				undoIndices.removeIndex(auxIndex+1);
				undoIndices.removeIndex(auxIndex);
			}	
		}
	}

	public void addHints(){//coloca al azar una cuarta parte de las piezas en su lugar
		
		// Integer quarter, so 13 pieces with no extra points give 3. The do-while runs at least
		// once even when this is 0.
		int cuantas = (solution.size - puntosExtra.size)/4;
		Array<Vector2> aux = new Array<Vector2>();
		for(int i = 0; i< positions.size;i++){
			float xx = positions.get(i).x;
			float yy = positions.get(i).y;
			aux.add(new Vector2(xx,yy));
		}
		
		
		int counter = 0;
		do {
			Random random = new Random();
			int first = 0;
			int second = solution.size - 1;
			// Yields 1..size, and size wraps to 0, so every index from 0 to size-1 is equally
			// likely.
			int index1 = random.nextInt(second - first + 1) + 1;
			
			
			if(state==0){
				
				if(hintPositions.size>0){//lock the previous hints
					for(int i = 0;i< hintPositions.size;i++){
						int realIndex = indicesHint.get(i);
						this.lockedIndices.add(realIndex);
					}
				}
				
				if(index1>=solution.size){
					index1 =0;
				}
				boolean finded = false;
				
				//buscar una pieza fuera de su lugar
				while(true){
					
					float x = solution.get(index1).x;
					float y = solution.get(index1).y;
					float x1 = positions.get(index1).x;
					float y1 = positions.get(index1).y;
					
					int index2;
					if(x==x1 && y==y1){//ya esta en su lugar, probar otra
						index2 = random.nextInt(second - first + 1) + 1;
						if(index2>=solution.size){
							index2 = 0;
						}
					}else{
						index2 = index1;
						finded = true;
					}
					
					// The chosen piece takes its solution cell and the occupant takes its old
					// cell, tried first on the copy aux. If that would finish the level, hints are
					// switched off instead.
					if(finded){
						//la pieza que ocupa el lugar correcto
						int dummyIndex2 = index1;
						for(int i = 0; i< positions.size;i++){
							if(x==positions.get(i).x && y==positions.get(i).y){
								dummyIndex2 = i;
							}
						}
						
						aux.get(index2).set(x, y);
						aux.get(dummyIndex2).set(x1, y1);
						
						if(matchesSolution(aux)){
							screen.allowedHints = false;
						}else{
							positions.get(index2).set(x, y);
							positions.get(dummyIndex2).set(x1, y1);
							
							this.lockedIndices.add(index2);
							this.indicesHint.add(index2);
							Vector2 pos =new Vector2();
							pos.set(x,y);
							this.hintPositions.add(pos);
						}
						
						undoIndices.clear();
						undoVectors.clear();
						break;
					}
					index1 = index2;
				}
			}
			counter++;
		}while( counter<cuantas);
		
		// Every piece already home, including pieces on targets, is locked and recorded as a hint
		// unless its cell is already recorded.
		for(int i = 0; i< positions.size;i++){
			float x = positions.get(i).x;
			float y = positions.get(i).y;
			float x1 = solution.get(i).x;
			float y1 = solution.get(i).y;
			
			if(x==x1 && y==y1){
				boolean yabloqueado = false;
				for(int k = 0;k< hintPositions.size;k++){
					float xx = hintPositions.get(k).x;
					float yy = hintPositions.get(k).y;
					if(xx==x1 && yy==y1){
						yabloqueado = true;
					}
				
				
				}
				if(!yabloqueado){
					this.lockedIndices.add(i);
					this.indicesHint.add(i);
					Vector2 pos =new Vector2();
					pos.set(x,y);
					this.hintPositions.add(pos);
				}
			}
		}

		
		checkSolved();
		
	}
	
	/**
	 * Only a movable, unlocked piece under the finger becomes the swap partner; anything else
	 * clears swapping.
	 */
	public void selectSecond(float x, float y,int i){
		
		
		int aux = findTouchedIndex(x,y);
		int found = 0;
		
		for(int k = 0;k< lockedIndices.size;k++){
			if(aux==lockedIndices.get(k)){
				found=1;
			}
		}
		
		if((aux<positions.size) && (found== 0)){
			swapping = true;
			swapOrigin.set(positions.get(aux));
			swapIndex = aux;
			
		}else{
			swapping = false;
		}
		
		
	}


	/**
	 * Compares only the first testRoom.size entries, so an empty array returns true.
	 */
	public boolean matchesSolution(Array<Vector2> testRoom) {//true if every position matches the solution
		Boolean isSolved = false;	
		for(int i = 0; i< testRoom.size;i++){
			float x = testRoom.get(i).x;
			float y = testRoom.get(i).y;
			float x1 = solution.get(i).x;
			float y1 = solution.get(i).y;
			if(x!=x1 || y!=y1){
				isSolved = true;
			}
		}
		return !isSolved;
	}
	
	

}
