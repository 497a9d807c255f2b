/*
 * Runs the rules of a grid puzzle. Lines grow from start dots and wormhole dots, and a level is
 * done when every regular dot is passed once, every two-pass dot twice and every wormhole once.
 * The constructor places the board and camera, builds the dot objects from the level file and
 * parses the solution strings into each line's solution points, then init trims the lines back to
 * their revealed hint prefixes. Input runs touchDown, then touchDragged, then touchUp. Most edits
 * are followed by validateMaintainWormholes, setPassIndexes and updateSelectedDots, which rebuild
 * shared state from the line points. All Vector2s in lines come from the pool and must be freed
 * when removed.
 */
package com.symenia.games.puzzlecollection.dots.gamelogic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.DotLineGO;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.DotObjectGO;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.UndoGO;
import com.symenia.games.puzzlecollection.dots.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.dots.go.levelfile.ObjectGO;
import com.symenia.games.puzzlecollection.dots.screen.GameScreen;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.HashMap;
import java.util.Map;

public class GameLogic {

	/**
	 * Hit radius in board units. Dots sit on integer grid cells one unit apart, so 0.5 is half a
	 * cell and a touch can match at most one dot.
	 */
	private static final float DRAG_TOUCH_DST = 0.5f;
	private static final float TOUCHDOWN_TOUCH_DST = 0.5f;
	
	/**
	 * touchDragged and touchUp act only in STATE_JOINING_DOTS, which only touchDown enters.
	 * undoLastMove and reset act only in STATE_IN_PLAY.
	 */
	private static final int STATE_IN_PLAY = 0;
	private static final int STATE_LEVEL_COMPLETE = 1;
	private static final int STATE_TUTORIAL = 2;
	private static final int STATE_JOINING_DOTS = 3;
	
	/**
	 * Separators of the level's solution strings, of the form "x,y;x,y;...", and of the snapshots
	 * built by saveStateBuffer.
	 */
	private static final String comma = ",";
	private static final String double_comma = ";";
	private GameScreen screen;

	private LevelFileGO levelFile;
	public String category;
	public int level;
	private SaveDataManager saveDataManager;
	
	/**
	 * Grid cell of the end that the current line grows from. A candidate dot is accepted only if
	 * it is one orthogonal step from this cell.
	 */
	private int currTouchX;
	private int currTouchY;
	public int state;
	/**
	 * Index into dotLines of the line being drawn. validateUseWormhole and undoLastMove can switch
	 * it to another line.
	 */
	private int lineIndex;
	
	public float cellWidth;
	public Rectangle boardRect;
	
	private boolean isTutorial;
	private Vector3 cacheVec3;
	private FloatArray cacheFloatArray;
	/**
	 * Scratch list that validateMaintainWormholes clears and consults on each call.
	 */
	private IntArray validatedWormholesArray;
	
	public Array<DotObjectGO> startObjs;
	public Array<DotObjectGO> regularObjs;
	public Array<DotObjectGO> twoPassObjs;
	public Array<DotObjectGO> wormholeObjs;
	
	/**
	 * One line per start dot, followed by one per wormhole, in that order. Each line's points hold
	 * game coordinates and exclude its starting point.
	 */
	public Array<DotLineGO> dotLines;
	private Array<UndoGO> undoStepsArray;
	/**
	 * Screen positions of the current end of each line, rebuilt by updateSelectedDots.
	 */
	public Array<Vector2> selectedDotsArray;
	/**
	 * String snapshots of the board taken before and after a touch. If they are equal, the touch
	 * changed nothing and its undo step is dropped.
	 */
	private StringBuffer state1Buffer;
	private StringBuffer state2Buffer;
	/**
	 * Screen positions of every grid cell inside the dots' bounding box that holds no dot.
	 */
	public Array<Vector2> emptyPointsArray;
	
	/**
	 * Dot reached by the most recent hint step. useClue reads it to continue the solution out of a
	 * wormhole's partner.
	 */
	private DotObjectGO lastHintObj;
	private boolean lastHintObjIsWormhole;
	
	/**
	 * Counts clue uses. Clues 0, 1 and 2 reveal hint1Amount, hint2Amount and hint3Amount steps
	 * respectively.
	 */
	private int hintIndex;
	private int hint1Amount;
	private int hint2Amount;
	private int hint3Amount;
	
