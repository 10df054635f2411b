// Stand-in for ExoPlayer's ExoFlags (exoplayer2): a set of event flags.
package com.google.android.exoplayer2.util;

import java.util.Set;
import java.util.TreeSet;

public class ExoFlags {
    public final Set<Integer> flags = new TreeSet<>();

    public ExoFlags(int... flags) {
        for (int flag : flags) {
            this.flags.add(flag);
        }
    }
}
