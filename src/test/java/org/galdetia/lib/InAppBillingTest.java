package org.galdetia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.InAppBillingService;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    private static final String ITEMS = "{\"config\":{\"items\":{\"coins\":{\"id\":\"coins_small\"},\"ghost\":{\"id\":\"not_in_store\"}}}}";
    private static final String EMPTY = "{\"data\":[]}";
    private ActivityController<AppActivity> app;
    private ShadowApplication device;

    @Before
    public void setUp() {
        app = Host.start(null); // installs a fresh, unpaid store
        device = shadowOf(app.get().getApplication());
    }

    private static String iap(String command, String params) throws Exception {
        return Host.call(() -> ralnevo.callCommand("iap", command, params));
    }

    private static void connect() throws Exception {
        iap("init", ITEMS);
        iap("refreshProducts", ITEMS);
    }

    @Test
    public void initBindsTheStoreServiceAndQueriesOwnedPurchases() throws Exception {
        iap("init", ITEMS);
        assertEquals("com.android.vending", device.getNextStartedService().getComponent().getPackageName());
        assertEquals(1, device.getBoundServiceConnections().size());
        assertEquals(List.of(EMPTY), Host.events("iap", "onRestored"));
    }

    @Test
    public void refreshFailsAndReconnectsBeforeTheConnectionThenListsKnownProducts() throws Exception {
        iap("refreshProducts", ITEMS);
        assertEquals(List.of("{\"error\":\"Billing client is not connected\",\"error_code\":\"1\"}"),
                Host.events("iap", "onProductRequestFailure"));
        assertEquals(List.of(EMPTY), Host.events("iap", "onRestored"));
        iap("refreshProducts", ITEMS);
        JSONObject products = new JSONObject(Host.events("iap", "onProductRequestSuccess").get(0));
        JSONObject coins = products.getJSONObject("coins");
        assertEquals("Pile of coins", coins.getString("title"));
        assertEquals("$0.99", coins.getString("price_locale"));
        assertEquals(0.99, coins.getDouble("price"), 1e-6);
        assertEquals("500 coins to spend in the shop", coins.getString("description"));
        assertEquals("USD", coins.getString("currency"));
        assertFalse(products.has("ghost"));
    }

    @Test
    public void getProductAfterRefresh() throws Exception {
        connect();
        assertEquals("Pile of coins", new JSONObject(iap("getProduct", "{\"key\":\"coins\"}")).getString("title"));
        assertEquals("{}", iap("getProduct", "{\"key\":\"ghost\"}"));
    }

    @Test
    public void unpaidPurchaseStartsTheFlowAndEndsCancelled() throws Exception {
        connect();
        iap("purchase", "{\"name\":\"coins\"}");
        Intent screen = shadowOf(app.get()).getNextStartedActivity();
        Intent proxy = shadowOf(app.get()).getNextStartedActivity();
        assertEquals("com.android.vending", screen.getComponent().getPackageName());
        assertEquals(ProxyBillingActivity.class.getName(), proxy.getComponent().getClassName());
        assertNotNull(proxy.getParcelableExtra("BUY_INTENT"));
        assertEquals(List.of("{\"name\":\"coins\"}"), Host.events("iap", "onCanceled"));

        iap("purchase", "{\"name\":\"nothing\"}");
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        assertEquals(1, Host.events("iap", "onCanceled").size());
    }

    @Test
    public void restoreAndResumeListOwnedPurchases() throws Exception {
        connect();
        iap("restoreProducts", "{}");
        app.pause().resume();
        Host.idle();
        assertEquals(List.of(EMPTY, EMPTY, EMPTY), Host.events("iap", "onRestored"));
    }

    @Test
    public void paidPurchaseSucceedsAndIsConsumedAndAFailingCodeReportsFailure() throws Exception {
        InAppBillingService.paid = true;
        connect();
        iap("purchase", "{\"name\":\"coins\"}");
        JSONObject success = new JSONObject(Host.events("iap", "onSuccess").get(0));
        assertEquals("coins", success.getString("name"));
        JSONObject transaction = success.getJSONObject("transaction");
        JSONObject data = new JSONObject(transaction.getString("purchase_data"));
        assertEquals(data.getString("purchaseToken"), transaction.getString("token"));
        assertEquals(data.getString("orderId"), transaction.getString("order_id"));
        assertTrue(transaction.getString("order_id").startsWith("GPA."));
        assertFalse(transaction.getString("signature").isEmpty());
        assertEquals("coins_small", transaction.getString("sku"));
        iap("restoreProducts", "{}");
        assertEquals(List.of(EMPTY, EMPTY), Host.events("iap", "onRestored")); // consumed

        app.get().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", 6).putExtra("DEBUG_MESSAGE", "An internal error occurred."));
        Host.idle();
        assertEquals(List.of("{\"error\":{\"code\":6,\"message\":\"An internal error occurred.\"}}"),
                Host.events("iap", "onFailure"));
    }

    @Test
    public void restoreHandsOverAndConsumesAnEarlierPurchaseOnceProductsAreKnown() throws Exception {
        InAppBillingService.paid = true;
        InAppBillingService.current.buy("coins_small", app.get().getPackageName());
        iap("init", ITEMS); // products not known yet: listed as none, kept
        iap("refreshProducts", ITEMS);
        iap("restoreProducts", "{}");
        iap("restoreProducts", "{}");
        List<String> restored = Host.events("iap", "onRestored");
        assertEquals(EMPTY, restored.get(0));
        JSONObject owned = new JSONObject(restored.get(1)).getJSONArray("data").getJSONObject(0);
        assertEquals("coins", owned.getString("name"));
        assertEquals("Pile of coins", owned.getJSONObject("info").getString("title"));
        assertEquals("coins_small", owned.getJSONObject("transaction").getString("sku"));
        assertEquals(EMPTY, restored.get(2));
    }

    @Test
    public void destroyEndsTheConnectionAndVersionIsThree() throws Exception {
        iap("init", ITEMS);
        app.pause().stop().destroy();
        Host.idle();
        assertEquals(1, device.getUnboundServiceConnections().size());
        iap("restoreProducts", "{}");
        assertEquals(1, Host.events("iap", "onRestored").size());
        assertEquals("{\"version\":\"3\"}", iap("getVersion", "{}"));
    }
}
