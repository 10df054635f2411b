// Stand-in for IronSource's banner size (com.ironsource.mediationsdk.ISBannerSize).
package com.ironsource.mediationsdk;

import android.content.Context;
import android.util.DisplayMetrics;

public class ISBannerSize {
    /** Adapts to the screen: 728x90 dp where the screen is at least 728 dp wide, else 320x50 dp. */
    public static final ISBannerSize SMART = new ISBannerSize("SMART", 0, 0);

    public final String description;
    public final int width;
    public final int height;

    public ISBannerSize(String description, int width, int height) {
        this.description = description;
        this.width = width;
        this.height = height;
    }

    /** Width and height in pixels on this display. */
    int[] pixels(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int w = width, h = height;
        if (this == SMART) {
            boolean wide = m.widthPixels / m.density >= 728;
            w = wide ? 728 : 320;
            h = wide ? 90 : 50;
        }
        return new int[] {Math.round(w * m.density), Math.round(h * m.density)};
    }
}
