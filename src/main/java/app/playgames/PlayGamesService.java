/*
 * Connects an activity to Play Games through Google Sign-In and holds the leaderboard, achievement
 * and saved-game clients, which exist only while signed in. connect stores the listener and tries
 * a silent sign-in. When that needs user action, the sign-in activity is launched, and its result
 * must be forwarded from the activity's onActivityResult. Either successful path ends in
 * onSignedIn, which creates the clients, loads achievements into a local cache and notifies the
 * listener. Game calls are dropped while not connected, except showLeaderboard, which signs in
 * first. The class also serves CloudConnection saves and latency checks.
 */
package app.playgames;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.badlogic.gdx.utils.Array;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import network.PingClient;

import data.DataMap;

import math.MathUtils;

import cloud.CloudConnection;
import cloud.PingCallback;
import cloud.SaveCallback;

import engine.Files;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import platform.PopupViewHolder;

public class PlayGamesService implements GameServices, CloudConnection {
	/**
	 * Request codes for startActivityForResult; onActivityResult checks only RC_SIGN_IN, and the
	 * other two just keep the launches distinct.
	 */
	private static final int RC_SHOW_ACHIEVEMENTS = 9992;
	private static final int RC_SHOW_LEADERBOARD = 9991;
	private static final int RC_SIGN_IN = 9999;
	/**
	 * Hosts that measureLatency picks from; with a single entry, every attempt pings the same
	 * host.
	 */
	private static final Array<String> timeServers = new Array<String>() {{
		add("time.google.com");
	}};
	private LeaderboardsClient leaderboardsClient;
	private AchievementsClient achievementsClient;
	/**
	 * Key remembered by showLeaderboard while no client exists; it is reopened once a silent
	 * sign-in succeeds.
	 */
	private String pendingLeaderboardKey;
	/**
	 * Local achievement cache filled by readAchievements and adjusted by setSteps and
	 * incrementAchievement, so progress can be read without reloading.
	 */
	private final Map<String, AchievementData> achievements = new HashMap<>();
	private GameListener listener;
	private SavedGameManager savedGames;
	private final Activity activity;
	private final GoogleSignInClient signInClient;

	public PlayGamesService(Activity activity) {
		this.activity = activity;
		// Games sign-in plus the Drive app-folder scope, which saved games through SnapshotsClient
		// require.
		GoogleSignInOptions options =
			new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(Drive.SCOPE_APPFOLDER)
				.build();
		this.signInClient = GoogleSignIn.getClient(activity, options);
	}

	private void startSignIn() {
		activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
	}

	/**
	 * Any error other than SIGN_IN_REQUIRED clears all three clients together, so isConnected
	 * reads false, and reports the failure to the listener if one is set.
	 */
	private void onSignInError(ApiException ex) {
		Files.logger.log("onConnectionFailed", ex.getMessage());
		int errorCode = ex.getStatusCode();
		if (errorCode == CommonStatusCodes.SIGN_IN_REQUIRED) {
			// Silent sign-in is not possible, fall back to the interactive flow
			startSignInFlow();
		} else {
			leaderboardsClient = null;
			achievementsClient = null;
			savedGames = null;
			if (listener != null) {
				listener.onSignInFailed();
			}
		}
	}

	private void signInSilently() {
		silentSignIn(false);
	}

	/**
	 * trySignInIfFail is true only when called from showLeaderboard; on success it makes the
	 * pending leaderboard open.
	 */
	private void silentSignIn(final boolean trySignInIfFail) {
		signInClient.silentSignIn().addOnCompleteListener(
			activity, task -> onSilentSignInComplete(trySignInIfFail, task)
		);
	}

	private void startAchievementsActivity(Intent intent) {
		activity.startActivityForResult(intent, RC_SHOW_ACHIEVEMENTS);
	}

	/**
	 * The intent arrives on a task callback, so the launch is posted to the UI thread.
	 */
	private void showAchievementsOnUi(Intent intent) {
		activity.runOnUiThread(() -> {
			startAchievementsActivity(intent);
		});
	}

	private void startLeaderboardActivity(Intent intent) {
		activity.startActivityForResult(intent, RC_SHOW_LEADERBOARD);
	}

	private void showLeaderboardOnUi(Intent intent) {
		activity.runOnUiThread(() -> {
			startLeaderboardActivity(intent);
		});
	}

	private void onSignedOut(Void v) {
		achievementsClient = null;
		leaderboardsClient = null;
		savedGames = null;
	}

