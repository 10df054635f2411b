/*
 * Bridges the ralnevo plugin command channel to the Play Games client libraries. callCommand
 * dispatches JSON commands by name, and results that arrive later through Task callbacks go back
 * as named events via ralnevo.raiseRalneVoEvent under the game_services key. The init command must
 * come first: it fills the name-to-id maps for leaderboards and achievements and starts an
 * asynchronous authentication check. The outcome of that check sets mIsAuthenticated, mIsAvailable
 * and the three service clients, and later mPlayer; most other commands check these fields first.
 * Cloud saves use one snapshot, named "snapshot", whose JSON carries greatest_lvl: saving reads
 * the stored copy first and writes only when the new level is not lower, conflicts keep the higher
 * level, and every open waits on SnapshotCoordinator.waitForClosed for the same name.
 */
package org.galdetia.lib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

/**
 * One instance holds all session state. The static raise*, handle* and start* methods are thin
 * forwarders used as method references for Task listeners, and the static report* methods build
 * the JSON payload of each event.
 */
public class ralnevo_GameServices implements ralnevo_plugin {

    /**
     * Source key passed with every raised event; getName returns the same text.
     */
    private static final String SDK_KEY = "game_services";

    /**
     * Event names passed to ralnevo.raiseRalneVoEvent; renaming a value changes the event name
     * that every consumer receives, while the constant names themselves are internal.
     */
    private static final String ON_MY_SCORE_ERR_KEY = "onMyScoreError";
    private static final String ON_LOAD_ACHIEVEMENTS_ERR_KEY = "onLoadAchievementsError";
    private static final String ON_INCREMENTED_ACHIEVEMENT_ERR_KEY = "onIncrementedAchievementError";
    private static final String ON_INCREMENTED_ACHIEVEMENT_STEP_KEY = "onIncrementedAchievementStep";
    private static final String ON_ACHIEVEMENTS_UNLOCKED_KEY = "onAchievementsUnlocked";
    private static final String ON_REVEAL_ERR_KEY = "onRevealError";
    private static final String ON_REVEAL_KEY = "onReveal";
    private static final String ON_SET_ACHIEVEMENT_STEPS_KEY = "onSetAchievementSteps";
    private static final String ON_SET_ACHIEVEMENT_STEPS_ERR_KEY = "onSetAchievementStepsError";
    private static final String ON_ACHIEVEMENTS_UNLOCKED_ERR_KEY = "onAchievementUnlockError";
    private static final String ON_SCORE_SUBMITTED_KEY = "onScoreSubmitted";
    private static final String ON_SCORE_SUBMITTED_ERR_KEY = "onScoreSubmittedError";
    private static final String ON_MY_SCORE_KEY = "onMyScore";
    private static final String ON_SIGN_IN_COMPLETED_KEY = "onSignInCompleted";
    private static final String ON_LOAD_SAVE_DATA_COMPLETED_KEY = "onLoadSaveDataCompleted";


    /**
     * Request codes handed to startActivityForResult for the achievements and leaderboard screens;
     * onActivityResult acts only on REQUEST_RESOLVE_ERROR and returns false for every code.
     */
    private static final int REQUEST_ACHIEVEMENTS = 34423423;
    private static final int REQUEST_LEADERBOARD = 578234;
    private static final int REQUEST_ALL_LEADERBOARD = 578235;
    static final int RC_SAVED_GAMES = 9009;
    private static final int REQUEST_RESOLVE_ERROR = 12321;

    /**
     * Created only by onSignInTask after a successful authentication; until then they stay null,
     * and the commands that need them return false. mSnapshotsClient is package-private.
     */
    private AchievementsClient mAchievementsClient = null;
    private LeaderboardsClient mLeaderboardsClient = null;
    SnapshotsClient mSnapshotsClient = null;

    /**
     * mIsAuthenticated becomes true only on a successful sign-in result and is not reset anywhere
     * in this class; mIsAvailable starts true and drops to false when the sign-in check fails or
     * reports unauthenticated.
     */
    private boolean mIsAuthenticated = false;
    private boolean mIsAvailable = true;
    /**
     * Set asynchronously after sign-in by storeCurrentPlayer; while it is null, getIdentifier and
     * getPlayerAccountField return false.
     */
    private Player mPlayer = null;

    /**
     * Map config names, the keys under "leaderboards" and "achievements", to service ids. Commands
     * pass names and look the ids up here, so a name missing from the config makes
     * Objects.requireNonNull throw a NullPointerException.
     */
    private final HashMap<String, String> mLeaderboards = new HashMap<>();
    private final HashMap<String, String> mAchievements = new HashMap<>();