	/**
	 * Reads screen.screenRatio, the banner, ribbon and title sizes and the level file, so these
	 * must be ready beforehand. The level needs at least one start dot because init reads
	 * startObjs.get(0).
	 */
	public GameLogic(GameScreen screen, LevelFileGO levelFile, String category, int level, SaveDataManager saveDataManager){
		this.screen = screen;
		this.levelFile = levelFile;
		this.category = category;
		this.level = level;
		this.saveDataManager = saveDataManager;
		boardRect = new Rectangle(0, 0, 10f, 10f);
		cacheVec3 = new Vector3();

		float screenRatio = screen.screenRatio;
		// The screen is 8.25 world units wide by default. bannerMultiplier converts
		// game.bannerHeight, given on a 720-wide reference, into world units.
		float initialScreenWidth = 8.25f;
		float bannerMultiplier = initialScreenWidth/720f;
		float gameZoneHeight = screenRatio*initialScreenWidth;
		
		// Vertical room left after the ribbon, the banner and two title heights.
		float totalFreeSpace = gameZoneHeight-screen.ribbonSizePercent*initialScreenWidth-screen.game.bannerHeight*bannerMultiplier-2*screen.titleSizePercent*initialScreenWidth;
		float newScreenWidth = initialScreenWidth;
		// Every subtracted term scales with the width, so free space grows in proportion to it.
		// Setting the width to 8.25²/free makes the free space exactly 8.25 units. For example,
		// free = 6.6 gives a width of 68.0625/6.6 ≈ 10.31, which zooms out.
		if(totalFreeSpace<initialScreenWidth){
			newScreenWidth = initialScreenWidth*initialScreenWidth/totalFreeSpace;
			gameZoneHeight = screenRatio*newScreenWidth;
		}
		screen.setScreenWidth(newScreenWidth);
		bannerMultiplier = newScreenWidth/720f;
		
		// Centres the board horizontally, and vertically in the gap between the top of the banner
		// and the bottom of the ribbon.
		float gameStartY = gameZoneHeight-screen.ribbonSizePercent*newScreenWidth;
		float bannerStartY = screen.game.bannerHeight*bannerMultiplier;
		float freeSpace = gameStartY-bannerStartY;
		boardRect.setPosition(screen.screenWidth*.5f-boardRect.getWidth()*.5f, freeSpace*.5f+bannerStartY-boardRect.getHeight()*.5f);
		
		float targetPosY = 0;
		float camPosY = 0;
		float boardCenterY = 0;
		
		//calculate board center
		targetPosY = screen.screenHeight*.5f;
		boardCenterY = boardRect.y+boardRect.height*.5f;
		// Moves the camera so that the board centre lands at half the screen height, then adds
		// levelFile.getC().y. The x position below adds getC().x in the same way.
		camPosY = boardRect.y+levelFile.getC().y+(targetPosY-boardCenterY);
		
		cacheFloatArray = new FloatArray();
		validatedWormholesArray = new IntArray();

		//applying calulations to camera
		screen.camera.position.set(boardRect.x+levelFile.getC().x, camPosY, 0);
		screen.camera.update();
		startObjs = new Array<DotObjectGO>();
		regularObjs = new Array<DotObjectGO>();
		twoPassObjs = new Array<DotObjectGO>();
		wormholeObjs = new Array<DotObjectGO>();
		dotLines = new Array<DotLineGO>();
		undoStepsArray = new Array<UndoGO>();
		selectedDotsArray = new Array<Vector2>();
		state1Buffer = new StringBuffer();
		state2Buffer = new StringBuffer();
		emptyPointsArray = new Array<Vector2>();
		DotObjectGO objGO;
		ObjectGO obj;

		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		// Keys are "x_y" for every dot, so the empty-cell pass can skip occupied cells. The values
		// are never read.
		Map<String, Integer> usedPointsMap = new HashMap<String, Integer>();
		
		//get start objects
		for(int i = 0; i < levelFile.getS1().size; i++){
			obj = levelFile.getS1().get(i);
			objGO = new DotObjectGO();
			objGO.setGamePos(new Vector2(obj.getX(), obj.getY()));
			objGO.setScreenPos(new Vector2(boardRect.x + obj.getX(), boardRect.y + obj.getY()));
			
			if(obj.getX() < minX) minX = obj.getX(); 
			if(obj.getX() > maxX) maxX = obj.getX(); 
			if(obj.getY() < minY) minY = obj.getY(); 
			if(obj.getY() > maxY) maxY = obj.getY();
			
			startObjs.add(objGO);
			usedPointsMap.put(obj.getX()+"_"+obj.getY(), 0);
		}

		//get regular objects objects
		for(int i = 0; i < levelFile.getD().size; i++){
			obj = levelFile.getD().get(i);
			objGO = new DotObjectGO();
			objGO.setGamePos(new Vector2(obj.getX(), obj.getY()));
			objGO.setScreenPos(new Vector2(boardRect.x + obj.getX(), boardRect.y + obj.getY()));
			
			if(obj.getX() < minX) minX = obj.getX(); 
			if(obj.getX() > maxX) maxX = obj.getX(); 
			if(obj.getY() < minY) minY = obj.getY(); 
			if(obj.getY() > maxY) maxY = obj.getY(); 
			
			regularObjs.add(objGO);
			usedPointsMap.put(obj.getX()+"_"+obj.getY(), 0);
		}

		//get twoPassObjects objects
		for(int i = 0; i < levelFile.getD2().size; i++){
			obj = levelFile.getD2().get(i);
			objGO = new DotObjectGO();
			objGO.setGamePos(new Vector2(obj.getX(), obj.getY()));
			objGO.setScreenPos(new Vector2(boardRect.x + obj.getX(), boardRect.y + obj.getY()));
			
			if(obj.getX() < minX) minX = obj.getX(); 
			if(obj.getX() > maxX) maxX = obj.getX(); 
			if(obj.getY() < minY) minY = obj.getY(); 
			if(obj.getY() > maxY) maxY = obj.getY(); 
			
			twoPassObjs.add(objGO);
			usedPointsMap.put(obj.getX()+"_"+obj.getY(), 0);
		}

		// Pairs wormholes by colour. RGB is packed as R*1000000+G*1000+B, and each new code gets
		// the next id in order of first appearance. For example, two wormholes of (255,0,0) both
		// give 255000000, get the same id, and validateUseWormhole links them through that id.
		Map<Integer, Integer> wormholeMap = new HashMap<Integer, Integer>();
		int index = 0;
		
		//get wormhole map
		for(int i = 0; i < levelFile.getW().size; i++){
			int colorCode = 1000000*levelFile.getW().get(i).getR()+levelFile.getW().get(i).getG()*1000+levelFile.getW().get(i).getB();
			if(!wormholeMap.containsKey(colorCode)){
				wormholeMap.put(colorCode, index);
				index++;
			}
		}
		
		//get wormhole objects
		for(int i = 0; i < levelFile.getW().size; i++){
			obj = levelFile.getW().get(i);
			objGO = new DotObjectGO();
			objGO.setGamePos(new Vector2(obj.getX(), obj.getY()));
			objGO.setScreenPos(new Vector2(boardRect.x + obj.getX(), boardRect.y + obj.getY()));
			
			int colorCode = 1000000*obj.getR()+obj.getG()*1000+obj.getB();
			objGO.setColor(new Color(obj.getR()/255f, obj.getG()/255f, obj.getB()/255f, 1f));
			objGO.setWormholeId(wormholeMap.get(colorCode));
			
			if(obj.getX() < minX) minX = obj.getX(); 
			if(obj.getX() > maxX) maxX = obj.getX(); 
			if(obj.getY() < minY) minY = obj.getY(); 
			if(obj.getY() > maxY) maxY = obj.getY(); 
			
			wormholeObjs.add(objGO);
			usedPointsMap.put(obj.getX()+"_"+obj.getY(), 0);
		}
		
		Vector2 vec;
		
		// Walks every integer cell of the bounding box and stores a pooled screen-space vector for
		// each cell that no dot occupies. clearPool frees these vectors.
		for(int i = minX; i <= maxX; i++){
			for(int j = minY; j <= maxY; j++){
				if(!usedPointsMap.containsKey(i+"_"+j)){
					vec = screen.game.poolManager.vector2Pool.obtain();
					vec.set(boardRect.x+i, boardRect.y+j);
					emptyPointsArray.add(vec);
				}
			}
		}
		
		//create dot lines objects
		for(int i = 0; i < startObjs.size; i++){
			DotObjectGO dot = startObjs.get(i);
			vec = screen.game.poolManager.vector2Pool.obtain();
			vec.set(dot.getGamePos());
			DotLineGO line = new DotLineGO();
			line.setStartingPoint(vec);
			line.setPoints(new Array<Vector2>());
			line.setSolutionPos(-1);
			line.setSolutionIndex(-1);
			dotLines.add(line);
		}
		for(int i = 0; i < wormholeObjs.size; i++){
			DotObjectGO dot = wormholeObjs.get(i);
			vec = screen.game.poolManager.vector2Pool.obtain();
			vec.set(dot.getGamePos());
			DotLineGO line = new DotLineGO();
			line.setStartingPoint(vec);
			line.setPoints(new Array<Vector2>());
			line.setSolutionPos(-1);
			line.setSolutionIndex(-1);
			dotLines.add(line);
		}
		
		// Must run before the totals below because it fills the solution points. Lines that get no
		// solution string receive an empty array here, so later code can read their size.
		calculateHints();
		
		hintIndex = 0;
		
		int totalLines = 0;
		for(DotLineGO line: dotLines){
			if(line.getSolutionPoints() == null) line.setSolutionPoints(new Array<Vector2>());
			totalLines += line.getSolutionPoints().size;
		}
		
		// Splits the total solution points over three clues and holds one back. For example, 10
		// points give 3, 3 and 10-3-3-1 = 3, and 2 points give 0, 0 and 1.
		hint1Amount = totalLines/3;
		hint2Amount = totalLines/3;
		hint3Amount = totalLines-hint1Amount-hint2Amount-1;
		
		init();
	}
	
	/**
	 * Each string in getS() reads "x,y;x,y;...". The first pair is a line's starting point and the
	 * rest are its solution points, in order. The string is given to the first line that starts at
	 * that point and has no solution yet, so each line takes at most one string. solutionIndex
	 * records the string's position, and addHintLine reveals lines in that order. For example,
	 * "0,0;1,0;1,1" gives the line starting at (0,0) the solution points (1,0) and (1,1).
	 */
	private void calculateHints(){
		for(int i = 0; i < levelFile.getS().size; i++){
			String[] hintStringArray = levelFile.getS().get(i).split(double_comma);
			String startStr = hintStringArray[0];
			int startX = Integer.valueOf(startStr.split(comma)[0]);
			int startY = Integer.valueOf(startStr.split(comma)[1]);
			boolean hintSet = false;
			for(int j = 0; j < dotLines.size; j++){
				DotLineGO line = dotLines.get(j);
				if(line.getStartingPoint().dst(startX, startY)<=0.01f && line.getSolutionPoints() == null && !hintSet){
					line.setSolutionIndex(i);
					line.setSolutionPoints(new Array<Vector2>());
					
					for(int k = 1; k < hintStringArray.length; k++){
						String hintStr = hintStringArray[k];
						int hintX = Integer.valueOf(hintStr.split(comma)[0]);
						int hintY = Integer.valueOf(hintStr.split(comma)[1]);
						Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
						vec.set(hintX, hintY);
						line.getSolutionPoints().add(vec);
					}
					hintSet = true;
				}
			}
		}
	}

