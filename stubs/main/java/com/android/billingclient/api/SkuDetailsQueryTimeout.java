// Stand-in for the billing library's timeout of a product-details query (the int
// names which query of the library's shared timeout class this is, 1 = product details).
package com.android.billingclient.api;

public class SkuDetailsQueryTimeout implements Runnable {
    private final SkuDetailsResponseListener listener;

    public SkuDetailsQueryTimeout(SkuDetailsResponseListener listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetailsResponse(BillingResults.k, null);
    }
}
