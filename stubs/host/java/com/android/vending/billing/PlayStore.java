// Installs the stand-in Play Store on Robolectric's device: its billing service in the package
// manager (package com.android.vending, answering the billing BIND intent) and as what a bind to
// it connects to, with a fresh, unpaid store. It also plays the system's part in a purchase:
// it opens the activities the flow starts (the billing library's ProxyBillingActivity, then the
// store's purchase screen) and hands the screen's result back to the activity that asked.
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.ProxyBillingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PlayStore extends Instrumentation.ActivityMonitor {
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static Instrumentation watched;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity proxy;

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND));
        InAppBillingService.paid = false;
        Intent bind = new Intent(BIND).setPackage("com.android.vending").setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        if (watched != instrumentation) {
            watched = instrumentation;
            instrumentation.addMonitor(new PlayStore());
        }
    }

    @Override
    public Instrumentation.ActivityResult onStartActivity(final Intent intent) {
        ComponentName target = intent.getComponent();
        if (target == null) {
            return null;
        }
        if (target.getClassName().equals(ProxyBillingActivity.class.getName())) {
            main.post(() -> {
                ActivityController<ProxyBillingActivity> controller = Robolectric.buildActivity(ProxyBillingActivity.class, intent);
                proxy = controller.get(); // its setup already runs the store screen
                controller.setup();
            });
        } else if (target.getClassName().equals(InAppBillingService.PurchaseActivity.class.getName())) {
            main.post(() -> {
                Activity screen = Robolectric.buildActivity(InAppBillingService.PurchaseActivity.class, intent).setup().get();
                shadowOf(proxy).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            });
        }
        return null;
    }
}
