// Stand-in for the Play Games service's side: the local player and what it keeps for the player
// during the run (sign-in, achievements, scores, snapshots); every answer arrives on the main thread.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

public final class PlayGamesServer {
    static boolean initialized;
    static boolean signedIn;
    static String playerId;
    /** Achievement id -> {unlocked, revealed, steps}. */
    static final Map<String, int[]> achievements = new HashMap<>();
    /** Leaderboard id -> submitted {score, time}. */
    static final Map<String, List<long[]>> scores = new HashMap<>();
    /** Committed snapshots and the ones open now, by unique name. */
    static final Map<String, Snapshot> saved = new HashMap<>();
    static final Map<String, Snapshot> open = new HashMap<>();

    static {
        reset();
    }

    /** Forgets the run: a new local player with nothing kept. */
    public static synchronized void reset() {
        initialized = false;
        signedIn = false;
        playerId = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
        achievements.clear();
        scores.clear();
        saved.clear();
        open.clear();
    }

    /** Runs the request on the main thread, as the service answers, and completes the task with it. */
    static <T> Task<T> answer(Callable<T> request) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                T value;
                synchronized (PlayGamesServer.class) {
                    value = request.call();
                }
                source.setResult(value);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    static ApiException refuse(String message) {
        return new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, message));
    }

    static void requireSignedIn() throws ApiException {
        if (!signedIn) {
            throw new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "not signed in"));
        }
    }
}
