/*
 * Merges a player's local progress JSON with the cloud save kept in a Google Play Games snapshot,
 * then writes the result back. saveData blocks on each snapshot call in turn: it loads the list,
 * opens the first snapshot or creates one by name, and reads its JSON. If a conflict is reported,
 * it folds the other version in with mergeConflictData; it then folds the local data in with
 * mergeData and commits. Both merges compare reset tokens first: when one side's token is larger,
 * that side's per-game counters and level strings win, and equal tokens combine them. The outcome
 * reaches the caller only through the listener's callOk or callError.
 */
package com.symenia.games.gameservices;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.LongArray;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots.CommitSnapshotResult;
import com.google.android.gms.games.snapshot.Snapshots.LoadSnapshotsResult;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;
import com.symenia.games.cloudserver.CallCloudCodeListener;
import com.symenia.games.puzzlecollection.gameparams.GameParams;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Holds one client plus parser, buffer and Json helpers that every call reuses, so an instance
 * keeps per-call state in fields and calls on it must not overlap.
 */
public class SaveDataOperations {

	/**
	 * Name used both to create the snapshot when none is listed and to reopen it after a conflict.
	 */
	private static final String SNAPSHOT_NAME = "Puzzlerama";
	private static final String SNAPSHOT_DESCRIPTION = "Save Data";
	/**
	 * Parsed whenever a snapshot is missing, empty or unparsable, so those cases all yield an
	 * empty JSONObject.
	 */
	private static final String JSON_EMPTY = "{}";
	private GoogleApiClient client;
	private JSONParser jsonParser;
	/**
	 * Scratch space for mergeLevels, cleared with setLength(0) before each use.
	 */
	private StringBuffer buffer;
	private Json json;
	
	public SaveDataOperations(GoogleApiClient p_client) {
		client = p_client;
		jsonParser = new JSONParser();
		buffer = new StringBuffer(200);
		json = new Json();
		// Makes toJson in mergeDailyHints emit standard JSON with quoted names instead of libGDX's
		// relaxed format.
		json.setOutputType(JsonWriter.OutputType.json);
	}
	
