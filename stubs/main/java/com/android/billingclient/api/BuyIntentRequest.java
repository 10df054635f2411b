// Stand-in for the billing library's plain buy-intent request, for stores
// without extra params, run on the client's worker: the store's answer Bundle.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class BuyIntentRequest implements Callable<Bundle> {
    private final BillingClientImpl client;
    private final SkuDetails details;
    private final String type;

    public BuyIntentRequest(BillingClientImpl client, SkuDetails details, String type) {
        this.client = client;
        this.details = details;
        this.type = type;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntent(3, client.e.getPackageName(), details.a(), type, null);
    }
}
