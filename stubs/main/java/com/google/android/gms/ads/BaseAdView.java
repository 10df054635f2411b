// Stand-in for the Google Mobile Ads SDK's BaseAdView (not served): a banner view of its ad
// size that loads from its ad unit id (an empty id fails), counts an impression with a paid
// event, and refreshes its ad every minute while not paused.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;

public class BaseAdView extends ViewGroup {
    static final long REFRESH_MS = 60000;
    /** What one banner impression earns, in micros of the local currency. */
    static final long IMPRESSION_MICROS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = () -> loadAd(null);
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;
    private int loads;
    private boolean paused;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Answers on the main thread; a later load or destroy drops the answer of an earlier one. */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        handler.removeCallbacks(refresh);
        int load = ++loads;
        handler.post(() -> {
            if (destroyed || load != loads) {
                return;
            }
            if (adUnitId.isEmpty()) {
                responseInfo = null;
                adListener.onAdFailedToLoad(LoadAdError.invalidAdUnitId());
                return;
            }
            responseInfo = new ResponseInfo(AdMobAdapter.class.getName());
            adListener.onAdLoaded();
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(AdValue.estimated(IMPRESSION_MICROS));
            }
            if (!paused) {
                handler.postDelayed(refresh, REFRESH_MS);
            }
        });
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refresh);
    }

    public void resume() {
        if (paused && responseInfo != null && !destroyed) {
            handler.postDelayed(refresh, REFRESH_MS);
        }
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize == null ? 0 : adSize.getWidthInPixels(getContext()),
                adSize == null ? 0 : adSize.getHeightInPixels(getContext()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
