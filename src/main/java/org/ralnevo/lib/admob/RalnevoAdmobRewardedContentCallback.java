/*
 * Translates full-screen callbacks for a rewarded ad into ralnevo events, much like the
 * interstitial content callback. Clicks are sent directly with a JSON payload, while dismissal,
 * show failure and opening go through ralnevo_Admob_Rewarded_Wrapper.raiseEvent on owner.
 * Dismissal and show failure clear the ad, both flags and the admob-level last rewarded placement
 * before raising their events.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class RalnevoAdmobRewardedContentCallback extends FullScreenContentCallback {
    public final ralnevo_Admob_Rewarded_Wrapper owner;

    public RalnevoAdmobRewardedContentCallback(ralnevo_Admob_Rewarded_Wrapper wrapper, ralnevo_Admob_Rewarded_Wrapper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        JSONObject json = new JSONObject();
        try {
            // The click payload names the placement stored on admob as lastRewardedPlacement,
            // which the dismiss and failure handlers below reset to an empty string; a
            // JSONException prints the trace and drops the event.
            json.put("ad", this.owner.admob.lastRewardedPlacement);
            json.put("ad_source", this.owner.adSource);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, "onRewardedVideoAdClicked", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.owner.rewardedAd = null;
        this.owner.loading = false;
        this.owner.loaded = false;
        this.owner.admob.lastRewardedPlacement = "";

        ralnevo_Admob_Rewarded_Wrapper.raiseEvent(this.owner, "onRewardedVideoAdClosed");

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

        this.owner.rewardedAd = null;
        this.owner.loading = false;
        this.owner.loaded = false;
        this.owner.admob.lastRewardedPlacement = "";

        ralnevo_Admob_Rewarded_Wrapper.raiseEvent(this.owner, "onRewardedVideoAdShowFailed");

    }

    @Override
    public void onAdShowedFullScreenContent() {

        ralnevo_Admob_Rewarded_Wrapper.raiseEvent(this.owner, "onRewardedVideoAdOpened");

    }

}
