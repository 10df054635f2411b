package runners;

import org.ralnevo.lib.admob.ralnevo_Admob;

/**
 * Hides the named placement's banner on the UI thread.
 */
public final class HideAdTask implements Runnable {

    public final ralnevo_Admob admob;
    public final String placement;
    // The task number the caller passes; this class runs only the hiding.
    public final int task;

    @Override
    public final void run() {
        ralnevo_Admob.hideAd(this.admob, this.placement);
    }

    public HideAdTask(ralnevo_Admob admob, String placement, int task) {
        this.admob = admob;
        this.placement = placement;
        this.task = task;
    }
}
