// Stand-in for ExoPlayer's PlaybackParameters (exoplayer2): restored from a Bundle, it keeps that Bundle.
package com.google.android.exoplayer2;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public class PlaybackParameters implements Bundleable {
    public final Bundle bundle;

    public PlaybackParameters(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Restores one from the Bundle. */
    public static PlaybackParameters a(Bundle bundle) {
        return new PlaybackParameters(bundle);
    }
}
