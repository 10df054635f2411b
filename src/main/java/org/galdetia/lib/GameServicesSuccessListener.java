/*
 * Forwards a successful task result, tagged with the leaderboard ID given at construction, to one
 * of three static raise methods chosen by callbackType.
 */
package org.galdetia.lib;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnSuccessListener;

public final class GameServicesSuccessListener implements OnSuccessListener {

    public final int callbackType;
    public final String leaderboardId;

    public GameServicesSuccessListener(String leaderboardId, int callbackType) {
        this.callbackType = callbackType;
        this.leaderboardId = leaderboardId;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Each branch casts obj to its task's result type, so callbackType must match the task: 0
        // expects Void, 1 ScoreSubmissionData, any other value Boolean.
        switch (callbackType) {
            case 0:
                ralnevo_GameServices.raiseRevealEvent(leaderboardId, (Void) obj);
                break;
            case 1:
                ralnevo_GameServices.raiseScoreSubmitted(leaderboardId, (ScoreSubmissionData) obj);
                break;
            default:
                ralnevo_GameServices.raiseSetStepsEvent(leaderboardId, (Boolean) obj);
        }
    }

}
