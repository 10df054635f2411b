// Stand-in for the billing library's connection to the store's billing service
// (BillingServiceConnection): takes the service from the bound binder, asks on the client's worker
// which API versions and types it answers, and reports the setup to the listener on the main thread.
// a() is called when the client ends the connection: nothing is reported after it.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.zza;

public class BillingServiceConnection implements ServiceConnection {
    private final BillingClientImpl client;
    private volatile BillingClientStateListener listener;

    public BillingServiceConnection(BillingClientImpl client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    public void a() {
        listener = null;
    }

    private void report(final BillingResult result) {
        client.c.post(() -> {
            BillingClientStateListener to = listener;
            if (to != null) {
                to.onBillingSetupFinished(result);
            }
        });
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        zza.zzj("BillingClient", "Billing service connected.");
        IInterface local = binder == null ? null : binder.queryLocalInterface(IInAppBillingService.DESCRIPTOR);
        client.service = local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        if (client.g(() -> {
            setUp();
            return null;
        }, 30000L, () -> {
            client.a = 0;
            client.service = null;
            report(BillingResults.k);
        }, client.d()) == null) {
            report(client.f());
        }
    }

    private void setUp() {
        String packageName = client.e.getPackageName();
        int version = 0;
        boolean subscriptions = false;
        try {
            for (int v = 15; v >= 3 && version == 0; v--) {
                if (client.service.isBillingSupported(v, packageName, "inapp") == 0) {
                    version = v;
                }
            }
            subscriptions = version > 0 && client.service.isBillingSupported(version, packageName, "subs") == 0;
        } catch (Exception ex) {
            zza.zzk("BillingClient", "Exception while checking if billing is supported; try to reconnect: " + ex);
            version = 0;
        }
        client.h = subscriptions;
        client.j = version >= 6;
        client.m = version >= 8;
        client.k = version >= 9;
        client.o = version >= 9;
        client.n = version >= 15;
        if (version == 0) {
            client.service = null;
        }
        client.a = version == 0 ? 0 : 2;
        report(version == 0 ? BillingResults.b : BillingResults.i);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BillingClientStateListener to = listener;
        if (to == null) {
            return;
        }
        zza.zzk("BillingClient", "Billing service disconnected.");
        client.service = null;
        client.a = 0;
        to.onBillingServiceDisconnected();
    }
}
