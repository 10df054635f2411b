// Stand-in for Play Games Player: the local player's profile.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
    private final String id;
    private final long retrieved;

    Player(String id, long retrieved) {
        this.id = id;
        this.retrieved = retrieved;
    }

    public String getPlayerId() {
        return id;
    }

    public String getDisplayName() {
        return "Player" + id.substring(id.length() - 4);
    }

    /** A new player has earned no title. */
    public String getTitle() {
        return null;
    }

    public Uri getIconImageUri() {
        return Uri.parse("content://com.google.android.gms.games/players/" + id + "/icon");
    }

    public Uri getHiResImageUri() {
        return Uri.parse("content://com.google.android.gms.games/players/" + id + "/icon_hires");
    }

    /** -1: the local player has not played with the current player. */
    public long getLastPlayedWithTimestamp() {
        return -1;
    }

    public long getRetrievedTimestamp() {
        return retrieved;
    }
}
