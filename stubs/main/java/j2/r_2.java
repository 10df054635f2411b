// Stand-in for the billing library's product entry of a details query (shrunk to j2.r_2): a, the product id.
package j2;

public class r_2 {
    public final String a;

    public r_2(String sku) {
        this.a = sku;
    }
}
