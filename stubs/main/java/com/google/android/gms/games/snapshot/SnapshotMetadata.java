// Stand-in for Play Games SnapshotMetadata: a snapshot's name, description and progress.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    private final String uniqueName;
    private final String description;
    private final long progressValue;

    public SnapshotMetadata(String uniqueName, String description, long progressValue) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.progressValue = progressValue;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDescription() {
        return description;
    }

    public long getProgressValue() {
        return progressValue;
    }

    public SnapshotMetadata freeze() {
        return new SnapshotMetadata(uniqueName, description, progressValue);
    }

    @Override
    public String toString() {
        return uniqueName + " (progress " + progressValue + ", " + description + ")";
    }
}
