// Stand-in for the billing library's BillingClient (shrunk to a_2): a(params, listener)
// consumes a purchase, b() ends the connection.
package com.android.billingclient.api;

import j2.e;
import j2.f_2;

public abstract class a_2 {
    public abstract void a(e params, f_2 listener);

    public abstract void b();
}