    /**
     * Every Games.Snapshots call is followed by await(), which blocks the calling thread until the
     * result arrives. The listener gets exactly one callback on every path.
     */
    public void saveData(final JSONObject data, final CallCloudCodeListener listener) {
    	try {
	    	// The second argument forces a reload from the server, so a cached snapshot list is
	    	// not used.
	    	final PendingResult<LoadSnapshotsResult> loadSnapshot = Games.Snapshots.load(client, true);
	        LoadSnapshotsResult snapshotsResult = loadSnapshot.await();
	        
			if (!snapshotsResult.getStatus().isSuccess()) {
				//Load error
				listener.callError();
			} else {
				Snapshot readedSnapshot = null;
				OpenSnapshotResult openResult;
				// Only the first listed snapshot is used; with none listed, the open by name
				// passes true, which creates the snapshot.
				if (snapshotsResult.getSnapshots().getCount() > 0) {
					SnapshotMetadata snapshotMetadata = snapshotsResult.getSnapshots().get(0);
					PendingResult<OpenSnapshotResult> openRequest = Games.Snapshots.open(client, snapshotMetadata);
					openResult = openRequest.await();
				} else {
					PendingResult<OpenSnapshotResult> openRequest = Games.Snapshots.open(client, SNAPSHOT_NAME, true);
					openResult = openRequest.await();
				}
				// A conflicting open still returns a snapshot, so the null check comes before the
				// status check.
				readedSnapshot = openResult.getSnapshot();
				if (readedSnapshot == null) {
					//Save error
					listener.callError();
				} else {
					long readedTime = readedSnapshot.getMetadata().getLastModifiedTimestamp();
					long readedTotalPlayed = readedSnapshot.getMetadata().getProgressValue();

					// Contents are read before any conflict handling, so resultObj holds this
					// version and the other version is merged into it.
					JSONObject resultObj = readSnapshot(readedSnapshot);

					// 4004: snapshot conflict
					if (openResult.getStatus().getStatusCode() == 4004) {
						//Resolve conflict
						Snapshot snapshot = openResult.getConflictingSnapshot();
						String conflictId = openResult.getConflictId();
						// The conflicting version is chosen as the resolved one; the contents read
						// at the first open survive only through resultObj.
						OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(client, conflictId, snapshot).await();
						if (!resolveResult.getStatus().isSuccess()) {
							//Conflict error
							listener.callError();
							return;
						}
						// The snapshot is reopened after resolving, and its resolved contents are
						// read and used for the write.
						openResult = Games.Snapshots.open(client, SNAPSHOT_NAME, true).await();
						// A failed reopen stops here before anything is written.
						if (!openResult.getStatus().isSuccess()) {
							//Conflict error
							listener.callError();
							return;
						}
						snapshot = openResult.getSnapshot();
						// The commit must go through the reopened snapshot, since the one opened
						// first belongs to the resolved conflict.
						readedSnapshot = snapshot;
						JSONObject snapshotObj = readSnapshot(snapshot);
						// The reopened, resolved contents are the source and resultObj the
						// destination, so both cloud versions end up in resultObj.
						mergeConflictData(snapshotObj, resultObj);
					} else if (!openResult.getStatus().isSuccess()) {
						//Open error
						listener.callError();
						return;
					}

					// Local data is folded in last, on top of whatever the cloud versions combined
					// to.
					mergeData(data, resultObj);
					
					// Written to the opened snapshot, or to the reopened one after a conflict was
					// resolved. getBytes and the String constructor in readSnapshot both use the
					// platform default charset.
					readedSnapshot.getSnapshotContents().writeBytes(resultObj.toJSONString().getBytes());

					// Change metadata
					SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
					      .setDescription(SNAPSHOT_DESCRIPTION)
					      .setPlayedTimeMillis(readedSnapshot.getMetadata().getPlayedTime() + 1l)
					      .setProgressValue(readedSnapshot.getMetadata().getProgressValue() + 1l)
					      .build();
					// Each commit raises played time by one millisecond and the progress value by
					// one, so a snapshot with progress 41 is committed with 42.
					CommitSnapshotResult writeResult = Games.Snapshots.commitAndClose(client, readedSnapshot, metadataChange).await();
					if (!writeResult.getStatus().isSuccess()) {
						listener.callError();
					} else {
						// The caller receives the fully merged object, not the data it passed in.
						listener.callOk(resultObj);
					}
				}
			}
    	} catch (Exception e) {
    		// Runtime errors from the merges, such as a missing required key or a value of an
    		// unexpected type, also end here as callError.
    		e.printStackTrace();
			listener.callError();
    	}
    }
    
    /**
     * Returns the snapshot's contents parsed as a JSON object, or an empty object when the
     * snapshot or its contents are null, when the bytes are empty, or when parsing fails. Valid
     * JSON that is not an object makes the cast throw, and that exception is not caught here.
     */
    private JSONObject readSnapshot(Snapshot snapshot) throws Exception {
    	JSONObject jsonObj = new JSONObject();
    	try {
			if (snapshot == null || snapshot.getSnapshotContents() == null) {
				jsonObj = (JSONObject) jsonParser.parse(JSON_EMPTY);
			} else {
				byte[] buffer = snapshot.getSnapshotContents().readFully();
				if (buffer == null || buffer.length == 0) {
					jsonObj = (JSONObject) jsonParser.parse(JSON_EMPTY);
				} else {
					// Decoded with the platform default charset, matching the getBytes call used
					// when writing.
					String strBuffer = new String(buffer);
					jsonObj = (JSONObject) jsonParser.parse(strBuffer);
				}
			}
    	} catch (ParseException e) {
    		e.printStackTrace();
    		// This parse of the constant sits inside the catch block, which is why the method
    		// declares throws Exception.
    		jsonObj = (JSONObject) jsonParser.parse(JSON_EMPTY);
    	}
        return jsonObj;
    }
    
