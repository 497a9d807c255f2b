/*
 * Connects the game to an external game-services interface for sign-in, achievements, a
 * player-level leaderboard and cloud saves. Public entry points first check that the interface
 * exists and, where they need it, that it is connected. When not connected, the screen-opening and
 * login methods pass an anonymous callback to the interface's login; its connected branch turns on
 * auto-login in the save data, often starts a background cloud save, and then finishes the
 * original request. Achievement progress is read from counters in game.saveDataManager and pushed
 * either all at once by validateCompletedAchievements, which the login callbacks run when
 * achievement data arrives, or for one finished level by levelComplete. Screen feedback goes
 * through the game's current screen, cast to Screen or TitleScreen.
 */
package com.symenia.games.puzzlecollection.gameservicesmanager;

import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.gameservices.GameServicesLoginInterface;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;

/**
 * Holds no state beyond the two references below; every call reads live counters from
 * game.saveDataManager, so what is sent reflects that data at the moment of the call.
 */
public class GameServicesManager {
	/**
	 * May be null; each public method other than the constructor and validateCompletedAchievements
	 * checks it first and then does nothing, reports failure, or returns false.
	 */
	GameServicesInterface gameServicesInterface;
	/**
	 * Gives access to the current screen, the saveDataManager counters and cloudServerManager; it
	 * is dereferenced without a null check, so it must be set.
	 */
	PuzzleCollectionGame game;
    /**
     * Total-level ids, fed with the sum of all category counts in the full sync and with
     * totalCompletedLevels after each finished level.
     */
    public static final String achievement_10_levels = "achievement_puzzlerama_10_levels";
    public static final String achievement_50_levels = "achievement_puzzlerama_50_levels";
    public static final String achievement_200_levels = "achievement_puzzlerama_200_levels";
    public static final String achievement_500_levels = "achievement_puzzlerama_500_levels";
    public static final String achievement_1000_levels = "achievement_puzzlerama_1000_levels";
    public static final String achievement_2000_levels = "achievement_puzzlerama_2000_levels";

    /**
     * Per-category ids. The strings do not follow the field names one to one: the field for hard
     * holds the challenging id and the field for advanced holds the hard id, so match by value
     * when adding or renaming entries.
     */
    public static final String achievement_1st_easy_level = "achievement_puzzlerama_1st_easy_level";
    public static final String achievement_1st_medium_level = "achievement_puzzlerama_1st_medium_level";
    public static final String achievement_1st_hard_level = "achievement_puzzlerama_1st_challenging_level";
    public static final String achievement_1st_advanced_level = "achievement_puzzlerama_1st_hard_level";
    public static final String achievement_1st_expert_level = "achievement_puzzlerama_1st_expert_level";

    public static final String achievement_25_easy_levels = "achievement_puzzlerama_25_easy_levels";
    public static final String achievement_25_medium_levels = "achievement_puzzlerama_25_medium_levels";
    public static final String achievement_25_hard_levels = "achievement_puzzlerama_25_challenging_levels";
    public static final String achievement_25_advanced_levels = "achievement_puzzlerama_25_hard_levels";
    public static final String achievement_25_expert_levels = "achievement_puzzlerama_25_expert_levels";

    public static final String achievement_100_easy_levels = "achievement_puzzlerama_100_easy_levels";
    public static final String achievement_100_medium_levels = "achievement_puzzlerama_100_medium_levels";
    public static final String achievement_100_hard_levels = "achievement_puzzlerama_100_challenging_levels";
    public static final String achievement_100_advanced_levels = "achievement_puzzlerama_100_hard_levels";
    public static final String achievement_100_expert_levels = "achievement_puzzlerama_100_expert_levels";

