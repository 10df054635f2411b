// Stand-in for ExoPlayer's Id3Decoder (exoplayer2): decides which ID3 frames to decode.
package com.google.android.exoplayer2.metadata.id3;

public class Id3Decoder {
    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }

    /** Frames of ID3v2.2 to v2.4 tags are decoded; other versions are not. */
    public static boolean a(int majorVersion, int id0, int id1, int id2, int id3) {
        return majorVersion >= 2 && majorVersion <= 4;
    }
}
