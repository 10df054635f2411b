package androidx.appcompat.widget;

import android.os.Bundle;

/**
 * Bundle helper.
 */
public final class x0 {

    /** A Bundle holding the one string value under key. */
    public static Bundle c(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
