// Stand-in for the billing library's product-details query, run on the
// client's worker: asks the store for the details of the products and answers the listener on
// the main thread.
package com.android.billingclient.api;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zza;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SkuDetailsQuery implements Callable<Void> {
    private final BillingClientImpl client;
    private final String type;
    private final List<SkuEntry> skus;
    private final SkuDetailsResponseListener listener;

    public SkuDetailsQuery(BillingClientImpl client, String type, List<SkuEntry> skus, SkuDetailsResponseListener listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        ArrayList<String> ids = new ArrayList<>();
        for (SkuEntry sku : skus) {
            ids.add(sku.a);
        }
        Bundle question = new Bundle();
        question.putStringArrayList("ITEM_ID_LIST", ids);
        question.putString("playBillingLibraryVersion", client.b);
        BillingResult result;
        List<SkuDetails> details = null;
        try {
            Bundle answer = client.service.getSkuDetails(client.k ? 9 : 3, client.e.getPackageName(), type, question);
            result = BillingResults.a(zza.zza(answer, "BillingClient"), zza.zzh(answer, "BillingClient"));
            List<String> list = answer == null ? null : answer.getStringArrayList("DETAILS_LIST");
            if (result.a == 0 && list == null) {
                result = BillingResults.a(6, "querySkuDetailsAsync got null response list");
            } else if (result.a == 0) {
                details = new ArrayList<>();
                for (String json : list) {
                    details.add(new SkuDetails(json));
                }
            }
        } catch (Exception ex) {
            zza.zzk("BillingClient", "querySkuDetailsAsync got a remote exception (try to reconnect)." + ex);
            result = BillingResults.j;
            details = null;
        }
        final BillingResult answer = result;
        final List<SkuDetails> found = details;
        client.c.post(() -> listener.onSkuDetailsResponse(answer, found));
        return null;
    }
}
