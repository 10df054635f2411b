// Stand-in for the GetApps install-referrer library's listener type, which the served AppsFlyer
// SDK names (its client class is left out, so the SDK finds no GetApps store, as on most devices).
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
