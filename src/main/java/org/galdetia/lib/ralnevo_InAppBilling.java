/*
 * Connects a host engine to the in-app billing library. JSON commands arrive through callCommand,
 * and init, purchase, refreshProducts and restoreProducts hand their work to the activity's UI
 * thread. A config object maps game-side keys to store SKU ids. A refresh then queries SKU details
 * and caches them in key_2_skudetails, which purchase and getProduct both need. Purchase results
 * arrive in onPurchasesUpdated and restored ones in onQueryPurchasesFinished; each accepted
 * purchase is consumed and reported through ralnevo.raiseRalneVoEvent under the "iap" key. The
 * service_connecting and service_connected flags gate connection attempts and queries.
 */
package org.galdetia.lib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingBroadcastReceiver;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.BillingServiceConnection;
import com.android.billingclient.api.BuyIntentExtraParamsRequest;
import com.android.billingclient.api.BuyIntentRequest;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesQuery;
import com.android.billingclient.api.PurchasesQueryTimeout;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsQuery;
import com.android.billingclient.api.SkuDetailsQueryTimeout;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.SkuEntry;
import com.google.android.gms.internal.play_billing.zza;
import com.google.android.gms.internal.play_billing.zzp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

/**
 * One instance serves as the engine plugin, as the PurchasesUpdatedListener handed to the
 * BillingClientImpl constructor, and as the ConsumeResponseListener passed to each consume call,
 * so all three kinds of callbacks land on the same shared maps and flags.
 */
public class ralnevo_InAppBilling implements ralnevo_plugin, PurchasesUpdatedListener, ConsumeResponseListener {
    private final static String TAG = "billing";

    /**
     * The event names below are passed as the second argument of raiseRalneVoEvent, with SDK_KEY
     * as the first. They are public static and not final, so other code can reassign them at
     * runtime.
     */
    public static String SDK_KEY                      = "iap";
    public static String SDK_SUCCESS_KEY              = "onSuccess";
    public static String SDK_FAILURE_KEY              = "onFailure";
    public static String SDK_CANCELED_KEY             = "onCanceled";
    public static String SDK_RESTORED_KEY             = "onRestored";
    public static String SDK_PRODUCT_SUCCEED_KEY      = "onProductRequestSuccess";
    public static String SDK_PRODUCT_FAILURE_KEY      = "onProductRequestFailure";


    /**
     * Is set from the result of the first config parse. A failed parse leaves it false, so a later
     * init command parses again and calls startServiceConnection again.
     */
    private boolean m_IsInitialized = false;
    /**
     * Is replaced by every startServiceConnection and set to null in onDestroy, so each user
     * checks for null first.
     */
    private BillingClientImpl billing_client = null;

    /**
     * service_connecting blocks overlapping connection attempts until the setup or disconnect
     * callback clears it. service_connected becomes true only on a setup result of 0, and it gates
     * purchase, refresh and purchase queries.
     */
    private boolean service_connecting  = false;
    private boolean service_connected   = false;
    
    /**
     * Blocks a second SKU details query while one is pending. The response listener clears it on
     * both the success and the failure path.
     */
    private boolean is_requesting_products = false;

    /**
     * Holds the two directions of the config mapping. For example, key "coins" with id "gold_100"
     * gives sku_2_key["gold_100"] = "coins" and key_2_sku["coins"] = "gold_100". Both maps are
     * rebuilt on each config update.
     */
    private final HashMap<String, String> sku_2_key = new HashMap<>();
    private final HashMap<String, String> key_2_sku = new HashMap<>();

    /**
     * Is filled only by successful detail queries and never cleared here, so cached details
     * outlive a config refresh. sku_products is the list of ids sent in each details query.
     */
    private final HashMap<String, SkuDetails> key_2_skudetails = new HashMap<>();
    private final List<String> sku_products = new ArrayList<String>();



