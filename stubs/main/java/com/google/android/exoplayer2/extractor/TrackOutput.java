// Stand-in for ExoPlayer's TrackOutput (exoplayer2): where extracted samples go.
package com.google.android.exoplayer2.extractor;

public interface TrackOutput {
}
