// Stand-in for the billing library's buy-intent request with extra params,
// run on the client's worker: the store's answer Bundle (RESPONSE_CODE, BUY_INTENT).
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class BuyIntentExtraParamsRequest implements Callable<Bundle> {
    private final BillingClientImpl client;
    private final int apiVersion;
    private final SkuDetails details;
    private final String type;
    private final Bundle extras;

    public BuyIntentExtraParamsRequest(BillingClientImpl client, int apiVersion, SkuDetails details, String type, BillingFlowParams params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.details = details;
        this.type = type;
        this.extras = extras;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntentExtraParams(apiVersion, client.e.getPackageName(), details.a(), type, null, extras);
    }
}