	/**
	 * Only a successful load fills the cache and notifies the listener; a failed task is dropped
	 * without notice. Each entry is keyed by the value of the string resource named by the
	 * achievement id, so an id with no such resource throws, is logged and skipped, while the rest
	 * still load.
	 */
	private void readAchievements(Task<AnnotatedData<AchievementBuffer>> task) {
		if (task.isSuccessful()) {
			AchievementBuffer achievementBuffer = task.getResult().get();
			for (Achievement achievement : achievementBuffer) {
				try {
					AchievementData data = new AchievementData();
					data.key = activity.getResources().getString(
						activity.getResources().getIdentifier(
							achievement.getAchievementId(),
							"string", activity.getPackageName()
						)
					);
					// Step counts exist only for incremental achievements; standard ones keep 0 in
					// both step fields.
					if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
						data.currentSteps = achievement.getCurrentSteps();
					}
					data.description = achievement.getDescription();
					data.title = achievement.getName();
					data.state = achievement.getState();
					if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
						data.totalSteps = achievement.getTotalSteps();
					}
					data.type = achievement.getType();
					achievements.put(data.key, data);
				} catch (Exception e) {
					Log.e("GooglePlayGameServices", e.getMessage(), e);
				}
			}
			// Released after copying, since only the copied AchievementData values are kept.
			achievementBuffer.release();
			if (listener != null) {
				listener.onAchievementsLoaded();
			}
		}
	}

	private void onSilentSignInComplete(boolean trySignInIfFail, Task<GoogleSignInAccount> task) {
		try {
			GoogleSignInAccount account = task.getResult(ApiException.class);
			onSignedIn(account);
			// Reached only after onSignedIn has set leaderboardsClient, so showLeaderboard opens
			// the board instead of starting another sign-in.
			if (trySignInIfFail) {
				// The key that was last passed to showLeaderboard is opened.
				showLeaderboard(pendingLeaderboardKey);
			}
		} catch (ApiException ex) {
			onSignInError(ex);
		}
	}

	/**
	 * The interactive sign-in result arrives only here, so the activity must forward its own
	 * results. Unlike the silent path, this path does not reopen a pending leaderboard.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// The signed in account is stored in the task's result.
				GoogleSignInAccount signedInAccount = task.getResult(ApiException.class);
				onSignedIn(signedInAccount);
			} catch (ApiException apiException) {
				onSignInError(apiException);
			}
		}
	}

	/**
	 * Popups attach to the view from Files.popups, which must be a PopupViewHolder. All three
	 * clients are set before the listener hears of the sign-in, so isConnected is already true
	 * inside onSignedIn. load(true) forces fresh achievement data, which readAchievements receives
	 * later.
	 */
	public void onSignedIn(GoogleSignInAccount googleSignInAccount) {
		Games.getGamesClient(activity, googleSignInAccount).setViewForPopups(
			((PopupViewHolder) (Files.popups)).getView()
		);

		leaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
		achievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
		SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, googleSignInAccount);
		savedGames = new SavedGameManager(snapshotsClient);
		achievementsClient.load(true).addOnCompleteListener(
			task -> readAchievements(task)
		);

		if (listener != null) {
			listener.onSignedIn();
		}
	}

	/**
	 * Clears the clients without signing out of Google, so isConnected turns false.
	 */
	public void reset() {
		achievementsClient = null;
		leaderboardsClient = null;
		savedGames = null;
	}

	public void startSignInFlow() {
		activity.runOnUiThread(() -> {
			startSignIn();
		});
	}

	@Override
	public void measureLatency(final PingCallback callback) {
		// Makes up to 20 attempts, each pinging a randomly chosen host with a timeout of 100, and
		// returns the first round trip that succeeds. -1 marks that every attempt failed. The
		// finally block closes the client after each attempt, including the successful one.
		AsyncTask<Void, Void, Long> task = new AsyncTask<Void, Void, Long>() {

			@Override
			protected Long doInBackground(Void... voids) {
				PingClient pingClient = new PingClient();
				pingClient.setTimeout(100);
				int counter = 0;
				while (counter++ < 20) {
					String randomHost = timeServers.get(MathUtils.random(timeServers.size - 1));
					try {
						return pingClient.ping(InetAddress.getByName(randomHost))
							.getResponse()
							.getPacket()
							.getRoundTripMillis();
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						pingClient.close();
					}
				}
				return -1L;
			}

			// AsyncTask runs this on the UI thread, so the callback is invoked there.
			@Override
			protected void onPostExecute(Long aLong) {
				if (aLong == -1L) {
					callback.onFailure();
				} else {
					callback.onSuccess(aLong);
				}
			}
		};
		task.execute();
	}

	/**
	 * Returns true once sign-out is requested, not when it completes; the clients are cleared only
	 * in the success listener, so isConnected stays true until then.
	 */
	@Override
	public boolean signOut() {
		if (isConnected()) {
			signInClient.signOut().addOnSuccessListener(v -> onSignedOut(v));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Non-positive values are ignored. The cache only moves forward: e.g. with currentSteps 3 and
	 * totalSteps 10, value 12 sets currentSteps to 12 and marks the achievement unlocked, while
	 * value 2 leaves it unchanged. The cache is looked up by the caller's key as given.
	 */
	@Override
	public void setSteps(String key, int value, int total) {
		if (!isConnected() || (achievementsClient == null)) {
			return;
		} else if (value <= 0) {
			return;
		}
		// Caller keys name string resources, and the resource's value is the id sent to Play
		// Games; the other key-taking calls resolve keys the same way.
		String achievementKey = activity.getResources().getString(
			activity.getResources().getIdentifier(key, "string", activity.getPackageName())
		);
		achievementsClient.setSteps(achievementKey, value);
		AchievementData achievement = achievements.get(key);
		if (achievement != null) {
			if (achievement.currentSteps < value) {
				achievement.currentSteps = value;
				if (value >= achievement.totalSteps) {
					achievement.state = Achievement.STATE_UNLOCKED;
				}
			}
		}
	}

	@Override
	public void saveGame(DataMap data, SaveCallback callback) {
		// Without a saved-game manager the save is skipped, and the callback is not called.
		if (savedGames == null) {
			return;
		}
		savedGames.save(data, callback);
	}

	@Override
	public void unlockAchievement(String key) {
		if (isConnected() && achievementsClient != null) {
			String achievementKey = activity.getResources().getString(
				activity.getResources().getIdentifier(key, "string", activity.getPackageName())
			);
			achievementsClient.unlock(achievementKey);
		}
	}

	/**
	 * Without a client, the key is remembered and a silent sign-in starts; if it succeeds, this
	 * method runs again with the client present.
	 */
	@Override
	public void showLeaderboard(String key) {
		if (leaderboardsClient == null) {
			pendingLeaderboardKey = key;
			silentSignIn(true);
		} else {
			String leaderboardKey = activity.getResources().getString(
				activity.getResources().getIdentifier(key, "string", activity.getPackageName())
			);
			leaderboardsClient.getLeaderboardIntent(leaderboardKey)
				.addOnSuccessListener(
					intent -> showLeaderboardOnUi(intent)
				);
		}
	}

	@Override
	public void showAchievements() {
		// Requires a signed-in state; does nothing when achievementsClient is not set.
		if (achievementsClient == null) {
			return;
		}
		achievementsClient.getAchievementsIntent()
			.addOnSuccessListener(
				intent -> showAchievementsOnUi(intent)
			);
	}

	@Override
	public void submitScore(String key, int score) {
		if (isConnected() && leaderboardsClient != null) {
			String leaderboardKey = activity.getResources().getString(
				activity.getResources().getIdentifier(key, "string", activity.getPackageName())
			);
			leaderboardsClient.submitScore(leaderboardKey, score);
		}
	}

	/**
	 * Adds value to the cached steps and unlocks at the total; e.g. 7 of 10 plus 4 gives 11 and
	 * the unlocked state.
	 */
	@Override
	public void incrementAchievement(String key, int value, int total) {
		if (isConnected() && achievementsClient != null) {
			String achievementKey = activity.getResources().getString(
				activity.getResources().getIdentifier(key, "string", activity.getPackageName())
			);
			achievementsClient.increment(achievementKey, value);
			AchievementData achievement = achievements.get(key);
			if (achievement != null) {
				achievement.currentSteps += value;
				if (achievement.currentSteps >= achievement.totalSteps) {
					achievement.state = Achievement.STATE_UNLOCKED;
				}
			}
		}
	}

	/**
	 * onSignedIn sets all three together, and every clearing path nulls all three, so any null
	 * means signed out.
	 */
	@Override
	public boolean isConnected() {
		return (leaderboardsClient != null) && (achievementsClient != null) && (savedGames != null);
	}

	@Override
	public void connect(GameListener listener) {
		// Stored before sign-in starts so the silent sign-in result reaches this listener.
		this.listener = listener;
		signInSilently();
	}
}
