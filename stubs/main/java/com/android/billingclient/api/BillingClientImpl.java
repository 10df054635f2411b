// Stand-in for the billing library's client, BillingClientImpl. a, state (0 disconnected,
// 1 connecting, 2 connected, 3 closed); b, library version; c, main-thread handler; d, the
// purchases-updated receiver; e, app context; g, the service connection; what the store answers
// to: h subscriptions, j extra params (API 6), m offer tokens (API 8), k and o API 9 extras and
// multi-item buys, n product package names (API 15); p, pending purchases enabled.
// Store calls run on the client's worker thread, answers come back on the main thread.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class BillingClientImpl extends BillingClient {
    public volatile int a;
    public final String b;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final BillingBroadcastManager d;
    public final Context e;
    public BillingServiceConnection g;
    public volatile boolean h, j, k, m, n, o;
    public final boolean p;
    /** The bound store, null while not connected. */
    public volatile IInAppBillingService service;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PlayBillingLibrary");
        thread.setDaemon(true);
        return thread;
    });

    public BillingClientImpl(String version, boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.b = version == null ? "4.0.0" : version;
        this.p = enablePendingPurchases;
        this.e = context.getApplicationContext();
        this.d = new BillingBroadcastManager(this.e, listener);
    }

    /** Ready: connected to the store. */
    public boolean c() {
        return a == 2 && service != null && g != null;
    }

    /** A handler of the calling thread's looper (the main thread's without one). */
    public Handler d() {
        return Looper.myLooper() == null ? c : new Handler(Looper.myLooper());
    }

    /** Hands a purchase-flow result to the app's purchases listener on the main thread. */
    public void e(final BillingResult result) {
        c.post(() -> d.c.a.onPurchasesUpdated(result, null));
    }

    /** The result for a call that could not be started. */
    public BillingResult f() {
        return a == 0 || a == 3 ? BillingResults.j : BillingResults.h;
    }

    /**
     * Runs the call on the worker thread and gives its future, or null once the client is closed.
     * After timeoutMs the call is cancelled and onTimeout runs on the handler. The store here is
     * in the same process and answers at once, so this waits for the call (up to its timeout):
     * what it posts then comes in order with the caller's own work on the main looper.
     */
    public <T> Future<T> g(Callable<T> call, long timeoutMs, final Runnable onTimeout, Handler handler) {
        final Future<T> future;
        try {
            future = worker.submit(call);
        } catch (RejectedExecutionException ex) {
            zza.zzk("BillingClient", "Async task throws exception " + ex);
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                zza.zzk("BillingClient", "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeoutMs * 95 / 100);
        try {
            future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            // the caller reads the outcome from the future or the listener
        }
        return future;
    }

    @Override
    public void a(final ConsumeParams params, final ConsumeResponseListener listener) {
        if (!c()) {
            listener.onConsumeResponse(BillingResults.j, params.a);
            return;
        }
        Callable<Void> consume = () -> {
            BillingResult result;
            try {
                int code = service.consumePurchase(9, e.getPackageName(), params.a);
                result = code == 0 ? BillingResults.i : BillingResults.a(code, "Error consuming purchase with token. Response code: " + code);
            } catch (Exception ex) {
                result = BillingResults.j;
            }
            final BillingResult answer = result;
            c.post(() -> listener.onConsumeResponse(answer, params.a));
            return null;
        };
        if (g(consume, 30000L, () -> listener.onConsumeResponse(BillingResults.k, params.a), d()) == null) {
            listener.onConsumeResponse(f(), params.a);
        }
    }

    @Override
    public void b() {
        try {
            BillingBroadcastReceiver receiver = d.c;
            if (receiver.b) {
                d.b.unregisterReceiver(receiver);
                receiver.b = false;
            }
            if (g != null) {
                g.a();
                e.unbindService(g);
                g = null;
            }
            service = null;
            worker.shutdownNow();
        } catch (Exception ex) {
            zza.zzk("BillingClient", "There was an exception while ending connection: " + ex);
        } finally {
            a = 3;
        }
    }
}
