// Stand-in for the billing library's immutable list (shrunk to zzp): zzg() is the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class zzp {
    public static <E> List<E> zzg() {
        return Collections.emptyList();
    }
}
