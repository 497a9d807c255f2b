/*
 * Bridges the game's saved progress counters to a game-services client: it reads per-puzzle-type,
 * per-difficulty, medal and trophy counts from gameContext.appSettings and pushes them as
 * achievement steps, unlocks and a player-level leaderboard score. Most public methods return
 * early or fall back when gamesClient is null or not connected. The sign-in paths pass connect a
 * GameListener. Its onSignedIn turns on auto-login, often starts gameplay.sync(true) on a new
 * thread, then does the requested action, and its onAchievementsLoaded replays all progress
 * through unlockAllAchievements. The private connected flag is shared by syncCloud, its callbacks,
 * disableSignedIn and isSyncing.
 */
package pe;

import com.symenia.games.puzzlecollection.screen.BaseScreen;
import com.symenia.games.puzzlecollection.screen.TitleScreen;

import app.playgames.GameServices;

import app.game.HueGame;

import app.playgames.GameListener;

import colors.PuzzleRegistry;
import colors.PuzzleRegistry.Difficulty;
import colors.PuzzleRegistry.PuzzleType;

public class AchievementManager {
	
	/**
	 * May be null; every method that uses it, except unlockAllAchievements, checks for null first.
	 */
	GameServices gamesClient;
	/**
	 * Supplies appSettings (progress counters and login flags), gameplay (cloud sync) and the
	 * current screen used for UI callbacks.
	 */
	HueGame gameContext;
	// true while a cloud sync sign-in is in progress
	private boolean connected;
	
	
	/**
	 * No connection is started here; both references are stored as given, and gamesClient may be
	 * null.
	 */
	public AchievementManager(GameServices gamesClient, HueGame gameContext){
		this.gamesClient = gamesClient;
		this.gameContext = gameContext;
	}
	
	/**
	 * Runs at the end of syncCloud's sign-in, on both success and failure, so the flag read by
	 * isSyncing is cleared. Only a TitleScreen gets the daily reward re-check; other screens see
	 * just the flag reset.
	 */
	private void disableSignedIn() {
		connected = false;
		
		if (gameContext.getCurrentScreen() != null)
		{
			if(gameContext.getCurrentScreen() instanceof TitleScreen)
				((TitleScreen) gameContext.getCurrentScreen()).checkDailyRewardOnResume();
		}
	}


	/**
	 * Used by submitPlayerLevel; acts only when the current screen is a TitleScreen and otherwise
	 * does nothing.
	 */
	private void showLeaderboardsAfterSync() {
		if (gameContext.getCurrentScreen() != null)
		{
			if(gameContext.getCurrentScreen() instanceof TitleScreen)
				((TitleScreen) gameContext.getCurrentScreen()).showCloudSignIn();
		}

	}

	/**
	 * With no client this is false, so callers need no null check of their own.
	 */
	public boolean isConnected() {
		if(gamesClient == null)
			return false;
		else
			return gamesClient.isConnected();
	}
	
	
	/**
	 * True only while the client is not connected and either a syncCloud sign-in has set the flag
	 * or appSettings reports a first login. Example: no client, flag false, first login true gives
	 * true; any live connection gives false regardless of the flag.
	 */
	public boolean isSyncing() {
		if(isConnected())
			return false;
		else 
		{
			if(connected)
				return true;
			else 
			{
				if(gameContext.appSettings.isFirstLogin())
					return true;
				else
					return false;
			}
		}
	}


