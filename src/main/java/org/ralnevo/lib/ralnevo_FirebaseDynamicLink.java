/*
 * Connects the ralnevo host to Firebase Dynamic Links in two directions. init reads any dynamic
 * link carried by the launching intent and stores it in openFromLink, which the getOpenFromLink
 * command returns. buildDynamicLink builds a link from command parameters. It reports the built
 * URL later through an onLinkBuildComplete event, not through return_params. openFromLink stays
 * empty until the lookup started by init succeeds with link data, so an early getOpenFromLink can
 * return an empty string.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_FirebaseDynamicLink implements ralnevo_plugin {

    /**
     * An empty string means no dynamic link has been received.
     */
    public String openFromLink = "";
    public boolean initialized = false;

    @Override
    public boolean callCommand(String method, JSONObject params,
                               JSONObject return_params) {
        try {
            // All nine parameters read from params are required; if any is missing, getString
            // throws and the command returns false before a link is built.
            if (method.equals("buildDynamicLink")) {

                String url = params.getString("url");
                String link = params.getString("link");
                String social_title = params.getString("social_title");
                String social_desc = params.getString("social_desc");
                // The Android package comes from the running app, not from params, so built links
                // always point at this app on Android.
                String bundle_id = ralnevo.getActivity().getPackageName();
                String image_url = params.getString("social_image_url");
                String campaign = params.getString("campaign");
                String store_url = params.getString("store_url");
                String android_fallback_ios_bundle_id = params.getString("android_fallback_ios_bundle_id");
                String android_fallback_ios_app_id = params.getString("android_fallback_ios_app_id");

                // The argument order maps url to the domain prefix, link to the deep link, the
                // package to apn, store_url to the Android fallback, and the two iOS values to ibi
                // and isi.
                return buildDynamicLink(url, link, social_title, social_desc, image_url, bundle_id, store_url, android_fallback_ios_bundle_id, android_fallback_ios_app_id, campaign);
            } else if (method.equals("getOpenFromLink")) {

                return_params.put("link", openFromLink);

                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Method names that match no branch fall through and report success.
        return true;
    }

    @Override
    public void init(Activity activity) {
        // Only the first init call reads the intent; later calls leave openFromLink alone.
        if (!initialized) {
            Intent intent = activity.getIntent();
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                    .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            if (pendingDynamicLinkData != null) {

                                openFromLink = pendingDynamicLinkData.getLink().toString();
                                Log.d("firebase_dynamic_link", "application opened from link " + openFromLink);
                            }


                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("firebase_dynamic_link", "application get url failed");
                        }
                    });


            // Set right away, before the background lookup has finished.
            initialized = true;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        return false;
    }

    @Override
    public String getName() {
        return "firebase_dynamic_link";
    }

    /**
     * Builds the long link at once, then asks Firebase for a short link; it returns true before
     * the short link exists. The result arrives as an onLinkBuildComplete event whose "url" is the
     * short link, or the long link on failure, and whose "request_link" is the deep link that was
     * asked for.
     */
    public final boolean buildDynamicLink(String domainUriPrefix, String deepLink, String socialTitle, String socialDesc, String socialImageUrl, String apn, String afl, String ibi, String isi, String campaign) {

        Log.d("firebase_dynamic_link", "start building dynamic link");

        final DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();

        linkBuilder.setLink(Uri.parse(deepLink));

        linkBuilder.setDomainUriPrefix(domainUriPrefix);


        // A forced redirect skips the app preview page and sends the user straight on.
        linkBuilder.setNavigationInfoParameters(new DynamicLink.NavigationInfoParameters.Builder().setForcedRedirectEnabled(true).build());

        // With minimum version 1, any installed version of the app accepts the link; afl is used
        // when the app is not installed.
        linkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder(apn).setFallbackUrl(Uri.parse(afl)).setMinimumVersion(1).build());

        // The same campaign value is used for the Google Analytics campaign and the iTunes Connect
        // campaign token.
        linkBuilder.setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setCampaign(campaign).build());

        linkBuilder.setItunesConnectAnalyticsParameters(new DynamicLink.ItunesConnectAnalyticsParameters.Builder().setCampaignToken(campaign).build());

        linkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle(socialTitle).setDescription(socialDesc).setImageUrl(Uri.parse(socialImageUrl)).build());


        // iOS parameters are added only when both the App Store id and the bundle id are
        // non-empty; an id of "123" gives a fallback App Store URL ending in "id123".
        if (!isi.equals("") && !ibi.equals("")) {

            String if_link = "https://apps.apple.com/us/app/id" + isi;
            Log.d("firebase_dynamic_link", "build ios fallback " + if_link);
            linkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(ibi).setAppStoreId(isi).setFallbackUrl(Uri.parse(if_link)).setMinimumVersion("1.0").build());

        }

        // The long link is built on the device, so it is ready as a fallback before the short-link
        // request finishes.
        Uri longLinkUri = linkBuilder.buildDynamicLink().getUri();
        Log.d("firebase_dynamic_link", "The long URL is: ".concat(longLinkUri.toString()));

        // The long link is sent instead when the short link cannot be built
        linkBuilder.buildShortDynamicLink().addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {

                // The object starts with an empty url, which is replaced below with the short or
                // long link.
                JSONObject object = new JSONObject();
                try {
                    object.put("url", "");
                    object.put("request_link", deepLink);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If the short link comes back null, the NullPointerException is caught and the
                // long link is kept.
                String resultUrl = longLinkUri.toString();

                if (task.isSuccessful()) {

                    try {
                        resultUrl = task.getResult().getShortLink().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    Log.d("firebase_dynamic_link", "shortLink built succesfully: " + resultUrl);
                } else {

                    Log.d("firebase_dynamic_link", "shortLink build failed, send long url " + longLinkUri.toString());
                }

                try {
                    object.put("url", resultUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("firebase_dynamic_link", "call onLinkBuildComplete");
                // The event is raised under this plugin's name on both success and failure.
                ralnevo.raiseRalneVoEvent(getName(), "onLinkBuildComplete",
                        object);
            }

        });
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onConncectionStatusChanged(boolean active) {
    }


}
