/*
 * Merges a local save map into the cloud snapshot and writes the result back. save opens the
 * snapshot by a fixed name; writeSnapshot then picks the snapshot, parses its JSON, merges local
 * values into it, writes the merged JSON and commits. The callback receives the merged map on
 * success, or onFailure otherwise. The cloud copy is the merge base: counters become UUID-keyed
 * parts summed into one, daily hint seeds are unioned, per-difficulty progress strings are OR-ed,
 * and reset_token decides which side's game data wins.
 */
package app.playgames;

import android.util.Log;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.LongArray;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import colors.PuzzleRegistry;

import data.DataMap;

import parser.JsonParseException;
import parser.JsonParser;

import cloud.SaveCallback;

import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

public class SavedGameManager {
	private final JsonParser jsonParser;
	/**
	 * Scratch buffer reused by every mergeBitStrings call; its contents are only meaningful within
	 * a single call, so calls must not overlap.
	 */
	private final StringBuffer buffer;
	private final SnapshotsClient snapshotsClient;

	public SavedGameManager(SnapshotsClient snapshotsClient) {
		this.snapshotsClient = snapshotsClient;
		this.jsonParser = new JsonParser();
		this.buffer = new StringBuffer(200);
	}

	/**
	 * Stores a counter as a map from UUID to number. A target holding a plain Long fails the first
	 * cast and is wrapped as one entry; any other non-map value also fails the inner cast, and the
	 * counter starts empty. A positive source value is added as a new entry, and two or more
	 * entries are summed into one, truncated to long unless isDouble. Example: target 3 as a Long
	 * with source 2 gives {u1:3, u2:2}, then {u3:5}.
	 */
	private void mergeCounts(DataMap source, DataMap target,
							 String sourceKey, String targetKey, boolean isDouble) {
		Number sourceUsedHints = (Number) source.get(sourceKey);
		DataMap targetUsedHints = null;
		try {
			targetUsedHints = (DataMap) target.get(targetKey);
		} catch (ClassCastException ex) {
			DataMap map = new DataMap();
			try {
				Long oldValue = (Long) target.get(targetKey);
				map.put(UUID.randomUUID().toString(), oldValue);
			} catch (ClassCastException ex2) {
				ex2.printStackTrace();
			}
			targetUsedHints = map;
		}
		if (targetUsedHints == null) {
			targetUsedHints = new DataMap();
		}
		// Zero or negative source values add nothing, so the target keeps its own total.
		if (sourceUsedHints.floatValue() > 0) {
			targetUsedHints.put(UUID.randomUUID().toString(), sourceUsedHints);
		}
		if (targetUsedHints.entrySet().size() > 1) {
			double value = 0.0;
			for (Object currentEntry : targetUsedHints.entrySet()) {
				value += ((Number) ((Map.Entry) currentEntry).getValue()).doubleValue();
			}
			targetUsedHints.clear();
			String key = UUID.randomUUID().toString();
			if (isDouble) {
				targetUsedHints.put(key, value);
			} else {
				targetUsedHints.put(key, (long) value);
			}
		}
		target.put(targetKey, targetUsedHints);
	}

	private void logError(Exception exception, String msg) {
		Log.e("SaveDataOperations", exception.getMessage() + " " + msg, exception);
	}

	/**
	 * Hands the callback the merged map that was written, not the caller's local map.
	 */
	private void onSnapshotSaved(SaveCallback callback, DataMap data, Task<SnapshotsClient.DataOrConflict<Snapshot>> task, Task task3) {
		if (task3.isSuccessful()) {
			callback.onSuccess(data);
		} else {
			logError(task3.getException(), "Error saving snapshot");
			callback.onFailure();
		}
	}

