// Stand-in for ExoPlayer's ListenerSet (exoplayer2): only the event called on each listener once
// an iteration of events has finished.
package com.google.android.exoplayer2.util;

public class ListenerSet {
    public interface IterationFinishedEvent<T> {
        void invoke(T listener, ExoFlags flags);
    }
}