	/**
	 * Pushes progress for the solved level's puzzle type and difficulty, plus the global
	 * milestones, and does nothing while disconnected. Counts are passed as they are, not capped
	 * with Math.min as in unlockAllAchievements.
	 */
	public void unlockAchievements(PuzzleType puzzletype,Difficulty difficulty) {
		
		if(gamesClient != null && gamesClient.isConnected())
		{
		
			// levelCount is the target and solvedCount the current steps for this type's
			// completion achievement.
			int levelCount = gameContext.appSettings.gameLevelCounts.get(puzzletype);
			int solvedCount = gameContext.appSettings.gameSolvedCounts.get(puzzletype);
			// One count drives all four achievements of the chosen difficulty below.
			int difficultyCount = gameContext.appSettings.levelTypeSolvedCounts.get(difficulty);
			
			
			// Each listed type maps to one completion achievement id; a type not listed falls to
			// default and sends nothing.
			switch (puzzletype) {
			case flow:
	
				gamesClient.setSteps("achievement_puzzlerama_flow_classic_completed", solvedCount, levelCount);
				break;
				
			case oneline:
				
				gamesClient.setSteps("achievement_puzzlerama_oneline_completed", solvedCount, levelCount);
				break;
				
			case blocks:
				
				gamesClient.setSteps("achievement_puzzlerama_block_puzzle_classic_completed", solvedCount, levelCount);
				break;
				
			case colorfill:
				
				gamesClient.setSteps("achievement_puzzlerama_color_fill_classic_completed", solvedCount, levelCount);
				break;
				
			case bridges:
				
				gamesClient.setSteps("achievement_puzzlerama_bridges_classic_completed", solvedCount, levelCount);
				break;
				
			case telvilor:
				
				gamesClient.setSteps("achievement_puzzlerama_telvilor_classic_completed", solvedCount, levelCount);
				break;
				
			case unrollme:
				
				gamesClient.setSteps("achievement_puzzlerama_unroll_me_classic", solvedCount, levelCount);
				break;
				
			case unblockme:
				
				gamesClient.setSteps("achievement_puzzlerama_unblock_me_classic_completed", solvedCount, levelCount);
				break;
				
			case pipes:
				
				gamesClient.setSteps("achievement_puzzlerama_pipes_classic_completed", solvedCount, levelCount);
				break;
				
			case flow_bridges:
				
				gamesClient.setSteps("achievement_puzzlerama_flow_bridges_completed", solvedCount, levelCount);
				break;
				
			case colorfill_blocks:
				
				gamesClient.setSteps("achievement_puzzlerama_color_fill_blocks_completed", solvedCount, levelCount);
				break;
				
			case blocks_hexa:
				
				gamesClient.setSteps("achievement_puzzlerama_blocks_hexa_completed", solvedCount, levelCount);
				break;
				
			case pipes_hexa:
				
				gamesClient.setSteps("achievement_puzzlerama_pipes_hexa_completed", solvedCount, levelCount);
				break;
				
			case sokoban:
				
				gamesClient.setSteps("achievement_puzzlerama_sokoban_classic_completed", solvedCount, levelCount);
				break;
				
			case dots:
				
				gamesClient.setSteps("achievement_puzzlerama_dots_completed", solvedCount, levelCount);
				break;
				
			case jalteren:
				
				gamesClient.setSteps("achievement_puzzlerama_jalteren_completed", solvedCount, levelCount);
				break;
				
			case boxes:
				
				gamesClient.setSteps("achievement_puzzlerama_boxes_completed", solvedCount, levelCount);
				break;
				
			case matches:
				
				gamesClient.setSteps("achievement_puzzlerama_matches_completed", solvedCount, levelCount);
				break;
				
			case hue:
				
				gamesClient.setSteps("achievement_puzzlerama_hue_completed", solvedCount, levelCount);
				break;
				
			case math:
				
				gamesClient.setSteps("achievement_puzzlerama_math_completed", solvedCount, levelCount);
				break;
				
			default:
				break;
			}
			
			// The ids are mapped so that advanced uses the "hard" ids and hard uses the
			// "challenging" ids; unlockAllAchievements uses the same mapping, so change both
			// together. Example: difficultyCount 30 sends the first-level unlock, then 30/25,
			// 30/100 and 30/250.
			switch (difficulty) {
			case easy:
	
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_easy_level");
				gamesClient.setSteps("achievement_puzzlerama_25_easy_levels", difficultyCount, 25);
				gamesClient.setSteps("achievement_puzzlerama_100_easy_levels", difficultyCount, 100);
				gamesClient.setSteps("achievement_puzzlerama_250_easy_levels", difficultyCount, 250);
				break;
				
			case medium:
				
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_medium_level");
				gamesClient.setSteps("achievement_puzzlerama_25_medium_levels", difficultyCount, 25);
				gamesClient.setSteps("achievement_puzzlerama_100_medium_levels", difficultyCount, 100);
				gamesClient.setSteps("achievement_puzzlerama_250_medium_levels", difficultyCount, 250);
				break;
				
			case advanced:
				
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_hard_level");
				gamesClient.setSteps("achievement_puzzlerama_25_hard_levels", difficultyCount, 25);
				gamesClient.setSteps("achievement_puzzlerama_100_hard_levels", difficultyCount, 100);
				gamesClient.setSteps("achievement_puzzlerama_250_hard_levels", difficultyCount, 250);
				break;
				
			case hard:
				
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_challenging_level");
				gamesClient.setSteps("achievement_puzzlerama_25_challenging_levels", difficultyCount, 25);
				gamesClient.setSteps("achievement_puzzlerama_100_challenging_levels", difficultyCount, 100);
				gamesClient.setSteps("achievement_puzzlerama_250_challenging_levels", difficultyCount, 250);
				break;
				
			case expert:
				
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_expert_level");
				gamesClient.setSteps("achievement_puzzlerama_25_expert_levels", difficultyCount, 25);
				gamesClient.setSteps("achievement_puzzlerama_100_expert_levels", difficultyCount, 100);
				gamesClient.setSteps("achievement_puzzlerama_250_expert_levels", difficultyCount, 250);
				break;
				
			default:
				break;
			}
			
			// The overall milestones here use solvedPuzzleCount, while unlockAllAchievements sums
			// the five difficulty counts instead.
			gamesClient.setSteps("achievement_puzzlerama_10_levels", gameContext.appSettings.solvedPuzzleCount, 10);
			gamesClient.setSteps("achievement_puzzlerama_50_levels", gameContext.appSettings.solvedPuzzleCount, 50);
			gamesClient.setSteps("achievement_puzzlerama_200_levels", gameContext.appSettings.solvedPuzzleCount, 200);
			gamesClient.setSteps("achievement_puzzlerama_500_levels", gameContext.appSettings.solvedPuzzleCount, 500);
			gamesClient.setSteps("achievement_puzzlerama_1000_levels", gameContext.appSettings.solvedPuzzleCount, 1000);
			gamesClient.setSteps("achievement_puzzlerama_2000_levels", gameContext.appSettings.solvedPuzzleCount, 2000);
			
			// Medal and trophy achievements are touched only once their counter is positive, so a
			// zero count sends nothing at all.
			if(gameContext.appSettings.completedLevelsCount > 0)
			{
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_medal");
				gamesClient.setSteps("achievement_puzzlerama_5_medals", gameContext.appSettings.completedLevelsCount, 5);
				gamesClient.setSteps("achievement_puzzlerama_10_medals", gameContext.appSettings.completedLevelsCount, 10);
				gamesClient.setSteps("achievement_puzzlerama_25_medals", gameContext.appSettings.completedLevelsCount, 25);
			}
			
			if(gameContext.appSettings.completedGamesCount > 0)
			{
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_trophy");
				gamesClient.setSteps("achievement_puzzlerama_3_trophies", gameContext.appSettings.completedGamesCount, 3);
				gamesClient.setSteps("achievement_puzzlerama_5_trophies", gameContext.appSettings.completedGamesCount, 5);
			}
			
			
			
			
		}
		
	}


