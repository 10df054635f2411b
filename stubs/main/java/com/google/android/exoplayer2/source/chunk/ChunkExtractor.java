// Stand-in for ExoPlayer's ChunkExtractor (exoplayer2): extracts media chunks; its factory makes one.
package com.google.android.exoplayer2.source.chunk;

import java.util.List;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;

public interface ChunkExtractor {
    interface Factory {
        ChunkExtractor createProgressiveMediaExtractor(int primaryTrackType, Format format, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, TrackOutput playerEmsgTrackOutput);
    }
}