    public static final String achievement_250_easy_levels = "achievement_puzzlerama_250_easy_levels";
    public static final String achievement_250_medium_levels = "achievement_puzzlerama_250_medium_levels";
    public static final String achievement_250_hard_levels = "achievement_puzzlerama_250_challenging_levels";
    public static final String achievement_250_advanced_levels = "achievement_puzzlerama_250_hard_levels";
    public static final String achievement_250_expert_levels = "achievement_puzzlerama_250_expert_levels";

    /**
     * One id per game mode, set from that mode's completed and total level counts; a mode absent
     * from the switch statements below gets no progress sent.
     */
    public static final String achievement_flow_classic_completed = "achievement_puzzlerama_flow_classic_completed";
    public static final String achievement_block_puzzle_classic_completed = "achievement_puzzlerama_block_puzzle_classic_completed";
    public static final String achievement_color_fill_classic_completed = "achievement_puzzlerama_color_fill_classic_completed";
    public static final String achievement_bridges_classic_completed = "achievement_puzzlerama_bridges_classic_completed";
    public static final String achievement_telvilor_classic_completed = "achievement_puzzlerama_telvilor_classic_completed";
    public static final String achievement_unroll_me_classic = "achievement_puzzlerama_unroll_me_classic";
    public static final String achievement_unblock_me_classic_completed = "achievement_puzzlerama_unblock_me_classic_completed";
    public static final String achievement_pipes_classic_completed = "achievement_puzzlerama_pipes_classic_completed";
    public static final String achievement_flow_bridges_completed = "achievement_puzzlerama_flow_bridges_completed";
    public static final String achievement_color_fill_blocks_completed = "achievement_puzzlerama_color_fill_blocks_completed";
    public static final String achievement_blocks_hexa_completed = "achievement_puzzlerama_blocks_hexa_completed";
    public static final String achievement_pipes_hexa_completed = "achievement_puzzlerama_pipes_hexa_completed";
    public static final String achievement_sokoban_classic_completed = "achievement_puzzlerama_sokoban_classic_completed";
    public static final String achievement_dots_completed = "achievement_puzzlerama_dots_completed";
    public static final String achievement_jalteren_completed = "achievement_puzzlerama_jalteren_completed";
    public static final String achievement_boxes_completed = "achievement_puzzlerama_boxes_completed";
    public static final String achievement_oneline_completed = "achievement_puzzlerama_oneline_completed";
    public static final String achievement_matches_completed = "achievement_puzzlerama_matches_completed";
    public static final String achievement_hue_completed = "achievement_puzzlerama_hue_completed";
    public static final String achievement_math_completed = "achievement_puzzlerama_math_completed";

    /**
     * Medal and trophy ids, only touched when the matching counter is above zero.
     */
    public static final String achievement_1st_medal = "achievement_puzzlerama_1st_medal";
    public static final String achievement_5_medals = "achievement_puzzlerama_5_medals";
    public static final String achievement_10_medals = "achievement_puzzlerama_10_medals";
    public static final String achievement_25_medals = "achievement_puzzlerama_25_medals";

    public static final String achievement_1st_trophy = "achievement_puzzlerama_1st_trophy";
    public static final String achievement_3_trophies = "achievement_puzzlerama_3_trophies";
    public static final String achievement_5_trophies = "achievement_puzzlerama_5_trophies";

    /**
     * Hint ids, advanced by one step per call to useHint rather than set from a stored count.
     */
    public static final String achievement_1_hint = "achievement_puzzlerama_1_hint";
    public static final String achievement_5_hints = "achievement_puzzlerama_5_hints";
    public static final String achievement_25_hints = "achievement_puzzlerama_25_hints";
    public static final String achievement_50_hints = "achievement_puzzlerama_50_hints";
    public static final String achievement_100_hints = "achievement_puzzlerama_100_hints";

    /**
     * The only leaderboard id; the submitted score is saveDataManager.playerLevel or the value
     * passed to updateLeaderboardScore.
     */
    public static final String leaderboard_player_level = "leaderboard_puzzlerama_player_level";
	
