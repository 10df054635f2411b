// Stand-in for the billing library's BillingClientStateListener (shrunk to j2.b_2).
package j2;

public interface b_2 {
    void onBillingSetupFinished(d_2 result);

    void onBillingServiceDisconnected();
}
