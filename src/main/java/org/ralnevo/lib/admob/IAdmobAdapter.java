package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * A mediation network's part of the AdMob plugin: adds its extras to each ad request, takes the
 * user's consent and follows the activity's lifecycle.
 */
public interface IAdmobAdapter {

    void configureAdRequest(AdRequest.Builder adRequest, int adType);

    void setConsent(boolean hasConsent);

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onDestroy();

    void onBackPressed();
}