	/**
	 * Stores both references as given; a null interface is accepted and turns most methods into
	 * no-ops.
	 */
	public GameServicesManager(GameServicesInterface gameServicesInterface, PuzzleCollectionGame game){
		this.gameServicesInterface = gameServicesInterface;
		this.game = game;
	}
	
	/**
	 * This launches the screen showing the unlocked achievements, signing in first if needed
	 */
	public void loadAchievementsScreen(){
		// A null interface makes this return silently, with no callback and no screen update.
		if(gameServicesInterface!=null)
			if(gameServicesInterface.isConnected()){
				// When already connected the screen opens at once, and no login, cloud save or
				// achievement sync takes place.
				gameServicesInterface.loadAchievementsScreen();
			}else
				gameServicesInterface.login(new GameServicesLoginInterface() {
					
					// Tells the current screen that the services dropped, but only when it is a
					// Screen; the instanceof test is false for null as well.
					@Override
					public void connectionSuspended() {
						if(game.getScreen()!=null && game.getScreen() instanceof Screen)
							((Screen)game.getScreen()).gameServicesDisconnected();							
					}
					
					// A failed sign-in is ignored here, so the achievements screen simply does not
					// open.
					@Override
					public void connectionFailed() {						
					}
					
					// Records auto-login as on in the save data, starts a cloud save with argument
					// true on a new thread so this callback returns without waiting for it, and
					// then opens the screen that was first requested.
					@Override
					public void connected() {
						game.saveDataManager.setGameServicesAutoLogin(true);
						
						// The thread is started and never joined, so the achievements screen may
						// open while the cloud save is still running.
						new Thread(new Runnable() {
						    @Override
						    public void run() {
                                game.cloudServerManager.saveToCloud(true);
						    }
						}).start();
						
						gameServicesInterface.loadAchievementsScreen();
					}

					// Runs the full achievement sync whenever the interface reports achievement
					// data; the connected branch above does not call it, so this is the only route
					// to it on this path.
					@Override
					public void achievementsDataObtained() {
						validateCompletedAchievements();
					}
				});
	}
	
	/**
	 * This launches the screen showing the leaderboard, signing in first if needed
	 */
	public void loadLeaderboardScreen(){
		// Same flow as loadAchievementsScreen, but the target is the player-level leaderboard.
		if(gameServicesInterface!=null)
			if(gameServicesInterface.isConnected()){
				// When already connected the score is not resubmitted before opening; only the
				// login path below pushes playerLevel first.
				gameServicesInterface.loadLeaderboardScreen(leaderboard_player_level);
			}else
				gameServicesInterface.login(new GameServicesLoginInterface() {					
					@Override
					public void connectionSuspended() {
						if(game.getScreen()!=null && game.getScreen() instanceof Screen)
							((Screen)game.getScreen()).gameServicesDisconnected();							
					}
					
					@Override
					public void connectionFailed() {						
					}
					
					@Override
					public void connected() {
						game.saveDataManager.setGameServicesAutoLogin(true);
						
						new Thread(new Runnable() {
						    @Override
						    public void run() {
                                game.cloudServerManager.saveToCloud(true);
						    }
						}).start();
						
						// Submitting playerLevel before opening means the board shown can already
						// include the stored level.
						gameServicesInterface.updateLeaderboardScore(leaderboard_player_level, game.saveDataManager.playerLevel);
						gameServicesInterface.loadLeaderboardScreen(leaderboard_player_level);
					}

					@Override
					public void achievementsDataObtained() {
						validateCompletedAchievements();
					}
				});
	}
	
