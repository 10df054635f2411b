package androidx.emoji2.text;

import org.ralnevo.lib.admob.ralnevo_Admob;

/**
 * Shows the named placement's ad on the UI thread, logged under logName ("" for the placement).
 */
public final class e implements Runnable {

    public final ralnevo_Admob admob;
    public final String placement;
    public final String logName;
    // The task number the caller passes; this class runs only the showing.
    public final int task;

    @Override
    public final void run() {
        ralnevo_Admob.showAd(this.admob, this.placement, this.logName);
    }

    public e(ralnevo_Admob admob, String placement, String logName, int task) {
        this.admob = admob;
        this.placement = placement;
        this.logName = logName;
        this.task = task;
    }
}