	/**
	 * Frees the previous pooled vectors first. A line that starts at a wormhole shows an end only
	 * once it has points. Any other line shows its last point, or its start if it is empty, unless
	 * that end sits on a wormhole, where the drawing continues on the partner's line instead.
	 */
	private void updateSelectedDots(){
		screen.game.poolManager.vector2Pool.freeAll(selectedDotsArray);
		selectedDotsArray.clear();

		for(int i = 0; i < dotLines.size; i++){
			DotLineGO line = dotLines.get(i);
			
			boolean isWormhole = false;
			for(int j = 0; j < wormholeObjs.size; j++){
				DotObjectGO wh = wormholeObjs.get(j);
				if(wh.getGamePos().dst(line.getStartingPoint()) <= 0.01f){
					isWormhole = true;
					break;
				}
			}
			
			if(isWormhole){
				if(line.getPoints().size > 0){
					Vector2 point = line.getPoints().get(line.getPoints().size-1);

					Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
					vec.set(boardRect.x+point.x, boardRect.y+point.y);
					selectedDotsArray.add(vec);
				}
			}else{
				Vector2 point;

				if(line.getPoints().size==0){
					point = line.getStartingPoint();
				}else{
					point = line.getPoints().get(line.getPoints().size-1);
				}
				boolean valid = true;
				for(int j = 0; j < wormholeObjs.size; j++){
					DotObjectGO wh = wormholeObjs.get(j);
					if(wh.getGamePos().dst(point) <= 0.01f){
						valid = false;
					}
				}
				if(valid){
					Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
					vec.set(boardRect.x+point.x, boardRect.y+point.y);
					selectedDotsArray.add(vec);
				}
			}
		}
	}
	
	/**
	 * Each addHintLine call extends one line by one solution point. After three clues,
	 * screen.allowedHints is turned off.
	 */
	public void useClue(){
		int hintAmount = 0;
		
		if(hintIndex==0) hintAmount = hint1Amount;
		else if(hintIndex==1) hintAmount = hint2Amount;
		else hintAmount = hint3Amount;
		
		hintIndex++;
		if(hintIndex>2) screen.allowedHints = false;
		
		for(int i = 0; i < hintAmount; i++) addHintLine();
		
		// When the last revealed step lands on a wormhole, the line starting at its partner is
		// reset to hold only its first solution point, so the revealed path continues out of the
		// exit.
		if(lastHintObjIsWormhole){
			for(int i = 0; i < wormholeObjs.size; i++){
				if(wormholeObjs.get(i).getWormholeId() == lastHintObj.getWormholeId() && wormholeObjs.get(i) != lastHintObj){
					DotObjectGO whDest = wormholeObjs.get(i);
					for(int j = 0; j < dotLines.size; j++){
						if(whDest.getGamePos().dst(dotLines.get(j).getStartingPoint()) <= 0.01f){
							DotLineGO line = dotLines.get(j);
							screen.game.poolManager.vector2Pool.freeAll(line.getPoints());
							line.getPoints().clear();
							Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
							vec.set(line.getSolutionPoints().get(0));
							line.getPoints().add(vec);
						}
					}
				}
			}
		}
		
		// Pass indexes are rebuilt from the new lines, and the undo history is discarded because
		// its snapshots predate the revealed points.
		setPassIndexes();
		screen.game.poolManager.dotsUndoStatePool.freeAll(undoStepsArray);
		undoStepsArray.clear();
		updateSelectedDots();
		validateLevelComplete();
	}
	
	/**
	 * Picks the lowest solutionIndex among lines that still have unrevealed solution points. If
	 * none remain, hintLineIndex stays at Integer.MAX_VALUE, nothing matches and the call changes
	 * nothing.
	 */
	private void addHintLine(){

		int hintLineIndex = Integer.MAX_VALUE;

		for(int i = 0; i < dotLines.size; i++){
			DotLineGO line = dotLines.get(i);
			if(line.getSolutionIndex() >= 0 && line.getSolutionIndex() < hintLineIndex && line.getSolutionPos()<line.getSolutionPoints().size-1)
				hintLineIndex = line.getSolutionIndex();
		}
		
		for(int i = 0; i < dotLines.size; i++){
			DotLineGO line = dotLines.get(i);
			if(line.getSolutionIndex() == hintLineIndex){
				
				// Drops whatever the player drew beyond the revealed prefix, so the next solution
				// point is appended directly after point solutionPos.
				for(int j = line.getPoints().size-1; j > line.getSolutionPos(); j--){
					screen.game.poolManager.vector2Pool.free(line.getPoints().get(j));
					line.getPoints().removeIndex(j);
				}

				for(int j = 0; j < startObjs.size; j++)
					if(startObjs.get(j).getGamePos().dst(line.getStartingPoint())<=0.01f);
				
				// Appends the next solution point and advances solutionPos. For example, with
				// solutionPos -1, solution point 0 becomes point 0 and solutionPos becomes 0.
				Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
				vec.set(line.getSolutionPoints().get(line.getSolutionPos()+1));
				line.getPoints().add(vec);
				line.setSolutionPos(line.getSolutionPos()+1);
				
				DotObjectGO startObj = null;
				DotObjectGO currObj = null;
				
				for(int j = 0; j < startObjs.size; j++)
					if(startObjs.get(j).getGamePos().dst(line.getStartingPoint())<=0.01f) startObj = startObjs.get(j);
				
				// Finds which dot sits at the new end. When several lists match, the last match
				// decides lastHintObj and whether it is a wormhole.
				for(int j = 0; j < regularObjs.size; j++)
					if(regularObjs.get(j).getGamePos().dst(line.getPoints().get(line.getPoints().size-1))<=0.01f){
						currObj = regularObjs.get(j);
						lastHintObj = regularObjs.get(j);
						lastHintObjIsWormhole = false;
					}
				
				for(int j = 0; j < twoPassObjs.size; j++)
					if(twoPassObjs.get(j).getGamePos().dst(line.getPoints().get(line.getPoints().size-1))<=0.01f){
						currObj = twoPassObjs.get(j);
						lastHintObj = twoPassObjs.get(j);
						lastHintObjIsWormhole = false;
					}
				
				for(int j = 0; j < wormholeObjs.size; j++){
					if(wormholeObjs.get(j).getGamePos().dst(line.getStartingPoint())<=0.01f) startObj = wormholeObjs.get(j);
					if(wormholeObjs.get(j).getGamePos().dst(line.getPoints().get(line.getPoints().size-1))<=0.01f){
						currObj = wormholeObjs.get(j);
						lastHintObj = wormholeObjs.get(j);
						lastHintObjIsWormhole = true;
					}
				}
				
				// Hint-flagged dots are skipped by the tap-to-extend checks in touchDown.
				if(startObj != null) startObj.setHint(true);
				
				if(currObj != null){
					currObj.setHint(true);
					currTouchX = Math.round(currObj.getGamePos().x);
					currTouchY = Math.round(currObj.getGamePos().y);
				}
			}
		}
	}
	
	/**
	 * Used by the constructor and by reset. Start dots are set to pass 1 and all other dots to 0,
	 * then each line is cut back to its revealed prefix. A line with solutionPos -1 is emptied
	 * completely.
	 */
	public void init(){

		for(int i = 0; i < startObjs.size; i++){
			startObjs.get(i).setPassIndex(1);
		}

		for(int i = 0; i < regularObjs.size; i++){
			regularObjs.get(i).setPassIndex(0);
		}

		for(int i = 0; i < twoPassObjs.size; i++){
			twoPassObjs.get(i).setPassIndex(0);
		}
		
		for(int i = 0; i < wormholeObjs.size; i++){
			wormholeObjs.get(i).setPassIndex(0);
		}
		
		for(int i = 0; i < dotLines.size; i++){
			DotLineGO line = dotLines.get(i);

			if(line.getSolutionPos() == -1){
				screen.game.poolManager.vector2Pool.freeAll(line.getPoints());
				line.getPoints().clear();
			}else{
				for(int j = line.getPoints().size-1; j > line.getSolutionPos(); j--){
					screen.game.poolManager.vector2Pool.free(line.getPoints().get(j));
					line.getPoints().removeIndex(j);
				}
			}
		}
		
		// Recomputes the counts from the trimmed lines, which overrides the zeros set above for
		// dots still on revealed prefixes.
		setPassIndexes();

		screen.game.poolManager.dotsUndoStatePool.freeAll(undoStepsArray);
		undoStepsArray.clear();
		
		updateSelectedDots();
		
		DotObjectGO startObj = startObjs.get(0);
		currTouchX = Math.round(startObj.getGamePos().x);
		currTouchY = Math.round(startObj.getGamePos().y);
		lineIndex = 0;
	}
	
