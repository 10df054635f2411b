package org.galdetia.lib;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

import org.ralnevo.lib.core.ralnevo;

/**
 * Shows the snapshot picker; request code 9009 is what an onActivityResult handler must match to
 * receive its result.
 */
class SnapshotPickerListener implements OnSuccessListener<Intent> {
    public final /* synthetic */ SnapshotLoadListener this$1;

    public SnapshotPickerListener( SnapshotLoadListener ralnevo_gameservices_6) {
        this.this$1 = ralnevo_gameservices_6;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Intent intent) {
        ralnevo.getActivity().startActivityForResult(intent,9009);
    }
}
