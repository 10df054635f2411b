// Stand-in for Play Games v2 GamesSignInClient: the local player is signed in automatically;
// an interactive sign-in shows the account screen and signs the player in.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GamesSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.signedIn = true;
            return new AuthenticationResult(true);
        });
    }

    public Task<AuthenticationResult> signIn() {
        activity.startActivity(new Intent(ACTION_SIGN_IN).putExtra("player_id", PlayGamesServer.playerId));
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.signedIn = true;
            return new AuthenticationResult(true);
        });
    }
}