	/**
	 * Handles, in order: a snapshot and undo step, a check for touches on locked revealed points,
	 * a tap on a start dot to restart its line, a tap on an adjacent dot to extend the current
	 * line, a tap on a wormhole, and a tap on a drawn point to cut the line back to it. Touch
	 * coordinates are world units. They are compared with screen positions directly, and with line
	 * points after subtracting the board origin.
	 */
	public void touchDown(float x, float y){
		if((state == STATE_IN_PLAY || state == STATE_TUTORIAL) && !screen.menuVisible){
			// The state is recorded and an undo step pushed on every touch; touchUp, or this method
			// when no line is being joined, discards the step if nothing changed.
			saveStateBuffer(state1Buffer);
			addUndoStep();

			boolean touchingHint = false;

				//check if there's only a hint in place of the touch down
				for(int i = dotLines.size-1; i >= 0; i--){
					DotLineGO line = dotLines.get(i);
					boolean isSeparator = false;
					int separatorPasses = 0;
					
					if(line.getStartingPoint().dst(x-boardRect.x, y-boardRect.y)<=TOUCHDOWN_TOUCH_DST && line.getSolutionPos()>=0){
						if(!isSeparator){
							touchingHint = true;
							break;
						}else{
							if(separatorPasses>=2){
								touchingHint = true;
								break;
							}
						}
					}
					for(int j = line.getPoints().size-1; j >= 0; j--){
						if(line.getPoints().get(j).dst(x-boardRect.x, y-boardRect.y)<=TOUCHDOWN_TOUCH_DST && line.getSolutionPos() == j){
							touchingHint = false;
							break;
						}
						if(line.getPoints().get(j).dst(x-boardRect.x, y-boardRect.y)<=TOUCHDOWN_TOUCH_DST && line.getSolutionPos() > j){
							boolean isDouble = false;
							Vector2 doublePos = null;
							
							for(int k = 0; k < twoPassObjs.size; k++){
								if(twoPassObjs.get(k).getGamePos().dst(line.getPoints().get(j))<=.01f){
									isDouble = true;
									doublePos = twoPassObjs.get(k).getGamePos();
								}
							}
							
							if(!isDouble){
								touchingHint = true;
								break;
							}else{
								// A two-pass dot on a revealed point stays editable if any of its
								// occurrences across all lines lies at or after its line's
								// solutionPos (marked 1). Only when every occurrence is revealed
								// (marked -1) is it locked.
								int firstDouble = 0;
								int secondDouble = 0;
								for(int k = 0; k < dotLines.size; k++){
									for(int l = 0; l < dotLines.get(k).getPoints().size; l++){
										Vector2 vec = dotLines.get(k).getPoints().get(l);
										if(vec.dst(doublePos)<=.01f){
											if(dotLines.get(k).getSolutionPos() > l){
												if(firstDouble == 0) firstDouble = -1;
												else secondDouble = -1;
											}else{
												if(firstDouble == 0) firstDouble = 1;
												else secondDouble = 1;
											}
										}
									}
								}
								
								if((firstDouble == 1 || secondDouble == 1)){
									touchingHint = false;
									//continue dragging line
								}else{
									touchingHint = true;
									//two lines continuing from the double point are solutions, stop drawing
								}
							}
						}
					}
				}
			
			//flag deciding if it didn't touch a hint line
			if(!touchingHint){
				//check start objects taps
				DotObjectGO obj;
				for(int i = 0; i < startObjs.size; i++){
					obj = startObjs.get(i);
					// Because a hinted line's start counts as a locked hint above, this branch
					// only restarts lines with no revealed points.
					if(obj.getScreenPos().dst(x, y) <= TOUCHDOWN_TOUCH_DST){
						state = STATE_JOINING_DOTS;
						if(screen.handImage.getParent() != null) screen.handImage.getParent().removeActor(screen.handImage);
						currTouchX = Math.round(obj.getGamePos().x);
						currTouchY = Math.round(obj.getGamePos().y);
						
						//find out which line is connected to the tapped dot
						for(int j = 0; j < dotLines.size; j++){
							DotLineGO line = dotLines.get(j);
							if(line.getStartingPoint().x == obj.getGamePos().x && line.getStartingPoint().y == obj.getGamePos().y){
								if(line.getPoints().size>0) screen.game.soundManager.playSound(screen.game.assetManager.dotsLineDeleteSound);
								lineIndex = j;
								
								// Must run while the line still holds its points, because it scans
								// them for wormholes and clears the lines leaving their partners.
								removeWormholeLines();
								
								screen.game.poolManager.vector2Pool.freeAll(line.getPoints());
								line.getPoints().clear();

								validateMaintainWormholes();
								setPassIndexes();
								updateSelectedDots();
							}
						}

					}
				}

				// Distance exactly 1 means an orthogonal neighbour of the current end. A diagonal
				// cell is √2 away and is rejected. Tap-extension does not enter
				// STATE_JOINING_DOTS, so the step is kept through the undo-drop check below.
				for(DotObjectGO dot: regularObjs){
					if(!dot.isHint() && dot.getPassIndex() == 0 && dot.getScreenPos().dst(x, y) <= TOUCHDOWN_TOUCH_DST && dot.getGamePos().dst(currTouchX, currTouchY)==1f){
						screen.game.soundManager.playSound(screen.game.assetManager.dotsSingleSound);
						Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
						vec.set(dot.getGamePos());
						dotLines.get(lineIndex).getPoints().add(vec);
						currTouchX = Math.round(dot.getGamePos().x);
						currTouchY = Math.round(dot.getGamePos().y);
					}
				}

				for(DotObjectGO dot: twoPassObjs){
					if(!dot.isHint() && dot.getPassIndex() == 0 && dot.getScreenPos().dst(x, y) <= TOUCHDOWN_TOUCH_DST && dot.getGamePos().dst(currTouchX, currTouchY)==1f){
						screen.game.soundManager.playSound(screen.game.assetManager.dotsSingleSound);
						Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
						vec.set(dot.getGamePos());
						dotLines.get(lineIndex).getPoints().add(vec);
						currTouchX = Math.round(dot.getGamePos().x);
						currTouchY = Math.round(dot.getGamePos().y);
					}
				}
				
				// diffX and diffY give the step direction into the wormhole, and
				// validateUseWormhole repeats that step from the partner.
				for(int i = 0; i < wormholeObjs.size; i++){
					DotObjectGO wormhole = wormholeObjs.get(i);
					
					if(!wormhole.isHint() && wormhole.getPassIndex()==0 && wormhole.getScreenPos().dst(x, y) <= TOUCHDOWN_TOUCH_DST && wormhole.getGamePos().dst(currTouchX, currTouchY) == 1f){
						Vector2 lastPoint;
						if(dotLines.get(lineIndex).getPoints().size>0){
							lastPoint = dotLines.get(lineIndex).getPoints().get(dotLines.get(lineIndex).getPoints().size-1);
						}else{
							lastPoint = dotLines.get(lineIndex).getStartingPoint();
						}
						int diffX = Math.round(wormhole.getGamePos().x-lastPoint.x);
						int diffY = Math.round(wormhole.getGamePos().y-lastPoint.y);
						validateUseWormhole(wormhole, diffX, diffY);
					}
				}
				
				// Among all points under the touch, except points on wormholes, picks the one with
				// the fewest points after it. For example, on a line A,B,C,D, touching B gives 2,
				// and C and D are then removed.
				boolean separationTouched = false;
				int linesToDelete = Integer.MAX_VALUE;
				int selectedDotLine = -1;
				int pointIndex = -1;
				for(int i = 0; i < dotLines.size; i++){
					DotLineGO line = dotLines.get(i);
					for(int j = line.getPoints().size-1; j >= 0; j--){
						if(line.getPoints().get(j).dst(x-boardRect.x, y-boardRect.y) < TOUCHDOWN_TOUCH_DST && !separationTouched){
							
							boolean valid = true;
							for(int k = 0; k < wormholeObjs.size; k++){
								DotObjectGO wormhole = wormholeObjs.get(k);
								if(wormhole.getGamePos().dst(line.getPoints().get(j))<=.01f){
									valid = false;
								}
							}
							
							if(valid && linesToDelete > (line.getPoints().size-1)-j){
								linesToDelete = (line.getPoints().size-1)-j;
								selectedDotLine = i;
								pointIndex = j;
							}
						}
					}
				}
				if(selectedDotLine>-1){
					state = STATE_JOINING_DOTS;
					currTouchX = Math.round(dotLines.get(selectedDotLine).getPoints().get(pointIndex).x);
					currTouchY = Math.round(dotLines.get(selectedDotLine).getPoints().get(pointIndex).y);
					lineIndex = selectedDotLine;

					removeWormholeLines();
					
					boolean removeSoundPlayed = false;
					for(int i = dotLines.get(selectedDotLine).getPoints().size-1; i > pointIndex; i--){
						screen.game.poolManager.vector2Pool.free(dotLines.get(selectedDotLine).getPoints().get(i));
						dotLines.get(selectedDotLine).getPoints().removeIndex(i);
						if(!removeSoundPlayed){
							removeSoundPlayed = true;
							screen.game.soundManager.playSound(screen.game.assetManager.dotsLineDeleteSound);
						}
					}
					
					// validateMaintainWormholes reads wormhole pass indexes to find half-used
					// pairs, so they are refreshed first, and then again because it may cut lines.
					setPassIndexes();
					validateMaintainWormholes();
					setPassIndexes();
					updateSelectedDots();
				}
			
				validateLevelComplete();
				
			}
			// Only a touch that starts a drag keeps its undo step pending until touchUp. Otherwise
			// the step is dropped now if nothing changed.
			if(state != STATE_JOINING_DOTS){
				dropUnchangedUndoStep();
			}
		}
	}
	
