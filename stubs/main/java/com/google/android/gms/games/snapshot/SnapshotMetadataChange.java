// Stand-in for Play Games SnapshotMetadataChange: the description and progress a commit sets.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    private final String description;
    private final Long progressValue;

    private SnapshotMetadataChange(String description, Long progressValue) {
        this.description = description;
        this.progressValue = progressValue;
    }

    /** Null when the change leaves the description as it is. */
    public String getDescription() {
        return description;
    }

    /** Null when the change leaves the progress as it is. */
    public Long getProgressValue() {
        return progressValue;
    }

    public static final class Builder {
        private String description;
        private Long progressValue;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            this.progressValue = progressValue;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description, progressValue);
        }
    }
}
