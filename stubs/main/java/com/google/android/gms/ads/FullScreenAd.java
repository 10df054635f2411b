// Stand-in helper shared by the Google Mobile Ads SDK's full-screen ads (not served): shown once,
// an ad plays through (showed, paid event, then its end after its run time); a second show fails.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

public abstract class FullScreenAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final ResponseInfo responseInfo = new ResponseInfo(AdMobAdapter.class.getName());
    protected FullScreenContentCallback callback = new FullScreenContentCallback() { };
    private OnPaidEventListener paidEventListener;
    private boolean shown;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    /** Plays the ad through on the main thread, earning impressionMicros, and runs end after runMs. */
    protected void playThrough(long impressionMicros, long runMs, Runnable end) {
        handler.post(() -> {
            if (shown) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(AdValue.estimated(impressionMicros));
            }
            handler.postDelayed(end, runMs);
        });
    }
}