    @Override
    public boolean callCommand(String command, JSONObject param, JSONObject output) {
        boolean ret = true;
        try {
            if (command.equals("init")) {
                final JSONObject json = param.getJSONObject("config");
                ret = initWithConfig(json);
            } else if (command.equals("setDebug")) {
                param.getBoolean("debug");
            } else if (command.equals("purchase")) {
                final String name = param.getString("name");
                return purchase(name);
            } else if (command.equals("refreshProducts")) {
                final JSONObject json = param.getJSONObject("config");
                return refresh(json);
            } else if (command.equals("restoreProducts")) {
                return restore();
            } else if (command.equals("getProduct")) {
                final String key = param.getString("key");
                return getProduct(key, output);
            } else if (command.equals("getVersion")) {
                output.put("version", getVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    private String getVersion() {
        return "3";
    }
    
    /**
     * Returns false for any key without cached details. That includes every key until a refresh
     * query has succeeded for it. Otherwise it fills output through getProductJSON.
     */
    private boolean getProduct(String key, JSONObject output) {
        if (!key_2_skudetails.containsKey(key))
            return false;

        SkuDetails skuDetails = key_2_skudetails.get(key);
        if (skuDetails == null)
            return false;

        return getProductJSON(skuDetails, output);
    }

    /**
     * Reads fields from the JSON object in skuDetails.b. optString and optLong give an empty
     * string or 0 for absent fields, so only put can throw here. price is micros divided by one
     * million in float arithmetic; for example, 1990000 becomes 1.99.
     */
    private boolean getProductJSON(SkuDetails skuDetails, JSONObject output) {
        try {
            output.put("title", skuDetails.b.optString("title"));
            output.put("price_locale", skuDetails.b.optString("price"));
            output.put("price", skuDetails.b.optLong("price_amount_micros") / 1000000.0f);
            output.put("description", skuDetails.b.optString("description"));
            output.put("currency", skuDetails.b.optString("price_currency_code"));
        } catch (JSONException e) {
            Log.d(TAG, "Failed get JSON object from product");
            return false;
        }
        return true;
    }

    /**
     * Posts the parse and the connection to the UI thread and returns true at once, before the
     * config is read, so the caller never sees a parse failure.
     */
    private boolean initWithConfig(final JSONObject json) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onInitWithConfig(json);
            }
        });
        return true;
    }

    /**
     * The connection is started even when the parse fails, so the client can connect while the
     * product maps are empty or only partly filled.
     */
    private void onInitWithConfig(JSONObject config) {
        if (!m_IsInitialized) {
            m_IsInitialized = updateProductsFromConfig(config);
            startServiceConnection();
        }
    }

