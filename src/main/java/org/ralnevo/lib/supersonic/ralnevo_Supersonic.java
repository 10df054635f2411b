/*
 * Connects the ralnevo command and event layer to the IronSource SDK for rewarded video,
 * interstitial, banner and offerwall ads. callCommand dispatches on a method name. The init
 * command parses the config, sets the user id, rewarded listener and network tracking, and picks a
 * banner pixel size from the screen height. The other ad units are initialised on demand with the
 * stored appKey, so init or initWithAppKey must run before cacheInterstitial, cacheBanner or
 * cacheOfferwall. Separate listener classes turn SDK callbacks into events under the supersonic
 * key. Lifecycle calls are forwarded to every registered adapter, and banner views are built,
 * replaced and shown on the UI thread.
 */
package org.ralnevo.lib.supersonic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;
import org.ralnevo.lib.supersonic_ads_base.ISupersonicAdapter;

public class ralnevo_Supersonic implements ralnevo_plugin{

    /**
     * Set by both init and initWithAppKey; each later per-unit IronSource.init reuses it.
     */
    public String appKey;
    /**
     * Starts empty here; lifecycle calls and consent changes are forwarded to each entry in list
     * order.
     */
    public List<ISupersonicAdapter> adapters;
    /**
     * Pixel values, set only by the init command. The bannerSize command and each new banner
     * container read it, so init has to come first.
     */
    public Size bannerSize;
    /**
     * Together with bannerInitialized, makes sure the per-unit IronSource.init runs at most once
     * per plugin instance.
     */
    public boolean interstitialInitialized = false;
    public boolean bannerInitialized = false;
    /**
     * The single live banner; cacheBanner replaces it on the UI thread, and hideBanner and
     * getBannerAd act on whichever one is current.
     */
    public ralnevo_Banner_Ad_Container bannerAdContainer;
    public ralnevo_Supersonic() {
        adapters = new ArrayList<ISupersonicAdapter>();
    }

    /**
     * Plugin name and event source key; every listener class raises its events under it.
     */
    public static String SDK_KEY = "supersonic";
    public static String SDK_REWARDED_VIDEO_AD_AVAILABILITY_CHANGED_KEY = "onRewardedVideoAdAvailabilityChanged";
    public static String SDK_REWARDED_VIDEO_AD_STARTED_KEY = "onRewardedVideoAdStarted";
    public static String SDK_REWARDED_VIDEO_AD_ENDED_KEY = "onRewardedVideoAdEnded";
    public static String SDK_REWARDED_VIDEO_AD_REWARDED_KEY = "onRewardedVideoAdRewarded";
    public static String SDK_REWARDED_VIDEO_AD_CLOSED_KEY = "onRewardedVideoAdClosed";
    public static String SDK_REWARDED_VIDEO_AD_OPENED_KEY = "onRewardedVideoAdOpened";
    public static String SDK_REWARDED_VIDEO_AD_SHOW_FAILED_KEY = "onRewardedVideoAdShowFailed";
    public static String SDK_REWARDED_VIDEO_AD_CLICKED_KEY = "onRewardedVideoAdClicked";

