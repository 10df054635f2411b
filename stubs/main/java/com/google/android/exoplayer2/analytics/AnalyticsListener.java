// Stand-in for ExoPlayer's AnalyticsListener (exoplayer2): told the events of an iteration.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.ExoFlags;

public interface AnalyticsListener {
    void onEvents(ExoFlags flags);
}
