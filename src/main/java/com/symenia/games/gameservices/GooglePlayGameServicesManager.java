/*
 * Backs the game-services and cloud-server interfaces with a GoogleApiClient configured for the
 * Games API and the Drive app folder. login() connects the client. A failed connection may start a
 * resolution intent, and onActivityResult reconnects on success. On connection, all achievements
 * are loaded into achievementsMap. That map serves as a local cache so unlock and step calls can
 * skip work the server already has. Server time comes from NTP servers listed in resources. Saving
 * is delegated to SaveDataOperations, and the progress dialog is always shown or hidden on the UI
 * thread.
 */
package com.symenia.games.gameservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.symenia.games.cloudserver.CallCloudCodeListener;
import com.symenia.games.cloudserver.CloudServerGetTimeListener;
import com.symenia.games.cloudserver.CloudServerInterface;
import com.symenia.games.puzzlecollection.R;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.json.simple.JSONObject;

public class GooglePlayGameServicesManager implements GameServicesInterface, CloudServerInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Request code passed to startIntentSenderForResult and matched in onActivityResult to
	 * recognise the sign-in resolution result.
	 */
	private final static int RC_SIGN_IN = 9999;
	Activity activity;
	GameServicesLoginInterface loginInterface;
	GoogleApiClient apiClient;
	
	/**
	 * Filled in onConnected and updated by the unlock, increment and setSteps methods, so later
	 * calls see the state they changed locally.
	 */
	Map<String, AchievementGO> achievementsMap;
	SaveDataOperations saveDataOperations;
	
	public GooglePlayGameServicesManager(Activity activity)
	{
		this.activity = activity;
		// Requests both the Games scope and the Drive app folder scope on a single client.
		// SaveDataOperations shares this client.
		GoogleApiClient.Builder gac = new GoogleApiClient.Builder(activity)
											.addConnectionCallbacks(this)
											.addOnConnectionFailedListener(this)
											.addApi(Games.API)
											.addScope(Games.SCOPE_GAMES);
		apiClient = gac.addApi(Drive.API)
						.addScope(Drive.SCOPE_APPFOLDER)
						.build();
		achievementsMap = new HashMap<String, AchievementGO>();
		timeServers = new Array<String>(activity.getResources().getStringArray(R.array.ntp_servers));
		
		saveDataOperations = new SaveDataOperations(apiClient);
		
		// The dialog cannot be cancelled and uses a transparent background. It is shown and hidden
		// only through showProgressDialog and hideProgressDialog.
		progressDialog = new ProgressDialog(activity, R.style.TransparentDialogTheme);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	@Override
	public void login(GameServicesLoginInterface loginInterface)
	{
		this.loginInterface = loginInterface;
		// Only starts connecting. Success or failure is reported later through onConnected or
		// onConnectionFailed, which use the loginInterface stored here.
		apiClient.connect();
	}

	@Override
	public boolean logout()
	{
		boolean out = false;
		// Returns true only when the client was connected and has now been signed out and
		// disconnected. Otherwise it returns false and does nothing.
		if(apiClient != null && apiClient.isConnected())
		{
			Games.signOut(apiClient);
			apiClient.disconnect();
			out = true;
		}
		return out;
	}

	@Override
	public void onResume()
	{

	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void onDestroy()
	{
		// progressDialog is set to null only when it was showing. After that, showProgressDialog
		// and hideProgressDialog find null and do nothing.
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		if(requestCode == RC_SIGN_IN)
		{
			// Clears the flag set in onConnectionFailed, so a later failure can start another
			// resolution.
			mIntentInProgress = false;
			
			// Reconnects only when the user completed the resolution and no connection attempt is
			// already running. A cancelled result leaves the client disconnected.
			if(!apiClient.isConnecting())
			{
				if(responseCode == Activity.RESULT_OK)
				{
					apiClient.connect();
				}
			}
		}
		else if(responseCode == 10001)
		{
			apiClient.disconnect();
			if(loginInterface != null)
			{
				loginInterface.connectionSuspended();
			}
		}
	}
	
	@Override
	public boolean isConnected()
	{
		return apiClient.isConnected();
	}
	
	private boolean mIntentInProgress;
	
	@Override
	public void onConnectionFailed(ConnectionResult arg0)
	{
		// The flag stops a second resolution intent from starting while one is already on screen.
		// A failure with no resolution goes straight to connectionFailed.
		if(!mIntentInProgress && arg0.hasResolution())
		{
			try 
			{ 
				mIntentInProgress = true;
				activity.startIntentSenderForResult((arg0).getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			}
			catch (IntentSender.SendIntentException e)
			{
				// If the resolution intent cannot be sent, the flag is cleared and the connection
				// is simply retried.
				mIntentInProgress = false;
				apiClient.connect();
			}
		}
		else
		{
			loginInterface.connectionFailed();
		}
	}

	@Override
	public void onConnected(Bundle arg0)
	{
		if(loginInterface != null)
		{
			loginInterface.connected();
		}
		// The true argument forces a fresh load from the server rather than a cached result. The
		// callback runs after connected() has already been reported.
		Games.Achievements.load(apiClient, true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() 
		{
			@Override
			public void onResult(Achievements.LoadAchievementsResult result)
			{
				if(result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
				{
					Iterator<Achievement> iter = result.getAchievements().iterator();
					while(iter.hasNext())
					{
						try
						{
							Achievement ach = iter.next();
							AchievementGO achievement = new AchievementGO();
							// The map key is the string value of the resource named by the Play
							// Games achievement id. If no such resource exists, getIdentifier
							// returns 0 and getString throws. The empty catch then skips only that
							// achievement.
							achievement.achievementId = activity.getResources().getString(activity.getResources().getIdentifier(ach.getAchievementId(), "string", activity.getPackageName()));
							// Step counts are copied only for incremental achievements. Other
							// types keep the default values from AchievementGO.
							if(ach.getType() == Achievement.TYPE_INCREMENTAL)
								achievement.currentSteps = ach.getCurrentSteps();
							achievement.description = ach.getDescription();
							achievement.name = ach.getName();
							achievement.state = ach.getState();
							if(ach.getType() == Achievement.TYPE_INCREMENTAL)
								achievement.totalSteps = ach.getTotalSteps();
							achievement.type = ach.getType();
							achievementsMap.put(achievement.achievementId, achievement);
						}
						catch(Exception e){}
					}
					// Called only when the load status is OK. A failed load leaves the map empty
					// and this callback is never made.
					if(loginInterface != null)
						loginInterface.achievementsDataObtained();
				}
				// The result buffer is released whatever the status, after its achievements have
				// been copied into the map.
				result.release();
			}
		});
	}

	@Override
	public void onConnectionSuspended(int arg0)
	{
		if(loginInterface != null)
		{
			loginInterface.connectionSuspended();
		}
	}
	
	@Override
	public void loadAchievementsScreen()
	{
		// Both the intent creation and startActivityForResult run on the UI thread, so callers on
		// other threads can use this method.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 0);
			}
		});
	}

	@Override
	public void loadLeaderboardScreen(final String leaderboardId)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The leaderboard argument is a string resource name. Its resolved value is the id
				// sent to Play Games.
				activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(leaderboardId, "string", activity.getPackageName()))), 0);
			}
		});
	}

	@Override
	public void updateLeaderboardScore(String leaderboardId, int score)
	{
		Games.Leaderboards.submitScore(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(leaderboardId, "string", activity.getPackageName())), score);
	}

	@Override
	public void unlockAchievement(String achievementId)
	{
		// Known achievements that are already unlocked make no network call. Unknown achievements
		// are always sent, because there is no local state to check.
		if(achievementsMap.get(achievementId) != null)
		{
			AchievementGO achievement = achievementsMap.get(achievementId);
			if(achievement.state != Achievement.STATE_UNLOCKED)
			{
				Games.Achievements.unlock(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(achievementId, "string", activity.getPackageName())));
				achievement.state = Achievement.STATE_UNLOCKED;
			}
		}
		else
			Games.Achievements.unlock(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(achievementId, "string", activity.getPackageName())));
	}

	@Override
	public void incrementAchievement(String achievementId, int incrementAmount, int totalSteps)
	{
		// The increment is always sent to the server. The local copy is then updated; for example,
		// 3 current steps plus 2 against a total of 5 gives 5, which marks it unlocked.
		Games.Achievements.increment(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(achievementId, "string", activity.getPackageName())), incrementAmount);
		if(achievementsMap.get(achievementId) != null)
		{
			achievementsMap.get(achievementId).currentSteps += incrementAmount;
			if(achievementsMap.get(achievementId).currentSteps >= achievementsMap.get(achievementId).totalSteps)
				achievementsMap.get(achievementId).state = Achievement.STATE_UNLOCKED;
		}
	}

	@Override
	public void setIncrementalAchievementSteps(String achievementId, int currSteps, int totalSteps)
	{
		// Only positive step counts are sent. For a cached achievement the value must also exceed
		// the cached steps; for example, cached 4 with currSteps 4 sends nothing.
		if(currSteps > 0)
		{
			if(achievementsMap.get(achievementId) != null)
			{
				int prevSteps = achievementsMap.get(achievementId).currentSteps;
				if(prevSteps < currSteps)
				{
					Games.Achievements.setSteps(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(achievementId, "string", activity.getPackageName())), currSteps);
					achievementsMap.get(achievementId).currentSteps = currSteps;
					if(achievementsMap.get(achievementId).currentSteps >= achievementsMap.get(achievementId).totalSteps)
						achievementsMap.get(achievementId).state = Achievement.STATE_UNLOCKED;
				}
			}
			else
				Games.Achievements.setSteps(apiClient, activity.getResources().getString(activity.getResources().getIdentifier(achievementId, "string", activity.getPackageName())), currSteps);
		}
	}
	
	@Override
	public AchievementGO getAchievementData(String achievementId)
	{
		// Returns null for ids that are not in the map, including every id before the achievements
		// load in onConnected finishes.
		return achievementsMap.get(achievementId);
	}

	@Override
	public void incrementAchievementByPercentage(String achievementId, double percentageToUnlock)
	{
	}

	@Override
	public void resetAchievements() {}

	@Override
	public void saveData(JSONObject dataToSend, CallCloudCodeListener listener)
	{
		saveDataOperations.saveData(dataToSend, listener);
	}
	
	/////////////////
	//Get Time
	//////////////
	
	/**
	 * The NTP servers and their port are settings (res/values: ntp_servers, ntp_port).
	 */
	private final Array<String> timeServers;
	
	@Override
	public void getServerTime(final CloudServerGetTimeListener listener)
	{
		AsyncTask<Void, Void, Long> getTime = new AsyncTask<Void, Void, Long>()
		{
		    @Override
		    protected Long doInBackground(Void... params)
		    {
		    	// Runs off the UI thread. Each attempt picks a random server and waits up to 100
		    	// ms. A failed DNS lookup, timeout or error uses up one of the 20 attempts.
		    	NTPUDPClient timeClient = new NTPUDPClient();
		    	timeClient.setDefaultTimeout(100);
		    	int retries = 0;
		    	while(retries < 20)
		    	{
		    		++retries;
		    		// MathUtils.random(n) returns a value from 0 to n inclusive, so any of the
		    		// hosts can be picked, including repeats.
		    		String timeServer = timeServers.get(MathUtils.random(timeServers.size-1));
		            InetAddress inetAddress;
					try
					{
						inetAddress = InetAddress.getByName(timeServer);
						TimeInfo timeInfo = timeClient.getTime(inetAddress, activity.getResources().getInteger(R.integer.ntp_port));
			            // Uses the server's receive timestamp, converted to Java milliseconds
			            // since the epoch, rather than the local clock.
			            long returnTime = timeInfo.getMessage().getReceiveTimeStamp().getTime();   //server time
			            timeClient.close();
			            return returnTime;
			        }
					catch (Exception e)
					{
					}
		    	}
		    	timeClient.close();
		    	// -1 is the failure marker that onPostExecute turns into getTimeError. Any other
		    	// value goes to getTimeOk on the UI thread.
		    	return (long)-1;
		    }
		    
		    protected void onPostExecute(Long result)
		    {
		        if(result == -1)
		        	listener.getTimeError();
		        else
		        	listener.getTimeOk(result);
		    }
		};
		getTime.execute();
	}

	/**
	 * Created in the constructor and set to null by onDestroy. Both dialog methods check it for
	 * null before use.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void showProgressDialog()
	{
		// Skipped while the activity is finishing. The show itself is posted to the UI thread, so
		// callers may be on any thread.
		if(activity != null && !activity.isFinishing())
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(progressDialog != null)
					{
						progressDialog.show();
					}
				}
			});
		}
	}

	@Override
	public void hideProgressDialog()
	{
		// Skipped while the activity is finishing. Inside the posted runnable, dismiss is called
		// only if the dialog is actually showing.
		if(activity != null && !activity.isFinishing())
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}
			});
		}
	}
}