    /**
     * Returns without raising any event when the client is absent or not connected, when the name
     * is not a configured key, or when no details are cached for it. The caller has already been
     * told true.
     */
    private void onPurchase(String name) {
        if (billing_client == null || !service_connected)
            return;

        if (!key_2_sku.containsKey(name))
            return;

        SkuDetails skuDetails = key_2_skudetails.get(name);
        if (skuDetails == null)
            return;

        ArrayList<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
        skuDetailsList.add(skuDetails);

        // Validate and build the billing flow parameters.
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i) == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        if (skuDetailsList.size() > 1) {
            SkuDetails firstDetails = skuDetailsList.get(0);
            String firstType = firstDetails.b();
            for (int i = 0; i < skuDetailsList.size(); i++) {
                SkuDetails otherDetails = skuDetailsList.get(i);
                if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                        && !firstType.equals(otherDetails.b())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackage = firstDetails.c();
            for (int i = 0; i < skuDetailsList.size(); i++) {
                SkuDetails otherDetails = skuDetailsList.get(i);
                if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                        && !firstPackage.equals(otherDetails.c())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }

        // flowParams.a is true when the first SKU's c() value is non-empty. The other fields are
        // left null, 0 or false, and that feeds the hasExtraParams test below.
        BillingFlowParams flowParams = new BillingFlowParams();
        flowParams.a = !skuDetailsList.get(0).c().isEmpty();
        flowParams.b = null;
        flowParams.d = null;
        flowParams.c = null;
        flowParams.e = 0;
        flowParams.f = skuDetailsList;
        flowParams.g = false;

        // Launch the billing flow.
        Activity activity = ralnevo.getActivity();
        BillingClientImpl client = billing_client;
        // When client.c() is false, BillingResults.j is handed to client.e and no request is
        // built.
        if (!client.c()) {
            client.e(BillingResults.j);
            return;
        }

        ArrayList<SkuDetails> flowSkus = new ArrayList<>();
        flowSkus.addAll(flowParams.f);
        SkuDetails firstDetails = flowSkus.get(0);
        String skuType = firstDetails.b();
        // With b and d null, e at 0 and g false as set above, this reduces to flowParams.a. It is
        // true when the SKU's c() value is non-empty and false when it is empty.
        boolean hasExtraParams = !(!flowParams.g && flowParams.b == null && flowParams.d == null
                && flowParams.e == 0 && !flowParams.a);
        // Each unsupported-feature check hands its own BillingResults value to client.e and
        // returns before any request is sent.
        if (skuType.equals("subs") && !client.h) {
            zza.zzk("BillingClient", "Current client doesn't support subscriptions.");
            client.e(BillingResults.l);
            return;
        }
        if (hasExtraParams && !client.j) {
            zza.zzk("BillingClient", "Current client doesn't support extra params for buy intent.");
            client.e(BillingResults.f);
            return;
        }
        if (flowSkus.size() > 1 && !client.o) {
            zza.zzk("BillingClient", "Current client doesn't support multi-item purchases.");
            client.e(BillingResults.m);
            return;
        }

        // Joins the SKU objects' string forms with ", " for the log lines. A single SKU gives no
        // separator.
        String skuNames = "";
        for (int i = 0; i < flowSkus.size(); i++) {
            skuNames = skuNames + String.valueOf(flowSkus.get(i));
            if (i < flowSkus.size() - 1) {
                skuNames = skuNames + ", ";
            }
        }
        zza.zzj("BillingClient", "Constructing buy intent for " + skuNames + ", item type: " + skuType);

        Future<Bundle> future;
        // When client.j is true, the extra-params request is sent. Otherwise a plain
        // BuyIntentRequest carries only the first SKU and its type.
        if (client.j) {
            // Starts from the bundle that zza.zze returns and adds the per-SKU lists below. Each
            // offer list gets one entry per SKU in order, so positions line up across the lists.
            Bundle extras = zza.zze(flowParams, client.k, client.p, client.b);
            ArrayList<String> skuDetailsTokens = new ArrayList<>();
            ArrayList<String> offerIdTokens = new ArrayList<>();
            ArrayList<String> offerIds = new ArrayList<>();
            ArrayList<Integer> offerTypes = new ArrayList<>();
            ArrayList<String> serializedDocIds = new ArrayList<>();
            boolean hasOfferIdToken = false;
            boolean hasOfferId = false;
            boolean hasOfferType = false;
            boolean hasSerializedDocId = false;
            // skuDetailsTokens skips empty tokens. The offer lists, however, get an entry for
            // every SKU (an empty string or 0) and are attached only if at least one entry is
            // non-empty or non-zero.
            for (int i = 0; i < flowSkus.size(); i++) {
                SkuDetails details = flowSkus.get(i);
                if (!details.b.optString("skuDetailsToken").isEmpty()) {
                    skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                }
                String offerIdToken = "";
                try {
                    // Parses details.a as JSON to read offer_id_token. A parse failure leaves the
                    // token empty instead of stopping the flow.
                    offerIdToken = new JSONObject(details.a).optString("offer_id_token");
                } catch (JSONException e) {
                }
                String offerId = details.b.optString("offer_id");
                int offerType = details.b.optInt("offer_type");
                String serializedDocId = details.b.optString("serializedDocid");
                offerIdTokens.add(offerIdToken);
                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                offerIds.add(offerId);
                hasOfferId |= !TextUtils.isEmpty(offerId);
                offerTypes.add(Integer.valueOf(offerType));
                hasOfferType |= offerType != 0;
                hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                serializedDocIds.add(serializedDocId);
            }
            if (!skuDetailsTokens.isEmpty()) {
                extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
            }
            // An offer id token needs client.m. Without it, BillingResults.g goes to client.e and
            // the flow stops before any request.
            if (hasOfferIdToken) {
                if (!client.m) {
                    client.e(BillingResults.g);
                    return;
                }
                extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
            }
            if (hasOfferId) {
                extras.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
            }
            if (hasOfferType) {
                extras.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
            }
            if (hasSerializedDocId) {
                extras.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
            }
            boolean hasSkuPackageName;
            if (!TextUtils.isEmpty(firstDetails.c())) {
                extras.putString("skuPackageName", firstDetails.c());
                hasSkuPackageName = true;
            } else {
                hasSkuPackageName = false;
            }
            if (!TextUtils.isEmpty(null)) {
                extras.putString("accountName", null);
            }
            // With several SKUs, the first one travels in the request itself. Each remaining SKU's
            // a() value and b() value go into additionalSkus and additionalSkuTypes at matching
            // positions.
            if (flowSkus.size() > 1) {
                ArrayList<String> additionalSkus = new ArrayList<>(flowSkus.size() - 1);
                ArrayList<String> additionalSkuTypes = new ArrayList<>(flowSkus.size() - 1);
                for (int i = 1; i < flowSkus.size(); i++) {
                    additionalSkus.add(flowSkus.get(i).a());
                    additionalSkuTypes.add(flowSkus.get(i).b());
                }
                extras.putStringArrayList("additionalSkus", additionalSkus);
                extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
            }
            // When the launching activity's intent carries PROXY_PACKAGE, the package name and its
            // installed versionName go into the bundle. A package that cannot be found records
            // "package not found" instead of failing.
            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                extras.putString("proxyPackage", proxyPackage);
                try {
                    extras.putString("proxyPackageVersion",
                            client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    extras.putString("proxyPackageVersion", "package not found");
                }
            }
            // Chooses the request version. It is 15 when client.n is set and a package name was
            // added, 9 when client.k is set, and otherwise 7 or 6 depending on flowParams.g. Since
            // g is false above, that last case gives 6.
            int apiVersion;
            if (client.n && hasSkuPackageName) {
                apiVersion = 15;
            } else if (client.k) {
                apiVersion = 9;
            } else {
                apiVersion = flowParams.g ? 7 : 6;
            }
            future = client.g(new BuyIntentExtraParamsRequest(client, apiVersion, firstDetails, skuType, flowParams, extras), 5000L, null, client.c);
        } else {
            future = client.g(new BuyIntentRequest(client, firstDetails, skuType), 5000L, null, client.c);
        }

        try {
            // Blocks the calling thread, the UI thread on this path, for up to 5000 ms while
            // waiting for the buy-intent bundle.
            Bundle response = future.get(5000L, TimeUnit.MILLISECONDS);
            int responseCode = zza.zza(response, "BillingClient");
            String debugMessage = zza.zzh(response, "BillingClient");
            // A non-zero code is copied, together with the debug message, into a new BillingResult
            // and handed to client.e. No purchase screen is opened.
            if (responseCode != 0) {
                zza.zzk("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                BillingResult result = new BillingResult();
                result.a = responseCode;
                result.b = debugMessage;
                client.e(result);
                return;
            }
            // ProxyBillingActivity is started with the PendingIntent from the response stored
            // under the BUY_INTENT extra.
            Intent intent = new Intent(activity, ProxyBillingActivity.class);
            intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
            activity.startActivity(intent);
        } catch (TimeoutException | CancellationException e) {
            zza.zzk("BillingClient",
                    "Time out while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
            client.e(BillingResults.k);
        } catch (Exception e) {
            zza.zzk("BillingClient",
                    "Exception while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
            client.e(BillingResults.j);
        }
    }

    /**
     * Keeps only purchases whose first b() element is a configured SKU with cached details that
     * convert to JSON and whose purchaseState is not 4. Each kept purchase is consumed and added
     * to the restore event. The onRestored event is raised even when nothing matches, carrying an
     * empty data array.
     */
    private void onQueryPurchasesFinished(List<com.android.billingclient.api.Purchase> purchases) {
        // Have we been disposed of in the meantime? If so, quit.
        if (billing_client == null) {
            Log.w(TAG, "Billing client is null - quitting");
            return;
        }

        ArrayList<JSONObject> jsonArray = new ArrayList<JSONObject>();
        JSONObject event_data = new JSONObject();
        try {
            for (final com.android.billingclient.api.Purchase purchase : purchases) {
                // Only the first element of purchase.b() is looked up, and each later use in this
                // loop reads the same element.
                if (!sku_2_key.containsKey(purchase.b().get(0)))
                    continue;

                String key = sku_2_key.get(purchase.b().get(0));
                if (!key_2_skudetails.containsKey(key))
                    continue;

                JSONObject productInfo = new JSONObject();
                SkuDetails skuDetails = key_2_skudetails.get(key);
                if (skuDetails == null)
                    continue;

                if (!getProductJSON(skuDetails, productInfo))
                    continue;

                // purchaseState defaults to 1 when absent. Any value except 4 gives compare 1 and
                // is processed. For example, state 4 gives 2, so that purchase is skipped and
                // neither consumed nor reported.
                final int compare = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                if (compare != 1)
                    continue;

                String token = purchase.a();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                // The consume call is made before the event is built, with this instance as the
                // listener. onConsumeResponse only logs, so the restore entry is sent whether or
                // not consumption succeeds.
                ConsumeParams consumeParams = new ConsumeParams();
                consumeParams.a = token;
                billing_client.a(consumeParams, this);

                JSONObject payment_event_data = new JSONObject();
                payment_event_data.put("name", key);
                payment_event_data.put("info", productInfo);

                JSONObject transaction = new JSONObject();
                // A JSON error while filling the transaction is caught here. The entry is still
                // added, just without its transaction field.
                try {
                    transaction.put("purchase_data", purchase.a);
                    transaction.put("order_id", purchase.c.optString("orderId"));
                    transaction.put("signature", purchase.b);
                    transaction.put("token", purchase.a());
                    transaction.put("sku", purchase.b().get(0));
                    payment_event_data.put("transaction", transaction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.add(payment_event_data);
            }

            // If the outer block throws, data may be left unset, but the restore event below still
            // fires.
            event_data.put("data", new JSONArray(jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }

        Log.d(TAG, "Restore event_data: " + event_data.toString());
        ralnevo.raiseRalneVoEvent(SDK_KEY, SDK_RESTORED_KEY, event_data);
    }

    /**
     * Rebuilds the key maps before checking the connection, so the new config takes effect even
     * when the query cannot run. A parse error midway leaves only the entries read before it, and
     * the result is ignored here.
     */
    private void onRefresh(JSONObject config) {
        updateProductsFromConfig(config);
    
        // Without a connected client, this starts a connection and immediately raises
        // onProductRequestFailure with error_code "1". A later refresh is needed to query products
        // once setup succeeds.
        if (billing_client == null || !service_connected)
        {
            startServiceConnection();

            String eventKey = SDK_PRODUCT_FAILURE_KEY;
            JSONObject event_data = new JSONObject();
            try {
                event_data.put("error", "Billing client is not connected");
                event_data.put("error_code", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ralnevo.raiseRalneVoEvent(SDK_KEY, eventKey, event_data);
            return;
        }
    
        // A refresh that arrives while a query is pending returns without any event. The pending
        // response reports using the SKU list captured when that query was sent.
        if (is_requesting_products) {
            return;
        }

        is_requesting_products = true;
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                is_requesting_products = false;

                String eventKey;
                JSONObject event_data = new JSONObject();
                if (result.a != 0) {
                    Log.e(TAG, "Failed to query products: " + result.a);
                    eventKey = SDK_PRODUCT_FAILURE_KEY;
                    try {
                        event_data.put("error", result.b);
                        event_data.put("error_code", result.a);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // On -3, noted as SERVICE_TIMEOUT, billing_client.b() is also called before
                    // the failure event below is raised.
                    if(result.a == -3 /* SERVICE_TIMEOUT */) {
                        billing_client.b();
                    }
                } else {
                    Log.d(TAG, "Query products was successful.");
                    eventKey = SDK_PRODUCT_SUCCEED_KEY;
                    // Only SKUs listed in the config are reported. A key that is already cached
                    // keeps its first SkuDetails, so the event carries the fresh values while
                    // key_2_skudetails keeps the old ones.
                    for (final SkuDetails skuDetails : skuDetailsList) {
                        if (!sku_2_key.containsKey(skuDetails.a()))
                            continue;

                        String key = sku_2_key.get(skuDetails.a());

                        JSONObject productInfo = new JSONObject();
                        if (!key_2_skudetails.containsKey(key))
                            key_2_skudetails.put(key, skuDetails);

                        if (!getProductJSON(skuDetails, productInfo))
                            continue;

                        try {
                            event_data.put(key, productInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Is raised on both paths. On success, event_data maps each config key to its
                // product JSON, for example {"coins": {"title": ..., "price": 1.99, ...}}.
                ralnevo.raiseRalneVoEvent(SDK_KEY, eventKey, event_data);
                Log.d(TAG, "Initial products query finished");
            }
        };

        // Copies sku_products, so a config update made while the query is pending does not change
        // the list being queried.
        List<String> skuList = new ArrayList<>(sku_products);
        BillingClientImpl client = billing_client;
        // The early failure paths call the listener directly, which clears is_requesting_products
        // and raises onProductRequestFailure.
        if (!client.c()) {
            listener.onSkuDetailsResponse(BillingResults.j, null);
            return;
        }
        String skuType = "inapp";
        if (TextUtils.isEmpty(skuType)) {
            zza.zzk("BillingClient", "Please fix the input params. SKU type can't be empty.");
            listener.onSkuDetailsResponse(BillingResults.e, null);
            return;
        } else if (skuList != null) {
            ArrayList<SkuEntry> skuEntries = new ArrayList<>();
            // Every configured id must be non-empty. An empty id throws IllegalArgumentException
            // out of this call.
            for (String sku : skuList) {
                if (!TextUtils.isEmpty(sku)) {
                    skuEntries.add(new SkuEntry(sku));
                } else {
                    throw new IllegalArgumentException("SKU must be set.");
                }
            }
            // Runs a SkuDetailsQuery through client.g with 30000L and a SkuDetailsQueryTimeout
            // wrapping the same listener. A null return hands client.f() to the listener straight
            // away.
            if (client.g(new SkuDetailsQuery(client, skuType, skuEntries, listener), 30000L, new SkuDetailsQueryTimeout(listener, 1), client.d()) == null) {
                listener.onSkuDetailsResponse(client.f(), null);
                return;
            }
            return;
        } else {
            zza.zzk("BillingClient", "Please fix the input params. The list of SKUs can't be empty - set SKU list or SkuWithOffer list.");
            listener.onSkuDetailsResponse(BillingResults.d, null);
            return;
        }
    }

    /**
     * Does nothing while an attempt is pending. Otherwise it calls b() on any existing client,
     * builds a new client on the current activity with this instance as the purchase listener, and
     * binds it.
     */
    private void startServiceConnection() {
        if(service_connecting)
            return;

        service_connecting = true;

        if (billing_client != null) {
            billing_client.b();
            billing_client = null;
        }

        Activity activity = ralnevo.getActivity();
        if (activity == null)
            throw new IllegalArgumentException("Please provide a valid Context.");
        
        billing_client = new BillingClientImpl(null, true, activity, this);

        Log.d(TAG, "Starting billing service.");
        // On code 0, marks the service as connected and queries purchases at once, so purchases
        // that are still unconsumed are consumed and reported as restored after each connect.
        // Every result clears service_connecting, so a later call can retry.
        BillingClientStateListener stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult result) {
                int responseCode = result.a;
                if (responseCode == 0) {
                    service_connected = true;
                    queryPurchases();
                }

                service_connecting = false;
            }

            @Override
            public void onBillingServiceDisconnected() {
                service_connected = false;
                service_connecting = false;
            }
        };

        // Bind to the Play Store billing service.
        BillingClientImpl client = billing_client;
        // These three checks answer through stateListener without binding. Only a result of 0
        // would set service_connected.
        if (client.c()) {
            zza.zzj("BillingClient", "Service connection is valid. No need to re-initialize.");
            stateListener.onBillingSetupFinished(BillingResults.i);
            return;
        }
        if (client.a == 1) {
            zza.zzk("BillingClient", "Client is already in the process of connecting to billing service.");
            stateListener.onBillingSetupFinished(BillingResults.c);
            return;
        }
        if (client.a == 3) {
            zza.zzk("BillingClient",
                    "Client was already closed and can't be reused. Please create another instance.");
            stateListener.onBillingSetupFinished(BillingResults.j);
            return;
        }

        // Sets state 1, which the check above rejects as connecting, before the receiver is
        // registered and the service is bound.
        client.a = 1;
        BillingBroadcastManager broadcastManager = client.d;
        BillingBroadcastReceiver receiver = broadcastManager.c;
        Context context = broadcastManager.b;
        // Registers the PURCHASES_UPDATED receiver only when receiver.b is false, then sets it.
        // Repeated setups on the same manager therefore do not register twice.
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        if (!receiver.b) {
            context.registerReceiver(receiver.c.c, filter);
            receiver.b = true;
        }
        zza.zzj("BillingClient", "Starting in-app billing setup.");
        client.g = new BillingServiceConnection(client, stateListener);
        // Resolves the bind intent inside com.android.vending and binds only when the first match
        // belongs to that package and names a class. A true bindService result leaves the outcome
        // to the BillingServiceConnection stored in client.g.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            ServiceInfo serviceInfo = services.get(0).serviceInfo;
            if (serviceInfo != null) {
                String packageName = serviceInfo.packageName;
                String className = serviceInfo.name;
                if ("com.android.vending".equals(packageName) && className != null) {
                    ComponentName component = new ComponentName(packageName, className);
                    Intent bindIntent = new Intent(intent);
                    bindIntent.setComponent(component);
                    bindIntent.putExtra("playBillingLibraryVersion", client.b);
                    if (client.e.bindService(bindIntent, client.g, Context.BIND_AUTO_CREATE)) {
                        zza.zzj("BillingClient", "Service was bonded successfully.");
                        return;
                    }
                    zza.zzk("BillingClient", "Connection to Billing service is blocked.");
                } else {
                    zza.zzk("BillingClient", "The device doesn't have valid Play Store.");
                }
            }
        }
        // Each path that does not bind ends here. The state is reset to 0, and the listener
        // receives BillingResults.b, which clears service_connecting.
        client.a = 0;
        zza.zzj("BillingClient", "Billing service unavailable on device.");
        stateListener.onBillingSetupFinished(BillingResults.b);
    }


    /**
     * Queries the billing library and invokes {@code onQueryPurchasesFinished} when query is done.
     */
    public void queryPurchases() {
        // Returns silently before the client exists or is connected, so restore and onResume
        // report nothing until setup succeeds. A successful setup then calls this method itself.
        if (billing_client == null) {
            return;
        }

        if (!service_connected) {
            return;
        }

        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result,
                                                 List<com.android.billingclient.api.Purchase> purchases) {
                int responseCode = result.a;
                // A non-zero code only logs, so a restore request gets no event when the query
                // fails.
                if (responseCode != 0) {
                    Log.w(TAG, "QueryPurchases() got an error response code: " + responseCode);
                } else{
                    onQueryPurchasesFinished(purchases);
                }
            }
        };

        BillingClientImpl client = billing_client;
        // Each failure path calls the listener directly, with zzp.zzg() as the purchase list and a
        // result from BillingResults or client.f().
        if (!client.c()) {
            listener.onQueryPurchasesResponse(BillingResults.j, zzp.zzg());
        } else if (TextUtils.isEmpty("inapp")) {
            zza.zzk("BillingClient", "Please provide a valid SKU type.");
            listener.onQueryPurchasesResponse(BillingResults.e, zzp.zzg());
        } else if (client.g(new PurchasesQuery(client, "inapp", listener), 30000L, new PurchasesQueryTimeout(listener), client.d())
                == null) {
            listener.onQueryPurchasesResponse(client.f(), zzp.zzg());
        }
    }

    

    /**
     * Returns true as soon as the work is posted. Problems inside onPurchase surface only as
     * billing callbacks or not at all.
     */
    private boolean purchase(final String name) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPurchase(name);
            }
        });

        return true;
    }

    private boolean refresh(final JSONObject config) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh(config);
            }
        });

        return true;
    }