	private void writeSnapshot(final DataMap data, final SaveCallback callback, Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
		// A failed open, a null snapshot or an exception before commit reports a failure to the
		// callback.
		if (task.isSuccessful()) {
			// Without a conflict this is the opened snapshot; on a conflict it is the conflicting
			// one, whose data becomes the merge base.
			Snapshot snapshot = resolveConflict(task.getResult());
			if (snapshot == null) {
                callback.onFailure();
                return;
            }
			StringBuilder builder = new StringBuilder();
			builder.append("Writing data to snapshot: ");
			builder.append(snapshot.getMetadata().getUniqueName());
			// Read, merge, write and commit share one try block, so any failure before the commit
			// is handled below.
			try {
				DataMap newData = readSaveData(snapshot);
				mergeSaveData(data, newData);
				snapshot.getSnapshotContents().writeBytes(newData.toJson().getBytes());

				SnapshotMetadataChange metaData = new SnapshotMetadataChange.Builder()
					.setDescription("Modified data at: " + Calendar.getInstance().getTime())
					.build();

				// Commit the operation
				SnapshotClientProvider.get()
					.commitAndClose(snapshotsClient, snapshot, metaData)
					.addOnCompleteListener((task3) -> {
						onSnapshotSaved(callback, newData, task, task3);
					});
			} catch (Exception ex) {
				logError(ex, "Error reading snapshot");
				// Closes the snapshot without committing, so its stored contents stay as they
				// were.
				snapshotsClient.discardAndClose(snapshot);
				callback.onFailure();
			}
		} else {
			callback.onFailure();
		}
	}

	private void onCloseFailed(Exception exception) {
		logError(exception, "There was a problem waiting for the file to close!");
	}


	private void onOpenFailed(Exception exception) {
		logError(exception, "There was a problem opening the current save file!");
	}

