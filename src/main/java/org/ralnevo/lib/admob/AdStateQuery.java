/*
 * Answers one question about one ad placement for ralnevo_Admob: mode 0 returns a Boolean telling
 * whether its ad is loaded, and any other mode returns the banner width in pixels as an Integer.
 * callCommand runs it through UIWithResultDeadlock for isReady and bannerSize and casts the
 * result. A width query also refreshes the owner's shared bannerWidth cache, which later
 * bannerSize calls read directly.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdSize;

import java.util.Iterator;

import org.ralnevo.lib.core.CallWithResult;
import org.ralnevo.lib.core.ralnevo;

public final class AdStateQuery implements CallWithResult {

    // 0 queries readiness, anything else queries the banner width
    public final int mode;

    public final ralnevo_Admob owner;
    public final String placement;

    @Override
    public final Object run() {
        switch(this.mode) {
            case 0:
                boolean ready = false;
                // Banners are checked before interstitials and rewarded ads. A banner whose
                // listener is still null reads as not ready.
                if (this.owner.bannerAds.containsKey(this.placement)) {
                    ralnevo_Admob_Banner_Listener listener = this.owner.bannerAds.get(this.placement).listener;
                    if (listener != null && listener.loaded) {
                        ready = true;
                    }
                } else if (this.owner.interstitialAds.containsKey(this.placement)) {
                    ready = this.owner.interstitialAds.get(this.placement).loaded;
                } else {
                    // Rewarded wrappers sit in a queue, not a map, so the first wrapper with this
                    // placement in insertion order decides the answer. If none matches, the answer
                    // stays false.
                    Iterator<ralnevo_Admob_Rewarded_Wrapper> iterator = this.owner.rewardedAds.iterator();

                    while(iterator.hasNext()) {
                        ralnevo_Admob_Rewarded_Wrapper wrapper = iterator.next();
                        if (wrapper.placement.equals(this.placement)) {
                            ready = wrapper.loaded;
                            break;
                        }
                    }
                }

                return ready;
            default:
                int width = 0;
                if (this.owner.bannerAds.containsKey(this.placement)) {
                    // An adaptive width is cached only when it is positive. Otherwise the old
                    // cache is returned, which is -1 if no positive width has been seen yet. A
                    // name that is not a banner gives 0.
                    if (this.owner.adaptiveBanner) {
                        if (this.owner.bannerAds.get(this.placement).adView.getAdSize().getWidthInPixels(ralnevo.getActivity()) > 0) {
                            this.owner.bannerWidth = this.owner.bannerAds.get(this.placement).adView.getAdSize().getWidthInPixels(ralnevo.getActivity());
                        }
                    } else {
                        this.owner.bannerWidth = AdSize.BANNER.getWidthInPixels(ralnevo.getActivity());
                    }

                    width = this.owner.bannerWidth;
                }

                return width;
        }
    }

    public AdStateQuery(ralnevo_Admob owner, String placement, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.placement = placement;
    }
}
