// Stand-in for ExoPlayer's Mp3Extractor (exoplayer2): a list holding one new Mp3Extractor.
package com.google.android.exoplayer2.extractor.mp3;

import com.google.android.exoplayer2.extractor.Extractor;

public class Mp3Extractor implements Extractor {
    public static Extractor[] a() {
        return new Extractor[] {new Mp3Extractor()};
    }
}
