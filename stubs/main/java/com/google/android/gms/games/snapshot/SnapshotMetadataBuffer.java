// Stand-in for Play Games SnapshotMetadataBuffer: the loaded list of snapshot metadata.
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public final class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> entries;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> entries) {
        this.entries = entries;
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return entries.iterator();
    }

    /** Frees the entries; frozen copies stay usable. */
    public void release() {
        entries.clear();
    }
}
