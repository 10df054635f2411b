// Stand-in for the billing library's BillingClient: a(params, listener) consumes a purchase,
// b() ends the connection.
package com.android.billingclient.api;

public abstract class BillingClient {
    public abstract void a(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void b();
}