    public final float dpToPx(float dps){
        // Uses the system display density. For example, 50 dp at density 3.0 gives 150 px.
        return dps * Resources.getSystem().getDisplayMetrics().density;
    }
    /**
     * Any exception is caught and logged, so the caller gets no failure signal and initWithAppKey
     * still returns true. Only the rewarded video unit is initialised here.
     */
    public final void initIronSource(String appKey){
        try{
            this.appKey = appKey;
            IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        }catch(Exception e){
            Log.e("supersonic","[ralnevo_supersonic] error init with appkey Error: "+ e.getMessage());
        }
    }
    /**
     * Needs the lower-case appkey entry; if it is missing, the method returns false before the
     * user id or the listener is set. It does not call IronSource.init itself.
     */
    public final boolean initFromConfig(JSONObject configJSON){
        try {
            appKey = configJSON.getString("appkey");

            IronSource.setUserId(IronSource.getAdvertiserId(ralnevo.getActivity()));
            // The rewarded listener is attached only here, so rewarded video events reach ralnevo
            // only after the init command.
            IronSource.setRewardedVideoListener(new ralnevo_Supersonic_RewardedVideoListener(SDK_KEY));
            IronSource.shouldTrackNetworkState(ralnevo.getActivity(),true);
        } catch (JSONException e) {
            Log.e("cocos2d-x","[ralnevo_supersonic] error parsing config for initWithConfig. Error: "+e.getMessage());
            return false;
        }
        return true;
    }
    @Override
    public void init(Activity activity) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        // The shared flag lets only the first onPause or onResume that sees it true reach
        // IronSource; clearing it means later lifecycle calls go only to the adapters.
        if(ralnevo.hack_IronSourceFirstRun){
            IronSource.onPause(ralnevo.getActivity());
            ralnevo.hack_IronSourceFirstRun = false;
        }
        // Adapters receive every pause, independent of the flag above.
        for(ISupersonicAdapter adapter : adapters){
            adapter.onPause();
        }
    }

    @Override
    public void onResume() {
        if(ralnevo.hack_IronSourceFirstRun){
            IronSource.onResume(ralnevo.getActivity());
            ralnevo.hack_IronSourceFirstRun = false;
        }
        for(ISupersonicAdapter adapter : adapters){
            adapter.onResume();
        }
    }

    @Override
    public void onConncectionStatusChanged(boolean connected) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {
        for(ISupersonicAdapter adapter : adapters){
            adapter.onStart();
        }
    }

    @Override
    public void onStop() {
        for(ISupersonicAdapter adapter : adapters){
            adapter.onStop();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean callCommand(String method, JSONObject params, final JSONObject resultInfo) {
        try{
            if(method.equals("init")){
                JSONObject configJSON = params.getJSONObject("config");
                // A false status from the config parse is returned, but the banner size below is
                // still computed.
                boolean status = initFromConfig(configJSON);
                DisplayMetrics displayMetrics = ralnevo.getActivity().getResources().getDisplayMetrics();

                // For example 2560 px at density 2.0 gives 1280 dp, which picks the larger banner.
                int screenHeightDp = (int)(displayMetrics.heightPixels / displayMetrics.density);
                // Exactly 720 dp takes the smaller branch.
                if(screenHeightDp > 720){
                    // dpToPx(90) is passed first and dpToPx(728) second; at density 2.0 that is
                    // 180 and 1456 px. Smaller screens get 50 and 320 dp in the same order.
                    bannerSize = new Size((int)dpToPx(90),(int)dpToPx(728));
                }else{
                    bannerSize = new Size((int)dpToPx(50),(int)dpToPx(320));
                }

                return status;
            }
            else if(method.equals("initWithAppKey"))
            {
                // Without appKey the call only logs, then falls through to the final return true.
                if(params.has("appKey")){
                    String appKey = params.getString("appKey");
                    initIronSource(appKey);
                }else{
                    Log.e("supersonic","[ralnevo_supersonic] initWithAppKey called without appKey, not initillizing");
                }
            }
            else if(method.equals("validate")){
                Log.d("cocos2d-x","[ralnevo_supersonic] validating sdk integration");
                IntegrationHelper.validateIntegration(ralnevo.getActivity());
                return true;
            }
            else if(method.equals("isRewardedVideoAvailable"))
            {
                boolean isAvailable = IronSource.isRewardedVideoAvailable();
                // Stored as a JSON boolean under flag.
                resultInfo.put("flag",isAvailable);
                return true;
            }
            else if(method.equals("showRewardedVideo"))
            {
                // The placement name is optional; without it the SDK's default placement is shown.
                if(params.has("placement_name")){
                    IronSource.showRewardedVideo(params.getString("placement_name"));
                }else{
                    IronSource.showRewardedVideo();
                }
                return true;
            }
            else if(method.equals("enableTracking"))
            {
                // Without enable nothing changes. A value that getBoolean cannot read as a boolean
                // throws JSONException, and the command then returns false.
                if(params.has("enable")){
                    boolean enable = params.getBoolean("enable");
                    IronSource.setConsent(enable);
                    for(ISupersonicAdapter adapter : adapters){
                        adapter.setConsent(enable);
                    }
                }
                return true;
            }
            else if(method.equals("cacheInterstitial"))
            {
                // Initialises the interstitial unit and its listener once; later calls go straight
                // to loading.
                if(!interstitialInitialized){
                    IronSource.init(ralnevo.getActivity(),appKey, IronSource.AD_UNIT.INTERSTITIAL);
                    IronSource.setInterstitialListener(new ralnevo_Supersonic_Interstitial_Listener("interstitial"));
                    interstitialInitialized = true;
                }

                // Loads on every call. Whether the ad became ready comes back through the
                // interstitial listener's events.
                IronSource.loadInterstitial();
                return true;
            }
            else if(method.equals("isInterstititalReady"))
            {
                boolean interstitialReady = IronSource.isInterstitialReady();
                resultInfo.put("is_ready",interstitialReady);
                return true;
            }
            else if(method.equals("showInterstitial"))
            {
                // Shows without checking readiness here.
                IronSource.showInterstitial();
                return true;
            }
            else if(method.equals("cacheBanner"))
            {
                // The banner unit is initialised once; each call releases the previous container
                // and its binding, then builds a new one, so one banner view stays.
                if(!bannerInitialized){
                    IronSource.init(ralnevo.getActivity(),appKey, IronSource.AD_UNIT.BANNER);
                    bannerInitialized = true;
                }

                ralnevo.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // release destroys the old banner and removes its frame. Removing the map
                        // entry makes the old id stop resolving to a view.
                        if(bannerAdContainer!=null){
                            bannerAdContainer.release();
                            ralnevo.nativeViewMap.remove(bannerAdContainer.nativeViewId);
                        }
                        // The constructor adds the view, binds a new native view id and starts
                        // loading the banner.
                        bannerAdContainer = new ralnevo_Banner_Ad_Container(ralnevo_Supersonic.this,bannerSize);
                    }
                });
                return true;
            }
            else if(method.equals("hideBanner"))
            {
                ralnevo.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(bannerAdContainer!=null){
                            // Only hides the view; the container is kept, so getBannerAd can show
                            // it again.
                            bannerAdContainer.setVisibility(false);
                        }
                    }
                });
                return true;
            }
            else if(method.equals("getBannerAd"))
            {
                try {
                    // The id is read on the calling thread while cacheBanner builds the container
                    // later on the UI thread, so -1 means no container exists yet at this moment.
                    if(bannerAdContainer!=null){
                        ralnevo.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bannerAdContainer.setVisibility(true);
                            }
                        });
                        resultInfo.put("id",bannerAdContainer.nativeViewId);
                    }else{
                        resultInfo.put("id",-1);
                    }
                }
                catch (Exception e){
                    // Any exception is logged and the command still returns true.
                    Log.e("supersonic","exception: " + e.getMessage());
                }
                return true;
            }
            else if(method.equals("bannerSize"))
            {

                // Width is read from the height field and height from the width field, matching
                // the order in which the init branch passes values to Size.
                resultInfo.put("width", bannerSize.height);
                resultInfo.put("height", bannerSize.width);
                return true;
            }else if(method.equals("showOfferwall"))
            {
                IronSource.showOfferwall();
                return true;
            }else if(method.equals("cacheOfferwall"))
            {
                // Unlike the interstitial and banner units there is no once-only flag, so each
                // call sets the listener and initialises the offerwall unit again. The listener
                // and client-side callbacks are set before IronSource.init in the same runnable.
                ralnevo.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IronSource.setOfferwallListener(new ralnevo_Supersonic_Offerwall_Listener("offerwall"));
                        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
                        IronSource.init(ralnevo.getActivity(),appKey, IronSource.AD_UNIT.OFFERWALL);
                    }
                });
                return true;
            }else if(method.equals("isOfferwallReady"))
            {
                boolean offerwallReady = IronSource.isOfferwallAvailable();
                // Stored as a JSON boolean under is_ready.
                resultInfo.put("is_ready",offerwallReady);
                return true;
            }

        }catch (JSONException e) {
            Log.e("cocos2d-x","[ralnevo_supersonic] Failed parsing JSON on callCommand.  Error: "+e.getMessage());
            e.printStackTrace();
            return false;
        }

        // Reached by initWithAppKey and by any unknown method name, both reporting success.
        return true;
    }

    @Override
    public String getName() {
        return SDK_KEY;
    }
}
