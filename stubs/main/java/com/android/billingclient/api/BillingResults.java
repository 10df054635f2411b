// Stand-in for the billing library's fixed BillingResults; a(code, message) makes one.
package com.android.billingclient.api;

public final class BillingResults {
    public static final BillingResult b = a(3, "Billing service unavailable on device.");
    public static final BillingResult c = a(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult d = a(5, "The list of SKUs can't be empty.");
    public static final BillingResult e = a(5, "SKU type can't be empty.");
    public static final BillingResult f = a(-2, "Client does not support extra params.");
    public static final BillingResult g = a(-2, "Client does not support offer_id_token.");
    public static final BillingResult h = a(6, "An internal error occurred.");
    public static final BillingResult i = a(0, "");
    public static final BillingResult j = a(-1, "Service connection is disconnected.");
    public static final BillingResult k = a(-3, "Timeout communicating with service.");
    public static final BillingResult l = a(-2, "Client does not support subscriptions.");
    public static final BillingResult m = a(-2, "Client does not support multi-item purchases.");

    public static BillingResult a(int code, String message) {
        BillingResult result = new BillingResult();
        result.a = code;
        result.b = message;
        return result;
    }
}
