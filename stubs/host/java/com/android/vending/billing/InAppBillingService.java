// Stand-in for the Play Store's in-app billing service on the device (package com.android.vending):
// lists the in-app products of its catalog (catalog.json: id, title, description, price in
// micros, currency), hands out buy intents for its purchase screen and keeps the purchases
// owned until they are consumed. It answers unpaid: the purchase screen ends cancelled. Only
// test code sets paid; the screen then completes the order, signed with the store's key.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppBillingService extends Service {
    /** Set by test code only: the purchase screen completes orders instead of cancelling them. */
    public static boolean paid = false;
    /** The running store, whose purchase screen takes the orders. */
    public static InAppBillingService current;

    private final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    /** Owned purchases by token: product id, purchase JSON, signature. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private KeyPair key;
    private int orders;

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = InAppBillingService.class.getResourceAsStream("catalog.json")) {
            JSONArray products = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                catalog.put(products.getJSONObject(i).getString("id"), products.getJSONObject(i));
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            key = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException("store catalog", e);
        }
        current = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Store();
    }

    private static Bundle answer(int code, String message) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        answer.putString("DEBUG_MESSAGE", message);
        return answer;
    }

    private synchronized Bundle details(String packageName, String type, Bundle question) throws Exception {
        ArrayList<String> ids = question == null ? null : question.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) {
            return answer(5, "ITEM_ID_LIST is missing.");
        }
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            JSONObject product = catalog.get(id);
            if (product == null || !"inapp".equals(type)) {
                continue;
            }
            long micros = product.getLong("price_micros");
            NumberFormat price = NumberFormat.getCurrencyInstance(Locale.US);
            price.setCurrency(Currency.getInstance(product.getString("currency")));
            details.add(new JSONObject().put("productId", id).put("type", type)
                    .put("title", product.getString("title")).put("description", product.getString("description"))
                    .put("price", price.format(micros / 1e6)).put("price_amount_micros", micros)
                    .put("price_currency_code", product.getString("currency"))
                    .put("skuDetailsToken", Base64.getEncoder().encodeToString((packageName + ":" + id).getBytes(StandardCharsets.UTF_8)))
                    .toString());
        }
        Bundle answer = answer(0, "");
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    private synchronized Bundle buyIntent(String packageName, String sku, String type) {
        if (!catalog.containsKey(sku) || !"inapp".equals(type)) {
            return answer(4, "The item you were attempting to purchase could not be found");
        }
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(sku)) {
                return answer(7, "Item is already owned.");
            }
        }
        Intent screen = new Intent().setClassName("com.android.vending", PurchaseActivity.class.getName())
                .putExtra("sku", sku).putExtra("packageName", packageName);
        Bundle answer = answer(0, "");
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(this, ++orders, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** The purchase screen's order: cancelled (response 1) unless paid, else owned, signed and answered OK. */
    public synchronized Intent buy(String sku, String packageName) throws Exception {
        JSONObject order = new JSONObject().put("packageName", packageName).put("productId", sku);
        if (!paid) {
            order.put("purchaseState", 1);
            return new Intent().putExtra("RESPONSE_CODE", 1).putExtra("DEBUG_MESSAGE", "The user canceled the purchase.")
                    .putExtra("INAPP_PURCHASE_DATA", order.toString());
        }
        long now = System.currentTimeMillis();
        String token = UUID.randomUUID().toString();
        order.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", 3300 + orders, now / 100000 % 10000, now / 10 % 10000, owned.size()))
                .put("purchaseTime", now).put("purchaseState", 0).put("purchaseToken", token)
                .put("quantity", 1).put("acknowledged", false);
        String json = order.toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        owned.put(token, new String[] {sku, json, signature});
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("DEBUG_MESSAGE", "")
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    private synchronized Bundle purchases(String type) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            if ("inapp".equals(type)) {
                skus.add(purchase[0]);
                data.add(purchase[1]);
                signatures.add(purchase[2]);
            }
        }
        Bundle answer = answer(0, "");
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    private synchronized int consume(String token) {
        return owned.remove(token) != null ? 0 : 8;
    }

    /** The binder a bind gets: the service's interface, in this process. */
    private class Store extends Binder implements IInAppBillingService {
        Store() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && apiVersion <= 17 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            try {
                return details(packageName, type, skusBundle);
            } catch (Exception e) {
                return answer(6, e.toString());
            }
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return buyIntent(packageName, sku, type);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                String developerPayload, Bundle extraParams) {
            return buyIntent(packageName, sku, type);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return purchases(type);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return consume(purchaseToken);
        }
    }

    /** The store's purchase screen: takes the order of its intent and finishes with the answer. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                Intent answer = current.buy(getIntent().getStringExtra("sku"), getIntent().getStringExtra("packageName"));
                setResult(answer.getIntExtra("RESPONSE_CODE", 6) == 0 ? RESULT_OK : RESULT_CANCELED, answer);
            } catch (Exception e) {
                setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 6).putExtra("DEBUG_MESSAGE", e.toString()));
            }
            finish();
        }
    }
}
