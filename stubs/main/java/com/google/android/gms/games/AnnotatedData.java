// Stand-in for Play Games AnnotatedData: a loaded value and whether it came from a stale cache.
package com.google.android.gms.games;

public final class AnnotatedData<T> {
    private final T value;
    private final boolean stale;

    AnnotatedData(T value, boolean stale) {
        this.value = value;
        this.stale = stale;
    }

    public T get() {
        return value;
    }

    public boolean isStale() {
        return stale;
    }
}