    /**
     * Folds the local object into savedJson in place. localJson must contain reward_day,
     * consecutive_days, happy_hour_time, welcome_discount_time, game and an entry for each active
     * game; savedJson may lack any key, which then counts as zero or empty.
     */
    private void mergeData(JSONObject localJson, JSONObject savedJson) {

    	//Reset token
    	long localResetToken = 0;
    	long savedResetToken = 0;
    	if (localJson.containsKey("reset_token")) {
    		localResetToken = ((Number) localJson.get("reset_token")).longValue();
    	}
    	if (savedJson.containsKey("reset_token")) {
    		savedResetToken = ((Number) savedJson.get("reset_token")).longValue();
    	}
    	// The stored token becomes the larger one, but the two original tokens are kept in locals
    	// because every later choice compares them.
    	savedJson.put("reset_token", Math.max(localResetToken, savedResetToken));
    	
    	//used hints
    	addNumberParam(localJson, savedJson, "used_hints", "used_hints", false);

    	//purchased hints
    	addNumberParam(localJson, savedJson, "purchased_hints", "purchased_hints", false);

    	//mission hints
    	addNumberParam(localJson, savedJson, "mission_hints", "mission_hints", false);
    	
    	//daily hints
    	mergeDailyHints(localJson, savedJson);
    	
    	//games count
    	addNumberParam(localJson, savedJson, "games_count", "games_count", false);
    	
		// These local values are read without containsKey checks, so a missing one throws a
		// NullPointerException.
		long local_reward_day = ((Number) localJson.get("reward_day")).longValue();
		long local_consecutive_days = ((Number) localJson.get("consecutive_days")).longValue();
		long local_happy_hour_time = ((Number) localJson.get("happy_hour_time")).longValue();
		long local_welcome_discount_time = ((Number) localJson.get("welcome_discount_time")).longValue();
		long saved_reward_day = 0;
		long saved_consecutive_days = 0;
		long saved_happy_hour_time = 0;
		long saved_welcome_discount_time = 0;
		if (savedJson.containsKey("reward_day")) {
			saved_reward_day = ((Number) savedJson.get("reward_day")).longValue();
		}
		if (savedJson.containsKey("consecutive_days")) {
			saved_consecutive_days = ((Number) savedJson.get("consecutive_days")).longValue();
		}
		if (savedJson.containsKey("happy_hour_time")) {
			saved_happy_hour_time = ((Number) savedJson.get("happy_hour_time")).longValue();
		}
		if (savedJson.containsKey("welcome_discount_time")) {
			saved_welcome_discount_time = ((Number) savedJson.get("welcome_discount_time")).longValue();
		}
		// Ties write the local value, so each of these four keys ends up holding the larger value:
		// local 5 and saved 7 keeps 7.
		if (local_reward_day >= saved_reward_day) {
			savedJson.put("reward_day", local_reward_day);
		}
		if (local_consecutive_days >= saved_consecutive_days) {
			savedJson.put("consecutive_days", local_consecutive_days);
		}
		if (local_happy_hour_time >= saved_happy_hour_time) {
			savedJson.put("happy_hour_time", local_happy_hour_time);
		}
		if (local_welcome_discount_time >= saved_welcome_discount_time) {
			savedJson.put("welcome_discount_time", local_welcome_discount_time);
		}
		
		//curr mission
		long local_curr_mission = 0;
		long saved_curr_mission = 0;
		if (localJson.containsKey("curr_mission")) {
			local_curr_mission = ((Number) localJson.get("curr_mission")).longValue();
		}
		if (savedJson.containsKey("curr_mission")) {
			saved_curr_mission = ((Number) savedJson.get("curr_mission")).longValue();
		}
		// A larger token on one side makes that side's mission win outright; only equal tokens
		// take the maximum, for example 3 and 8 giving 8.
		if (localResetToken > savedResetToken) {
			savedJson.put("curr_mission", local_curr_mission);
		} else if (savedResetToken > localResetToken) {
			savedJson.put("curr_mission", saved_curr_mission);
		} else {
			savedJson.put("curr_mission", Math.max(local_curr_mission, saved_curr_mission));
		}
    	
    	JSONObject local_games = (JSONObject) localJson.get("game");
    	JSONObject saved_games = (JSONObject) savedJson.get("game");
    	// A save with no game object starts from an empty one, so each active game gets a fresh
    	// entry below.
    	if (saved_games == null) {
    		saved_games = new JSONObject();
    	}
    	
    	// Only games listed in GameParams.active_games are merged; other saved entries pass
    	// through unchanged.
    	for (int i = 0; i < GameParams.active_games.size; i++) {
    		GameParams.Games currGame = GameParams.active_games.get(i);
    		JSONObject local_game = (JSONObject)local_games.get(currGame.name());
        	JSONObject saved_game = (JSONObject)saved_games.get(currGame.name());
        	if (saved_game == null) {
        		saved_game = new JSONObject();
        	}

        	//merge games counters
        	if (localResetToken == savedResetToken) {
        		// With equal tokens, each local count is appended as a new keyed entry, and the
        		// saved entries are first collapsed into one.
        		addNumberParam(local_game, saved_game, "completed_games", "completed_games", false);
        		addNumberParam(local_game, saved_game, "completed_games_time", "completed_games_time", true);
        		addNumberParam(local_game, saved_game, "game_time", "game_time", true);
        	} else if (localResetToken > savedResetToken) {
        		// When local is newer, the saved counter history is discarded. Each counter
        		// becomes a one-entry object holding the local value, and all three share this
        		// fresh key. When saved is newer, nothing here changes.
        		String new_key = UUID.randomUUID().toString();
        		JSONObject completedGamesObj = new JSONObject();
        		JSONObject completedGamesTimeObj = new JSONObject();
        		JSONObject gameTimeObj = new JSONObject();
        		completedGamesObj.put(new_key, local_game.get("completed_games"));
        		completedGamesTimeObj.put(new_key, local_game.get("completed_games_time"));
        		gameTimeObj.put(new_key, local_game.get("game_time"));
        		saved_game.put("completed_games", completedGamesObj);
        		saved_game.put("completed_games_time", completedGamesTimeObj);
        		saved_game.put("game_time", gameTimeObj);
        	}
    		
        	// Each category key holds a level-completion string for that game.
        	Array<String> catArray = GameParams.getCatArray(currGame);
        	for (int j = 0; j < catArray.size; j++) {
        		String category = catArray.get(j);
				String local_completed_levels = (String)local_game.get(category);
            	String saved_completed_levels = (String)saved_game.get(category);
            	
            	if (localResetToken == savedResetToken) {
                	String merged_levels = mergeLevels(local_completed_levels, saved_completed_levels);
                	saved_game.put(category, merged_levels);
            	} else if (localResetToken > savedResetToken) {
                	// A newer local token replaces the saved string, even with null if local lacks
                	// the category.
                	saved_game.put(category, local_completed_levels);
            	}
        	}
        	
        	saved_games.put(currGame.name(), saved_game);
    	}
    	// The rebuilt game map is stored back even when savedJson had none.
    	savedJson.put("game", saved_games);
    }
    
