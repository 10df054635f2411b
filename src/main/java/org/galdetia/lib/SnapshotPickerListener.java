/*
 * When the snapshot picker intent is ready, starts it from the current activity.
 */
package org.galdetia.lib;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

import org.ralnevo.lib.core.ralnevo;

class SnapshotPickerListener implements OnSuccessListener<Intent> {
    public final SnapshotLoadListener loadListener;

    public SnapshotPickerListener(SnapshotLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Intent intent) {
        // The result comes back to the activity's onActivityResult under the RC_SAVED_GAMES
        // request code.
        ralnevo.getActivity().startActivityForResult(intent, ralnevo_GameServices.RC_SAVED_GAMES);
    }
}
