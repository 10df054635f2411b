/*
 * Turns IronSource banner callbacks into ralnevo events under the supersonic key, each carrying
 * the ad name given at construction; the banner container passes banner. A load failure also
 * carries the SDK error code. A click and leaving the application both raise
 * adViewWillLeaveApplication, so a receiver cannot tell them apart.
 */
package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Supersonic_Banner_Listener implements BannerListener {

    public String adName;

    public ralnevo_Supersonic_Banner_Listener(String adName) {
        this.adName = adName;
    }

    /**
     * If put throws, raiseRalneVoEvent is skipped because it sits after the put inside the same
     * try, and the exception is only printed.
     */
    public final void raiseEvent(String event){
        JSONObject params = new JSONObject();
        try {
            params.put("ad",adName);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY,event,params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBannerAdLoaded() {
        raiseEvent("adViewDidReceiveAd");
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        JSONObject params = new JSONObject();
        try {
            params.put("ad",adName);
            // The error is sent as the SDK's numeric code only, not its message.
            params.put("error",ironSourceError.getErrorCode());
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY,"adViewDidFailToReceiveAdWithError",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBannerAdClicked() {
        raiseEvent("adViewWillLeaveApplication");
    }

    @Override
    public void onBannerAdScreenPresented() {
        raiseEvent("adViewWillPresentScreen");
    }

    @Override
    public void onBannerAdScreenDismissed() {
        raiseEvent("adViewDidDismissScreen");
    }

    @Override
    public void onBannerAdLeftApplication() {
        raiseEvent("adViewWillLeaveApplication");
    }
}
