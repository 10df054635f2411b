// Stand-in for the billing library's BillingBroadcastManager, the purchases-updated broadcast
// manager: b, the context the receiver is registered on; c, the receiver (BillingBroadcastReceiver).
package com.android.billingclient.api;

import android.content.Context;

public class BillingBroadcastManager {
    public final Context b;
    public final BillingBroadcastReceiver c;

    public BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.b = context;
        this.c = new BillingBroadcastReceiver(this, listener);
    }
}
