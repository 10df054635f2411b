package org.ralnevo.lib.admob;


/**
 * Loads the named placement's ad on the UI thread.
 */
public final class CacheAdTask implements Runnable {

    public final ralnevo_Admob admob;
    public final String placement;

    @Override
    public final void run() {
        ralnevo_Admob.cacheAd(this.admob, this.placement);
    }

    public CacheAdTask(ralnevo_Admob admob, String placement) {
        this.admob = admob;
        this.placement = placement;
    }
}
