// Stand-in for ExoPlayer's AnalyticsCollector (exoplayer2): hands finished events to a listener.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.ExoFlags;

public class AnalyticsCollector {
    /** Tells the listener the flags of the finished iteration. */
    public static void E(AnalyticsListener listener, ExoFlags flags) {
        listener.onEvents(flags);
    }
}
