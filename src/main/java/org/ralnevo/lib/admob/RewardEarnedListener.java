/*
 * Forwards an earned reward to the ralnevo event bus as onRewardedVideoAdRewarded. The event
 * carries the wrapper's placement, ad unit id and mediation source, plus the reward type and
 * amount. showAd creates a new one for each rewarded show.
 */
package org.ralnevo.lib.admob;

import android.util.Log;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {

    public final ralnevo_Admob_Rewarded_Wrapper wrapper;

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        JSONObject event = new JSONObject();
        try {
            event.put("ad", this.wrapper.placement);
            event.put("unit_id", this.wrapper.adUnitId);
            event.put("ad_source", this.wrapper.adSource);
            event.put("reward_name", rewardItem.getType());
            event.put("reward_amount", rewardItem.getAmount());
        } catch (JSONException e) {
            Log.e(ralnevo_Admob.SDK_KEY, "[ralnevo_admob] Failed parsing JSON in onRewardedVideoAdRewarded.  Error: " + e.getMessage());
            e.printStackTrace();
        }
        ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, "onRewardedVideoAdRewarded", event);
    }

    public RewardEarnedListener(ralnevo_Admob_Rewarded_Wrapper wrapper) {
        this.wrapper = wrapper;
    }
}