	/**
	 * When connected, the achievements UI opens at once; otherwise it opens from onSignedIn.
	 * onSignInFailed is empty, so a failed sign-in shows nothing and gives no feedback.
	 */
	public void showAchievements() {
		if(gamesClient != null)
		{
			if(gamesClient.isConnected())
			{
				gamesClient.showAchievements();
			}
			else
			{
				gamesClient.connect(new GameListener() {
					
					@Override
					public void onSignedIn() {

						// Auto-login is switched on only from a successful sign-in callback.
						gameContext.appSettings.setGameServicesAutoLogin(true);
						// The sync runs on its own thread and is not awaited, so the achievements
						// UI opens while the sync may still be running.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								gameContext.gameplay.sync(true);
								
							}
						}).start();
					
						gamesClient.showAchievements();
					}
					
					@Override
					public void onSignInFailed() {
						
					}

					@Override
					public void onAchievementsLoaded() {

						// Progress made while disconnected never reaches the client through
						// unlockAchievements, so the full state is re-sent here once achievements
						// are loaded.
						unlockAllAchievements();
					}
				});
			}
		}
		
	}


	/**
	 * Same sign-in pattern as showAchievements. After a fresh sign-in, the current playerLevel is
	 * submitted before the leaderboard opens; when already connected, it opens without a new
	 * submission.
	 */
	public void showLeaderboards() {
		if(gamesClient != null)
		{
			if(gamesClient.isConnected())
			{
				gamesClient.showLeaderboard("leaderboard_puzzlerama_player_level");
			}
			else
			{

				gamesClient.connect(new GameListener() {
					
					@Override
					public void onSignedIn() {
						gameContext.appSettings.setGameServicesAutoLogin(true);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								gameContext.gameplay.sync(true);
								
							}
						}).start();
					
						gamesClient.submitScore("leaderboard_puzzlerama_player_level", gameContext.appSettings.playerLevel);
						gamesClient.showLeaderboard("leaderboard_puzzlerama_player_level");
					}
					
					@Override
					public void onSignInFailed() {
						
					}


					@Override
					public void onAchievementsLoaded() {

						unlockAllAchievements();
					}
				});
			}
		}
		
	}
	
	/**
	 * The flag is set before connect so isSyncing reports true during sign-in. It is cleared by
	 * disableSignedIn after onSignedIn or onSignInFailed, or at once in the already-connected
	 * branch. onAchievementsLoaded notifies the screen but does not clear it.
	 */
	public void syncCloud() {
		if(gamesClient != null)
		{
			connected = true;
			
			if(!gamesClient.isConnected())
			{

				gamesClient.connect(new GameListener() {
					
					@Override
					public void onSignedIn() {
						gameContext.appSettings.setGameServicesAutoLogin(true);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								gameContext.gameplay.sync(true);
								
							}
						}).start();
					
						gamesClient.submitScore("leaderboard_puzzlerama_player_level", gameContext.appSettings.playerLevel);
						disableSignedIn();
					}
					
					@Override
					public void onSignInFailed() {
						// The cast requires the current screen to extend BaseScreen; any other
						// screen type would throw ClassCastException here and in the other two
						// notices.
						if (gameContext.getCurrentScreen() != null)
							((BaseScreen) gameContext.getCurrentScreen()).cloudSyncProcessFinished(false);
						disableSignedIn();
					}
					

					@Override
					public void onAchievementsLoaded() {

						unlockAllAchievements();
						if (gameContext.getCurrentScreen() != null)
							((BaseScreen) gameContext.getCurrentScreen()).cloudSyncProcessFinished(false);
					}
				});
			}
			else
			{
				// Already connected: no connect call, no sync and no screen notice in this branch,
				// only the flag reset.
				connected = false;	
			}
		}
		else
		{
			// With no client, the screen still receives the same cloudSyncProcessFinished(false)
			// notice as on a failed sign-in.
			if (gameContext.getCurrentScreen() != null)
				((BaseScreen) gameContext.getCurrentScreen()).cloudSyncProcessFinished(false);
		}
		
		
	}
	
	/**
	 * The caller's listener goes straight to connect even when a connection already exists. With
	 * no client, onSignInFailed fires synchronously, so the listener gets a callback either way.
	 */
	public void runWhenConnected(GameListener listener)
	{
		if(gamesClient != null)
		{

			gamesClient.connect(listener);
		}else
		{
			listener.onSignInFailed();
		}
	}

	/**
	 * Issues a sign-out on the client and returns whatever signOut reports; it is false without a
	 * client.
	 */
	public boolean hasPendingSignIn() {
		if(gamesClient != null)
		{
			return gamesClient.signOut();
		}else
			return false;
	}
	
	/**
	 * Runs only with a client and gameplay.isSyncEnabled(). The connected branch skips submitScore
	 * and only calls showLeaderboardsAfterSync. The sign-in branch submits playerLevel first and,
	 * unlike the other sign-in paths, starts no sync thread.
	 */
	public void submitPlayerLevel()
	{
		if(gamesClient != null && gameContext.gameplay.isSyncEnabled())
		{
			if(gamesClient.isConnected())
			{
				showLeaderboardsAfterSync();
			}
			else
			{

				gamesClient.connect(new GameListener() {
					
					@Override
					public void onSignedIn() {
						gameContext.appSettings.setGameServicesAutoLogin(true);

						gamesClient.submitScore("leaderboard_puzzlerama_player_level", gameContext.appSettings.playerLevel);
						showLeaderboardsAfterSync();
					}
					
					@Override
					public void onSignInFailed() {
						
					}

					@Override
					public void onAchievementsLoaded() {

						unlockAllAchievements();
					}
				});
			}
		}
	}

	/**
	 * The score is dropped without a client or connection; no sign-in is attempted.
	 */
	public void submitScore(int level) {
		if(gamesClient != null)
		{
			if(gamesClient.isConnected())
			{
				gamesClient.submitScore("leaderboard_puzzlerama_player_level", level);
			}
			
		}
		
	}
	
	/**
	 * Each incrementAchievement adds one toward its target, so totals depend on every hint being
	 * reported while connected. unlockAllAchievements does not replay hint achievements, so hints
	 * used while disconnected are not counted.
	 */
	public void unlockHintAchievements()
	{
		if(gamesClient != null)
		{
			if(gamesClient.isConnected())
			{
				gamesClient.unlockAchievement("achievement_puzzlerama_1_hint");
				gamesClient.incrementAchievement("achievement_puzzlerama_5_hints", 1, 5);
				gamesClient.incrementAchievement("achievement_puzzlerama_25_hints", 1, 25);
				gamesClient.incrementAchievement("achievement_puzzlerama_50_hints", 1, 50);
				gamesClient.incrementAchievement("achievement_puzzlerama_100_hints", 1, 100);
			}
		}

		
	}