	/**
	 * This opens the save to cloud popup, signing in first if needed
	 */
	public void saveToCloud(){
		// Requires both an interface and an active cloudServerManager; otherwise nothing happens
		// and no popup is shown.
		if(gameServicesInterface!=null && game.cloudServerManager.isActive())
			if(gameServicesInterface.isConnected()){
				// Already connected: the popup opens with no leaderboard submission and no login
				// callback.
				openSaveToCloudPopup();
			}else{
				gameServicesInterface.login(new GameServicesLoginInterface() {					
					@Override
					public void connectionSuspended() {
						if(game.getScreen()!=null && game.getScreen() instanceof Screen)
							((Screen)game.getScreen()).gameServicesDisconnected();							
					}
					
					@Override
					public void connectionFailed() {
					}
					
					// Unlike the other login callbacks, this one starts no background cloud save;
					// it stores auto-login, submits playerLevel and then opens the popup.
					@Override
					public void connected() {
						game.saveDataManager.setGameServicesAutoLogin(true);
						gameServicesInterface.updateLeaderboardScore(leaderboard_player_level, game.saveDataManager.playerLevel);
						openSaveToCloudPopup();
					}

					@Override
					public void achievementsDataObtained() {
						validateCompletedAchievements();
					}
				});
			}		
	}
	
	/**
	 * Opens the popup only when the current screen is a TitleScreen; on any other screen, or with
	 * no screen, the request is dropped silently.
	 */
	private void openSaveToCloudPopup(){
		if(game.getScreen()!=null && game.getScreen() instanceof TitleScreen){
			((TitleScreen)game.getScreen()).openSaveToCloudPopup();
		}
	}
	
	/**
	 * This signs the user in to the game services
	 */
	public void login(){
		// Reports the end of the cloud sync process to the current screen as
		// cloudSyncProcessFinished(false) on the null-interface, suspended, failed and
		// achievement-data paths; when already connected it calls nothing at all.
		if(gameServicesInterface!=null){
			if(!gameServicesInterface.isConnected()){
				gameServicesInterface.login(new GameServicesLoginInterface() {
					
					@Override
					public void connectionSuspended() {
						// Both calls go to the screen returned by game.getScreen(), read again for
						// each call.
						if(game.getScreen()!=null && game.getScreen() instanceof Screen){
							((Screen)game.getScreen()).gameServicesDisconnected();
							((Screen)game.getScreen()).cloudSyncProcessFinished(false);
						}							
					}
					
					// Only a non-null screen is notified; the failed sign-in ends the sync process
					// with false.
					@Override
					public void connectionFailed() {
						if(game.getScreen()!=null)
							((Screen)game.getScreen()).cloudSyncProcessFinished(false);
					}
					
					// Stores auto-login, starts a background cloud save and submits playerLevel,
					// but sends no signal to the screen; the finish signal comes from
					// achievementsDataObtained.
					@Override
					public void connected() {
						game.saveDataManager.setGameServicesAutoLogin(true);
						
						new Thread(new Runnable() {
						    @Override
						    public void run() {
                                game.cloudServerManager.saveToCloud(true);
						    }
						}).start();
						
						gameServicesInterface.updateLeaderboardScore(leaderboard_player_level, game.saveDataManager.playerLevel);
					}

					// Syncs achievements first and only then reports the process finished, so the
					// screen hears of the end after all progress calls have been issued.
					@Override
					public void achievementsDataObtained() {
						validateCompletedAchievements();
						if(game.getScreen()!=null)
							((Screen)game.getScreen()).cloudSyncProcessFinished(false);
					}
				});
			}
		}else
			if(game.getScreen()!=null)
				((Screen)game.getScreen()).cloudSyncProcessFinished(false);
	}
	
	/**
	 * This signs the user in to the game services, reporting to the given listener
	 */
	public void login(GameServicesLoginInterface listener){
		// Hands the caller's listener straight to the interface with no connected check; with no
		// interface, the listener's connectionFailed runs at once on the calling thread, so the
		// listener must be non-null.
		if(gameServicesInterface!=null)
			gameServicesInterface.login(listener);
		else
			listener.connectionFailed();
	}

	/**
	 * This signs the user out from the game services
	 * @return true if success
	 */
	public boolean logout(){
		// Returns whatever the interface reports, or false when there is none.
		if(gameServicesInterface!=null)
			return gameServicesInterface.logout();
		return false;
	}

