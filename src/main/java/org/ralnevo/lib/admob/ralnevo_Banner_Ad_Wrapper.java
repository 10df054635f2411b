/*
 * Creates an AdMob banner view and sizes it either as an anchored adaptive banner spanning a
 * percentage of the screen width or as the standard fixed banner. It places the banner in a
 * full-screen FrameLayout on the ralnevo root view and binds it to ralnevo with this object as its
 * native view listener, so ralnevo can position it and show or hide it. createAdView must run
 * before loadBanner or setRect, since it creates the AdView and the listener whose loading and
 * loaded flags gate loadBanner. The visible flag may be set before the view exists and is applied
 * at the end of createAdView.
 */
package org.ralnevo.lib.admob;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;

/**
 * Wrapper for Banner Ad
 */
class ralnevo_Banner_Ad_Wrapper implements IRalnevoNativeViewListener {

    public final String adUnitId;
    public final String placement;
    public final ralnevo_Admob admob;                     // Who own this.
    public final boolean adaptive;

    /**
     * Used only for adaptive banners, e.g. 50 on a 1080-pixel-wide screen gives a 540-pixel
     * banner.
     */
    public final int widthPercent;

    public ralnevo_Admob_Banner_Listener listener = null;

    public AdView adView;

    public FrameLayout container = null;
    /**
     * Stays -1 until createAdView stores the id returned by bindNativeView; the current value is
     * passed into that call.
     */
    public int nativeViewId = -1;
    public Size size;
    public boolean visible = false;

    public ralnevo_Banner_Ad_Wrapper(String uid, String placement, boolean adaptive, int widthPercent, ralnevo_Admob admob) {
        adUnitId = uid;
        this.placement = placement;
        this.admob = admob;
        this.adaptive = adaptive;
        this.widthPercent = widthPercent;
    }

    @Override
    public float getContentHeight() {
        return size.width;
    }

    @Override
    public float getContentWidth() {
        return size.height;
    }

    @Override
    public void setOpacity(float opacity) {

    }

    /**
     * Positions the banner by margins from the container's top-left corner, truncating fractional
     * coordinates; the view keeps WRAP_CONTENT, so its size still comes from the ad size chosen in
     * createAdView.
     */
    @Override
    public void setRect(float x, float y, float w, float h) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int)x;
        params.topMargin = (int)y;
        params.gravity = Gravity.TOP | Gravity.LEFT;

        adView.setLayoutParams(params);

    }

    /**
     * Disabling along with GONE stops a hidden banner from taking input or layout space; the flag
     * is stored even with no view so createAdView can apply it later.
     */
    @Override
    public void setVisibility(boolean visible) {
        if (adView != null) {
            if (visible) {
                adView.setEnabled(true);
                adView.setVisibility(View.VISIBLE);
            }
            else {
                adView.setEnabled(false);
                adView.setVisibility(View.GONE);
            }
        }

        this.visible = visible;
    }

    @Override
    public void release() {

    }

    /**
     * Load ad
     */
    public void loadBanner() {

        // A request is sent only when the banner is neither mid-load nor already loaded, so repeat
        // calls while a load is pending or after it succeeded do nothing.
        boolean loading = listener != null && listener.loading;
        boolean ready = listener != null && listener.loaded;

        if (!loading && !ready) {

            // Flags are set before the request so a second call made before the listener reports
            // back is ignored; the listener comes from createAdView.
            listener.loaded = false;
            listener.loading = true;

            AdRequest.Builder builder = admob.buildAdRequest(ralnevo_Admob.AD_TYPE_BANNER);
            AdRequest adRequest = builder.build();

            // Only logs; the request is sent the same way for test and real devices.
            if (adRequest.isTestDevice(ralnevo.getActivity())) {
                Log.d("admob", "Trying to request TEST Banner ADS");
            }

            adView.loadAd(adRequest);
        }
    }


    /**
     * Initialize and create view
     */
    public void createAdView() {
        adView = new AdView(ralnevo.getActivity());

        if (adaptive) {

            Display display = ralnevo.getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Example: a 1080-pixel screen at 50% gives 540 pixels, and at density 2.625 that
            // truncates to 205 dp for the adaptive size lookup.
            float widthPixels = outMetrics.widthPixels;
            float adWidth = widthPixels * ((float)widthPercent/100.f);
            int adWidthDp = (int) (adWidth / outMetrics.density);

            // The SDK picks the banner height for that dp width in the current orientation; that
            // pixel height and the computed pixel width are stored in size for ralnevo's layout
            // queries.
            AdSize bannerSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ralnevo.getActivity(), adWidthDp);
            size = new Size(bannerSize.getHeightInPixels(ralnevo.getActivity()), adWidth);
            adView.setAdSize(bannerSize);

        } else {

            // Fixed standard banner, with its pixel dimensions for this device stored in size.
            adView.setAdSize(AdSize.BANNER);
            int nHeight = AdSize.BANNER.getHeightInPixels(ralnevo.getActivity());
            int nWidth = AdSize.BANNER.getWidthInPixels(ralnevo.getActivity());
            size = new Size(nHeight, nWidth);
        }

        adView.setAdUnitId(adUnitId);
        adView.setBackgroundColor(Color.TRANSPARENT);
        // Blocking descendant focus keeps the ad's child views from taking focus away from the
        // rest of the activity.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The listener is tied to this view, and it holds the loading and loaded flags that
        // loadBanner checks.
        listener = new ralnevo_Admob_Banner_Listener(adUnitId, placement, adView, admob);
        adView.setAdListener(listener);

        container = new FrameLayout(ralnevo.getActivity());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centered in the container until setRect replaces these params with top-left margins.
        frameLayoutParams.gravity = Gravity.CENTER;

        container.addView(adView, frameLayoutParams);


        // The container fills the root view, so setRect's margins count from its top-left corner.
        ralnevo.getRootView().addView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Binding hands ralnevo this object for layout and visibility calls, and setVisibility
        // then applies the flag that may have been set before the view existed; it is hidden by
        // default.
        nativeViewId = ralnevo.bindNativeView(adView, placement, this, nativeViewId);
        setVisibility(visible);
    }

}
