// Stand-in for the billing library's ProxyBillingActivity: opens the store's buy screen from
// the BUY_INTENT it is started with, and hands the screen's answer to the app as the
// purchases-updated broadcast, then finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zza;

public class ProxyBillingActivity extends Activity {
    private static final int REQUEST_CODE_LAUNCH_ACTIVITY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_LAUNCH_ACTIVITY, new Intent(), 0, 0, 0);
        } catch (Exception ex) {
            zza.zzk("ProxyBillingActivity", "Got exception while trying to start a purchase flow: " + ex);
            sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(getPackageName())
                    .putExtra("RESPONSE_CODE", 6).putExtra("DEBUG_MESSAGE", "An internal error occurred."));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_LAUNCH_ACTIVITY) {
            return;
        }
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(getPackageName());
        if (data != null && data.getExtras() != null) {
            update.putExtras(data.getExtras());
        } else {
            update.putExtra("RESPONSE_CODE", resultCode == RESULT_CANCELED ? 1 : 6);
        }
        int code = zza.zza(update.getExtras(), "ProxyBillingActivity");
        if (resultCode != RESULT_OK || code != 0) {
            zza.zzk("ProxyBillingActivity", "Activity finished with resultCode " + resultCode + " and billing's responseCode: " + code);
        }
        sendBroadcast(update);
        finish();
    }
}
