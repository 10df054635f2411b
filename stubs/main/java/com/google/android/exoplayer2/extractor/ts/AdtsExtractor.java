// Stand-in for ExoPlayer's AdtsExtractor (exoplayer2): a list holding one new AdtsExtractor.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public class AdtsExtractor implements Extractor {
    public static Extractor[] a() {
        return new Extractor[] {new AdtsExtractor()};
    }
}
