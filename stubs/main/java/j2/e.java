// Stand-in for the billing library's ConsumeParams (shrunk to j2.e): a, the purchase token.
package j2;

public class e {
    public String a;
}
