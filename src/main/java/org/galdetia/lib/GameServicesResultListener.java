/*
 * Routes Play Games task callbacks to static handlers, with an integer type chosen at construction
 * deciding where failures go; three shared instances cover types 0, 1 and 2.
 */
package org.galdetia.lib;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class GameServicesResultListener implements OnFailureListener, OnSuccessListener {

    public static final GameServicesResultListener typeZero = new GameServicesResultListener(0);
    public static final GameServicesResultListener typeOne = new GameServicesResultListener(1);
    public static final GameServicesResultListener typeTwo = new GameServicesResultListener(2);

    public final int type;

    public GameServicesResultListener(int type) {
        this.type = type;
    }

    @Override
    public void onFailure(Exception ex) {
        // Type 0 failures go to the snapshot error handler; every other type, including 1 and 2,
        // goes to logDiscardError.
        switch (type) {
            case 0:
                SnapshotLoadListener.handleError(ex);
                break;
            default:
                ralnevo_GameServices.logDiscardError(ex);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // Success ignores type, so every instance reports to raiseAchievementUnlocked; the cast
        // means the attached task must yield Void or null, or a ClassCastException is thrown.
        ralnevo_GameServices.raiseAchievementUnlocked((Void) obj);
    }

}