    /**
     * Folds one snapshot's object into another in place, for two cloud versions. Unlike mergeData,
     * every key on either side is optional and defaults to zero or empty. Counters are unioned by
     * entry key instead of gaining fresh entries.
     */
    private void mergeConflictData(JSONObject origJson, JSONObject destJson) {

    	//Reset token
    	long localResetToken = 0;
    	long savedResetToken = 0;
    	if (origJson.containsKey("reset_token")) {
    		localResetToken = ((Number) origJson.get("reset_token")).longValue();
    	}
    	if (destJson.containsKey("reset_token")) {
    		savedResetToken = ((Number) destJson.get("reset_token")).longValue();
    	}
    	destJson.put("reset_token", Math.max(localResetToken, savedResetToken));
    	
    	//used hints
    	mergeConflictNumber(origJson, destJson, "used_hints", "used_hints");

    	//purchased hints
    	mergeConflictNumber(origJson, destJson, "purchased_hints", "purchased_hints");

    	//mission hints
    	mergeConflictNumber(origJson, destJson, "mission_hints", "mission_hints");
    	
    	//daily hints
    	mergeDailyHints(origJson, destJson);
    	
    	//games count
    	mergeConflictNumber(origJson, destJson, "games_count", "games_count");
    	
		// Both sides default to zero here, so a version missing these keys cannot throw.
		long local_reward_day = 0;
		long local_consecutive_days = 0;
		long saved_reward_day = 0;
		long saved_consecutive_days = 0;
		long local_happy_hour_time = 0;
		long saved_happy_hour_time = 0;
		long local_welcome_discount_time = 0;
		long saved_welcome_discount_time = 0;
		if (origJson.containsKey("reward_day")) {
			local_reward_day = ((Number) origJson.get("reward_day")).longValue();
		}
		if (origJson.containsKey("consecutive_days")) {
			local_consecutive_days = ((Number) origJson.get("consecutive_days")).longValue();
		}
		if (destJson.containsKey("reward_day")) {
			saved_reward_day = ((Number) destJson.get("reward_day")).longValue();
		}
		if (destJson.containsKey("consecutive_days")) {
			saved_consecutive_days = ((Number) destJson.get("consecutive_days")).longValue();
		}
		if (origJson.containsKey("happy_hour_time")) {
			local_happy_hour_time = ((Number) origJson.get("happy_hour_time")).longValue();
		}
		if (destJson.containsKey("happy_hour_time")) {
			saved_happy_hour_time = ((Number) destJson.get("happy_hour_time")).longValue();
		}
		if (origJson.containsKey("welcome_discount_time")) {
			local_welcome_discount_time = ((Number) origJson.get("welcome_discount_time")).longValue();
		}
		if (destJson.containsKey("welcome_discount_time")) {
			saved_welcome_discount_time = ((Number) destJson.get("welcome_discount_time")).longValue();
		}
		// As in mergeData, ties take the origin value, so each key keeps the larger value.
		if (local_reward_day >= saved_reward_day) {
			destJson.put("reward_day", local_reward_day);
		}
		if (local_consecutive_days >= saved_consecutive_days) {
			destJson.put("consecutive_days", local_consecutive_days);
		}
		if (local_happy_hour_time >= saved_happy_hour_time) {
			destJson.put("happy_hour_time", local_happy_hour_time);
		}
		if (local_welcome_discount_time >= saved_welcome_discount_time) {
			destJson.put("welcome_discount_time", local_welcome_discount_time);
		}
		
		//curr mission
		long local_curr_mission = 0;
		long saved_curr_mission = 0;
		if (origJson.containsKey("curr_mission")) {
			local_curr_mission = ((Number) origJson.get("curr_mission")).longValue();
		}
		if (destJson.containsKey("curr_mission")) {
			saved_curr_mission = ((Number) destJson.get("curr_mission")).longValue();
		}
		if (localResetToken > savedResetToken) {
			destJson.put("curr_mission", local_curr_mission);
		} else if (savedResetToken > localResetToken) {
			destJson.put("curr_mission", saved_curr_mission);
		} else {
			destJson.put("curr_mission", Math.max(local_curr_mission, saved_curr_mission));
		}
    	
    	JSONObject local_games = (JSONObject) origJson.get("game");
    	if (local_games == null) {
    		local_games = new JSONObject();
    	}
    	JSONObject saved_games = (JSONObject) destJson.get("game");
    	if (saved_games == null) {
    		saved_games = new JSONObject();
    	}
    	
    	for (int i = 0; i < GameParams.active_games.size; i++) {
    		GameParams.Games currGame = GameParams.active_games.get(i);
    		// When both sides have a game, it is merged; when only the origin has it, it is copied
    		// whole; when only the destination has it, it is kept.
    		if (local_games.containsKey(currGame.name()) && saved_games.containsKey(currGame.name())) {
        		JSONObject local_game = (JSONObject)local_games.get(currGame.name());
            	JSONObject saved_game = (JSONObject)saved_games.get(currGame.name());
            	if (saved_game == null) {
            		saved_game = new JSONObject();
            	}

            	//merge games counters
            	if (localResetToken == savedResetToken) {
                	// Union by entry key: destination {a:3, k:5} and origin {k:5, n:4} give {a:3,
                	// k:5, n:4}, so a shared entry counts once.
                	mergeConflictNumber(local_game, saved_game, "completed_games", "completed_games");
                	mergeConflictNumber(local_game, saved_game, "completed_games_time", "completed_games_time");
                	mergeConflictNumber(local_game, saved_game, "game_time", "game_time");
            	} else if (localResetToken > savedResetToken) {
            		JSONObject completedGamesObj = new JSONObject();
            		JSONObject completedGamesTimeObj = new JSONObject();
            		JSONObject gameTimeObj = new JSONObject();
            		// Copied into new objects, so the destination does not share the origin's
            		// counter maps.
            		completedGamesObj.putAll((JSONObject) local_game.get("completed_games"));
            		completedGamesTimeObj.putAll((JSONObject) local_game.get("completed_games_time"));
            		gameTimeObj.putAll((JSONObject) local_game.get("game_time"));
            		saved_game.put("completed_games", completedGamesObj);
            		saved_game.put("completed_games_time", completedGamesTimeObj);
            		saved_game.put("game_time", gameTimeObj);
            	}
        		
            	Array<String> catArray = GameParams.getCatArray(currGame);
            	for (int j = 0; j < catArray.size; j++) {
            		String category = catArray.get(j);
    				String local_completed_levels = (String)local_game.get(category);
                	String saved_completed_levels = (String)saved_game.get(category);
                	
                	if (localResetToken == savedResetToken) {
                    	String merged_levels = mergeLevels(local_completed_levels, saved_completed_levels);
                    	saved_game.put(category, merged_levels);
                	} else if (localResetToken > savedResetToken) {
                    	saved_game.put(category, local_completed_levels);
                	}
            	}
            	
            	saved_games.put(currGame.name(), saved_game);
    		} else if (local_games.containsKey(currGame.name())) {
    			// The origin's game object is stored by reference, not copied.
    			saved_games.put(currGame.name(), local_games.get(currGame.name()));
    		}
    	}
    	// Stored even when empty, so later reads always find a game object.
    	destJson.put("game", saved_games);
    }
    
