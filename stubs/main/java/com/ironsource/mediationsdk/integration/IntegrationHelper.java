// Stand-in for IronSource's integration check (com.ironsource.mediationsdk.integration.IntegrationHelper):
// logs whether the permissions the SDK needs are declared in the app's manifest.
package com.ironsource.mediationsdk.integration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        List<String> declared = Collections.emptyList();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) declared = Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("IntegrationHelper", "package not found: " + e.getMessage());
        }
        for (String permission : new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}) {
            Log.i("IntegrationHelper", permission + (declared.contains(permission) ? " - VERIFIED" : " - MISSING"));
        }
    }
}
