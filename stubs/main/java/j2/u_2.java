// Stand-in for the billing library's plain buy-intent request (shrunk to j2.u_2), for stores
// without extra params, run on the client's worker: the store's answer Bundle.
package j2;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public class u_2 implements Callable<Bundle> {
    private final BillingClientImpl client;
    private final SkuDetails details;
    private final String type;

    public u_2(BillingClientImpl client, SkuDetails details, String type) {
        this.client = client;
        this.details = details;
        this.type = type;
    }

    @Override
    public Bundle call() throws Exception {
        return client.service.getBuyIntent(3, client.e.getPackageName(), details.a(), type, null);
    }
}