/**
 * Re-sends the whole progress state computed from appSettings. It has no null or connection check
 * and needs a non-null gamesClient. Here it is reached only from onAchievementsLoaded callbacks
 * registered on such a client. Values are capped with Math.min so steps never exceed the target;
 * for example, easyCount 40 sends 25/25, 40/100 and 40/250.
 */
public void unlockAllAchievements() {
		
			// Only types in PuzzleRegistry.puzzleTypes are visited, so a type absent from that
			// collection gets no completion update even if it has a case below.
			for (PuzzleType puzzletype: PuzzleRegistry.puzzleTypes) 
			{

				int levelCount = gameContext.appSettings.gameLevelCounts.get(puzzletype);
				int solvedCount = gameContext.appSettings.gameSolvedCounts.get(puzzletype);
				switch (puzzletype) {

				case flow:

					gamesClient.setSteps("achievement_puzzlerama_flow_classic_completed", solvedCount, levelCount);
					break;

				case oneline:

					gamesClient.setSteps("achievement_puzzlerama_oneline_completed", solvedCount, levelCount);
					break;

				case blocks:

					gamesClient.setSteps("achievement_puzzlerama_block_puzzle_classic_completed", solvedCount, levelCount);
					break;

				case colorfill:

					gamesClient.setSteps("achievement_puzzlerama_color_fill_classic_completed", solvedCount, levelCount);
					break;

				case bridges:

					gamesClient.setSteps("achievement_puzzlerama_bridges_classic_completed", solvedCount, levelCount);
					break;

				case telvilor:

					gamesClient.setSteps("achievement_puzzlerama_telvilor_classic_completed", solvedCount, levelCount);
					break;

				case unrollme:

					gamesClient.setSteps("achievement_puzzlerama_unroll_me_classic", solvedCount, levelCount);
					break;

				case unblockme:

					gamesClient.setSteps("achievement_puzzlerama_unblock_me_classic_completed", solvedCount, levelCount);
					break;

				case pipes:

					gamesClient.setSteps("achievement_puzzlerama_pipes_classic_completed", solvedCount, levelCount);
					break;

				case flow_bridges:

					gamesClient.setSteps("achievement_puzzlerama_flow_bridges_completed", solvedCount, levelCount);
					break;

				case colorfill_blocks:

					gamesClient.setSteps("achievement_puzzlerama_color_fill_blocks_completed", solvedCount, levelCount);
					break;

				case blocks_hexa:

					gamesClient.setSteps("achievement_puzzlerama_blocks_hexa_completed", solvedCount, levelCount);
					break;

				case pipes_hexa:

					gamesClient.setSteps("achievement_puzzlerama_pipes_hexa_completed", solvedCount, levelCount);
					break;

				case sokoban:

					gamesClient.setSteps("achievement_puzzlerama_sokoban_classic_completed", solvedCount, levelCount);
					break;

				case dots:

					gamesClient.setSteps("achievement_puzzlerama_dots_completed", solvedCount, levelCount);
					break;

				case jalteren:

					gamesClient.setSteps("achievement_puzzlerama_jalteren_completed", solvedCount, levelCount);
					break;

				case boxes:

					gamesClient.setSteps("achievement_puzzlerama_boxes_completed", solvedCount, levelCount);
					break;

				case matches:

					gamesClient.setSteps("achievement_puzzlerama_matches_completed", solvedCount, levelCount);
					break;

				case hue:

					gamesClient.setSteps("achievement_puzzlerama_hue_completed", solvedCount, levelCount);
					break;
				

				case math:

					gamesClient.setSteps("achievement_puzzlerama_math_completed", solvedCount, levelCount);
					break;

				default:
					break;
				}

				
			}
			int easyCount = gameContext.appSettings.levelTypeSolvedCounts.get(Difficulty.easy);
			int mediumCount = gameContext.appSettings.levelTypeSolvedCounts.get(Difficulty.medium);
			int advancedCount = gameContext.appSettings.levelTypeSolvedCounts.get(Difficulty.advanced);
			int hardCount = gameContext.appSettings.levelTypeSolvedCounts.get(Difficulty.hard);
			int expertCount = gameContext.appSettings.levelTypeSolvedCounts.get(Difficulty.expert);
			// Example: 12+8+5+3+2 gives 30, which sends 10/10, then 30/50, 30/200, 30/500, 30/1000
			// and 30/2000 to the milestones below.
			int totalCount = easyCount + mediumCount + advancedCount + hardCount + expertCount;

			gamesClient.setSteps("achievement_puzzlerama_10_levels", Math.min(totalCount,10), 10);
			gamesClient.setSteps("achievement_puzzlerama_50_levels", Math.min(totalCount,50), 50);
			gamesClient.setSteps("achievement_puzzlerama_200_levels", Math.min(totalCount,200), 200);
			gamesClient.setSteps("achievement_puzzlerama_500_levels", Math.min(totalCount,500), 500);
			gamesClient.setSteps("achievement_puzzlerama_1000_levels", Math.min(totalCount,1000), 1000);
			gamesClient.setSteps("achievement_puzzlerama_2000_levels", Math.min(totalCount,2000), 2000);
			
			// Each first-level unlock depends only on that difficulty's count being positive, with
			// the same advanced-to-hard and hard-to-challenging id mapping as unlockAchievements.
			if(easyCount > 0 )gamesClient.unlockAchievement("achievement_puzzlerama_1st_easy_level");
			if(mediumCount > 0 )gamesClient.unlockAchievement("achievement_puzzlerama_1st_medium_level");
			if(advancedCount > 0 )gamesClient.unlockAchievement("achievement_puzzlerama_1st_hard_level");
			if(hardCount > 0 )gamesClient.unlockAchievement("achievement_puzzlerama_1st_challenging_level");
			if(expertCount > 0 )gamesClient.unlockAchievement("achievement_puzzlerama_1st_expert_level");

			
			gamesClient.setSteps("achievement_puzzlerama_25_easy_levels", Math.min(easyCount,25), 25);
			gamesClient.setSteps("achievement_puzzlerama_25_medium_levels", Math.min(mediumCount,25), 25);
			gamesClient.setSteps("achievement_puzzlerama_25_hard_levels", Math.min(advancedCount,25), 25);
			gamesClient.setSteps("achievement_puzzlerama_25_challenging_levels", Math.min(hardCount,25), 25);
			gamesClient.setSteps("achievement_puzzlerama_25_expert_levels", Math.min(expertCount,25), 25);

			gamesClient.setSteps("achievement_puzzlerama_100_easy_levels", Math.min(easyCount,100), 100);
			gamesClient.setSteps("achievement_puzzlerama_100_medium_levels", Math.min(mediumCount,100), 100);
			gamesClient.setSteps("achievement_puzzlerama_100_hard_levels", Math.min(advancedCount,100), 100);
			gamesClient.setSteps("achievement_puzzlerama_100_challenging_levels", Math.min(hardCount,100), 100);
			gamesClient.setSteps("achievement_puzzlerama_100_expert_levels", Math.min(expertCount,100), 100);

			gamesClient.setSteps("achievement_puzzlerama_250_easy_levels", Math.min(easyCount,250), 250);
			gamesClient.setSteps("achievement_puzzlerama_250_medium_levels", Math.min(mediumCount,250), 250);
			gamesClient.setSteps("achievement_puzzlerama_250_hard_levels", Math.min(advancedCount,250), 250);
			gamesClient.setSteps("achievement_puzzlerama_250_challenging_levels", Math.min(hardCount,250), 250);
			gamesClient.setSteps("achievement_puzzlerama_250_expert_levels", Math.min(expertCount,250), 250);

			// These are the same counters unlockAchievements reads for medals and trophies.
			int medalCount = gameContext.appSettings.completedLevelsCount;
			int trophyCount = gameContext.appSettings.completedGamesCount;

			
			// Example: medalCount 7 unlocks the first medal, then sends 5/5, 7/10 and 7/25; zero
			// sends nothing.
			if(medalCount > 0 )
			{
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_medal");
				gamesClient.setSteps("achievement_puzzlerama_5_medals", Math.min(medalCount,5), 5);
				gamesClient.setSteps("achievement_puzzlerama_10_medals", Math.min(medalCount,10), 10);
				gamesClient.setSteps("achievement_puzzlerama_25_medals", Math.min(medalCount,25), 25);
			}
		
			
			if(trophyCount > 0 )
			{
				gamesClient.unlockAchievement("achievement_puzzlerama_1st_trophy");
				gamesClient.setSteps("achievement_puzzlerama_3_trophies", Math.min(trophyCount,3), 3);
				gamesClient.setSteps("achievement_puzzlerama_5_trophies", Math.min(trophyCount,5), 5);
			}

		
	}

	
}
