/*
 * Shows or hides one banner placement. callCommand posts it to the UI thread for getBannerAd. The
 * placement must already be in owner.bannerAds, because run uses the lookup result directly.
 */
package org.ralnevo.lib.admob;

public final class BannerVisibilityTask implements Runnable {

    public final ralnevo_Admob owner;
    public final String placement;
    public final boolean visible;

    @Override
    public final void run() {
        this.owner.bannerAds.get(this.placement).setVisibility(this.visible);
    }

    public BannerVisibilityTask(ralnevo_Admob owner, String placement, boolean visible) {
        this.owner = owner;
        this.placement = placement;
        this.visible = visible;
    }
}