    private boolean restore() {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });

        return true;
    }


    /**
     * Expects {"items": {key: {"id": sku}}}; for example, {"items": {"coins": {"id": "gold_100"}}}
     * maps coins to gold_100. A JSON error midway returns false and keeps only the entries read
     * before it. When two keys share an id, sku_2_key keeps the later key, while key_2_sku and
     * sku_products hold both.
     */
    private boolean updateProductsFromConfig(JSONObject json) {
        try {
            sku_2_key.clear();
            key_2_sku.clear();
            sku_products.clear();

            final JSONObject items = json.getJSONObject("items");
            final Iterator<String> it = items.keys();
            while (it.hasNext()) {
                final String key = it.next();
                final JSONObject obj = items.getJSONObject(key);
                final String id = obj.getString("id");

                sku_2_key.put(id, key);
                key_2_sku.put(key, id);

                sku_products.add(id);
            }
        } catch (JSONException e) {
            Log.d(TAG, "Configuration error. Error: " + e.toString());
            return false;
        }
        
        return true;
    }


    @Override
    public void onPause() {

    }


    @Override
    public void onStart() {

    }


    @Override
    public void onStop() {


    }

    /**
     * Queries purchases again on every resume, so purchases completed while the app was away are
     * consumed and reported as restored once the client is connected.
     */
    @Override
    public void onResume() {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });
    }

    
    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        if (result.a == 0) {
            Log.d(TAG, "Consume success: " + purchaseToken);
        } else {
            Log.d(TAG, "Consume failure: " + result.a);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {
        int code = result.a;
        if (code == 0 && purchases != null) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                if (purchase == null)
                    continue;

                final int compare = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                if (compare != 1)
                    continue;

                Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                String token = purchase.a();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                ConsumeParams consumeParams = new ConsumeParams();
                consumeParams.a = token;
                billing_client.a(consumeParams, this);

                JSONObject event_data = new JSONObject();
                JSONObject transaction = new JSONObject();
                String eventKey = SDK_SUCCESS_KEY;
                // If the first b() element is not configured, the onSuccess event still fires,
                // just without a name.
                if (sku_2_key.containsKey(purchase.b().get(0))) {
                    String key = sku_2_key.get(purchase.b().get(0));
                    try {
                        event_data.put("name", key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    transaction.put("purchase_data", purchase.a);
                    transaction.put("order_id", purchase.c.optString("orderId"));
                    transaction.put("signature", purchase.b);
                    transaction.put("token", purchase.a());
                    transaction.put("sku", purchase.b().get(0));
                    event_data.put("transaction", transaction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ralnevo.raiseRalneVoEvent(SDK_KEY, eventKey, event_data);
            }
        } else if (code == 1) {
            Log.d(TAG, "purchase cancelled");
            String eventKey = SDK_CANCELED_KEY;
            JSONObject event_data = new JSONObject();
            if (purchases != null)
            {
                // Each configured purchase overwrites "name", so the cancel event carries the last
                // one found, or no name at all when purchases is null.
                for (com.android.billingclient.api.Purchase purchase : purchases)
                {
                    if (sku_2_key.containsKey(purchase.b().get(0)))
                    {
                        String key = sku_2_key.get(purchase.b().get(0));
                        try {
                            event_data.put("name", key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            ralnevo.raiseRalneVoEvent(SDK_KEY, eventKey, event_data);
        } else if (code == 7) {
            Log.d(TAG, "Purchase already exist");
        } else  {
            Log.d(TAG, "Purchase code: " + result.a);
            String eventKey = SDK_FAILURE_KEY;
            JSONObject event_data = new JSONObject();
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("code", result.a);
                errorObject.put("message", result.b);
                event_data.put("error", errorObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ralnevo.raiseRalneVoEvent(SDK_KEY, eventKey, event_data);
        }
    }

    @Override
    public void onConncectionStatusChanged(boolean status) {

    }

    @Override
    public String getName() {
        return SDK_KEY;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    @Override
    public void onDestroy() {
        if (billing_client != null)
            billing_client.b();

        billing_client = null;
        service_connecting = false;
        service_connected = false;
    }
}
