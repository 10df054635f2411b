// Stand-in for the billing library's timeout of a product-details query (shrunk to j2.m_2; the
// int names which query of the library's shared timeout class this is, 1 = product details).
package j2;

import com.android.billingclient.api.SkuDetailsResponseListener;

public class m_2 implements Runnable {
    private final SkuDetailsResponseListener listener;

    public m_2(SkuDetailsResponseListener listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetailsResponse(p_2.k, null);
    }
}
