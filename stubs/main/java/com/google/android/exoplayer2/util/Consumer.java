// Stand-in for ExoPlayer's Consumer (exoplayer2): takes a value.
package com.google.android.exoplayer2.util;

public interface Consumer<T> {
    void accept(T value);
}
