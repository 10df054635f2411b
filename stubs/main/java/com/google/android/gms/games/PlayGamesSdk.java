// Stand-in for Play Games v2 PlayGamesSdk: initialisation, needed before any client is asked for.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
        PlayGamesServer.initialized = true;
    }
}
