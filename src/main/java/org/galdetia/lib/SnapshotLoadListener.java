/*
 * Handles the result of a snapshot metadata query. It picks the save with the most progress, opens
 * it, resolves conflicts through the game services object, and reports the outcome in the shared
 * output JSON. The shown paths report through an onLoadSaveDataCompleted event whose "status" is
 * true only when the contents were read. In debug mode it also shows the platform's snapshot
 * picker.
 */
package org.galdetia.lib;

import android.util.Log;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class SnapshotLoadListener implements OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>> {
    public final ralnevo_GameServices gameServices;
    public final boolean debugUi;
    public final JSONObject output;

    public SnapshotLoadListener(ralnevo_GameServices gameServices, JSONObject output, boolean debugUi) {
        this.gameServices = gameServices;
        this.output = output;
        this.debugUi = debugUi;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
        // A failed query is reported at once as status false, and nothing is opened.
        if (!task.isSuccessful()) {
            Log.e("game_services", "Error while requesting snapshots");
            try {
                this.output.put("status", false);
            } catch (JSONException e) {
                Log.e("game_services", "Can not write output result");
            }
            ralnevo.raiseRalneVoEvent("game_services", "onLoadSaveDataCompleted", this.output);
            return;
        }
        AnnotatedData<SnapshotMetadataBuffer> result = task.getResult();
        // Stale data is still used; it is only logged.
        if (result.isStale()) {
            Log.w("game_services", "The selected snapshot result was stale!");
        }
        SnapshotMetadataBuffer snapshotMetadataBuffer = result.get();
        SnapshotMetadata snapshotMetadata = null;
        // Keeps the entry with the highest progress value; because the comparison is strict, ties
        // keep the earlier one. For example, progress values 3, 7, 7 select the first 7.
        if (snapshotMetadataBuffer != null) {
            Iterator<SnapshotMetadata> it = snapshotMetadataBuffer.iterator();
            while (it.hasNext()) {
                SnapshotMetadata candidate = it.next();
                if (snapshotMetadata == null) {
                    // freeze() copies the metadata so it stays usable after the buffer is released
                    // below.
                    snapshotMetadata = candidate.freeze();
                } else if (snapshotMetadata.getProgressValue() < candidate.getProgressValue()) {
                    snapshotMetadata = candidate.freeze();
                }
            }
            snapshotMetadataBuffer.release();
        }
        if (this.debugUi) {
            // The picker runs alongside the automatic load. Its arguments are title "Saves", with
            // add and delete allowed and at most 5 snapshots shown.
            this.gameServices.mSnapshotsClient.getSelectSnapshotIntent("Saves", true, true, 5).addOnSuccessListener(new SnapshotPickerListener(this));
        }
        if (snapshotMetadata != null) {
            Task<?> openTask = this.gameServices.waitForClosedAndOpen(snapshotMetadata).addOnSuccessListener(dataOrConflict -> {
                Snapshot snapshot = this.gameServices.processConflict(dataOrConflict);
                // A null snapshot means the conflict needs user resolution, so the load is
                // reported as failed.
                if (snapshot == null) {
                    try {
                        this.output.put("status", false);
                    } catch (JSONException e) {
                        Log.e("game_services", "Can not write output result");
                    }
                    Log.e("game_services", "Conflict was not resolved automatically, waiting for user to resolve.");
                } else {
                    try {
                        try {
                            // Status is set to true before reading; if the read throws an
                            // IOException, it is overwritten with false below.
                            this.output.put("status", true);
                            byte[] data = snapshot.getSnapshotContents().readFully();
                            // The bytes are decoded as US-ASCII, so any non-ASCII bytes in the
                            // save will not survive as written.
                            this.output.put("data", new String(data, StandardCharsets.US_ASCII));
                        } catch (JSONException e) {
                            Log.e("game_services", "Error while parsing snapshot contents: " + e.getMessage());
                        }
                        Log.i("game_services", "Snapshot loaded.");
                    } catch (IOException e) {
                        try {
                            this.output.put("status", false);
                        } catch (JSONException e2) {
                            Log.e("game_services", "Can not write output result");
                        }
                        Log.e("game_services", "Error while reading snapshot contents: " + e.getMessage());
                    }
                }
                // The event fires after output is filled, whether or not the snapshot was loaded.
                ralnevo.raiseRalneVoEvent("game_services", "onLoadSaveDataCompleted", this.output);
                // Discarding closes the snapshot without writing it back; a failure here is only
                // logged, because the event has already been raised.
                SnapshotCoordinator.getInstance().discardAndClose(this.gameServices.mSnapshotsClient, snapshot)
                        .addOnFailureListener(SnapshotLoadListener::handleError);
            });
            // If opening fails, the load is reported as failed through the same event.
            openTask.addOnFailureListener(openError -> handleFailure(this.output, openError));
            return;
        }
        // Reached when no snapshot metadata was found.
        try {
            this.output.put("status", false);
        } catch (JSONException e2) {
            Log.e("game_services", "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent("game_services", "onLoadSaveDataCompleted", this.output);
    }

    static void handleError(Exception discardError) {
        Log.e("game_services", "There was a problem discarding the snapshot: " + discardError.getMessage());
    }

    static void handleFailure(JSONObject output, Exception openError) {
        try {
            output.put("status", false);
        } catch (JSONException e) {
            Log.e("game_services", "Can not write output result");
        }
        ralnevo.raiseRalneVoEvent("game_services", "onLoadSaveDataCompleted", output);
    }
}
