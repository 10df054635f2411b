// Stand-in for ExoPlayer's DrmSessionEventListener (exoplayer2): its dispatcher counts the key
// loads it is told of.
package com.google.android.exoplayer2.drm;

public interface DrmSessionEventListener {
    class EventDispatcher {
        public int keysLoaded;

        public void drmKeysLoaded() {
            keysLoaded++;
        }
    }
}
