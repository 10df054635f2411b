/*
 * Translates IronSource rewarded-video callbacks into generic events: each callback picks its
 * event key from ralnevo_Supersonic, packs any payload into a JSONObject, and hands listenerId,
 * key and payload to ralnevo.raiseRalneVoEvent. The listenerId fixed at construction tags every
 * event this instance raises. Callbacks without data send an empty JSONObject rather than null, so
 * receivers can always read the payload as an object.
 */
package org.ralnevo.lib.supersonic;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Supersonic_RewardedVideoListener implements RewardedVideoListener {

    /**
     * Identifies the receiver of these events and is passed unchanged with every raised event.
     */
    public String listenerId;
    /**
     * Overwritten by each callback just before it raises, so after any call it names the last
     * event sent; it carries no other state.
     */
    public String eventKey;

    public ralnevo_Supersonic_RewardedVideoListener(String listenerId) {
        this.listenerId = listenerId;
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        eventKey = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_CLICKED_KEY;
        JSONObject jsonParams = new JSONObject();
        String placement_name = placement.getPlacementName();
        String reward_name = placement.getRewardName();
        int reward_amount = placement.getRewardAmount();
        // A null reward or placement name removes that key rather than failing, since
        // JSONObject.put drops null values, so the payload may hold fewer than three fields.
        try {
            jsonParams.put("reward_name", reward_name);
            jsonParams.put("reward_amount", reward_amount);
            jsonParams.put("placement_name", placement_name);
        } catch (JSONException ex) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON in onRewardedVideoAdClicked.  Error: " + ex.getMessage());
            ex.printStackTrace();
        }
        // Raised even when a put failed, so the receiver always gets the event and only the fields
        // added before the failure.
        ralnevo.raiseRalneVoEvent(listenerId, eventKey, jsonParams);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        eventKey = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_CLOSED_KEY;
        JSONObject jsonParams = new JSONObject();
        ralnevo.raiseRalneVoEvent(listenerId, eventKey, jsonParams);
    }

    @Override
    public void onRewardedVideoAdEnded() {
        eventKey = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_ENDED_KEY;
        JSONObject jsonParams = new JSONObject();
        ralnevo.raiseRalneVoEvent(listenerId, eventKey, jsonParams);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        eventKey = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_OPENED_KEY;
        JSONObject jsonParams = new JSONObject();
        ralnevo.raiseRalneVoEvent(listenerId, eventKey, jsonParams);
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // Builds the same three fields as the click event, so receivers tell the two apart only by
        // event key.
        eventKey = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_REWARDED_KEY;
        JSONObject jsonParams = new JSONObject();
        String placement_name = placement.getPlacementName();
        String reward_name = placement.getRewardName();
        int reward_amount = placement.getRewardAmount();
        try {
            jsonParams.put("reward_name", reward_name);
            jsonParams.put("reward_amount", reward_amount);
            jsonParams.put("placement_name", placement_name);
        } catch (JSONException ex) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON in onRewardedVideoAdRewarded.  Error: " + ex.getMessage());
            ex.printStackTrace();
        }
        ralnevo.raiseRalneVoEvent(listenerId, eventKey, jsonParams);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        eventKey = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_SHOW_FAILED_KEY;
        JSONObject objError = new JSONObject();
        try {
            // Only the error message is forwarded under "error"; no error code is included.
            objError.put("error", error.getErrorMessage());
        } catch (JSONException ex) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON in onRewardedVideoShowFail.  Error: " + ex.getMessage());
            ex.printStackTrace();
        }
        ralnevo.raiseRalneVoEvent(listenerId, eventKey, objError);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        eventKey = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_STARTED_KEY;
        JSONObject jsonParams = new JSONObject();
        ralnevo.raiseRalneVoEvent(listenerId, eventKey, jsonParams);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        eventKey = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_AVAILABILITY_CHANGED_KEY;
        JSONObject objAvailabilityChanged = new JSONObject();
        try {
            // Sent as a boolean, for example {"flag":true} when a video becomes available.
            objAvailabilityChanged.put("flag", available);
        } catch (JSONException ex) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON in onVideoAvailabilityChanged.  Error: " + ex.getMessage());
            ex.printStackTrace();
        }
        ralnevo.raiseRalneVoEvent(listenerId, eventKey, objAvailabilityChanged);
    }

}
