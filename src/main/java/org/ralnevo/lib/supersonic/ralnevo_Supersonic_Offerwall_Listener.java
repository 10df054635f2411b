/*
 * Turns IronSource offerwall callbacks into ralnevo events under the supersonic key. The
 * availability, open, close and show-failure events carry the ad name given at construction.
 * Availability adds an is_ready boolean, and a show failure adds the SDK error code. Credit
 * notices raise offerwallCreditsReceived with the three values the SDK passes, but without the ad
 * name.
 */
package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Supersonic_Offerwall_Listener implements OfferwallListener {

    public String adName;

    public ralnevo_Supersonic_Offerwall_Listener(String adName) {
        this.adName = adName;
    }

    /**
     * If put throws, the event is not raised, because the raise call follows it inside the try;
     * the exception is only printed.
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
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        // The payload has no ad key, unlike the other events in this listener.
        JSONObject params = new JSONObject();
        try {
            params.put("credits",credits);
            params.put("totalCredits",totalCredits);
            params.put("totalCreditsFlag",totalCreditsFlag);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY,"offerwallCreditsReceived",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns true for every credit notice, whether or not the event was raised.
        return true;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onOfferwallAvailable(boolean available) {
        JSONObject params = new JSONObject();
        try {
            params.put("ad",adName);
            // is_ready uses the same key and boolean form as the isOfferwallReady command result.
            params.put("is_ready",available);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY,"offerwallAvailable",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOfferwallOpened() {
        raiseEvent("offerwallOpened");
    }

    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {
        JSONObject params = new JSONObject();
        try {
            params.put("ad",adName);
            // Only the numeric error code is forwarded, next to the ad name.
            params.put("error",ironSourceError.getErrorCode());
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY,"offerwallShowFailed",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOfferwallClosed() {
        // Closing is reported under the name offerwallDismissed.
        raiseEvent("offerwallDismissed");
    }
}
