package org.galdetia.lib;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serialises the opens of one snapshot name: an open marks the name open until a commit or discard
 * of it completes (or the open fails), and waitForClosed completes once the name is not open.
 */
public class SnapshotCoordinator {
    /** The one coordinator of the process; tests put a fresh one in place. */
    static SnapshotCoordinator instance = new SnapshotCoordinator();

    /** Open names and the waitForClosed callers waiting on each. */
    private final HashMap<String, List<TaskCompletionSource<Result>>> openNames = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return instance;
    }

    public synchronized Task<Result> waitForClosed(String name) {
        List<TaskCompletionSource<Result>> waiting = openNames.get(name);
        if (waiting == null) {
            return Tasks.forResult(Status.RESULT_SUCCESS);
        }
        TaskCompletionSource<Result> closed = new TaskCompletionSource<>();
        waiting.add(closed);
        return closed.getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata, int conflictPolicy) {
        return opened(metadata.getUniqueName(), client.open(metadata, conflictPolicy));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String name, boolean create, int conflictPolicy) {
        return opened(name, client.open(name, create, conflictPolicy));
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        return client.commitAndClose(snapshot, change).addOnCompleteListener(task -> closed(name));
    }

    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        String name = snapshot.getMetadata().getUniqueName();
        return client.discardAndClose(snapshot).addOnCompleteListener(task -> closed(name));
    }

    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(SnapshotsClient client, boolean forceReload) {
        return client.load(forceReload);
    }

    private <T> Task<T> opened(String name, Task<T> open) {
        synchronized (this) {
            openNames.putIfAbsent(name, new ArrayList<>());
        }
        return open.addOnFailureListener(e -> closed(name));
    }

    private void closed(String name) {
        List<TaskCompletionSource<Result>> waiting;
        synchronized (this) {
            waiting = openNames.remove(name);
        }
        if (waiting != null) {
            for (TaskCompletionSource<Result> closed : waiting) {
                closed.trySetResult(Status.RESULT_SUCCESS);
            }
        }
    }
}
