package androidx.activity;

/**
 * String helper.
 */
public final class b_2 {

    /** a followed by b. */
    public static String g(String a, String b) {
        return a + b;
    }
}
