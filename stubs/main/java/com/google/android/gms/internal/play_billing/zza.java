// Stand-in for the billing library's helper (shrunk to zza): logging (zzj verbose, zzk warning),
// reading a store answer (zza response code, zzh debug message, zzi its purchases) and the
// extra params of a buy intent (zze).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.android.billingclient.api.BillingFlowParams;

import org.json.JSONException;

public final class zza {
    public static void zzj(String tag, String message) {
        Log.v(tag, message);
    }

    public static void zzk(String tag, String message) {
        Log.w(tag, message);
    }

    /** The answer's RESPONSE_CODE: OK when it has none, ERROR (6) without an answer or with a code of another type. */
    public static int zza(Bundle answer, String tag) {
        if (answer == null) {
            zzk(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = answer.get("RESPONSE_CODE");
        if (code == null) {
            zzj(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        zzk(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    public static String zzh(Bundle answer, String tag) {
        return answer == null || answer.getString("DEBUG_MESSAGE") == null ? "" : answer.getString("DEBUG_MESSAGE");
    }

    /** The purchases of an answer (lists of data and signatures, or one of each); null when it has none or one is unreadable. */
    public static List<Purchase> zzi(Bundle answer) {
        if (answer == null) {
            return null;
        }
        List<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null && answer.getString("INAPP_PURCHASE_DATA") != null) {
            data = Collections.singletonList(answer.getString("INAPP_PURCHASE_DATA"));
            signatures = Collections.singletonList(answer.getString("INAPP_DATA_SIGNATURE"));
        }
        if (data == null) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            try {
                purchases.add(new Purchase(data.get(i), signatures != null && i < signatures.size() ? signatures.get(i) : null));
            } catch (JSONException e) {
                zzk("BillingHelper", "Got an exception trying to decode the purchase: " + e);
                return null;
            }
        }
        return purchases;
    }

    /** The extra params of a buy intent from the flow params; pending purchases need a store of API 9 (apiNine). */
    public static Bundle zze(BillingFlowParams params, boolean apiNine, boolean pendingPurchases, String libraryVersion) {
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", libraryVersion);
        if (params.e != 0) {
            extras.putInt("prorationMode", params.e);
        }
        if (!TextUtils.isEmpty(params.b)) {
            extras.putString("accountId", params.b);
        }
        if (!TextUtils.isEmpty(params.d)) {
            extras.putString("obfuscatedProfileId", params.d);
        }
        if (!TextUtils.isEmpty(params.c)) {
            extras.putStringArrayList("skusToReplace", new ArrayList<>(Collections.singletonList(params.c)));
        }
        if (params.g) {
            extras.putBoolean("vr", true);
        }
        if (apiNine && pendingPurchases) {
            extras.putBoolean("enablePendingPurchases", true);
        }
        return extras;
    }
}
