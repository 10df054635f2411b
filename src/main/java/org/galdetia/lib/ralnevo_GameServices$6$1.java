package org.galdetia.lib;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

import org.ralnevo.lib.core.ralnevo;

/**
 * Shows the snapshot picker; request code 9009 is what an onActivityResult handler must match to
 * receive its result.
 */
class ralnevo_GameServices$6$1 implements OnSuccessListener<Intent> {
    public final /* synthetic */ ralnevo_GameServices$6 this$1;

    public ralnevo_GameServices$6$1( ralnevo_GameServices$6 ralnevo_gameservices_6) {
        this.this$1 = ralnevo_gameservices_6;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Intent intent) {
        ralnevo.getActivity().startActivityForResult(intent,9009);
    }
}
