// Stand-in for Play Games v2 LeaderboardsClient: keeps the player's submitted scores per
// leaderboard; a score is a new best for a span when it beats every earlier score in that span.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class LeaderboardsClient {
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    LeaderboardsClient(Activity activity) {
    }

    /** Whether a score made at time falls in the span that holds now. */
    private static boolean inSpan(long time, long now, int span) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        boolean sameYear = then.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        switch (span) {
            case LeaderboardVariant.TIME_SPAN_DAILY:
                return sameYear && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            case LeaderboardVariant.TIME_SPAN_WEEKLY:
                return sameYear && then.get(Calendar.WEEK_OF_YEAR) == today.get(Calendar.WEEK_OF_YEAR);
            default:
                return true;
        }
    }

    /** The best score in the span, or null when the player has none there. */
    private static Long best(String id, int span, long now) {
        Long best = null;
        for (long[] score : PlayGamesServer.scores.getOrDefault(id, new ArrayList<>())) {
            if (inSpan(score[1], now, span) && (best == null || score[0] > best)) {
                best = score[0];
            }
        }
        return best;
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String id, long score) {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            long now = System.currentTimeMillis();
            boolean[] newBest = new boolean[3];
            for (int span = 0; span < 3; span++) {
                Long best = best(id, span, now);
                newBest[span] = best == null || score > best;
            }
            PlayGamesServer.scores.computeIfAbsent(id, key -> new ArrayList<>()).add(new long[] {score, now});
            return new ScoreSubmissionData(newBest);
        });
    }

    /** Only the local player is known, so both collections hold the same score. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String id, int span, int collection) {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            Long best = best(id, span, System.currentTimeMillis());
            return new AnnotatedData<>(best == null ? null : new LeaderboardScore(best), false);
        });
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            return new Intent(ACTION_VIEW_LEADERBOARD).putExtra("leaderboard_id", id);
        });
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGamesServer.answer(() -> {
            PlayGamesServer.requireSignedIn();
            return new Intent(ACTION_VIEW_LEADERBOARDS);
        });
    }
}
