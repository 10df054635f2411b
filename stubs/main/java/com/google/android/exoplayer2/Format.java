// Stand-in for ExoPlayer's Format (exoplayer2): a media format, here only its MIME type.
package com.google.android.exoplayer2;

public class Format {
    public final String sampleMimeType;

    public Format(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
