// Stand-in for ExoPlayer's DrmSessionManager (exoplayer2): only its session reference.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager {
    interface DrmSessionReference {
        void release();
    }
}
