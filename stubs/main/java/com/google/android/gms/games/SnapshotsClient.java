// Stand-in for Play Games v2 SnapshotsClient: keeps the player's committed snapshots; opening a
// name that is already open gives a conflict between the open snapshot and the committed one
// (the conflict policy is not applied, so the caller resolves every conflict).
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class SnapshotsClient {
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";

    SnapshotsClient(Activity activity) {
    }

    /** A copy of the committed snapshot of that name; an empty new one if none and create is set. */
    private static Snapshot copyOfSaved(String name, boolean create) throws Exception {
        PlayGamesServer.requireSignedIn();
        Snapshot saved = PlayGamesServer.saved.get(name);
        if (saved == null && !create) {
            throw PlayGamesServer.refuse("no snapshot named " + name);
        }
        return saved == null ? new Snapshot(new SnapshotMetadata(name, "", 0), new SnapshotContents(new byte[0])) : copyOf(saved);
    }

    /** Each open gets its own snapshot objects, so discarding one never closes another's contents. */
    private static Snapshot copyOf(Snapshot snapshot) throws Exception {
        return new Snapshot(snapshot.getMetadata().freeze(), new SnapshotContents(snapshot.getSnapshotContents().readFully()));
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        return PlayGamesServer.answer(() -> {
            Snapshot snapshot = copyOfSaved(name, createIfNotFound);
            Snapshot alreadyOpen = PlayGamesServer.open.get(name);
            if (alreadyOpen != null) {
                return new DataOrConflict<>(null, new SnapshotConflict(copyOf(alreadyOpen), snapshot));
            }
            PlayGamesServer.open.put(name, snapshot);
            return new DataOrConflict<>(snapshot, null);
        });
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata, int conflictPolicy) {
        return open(metadata.getUniqueName(), false, conflictPolicy);
    }

    /** Stores the contents under the snapshot's name with the change applied, and closes the name. */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            SnapshotMetadata old = snapshot.getMetadata();
            SnapshotMetadata metadata = new SnapshotMetadata(old.getUniqueName(),
                    change.getDescription() != null ? change.getDescription() : old.getDescription(),
                    change.getProgressValue() != null ? change.getProgressValue() : old.getProgressValue());
            PlayGamesServer.saved.put(metadata.getUniqueName(),
                    new Snapshot(metadata, new SnapshotContents(snapshot.getSnapshotContents().readFully())));
            PlayGamesServer.open.remove(metadata.getUniqueName());
            return metadata.freeze();
        });
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        snapshot.getSnapshotContents().close();
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.open.remove(snapshot.getMetadata().getUniqueName());
            return null;
        });
    }

    /** Lists the committed snapshots; kept locally, so never stale. */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            List<SnapshotMetadata> list = new ArrayList<>();
            for (Snapshot snapshot : PlayGamesServer.saved.values()) {
                list.add(snapshot.getMetadata().freeze());
            }
            return new AnnotatedData<>(new SnapshotMetadataBuffer(list), false);
        });
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            return new Intent(ACTION_SELECT_SNAPSHOT).putExtra("title", title).putExtra("allow_add", allowAddButton)
                    .putExtra("allow_delete", allowDelete).putExtra("max_snapshots", maxSnapshots)
                    .putExtra("snapshots", PlayGamesServer.saved.size());
        });
    }

    /** The opened snapshot, or the conflict to resolve. */
    public static final class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    /** A copy of the snapshot already open, and the one this open read. */
    public static final class SnapshotConflict {
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
