/*
 * Receives AppsFlyer in-app purchase validation results and only logs them. The failure message
 * passed in does not appear in the log line.
 */
package org.ralnevo.lib.appsflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;

class ralnevo_AppsFlyerIAPValidationListener implements AppsFlyerInAppPurchaseValidatorListener {
    public ralnevo_AppsFlyerIAPValidationListener() {
    }

    @Override
    public void onValidateInApp() {
        Log.d("cocos2d-x", "[AppsFlyer] IAP validation success");
    }

    @Override
    public void onValidateInAppFailure(String error) {
        Log.d("cocos2d-x", "[AppsFlyer] IAP validation failed");
    }

}
