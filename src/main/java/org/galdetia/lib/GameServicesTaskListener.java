/*
 * Bridges Play Games task completion and failure to static handlers, carrying one untyped target
 * whose expected class depends on which callback fires.
 */
package org.galdetia.lib;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public final class GameServicesTaskListener implements OnCompleteListener, OnFailureListener {

    public final int callbackType;
    public final Object target;

    public GameServicesTaskListener(Object target, int callbackType) {
        this.callbackType = callbackType;
        this.target = target;
    }

    // callbackType selects which handler receives the completed task
    @Override
    public void onComplete(Task task) {
        // Any value other than 0 goes to handleCurrentPlayer; both branches need target to be a
        // ralnevo_GameServices, or the cast throws ClassCastException.
        switch (callbackType) {
            case 0:
                ralnevo_GameServices.handleSignInResult((ralnevo_GameServices) target, task);
                break;
            default:
                ralnevo_GameServices.handleCurrentPlayer((ralnevo_GameServices) target, task);
                break;
        }
    }

    @Override
    public void onFailure(Exception ex) {
        // Failure ignores callbackType and casts target to JSONObject instead, so an instance
        // built for onComplete passes the wrong target here.
        SnapshotLoadListener.handleFailure((JSONObject) target, ex);
    }
}
