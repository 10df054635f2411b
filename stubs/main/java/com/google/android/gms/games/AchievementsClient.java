// Stand-in for Play Games v2 AchievementsClient: keeps each achievement's unlocked, revealed and
// steps state for the player; step counts below 1 are refused.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    AchievementsClient(Activity activity) {
    }

    private static int[] state(String id) throws Exception {
        PlayGamesServer.requireSignedIn();
        return PlayGamesServer.achievements.computeIfAbsent(id, key -> new int[3]);
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            int unlocked = 0;
            for (int[] achievement : PlayGamesServer.achievements.values()) {
                unlocked += achievement[0];
            }
            return new Intent(ACTION_VIEW_ACHIEVEMENTS).putExtra("unlocked", unlocked);
        });
    }

    public Task<Void> unlockImmediate(String id) {
        return PlayGamesServer.answer(() -> {
            int[] achievement = state(id);
            achievement[0] = 1;
            achievement[1] = 1;
            return null;
        });
    }

    public Task<Void> revealImmediate(String id) {
        return PlayGamesServer.answer(() -> {
            state(id)[1] = 1;
            return null;
        });
    }

    /** Completes with whether the achievement is unlocked. */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        return PlayGamesServer.answer(() -> {
            if (numSteps < 1) {
                throw PlayGamesServer.refuse("increment must be at least 1: " + numSteps);
            }
            int[] achievement = state(id);
            achievement[2] += numSteps;
            return achievement[0] == 1;
        });
    }

    /** Steps only ever go up; completes with whether the achievement is unlocked. */
    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        return PlayGamesServer.answer(() -> {
            if (numSteps < 1) {
                throw PlayGamesServer.refuse("steps must be at least 1: " + numSteps);
            }
            int[] achievement = state(id);
            achievement[2] = Math.max(achievement[2], numSteps);
            return achievement[0] == 1;
        });
    }
}
