// Stand-in for the billing library's fixed BillingResults (shrunk to j2.p_2); a(code, message) makes one.
package j2;

public final class p_2 {
    public static final d_2 b = a(3, "Billing service unavailable on device.");
    public static final d_2 c = a(5, "Client is already in the process of connecting to billing service.");
    public static final d_2 d = a(5, "The list of SKUs can't be empty.");
    public static final d_2 e = a(5, "SKU type can't be empty.");
    public static final d_2 f = a(-2, "Client does not support extra params.");
    public static final d_2 g = a(-2, "Client does not support offer_id_token.");
    public static final d_2 h = a(6, "An internal error occurred.");
    public static final d_2 i = a(0, "");
    public static final d_2 j = a(-1, "Service connection is disconnected.");
    public static final d_2 k = a(-3, "Timeout communicating with service.");
    public static final d_2 l = a(-2, "Client does not support subscriptions.");
    public static final d_2 m = a(-2, "Client does not support multi-item purchases.");

    public static d_2 a(int code, String message) {
        d_2 result = new d_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
