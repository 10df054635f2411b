// Stand-in for the billing library's purchases-updated receiver: turns the
// broadcast a purchase flow ends with into a result and purchases for the app's listener (a).
// b, registered; c, its broadcast manager.
package com.android.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zza;

public class BillingBroadcastReceiver extends BroadcastReceiver {
    public final PurchasesUpdatedListener a;
    public boolean b;
    public final BillingBroadcastManager c;

    public BillingBroadcastReceiver(BillingBroadcastManager manager, PurchasesUpdatedListener listener) {
        this.c = manager;
        this.a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle answer = intent.getExtras();
        BillingResult result = BillingResults.a(zza.zza(answer, "BillingBroadcastManager"), zza.zzh(answer, "BillingBroadcastManager"));
        a.onPurchasesUpdated(result, zza.zzi(answer));
    }
}