	/**
	 * This updates the leaderboards score
	 * @param score the player level to submit
	 */
	public void updateLeaderboardScore(int score){
		// Submissions while signed out are dropped, not queued; the login callbacks submit
		// playerLevel after connecting instead.
		if(gameServicesInterface!=null)
			if(gameServicesInterface.isConnected()){
				gameServicesInterface.updateLeaderboardScore(leaderboard_player_level, score);
			}
	}
	
	/**
	 * Pushes every level, category, medal and trophy achievement from the stored counters in one
	 * pass. It uses the interface without a null check, so a caller must ensure one exists; here
	 * it runs from the achievementsDataObtained callbacks. Counts are clamped with Math.min to
	 * each target, e.g. 37 total levels sends 10 of 10, 37 of 50 and 37 of 200.
	 */
	public void validateCompletedAchievements(){
		// Only games listed in GameParams.active_games are reported, each with its entries from
		// totalGameLevels and completedGameLevels.
		for(GameParams.Games gameMode: GameParams.active_games){
			int totalGameLevels = game.saveDataManager.totalGameLevels.get(gameMode);
			int completedGameLevels = game.saveDataManager.completedGameLevels.get(gameMode);
			
			// Mode progress is sent as completed out of that mode's total, e.g. 30 finished out of
			// 120 flow levels passes 30 and 120.
			switch(gameMode){
				case flow:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_flow_classic_completed, completedGameLevels, totalGameLevels);
					break;
				case blocks:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_block_puzzle_classic_completed, completedGameLevels, totalGameLevels);
					break;
				case colorfill:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_color_fill_classic_completed, completedGameLevels, totalGameLevels);
					break;
				case bridges:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_bridges_classic_completed, completedGameLevels, totalGameLevels);
					break;
				case telvilor:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_telvilor_classic_completed, completedGameLevels, totalGameLevels);
					break;
				case unrollme:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_unroll_me_classic, completedGameLevels, totalGameLevels);
					break;
				case unblockme:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_unblock_me_classic_completed, completedGameLevels, totalGameLevels);
					break;
				case pipes:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_pipes_classic_completed, completedGameLevels, totalGameLevels);
					break;
				case flow_bridges:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_flow_bridges_completed, completedGameLevels, totalGameLevels);
					break;
				case colorfill_blocks:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_color_fill_blocks_completed, completedGameLevels, totalGameLevels);
					break;
				case blocks_hexa:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_blocks_hexa_completed, completedGameLevels, totalGameLevels);
					break;
				case pipes_hexa:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_pipes_hexa_completed, completedGameLevels, totalGameLevels);
					break;
				case sokoban:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_sokoban_classic_completed, completedGameLevels, totalGameLevels);
					break;
				case dots:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_dots_completed, completedGameLevels, totalGameLevels);
					break;
				case jalteren:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_jalteren_completed, completedGameLevels, totalGameLevels);
					break;
				case boxes:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_boxes_completed, completedGameLevels, totalGameLevels);
					break;
				case oneline:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_oneline_completed, completedGameLevels, totalGameLevels);
					break;
				case matches:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_matches_completed, completedGameLevels, totalGameLevels);
					break;
				case hue:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_hue_completed, completedGameLevels, totalGameLevels);
					break;
				case math:
					gameServicesInterface.setIncrementalAchievementSteps(achievement_math_completed, completedGameLevels, totalGameLevels);
					break;
			}
		}

		// Category counts come from completedCategoryLevels; the five categories are read by name,
		// so a new category would need its own line here and in levelComplete.
		int easy = game.saveDataManager.completedCategoryLevels.get(GameParams.Categories.easy);
		int medium = game.saveDataManager.completedCategoryLevels.get(GameParams.Categories.medium);
		int advanced = game.saveDataManager.completedCategoryLevels.get(GameParams.Categories.advanced);
		int hard = game.saveDataManager.completedCategoryLevels.get(GameParams.Categories.hard);
		int expert = game.saveDataManager.completedCategoryLevels.get(GameParams.Categories.expert);
		// The total is the sum of the categories, e.g. 40+30+20+10+5 gives 105, which fills the 10
		// and 50 targets and reports 105 of 200.
		int levels = easy+medium+advanced+hard+expert;
		
		gameServicesInterface.setIncrementalAchievementSteps(achievement_10_levels, Math.min(levels, 10), 10);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_50_levels, Math.min(levels, 50), 50);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_200_levels, Math.min(levels, 200), 200);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_500_levels, Math.min(levels, 500), 500);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_1000_levels, Math.min(levels, 1000), 1000);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_2000_levels, Math.min(levels, 2000), 2000);
        
        // The first-level unlock is sent for each category with at least one completion, and is
        // sent again on every later sync.
        if(easy>0) gameServicesInterface.unlockAchievement(achievement_1st_easy_level);
        if(medium>0) gameServicesInterface.unlockAchievement(achievement_1st_medium_level);
        if(advanced>0) gameServicesInterface.unlockAchievement(achievement_1st_advanced_level);
        if(hard>0) gameServicesInterface.unlockAchievement(achievement_1st_hard_level);
        if(expert>0) gameServicesInterface.unlockAchievement(achievement_1st_expert_level);
        
        // Each category feeds tiers of 25, 100 and 250 with its own clamped count, e.g. 60 medium
        // levels sends 25 of 25, 60 of 100 and 60 of 250.
        gameServicesInterface.setIncrementalAchievementSteps(achievement_25_easy_levels, Math.min(easy, 25), 25);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_25_medium_levels, Math.min(medium, 25), 25);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_25_advanced_levels, Math.min(advanced, 25), 25);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_25_hard_levels, Math.min(hard, 25), 25);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_25_expert_levels, Math.min(expert, 25), 25);
        
        gameServicesInterface.setIncrementalAchievementSteps(achievement_100_easy_levels, Math.min(easy, 100), 100);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_100_medium_levels, Math.min(medium, 100), 100);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_100_advanced_levels, Math.min(advanced, 100), 100);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_100_hard_levels, Math.min(hard, 100), 100);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_100_expert_levels, Math.min(expert, 100), 100);
        
        gameServicesInterface.setIncrementalAchievementSteps(achievement_250_easy_levels, Math.min(easy, 250), 250);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_250_medium_levels, Math.min(medium, 250), 250);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_250_advanced_levels, Math.min(advanced, 250), 250);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_250_hard_levels, Math.min(hard, 250), 250);
        gameServicesInterface.setIncrementalAchievementSteps(achievement_250_expert_levels, Math.min(expert, 250), 250);
        
		int medals = game.saveDataManager.medals;
		int trophies = game.saveDataManager.trophies;
		
		// With zero medals nothing about medals is sent, so the 5, 10 and 25 tiers are only
		// touched once the first medal exists.
		if(medals>0){
			gameServicesInterface.unlockAchievement(achievement_1st_medal);
			gameServicesInterface.setIncrementalAchievementSteps(achievement_5_medals, Math.min(medals, 5), 5);
	        gameServicesInterface.setIncrementalAchievementSteps(achievement_10_medals, Math.min(medals, 10), 10);
	        gameServicesInterface.setIncrementalAchievementSteps(achievement_25_medals, Math.min(medals, 25), 25);
		}
		
		// Same pattern for trophies, e.g. 4 trophies unlocks the first one and sends 3 of 3 and 4
		// of 5.
		if(trophies>0){
			gameServicesInterface.unlockAchievement(achievement_1st_trophy);
			gameServicesInterface.setIncrementalAchievementSteps(achievement_3_trophies, Math.min(trophies, 3), 3);
			gameServicesInterface.setIncrementalAchievementSteps(achievement_5_trophies, Math.min(trophies, 5), 5);
		}
	}
	
	/**
	 * Sends progress for one finished level: its game mode, its category, and the shared level,
	 * medal and trophy totals. Nothing is sent when the interface is null or not connected. Here
	 * the counts go to the interface as stored, without Math.min, and the total comes from
	 * totalCompletedLevels rather than from the category sum.
	 */
	public void levelComplete(GameParams.Games gameMode, GameParams.Categories category){
		if(gameServicesInterface!=null)
			if(gameServicesInterface.isConnected()){
				
				// The category count read here is used only by the category switch below.
				int totalGameLevels = game.saveDataManager.totalGameLevels.get(gameMode);
				int completedGameLevels = game.saveDataManager.completedGameLevels.get(gameMode);
				int completedCategoryLevels = game.saveDataManager.completedCategoryLevels.get(category);
				
				// Same mode-to-id mapping as in validateCompletedAchievements; both switches must
				// list a mode for it to be reported on either path.
				switch(gameMode){
					case flow:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_flow_classic_completed, completedGameLevels, totalGameLevels);
						break;
					case blocks:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_block_puzzle_classic_completed, completedGameLevels, totalGameLevels);
						break;
					case colorfill:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_color_fill_classic_completed, completedGameLevels, totalGameLevels);
						break;
					case bridges:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_bridges_classic_completed, completedGameLevels, totalGameLevels);
						break;
					case telvilor:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_telvilor_classic_completed, completedGameLevels, totalGameLevels);
						break;
					case unrollme:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_unroll_me_classic, completedGameLevels, totalGameLevels);
						break;
					case unblockme:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_unblock_me_classic_completed, completedGameLevels, totalGameLevels);
						break;
					case pipes:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_pipes_classic_completed, completedGameLevels, totalGameLevels);
						break;
					case flow_bridges:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_flow_bridges_completed, completedGameLevels, totalGameLevels);
						break;
					case colorfill_blocks:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_color_fill_blocks_completed, completedGameLevels, totalGameLevels);
						break;
					case blocks_hexa:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_blocks_hexa_completed, completedGameLevels, totalGameLevels);
						break;
					case pipes_hexa:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_pipes_hexa_completed, completedGameLevels, totalGameLevels);
						break;
					case sokoban:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_sokoban_classic_completed, completedGameLevels, totalGameLevels);
						break;
					case dots:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_dots_completed, completedGameLevels, totalGameLevels);
						break;
					case jalteren:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_jalteren_completed, completedGameLevels, totalGameLevels);
						break;
					case boxes:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_boxes_completed, completedGameLevels, totalGameLevels);
						break;
					case oneline:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_oneline_completed, completedGameLevels, totalGameLevels);
						break;
					case matches:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_matches_completed, completedGameLevels, totalGameLevels);
						break;
					case hue:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_hue_completed, completedGameLevels, totalGameLevels);
						break;
					case math:
						gameServicesInterface.setIncrementalAchievementSteps(achievement_math_completed, completedGameLevels, totalGameLevels);
						break;
				}
				
				// Only the finished level's category is updated, with its unlock and three tiers;
				// e.g. a count of 12 easy levels sends 12 to the 25, 100 and 250 easy targets.
				switch(category){
					case easy:
						gameServicesInterface.unlockAchievement(achievement_1st_easy_level);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_25_easy_levels, completedCategoryLevels, 25);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_100_easy_levels, completedCategoryLevels, 100);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_250_easy_levels, completedCategoryLevels, 250);
						break;
					case medium:
						gameServicesInterface.unlockAchievement(achievement_1st_medium_level);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_25_medium_levels, completedCategoryLevels, 25);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_100_medium_levels, completedCategoryLevels, 100);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_250_medium_levels, completedCategoryLevels, 250);
						break;
					case advanced:
						gameServicesInterface.unlockAchievement(achievement_1st_advanced_level);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_25_advanced_levels, completedCategoryLevels, 25);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_100_advanced_levels, completedCategoryLevels, 100);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_250_advanced_levels, completedCategoryLevels, 250);
						break;
					case hard:
						gameServicesInterface.unlockAchievement(achievement_1st_hard_level);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_25_hard_levels, completedCategoryLevels, 25);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_100_hard_levels, completedCategoryLevels, 100);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_250_hard_levels, completedCategoryLevels, 250);
						break;
					case expert:
						gameServicesInterface.unlockAchievement(achievement_1st_expert_level);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_25_expert_levels, completedCategoryLevels, 25);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_100_expert_levels, completedCategoryLevels, 100);
						gameServicesInterface.setIncrementalAchievementSteps(achievement_250_expert_levels, completedCategoryLevels, 250);
						break;
				}
				
		        // totalCompletedLevels goes to all six total-level tiers as stored, e.g. 15 sends
		        // 15 against 10, 50, 200, 500, 1000 and 2000.
		        gameServicesInterface.setIncrementalAchievementSteps(achievement_10_levels, game.saveDataManager.totalCompletedLevels, 10);
		        gameServicesInterface.setIncrementalAchievementSteps(achievement_50_levels, game.saveDataManager.totalCompletedLevels, 50);
		        gameServicesInterface.setIncrementalAchievementSteps(achievement_200_levels, game.saveDataManager.totalCompletedLevels, 200);
		        gameServicesInterface.setIncrementalAchievementSteps(achievement_500_levels, game.saveDataManager.totalCompletedLevels, 500);
		        gameServicesInterface.setIncrementalAchievementSteps(achievement_1000_levels, game.saveDataManager.totalCompletedLevels, 1000);
		        gameServicesInterface.setIncrementalAchievementSteps(achievement_2000_levels, game.saveDataManager.totalCompletedLevels, 2000);
		        
		        // Medals and trophies are resent after every level while above zero, even when
		        // they did not change.
		        if(game.saveDataManager.medals>0){
		        	gameServicesInterface.unlockAchievement(achievement_1st_medal);
		        	gameServicesInterface.setIncrementalAchievementSteps(achievement_5_medals, game.saveDataManager.medals, 5);
			        gameServicesInterface.setIncrementalAchievementSteps(achievement_10_medals, game.saveDataManager.medals, 10);
			        gameServicesInterface.setIncrementalAchievementSteps(achievement_25_medals, game.saveDataManager.medals, 25);
		        }
		        
		        if(game.saveDataManager.trophies>0){
		        	gameServicesInterface.unlockAchievement(achievement_1st_trophy);
		        	gameServicesInterface.setIncrementalAchievementSteps(achievement_3_trophies, game.saveDataManager.trophies, 3);
		        	gameServicesInterface.setIncrementalAchievementSteps(achievement_5_trophies, game.saveDataManager.trophies, 5);
		        }
			}
	}
	
	/**
	 * Each call unlocks the one-hint achievement and adds one step to each of the 5, 25, 50 and
	 * 100 hint tiers; hints used while signed out or without an interface are not sent later,
	 * because validateCompletedAchievements syncs no hint count.
	 */
	public void useHint(){
		if(gameServicesInterface != null && gameServicesInterface.isConnected()){
			gameServicesInterface.unlockAchievement(achievement_1_hint);
			gameServicesInterface.incrementAchievement(achievement_5_hints, 1, 5);
			gameServicesInterface.incrementAchievement(achievement_25_hints, 1, 25);
			gameServicesInterface.incrementAchievement(achievement_50_hints, 1, 50);
			gameServicesInterface.incrementAchievement(achievement_100_hints, 1, 100);
		}
	}
	
	/**
	 * This checks if the user is signed in
	 * @return true if signed in
	 */
	public boolean isLoggedIn(){
		// A null interface counts as signed out.
		if(gameServicesInterface==null) return false;
		return gameServicesInterface.isConnected();
	}
}
