// Stand-in for the billing library's purchases-updated broadcast manager (shrunk to l1.a_2):
// b, the context the receiver is registered on; c, the receiver (j2.s_2).
package l1;

import android.content.Context;

import com.android.billingclient.api.PurchasesUpdatedListener;
import j2.s_2;

public class a_2 {
    public final Object b;
    public final Object c;

    public a_2(Context context, PurchasesUpdatedListener listener) {
        this.b = context;
        this.c = new s_2(this, listener);
    }
}
