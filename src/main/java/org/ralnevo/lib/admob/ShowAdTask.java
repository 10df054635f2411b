package org.ralnevo.lib.admob;

/**
 * Shows the named placement's ad on the UI thread, logged under logName ("" for the placement).
 */
public final class ShowAdTask implements Runnable {

    public final ralnevo_Admob admob;
    public final String placement;
    public final String logName;

    @Override
    public final void run() {
        ralnevo_Admob.showAd(this.admob, this.placement, this.logName);
    }

    public ShowAdTask(ralnevo_Admob admob, String placement, String logName) {
        this.admob = admob;
        this.placement = placement;
        this.logName = logName;
    }
}
