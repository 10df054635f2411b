// Stand-in for ExoPlayer's StarRating (exoplayer2): restored from a Bundle, it keeps that Bundle.
package com.google.android.exoplayer2;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public class StarRating implements Bundleable {
    public final Bundle bundle;

    public StarRating(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Restores one from the Bundle. */
    public static StarRating b(Bundle bundle) {
        return new StarRating(bundle);
    }
}
