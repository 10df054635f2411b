// Stand-in for ExoPlayer's MediaItem (exoplayer2): only its clipping properties, restored from a
// Bundle, which they keep.
package com.google.android.exoplayer2;

import android.os.Bundle;

public class MediaItem {
    public static class ClippingProperties implements Bundleable {
        public final Bundle bundle;

        public ClippingProperties(Bundle bundle) {
            this.bundle = bundle;
        }

        /** Restores them from the Bundle. */
        public static ClippingProperties a(Bundle bundle) {
            return new ClippingProperties(bundle);
        }
    }
}
