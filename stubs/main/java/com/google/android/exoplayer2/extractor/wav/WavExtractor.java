// Stand-in for ExoPlayer's WavExtractor (exoplayer2): a list holding one new WavExtractor.
package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.Extractor;

public class WavExtractor implements Extractor {
    public static Extractor[] a() {
        return new Extractor[] {new WavExtractor()};
    }
}
