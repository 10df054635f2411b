// Stand-in for the billing library's BillingFlowParams: a, the first product names its package;
// b account id, c old purchase token, d profile id, e proration mode,
// f the products to buy, g a "vr" purchase.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
