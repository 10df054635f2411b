// Stand-in for the app build's minified ExoPlayer extractor helper (exoplayer2 extractor): the
// default extractor list, and the list for a URI, which is the factory's own list.
package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

public class b_2 {
    public static Extractor[] a(ExtractorsFactory factory, Uri uri, Map<String, List<String>> headers) {
        return factory.createExtractors();
    }

    public static Extractor[] b() {
        return new Extractor[] {new FlacExtractor(), new Mp3Extractor(), new OggExtractor(), new AdtsExtractor(), new WavExtractor()};
    }
}
