// Stand-in for the billing library's product entry of a details query: a, the product id.
package com.android.billingclient.api;

public class SkuEntry {
    public final String a;

    public SkuEntry(String sku) {
        this.a = sku;
    }
}
