// Stand-in for the billing library's timeout of an owned-purchases query (shrunk to j2.y).
package j2;

import com.android.billingclient.api.PurchasesResponseListener;

import com.google.android.gms.internal.play_billing.zzp;

public class y implements Runnable {
    private final PurchasesResponseListener listener;

    public y(PurchasesResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onQueryPurchasesResponse(p_2.k, zzp.zzg());
    }
}
