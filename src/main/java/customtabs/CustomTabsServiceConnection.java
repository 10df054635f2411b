package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

/**
 * Connection to a browser's Custom Tabs service: turns the bound binder into a CustomTabsClient.
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {
    public Context applicationContext;

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name, new CustomTabsClient(ICustomTabsService.Stub.asInterface(service), name, applicationContext));
    }
}
