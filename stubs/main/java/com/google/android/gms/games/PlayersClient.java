// Stand-in for Play Games v2 PlayersClient.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public final class PlayersClient {
    PlayersClient(Activity activity) {
    }

    public Task<Player> getCurrentPlayer() {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            return new Player(PlayGamesServer.playerId, System.currentTimeMillis());
        });
    }
}
