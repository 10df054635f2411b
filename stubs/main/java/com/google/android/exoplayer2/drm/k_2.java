// Stand-in for the app build's minified ExoPlayer DRM helper (exoplayer2 drm): the release of a
// placeholder session reference, counted.
package com.google.android.exoplayer2.drm;

public class k_2 {
    public static int releases;

    public static void a() {
        releases++;
    }
}
