package org.ralnevo.lib.admob;

import org.ralnevo.lib.core.CallWithResult;

/**
 * The named banner's height in pixels, read on the UI thread (0 for no such banner).
 */
public final class BannerHeightCall implements CallWithResult<Integer> {

    public final ralnevo_Admob admob;
    public final String placement;

    @Override
    public final Integer run() {
        return ralnevo_Admob.getBannerHeight(this.admob, this.placement);
    }

    public BannerHeightCall(ralnevo_Admob admob, String placement) {
        this.admob = admob;
        this.placement = placement;
    }
}
