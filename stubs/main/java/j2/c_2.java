// Stand-in for the billing library's BillingFlowParams (shrunk to j2.c_2): a, the first product
// names its package; b account id, c old purchase token, d profile id, e proration mode,
// f the products to buy, g a "vr" purchase.
package j2;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class c_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