	/**
	 * Opens the snapshot by name, creating it if missing and resolving with the
	 * most-recently-modified policy; the incoming task's outcome is not read.
	 */
	private Task openSnapshot(Task task) throws Exception {
		return SnapshotClientProvider.get()
			.open(snapshotsClient, "Puzzlerama", true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
			.addOnFailureListener((e) -> {
				onOpenFailed(e);
			});
	}

	/**
	 * Daily hint seeds are stored as JSON strings of a LongArray. A seed missing from the server
	 * copy is appended as many times as it occurs locally, while seeds already on the server keep
	 * the server's count. Example: local [5,5,7] and server [7] give [7,5,5]; the second local 5
	 * is skipped because the first pass already added it.
	 */
	private void mergeHints(DataMap local, DataMap serverCopy) {
		Json parser = new Json();
		parser.setOutputType(JsonWriter.OutputType.json);

		LongArray localHints;
		if (local.containsKey("daily_hints_array")) {
			localHints = parser.fromJson(LongArray.class, (String) local.get("daily_hints_array"));
		} else {
			localHints = new LongArray();
		}
		LongArray serverHints;
		if (serverCopy.containsKey("daily_hints_array")) {
			serverHints = parser.fromJson(LongArray.class, (String) serverCopy.get("daily_hints_array"));
		} else {
			serverHints = new LongArray();
		}
		for (int i = 0; i < localHints.size; i++) {
			long puzzleSeed = localHints.get(i);
			if (serverHints.contains(puzzleSeed)) {
				continue;
			} else {
				int newCount = 0;
				for (int j = 0; j < localHints.size; j++) {
					if (localHints.get(j) == puzzleSeed) {
						newCount++;
					}
				}
				for (int j = 0; j < newCount; j++) {
					serverHints.add(puzzleSeed);
				}
			}
		}
		serverCopy.put("daily_hints_array", parser.toJson(serverHints));
	}

	/**
	 * local must hold the game map and numeric reward_day, consecutive_days, happy_hour_time and
	 * welcome_discount_time; the server copy may lack any key, which then defaults to 0 or an
	 * empty map.
	 */
	private void mergeSaveData(DataMap local, DataMap serverCopy) {
		long localResetTokens = 0;
		if (local.containsKey("reset_token")) {
			localResetTokens = ((Number) local.get("reset_token")).longValue();
		}
		long serverCopyResetTokens = 0;
		if (serverCopy.containsKey("reset_token")) {
			serverCopyResetTokens = ((Number) serverCopy.get("reset_token")).longValue();
		}
		// The higher reset_token is kept; whether the tokens differ decides below whether game
		// progress is merged, replaced by local data, or left as on the server.
		boolean differentTokens = localResetTokens != serverCopyResetTokens;
		serverCopy.put("reset_token", Math.max(localResetTokens, serverCopyResetTokens));
		// Hint and game counters are merged whatever the tokens are.
		mergeCounts(local, serverCopy, "used_hints", "used_hints", false);
		mergeCounts(local, serverCopy, "purchased_hints", "purchased_hints", false);
		mergeCounts(local, serverCopy, "mission_hints", "mission_hints", false);
		mergeHints(local, serverCopy);
		mergeCounts(local, serverCopy, "games_count", "games_count", false);

		long localDay = ((Number) local.get("reward_day")).longValue();
		long localDailyDiscount = ((Number) local.get("consecutive_days")).longValue();
		long localHappyStart = ((Number) local.get("happy_hour_time")).longValue();
		long localFiveDollarStart = ((Number) local.get("welcome_discount_time")).longValue();

		long serverCopyDay = 0;
		if (serverCopy.containsKey("reward_day")) {
			serverCopyDay = ((Number) serverCopy.get("reward_day")).longValue();
		}
		long serverCopyDailyDiscount = 0;
		if (serverCopy.containsKey("consecutive_days")) {
			serverCopyDailyDiscount = ((Number) serverCopy.get("consecutive_days")).longValue();
		}
		long serverCopyHappyStart = 0;
		if (serverCopy.containsKey("happy_hour_time")) {
			serverCopyHappyStart = ((Number) serverCopy.get("happy_hour_time")).longValue();
		}
		long serverCopyFiveDollarStart = 0;
		if (serverCopy.containsKey("welcome_discount_time")) {
			serverCopyFiveDollarStart = ((Number) serverCopy.get("welcome_discount_time")).longValue();
		}

		// Local wins on ties or larger values, so each of these four fields ends at the larger of
		// the two sides.
		if (localDay >= serverCopyDay) {
			serverCopy.put("reward_day", localDay);
		}
		if (localDailyDiscount >= serverCopyDailyDiscount) {
			serverCopy.put("consecutive_days", localDailyDiscount);
		}
		if (localHappyStart >= serverCopyHappyStart) {
			serverCopy.put("happy_hour_time", localHappyStart);
		}
		if (localFiveDollarStart >= serverCopyFiveDollarStart) {
			serverCopy.put("welcome_discount_time", localFiveDollarStart);
		}

		long currentMission = 0;
		long currentMissionDate = 0;
		if (local.containsKey("curr_mission")) {
			currentMission = ((Number) local.get("curr_mission")).longValue();
		}
		if (serverCopy.containsKey("curr_mission")) {
			currentMissionDate = ((Number) serverCopy.get("curr_mission")).longValue();
		}
		// curr_mission follows the side with the higher reset_token, even when that side's value
		// is smaller; equal tokens take the larger value.
		if (localResetTokens > serverCopyResetTokens) {
			serverCopy.put("curr_mission", currentMission);
		} else if (serverCopyResetTokens > localResetTokens) {
			serverCopy.put("curr_mission", currentMissionDate);
		} else {
			serverCopy.put("curr_mission", Math.max(currentMission, currentMissionDate));
		}

		DataMap localGames = (DataMap) local.get("game");
		DataMap serverCopyGames = (DataMap) serverCopy.get("game");
		if (serverCopyGames == null) {
			serverCopyGames = new DataMap();
		}

		// Every registered puzzle type must have a map in the local game data.
		for (int i = 0; i < PuzzleRegistry.puzzleTypes.size; i++) {
			PuzzleRegistry.PuzzleType puzzleType = (PuzzleRegistry.PuzzleType) PuzzleRegistry.puzzleTypes.get(i);
			DataMap localPuzzleData = (DataMap) localGames.get(puzzleType.name());
			DataMap serverCopyData = (DataMap) serverCopyGames.get(puzzleType.name());
			if (serverCopyData == null) {
				serverCopyData = new DataMap();
			}
			// Equal tokens merge counters and OR progress strings. A higher local token overwrites
			// the server's counters with single-entry maps and its strings with the local ones. A
			// higher server token leaves the server data untouched.
			if (!differentTokens) {
				mergeCounts(localPuzzleData, serverCopyData, "completed_games", "completed_games", false);
				mergeCounts(localPuzzleData, serverCopyData, "completed_games_time", "completed_games_time", true);
				mergeCounts(localPuzzleData, serverCopyData, "game_time", "game_time", true);
			} else if (localResetTokens > serverCopyResetTokens) {
				// Each new map holds a single entry under the same fresh UUID, the shape
				// mergeCounts produces.
				String uuid = UUID.randomUUID().toString();
				DataMap map = new DataMap();
				DataMap map2 = new DataMap();
				DataMap map3 = new DataMap();
				map.put(uuid, localPuzzleData.get("completed_games"));
				map2.put(uuid, localPuzzleData.get("completed_games_time"));
				map3.put(uuid, localPuzzleData.get("game_time"));
				serverCopyData.put("completed_games", map);
				serverCopyData.put("completed_games_time", map2);
				serverCopyData.put("game_time", map3);
			}
			Array<String> difficulties = PuzzleRegistry.getDifficultyNames(puzzleType);
			for (int j = 0; j < difficulties.size; j++) {
				String diff = difficulties.get(j);
				String localString = (String) localPuzzleData.get(diff);
				String serverString = (String) serverCopyData.get(diff);
				if (!differentTokens) {
					serverCopyData.put(diff, mergeBitStrings(localString, serverString));
				} else if (localResetTokens > serverCopyResetTokens) {
					serverCopyData.put(diff, localString);
				}
			}
			serverCopyGames.put(puzzleType.name(), serverCopyData);
		}
		serverCopy.put("game", serverCopyGames);
	}

	/**
	 * ORs two progress strings position by position, padding a shorter server string with '0' and
	 * stopping at the local length, so extra server positions are dropped. Example: local 1001 and
	 * server 01 pad to 0100 and give 1101. A missing server string returns the local one
	 * unchanged.
	 */
	private String mergeBitStrings(String localString, String serverString) {
		if (serverString == null) {
			return localString;
		}
		if (serverString.length() < localString.length()) {
			buffer.setLength(0);
			buffer.append(serverString);
			int diff = localString.length() - serverString.length();
			for (int i = 0; i < diff; i++) {
				buffer.append(0);
				serverString = buffer.toString();
			}
		}
		buffer.setLength(0);
		for (int i = 0; i < localString.length(); i++) {
			char ch1 = localString.charAt(i);
			char ch2 = serverString.charAt(i);
			if ((ch1 == '1') || (ch2 == '1')) {
				buffer.append(1);
			} else {
				buffer.append(0);
			}
		}
		return buffer.toString();
	}

	/**
	 * A null snapshot, empty contents or unparsable JSON all give an empty map, so merging starts
	 * from nothing instead of failing.
	 */
	private DataMap readSaveData(Snapshot snapshot) throws Exception {
		DataMap previousData = null;
		try {
			if (snapshot != null) {
				byte[] data = snapshot.getSnapshotContents().readFully();
				if (data.length == 0) {
					previousData = (DataMap) jsonParser.parse("{}");
				} else {
					previousData = (DataMap) jsonParser.parse(new String(data));
				}
			} else {
				previousData = (DataMap) jsonParser.parse("{}");
			}
		} catch (JsonParseException ex) {
			ex.printStackTrace();
			previousData = (DataMap) jsonParser.parse("{}");
		}
		return previousData;
	}

	/**
	 * Tries to open an existing snapshot first; a failure there is only logged, because
	 * continueWithTask runs the open-by-name step whatever the first task's outcome.
	 */
	private Task<SnapshotsClient.DataOrConflict<Snapshot>> loadSnapshot() {
		return SnapshotClientProvider.get()
			.openExisting("Puzzlerama")
			.addOnFailureListener((e) -> {
				onCloseFailed(e);
			})
			.continueWithTask((task) -> {
				return openSnapshot(task);
			});
	}

	public void save(final DataMap data,
					 final SaveCallback callback) {
		// Open the saved game using its name.
		// Check if the snapshot was opened.
		loadSnapshot().addOnCompleteListener((task -> {
			// Runs whether loading succeeded or not; writeSnapshot reports a failed open to the
			// callback.
			writeSnapshot(data, callback, task);
		}));
	}

	Snapshot resolveConflict(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict) {
		if (!dataOrConflict.isConflict()) {
			// There was no conflict, so use the opened snapshot.
			return dataOrConflict.getData();
		} else {
			// There was a conflict; always pick the conflicting snapshot.
			return dataOrConflict.getConflict().getConflictingSnapshot();
		}
	}
}
