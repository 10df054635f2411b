// Stand-in for ExoPlayer's Bundleable (exoplayer2): an object that can be restored from a Bundle.
package com.google.android.exoplayer2;

import android.os.Bundle;

public interface Bundleable {
    interface Creator {
        Bundleable fromBundle(Bundle bundle);
    }
}
