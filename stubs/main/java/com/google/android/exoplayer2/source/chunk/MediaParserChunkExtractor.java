// Stand-in for ExoPlayer's MediaParserChunkExtractor (exoplayer2): keeps what it was made with.
package com.google.android.exoplayer2.source.chunk;

import java.util.List;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;

public class MediaParserChunkExtractor implements ChunkExtractor {
    public final int primaryTrackType;
    public final Format format;
    public final boolean enableEventMessageTrack;
    public final List<Format> closedCaptionFormats;
    public final TrackOutput output;

    public MediaParserChunkExtractor(int primaryTrackType, Format format, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, TrackOutput output) {
        this.primaryTrackType = primaryTrackType;
        this.format = format;
        this.enableEventMessageTrack = enableEventMessageTrack;
        this.closedCaptionFormats = closedCaptionFormats;
        this.output = output;
    }

    public static MediaParserChunkExtractor a(int primaryTrackType, Format format, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, TrackOutput output) {
        return new MediaParserChunkExtractor(primaryTrackType, format, enableEventMessageTrack, closedCaptionFormats, output);
    }
}
