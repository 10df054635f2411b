// Stand-in for the billing library's ConsumeParams: a, the purchase token.
package com.android.billingclient.api;

public class ConsumeParams {
    public String a;
}
