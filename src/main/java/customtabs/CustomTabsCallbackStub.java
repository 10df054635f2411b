package customtabs;

import aidl.ICustomTabsCallback;

/**
 * The callback binder a new session hands the browser, which keys the session by it.
 */
public class CustomTabsCallbackStub extends ICustomTabsCallback.Stub {
    public final CustomTabsClient client;

    public CustomTabsCallbackStub(CustomTabsClient client) {
        this.client = client;
    }
}
