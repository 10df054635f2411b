// Stand-in for the billing library's SkuDetailsResponseListener (shrunk to j2.k_2).
package j2;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface k_2 {
    void onSkuDetailsResponse(d_2 result, List<SkuDetails> skuDetails);
}