    /**
     * Puts every entry of the local counter object into the saved one; a key present on both sides
     * takes the local value. A missing object on either side counts as empty.
     */
    private void mergeConflictNumber(JSONObject local_parent, JSONObject saved_parent, String local_param_name, String saved_param_name) {
    	JSONObject local_values = (JSONObject)local_parent.get(local_param_name);
    	JSONObject saved_values = (JSONObject)saved_parent.get(saved_param_name);
    	if (local_values == null) {
    		local_values = new JSONObject();
    	}
    	if (saved_values == null) {
    		saved_values = new JSONObject();
    	}
    	Iterator<String> iter = local_values.keySet().iterator();
    	while (iter.hasNext()) {
    		String key = iter.next();
    		Number value = (Number) local_values.get(key);
    		saved_values.put(key, value);
    	}
    	// Written back even when both sides were missing, which leaves an empty counter object.
    	saved_parent.put(saved_param_name, saved_values);
    }
    
    /**
     * Counters are stored as JSON objects of UUID-keyed entries whose sum is the value. A saved
     * plain long becomes one entry, and any other type is dropped. More than one saved entry is
     * summed into a single entry whose key follows from their keys, so two versions saved from
     * the same history keep it under the same key for mergeConflictNumber. A local value above
     * zero is then added under a fresh key: saved {a:3, b:2} plus local 4 gives {k:5, n:4}.
     */
    private void addNumberParam(JSONObject local_parent, JSONObject saved_parent, String local_param_name, String saved_param_name, boolean floatingPoint) {
    	// Must be present: a missing local value throws at the greater-than-zero check below.
    	Number local_value = (Number)local_parent.get(local_param_name);
    	JSONObject saved_values;
    	try {
    		// Throws ClassCastException when the saved counter is still a plain number rather than
    		// an object.
    		saved_values = (JSONObject)saved_parent.get(saved_param_name);
    	} catch (ClassCastException e) {
    		saved_values = new JSONObject();
    		try {
    			// Only a Long converts; a Double or String fails this cast too and the old value
    			// is lost.
    			Long long_value = (Long)saved_parent.get(saved_param_name);
    			// A name-based UUID of the value's text, so two devices converting the same old
    			// value produce the same key.
    			String new_key = UUID.nameUUIDFromBytes(String.valueOf(long_value).getBytes()).toString();
	    		saved_values.put(new_key, long_value);
    		} catch (ClassCastException e1) {
    			//Values that are neither an object nor a long are dropped
    		}
    	}
    	if (saved_values == null) {
    		saved_values = new JSONObject();
    	}
    	// A single entry is left as it is, key and all.
    	if (saved_values.entrySet().size() > 1) {
    		// Summed as double; for integer counters the cast back to long truncates, while
    		// floating-point ones keep the fraction, so 1.5 plus 2.25 stays 3.75.
    		double new_value = 0f;
    		Iterator<Map.Entry> iter = saved_values.entrySet().iterator();
    		while (iter.hasNext()) {
        		Map.Entry entry = iter.next();
        		new_value += ((Number)entry.getValue()).doubleValue();
        	}
    		// TreeMap sorts the keys, so the same key set always yields the same text, such as
    		// "[a, b]", and hence the same key regardless of map order.
    		String final_key = UUID.nameUUIDFromBytes(new TreeMap<Object, Object>(saved_values).keySet().toString().getBytes()).toString();
    		saved_values.clear();
    		if (floatingPoint) {
        		saved_values.put(final_key, new_value);
    		} else {
        		saved_values.put(final_key, (long)new_value);
    		}
    	}
    	// A local value of zero or less adds no entry.
    	if (local_value.floatValue() > 0.f) {
    		String new_key = UUID.randomUUID().toString();
    		saved_values.put(new_key, local_value);
    	}
    	saved_parent.put(saved_param_name, saved_values);
    }
    
