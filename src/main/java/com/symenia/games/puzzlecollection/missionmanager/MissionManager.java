/*
 * Builds, tracks and saves a chain of missions, each a set of level objectives spread over games
 * and difficulty categories. The constructor loads the saved mission and its number, fills the
 * experience table, then calls validateNewMission, which creates a mission when none exists and
 * moves to the next one once every objective is done. levelComplete counts each finished level
 * toward matching objectives and saves the mission after each change. resetMission picks five to
 * seven objectives, weighting categories by the mission number and steering each toward the game
 * with the lowest share of completed levels in that category.
 */
package com.symenia.games.puzzlecollection.missionmanager;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Categories;
import com.symenia.games.puzzlecollection.gameparams.GameParams.Games;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;
import com.symenia.games.puzzlecollection.trackermanager.TrackerManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MissionManager {
	private SaveDataManager saveDataManager;
	private TrackerManager trackerManager;
	private MissionGO missionGO;
	/**
	 * 1-based number of the current mission; 0 means none has been generated yet, and at 100
	 * validateNewMission generates no further mission.
	 */
	private int currMission;
	
	/**
	 * Experience per mission, indexed by mission number minus one.
	 */
	private IntArray missionsExp;
	
	public MissionManager(SaveDataManager saveDataManager, TrackerManager trackerManager){
		this.saveDataManager = saveDataManager;
		this.trackerManager = trackerManager;
		this.missionGO = saveDataManager.getMissionData();
		this.currMission = saveDataManager.getCurrMission();

		missionsExp = new IntArray();
		// Experience rises by 10 per mission: mission 1 gets 50, mission 2 gets 60 and mission 100
		// gets 1040.
		for (int i = 0; i < 100; i++) {
			int ext = 50 + (i*10);
			missionsExp.add(ext);
		}
		
		// Runs last, after the table is filled, so a missing or finished mission is replaced as
		// soon as the manager exists.
		validateNewMission();
	}
	
	/**
	 * Counts as accomplished only when no objective is incomplete; with no mission data, or no
	 * objectives, it reports true.
	 */
	public boolean isMissionAccomplished(){
		boolean accomplished = true;
		if(missionGO != null){
			for (MissionLevelObjectiveGO missionLevelObjectiveGO : missionGO.getLevelObjectives()) {
				if(!missionLevelObjectiveGO.isObjectiveComplete()){
					accomplished = false;
					break;
				}
			}
		}
		return accomplished;
	}
	
	public boolean isMissionActive(){
		// Inactive below player level 5, with no mission data, and once mission 100 is
		// accomplished.
		return missionGO != null && (currMission != 100 || !isMissionAccomplished()) && saveDataManager.playerLevel >= 5;
	}
	
	/**
	 * gameType and category are compared to each objective's enum names, so they must match those
	 * names exactly.
	 */
	public void levelComplete(String gameType, String category, int level){
		if(missionGO != null){
			for (MissionLevelObjectiveGO objective : missionGO.getLevelObjectives()) {
				// The list of level numbers stops the same level from counting twice toward one
				// objective.
				if(objective.getGameType().name().equals(gameType) && objective.getCategory().name().equals(category) && !objective.getCompletedLevelNumbers().contains(level)){
					objective.setCompletedLevels(objective.getCompletedLevels()+1);
					objective.getCompletedLevelNumbers().add(level);
					if(objective.getCompletedLevels() >= objective.getLevelsToComplete()) {
						objective.setObjectiveComplete(true);
						// Clamps the count so progress never shows above the target.
						objective.setCompletedLevels(objective.getLevelsToComplete());
					}
					
					// Saved once per matching objective, not once per call.
					saveDataManager.setMissionData(missionGO);
				}
			}
		}
	}
	
	/**
	 * Only the mission number is reloaded from saved data; missionGO keeps the object already
	 * held.
	 */
	public void gameSyncedOnCloud() {
		currMission = saveDataManager.getCurrMission();
	}
	
	/**
	 * Does nothing below player level 5. A finished mission is reported to the tracker and the
	 * save manager before the next one replaces it.
	 */
	public void validateNewMission(){
		if(saveDataManager.playerLevel >= 5){
			if(currMission == 0 || missionGO == null){
				generateNewMission();
			}else if(currMission != 100){
				boolean allComplete = true;
				
				for (MissionLevelObjectiveGO missionLevelObjectiveGO : missionGO.getLevelObjectives()) {
					if(!missionLevelObjectiveGO.isObjectiveComplete()){
						allComplete = false;
						break;
					}
				}
				
				if(allComplete) {
					trackerManager.missionComplete(currMission);
					saveDataManager.missionComplete();
					generateNewMission();
				}
			}
		}
	}

	/**
	 * resetMission reads currMission, so the increment must come first.
	 */
	private void generateNewMission(){
		currMission++;
		resetMission();
	}

	/**
	 * Rebuilds the current mission from scratch with fresh random objectives, dropping any prior
	 * progress, then saves both the mission number and the mission data.
	 */
	public void resetMission(){
		int missionExp = missionsExp.get(currMission-1);
		int objectivesCount = MathUtils.random(5, 7);
		missionGO = new MissionGO();
		
		// Per category, maps each eligible game to its count of completed levels; only games in
		// this map can be chosen for that category.
		Map<Categories, Map<Games, Integer>> completedLevelsMap = new HashMap<GameParams.Categories, Map<Games, Integer>>();
		for (Categories category : GameParams.Categories.values()) {
			completedLevelsMap.put(category, new HashMap<Games, Integer>());
		}
		for (Games game : GameParams.active_games) {
			// A featured game stays locked until bought, as on the title screen.
			if(saveDataManager.isFeaturedGameLocked(game)) continue;
			// Games with no level requirement, or one at or below the player's level, are
			// eligible.
			if(GameParams.games_level_requirement_map.get(game) == null || GameParams.games_level_requirement_map.get(game) <= saveDataManager.playerLevel){
				for (Categories category : GameParams.Categories.values()) {
					int completedLevels = 0;
					
					String levels = saveDataManager.getCompletedLevels(game.name(), category.name());
					// Each '1' in the saved string is a completed level; a game with no saved
					// string for a category is left out of that category's map.
					if(levels != null && levels.length() > 0){
						char[] levelsChar = levels.toCharArray();
						for (int i = 0; i < levelsChar.length; i++) {
							if(levelsChar[i] == '1'){
								completedLevels++;
							}
						}
						completedLevelsMap.get(category).put(game, completedLevels);
					}
				}
			}
		}
		
		// Mission experience is split evenly: mission 3 has 70, and with 5 objectives each gets
		// 14.
		float expByObjectiveLevel = (float)missionExp/(float)objectivesCount;
		float easyOdds = 0, mediumOdds = 0, advancedOdds = 0, hardOdds = 0, expertOdds = 0;
		// Odds come from the saved mission number plus one, in blocks of 20 missions; from mission
		// 81 on, the last branch applies.
		int nextMissionNumber = saveDataManager.getCurrMission()+1;
		float missionBlocks = 20;
		if(nextMissionNumber <= missionBlocks) {
			easyOdds = .5f;
			mediumOdds = .2f;
			advancedOdds = .05f;
		} else if (nextMissionNumber <= 2*missionBlocks) {
			easyOdds = .2f;
			mediumOdds = .5f;
			advancedOdds = .2f;
			hardOdds = .05f;
		} else if (nextMissionNumber <= 3*missionBlocks) {
			easyOdds = .05f;
			mediumOdds = .2f;
			advancedOdds = .5f;
			hardOdds = .2f;
			expertOdds = .05f;
		} else if (nextMissionNumber <= 4*missionBlocks) {
			mediumOdds = .05f;
			advancedOdds = .2f;
			hardOdds = .5f;
			expertOdds = .2f;
		} else {
			advancedOdds = .05f;
			hardOdds = .2f;
			expertOdds = .5f;
		}
		
		// Scales the odds to sum to 1: the first block sums to 0.75, so easy becomes about 0.667,
		// medium 0.267 and advanced 0.067.
		float oddMultiplier = 1/(easyOdds+mediumOdds+advancedOdds+hardOdds+expertOdds);
		easyOdds *= oddMultiplier;
		mediumOdds *= oddMultiplier;
		advancedOdds *= oddMultiplier;
		hardOdds *= oddMultiplier;
		expertOdds *= oddMultiplier;
		
		for (int i = 0; i < objectivesCount; i++) {
			if(missionExp >= 0){
				Categories category = null;
				float randomCat = MathUtils.random();
				if(randomCat <= easyOdds){
					category = Categories.easy;
				} else if (randomCat <= easyOdds+mediumOdds) {
					category = Categories.medium;
				} else if (randomCat <= easyOdds+mediumOdds+advancedOdds){
					category = Categories.advanced;
				} else if (randomCat <= easyOdds+mediumOdds+advancedOdds+hardOdds){
					category = Categories.hard;
				} else if (randomCat <= easyOdds+mediumOdds+advancedOdds+hardOdds+expertOdds){
					category = Categories.expert;
				}
				
				// Falls back to expert if float rounding leaves the draw above the summed odds.
				if(category == null) category = Categories.expert;
				
				Games lessPlayedGame = null;
				int levelsToComplete = 0;

				boolean valid = false;
				// Repeats until a pick is accepted; each pass re-picks the least played game for
				// the current category.
				while(!valid){
					lessPlayedGame = getLessPlayedGame(completedLevelsMap.get(category), category);
					int expLevel = GameParams.exp_table.get(lessPlayedGame).get(category);
					
					// With 14 experience per objective and, say, 5 per level in the table,
					// ceil(14/5) gives 3 levels.
					levelsToComplete = MathUtils.ceil(expByObjectiveLevel/(float)expLevel);

					int completedLevels = completedLevelsMap.get(category).get(lessPlayedGame);
					int totalLevels = GameParams.gameLevels.get(lessPlayedGame.name()).get(category.name());
					// Accepted only if the game has enough uncompleted levels left in that
					// category.
					if(totalLevels-completedLevels>=levelsToComplete){
						valid = true;
						if(category != Categories.easy){
							// Games outside subGamesMap's values need their first easy level
							// completed before a harder category is set; with no easy record the
							// pick is rejected and the loop tries again.
							if(!GameParams.subGamesMap.containsValue(lessPlayedGame)) {
								boolean completedFirstLevel = true;
								String firstLevels = saveDataManager.getCompletedLevels(lessPlayedGame.name(), Categories.easy.name());
								if(firstLevels != null && firstLevels.length() > 0){
									char firstLevel = firstLevels.charAt(0);
									if(firstLevel == '0') completedFirstLevel = false;
								} else {
									valid = false;
								}
								
								// Swaps the objective to easy on a freshly chosen game,
								// recomputing the level count from the easy experience value.
								if(!completedFirstLevel){
									category = Categories.easy;
									lessPlayedGame = getLessPlayedGame(completedLevelsMap.get(category), category);
									levelsToComplete = MathUtils.ceil(expByObjectiveLevel/(float)GameParams.exp_table.get(lessPlayedGame).get(category));
								}
							}
						}
					}else{
						// Expert is accepted even when too few levels remain; other categories
						// step up one level and the loop retries.
						if(category == Categories.expert){
							valid = true;
						} else {
							if(category == Categories.easy){
								category = Categories.medium;
							} else if (category == Categories.medium) {
								category = Categories.advanced;
							} else if (category == Categories.advanced) {
								category = Categories.hard;
							} else if (category == Categories.hard) {
								category = Categories.expert;
							}
							lessPlayedGame = getLessPlayedGame(completedLevelsMap.get(category), category);
						}
					}
					
					if(valid){
						// Removing the game keeps it from being chosen again for the same category
						// in this mission.
						completedLevelsMap.get(category).remove(lessPlayedGame);
						MissionLevelObjectiveGO obj = new MissionLevelObjectiveGO(lessPlayedGame, category, levelsToComplete);
						missionGO.getLevelObjectives().add(obj);
					}
				}
			}
		}
		
		saveDataManager.setCurrMission(currMission);
		saveDataManager.setMissionData(missionGO);
	}
	
	private float calculateOdds(float y2, float y1, float x2, float x1, float x){
		return ((y2-y1)/(x2-x1))*(x-x1) + y1;
	}

	/**
	 * Returns a random game among those whose completed share in the category is within 0.001 of
	 * the lowest: with A at 3/30, B at 1/10 and C at 5/20, A or B is returned.
	 */
	private Games getLessPlayedGame(Map<Games, Integer> completedLevels, Categories category){
		Array<Games> resultArray = new Array<Games>();
		
		// Starts at 1, a fully completed game, so the first pass can only lower it.
		float minPercentComplete = 1;
		
		Iterator<Games> iter = completedLevels.keySet().iterator();
		while(iter.hasNext()){
			Games game = iter.next();
			float percentComplete = (float)completedLevels.get(game)/(float)GameParams.gameLevels.get(game.name()).get(category.name());
			if(percentComplete < minPercentComplete) minPercentComplete = percentComplete;
		}

		iter = completedLevels.keySet().iterator();
		while(iter.hasNext()){
			Games game = iter.next();
			float percentComplete = (float)completedLevels.get(game)/(float)GameParams.gameLevels.get(game.name()).get(category.name());
			if(Math.abs(percentComplete - minPercentComplete) <= .001f) resultArray.add(game);
		}
		
		return resultArray.random();
	}
	
	public MissionGO getMissionData() {
		return missionGO;
	}
	
	public int getCurrMission() {
		return currMission;
	}
}
