// Stand-in for the billing library's PurchasesUpdatedListener (shrunk to j2.i_2).
package j2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface i_2 {
    void onPurchasesUpdated(d_2 result, List<Purchase> purchases);
}