    /**
     * Combines two completion strings of '0' and '1' characters position by position, marking a
     * level done if either side has it. A null saved string returns the local one unchanged; a
     * non-null saved string requires a non-null local one.
     */
    private String mergeLevels(String local_levels, String saved_levels) {
    	if (saved_levels != null) {
    		// A shorter saved string is padded with '0' up to the local length.
    		if (saved_levels.length() < local_levels.length()) {
    			buffer.setLength(0);
    			buffer.append(saved_levels);
    			int diff = local_levels.length() - saved_levels.length();
    			for (int i = 0; i < diff; i++) {
    				buffer.append(0);
    				saved_levels = buffer.toString();
    			}
    		}
    		buffer.setLength(0);
    		// The loop runs over the local length, so a longer saved string is cut to that length:
    		// local "0110" and saved "10", padded to "1000", give "1110".
    		for (int i = 0; i < local_levels.length(); i++) {
    			char char1 = local_levels.charAt(i);
    			char char2 = saved_levels.charAt(i);
    			// Any character other than '1' counts as not completed.
    			if (char1 == '1' || char2 == '1') {
    				buffer.append(1);
    			} else {
    				buffer.append(0);
    			}
    		}
    		local_levels = buffer.toString();
    	}
    	return local_levels;
    }
    