    /**
     * The lifecycle hooks do nothing; all setup happens in the init command through
     * initWithConfig, not in init(Activity).
     */
    @Override
    public void onStart() {
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConncectionStatusChanged(boolean isConnected) {
    }

    @Override
    public String getName() {
        return "game_services";
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public boolean callCommand(String command, JSONObject parameters, JSONObject result) {
        // Stays true for branches that do not return directly, including an unrecognised command,
        // so such a command reports success and leaves result untouched.
        boolean ret = true;
        try {
            if(command.equals("init")) {
                // A missing "config" object throws JSONException here, which gives false;
                // otherwise the result is initWithConfig's.
                ret = initWithConfig(parameters.getJSONObject("config"));
            } else if (command.equals("isConnected")) {
                result.put("status", isConnected());
            } else if (command.equals("isAvailable")) {
                result.put("status", isAvailable());
            } else if (command.equals("logStatus")) {
                // Reads the message only; the single effect is that a missing "message" key throws
                // JSONException and the command returns false.
                parameters.getString("message");
            } else if (command.equals("save")) {
                // The save outcome is asynchronous and never reported back; the command returns
                // true even when signed out, because checkAndSaveSnapshot then does nothing.
                checkAndSaveSnapshot(parameters.getString("data"), null);
            } else if (command.equals("load")) {
                loadSnapshot(parameters.getBoolean("debug_ui"));
            } else if (command.equals("getIdentifier")) {
                // Branches that return directly pass on the delegate's boolean, which is false
                // when signed out or a client is missing; true means only that a request was
                // issued, not that the service call succeeded.
                return getIdentifier(result);
            } else if (command.equals("getPlayerAccountField")) {
                return getPlayerAccountField(result);
            } else if (command.equals("loadAchievements")) {
                return loadAchievements();
            } else if (command.equals("showAchievements")) {
                return showAchievements();
            } else if (command.equals("unlockAchievement")) {
                return unlockAchievement(parameters.getString("ach_name"));
            } else if (command.equals("incrementAchievement")) {
                return incrementAchievement(parameters.getString("ach_name"), parameters.getInt("increment"));
            } else if (command.equals("setAchievementSteps")) {
                return setAchievementSteps(parameters.getString("ach_name"), parameters.getInt("steps"));
            } else if (command.equals("revealAchievement")) {
                return revealAchievement(parameters.getString("ach_name"));
            } else if (command.equals("submitScore")) {
                return submitScore(parameters.getString("board_name"), parameters.getInt("score"));
            } else if (command.equals("getMyScore")) {
                // getMyScore can throw InvalidParameterException for a bad span or collection type
                // before any request is made.
                return getMyScore(parameters.getString("board_name"), parameters.getInt("span"), parameters.getInt("collection_type"));
            } else if (command.equals("showLeaderboard")) {
                return showLeaderboard(parameters.getString("board_name"));
            } else if (command.equals("showAllLeaderboards")) {
                return showAllLeaderboards();
            } else if (command.equals("getVersion")) {
                result.put("version", getVersion());
            }
        } catch (JSONException e) {
            // Only JSONException, raised by a missing or mistyped parameter, is caught; a
            // NullPointerException for an unknown name and an InvalidParameterException from
            // getMyScore propagate to the caller of callCommand.
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private String getVersion() {
        // Returned to callers by the getVersion command under the "version" key.
        return "17.0.0";
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for the achievement and leaderboard screens are ignored; only
        // REQUEST_RESOLVE_ERROR, and only after authentication, starts a new interactive signIn,
        // whose task has no listener here.
        if (! mIsAuthenticated) {
            return false;
        }
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            PlayGames.getGamesSignInClient(ralnevo.getActivity()).signIn();
        }
        return false;
    }


    private boolean initWithConfig(JSONObject config) {
        try {
            // Expected shape: {"leaderboards": {"main": {"id": "abc"}}, "achievements": {"win":
            // {"id": "def"}}}; that input maps "main" to "abc" and "win" to "def". Both sections
            // and every "id" are required, and calling init again overwrites names it repeats
            // while keeping the others.
            JSONObject leaderboards = config.getJSONObject("leaderboards");
            Iterator<String> iterator = leaderboards.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();

                String id = leaderboards.getJSONObject(key).getString("id");
                mLeaderboards.put(key, id);
            }

            // If this section is missing or malformed, leaderboard entries added above stay in the
            // map, but the method returns false before the SDK is initialized or sign-in is
            // checked.
            JSONObject ach = config.getJSONObject("achievements");

            iterator = ach.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String id = ach.getJSONObject(key).getString("id");
                mAchievements.put(key, id);
            }
        } catch (JSONException e) {
            Log.d("cocos2d-x", "[ralnevo_GameServices] Configuration error. Error: " + e.toString());
            return false;
        }

        // Initialization must come before any PlayGames client is requested below.
        PlayGamesSdk.initialize(ralnevo.getActivity());

        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(ralnevo.getActivity());
        // The check runs asynchronously, so true only means the configuration was read; the
        // sign-in outcome arrives later as the onSignInCompleted event through handleSignInResult.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> handleSignInResult(this, task));

        return true;
    }

    private boolean isAvailable() {
        // Reports the flag that onSignInTask clears when sign-in fails; it is true before the
        // check completes.
        return mIsAvailable;
    }

    private boolean isConnected() {
        return mIsAuthenticated;
    }

    /**
     * Entry point for the save command: opens the snapshot, named "snapshot" when currentMetadata
     * is null, and only if the open succeeds hands the result to resolveSnapshotSave, which
     * decides whether to write. Open failures are only logged inside waitForClosedAndOpen.
     */
    private void checkAndSaveSnapshot(String data, SnapshotMetadata currentMetadata) {
        if (mIsAuthenticated && mSnapshotsClient != null) {
            waitForClosedAndOpen(currentMetadata).addOnSuccessListener(result -> handleSnapshotOpened(this, data, result));
        }
    }

    /**
     * Second open of the same snapshot, used by resolveSnapshotSave once it has compared levels;
     * lvl becomes the metadata progress value. Failures on the way, whether a failed open, no
     * usable snapshot or a failed commit, are only logged and raise no event.
     */
    private void saveSnapshot(@NonNull final String data,
                              SnapshotMetadata currentMetadata, long lvl) {
        if (mIsAuthenticated && mSnapshotsClient != null) {
            waitForClosedAndOpen(currentMetadata).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                @Override
                public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                    // processConflict picks the copy with the higher greatest_lvl when the open
                    // reports a conflict.
                    Snapshot snapshot = processConflict(result);

                    if (snapshot == null) {
                        return;
                    }

                    Log.d(SDK_KEY, "Writing data to snapshot: " + snapshot.getMetadata().getUniqueName());

                    // US_ASCII replaces each character outside ASCII with '?'; processConflict and
                    // resolveSnapshotSave decode the stored bytes with the same charset.
                    byte[] save = data.getBytes(StandardCharsets.US_ASCII);
                    if (save == null) {
                        Log.d(SDK_KEY, "Bytes array is empty - nothing to save!");
                        return;
                    }
                    // writeSnapshot commits and closes the opened snapshot, so no separate discard
                    // is needed on this path.
                    Task<SnapshotMetadata> writeTask = writeSnapshot(save, snapshot, lvl);
                    writeTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                        @Override
                        public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                            if (task.isSuccessful()) {
                                Log.i(SDK_KEY, "Snapshot saved!");
                            } else {
                                Log.i(SDK_KEY, "Snapshot can not be saved!");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Chains the open after SnapshotCoordinator.waitForClosed for the same name. continueWithTask
     * runs its continuation whether the wait succeeded or failed, so a failed wait is logged and
     * the open is still attempted. With metadata the snapshot is opened through that metadata;
     * without it, by the fixed name "snapshot", passing true.
     */
    final Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(
            final SnapshotMetadata metadata) {
        final boolean useMetadata = (metadata != null);

        if (useMetadata) {
            Log.i(SDK_KEY, "Opening snapshot using metadata: " + metadata);
        } else {
            Log.i(SDK_KEY, "Opening snapshot using currentSaveName: " + "snapshot");
        }

        final String filename = useMetadata ? metadata.getUniqueName() : "snapshot";

        return SnapshotCoordinator.getInstance().waitForClosed(filename).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(SDK_KEY, "There was a problem waiting for the file to close: " + e.toString());
            }
        }).continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
            @Override
            public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<Result> task) {

                Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask =
                        useMetadata ? SnapshotCoordinator.getInstance().open(mSnapshotsClient, metadata, 4) :
                                SnapshotCoordinator.getInstance().open(mSnapshotsClient, filename, true, 4);

                // The returned task is the open task itself, so callers' listeners see the open's
                // success or failure, not the wait's.
                return openTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(SDK_KEY, "There was a problem to open snapshot: " + e.toString());
                    }
                });
            }
        });
    }

    /**
     * Chooses the snapshot to use from an open result. Without a conflict it is the result's data;
     * with one, both copies are read and parsed, and the larger greatest_lvl wins: getSnapshot()
     * at 3 against getConflictingSnapshot() at 5 returns the conflicting copy. Any read or parse
     * failure leaves the getSnapshot() copy chosen. resolveSnapshotSave calls this twice on one
     * result, and each call reads the contents again.
     */
    public Snapshot processConflict(SnapshotsClient.DataOrConflict<Snapshot> result) {

        if (!result.isConflict()) {
            // There was no conflict, so return the result of the source.
            return result.getData();
        }

        // There was a conflict.  Try resolving it.
        Log.i(SDK_KEY, "Open resulted in a conflict!");

        SnapshotsClient.SnapshotConflict conflict = result.getConflict();

        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

        Snapshot resolvedSnapshot = snapshot;
        try {
            try {

                byte[] byteSaveData = snapshot.getSnapshotContents().readFully();

                String decodedData = new String(byteSaveData, StandardCharsets.US_ASCII);

                JSONObject jsonSaveData = new JSONObject(decodedData);

                int saveData = jsonSaveData.getInt("greatest_lvl");

                byte[] byteConflictSaveData = conflictSnapshot.getSnapshotContents().readFully();

                String decodedSaveConflictData = new String(byteConflictSaveData, StandardCharsets.US_ASCII);

                jsonSaveData = new JSONObject(decodedSaveConflictData);

                int conflictSaveData = jsonSaveData.getInt("greatest_lvl");

                // Strictly greater, so equal levels keep the copy from getSnapshot().
                if (conflictSaveData > saveData) {
                    resolvedSnapshot = conflictSnapshot;
                }

            } catch (JSONException e) {
                Log.e(SDK_KEY, "Error while parsing snapshot contents: " + e.getMessage());
            }
            Log.i(SDK_KEY, "Snapshot loaded.");
        } catch (IOException e) {
            Log.e(SDK_KEY, "Error while reading snapshot contents: " + e.getMessage());
        }


        return resolvedSnapshot;
    }

    /**
     * Replaces the snapshot contents with save, stamps a description with the current time and
     * sets the progress value to lvl, then hands everything to the coordinator; the returned task
     * completes with the committed metadata.
     */
    private Task<SnapshotMetadata> writeSnapshot(byte[] save, Snapshot snapshot, long lvl) {
        // Set the data payload for the snapshot
        snapshot.getSnapshotContents().writeBytes(save);

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Saved: " + Calendar.getInstance().getTime())
                .setProgressValue(lvl)
                .build();

        // Commit the operation
        return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient, snapshot, metadataChange);
    }

    /**
     * A load while signed out still gets an answer: onLoadSaveDataCompleted is raised at once with
     * status false and no request is made.
     */
    private void loadSnapshot(boolean debugUi) {
        JSONObject data = new JSONObject();
        if (! mIsAuthenticated || mSnapshotsClient == null) {
            try {
                data.put("status", false);
            } catch (JSONException e) {
                Log.e(SDK_KEY, "Can not write output result");
            }
            ralnevo.raiseRalneVoEvent(SDK_KEY, ON_LOAD_SAVE_DATA_COMPLETED_KEY, data);
            return;
        }
        // The result is delivered by SnapshotLoadListener through the data object created above.
        SnapshotCoordinator.getInstance().load(mSnapshotsClient, true).addOnCompleteListener(new SnapshotLoadListener(this, data, debugUi));
    }

    /**
     * Writes the player id into result under "id". mPlayer is set only after the onSignInCompleted
     * event has been raised, so a call made right after that event can still return false.
     */
    private boolean getIdentifier(JSONObject result) {
        if (! mIsAuthenticated || mPlayer == null) {
            return false;
        }
        try {
            result.put("id", mPlayer.getPlayerId());
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Copies profile fields of the cached player into result; if one put fails the method returns
     * false, with the keys written before it left in result.
     */
    private boolean getPlayerAccountField(JSONObject result) {
        if (! mIsAuthenticated || mPlayer == null) {
            return false;
        }
        try {
            result.put("display_name", mPlayer.getDisplayName());
            result.put("player_id", mPlayer.getPlayerId());
            result.put("title", mPlayer.getTitle());
            result.put("icon_image_uri", mPlayer.getIconImageUri());
            result.put("hires_image_uri", mPlayer.getHiResImageUri());
            result.put("last_play_timestamp", mPlayer.getLastPlayedWithTimestamp());
            result.put("retrieved_timestamp", mPlayer.getRetrievedTimestamp());
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    private boolean loadAchievements() {
        if (!mIsAuthenticated) {
            return false;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("error", "this function didn't implemented");
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }

        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_LOAD_ACHIEVEMENTS_ERR_KEY, result);
        return true;
    }

    /**
     * Fetches the achievements screen intent asynchronously and launches it through
     * startAchievementsIntent; a failure to get the intent raises no event.
     */
    private boolean showAchievements() {
        if (!mIsAuthenticated || mAchievementsClient == null) {
            return false;
        }
        mAchievementsClient.getAchievementsIntent().addOnSuccessListener(ralnevo_GameServices::startAchievementsIntent);

        return true;
    }

    /**
     * Resolves the config name to its id and unlocks it. Success raises onAchievementsUnlocked
     * with first_time true, and failure raises onAchievementUnlockError with the exception text;
     * neither payload carries the achievement name.
     */
    private boolean unlockAchievement(String achievement) {
        if (!mIsAuthenticated || mAchievementsClient == null) {
            return false;
        }
        String ach_id = mAchievements.get(achievement);
        Objects.requireNonNull(ach_id);
        mAchievementsClient.unlockImmediate(ach_id)
                .addOnSuccessListener(ralnevo_GameServices::raiseAchievementUnlocked)
                .addOnFailureListener(ralnevo_GameServices::raiseUnlockError);
        return true;
    }

    /**
     * Adds by steps to the achievement named from. Success raises onIncrementedAchievementStep
     * carrying the name, and failure raises onIncrementedAchievementError carrying only the
     * exception text.
     */
    private boolean incrementAchievement(String from, int by) {
        if (!mIsAuthenticated || mAchievementsClient == null) {
            return false;
        }
        String achievementId = mAchievements.get(from);
        Objects.requireNonNull(achievementId);
        mAchievementsClient.incrementImmediate(achievementId, by).addOnSuccessListener(result -> raiseIncrementStepEvent(from, result))
                .addOnFailureListener(ralnevo_GameServices::raiseIncrementError);
        return true;
    }

    /**
     * Sets the step count of the achievement named from to by. Success raises
     * onSetAchievementSteps with the name, and failure raises onSetAchievementStepsError with the
     * exception text only.
     */
    private boolean setAchievementSteps(String from, int by) {
        if (!mIsAuthenticated || mAchievementsClient == null) {
            return false;
        }
        String achievementId = mAchievements.get(from);
        Objects.requireNonNull(achievementId);
        mAchievementsClient.setStepsImmediate(achievementId, by).addOnSuccessListener(result -> raiseSetStepsEvent(from, result))
                .addOnFailureListener(ralnevo_GameServices::raiseSetStepsError);
        return true;
    }

    /**
     * Reveals the achievement named from; success raises onReveal with the name, and failure
     * raises onRevealError without it.
     */
    private boolean revealAchievement(String from) {
        if (!mIsAuthenticated || mAchievementsClient == null) {
            return false;
        }
        String achievementId = mAchievements.get(from);
        Objects.requireNonNull(achievementId);
        mAchievementsClient.revealImmediate(achievementId).addOnSuccessListener(result -> raiseRevealEvent(from, result))
                .addOnFailureListener(ralnevo_GameServices::raiseRevealError);
        return true;
    }

    /**
     * Submits score to the leaderboard mapped from board_id. Success goes through
     * reportScoreSubmitted, which reports the newBest flags per time span; failure raises
     * onScoreSubmittedError carrying the name, the score and the exception text.
     */
    private boolean submitScore(String board_id, int score) {
        if (!mIsAuthenticated || mLeaderboardsClient == null) {
            return false;
        }
        String leaderboardId = mLeaderboards.get(board_id);
        Objects.requireNonNull(leaderboardId);
        mLeaderboardsClient.submitScoreImmediate(leaderboardId, score).addOnSuccessListener(result -> raiseScoreSubmitted(board_id, result))
                .addOnFailureListener(exception -> {
                    JSONObject output = new JSONObject();
                    try {
                        output.put("name", board_id);
                        output.put("score", score);
                        output.put("error_description", exception.toString());
                    } catch (JSONException e) {
                        Log.e(SDK_KEY, "Can not write output result");
                    }
                    ralnevo.raiseRalneVoEvent(SDK_KEY, ON_SCORE_SUBMITTED_ERR_KEY, output);
                });
        return true;
    }

    private boolean getMyScore(String board_id, int timeSpan, int collectionType) {
        if (!mIsAuthenticated || mLeaderboardsClient == null) {
            return false;
        }
        // Only the three LeaderboardVariant spans pass. Anything else throws
        // InvalidParameterException, a RuntimeException that callCommand does not catch, and it is
        // thrown before any service call.
        if (timeSpan != LeaderboardVariant.TIME_SPAN_DAILY && timeSpan != LeaderboardVariant.TIME_SPAN_WEEKLY && timeSpan != LeaderboardVariant.TIME_SPAN_ALL_TIME) {
            throw new InvalidParameterException("span arg is invalid, value : " + String.valueOf(timeSpan));
        }

        // Only 0 and 3 are accepted; collection_type 1, for example, throws the same way as a bad
        // span.
        if (collectionType != 0 && collectionType != 3) {
            throw new InvalidParameterException("collection_type arg is invalid, value : " + String.valueOf(collectionType));
        }

        String leaderboardId = mLeaderboards.get(board_id);
        Objects.requireNonNull(leaderboardId);
        // On success the event echoes the board name, span and collection type with the raw score;
        // on failure raiseMyScoreError reports only the exception text, without the board name.
        mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardId, timeSpan, collectionType)
                .addOnSuccessListener(data -> {
                    JSONObject output = new JSONObject();
                    try {
                        output.put("name", board_id);
                        output.put("time_span", timeSpan);
                        output.put("collection_type", collectionType);
                        // The score is put last, so if the JSON write fails, or the player has no
                        // score yet, the event still fires, but without "score".
                        LeaderboardScore score = data.get();
                        if (score != null) {
                            output.put("score", score.getRawScore());
                        }
                    } catch (JSONException e) {
                        Log.e(SDK_KEY, "Can not write output result");
                    }
                    ralnevo.raiseRalneVoEvent(SDK_KEY, ON_MY_SCORE_KEY, output);
                }).addOnFailureListener(ralnevo_GameServices::raiseMyScoreError);
        return true;
    }

    /**
     * Resolves the name, fetches that board's intent and launches it with REQUEST_LEADERBOARD; an
     * unknown name throws before any request, and a failed fetch is silent.
     */
    private boolean showLeaderboard(String board_id) {
        if (!mIsAuthenticated || mLeaderboardsClient == null) {
            return false;
        }
        String leaderboardId = mLeaderboards.get(board_id);
        Objects.requireNonNull(leaderboardId);
        mLeaderboardsClient.getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                ralnevo.getActivity().startActivityForResult(intent, REQUEST_LEADERBOARD);
            }
        });
        return true;
    }

    /**
     * Launches the screen that lists every leaderboard with REQUEST_ALL_LEADERBOARD; a failed
     * intent fetch is silent.
     */
    private boolean showAllLeaderboards() {
        if (!mIsAuthenticated || mLeaderboardsClient == null) {
            return false;
        }
        mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                ralnevo.getActivity().startActivityForResult(intent, REQUEST_ALL_LEADERBOARD);
            }
        });
        return true;
    }



    /**
     * The payload holds only "name"; the Boolean from incrementImmediate is not written into it.
     */
    private static void reportIncrementStep(String from, Boolean result) {
        JSONObject output = new JSONObject();
        try {
            output.put("name", from);
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_INCREMENTED_ACHIEVEMENT_STEP_KEY, output);
    }

    /**
     * Decides whether the incoming save may replace the stored one, from an open result produced
     * by checkAndSaveSnapshot. The opened snapshot is only read here; any write happens through
     * saveSnapshot, which opens the snapshot again.
     */
    private void resolveSnapshotSave(@Nullable final String data, final SnapshotsClient.DataOrConflict<Snapshot> result) {

        long newProgress = 0;
        JSONObject jsonSaveData;

        try {
            // data must be a JSON object with an integer greatest_lvl, such as {"greatest_lvl":7};
            // otherwise the opened snapshot is discarded and nothing is written.
            jsonSaveData = new JSONObject(data);
            newProgress = jsonSaveData.getInt("greatest_lvl");
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can't parse data: " + e.getMessage());
            SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, processConflict(result)).addOnFailureListener(ralnevo_GameServices::logDiscardError);
            return;
        }

        long finalNewProgress = newProgress;

        Snapshot resolvedSnapshot = processConflict(result);

        if (resolvedSnapshot != null) {
            try {

                byte[] byteSaveData = resolvedSnapshot.getSnapshotContents().readFully();

                // Empty stored contents mean there is no earlier save, so the new data is written
                // without comparing levels.
                if (byteSaveData.length == 0) {
                    saveSnapshot(data, null, finalNewProgress);
                } else {
                    String decodedData = new String(byteSaveData, StandardCharsets.US_ASCII);
                    try {
                        jsonSaveData = new JSONObject(decodedData);
                        // Writes only when the new level is at least the stored one: 7 over a
                        // stored 5 saves, 4 over a stored 5 keeps the stored copy, and equal
                        // levels overwrite.
                        if (finalNewProgress >= jsonSaveData.getInt("greatest_lvl")) {
                            saveSnapshot(data, null, finalNewProgress);
                        }
                    } catch (JSONException e) {
                        // Stored contents that are not JSON with a greatest_lvl block the write;
                        // the snapshot is still discarded below.
                        Log.e(SDK_KEY, "Can't parse data: " + e.getMessage());
                    }
                }
            } catch (IOException e) {
                Log.e(SDK_KEY, "Can't parse snapshot: " + e.getMessage());
            }
        } else {
            // With no usable snapshot from the open, the data is written without comparison.
            saveSnapshot(data, null, finalNewProgress);
        }

        // The opened snapshot is discarded and closed only once its contents were read; saveSnapshot
        // reopens the same name through the coordinator, which waits for this close first.
        SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, resolvedSnapshot).addOnFailureListener(ralnevo_GameServices::logDiscardError);
    }

    /**
     * Static target for the open-success listener in checkAndSaveSnapshot; forwards to the
     * instance.
     */
    public static void handleSnapshotOpened(ralnevo_GameServices gameServices, @Nullable final String data, final SnapshotsClient.DataOrConflict<Snapshot> result) {
            gameServices.resolveSnapshotSave(data, result);
    }

    /**
     * Shared failure handler for both discardAndClose calls in resolveSnapshotSave; the failure is
     * only logged.
     */
    public static void logDiscardError(Exception e) {
        Log.e(SDK_KEY, "There was a problem discarding the snapshot: " + e.getMessage());
    }

    //************************** EVENTS **************************

    public static void raiseIncrementStepEvent(String name, Boolean result) {
        ralnevo_GameServices.reportIncrementStep(name, result);
    }

    /**
     * Success listener for setStepsImmediate; reportSetSteps writes only the name, so the Boolean
     * does not reach the event.
     */
    public static void raiseSetStepsEvent(String name, Boolean result) {
        ralnevo_GameServices.reportSetSteps(name, result);
    }

    /**
     * Success listener for revealImmediate; the Void result carries nothing and the event holds
     * only the name.
     */
    public static void raiseRevealEvent(String name, Void ignor) {
        ralnevo_GameServices.reportRevealed(name, ignor);
    }

    /**
     * Success listener for unlockImmediate; the payload is fixed, since the Void result has
     * nothing to read.
     */
    public static void raiseAchievementUnlocked(Void ignor) {
        ralnevo_GameServices.reportAchievementUnlocked(ignor);
    }

    /**
     * Success listener for submitScoreImmediate; the board name travels with the data because the
     * payload needs it.
     */
    public static void raiseScoreSubmitted(String name, ScoreSubmissionData data) {
        ralnevo_GameServices.reportScoreSubmitted(name, data);
    }

    /**
     * Completion target for the isAuthenticated check in initWithConfig; the task is forwarded
     * whether it succeeded or failed, and onSignInTask handles both outcomes.
     */
    public static void handleSignInResult(ralnevo_GameServices gameServices, Task<AuthenticationResult> task) {
        gameServices.onSignInTask(task);
    }

    /**
     * Success listener for getAchievementsIntent.
     */
    public static void startAchievementsIntent(Intent intent) {
        ralnevo_GameServices.launchAchievements(intent);
    }

    /**
     * Completion target for the current-player fetch started at the end of a successful sign-in.
     */
    public static void handleCurrentPlayer(ralnevo_GameServices gameServices, Task<Player> task) {
        gameServices.storeCurrentPlayer(task);
    }

    /**
     * This and the four error forwarders below are passed to addOnFailureListener; each maps to
     * its own error event carrying only the exception text.
     */
    public static void raiseUnlockError(Exception e) {
        ralnevo_GameServices.reportUnlockError(e);
    }

    public static void raiseRevealError(Exception e) {
        ralnevo_GameServices.reportRevealError(e);
    }

    public static void raiseSetStepsError(Exception e) {
        ralnevo_GameServices.reportSetStepsError(e);
    }

    public static void raiseIncrementError(Exception e) {
        ralnevo_GameServices.reportIncrementError(e);
    }

    public static void raiseMyScoreError(Exception e) {
        ralnevo_GameServices.reportMyScoreError(e);
    }

    /**
     * Turns the authentication result into session state and the onSignInCompleted event with a
     * "sign_in" boolean.
     */
    private void onSignInTask(Task<AuthenticationResult> task) {
        JSONObject result = new JSONObject();
        // A failed task and an unauthenticated result are handled alike: mIsAvailable becomes
        // false, the clients stay as they were and sign_in false is raised.
        if (! task.isSuccessful()) {
            mIsAvailable = false;
            try {
                result.put("sign_in", false);
            } catch (JSONException e) {
                Log.e(SDK_KEY, "Can not write output result");
            }
            ralnevo.raiseRalneVoEvent(SDK_KEY, ON_SIGN_IN_COMPLETED_KEY, result);
            return;
        }

        AuthenticationResult authenticationResult = task.getResult();
        if (! authenticationResult.isAuthenticated()) {
            mIsAvailable = false;
            try {
                result.put("sign_in", false);
            } catch (JSONException e) {
                Log.e(SDK_KEY, "Can not write output result");
            }
            ralnevo.raiseRalneVoEvent(SDK_KEY, ON_SIGN_IN_COMPLETED_KEY, result);
            return;
        }

        // State is set before the event is raised, so a listener reacting to sign_in true can
        // issue commands that check mIsAuthenticated and the clients at once.
        mIsAuthenticated = true;
        mIsAvailable = true;
        mLeaderboardsClient = PlayGames.getLeaderboardsClient(ralnevo.getActivity());
        mAchievementsClient = PlayGames.getAchievementsClient(ralnevo.getActivity());
        mSnapshotsClient = PlayGames.getSnapshotsClient(ralnevo.getActivity());

        try {
            result.put("sign_in", true);
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_SIGN_IN_COMPLETED_KEY, result);
        // The player is requested after the event, so mPlayer stays null until this second task
        // completes.
        PlayGames.getPlayersClient(ralnevo.getActivity()).getCurrentPlayer().addOnCompleteListener(
                playerTask -> handleCurrentPlayer(this, playerTask));
    }

    /**
     * A failed fetch leaves mPlayer unchanged, null after a first sign-in, so the identity
     * commands keep returning false.
     */
    private void storeCurrentPlayer(Task<Player> task) {
        if (task.isSuccessful()) {
            mPlayer = task.getResult();
        }
    }

    private static void launchAchievements(@Nullable Intent intent) {
        // REQUEST_ACHIEVEMENTS lets the result be told apart in onActivityResult, which returns
        // false for it.
        ralnevo.getActivity().startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
    }

    /**
     * The payload holds only the revealed achievement's name.
     */
    private static void reportRevealed(String name, Void ignor) {
        JSONObject output = new JSONObject();
        try {
            output.put("name", name);
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_REVEAL_KEY, output);
    }

    /**
     * first_time is written as true for every successful unlock; nothing in the result tells a
     * first unlock from a repeated one.
     */
    private static void reportAchievementUnlocked(Void ignor) {
        JSONObject output = new JSONObject();
        try {
            output.put("first_time", true);
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_ACHIEVEMENTS_UNLOCKED_KEY, output);
    }

    /**
     * Carries only the exception text, so the failing achievement is not named in the payload.
     */
    private static void reportUnlockError(Exception exception) {
        JSONObject output = new JSONObject();
        try {
            output.put("error_description", exception.toString());
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_ACHIEVEMENTS_UNLOCKED_ERR_KEY, output);
    }

    /**
     * The payload holds only the name; isIssuccess is not written.
     */
    private static void reportSetSteps(String name, Boolean isIssuccess) {
        JSONObject output = new JSONObject();
        try {
            output.put("name", name);
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_SET_ACHIEVEMENT_STEPS_KEY, output);
    }

    /**
     * Same shape as the other error payloads: a single error_description with the exception text.
     */
    private static void reportIncrementError(Exception exception) {
        JSONObject output = new JSONObject();
        try {
            output.put("error_description", exception.toString());
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_INCREMENTED_ACHIEVEMENT_ERR_KEY, output);
    }

    /**
     * The board name, span and collection type of the failed request are not included.
     */
    private static void reportMyScoreError(Exception exception) {
        JSONObject output = new JSONObject();
        try {
            output.put("error_description", exception.toString());
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_MY_SCORE_ERR_KEY, output);
    }

    /**
     * Carries the exception text only.
     */
    private static void reportRevealError(Exception exception) {
        JSONObject output = new JSONObject();
        try {
            output.put("error_description", exception.toString());
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_REVEAL_ERR_KEY, output);
    }


    /**
     * Carries the exception text only.
     */
    private static void reportSetStepsError(Exception exception) {
        JSONObject output = new JSONObject();
        try {
            output.put("error_description", exception.toString());
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_SET_ACHIEVEMENT_STEPS_ERR_KEY, output);
    }
    /**
     * Reads newBest for the daily, weekly and all-time spans from the submission data. A failed
     * name put is logged and the span flags are still attempted; if a flag put fails, the later
     * keys are skipped but the event still fires. A score that beats today's best but not this
     * week's gives is_max_score_today true and is_max_score_week false.
     */
    private static void reportScoreSubmitted(String name, ScoreSubmissionData data) {
        JSONObject output = new JSONObject();
        try {
            output.put("name", name);
        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }

        try {
            ScoreSubmissionData.Result result = data.getScoreResult(LeaderboardVariant.TIME_SPAN_DAILY);
            boolean isMaxScoreToday = result.newBest;

            result = data.getScoreResult(LeaderboardVariant.TIME_SPAN_WEEKLY);
            boolean isMaxScoreOnWeek = result.newBest;

            result = data.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);
            boolean isMaxScoreOnAllTime = result.newBest;
            output.put("is_max_score_all_time", isMaxScoreOnAllTime);
            output.put("is_max_score_week", isMaxScoreOnWeek);
            output.put("is_max_score_today", isMaxScoreToday);

        } catch (JSONException e) {
            Log.e(SDK_KEY, "Can not write output result");
        }

        ralnevo.raiseRalneVoEvent(SDK_KEY, ON_SCORE_SUBMITTED_KEY, output);
    }
}
