// Stand-in for the billing library's BillingResult (shrunk to j2.d_2): a response code, b debug message.
package j2;

public class d_2 {
    public int a;
    public String b;
}
