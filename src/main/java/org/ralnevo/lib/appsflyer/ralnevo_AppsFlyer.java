/*
 * Bridges the AppsFlyer SDK to the ralnevo plugin system. init reads the API key from the manifest
 * meta-data, registers a purchase validation listener and starts the SDK. SDK conversion and
 * attribution callbacks become ralnevo events under the "appsflyer" source. callCommand maps named
 * commands with JSON parameters onto SDK calls and fills the response object where a value is
 * asked for. The initialized flag keeps init from repeating its setup, and the lifecycle hooks are
 * empty.
 */
package org.ralnevo.lib.appsflyer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.CrossPromotionHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_AppsFlyer implements ralnevo_plugin {
    /**
     * init sets this once the key lookup finishes, whether or not a key was found. A missing
     * package leaves it false, so a later init call tries again.
     */
    public boolean initialized = false;

    /**
     * Builds a listener that relays SDK callbacks as ralnevo events, then inits and starts the SDK
     * against the current activity's Application. Any exception is logged and swallowed, so the
     * method returns true even when startup failed.
     */
    public final boolean initAppsFlyer(String apiKey){
        try {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    // Each attribute is logged on its own before the whole map is forwarded as one
                    // JSON object.
                    for (String attrName : conversionData.keySet()) {
                        Log.d("appsflyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
                    }

                    ralnevo.raiseRalneVoEvent("appsflyer", "onInstallConversionDataLoaded", new JSONObject(conversionData));
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.d("appsflyer", "error getting conversion data: " + errorMessage);
                    // A failure event carries only the message, under the "error" key.
                    JSONObject p = new JSONObject();
                    try {
                        p.put("error", errorMessage);
                        ralnevo.raiseRalneVoEvent("appsflyer", "onInstallConversionFailure", p);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    ralnevo.raiseRalneVoEvent("appsflyer", "onAppOpenAttribution", new JSONObject(conversionData));
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    JSONObject p = new JSONObject();
                    try {
                        p.put("error", errorMessage);
                        ralnevo.raiseRalneVoEvent("appsflyer", "onAppOpenAttributionFailure", p);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            // The SDK is initialised with the listener before start, so callbacks raised once
            // tracking starts reach it.
            AppsFlyerLib.getInstance().init(apiKey, conversionListener, ralnevo.getActivity().getApplication());
            AppsFlyerLib.getInstance().start(ralnevo.getActivity().getApplication());
        }
        catch(Exception e){
            Log.e("cocos2d-x", "[ralnevo_AppsFlyer] Error while starting to track events. Error: " + e.getMessage());
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Copies each key of the JSON object into a HashMap, keeping values as JSONObject.get returns
     * them, then logs the event with the SDK. A JSON error during the copy returns false before
     * anything is sent. An empty object logs the event with an empty map.
     */
    public final boolean logEvent(String eventName, JSONObject eventValues){
        Iterator<String> keys = eventValues.keys();
        Map<String, Object> eventValuesObj = new HashMap<String, Object>();

        try{
            while( keys.hasNext() ) {
                String key = keys.next();
                eventValuesObj.put(key, eventValues.get(key));
            }
        } catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured in trackEvent");
            e.printStackTrace();
            return false;
        }
        AppsFlyerLib.getInstance().logEvent(ralnevo.getActivity().getApplicationContext(),
                eventName,
                eventValuesObj);
        return true;
    }

    @Override
    public String getName() {
        return "appsflyer";
    }

    /**
     * Dispatches on the command name. An unknown name matches no branch and still returns true,
     * and so does "init", which does nothing here. A JSONException from a required parameter ends
     * the command with false, except where an inner catch handles it.
     */
    @Override
    public boolean callCommand(String command, JSONObject parameters, JSONObject response) {
        try {
            if(command.equals("init"))
            {
            }
            else if(command.equals("trackEvent"))
            {
                String eventName = parameters.getString("event_name");
                JSONObject eventValues = parameters.getJSONObject("event_values");
                // The return value of logEvent is ignored, so a failed copy still reports success
                // to the caller.
                logEvent(eventName, eventValues);
                Log.d("cocos2d-x", "[ralnevo_AppsFlyer] tracking event :" + eventName + " with parameters " + eventValues);
            }
            else if(command.equals("enableTracking")){
                // The SDK takes a stop flag, so the value is inverted: enable true becomes
                // stop(false).
                Boolean enableTracking = parameters.getBoolean("enable");
                Boolean stopTracking = !enableTracking;
                AppsFlyerLib.getInstance().stop(stopTracking, ralnevo.getActivity());
                Log.d("cocos2d-x",  "[ralnevo_AppsFlyer] enableTracking: stopTracking value:" + stopTracking.toString());
            }
            else if(command.equals("setCustomerUserId")){
                String customerUserIDToSet = parameters.getString("id");
                AppsFlyerLib.getInstance().setCustomerUserId(customerUserIDToSet);
            }
            else if(command.equals("validateAndTrackInAppPurchase")) {
                // Every field starts as null. If a key is missing, the inner catch logs it and the
                // purchase is still sent, with that field and every field read after it left null.
                // The additional parameters are left null or only partly filled.
                String publicKey = null, signature = null, purchaseData = null, price = null, currency = null;
                HashMap<String, String> additionalParameters = null;
                try {
                    publicKey = parameters.getString("public_key");
                    signature = parameters.getString("signature");
                    purchaseData = parameters.getString("purchase_data");
                    price = parameters.getString("price");
                    currency = parameters.getString("currency");

                    // Without this key the SDK receives null instead of an empty map.
                    if(parameters.has("additional_parameters")) {
                        JSONObject o = parameters.getJSONObject("additional_parameters");
                        Iterator<String> i = o.keys();
                        additionalParameters = new HashMap<String, String>();
                        while(i.hasNext()) {
                            String k = i.next();
                            additionalParameters.put(k, o.getString(k));
                        }
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }

                AppsFlyerLib.getInstance().validateAndLogInAppPurchase(ralnevo.getActivity(),
                        publicKey, signature, purchaseData, price, currency, additionalParameters);
            } else if(command.equals("getAppsFlyerUID")) {
                // This is the only command that writes to the response, under the key
                // "appsflyer_uid".
                response.put("appsflyer_uid", AppsFlyerLib.getInstance().getAppsFlyerUID(ralnevo.getActivity().getApplicationContext()));
            } else if(command.equals("logAndOpenStore")) {

                // A JSON error, such as a missing campaign, stops the command before the store
                // opens, and it reports false.
                String appId = null, campaign = null;
                HashMap<String, String> parametersMap = null;

                try{
                    appId = parameters.getString("app_id");
                    campaign = parameters.getString("campaign");

                    if (parameters.has("parameters")){
                        JSONObject p = parameters.getJSONObject("parameters");
                        Iterator<String> keys = p.keys();
                        parametersMap = new HashMap<String, String>();

                        while(keys.hasNext()) {
                            String key = keys.next();
                            parametersMap.put(key, p.getString(key));
                        }
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    return false;
                }

                // parametersMap stays null when no "parameters" key was sent.
                CrossPromotionHelper.logAndOpenStore(ralnevo.getActivity().getApplication(), appId, campaign, parametersMap);
            }
        }
        catch(JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_AppsFlyer] a JSON error has occured");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        // This method always returns false, and so does onBackPressed: the plugin takes no part in
        // activity results or back presses.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void init(Activity currentActivity) {
        if (!initialized) {
            try {
                // The validator listener is registered before the key is read, so it is in place
                // even when no key is found.
                AppsFlyerLib.getInstance().registerValidatorListener(currentActivity, new ralnevo_AppsFlyerIAPValidationListener());

                // Reads the key from this package's manifest meta-data, falling back to an empty
                // string when the key is absent.
                String apiKey = currentActivity.getPackageManager().getApplicationInfo(currentActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appsflyer_api_key", "");
                if (!apiKey.isEmpty()) {
                    initAppsFlyer(apiKey);
                } else {
                    Log.e("appsflyer", "init failed cant get api key");
                }

                // This line runs after either branch, so a missing key is not retried on later
                // init calls.
                initialized = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("appsflyer", "init failed - cant get app package name");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConncectionStatusChanged(boolean status) {

    }
}
