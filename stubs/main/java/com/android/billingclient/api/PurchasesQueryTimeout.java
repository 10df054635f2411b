// Stand-in for the billing library's timeout of an owned-purchases query.
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzp;

public class PurchasesQueryTimeout implements Runnable {
    private final PurchasesResponseListener listener;

    public PurchasesQueryTimeout(PurchasesResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onQueryPurchasesResponse(BillingResults.k, zzp.zzg());
    }
}
