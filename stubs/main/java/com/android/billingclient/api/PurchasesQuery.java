// Stand-in for the billing library's owned-purchases query, run on the
// client's worker: asks the store for the purchases of the type and answers the listener on
// the main thread.
package com.android.billingclient.api;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zza;
import com.google.android.gms.internal.play_billing.zzp;

import java.util.List;
import java.util.concurrent.Callable;

public class PurchasesQuery implements Callable<Void> {
    private final BillingClientImpl client;
    private final String type;
    private final PurchasesResponseListener listener;

    public PurchasesQuery(BillingClientImpl client, String type, PurchasesResponseListener listener) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Void call() {
        BillingResult result;
        List<Purchase> purchases = zzp.zzg();
        try {
            Bundle answer = client.service.getPurchases(client.k ? 9 : 3, client.e.getPackageName(), type, null);
            result = BillingResults.a(zza.zza(answer, "BillingClient"), zza.zzh(answer, "BillingClient"));
            List<Purchase> owned = result.a == 0 ? zza.zzi(answer) : null;
            if (owned != null) {
                purchases = owned;
            }
        } catch (Exception ex) {
            zza.zzk("BillingClient", "Got exception trying to get purchases: " + ex + "; try to reconnect");
            result = BillingResults.j;
        }
        final BillingResult answer = result;
        final List<Purchase> found = purchases;
        client.c.post(() -> listener.onQueryPurchasesResponse(answer, found));
        return null;
    }
}