    /**
     * Daily hints are stored as JSON text of a long array, decoded and re-encoded with the libGDX
     * Json helper.
     */
    private void mergeDailyHints(JSONObject origObj, JSONObject destObj) {
    	LongArray origArray;
    	if (origObj.containsKey("daily_hints_array")) {
    		origArray = json.fromJson(LongArray.class, (String)origObj.get("daily_hints_array"));
    	} else {
    		origArray = new LongArray();
    	}
    	
    	LongArray destArray;
    	if (destObj.containsKey("daily_hints_array")) {
    		destArray = json.fromJson(LongArray.class, (String)destObj.get("daily_hints_array"));
    	} else {
    		destArray = new LongArray();
    	}
    	
    	for (int i = 0; i < origArray.size; i++) {
			long origValue = origArray.get(i);
			// An origin value is added only when the destination lacks it, and then with all its
			// origin copies. After that the destination contains it, so later duplicates are
			// skipped: origin [5, 5, 7] and destination [7] give [7, 5, 5].
			if (!destArray.contains(origValue)) {
				int valueCount = 0;
				for (int j = 0; j < origArray.size; j++) {
					if (origArray.get(j) == origValue) {
						valueCount++;
					}
				}
				for(int j = 0; j < valueCount; j++) {
					destArray.add(origValue);
				}
			}
		}
    	
    	// Written back as JSON text, replacing the destination's stored string.
    	destObj.put("daily_hints_array", json.toJson(destArray));
    }
    
    /**
     * Pairs a status flag with a JSON payload through plain accessors.
     */
    class SaveDataResultClass {
    	/**
    	 * A boxed Boolean, so it reads null until set.
    	 */
    	private Boolean status;
    	private JSONObject data;
    	
    	public Boolean getStatus() {
			return status;
		}
		public void setStatus(Boolean status) {
			this.status = status;
		}
		public JSONObject getData() {
			return data;
		}
		public void setData(JSONObject data) {
			this.data = data;
		}
    }
}
