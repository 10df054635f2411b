// Stand-in for the billing library's ConsumeResponseListener (shrunk to j2.f_2).
package j2;

public interface f_2 {
    void onConsumeResponse(d_2 result, String purchaseToken);
}
