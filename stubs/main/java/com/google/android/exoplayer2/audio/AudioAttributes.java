// Stand-in for ExoPlayer's AudioAttributes (exoplayer2): restored from a Bundle, it keeps that Bundle.
package com.google.android.exoplayer2.audio;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public class AudioAttributes implements Bundleable {
    public final Bundle bundle;

    public AudioAttributes(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Restores one from the Bundle. */
    public static AudioAttributes a(Bundle bundle) {
        return new AudioAttributes(bundle);
    }
}
