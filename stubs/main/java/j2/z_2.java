// Stand-in for the billing library's buy-intent request with extra params (shrunk to j2.z_2),
// run on the client's worker: the store's answer Bundle (RESPONSE_CODE, BUY_INTENT).
package j2;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class z_2 implements Callable<Bundle> {
    private final BillingClientImpl client;
    private final int apiVersion;
    private final SkuDetails details;
    private final String type;
    private final Bundle extras;

    public z_2(BillingClientImpl client, int apiVersion, SkuDetails details, String type, BillingFlowParams params, Bundle extras) {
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