	/**
	 * Scans every point of the current line, including points before a cut point. For each point
	 * on a wormhole that is in use, clears the line starting at that wormhole's partner, since
	 * that line only exists because of the jump.
	 */
	private void removeWormholeLines(){
		DotObjectGO secondWormhole;
		//if the wormhole we are deleting has a line in the wormhole exit, delete it
		for(Vector2 point: dotLines.get(lineIndex).getPoints()){
			for(DotObjectGO wormhole1: wormholeObjs){
				if(point.dst(wormhole1.getGamePos())<=.1f){
					secondWormhole = null;
					
					for(int j = 0; j < wormholeObjs.size; j++)
						if(wormhole1 != wormholeObjs.get(j) && wormhole1.getWormholeId() == wormholeObjs.get(j).getWormholeId())
							secondWormhole = wormholeObjs.get(j);
					
					for(DotLineGO line2: dotLines){
						
						if(secondWormhole.getGamePos().dst(line2.getStartingPoint())<=.1f){

							if(wormhole1.getPassIndex()!=0){
								screen.game.poolManager.vector2Pool.freeAll(line2.getPoints());
								line2.getPoints().clear();
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * In the tutorial, each lift sets STATE_IN_PLAY so that reset runs init and wipes the board to
	 * its revealed state. setTutorialState then restarts the hand animation.
	 */
	public void touchUp(float x, float y){
		if(state==STATE_JOINING_DOTS && !screen.menuVisible){
			state = STATE_IN_PLAY;
			dropUnchangedUndoStep();
			if(isTutorial){
				//reset initial state so it's possible to use undo.
				reset();
				setTutorialState();
			}
		}
	}
	
	/**
	 * Only edits the line at lineIndex. A drag onto that line's own hinted start, or onto a
	 * revealed point before solutionPos, is locked and only moves currTouchX/Y there. The
	 * exception is a two-pass dot with fewer than two passes.
	 */
	public void touchDragged(float x, float y){
		if(state==STATE_JOINING_DOTS && !screen.menuVisible){

			boolean touchingHint = false;

			DotLineGO touchedLine = dotLines.get(lineIndex);
			if(touchedLine.getStartingPoint().dst(x-boardRect.x, y-boardRect.y)<=DRAG_TOUCH_DST && touchedLine.getSolutionPos()>=0){
				touchingHint = true;
				currTouchX = Math.round(touchedLine.getStartingPoint().x);
				currTouchY = Math.round(touchedLine.getStartingPoint().y);
			}
			
			for(int j = 0; j < touchedLine.getPoints().size; j++){
				if(touchedLine.getPoints().get(j).dst(x-boardRect.x, y-boardRect.y)<=DRAG_TOUCH_DST && touchedLine.getSolutionPos() > j){
					boolean isDoublePoint = false;
					int passIndexes = 0;
					for(int i = 0; i < twoPassObjs.size; i++){
						DotObjectGO obj = twoPassObjs.get(i);
						if(obj.getGamePos().dst(touchedLine.getPoints().get(j))<=.01f){
							isDoublePoint = true;
							passIndexes = obj.getPassIndex();
						}
					}
					
					if(isDoublePoint && passIndexes<2){
						//do nothing as line continues being solutions
					}else{
						touchingHint = true;

						currTouchX = Math.round(touchedLine.getPoints().get(j).x);
						currTouchY = Math.round(touchedLine.getPoints().get(j).y);
						break;
					}
				}
			}

			
			//flag deciding if it didn't touch a hint line
			if(!touchingHint){
				
				int lastX;
				int lastY;

				//check start objects taps
				DotObjectGO obj;
				// Dragging back onto the current line's own start dot empties the line.
				for(int i = 0; i < startObjs.size; i++){
					obj = startObjs.get(i);
					if(obj.getScreenPos().dst(x, y) <= DRAG_TOUCH_DST && obj.getGamePos().dst(dotLines.get(lineIndex).getStartingPoint())<=0.01f){
						DotLineGO line = dotLines.get(lineIndex);
						if(line.getPoints().size>0) screen.game.soundManager.playSound(screen.game.assetManager.dotsLineDeleteSound);
						currTouchX = Math.round(line.getStartingPoint().x);
						currTouchY = Math.round(line.getStartingPoint().y);
						screen.game.poolManager.vector2Pool.freeAll(line.getPoints());
						line.getPoints().clear();
						validateMaintainWormholes();
						setPassIndexes();
						updateSelectedDots();
					}
				}
				
				//check regular objects and make sure current line is allowed to extend to the new object
				for(int i = 0; i < regularObjs.size; i++){
					obj = regularObjs.get(i);
					if(obj.getScreenPos().dst(x, y) <= DRAG_TOUCH_DST){
						lastX = Math.abs(currTouchX-Math.round(obj.getGamePos().x));
						lastY = Math.abs(currTouchY-Math.round(obj.getGamePos().y));
						if(obj.getPassIndex() == 0 && lastX+lastY==1){
							screen.game.soundManager.playSound(screen.game.assetManager.dotsSingleSound);
							currTouchX = Math.round(obj.getGamePos().x);
							currTouchY = Math.round(obj.getGamePos().y);
							obj.setPassIndex(obj.getPassIndex()+1);
							Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
							vec.set(obj.getGamePos());
							dotLines.get(lineIndex).getPoints().add(vec);
							validateMaintainWormholes();
							setPassIndexes();
							updateSelectedDots();
							validateLevelComplete();
						}else{
							DotLineGO line = dotLines.get(lineIndex);
							for(int j = line.getPoints().size-1; j >= 0; j--){
								Vector2 vec = line.getPoints().get(j);
								if(obj.getGamePos().x == vec.x && obj.getGamePos().y == vec.y){
									currTouchX = Math.round(obj.getGamePos().x);
									currTouchY = Math.round(obj.getGamePos().y);
									boolean soundPlayed = false;
									for(int k = line.getPoints().size-1; k > j; k--){
										if(!soundPlayed){
											soundPlayed = true;
											screen.game.soundManager.playSound(screen.game.assetManager.dotsLineDeleteSound);
										}
										screen.game.poolManager.vector2Pool.free(line.getPoints().get(k));
										line.getPoints().removeIndex(k);
									}
									validateMaintainWormholes();
									setPassIndexes();
									updateSelectedDots();
								}
							}
						}
					}
				}
				
				int newX;
				int newY;
				
				//check two pass objects and make sure current line is allowed to extend to the new object
				for(int i = 0; i < twoPassObjs.size; i++){
					obj = twoPassObjs.get(i);
					if(obj.getScreenPos().dst(x, y) <= DRAG_TOUCH_DST){
						newX = Math.round(obj.getGamePos().x)-currTouchX;
						newY = Math.round(obj.getGamePos().y)-currTouchY;
						
						boolean isLastPoint = false;
						boolean isSecondToLastPoint = false;
						if(dotLines.get(lineIndex).getPoints().size>0){
							Vector2 lastPoint = dotLines.get(lineIndex).getPoints().get(dotLines.get(lineIndex).getPoints().size-1);
							if(lastPoint.x == obj.getGamePos().x && lastPoint.y == obj.getGamePos().y){
								isLastPoint = true;
							}
						}
						if(dotLines.get(lineIndex).getPoints().size>1){
							Vector2 secondToLastPoint = dotLines.get(lineIndex).getPoints().get(dotLines.get(lineIndex).getPoints().size-2);
							if(secondToLastPoint.x == obj.getGamePos().x && secondToLastPoint.y == obj.getGamePos().y){
								isSecondToLastPoint = true;
							}
						}
						
						if(isSecondToLastPoint){
							screen.game.soundManager.playSound(screen.game.assetManager.dotsLineDeleteSound);
							currTouchX = Math.round(obj.getGamePos().x);
							currTouchY = Math.round(obj.getGamePos().y);
							screen.game.poolManager.vector2Pool.free(dotLines.get(lineIndex).getPoints().get(dotLines.get(lineIndex).getPoints().size-1));
							dotLines.get(lineIndex).getPoints().removeIndex(dotLines.get(lineIndex).getPoints().size-1);
							validateMaintainWormholes();
							setPassIndexes();
							updateSelectedDots();
						}else if(!isLastPoint && obj.getPassIndex() == 0 && Math.abs(newX)+Math.abs(newY)==1){
							screen.game.soundManager.playSound(screen.game.assetManager.dotsSingleSound);
							currTouchX = Math.round(obj.getGamePos().x);
							currTouchY = Math.round(obj.getGamePos().y);
							obj.setPassIndex(obj.getPassIndex()+1);
							Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
							vec.set(obj.getGamePos());
							dotLines.get(lineIndex).getPoints().add(vec);
							validateMaintainWormholes();
							setPassIndexes();
							updateSelectedDots();
							validateLevelComplete();
						}else if(!isLastPoint && obj.getPassIndex() == 1 && Math.abs(newX)+Math.abs(newY)==1){
							
							boolean valid = true;
							
							//make sure there's no double passing in dots
							for(int j = 0; j < dotLines.size; j++){
								DotLineGO line = dotLines.get(j);
								for(int k = 0; k < line.getPoints().size; k++){
									if(line.getPoints().get(k).dst(obj.getGamePos().x, obj.getGamePos().y)<=.01f){
										
										Vector2 curr = line.getPoints().get(k);
										Vector2 next = null;
										Vector2 prev = null;
										
										if(line.getPoints().size > k+1) next = line.getPoints().get(k+1);
										
										if(k>0){
											prev = line.getPoints().get(k-1);
										}else{
											prev = line.getStartingPoint();
										}
										
										int prevDiffX = (int) (curr.x-prev.x);
										int prevDiffY = (int) (curr.y-prev.y);
										
										if(prevDiffX == newX && prevDiffY == newY)
											valid = false;
										
										if(next != null){
											int nextDiffX = (int) (next.x-curr.x);
											int nextDiffY = (int) (next.y-curr.y);
											
											if((nextDiffX == -newX && nextDiffY == newY && nextDiffX != 0 && newX != 0) || (nextDiffX == newX && nextDiffY == -newY && nextDiffY != 0 && newY != 0))
												valid = false;
										}
												
									}
								}
							}
							
							if(valid){
								screen.game.soundManager.playSound(screen.game.assetManager.dotsDoubleSound);
								currTouchX = Math.round(obj.getGamePos().x);
								currTouchY = Math.round(obj.getGamePos().y);
								obj.setPassIndex(obj.getPassIndex()+1);
								Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
								vec.set(obj.getGamePos());
								dotLines.get(lineIndex).getPoints().add(vec);
								validateMaintainWormholes();
								setPassIndexes();
								updateSelectedDots();
								validateLevelComplete();
							}
						}else if(!isLastPoint && obj.getPassIndex() >= 2){
							DotLineGO line = dotLines.get(lineIndex);
							for(int j = line.getPoints().size-1; j >= 0; j--){
								Vector2 vec = line.getPoints().get(j);
								if(obj.getGamePos().x == vec.x && obj.getGamePos().y == vec.y){
									currTouchX = Math.round(obj.getGamePos().x);
									currTouchY = Math.round(obj.getGamePos().y);
									boolean soundPlayed = false;
									for(int k = line.getPoints().size-1; k > j; k--){
										if(!soundPlayed){
											soundPlayed = true;
											screen.game.soundManager.playSound(screen.game.assetManager.dotsLineDeleteSound);
										}
										screen.game.poolManager.vector2Pool.free(line.getPoints().get(k));
										line.getPoints().removeIndex(k);
									}
									validateMaintainWormholes();
									setPassIndexes();
									updateSelectedDots();
								}
							}
						}
					}
				}

				//check wormhole objects and make sure current line is allowed to extend to the new object
				for(int i = 0; i < wormholeObjs.size; i++){
					obj = wormholeObjs.get(i);
					lastX = Math.abs(currTouchX-Math.round(obj.getGamePos().x));
					lastY = Math.abs(currTouchY-Math.round(obj.getGamePos().y));
					if(obj.getScreenPos().dst(x, y) <= DRAG_TOUCH_DST && obj.getPassIndex()==0 && lastX+lastY==1){
						Vector2 lastPos;
						if(dotLines.get(lineIndex).getPoints().size>0){
							lastPos = dotLines.get(lineIndex).getPoints().get(dotLines.get(lineIndex).getPoints().size-1);
						}else{
							lastPos = dotLines.get(lineIndex).getStartingPoint();
						}
						int newX2 = (int) (obj.getGamePos().x-lastPos.x);
						int newY2 = (int) (obj.getGamePos().y-lastPos.y);
						validateUseWormhole(obj, newX2, newY2);
						updateSelectedDots();
					}
				}
			}
		}
	}
	
	/**
	 * Checks if it's possible to use a wormhole and if it's possible it executes the wormhole logic
	 * @param initWormhole this is the initial wormhole
	 * @param diffX the difference in X between the last touched point and the wormhole
	 * @param diffY the difference in Y between the last touched point and the wormhole
	 */
	private void validateUseWormhole(DotObjectGO initWormhole, int diffX, int diffY){
		// The partner must share the id, be a different object and be unused. The target cell is
		// the partner plus the entry step. For example, entering (4,4) from (3,4) gives the step
		// (1,0), so with the partner at (7,1) the target is (8,1). The target must be an unused
		// regular dot or a two-pass dot with fewer than two passes. Otherwise nothing changes.
		for(DotObjectGO endWormhole: wormholeObjs){
			if(endWormhole.getWormholeId() == initWormhole.getWormholeId() && endWormhole != initWormhole && endWormhole.getPassIndex()==0){
				int origX = (int) endWormhole.getGamePos().x;
				int origY = (int) endWormhole.getGamePos().y;

				DotObjectGO targetObj = null;
				for(DotObjectGO obj: regularObjs){
					if(obj.getGamePos().x == origX+diffX && obj.getGamePos().y == origY+diffY && obj.getPassIndex()==0)
						targetObj = obj;
				}
				for(DotObjectGO obj: twoPassObjs){
					if(obj.getGamePos().x == origX+diffX && obj.getGamePos().y == origY+diffY && obj.getPassIndex()<2)
						targetObj = obj;
				}
				
				// On success, the entry wormhole is appended to the current line, both wormholes
				// and the target gain a pass, and the target is appended to the line starting at
				// the partner. lineIndex then switches to that line, and setting STATE_IN_PLAY
				// ends the drag, so a new touch is needed to continue.
				if(targetObj != null){
					screen.game.soundManager.playSound(screen.game.assetManager.dotsWormholeSound);
					
					DotLineGO initLine = dotLines.get(lineIndex);
					Vector2 vec = screen.game.poolManager.vector2Pool.obtain();
					vec.set(initWormhole.getGamePos());
					initLine.getPoints().add(vec);
					initWormhole.setPassIndex(1);
					endWormhole.setPassIndex(1);
					targetObj.setPassIndex(targetObj.getPassIndex()+1);
					state = STATE_IN_PLAY;
					currTouchX = Math.round(initWormhole.getGamePos().x);
					currTouchY = Math.round(initWormhole.getGamePos().y);
					
					for(int i = 0; i < dotLines.size; i++){
						DotLineGO currLine = dotLines.get(i);
						if(currLine.getStartingPoint().dst(endWormhole.getGamePos())<=0.01f){
							Vector2 vec2 = screen.game.poolManager.vector2Pool.obtain();
							vec2.set(targetObj.getGamePos());
							currLine.getPoints().add(vec2);
							currTouchX = Math.round(targetObj.getGamePos().x);
							currTouchY = Math.round(targetObj.getGamePos().y);
							lineIndex = i;
						}
					}
				}
			}
		}
	}
	
	/**
	 * A pair with exactly one side in use means a jump was broken, for example when the line
	 * entering a wormhole was cut back. Lines starting at either wormhole are emptied. Any other
	 * line is cut at the earliest point touching either wormhole, and that point is dropped with
	 * everything after it. The pass indexes must be current before this runs.
	 */
	private void validateMaintainWormholes(){
		validatedWormholesArray.clear();

		for(int i = 0; i < wormholeObjs.size; i++){
			DotObjectGO wh1 = wormholeObjs.get(i);
			if(!validatedWormholesArray.contains(wh1.getWormholeId())){
				for(int j = i+1; j < wormholeObjs.size; j++){
					DotObjectGO wh2 = wormholeObjs.get(j);
					if(wh2.getWormholeId() == wh1.getWormholeId()){
						if((wh1.getPassIndex()==0 && wh2.getPassIndex()!=0) || (wh1.getPassIndex()!=0 && wh2.getPassIndex()==0)){
							for(int k = 0; k < dotLines.size; k++){
								DotLineGO line = dotLines.get(k);
								if(line.getStartingPoint().dst(wh1.getGamePos())<=.01f || line.getStartingPoint().dst(wh2.getGamePos())<=0.01f){
									screen.game.poolManager.vector2Pool.freeAll(line.getPoints());
									line.getPoints().clear();
								}else for(int l = line.getPoints().size-1; l >= 0; l--){
									if(line.getPoints().get(l).dst(wh1.getGamePos())<=0.01f || line.getPoints().get(l).dst(wh2.getGamePos())<=0.01f){
										for(int m = line.getPoints().size-1; m >= l; m--){
											screen.game.poolManager.vector2Pool.free(line.getPoints().get(m));
											line.getPoints().removeIndex(m);
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}
	
	/**
	 * Drops the undo step that touchDown pushed when the board is as touchDown saved it.
	 */
	private void dropUnchangedUndoStep(){
		// Relies on touchDown having filled state1Buffer and pushed the top undo step before this
		// is called.
		saveStateBuffer(state2Buffer);
		if(state1Buffer.toString().equals(state2Buffer.toString())){
			UndoGO undoGO = undoStepsArray.get(undoStepsArray.size-1);
			screen.game.poolManager.dotsUndoStatePool.free(undoGO);
			undoStepsArray.removeValue(undoGO, true);
		}
	}

	/**
	 * Used only for equality checks. Points are written as "x,y" with no separator between them,
	 * each line ends with ";", and then every dot's pass index follows with a trailing comma. For
	 * example, one line of (1,2),(3,4) plus two start dots gives "1,23,4;1,1,".
	 */
	private void saveStateBuffer(StringBuffer buff){
		buff.setLength(0);
		for(DotLineGO line: dotLines){
			for(Vector2 point:line.getPoints()){
				buff.append((int) point.x);
				buff.append(comma);
				buff.append((int) point.y);
			}
			buff.append(double_comma);
		}
		for(DotObjectGO obj: startObjs){
			buff.append(obj.getPassIndex());
			buff.append(comma);
		}
		for(DotObjectGO obj: regularObjs){
			buff.append(obj.getPassIndex());
			buff.append(comma);
		}
		for(DotObjectGO obj: twoPassObjs){
			buff.append(obj.getPassIndex());
			buff.append(comma);
		}
		for(DotObjectGO obj: wormholeObjs){
			buff.append(obj.getPassIndex());
			buff.append(comma);
		}
	}
	
	/**
	 * Rebuilds the counts from scratch, and start dots keep their value. A regular or two-pass dot
	 * counts the line points lying on it. A wormhole counts the non-empty lines that start at it
	 * or whose last point is on it, so a wormhole entered by one line and left by its partner's
	 * line has 1 at each end.
	 */
	private void setPassIndexes(){
		
		for(DotObjectGO obj: regularObjs){
			obj.setPassIndex(0);
			for(DotLineGO line: dotLines)
				for(Vector2 vec: line.getPoints())
					if(obj.getGamePos().dst(vec.x, vec.y)<=.01f) obj.setPassIndex(obj.getPassIndex()+1);
		}

		for(DotObjectGO obj: twoPassObjs){
			obj.setPassIndex(0);
			for(DotLineGO line: dotLines)
				for(Vector2 vec: line.getPoints())
					if(obj.getGamePos().dst(vec.x, vec.y)<=.01f) obj.setPassIndex(obj.getPassIndex()+1);
		}

		for(DotObjectGO obj: wormholeObjs){
			obj.setPassIndex(0);
			for(DotLineGO line: dotLines){
				if(line.getPoints().size>0){
					if(obj.getGamePos().dst(line.getStartingPoint())<0.01f){
						obj.setPassIndex(obj.getPassIndex()+1);
					}else{
						Vector2 lastPoint = line.getPoints().get(line.getPoints().size-1);
						if(obj.getGamePos().dst(lastPoint)<0.01f){
							obj.setPassIndex(obj.getPassIndex()+1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The pool reuses objects, so every list is cleared, including lists this class never fills.
	 * All line points are flattened into one float list with -1 after each line, and the pass
	 * indexes are stored by list position.
	 */
	private void addUndoStep(){
		UndoGO undoGO = screen.game.poolManager.dotsUndoStatePool.obtain();
		undoGO.dotLines.clear();
		undoGO.startPassIndexes.clear();
		undoGO.diagonalStartPassIndexes.clear();
		undoGO.regularPassIndexes.clear();
		undoGO.twoPassIndexes.clear();
		undoGO.separationPassIndexes.clear();
		undoGO.separationLinesCreated.clear();
		undoGO.wormholePassIndexes.clear();
		undoGO.currTouchX = currTouchX;
		undoGO.currTouchY = currTouchY;

		for(DotLineGO dotLine: dotLines){
			for(int j = 0; j < dotLine.getPoints().size; j++){
				undoGO.dotLines.add(dotLine.getPoints().get(j).x);
				undoGO.dotLines.add(dotLine.getPoints().get(j).y);
			}
			undoGO.dotLines.add(-1f);
		}

		for(DotObjectGO obj: startObjs)
			undoGO.startPassIndexes.add(obj.getPassIndex());
		
		for(DotObjectGO obj: regularObjs)
			undoGO.regularPassIndexes.add(obj.getPassIndex());
		
		for(DotObjectGO obj: twoPassObjs)
			undoGO.twoPassIndexes.add(obj.getPassIndex());
		
		for(DotObjectGO obj: wormholeObjs)
			undoGO.wormholePassIndexes.add(obj.getPassIndex());
		
		undoStepsArray.add(undoGO);
	}
	
	/**
	 * Start dots are not checked. When a list is empty, it places no condition on completion.
	 */
	private void validateLevelComplete(){
		boolean complete = true;

		for(int i = 0; i < regularObjs.size; i++){
			if(regularObjs.get(i).getPassIndex() != 1){
				complete = false;
				break;
			}
		}
		
		for(int i = 0; i < twoPassObjs.size; i++){
			if(twoPassObjs.get(i).getPassIndex() != 2){
				complete = false;
				break;
			}
		}
		
		for(int i = 0; i < wormholeObjs.size; i++){
			if(wormholeObjs.get(i).getPassIndex() != 1){
				complete = false;
				break;
			}
		}
		
		if(complete){
			state = STATE_LEVEL_COMPLETE;
			screen.levelComplete();
		}
	}
	
	public void undoLastMove(){
		if(state == STATE_IN_PLAY && undoStepsArray.size > 0){
			UndoGO undoGO = undoStepsArray.get(undoStepsArray.size-1);
			DotLineGO line;
			int arrayIndex;
			int separatorsCount;
			Vector2 vector2;
			
			for(int i = 0; i < dotLines.size; i++){
				line = dotLines.get(i);
			
				screen.game.poolManager.vector2Pool.freeAll(line.getPoints());
				line.getPoints().clear();
				separatorsCount = 0;
				arrayIndex = 0;
				
				while(separatorsCount < i){
					if(undoGO.dotLines.get(arrayIndex) == -1f) separatorsCount++;
					arrayIndex++;
				}
				
				cacheFloatArray.clear();
				while(undoGO.dotLines.size >= arrayIndex+1 && undoGO.dotLines.get(arrayIndex) != -1f){
					cacheFloatArray.add(undoGO.dotLines.get(arrayIndex));
					arrayIndex++;
				}

				for(int j = 0; j < cacheFloatArray.size; j += 2){
					vector2 = screen.game.poolManager.vector2Pool.obtain();
					vector2.set(cacheFloatArray.get(j), cacheFloatArray.get(j+1));
					line.getPoints().add(vector2);
				}
			}
			

			// Pass indexes are restored by position, so the object lists must keep the order they
			// had when the step was saved.
			for(int i = 0; i < startObjs.size; i++)
				startObjs.get(i).setPassIndex(undoGO.startPassIndexes.get(i));

			for(int i = 0; i < regularObjs.size; i++)
				regularObjs.get(i).setPassIndex(undoGO.regularPassIndexes.get(i));

			for(int i = 0; i < twoPassObjs.size; i++)
				twoPassObjs.get(i).setPassIndex(undoGO.twoPassIndexes.get(i));

			for(int i = 0; i < wormholeObjs.size; i++)
				wormholeObjs.get(i).setPassIndex(undoGO.wormholePassIndexes.get(i));

			currTouchX = (int) undoGO.currTouchX;
			currTouchY = (int) undoGO.currTouchY;
			// lineIndex becomes the last line whose end matches the restored touch cell. If no
			// line matches, lineIndex keeps its value.
			for(int i = 0; i < dotLines.size; i++){
				line = dotLines.get(i);
				vector2 = line.getPoints().size>0 ? line.getPoints().get(line.getPoints().size-1) : line.getStartingPoint();
				if(vector2.dst(currTouchX, currTouchY)<=.01f) lineIndex = i;
			}

			screen.game.poolManager.dotsUndoStatePool.free(undoGO);
			undoStepsArray.removeValue(undoGO, true);
		}
		// Runs even when there was nothing to undo.
		updateSelectedDots();
	}
	
	public void reset(){
		if(state == STATE_IN_PLAY){
			init();
		}
	}
	
	//clear all pool objects registered by the object
	public void clearPool(){
		// Returns every pooled vector and undo step this object took. The arrays keep references
		// to the freed objects afterwards, so the object should not be used again.
		for(int i = 0; i < dotLines.size; i++){
			DotLineGO dotLine = dotLines.get(i);
			screen.game.poolManager.vector2Pool.free(dotLine.getStartingPoint());
			screen.game.poolManager.vector2Pool.freeAll(dotLine.getPoints());
			screen.game.poolManager.vector2Pool.freeAll(dotLine.getSolutionPoints());
		}
		screen.game.poolManager.vector2Pool.freeAll(emptyPointsArray);
		screen.game.poolManager.dotsUndoStatePool.freeAll(undoStepsArray);
		screen.game.poolManager.vector2Pool.freeAll(selectedDotsArray);
		undoStepsArray.clear();
	}
	
	/**
	 * Parses the first solution string, including its start pair, as floats. It then shows a hand
	 * that loops over that path, pressing at the start, moving 0.25 s to each point and releasing
	 * at the end.
	 */
	public void setTutorialState(){
		screen.handImage.clearActions();

		String solString = levelFile.getS().get(0);
		Array<Vector2> pointsArray = new Array<Vector2>();
		String[] solStringArray = solString.split(double_comma);
		for(int i = 0; i < solStringArray.length; i++){
			String str = solStringArray[i];
			float x = Float.valueOf(str.split(comma)[0]);
			float y = Float.valueOf(str.split(comma)[1]);
			pointsArray.add(new Vector2(x, y));
		}
		
		state = STATE_TUTORIAL;
		isTutorial = true;
		// A board point is projected to window coordinates with the game camera, then unprojected
		// with the HUD camera. project returns y up while unproject expects y down, so y is
		// flipped against hudHeight and the hand is centred by half its height.
		cacheVec3.set(boardRect.x+pointsArray.get(0).x, boardRect.y+pointsArray.get(0).y, 0);
		screen.camera.project(cacheVec3);
		screen.hudCamera.unproject(cacheVec3);
		cacheVec3.y = screen.hudHeight-cacheVec3.y-screen.handImage.getHeight()*.5f;
		screen.handImage.setDrawable(screen.handUpDrawable);
		screen.handImage.setPosition(cacheVec3.x, cacheVec3.y);
		screen.game.hudStage.addActor(screen.handImage);

		// Captured so that each loop of the animation snaps the hand back to the start.
		final float initX = screen.handImage.getX();
		final float initY = screen.handImage.getY();
		
		SequenceAction seqAction = Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run() {
						screen.handImage.setPosition(initX, initY);
					}
				}),
				Actions.delay(.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						screen.handImage.setDrawable(screen.handDownDrawable);
					}
				}),
				Actions.delay(.25f)
				);

		for(int i = 1; i < pointsArray.size; i++){
			cacheVec3.set(boardRect.x+pointsArray.get(i).x, boardRect.y+pointsArray.get(i).y, 0);
			screen.camera.project(cacheVec3);
			screen.hudCamera.unproject(cacheVec3);
			cacheVec3.y = screen.hudHeight-cacheVec3.y-screen.handImage.getHeight()*.5f;
			seqAction.addAction(Actions.moveTo(cacheVec3.x, cacheVec3.y, .25f, Interpolation.linear));
		}

		seqAction.addAction(Actions.delay(.25f));
		seqAction.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				screen.handImage.setDrawable(screen.handUpDrawable);
			}
		}));
		seqAction.addAction(Actions.delay(.5f));
		// Repeats forever until the next clearActions, which this method also calls on each entry.
		RepeatAction repeatAction = Actions.forever(seqAction);
		screen.handImage.clearActions();
		screen.handImage.addAction(repeatAction);
	}
}
