package org.ralnevo.lib.admob;


/**
 * Hides the named placement's banner on the UI thread.
 */
public final class HideAdTask implements Runnable {

    public final ralnevo_Admob admob;
    public final String placement;

    @Override
    public final void run() {
        ralnevo_Admob.hideAd(this.admob, this.placement);
    }

    public HideAdTask(ralnevo_Admob admob, String placement) {
        this.admob = admob;
        this.placement = placement;
    }
}
