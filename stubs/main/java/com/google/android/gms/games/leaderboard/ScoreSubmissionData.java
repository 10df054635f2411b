// Stand-in for Play Games ScoreSubmissionData: per time span, whether the submitted score is a new best.
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    private final boolean[] newBest;

    public ScoreSubmissionData(boolean[] newBest) {
        this.newBest = newBest;
    }

    public Result getScoreResult(int timeSpan) {
        return new Result(newBest[timeSpan]);
    }

    public static final class Result {
        public final boolean newBest;

        Result(boolean newBest) {
            this.newBest = newBest;
        }
    }
}
