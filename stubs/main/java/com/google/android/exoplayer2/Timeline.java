// Stand-in for ExoPlayer's Timeline (exoplayer2): restored from a Bundle, it keeps that Bundle.
package com.google.android.exoplayer2;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public class Timeline implements Bundleable {
    public final Bundle bundle;

    public Timeline(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Restores one from the Bundle. */
    public static Timeline a(Bundle bundle) {
        return new Timeline(bundle);
    }
}
