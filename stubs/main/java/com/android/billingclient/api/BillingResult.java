// Stand-in for the billing library's BillingResult: a response code, b debug message.
package com.android.billingclient.api;

public class BillingResult {
    public int a;
    public String b;
}
