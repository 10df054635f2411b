// Stand-in for the billing library's purchases-updated receiver (shrunk to j2.s_2): turns the
// broadcast a purchase flow ends with into a result and purchases for the app's listener (a).
// b, registered; c, its broadcast manager.
package j2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.google.android.gms.internal.play_billing.zza;

public class s_2 extends BroadcastReceiver {
    public final PurchasesUpdatedListener a;
    public boolean b;
    public final l1.a_2 c;

    public s_2(l1.a_2 manager, PurchasesUpdatedListener listener) {
        this.c = manager;
        this.a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle answer = intent.getExtras();
        BillingResult result = p_2.a(zza.zza(answer, "BillingBroadcastManager"), zza.zzh(answer, "BillingBroadcastManager"));
        a.onPurchasesUpdated(result, zza.zzi(answer));
    }
}
