// Stand-in for ExoPlayer's ExtractorsFactory (exoplayer2): makes extractors, also for a URI.
package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface ExtractorsFactory {
    Extractor[] createExtractors();

    Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders);
}
