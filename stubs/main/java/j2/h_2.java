// Stand-in for the billing library's PurchasesResponseListener (shrunk to j2.h_2).
package j2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h_2 {
    void onQueryPurchasesResponse(d_2 result, List<Purchase> purchases);
}
