package runners;

import org.ralnevo.lib.admob.ralnevo_Admob;

/**
 * Loads the named placement's ad on the UI thread.
 */
public final class CacheAdTask implements Runnable {

    public final ralnevo_Admob admob;
    public final String placement;
    // The task number the caller passes; this class runs only the load.
    public final int task;

    @Override
    public final void run() {
        ralnevo_Admob.cacheAd(this.admob, this.placement);
    }

    public CacheAdTask(ralnevo_Admob admob, String placement, int task) {
        this.admob = admob;
        this.placement = placement;
        this.task = task;
    }
}
